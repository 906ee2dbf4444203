/*
 * Supplies a list widget with invite rows taken from an InviteItem list. It reuses row views
 * through a holder kept in each view's tag. getView fills the title, subtitle and mail icon, then
 * shows either the award icon or the progress numbers. It then attaches a click handler that
 * passes taps to an optional InviteClickListener. addItem and clear change the list and call
 * notifyDataSetChanged so the attached view redraws.
 */
package com.zalvitec.android.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvitec.android.sdk.R;
import com.zalvitec.android.sdk.ui.event.model.InviteItem;

import java.util.ArrayList;

public class InviteAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and used to inflate every new row.
     */
    public final LayoutInflater inflater;
    /**
     * Backing list read by position in getCount, getItem and getView; addItem recreates it if it
     * has been set to null.
     */
    public ArrayList<InviteItem> items = new ArrayList<>();
    /**
     * May be null, in which case row clicks do nothing.
     */
    public InviteClickListener listener;

    public InviteAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InviteItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when items are added before a row or the list
        // is cleared.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final InviteViewHolder holder;
        // A null convertView means no row can be reused, so the layout is inflated and its
        // children are looked up once, then cached in the tag.
        if (convertView == null) {
            holder = new InviteViewHolder();
            convertView = inflater.inflate(R.layout.hw_recycle_view_item_invite, null);
            holder.mainText = (TextView) convertView.findViewById(R.id.hw_invite_tv_main);
            holder.subText = (TextView) convertView.findViewById(R.id.hw_invite_tv_sub);
            holder.mailIcon = (ImageView) convertView.findViewById(R.id.hw_invite_iv_mail);
            holder.awardIcon = (ImageView) convertView.findViewById(R.id.hw_invite_iv_award);
            holder.currentNumText = (TextView) convertView.findViewById(R.id.hw_invite_num_cur);
            holder.totalNumText = (TextView) convertView.findViewById(R.id.hw_invite_num_total);
            holder.numLayout = (LinearLayout)convertView.findViewById(R.id.hw_invite_num_layout);
            convertView.setTag(holder);
        } else {
            // A reused row carries the holder stored when it was inflated, so no findViewById
            // calls are repeated.
            holder = (InviteViewHolder) convertView.getTag();
        }
        holder.mainText.setText(items.get(position).getTitle());
        holder.subText.setText(items.get(position).getSubtitle());
        // Every field is set on each bind because a reused row still shows the previous item's
        // values.
        holder.mailIcon.setImageResource(items.get(position).getIconRes());
        // With an award icon the award is shown instead of the progress numbers
        if (items.get(position).getAwardRes() != null) {
            holder.awardIcon.setImageResource(items.get(position).getAwardRes());
            holder.awardIcon.setVisibility(View.VISIBLE);
            holder.numLayout.setVisibility(View.GONE);
        } else {
            // Both branches set both visibilities because a reused row may still be in the other
            // state.
            holder.awardIcon.setVisibility(View.GONE);
            holder.numLayout.setVisibility(View.VISIBLE);
        }
        // The numbers are set even when hidden, so the row's views always hold the current item's
        // counts.
        holder.currentNumText.setText(items.get(position).getCurrentCount());
        holder.totalNumText.setText(items.get(position).getTotalCount());

        // The handler is rebuilt on every bind so its captured position matches the item now
        // shown, not the one the row first held.
        bindClickListener(position, holder);
        return convertView;
    }

    /**
     * The listener field is read when the tap happens, not when binding, so a listener set after
     * binding still receives clicks.
     */
    public final void bindClickListener(final int position, final InviteViewHolder holder) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, view, holder);
                }
            }
        };
        // Only these two views are clickable, and one of them is always GONE; for an item with an
        // award, tapping the award icon calls onItemClick(position, awardIcon, holder).
        holder.numLayout.setOnClickListener(clickListener);
        holder.awardIcon.setOnClickListener(clickListener);
    }


    /**
     * Caches one inflated row's child views so later binds skip the lookups.
     */
    public static class InviteViewHolder {
        public TextView mainText;
        public TextView subText;
        public ImageView mailIcon;
        public ImageView awardIcon;
        public TextView currentNumText;
        public TextView totalNumText;
        public LinearLayout numLayout;
    }

    public interface InviteClickListener {
        /**
         * The view passed in is whichever of numLayout or awardIcon was tapped.
         */
        public void onItemClick(int pos, View view, InviteViewHolder holder);
    }

    public void setListener(InviteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends to the end, so with 3 items the new one gets position 3.
     */
    public void addItem(InviteItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        this.notifyDataSetChanged();
    }

    public void clear() {
        // Swaps in a new list rather than emptying the old one, so any outside reference to the
        // old list keeps its items.
        items = new ArrayList<>();
        this.notifyDataSetChanged();
    }
}
