/*
 * Shows a horizontal strip of equal-width, tappable labels for the path from a root label down to
 * the current price category. setCurrentItem builds the crumb list by walking a category's parent
 * chain, or setCrumbs supplies a list directly. Either way, createCrumbs rebuilds every child view
 * from mRootText and mCrumbs. Each label stores its category id as a tag, with 0 for the root, and
 * a click passes that id to the registered listener.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.database.PriceCategory;
import com.norradex.inforino.core.pravzhizn.Crumb;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link LinearLayout} - хлебные крошки
 */
public class BreadCrumbs extends LinearLayout implements View.OnClickListener {


    /**
     * Text of the first label, which is always present; null leaves that label blank.
     */
    private String mRootText;
    /**
     * Crumbs below the root, ordered from the topmost ancestor down to the current category.
     */
    private List<Crumb> mCrumbs;
    private BreadCrumbsListener mListener;

    public BreadCrumbs(Context context) {
        this(context, null);
    }

    public BreadCrumbs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreadCrumbs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mCrumbs = new ArrayList<>();
    }

    /**
     * Установка названия корневой категории
     * @param title
     */
    public void setRootText(String title) {
        mRootText = title;
    }

    /**
     * Установка текущей категории
     * @param category
     */
    public void setCurrentItem(PriceCategory category) {
        // Uses a fixed root category id; the walk up the parents stops when it reaches that id.
        setCurrentItem(category, 378L);
    }
    /**
     * Установка текущей категории
     * @param category
     */
    public void setCurrentItem(PriceCategory category, Long rootCategoryId) {
        // Walks up through the parents and inserts each one at the front, so the list ends up in
        // root-to-leaf order. The category whose id equals rootCategoryId is not added. Example:
        // for the chain R → A → B with R's id as the root, the crumbs are [A, B].
        mCrumbs.clear();
        while (category != null && !category.getId().equals(rootCategoryId)) {
            Crumb item = new Crumb();
            item.title = category.getTitle();
            item.categoryId = category.getId();
            mCrumbs.add(0, item);
            category = category.getParent();
        }

        createCrumbs();
    }

    protected void createCrumbs() {
        LayoutParams lp;
        // Each call rebuilds from scratch, so repeated updates never leave old labels behind.
        removeAllViews();

        int padding = getResources().getDimensionPixelSize(R.dimen.standard_padding_quarter);
        int touchArea = getResources().getDimensionPixelSize(R.dimen.touch_area);

        // Width 0 with weight 1 splits the strip evenly among all labels, and the one-line right
        // margin separates neighbours; all labels share this single params object.
        lp = new LinearLayout.LayoutParams(0, touchArea, 1.f);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.line);

        TextView item = new TextView(getContext());
        item.setBackgroundColor(Core.getInstance().getApplicationStyle().getColor1());
        item.setText(mRootText);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(getResources().getColor(android.R.color.white));
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setLines(2);
        // Tag 0L marks the root; onClick casts every tag to Long, so tags must remain Long values.
        item.setTag(0L);
        item.setOnClickListener(this);
        item.setPadding(padding, padding, padding, padding);

        addView(item, lp);

        if (mCrumbs != null) {
            for (Crumb ci : mCrumbs) {
                item = new TextView(getContext());
                item.setBackgroundColor(Core.getInstance().getApplicationStyle().getColor1());
                item.setText(ci.title);
                item.setGravity(Gravity.CENTER);
                item.setTextColor(getResources().getColor(android.R.color.white));
                item.setLines(2);
                item.setEllipsize(TextUtils.TruncateAt.END);
                item.setTag(ci.categoryId);
                item.setOnClickListener(this);
                item.setPadding(padding, padding, padding, padding);

                addView(item, lp);
            }
        }
        // Последний элемент получает параметры без правого отступа
        lp = new LinearLayout.LayoutParams(0, touchArea, 1.f);
        // After the loop, item is the last label added, or the root label when there are no
        // crumbs, so only that label loses the right margin.
        item.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setListener has been called.
        if (mListener != null) {
            mListener.onBreadCrumbSelected((Long) v.getTag());
        }
    }

    public void setListener(BreadCrumbsListener listener) {
        mListener = listener;
    }

    public void setCrumbs(List<Crumb> crumbs) {
        // The caller's list is stored as is, so later changes to it show up at the next rebuild.
        mCrumbs = crumbs;
        createCrumbs();
    }

    public interface BreadCrumbsListener {
        /**
         * Сообщение о нажатии на компонент хлебных крошек
         * @param tag
         */
        void onBreadCrumbSelected(Long tag);
    }
}
