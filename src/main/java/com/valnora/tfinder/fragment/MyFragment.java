/*
 * Shows the signed-in user's profile header, bound-device count and preferred map, opens the
 * settings and info screens, and signs the user out. onResume reloads the user every time: it
 * restores the session from SharedPreferences when the application has no current user, then fills
 * the header and the map label. The logout button opens a confirm dialog whose yes button calls
 * LogoutPresenter, which reports back through onLogoutSuccess or onLogoutError, and both can end
 * in the local logout routine.
 */
package com.valnora.tfinder.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.activity.AboutusActivity;
import com.valnora.tfinder.activity.AdviceActivity;
import com.valnora.tfinder.activity.AlarmSettingActivity;
import com.valnora.tfinder.activity.HelpActivity;
import com.valnora.tfinder.activity.LoginActivity;
import com.valnora.tfinder.activity.QuiteSettingActivity;
import com.valnora.tfinder.activity.UserInfoActivity;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.contract.LogoutContract;
import com.valnora.tfinder.presenter.LogoutPresenter;
import com.valnora.tfinder.enums.MapType;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.tag.MinewTrackerManager;
import com.valnora.tfinder.widget.CircleImageViewtTwo;
import com.valnora.tfinder.widget.MyView;

public class MyFragment extends Fragment implements View.OnClickListener,
    LogoutContract.View {

  @BindView(R.id.quiteset) RelativeLayout mQuiteset;
  @BindView(R.id.traker_img) CircleImageViewtTwo mTrakerImg;
  @BindView(R.id.traker_name) TextView mTrakerName;
  @BindView(R.id.traker_tips) TextView mTrakerTips;
  @BindView(R.id.alarmset) RelativeLayout mAlarmset;
  @BindView(R.id.help) RelativeLayout mHelp;
  @BindView(R.id.advice) RelativeLayout mAdvice;
  @BindView(R.id.aboutus) RelativeLayout mAboutus;
  @BindView(R.id.logout) Button mLogout;
  @BindView(R.id.backrl) RelativeLayout mBackrl;
  @BindView(R.id.map) TextView mMap;

  /**
   * Loaded in onResume; the map toggle reads its user id, so it is set only once the fragment has
   * resumed.
   */
  private User user;
  private LogoutPresenter presenter;
  /**
   * Tracks which map the label names: it is set from the user's stored map type in onResume and
   * flipped by each tap on mMap.
   */
  private boolean isAMap;
  Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fra_my, null, false);
    // Views must be bound before listeners are attached; the presenter gets this fragment as its
    // view so it can deliver the logout callbacks.
    unbinder = ButterKnife.bind(this, view);
    bindClickListeners();
    initPresenter();
    return view;
  }

  private void bindClickListeners(){
    mQuiteset.setOnClickListener(this);
    mAlarmset.setOnClickListener(this);
    mHelp.setOnClickListener(this);
    mAdvice.setOnClickListener(this);
    mAboutus.setOnClickListener(this);
    mLogout.setOnClickListener(this);
    mTrakerImg.setOnClickListener(this);
    mBackrl.setOnClickListener(this);
    mMap.setOnClickListener(this);
  }

  private void initPresenter(){
    presenter = new LogoutPresenter(this);
  }

  private void updateUserName(){
    String phone = TrackerApplication.getInstance().getCurrentUser().getPhone();
    String email = TrackerApplication.getInstance().getCurrentUser().getEmail();
    if (!TextUtils.isEmpty(phone)) {
      mTrakerName.setText(String.format(getString(R.string.usertip), phone.substring(0, 3)));
    } else {
      String name = email.split("@")[0];
      if (name.length() > 3) {
        name = name.substring(0, 3);
      }
      mTrakerName.setText(String.format(getString(R.string.usertip), name));
    }
  }

  private void logout(){
    // The session is dropped, every bound tag is disconnected and the tag list is emptied before
    // the login screen opens; finishing the activity keeps Back from returning to the signed-in
    // screen.
    TrackerApplication.getInstance().clearSession(); //清除session
    for (int i = 0;
         i < MinewTrackerManager.getInstance(getContext()).bindTags.size();
         i++) {
      MinewTrackerManager.getInstance(getContext())
          .disconnect(MinewTrackerManager.getInstance(getContext()).bindTags.get(i));
    }
    MinewTrackerManager.getInstance(getContext()).clearTags();
    startActivity(new Intent(getActivity(), LoginActivity.class));
    getActivity().finish();
  }

  @Override
  public void onLogoutSuccess() {
    logout();
  }

  @Override
  public void onLogoutError(String code) {
    // Only these two server codes still lead to a local logout; any other code leaves the user
    // signed in and shows nothing here.
    if (code.equals("10000801") || code.equals("10000802")){
      logout();
    }
  }

  @Override public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.quiteset:
        intent = new Intent(getActivity(), QuiteSettingActivity.class);
        startActivity(intent);
        break;
      case R.id.alarmset:
        intent = new Intent(getActivity(), AlarmSettingActivity.class);
        startActivity(intent);
        break;
      case R.id.help:
        intent = new Intent(getActivity(), HelpActivity.class);
        startActivity(intent);
        break;
      case R.id.advice:
        intent = new Intent(getActivity(), AdviceActivity.class);
        startActivity(intent);
        break;
      case R.id.aboutus:
        intent = new Intent(getActivity(), AboutusActivity.class);
        startActivity(intent);
        break;
      case R.id.traker_img:
        intent = new Intent(getActivity(), UserInfoActivity.class);
        startActivity(intent);
        break;
      case R.id.logout:
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.logout_dialog, null);
        TextView no = layout.findViewById(R.id.no);
        TextView yes = layout.findViewById(R.id.yes);
        // The dialog is shown before its width is set, and the width becomes 90% of the display,
        // e.g. 1080 px gives 972.
        final AlertDialog alertDialog =
            new AlertDialog.Builder(getContext()).setView(layout).show();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.9);
        alertDialog.getWindow().setAttributes(layoutParams); //设置宽度
        no.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            alertDialog.dismiss();
          }
        });
        yes.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The presenter gets the stored session token; the fragment logs out locally only once
            // the presenter reports back.
            alertDialog.dismiss();
            String sessionToken = TrackerApplication.getInstance().getSessionToken();
            presenter.logout(sessionToken);
          }
        });
        break;
      case R.id.backrl:        //跳转到用户信息
        intent = new Intent(getActivity(), UserInfoActivity.class);
        startActivity(intent);
        break;
      case R.id.map:
        // The label is set before isAMap flips, so it names the newly chosen map, and that choice
        // is then saved for the user as a MapType value.
        if (isAMap) {
          mMap.setText(getString(R.string.googlemap));
        } else {
          mMap.setText(getString(R.string.amap));
        }
        isAMap = !isAMap;
        int mapType = isAMap ? MapType.A_MAP.getValue() : MapType.GOOGLE_MAP.getValue();
        DataManager.getInstance().setUserMapType(user.getUserId(), mapType);
        break;
      default:
        break;
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override public void onResume() {
    super.onResume();
    User activeUser = TrackerApplication.getInstance().getCurrentUser();
    user = DataManager.getInstance().getActiveUser();
    // With no current user in the application, the stored active user is used: its session token
    // is reloaded from the "sessiontoken" preferences, keyed by user id and defaulting to an empty
    // string, and the user is saved back as current.
    if (activeUser == null) {
      activeUser = user;
      SharedPreferences preferences = getActivity().getSharedPreferences("sessiontoken", Context.MODE_PRIVATE);
      String  sessionToken = preferences.getString(user.getUserId(), "");
      TrackerApplication.getInstance().setSessionToken(sessionToken);
      TrackerApplication.getInstance().saveUser(activeUser,true);
    }
    String userId = activeUser.getUserId();
    // The count comes from the user resolved above, which may be the fallback user.
    int deviceNum = DataManager.getInstance().getBindDevices(userId).size();
    mTrakerTips.setText(String.format(getString(R.string.devicenum_tip), deviceNum));

    String nickName = user.getNickName();
    String headImag = user.getHeadImag();
    // Type 0 follows the system language: a locale starting with "zh" picks AMap, and any other
    // falls through to case 1 and picks Google. Type 2 forces AMap, and an unknown value leaves
    // the label and isAMap as they were.
    switch (user.getMapType()) {
      case 0:
        String language = getResources().getConfiguration().locale.getLanguage();
        boolean chinese = language.startsWith("zh");
        if (chinese) {
          isAMap = true;
          mMap.setText(getString(R.string.amap));
          break;
        }
        //非中文环境按google map处理
      case 1:
        mMap.setText(getString(R.string.googlemap));
        isAMap = false;
        break;
      case 2:
        mMap.setText(getString(R.string.amap));
        isAMap = true;
        break;
      default:
        break;
    }

    if (headImag != null) {
      // The old image is cleared first; a path containing "http" is loaded through Glide, and
      // anything else is treated as a local URI.
      mTrakerImg.setImageURI(null);
      if (headImag.contains("http")) {
        Glide.with(getActivity()).load(headImag).into(mTrakerImg);
      }else {
        mTrakerImg.setImageURI(Uri.parse(headImag));
      }
    } else {
      mTrakerImg.setImageResource(R.drawable.icon_morentoux);
    }
    // A missing or "Unknown" nickname falls back to the shortened phone or email name from
    // updateUserName.
    if (nickName == null || nickName.equals("Unknown")) {
      updateUserName();
    } else {
      mTrakerName.setText(nickName);
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after onCreateView, so mTrakerImg and mBackrl are already bound when the MyView is
    // added.
    MyView myView = new MyView(getActivity(), getActivity(), mTrakerImg);
    mBackrl.addView(myView);
  }
}
