/*
 * Holds one service entry: a kind and title fixed at construction, plus a target, argument, route,
 * image URL, colors and child entries assigned through setters. Kind maps numeric ids to display
 * kinds, and Children describes the items a service lists.
 */
package com.norradex.inforino.core;

import java.util.List;

public class Service {

    public enum Kind {
        Hidden(1), Large(2), Small(3), News(4), ServiceTitle(100), ServiceAction(101);

        private int mKindId;

        Kind(int kindId) {
            this.mKindId = kindId;
        }

        /**
         * Unknown ids fall back to Hidden rather than null; e.g. fromId(5) returns Hidden.
         */
        public static Kind fromId(int id) {
            for (Kind r : Kind.values()) {
                if (id == r.getId()) {
                    return r;
                }
            }
            return Hidden;
        }

        public int getId() {
            return mKindId;
        }
    }

    public interface Children {
        String getTitle();
        String getImageUrl();
        Long getId();
    }


    private final Kind mKind;

    private final String mTitle;
    /**
     * The fields from here on are optional. The strings and the children list stay null, and the
     * two colors stay 0, until their setters run.
     */
    private String mTarget;
    private String mArgument;
    private String mRoute;
    private String mImageUrl;
    private int mTitleColor;
    private int mBackgroundColor;

    private List<Children> mChildren;

    public void setTarget(String target) {
        this.mTarget = target;
    }
    public void setArgument(String argument) { this.mArgument = argument;}

    public void setRoute(String route) {
        this.mRoute = route;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public void setTitleColor(int color) {
        this.mTitleColor = color;
    }

    public void setBackgroundColor(int color) {
        this.mBackgroundColor = color;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getChildren.
     */
    public void setChildren(List<Children> children) {
        this.mChildren = children;
    }

    public Service(Kind kind, String title) {
        mKind = kind;
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTarget() {return mTarget; }

    public String getArgument() {
        return mArgument;
    }

    public String getRoute() {
        return mRoute;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public Kind getKind() {
        return mKind;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public List<Children> getChildren() {
        return mChildren;
    }

}
