/*
 * Sends JSON commands to a gateway, either as encrypted UDP datagrams on the local network or as
 * one encrypted HTTP envelope. It delivers replies, pushed events and timeouts to listeners. One
 * static instance holds the channel and four per-request maps keyed by identifier: callback, done
 * flag, transmission count and frames to resend. A UDP request is split into 1024-byte frames and
 * sent on a short-lived thread. A Timer thread then resends it until a reply arrives or the retry
 * limit is reached. The DataReceiver thread reassembles incoming frames by requestId and posts the
 * joined text to the handler, which completes the matching request or, for messages without an
 * identifier, stores device events and notifies the registered listeners.
 */
package com.pelmevia.socket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.base.uibase.util.LanguageUtil;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.orm.entity.DeviceEvent;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.util.DateUtil;
import com.pelmevia.util.JsonUtils;
import com.pelmevia.util.UserMobileAESUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class UdpClient {

	// Values returned by getConnctionType: HTTP whenever httpUrl is non-empty, otherwise UDP.
	public static final int UDP = 1;
	public static final int HTTP = 2;

	private static UdpClient udpClient;
	private static Context context;
	private static String udpAddress;
	private static String userId;
	private static String tokenId;
	private static String mobileId;
	private static String httpUrl;
	// Used both as the local bind port and as the destination port on the gateway.
	private int port = 5769;
	private DatagramChannel datagramChannel = null;
	private Selector selector = null;
	private DataReceiver dataReceiver;
	// Frames received but not yet complete, keyed by the requestId carried in each frame; pool
	// threads add to it while synchronizing on the map itself.
	private Hashtable<Integer, ArrayList<IpAndUdpDataPackage>> dataMap;
	// Callback for each outstanding request, keyed by the JSON identifier or a generated UUID;
	// removed on response or timeout.
	private Hashtable<String, UdpClient.UdpServerResponseListener> requestMap;
	// Per-request done flag read by the Timer; the handler sets it to true when a reply with that
	// identifier arrives, so later copies of the reply are ignored.
	private Hashtable<String, AtomicBoolean> statusMap;
	// Number of finished transmissions per request, incremented after each send attempt and
	// compared with the retry limit by the Timer.
	private Hashtable<String, Integer> repeateCountMap;
	// Encoded frames kept per request so the Timer can resend the same bytes.
	private Hashtable<String, ArrayList<UdpDataPackage>> udpDataMap;
	private final int MSG_RECEIVE_DATA = 6;
	private final int MSG_TIME_OUT = 7;
	private boolean running;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_RECEIVE_DATA:
					List<IpAndUdpDataPackage> list = (List<IpAndUdpDataPackage>) msg.obj;
					byte[] tmp = null;
					// Every frame but the last carries exactly 1024 payload bytes, so the total is
					// (n-1)*1024 plus the last frame's length; three frames with a last length of
					// 452 give 2500 bytes.
					if (list.size() > 1) {
						int t = (list.size() - 1) * 1024;
						int len = list.get(list.size() - 1).udpDataPackage.length;
						int size = t + len;
						tmp = new byte[size];
					} else {
						tmp = new byte[list.get(0).udpDataPackage.length];
					}
					// The list was sorted by seq before posting, so frame i lands at offset
					// i*1024.
					for (int i = 0; i < list.size(); i++) {
						if (i == list.size() - 1) {
							System.arraycopy(list.get(i).udpDataPackage.data, 0, tmp, i * 1024,
									list.get(list.size() - 1).udpDataPackage.length);
						} else {
							System.arraycopy(list.get(i).udpDataPackage.data, 0, tmp, i * 1024, 1024);
						}
					}
					
					String result = "";
					try {
						result = new String(tmp, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.d("UdpClient", result);

					// 处理请求数据响应
					try {
						JSONObject jObj = new JSONObject(result);
						if (jObj.has("identifier")) {
							String identifier = jObj.getString("identifier");
							AtomicBoolean b = statusMap.get(identifier);
							// A missing flag means the Timer already cleaned up the request; a
							// true flag means an earlier copy of the reply was handled.
							if (b == null || b.get()) {// 已超时或已完成
								break;
							}

							UdpServerResponseListener onUdpServerResponse = requestMap.get(identifier);
							// Setting the flag lets the Timer stop resending and clear its
							// remaining entries at its next tick.
							b.set(true);
							requestMap.remove(identifier);
							udpDataMap.remove(identifier);
							if (onUdpServerResponse != null) {
								onUdpServerResponse.onResponse(result);
							}
						} else {
							// 处理事件消息，保存
							JSONObject jsonObj = new JSONObject(result);
							// Messages without an identifier are unsolicited pushes; msgId selects
							// how they become a stored DeviceEvent.
							if (jsonObj.has("msgId")) {
								if (jsonObj.has("token")) {
									jsonObj.getString("token");
								}
								switch (jsonObj.getInt("msgId")) {
								// Device info arrives as an embedded JSON string; the event is
								// saved with type 1, and a broadcast with type 1 announces it.
								case 1:
									Object object = JsonUtils.jsonConvertToObject(DeviceInfo.class,
											jsonObj.getString("deviceInfo"));
									if (object != null) {
										DeviceInfo deviceInfo = (DeviceInfo) object;
										DeviceEvent deviceEvent = UserPredfsUtil.getInitDeviceEvent(context);
										if (deviceEvent != null && deviceInfo != null) {
											deviceEvent.setEventType(1);
											deviceEvent.setDeviceName(deviceInfo.getCname());
											deviceEvent.setDeviceTypeId(deviceInfo.getDeviceTypeId());
											deviceEvent.setEventTime(DateUtil.getSystemDateTime());
											deviceEvent.setIsRead(0);
											try {
												HelperUtil.getDBHelper(context).saveEntity(deviceEvent);
											} catch (Exception e) {
												e.printStackTrace();
											}

											Intent intent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
											Bundle bundle = new Bundle();
											bundle.putInt("type", 1);// 事件
											intent.putExtras(bundle);
											context.sendBroadcast(intent);
										}
									}
									break;
								// The device is resolved from the value under key "14", saved as
								// an event of type 100 and broadcast with type 100.
								case 2:
									DeviceInfo deviceInfo = HelperUtil.getDeviceInfo(context,
											jsonObj.getString("14"));
									DeviceEvent deviceEvent = UserPredfsUtil.getInitDeviceEvent(context);
									if (deviceEvent != null && deviceInfo != null) {
										deviceEvent.setEventType(100);
										deviceEvent.setDeviceName(deviceInfo.getCname());
										deviceEvent.setDeviceTypeId(deviceInfo.getDeviceTypeId());
										deviceEvent.setEventTime(DateUtil.getSystemDateTime());
										deviceEvent.setIsRead(0);
										try {
											HelperUtil.getDBHelper(context).saveEntity(deviceEvent);
										} catch (Exception e) {
											e.printStackTrace();
										}

										Intent intent = new Intent("com.pelmevia.SmartHome.TCPPushAction");
										Bundle bundle = new Bundle();
										bundle.putInt("type", 100);// 告警
										intent.putExtras(bundle);
										context.sendBroadcast(intent);
									}
									break;
								default:
									break;
								}
							}

							// 处理其它需接收数据的监听器
							for (OnReceiveUdpDataListener onReceiveUdpDataListener : onReceiveUdpDataListeners) {
								onReceiveUdpDataListener.onReceive(result);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Posted by the Timer once the retry limit is reached; the Timer has already
				// removed the status flag, so a late reply is dropped at the check above.
				case MSG_TIME_OUT:
					String identifier = (String) msg.obj;
					UdpServerResponseListener l = requestMap.get(identifier);
					if (l != null) {
						l.onTimeout();
					}
					requestMap.remove(identifier);
					udpDataMap.remove(identifier);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Log.e("UdpClient", "handleMessage", e);
			}
		}
	};

	private Vector<OnReceiveUdpDataListener> onReceiveUdpDataListeners;

	// Receives the decoded text of each pushed message that lacks an identifier.
	public interface OnReceiveUdpDataListener {
		public void onReceive(String response);
	}

	// onStart is called before sending; onResponse or onTimeout follows.
	public interface UdpServerResponseListener {
		void onStart();

		void onResponse(String result);

		void onTimeout();
	}

	private class IpAndUdpDataPackage {
		String ip;
		UdpDataPackage udpDataPackage;
	}

	// Opens the socket and creates the request maps only when a gateway address is already set;
	// otherwise the channel stays null, which makes initClient rebuild the instance later.
	private UdpClient() {
		running = true;
		
		if (udpAddress != null) {
			running = true;
			try {
				selector = Selector.open();
				datagramChannel = DatagramChannel.open();
				datagramChannel.socket().bind(new InetSocketAddress(port));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			dataMap = new Hashtable<Integer, ArrayList<IpAndUdpDataPackage>>();

			requestMap = new Hashtable<String, UdpServerResponseListener>();
			statusMap = new Hashtable<String, AtomicBoolean>();
			repeateCountMap = new Hashtable<String, Integer>();
			udpDataMap = new Hashtable<String, ArrayList<UdpDataPackage>>();
		}
		
		onReceiveUdpDataListeners = new Vector<OnReceiveUdpDataListener>();
	}

	public static int getConnctionType() {
		if (!TextUtils.isEmpty(httpUrl)) {
			return HTTP;
		}
		return UDP;
	}

	/**
	 * 局域网内找到网关后调用（LoginActivity），之后的请求经UDP发往该网关地址，并接收网关推送的事件和告警
	 */
	public synchronized static void initClient(Context context, String udpAddress) {
		// Keeping the application context rather than the caller's keeps the static reference
		// independent of any Activity.
		UdpClient.context = context.getApplicationContext();
		UdpClient.udpAddress = udpAddress;
		// Rebuilds the singleton when none exists or when its channel was never opened, for
		// example because it was created before an address was known.
		if (udpClient == null || udpClient.datagramChannel == null) {
			initClient();
		}
		// Starts the receiving thread at most once per instance.
		if (udpClient.datagramChannel != null && udpClient.dataReceiver == null) {
			udpClient.dataReceiver = udpClient.new DataReceiver();
			udpClient.dataReceiver.start();
		}
	}

	private synchronized static void initClient() {
		// The old instance is flagged as not running before it is replaced.
		if (udpClient != null) {
			udpClient.running = false;
		}
		udpClient = new UdpClient();
	}

	private void addReceiveUdpDataListener_(OnReceiveUdpDataListener onReceive) {
		if (onReceiveUdpDataListeners != null) {
			onReceiveUdpDataListeners.add(onReceive);
		}
	}

	private void removeReceiveUdpDataListener_(OnReceiveUdpDataListener onReceive) {
		if (onReceiveUdpDataListeners != null) {
			onReceiveUdpDataListeners.remove(onReceive);
		}
	}

	/**
	 * 添加接收UDP数据的监听器
	 *
	 */
	public static void addReceiveUdpDataListener(OnReceiveUdpDataListener onReceive) {
		if (udpClient != null) {
			udpClient.addReceiveUdpDataListener_(onReceive);
		}
	}

	public static void removeReceiveUdpDataListener(OnReceiveUdpDataListener onReceive) {
		if (udpClient != null) {
			udpClient.removeReceiveUdpDataListener_(onReceive);
		}
	}

	/**
	 * 超时默认为3000
	 *
	 */
	public static void send(String jsonStr, UdpServerResponseListener onUdpServerResponse) {
		send(jsonStr, onUdpServerResponse, 3000);
	}

	/**
	 * 网络请求
	 *
	 */
	public static void send(String jsonStr, UdpServerResponseListener onUdpServerResponse, int timeout) {
		send(jsonStr, onUdpServerResponse, timeout, 3);

	}

	public static void send(String jsonStr, UdpServerResponseListener onUdpServerResponse, int timeout, int reply) {
		// With neither a local address nor an HTTP URL there is nowhere to send, so the listener
		// is never called.
		if(TextUtils.isEmpty(httpUrl)&&TextUtils.isEmpty(udpAddress)){
			return;
		}

		// Double-checked under the class lock so concurrent first calls share one instance.
		if (udpClient == null) {
			synchronized (UdpClient.class) {
				if (udpClient == null) {
					udpClient = new UdpClient();
				}
				udpClient.sendRequest(jsonStr, onUdpServerResponse, timeout, reply);
			}
		} else {
			udpClient.sendRequest(jsonStr, onUdpServerResponse, timeout, reply);
		}
	}

	/**
	 * 发送请求数据到服务器
	 *
	 *
	 */

	public void sendRequest(String jsonStr, UdpServerResponseListener onUdpServerResponse, int timeout, int reply) {
		// The local path wins whenever a gateway address is known; the HTTP path needs a user id,
		// and with neither the request is dropped without any callback.
		if (!TextUtils.isEmpty(udpAddress)) {
			// 内网
			sendUdpRequest(jsonStr, onUdpServerResponse, timeout, reply);
		} else if (!TextUtils.isEmpty(userId)) {
			// 外网
			sendHttpRequest(jsonStr, onUdpServerResponse, timeout);
		}
	}

	// Wraps the command in an envelope with the user's credentials and locale, encrypts it as one
	// body and posts it to httpUrl; the timeout is handed to HttpUtil, and no retries happen here.
	private void sendHttpRequest(String jsonStr, UdpServerResponseListener onUdpServerResponse, int timeout) {
		JSONObject object = new JSONObject();
		try {
			object.put("mobileId", mobileId);
			object.put("tokenId", tokenId);
			object.put("userId", userId);
			object.put("mobileLocale", LanguageUtil.getLocale());
			object.put("commandJson", jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("UdpClient", jsonStr);
		// The whole envelope is encrypted, not only the command, and the reply body is decrypted
		// the same way before being decoded as UTF-8.
		byte[] sendData = UserMobileAESUtil.encrypt(object.toString().getBytes());
		if (onUdpServerResponse != null) {
			onUdpServerResponse.onStart();
		}
		HttpUtil.sendHttpRequest(httpUrl, sendData, new okhttp3.Callback() {

			@Override
			public void onResponse(Call arg0, Response response) throws IOException {
				if (response.isSuccessful()) {
					byte[] responseData = response.body().bytes();
					byte[] decrypt = UserMobileAESUtil.decrypt(responseData);
					final String resJsonStr = new String(decrypt, "utf-8");
					Log.e("UdpClient", resJsonStr);
					// OkHttp callbacks run on a background thread that normally has no Looper, so
					// the result falls back to the main Looper.
					Looper mainLooper = Looper.myLooper();
					if (mainLooper == null) {
						mainLooper = Looper.getMainLooper();
					}
					Handler handler = new Handler(mainLooper);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (onUdpServerResponse != null) {
								onUdpServerResponse.onResponse(resJsonStr);
							}
						}
					});
				} else {
					// A response outside the 2xx range and a network failure both reach the
					// listener as onTimeout.
					response.close();
					if (onUdpServerResponse != null) {
						postTimeout(onUdpServerResponse);
					}
				}
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				if (onUdpServerResponse != null) {
					postTimeout(onUdpServerResponse);
				}
			}
		}, timeout);
	}

	// Delivers onTimeout on the main Looper.
	private void postTimeout(final UdpServerResponseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onTimeout();
			}
		});
	}

	private void sendUdpRequest(String jsonStr, UdpServerResponseListener onUdpServerResponse, int timeout, int reply) {
		// The identifier from the JSON ties the server's reply back to this listener, so when a
		// listener is given the command is expected to carry an "identifier" field.
		String identifier = null;
		if (onUdpServerResponse != null) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				identifier = jsonObj.getString("identifier");
				requestMap.put(identifier, onUdpServerResponse);

				// A fresh false flag marks the request as pending until the handler sees a reply.
				AtomicBoolean b = new AtomicBoolean(false);
				statusMap.put(identifier, b);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (onUdpServerResponse != null) {
			onUdpServerResponse.onStart();
		}

		Log.d("UdpClient", jsonStr);
		// Without a usable identifier, a random UUID keys the maps; with no listener the flag
		// starts true, so the Timer clears everything at its first tick without resending.
		if (identifier == null) {
			identifier = UUID.randomUUID().toString();
			if (onUdpServerResponse != null) {
				requestMap.put(identifier, onUdpServerResponse);
			}
			statusMap.put(identifier, new AtomicBoolean(onUdpServerResponse == null));
		}
		// Frames are built once and reused for every resend.
		ArrayList<UdpDataPackage> list = generateDataPackages(jsonStr);
		udpDataMap.put(identifier, list);


		// Transmission is asynchronous, and the repeat count becomes 1 only when the sending
		// thread finishes.
		send(identifier);

		
		// 超时后删除keYid对应的记录
		// 超时时间到后执行，根据服务器是否返回，再判断是否重发
		startTimer(identifier, timeout, reply);
		
		// Covers the case where send created the instance and initClient never started the
		// receiver.
		if (dataReceiver == null) {
			dataReceiver = new DataReceiver();
			dataReceiver.start();
		}
	}

	
	/**
	 * 默认超时3000，重发3次
	 *
	 */
	public void sendRequest(String jsonStr, UdpServerResponseListener onUdpServerResponse) {
		sendRequest(jsonStr, onUdpServerResponse, 3000, 3);
	}

	// One thread per request that wakes every timeout ms and resends while the request is pending
	// and under the limit. With timeout 3000 and reply 3, and each send finishing within a period,
	// sends happen at 0, 3 s and 6 s, and at 9 s the count of 3 reaches the limit and MSG_TIME_OUT
	// is posted.
	private class Timer extends Thread {

		private boolean running;
		private String what;
		private int timeout;
		private int reply;

		public Timer(String what, int timeout, int reply) {
			this.running = true;
			this.what = what;
			this.timeout = timeout;
			this.reply = reply;
		}

		public void run() {
			while (running) {
				try {
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// No count yet means the first send thread has not finished, so the Timer waits
				// another period.
				if (repeateCountMap.get(what) == null) {
					continue;
				}
				int count = repeateCountMap.get(what);
				Log.d("UdpClient", "count " + count);
				AtomicBoolean b = statusMap.get(what);
				// A cleared gateway address ends the Timer without notifying the listener.
				if (TextUtils.isEmpty(udpAddress)) {
					return;
				}
				// The resend runs on its own thread, so the limit check below still sees the count
				// read before it.
				if (count < reply && (b != null && !b.get())) {
					Log.d("UdpClient", "重发 ");
					send(what);
				}
				if (b != null) {
					if (!b.get() && count >= reply) {// 超时
						// The handler removes the requestMap and udpDataMap entries when it
						// delivers onTimeout.
						handler.obtainMessage(MSG_TIME_OUT, what).sendToTarget();
						statusMap.remove(what);
						repeateCountMap.remove(what);
						running = false;
						Log.d("UdpClient", "超时 ");
					} else if (b.get()) {// 完成
						statusMap.remove(what);
						udpDataMap.remove(what);
						repeateCountMap.remove(what);
						running = false;
						Log.d("UdpClient", "完成 ");
					}
				}
			}
		}
	};

	private void startTimer(String what, int timeout, int reply) {
		Timer timer = new Timer(what, timeout, reply);
		timer.start();
	}

	/**
	 * 发送数据到服务器
	 *
	 *
	 */
	private void send(final String what) {
		// Each transmission gets its own thread, so the caller does not block on the socket.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(udpAddress)) {
					return;
				}
				try {
					ArrayList<UdpDataPackage> arrayList = udpDataMap.get(what);
					int p = 0;
					for (UdpDataPackage dataPackage : arrayList) {
						byte[] data = dataPackage.getData();
						p++;
						ByteBuffer buffer = ByteBuffer.wrap(data);
						datagramChannel.send(buffer, new InetSocketAddress(udpAddress, port));

						// A 50 ms pause separates the frames of a multi-frame request, with none
						// after the last one.
						if (arrayList.size() > 1 && p < arrayList.size()) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					}

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The count is bumped in finally, so a failed send still counts toward the
					// retry limit.
					Integer count = repeateCountMap.get(what);
					count = count == null ? 0 : count;
					repeateCountMap.put(what, count + 1);
				}
			}
		}).start();
	}

	// A single selector loop on the bound channel. Each accepted datagram is decrypted and grouped
	// on a cached thread pool, so reading is not held up by that work.
	private class DataReceiver extends Thread {

		ExecutorService fixedThreadPool = Executors.newCachedThreadPool();
		
		public DataReceiver() {
		}

		public void run() {
			try {

				// A channel must be non-blocking before it can be registered with a Selector.
				datagramChannel.configureBlocking(false);
				datagramChannel.register(selector, SelectionKey.OP_READ);

				// The loop ends when select returns zero or the gateway address is cleared.
				while (selector.select() > 0) {
					if (TextUtils.isEmpty(udpAddress)) {
						break;
					}
					Set<SelectionKey> selectedKeys = selector.selectedKeys();
					Iterator<SelectionKey> iter = selectedKeys.iterator();

					while (iter.hasNext()) {
						SelectionKey key = iter.next();
						iter.remove();

						if (key.isReadable()) {
							DatagramChannel channel = (DatagramChannel) key.channel();
							ByteBuffer buf = ByteBuffer.allocate(4096);

							InetSocketAddress socketAddress = null;
							try {
								socketAddress = (InetSocketAddress) channel.receive(buf);
							} catch (IOException e) {
								e.printStackTrace();
							}
							// In non-blocking mode, receive returns null when no datagram is
							// waiting.
							if (socketAddress == null) {// 没有收到数据
								continue;
							}
							String ip = socketAddress.getAddress().getHostAddress();
							Log.d("UdpClient", "receive data from " + ip);
							if (TextUtils.isEmpty(udpAddress)) {
								break;
							}
							// Datagrams from any host other than the gateway are dropped.
							if (!udpAddress.equals(ip)) {// 不是正确的IP发送过来的数据
								continue;
							}
							
							buf.flip();
							// The whole 4096-byte backing array is passed on, not only the
							// received bytes.
							final byte[] bufferData = buf.array();
							buf.clear();
							fixedThreadPool.execute(new Runnable() {

								@Override
								public void run() {
									try {
										byte[] bs = UserMobileAESUtil.decrypt2(bufferData);
									UdpDataPackage p = new UdpDataPackage();
									p.setData(bs);
									// Frames with no packet count, or with a length outside
									// 0..1024, are discarded before they reach dataMap.
									if (p.totalPacket < 1 || p.length < 0 || p.length > p.data.length) {
										return;
									}
									
									// Pool threads share dataMap, so grouping and the completeness
									// check happen under its lock.
									synchronized (dataMap) {
									ArrayList<IpAndUdpDataPackage> list = dataMap.get(p.requestId);
									if (list == null) {
										list = new ArrayList<IpAndUdpDataPackage>();
										dataMap.put(p.requestId, list);
									}
									IpAndUdpDataPackage ipAndUdpDataPackage = new IpAndUdpDataPackage();
									ipAndUdpDataPackage.ip = ip;
									ipAndUdpDataPackage.udpDataPackage = p;
									list.add(ipAndUdpDataPackage);
									// A group is complete once its size equals the sender's
									// totalPacket; it is then sorted by seq so the handler can
									// place frame i at offset i*1024.
									if(list.size() == p.totalPacket){
										Collections.sort(list, new Comparator<IpAndUdpDataPackage>() {

											@Override
											public int compare(IpAndUdpDataPackage lhs, IpAndUdpDataPackage rhs) {
												if (lhs.udpDataPackage.seq < rhs.udpDataPackage.seq) {
													return -1;
												}
												return 1;
											}
										});

										// Removing the group lets a later message reuse the same
										// requestId.
										dataMap.remove(p.requestId);
										UdpClient.this.handler.obtainMessage(MSG_RECEIVE_DATA, list).sendToTarget();

									}
									}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}

			} catch (ClosedChannelException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Encrypts the command and splits it into 1024-byte payload frames that share one time-derived
	// requestId.
	private ArrayList<UdpDataPackage> generateDataPackages(String jsonStr) {
		byte[] data = UserMobileAESUtil.encrypt(jsonStr.getBytes());
		ArrayList<UdpDataPackage> arrayList = new ArrayList<UdpDataPackage>();
		Calendar calendar = Calendar.getInstance();
		// Fields are joined without padding, so 9:05:07.042 gives "95742" and a requestId of
		// 95742.
		String id = "" + calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND);
		int requestId = Integer.parseInt(id);
		// A single frame keeps seq 0 and flag 0; split messages number their frames from 1 and set
		// flag 1.
		if (data.length <= 1024) {
			UdpDataPackage dataPackage = new UdpDataPackage();
			dataPackage.totalPacket = 1;
			dataPackage.seq = 0;
			dataPackage.length = (short) data.length;
			System.arraycopy(data, 0, dataPackage.data, 0, data.length);
			dataPackage.requestId = requestId;
			arrayList.add(dataPackage);
		} else {
			// The count always adds one: 2500 bytes give 3 frames of 1024, 1024 and 452 bytes, and
			// an exact multiple such as 2048 gives a final frame of length 0.
			int totalPacket = data.length / 1024 + 1;
			for (int i = 0; i < totalPacket; i++) {
				UdpDataPackage dataPackage = new UdpDataPackage();
				dataPackage.totalPacket = (byte) totalPacket;
				dataPackage.seq = (byte) (i + 1);
				dataPackage.flag = 1;
				if (i == totalPacket - 1) {
					dataPackage.length = (short) (data.length % 1024);
					System.arraycopy(data, i * 1024, dataPackage.data, 0, data.length % 1024);
				} else {
					dataPackage.length = 1024;
					System.arraycopy(data, i * 1024, dataPackage.data, 0, 1024);
				}
				dataPackage.requestId = requestId;
				arrayList.add(dataPackage);
			}
		}
		return arrayList;
	}

	// Returns the live listener Vector, or null before any instance exists.
	public static Vector<OnReceiveUdpDataListener> getOnReceiveUdpDataListenerList() {
		if (udpClient == null) {
			return null;
		}
		return udpClient.onReceiveUdpDataListeners;
	}
}
