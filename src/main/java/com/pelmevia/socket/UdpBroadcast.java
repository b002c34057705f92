/*
 * Broadcasts a set of packets on the LAN and collects replies on the same socket. One thread sends
 * the packets in rounds. A second thread receives replies, decrypts them, and groups them by
 * requestId. Once a group has totalPacket parts, it passes them sorted to a Handler that joins the
 * payloads into a UTF-8 string for onResponse. The receiver stops on its first receive error,
 * which includes the 2000 ms timeout and the sender closing the socket after its last round, and
 * then reports onFinish; broadcast needs a thread with a Looper, since the Handler binds to it.
 */
package com.pelmevia.socket;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelmevia.util.UserMobileAESUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * UDP广播类，向局域网广播数据包并接收设备的应答。
 */
public class UdpBroadcast {
    private DatagramSocket datagramSocket;
    private final int MSG_SUCCESS = 3;
    private final int MSG_FINISH = 4;
    private OnUdpBroadcastResponse onUdpBroadcastResponse;
    /**
     * Cleared by the receive thread on its first receive error and never set back.
     */
    private boolean running = true;

    public UdpBroadcast() {
        try {
            datagramSocket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广播数据包并监听设备应答。
     *
     * @param udpBroadcastDataPackages 要广播的数据包
     * @param onUdpBroadcastResponse   应答接口
     */
    public void broadcast(final ArrayList<UdpBroadcastDataPackage> udpBroadcastDataPackages,
                          OnUdpBroadcastResponse onUdpBroadcastResponse) {
        // Sends three rounds one second apart to pelmevia.lan.broadcast:pelmevia.gateway.port
        // (system properties, by default 255.255.255.255:5769). A round counts only after its sleep,
        // so an IOException repeats the round. Once the socket is closed, rounds just sleep and
        // count.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // 只有成功等待后才计数，出错时重试本轮
                while (i < 3) {
                    try {
                        if (!datagramSocket.isClosed()) {
                            for (UdpBroadcastDataPackage ubdp : udpBroadcastDataPackages) {
                                byte[] data = ubdp.getData();
                                // The address and port are read from system properties again for
                                // every packet of every round.
                                DatagramPacket packet = new DatagramPacket(data, data.length, InetAddress
                                        .getByName(System.getProperty("pelmevia.lan.broadcast", "255.255.255.255")),
                                        Integer.getInteger("pelmevia.gateway.port", 5769));
                                datagramSocket.send(packet);
                            }
                        }
                        Thread.sleep(1000);
                        i++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Closing here also ends the receive loop: its blocked receive throws, which leads
                // to onFinish.
                if (!datagramSocket.isClosed()) {
                    datagramSocket.close();
                }
            }
        }).start();

        this.onUdpBroadcastResponse = onUdpBroadcastResponse;
        startMonitor();
    }

    private void startMonitor() {
        // Bound to the calling thread's Looper, so onResponse and onFinish run on that thread and
        // not on the socket threads.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SUCCESS:
                        if (onUdpBroadcastResponse != null) {
                            @SuppressWarnings("unchecked")
                            ArrayList<IpAndDataPackage> list = (ArrayList<IpAndDataPackage>) msg.obj;
                            byte[] DataPackage;

                            // Every part but the last is taken to carry a full 1024 bytes; for 3
                            // parts with a last length of 100 the array is 2048 + 100 = 2148
                            // bytes, and part i lands at offset i * 1024.
                            if (list.size() > 1) {
                                DataPackage = new byte[1024 * (list.size() - 1) + list.get(list.size() - 1).udpBroadcastDataPackage.length];
                            } else {
                                DataPackage = new byte[list.get(0).udpBroadcastDataPackage.length];
                            }

                            for (int i = 0; i < list.size(); i++) {
                                if (i == list.size() - 1) {
                                    System.arraycopy(list.get(i).udpBroadcastDataPackage.data, 0, DataPackage, i * 1024, list.get(list
                                            .size() - 1).udpBroadcastDataPackage.length);
                                } else {
                                    System.arraycopy(list.get(i).udpBroadcastDataPackage.data, 0, DataPackage, i * 1024, 1024);
                                }
                            }

                            String string = "";
                            try {
                                string = new String(DataPackage, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            if (onUdpBroadcastResponse != null) {
                                onUdpBroadcastResponse.onResponse(list.get(0).ip, string);
                            }
                        }
                        break;
                    case MSG_FINISH:
                        if (onUdpBroadcastResponse != null)
                            onUdpBroadcastResponse.onFinish();
                        break;
                }
            }
        };

        try {
            // Applies to every receive on the receive thread: two seconds with no datagram ends
            // the loop.
            datagramSocket.setSoTimeout(2000);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // Keyed by requestId; each list holds the parts received so far with their sender address,
        // in arrival order, and entries are never removed.
        final ConcurrentHashMap<Integer, ArrayList<IpAndDataPackage>> dataPackageMap = new ConcurrentHashMap<>();

        // 接收设备的应答数据包
        new Thread() {

            @Override
            public void run() {
                while (running) {
                    // 1040 bytes leaves room beyond the 1036-byte frame; the whole array, not just
                    // the received length, goes to decrypt2.
                    byte[] buf = new byte[1040];
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        datagramSocket.receive(packet);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("UdpBroadcast error", "time out");
                        running = false;
                        datagramSocket.close();
                        handler.obtainMessage(MSG_FINISH).sendToTarget();
                        return;
                    }

                    String ip = packet.getAddress().getHostAddress();
                    byte[] data = packet.getData();

                    byte[] result = UserMobileAESUtil.decrypt2(data);
                    // Anything that fails to decrypt or is shorter than one 1036-byte frame is
                    // skipped without ending the loop.
                    if (result == null || result.length < 1036) {
                        continue;
                    }

                    UdpBroadcastDataPackage ubdp = new UdpBroadcastDataPackage();
                    ubdp.setData(result);
                    // Rejects frames whose length field is negative or over 1024, or whose part
                    // count is not positive, before they can size the join in the Handler.
                    if (ubdp.length < 0 || ubdp.length > ubdp.data.length || ubdp.totalPacket <= 0) {
                        continue;
                    }

                    boolean isiPreadyHave = false;
                    for (Map.Entry<Integer, ArrayList<IpAndDataPackage>> entry : dataPackageMap.entrySet()) {
                        Log.d("UdpBroadcast", "ip is " + entry.getValue().get(0).ip + " " + ip);
                        // An address already tied to a different requestId has its later packets
                        // dropped, so each address feeds only the first group it was seen with.
                        if (entry.getValue().get(0).ip.equals(ip) && entry.getKey() != ubdp.requestId) {
                            isiPreadyHave = true;
                            break;
                        }
                    }

                    if (!isiPreadyHave) {
                        ArrayList<IpAndDataPackage> list = dataPackageMap.get(ubdp.requestId);
                        if (list == null) {
                            list = new ArrayList<>();
                            dataPackageMap.put(ubdp.requestId, list);
                        }

                        IpAndDataPackage iadp = new IpAndDataPackage();
                        list.add(iadp);
                        iadp.ip = ip;
                        iadp.udpBroadcastDataPackage = ubdp;

                        // 收到完整数据包
                        if (list.size() == ubdp.totalPacket) {
                            // Reached only when the count equals totalPacket exactly, so later
                            // parts of a finished group just lengthen the list; sorting by seq
                            // ascending makes the Handler's offset i * 1024 follow seq rather than
                            // arrival order.
                            Collections.sort(list, new Comparator<IpAndDataPackage>() {
                                @Override
                                public int compare(IpAndDataPackage o1, IpAndDataPackage o2) {
                                    if (o1.udpBroadcastDataPackage.seq < o2.udpBroadcastDataPackage.seq) {
                                        return -1;
                                    }
                                    return 1;
                                }
                            });
                            // A copy is sent because the receive thread may keep appending to the
                            // original list.
                            handler.obtainMessage(MSG_SUCCESS, new ArrayList<>(list)).sendToTarget();
                        }

                    }
                }
            }
        }.start();
    }

    public interface OnUdpBroadcastResponse {
        void onResponse(String ip, String content);

        void onFinish();
    }

    /**
     * Pairs a decoded part with the address it came from; the first entry's ip stands for the
     * whole group.
     */
    private class IpAndDataPackage {
        String ip;
        UdpBroadcastDataPackage udpBroadcastDataPackage;
    }

}
