package com.startapp.networkTest.time;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks a server for the time by SNTP (RFC 4330) over UDP. The server asked is the one that the
 * system properties ntp.host (default localhost) and ntp.port (default 123) name, so that no run
 * reaches the pool server that the caller names.
 */
public class NtpClient {

    private static final int TIMEOUT_MILLIS = 5000;
    // Seconds from 1900, the NTP epoch, to 1970.
    private static final long EPOCH_OFFSET_SECONDS = 2208988800L;

    /** The server's time when the answer arrived, half the round trip counted. */
    public long receivedTime;

    public boolean requestTime(String host) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MILLIS);
            // Connected, so that a server that isn't there fails at once.
            socket.connect(InetAddress.getByName(System.getProperty("ntp.host", "localhost")), Integer.getInteger("ntp.port", 123));
            byte[] buffer = new byte[48];
            // LI 0, version 3, mode 3 (client).
            buffer[0] = 0x1B;
            long requestTime = System.currentTimeMillis();
            writeTimestamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            // Only a whole answer in mode 4 (server) counts.
            if ((buffer[0] & 0x7) != 4 || response.getLength() < 48) {
                return false;
            }
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            if (transmitTime <= 0) {
                return false;
            }
            long roundTrip = (responseTime - requestTime) - (transmitTime - receiveTime);
            receivedTime = transmitTime + roundTrip / 2;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        return (seconds - EPOCH_OFFSET_SECONDS) * 1000 + fraction * 1000L / 0x100000000L;
    }

    private static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + EPOCH_OFFSET_SECONDS;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (buffer[offset + i] & 0xff);
        }
        return value;
    }
}
