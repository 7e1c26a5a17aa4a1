/*
 * Every createSocket overload here forwards its arguments to the wrapped factory and then passes
 * the resulting socket through enableTls. The cipher suite queries return the delegate's answers
 * unchanged. Callers can use it wherever an SSLSocketFactory is expected to get sockets limited to
 * the listed protocols.
 */
package app.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps an SSLSocketFactory and restricts the SSL sockets it creates to TLSv1.2.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * setEnabledProtocols replaces the whole enabled list, so any protocol left out of this array
     * is disabled on each socket.
     */
    private static final String[] TLS_PROTOCOLS = {"TLSv1.2"};
    final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    private Socket enableTls(Socket socket) {
        // Sockets that are not SSLSockets are returned without change.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socket = delegate.createSocket(s, host, port, autoClose);
        return enableTls(socket);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port);
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket socket = delegate.createSocket(host, port, localHost, localPort);
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = delegate.createSocket(host, port);
        return enableTls(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = delegate.createSocket(address, port, localAddress, localPort);
        return enableTls(socket);
    }
}
