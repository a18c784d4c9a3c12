/*
 * Opens a TCP socket, optionally over TLS, to a fixed host and port as soon as it is constructed.
 * prepareSocket connects, checks the certificate's host name when TLS is on, and sets keep-alive;
 * any IOException closes the socket and leaves the field null, so isSocketOpen is how callers
 * learn whether it worked.
 */
package com.weldenor.commonutilityandroid.http;

import com.weldenor.commonutilityandroid.log.Log;

import java.io.IOException;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketConnection {
    protected String host;
    protected int port;
    protected Socket socket;
    protected boolean ssl;

    public SocketConnection(String host, int port, boolean ssl) {
        this.host = host;
        this.port = port;
        this.ssl = ssl;
        prepareSocket();
    }

    protected void prepareSocket() {
        SocketFactory sslsocketfactory;
        try {
            sslsocketfactory = ssl ? SSLSocketFactory.getDefault() : SocketFactory.getDefault();
            socket = sslsocketfactory.createSocket(host, port);
            // A raw SSL socket checks no host name, so the peer's certificate must name this host.
            if (ssl && !HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ((SSLSocket) socket).getSession())) {
                throw new SSLPeerUnverifiedException("certificate does not match " + host);
            }
            socket.setKeepAlive(true);
            socket.setReuseAddress(true);
        } catch (IOException e) {
            closeSocket();
        }
    }

    protected void closeSocket() {
        // Does nothing when the socket is null or already closed; after closing, the field is set
        // to null.
        if (isSocketOpen()) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.d(this, "close socket exception " + e.getMessage());
            }
            socket = null;
        }
    }

    protected boolean isSocketOpen() {
        return socket != null && !socket.isClosed();
    }
}
