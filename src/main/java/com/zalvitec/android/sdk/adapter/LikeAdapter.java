/*
 * Supplies a list widget with like rows taken from a LikeItem list. It uses the same reuse pattern
 * as the invite adapter: children are looked up once per inflated row and cached in the view's
 * tag. Each bind sets two texts and two icons and re-attaches a click handler to the unfinish
 * icon. That handler forwards the tap to an optional LikeClickListener. addItem and clear change
 * the list and notify the view.
 */
package com.zalvitec.android.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvitec.android.sdk.R;
import com.zalvitec.android.sdk.ui.event.model.LikeItem;

import java.util.ArrayList;

public class LikeAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    /**
     * Indexed by position in getCount, getItem and getView; addItem recreates it if it is null.
     */
    public ArrayList<LikeItem> items = new ArrayList<>();
    /**
     * Taps are ignored while this is null.
     */
    public LikeClickListener listener;

    public LikeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LikeItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final LikeViewHolder holder;
        // No reusable row: inflate the layout once and store the found children in a holder on the
        // view's tag.
        if (convertView == null) {
            holder = new LikeViewHolder();
            convertView = inflater.inflate(R.layout.hw_recycle_view_item_like, null);
            holder.mainText = (TextView) convertView.findViewById(R.id.hw_like_tv_main);
            holder.subText = (TextView) convertView.findViewById(R.id.hw_like_tv_sub);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.hw_like_iv_praise);
            holder.unfinishIcon = (ImageView) convertView.findViewById(R.id.hw_like_iv_unfini);
            convertView.setTag(holder);
        } else {
            // The tag holds the holder set when this row was inflated.
            holder = (LikeViewHolder) convertView.getTag();
        }
        holder.mainText.setText(items.get(position).getTitle());
        holder.subText.setText(items.get(position).getSubtitle());
        // Both icons are reset on every bind, because a reused row would otherwise keep the
        // previous item's images.
        holder.praiseIcon.setImageResource(items.get(position).getPraiseIconRes());
        holder.unfinishIcon.setImageResource(items.get(position).getUnfinishIconRes());

        // Rebinding each time keeps the captured position in step with the item now shown.
        bindClickListener(position, holder);
        return convertView;
    }

    /**
     * The listener field is checked at tap time, so a later setListener call still takes effect.
     */
    public final void bindClickListener(final int position, final LikeViewHolder holder) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, view, holder);
                }
            }
        };
        // Only the unfinish icon responds; taps elsewhere in the row reach no listener here.
        holder.unfinishIcon.setOnClickListener(clickListener);
    }


    /**
     * Cached child views of one inflated like row.
     */
    public static class LikeViewHolder {
        public TextView mainText;
        public TextView subText;
        public ImageView praiseIcon;
        public ImageView unfinishIcon;
    }

    public interface LikeClickListener {
        /**
         * The view argument is always the unfinish icon, the only view given the handler.
         */
        public void onItemClick(int pos, View view, LikeViewHolder holder);
    }

    public void setListener(LikeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends at the end, so the new item's position equals the count before the call.
     */
    public void addItem(LikeItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        this.notifyDataSetChanged();
    }

    public void clear() {
        // Replaces the list with a new one, so outside references to the old list keep their
        // contents.
        items = new ArrayList<>();
        this.notifyDataSetChanged();
    }
}
