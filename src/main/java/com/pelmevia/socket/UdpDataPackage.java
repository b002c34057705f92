/*
 * Builds and parses the fixed 1036-byte frame used for each UDP datagram, with room for up to 1024
 * payload bytes.
 */
package com.pelmevia.socket;

import com.pelmevia.util.ByteUtil;

public class UdpDataPackage {
	
	public byte head1;
	public byte head2;
	public byte flag;
	public byte totalPacket;
	public byte seq;
	public short length;
	public byte[] data;
	public int requestId;
	public byte tail;
	
	public UdpDataPackage(){
		head1 = (byte) 0xCD;
		head2 = (byte) 0xDC;
		flag = 0;
		data = new byte[1024];
		tail = (byte) 0xBC;
	}
	
	/**
	 * Layout: bytes 0-1 header, 2 flag, 3 totalPacket, 4 seq, 5-6 length, 7-1030 payload,
	 * 1031-1034 requestId, 1035 tail; the header bytes are written as constants, not taken from
	 * head1/head2.
	 */
	public byte[] getData() {
		byte[] bs = new byte[1036];
		
		bs[0] = (byte) 0xCD;
		bs[1] = (byte) 0xDC;
		bs[2] = flag;
		bs[3] = totalPacket;
		bs[4] = seq;
		System.arraycopy(ByteUtil.shortToByte(length), 0, bs, 5, 2);
		System.arraycopy(data, 0, bs, 7, 1024);
		System.arraycopy(ByteUtil.intToByte(requestId), 0, bs, 1031, 4);
		bs[1035] = tail;
		return bs;
	}

	/**
	 * Reads the same offsets, so the array must hold at least 1036 bytes.
	 */
	public void setData(byte[] data) {
		this.head1 = data[0];
		this.head2 = data[1];
		this.flag = data[2];
		this.totalPacket = data[3];
		this.seq = data[4];
		this.length = ByteUtil.byteToShort(data, 5);
		System.arraycopy(data, 7, this.data, 0, 1024);
		this.requestId = ByteUtil.byteToInt(data, 1031);
		this.tail = data[1035];
	}
	
	
}
