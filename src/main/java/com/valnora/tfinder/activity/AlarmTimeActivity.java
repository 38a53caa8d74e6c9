/*
 * Lets the user choose an alarm delay with a seek bar and, on save, sends it to each bound tag and
 * stores it for the current user. The delay field is shared. initToolbar seeds it from the stored
 * value, the seek bar listener overwrites it when a drag ends, and onClick reads it on save before
 * closing the screen.
 */
package com.valnora.tfinder.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.mttrackit.TrackerException;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.tag.MinewTrackerManager;

public class AlarmTimeActivity extends BaseActivity implements View.OnClickListener {

    private MinewTrackerManager trackerManager;

    @BindView(R.id.mseekbar)
    SeekBar mSeekbar;

    @BindView(R.id.save)
    TextView mSave;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Selected delay, always the bar's progress plus one, so progress 0 means a delay of 1.
     */
    private int delay;

    /**
     * Calls setDisAlarmDelay on each entry of bindTags. The callbacks ignore the result, and save
     * goes straight on to persist and finish.
     */
    private void applyDelayToTags(int delay) {
        for (int i = 0; i < trackerManager.bindTags.size(); i++) {
            trackerManager.bindTags.get(i).setDisAlarmDelay(delay, new OperationCallback() {
                @Override
                public void onOperation(boolean success, TrackerException e) {

                }
            });
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        delay = DataManager.getInstance().getActiveUser().getLossDelay();
        // Progress is the delay minus one, so a stored delay of 3 puts the thumb at 2. The bar
        // clamps a delay it cannot show (0 when none is set), so delay is read back from it.
        mSeekbar.setProgress(delay - 1);
        delay = mSeekbar.getProgress() + 1;
    }

    private void initListeners() {
        mSave.setOnClickListener(this);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // delay changes only when a drag ends. onProgressChanged leaves it alone, so the value
            // saved is the one where the thumb was released.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                delay = seekBar.getProgress() + 1;
                Log.e("progess", delay + "");
            }
        });
    }

    private void initTrackerManager() {
        trackerManager = MinewTrackerManager.getInstance(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save) {
            // Save always applies and persists the current delay. If the user never moved the bar,
            // this is the seeded value.
            applyDelayToTags(delay);
            DataManager.getInstance().updateUserLossDelay(delay, TrackerApplication.getInstance().getCurrentUser().getUserId());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmtime);
        ButterKnife.bind(this);
        // initToolbar must follow ButterKnife.bind because it reads and writes mSeekbar.
        initToolbar();
        initListeners();
        initTrackerManager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
