/*
 * Lets the user turn Wi-Fi-based muting on or off and pick Wi-Fi networks for three places, home,
 * company and other, each of which is chosen in WifiActivity. The switch's stored state is loaded
 * into the view before its listener is attached. Each toggle stores the new state for the current
 * user and then calls TrackerTools.checkIfWriteRing. Each place label shows whether networks are
 * stored for that place: onResume rebuilds the labels from DataManager, and onActivityResult
 * updates one label from the result code. Labels 1, 2 and 3 sent to WifiActivity pair with request
 * codes 4, 5 and 6.
 */
package com.valnora.tfinder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valnora.tfinder.DataManager;
import com.valnora.tfinder.R;
import com.valnora.tfinder.activity.WifiActivity;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.utils.TrackerTools;

public class QuiteSiteFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.safetyplace)
    Switch mSafetyplace;
    @BindView(R.id.safety_home)
    RelativeLayout mSafetyHome;
    @BindView(R.id.safety_company)
    RelativeLayout mSafetyCompany;
    @BindView(R.id.safety_other)
    RelativeLayout mSafetyOther;
    @BindView(R.id.homewifi)
    TextView mHomewifi;
    @BindView(R.id.companywifi)
    TextView mCompanywifi;
    @BindView(R.id.otherwifi)
    TextView mOtherwifi;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View root = inflater.inflate(R.layout.fra_quitesite, null, false);

        unbinder = ButterKnife.bind(this, root);
        // Runs before bindListeners, so loading the stored value does not fire the change listener
        // and write the value back.
        refreshSafetySwitch();
        bindListeners();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void refreshSafetySwitch() {
        // Reads the flag from DataManager's active user; the toggle listener writes it under
        // TrackerApplication's current user id.
        boolean status = DataManager.getInstance().getActiveUser().getMuteWifiActive();
        mSafetyplace.setChecked(status);
    }

    private void bindListeners() {
        mSafetyHome.setOnClickListener(this);
        mSafetyCompany.setOnClickListener(this);
        mSafetyOther.setOnClickListener(this);
        mSafetyplace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state for the current user before TrackerTools.checkIfWriteRing
                // runs, the same order that the time-based mute switch uses.
                DataManager.getInstance().setUserMuteWifiActive(isChecked, TrackerApplication.getInstance().getCurrentUser().getUserId());
                TrackerTools.checkIfWriteRing(getContext());
            }
        });

    }

    /**
     * Updates only the label of the place whose WifiActivity returned. RESULT_OK shows the added
     * text, and any other result, including a cancel, shows the add-Wi-Fi text; for example,
     * request code 5 with RESULT_CANCELED sets the company label to add_wifi. The activity result
     * arrives before onResume, so onResume's query then sets the label again from the stored data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TextView tv;
        String text;
        switch (requestCode) {
            case 4:
                tv = mHomewifi;
                if (resultCode == Activity.RESULT_OK) {
                    text = getString(R.string.added);
                } else {
                    text = getString(R.string.add_wifi);
                }
                break;
            case 5:
                tv = mCompanywifi;
                if (resultCode == Activity.RESULT_OK) {
                    text = getString(R.string.added);
                } else {
                    text = getString(R.string.add_wifi);
                }
                break;
            case 6:
                tv = mOtherwifi;
                if (resultCode == Activity.RESULT_OK) {
                    text = getString(R.string.added);
                } else {
                    text = getString(R.string.add_wifi);
                }
                break;
            // Request codes other than 4, 5 and 6 return here, which also keeps tv and text from
            // being read before they are assigned.
            default:
                return;
        }
        tv.setText(text);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Each place row opens WifiActivity with its label (1 home, 2 company, 3 other) and a
        // request code three higher, so onActivityResult can tell which row to update.
        switch (v.getId()) {
            case R.id.safety_home:
                intent = new Intent(getActivity(), WifiActivity.class);
                intent.putExtra("label", 1);
                startActivityForResult(intent, 4);
                break;
            case R.id.safety_company:
                intent = new Intent(getActivity(), WifiActivity.class);
                intent.putExtra("label", 2);
                startActivityForResult(intent, 5);
                break;
            case R.id.safety_other:
                intent = new Intent(getActivity(), WifiActivity.class);
                intent.putExtra("label", 3);
                startActivityForResult(intent, 6);
                break;
            default:
                return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // With no current user the whole refresh is skipped, and the labels keep whatever text
        // they already show.
        if(TrackerApplication.getInstance().getCurrentUser() != null) {
            String userId = TrackerApplication.getInstance().getCurrentUser().getUserId();
            // A place counts as added when getMuteWifis returns at least one entry for this user
            // and label.
            if (DataManager.getInstance().getMuteWifis(userId, 1).size() > 0) {
                mHomewifi.setText(getString(R.string.added));
            } else {
                mHomewifi.setText(getString(R.string.add_wifi));
            }
            if (DataManager.getInstance().getMuteWifis(userId, 2).size() > 0) {
                mCompanywifi.setText(getString(R.string.added));
            } else {
                mCompanywifi.setText(getString(R.string.add_wifi));
            }
            if (DataManager.getInstance().getMuteWifis(userId, 3).size() > 0) {
                mOtherwifi.setText(getString(R.string.added));
            } else {
                mOtherwifi.setText(getString(R.string.add_wifi));
            }
            TrackerTools.checkIfWriteRing(getContext());
        }
    }
}
