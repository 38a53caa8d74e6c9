/*
 * Lets the user pick repeat days from a seven-row list and returns them as a bit mask.
 * loadSelectedDays turns the incoming "repeat" int into a binary string and pre-selects the row
 * for each '1'. On confirm, the sorted selection is rebuilt into a seven-character string with
 * Monday first, parsed as base 2 and sent back as "repeat" with RESULT_OK. Setup order matters:
 * initRecycler creates the adapter that loadSelectedDays and setListeners use.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.R;
import com.valnora.tfinder.adapter.WeekdayAdapter;
import com.valnora.tfinder.utils.RecycleViewDivider;
import com.valnora.tfinder.utils.TrackerTools;

import java.util.Collections;
import java.util.List;

public class WeekdayActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycle)
    RecyclerView mRecycle;
    @BindView(R.id.confirm)
    TextView mConfirm;
    @BindView(R.id.mtitle)
    TextView mtitle;

    private String repeatString;
    private WeekdayAdapter adapter;
    /**
     * Index 0 is Monday and index 6 is Sunday, matching both the row positions and the character
     * positions of the mask string.
     */
    private final String[] dayNames = new String[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weekday);
        ButterKnife.bind(this);
        initRecycler();
        loadSelectedDays();
        setListeners();
    }

    private void setListeners() {
        mConfirm.setOnClickListener(this);
        adapter.setListener(new WeekdayAdapter.OnWeekdayClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                adapter.toggleSelection(position);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }

    private void loadSelectedDays() {
        Intent intent = getIntent();
        // A missing extra gives 0, which selects no row.
        int repeat = intent.getIntExtra("repeat", 0);
        dayNames[0] = getString(R.string.monday);
        dayNames[1] = getString(R.string.tuesday);
        dayNames[2] = getString(R.string.wednesday);
        dayNames[3] = getString(R.string.thursday);
        dayNames[4] = getString(R.string.friday);
        dayNames[5] = getString(R.string.saturday);
        dayNames[6] = getString(R.string.sunday);
        adapter.setWeekdays(dayNames);
        String weekString = TrackerTools.getBinaryString(repeat);
        char[] chars = weekString.toCharArray();
        // Character i belongs to row i, and each '1' calls toggleSelection for its row.
        for (int i = 0; i < chars.length; i++) {
            if (("" + chars[i]).equals("1"))
                adapter.toggleSelection(i);
        }
    }

    private void initRecycler() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(linearLayoutManager);
        adapter = new WeekdayAdapter();
        mRecycle.setAdapter(adapter);
        RecycleViewDivider divider = new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(this, R.color.colorLine));
        mRecycle.addItemDecoration(divider);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            List<Integer> selectedPositions = adapter.getSelected();
            //list排序
            Collections.sort(selectedPositions);
            if (selectedPositions.size() > 0) {
                StringBuffer bufferbinary = new StringBuffer(7);
                // index moves on after each match but stops at the last selected entry, so every
                // later day is compared with that entry and gets '0'. Example: the selection [4,
                // 0] sorts to [0, 4] and builds "1000100".
                for (int i = 0, index = 0; i < 7; i++) {
                    String value;
                    if (i == selectedPositions.get(index)) {
                        if (index < selectedPositions.size() - 1)
                            index++;
                        value = "1";
                    } else
                        value = "0";
                    bufferbinary.append(value);
                }
                repeatString = bufferbinary.toString();

                Log.e("weekday", repeatString);
                // Parsed as base 2, "1000100" gives 68, with Monday as the highest of the seven
                // bits.
                int repeats = Integer.parseInt(repeatString, 2);
                Intent intent = new Intent();
                intent.putExtra("repeat", repeats);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.weektips), Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
