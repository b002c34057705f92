/*
 * Talks to networked music players over UDP port 10061, addressing each channel by a main id and a
 * sub id. One background AuxdioMusicPlayerReceiveThread owns a non-blocking DatagramChannel. It
 * decodes reply packets into BoshengMusicPlayer and BoshengSubMusicPlayer rows or EventBus events,
 * and it also sends the commands that other threads queue through writeData. The static builders
 * encode commands as hex text and the send helpers pass the bytes to the active thread, so
 * startAuxdioMusicPlayerReceiveThread has to run before anything can be sent. A shared Timer can
 * repeat status queries until stopTimer, and stopAuxdioMusicPlayerReceiveThread closes the socket
 * and drops unsent commands.
 */
package com.pelmevia.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.bus.event.BoshengPlayerEvent.AlreadyGetSubPlayerInfoFromDataBaseEvent;
import com.pelmevia.bus.event.BoshengPlayerEvent.BoshengAllSouceType;
import com.pelmevia.bus.event.BoshengPlayerEvent.BoshengPlayAndPauseType;
import com.pelmevia.bus.event.BoshengPlayerEvent.BoshengPlayModeType;
import com.pelmevia.bus.event.BoshengPlayerEvent.BoshengPlayerEventTypeEnum;
import com.pelmevia.bus.event.BoshengPlayerEvent.ChangeMainNameEvent;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.model.BoshengPlayerListDirBean;
import com.pelmevia.orm.entity.BoshengMusicPlayer;
import com.pelmevia.orm.entity.BoshengSubMusicPlayer;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All members are static and every sender routes through activeAuxdioMusicPlayerReceiveThread, so
 * the class acts as a process-wide holder of one socket, one outgoing queue and one timer.
 */
public class BoShengMusicPlayerUtil {
    /**
     * Used both as the local port the receive thread binds and as the destination port of every
     * queued command, so one socket sends requests and receives replies.
     */
    private static final int UDP_PORT = 10061;
    /**
     * Resolved once when the class loads; written onto newly discovered players and used by
     * searchPlayers to choose which player rows to reset.
     */
    private static final int BOSHENG_DEVICETYPE_ID = DeviceTypeHandlerEnum.MEDIA_BOSHENG.getId();

    /**
     * The current receive thread, or null. It is set and cleared only inside the synchronized
     * start and stop methods, but the send helpers read it without that lock and return early when
     * it is null.
     */
    private static AuxdioMusicPlayerReceiveThread activeAuxdioMusicPlayerReceiveThread;

