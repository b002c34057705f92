/*
 * Controls networked music players over UDP on the local network. It finds players by broadcast,
 * sends fixed or assembled command datagrams to each player's stored IP, and listens for replies
 * and notifications that it writes into the MusicPlayer and PlayList tables. Two receive threads
 * share one Selector-based loop: one on port 40188 with an optional ready callback, one on 40189.
 * The loop picks a handler from each datagram's first two bytes, writes only the fields that
 * changed and posts a MusicPlayerBusEvent on the default EventBus. Each outgoing command runs on
 * its own short-lived send thread, and some replies trigger further sends, so discovery leads to
 * status queries. A single static Timer/TimerTask pair repeats a caller-supplied task, and every
 * public static method is synchronized on the class.
 */
package com.pelmevia.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.bus.event.MusicPlayerBusEvent;
import com.pelmevia.constant.DeviceTypeHandlerEnum;
import com.pelmevia.orm.entity.MusicPlayer;
import com.pelmevia.orm.entity.PlayList;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static facade only: all state lives in static fields, so there is one pair of receive threads
 * and one polling timer per process.
 */
public class AuxdioMusicPlayerUtil {
	/**
	 * Listener on ACTIVE_RECEIVE_UDP_PORT, the same port commands are sent to, and the only one
	 * given the caller's SendCallback.
	 */
	private static AuxdioMusicPlayerReceiveThread activeAuxdioMusicPlayerReceiveThread = null;
	/**
	 * Listener on PASSIVE_RECEIVE_UDP_PORT, created without a callback.
	 */
	private static AuxdioMusicPlayerReceiveThread passiveAuxdioMusicPlayerReceiveThread = null;
	/**
	 * Cached once at class load; searchPlayers uses it to limit the online-flag reset to this
	 * player type.
	 */
	private final static int AUXDIO_DEVICETYPE_ID = DeviceTypeHandlerEnum.MEDIA_AUXDIO.getId();

