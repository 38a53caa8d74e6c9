/*
 * Shows the current user's mute time periods in a list, with a switch that turns period-based
 * muting on or off and a row for adding a new period. onCreateView binds the views, builds the
 * recycler with a SafetimeAdapter and sets the switch, then attaches the listeners. onResume
 * reloads the periods from DataManager each time the fragment resumes, so periods added or edited
 * in AddQuiteTimeActivity appear on return. Tapping an item opens that activity with the period's
 * values.
 */
package com.valnora.tfinder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.activity.AddQuiteTimeActivity;
import com.valnora.tfinder.adapter.SafetimeAdapter;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.MuteTime;
import com.valnora.tfinder.utils.RecycleViewDivider;
import com.valnora.tfinder.utils.TrackerTools;

import java.util.List;

public class QuiteTimeFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.recycle)
    RecyclerView mRecycle;
    @BindView(R.id.rl_addquitetime)
    RelativeLayout mRlAddquitetime;
    @BindView(R.id.safetyperiod)
    Switch mSafetyperiod;
    Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.fra_quitetime, null, false);

        unbinder = ButterKnife.bind(this, root);
        // setupRecycler must run first: it creates the adapter that bindListeners uses, and it
        // sets the switch before its listener exists, so loading the stored value writes nothing
        // back.
        setupRecycler();
        bindListeners();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Created in setupRecycler and filled in onResume; kept so the item listener can map a
     * position back to its MuteTime.
     */
    private SafetimeAdapter adapter;
    private void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycle.setLayoutManager(layoutManager);
        mRecycle.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(getContext(), R.color.colorLine)));
        adapter = new SafetimeAdapter();
        mRecycle.setAdapter(adapter);
        boolean check = DataManager.getInstance().getActiveUser().getMutePeriodActive();
        mSafetyperiod.setChecked(check);
    }

    private void bindListeners() {
        mRlAddquitetime.setOnClickListener(this);
        mSafetyperiod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DataManager.getInstance().setUserMutePeriodActive(isChecked, TrackerApplication.getInstance().getCurrentUser().getUserId());
                TrackerTools.checkIfWriteRing(getContext());
            }
        });
        adapter.setListener(new SafetimeAdapter.OnSafetimeClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sends both the separate fields and the whole MuteTime, plus update set to 1 and
                // the record id; the add path in onClick sends no extras, so the two launches
                // differ only in these extras.
                MuteTime mutetime = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), AddQuiteTimeActivity.class);
                intent.putExtra("repeat", mutetime.getRepeat());
                intent.putExtra("name", mutetime.getName());
                intent.putExtra("starttime", mutetime.getStartTime());
                intent.putExtra("endtime", mutetime.getEndTime());
                intent.putExtra("update", 1);
                intent.putExtra("recordid", mutetime.getId());
                // MuteTime must be Parcelable or Serializable for this putExtra overload to
                // compile.
                intent.putExtra("data", mutetime);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_addquitetime:
                // A plain startActivity with no result expected; onResume's reload picks up the
                // new period.
                Intent intent = new Intent(getActivity(), AddQuiteTimeActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if(TrackerApplication.getInstance().getCurrentUser() != null) {
            // Replaces the adapter's items with a freshly loaded list on every resume; nothing is
            // loaded when there is no current user.
            List<MuteTime> list = DataManager.getInstance().getMuteTimes(TrackerApplication.getInstance().getCurrentUser().getUserId());
            adapter.setItems(list);
            TrackerTools.checkIfWriteRing(getContext());
        }
    }
}