    /**
     * Always stops and releases any existing thread first, so a second call restarts the socket
     * rather than keeping the old one; closing the old channel before the new bind frees the port
     * for the new thread. Each step has its own catch, so a failing stop still lets a new thread
     * start.
     */
    public synchronized static void startAuxdioMusicPlayerReceiveThread(Context context, AuxdioMusicPlayerReceiveThread.SendCallback sendCallback) {
        try{
            stopAuxdioMusicPlayerReceiveThread();
        }catch (Exception e) {
            e.printStackTrace();
        }
        try{
            // After the stop above the field is normally null, so this branch creates a fresh
            // thread; the isRun test also replaces a thread that has already left its loop.
            if (activeAuxdioMusicPlayerReceiveThread == null
                    || (!activeAuxdioMusicPlayerReceiveThread.isRun.get())) {
                activeAuxdioMusicPlayerReceiveThread = new AuxdioMusicPlayerReceiveThread(UDP_PORT, context, sendCallback);
                activeAuxdioMusicPlayerReceiveThread.isRun.set(true);
                activeAuxdioMusicPlayerReceiveThread.start();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the run flag, wakes the selector and closes the socket, channel and selector; the run
     * loop then ends on its next flag check or on the closed-channel exception, which it does not
     * print. Nulling the field makes the send helpers skip sending until a new thread starts.
     */
    public synchronized static void stopAuxdioMusicPlayerReceiveThread() {
        try{
            if (activeAuxdioMusicPlayerReceiveThread != null) {
                activeAuxdioMusicPlayerReceiveThread.stopReceiveThread();
                activeAuxdioMusicPlayerReceiveThread = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One thread does all socket work: it receives reply datagrams and also sends the queued
     * commands, switching the key between OP_READ and OP_WRITE as the queue fills and drains.
     * Other threads never touch the channel for I/O; they only append to messageQueue through
     * writeData.
     */
    public static class AuxdioMusicPlayerReceiveThread extends Thread {
        /**
         * Loop condition of run. It is cleared from another thread by stopReceiveThread, which is
         * why it is atomic and not a plain boolean.
         */
        private AtomicBoolean isRun = new AtomicBoolean(false);
        private Selector selector;
        private DatagramSocket server;
        private DatagramChannel channel;
        /**
         * Outgoing datagrams in FIFO order. writeData appends on caller threads and run removes
         * from the head; both sides also lock on this list so that queue contents and the key's
         * interest set change together.
         */
        private List<WriteMessageData> messageQueue = Collections.synchronizedList(new LinkedList<WriteMessageData>());
        private Context mContext;
        private int counter = 1;
        /**
         * Optional hook that run calls once, on this thread, before its loop, so a caller can
         * queue initial commands as soon as the socket is being serviced.
         */
        private SendCallback mSendCallback;

        /**
         * Opens a selector and a non-blocking channel, binds it to the given port on all
         * interfaces and registers it for reads. Address reuse must be enabled before bind,
         * because it has no effect on an already bound socket. Any failure here is only printed.
         */
        public AuxdioMusicPlayerReceiveThread(int port, Context context, SendCallback sendCallback) {
            this.mSendCallback = sendCallback;
            this.mContext = context;
            try {
                selector = Selector.open();
                channel = DatagramChannel.open();
                channel.configureBlocking(false);
                server = channel.socket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(port));
                channel.register(selector, SelectionKey.OP_READ);
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (ClosedChannelException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Setting the flag before Thread.start guarantees the while loop in run sees true on its
         * first check and does not exit at once.
         */
        @Override
        public synchronized void start() {
            isRun.set(true);
            super.start();
        }

        /**
         * Event loop. Each select waits at most 500 ms, so a cleared isRun is noticed within about
         * that time even with no traffic. Ready keys are handled as reads or writes, and any
         * exception that escapes the loop ends the thread.
         */
        @Override
        public void run() {
            boolean needRelease = false;
            try {
                // One receive buffer is reused for every packet. A datagram longer than 10024
                // bytes is truncated, because DatagramChannel.receive discards whatever does not
                // fit in the buffer.
                final ByteBuffer buffer = ByteBuffer.allocate(10024);

                if (mSendCallback != null) {
                    mSendCallback.sendCallback(this);
                }

                while (isRun.get()) {
                    int n = selector.select(500);
                    if (n > 0) {
                        Set<SelectionKey> selectedKeys = selector.selectedKeys();
                        for (SelectionKey key : selectedKeys) {
                            // A Selector never removes keys from its selected set by itself;
                            // without this removal the same key would be reported again after the
                            // next select.
                            selectedKeys.remove(key);
                            if (key.isReadable()) {
                                DatagramChannel channel = (DatagramChannel) key.channel();

                                final InetSocketAddress source = (InetSocketAddress) channel.receive(buffer);
                                // Receiving does not change the queue, so this returns the key to
                                // OP_READ only when nothing is queued; if writeData queued a
                                // message meanwhile, OP_WRITE stays set and the next select sends
                                // it.
                                restoreReadInterest(key);

                                // flip sets the limit to the number of bytes just received and the
                                // position to 0, so receiveDatas gets exactly the datagram.
                                // Example: a 6-byte reply gives limit 6 and a 6-byte array.
                                buffer.flip();
                                int limit = buffer.limit();
                                final byte[] receiveDatas = new byte[limit];
                                buffer.get(receiveDatas, 0, limit);

                                // The sender's address and port are passed on, and
                                // handleReceiveData stores them as connectIp and connectPort on
                                // the rows it creates or updates; later commands go back to that
                                // address.
                                final String clientAddress = source.getAddress().getHostAddress();
                                int clientPort = source.getPort();

                                // Decoding errors, such as the IllegalArgumentException from
                                // copyField or an index error from a short packet, are printed
                                // here and the loop continues with the next packet instead of
                                // ending the thread.
                                try{
                                    // ignore packets sent by this device itself
                                    if(!clientAddress.equals(getLocalIPAddress(mContext))){
                                        System.out.println(clientAddress+":"+clientPort+"接收到数据："+SocketUtils.bytesToHexString(receiveDatas));
                                        if (receiveDatas!=null && receiveDatas.length>0) {
                                            handleReceiveData(receiveDatas, clientAddress, clientPort);
                                        }
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Resets position and limit so the next receive writes from index
                                // 0 with the full capacity available.
                                buffer.clear();
                            } else if (key.isWritable()) {
                                DatagramChannel channel = (DatagramChannel) key.channel();
                                while (messageQueue.size() > 0) {
                                    // Each message is removed before it is sent, so a message
                                    // whose send fails is not retried.
                                    WriteMessageData writeMessageData = messageQueue.remove(0);
                                    String targetAddress = writeMessageData.getTargetIp();
                                    int targetPort = writeMessageData.getTargetPort();
                                    byte[] datas = writeMessageData.getDatas();

                                    ByteBuffer buf = ByteBuffer.wrap(datas);
                                    if ("255.255.255.255".equals(targetAddress)) {
                                        channel.socket().setBroadcast(true);
                                    }else{
                                        channel.socket().setBroadcast(false);
                                    }
                                    // A failed send is printed and the loop moves on, so one
                                    // unreachable address does not hold back the messages queued
                                    // after it.
                                    try {
                                        channel.send(buf, new InetSocketAddress(targetAddress,targetPort));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // After draining, interest returns to OP_READ unless another
                                // message arrived between the end of the loop and this locked
                                // check, in which case OP_WRITE stays set.
                                restoreReadInterest(key);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // stopReceiveThread closes the socket and channel from another thread, and that
                // shows up here as ClosedChannelException or SocketException. Those two are not
                // printed; any other exception is printed. In every case the thread ends here.
                if (e instanceof ClosedChannelException || e instanceof SocketException) {
                    needRelease = false;
                } else {
                    needRelease = true;
                }
                if (needRelease) {
                    e.printStackTrace();
                }
            }
        }

        public synchronized static void queryAllStatus(Context context, String macAddress) {
        }


        /**
         * Sends the same getCrc-processed bytes as internetTest to the given address, and returns
         * without sending when no receive thread is active.
         */
        private static void queryAllSource(Context context, String macAddress, String connectIp) {
            if (activeAuxdioMusicPlayerReceiveThread == null) {
                return;
            }

            String sendStr = "CF0f00";
            activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, SocketUtils.getCrc(SocketUtils.hexStringToBytes(sendStr)));
        }

        public static void queryAllSourceSelectedItem(Context context, String macAddress, String connectIp) {
        }

        /**
         * Widens a byte without sign extension. Example: the byte 0xC8 is -56 as a Java byte but
         * returns 200.
         */
        int getUnsignedInt(byte b) {
            return (b & 0xFF);
        }

        /**
         * Read interest is set only when no message is waiting, so a message queued meanwhile
         * keeps write interest.
         */
        private void restoreReadInterest(SelectionKey key) {
            // writeData holds this same monitor while it appends and re-registers for OP_WRITE, so
            // the emptiness check and the switch below cannot interleave with an append.
            synchronized (messageQueue) {
                if (messageQueue.isEmpty()) {
                    key.interestOps(SelectionKey.OP_READ);
                }
            }
        }

        /**
         * Returns bytes from index from up to, but not including, index to. A negative start, an
         * end before the start or an end past the packet throws, so a length byte larger than the
         * packet fails instead of yielding a short field. Example: 4 to 9 on a 12-byte packet
         * returns 5 bytes, while 4 to 13 throws.
         */
        private static byte[] copyField(byte[] datas, int from, int to) {
            if (from < 0 || to < from || to > datas.length) {
                throw new IllegalArgumentException("field length exceeds packet length");
            }
            return Arrays.copyOfRange(datas, from, to);
        }

        /**
         * Dispatches on the first byte, which is looked up as hex text in
         * BoshengPlayerEventTypeEnum. Most cases read the channel address from byte 1 and update
         * the matching BoshengSubMusicPlayer row, while list and rename replies post EventBus
         * events instead. Exceptions propagate to run, which prints them.
         */
        private void handleReceiveData(final byte[] receiveDatas, String clientAddress, int clientPort) throws Exception {
            // Shared by every case and cleared before each use: filterMap selects rows by column
            // value, and valuesMap holds the columns to overwrite.
            Map<String, Object> filterMap = new HashMap<String, Object>();
            Map<String, Object> valuesMap = new HashMap<String, Object>();

            String rawResult = SocketUtils.bytesToHexString(receiveDatas);
            Log.e("TAG", "rawResult=" + rawResult);

            byte[] byteArr = new byte[]{receiveDatas[0]};
            Log.e("TAG", "byteArr=" + SocketUtils.bytesToHexString(byteArr));
            final BoshengPlayerEventTypeEnum type = BoshengPlayerEventTypeEnum.getBoshengPlayerEventTypeEnumByByte2cmd(SocketUtils.bytesToHexString(byteArr));
            Log.e("TAG", "type=" + type.name());

            switch (type) {
                case GET_SEARCH_FOR_PLAYERS:
                    // Search reply layout: byte 4 is the model, byte 5 is only logged, and byte 7
                    // is the name length n. Bytes 8 to 7+n are the GBK name, byte 8+n is an id
                    // that is not stored, and byte 9+n is the serial length m, followed by m
                    // serial bytes. Example: n 3 and m 4 put the name at 8..10, the id at 11, m at
                    // 12 and the serial at 13..16.
                    int addrlen = getUnsignedInt(receiveDatas[7]);
                    int iphoneIp = getUnsignedInt(receiveDatas[5]);
                    String cname = new String(copyField(receiveDatas, 8, 8 + addrlen), "GBK");
                    Log.e("TAG", "hex Iphone num=" + SocketUtils.integerToHexString(iphoneIp));

                    int id = getUnsignedInt(receiveDatas[8 + addrlen]);
                    int serialLen = getUnsignedInt(receiveDatas[9 + addrlen]);
                    int model = getUnsignedInt(receiveDatas[4]);
                    // The serial is kept as hex text and is the only key used to find an existing
                    // player row.
                    String serialNumber = SocketUtils.bytesToHexString(copyField(receiveDatas, 10 + addrlen, 10 + addrlen + serialLen));
                    filterMap.clear();
                    filterMap.put("serialNumber", serialNumber);

                    long playerCount = HelperUtil.findCount(mContext, BoshengMusicPlayer.class);
                    Log.e("TAG", "泊声主机数量playerCount=" + playerCount);

                    BoshengMusicPlayer findMusicPlayer = HelperUtil.getEntityByfilterMap(mContext, BoshengMusicPlayer.class, filterMap);
                    // A serial not yet stored gets a new row that is active, has device id -1 and
                    // category 5, and records the sender's address, port and model.
                    if (findMusicPlayer == null) {
                        BoshengMusicPlayer musicPlayer = new BoshengMusicPlayer();

                        musicPlayer.setDeviceCategoryId(5);
                        musicPlayer.setDeviceTypeId(BOSHENG_DEVICETYPE_ID);
                        musicPlayer.setDeviceId(-1L);
                        musicPlayer.setCname(cname);
                        musicPlayer.setSerialNumber(serialNumber);
                        musicPlayer.setConnectIp(clientAddress);
                        musicPlayer.setConnectPort(clientPort);
                        musicPlayer.setActived(1);
                        musicPlayer.setModel(model);

                        musicPlayer.setUpdateTimestamp(System.currentTimeMillis());

                        HelperUtil.saveEntity(mContext, musicPlayer);
                    } else {

                        // A known serial gets a fresh name, address, port and timestamp and is
                        // marked active again, which undoes the reset done by searchPlayers with
                        // isReset; the model is not rewritten.
                        valuesMap.clear();
                        valuesMap.put("cname", cname);
                        valuesMap.put("connectIp", clientAddress);
                        valuesMap.put("connectPort", clientPort);
                        valuesMap.put("actived", 1);
                        valuesMap.put("updateTimestamp", System.currentTimeMillis());
                        HelperUtil.modifyEntitiesByFilterMap(mContext, BoshengMusicPlayer.class, valuesMap, filterMap);
                    }
                    break;

                case GET_FM_FREQUENCY:
                    final String mainChannel8 = getMainCode(receiveDatas);
                    final String subChannel8 = getSubCode(receiveDatas);

                    // Bytes 2 and 3 are sign-extended Java bytes, and because + binds tighter than
                    // <<, the 13-bit shift applies to their combined value before 225000 is added.
                    // Example: bytes 00 01 give 8192 + 225000 = 233192, integer division by 100000
                    // gives 2, and the stored text is 3MHz.
                    int value1 = ((receiveDatas[2] << 8) + receiveDatas[3] << 13) + 225000;
                    int value2 = value1 / 100000 + 1;

                    filterMap.clear();
                    filterMap.put("mainPlayerId", mainChannel8);
                    filterMap.put("subPlayerId", subChannel8);

                    // Channel rows are matched on both main and sub id text as produced by
                    // getMainCode and getSubCode; a reply for a channel with no stored row changes
                    // nothing, and the same rule holds in the cases below.
                    BoshengSubMusicPlayer subMusicPlayer8 = HelperUtil.getEntityByfilterMap(mContext, BoshengSubMusicPlayer.class, filterMap);
                    if (subMusicPlayer8 != null) {
                        //更新对应的频率数据
                        subMusicPlayer8.setSongName(value2 + "MHz");
                        HelperUtil.modifyEntity(mContext, subMusicPlayer8);
                    }

                    break;

                case GET_SONG_NAME:
                    // Byte 2 is a length from which the name size is derived: the GBK name takes
                    // len minus 5 bytes starting at index 4. Example: len 9 gives the 4 bytes at
                    // indexes 4 to 7, while a len below 5 makes copyField throw.
                    int dataLen6 = getUnsignedInt(receiveDatas[2]);
                    String mainChannel6 = getMainCode(receiveDatas);
                    String subChannel6 = getSubCode(receiveDatas);

                    final String songName = new String(copyField(receiveDatas, 4, 4 + dataLen6 - 5), "GBK");
                    Log.e("TAG", "GET_SONG_NAME===songName==" + songName);

                    filterMap.clear();
                    filterMap.put("mainPlayerId", mainChannel6);
                    filterMap.put("subPlayerId", subChannel6);

                    BoshengSubMusicPlayer subMusicPlayer6 = HelperUtil.getEntityByfilterMap(mContext, BoshengSubMusicPlayer.class, filterMap);
                    if (subMusicPlayer6 != null) {
                        subMusicPlayer6.setSongName(songName);
                        HelperUtil.modifyEntity(mContext, subMusicPlayer6);
                    }

                    break;

                case GET_SONG_TOTAL_TIME:
                    String mainChannel78_5 = getMainCode(receiveDatas);
                    String subChannel78_5 = getSubCode(receiveDatas);

                    // Total duration: minutes in byte 4 and seconds in byte 5, each read unsigned.
                    final int minute78_5 = getUnsignedInt(receiveDatas[4]);
                    final int second78_5 = getUnsignedInt(receiveDatas[5]);

                    filterMap.clear();
                    filterMap.put("mainPlayerId", mainChannel78_5);
                    filterMap.put("subPlayerId", subChannel78_5);

                    BoshengSubMusicPlayer subMusicPlayer78_5 = HelperUtil.getEntityByfilterMap(mContext, BoshengSubMusicPlayer.class, filterMap);
                    if (subMusicPlayer78_5 != null) {
                        subMusicPlayer78_5.setSongTotalMinute(minute78_5);
                        subMusicPlayer78_5.setSongTotalSecond(second78_5);
                        HelperUtil.modifyEntity(mContext, subMusicPlayer78_5);
                    }

                    break;

                case GET_SONG_CURRENT_TIME:
                    String mainChannelvalue7 = getMainCode(receiveDatas);
                    String subChannelvalue7 = getSubCode(receiveDatas);

                    // The current play position is read from bytes 3 and 4, one byte earlier than
                    // the total-time fields.
                    int minutevalue7 = getUnsignedInt(receiveDatas[3]);
                    int secondvalue7 = getUnsignedInt(receiveDatas[4]);

                    filterMap.clear();
                    filterMap.put("mainPlayerId", mainChannelvalue7);
                    filterMap.put("subPlayerId", subChannelvalue7);

                    BoshengSubMusicPlayer subMusicPlayervalue7 = HelperUtil.getEntityByfilterMap(mContext, BoshengSubMusicPlayer.class, filterMap);
                    if (subMusicPlayervalue7 != null) {
                        subMusicPlayervalue7.setSongPlayMinute(minutevalue7);
                        subMusicPlayervalue7.setSongPlaySecond(secondvalue7);
                        HelperUtil.modifyEntity(mContext, subMusicPlayervalue7);
                    }

                    break;

                case GET_MAIN_CHANNEL_INFO:
                    Log.e("TAG", "得到主机通道信息==" + rawResult);

                    int statusMainChannel = getUnsignedInt(receiveDatas[2]);

                    String mainChannelMainChannel = getMainCode(receiveDatas);
                    String subChannelMainChannel = getSubCode(receiveDatas);

                    filterMap.clear();
                    filterMap.put("mainPlayerId", mainChannelMainChannel);
                    filterMap.put("subPlayerId", subChannelMainChannel);

                    BoshengSubMusicPlayer subMusicPlayerMainChannel = HelperUtil.getEntityByfilterMap(mContext, BoshengSubMusicPlayer.class, filterMap);
                    //1bit：播放状态，0暂停1播放
                    //		    2bit：静音状态，0非静音1静音
                    //		    3bit：单曲状态，0非单曲1单曲
                    int singleMode = ((receiveDatas[3] & 0x08) >> 3);
                    int mute = ((receiveDatas[3] & 0x04) >> 2);
                    int playStatus = ((receiveDatas[3] & 0x02) >> 1);
                    // Bit 0 of byte 3 is the power flag, next to the three flags above. Example:
                    // byte 0x0B gives single 1, mute 0, play 1 and power 1.
                    int powerSwitch = (receiveDatas[3] & 0x01);
                    // Parsing the two-digit hex text gives the unsigned byte value. Example: 0x32
                    // gives 50.
                    int volume = Integer.parseInt(SocketUtils.byteToHexString(receiveDatas[4]), 16);
                    // Byte 5 packs two 4-bit settings: the high nibble goes to highVoice and the
                    // low nibble to lowVoice. Example: 0x7A gives 7 and 10.
                    int highVoice = Integer.parseInt(getHigh4bits(receiveDatas[5]), 16);
                    int lowVoice = Integer.parseInt(getLow4Bits(receiveDatas[5]), 16);

                    // Byte 12 packs eq in its high nibble and the source code in its low nibble.
                    // The source code is also turned into an enum name for musicName by
                    // getSourceStrByInt, which returns null for codes above 7.
                    int eq = Integer.parseInt(getHigh4bits(receiveDatas[12]), 16);

				   /*
					    信号源:
					    0x00:DVD
					     0x01:FM1
					     0x02:MP3
					     0x03:AUX
					     0x04:FM2
					     0x05:IPOD
					     0x06:网络电台
					     0x07:云音乐
				    */
                    int source = Integer.parseInt(getLow4Bits(receiveDatas[12]), 16);

                    if (subMusicPlayerMainChannel != null) {
                        subMusicPlayerMainChannel.setPowerSwitch(powerSwitch);
                        subMusicPlayerMainChannel.setVolume(volume);
                        subMusicPlayerMainChannel.setHighVoice(highVoice);
                        subMusicPlayerMainChannel.setLowVoice(lowVoice);
                        subMusicPlayerMainChannel.setEq(eq);
                        subMusicPlayerMainChannel.setSource(source);

                        subMusicPlayerMainChannel.setPlayStatus(playStatus);
                        subMusicPlayerMainChannel.setMute(mute);
                        subMusicPlayerMainChannel.setSingleMode(singleMode);

                        subMusicPlayerMainChannel.setMusicName(getSourceStrByInt(source));

                        HelperUtil.modifyEntity(mContext, subMusicPlayerMainChannel);
                    }

                    break;

                case GET_VOLUME_EQ_SOURCE:
                    final String mainChannel81 = getMainCode(receiveDatas);
                    final String subChannel81 = getSubCode(receiveDatas);

                    // Only the volume in byte 2 comes from this reply; all other fields of the row
                    // keep their stored values.
                    final int volume81 = getUnsignedInt(receiveDatas[2]);

                    filterMap.clear();
                    filterMap.put("mainPlayerId", mainChannel81);
                    filterMap.put("subPlayerId", subChannel81);

                    BoshengSubMusicPlayer subMusicPlayer81 = HelperUtil.getEntityByfilterMap(mContext, BoshengSubMusicPlayer.class, filterMap);
                    if (subMusicPlayer81 != null) {
                        subMusicPlayer81.setVolume(volume81);

                        HelperUtil.modifyEntity(mContext, subMusicPlayer81);
                    }

                    break;

                case GET_MAIN_NAME:
                    String mainChannel8F = getMainCode(receiveDatas);
                    String subChannel8F = getSubCode(receiveDatas);

                    int dataLen8F = getUnsignedInt(receiveDatas[2]);
                    final int statusChangeMainName = getUnsignedInt(receiveDatas[3]);
                    // Byte 3 is a status: 0 posts ChangeMainNameEvent(true), 1 posts
                    // ChangeMainNameEvent(false), and any other value posts nothing. No row is
                    // updated in this case.
                    if (statusChangeMainName == 0) {
                        //成功
                        EventBus.getDefault().post(new ChangeMainNameEvent(true));

                    } else if (statusChangeMainName == 1) {
                        //失败
                        EventBus.getDefault().post(new ChangeMainNameEvent(false));
                    }

                    break;

                case GET_SUB_OPEN_CLOSE_STATUS:

                    String mainChannel98 = getMainCode(receiveDatas);
                    String subChannel98 = getSubCode(receiveDatas);

                    int dataLen98 = getUnsignedInt(receiveDatas[2]);

                    break;

                case GET_PLAY_LIST_DIR_LIST:
                    int dataLenA4 = getUnsignedInt(receiveDatas[2]);

                    // Bit 7 of byte 3 marks the last entry of the list, and its low nibble is the
                    // row number of this entry.
                    boolean isEndA4 = ((receiveDatas[3] & 0x80) >> 7 == 1);
                    int rowA4 = Integer.parseInt(getLow4Bits(receiveDatas[3]), 10);
                    // The GBK name uses the same length rule as GET_SONG_NAME: len minus 5 bytes
                    // from index 4. Every entry is posted as its own event, so subscribers build
                    // the list from successive packets and stop at the end flag.
                    String listItemNameA4 = new String(copyField(receiveDatas, 4, 4 + dataLenA4 - 5), "GBK");

                    BoshengPlayerListDirBean dirBeanA4 = new BoshengPlayerListDirBean();
                    dirBeanA4.setDirName(listItemNameA4);
                    dirBeanA4.setEnd(isEndA4);
                    dirBeanA4.setSong(false);
                    dirBeanA4.setRowNum(rowA4);
                    EventBus.getDefault().post(dirBeanA4);

                    break;

                // Same layout as the directory entry above, but the bean is marked as a song.
                case GET_PLAY_LIST_SONG_LIST:
                    int dataLenA5 = getUnsignedInt(receiveDatas[2]);

                    boolean isEndA5 = ((receiveDatas[3] & 0x80) >> 7 == 1);
                    int rowA5 = Integer.parseInt(getLow4Bits(receiveDatas[3]), 10);
                    String listItemNameA5 = new String(copyField(receiveDatas, 4, 4 + dataLenA5 - 5), "GBK");

                    BoshengPlayerListDirBean dirBeanA5 = new BoshengPlayerListDirBean();
                    dirBeanA5.setDirName(listItemNameA5);
                    dirBeanA5.setEnd(isEndA5);
                    dirBeanA5.setSong(true);
                    dirBeanA5.setRowNum(rowA5);
                    // A length of exactly 5 gives an empty name and is not posted; a length below
                    // 5 has already thrown in copyField.
                    if (dataLenA5 > 5) {
                        EventBus.getDefault().post(dirBeanA5);
                    }

                    break;

                // Byte 2 is a status: 0 marks the channel active (1) and any other value marks it
                // inactive (0).
                case GET_INTERNET_TEST:
                    Log.e("TAG", "收到网络测试返回的数据");

                    String value = SocketUtils.bytesToHexString(receiveDatas);

                    final int status8c = getUnsignedInt(receiveDatas[2]);
                    String mainChannelNet = getMainCode(receiveDatas);
                    String subNet = getSubCode(receiveDatas);

                    filterMap.clear();
                    // The row is looked up by sub id alone, so the main id from byte 1 is used
                    // only when a new row is created.
                    filterMap.put("subPlayerId", subNet);

                    BoshengSubMusicPlayer subMusicPlayer8c = HelperUtil.getEntityByfilterMap(mContext, BoshengSubMusicPlayer.class, filterMap);

                    boolean shouldPostSubsEvent = false;

                    if (subMusicPlayer8c == null) {
                        Log.e("TAG", "subMusicPlayer == null");
                        subMusicPlayer8c = new BoshengSubMusicPlayer();

                        subMusicPlayer8c.setMainPlayerId(mainChannelNet);
                        subMusicPlayer8c.setSubPlayerId(subNet);

                        subMusicPlayer8c.setConnectIp(clientAddress);
                        subMusicPlayer8c.setConnectPort(clientPort);

                        if (status8c == 0) {
                            subMusicPlayer8c.setActived(1);
                        } else {
                            subMusicPlayer8c.setActived(0);
                        }

                        subMusicPlayer8c.setUpdateTimestamp(System.currentTimeMillis());
                        // New rows are named with the literal prefix plus the sub id parsed as hex
                        // plus one. Example: sub 0a gives 11 and sub 03 gives 4.
                        String subName = "通道" + (Integer.parseInt(subNet, 16) + 1);
                        subMusicPlayer8c.setSubPlayerName(subName);
                        subMusicPlayer8c.setSubPlayerDeviceName(subName);
                        HelperUtil.saveEntity(mContext, subMusicPlayer8c);

                    } else {
                        Log.e("TAG", "subMusicPlayer != null");
                        // For an existing row the event is set only when actived changes from 0 to
                        // 1 here, or from 1 to 0 below, so repeated replies with the same status
                        // do not notify subscribers again.
                        if (status8c == 0) {
                            if (subMusicPlayer8c.getActived() != 1
                                    && subMusicPlayer8c.getActived().intValue() == 0) {
                                shouldPostSubsEvent = true;
                            }
                            subMusicPlayer8c.setActived(1);
                        } else {
                            if (subMusicPlayer8c.getActived().intValue() != 0
                                    && subMusicPlayer8c.getActived().intValue() == 1) {
                                shouldPostSubsEvent = true;
                            }

                            subMusicPlayer8c.setActived(0);
                        }

                        subMusicPlayer8c.setUpdateTimestamp(System.currentTimeMillis());
                        HelperUtil.modifyEntity(mContext, subMusicPlayer8c);
                    }
                    // A newly created row never sets this flag, so only a status change of a known
                    // channel posts the event.
                    if (shouldPostSubsEvent) {
                        EventBus.getDefault().post(new AlreadyGetSubPlayerInfoFromDataBaseEvent());
                    }

                    break;

                default:
                    break;
            }
        }

        /**
         * Callable from any thread. Under the queue lock it appends the message and registers the
         * channel for OP_WRITE, which replaces the interest set of the existing key until run
         * drains the queue. The wakeup makes a select waiting up to 500 ms return at once. On a
         * closed channel the message is still queued but no write interest is set.
         */
        public void writeData(String clientIp, int clientPort, byte[] datas) {
            try {
                synchronized (messageQueue) {
                    messageQueue.add(new WriteMessageData(clientIp, clientPort, datas));
                    try {
                        if (channel.isOpen()) {
                            channel.register(selector, SelectionKey.OP_WRITE);
                            selector.wakeup();
                        }
                    } catch (ClosedChannelException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * One queued datagram: destination address, port and payload. The payload array is stored
         * as given, without a copy.
         */
        private class WriteMessageData {
            private final String targetIp;
            private final int targetPort;
            private final byte[] datas;

            public WriteMessageData(String targetIp, int targetPort, byte[] datas) {
                this.targetIp = targetIp;
                this.targetPort = targetPort;
                this.datas = datas;
            }

            public String getTargetIp() {
                return targetIp;
            }

            public int getTargetPort() {
                return targetPort;
            }

            public byte[] getDatas() {
                return datas;
            }
        }

        /**
         * Each close has its own try, so one failure does not skip the rest. The queue is cleared
         * first, so pending commands are dropped rather than sent; once the channel and selector
         * are closed the run loop cannot continue.
         */
        private void releaseResource() {
            try {
                messageQueue.clear();
            } catch (Exception e) {
            }
            try {
                server.close();
            } catch (Exception e) {
            }
            try {
                channel.close();
            } catch (Exception e) {
            }
            try {
                selector.close();
            } catch (Exception e) {
            }
        }

        /**
         * Clears the flag and wakes the selector so that run leaves its wait, then releases all
         * resources, even when the flag was already false.
         */
        public synchronized void stopReceiveThread() {
            try {
                if (isRun.get()) {
                    try {
                        selector.wakeup();
                    } catch (Exception e) {
                    }
                    isRun.set(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            releaseResource();
        }

        /**
         * Hook with a single method, which run calls on the receive thread before it enters its
         * loop.
         */
        public static abstract class SendCallback {
            protected abstract void sendCallback(AuxdioMusicPlayerReceiveThread thread);
        }
    }

    /**
     * Shared by startTimer and stopTimer, and guarded by their class-level synchronization; each
     * field holds at most one timer or task.
     */
    private static Timer mTimer;
    private static TimerTask mTimerTask;

    /**
     * The timer and task are built only if absent, so a call before stopTimer reuses the existing
     * task with its original runnable. A TimerTask can be scheduled only once; scheduling it again
     * throws IllegalStateException, which the empty catch swallows, and the first schedule keeps
     * running.
     */
    public synchronized static void startTimer(Context context, long delayRunDelay, final Runnable runnable, final long delayTime, final long periodTime) {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runnable.run();
                }
            };
        }

        // With a positive delayRunDelay the schedule happens later on the base handler, with
        // delayTime as the timer's initial delay; otherwise it is scheduled now with no initial
        // delay, and delayTime is ignored.
        if (delayRunDelay > 0) {
            HandlerUtil.getBaseHandler(context).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when the posted runnable fires, so a stopTimer during the wait
                    // leaves the fields null and prevents scheduling.
                    if (mTimer != null && mTimerTask != null) {
                        // delayTime 单位：毫秒  periodTime 单位：毫秒
                        try {
                            mTimer.schedule(mTimerTask, delayTime, periodTime);
                        } catch (Exception e) {
                        }
                    }

                }
            }, delayRunDelay);
        } else {
            // Runs immediately, so the first query goes out as soon as the timer thread picks up
            // the task.
            if (mTimer != null && mTimerTask != null) {
                // delayTime 单位：毫秒  periodTime 单位：毫秒
                try {
                    mTimer.schedule(mTimerTask, 0, periodTime);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Cancels the task and then the timer thread, and nulls both so that the next startTimer
     * builds new ones; a cancelled TimerTask can never be scheduled again.
     */
    public synchronized static void stopTimer() {
        try {
            if (mTimerTask != null) {
                mTimerTask.cancel();  //将原任务从队列中移除
                mTimerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mTimer != null) {
                mTimer.cancel();  //结束定时器线程
                mTimer.purge();  //清除已取消的定时器任务,回收空间
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void searchPlayers(Context context, boolean isReset) {
        String sendStr = "CEFF31";
        if (isReset) {
            try {
                Map<String, Object> filterMap = new HashMap<String, Object>();
                filterMap.put("actived", 1);
                filterMap.put("deviceTypeId", BOSHENG_DEVICETYPE_ID);
                Map<String, Object> valuesMap = new HashMap<String, Object>();
                valuesMap.put("actived", 0);
                HelperUtil.modifyEntitiesByFilterMap(context, BoshengMusicPlayer.class, valuesMap, filterMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The all-ones target (pelmevia.lan.broadcast unset) makes the write loop enable SO_BROADCAST.
            activeAuxdioMusicPlayerReceiveThread.writeData(System.getProperty("pelmevia.lan.broadcast", "255.255.255.255"), UDP_PORT, SocketUtils.hexStringToBytes(sendStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 1 get local ip */
    private static String getLocalIPAddress(Context context) {
        try {
            WifiManager wifim = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifim.getConnectionInfo();
            return intToIp(wifiinfo.getIpAddress());
        } catch (Exception e) {
            System.err.print("error");
            return "127.0.0.1";
        }
    }

    /**
     * WifiInfo reports the address as an int with the first octet in the low byte, so octets are
     * taken from the least significant end. Example: 0x0101A8C0 gives 192.168.1.1.
     */
    private static String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * The frame layout shared by most builders below: the address byte from getAddress, then three
     * payload bytes, all passed through SocketUtils.getCrc, then prefixed with a command byte that
     * stays outside the getCrc input. Spaces in the payload text are stripped before hex parsing.
     */
    private static byte[] getGetCurrentFrequencyCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "00 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("D7" + SocketUtils.bytesToHexString(SocketUtils.getCrc(SocketUtils
                .hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * Maps the 4-bit source code from byte 12 of a channel-info reply to an enum name. Codes 0 to
     * 7 map in order to DVD, FM1, MP3, AUX, FM2, IPOD, NET_RADIO and CLOUD, and any other value
     * returns null.
     */
    public static String getSourceStrByInt(int source) {
        BoshengAllSouceType type = null;
        if (source == 0) {
            type = BoshengAllSouceType.DVD;
        } else if (source == 1) {
            type = BoshengAllSouceType.FM1;
        } else if (source == 2) {
            type = BoshengAllSouceType.MP3;
        } else if (source == 3) {
            type = BoshengAllSouceType.AUX;
        } else if (source == 4) {
            type = BoshengAllSouceType.FM2;
        } else if (source == 5) {
            type = BoshengAllSouceType.IPOD;
        } else if (source == 6) {
            type = BoshengAllSouceType.NET_RADIO;
        } else if (source == 7) {
            type = BoshengAllSouceType.CLOUD;
        } else {
            return null;
        }
        return type.name();
    }

    private static byte[] getLowVoiceDecreaseCommandDatas() {
        String sendStr = "af ";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    private static byte[] getLowVoiceIncreaseCommandDatas() {

        String sendStr = "00 04 00 00 71 00 20 01 02 08 01 09";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    private static byte[] getLowVoiceCommandDatas() {
        String sendStr = "00 04 00 00 71 00 20 01 02 08 01 09";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    private static byte[] getHghVoiceDecreaseCommandDatas() {

        String sendStr = "00 04 00 00 71 00 20 01 02 08 01 09";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    private static byte[] getHghVoiceIncreaseCommandDatas() {

        String sendStr = "00 04 00 00 71 00 20 01 02 08 01 09";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    private static byte[] getHighVoiceCommandDatas() {
        String sendStr = "00 04 00 00 71 00 20 01 02 08 01 09";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    /**
     * The level is written as two hex digits, padded only when it has one digit: 5 becomes 05 and
     * 12 becomes 0c, while values of 256 or more keep three or more digits. The payload after the
     * address byte is 13, the level and 00, under the AF command byte.
     */
    private static byte[] getSetHighVoiceCommandDatas(String mainPlayerId, String subPlayerId, int highProgress) {
        String HighprogressStr = Integer.toHexString(highProgress);
        Log.e("TAG", "HighprogressStr1===" + HighprogressStr);

        if (HighprogressStr.length() == 1) {
            //需要补齐两位
            HighprogressStr = "0" + HighprogressStr;
        }
        Log.e("TAG", "HighprogressStr2===" + HighprogressStr);

        byte[] sendBytes = SocketUtils.hexStringToBytes("AF" + SocketUtils.bytesToHexString(SocketUtils.getCrc(SocketUtils
                .hexStringToBytes((getAddress(mainPlayerId, subPlayerId) + "13" + HighprogressStr + "00").replaceAll("\\s", "")))));

        return sendBytes;
    }

    /**
     * Same frame as the high-voice setter, with 03 in place of 13 as the first payload byte.
     */
    private static byte[] getSetLowVoiceCommandDatas(String mainPlayerId, String subPlayerId, int lowProgress) {
        //采用 设置底音指令
        String progressStr = Integer.toHexString(lowProgress);
        if (progressStr.length() == 1) {
            //需要补齐两位
            progressStr = "0" + progressStr;
        }

        byte[] sendBytes = SocketUtils.hexStringToBytes("AF" + SocketUtils.bytesToHexString(SocketUtils.getCrc(SocketUtils
                .hexStringToBytes((getAddress(mainPlayerId, subPlayerId) + "03" + progressStr + "00").replaceAll("\\s", "")))));

        return sendBytes;
    }

    private static byte[] getVolumeIncreaseCommandDatas() {
        String sendStr = "00 04 00 00 71 00 20 01 02 08 01 09";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    private static byte[] getVolumeDecreaseCommandDatas() {
        String sendStr = "00 04 00 00 71 00 20 01 02 08 01 09";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    /**
     * C0 frame: the address byte, then 00, the volume as hex and 00. Example: volume 40 becomes 28
     * and volume 7 becomes 07.
     */
    private static byte[] getSetVolumeCommandDatas(String mainPlayerId, String subPlayerId, int progress) {
        String progressStr = Integer.toHexString(progress);
        Log.e("TAG", "progressStr1===" + progressStr);
        if (progressStr.length() == 1) {
            //需要补齐两位
            progressStr = "0" + progressStr;
        }
        Log.e("TAG", "progressStr2===" + progressStr);

        byte[] sendBytes = SocketUtils.hexStringToBytes("C0" + SocketUtils.bytesToHexString(SocketUtils.getCrc(SocketUtils
                .hexStringToBytes((getAddress(mainPlayerId, subPlayerId) + "00" + progressStr + "00").replaceAll("\\s", "")))));

        return sendBytes;
    }

    private static byte[] getSelectFrequencyCommandDatas(String mainPlayerId, String subPlayerId) {
        return null;
    }

    /**
     * The E5 frames differ only in the first payload byte: 00 here, 01 and 02 for the directory
     * page builders, and 03 for the exit builder.
     */
    private static byte[] getStartSongSelectCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "00 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("E5" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getExitSongSelectCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "03 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("E5" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * Same E5 frame with 01 as the first payload byte.
     */
    private static byte[] getDirPageUpCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "01 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("E5" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getDirPageDownCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "02 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("E5" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getSelectItemCommandDatas(int index) {
        String sendStr = "00 " + Integer.toHexString(index) + " ";
        return SocketUtils.hexStringToBytes(sendStr + "".replaceAll("\\s", ""));
    }

    /**
     * The ED frames for the song list follow the same pattern: 01 for page up, 02 for page down
     * and 03 for the return builder.
     */
    private static byte[] getSongListPageUpCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "01 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("ED" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getSongListPageDownCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "02 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("ED" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getReturnToDirCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "03 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("ED" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * Index 0 to 3 becomes the first payload byte, followed by 01 00, under the E3 command byte;
     * getChooseDirCommandDatas builds the same payload under E2.
     */
    private static byte[] getSelectSongCommandDatas(String mainPlayerId, String subPlayerId, int index) {
        String num = null;
        if (index == 0) {
            num = "00";
        } else if (index == 1) {
            num = "01";
        } else if (index == 2) {
            num = "02";
        } else if (index == 3) {
            num = "03";
        }
        String sendStr = num + "0100";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("E3" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * A3 frame with 05 first; sourceType is inserted as text between spaces, so it must be exactly
     * two hex digits to keep the frame at three payload bytes. The next builder uses 09 in the
     * same position.
     */
    private static byte[] getPlayPrevCommandDatas(String mainPlayerId, String subPlayerId, String sourceType) {
        String sendStr = "05 " + sourceType + " 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("A3" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getPlayNextCommandDatas(String mainPlayerId, String subPlayerId, String sourceType) {
        String sendStr = "09 " + sourceType + " 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("A3" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * Play and pause share the first payload byte 02 and differ in the second, 00 here and 01 for
     * pause.
     */
    private static byte[] getPlayCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "02 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("A3" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getPauseCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "02 01 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("A3" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getChooseDirCommandDatas(String mainPlayerId, String subPlayerId, int index) {
        String num = null;
        if (index == 0) {
            num = "00";
        } else if (index == 1) {
            num = "01";
        } else if (index == 2) {
            num = "02";
        } else if (index == 3) {
            num = "03";
        }
        String sendStr = num + "0100";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("E2" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * Same A3 layout as getSingleSubPlayerOnCommandDatas, but the source byte comes from the
     * enum's getByte2cmd text.
     */
    private static byte[] getOpenMainPlayerMessageCommandDatas(String mainPlayerId, String subPlayerId, BoshengAllSouceType souce) {
        String sendStr = "07" + souce.getByte2cmd() + "00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("A3" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getPlayerMuteCommandDatas() {
        String sendStr = "00 04 00 00 71 00 20 01 02 08 01 09";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    private static byte[] getPlayerInmuteCommandDatas() {
        String sendStr = "00 04 00 00 71 00 20 01 02 08 01 09";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    /**
     * EA frames: 01 then 01 here, and 01 then 00 for the order-mode builder.
     */
    private static byte[] getPlayerSingleModeCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "01 01 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("EA" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getPlayerOrderModeCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "01 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("EA" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getFrequencyCommandDatas() {
        String sendStr = "00 04 00 00 71 00 20 01 02 08 01 09";
        return SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", ""));
    }

    /**
     * The 90 frames share one layout: 01 00 00 here, c0 00 00 for the all-off builder, and 02
     * followed by a source byte for the all-source builder.
     */
    private static byte[] getAllOnCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "01 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("90" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    private static byte[] getAllOffCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "c0 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("90" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * The source byte comes from getByte2cmd and has to be two hex digits for the frame to stay
     * three payload bytes long.
     */
    private static byte[] getAllsourceCommandDatas(String mainPlayerId, String subPlayerId, BoshengAllSouceType souce) {
        String sendStr = "02" + souce.getByte2cmd() + "00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("90" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * The source text is placed verbatim after 07, so callers must pass exactly two hex digits.
     */
    private static byte[] getSingleSubPlayerOnCommandDatas(String mainPlayerId, String subPlayerId, String source) {
        Log.e("TAG", "getSingleSubPlayerOnCommandDatas , currentSource===" + source);
        String sendStr = "07" + source + "00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("A3" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * A3 frame with 03 as the first payload byte.
     */
    private static byte[] getSingleSubPlayerOffCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "03 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("A3" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * Here the source text itself is the first payload byte, followed by 00 00, and it too must be
     * two hex digits.
     */
    private static byte[] getSingleSubPlayerSourceChangeCommandDatas(String mainPlayerId, String subPlayerId, String source) {
        String sendStr = source + "0000";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("A3" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * A4 frame with the eq text as the middle payload byte between two 00 bytes.
     */
    private static byte[] getSingleSubPlayerEQChangeCommandDatas(String mainPlayerId, String subPlayerId, String eq) {
        String sendStr = "00" + eq + "00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("A4" + SocketUtils.bytesToHexString(SocketUtils
                .getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * CC frame with an all-zero payload; queryChannelInfo sends it for every stored sub player on
     * each tick of the query timer.
     */
    private static byte[] getMainChannelInfoCommandDatas(String mainPlayerId, String subPlayerId) {
        String sendStr = "00 00 00";
        String addressStr = getAddress(mainPlayerId, subPlayerId);
        return SocketUtils.hexStringToBytes("CC" + SocketUtils
                .bytesToHexString(SocketUtils.getCrc(SocketUtils.hexStringToBytes((addressStr + sendStr).replaceAll("\\s", "")))));
    }

    /**
     * Unlike the other builders, the ee command byte is inside the getCrc input, followed by the
     * address byte, a length equal to the GBK name length plus 4, the name bytes and 00. Example:
     * a two-character name that takes 4 GBK bytes gives a length of 8. Returns null if GBK is
     * unavailable.
     */
    private static byte[] getSetMainNameCommandDatas(String mainPlayerId, String subPlayerId, String name) {
        byte[] nameBytes = null;
        try {
            nameBytes = name.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (nameBytes == null) {
            return null;
        }

        String addressStr = getAddress(mainPlayerId, subPlayerId);
        String len = SocketUtils.integerToHexString(nameBytes.length + 4);
        String sendStr = "ee" + addressStr + len + SocketUtils.bytesToHexString(nameBytes) + "00";

        return SocketUtils.getCrc(SocketUtils.hexStringToBytes((sendStr).replaceAll("\\s", "")));
    }

    /**
     * Queues the CF0f00 bytes after SocketUtils.getCrc to connectIp, and returns without sending
     * when no receive thread is active.
     */
    public static void internetTest(Context mContext, String macAddress, String connectIp) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        String command = "CF0f00";
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, SocketUtils.getCrc(SocketUtils.hexStringToBytes(command)));
    }

    // high nibble: main player id, low nibble: sub player id
    private static String getAddress(String mainPlayerId, String subPlayerId) {
        // Only the first byte of each id is used. The main byte is shifted into the high nibble
        // and the sub byte is ORed in unmasked, so both ids must fit in one hex digit. Example:
        // ids 01 and 02 give the byte 0x12.
        byte[] mainDatas = SocketUtils.hexStringToBytes(mainPlayerId);
        byte[] subDatas = SocketUtils.hexStringToBytes(subPlayerId);

        byte main = mainDatas[0];
        byte sub = subDatas[0];

        // The int shift keeps bits above the nibble, but the cast to byte drops everything above
        // bit 7.
        int mainInt = main << 4;
        byte mainByte = (byte) mainInt;
        byte addressByte = (byte) ((mainByte | sub));

        return SocketUtils.byteToHexString(addressByte);
    }

    /**
     * Reverses getAddress for received packets: the low nibble of byte 1 is the sub id, returned
     * as one-byte hex text. Example: 0x12 gives the text for 0x02.
     */
    private static String getSubCode(byte[] datas) {
        return getLow4Bits(datas[1]);
    }

    /**
     * Masks off the high nibble. Example: 0x3A gives 0x0A.
     */
    private static String getLow4Bits(byte source) {
        byte[] array = new byte[1];
        array[0] = (byte) (0x0f & source);
        return SocketUtils.bytesToHexString(array);
    }

    /**
     * The high nibble of byte 1 is the main id, so both ids come from a single address byte.
     */
    private static String getMainCode(byte[] datas) {
        return getHigh4bits(datas[1]);
    }


    /**
     * Masks before shifting, so the sign extension of a negative byte is discarded. Example: 0xA3
     * gives 0x0A, not a negative value.
     */
    private static String getHigh4bits(byte source) {
        byte[] array = new byte[1];
        array[0] = (byte) ((source & 0xf0) >> 4);
        return SocketUtils.bytesToHexString(array);
    }

    /**
     * Needs a stored BoshengMusicPlayer; if there is none, nothing is scheduled. Its serial and
     * address are captured once, so later changes to that row apply only after the timer is
     * restarted. Each tick queues internetTest, then a channel-info query and a reset search for
     * every stored sub player.
     */
    public static void startQueryTimer(final Context context, long delayRunDelay, long delayTime, long periodTime) {
        BoshengMusicPlayer musicPlayer = HelperUtil.getEntity(context, BoshengMusicPlayer.class);
        if (musicPlayer == null) {
            return;
        }
        // The serial number is passed as the macAddress argument of internetTest.
        final String mainPlayerId = musicPlayer.getSerialNumber();
        final String connectIp = musicPlayer.getConnectIp();
        startTimer(context, delayRunDelay, new Runnable() {
            @Override
            public void run() {
                internetTest(context, mainPlayerId, connectIp);

                // The sub-player list is read fresh on each tick, so rows created by
                // GET_INTERNET_TEST replies are queried from the next tick on.
                List<BoshengSubMusicPlayer> subMusicPlayerList = HelperUtil.findRecords(context, BoshengSubMusicPlayer.class);
                if (subMusicPlayerList != null && subMusicPlayerList.size() > 0) {
                    for (Iterator<BoshengSubMusicPlayer> subPlayerIterator = subMusicPlayerList.iterator(); subPlayerIterator.hasNext(); ) {
                        BoshengSubMusicPlayer subMusicPlayer = subPlayerIterator.next();
                        final String mainChannel = subMusicPlayer.getMainPlayerId();
                        final String subChannel = subMusicPlayer.getSubPlayerId();
                        queryChannelInfo(context, connectIp, mainChannel, subChannel);
                        // Called inside the loop, so each tick marks players inactive and queues
                        // the search once per stored sub player.
                        searchPlayers(context, true);
                    }
                }
            }
        }, delayTime, periodTime);
    }

    public static void stopQueryTimer() {
        stopTimer();
    }

    /**
     * All send helpers below follow this shape: with no active receive thread they return without
     * sending; otherwise the built frame is queued for connectIp on UDP_PORT and sent later by the
     * receive thread, so returning does not mean the datagram has gone out.
     */
    public static void queryChannelInfo(Context context, String connectIp,
                                        final String mainChannel, final String subChannel) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getMainChannelInfoCommandDatas(mainChannel, subChannel));
    }

    /**
     * Queues the E5 frame with first payload byte 00.
     */
    public static void sendStartSongChooseCommand(Context context, String connectIp,
                                                  final String mainChannel, final String subChannel) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getStartSongSelectCommandDatas(mainChannel, subChannel));
    }

    public static void sendDirPageUpCommand(Context context, String connectIp,
                                            final String mainChannel, final String subChannel) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getDirPageUpCommandDatas(mainChannel, subChannel));
    }

    public static void sendDirPageDownCommand(Context context, String connectIp,
                                              final String mainChannel, final String subChannel) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getDirPageDownCommandDatas(mainChannel, subChannel));
    }

    public static void sendDirChooseCommand(Context context, String connectIp,
                                            final String mainChannel, final String subChannel, int index) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getChooseDirCommandDatas(mainChannel, subChannel, index));
    }

    public static void sendExitSongChooseCommand(Context context, String connectIp,
                                                 final String mainChannel, final String subChannel) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getExitSongSelectCommandDatas(mainChannel, subChannel));
    }

    public static void sendSongListPageUpCommand(Context context, String connectIp,
                                                 final String mainChannel, final String subChannel) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSongListPageUpCommandDatas(mainChannel, subChannel));
    }

    public static void sendSongListPageDownCommand(Context context, String connectIp,
                                                   final String mainChannel, final String subChannel) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSongListPageDownCommandDatas(mainChannel, subChannel));
    }

    public static void sendListGoBackCommand(Context context, String connectIp,
                                             final String mainChannel, final String subChannel) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getReturnToDirCommandDatas(mainChannel, subChannel));
    }

    public static void sendChooseASongCommand(Context context, String connectIp,
                                              final String mainChannel, final String subChannel, int index) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSelectSongCommandDatas(mainChannel, subChannel, index));
    }

    public static void sendGetCurrentFrequencyCommand(Context context, String connectIp,
                                                      final String mainChannel, final String subChannel) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getGetCurrentFrequencyCommandDatas(mainChannel, subChannel));
    }

    public static void sendGetOpenMainPlayerMessageCommand(Context context, String connectIp,
                                                           final String mainChannel, final String subChannel, BoshengAllSouceType souce) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT,
                getOpenMainPlayerMessageCommandDatas(mainChannel, subChannel, souce));
    }

    /**
     * Unlike the other helpers, subChannel comes before mainChannel in this signature; they are
     * passed to the builder in main, sub order, so callers must supply them in the order declared
     * here.
     */
    public static void sendSetMainNameCommand(Context context, String connectIp, final String subChannel, final String mainChannel, String name) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSetMainNameCommandDatas(mainChannel, subChannel, name));
    }

    /**
     * The source enum's getByte2cmd text becomes the second payload byte of the 90 frame.
     */
    public static void sendChangeAllSourceCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId, BoshengAllSouceType souce) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getAllsourceCommandDatas(mainPlayerId, subPlayerId, souce));
    }

    public static void sendSubPlayersAllOnCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getAllOnCommandDatas(mainPlayerId, subPlayerId));
    }

    public static void sendSubPlayersAllOffCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getAllOffCommandDatas(mainPlayerId, subPlayerId));
    }

    /**
     * souce is inserted into the A3 frame as text, so it must be exactly two hex digits.
     */
    public static void sendSingleSubPlayerOnCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId, String souce) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSingleSubPlayerOnCommandDatas(mainPlayerId, subPlayerId, souce));
    }

    public static void sendSingleSubPlayerOffCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSingleSubPlayerOffCommandDatas(mainPlayerId, subPlayerId));
    }

    public static void sendSingleSubPlayerSourceChangeCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId, String source) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSingleSubPlayerSourceChangeCommandDatas(mainPlayerId, subPlayerId, source));
    }

    /**
     * Only ORDER_MODE and SINGLE_MODE queue a frame; any other value, including null, sends
     * nothing.
     */
    public static void sendSingleSubPlayerPlayModeChangeCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId,
                                                                BoshengPlayModeType playMode) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }

        if (playMode == BoshengPlayModeType.ORDER_MODE) {
            activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getPlayerOrderModeCommandDatas(mainPlayerId, subPlayerId));
        } else if (playMode == BoshengPlayModeType.SINGLE_MODE) {
            activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getPlayerSingleModeCommandDatas(mainPlayerId, subPlayerId));
        }
    }

    /**
     * Only PLAY and PAUSE queue a frame; any other value, including null, sends nothing.
     */
    public static void sendSingleSubPlayerPlayOrPauseCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId,
                                                             BoshengPlayAndPauseType playType) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        if (playType == BoshengPlayAndPauseType.PLAY) {
            activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getPlayCommandDatas(mainPlayerId, subPlayerId));
        } else if (playType == BoshengPlayAndPauseType.PAUSE) {
            activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getPauseCommandDatas(mainPlayerId, subPlayerId));
        }
    }

    /**
     * The volume is converted to hex text by getSetVolumeCommandDatas, and only one-digit values
     * are padded.
     */
    public static void sendSingleSubPlayerVolumeChangeCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId,
                                                              int volume) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }

        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSetVolumeCommandDatas(mainPlayerId, subPlayerId, volume));
    }

