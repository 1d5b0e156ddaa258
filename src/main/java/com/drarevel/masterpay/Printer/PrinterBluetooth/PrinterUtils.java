/*
 * Lets the user pick a Bluetooth receipt printer from a dialog, connects to it through the POS
 * printer library's bound service, and prints bitmaps. The constructor binds PosprinterService,
 * and the static connection stores the resulting binder in a static field shared by every
 * instance. The flow is setBluetooth, then showblueboothlist to start discovery, show the dialog
 * and register a receiver, then a list tap, then connect. On success, connect calls the listener's
 * printImage, which can then call printPicCode. setListner must be called before a connection
 * succeeds, because interfacePrinter is used without a check. convertGreyImg separately turns an
 * image into pure black and white.
 */
package com.drarevel.masterpay.Printer.PrinterBluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.drarevel.masterpay.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;
import net.posprinter.service.PosprinterService;
import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterPos80;

public class PrinterUtils
{


    /**
     * Called once a Bluetooth connection succeeds. The implementer is expected to send the print
     * job from here.
     */
    public interface InterfacePrinter
    {
        void printImage();
    }

    private Context context;


    /**
     * Both hold the 17-character Bluetooth address cut from the tapped list entry. bleAdrress is
     * what connect uses.
     */
    private String bleAdrress, mac;

    /**
     * Entries have the form "name\naddress". connect relies on the address being the last 17
     * characters.
     */
    private ArrayList<String> deviceList_bonded = new ArrayList<>();
    private LinearLayout LLlayout;
    private Button btn_scan;

    private ListView lv1, lv2;
    private AlertDialog dialog;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayAdapter<String> adapter1;

    private  InterfacePrinter interfacePrinter;

    public void setListner(InterfacePrinter interfacePrinter) {
        this.interfacePrinter = interfacePrinter;
    }

    public  PrinterUtils(Context context) {

        this.context = context;

        //bind the service.
        Intent intent = new Intent(context, PosprinterService.class);
        // Binding is asynchronous. binder stays null until onServiceConnected runs, so connecting
        // or printing has to wait for it.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

    }


