/*
 * Sends and receives datagrams to the host and port in GlobalParams' UDP settings, either through
 * a non-blocking DatagramChannel watched by a Selector or through a blocking DatagramSocket, as
 * chosen by receiveType. The constructor only opens these objects, and initSocketConfig must then
 * connect them before cycleReceive hands each datagram to dealReceived. The status methods come
 * from whether the objects are open and registered, and close shuts them and nulls them.
 */
package com.pelmevia.socket;

import android.content.Context;

import com.pelmevia.model.GlobalParams;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

/**
 * @ClassName: UDPSocketClient
 */
public class UDPSocketClient extends AbstractSocketClient {
	// 上下文
	private Context mContext = null;
	// UDP套接字
	private DatagramSocket socketClient = null;
	// ///////////// NIO方式/////////////////////
	// DatagramChannel 相对应每个Channel类，DatagramChannel是一个可选择通道(Selectable)，扩展了AbstractSelectableChannel抽象类
	private DatagramChannel datagramChannel = null;
	// 选择器
	private Selector selector = null;
	// ///////////////////////////////////////////
	// UDP数据的读取方式：1=NIO方式;2=BIO方式
	private int receiveType = 1;
	public UDPSocketClient(Context featureGlobals) throws Exception {
		mContext = featureGlobals;
		// receiveType is fixed at 1, so only the NIO objects are created and socketClient stays
		// null.
		switch (receiveType) {
		case 1://NIO方式
			// 打开一个通道，获取DatagramChannel 对象
			datagramChannel = DatagramChannel.open();
			// 打开一个通道管理器
			selector = Selector.open();
			break;
		case 2://BIO方式
			socketClient = new DatagramSocket();
			break;
		}

	}

	@Override
	protected String getSocketAddressHost() {
		return GlobalParams.getUdpNetworkConfig(mContext).getHost();
	}

	@Override
	protected int getSocketAddressPort() {
		return GlobalParams.getUdpNetworkConfig(mContext).getPort();
	}

	@Override
	public void initSocketConfig() throws Exception {
		switch (receiveType) {
		// Non-blocking mode has to be set before register, which throws on a blocking channel;
		// from then on the selector does the waiting in cycleReceive.
		case 1://NIO方式
			// 是否采用阻塞,false:非阻塞
			datagramChannel.configureBlocking(false);
			// 建立通道，连接到服务器
			datagramChannel.connect(getSocketAddress());
			// 通道管理器,通过Selector就可以知道通道是否处于可读，可写等各种状态
			datagramChannel.register(selector, SelectionKey.OP_READ);
			break;
		case 2://BIO方式
			socketClient.connect(getSocketAddress());
			break;
		}
	}

	@Override
	public void close() {
		try {
			switch (receiveType) {
			case 1://NIO方式
				 // Each resource is closed in its own try, so a failure on the selector still lets
				 // the channel close; nulling the fields makes a repeated close do nothing.
				 try {
					 if (selector != null) {
						 selector.close();
						 selector = null;
					 }
				 } catch (Exception e) {
				 }
				 try {
					 if (datagramChannel != null) {
						 datagramChannel.disconnect();
						 datagramChannel.close();
						 datagramChannel = null;
					 }
				 } catch (Exception e) {
				 }
				break;
			case 2://BIO方式
				if(socketClient!=null){
					socketClient.disconnect();
					socketClient.close();
					socketClient = null;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean isClosed() {
		try {
			switch (receiveType) {
			case 1://NIO方式
				// Open means that the selector and channel are both open and the channel is
				// registered; after close the fields are null, the NullPointerException is
				// swallowed, and the result is true.
				if (selector.isOpen() && datagramChannel.isOpen()
						&& datagramChannel.isRegistered()) {
					return false;
				}
				break;
			case 2://BIO方式
				return socketClient.isClosed();
			}
		} catch (Exception e) {
		}
		return true;
	}

	@Override
	public boolean isConnected() {
		try {
			switch (receiveType) {
			case 1://NIO方式
				// On the NIO path connected just means not closed, so isInputShutdown and
				// isOutputShutdown both reduce to isClosed.
				return !this.isClosed();
			case 2://BIO方式
				return socketClient.isConnected();
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean isInputShutdown() {
		return !this.isConnected() || this.isClosed();
	}

	@Override
	public boolean isOutputShutdown() {
		return !this.isConnected() || this.isClosed();
	}

	@Override
	public void cycleReceive(Context context, boolean isBackground)
			throws Exception {
		// isBackground is never changed inside the loop, so with true it runs until a call throws,
		// for example once close has shut or nulled the selector; with false it returns at once.
		while (isBackground) {
			switch (receiveType) {
			case 1://NIO方式
				// 选择注册过的通道
				if (selector.select() > 0) {
					Set<SelectionKey> keys = selector.selectedKeys();
					Iterator<SelectionKey> iterator = keys.iterator();
					while (iterator.hasNext()) {
						SelectionKey key = iterator.next();
						// The key is removed because the selector never clears selectedKeys
						// itself; left in, it would be handled again after the next select.
						iterator.remove();
						if (key.isReadable()) {
							// One read takes one datagram and drops bytes beyond BUFFER_CAPACITY;
							// dealReceived gets the buffer unflipped, with its position just past
							// the data.
							ByteBuffer byteBuffer = ByteBuffer
									.allocate(BUFFER_CAPACITY);
							// 从通道读取数据
							datagramChannel.read(byteBuffer);
							dealReceived(context, byteBuffer);
						}
					}
				}
				break;
			case 2://BIO方式
				byte[] byteData = new byte[BUFFER_CAPACITY];
				DatagramPacket packet = new DatagramPacket(byteData,
						byteData.length);
				socketClient.receive(packet);
				// The wrap covers the whole BUFFER_CAPACITY array, not only packet.getLength()
				// bytes.
				ByteBuffer byteBuffer = ByteBuffer.wrap(packet.getData());
				dealReceived(context, byteBuffer);
				break;
			}
		}

	}

	@Override
	public void write(byte[] bytes) throws Exception {
		switch (receiveType) {
		case 1://NIO方式
			ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
			datagramChannel.write(byteBuffer);
			break;
		case 2://BIO方式
			DatagramPacket packet = new DatagramPacket(bytes, bytes.length,getSocketAddress());
			socketClient.send(packet);
			break;
		}

	}
}
