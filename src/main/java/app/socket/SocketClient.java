/*
 * Base for a client that opens a TCP connection to a host on the stored port. It wraps the streams
 * in a line reader and a writer using the configured encoding, then reads the server's greeting
 * through the subclass's readReply. Subclasses supply readReply, which must update replyCode
 * because connect tests it, and afterConnect, which runs once the greeting is read. port, encoding
 * and the factories must be set before connect. socket, and so getAddress, needs connect first.
 * listenerHolder must be assigned before notifyListeners.
 */
package app.socket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.EventListener;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CRLFLineReader;

public abstract class SocketClient {
    public static final SocketFactory DEFAULT_SOCKET_FACTORY = SocketFactory.getDefault();
    public static final ServerSocketFactory DEFAULT_SERVER_SOCKET_FACTORY = ServerSocketFactory.getDefault();

    public Socket socket;
    public InputStream input;
    public OutputStream output;
    public int port;
    public SocketFactory socketFactory;
    public ServerSocketFactory serverSocketFactory;
    // the FTP layer's control connection and reply (commons-net FTP), set up by connect
    public BufferedReader reader;
    public BufferedWriter writer;
    public String encoding;
    public int replyCode;
    public ListenerHolder listenerHolder;

    protected abstract void readReply(boolean report) throws IOException;

    protected abstract void afterConnect() throws IOException;

    public SocketClient() {
        // The reader and writer are built from this in connect, so a change takes effect only on
        // the next connect.
        this.encoding = Charset.defaultCharset().name();
        this.socket = null;
        this.input = null;
        this.output = null;
        this.port = 0;
        this.socketFactory = DEFAULT_SOCKET_FACTORY;
        this.serverSocketFactory = DEFAULT_SERVER_SOCKET_FACTORY;
    }

    public final void connect(String host) {
        try {
            // Resolves the host by name. port stays 0 unless set beforehand.
            InetAddress address = InetAddress.getByName(host);
            this.socket = this.socketFactory.createSocket();
            // A timeout of 0 waits without limit for the connect, and setSoTimeout(0) makes later
            // reads block without limit.
            this.socket.connect(new InetSocketAddress(address, this.port), 0);
            this.socket.setSoTimeout(0);
            this.input = this.socket.getInputStream();
            this.output = this.socket.getOutputStream();
            // CRLFLineReader reads lines ended by CRLF, as line-based text protocols send them.
            this.reader = new CRLFLineReader(new InputStreamReader(this.input, this.encoding));
            this.writer = new BufferedWriter(new OutputStreamWriter(this.output, this.encoding));
            this.readReply(true);
            // a preliminary reply is followed by the real one
            if (FTPReply.isPositivePreliminary(this.replyCode)) {
                this.readReply(true);
            }
            // Reached after one or two reads: a 1xx code such as 120 causes a second read, while
            // 220 goes straight here with the reader and writer open.
            this.afterConnect();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void notifyListeners(int retry, String message) {
        // Each listener is cast to SocketListener, so every registered listener must implement it.
        // Each one gets onConnected.
        if (this.listenerHolder.listeners.getListenerCount() > 0) {
            final ListenerHolder holder = this.listenerHolder;
            new SocketEvent(holder.source, retry, message);
            for (final EventListener listener : holder.listeners) {
                final SocketListener socketListener = (SocketListener) listener;
                socketListener.onConnected();
            }
        }
    }

    public final InetAddress getAddress() {
        // Throws NullPointerException if called before connect, while socket is still null.
        return this.socket.getInetAddress();
    }

    // lets checked exceptions pass without a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets the original Throwable escape; the RuntimeException return type
        // only allows callers to write throw rethrow(...).
        throw (T) thrown;
    }
}
