/*
 * Stand-in for the Bluetooth POS printer SDK's PosprinterService (net.posprinter), a device SDK
 * no registry serves. No Bluetooth connection is made: connecting succeeds for any well-formed
 * MAC address, and the bytes that would go to the printer are recorded, in order, so that a test
 * or a run can read them. Callbacks run at once on the calling thread.
 */
package net.posprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;

import java.util.ArrayList;
import java.util.List;

public class PosprinterService extends Service {

    private static final List<byte[]> written = new ArrayList<>();

    /**
     * Every command written since the last clearWritten, one entry per write.
     */
    public static synchronized List<byte[]> written() {
        return new ArrayList<>(written);
    }

    public static synchronized void clearWritten() {
        written.clear();
    }

    private static synchronized void record(byte[] data) {
        written.add(data);
    }

    private final IBinder binder = new PrinterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class PrinterBinder extends Binder implements IMyBinder {

        @Override
        public void connectBtPort(String mac, UiExecute uiExecute) {
            if (BluetoothAdapter.checkBluetoothAddress(mac)) {
                uiExecute.onsucess();
            } else {
                uiExecute.onfailed();
            }
        }

        @Override
        public void write(byte[] data, UiExecute uiExecute) {
            record(data);
            uiExecute.onsucess();
        }

        @Override
        public void acceptdatafromprinter(UiExecute uiExecute) {
            uiExecute.onsucess();
        }

        @Override
        public void writeDataByYouself(UiExecute uiExecute, ProcessData processData) {
            for (byte[] data : processData.processDataBeforeSend()) {
                record(data);
            }
            uiExecute.onsucess();
        }
    }
}
