// Small replacement for an SNTP server (the app's pool server must not be reached from here): it
// answers SNTP requests on this machine's loopback from its own clock plus an offset, so a run can
// tell its time from the device's. Start: java -cp target/classes servers.SntpServer PORT
// [OFFSET_MILLIS]; point the app at it with -Dntp.host=localhost -Dntp.port=PORT.
package servers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpServer implements Runnable {

    private static final long EPOCH_OFFSET_SECONDS = 2208988800L;
    private final DatagramSocket socket;
    private final long offsetMillis;

    /** Serves on loopback from a new daemon thread; port 0 takes a free one (getPort() tells it). */
    public SntpServer(int port, long offsetMillis) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        this.offsetMillis = offsetMillis;
        Thread thread = new Thread(this, "sntp-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                long received = System.currentTimeMillis() + offsetMillis;
                // The client's transmit time goes back as the originate time.
                System.arraycopy(buffer, 40, buffer, 24, 8);
                buffer[0] = 0x1C; // LI 0, version 3, mode 4 (server)
                buffer[1] = 1;    // stratum 1
                put(buffer, 32, received);
                put(buffer, 40, System.currentTimeMillis() + offsetMillis);
                socket.send(new DatagramPacket(buffer, buffer.length, request.getSocketAddress()));
            } catch (IOException e) {
                // closed, or a bad packet: go on until closed
            }
        }
    }

    private static void put(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + EPOCH_OFFSET_SECONDS;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >>> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
        }
    }

    public static void main(String[] args) throws Exception {
        SntpServer server = new SntpServer(Integer.parseInt(args[0]), args.length > 1 ? Long.parseLong(args[1]) : 0);
        System.out.println("SNTP server on localhost:" + server.getPort());
        Thread.currentThread().join();
    }
}
