/*
 * Shows the remembered accounts in a white, focusable popup built in code with no layout file. The
 * adapter reads the caller's list directly on every layout, so the popup reflects whatever the
 * caller has done to that list; showAsDropDown sizes the popup to the anchor and refreshes it. Row
 * clicks go to the caller's item listener. Each row's delete icon calls the remove listener with
 * the row position and the list, which the listener may change, then refreshes and closes the
 * popup.
 */
package com.common.lib.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.lib.gamelistener.GameRemoveUserinfoListner;
import com.common.lib.gameutils.ViewUtils;
import com.common.lib.model.CachedAccountBean;

import java.util.List;

/**
 * Drop-down list of the remembered accounts. A row click goes to the given item listener with the
 * row's position in the given list; a row's delete icon hands that position and the same list to
 * the remove listener, then the popup closes.
 */
public class AccountListPopup<T extends CachedAccountBean> extends PopupWindow {
    private final Activity activity;
    private final List<T> accounts;
    private final GameRemoveUserinfoListner removeListener;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // A null list counts as empty, so getItem and getView are not called for it and never
            // dereference the null.
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call builds a new row and ignores convertView, so rows are never recycled.
            int padding = ViewUtils.dp2px(activity, 10);
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            TextView accountText = new TextView(activity);
            accountText.setTextColor(Color.DKGRAY);
            accountText.setText(accounts.get(position).getAccount());
            // Width 0 with weight 1 lets the account text take all space left beside the delete
            // icon, so a long account wraps instead of pushing the icon off the row.
            row.addView(accountText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView deleteImage = new ImageView(activity);
            deleteImage.setImageResource(android.R.drawable.ic_delete);
            deleteImage.setContentDescription("delete");
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    // position is the row index when this view was built, so it indexes the list
                    // as shown. The cast only changes the declared type, since T extends
                    // CachedAccountBean. The listener runs before the refresh and the close.
                    removeListener.removeuserinfosuccess(position, (List<CachedAccountBean>) accounts);
                    notifyDataSetChanged();
                    dismiss();
                }
            });
            row.addView(deleteImage);
            return row;
        }
    };

    public AccountListPopup(Activity activity, List<T> accounts, AdapterView.OnItemClickListener itemClickListener,
                            GameRemoveUserinfoListner removeListener) {
        super(activity);
        this.activity = activity;
        this.accounts = accounts;
        this.removeListener = removeListener;
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        setContentView(listView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with a background set lets a touch outside the popup dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Opens as wide as the anchor, showing the list as it is now.
     */
    @Override
    public void showAsDropDown(View anchor) {
        setWidth(anchor.getWidth());
        adapter.notifyDataSetChanged();
        super.showAsDropDown(anchor);
    }
}
