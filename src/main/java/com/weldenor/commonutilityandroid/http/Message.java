/*
 * Holds a text payload with an optional tag, source address and time in whole seconds since the
 * epoch; toString returns only the payload, which is what BaseUdpConnection puts on the wire.
 */
package com.weldenor.commonutilityandroid.http;

import java.net.InetAddress;

public class Message {

	private final String message;
	private final InetAddress ip;
	private long epoch = 0;
	private String tag;

	/**
	 * Leaves tag null and epoch at 0.
	 */
	public Message(String msg, InetAddress ip) throws IllegalArgumentException {

		this.message = msg;
		this.ip = ip;
	}

	public Message(String tag, String msg) {
		this(tag, msg, null);
	}

	public Message(String tag, String msg, InetAddress ip) {
		// Time is kept in seconds: 1,700,000,123,456 ms becomes 1,700,000,123.
		this(tag, msg, ip, System.currentTimeMillis() / 1000);
	}

	public Message(String tag, String msg, InetAddress ip, long epoch) {
		this.tag = tag;
		this.message = msg;
		this.epoch = epoch;
		this.ip = ip;
	}

	public Message(String msg) throws IllegalArgumentException {
		this(msg, (InetAddress) null);
	}

	public String getTag() {
		return tag;
	}

	public String getMessage() {
		return message;
	}

	public long getEpochTime() {
		return epoch;
	}

	public InetAddress getSrcIp() {
		return ip;
	}

	@Override
	public String toString() {
		return message;
	}
}
