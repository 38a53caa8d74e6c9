/*
 * Shows a tracker's movement sensitivity as one of three checked rows and lets the user write a
 * new level to the device. onCreate sets up the toolbar, finds the bound tracker by the MAC
 * address extra and shows the level the device reports. Taps on the high, middle and low rows
 * change only the sensitivity field and the check icons. The save button sends that field while
 * the device is connected, and a successful write returns the level with result code 800 and
 * closes the screen.
 */
package com.valnora.tfinder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.valnora.mttrackit.TrackerException;
import com.valnora.mttrackit.enums.ConnectionState;
import com.valnora.mttrackit.interfaces.OperationCallback;
import com.valnora.tfinder.R;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.utils.ToastUtils;

public class SetSensitivityActivity extends BaseActivity {


    @BindView(R.id.ring_save)
    TextView ringSave;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_check_high)
    ImageView ivCheckHigh;
    @BindView(R.id.ll_sensitivity_high)
    LinearLayout llSensitivityHigh;
    @BindView(R.id.iv_check_middle)
    ImageView ivCheckMiddle;
    @BindView(R.id.ll_sensitivity_middle)
    LinearLayout llSensitivityMiddle;
    @BindView(R.id.iv_check_low)
    ImageView ivCheckLow;
    @BindView(R.id.ll_sensitivity_low)
    LinearLayout llSensitivityLow;
    private MinewTrackerManager trackerManager;
    private MinewTracker tracker;
    private String macAddress;
    private KProgressHUD progressHud;
    /**
     * Level sent on save: 1 for high, 2 for middle, 3 for low, as mapped in onViewClicked. Starts
     * at -1 and is replaced in onCreate by the device's reported value.
     */
    private int sensitivity = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sensitivity);
        ButterKnife.bind(this);
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The up-arrow setup runs only when an action bar was installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // As on the ring screen, this lookup is the only place tracker is set; the first bound
        // tracker whose MAC equals the extra wins.
        macAddress = getIntent().getStringExtra("macAddress");
        trackerManager = MinewTrackerManager.getInstance(this);
        for (int i = 0; i < trackerManager.bindTags.size(); i++) {
            if (macAddress.equals(trackerManager.bindTags.get(i).getmMTracker().getMacAddress())) {
                tracker = trackerManager.bindTags.get(i);

                Log.e("mm", tracker.mMTracker.toString());
                break;
            }
        }
        // No such tracker, e.g. when the process was restarted on this screen and nothing has
        // filled bindTags again: there is no sensitivity to show or set.
        if (tracker == null) {
            finish();
            return;
        }
        // The reported value goes through setSensitivityLevel, which both shows a check icon and
        // seeds the field that save sends.
        int deviceSensitivity = tracker.mMTracker.getSensitivity();

        setSensitivityLevel(deviceSensitivity);

    }

    /**
     * Stores the level whatever its value, then shows exactly one check icon for 1, 2 or 3. Any
     * other value is still stored and would be sent on save, but the icons keep whatever
     * visibility they had.
     */
    private void setSensitivityLevel(int level) {
        sensitivity = level;
        switch (level) {
            case 1:
                ivCheckHigh.setVisibility(View.VISIBLE);
                ivCheckMiddle.setVisibility(View.INVISIBLE);
                ivCheckLow.setVisibility(View.INVISIBLE);
                break;
            case 2:
                ivCheckHigh.setVisibility(View.INVISIBLE);
                ivCheckMiddle.setVisibility(View.VISIBLE);
                ivCheckLow.setVisibility(View.INVISIBLE);
                break;
            case 3:
                ivCheckHigh.setVisibility(View.INVISIBLE);
                ivCheckMiddle.setVisibility(View.INVISIBLE);
                ivCheckLow.setVisibility(View.VISIBLE);

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.ll_sensitivity_high, R.id.ll_sensitivity_middle, R.id.ll_sensitivity_low, R.id.ring_save})
    public void onViewClicked(View view) {
        // level is only a local copy; save reads the sensitivity field set through
        // setSensitivityLevel.
        int level = 0;
        switch (view.getId()) {
            case R.id.ll_sensitivity_high:
                level = 1;
                setSensitivityLevel(level);
                break;
            case R.id.ll_sensitivity_middle:
                level = 2;
                setSensitivityLevel(level);

                break;
            case R.id.ll_sensitivity_low:
                level = 3;
                setSensitivityLevel(level);

                break;
            // Sends the last tapped level, or the device's own value if no row was tapped.
            case R.id.ring_save:


                // Only a live link is written to; otherwise a toast asks for a connection and
                // nothing is sent.
                if (tracker.mMTracker.getConnectionState() == ConnectionState.DeviceLinkStatus_Connected) {
                    progressHud.show();
                    tracker.mMTracker.setMoveSensitivity(sensitivity, new OperationCallback() {
                        @Override
                        public void onOperation(boolean success, TrackerException e) {
                            // Both branches dismiss the spinner. Success returns the int extra
                            // "sensitivity" with result code 800 and closes; failure shows a toast
                            // and keeps the screen open for another try.
                            if(success) {
                                progressHud.dismiss();
                                ToastUtils.showToast(getString(R.string.set_sensitivity_value_success));
                                Intent intent = new Intent();
                                intent.putExtra("sensitivity",sensitivity);
                                setResult(800,intent);
                                finish();
                            } else {
                                progressHud.dismiss();
                                ToastUtils.showToast(getString(R.string.set_sensitivity_value_failure));
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(getString(R.string.need_connected));
                }
                break;
        }

    }
}
