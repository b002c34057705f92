// Stand-in for the camera SDK's P2PHandler (not the real SDK, which needs its maker's servers and a camera).
package com.p2p.core;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the cameras the app talks to, inside this process, each known by the id it is addressed
 * with. A camera's defence area has 9 groups of 8 channels (group 0 the remote controls, groups
 * 1 to 8 the sensors); a channel holds 1 while empty and 0 once a code is learned. Learning
 * takes at once, as if the remote or sensor had just been triggered. Each channel also keeps its
 * alarm switch (1 on) and the preset motor position bound to it (0xFF for none). The answers are
 * the broadcasts the camera screens register for, sent to the app's package on the main looper,
 * with the extras those screens read. A camera whose password has been set (setCameraPassword, as its
 * owner sets it on the camera) refuses a command with another password: it answers the command's ACK
 * broadcast with result 9999, and the motor position messages not at all. A camera without one takes
 * any password.
 */
public class P2PHandler {

	private static final int GROUPS = 9;
	private static final int CHANNELS = 8;
	private static final P2PHandler INSTANCE = new P2PHandler();

	private final Map<String, ArrayList<int[]>> defenceAreas = new HashMap<String, ArrayList<int[]>>();
	private final Map<String, ArrayList<int[]>> alarmSwitches = new HashMap<String, ArrayList<int[]>>();
	private final Map<String, Byte> motorPositions = new HashMap<String, Byte>();
	private final Map<String, String> passwords = new HashMap<String, String>();

	public static P2PHandler getInstance() {
		return INSTANCE;
	}

	/** The password set on the camera: from then on it checks the password of each command. */
	public static void setCameraPassword(String id, String password) {
		synchronized (INSTANCE) {
			INSTANCE.passwords.put(id, password);
		}
	}

	public synchronized void getDefenceArea(String id, String password) {
		if (refused(id, password, "com.sunmesh.ACK_RET_GET_DEFENCE_AREA")) {
			return;
		}
		send(new Intent("com.sunmesh.RET_GET_DEFENCE_AREA").putExtra("data", copy(area(defenceAreas, id))));
	}

	/** type 0 learns a code into the channel, type 1 clears it. */
	public synchronized void setDefenceAreaState(String id, String password, int group, int item, int type) {
		if (refused(id, password, "com.sunmesh.ACK_RET_SET_DEFENCE_AREA")) {
			return;
		}
		if (!inRange(group, item)) {
			send(new Intent("com.sunmesh.RET_DEVICE_NOT_SUPPORT"));
			return;
		}
		int[] channels = area(defenceAreas, id).get(group);
		Intent reply = new Intent("com.sunmesh.RET_SET_DEFENCE_AREA");
		if (type == 0 && channels[item] == 0) {
			// already learned
			reply.putExtra("result", 32).putExtra("group", group).putExtra("item", item);
		} else {
			channels[item] = type == 0 ? 0 : 1;
			reply.putExtra("result", 0);
		}
		send(reply);
	}

	public synchronized void clearDefenceAreaState(String id, String password, int group) {
		if (refused(id, password, "com.sunmesh.ACK_RET_CLEAR_DEFENCE_AREA")) {
			return;
		}
		if (!inRange(group, 0)) {
			send(new Intent("com.sunmesh.RET_DEVICE_NOT_SUPPORT"));
			return;
		}
		Arrays.fill(area(defenceAreas, id).get(group), 1);
		send(new Intent("com.sunmesh.RET_CLEAR_DEFENCE_AREA").putExtra("result", 0));
	}

	public synchronized void getDefenceAreaAlarmSwitch(String id, String password) {
		if (refused(id, password, "com.sunmesh.ACK_RET_GET_SENSOR_SWITCH")) {
			return;
		}
		send(new Intent("com.sunmesh.RET_GET_SENSOR_SWITCH").putExtra("result", 0)
				.putExtra("data", copy(area(alarmSwitches, id))));
	}

	public synchronized void setDefenceAreaAlarmSwitch(String id, String password, int state, int group, int item) {
		if (refused(id, password, "com.sunmesh.ACK_RET_SET_SENSOR_SWITCH")) {
			return;
		}
		if (!inRange(group, item)) {
			send(new Intent("com.sunmesh.RET_DEVICE_NOT_SUPPORT"));
			return;
		}
		area(alarmSwitches, id).get(group)[item] = state;
		send(new Intent("com.sunmesh.RET_SET_SENSOR_SWITCH").putExtra("result", 0));
	}

	/**
	 * mesg: 0x59, 0, 1, 0, sensor group - 1, channel, 0xFF. The answer is the same message with
	 * the bound position in its last byte.
	 */
	public synchronized void sMesgGetAlarmPresetMotorPos(String id, String password, byte[] mesg) {
		if (refused(id, password, null)) {
			return;
		}
		byte[] reply = mesg.clone();
		Byte pos = motorPositions.get(motorKey(id, mesg));
		reply[6] = pos == null ? (byte) 0xFF : pos;
		send(new Intent("com.sunmesh.RET_GET_ALARMPRESETMOTORPOS").putExtra("result", reply));
	}

	/**
	 * mesg: 0x5A, 0, 1, 0, sensor group - 1, channel, position (0 to 4, or 0xFF to unbind). Any
	 * other position is refused.
	 */
	public synchronized void sMesgSetAlarmPresetMotorPos(String id, String password, byte[] mesg) {
		if (refused(id, password, null)) {
			return;
		}
		byte[] reply = mesg.clone();
		int pos = mesg[6] & 0xFF;
		if (pos > 4 && pos != 0xFF) {
			send(new Intent("com.sunmesh.RET_NO_ALARMPRESETMOTORPOS").putExtra("result", reply));
			return;
		}
		motorPositions.put(motorKey(id, mesg), mesg[6]);
		send(new Intent("com.sunmesh.RET_SET_ALARMPRESETMOTORPOS").putExtra("result", reply));
	}

	/** Whether the camera checks passwords and this one is not its own; then answers the ACK, if any, with 9999. */
	private boolean refused(String id, String password, String ackAction) {
		String set = passwords.get(id);
		if (set == null || set.equals(password)) {
			return false;
		}
		if (ackAction != null) {
			send(new Intent(ackAction).putExtra("result", 9999));
		}
		return true;
	}

	private static boolean inRange(int group, int item) {
		return group >= 0 && group < GROUPS && item >= 0 && item < CHANNELS;
	}

	/** Every channel starts at 1: empty, or alarm switch on. */
	private static ArrayList<int[]> area(Map<String, ArrayList<int[]>> areas, String id) {
		ArrayList<int[]> area = areas.get(id);
		if (area == null) {
			area = new ArrayList<int[]>();
			for (int g = 0; g < GROUPS; g++) {
				int[] channels = new int[CHANNELS];
				Arrays.fill(channels, 1);
				area.add(channels);
			}
			areas.put(id, area);
		}
		return area;
	}

	private static ArrayList<int[]> copy(ArrayList<int[]> area) {
		ArrayList<int[]> copy = new ArrayList<int[]>();
		for (int[] channels : area) {
			copy.add(channels.clone());
		}
		return copy;
	}

	private static String motorKey(String id, byte[] mesg) {
		return id + "/" + mesg[4] + "/" + mesg[5];
	}

	private static void send(final Intent intent) {
		final Context context = ActivityThread.currentApplication();
		intent.setPackage(context.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
