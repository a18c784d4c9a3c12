package com.weldenor.commonutilityandroid.http;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.weldenor.core.util.LogTagProvider;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

import org.json.JSONObject;

public abstract class BaseUdpConnection {

    public static final int DEFAULT_UDP_TIMEOUT = 3000;
    public static final int CHECK_UDP_ON_REMOTE_TIMEOUT = 10000;
    /**
     * Receive timeout in milliseconds while adding is true: 30 s instead of the 3 s of
     * DEFAULT_UDP_TIMEOUT.
     */
    private static final int ADDING_TIMEOUT = 30000;

    private final int port;

    public int getPort() {
        return port;
    }

    /**
     * Read on each receive pass to choose the timeout, so a change takes effect on the next
     * receive, not on one already waiting.
     */
    protected boolean adding;

    public void setAdding(boolean adding) {
        this.adding = adding;
    }

    private DatagramSocket socket;
    protected volatile boolean connected;
    protected volatile boolean stopReceiveMessages;
    protected WifiManager.MulticastLock mcLock;

    /**
     * Accepts ports 1025 to 49151 only; for example 4002 passes, while 1024 or 49152 throws. The
     * socket is created unbound so reuse-address and broadcast can be set before bind, and a
     * SocketException here is only logged.
     */
    public BaseUdpConnection(int port, boolean adding) throws IllegalArgumentException {
        if (port <= 1024 || port > 49151) {
            throw new IllegalArgumentException();
        }
        this.port = port;
        this.adding = adding;
        try {
            socket = new DatagramSocket(null);
            InetSocketAddress sin = new InetSocketAddress(this.port);
            socket.setReuseAddress(true);
            socket.setBroadcast(true);
            socket.bind(sin);
        } catch (SocketException e) {
            Log.e(this, "SocketException: " + e.getMessage());
        }
    }

    /**
     * Returns true only when the datagram left the socket; a refused checkConnection, an address
     * failure or an IOException all give false, while null or empty text throws. The tag goes into
     * Message, but only the text is sent, since Message.toString returns the text alone.
     */
    public boolean sendMessage(String message) throws IllegalArgumentException {
        Log.d(this, "sendMessage start");
        if (message == null || message.length() == 0) {
            throw new IllegalArgumentException();
        }
        boolean send = false;
        if (checkConnection()) {
            Message msg = new Message(LogTagProvider.getTag(this), message);
            byte[] sendData = msg.toString().getBytes();
            DatagramPacket packet;
            try {
                packet = new DatagramPacket(sendData, sendData.length,
                        InetAddress
                                .getByName("255.255.255.255"),
                        port);
            } catch (UnknownHostException e) {
                Log.e(this, "UnknownHostException: " + e.getMessage());
                return send;
            }
            try {
                socket.send(packet);
                Log.d(this, "sendMessage pocket sended");
                send = true;
            } catch (IOException e) {
                Log.e(this, "IOException: " + e.getMessage());
            }
        }
        return send;
    }

    /**
     * Each call starts a new thread that resets both flags, so a receiver that ended because
     * connected became true can be started again. The multicast lock is taken before the loop and
     * released after it.
     */
    public void startMessageReceiver() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                stopReceiveMessages = false;
                connected = false;
                prepareLock();
                // Datagrams longer than 1500 bytes are cut to the buffer length by receive.
                byte[] buffer = new byte[1500];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // Set once per thread: when a reply fails isCorrectResponse and the time since
                // start has reached timeout, it is treated as a timeout. With adding false, a
                // wrong reply arriving 3.2 s after start calls handleTimeout, and so does every
                // later wrong reply.
                long start = new Date().getTime();
                while (!isCancelled()) {
                    try {
                        Log.d(this, "Try to receive udp package");
                        final int timeout = adding ? ADDING_TIMEOUT : DEFAULT_UDP_TIMEOUT;
                        // Set before every receive because adding may change between passes.
                        socket.setSoTimeout(timeout);
                        socket.receive(packet);
                        // The text is taken up to the first zero byte or the end of this datagram;
                        // the buffer beyond it still holds earlier, longer ones.
                        byte[] udpData = packet.getData();
                        int i = 0;
                        while (i < packet.getLength() && udpData[i] != 0) {
                            i++;
                        }
                        String dataStr = new String(udpData, 0, i, "UTF-8");

                        JSONObject data = new JSONObject(dataStr);
                        Log.d(this, "Received udp message " + dataStr);
                        // Checked again because the flags may have changed while receive was
                        // blocked.
                        if (!isCancelled()) {
                            if (isCorrectResponse(data)) {
                                parseResponse(data);
                            } else {
                                Date finish = new Date();
                                if ((finish.getTime() - start) >= timeout) {
                                    throw new SocketTimeoutException("no leader_ip - timeout");
                                }
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        Log.d(this, "SocketTimeoutException");
                        handleTimeout();
                    } catch (Exception e) {
                        Log.d(this, "Exception " + e.getMessage());
                    }
                }
                releaseLock();
            }
        }).start();
    }

    private void prepareLock() {
        WifiManager wifi = (WifiManager) AppHolder.getApp()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            mcLock = wifi.createMulticastLock(LogTagProvider.getTag(this));
            aquireLock();
        }
    }

    /**
     * True once stopped, connected, or checkConnection reports no connection; the manager also
     * polls this to end its own loops.
     */
    public boolean isCancelled() {
        return stopReceiveMessages || connected || !checkConnection();
    }

    protected abstract boolean isCorrectResponse(JSONObject json);

    protected abstract void parseResponse(JSONObject json);

    protected abstract void releaseLock();

    protected abstract void aquireLock();

    protected abstract void handleTimeout();

    protected abstract boolean checkConnection();

    /**
     * Only sets the flag; a receive already blocked runs to its timeout, up to 30 s while adding,
     * before the loop sees it.
     */
    public void stopReceiveMessages() {
        stopReceiveMessages = true;
    }

}
