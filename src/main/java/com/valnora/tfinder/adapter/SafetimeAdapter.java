/*
 * Lists mute-time entries, each row showing the start and end times joined by a dash and the
 * entry's name followed by a comma and its repeat days rendered as text by TrackerTools. setItems
 * replaces the list and refreshes; clicks and long presses go to an optional listener with the
 * current adapter position, which getItem resolves back to a MuteTime.
 */
package com.valnora.tfinder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.MuteTime;
import com.valnora.tfinder.utils.TrackerTools;

import java.util.List;

public class SafetimeAdapter extends RecyclerView.Adapter<SafetimeAdapter.SafetimeViewHolder> {
    /**
     * Null until setItems runs; getItemCount returns 0 until then.
     */
    private List<MuteTime> items;
    private OnSafetimeClickListener listener;

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public SafetimeViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout_width and layout_height set on the item's
        // root, so the RecyclerView's layout manager supplies default layout params for each row.
        View view = View.inflate(parent.getContext(), R.layout.item_quitetime, null);
        return new SafetimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SafetimeViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final SafetimeViewHolder holder, int position) {
        holder.bind(items.get(position));

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    listener.onItemClick(holder.itemView, adapterPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    listener.onItemLongClick(holder.itemView, adapterPosition);
                    // Returning false leaves the long press unconsumed, so Android also delivers a
                    // click when the finger lifts and both listener methods run.
                    return false;
                }
            });
        }
    }

    public void setListener(OnSafetimeClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<MuteTime> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public SafetimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class SafetimeViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView nameView;

        public SafetimeViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.daytime);
            nameView = view.findViewById(R.id.nameandweektime);
        }

        public void bind(MuteTime item) {
            timeView.setText(item.getStartTime()+"-"+item.getEndTime());
            String name = item.getName();
            // The weekday text comes from the repeat value via TrackerTools with the application
            // context, so this holder needs no context of its own.
            String weekday = TrackerTools.getWeekday(TrackerApplication.getInstance().getApplicationContext(), item.getRepeat());
            nameView.setText(name+","+weekday);
        }
    }

    /**
     * handle item click and long click
     */
    public interface OnSafetimeClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    public MuteTime getItem(int position) {
        return items.get(position);
    }
}
