/*
 * Holds the button layout read from JSON: round buttons under "main", drawer entries under
 * "leftmenu", and a map of integer keys to strings under "groups".
 */
package com.norradex.inforino.core.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class Buttons {

    private static final String TAG = Buttons.class.getSimpleName();

    @SerializedName("main")
    private ArrayList<RoundButton> mRoundButtons;

    @SerializedName("groups")
    private HashMap<Integer, String> mGroups;

    @SerializedName("leftmenu")
    private ArrayList<DrawerButton> mDrawerButtons;

    public ArrayList<RoundButton> getRoundButtons() {
        return mRoundButtons;
    }

    public HashMap<Integer, String> getGroups() {
        return mGroups;
    }

    public ArrayList<DrawerButton> getDrawerButtons() {
        return mDrawerButtons;
    }

    /**
     * Gson uses this no-argument constructor, so a response that omits one of these keys still
     * leaves the getters returning an empty list or map.
     */
    public Buttons() {
        mRoundButtons = new ArrayList<>();
        mGroups = new HashMap<>();
        mDrawerButtons = new ArrayList<>();
    }
}
