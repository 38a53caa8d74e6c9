/*
 * Lists Wi-Fi networks in a RecyclerView with a check icon per row, kept as two index-aligned
 * lists: an entry and its selected flag. addWifis appends entries already selected,
 * addConfiguredWifis appends unselected entries for configured networks not yet listed by SSID,
 * tapping a row flips its flag and redraws, and getSelectedWifis reads the flagged entries back.
 * Each method that adds writes both lists together, which keeps the indexes aligned.
 */
package com.valnora.tfinder.adapter;

import android.net.wifi.WifiConfiguration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnora.tfinder.R;
import com.valnora.tfinder.models.MuteWifi;

import java.util.ArrayList;
import java.util.List;

public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.WifiViewHolder> {
    private WifiItemListener listener;
    private List<MuteWifi> wifis = new ArrayList<>();
    /**
     * selections.get(i) is the flag for wifis.get(i); both lists must grow together.
     */
    private List<Boolean> selections = new ArrayList<>();

    @Override
    public int getItemCount() {
        if (wifis != null) {
            return wifis.size();
        }
        return 0;
    }

    @Override
    public WifiAdapter.WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.wifi_item, null);
        return new WifiAdapter.WifiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WifiAdapter.WifiViewHolder holder, final int position) {
        holder.bindData(wifis.get(position), selections.get(position));
        // Click handlers are attached only when a listener is already set at bind time; rows bound
        // earlier get them on their next bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // Flips the flag at the bound position, redraws every row so the icon follows,
                    // and only then reports the click.
                    selections.set(position, !selections.get(position));
                    notifyDataSetChanged();
                    listener.onItemClick(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getAdapterPosition();
                    listener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    public void setItemListener(WifiItemListener listener) {
        this.listener = listener;
    }

    /**
     * New entries start selected. No change is notified here, so they show once the adapter is
     * next notified.
     */
    public void addWifis(List<MuteWifi> wifis) {
        for (int i = 0; i < wifis.size(); i++) {
            this.wifis.add(wifis.get(i));
            this.selections.add(true);
        }
    }

    /**
     * Keeps list order: with flags true, false, true, entries 0 and 2 come back.
     */
    public List<MuteWifi> getSelectedWifis() {
        List<MuteWifi> selectedWifis = new ArrayList<>();
        for (int i = 0; i < selections.size(); i++) {
            if (selections.get(i)) {
                selectedWifis.add(wifis.get(i));
            }
        }
        return selectedWifis;
    }

    public void addConfiguredWifis(List<WifiConfiguration> configuredWifis) {
        List<WifiConfiguration> wifiConfigurationList = new ArrayList<>();
        for (int i = 0; i < configuredWifis.size(); i++) {
            int count = 0;
            for (int j = 0; j < wifis.size(); j++) {
                // WifiConfiguration stores SSIDs in double quotes, so they are stripped before
                // comparing; a configured "\"Home\"" matches a listed entry with SSID Home.
                if (configuredWifis.get(i).SSID.replaceAll("\"", "").equals(wifis.get(j).getSsid())) {
                    count++;
                }
            }
            // Only entries already listed are compared, so two configured networks sharing an
            // unlisted SSID are both added.
            if (count == 0) {
                wifiConfigurationList.add(configuredWifis.get(i));
            }
        }
        for (int i = 0; i < wifiConfigurationList.size(); i++) {
            // The new entry carries only the stripped SSID and starts unselected.
            MuteWifi muteWifi = new MuteWifi();
            muteWifi.setSsid(wifiConfigurationList.get(i).SSID.replaceAll("\"", ""));
            wifis.add(muteWifi);
            selections.add(false);
        }
        notifyDataSetChanged();
    }

    public interface WifiItemListener {
        void onItemClick(View view, int pos);

        void onItemLongClick(View view, int pos);
    }

    class WifiViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView iconView;

        public WifiViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.wifi_name);
            iconView = itemView.findViewById(R.id.isselect);
        }

        /**
         * A missing SSID shows the literal text null; icon_gx marks a selected row, icon_wgx an
         * unselected one.
         */
        public void bindData(MuteWifi muteWifi, boolean selection) {
            if (muteWifi.getSsid() != null) {
                nameView.setText(muteWifi.getSsid());
            } else {
                nameView.setText("null");
            }
            if (selection) {
                iconView.setImageResource(R.drawable.icon_gx);
            } else {
                iconView.setImageResource(R.drawable.icon_wgx);
            }
        }
    }
}
