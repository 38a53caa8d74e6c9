/*
 * Lists trackers found by a scan, each row showing a model label chosen from the tracker's name
 * and a one-to-three bar signal icon chosen from its RSSI. setTrackers swaps in a list and
 * refreshes, clearTrackers empties the current one, and clicks and long presses go to an optional
 * listener with the current adapter position, which getTracker maps back to a tracker.
 */
package com.valnora.tfinder.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnora.tfinder.R;
import com.valnora.tfinder.tag.MinewTracker;

import java.util.ArrayList;
import java.util.List;

public class ScanListAdapter extends RecyclerView.Adapter<ScanListAdapter.MyViewHolder> {
    /**
     * Starts as an empty list, so getItemCount and clearTrackers work before setTrackers; the null
     * check in getItemCount only matters if null is passed to setTrackers.
     */
    private List<MinewTracker> trackers = new ArrayList<>();
    private OnScanClickListener listener;

    @Override
    public int getItemCount() {
        if (trackers != null) {
            return trackers.size();
        }
        return 0;
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the item root's layout_width and layout_height, so the
        // layout manager's default layout params apply instead.
        View view = View.inflate(parent.getContext(), R.layout.scan_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final MyViewHolder holder, int position) {
        holder.bind(trackers.get(position));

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
                    // Not consuming the long press lets a click follow when the finger lifts, so
                    // both listener methods run.
                    return false;
                }
            });
        }
    }

    public void setListener(OnScanClickListener listener) {
        this.listener = listener;
    }

    public void setTrackers(List<MinewTracker> trackers) {
        this.trackers = trackers;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void clearTrackers() {
        // Clears the list object given to setTrackers, so the caller's list is emptied too.
        trackers.clear();
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView signalView;
        private TextView rssiView;

        public MyViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.scan_name);
            signalView = view.findViewById(R.id.rssi);
            rssiView = view.findViewById(R.id.rssia);
        }

        public void bind(MinewTracker tracker) {
            // Any model outside these five cases leaves the name text untouched.
            switch (tracker.mMTracker.getName()) {
                case MODEL_Finder:
                    nameView.setText(R.string.finder);
                    break;
                case MODEL_F3S:
                    nameView.setText(R.string.f3s);
                    break;
                case MODEL_F4S:
                    nameView.setText(R.string.f4s);
                    break;
                case MODEL_F5:
                    nameView.setText(R.string.f5);
                    break;
                case MODEL_F6:
                    nameView.setText(R.string.f6);
                    break;
                default:break;
            }
            // Stronger than -40 shows three bars, -40 down to just above -60 shows two, and -60 or
            // weaker shows one; for example -55 gets icon_signal02 and exactly -60 gets
            // icon_signal01.
            if (tracker.mMTracker.getRssi() > -40) {
                signalView.setImageResource(R.drawable.icon_signal03);
            } else if (tracker.mMTracker.getRssi() <= -40 && tracker.mMTracker.getRssi() > -60) {
                signalView.setImageResource(R.drawable.icon_signal02);
            } else {
                signalView.setImageResource(R.drawable.icon_signal01);
            }
        }
    }

    /**
     * handle item click and long click
     */
    public interface OnScanClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    public MinewTracker getTracker(int position) {
        return trackers.get(position);
    }
}
