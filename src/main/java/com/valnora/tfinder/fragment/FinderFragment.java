/*
 * Shows the user's bound trackers in a list, plus a banner naming which of Bluetooth, network and
 * location service are off. onCreateView binds the views, builds the adapter and then attaches the
 * listeners. showTrackers switches between the list and the bind prompt. On each resume the
 * fragment reads the three states once, then listens on the NoticeChange observable until onPause
 * removes the watcher, so the banner follows later changes. Taps open the device details, the
 * scanner in the host activity, or a web page.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valnora.mttrackit.enums.BluetoothState;
import com.valnora.tfinder.R;
import com.valnora.tfinder.activity.DeviceDetailActivity;
import com.valnora.tfinder.activity.MainActivity;
import com.valnora.tfinder.activity.WebActivity;
import com.valnora.tfinder.adapter.BindListAdapter;
import com.valnora.tfinder.models.Notice;
import com.valnora.tfinder.network.ApiClient;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.GpsUtil;
import com.valnora.tfinder.utils.NoticeChange;
import com.valnora.tfinder.utils.NoticeWatcher;
import com.valnora.tfinder.utils.RecycleViewDivider;

import java.util.List;
import java.util.Observable;

public class FinderFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.list_recycle)
    RecyclerView mRecycle;
    @BindView(R.id.bind_device)
    TextView mBindDevice;
    @BindView(R.id.bind_tips)
    LinearLayout mBindTips;
    @BindView(R.id.main_tips)
    TextView mMainTips;
    @BindView(R.id.maintips_rl)
    LinearLayout mMainTipsRl;


    Unbinder unbinder;

    BindListAdapter adapter;

    /**
     * Turns each Notice pushed by NoticeChange into three "missing" flags for updateTips; it is
     * registered only between onResume and onPause.
     */
    private NoticeWatcher noticeWatcher = new NoticeWatcher() {
        @Override
        public void update(Observable o, Object arg) {
            // The cast requires every argument NoticeChange delivers to this watcher to be a
            // Notice.
            Notice notice = (Notice) arg;
            boolean outOfBluetooth = !notice.isBluetooth();
            boolean outOfNetwork = !notice.isConnected();
            boolean outOfGps = !notice.isGpsOpen();
            updateTips(outOfBluetooth, outOfNetwork, outOfGps);
        }
    };

    /**
     * Needs the adapter created in initRecycler, which is why onCreateView calls initRecycler
     * first and this second.
     */
    private void bindListeners() {
        mBindDevice.setOnClickListener(this);
        mMainTipsRl.setOnClickListener(this);
        adapter.setListener(new BindListAdapter.OnBindItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The detail screen receives the tapped tracker's MAC address under "macaddress"
                // and its list index under "position".
                Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                intent.putExtra("macaddress", adapter.getTracker(position).mMTracker
                        .getMacAddress());
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Picks the banner text by how many conditions are missing. All three give threerequestneed,
     * exactly two give tworequestneed, exactly one gives its own message, and none hides the
     * banner. Example: Bluetooth on, network off and location off match the third clause of the
     * two-missing test, so tworequestneed is shown.
     */
    private void updateTips(boolean outOfBluetooth, boolean outOfNetwork, boolean outOfGps) {
        if (outOfBluetooth && outOfNetwork && outOfGps) {
            mMainTipsRl.setVisibility(View.VISIBLE);
            mMainTips.setText(getString(R.string.threerequestneed));
        } else if (outOfBluetooth && !outOfNetwork && outOfGps || (outOfBluetooth && outOfNetwork
                && !outOfGps) || (!outOfBluetooth && outOfNetwork && outOfGps)) {
            mMainTipsRl.setVisibility(View.VISIBLE);
            mMainTips.setText(getString(R.string.tworequestneed));
        } else if (outOfBluetooth && !outOfNetwork && !outOfGps) {
            mMainTipsRl.setVisibility(View.VISIBLE);
            mMainTips.setText(getString(R.string.blerequest));
        } else if (!outOfBluetooth && outOfNetwork && !outOfGps) {
            mMainTipsRl.setVisibility(View.VISIBLE);
            mMainTips.setText(R.string.networkrequest);
        } else if (!outOfBluetooth && !outOfNetwork && outOfGps) {
            mMainTipsRl.setVisibility(View.VISIBLE);
            mMainTips.setText(getString(R.string.location_service_request));
        } else {
            mMainTipsRl.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a vertical list with a RecycleViewDivider drawn in colorLine between rows. The
     * adapter created here is the one that showTrackers and the item click listener use.
     */
    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycle.setLayoutManager(layoutManager);
        adapter = new BindListAdapter(getActivity());
        mRecycle.setAdapter(adapter);
        RecycleViewDivider divider = new RecycleViewDivider
                (getContext(), LinearLayoutManager.HORIZONTAL, 1, ContextCompat
                        .getColor(getContext(), R.color.colorLine));
        mRecycle.addItemDecoration(divider);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_finder, container, false);
        // Keeps the Unbinder so that onDestroyView can null the bound view fields again.
        unbinder = ButterKnife.bind(this, view);
        initRecycler();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, which is why showTrackers checks them before
        // touching visibility.
        unbinder.unbind();
    }

    /**
     * Hands the list to the adapter, then shows the list when it has rows and the bind prompt when
     * it is empty.
     */
    public void showTrackers(List<MinewTracker> trackers) {
        adapter.setTrackers(trackers);
        // Both views are null once onDestroyView has unbound them, so visibility is only updated
        // while the view exists.
        if (mRecycle != null && mBindTips != null) {
            if (adapter.getItemCount() > 0) {
                mRecycle.setVisibility(View.VISIBLE);
                mBindTips.setVisibility(View.GONE);
            } else {
                mRecycle.setVisibility(View.GONE);
                mBindTips.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cast requires the host activity to be MainActivity, which provides openScanner.
            case R.id.bind_device:
                ((MainActivity) getActivity()).openScanner();
                break;
            case R.id.maintips_rl:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the Bluetooth, network and location state directly, so the banner is correct on resume
     * before any Notice arrives.
     */
    private void refreshTips() {
        boolean outOfBluetooth = MinewTrackerManager.getInstance(getContext()).checkBluetoothState
                () == BluetoothState.BluetoothStatePowerOff;
        boolean outOfNetwork = !ApiClient.isNetworkAvailable(getContext());
        boolean outOfGps = !GpsUtil.isGpsOpen(getContext());
        updateTips(outOfBluetooth, outOfNetwork, outOfGps);
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshTips();
        // Registered after the direct read. onPause removes it, so no notice updates the views
        // while the fragment is paused.
        NoticeChange.getInstance().addObserver(noticeWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        NoticeChange.getInstance().deleteObserver(noticeWatcher);
    }
}