    /**
     * The int argument is the high-voice level and is encoded as hex in an AF frame with 13 as the
     * first payload byte.
     */
    public static void sendSingleSubPlayerHighVoiceChangeCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId,
                                                                 int volume) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSetHighVoiceCommandDatas(mainPlayerId, subPlayerId, volume));
    }

    /**
     * The int argument is the low-voice level and is encoded as hex in an AF frame with 03 as the
     * first payload byte.
     */
    public static void sendSingleSubPlayerLowVoiceChangeCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId,
                                                                int volume) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }

        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSetLowVoiceCommandDatas(mainPlayerId, subPlayerId, volume));
    }

    /**
     * The eq text is inserted verbatim and must be two hex digits.
     */
    public static void sendSingleSubPlayerEQChangeCommand(Context context, String connectIp, String mainPlayerId, String subPlayerId,
                                                          String eq) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getSingleSubPlayerEQChangeCommandDatas(mainPlayerId, subPlayerId, eq));
    }

    /**
     * The previous-track frame uses 05 as its first payload byte, with souce as the two-digit
     * second byte.
     */
    public static void sendSingleSubPlayerPlayPrevCommand(Context context, String connectIp, String mainPlayerId,
                                                          String subPlayerId, String souce) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getPlayPrevCommandDatas(mainPlayerId, subPlayerId, souce));
    }

    /**
     * The next-track frame uses 09 as its first payload byte, and is otherwise laid out like the
     * previous-track frame.
     */
    public static void sendSingleSubPlayerPlayNextCommand(Context context, String connectIp, String mainPlayerId,
                                                          String subPlayerId, String souce) {
        if (activeAuxdioMusicPlayerReceiveThread == null) {
            return;
        }
        activeAuxdioMusicPlayerReceiveThread.writeData(connectIp, UDP_PORT, getPlayNextCommandDatas(mainPlayerId, subPlayerId, souce));
    }


}
