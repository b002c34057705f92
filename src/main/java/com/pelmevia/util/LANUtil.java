package com.pelmevia.util;

import android.content.Context;
import android.util.Log;

import com.pelmevia.bus.event.LANEvent;
import com.pelmevia.socket.UdpBroadcast;
import com.pelmevia.socket.UdpBroadcastDataPackage;

import de.greenrobot.event.EventBus;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 局域网搜索网关
 * <p>
 * The search goes out through UdpBroadcast (by default to 255.255.255.255:5769): the JSON
 * {"command":"searchGateway","identifier":"&lt;requestId&gt;"} is encrypted with
 * UserMobileAESUtil.encrypt and split into UdpBroadcastDataPackages of up to 1024 bytes (totalPacket,
 * seq from 0 for a single package and from 1 otherwise, length, requestId). Each gateway answers
 * with encrypted data packages (see UserMobileAESUtil.decrypt2) whose data is the UTF-8 JSON
 * {"gateWayId":"...","ieeeAddress":"...", ...}. Every answer keeps the answering address
 * ({@link #getGatewayIp}) and posts a LANEvent.UdpFindGatewayEvent and a LANEvent.AutoLoginEvent on
 * the EventBus; LoginActivity logs in to the first one and points UdpClient at that address.
 * The search address and port are the system properties pelmevia.lan.broadcast and
 * pelmevia.gateway.port (see UdpBroadcast).
 */
public class LANUtil {

	private static final String TAG = "LANUtil";
	public static final String SEARCH_GATEWAY_COMMAND = "searchGateway";
	private static final int PACKAGE_DATA_SIZE = 1024;
	private static String gatewayIp;

	/**
	 * 最近一次应答搜索的网关的IP地址，未找到时为null
	 */
	public static String getGatewayIp() {
		return gatewayIp;
	}

	/**
	 * 广播搜索局域网内的网关；须在有Looper的线程（如主线程）调用，应答在该线程上处理
	 */
	public static void searchForGateway(Context context) {
		int requestId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
		JSONObject request = new JSONObject();
		try {
			request.put("command", SEARCH_GATEWAY_COMMAND);
			request.put("identifier", String.valueOf(requestId));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		byte[] data = UserMobileAESUtil.encrypt(request.toString().getBytes(Charset.forName("UTF-8")));
		if (data == null) {
			return;
		}
		Log.d(TAG, "search gateway " + request);
		new UdpBroadcast().broadcast(generateDataPackages(data, requestId),
				new UdpBroadcast.OnUdpBroadcastResponse() {

					@Override
					public void onResponse(String ip, String content) {
						Log.d(TAG, "gateway " + ip + " answered " + content);
						onGatewayFound(ip, content);
					}

					@Override
					public void onFinish() {
						Log.d(TAG, "gateway search finished");
					}
				});
	}

	private static void onGatewayFound(String ip, String content) {
		try {
			JSONObject gateway = new JSONObject(content);
			String ieeeAddress = gateway.optString("ieeeAddress", null);
			if (StringUtil.isEmpty(ieeeAddress)) {
				return;
			}
			String gateWayId = gateway.optString("gateWayId", "");
			gatewayIp = ip;
			EventBus.getDefault().post(new LANEvent.UdpFindGatewayEvent(ieeeAddress));
			EventBus.getDefault().post(new LANEvent.AutoLoginEvent(gateWayId, ieeeAddress));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static ArrayList<UdpBroadcastDataPackage> generateDataPackages(byte[] data, int requestId) {
		ArrayList<UdpBroadcastDataPackage> list = new ArrayList<UdpBroadcastDataPackage>();
		int totalPacket = Math.max(1, (data.length + PACKAGE_DATA_SIZE - 1) / PACKAGE_DATA_SIZE);
		for (int i = 0; i < totalPacket; i++) {
			UdpBroadcastDataPackage dataPackage = new UdpBroadcastDataPackage();
			int offset = i * PACKAGE_DATA_SIZE;
			int length = Math.min(PACKAGE_DATA_SIZE, data.length - offset);
			dataPackage.totalPacket = (byte) totalPacket;
			dataPackage.seq = (byte) (totalPacket == 1 ? 0 : i + 1);
			dataPackage.flag = (byte) (totalPacket == 1 ? 0 : 1);
			dataPackage.length = (short) length;
			System.arraycopy(data, offset, dataPackage.data, 0, length);
			dataPackage.requestId = requestId;
			list.add(dataPackage);
		}
		return list;
	}
}
