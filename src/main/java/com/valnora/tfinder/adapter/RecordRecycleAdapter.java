/*
 * Shows one selectable cell per loss record, sized so seven cells fit across a container. records
 * and the parallel selections list share indexes: setRecords stores the list and width and appends
 * one false flag per record, bindHolder turns on the initial position the first time that row is
 * bound, and a click moves the highlight before notifying the listener. clearRecords resets the
 * state so the next setRecords and initial selection start afresh.
 */
package com.valnora.tfinder.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.LossLocation;
import com.valnora.tfinder.utils.DensityUtil;
import com.valnora.tfinder.utils.TimeTool;

import java.util.ArrayList;
import java.util.List;

public class RecordRecycleAdapter extends RecyclerView.Adapter<RecordRecycleAdapter.MyViewHolder> {
    private List<LossLocation> records;
    private String[] labels = new String[30];
    /**
     * Parallel to records by index; setRecords appends to it rather than replacing it, so it stays
     * aligned only if clearRecords runs before each new setRecords.
     */
    private List<Boolean> selections = new ArrayList<Boolean>();
    private OnRecordClickListener listener;
    private int containerWidth;
    private int initialPosition;
    private boolean firstBind = true;

    @Override
    public int getItemCount() {
        if (records != null) {
            return records.size();
        }
        return 0;
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(final MyViewHolder holder, final int position) {
        // firstBind keeps the initial highlight from being reapplied on every rebind, so a later
        // click elsewhere is not overridden; clearRecords sets it back to true.
        if (position == initialPosition && firstBind){
            selections.set(position, true);
            firstBind = false;
        }
        holder.bind(records.get(position), selections.get(position));

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection uses the position captured when this row was bound, while the
                    // listener gets the adapter position read at click time.
                    int adapterPosition = holder.getAdapterPosition();
                    // Every flag is cleared and one is set, and notifyDataSetChanged rebinds all
                    // rows so the old highlight disappears.
                    for (int i = 0; i < selections.size(); i++) {
                        selections.set(i, false);
                    }
                    selections.set(position, true);
                    notifyDataSetChanged();
                    listener.onItemClick(holder.itemView, adapterPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    listener.onItemLongClick(holder.itemView, adapterPosition);
                    // Not consuming the long press lets Android also deliver a click when the
                    // finger lifts, so a long press also moves the selection and calls
                    // onItemClick.
                    return false;
                }
            });
        }
    }

    public void setListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    /**
     * Triggers no refresh itself; setInitialPosition calls notifyDataSetChanged. containerWidth
     * must be set before holders are created, because each holder reads it once in its
     * constructor.
     */
    public void setRecords(List<LossLocation> records, int containerWidth) {
        this.containerWidth = containerWidth;
        this.records = records;
        for (int i =0;i<records.size();i++){
            selections.add(false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void clearRecords() {
        if (records != null){
            // Empties the very list object passed to setRecords, so the caller's list is cleared
            // too.
            records.clear();
        }
        firstBind = true;
        selections.clear();
        notifyDataSetChanged();
    }

    public void setInitialPosition(int position) {
        this.initialPosition = position;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView weekTimeView;
        private TextView dayTimeView;
        private View recordView;
        private LinearLayout container;
        private LinearLayout recordBackground;

        public MyViewHolder(View view) {
            super(view);
            weekTimeView = view.findViewById(R.id.record_weektime);
            dayTimeView = view.findViewById(R.id.daytime);
            recordView = view.findViewById(R.id.isrecord);
            container = view.findViewById(R.id.ll_record);
            recordBackground = view.findViewById(R.id.ll_record);

            // Cell width is (containerWidth - 60dp in pixels) / 7 + 1; with a width of 1080 and
            // 60dp converting to 180 px, (1080 - 180) / 7 truncates to 128, plus 1 gives 129, so
            // seven cells cover the 900 px.
            ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.width = (containerWidth-DensityUtil.dip2px(view.getContext(), 60))/7+1;
            container.setLayoutParams(lp);
        }

        public void bind(LossLocation record, boolean isChecked) {
            long date = record.getLossDate();
            String weekday = TimeTool.getDayOfWeek(date);
            String day = TimeTool.getDayOfMonth(date);
            weekTimeView.setText(weekday);
            dayTimeView.setText(day);

            // A latitude of -1 gets no marker drawable, leaving only the row background to show
            // selection; other records get a white circle when checked and the timecircle drawable
            // otherwise.
            if (record.getLossLati() == -1) {
                recordView.setBackground(null);
                if (isChecked){
                    recordBackground.setBackgroundResource(R.color.main_color);
                } else {
                    recordBackground.setBackgroundResource(R.color.colorWhite);
                }
            } else {
                Drawable drawable;
                if (isChecked) {
                    recordBackground.setBackgroundResource(R.color.main_color);
                    drawable = ContextCompat.getDrawable(TrackerApplication.getInstance().getApplicationContext(), R.drawable.circle_white);
                } else {
                    drawable = ContextCompat.getDrawable(TrackerApplication.getInstance().getApplicationContext(), R.drawable.timecircle);
                    recordBackground.setBackgroundResource(R.color.colorWhite);
                }
                recordView.setBackground(drawable);
            }
        }
    }

    /**
     * handle item click and long click
     */
    public interface OnRecordClickListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    public LossLocation getRecord(int position) {
        return records.get(position);
    }
}
