/*
 * Supplies one list row per string in items, each showing a reputation image that is lit for rows
 * up to goodReputationThreshold and dimmed after it, like a rating bar. The threshold is a public
 * field that rows only read when getView runs, so callers set it and then ask the list to redraw,
 * for example with notifyDataSetChanged. The layout and the image view are found by resource name
 * through ResourceUtils.
 */
package com.common.lib.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.lib.R;
import com.common.lib.gameutils.ResourceUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    /**
     * Positions start at 0, so -1 lights no row; a value of 2 lights positions 0, 1 and 2.
     */
    public int goodReputationThreshold = -1;

    public CommentAdapter(Context context,List<String> items){
        this.context =context;
        this.items = items;
    }
    @Override
    public int getCount() {
        // items must be non-null, and its size decides how many rows the list asks for.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row carries its ViewHolder as its tag, so the lookup by name runs once per
        // inflated row instead of on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"comment_item"), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.reputationImage = convertView.findViewById(ResourceUtils.getViewId(context, "good_reputation_image"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set an image because rows are reused: a row that was lit at position 1 and
        // is rebound at position 7 with threshold 3 must be dimmed again.
        if (position<=goodReputationThreshold){  //选中位置及之前的显示为高亮
            viewHolder.reputationImage.setImageResource(R.drawable.good_reputation_show);
        }else {
            viewHolder.reputationImage.setImageResource(R.drawable.good_reputation_hide);
        }



        return convertView;
    }
    public class ViewHolder {
        ImageView reputationImage;
    }
}
