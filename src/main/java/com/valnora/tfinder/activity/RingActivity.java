/*
 * Lets the user pick one of four ring sounds for a bound tracker and saves the choice. initData
 * looks up the stored BindDevice and the live MinewTracker for the MAC passed in the intent, and
 * creates the list adapter. Tapping a row previews that sound on the tracker. Save writes the
 * choice to DataManager and returns it to the caller. Pausing the page stops any preview that is
 * still playing.
 */
package com.valnora.tfinder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.adapter.RingListAdapter;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.models.RingModel;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

//铃声设置页面
public class RingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.ring_recycle)
    RecyclerView mRingRecycle;
    @BindView(R.id.ring_save)
    TextView mRingSave;
    private MinewTrackerManager trackerManager;
    private MinewTracker tracker;
    private RingListAdapter adapter;
    private String macAddress;
    /**
     * Ring number from 1 to 4. It starts from the stored device value and changes on each row tap,
     * but is persisted only on Save.
     */
    private int musicType;
    private BindDevice bindDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring);
        ButterKnife.bind(this);
        initManager();
        initToolbar();
        // initData must run before initListeners, because initListeners registers on the adapter
        // that initData creates.
        initData();
        initListeners();
    }

    private void initManager() {
        trackerManager = MinewTrackerManager.getInstance(this);
    }

    private void initListeners() {
        mRingSave.setOnClickListener(this);
        adapter.setListener(new RingListAdapter.OnRingClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ArrayList<RingModel> rings = new ArrayList<>();
                // Rows are 0-based and ring numbers 1-based. Tapping position 2 gives musicType 3,
                // and the rebuilt list checks only its third row.
                musicType = position + 1;
                for (int i = 1; i < 5; i++) {
                    RingModel ringModel = new RingModel();
                    ringModel.setName(getString(R.string.ring_type) + i);
                    if (musicType == i) {
                        ringModel.setChecked(true);
                    }
                    rings.add(ringModel);
                }
                adapter.setRings(rings);
                // Previews the chosen ring on the tracker at once, before anything is saved.
                tracker.playSound(-1,musicType);
            }
        });
    }


    private void initData() {
        macAddress = getIntent().getStringExtra("mac");
        String id=DataManager.getInstance().getActiveUser().getUserId();
        List<BindDevice> bindDevices = DataManager.getInstance().getBindDevices(id);
        // There is no break here, so if several of the user's devices share the MAC the last one
        // wins. The tracker search below stops at its first match.
        for (BindDevice bindDevice : bindDevices) {
            if (bindDevice.getMacAddress().equals(macAddress)) {
                this.bindDevice = bindDevice;
            }
        }
        List<MinewTracker> trackers = trackerManager.bindTags;
        for (int i = 0; i < trackers.size(); i++) {
            if (macAddress.equals(trackers.get(i).getmMTracker().getMacAddress())) {
                tracker = trackers.get(i);
                break;
            }
        }


        musicType = bindDevice.getMusicType();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRingRecycle.setLayoutManager(manager);
        adapter = new RingListAdapter(this);
        mRingRecycle.setAdapter(adapter);
        mRingRecycle.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 1,
                ContextCompat.getColor(this, R.color.colorLine)));

        ArrayList<RingModel> rings = new ArrayList<>();
        for (int i = 1; i < 5; i++) {
            RingModel ringModel = new RingModel();
            ringModel.setName(getString(R.string.ring_type) + i);
            // With a stored musicType of 2, only the row named with the ring_type string followed
            // by 2 is checked. A value outside 1 to 4 leaves every row unchecked.
            if (musicType == i) {
                ringModel.setChecked(true);
            }
            rings.add(ringModel);
        }
        adapter.setRings(rings);
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ring_save:
                // Persists the selection and hands it back with result code 90 under the
                // music_type extra.
                bindDevice.setMusicType(musicType);
                DataManager.getInstance().saveBindDevice(bindDevice);
                Intent intent = new Intent();
                intent.putExtra("music_type", musicType);
                setResult(90, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the page without saving, so a previewed but unsaved ring is dropped.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a preview still playing when the page leaves the foreground.
        if (tracker.isIsplay())
            tracker.stopSound();
    }
}
