/*
 * Hub screen for the alarm settings: tapping the distance row opens AlarmDistanceActivity, and
 * tapping the time row opens AlarmTimeActivity. The labels are refreshed in onResume rather than
 * onCreate, so a value saved in either child screen shows as soon as the user comes back.
 */
package com.valnora.tfinder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.models.User;

public class AlarmSettingActivity extends BaseActivity implements View.OnClickListener {
  @BindView(R.id.mtitle)
  TextView mMtitle;
  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.alarmdistance)
  TextView mAlarmdistance;
  @BindView(R.id.rldistance)
  RelativeLayout mRldistance;
  @BindView(R.id.alarmtime)
  TextView mAlarmtime;
  @BindView(R.id.rltime)
  RelativeLayout mRltime;

  private void initToolbar() {
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  private void initClickListeners() {
    mRldistance.setOnClickListener(this);
    mRltime.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.rldistance:
        intent = new Intent(this, AlarmDistanceActivity.class);
        break;

      case R.id.rltime:
        intent = new Intent(this, AlarmTimeActivity.class);
        break;

      default:
        // Other ids return before startActivity. Java's definite-assignment rule also requires
        // this, because intent is set only in the two cases.
        return;
    }
    startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alram_setting);
    ButterKnife.bind(this);
    initToolbar();
    initClickListeners();

  }

  @Override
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
    User user = DataManager.getInstance().getActiveUser();
    // Levels 1, 2 and 3 map to the near, middle and far strings. Any other number, such as 0,
    // shows the choose prompt.
    int distanceLevel = user.getDistanceLevel();
    if (distanceLevel == 1) {
      mAlarmdistance.setText(getString(R.string.near));
    } else if (distanceLevel == 2) {
      mAlarmdistance.setText(getString(R.string.middle));
    } else if (distanceLevel == 3) {
      mAlarmdistance.setText(getString(R.string.far));
    } else {
      mAlarmdistance.setText(getString(R.string.choose));
    }

    int lossDelay = user.getLossDelay();
    // A delay of 0 shows the choose prompt. Any other number gets an X suffix, so 3 reads as 3X.
    if (lossDelay == 0) {
      mAlarmtime.setText(getString(R.string.choose));
    } else {
      mAlarmtime.setText(lossDelay + "X");
    }

  }
}
