/*
 * Provides a base for socket clients in which subclasses supply the host and port, combined here
 * into an InetSocketAddress, and share one lazily created receive buffer. dealReceived reads
 * packets out of that buffer, each a decimal length prefix followed by an encrypted body. It
 * decrypts each complete body with UserMobileAESUtil and hands the JSON text to SocketUtil for
 * storage. The buffer alternates between the two methods: dealReceived leaves any partial packet
 * at index 0 in read mode, and getReceivedByteBuffer reopens it for writing after those bytes.
 */
package com.pelmevia.socket;

import android.content.Context;
import android.util.Log;

import com.pelmevia.util.UserMobileAESUtil;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class AbstractSocketClient implements SocketClient {

    /**
     * Sets the receive buffer size and thereby caps the accepted packet body at 2044 bytes, which
     * is capacity minus the 4-byte prefix.
     */
    protected static int BUFFER_CAPACITY = 2048;

    /**
     * Created on the first getReceivedByteBuffer call and reused afterwards, so unread bytes
     * survive between reads.
     */
    private ByteBuffer receivedByteBuffer = null;

    protected abstract String getSocketAddressHost();

    protected abstract int getSocketAddressPort();

    protected InetSocketAddress getSocketAddress(){
        String sockeAddressHost = getSocketAddressHost();
        int socketAddressPort = getSocketAddressPort();
        InetSocketAddress inetSocketAddress = new InetSocketAddress(sockeAddressHost,socketAddressPort);
        return inetSocketAddress;
    }

    /**
     * 接收数据缓冲区（读写一体的）
     * <p/>
     * 分配容量，
     * <p/>
     * 清空Buffer，将position指针重置为0，
     * <p/>
     * 指定可写的位置长度limit为容量capacity ;
     *
     * @return ByteBuffer
     */
    protected ByteBuffer getReceivedByteBuffer() {
        // On later calls the buffer is still in read mode from dealReceived, so position moves to
        // limit (the end of retained bytes) and limit opens to capacity; for example, 10 leftover
        // bytes give position 10 and limit 2048.
        if (receivedByteBuffer == null) {
            receivedByteBuffer = ByteBuffer.allocate(BUFFER_CAPACITY);
            //在从一个通道读取字节之间或者使用后调用bbuf.clear()。
            ((Buffer) receivedByteBuffer).clear();
        } else {
            //重置缓冲区的位置指针到已掌握的数据末尾
            ((Buffer) receivedByteBuffer).position(receivedByteBuffer.limit());
            //指定可写的位置长度limit为容量capacity
            ((Buffer) receivedByteBuffer).limit(BUFFER_CAPACITY);
        }
        return receivedByteBuffer;
    }

    protected static void dealReceived(Context context, ByteBuffer byteBuffer) throws Exception {
        ((Buffer) byteBuffer).flip();
        // Continues only while more than the 4-byte prefix remains, so at least one body byte must
        // follow the prefix.
        while (4 < byteBuffer.remaining()) {
            //将此缓冲区的当前位置设置为标记
            ((Buffer) byteBuffer).mark();
            //每个数据包以4字节的十进制长度开头，后面是加密的内容；不完整的包留在缓冲区等待后续数据
            byte[] lenBt = new byte[4];
            byteBuffer.get(lenBt, 0, 4);
            // The prefix is decimal digit characters, for example 0128 parses to 128; any
            // non-digit makes parseInt throw NumberFormatException out of the method.
            int len = Integer.parseInt(new String(lenBt));
            // A length that could never fit even in an empty buffer would otherwise leave the
            // partial packet waiting indefinitely, so it is rejected at once.
            if (len < 0 || len > byteBuffer.capacity() - lenBt.length) {
                throw new NumberFormatException("Invalid packet length: " + len);
            }
            // Incomplete body: resetting to the mark rewinds to the prefix, so it is parsed again
            // once more bytes arrive.
            if (len > byteBuffer.remaining()) {
                ((Buffer) byteBuffer).reset();
                break;
            } else {
                byte[] bt = new byte[len];
                byteBuffer.get(bt, 0, len);
                // compact moves the unread bytes to index 0 and the following flip returns to read
                // mode, so the next packet always starts at position 0.
                byteBuffer.compact();
                ((Buffer) byteBuffer).flip();
                byte[] decryptBt = UserMobileAESUtil.decrypt(bt);
                final String jsonStr = new String(decryptBt);
                Log.e("TCP_RECEIVER", "dealReceived---TCP推送过来的json字符串内容jsonStr = "+jsonStr );
                SocketUtil.storageDeviceSocketPushInfo(context, jsonStr);
            }
        }
    }


}
