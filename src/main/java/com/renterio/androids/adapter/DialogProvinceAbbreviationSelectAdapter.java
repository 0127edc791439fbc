/*
 * Supplies the rows of a popup list for picking a province abbreviation. Each row shows one string
 * from the array and gets a blue background when it equals the current selection. Tapping a row
 * sends that string to the finish listener and dismisses the popup.
 */
package com.renterio.androids.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renterio.androids.R;
import com.renterio.androids.utils.DialogUtils;

/**
 * 弹窗ListView适配器，选择省份简写时用
 */

public class DialogProvinceAbbreviationSelectAdapter extends BaseAdapter {

    private Context context;

    private CharSequence selected;
    private CharSequence[] stringArray;

    private PopupWindow finalPopupWindow;

    private DialogUtils.ProvinceAbbreviationFinishListener provinceAbbreviationFinishListener;

    public DialogProvinceAbbreviationSelectAdapter(Context context, String[] stringArray, String selected, DialogUtils.ProvinceAbbreviationFinishListener provinceAbbreviationFinishListener, PopupWindow finalPopupWindow) {
        this.context = context;
        this.stringArray = stringArray;
        this.selected = selected;
        this.provinceAbbreviationFinishListener = provinceAbbreviationFinishListener;
        this.finalPopupWindow = finalPopupWindow;
    }


    @Override
    public int getCount() {
        // Needs a non-null array; each entry becomes one row, indexed by position.
        return stringArray.length;
    }

    @Override
    public Object getItem(int position) {
        return stringArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call instead of reusing convertView, so a highlighted
        // background can't carry over to an unselected row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_province_abbreviation_select, null);

        TextView tvSelect = (TextView) view.findViewById(R.id.tvSelect);
        tvSelect.setText(stringArray[position]);

        // Compares with String.equals, so only an exact match, case included, is highlighted.
        if (selected != null && selected.equals(stringArray[position])) {
            tvSelect.setBackgroundResource(R.drawable.solid_color_blue);
        }


        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (provinceAbbreviationFinishListener != null) {
                    provinceAbbreviationFinishListener.confirm(String.valueOf(stringArray[position]));
                }
                // Dismissed even when no listener is set, so a tap always closes the popup.
                finalPopupWindow.dismiss();
            }
        });

        return view;
    }
}
