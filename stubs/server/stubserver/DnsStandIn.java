// Stand-in for the DNS server of the http_dns_server setting: UDP on loopback, answering from its own table.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A DNS server on {@link StubServers#HOST}: an A record for the app's own host names (all served by the stand-ins on
 * this machine), "no such name" for any other. Port 53, the one happy-dns asks, needs root.
 */
public final class DnsStandIn {
    private static final Map<String, String> TABLE = Map.of(
            "vod-api.example", StubServers.HOST,
            "live.example", StubServers.HOST,
            "pay-api.example", StubServers.HOST,
            "transfer-api.example", StubServers.HOST,
            "paylogin.example", StubServers.HOST,
            "ftp.logs.example", StubServers.HOST);
    // every name asked, in order
    public final List<String> queries = new CopyOnWriteArrayList<>();
    private DatagramSocket socket;

    public DnsStandIn start(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(StubServers.HOST, port));
        Thread thread = new Thread(this::serve, "dns-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket query = new DatagramPacket(buf, buf.length);
                socket.receive(query);
                byte[] reply = answer(query.getData());
                socket.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    // the query sent back with QR/RD/RA set and, for a name in the table, one A record (TTL 60); else NXDOMAIN
    private byte[] answer(byte[] q) throws IOException {
        StringBuilder name = new StringBuilder();
        int i = 12;
        while (q[i] != 0) {
            name.append(name.length() > 0 ? "." : "").append(new String(q, i + 1, q[i], StandardCharsets.US_ASCII));
            i += q[i] + 1;
        }
        queries.add(name.toString());
        String ip = TABLE.get(name.toString().toLowerCase());
        byte[] head = Arrays.copyOf(q, i + 5); // header and question
        head[2] = (byte) 0x81;
        head[3] = (byte) (ip == null ? 0x83 : 0x80);
        head[6] = 0;
        head[7] = (byte) (ip == null ? 0 : 1);
        Arrays.fill(head, 8, 12, (byte) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head);
        if (ip != null) {
            // An A record whatever type was asked; a standard DNS server gives no A record in
            // answer to an AAAA query.
            out.write(new byte[]{(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4});
            out.write(InetAddress.getByName(ip).getAddress());
        }
        return out.toByteArray();
    }
}
