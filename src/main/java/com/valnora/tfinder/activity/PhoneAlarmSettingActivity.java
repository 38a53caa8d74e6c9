/*
 * Screen for one bound tracker's phone-alarm settings: the ring, how long it rings, and a
 * reconnect reminder switch. onCreate must run its steps in order, because loadTracker needs the
 * bound views and the tracker manager, and the listeners need the tracker that loadTracker finds.
 * Each change updates the in-memory tracker and DataManager's stored device where the code does
 * so. It then sends the full settings set through the presenter. Ring selection goes through
 * RingActivity under request code 11. onResume reloads the ring type and reminder state from the
 * active user's stored devices.
 */
package com.valnora.tfinder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.contract.ModifyDeviceInfoContract;
import com.valnora.tfinder.models.BindDevice;
import com.valnora.tfinder.presenter.ModifyDeviceInfoPresenter;
import com.valnora.tfinder.tag.MinewTracker;
import com.valnora.tfinder.tag.MinewTrackerManager;

public class PhoneAlarmSettingActivity extends BaseActivity implements View.OnClickListener, ModifyDeviceInfoContract.View {
    private ModifyDeviceInfoContract.Presenter alarmPresenter;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.alarmname)
    TextView mAlarmname;
    @BindView(R.id.phonealarmset)
    RelativeLayout mPhonealarmset;
    @BindView(R.id.tv_timename)
    TextView mTvTimename;
    @BindView(R.id.phonealarmtime)
    RelativeLayout mPhonealarmtime;
    @BindView(R.id.sw_reconnect_tip)
    Switch mSwReconnectTip;
    private String macAddress;

    /**
     * Ring durations in seconds, from 5 to 60 in steps of 5. The picker's value is an index into
     * this array, so index 3 means "20".
     */
    private static final String[] timeOptions = { "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60" };

    private void setListeners() {
        mPhonealarmset.setOnClickListener(this);
        mPhonealarmtime.setOnClickListener(this);

        // setListeners runs after loadTracker, so the setChecked in loadTracker does not reach
        // this listener. The setChecked in onResume does reach it when the stored value differs,
        // and that also submits.
        mSwReconnectTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tracker.setRemind(isChecked);
                DataManager.getInstance().updateBindDeviceRemind(isChecked, tracker.mMTracker.getMacAddress());
                String devicerings = "" + tracker.mMTracker.getDeviceRing();
                // All settings are sent together, not only the changed one. Ring values go as
                // strings, and the booleans are coded 1 for true and 2 for false, so a reminder
                // that is off is sent as 2.
                alarmPresenter.submitModifyInfo(devicerings, "" + tracker.getMusicType(), "" + tracker.getMusicTime(), tracker.isRemind() ? 1 : 2, tracker.isLossMode() ? 1 : 2, tracker.getNickname(), tracker.mMTracker.getMacAddress());

            }
        });
    }


    private MinewTrackerManager trackerManager;
    private MinewTracker tracker;

    private void initTrackerManager() {
        trackerManager = MinewTrackerManager.getInstance(this);

    }

    /**
     * The intent must carry the MAC of a bound tracker under "macaddress", because tracker is used
     * without a null check after the loop. If more than one entry matches, the last one wins,
     * since the loop does not break.
     */
    private void loadTracker() {
        macAddress = getIntent().getStringExtra("macaddress");
        // With no trackers in memory, as after a process restart, the stored devices are bound first.
        trackerManager.bindStoredTrackersIfNone();
        for (int i = 0; i < trackerManager.bindTags.size(); i++) {
            if (macAddress.equals(trackerManager.bindTags.get(i).getmMTracker().getMacAddress())) {
                tracker = trackerManager.bindTags.get(i);
            }
        }
        // The duration is shown with an "s" suffix, so a music time of 15 displays "15s".
        mTvTimename.setText(tracker.getMusicTime() + "s");
        mSwReconnectTip.setChecked(tracker.isRemind());
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void showModifyInfoError(String error) {
        Toast.makeText(this,error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModifySuccess() {

    }

    @Override
    public void onModifyFailure() {

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 matches the request made from the ring row in onClick. When RingActivity ends
        // without a result, data is null and nothing is submitted.
        if (requestCode == 11) {
            if (data == null) {
                return;
            }
            // If the extra is absent the ring defaults to 1. Only the submitted value uses the new
            // ring here. The tracker's own music type is set later in onResume from the stored
            // device, which runs after this callback.
            int ringId = data.getIntExtra("music_type", 1);
            String devicerings = "" + tracker.mMTracker.getDeviceRing();
            alarmPresenter.submitModifyInfo(devicerings, "" + ringId, "" + tracker.getMusicTime(), tracker.isRemind() ? 1 : 2, tracker.isLossMode() ? 1 : 2, tracker.getNickname(), tracker.mMTracker.getMacAddress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phonealarmset:
                //choose ring item
                Intent intent = new Intent(this, RingActivity.class);
                intent.putExtra("mac", macAddress);
                startActivityForResult(intent, 11);
                break;
            case R.id.phonealarmtime:
                LayoutInflater inflater = LayoutInflater.from(this);
                final View wheelview = inflater
                        .inflate(R.layout.wheel_view, null);
                final NumberPicker numberPicker = wheelview.findViewById(R.id.number_picker);
                final TextView no = wheelview.findViewById(R.id.no);
                final TextView yes = wheelview.findViewById(R.id.yes);
                numberPicker.setDisplayedValues(timeOptions);
                numberPicker.setMinValue(0);
                numberPicker.setMaxValue(timeOptions.length - 1);
                // If the current time is not one of the options, index stays 0 and the picker
                // opens on "5". A current time of 30 opens on index 5.
                int index = 0;
                int currentTime = tracker.getMusicTime();
                for (int i = 0; i < timeOptions.length; i++) {
                    if (timeOptions[i].equalsIgnoreCase("" + currentTime)) {
                        index = i;
                        break;
                    }
                }
                numberPicker.setValue(index);
                // Blocking descendant focus keeps the picker's text field from taking focus and
                // opening the keyboard, so values are chosen by scrolling only.
                numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(wheelview);
                final AlertDialog alertDialog = builder.show();
                Display display = this.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes(); //获取对话框当前的参数值
                // On a display 1080 pixels wide the dialog becomes 972 pixels wide.
                lp.width = (int) (display.getWidth() * 0.9); //宽度为屏幕宽度的90%
                alertDialog.getWindow().setAttributes(lp);

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // The picked index maps back through timeOptions. Index 2 gives "15",
                        // which sets the label to "15s" and stores 15 as the music time both on
                        // the tracker and for this MAC in DataManager.
                        int index = numberPicker.getValue();
                        mTvTimename.setText(timeOptions[index] + "s");
                        tracker.setMusicTime(Integer.parseInt(timeOptions[index]));
                        DataManager.getInstance().updateBindDeviceMusicTime(Integer.parseInt(timeOptions[index]), macAddress);

                        final String devicerings = "" + tracker.mMTracker.getDeviceRing();
                                alarmPresenter.submitModifyInfo(devicerings, "" + tracker.getMusicType(), "" + tracker.getMusicTime(), tracker.isRemind() ? 1 : 2, tracker.isLossMode() ? 1 : 2, tracker.getNickname(), tracker.mMTracker.getMacAddress());

                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonealarmsetting);
        ButterKnife.bind(this);
        alarmPresenter = new ModifyDeviceInfoPresenter(this);
        initToolbar();
        initTrackerManager();
        loadTracker();
        setListeners();
    }



    /**
     * The toolbar's up arrow closes this screen. Other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches the stored devices by MAC, so each matching device overwrites the tracker's
        // music type, the ring label, which is the ring_type string followed by the number, and
        // the switch.
        String userId = DataManager.getInstance().getActiveUser().getUserId();
        for (BindDevice device : DataManager.getInstance().getBindDevices(userId)) {
            if (device.getMacAddress().equals(macAddress)) {
                int music_type = device.getMusicType();
                tracker.setMusicType(music_type);
                mAlarmname.setText(getString(R.string.ring_type) + music_type);
                mSwReconnectTip.setChecked(device.getIsRemind());
            }
        }

    }
}