    /**
     * A single static connection shared by all instances. Each new PrinterUtils binds with this
     * same object, and each binding overwrites the static binder.
     */
    public static ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("disbinder", "disconnected");
        }

        // Called when the connection is made.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Storing the binder statically lets later instances, and code that never bound the
            // service, reach the same binder.
            binder = (IMyBinder) service;
            Log.e("binder", "connected");
        }
    };

    /**
     * Thresholds the image against the mean of its red channel, which stands in for grey. Example:
     * with an average of 120, a pixel whose red is 130 becomes white and one whose red is 100
     * becomes black.
     */
    public Bitmap convertGreyImg(Bitmap img) {
        int width = img.getWidth();         //获取位图的宽
        int height = img.getHeight();       //获取位图的高

        int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组

        img.getPixels(pixels, 0, width, 0, 0, width, height);
        double allGray = 0.0;
        for (int i = 0; i < height; i++) {
            for (int k = 0; k < width; k++) {
                int grey = pixels[width * i + k];
                int red = ((grey & 0x00FF0000) >> 16);
                allGray += red;
            }
        }
        // average of the red channel, truncated
        int avgGray = (int) (allGray / (height * width));
        for (int i = 0; i < height; i++) {
            for (int k = 0; k < width; k++) {
                int grey = pixels[width * i + k];
                int red = ((grey & 0x00FF0000) >> 16);
                // 转化成灰度像素
                if (red >= avgGray) {
                    red = 255;
                } else {
                    red = 0;
                }
                // Writes the same value into R, G and B with full alpha, giving 0xFFFFFFFF for
                // white or 0xFF000000 for black.
                grey = 0xFF000000 | (red << 16) | (red << 8) | red;
                pixels[width * i + k] = grey;
            }
        }
        // RGB_565 keeps pure black and white exactly, so the smaller format loses nothing here.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    public void setBluetooth()  // this method  used to call blue tooth services
    {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, only a toast with empty text appears and no device list is shown.
        if (bluetoothAdapter.isEnabled() == false) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        } else {
            showblueboothlist();
        }


    }

    /**
     * Holds the receiver registered by the most recent showblueboothlist call. Each call registers
     * a new one.
     */
    public static DeviceReceiver myDevice;
    private ArrayList<String> deviceList_found = new ArrayList<>();

    @SuppressLint("WrongConstant")
    private void showblueboothlist()  // show blue tooth list
    {
        // Discovery is started so that newly found devices can be delivered to the receiver
        // registered below.
        if (!bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.startDiscovery();
        }
        View customizeDialog = LayoutInflater.from(context).inflate(R.layout.printer_list, null);

        // The adapter wraps deviceList_bonded directly, so changes to that list appear after
        // notifyDataSetChanged.
        adapter1 = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, deviceList_bonded);
        lv1 = customizeDialog.findViewById(R.id.listView1);

        btn_scan = customizeDialog.findViewById(R.id.btn_scan);
        LLlayout = customizeDialog.findViewById(R.id.ll1);

        lv2 = (ListView) customizeDialog.findViewById(R.id.listView2);
        final ArrayAdapter adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1, deviceList_found);

        lv1.setAdapter(adapter1);
        lv2.setAdapter(adapter);

        dialog = new AlertDialog.Builder(context).setTitle("")
                .setView(customizeDialog).create();
        dialog.show();
        // The receiver is handed the found list, its adapter and lv2. It is registered for both
        // ACTION_FOUND and ACTION_DISCOVERY_FINISHED.
        myDevice = new DeviceReceiver(deviceList_found, adapter, lv2);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(myDevice, filter);
        context.registerReceiver(myDevice, filter1);

        // Listeners are attached only after the views are looked up from the inflated layout. The
        // bonded list is then filled.
        setDlistener();
        findAvalibleDevice();
    }

    private void setDlistener(){


        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan button only reveals the ll1 section of the dialog and starts nothing
                // itself.
                LLlayout.setVisibility(View.VISIBLE);
            }
        });

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                try {
                    // Discovery is cancelled first because an ongoing scan competes with the
                    // connection attempt.
                    if (bluetoothAdapter != null
                            && bluetoothAdapter.isDiscovering())
                        bluetoothAdapter.cancelDiscovery();
                    String message = deviceList_bonded.get(arg2);
                    // Entries without a newline, such as the placeholder added when nothing is
                    // bonded, are ignored.
                    if (message.indexOf('\n') < 0) {
                        return;
                    }
                    // For example, "Printer\n00:11:22:33:44:55" has length 25. The address starts
                    // at index 8, and the name is substring(0, 7), "Printer", because length - 18
                    // also drops the newline.
                    mac = message.substring(message.length() - 17);
                    String name = message
                            .substring(0, message.length() - 18);

                    dialog.cancel();
                    bleAdrress = mac;
                    connect();


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                try {
                    if (bluetoothAdapter != null
                            && bluetoothAdapter.isDiscovering()) {
                        bluetoothAdapter.cancelDiscovery();
                    }

                    // No newline check here. An entry shorter than 17 characters throws inside
                    // substring, and the catch below absorbs it.
                    String message = deviceList_found.get(arg2);
                    mac = message.substring(message.length() - 17);
                    String name = message
                            .substring(0, message.length() - 18);


                    dialog.cancel();
                    bleAdrress = mac;
                    connect();
                    Log.i("TAG", "mac=" + mac);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }
    private void findAvalibleDevice() {

        //get the blueTooth
        Set<BluetoothDevice> device = bluetoothAdapter.getBondedDevices();

        // Cleared first so that repeated dialog openings do not duplicate entries.
        deviceList_bonded.clear();
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {

            adapter1.notifyDataSetChanged();

        }
        if (device.size() > 0) { // if there is blue tooth device which was used
            for (Iterator<BluetoothDevice> it = device.iterator(); it
                    .hasNext(); ) {
                BluetoothDevice btd = it.next();
                // Uses the same "name\naddress" format the lv1 click handler parses.
                deviceList_bonded.add(btd.getName() + '\n' + btd.getAddress());
                adapter1.notifyDataSetChanged();

            }
        } else {  // if there is no blue tooth device which was used

            // This placeholder has no newline, so tapping it does nothing.
            deviceList_bonded.add("No can be matched to use bluetooth");
            adapter1.notifyDataSetChanged();

        }

    }



    /**
     * Set by conn once the service binds, and used by connect and printPicCode.
     */
    public static IMyBinder binder;
    /**
     * Static connection flag. It becomes true after a successful connect and false when connecting
     * fails or reading from the printer fails.
     */
    public static boolean ISCONNECT = false;

    //connect the bluetooth
    private void connect() {
        Log.e("** enter", "y");
        // An empty address shows a toast and returns without calling the binder.
        if (bleAdrress.equals(null)||bleAdrress.equals("")) {
            Toast.makeText(context, "please connect", Toast.LENGTH_SHORT).show();
            return;
        } else {


            binder.connectBtPort(bleAdrress, new UiExecute()
            {
                @Override
                public void onsucess() {
                    Log.e("** connect", "y");
                    // printImage runs before ISCONNECT is set to true, so the listener still sees
                    // false at that moment.
                    interfacePrinter.printImage();
                    ISCONNECT = true;
                    Toast.makeText(context, "success connect", Toast.LENGTH_SHORT).show();
                    //to open the callback when the buffer is waiting to receive data from the printer.
                    binder.write(DataForSendToPrinterPos80.openOrCloseAutoReturnPrintState(0x1f)
                            , new UiExecute() {
                                @Override
                                public void onsucess() {
                                    binder.acceptdatafromprinter(new UiExecute() {
                                        @Override
                                        public void onsucess() {
                                        }

                                        @Override
                                        public void onfailed() {
                                            ISCONNECT = false;
                                            Toast.makeText(context, "disconnect", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }

                                @Override
                                public void onfailed() {
                                    Log.e("** connect", "n");
                                }
                            });


                }

                @Override
                public void onfailed() {
                    Log.e("** connect", "f");
                    ISCONNECT = false;
                    Toast.makeText(context, "connect fail", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    //printPicCode
    public void printPicCode(final Bitmap printBmp) //receive bitmap of image
    {
        // The library calls processDataBeforeSend to build the command list, then writes it.
        // Success is silent, and only a failure shows a toast.
        binder.writeDataByYouself(new UiExecute() {
            @Override
            public void onsucess() {

            }

            @Override
            public void onfailed() {
                Toast.makeText(context, "faild", Toast.LENGTH_SHORT).show();
            }

        }, new ProcessData()
        {
            @Override
            public List<byte[]> processDataBeforeSend() {
                // The order matters: initialize the printer, send the raster image with 576 as the
                // width argument, feed three lines, then cut.
                List<byte[]> list1 = new ArrayList<byte[]>();//build command list

                //initdata
                list1.add(DataForSendToPrinterPos80.initializePrinter());

                //printPic
                list1.add(DataForSendToPrinterPos80.printRasterBmp(
                        0, printBmp, BitmapToByteData.BmpType.Threshold, BitmapToByteData.AlignType.Left,576));

                // print
                list1.add(DataForSendToPrinterPos80.printAndFeedForward(3));

                list1.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(66, 1));

                return list1;
            }
        });

    }

}