	/**
	 * 启动音响播放器数据接收线程
	 */
	public synchronized static void startAuxdioMusicPlayerReceiveThread(Context context, AuxdioMusicPlayerReceiveThread.SendCallback sendCallback) {

		// Stopping first closes any sockets still bound to the two ports, so the new threads can
		// bind them again; a failure here is printed and startup still goes on.
		try {
			stopAuxdioMusicPlayerReceiveThread();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// stopAuxdioMusicPlayerReceiveThread has just nulled both references, so this branch
			// and the next one normally both run and each call creates two fresh threads.
			if (activeAuxdioMusicPlayerReceiveThread == null || !activeAuxdioMusicPlayerReceiveThread.isRun.get()) {
				// The callback fires from inside the new thread once its socket is bound and
				// registered, which lets a caller send a search only after replies can be
				// received.
				activeAuxdioMusicPlayerReceiveThread = new AuxdioMusicPlayerReceiveThread(ACTIVE_RECEIVE_UDP_PORT, context, sendCallback);
				activeAuxdioMusicPlayerReceiveThread.isRun.set(true);
				activeAuxdioMusicPlayerReceiveThread.start();
			}

			// Passive notifications arrive on their own port, so a second listener is needed; it
			// takes no callback because nothing waits for it to be ready.
			if (passiveAuxdioMusicPlayerReceiveThread == null || !passiveAuxdioMusicPlayerReceiveThread.isRun.get()) {
				passiveAuxdioMusicPlayerReceiveThread = new AuxdioMusicPlayerReceiveThread(PASSIVE_RECEIVE_UDP_PORT, context, null);
				passiveAuxdioMusicPlayerReceiveThread.isRun.set(true);
				passiveAuxdioMusicPlayerReceiveThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return;
	}

	/**
	 * 停止音响播放器数据接收线程
	 */
	public synchronized static void stopAuxdioMusicPlayerReceiveThread() {
		try {
			if (activeAuxdioMusicPlayerReceiveThread != null) {
				activeAuxdioMusicPlayerReceiveThread.stopReceiveThread();
				activeAuxdioMusicPlayerReceiveThread = null;
			}

			if (passiveAuxdioMusicPlayerReceiveThread != null) {
				passiveAuxdioMusicPlayerReceiveThread.stopReceiveThread();
				passiveAuxdioMusicPlayerReceiveThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 轮询搜索播放器定时器
	private static Timer mTimer;
	/**
	 * Kept together with mTimer so that stopTimer can cancel both and null them; a cancelled Timer
	 * cannot schedule again, so the next startTimer must build a new one.
	 */
	private static TimerTask mTimerTask;

	/**
	 *
	 * @param context
	 *            上下文
	 * @param timerDelay
	 *            延迟时间后重新启动轮询
	 * @param r
	 *            定时执行的任务
	 * @param second
	 *            延迟执行时间
	 * @param periodTime
	 *            每次执行的间隔时间
	 */
	public synchronized static void startTimer(final Context context, long timerDelay, final Runnable r, final long second, final long periodTime) {
		// The timer and task are created only when absent, so a second startTimer without
		// stopTimer reuses the old task and ignores the new Runnable r.
		if (mTimer == null) {
			mTimer = new Timer();
		}

		// Scheduling a TimerTask that is already scheduled makes Timer throw
		// IllegalStateException; the empty catch blocks below swallow it, so the first schedule
		// keeps running.
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					r.run();
				}
			};
		}

		// With a positive timerDelay the schedule call waits on the base Handler, and the task
		// then first runs after another 'second' ms; for example timerDelay 3000 and second 1000
		// gives a first run about 4 s after the call.
		if (timerDelay > 0) {
			HandlerUtil.getBaseHandler(context).postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked when the posted Runnable runs, not when it is posted, so a stopTimer
					// during timerDelay stops the schedule from ever starting.
					if (mTimer != null && mTimerTask != null) {
						try {
							mTimer.schedule(mTimerTask, second, periodTime);
						} catch (Exception e) {
							// DO NOTHING
						}
					}
				}
			}, timerDelay);
		} else {
			// With no delay the task is scheduled to run at once and then every periodTime ms; the
			// 'second' argument is not used on this path.
			if (mTimer != null && mTimerTask != null) {
				try {
					mTimer.schedule(mTimerTask, 0, periodTime);
				} catch (Exception e) {
					// DO NOTHING
				}
			}
		}
	}

	/**
	 * 停止轮询搜索播放器定时器
	 */
	public synchronized static void stopTimer() {
		// The task is cancelled before the timer, and each step has its own try so a failure in
		// one still lets the other field be cleared.
		try {
			if (mTimerTask != null) {
				mTimerTask.cancel();
				mTimerTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索播放器
	 * 
	 * @param isResetActived
	 *            是否重置设备在线状态
	 */
	public synchronized static void searchPlayers(final Context context, boolean isResetActived) {

		// Marks every online Auxdio player offline first; only players that answer the broadcast
		// below are set back to actived 1 by the receive thread, so silent ones stay offline.
		if (isResetActived) {
			try {
				Map<String, Object> filterMap = new HashMap<String, Object>();
				filterMap.put("actived", 1);
				filterMap.put("deviceTypeId", AUXDIO_DEVICETYPE_ID);
				Map<String, Object> dataMap = new HashMap<String, Object>();
				dataMap.put("actived", 0);
				// 重置设备在线状态
				HelperUtil.modifyEntitiesByFilterMap(context, MusicPlayer.class, dataMap, filterMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 局域网UDP广播发现音乐播放器
		new AuxdioMusicPlayerSendThread(SEND_BROADCAST_UDP_PORT, 3, getSearchPlayersCommandDatas(), null).start();
	}

	/**
	 * Per-player commands all follow one pattern: look up the stored record by serial number, then
	 * send one datagram to its connectIp on SEND_UNIQUE_UDP_PORT from a new thread.
	 */
	public synchronized static void playPrev(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getPlayPrevCommandDatas(), null).start();
	}

	public synchronized static void playNext(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getPlayNextCommandDatas(), null).start();
	}

	public synchronized static void play(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getPlayCommandDatas(), null).start();
	}

	/**
	 * Overload for callers that already know the address, so no database lookup is made.
	 */
	public synchronized static void play(final String connectIp) {
		new AuxdioMusicPlayerSendThread(connectIp, SEND_UNIQUE_UDP_PORT, 1, getPlayCommandDatas(), null).start();
	}
	
	public synchronized static void pause(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getPauseCommandDatas(), null).start();
	}

	public synchronized static void pause(final String connectIp) {
		new AuxdioMusicPlayerSendThread(connectIp, SEND_UNIQUE_UDP_PORT, 1, getPauseCommandDatas(), null).start();
	}

	public synchronized static void setVolume(final Context context, final String serialNumber, int volume) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getSetVolumeCommandDatas((byte) volume), null).start();
	}

	public synchronized static void playListOne(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getPlayListOneCommandDatas(), null).start();
	}

	public synchronized static void playListOneCycle(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getPlayListOneCycleCommandDatas(), null).start();
	}

	public synchronized static void playListOrder(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getPlayListOrderCommandDatas(), null).start();
	}

	public synchronized static void playListOrderCycle(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getPlayListOrderCycleCommandDatas(), null).start();
	}

	public synchronized static void playListRandomCycle(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getPlayListRandomCycleCommandDatas(), null).start();
	}

	public synchronized static void playMusicByCname(final Context context, final String serialNumber, String cname, String cnameHex) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getPlayMusicByCnameCommandDatas(cname, cnameHex), null).start();
	}

	public synchronized static void localMusic(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getLocalMusicCommandDatas(), null).start();
	}

	public synchronized static void stationMusic(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getStationMusicCommandDatas(), null).start();
	}

	public synchronized static void internetMusic(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getInternetMusicCommandDatas(), null).start();
	}
	
	public synchronized static void bluetoothMusic(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getBluetoothMusicCommandDatas(), null).start();
	}

	public synchronized static void assistMusic(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getAssistMusicCommandDatas(), null).start();
	}

	public synchronized static void queryPlayListDirs(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getQueryPlayListDirsCommandDatas(), null).start();
	}

	public synchronized static void queryVolumeSourcePower(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getQueryVolumeSourcePowerCommandDatas(), null).start();
	}

	public synchronized static void queryPlayMode(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getQueryPlayModeCommandDatas(), null).start();
	}

	public synchronized static void queryPlayStatus(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getQueryPlayStatusCommandDatas(), null).start();
	}

	public synchronized static void queryMusicName(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getQueryMusicNameCommandDatas(), null).start();
	}

	public synchronized static void setDeviceAlias(final Context context, final String serialNumber, String deviceAlias) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		// The only per-player command sent twice; the send thread waits SLEEP_MILIS between the
		// two copies.
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 2, getSetDeviceAliasCommandDatas(deviceAlias), null).start();
	}

	public synchronized static void queryDeviceAlias(final Context context, final String serialNumber) {
		MusicPlayer musicPlayer = HelperUtil.getMusicPlayerBySerialNumber(context, serialNumber);
		new AuxdioMusicPlayerSendThread(musicPlayer.getConnectIp(), SEND_UNIQUE_UDP_PORT, 1, getQueryDeviceAliasCommandDatas(), null).start();
	}

	/**
	 * Each query starts its own send thread, so the datagrams go out independently and their
	 * replies may come back in any order; the receive loop handles each reply alone.
	 */
	public synchronized static void queryAllStatus(final Context context, final String serialNumber, boolean isQueryPlayListDirs) {
		if (isQueryPlayListDirs) {
			queryPlayListDirs(context, serialNumber);
		}
		queryDeviceAlias(context, serialNumber);
		queryVolumeSourcePower(context, serialNumber);
		queryPlayMode(context, serialNumber);
		queryPlayStatus(context, serialNumber);
		queryMusicName(context, serialNumber);
	}

	// 主动接收数据对应的UDP端口
	private final static int ACTIVE_RECEIVE_UDP_PORT = 40188;
	// 被动接收数据对应的UDP端口
	private final static int PASSIVE_RECEIVE_UDP_PORT = 40189;
	// 单播发送数据对应的UDP端口
	private final static int SEND_UNIQUE_UDP_PORT = 40188;
	// 广播发送数据对应的UDP端口
	private final static int SEND_BROADCAST_UDP_PORT = 40188;

	/**
	 * Every getter below builds a new array from a hex template with its whitespace stripped
	 * before SocketUtils.hexStringToBytes parses it.
	 */
	private static byte[] getSearchPlayersCommandDatas() {
		return SocketUtils.hexStringToBytes("FF FE 00 00 00 00 20 00 00 00".replaceAll("\\s", ""));
	}

	private static byte[] getPlayCommandDatas() {
		return SocketUtils.hexStringToBytes("00 05 00 00 71 00 20 01 02 08 01 09".replaceAll("\\s", ""));
	}

	private static byte[] getPauseCommandDatas() {
		return SocketUtils.hexStringToBytes("00 05 00 00 71 00 20 01 02 08 02 0A".replaceAll("\\s", ""));
	}

	private static byte[] getPlayPrevCommandDatas() {
		return SocketUtils.hexStringToBytes("00 0A 00 00 71 00 20 01 01 01 01".replaceAll("\\s", ""));
	}

	private static byte[] getPlayNextCommandDatas() {
		return SocketUtils.hexStringToBytes("00 0A 00 00 71 00 20 01 01 10 10".replaceAll("\\s", ""));
	}

	/**
	 * The volume is written as a raw byte, so callers pass the int cast down to its low 8 bits.
	 */
	private static byte[] getSetVolumeCommandDatas(byte volume) {
		byte[] volumeDatas = SocketUtils.hexStringToBytes("00 01 00 00 71 00 20 01 02 08 00 00".replaceAll("\\s", ""));
		// The second-to-last byte holds the volume, and the last byte is the sum of the byte
		// before it and the volume; for volume 20 the tail becomes 08 14 1C, since 8 + 20 = 28.
		volumeDatas[volumeDatas.length - 2] = volume;
		volumeDatas[volumeDatas.length - 1] = (byte) (volumeDatas[volumeDatas.length - 3] + volume);
		return volumeDatas;
	}

	private static byte[] getQueryVolumeSourcePowerCommandDatas() {
		return SocketUtils.hexStringToBytes("00 10 00 00 71 00 20 01 00 00".replaceAll("\\s", ""));
	}

	private static byte[] getQueryPlayModeCommandDatas() {
		return SocketUtils.hexStringToBytes("00 04 00 00 71 00 20 01 01 80 00".replaceAll("\\s", ""));
	}

	private static byte[] getQueryPlayStatusCommandDatas() {
		return SocketUtils.hexStringToBytes("00 05 00 00 71 00 20 01 01 80 00".replaceAll("\\s", ""));
	}

	private static byte[] getQueryMusicNameCommandDatas() {
		return SocketUtils.hexStringToBytes("00 0D 00 00 71 00 20 01 00 00".replaceAll("\\s", ""));
	}

	private static byte[] getPlayListOneCommandDatas() {
		return SocketUtils.hexStringToBytes("00 04 00 00 71 00 20 01 02 08 01 09".replaceAll("\\s", ""));
	}

	private static byte[] getPlayListOneCycleCommandDatas() {
		return SocketUtils.hexStringToBytes("00 04 00 00 71 00 20 01 02 08 02 0A".replaceAll("\\s", ""));
	}

	private static byte[] getPlayListOrderCommandDatas() {
		return SocketUtils.hexStringToBytes("00 04 00 00 71 00 20 01 02 08 03 0B".replaceAll("\\s", ""));
	}

	private static byte[] getPlayListOrderCycleCommandDatas() {
		return SocketUtils.hexStringToBytes("00 04 00 00 71 00 20 01 02 08 04 0C".replaceAll("\\s", ""));
	}

	private static byte[] getPlayListRandomCycleCommandDatas() {
		return SocketUtils.hexStringToBytes("00 04 00 00 71 00 20 01 02 08 05 0D".replaceAll("\\s", ""));
	}

	private static byte[] getQueryPlayListDirsCommandDatas() {
		return SocketUtils.hexStringToBytes("00 1B 00 00 71 00 20 00 00 00".replaceAll("\\s", ""));
	}

	/**
	 * Built for the playlist-directory reply handler: an 8-byte header, a length byte, the
	 * directory id, the 1-based packet index, the name length, then the GB2312 name and one
	 * trailing byte left at zero.
	 */
	private static byte[] getQueryPlayListByDirCommandDatas(byte dirId, String dirCname, int packetIndex) {
		byte[] dirCnameDatas = new byte[0];
		try {
			// GB2312 takes two bytes per Chinese character, so byte lengths, not String lengths,
			// fill the length fields.
			dirCnameDatas = dirCname.getBytes("GB2312");
			int dirCnameDatasLength = dirCnameDatas.length;
			int startPosition = 12;
			// For a 4-byte name the array is 12 + 4 + 1 = 17 bytes, and byte 8 becomes 3 + 4 = 7.
			byte[] bytes = new byte[startPosition + dirCnameDatasLength + (1)];
			byte[] header = SocketUtils.hexStringToBytes("00 24 00 00 00 00 20 00".replaceAll("\\s", ""));
			for (int i = 0; i < header.length; i++) {
				bytes[i] = header[i];
			}
			bytes[8] = (byte) (3 + dirCnameDatasLength);
			bytes[9] = dirId;
			bytes[10] = (byte) packetIndex;
			bytes[11] = (byte) dirCnameDatasLength;
			for (int i = 0, k = startPosition; i < dirCnameDatas.length; i++, k++) {
				bytes[k] = dirCnameDatas[i];
			}
			return bytes;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when GB2312 is unsupported; the empty array then goes out as an empty
		// datagram.
		return new byte[0];
	}

	private static byte[] getLocalMusicCommandDatas() {
		return SocketUtils.hexStringToBytes("00 02 00 00 71 00 20 01 02 08 81 89".replaceAll("\\s", ""));
	}

	private static byte[] getStationMusicCommandDatas() {
		return SocketUtils.hexStringToBytes("00 02 00 00 71 00 20 01 02 08 C1 C9".replaceAll("\\s", ""));
	}

	private static byte[] getInternetMusicCommandDatas() {
		return SocketUtils.hexStringToBytes("00 02 00 00 71 00 20 01 02 08 D1 D9".replaceAll("\\s", ""));
	}

	private static byte[] getBluetoothMusicCommandDatas() {
		return SocketUtils.hexStringToBytes("00 02 00 00 71 00 20 01 02 08 A1 A9".replaceAll("\\s", ""));
	}

	private static byte[] getAssistMusicCommandDatas() {
		return SocketUtils.hexStringToBytes("00 02 00 00 71 00 20 01 02 08 51 59".replaceAll("\\s", ""));
	}

	/**
	 * cname is encoded in GB2312, while cnameId is a hex string turned back into raw bytes, the
	 * reverse of how the receive loop stores it in PlayList.cnameId.
	 */
	private static byte[] getPlayMusicByCnameCommandDatas(String cname, String cnameId) {
		byte[] cnameDatas = null;
		byte[] cnameIdDatas = null;
		try {
			cnameDatas = cname.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return new byte[0];
		}
		
		// No try here, so only the GB2312 step above falls back to an empty array.
		cnameIdDatas = SocketUtils.hexStringToBytes(cnameId);
		int cnameDatasDatasLength = cnameDatas.length;
		int cnameIdDatasLength = cnameIdDatas.length;
		int startPosition = 10;
		// Layout: header to byte 7, a length byte at 8, the name length at 9, the name, the id
		// length, the id, then one zero byte; for a 6-byte name and 4-byte id the array is 10 + 6
		// + 1 + 4 + 1 = 22 bytes.
		byte[] bytes = new byte[startPosition + cnameDatasDatasLength + (1) + cnameIdDatasLength + (1)];
		byte[] header = SocketUtils.hexStringToBytes("00 23 00 00".replaceAll("\\s", ""));
		for (int i = 0; i < header.length; i++) {
			bytes[i] = header[i];
		}
		bytes[4] = (byte) 0x71;
		bytes[5] = (byte) 0;
		bytes[6] = (byte) 0x20;
		bytes[7] = (byte) 0;
		// With the same example this is 1 + 1 + 6 + 1 + 4 = 13.
		bytes[8] = (byte) (1 + 1 + cnameDatasDatasLength + 1 + cnameIdDatasLength);
		bytes[9] = (byte) cnameDatasDatasLength;
		int k = startPosition;
		for (int i = 0; i < cnameDatas.length; i++, k++) {
			bytes[k] = cnameDatas[i];
		}
		// k now points just past the name, so the id length lands right after it, here at index 16
		// with the id at 17 to 20.
		bytes[k] = (byte) cnameIdDatasLength;
		k++;
		for (int i = 0; i < cnameIdDatas.length; i++, k++) {
			bytes[k] = cnameIdDatas[i];
		}
		return bytes;
	}

	/**
	 * Same pattern as the other variable-length builders: a fixed 8-byte header, then a length
	 * byte at 8, the value 8 at byte 9 and the alias length at byte 10, ahead of the alias bytes.
	 */
	private static byte[] getSetDeviceAliasCommandDatas(String alias) {
		try {
			byte[] aliasDatas = alias.getBytes("GB2312");
			int aliasDatasLength = aliasDatas.length;
			int startPosition = 11;
			// One extra byte past the alias stays zero; a 6-byte alias gives an 18-byte array.
			byte[] bytes = new byte[startPosition + aliasDatasLength + (1)];
			byte[] header = SocketUtils.hexStringToBytes("00 0E 00 00 71 00 20 01".replaceAll("\\s", ""));
			for (int i = 0; i < header.length; i++) {
				bytes[i] = header[i];
			}
			// Counts the two bytes at 9 and 10 plus the alias, so 8 for a 6-byte alias.
			bytes[8] = (byte) (2 + aliasDatasLength);
			bytes[9] = 8;
			bytes[10] = (byte) aliasDatasLength;
			for (int i = 0, k = startPosition; i < aliasDatas.length; i++, k++) {
				bytes[k] = aliasDatas[i];
			}
			return bytes;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new byte[0];
	}
	private static byte[] getQueryDeviceAliasCommandDatas() {
		return SocketUtils.hexStringToBytes("00 0E 00 00 71 00 20 01 01 80 00".replaceAll("\\s", ""));
	}

	/**
	 * Each instance binds one UDP port and runs until stopReceiveThread clears isRun; instances
	 * are single-use, since a Thread cannot be started twice.
	 */
	public static class AuxdioMusicPlayerReceiveThread extends Thread {
		/**
		 * Shared between the loop and stopReceiveThread, which runs on another thread, hence the
		 * atomic flag.
		 */
		private AtomicBoolean isRun = new AtomicBoolean(false);
		/**
		 * Assigned inside run(), so stopReceiveThread sees null if it is called before the thread
		 * has opened its resources.
		 */
		private Selector selector;
		private DatagramChannel channel;
		private DatagramSocket server;
		private int receivePort;
		private SendCallback mSendCallback;
		private Context mContext;

		/**
		 * Holds only the settings; no socket is opened until run().
		 */
		public AuxdioMusicPlayerReceiveThread(int receivePort, Context context, SendCallback sendCallback) {
			this.receivePort = receivePort;
			this.mSendCallback = sendCallback;
			this.mContext = context;
		}

		/**
		 * Setting the flag here as well means a thread started directly, not through
		 * startAuxdioMusicPlayerReceiveThread, still enters its loop.
		 */
		@Override
		public synchronized void start() {
			isRun.set(true);
			super.start();
		}

		@Override
		public void run() {

			try {
				// Non-blocking channel plus a Selector lets the loop wake every 500 ms to re-check
				// isRun instead of blocking forever in receive.
				selector = Selector.open();
				// 创建DatagramChannel
				channel = DatagramChannel.open();
				// 设置为非阻塞模式
				channel.configureBlocking(false);
				// 绑定指定的端口号
				server = channel.socket();
				// Reuse is set before bind so a fresh thread can rebind a port that a just-closed
				// listener still held.
				server.setReuseAddress(true);
				server.bind(new InetSocketAddress(receivePort));
				// 注册
				channel.register(selector, SelectionKey.OP_READ);

				// 设置接收缓冲区
				ByteBuffer receivedByteBuffer = ByteBuffer.allocate(10024);
				// Runs on this receive thread once the port is bound, before the first select, so
				// the callback must not block the loop for long.
				if (mSendCallback != null) {
					mSendCallback.sendCallback(AuxdioMusicPlayerReceiveThread.this);
				}
				SelectionKey key = null;
				// Stops at the next pass after isRun turns false; stopReceiveThread's wakeup makes
				// that happen without waiting out the 500 ms.
				while (isRun.get()) {
					if (selector.select(500) <= 0) {// 超过500ms还无数据返回
						continue;// 继续回到循环中去
					}
					Set<SelectionKey> selectedKeys = selector.selectedKeys();
					Iterator<SelectionKey> iter = selectedKeys.iterator();

					// 此循环中的异常会结束接收线程
					while (iter.hasNext()) {
						// The selector never clears its selected-key set, so each key is removed
						// as it is taken or it would come back on the next select.
						key = iter.next();

						iter.remove();// 会话已经传送或接收过消息
						// 判断key是不是读
						if (key.isReadable()) {
							// One buffer of 10024 bytes is reused; a datagram larger than the
							// space left is cut off by DatagramChannel.receive.
							DatagramChannel sc = (DatagramChannel) key.channel();
							InetSocketAddress fromSocketAddress = (InetSocketAddress) sc.receive(receivedByteBuffer);

							// Keeps the channel registered for reads so further datagrams keep
							// waking the selector.
							key.interestOps(SelectionKey.OP_READ);
							// flip then get copies exactly the bytes just received, and the clear
							// at the end of the pass gets the buffer ready for the next one.
							receivedByteBuffer.flip();
							byte receivedDatas[] = new byte[receivedByteBuffer.limit()];
							receivedByteBuffer.get(receivedDatas, 0, receivedDatas.length);
							String fromAddress = fromSocketAddress.getAddress().getHostAddress();
							int fromPort = fromSocketAddress.getPort();
							// Drops datagrams sent from this device's own Wi-Fi address, such as
							// the echo of its own discovery broadcast; if the address lookup
							// returned null, nothing is dropped.
							if (fromAddress.equals(AuxdioMusicPlayerUtil.getLocalIPAddress(mContext))) {// 排除本机数据
								// The continue skips the clear at the end of the loop, so the
								// buffer must be reset here or the next receive would append to
								// stale data.
								receivedByteBuffer.clear();
								continue;
							}
							try {
								boolean isSendEvent = true;
								// The first two bytes, as a hex string, select the event type; any
								// failure inside this try, such as an index past the end of a
								// short datagram, is printed and only that datagram is lost.
								MusicPlayerBusEvent.MusicPlayerEventTypeEnum musicPlayerEventTypeEnum = MusicPlayerBusEvent.MusicPlayerEventTypeEnum.getMusicPlayerEventTypeEnumByByte2cmd(SocketUtils
										.bytesToHexString(new byte[] { receivedDatas[0], receivedDatas[1] }));

								Map<String, Object> filterMap = new HashMap<String, Object>();
								Map<String, Object> dataMap = new HashMap<String, Object>();

								switch (musicPlayerEventTypeEnum) {
								case PASSIVE_SEARCH_PLAYERS:// 设备自动发现
								case ACTIVE_SEARCH_PLAYERS:// 设备自动发现响应
									// Discovery layout: a length at byte 9 and a field from byte
									// 10, then a second length and field, 6 more bytes, then the
									// 6-byte serial number.
									if (receivedDatas.length > 11) {
										int startPosition = 10;
										// Example: a first length of 4 puts the second length at
										// byte 14, and a second length of 5 puts the serial at 14
										// + 1 + 5 + 6 = 26, covering bytes 26 to 31.
										int firstFieldLength = receivedDatas[startPosition - 1];
										int secondFieldPosition = startPosition + firstFieldLength;
										// 跳过两个变长字段及其后6个字节，随后6个字节为序列号
										int serialNumberPosition = secondFieldPosition + 1 + receivedDatas[secondFieldPosition] + 6;
										byte[] serialnumberDatas = Arrays.copyOfRange(receivedDatas, serialNumberPosition, serialNumberPosition + 6);
										String serialNumber = SocketUtils.bytesToHexString(serialnumberDatas);
										filterMap.put("serialNumber", serialNumber);

										// Counts rows of every MusicPlayer, not just this type,
										// and only gives the default name; with 2 rows stored a
										// new player is named with the media_auxdio string plus 3.
										long count = HelperUtil.findCount(mContext, MusicPlayer.class);
										MusicPlayer musicPlayer = HelperUtil.getEntityByfilterMap(mContext, MusicPlayer.class, filterMap);
										// Serial number is the identity key: a known player keeps
										// its name and only gets its address, port, online flag
										// and timestamp refreshed. Both branches end with
										// queryAllStatus for the serial number, without the
										// directory query.
										if (musicPlayer == null) {
											musicPlayer = new MusicPlayer();
											musicPlayer.setDeviceCategoryId(5);
											musicPlayer.setDeviceTypeId(DeviceTypeHandlerEnum.MEDIA_AUXDIO.getId());
											musicPlayer.setDeviceId(-1L);

											String cname = String.format(Locale.getDefault(), "%s%d", mContext.getResources().getString(R.string.media_auxdio), count + 1);
											musicPlayer.setCname(cname);
											musicPlayer.setSerialNumber(serialNumber);
											musicPlayer.setConnectIp(fromAddress);
											musicPlayer.setConnectPort(fromPort);
											musicPlayer.setActived(1);
											musicPlayer.setUpdateTimestamp(System.currentTimeMillis());
											// 新增记录
											HelperUtil.saveEntity(mContext, musicPlayer);
										} else {
											dataMap.put("connectIp", fromAddress);
											dataMap.put("connectPort", fromPort);
											dataMap.put("actived", 1);
											dataMap.put("updateTimestamp", System.currentTimeMillis());
											// 更新记录
											HelperUtil.modifyEntitiesByFilterMap(mContext, MusicPlayer.class, dataMap, filterMap);
										}
										// 获取音乐播放器的当前状态
										queryAllStatus(mContext, serialNumber, false);
									}
									break;
								// The reply lists each directory followed by its packet count, and
								// each packet is fetched with its own request to the sender.
								case ACTIVE_GET_PLAYLIST_DIRS:// 发送音乐播放器播放列表目录
									if (receivedDatas.length > 9) {
										int startIndex = 9;
										byte totalDirs = receivedDatas[startIndex];
										byte dirId = 0;
										byte dirCnameLength = 0;
										byte[] dirCnameDatas = null;
										String dirCname = null;
										// Example from byte 9: 02, then dir 1 with name length 4,
										// its 4 name bytes and packet count 3, then dir 2 with
										// name length 2, its 2 name bytes and count 1; this sends
										// three requests for dir 1 and one for dir 2.
										for (byte i = 0; i < totalDirs; i++) {
											dirId = receivedDatas[++startIndex];
											dirCnameLength = receivedDatas[++startIndex];
											dirCnameDatas = Arrays.copyOfRange(receivedDatas, startIndex + 1, startIndex + 1 + dirCnameLength);
											dirCname = new String(dirCnameDatas, "GB2312");
											startIndex += dirCnameLength;

											// Existing PlayList rows for this address and
											// directory are deleted before new packets are
											// requested, so the playlist is rebuilt from the
											// replies.
											filterMap = new HashMap<String, Object>();
											filterMap.put("connectIp", fromAddress);
											filterMap.put("actived", 1);
											filterMap.put("dirId", dirId);
											HelperUtil.deleteEntitiesByFilterMap(mContext, PlayList.class, filterMap);
											// Moves past the name so the byte read next is this
											// directory's packet count.
											startIndex++;
											byte totalPackets = receivedDatas[startIndex];
											// Packet indexes start at 1, and each request runs on
											// its own send thread aimed at the replying device.
											for (int k = 1; k <= totalPackets; k++) {
												byte[] queryPlayListByDirCommandDatas = AuxdioMusicPlayerUtil.getQueryPlayListByDirCommandDatas(dirId, dirCname, k);
												new AuxdioMusicPlayerSendThread(fromAddress, SEND_UNIQUE_UDP_PORT, 1, queryPlayListByDirCommandDatas, null).start();
											}
										}
									}
									break;
								case ACTIVE_GET_PLAYLIST_BY_DIR:// 发送音乐播放器播放列表
									if (receivedDatas.length > 9) {
										// Reply layout: dirId at byte 9, the packet index at 10,
										// then from byte 11 repeated entries of name length,
										// GB2312 name, id length and id bytes.
										int startIndex = 10;
										byte dirId = receivedDatas[startIndex - 1];
										byte packetId = receivedDatas[startIndex];
										
										filterMap = new HashMap<String, Object>();
										filterMap.put("connectIp", fromAddress);
										filterMap.put("actived", 1);
										
										String lastSerialNumber = null;
										String serialNumber = null;
										// Picks the first online record at this address and falls
										// back to the last one found, so songs are filed under
										// that player's serial number.
										Iterator<MusicPlayer> iterator = HelperUtil.findRecords(mContext, MusicPlayer.class, filterMap).iterator();
										
										while (iterator.hasNext()) {
											MusicPlayer next = iterator.next();
											lastSerialNumber = next.getSerialNumber();
											if (Integer.valueOf(1).equals(next.getActived())) {
												serialNumber = next.getSerialNumber();
												break;
											}
										}
										if (serialNumber == null) {
											serialNumber = lastSerialNumber;
										}
										
										if (serialNumber != null) {
											byte[] cnameDatas = null;
											byte[] cnameIdDatas = null;
											String cname = null;
											String cnameId = null;
											
											boolean isNew = false;
											// Stops one byte short of the end, so the final byte
											// is never read as the start of an entry.
											for (int i = startIndex + 1; i < (receivedDatas.length - 1);) {
												int cnameLength = receivedDatas[i++];
												cnameDatas = Arrays.copyOfRange(receivedDatas, i, i + cnameLength);
												cname = new String(cnameDatas, "GB2312");
												i = i + cnameLength;
												
												int cnameIdLength = receivedDatas[i++];
												cnameIdDatas = Arrays.copyOfRange(receivedDatas, i, i + cnameIdLength);
												cnameId = SocketUtils.bytesToHexString(cnameIdDatas);
												i = i + cnameIdLength;
												
												isNew = false;
												// The filter map is reused per song: it is cleared
												// and set to serialNumber plus cnameId, so a song
												// already stored under that key is updated instead
												// of added again.
												filterMap.clear();
												filterMap.put("serialNumber", serialNumber);
												filterMap.put("cnameId", cnameId);
												// dirId and packet index are set only when a song is
												// first created; an update keeps its old values.
												PlayList playList = HelperUtil.getEntityByfilterMap(mContext, PlayList.class, filterMap);
												if (playList == null) {
													isNew = true;
													playList = new PlayList();
													playList.setSerialNumber(serialNumber);
													playList.setDirId(String.valueOf(dirId));
													playList.setPacketIndex((int) packetId);
												}
												
												playList.setCnameId(cnameId);
												playList.setCname(cname);
												playList.setUpdateTimestamp(System.currentTimeMillis());
											
												if (isNew) {
													// 新增歌曲
													HelperUtil.saveEntity(mContext, playList);
												} else {
													// 更新歌曲
													HelperUtil.modifyEntitiesByFilterMap(mContext, PlayList.class, playList, filterMap);
												}
											}
										}
									}
									break;
								case ACTIVE_QUERY_VOLUME_SOURCE_POWER:// 获取音量、输出源、电源状态的响应
									// Status reply: source, volume and power are the three bytes
									// starting at index 11, each widened from a signed byte.
									int startIndex = 11;
									Integer source = (int) receivedDatas[startIndex++];
									Integer volume = (int) receivedDatas[startIndex++];
									Integer power = (int) receivedDatas[startIndex++];
									
									// Records are matched by sender address and online flag rather
									// than serial number, since this reply is identified only by
									// where it came from.
									filterMap.put("connectIp", fromAddress);
									filterMap.put("actived", 1);
									
									MusicPlayer musicPlayer = HelperUtil.getEntityByfilterMap(mContext, MusicPlayer.class, filterMap);
									if (musicPlayer != null) {
										// Only the fields that differ go into dataMap, and the
										// update is skipped when none changed; the event below is
										// posted either way.
										boolean hasChanged = false;
										if (!source.equals(musicPlayer.getSource())) {
											hasChanged = true;
											dataMap.put("source", source);
										}
										
										if (!volume.equals(musicPlayer.getVolume())) {
											hasChanged = true;
											dataMap.put("volume", volume);
										}
										
										if (!power.equals(musicPlayer.getPowerSwitch())) {
											hasChanged = true;
											dataMap.put("powerSwitch", power);
										}
										
										if (hasChanged) {
											// 更新设备信息
											HelperUtil.modifyEntitiesByFilterMap(mContext, MusicPlayer.class, dataMap, filterMap);
										}
									}
									
									break;
								case ACTIVE_QUERY_PLAY_MODE:// 发送播放模式响应
									
									// Play mode is the single byte at index 9.
									Integer playMode = (int) receivedDatas[9];
									filterMap.put("connectIp", fromAddress);
									filterMap.put("actived", 1);
									
									musicPlayer = HelperUtil.getEntityByfilterMap(mContext, MusicPlayer.class, filterMap);
									if (musicPlayer != null) {
										if (!playMode.equals(musicPlayer.getPlayMode())) {
											dataMap.put("playMode", playMode);
											// 更新播放模式
											HelperUtil.modifyEntitiesByFilterMap(mContext, MusicPlayer.class, dataMap, filterMap);
										}
									}
									
									break;
								case ACTIVE_QUERY_PLAY_STATUS:// 发送播放状态响应
									Integer playStatus = (int) receivedDatas[9];
									filterMap.put("connectIp", fromAddress);
									filterMap.put("actived", 1);
									
									musicPlayer = HelperUtil.getEntityByfilterMap(mContext, MusicPlayer.class, filterMap);
									if (musicPlayer != null) {
										if (!playStatus.equals(musicPlayer.getPlayStatus())) {
											dataMap.put("playStatus", playStatus);
											// 更新播放状态
											HelperUtil.modifyEntitiesByFilterMap(mContext, MusicPlayer.class, dataMap, filterMap);
										}
									}
									
									break;
								case ACTIVE_QUERY_MUSIC_NAME:// 发送歌曲名称响应
									// Byte 8 gives the padded name length, and trailing zero
									// padding is then removed by counting back.
									int musicNameLength = receivedDatas[8];
									
									// Scans back from the second-to-last byte to index 9, taking
									// one off the length for each zero until a nonzero byte; a
									// length byte of 10 with two zeros before the last byte leaves
									// an 8-byte name from index 9.
									int n = receivedDatas.length - 2;
									for (; n >= 9; n--) {// 从后往前剔除补零字节
										if (receivedDatas[n] == 0) {
											musicNameLength--;
										} else {
											break;
										}
									}
									byte[] musicNameDatas = Arrays.copyOfRange(receivedDatas, 9, 9 + musicNameLength);
									String musicName = new String(musicNameDatas, "GB2312");
									
									filterMap.put("connectIp", fromAddress);
									filterMap.put("actived", 1);
									
									musicPlayer = HelperUtil.getEntityByfilterMap(mContext, MusicPlayer.class, filterMap);
									if (musicPlayer != null) {
										if (!musicName.equals(musicPlayer.getMusicName())) {
											dataMap.put("musicName", musicName);
											// 更新歌曲名
											HelperUtil.modifyEntitiesByFilterMap(mContext, MusicPlayer.class, dataMap, filterMap);
										}
									}
									
									break;
								case PASSIVE_SOURCE_PLAYSTATUS_MUSICNAME_CHANGE:// 通知歌曲播放状态
									// Notification layout: the name length at byte 10, the name
									// from 11, then play status, hour, minute and second in the
									// next four bytes.
									startIndex = 11 + receivedDatas[10];
									musicNameDatas = Arrays.copyOfRange(receivedDatas, 11, startIndex);
									musicName = new String(musicNameDatas, "GB2312");
									// startIndex now points right after the name, so the
									// post-increments read the four bytes that follow in order.
									playStatus = (int) receivedDatas[startIndex++];
									byte hour = receivedDatas[startIndex++];
									byte minute = receivedDatas[startIndex++];
									byte second = receivedDatas[startIndex++];
									
									filterMap.put("connectIp", fromAddress);
									filterMap.put("actived", 1);
									
									musicPlayer = HelperUtil.getEntityByfilterMap(mContext, MusicPlayer.class, filterMap);
									if (musicPlayer != null) {
										boolean hasChanged = false;
										if (!playStatus.equals(musicPlayer.getPlayStatus())) {
											hasChanged = true;
											dataMap.put("playStatus", playStatus);
										}
										
										if (!musicName.equals(musicPlayer.getMusicName())) {
											hasChanged = true;
											dataMap.put("musicName", musicName);
										}
										
										// Position is written only together with a status or name
										// change, so a notice that differs only in time leaves the
										// stored hour, minute and second as they were.
										if (hasChanged) {
											dataMap.put("hour", (int) hour);
											dataMap.put("minute", (int) minute);
											dataMap.put("second", (int) second);
											// 更新歌曲播放状态
											HelperUtil.modifyEntitiesByFilterMap(mContext, MusicPlayer.class, dataMap, filterMap);
										}
									}
									
									break;
								case PASSIVE_PLAYMODE_CHANGE:// 通知播放模式
									playMode = (int) receivedDatas[10];
									filterMap.put("connectIp", fromAddress);
									filterMap.put("actived", 1);
									
									musicPlayer = HelperUtil.getEntityByfilterMap(mContext, MusicPlayer.class, filterMap);
									if (musicPlayer != null) {
										if (!playMode.equals(musicPlayer.getPlayMode())) {
											dataMap.put("playMode", playMode);
											// 更新播放模式
											HelperUtil.modifyEntitiesByFilterMap(mContext, MusicPlayer.class, dataMap, filterMap);
										}
									}
									
									break;
								case PASSIVE_SD_PLAYLIST_DIR_CHANGE:// 通知播放列表目录变化
									// A directory-change notice carries no list itself; instead
									// every status, including the directory list, is queried again
									// for the player at this address.
									filterMap.put("connectIp", fromAddress);
									filterMap.put("actived", 1);
									musicPlayer = HelperUtil.getEntityByfilterMap(mContext, MusicPlayer.class, filterMap);
									if (musicPlayer != null) {
										String serialNumber = musicPlayer.getSerialNumber();
										// 获取设备所有状态信息
										queryAllStatus(mContext, serialNumber, true);
									}
									
									break;
								case ACTIVE_PASSIVE_DEVICE_ALIAS_NAME:// 通知设备别名
									
									// Alias length at byte 11, alias bytes from 12, in GB2312.
									int dataLength = receivedDatas[11];
									byte[] deviceAliasDatas = Arrays.copyOfRange(receivedDatas, 12, 12 + dataLength);
									String deviceAlias = new String(deviceAliasDatas, "GB2312");
									
									filterMap.put("connectIp", fromAddress);
									filterMap.put("actived", 1);
									
									musicPlayer = HelperUtil.getEntityByfilterMap(mContext, MusicPlayer.class, filterMap);
									if (musicPlayer != null) {
										// The alias is stored as the player's cname, replacing the
										// default name given at discovery.
										if (!deviceAlias.equals(musicPlayer.getCname())) {
											dataMap.put("cname", deviceAlias);
											// 更新设备别名
											HelperUtil.modifyEntitiesByFilterMap(mContext, MusicPlayer.class, dataMap, filterMap);
										} else {
											// 别名未变化时不发送事件
											isSendEvent = false;
										}
									}
									break;
								// Unknown commands are only logged as hex, and no event is posted
								// for them.
								case NONE:
									isSendEvent = false;
									System.out.println("其他数据接收:" + SocketUtils.bytesToHexString(receivedDatas));
									break;
								default:
									break;
								}

								// Posted for every known type that did not turn it off, even when
								// nothing was written to the database.
								if (isSendEvent) {
									EventBus.getDefault().post(new MusicPlayerBusEvent(musicPlayerEventTypeEnum));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						receivedByteBuffer.clear();// byteBuffer清空
					}
				}
			} catch (Exception e) {
				// Closing the channel or socket from stopReceiveThread can end the loop with these
				// exceptions, so they are treated as a normal stop and not printed.
				if (!(e instanceof ClosedChannelException) && !(e instanceof SocketException)) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Closes the socket, the channel and then the selector, each in its own try so one failure
		 * does not leave the rest open.
		 */
		private void releaseResource() {
			if (server != null) {
				try {
					server.close();// 把所有套接字上的读写操作都设为异常
				} catch (Exception e) {
					// DO NOTHING
				}
			}
			if (channel != null) {
				try {
					channel.close();// 关闭channel及其所有被其注册的Selector的关联
				} catch (Exception e) {
					// DO NOTHING
				}
			}
			if (selector != null) {
				try {
					selector.close();// 关闭这个Selector及其所有注册的channel
				} catch (Exception e) {
					// DO NOTHING
				}
			}
		}

		/**
		 * Callable from any thread; because resources are released here and not in run(), the loop
		 * may also end through an exception from a closed channel.
		 */
		public synchronized void stopReceiveThread() {
			try {
				if (isRun.get()) {
					if (this.selector != null) {
						try {
							// Makes a select(500) in progress return at once so the loop sees the
							// cleared flag without waiting.
							this.selector.wakeup();
						} catch (Exception e) {
							// DO NOTHING
						}
					}
					// Cleared only if the loop was running; releaseResource below runs in every
					// case.
					isRun.set(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closing here frees the port right away, which startAuxdioMusicPlayerReceiveThread
			// needs when it rebinds just after stopping.
			releaseResource();
		}

		/**
		 * Told when a receive thread is ready to get datagrams, and given that thread as its
		 * argument.
		 */
		public static abstract class SendCallback {
			protected abstract void sendCallback(AuxdioMusicPlayerReceiveThread receiveThread);
		}
	}

	/**
	 * Single-use sender: each instance opens its own socket, sends sendDatas sendTimes times and
	 * closes the socket.
	 */
	public static class AuxdioMusicPlayerSendThread extends Thread {
		private DatagramSocket dataSocket;
		private byte sendDatas[];
		private boolean isBroadcast = false;
		private String ipAddress;
		private int sendPort;
		/**
		 * Gap between repeated copies, in milliseconds.
		 */
		private final static int SLEEP_MILIS = 500;
		private SendEndCallback mSendEndCallback;
		private int sendTimes = 1;

		public AuxdioMusicPlayerSendThread(int sendPort, int sendTimes, byte[] sendDatas, SendEndCallback sendEndCallback) {
			this.isBroadcast = false;
			this.ipAddress = System.getProperty("pelmevia.lan.broadcast", "255.255.255.255");
			this.sendPort = sendPort;
			this.sendDatas = sendDatas;
			this.sendTimes = sendTimes;
			this.mSendEndCallback = sendEndCallback;
		}

		/**
		 * Used by every per-player command with the player's stored connectIp or the sender of a
		 * reply.
		 */
		public AuxdioMusicPlayerSendThread(String ipAddress, int sendPort, int sendTimes, byte[] sendDatas, SendEndCallback sendEndCallback) {
			this.isBroadcast = true;
			this.ipAddress = ipAddress;
			this.sendPort = sendPort;
			this.sendDatas = sendDatas;
			this.sendTimes = sendTimes;
			this.mSendEndCallback = sendEndCallback;
		}

		@Override
		public void run() {
			try {
				// Bound to any free local port, so replies to these sends come back on this socket
				// and not on the receive threads, unless the device answers to a fixed port.
				dataSocket = new DatagramSocket();
				if (isBroadcast) {
					dataSocket.setBroadcast(true);
				}

				// With sendTimes 3 copies go out at about 0, 500 and 1000 ms; with sendTimes 0
				// nothing is sent, but the socket is still closed and the callback still runs.
				for (int i = 0; i < sendTimes; i++) {
					// The address is resolved again for every copy; an unresolvable address throws
					// before the first send and ends the loop.
					DatagramPacket dataPacket = new DatagramPacket(sendDatas, sendDatas.length, InetAddress.getByName(ipAddress), sendPort);
					dataSocket.send(dataPacket);
					// No sleep after the last copy, so the thread ends as soon as it has sent.
					if ((i+1) < sendTimes) {
						Thread.sleep(SLEEP_MILIS);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// If the socket constructor threw, dataSocket is null; the close then fails inside
				// this try, and the callback below still runs.
				try {
					dataSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Always called last, whether the sends worked or not.
				if (mSendEndCallback != null) {
					mSendEndCallback.sendEndCallback();
				}
			}
		}

		/**
		 * Notified once when a send thread ends, on that send thread.
		 */
		public static abstract class SendEndCallback {
			protected abstract void sendEndCallback();
		}
	}

	/**
	 * Gives this device's Wi-Fi IPv4 address, used to ignore its own datagrams, or null if the
	 * lookup throws.
	 */
	private static String getLocalIPAddress(Context context) {
		try {
			// WifiManager packs the address with its first octet in the lowest byte, which is the
			// order intToIp reads it in.
			String ip = intToIp(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
			return ip;
		} catch (Exception ex) {
			System.err.print("error");
			// The null return makes the equals check in the receive loop false, so no datagram is
			// filtered out.
			return null;
		}
	}

	private static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}
}
