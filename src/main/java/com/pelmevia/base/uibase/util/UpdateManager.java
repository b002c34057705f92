/*
 * Asks a server whether a newer app build exists, offers the update in a dialog, downloads the apk
 * on a background thread with a progress notification, and opens the package installer once the
 * download finishes. checkAndUpdate sends SHOW_UPDATE_DIALOG to MyHandler, and confirming the
 * dialog starts the download thread. That thread sends DOWN_UPDATE at most about once per second
 * and DOWN_OVER when the stream ends; MyHandler turns these into notification updates and the
 * install intent. While the download runs, a registered receiver sets interceptFlag when the
 * notification is dismissed, which stops the read loop. The update info, progress and notification
 * builder fields are shared between the network threads and the handler.
 */
package com.pelmevia.base.uibase.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.pelmevia.SmartHome.R;
import com.pelmevia.activity.MainActivity;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.CheckVersion;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.UserInfo;
import com.pelmevia.ui.UpdateDialog;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.util.MathUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {

    /**
     * Message codes dispatched by MyHandler.handleMessage.
     */
    private static final int DOWN_UPDATE = 2;

    private static final int DOWN_OVER = 3;

    private static final int SHOW_UPDATE_DIALOG = 1;

    /** The app's own external files folder: other apps cannot replace the apk before it is installed. */
    private final String savePath;

    /**
     * Fixed apk path under savePath. Every download overwrites this same file, and
     * getInstallApkIntent reads it back.
     */
    private final String saveFileName;

    /**
     * Broadcast fired by the notification's delete intent when the user swipes it away; the
     * receiver treats it as a request to abort.
     */
    public static final String ACTION_DOWNLOAD_DELETE = "com.pelmevia.SmartHome.ACTION_DOWNLOAD_DELETE";

    private static final String ACTION_DOWNLOAD_COMPLETE = "com.pelmevia.SmartHome.ACTION_DOWNLOAD_COMPLETE";

    /**
     * Authority passed to FileProvider.getUriForFile on Android N and later; it has to match the
     * provider declared for the app.
     */
    public static final String FILE_PROVIDER = "com.pelmevia.SmartHome.fileprovider";

    private static final String CHANNEL_UPDATE = "SUN_MASH_APK_UPDATE";

    private static final String CHANNEL_UPDATE2 = "SUN_MASH_APK_UPDATE2";

    /**
     * One notification id, so progress, completion and cancel all act on the same notification.
     */
    private static final int NOTIFYCATIONID = 2016;

    private Context mContext = null;

    private UpdateDialog noticeDialog = null;

    private NotificationManager mNotifyManager = null;

    private NotificationCompat.Builder mBuilder = null;
    /**
     * Sent as mobileTypeId in the version-check request.
     */
    private int mobileTypeId = 2;
    /**
     * Installed versionCode, or -1 if the package lookup failed; the server compares against it.
     */
    private int versionCode = -1;
    /**
     * Download percentage written by the download thread and read by the handler when it refreshes
     * the notification.
     */
    private int progress = 0;
    /**
     * Volatile because the receiver sets it on a different thread from the download loop that
     * polls it.
     */
    private volatile boolean interceptFlag = false;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs UpdateManager. The dialog, notification refreshes and install all run there.
     */
    private Handler mHandler = new MyHandler(this);

    private UpdateBroadcastReceiver updateBroadcastReceiver = null;
    private Thread downLoadThread;
    private String updateVersionName = "";
    //apk文件字节大小
    private int updateVersionFileSizeByte = 0;
    private String updateVersionContent = "";
    /**
     * Static, so other code can read it without an instance. It is set true on each progress
     * message and false on DOWN_OVER.
     */
    public static boolean IS_APK_DOWNLOADING = false;

    /**
     * Time of the last DOWN_UPDATE message, used to throttle notification refreshes.
     */
    private long sendNotificationTimeMillis = 0;

    public UpdateManager(Context context) {
        this.mContext = context;
        this.versionCode = getAppVersionCode(context);
        this.savePath = context.getExternalFilesDir(null) + "/SunMesh/";
        this.saveFileName = savePath + "SunMesh" + ".apk";
    }

    /**
     * Asks the server only. No dialog or toast is shown, and the result is reported through the
     * callback.
     */
    public void checkVersion(CheckUpdateCallback checkUpdateCallback) {
        checkAndUpdate(true, false, checkUpdateCallback);
    }

    /**
     * Shows the dialog when a newer version exists. isShowNoUpdateInfo also shows a toast when
     * there is no update or when the request fails.
     */
    public void checkUpdate(boolean isShowNoUpdateInfo) {
        checkAndUpdate(false, isShowNoUpdateInfo, null);
    }

    public void checkUpdate(boolean isShowNoUpdateInfo, CheckUpdateCallback checkUpdateCallback) {
        checkAndUpdate(false, isShowNoUpdateInfo, checkUpdateCallback);
    }

    /**
     * 检测是否有新版本更新，isCheckVersionOnly为false时，弹窗更新提示
     */
    private void checkAndUpdate(final boolean isCheckVersionOnly, final boolean isShowNoUpdateInfo, final CheckUpdateCallback checkUpdateCallback) {
        // With no network nothing happens at all: no request, no toast, and the callback is never
        // invoked.
        boolean netWorkAvailable = NetworkUtil.checkNetWorkAvailable(mContext);
        if (netWorkAvailable) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserInfo userInfo = UserPredfsUtil.getUserSharedPreferencesInfo(mContext);
                    Map<String, Object> params = new HashMap<>();
                    params.put("mobileId", userInfo.getMobileId());
                    params.put("mobileLocale", LanguageUtil.getLocale());
                    params.put("userId", userInfo.getUserId());
                    params.put("mobileTypeId", mobileTypeId);
                    params.put("appVersionCode", String.valueOf(versionCode));

                    String url = GlobalParams.getMoreCheckVersionFlagHttpRequestURL(mContext);
                    HttpUtil.sendCommonHttpRequest(mContext, null, null, url, params, new HttpUtil.HttpRequestCallBack() {
                        @Override
                        protected void onSuccess(String s) throws Exception {
                            CheckVersion checkVersion = new Gson().fromJson(s, CheckVersion.class);
                            boolean isNewUpdate = checkVersion.getIsNewUpdate();
                            // Update details are stored and the dialog requested only in dialog
                            // mode. The callback below fires in both modes.
                            if (!isCheckVersionOnly) {
                                if (isNewUpdate) {
                                    updateVersionName = checkVersion.getVersionName();
                                    updateVersionFileSizeByte = checkVersion.getFileSizeByte();
                                    updateVersionContent = checkVersion.getUpdateContent();

                                    // Routed through mHandler so the dialog is created on the
                                    // handler's looper thread rather than on this callback's
                                    // thread.
                                    mHandler.sendEmptyMessage(SHOW_UPDATE_DIALOG);
                                } else if (isShowNoUpdateInfo) {
                                    ToastUtil.showToast(mContext, R.string.no_update_version);
                                }
                            }
                            if (null != checkUpdateCallback) {
                                checkUpdateCallback.callback(isNewUpdate);
                            }
                        }

                        @Override
                        protected void onFailure(Context mContext, String url, String message, Request request, Response response, Exception e) throws Exception {
                            if (isShowNoUpdateInfo) {
                                ToastUtil.showToast(mContext, R.string.bdp_update_request_net_error);
                            }
                        }


                    });
                }
            }).start();
        }

    }

    /**
     * Builds a dialog that cannot be dismissed by back or by touching outside, so the user must
     * choose one of the two buttons.
     */
    private void showNoticeDialog() {
        noticeDialog = new UpdateDialog(mContext);
        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setTitleText(R.string.bdp_update_title_download);
        // The three placeholders are replaced by hand: the installed version name, the new version
        // name, and the size text from getApkDataLengthText.
        noticeDialog.setUpdateVersionText(mContext.getString(R.string.bdp_update_download_main_tip).replace("%1$s", getAppVersionName(mContext)).replace("%2$s", updateVersionName).replace("%3$s", getApkDataLengthText()));
        noticeDialog.setUpdateContentText(String.format(Locale.getDefault(), "%s<br/>%s", mContext.getString(R.string.bdp_update_minor_tip), updateVersionContent));
        noticeDialog.setConfirmUpdateText(R.string.bdp_update_action_download);
        noticeDialog.setCancelUpdateText(R.string.bdp_update_not_now);

        noticeDialog.setConfirmAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
                // Disabling the button keeps a second tap from starting another download thread.
                v.setEnabled(false);
                showDownloadDialog();
            }
        });
        noticeDialog.setCancelAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        noticeDialog.show();
    }

    /**
     * Resets interceptFlag so an earlier abort does not stop this download at once. It then posts
     * the 0% notification before the thread starts.
     */
    private void showDownloadDialog() {
        interceptFlag = false;
        showDownloadNotification();
        downloadApk();
    }

    /**
     * Intent that brings the app's launcher activity forward when the progress notification is
     * tapped.
     */
    private Intent getActivityPendingIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    private void showDownloadNotification() {
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O a notification needs an existing channel. Creating a channel again with
        // the same id on a later download does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_UPDATE, mContext.getResources().getString(R.string.update),
                    NotificationManager.IMPORTANCE_HIGH);

            NotificationChannel mChannelTwo = new NotificationChannel(CHANNEL_UPDATE2, "SunMesh",
                    NotificationManager.IMPORTANCE_HIGH);
            mBuilder = new NotificationCompat.Builder(mContext, mChannel.getId());

            mNotifyManager.createNotificationChannel(mChannel);
            mNotifyManager.createNotificationChannel(mChannelTwo);
        } else {
            mBuilder = new NotificationCompat.Builder(mContext);
        }

        mBuilder.setAutoCancel(false);
        mBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, getActivityPendingIntent(), 0));
        // Swiping the notification away broadcasts ACTION_DOWNLOAD_DELETE, which aborts the
        // download.
        mBuilder.setDeleteIntent(PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_DOWNLOAD_DELETE), 0));
        mBuilder.setContentTitle(mContext.getResources().getString(R.string.app_name));
        mBuilder.setContentText("" + progress + "%");
        mBuilder.setContentInfo(getApkDataLengthText());
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setProgress(100, 0, false);

        // Later progress updates reuse the same builder and id without alerting the user again.
        mBuilder.setOnlyAlertOnce(true);
        mNotifyManager.notify(NOTIFYCATIONID, mBuilder.build());
    }

    /**
     * Converts bytes to megabytes for display. For example, 5,242,880 bytes gives 5242880 / 1024 /
     * 1024 = 5.0, which is then passed to MathUtil.decimal with 1.
     */
    private String getApkDataLengthText() {
        double tmpLengthMB = updateVersionFileSizeByte * 1.0 / 1024 / 1024;
        String apkDataLength = String.format(Locale.getDefault(), "%s M", MathUtil.decimal(tmpLengthMB, 1));
        return apkDataLength;
    }

    /**
     * Runs for each DOWN_UPDATE. After an abort it removes the notification instead, so a late
     * progress message cannot bring it back.
     */
    private void updateNotification() {
        if (!interceptFlag) {
            if (mBuilder != null && mNotifyManager != null) {
                mBuilder.setAutoCancel(false);
                mBuilder.setContentIntent(PendingIntent.getActivity(mContext, 0, getActivityPendingIntent(), 0));
                mBuilder.setContentText(progress + "%");
                mBuilder.setContentInfo(getApkDataLengthText());
                mBuilder.setProgress(100, progress, false);
                mNotifyManager.notify(NOTIFYCATIONID, mBuilder.build());
            }
        } else {
            cancelNotification();
        }
    }

    /**
     * Turns the notification into a tap-to-install entry. A max of 0 hides the progress bar, a tap
     * dismisses it, and the content intent opens the installer only if the apk file exists.
     */
    private void completeNotification() {
        if (mBuilder != null && mNotifyManager != null) {
            mBuilder.setAutoCancel(true);
            mBuilder.setContentText(mContext.getResources().getString(R.string.bdp_update_download_complete));
            mBuilder.setProgress(0, 0, false);
            Intent intent = getInstallApkIntent();
            if (intent != null) {
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
                mBuilder.setContentIntent(pendingIntent);
            }
            mNotifyManager.notify(NOTIFYCATIONID, mBuilder.build());
        }
    }

    public void cancelNotification() {
        if (mNotifyManager != null) {
            mNotifyManager.cancel(NOTIFYCATIONID);
        }
    }

    private void downloadApk() {
        // Each call starts a new thread; the field keeps only the latest one.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            URL url = null;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // The receiver lives only for the duration of the download and is unregistered in
                // the finally block below.
                updateBroadcastReceiver = new UpdateBroadcastReceiver(UpdateManager.this);
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_DOWNLOAD_COMPLETE);
                intentFilter.addAction(ACTION_DOWNLOAD_DELETE);
                intentFilter.setPriority(Integer.MAX_VALUE);
                ChangableActivity.registerAppReceiver(mContext, updateBroadcastReceiver, intentFilter);

                String downloadUrl = GlobalParams.getAppDownloadUrl(mContext);
                url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(3000);

                conn.connect();
                // The server's Content-Length replaces the size from the version check.
                // HttpURLConnection returns -1 when the length is unknown; progress is then
                // negative and no DOWN_UPDATE is sent.
                updateVersionFileSizeByte = conn.getContentLength();

                is = conn.getInputStream();

                File file = new File(savePath);
                // getExternalFilesDir creates the app folder itself, so mkdir only has to create
                // the last level.
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[2048];
                int len = 0;

                // interceptFlag is checked before each read, so an abort stops within one
                // 2048-byte chunk.
                while (!interceptFlag && -1 != (len = is.read(buf))) {
                    count += len;
                    // For example, 1,048,576 of 4,194,304 bytes gives 0.25 * 100 = 25.
                    progress = (int) (count / (float) updateVersionFileSizeByte * 100);
                    long curTime = System.currentTimeMillis();
                    // At most one DOWN_UPDATE per second, and none while progress is still 0.
                    if (progress > 0 && Math.abs(curTime - sendNotificationTimeMillis) > 1000) {
                        sendNotificationTimeMillis = curTime;
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }
                    fos.write(buf, 0, len);
                }

                // len is -1 only when the stream ended normally. An abort leaves the last chunk's
                // length in len, so no install is triggered.
                if (-1 == len) {
                    mHandler.sendEmptyMessageDelayed(DOWN_OVER, 1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastUtil.showToast(mContext, R.string.bdp_update_request_net_error);

                cancelNotification();
                mHandler.sendEmptyMessage(SHOW_UPDATE_DIALOG);
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Errors while unregistering are only logged, so the thread still ends normally.
                try {
                    if (null != updateBroadcastReceiver) {
                        mContext.unregisterReceiver(updateBroadcastReceiver);
                        updateBroadcastReceiver = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Intent getInstallApkIntent() {
        File apkFile = new File(saveFileName);
        if (!apkFile.exists()) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(mContext, FILE_PROVIDER, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        }
        return intent;
    }

    private void installApk() {
        Intent intent = getInstallApkIntent();
        if (null != intent) {
            mContext.startActivity(intent);
        }
    }

    /**
     * Holds UpdateManager weakly so queued messages do not keep it, or its Context, alive.
     * Messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<UpdateManager> weakReference;

        MyHandler(UpdateManager updateManager) {
            weakReference = new WeakReference<UpdateManager>(updateManager);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdateManager outer = weakReference.get();
            if (null != outer) {
                switch (msg.what) {
                    case DOWN_UPDATE:
                        IS_APK_DOWNLOADING = true;
                        outer.updateNotification();
                        break;
                    case DOWN_OVER:
                        IS_APK_DOWNLOADING = false;
                        outer.completeNotification();
                        outer.installApk();
                        break;
                    case SHOW_UPDATE_DIALOG:
                        outer.showNoticeDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only ACTION_DOWNLOAD_DELETE has an effect: it sets interceptFlag to end the read loop and
     * removes the notification.
     */
    private static class UpdateBroadcastReceiver extends BroadcastReceiver {
        private UpdateManager mUpdateManager = null;

        private UpdateBroadcastReceiver(UpdateManager mUpdateManager) {
            this.mUpdateManager = mUpdateManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_DOWNLOAD_DELETE.equals(action)) {
                try {
                    mUpdateManager.interceptFlag = true;
                    mUpdateManager.cancelNotification();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ACTION_DOWNLOAD_COMPLETE.equals(action)) {

            }

        }
    }

    /**
     * Returns "1.0.0" if the app cannot look up its own package.
     */
    public static String getAppVersionName(Context context) {
        String versionName;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        return versionName;
    }

    /**
     * Returns -1 if the package lookup fails; that value is then sent to the server as
     * appVersionCode.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * Receives whether the server reported a newer version. It is called only after a successful
     * response.
     */
    public interface CheckUpdateCallback {
        void callback(boolean hasNewVersion);
    }
}
