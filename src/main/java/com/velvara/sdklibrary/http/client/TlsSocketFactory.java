/*
 * Apache SSLSocketFactory whose sockets all come from its own TLS SSLContext initialised with the
 * default key and trust managers. The key store given to the constructor goes only to the
 * superclass; the trust used for handshakes comes from the context.
 */
package com.velvara.sdklibrary.http.client;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TlsSocketFactory extends SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // Default trust managers: server certificates are checked against the system CAs
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // The wrapped socket connects to host and port; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Fails with an IOException when the certificate does not match host, so a mismatched
        // socket is never returned.
        getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket; this overload does not run the hostname verifier itself.
        return sslContext.getSocketFactory().createSocket();
    }
}
