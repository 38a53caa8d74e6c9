/*
 * Lets the user choose Wi-Fi networks for a label and stores them as MuteWifi records for the
 * current user. onCreate turns Wi-Fi on, reads the label, shows the networks already saved for
 * that user and label, and prepares the permission manager. Each onStart requests the two location
 * permissions under code 14, and a grant adds the device's configured networks to the list.
 * Tapping finish stamps the selected entries and replaces the stored list for that label, while
 * permission results reach the listener through onRequestPermissionsResult.
 */
package com.valnora.tfinder.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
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
import com.valnora.tfinder.adapter.WifiAdapter;
import com.valnora.tfinder.app.TrackerApplication;
import com.valnora.tfinder.fragment.RequirePermissionDialogFragment;
import com.valnora.tfinder.models.MuteWifi;
import com.valnora.tfinder.models.User;
import com.valnora.tfinder.utils.PermissionManager;
import com.valnora.tfinder.utils.RecycleViewDivider;

import java.util.List;

public class WifiActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.wifidata)
    RecyclerView mRecycler;
    @BindView(R.id.finish)
    TextView mFinish;
    private RequirePermissionDialogFragment permissionDialog;

    private WifiAdapter adapter;
    /**
     * Read from the "label" extra, defaulting to 0. It selects the stored list loaded at start and
     * the one replaced on finish.
     */
    private int label;
    private String userId;
    private WifiManager wifiManager;
    private PermissionManager permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectwifi);
        ButterKnife.bind(this);
        // Order matters: readLabel must run before setupRecycler, which loads by label, and
        // setupRecycler creates the adapter that setupListeners needs.
        initWifiManager();
        enableWifi();
        readLabel();
        setupRecycler();
        setupListeners();
        // initPermissions runs here so that permissionManager exists before onStart uses it.
        initPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from the app settings screen, so a permission
        // granted there takes effect without a restart.
        permissionManager.requireMultiPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                14,
                permissionDialog);
    }

    private void saveWifiList(List<MuteWifi> muteWifis) {
        for (int i = 0; i < muteWifis.size(); i++) {
            MuteWifi muteWifi = muteWifis.get(i);
            // Each selected entry gets the current user, the current time and this screen's label
            // before it is stored.
            muteWifi.setUserId(TrackerApplication.getInstance().getCurrentUser().getUserId());
            muteWifi.setUpdateTime(System.currentTimeMillis());
            muteWifi.setLabel(label);
        }
        // Called even when nothing is selected, in which case an empty list is passed for this
        // label and user.
        DataManager.getInstance().replaceMuteWifis(muteWifis, label,TrackerApplication.getInstance().getCurrentUser().getUserId());
    }

    private void setupListeners() {
        mFinish.setOnClickListener(this);
        adapter.setItemListener(new WifiAdapter.WifiItemListener() {
            @Override
            public void onItemClick(View v, int position) {


            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }
    private void enableWifi(){
        // Wi-Fi is switched on only when it is off, and nothing here switches it back when the
        // screen closes.
        if (!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
    }
    private void setupRecycler() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(linearLayoutManager);
        mRecycler.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1,
                ContextCompat.getColor(this, R.color.colorLine)));
        adapter = new WifiAdapter();
        mRecycler.setAdapter(adapter);
        User user = TrackerApplication.getInstance().getCurrentUser();
        // With no current user, the active user from DataManager is installed, along with a
        // session token read from "sessiontoken" under that user's id (an empty string if absent).
        if (user==null){
            user = DataManager.getInstance().getActiveUser();
            SharedPreferences prefs = getSharedPreferences("sessiontoken", Context.MODE_PRIVATE);
            TrackerApplication.getInstance().setSessionToken(prefs.getString(DataManager.getInstance().getActiveUser().getUserId(),""));
            TrackerApplication.getInstance().saveUser(user,true);
        }
        userId = user.getUserId();
        List<MuteWifi> muteWifis = DataManager.getInstance().getMuteWifis(userId, label);
        adapter.addWifis(muteWifis);
    }
    private void readLabel(){
        Intent intent = getIntent();
        label = intent.getIntExtra("label", 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.finish){
            List<MuteWifi> selectedMuteWifis = adapter.getSelectedWifis();
            saveWifiList(selectedMuteWifis);
            // RESULT_OK is set only when something was chosen; otherwise the caller gets the
            // activity's default result.
            if (adapter.getSelectedWifis().size()>0)
                setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
   
    private void initWifiManager(){
        wifiManager = (WifiManager) getApplicationContext().getSystemService(
                WIFI_SERVICE);
    }
    private void loadConfiguredNetworks() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The networks saved on the device are added to the adapter. This runs only from the grant
        // callback for code 14.
        List<WifiConfiguration> configurationList = manager.getConfiguredNetworks();
        adapter.addConfiguredWifis(configurationList);
    }


    public void initPermissions() {
        permissionManager = PermissionManager.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.permission_need_open));
        permissionDialog = RequirePermissionDialogFragment.newInstance(bundle);
        // Confirm re-runs the request; cancel does nothing, so the screen stays open.
        permissionDialog.setListener(new RequirePermissionDialogFragment.PermissionDialogListener() {
            @Override
            public void onConfirm() {
                permissionManager.requirePermissionAgain();
                permissionDialog.dismiss();
            }
            @Override
            public void onCancel() {
            }
        });

        permissionManager.setPermissionInfoListener(new PermissionManager.PermissionInfoListener() {
            @Override
            public void grantPermissions(int requestCode, String[] permissions) {
                if (requestCode == 14) {
                    loadConfiguredNetworks();
                }
            }

            @Override
            public void refusePermissions(int requestCode, String[] permissions, String[] refused) {
                permissionManager.showPermissionStateChangeDialog(getString(R.string.permission_location_refuse), new RequirePermissionDialogFragment.PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Below SDK level 23 this confirm does nothing.
                        if (permissionManager.isGreaterSdkVerSion23()) {
                            permissionDialog.dismiss();
                            permissionManager.requirePermissionAgain();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling after a refusal closes the screen, and so does cancelling the
                        // settings prompt below.
                        finish();
                    }
                });
                return;
            }

            @Override
            public void refusePermissionsAndNotAsk(int requestCode, String[] permissions, String[] refused, String[] notAsk) {
                permissionManager.showRefuseNotAskDialog(getString(R.string.permission_manual_open), new RequirePermissionDialogFragment.PermissionDialogListener() {
                    @Override
                    public void onConfirm() {
                        // A never-ask permission can only be granted from the app settings screen,
                        // and onStart asks again once the user comes back.
                        permissionManager.goToAppSettingActivity(18);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
