/*
 * Builds a white, focusable popup of one-line dark gray text rows from any list. The items are
 * copied into an array when the popup is constructed, so later changes to the caller's list are
 * not shown. The position handed to the listener indexes that copy, so it matches the caller's
 * list only while that list is unchanged.
 */
package com.common.lib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Drop-down list of choices (the phone area codes), one row per item labelled with its
 * toString(). A row click goes to the given listener with the item's position in the list.
 */
public class SelectPopupWindow<T> extends PopupWindow {

    public SelectPopupWindow(Activity activity, List<?> items, AdapterView.OnItemClickListener itemClickListener) {
        super(activity);
        ListView listView = new ListView(activity);
        // simple_list_item_1 gives one TextView per row, so the cast in getView holds.
        listView.setAdapter(new ArrayAdapter<Object>(activity, android.R.layout.simple_list_item_1, items.toArray()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView itemText = (TextView) super.getView(position, convertView, parent);
                itemText.setTextColor(Color.DKGRAY);
                return itemText;
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Opens as wide as the anchor.
     */
    @Override
    public void showAsDropDown(View anchor) {
        // Width follows the anchor at each show, so the popup lines up with the field it drops
        // from.
        setWidth(anchor.getWidth());
        super.showAsDropDown(anchor);
    }
}
