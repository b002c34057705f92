/*
 * Models a fixed 1036-byte frame: getData packs the fields and setData unpacks them at matching
 * offsets.
 */
package com.pelmevia.socket;

import com.pelmevia.util.ByteUtil;

public class UdpBroadcastDataPackage {

    public UdpBroadcastDataPackage() {

    }

    public byte head1 = (byte) 0xCD;
    public byte head2 = (byte) 0xDC;// 1个字节的数据包头
    public byte flag = (byte) 0x00;// 1个字节的标志
    public byte totalPacket;
    public byte seq;//  用来表示当前是第几个数据包
    public short length;
    public byte[] data = new byte[1024];//数据
    public int requestId;
    public byte tail = (byte) 0xBC;

    public byte[] getData() {
        // Layout: bytes 0-1 header, 2 flag, 3 totalPacket, 4 seq, 5-6 length, 7-1030 data,
        // 1031-1034 requestId, 1035 tail; 2+1+1+1+2+1024+4+1 = 1036.
        byte[] result = new byte[1036];
        int offset = 0;

        // The header bytes are written as constants, so head1 and head2 only hold what setData
        // read.
        result[offset++] = (byte) 0xCD;
        result[offset++] = (byte) 0xDC;
        result[offset++] = flag;
        result[offset++] = totalPacket;
        result[offset++] = seq;

        System.arraycopy(ByteUtil.shortToByte(length), 0, result, offset, 2);
        offset += 2;
        System.arraycopy(data, 0, result, offset, 1024);
        offset += 1024;

        System.arraycopy(ByteUtil.intToByte(requestId), 0, result, offset, 4);
        offset = 0;
        result[offset + 1035] = tail;
        return result;
    }

    /**
     * Expects at least 1036 bytes; all 1024 data bytes are copied into the existing array whatever
     * length says.
     */
    public void setData(byte[] dataPackage) {
        int offset = 0;
        head1 = dataPackage[offset];
        head2 = dataPackage[++offset];
        flag = dataPackage[++offset];
        totalPacket = dataPackage[++offset];
        seq = dataPackage[++offset];

        length = ByteUtil.byteToShort(dataPackage, ++offset);
        offset += 2;

        System.arraycopy(dataPackage, offset, data, 0, 1024);
        offset += 1024;

        requestId = ByteUtil.byteToInt(dataPackage, offset);
        offset = 0;
        tail = dataPackage[offset + 1035];

    }
}
