/*
 * Lists ring choices, each row showing a name and a check mark visible only when its model reports
 * checked; setRings replaces the list and refreshes, and row clicks reach an optional listener
 * with the current adapter position, which getRing maps back to a model. The adapter never changes
 * checked state itself, so the caller updates the models and then resets or refreshes the list.
 */
package com.valnora.tfinder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnora.tfinder.R;
import com.valnora.tfinder.models.RingModel;

import java.util.List;

public class RingListAdapter extends RecyclerView.Adapter<RingListAdapter.RingViewHolder> {
    private Context context;
    private List<RingModel> rings;
    private OnRingClickListener listener;

    public RingListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (rings != null) {
            return rings.size();
        }
        return 0;
    }

    public RingViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ring_item, parent, false);
        return new RingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RingViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final RingViewHolder holder, final int position) {
        holder.bind(rings.get(position));

        // A click handler is attached only if a listener is set when the row binds; there is no
        // long-click handling here.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the position at click time keeps it correct after rows move, unlike
                    // the bind-time position argument.
                    int pos = holder.getAdapterPosition();
                    listener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    public void setListener(OnRingClickListener listener) {
        this.listener = listener;
    }

    public void setRings(List<RingModel> rings) {
        this.rings = rings;
        notifyDataSetChanged();
    }

    @Override
    public RingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * handle item click
     */
    public interface OnRingClickListener {
        void onItemClick(View view, int pos);
    }

    public RingModel getRing(int position) {
        return rings.get(position);
    }

    class RingViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkedView;

        public RingViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.ring_name);
            checkedView = view.findViewById(R.id.isChecked);
        }

        public void bind(RingModel ring) {
            nameView.setText(ring.getName());
            // GONE removes the mark from layout entirely, not just from sight.
            checkedView.setVisibility(ring.isChecked()?View.VISIBLE:View.GONE);
        }
    }
}
