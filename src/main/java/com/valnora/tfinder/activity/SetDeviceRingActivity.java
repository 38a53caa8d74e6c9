/*
 * Lets the user pick one of five alarm rings for a bound tracker and write it to the device.
 * onCreate finds the tracker by the MAC address extra, builds the list, checks the device's
 * current ring and copies that row into selectedPosition. Row taps move the check mark and update
 * both checkedPosition and selectedPosition. The save button sends selectedPosition to the device
 * only while it is connected, and a successful write returns the chosen ring's name to the caller
 * with result code 800.
 */
package com.valnora.tfinder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.valnora.mttrackit.TrackerException;
import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.tfinder.R;
import com.valnora.tfinder.adapter.RingListAdapter;
import com.valnora.tfinder.models.RingModel;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.RecycleViewDivider;
import com.valnora.tfinder.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SetDeviceRingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_device_list)
    RecyclerView rvDeviceList;
    @BindView(R.id.ring_save)
    TextView ringSave;
    /**
     * Holds the five ring rows; each row's checked flag drives its check mark.
     */
    private RingListAdapter ringAdapter;
    private MinewTrackerManager trackerManager;
    /**
     * Tracker matched in onCreate; it stays null until the lookup loop finds a match.
     */
    private MinewTracker tracker;
    private String macAddress;
    /**
     * Spinner shown from the save tap until the device's answer arrives.
     */
    private KProgressHUD progressHud;
    /**
     * Row that currently shows the check mark; starts at row 0 and is moved by checkRing and by
     * row taps.
     */
    private int checkedPosition = 0;

    /**
     * Index sent to the device on save: the device's current ring once onCreate has checked it,
     * then the row the user taps.
     */
    private int selectedPosition = -1;

    /**
     * Sets the checked flag on the given row and redraws that row, clears the flag on the previous
     * row when it is a different one, then records the new row. The rows must already be loaded,
     * since getRing is called on both indices. Example: with checkedPosition 0, checkRing(3)
     * checks row 3, unchecks row 0 and leaves checkedPosition at 3.
     */
    private void checkRing(int position) {
        ringAdapter.getRing(position).setChecked(true);
        ringAdapter.notifyItemChanged(position);
        if (checkedPosition != position) {
            ringAdapter.getRing(checkedPosition).setChecked(false);
        }
        checkedPosition = position;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_device_ring);
        ButterKnife.bind(this);
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        // The extra must match a tracker in bindTags, since the loop below is the only place that
        // sets tracker; without one the screen closes.
        macAddress = getIntent().getStringExtra("macAddress");
        trackerManager = MinewTrackerManager.getInstance(this);
        // The listener only reads tracker when tapped, by which time the lookup below has either
        // set it or closed the screen.
        ringSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A write is attempted only over a live link; in any other state a toast is shown
                // and nothing is sent.
                if (tracker.mMTracker.getConnectionState() == ConnectionState.DeviceLinkStatus_Connected) {
                    progressHud.show();
                    // selectedPosition is the zero-based row index, so the first row, whose label
                    // ends in 1, is sent as 0.
                    tracker.mMTracker.setDeviceAlarmRing(selectedPosition, new OperationCallback() {
                        @Override
                        public void onOperation(boolean success, TrackerException e) {
                            // Runs when the device answers. On failure only a toast is shown and
                            // the screen stays open; on success it swaps the check marks, hands the
                            // ring name back to the caller and closes the screen.
                            progressHud.dismiss();
                            if (!success) {
                                ToastUtils.showToast(getString(R.string.change_ring_failure));
                                return;
                            }
                            ringAdapter.getRing(selectedPosition).setChecked(true);
                            ringAdapter.getRing(checkedPosition).setChecked(false);
                            ringAdapter.notifyItemChanged(selectedPosition);
                            ringAdapter.notifyItemChanged(checkedPosition);
                            ToastUtils.showToast(getString(R.string.change_ring_success));
                            Intent intent = new Intent();
                            intent.putExtra("ring",ringAdapter.getRing(selectedPosition).getName());
                            // Result code 800 with the "ring" extra carrying the row's display
                            // name, not its index.
                            setResult(800,intent);
                            finish();
                        }
                    });
                } else {
                    ToastUtils.showToast(getString(R.string.need_connected));
                }
            }
        });

        // Compares the extra with each bound tracker's MAC address; break keeps the first match.
        for (int i = 0; i < trackerManager.bindTags.size(); i++) {
            if (macAddress.equals(trackerManager.bindTags.get(i).getmMTracker().getMacAddress())) {
                tracker = trackerManager.bindTags.get(i);

                Log.e("mm", tracker.mMTracker.toString());
                break;
            }
        }
        // No such tracker, e.g. when the process was restarted on this screen and nothing has
        // filled bindTags again: there is no ring to show or set.
        if (tracker == null) {
            finish();
            return;
        }
        // The adapter must exist and hold its five rows before checkRing below, which reads rows
        // by index.
        initRingList();
        loadRingList();
        // A reported ring of -1 falls back to row 0; any other value is used directly as a row
        // index, so it must lie from 0 to 4. Example: a device ring of 2 checks the third row.
        int ring = tracker.mMTracker.getDeviceRing();
        if (ring != -1) {
            checkRing(ring);
        } else {
            checkRing(0);
        }
        // Seeds the value save will send, so saving without a tap resends the ring already shown
        // as checked.
        selectedPosition = checkedPosition;
    }


    /**
     * Builds five rows labelled with the ring_type string followed by 1 to 5, so row i carries the
     * number i+1.
     */
    private void loadRingList() {
        List<RingModel> ringList = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            RingModel ring = new RingModel();
            ring.setName(getString(R.string.ring_type) + " " + i);
            ringList.add(ring);
        }
        ringAdapter.setRings(ringList);
    }

    /**
     * Sets up the toolbar with an empty title and an up arrow, attaches the adapter in a vertical
     * linear list with dividers, and wires row taps.
     */
    private void initRingList() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ringAdapter = new RingListAdapter(this);
        rvDeviceList.setAdapter(ringAdapter);
        rvDeviceList.setLayoutManager(new LinearLayoutManager(this));
        rvDeviceList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1,
                ContextCompat.getColor(this, R.color.colorLine)));
        // A tap unchecks the old row, checks the new one and redraws both, then makes the tapped
        // row both the checked row and the one save will send. Nothing reaches the device until
        // save. Example: tapping row 1 and then row 4 leaves both positions at 4.
        ringAdapter.setListener(new RingListAdapter.OnRingClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (checkedPosition != -1) {
                    ringAdapter.getRing(checkedPosition).setChecked(false);
                    ringAdapter.getRing(position).setChecked(true);
                    ringAdapter.notifyItemChanged(checkedPosition);
                    ringAdapter.notifyItemChanged(position);
                }
                selectedPosition = position;
                checkedPosition = position;
            }
        });



    }

    /**
     * The up arrow closes the screen without writing to the device or setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
