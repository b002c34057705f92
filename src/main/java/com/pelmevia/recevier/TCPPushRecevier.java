/*
 * Handles each broadcast by calling SocketUtil.initKeepAlivedTimer first, even for package
 * removal, then calls SocketUtil.sendKeepAlivedMsgToServer unless the intent is null or a
 * package-removal broadcast.
 */
package com.pelmevia.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmevia.socket.SocketUtil;

/**
 * 该receiver主要是初始化心跳定时器并发送心跳包去检测与服务器的连接情况
 */

public class TCPPushRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        SocketUtil.initKeepAlivedTimer(context);

        // 意图不为空且不是应用卸载广播时，发送心跳包消息给服务器
        if (intent != null && !Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            try {
                // Any exception from the send is swallowed, so onReceive returns normally.
                SocketUtil.sendKeepAlivedMsgToServer(context);
            } catch (final Exception e) { }
        }
    }
}
