/*
 * Feeds a RecyclerView with tracker rows: setTrackers swaps in the list and refreshes,
 * onCreateViewHolder inflates recycle_item into a BindViewHolder, and onBindViewHolder hands the
 * tracker to the holder, which maps its nickname, connection state, distance string and avatar
 * onto the row. Clicks and long presses are forwarded to an optional OnBindItemClickListener with
 * the row's current adapter position, which callers can resolve back to a tracker through
 * getTracker.
 */
package com.valnora.tfinder.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnora.tfinder.R;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.utils.LogUtils;
import com.valnora.tfinder.widget.CircleImageView;
import com.valnora.tfinder.widget.RoundProgress;

import java.util.List;

public class BindListAdapter extends RecyclerView.Adapter<BindListAdapter.BindViewHolder> {
    private OnBindItemClickListener listener;
    private Context context;
    /**
     * Null until setTrackers runs; getItemCount reports 0 meanwhile, so no bind touches it.
     */
    List<MinewTracker> trackers;

    public BindListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (trackers != null) {
            return trackers.size();
        }
        return 0;
    }

    public BindViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item, parent, false);
        return new BindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BindViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final BindViewHolder holder, int position) {
        holder.bind(context, trackers.get(position));

        // Handlers are attached only if a listener exists when the row is bound, so a listener set
        // later reaches existing rows only after they are rebound, for example through
        // setTrackers.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows rows that moved since binding; it can be RecyclerView.NO_POSITION
                    // while the row is being removed.
                    int adapterPosition = holder.getAdapterPosition();
                    listener.onItemClick(holder.itemView, adapterPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    listener.onItemLongClick(holder.itemView, adapterPosition);
                    // The long press is consumed, so the click handler does not also fire when the
                    // finger lifts.
                    return true;
                }
            });
        }
    }

    public void setListener(OnBindItemClickListener listener) {
        this.listener = listener;
    }

    public void setTrackers(List<MinewTracker> trackers) {
        this.trackers = trackers;
        notifyDataSetChanged();
    }

    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    static class BindViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView stateView;
        CircleImageView avatarView;
        RoundProgress progressView;

        public BindViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.device_name);
            timeView = view.findViewById(R.id.bindtime);
            stateView = view.findViewById(R.id.state);
            avatarView = view.findViewById(R.id.circleimg);
            progressView = view.findViewById(R.id.roundprogress);
        }

        public void bind(Context context, MinewTracker tracker) {
            // A null or empty nickname falls back to the generic finder label.
            String name = (tracker.getNickname() != null && tracker.getNickname().length() > 0)?tracker.getNickname():context.getString(R.string.finder);
            nameView.setText(name);

            boolean isConnected = tracker.isConnected();
            String distanceState = tracker.getDeviceDistance();
            LogUtils.e("disconnect---------", "setDataAndUi "+tracker.mMTracker.getMacAddress()+" isConnected = "+isConnected);
            // Connected rows map the distance string to a progress value: "near" gives 66,
            // "around" gives 100 and any other string 33; a disconnected row shows 0 and the
            // disconnect label in both text views.
            if (isConnected) {
                if (distanceState.equals("near")) {
                    progressView.setProgress(66);
                    stateView.setText(context.getString(R.string.near_bind));
                } else if (distanceState.equals("around")) {
                    progressView.setProgress(100);
                    stateView.setText(context.getString(R.string.around));
                } else {
                    //far
                    progressView.setProgress(33);
                    stateView.setText(context.getString(R.string.far));
                }
                timeView.setText(context.getString(R.string.connected));
            } else {
                progressView.setProgress(0);
                stateView.setText(context.getString(R.string.disconnect));
                timeView.setText(context.getString(R.string.disconnect));
            }
            if (tracker.getHeadImg() != null){
                // Clearing the drawable first drops any image this recycled holder kept from its
                // previous row before the new URI is applied.
                avatarView.setImageDrawable(null);
                avatarView.setImageURI(Uri.parse(tracker.getHeadImg()));
            } else {
                avatarView.setImageResource(R.drawable.icon_headsculpture);
            }
        }
    }

    /**
     * handle item click and long click
     */
    public interface OnBindItemClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    /**
     * Takes the position the listener received and returns the tracker from the list last given to
     * setTrackers.
     */
    public MinewTracker getTracker(int position) {
        return trackers.get(position);
    }
}
