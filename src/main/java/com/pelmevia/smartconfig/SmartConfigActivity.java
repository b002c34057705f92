/*
 * Sends the phone's Wi-Fi credentials to nearby devices through the SmartConfig library, then
 * watches mDNS discovery for a device that answers. Pressing next checks Wi-Fi and the password,
 * and startSmartConfig then shows a loading dialog, starts a 60-second timer thread, transmits the
 * settings and starts discovery through lookForNewDevice. Every ten seconds the timer pauses
 * discovery, and the SCAN_FINISHED broadcast sent after each pause makes scanFinishedReceiver
 * start it again. The run ends when runTime reaches its limit, through timeout, a found device or
 * a second press of next, and stopSmartConfig then stops both transmission and discovery. The
 * threads coordinate through the flag fields and the scanning flags kept in preferences.
 */
package com.pelmevia.smartconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.ui.LoadingDialog;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.annotation.IocView;
import com.integrity_project.smartconfiglib.SmartConfig;
import com.integrity_project.smartconfiglib.SmartConfigListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartConfigActivity extends ChangableActivity{
    @IocView(click = "next", id = R.id.next)
    private Button next;
    @IocView(id = R.id.tv_ssid)
    private TextView tv_ssid;
    @IocView(id = R.id.edit_pwd)
    private EditText edit_pwd;
    @IocView(click = "back", id = R.id.back_btn)
    private ImageView back_btn;
    /**
     * One-byte payload handed to the SmartConfig constructor; startSmartConfig rebuilds it on
     * every start.
     */
    private byte[] freeData;
    private LoadingDialog loadingDialog;
    /**
     * True while the timer thread runs, which turns the next button into a stop button.
     */
    private boolean isStartClicked = false;
    /**
     * Set when discovery is requested while a scan is still marked as running;
     * scanFinishedReceiver then retries the request.
     */
    private boolean waitForScanFinish = false;
    /**
     * Read when the timer ends: false shows "No New Device Found". A manual stop or a failed start
     * also sets it, so that dialog does not appear.
     */
    private boolean foundNewDevice = false;
    /**
     * Elapsed milliseconds of the current run, shared by the timer thread, the UI thread and the
     * discovery callback; 60000 ends the loop.
     */
    private volatile int runTime;
    private SmartConfig smartConfig;
    private MDnsHelper mDnsHelper;
    private MDnsCallbackInterface mDnsCallback;
    private SmartConfigListener smartConfigListener;
    private SharedPreferencesInterface prefs;
    /**
     * Both arrays are reloaded from preferences on each lookForNewDevice, and found devices are
     * appended to the recent list and written back.
     */
    private JSONArray devicesArray;
    private JSONArray recentDevicesArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_add);
        this.mDnsHelper = new MDnsHelper();
        this.prefs = new SharedPreferencesInterface(this);
    }

    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so both receivers are active only while the
        // screen is in the foreground.
        registerReceiver(this.networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        ChangableActivity.registerAppReceiver(this, this.scanFinishedReceiver, new IntentFilter("com.pandaos.smartconfig.utils.SCAN_FINISHED"));
    }

    public void onPause() {
        super.onPause();
        unregisterReceiver(this.networkChangeReceiver);
        unregisterReceiver(this.scanFinishedReceiver);
    }

    BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            // Keeps the SSID label current, because startSmartConfig reads the network name from
            // this label.
            tv_ssid.setText(NetworkUtil.getWifiName(SmartConfigActivity.this));
        }
    };

    BroadcastReceiver scanFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            // A finished scan restarts discovery only while a deferred request is pending or a run
            // is active in preferences; the flag is cleared first so one deferral gives one retry.
            if(waitForScanFinish || prefs.isSmartConfigActive().get().booleanValue()) {
                waitForScanFinish = false;
                lookForNewDevice();
            }
        }
    };

    public void back(View v){
        finish();
    }

    public void next(View v){
        // Marking the device as found before ending the run stops the timer's finally block from
        // showing the not-found dialog.
        if(isStartClicked){
            foundNewDevice = true;
            endRun();
        }else {
            if (NetworkUtil.getConnectionStatus(SmartConfigActivity.this) != NetworkUtil.WIFI) {
                DialogUtil.showConfirmDialog(SmartConfigActivity.this, "isn't connected to wifi");
            } else if(edit_pwd.getText().toString().equals("")) {
                showPasswordDialog();
            }else {
                startSmartConfig();
            }
        }
    }

    void runProgressBar(){

        // Sleeps in one-second steps, so an early stop through runTime takes effect within about a
        // second. The run is reset before the thread starts, so a stop made at once is not undone.
        isStartClicked = true;
        runTime = 0;
        new Thread(new Runnable(){
            public void run(){
                try{
                    // runTime advances by 1000 after each one-second sleep, so the pause fires at
                    // 10000, 20000, 30000, 40000 and 50000, five times in all, and the loop exits
                    // at 60000.
                    while (runTime < (1000 * 60)){
                        if(runTime > 0 && runTime % 10000 == 0) {
                            System.out.println("Pausing MDNS...");
                            pauseMDNS();
                        }
                        Thread.sleep(1000);
                        // advanceRun and endRun are synchronized so an increment cannot overwrite
                        // a stop. For example, reading 5000 and then writing 6000 over endRun's
                        // 60000 would lose the stop.
                        advanceRun();
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait ends the run the same way as a finished one
                } finally {
                    // Runs on this background thread for timeout, manual stop and found device
                    // alike; stopSmartConfig then blocks here for its six-second pause.
                    isStartClicked = false;
                    waitForScanFinish = false;
                    if(foundNewDevice) {
                        stopSmartConfig();
                    } else {
                        notifyNotFoundNewDevice();
                        stopSmartConfig();
                    }
                }
            }
        }).start();
    }

    private synchronized void endRun() {
        // Jumping straight to the limit makes the loop exit after its current sleep, within about
        // a second.
        runTime = (1000 * 60);
    }

    private synchronized void advanceRun() {
        if (runTime < (1000 * 60)) {
            runTime += 1000;
        }
    }

    public void showPasswordDialog() {
        DialogUtil.showCancelConfirmDialog(this, "You did not enter a password. Would you like to continue?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSmartConfig();
            }
        });
    }

    public void startSmartConfig() {
        // The dialog is created once and reused across runs.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this,
                    R.string.space);
        loadingDialog.show();

        runProgressBar();
        // The timer thread sleeps a second before it can read this flag, and it reads it only in
        // its finally block, so the reset still applies to this run.
        foundNewDevice = false;
        String pass = edit_pwd.getText().toString().trim();
        String ap = tv_ssid.getText().toString().trim();
        String gateway = NetworkUtil.getGateway(SmartConfigActivity.this);
        freeData = new byte[1];
        freeData[0] = 0x03;
        smartConfig = null;

        // Events are ignored; a device is detected only through mDNS discovery.
        smartConfigListener = new SmartConfigListener() {
            public void onSmartConfigEvent(SmtCfgEvent cfgEvent, Exception e) {
            }
        };

        try{
            // Uses the trimmed password, the SSID label and the gateway address; discovery starts
            // right after transmission begins, while the device is still being configured.
            smartConfig = new SmartConfig(smartConfigListener,
                    freeData, pass, null, gateway,
                    ap, (byte) 0, ""
            );
            smartConfig.transmitSettings();
            lookForNewDevice();

        }catch(Exception e){
            e.printStackTrace();
            // The timer thread is already running, so it is ended here without a not-found dialog.
            // If the constructor threw, smartConfig is null, the exception in stopSmartConfig is
            // caught, and its finally block still resets the preference flags.
            foundNewDevice = true;
            endRun();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            DialogUtil.showConfirmDialog(SmartConfigActivity.this, "Could not start configuration");
        }
    }

    /**
     * Stops transmission and discovery, then after six seconds clears both preference flags before
     * broadcasting SCAN_FINISHED. Because isSmartConfigActive is now false and waitForScanFinish
     * is cleared, the receiver does not restart discovery.
     */
    public void stopSmartConfig(){
        try
        {
            smartConfig.stopTransmitting();
            endRun();
            mDnsHelper.stopDiscovery();
            Thread.sleep(1000 * 6);  // Pause for 6 seconds.
        }
        catch(Exception e){
            e.printStackTrace();
        } finally {
            prefs.isScanning().put(false);
            prefs.isSmartConfigActive().put(false);
            Intent intent = new Intent();
            intent.setAction("com.pandaos.smartconfig.utils.SCAN_FINISHED");
            sendBroadcast(intent);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Clears isScanning but leaves isSmartConfigActive set, so the SCAN_FINISHED broadcast makes
     * scanFinishedReceiver resume discovery. A pause at 10 s resumes at about 16 s.
     */
    public void pauseMDNS() {
        new Thread(new Runnable(){
            public void run(){
                try
                {
                    mDnsHelper.stopDiscovery();
                    Thread.sleep(1000 * 6);  // Pause for 6 seconds.
                }
                catch(Exception e){
                    e.printStackTrace();
                } finally {
                    prefs.isScanning().put(false);
                    Intent intent = new Intent();
                    intent.setAction("com.pandaos.smartconfig.utils.SCAN_FINISHED");
                    sendBroadcast(intent);
                }
            }
        }).start();
    }

    void lookForNewDevice(){
        new Thread(new Runnable(){
            public void run(){
                try{
                    // Reloaded on every call, so devices saved while discovery was paused are
                    // included.
                    devicesArray = new JSONArray(prefs.devicesArray().get());
                    recentDevicesArray = new JSONArray(prefs.recentDevicesArray().get());
                    if(prefs.isScanning().get().booleanValue()) {
                        // Wait until current scanning loop is over
                        waitForScanFinish = true;
                    }
                    else if(!waitForScanFinish) {
                        prefs.isScanning().put(true);
                        prefs.isSmartConfigActive().put(true);
                        mDnsCallback = new MDnsCallbackInterface() {
                            @Override
                            public void onDeviceResolved(JSONObject msg_obj) {
                                // Appends the device to the recent list and persists it;
                                // notifyFoundNewDevice then ends the timer.
                                foundNewDevice = true;
                                recentDevicesArray.put(msg_obj);
                                prefs.recentDevicesArray().put(recentDevicesArray.toString());
                                notifyFoundNewDevice();
                            }
                        };
                        mDnsHelper.init(SmartConfigActivity.this, mDnsCallback);
                        mDnsHelper.startDiscovery();
                    }
                } catch (JSONException e) {
                        e.printStackTrace();
                }
            }
        }).start();
    }

    public boolean isNewDevice(JSONObject new_device) {
        try {
            for (int x = 0; x < devicesArray.length(); x++) {
                if(devicesArray.getJSONObject(x).getString("host").equals(new_device.getString("host"))) {
                    if(!devicesArray.getJSONObject(x).getString("name").equals(new_device.getString("name"))) {
                        devicesArray = removeFromJSONArray(devicesArray, x);
                        prefs.devicesArray().put(devicesArray.toString());
                        return true;
                    } else {
                        return false;
                    }
                }
            }

            for (int x = 0; x < recentDevicesArray.length(); x++) {
                if(recentDevicesArray.getJSONObject(x).getString("host").equals(new_device.getString("host"))) {
                    if(!recentDevicesArray.getJSONObject(x).getString("name").equals(new_device.getString("name"))) {
                        recentDevicesArray = removeFromJSONArray(recentDevicesArray, x);
                        prefs.recentDevicesArray().put(recentDevicesArray.toString());
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    public void notifyFoundNewDevice() {
        // Ending the run while foundNewDevice is true means the timer's finally block stops the
        // configuration without a not-found dialog.
        endRun();
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted through the base handler so the dialog is built there rather than on the calling
        // thread; confirming it closes the screen.
        HandlerUtil.getBaseHandler(this).post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showConfirmDialog(SmartConfigActivity.this, "New Device Found!",  new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    public void notifyNotFoundNewDevice() {
        // Called from the timer thread, so the dialog is posted the same way.
        HandlerUtil.getBaseHandler(this).post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showConfirmDialog(SmartConfigActivity.this, "No New Device Found!");
            }
        });
    }

    /**
     * Copies every element except nPosition into a new array; [a,b,c] with position 1 gives [a,c].
     * A position out of range returns a full copy, and a JSON error returns the elements copied so
     * far.
     */
    public JSONArray removeFromJSONArray(JSONArray source, int nPosition)
    {
        JSONArray tempJsonArray = new JSONArray();
        try {
            for(int x = 0; x < source.length(); x++)
            {
                if(x != nPosition) {
                    tempJsonArray.put(source.getJSONObject(x));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tempJsonArray;
    }
}
