// What the server stand-ins (account API, chat server) share: the JVM-wide trust of their
// certificates and the routing of the fixed host:port the app calls to the port they really bind.
package stubs.servers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class StandIns {
  private static final Map<String, X509Certificate> trusted = new java.util.LinkedHashMap<>();
  private static final Map<String, Proxy> routes = new ConcurrentHashMap<>();
  private static ProxySelector previous;

  private StandIns() {
  }

  /**
   * Writes a trust store (PKCS12, password "changeit") holding the JDK's default CAs and every
   * stand-in certificate trusted so far, and points javax.net.ssl.trustStore at it, so clients
   * built after this (OkHttpClient, HttpURLConnection) trust all the stand-ins.
   */
  public static synchronized File trust(String alias, X509Certificate certificate) throws Exception {
    trusted.put(alias, certificate);
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm(), "SunJSSE");
    tmf.init((KeyStore) null);
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    int i = 0;
    for (X509Certificate ca : ((X509TrustManager) tmf.getTrustManagers()[0]).getAcceptedIssuers()) {
      store.setCertificateEntry("ca" + i++, ca);
    }
    for (Map.Entry<String, X509Certificate> e : trusted.entrySet()) store.setCertificateEntry(e.getKey(), e.getValue());
    File file = File.createTempFile("stand-ins-trust", ".p12");
    file.deleteOnExit();
    try (OutputStream out = new FileOutputStream(file)) {
      store.store(out, "changeit".toCharArray());
    }
    System.setProperty("javax.net.ssl.trustStore", file.getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    return file;
  }

  /**
   * Routes connections to host:port (443 for an https URL without a port) through an HTTP proxy
   * at 127.0.0.1:target, i.e. to a stand-in that answers the proxy's CONNECT, by way of the JVM's
   * default ProxySelector. An OkHttpClient takes the selector when it is built.
   */
  public static synchronized void route(String host, int port, int target) {
    routes.put(host + ":" + port, new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", target)));
    installSelector();
  }

  /**
   * Puts the routing selector in place (once). A client built before this keeps the selector it
   * took, so the test run calls it first (run.StandInsListener).
   */
  public static synchronized void installSelector() {
    if (previous != null) return;
    ProxySelector before = ProxySelector.getDefault();
    previous = before;
    ProxySelector.setDefault(new ProxySelector() {
      @Override public List<Proxy> select(URI uri) {
        int p = uri.getPort() != -1 ? uri.getPort()
            : "https".equals(uri.getScheme()) || "wss".equals(uri.getScheme()) ? 443 : 80;
        Proxy proxy = routes.get(uri.getHost() + ":" + p);
        if (proxy != null) return Collections.singletonList(proxy);
        return before != null ? before.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
      }

      @Override public void connectFailed(URI uri, SocketAddress sa, IOException e) {
      }
    });
  }

  /** Drops the route to target, unless another server has taken the address since. */
  public static void unroute(String host, int port, int target) {
    routes.remove(host + ":" + port, new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", target)));
  }
}
