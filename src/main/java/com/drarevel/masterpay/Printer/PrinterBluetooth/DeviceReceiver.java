package com.drarevel.masterpay.Printer.PrinterBluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Fills the found-devices list of PrinterUtils' dialog while Bluetooth discovery runs. It stays
 * registered until the screen's onStop unregisters it.
 */
public class DeviceReceiver extends BroadcastReceiver {

    private ArrayList<String> foundList;
    private ArrayAdapter adapter;
    private ListView listView;

    public DeviceReceiver(ArrayList<String> foundList, ArrayAdapter adapter, ListView listView) {
        this.foundList = foundList;
        this.adapter = adapter;
        this.listView = listView;
    }

    /**
     * Each found device is added once as "name\naddress", the layout PrinterUtils cuts the MAC
     * from. When discovery ends with nothing found, a single placeholder row is shown and the
     * list is disabled so that the row cannot be picked as a printer.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String entry = device.getName() + "\n" + device.getAddress();
            if (!foundList.contains(entry)) {
                foundList.add(entry);
                adapter.notifyDataSetChanged();
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            if (foundList.isEmpty()) {
                foundList.add("No bluetooth device found");
                adapter.notifyDataSetChanged();
                listView.setEnabled(false);
            }
        }
    }
}
