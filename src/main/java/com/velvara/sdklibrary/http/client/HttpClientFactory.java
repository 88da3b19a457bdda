/*
 * Builds one process-wide Apache DefaultHttpClient on first request and hands the same instance to
 * every later caller. It sets pool size, timeouts, HTTP/1.1 and a user agent, and registers plain
 * http on port 80 and https on port 443 through TlsSocketFactory with browser-compatible hostname
 * checking. A thread-safe connection manager lets requests on different threads share the client.
 */
package com.velvara.sdklibrary.http.client;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {

    /**
     * Stays null until the first successful build, then is reused for the life of the process.
     */
    private static DefaultHttpClient httpClient;

    /**
     * Used both per route and as the total, so one host can take all 10 pooled connections.
     */
    private static int maxConnections = 10; //最大连接数，默认10

    private static int timeout = 30000; //超时时间，单位毫秒


    /**
     * Synchronized so two threads calling at once cannot both see null and build two clients.
     */
    public synchronized static DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null input gives an empty key store, which is passed to the
                // SSLSocketFactory superclass.
                trustStore.load(null, null);

                BasicHttpParams params = new BasicHttpParams();
                // This timeout bounds the wait for a free pooled connection; the two below bound
                // connecting and each socket read, all 30000 ms.
                ConnManagerParams.setTimeout(params, timeout);
                ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnections));
                ConnManagerParams.setMaxTotalConnections(params, maxConnections);

                HttpConnectionParams.setSoTimeout(params, timeout);
                HttpConnectionParams.setConnectionTimeout(params, timeout);
                HttpConnectionParams.setTcpNoDelay(params, true);
                HttpConnectionParams.setSocketBufferSize(params, 8192);

                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setUserAgent(params,
                        String.format("thinkandroid/%s (http://www.thinkandroid.cn)", "1.1"));

                SSLSocketFactory sslFactory = new TlsSocketFactory(trustStore);
                sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sslFactory, 443));

                ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
                httpClient = new DefaultHttpClient(cm, params);
            } catch (Exception e) {
                e.printStackTrace();
                return new DefaultHttpClient();
            }
        }
        return httpClient;
    }
}
