/*
 * TCP transport for SocketUtil. Each instance wraps a new unconnected Socket; initSocketConfig
 * connects to the host and port from GlobalParams and caches both streams. write sends and
 * flushes, and cycleReceive reads chunks into the inherited receive buffer and passes it to
 * dealReceived. close releases everything and nulls the socket, so the state queries then report
 * closed and a fresh instance is needed to connect again.
 */
package com.pelmevia.socket;

import android.content.Context;

import com.pelmevia.model.GlobalParams;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class TCPSocketClient extends AbstractSocketClient {

	// 连接超时时间(ms)
	private static int connectionTimeout = 3 * 1000;
	private static int closeTimeout = 0;
	private Socket socketClient = null;
	private InputStream socketClientIn = null;
	private OutputStream socketClientOut = null;
	private Context mContext = null;

	public TCPSocketClient(Context context) {
		this.mContext = context;
		socketClient = new Socket();
	}

	@Override
	protected String getSocketAddressHost() {
		return GlobalParams.getTcpNetworkConfig(mContext).getHost();
	}

	@Override
	protected int getSocketAddressPort() {
		return GlobalParams.getTcpNetworkConfig(mContext).getPort();
	}
	/**
	 * setSoLinger(true, 0)：启用 SO_LINGER 且逗留时间为零，
	 * 调用 close() 时丢弃所有剩余数据并发送 TCP RST，避免出现 TIME_WAIT 状态。
	 */
	@Override
	public void initSocketConfig() throws Exception {
		socketClient.setSoLinger(true, closeTimeout);
		socketClient.setTcpNoDelay(true);
		socketClient.connect(getSocketAddress(), connectionTimeout);
		socketClientIn = socketClient.getInputStream();
		socketClientOut = socketClient.getOutputStream();
	}

	@Override
	public void close() {
		try {
			if (socketClientIn != null) {
				socketClientIn.close();
				socketClientIn = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (socketClientOut != null) {
				socketClientOut.close();
				socketClientOut = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (socketClient != null) {
				System.out.println("关闭="+socketClient);
				socketClient.close();
				socketClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isClosed() {
		try {
			// After close the socket is null, so the exception path reports it as closed.
			return socketClient.isClosed();
		} catch (Exception e) {
			return true;
		}
	}

	@Override
	public boolean isConnected() {
		try {
			boolean isBound = socketClient.isBound();
			boolean isConnected = socketClient.isConnected();
			return (isBound && isConnected);
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	public boolean isInputShutdown() {
		try {
			return socketClient.isInputShutdown();
		} catch (Exception e) {
			return true;
		}
	}
	
	@Override
	public boolean isOutputShutdown() {
		try {
			return socketClient.isOutputShutdown();
		} catch (Exception e) {
			return true;
		}
	}
	/**
	 * 循环读取
	 */
	@Override
	public void cycleReceive(Context context, boolean readAgain)
			throws Exception {
		// Half of BUFFER_CAPACITY is read per call.
		byte[] buffer = new byte[BUFFER_CAPACITY / 2];
		// 当readAgain为true时,循环读取数据
		while (readAgain && null != socketClientIn) {
			// Blocks until data arrives. Closing the socket from another thread makes this throw,
			// which ends the loop through the exception.
			int read = socketClientIn.read(buffer);
			/* 如果读到最后，就会返回-1，我们就退出循环 */
			if (-1 == read) {
				break;
			}
			ByteBuffer receivedByteBuffer = getReceivedByteBuffer();
			// Only the bytes actually read are appended before dealReceived sees the buffer.
			receivedByteBuffer.put(Arrays.copyOfRange(buffer, 0, read));
			dealReceived(context, receivedByteBuffer);
		}
		return ;
	}

	@Override
	public void write(byte[] bs) throws Exception {
		// Flushing right after the write, together with TCP_NODELAY, sends each frame at once.
		socketClientOut.write(bs);
		socketClientOut.flush();
	}
}
