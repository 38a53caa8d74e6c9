/*
 * Lets the user pick one of three alarm distance levels and, on save, pushes it to every bound tag
 * and stores it for the current user. onCreate binds the views, then initToolbar shows the stored
 * level as a checkmark, then the listeners and the tracker manager are set up. Tapping a row only
 * changes the selection held in distanceLevel. Nothing leaves the screen until save, which applies
 * the level to the tags, records its value and closes the activity.
 */
package com.valnora.tfinder.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.mttrackit.TrackerException;
import com.valnora.mttrackit.enums.DistanceLevel;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.tag.MinewTrackerManager;

public class AlarmDistanceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.near)
    RelativeLayout mNear;

    @BindView(R.id.middle)
    RelativeLayout mMiddle;

    @BindView(R.id.mfa)
    RelativeLayout mFar;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.save)
    TextView mSave;

    @BindView(R.id.nearimg)
    ImageView mNearimg;

    @BindView(R.id.middleimg)
    ImageView mMiddleimg;

    @BindView(R.id.farimg)
    ImageView mFarimg;

    private MinewTrackerManager trackerManager;

    /**
     * Current selection, null until showDistanceLevel runs; initToolbar leaves it null when the
     * stored number equals no constant's getValue().
     */
    private DistanceLevel distanceLevel;

    /**
     * Records the level and redraws the marks. All three images are cleared first, so only one row
     * ends up with the check. Any level other than Near or Middle falls to the last branch and
     * marks Far.
     */
    private void showDistanceLevel(DistanceLevel distanceLevel) {
        this.distanceLevel = distanceLevel;
        mNearimg.setImageDrawable(null);
        mMiddleimg.setImageDrawable(null);
        mFarimg.setImageDrawable(null);
        if (distanceLevel == DistanceLevel.PowerLevel_Near) {
            mNearimg.setImageResource(R.drawable.icon_check);
        } else if (distanceLevel == DistanceLevel.PowerLevel_Middle) {
            mMiddleimg.setImageResource(R.drawable.icon_check);
        } else {
            mFarimg.setImageResource(R.drawable.icon_check);
        }
    }

    /**
     * Calls setDisAlarmDistance on each entry of the manager's bindTags list. The callbacks ignore
     * the outcome, and save goes straight on to persist and finish.
     */
    private void applyAlarmDistanceToTags(DistanceLevel distanceLevel) {
        for (int i = 0; i < trackerManager.bindTags.size(); i++) {
            trackerManager.bindTags.get(i).setDisAlarmDistance(distanceLevel, new OperationCallback() {
                @Override
                public void onOperation(boolean success, TrackerException e) {

                }
            });
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Matches the stored integer against each enum constant's getValue(). For example, a
        // stored 2 selects whichever constant reports 2, and no match leaves every row unchecked.
        int distanceValue = DataManager.getInstance().getActiveUser().getDistanceLevel();
        for (DistanceLevel distanceLevel : DistanceLevel.values()) {
            if (distanceLevel.getValue() == distanceValue) {
                showDistanceLevel(distanceLevel);
            }
        }
    }

    private void initTrackerManager() {
        trackerManager = MinewTrackerManager.getInstance(this);
    }

    private void initClickListeners() {
        mNear.setOnClickListener(this);
        mMiddle.setOnClickListener(this);
        mFar.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.near:
                showDistanceLevel(DistanceLevel.PowerLevel_Near);
                break;

            case R.id.middle:
                showDistanceLevel(DistanceLevel.PowerLevel_Middle);
                break;

            case R.id.mfa:
                showDistanceLevel(DistanceLevel.PowerLevel_Far);
                break;
            case R.id.save:
                // nothing selected yet when the stored level matches no DistanceLevel
                if (distanceLevel != null) {
                    applyAlarmDistanceToTags(distanceLevel);
                    DataManager.getInstance().updateUserDistanceLevel(distanceLevel.getValue(), TrackerApplication.getInstance().getCurrentUser().getUserId());
                }
                // Closes the screen whether or not a level was selected, so saving with nothing
                // selected just leaves.
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_distance);
        ButterKnife.bind(this);
        // initToolbar must run after ButterKnife.bind because it writes to the bound image views.
        // trackerManager is only read on save, so creating it last is enough.
        initToolbar();
        initClickListeners();
        initTrackerManager();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Home finishes the activity, but the item is still handed to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
