/*
 * Edits one quiet-time entry and saves it through DataManager. An entry is a name, a start and end
 * time, and a repeat value. onCreate binds the views, reads the launching intent into fields,
 * shows those fields, and then attaches listeners. The name dialog, the time-picker dialog and
 * WeekdayActivity each change only these fields and their labels. Nothing is stored until the
 * confirm view calls saveMuteTime, which either inserts a new record or, when the intent asked for
 * an update, rewrites the record it carried. The delete row removes the record by its id and
 * closes the page.
 */
package com.valnora.tfinder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.models.MuteTime;
import com.valnora.tfinder.utils.TrackerTools;

public class AddQuiteTimeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.pageconfirm)
    TextView mPageconfirm;
    @BindView(R.id.tv_timename)
    TextView mTimeName;
    @BindView(R.id.addtime)
    TextView addtime;
    @BindView(R.id.quiteday)
    RelativeLayout mQuiteday;
    @BindView(R.id.quitetimename)
    RelativeLayout mQuitetimename;
    @BindView(R.id.weektime)
    TextView mWeektime;
    @BindView(R.id.delet_time)
    LinearLayout mDeletTime;
    @BindView(R.id.quitetime)
    RelativeLayout mQuitetime;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Set each time the name dialog is built; the confirm branch of onClick reads it, so it is
     * only valid after showNameDialog has run.
     */
    private EditText nameInput;
    private String name;//声音时间段的名称
    /**
     * Default repeat value, used when the intent has no "repeat" extra; it is passed unchanged to
     * TrackerTools.getWeekday for the label and stored as is.
     */
    private int repeat = 127;
    /**
     * Kept as "HH:mm" strings; the time dialog parses them by character position, so both must
     * stay in that two-digit form.
     */
    private String startTime, endTime;
    /**
     * The name dialog, held in a field because its cancel and confirm buttons are routed to this
     * activity's onClick, which dismisses it there.
     */
    private AlertDialog dialog;
    private boolean update;// 是否修改
    /**
     * Record from the "data" extra; in update mode saveMuteTime overwrites its fields and passes
     * it to updateMuteTime, so an update launch must supply it.
     */
    private MuteTime muteTime;
    /**
     * Id from the "recordid" extra, 0 if absent; the delete dialog removes the record by this id.
     */
    private long recordId;

    /**
     * Shows nums as labels and makes the picker value an index into nums, so value 7 on the hours
     * array displays "07".
     */
    private void setPickerValues(NumberPicker np, String[] nums) {
        np.setDisplayedValues(nums);
        np.setMinValue(0);
        np.setMaxValue(nums.length - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quite_time);
        ButterKnife.bind(this);
        // parseIntent must come first because initViews displays the fields it fills; listeners
        // are attached only once the views show the parsed data.
        parseIntent();
        initViews();
        bindListeners();
    }

    /**
     * 解析 Intent
     */
    private void parseIntent() {
        Intent intent = getIntent();
        muteTime = intent.getParcelableExtra("data");

        name = intent.getStringExtra("name");
        // A non-empty name marks an existing entry, so only then is the delete row shown;
        // otherwise the name comes from the string resource.
        if (name != null && !name.equals("")) {
            mDeletTime.setVisibility(View.VISIBLE);
        } else {
            name = getString(R.string.quitetime);
        }
        repeat = intent.getIntExtra("repeat", 127);
        startTime = intent.getStringExtra("starttime");
        endTime = intent.getStringExtra("endtime");
        // If either time is missing, both fall back to the default pair, so a lone start or end
        // extra is dropped.
        if (startTime == null || endTime == null) {
            startTime = "22:00";
            endTime = "07:00";
        }
        // Update mode needs the extra to equal exactly 1; any other value, or none, means insert.
        update = intent.getIntExtra("update", 0) == 1;
        recordId = intent.getLongExtra("recordid", 0);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (name != null && startTime != null && endTime != null) {
            mTimeName.setText(name);
            addtime.setText(startTime + "-" + endTime);
        }
        // The label is built from the parsed or default repeat value; onActivityResult refreshes
        // it the same way after WeekdayActivity returns.
        String weekday = TrackerTools.getWeekday(AddQuiteTimeActivity.this, repeat);
        mWeektime.setText(weekday);
    }

    /**
     * 为各个组件设置监听器
     */
    private void bindListeners() {
        mQuitetime.setOnClickListener(this);
        mQuitetimename.setOnClickListener(this);
        mQuiteday.setOnClickListener(this);
        mPageconfirm.setOnClickListener(this);
        mDeletTime.setOnClickListener(this);
    }

    /**
     * 设置时间段名称
     */
    private void showNameDialog() {
        LayoutInflater inflater = LayoutInflater.from(AddQuiteTimeActivity.this);
        View view = inflater.inflate(R.layout.dialog_name, null);
        // Both dialog buttons share the activity's onClick, which tells them apart by the ids
        // cancel and confirm.
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        LinearLayout dialogll = view.findViewById(R.id.dialogll);
        nameInput = view.findViewById(R.id.ed_timename);
        // Pre-fills the current name and puts the caret at its end, e.g. a 10-character name
        // leaves the cursor at position 10.
        if (mTimeName != null) {
            nameInput.setText(name);
            nameInput.setSelection(nameInput.getText().length());
        }
        dialog = new AlertDialog.Builder(this).setView(view).setCancelable(true).create();
        dialog.show();
        // After show(), the window width is set to 85% of the display width, truncated to int:
        // 1080 px gives 918.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.85);
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 保存记录
     */
    private void saveMuteTime() {
        // Insert builds a fresh record, while update rewrites the one from the intent; both take
        // the user id from TrackerApplication's current user.
        if (!update) {
            MuteTime muteTime = new MuteTime();
            muteTime.setName(name);
            muteTime.setRepeat(repeat);
            muteTime.setUserId(TrackerApplication.getInstance().getCurrentUser().getUserId());
            muteTime.setStartTime(startTime);
            muteTime.setEndTime(endTime);
            DataManager.getInstance().insertMuteTime(muteTime);
        } else {
            this.muteTime.setName(name);
            this.muteTime.setRepeat(repeat);
            this.muteTime.setUserId(TrackerApplication.getInstance().getCurrentUser().getUserId());
            this.muteTime.setStartTime(startTime);
            this.muteTime.setEndTime(endTime);
            DataManager.getInstance().updateMuteTime(this.muteTime);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the WeekdayActivity launch; a cancelled or unrelated result
        // leaves repeat as it was, and a result without the extra sets it to 0.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            repeat = data.getIntExtra("repeat", 0);
            Log.e("tracker", "确定选择好的重复日期：repeat = " + repeat);
            String weekday = TrackerTools.getWeekday(AddQuiteTimeActivity.this, repeat);
            Log.e("tracker", "确定选择好的重复日期：weekday = " + weekday);
            mWeektime.setText(weekday);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // cancel and confirm belong to the name dialog, not the page layout, and arrive here
            // because showNameDialog registers this activity as their listener.
            case R.id.cancel:
                dialog.dismiss();
                break;
            case R.id.confirm:
                //获取名字
                String timename = nameInput.getText().toString().trim();
                // Empty input, or only spaces, keeps the dialog open with a tip. The stored name
                // is trimmed.
                if (timename == null || timename.equals("")) {
                    Toast.makeText(this, getString(R.string.quiettimetips), Toast.LENGTH_SHORT).show();
                } else {
                    // Only valid input dismisses the dialog and updates the name and its label;
                    // the entry is not saved until pageconfirm is tapped.
                    dialog.dismiss();
                    name = timename.trim();
                    mTimeName.setText(name);
                }
                break;
            case R.id.pageconfirm:
                // Saves the current field values, as an insert or an update according to
                // parseIntent, then closes the page.
                saveMuteTime();
                finish();
                break;
            case R.id.quiteday:
                // Sends the current repeat value so WeekdayActivity can start from it; the choice
                // comes back in onActivityResult under request code 1.
                Intent intent = new Intent(this, WeekdayActivity.class);
                intent.putExtra("repeat", repeat);
                startActivityForResult(intent, 1);
                break;
            case R.id.delet_time:
                //弹出删除框
                View view = LayoutInflater.from(this).inflate(R.layout.delete_time_dialog, null);
                TextView no = view.findViewById(R.id.no);
                TextView yes = view.findViewById(R.id.yes);
                // Delete confirmation dialog; after show() its width is set to 90% of the display
                // width, e.g. 1080 px gives 972.
                final AlertDialog deleteDialog = new AlertDialog.Builder(this).setTitle(R.string.deleterecord).setView(view).show();
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();
                WindowManager.LayoutParams p = deleteDialog.getWindow().getAttributes();
                p.width = (int) (d.getWidth() * 0.90);
                deleteDialog.getWindow().setAttributes(p);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        // Deletes by the "recordid" extra, then closes the page without saving any
                        // edits.
                        DataManager.getInstance().deleteMuteTime(recordId);
                        finish();
                    }
                });
                break;
            case R.id.quitetimename:
                //设置时间段名字
                showNameDialog();
                break;
            case R.id.quitetime:
                View timeview = LayoutInflater.from(AddQuiteTimeActivity.this).inflate(R.layout.timewheel_view, null);
                NumberPicker startHourPicker = timeview.findViewById(R.id.starthour);
                NumberPicker startMinutePicker = timeview.findViewById(R.id.startmin);
                NumberPicker endHourPicker = timeview.findViewById(R.id.endhour);
                NumberPicker endMinutePicker = timeview.findViewById(R.id.endmin);
                TextView timeNo = timeview.findViewById(R.id.no);
                TextView timeYes = timeview.findViewById(R.id.yes);
                // Labels are two digits, with a leading zero for 0 to 9, so hours run "00" to "23"
                // and the label at each index matches its number.
                String[] hours = new String[24];
                for (int index = 0; index < hours.length; index++) {
                    if (("" + index).length() < 2) {
                        hours[index] = "0" + index;
                    } else {
                        hours[index] = index + "";
                    }
                }
                // Minutes follow the same padding, "00" to "59", so a picker index equals the
                // minute it shows.
                String[] minutes = new String[60];
                for (int index = 0; index < minutes.length; index++) {
                    if (("" + index).length() < 2) {
                        minutes[index] = "0" + index;
                    } else {
                        minutes[index] = index + "";
                    }
                }
                setPickerValues(startHourPicker, hours);
                setPickerValues(endHourPicker, hours);

                setPickerValues(startMinutePicker, minutes);
                setPickerValues(endMinutePicker, minutes);
                int starthh = 0, startmm = 0;
                if (startTime != null) {
                    // Parses "HH:mm" by position. For "07:30" the first character is "0", so the
                    // hour is "7"; the character at index 3 is "3", so substring(3) gives "30".
                    // For "22:00" the hour is "22" and the minute is substring(4), which is "0".
                    String digits = startTime.substring(0,1).equals("0")?startTime.substring(1,2):startTime.substring(0,2);
                    starthh = Integer.parseInt(digits);
                    digits = startTime.substring(3,4).equals("0")?startTime.substring(4):startTime.substring(3);
                    startmm = Integer.parseInt(digits);
                }
                int endhh = 0, endmm = 0;
                if (endTime != null) {
                    String digits = endTime.substring(0,1).equals("0")?endTime.substring(1,2):endTime.substring(0,2);
                    endhh = Integer.parseInt(digits);
                    digits = endTime.substring(3,4).equals("0")?endTime.substring(4):endTime.substring(3);
                    endmm = Integer.parseInt(digits);
                }
                // The parsed numbers are used directly as picker indices, which works because each
                // label array starts at 00.
                startHourPicker.setValue(starthh);
                endHourPicker.setValue(endhh);
                startMinutePicker.setValue(startmm);
                endMinutePicker.setValue(endmm);
                // This dialog has no built-in buttons; the layout's no and yes views close it or
                // apply the choice.
                final AlertDialog timeDialog = new AlertDialog.Builder(AddQuiteTimeActivity.this).setView(timeview).show();
                timeNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeDialog.dismiss();
                    }
                });
                timeYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-pads each picker value to two digits so the stored strings keep the
                        // "HH:mm" shape the parser above expects, e.g. 7 becomes "07".
                        String startHour = (startHourPicker.getValue() + "").length() < 2 ? ("0" + startHourPicker.getValue()) : (startHourPicker.getValue() + "");
                        String startMinute = (startMinutePicker.getValue() + "").length() < 2 ? ("0" + startMinutePicker.getValue()) : (startMinutePicker.getValue() + "");
                        String endHour = (endHourPicker.getValue() + "").length() < 2 ? ("0" + endHourPicker.getValue()) : (endHourPicker.getValue() + "");
                        String endMinute = (endMinutePicker.getValue() + "").length() < 2 ? ("0" + endMinutePicker.getValue()) : (endMinutePicker.getValue() + "");
                        String start = startHour + ":" + startMinute;
                        String end = endHour + ":" + endMinute;
                        // Only an identical start and end is rejected; an end earlier than the
                        // start, such as 22:00-07:00, is accepted. On rejection the dialog stays
                        // open and shows a tip.
                        if (!start.equals(end)) {
                            startTime = start;
                            endTime = end;
                            timeDialog.dismiss();
                            addtime.setText(startTime + "-" + endTime);
                        } else {
                            Toast.makeText(AddQuiteTimeActivity.this, getString(R.string.silentperiodtips), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the page without saving, and the call still goes on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
