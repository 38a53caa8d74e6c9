/*
 * Shows weekday labels with a checked or unchecked icon per row, tracking the chosen rows as
 * Integer positions in a shared list. Clicks only reach the listener with the adapter position; a
 * row's check state changes only through toggleSelection, which flips that position's membership
 * and rebinds every row, and getSelected exposes the chosen positions.
 */
package com.valnora.tfinder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnora.tfinder.R;

import java.util.ArrayList;
import java.util.List;

public class WeekdayAdapter extends RecyclerView.Adapter<WeekdayAdapter.WeekdayViewHolder> {
    private String[] weekdays;
    /**
     * Raw list of Integer row positions in the order they were toggled on; toggleSelection never
     * adds a position that is already present.
     */
    List selected = new ArrayList();
    private OnWeekdayClickListener listener;

    @Override
    public int getItemCount() {
        if (weekdays != null) {
            return weekdays.length;
        }
        return 0;
    }

    public WeekdayViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_weekday, null);
        return new WeekdayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeekdayViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final WeekdayViewHolder holder, int position) {
        holder.bind(weekdays[position], position);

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
                    // Returning false lets a click also fire after a long press.
                    return false;
                }
            });
        }
    }

    public void setListener(OnWeekdayClickListener listener) {
        this.listener = listener;
    }

    /**
     * The parameter is an Integer, so remove resolves to remove(Object) and deletes that value;
     * with an int it would remove by index, so toggling 5 in a three-entry list would throw.
     */
    public void toggleSelection(Integer selectedItemPosition) {
        if (selected.contains(selectedItemPosition)) {
            selected.remove(selectedItemPosition);
        } else {
            selected.add(selectedItemPosition);
        }
        notifyDataSetChanged();
    }

    public void setWeekdays(String[] weekdays) {
        this.weekdays = weekdays;
        notifyDataSetChanged();
    }

    @Override
    public WeekdayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Returns the live list, not a copy, so later toggles show through it and changes made by the
     * caller affect the check icons on the next bind.
     */
    public List getSelected() {
        return selected;
    }

    class WeekdayViewHolder extends RecyclerView.ViewHolder {
        private TextView weekdayView;
        private ImageView checkView;

        public WeekdayViewHolder(View view) {
            super(view);
            weekdayView = view.findViewById(R.id.weekday);
            checkView = view.findViewById(R.id.weekimg);
        }

        public void bind(String weekday, int position) {
            weekdayView.setText(weekday);

            // The int position is boxed to Integer for contains, matching the Integer values
            // stored by toggleSelection.
            if (selected.contains(position)) {
                checkView.setImageResource(R.drawable.icon_gx);
            } else {
                checkView.setImageResource(R.drawable.icon_wgx);
            }
        }
    }

    /**
     * handle item click and long click
     */
    public interface OnWeekdayClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }
}
