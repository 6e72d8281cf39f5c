/*
 * Builds a two-column discount tier table at runtime, where each row pairs a purchase threshold
 * with its discount percentage. onCreateView queries the visible tiers from the database in
 * ascending threshold order. It adds one TableRow per tier with alternating shading and sets a
 * heading text on a separate view.
 */
package com.norradex.inforino.core.loyalty;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.DiscountCardTier;
import com.norradex.inforino.core.database.DiscountCardTierDao;
import com.norradex.inforino.core.fragments.BaseFragment;

import java.util.List;

public class DiscountCardTableFragment extends BaseFragment {

    public static DiscountCardTableFragment newInstance() {
        Bundle args = new Bundle();
        DiscountCardTableFragment fragment = new DiscountCardTableFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_table, container, false);
        StyleHelper.setBodyBackground(view);
        TextView tiers = (TextView) view.findViewById(R.id.discount_tiers);
        TableLayout table = (TableLayout) view.findViewById(R.id.f_dc_t_table);

        // Only tiers whose Hidden flag is false are listed. They are sorted by From in ascending
        // order, so rows run from the lowest threshold upward.
        List<DiscountCardTier> tierList = Core.getInstance().getDaoSession().getDiscountCardTierDao().queryBuilder().where(DiscountCardTierDao.Properties.Hidden.eq(false)).orderAsc(DiscountCardTierDao.Properties.From).list();
        StringBuilder builder = new StringBuilder();
        builder.append("При покупке:\n");

        // The first column has zero width and weight 1, so it fills whatever space the
        // wrap-content second column leaves. Every row shares these two params objects.
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

        for(int i = 0; i < tierList.size(); i++) {
            DiscountCardTier tier = tierList.get(i);

            TableRow row = new TableRow(getActivity());
            // Even rows get black at alpha 15 of 255, about 6 percent, and odd rows get a fully
            // transparent background, giving stripes that start with a shaded first row.
            if(i % 2 == 0) {
                row.setBackgroundColor(Color.argb(15, 0, 0, 0));
            } else {
                row.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
            TextView start = new TextView(getActivity());
            start.setText("от " + StyleHelper.getFormattedPrice(tier.getFrom(), true) +" скидка");
            start.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            start.setLayoutParams(param1);
            // Uses standard padding plus 8 pixels on the outer left edge and 8 on the other sides;
            // the discount column mirrors this on its right.
            start.setPadding(StyleHelper.getDimension(R.dimen.standard_padding) + 8, 8,8,8);
            row.addView(start);
            TextView discount = new TextView(getActivity());
            // Formats the discount with no decimals and a literal percent sign, so 10.0 shows as
            // 10% and 7.5 rounds to 8%.
            discount.setText(String.format("%.0f%%", tier.getDiscount()));
            discount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            discount.setLayoutParams(param2);
            discount.setPadding(8,8,StyleHelper.getDimension(R.dimen.standard_padding) + 8,8);
            discount.setGravity(Gravity.RIGHT);
            row.addView(discount);
            TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            table.addView(row, tableParams);
        }
        // The builder holds only its fixed heading line, because the loop writes the tiers into
        // the table rather than the builder.
        tiers.setText(builder.toString());
        return view;
    }
}
