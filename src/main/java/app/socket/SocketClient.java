package app.socket;

import java.io.BufferedWriter;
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

import ftp.FtpClient;
import ftp.FtpConnection;
import reader.LineReader;
import reply.FtpReply;

public abstract class SocketClient {
    public static final SocketFactory DEFAULT_SOCKET_FACTORY = SocketFactory.getDefault();
    public static final ServerSocketFactory DEFAULT_SERVER_SOCKET_FACTORY = ServerSocketFactory.getDefault();

    public Socket socket;
    public InputStream input;
    public OutputStream output;
    public int port;
    public SocketFactory socketFactory;
    public ServerSocketFactory serverSocketFactory;

    public SocketClient() {
        Charset.defaultCharset();
        this.socket = null;
        this.input = null;
        this.output = null;
        this.port = 0;
        this.socketFactory = DEFAULT_SOCKET_FACTORY;
        this.serverSocketFactory = DEFAULT_SERVER_SOCKET_FACTORY;
    }

    public final void connect2(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            this.socket = this.socketFactory.createSocket();
            this.socket.connect(new InetSocketAddress(address, this.port), 0);
            ((FtpClient) this).socket.setSoTimeout(0);
            ((FtpClient) this).input = ((FtpClient) this).socket.getInputStream();
            ((FtpClient) this).output = ((FtpClient) this).socket.getOutputStream();
            ((FtpClient) this).reader = new LineReader(new InputStreamReader(((FtpClient) this).input, ((FtpClient) this).encoding));
            ((FtpClient) this).writer = new BufferedWriter(new OutputStreamWriter(((FtpClient) this).output, ((FtpClient) this).encoding));
            ((FtpClient) this).readReply(true);
            // a preliminary reply is followed by the real one
            if (FtpReply.isPreliminary(((FtpClient) this).replyCode)) {
                ((FtpClient) this).readReply(true);
            }
            ((FtpClient) this).afterConnect();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void notifyListeners(int retry, String message) {
        if (((FtpConnection) this).listenerHolder.listeners.list.size() > 0) {
            final ListenerHolder holder = ((FtpConnection) this).listenerHolder;
            new SocketEvent(holder.source, retry, message);
            for (final EventListener listener : holder.listeners) {
                final SocketListener socketListener = (SocketListener) listener;
                socketListener.onConnected();
            }
        }
    }

    public final InetAddress getAddress() {
        return this.socket.getInetAddress();
    }

    // lets checked exceptions pass without a throws clause
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
