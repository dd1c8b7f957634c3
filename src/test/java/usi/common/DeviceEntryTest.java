/*
 * Tests DeviceEntry on its own. The device helper passes null for everything but name and index,
 * so most tests need no connection. The one network test listens on a local ServerSocket, lets
 * SocketProtocol connect to the address set in Settings, and decodes the raw packets with
 * readPacket and nextTake.
 */
package usi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** DeviceEntryTest<br>
 *  The DeviceEntry rules the jPanel and rMan jobs rest on: equality by index,
 *  independent clones, pending takes and their sending, lock/protect per level
 *  and the level list text.<br>
 */
public class DeviceEntryTest {

    private static DeviceEntry device(String name, int index) {
        return new DeviceEntry(name, index, null, null, null);
    }

    @Test
    public void equalByIndexNotByName() {
        ArrayList<DeviceEntry> inputs = new ArrayList<DeviceEntry>(Arrays.asList(device("CAM 1", 1), device("CAM 2", 2)));
        DeviceEntry renamed = device("VTR 9", 2);
        // indexOf uses equals, so finding the renamed entry at position 1 shows that equality
        // rests on the index alone; the matching hash code keeps equal entries consistent in
        // hashed collections.
        assertEquals(1, inputs.indexOf(renamed));
        assertEquals(inputs.get(1).hashCode(), renamed.hashCode());
        assertNotEquals(device("CAM 1", 1), device("CAM 1", 3));
    }

    @Test
    public void cloneHasItsOwnLevelData() {
        DeviceEntry input = device("CAM 1", 1);
        DeviceEntry output = device("MON 1", 4);
        // Levels 0 and 1 hold the same input so that clearing level 1 on the copy can be told
        // apart from the original, which must keep it.
        output.setPendingConnection(input, 0);
        output.setPendingConnection(input, 1);
        DeviceEntry copy = (DeviceEntry) output.clone();
        copy.setPendingConnection(null, 1);
        copy.setNumber(12, 0);
        copy.setLOSMode(1, 0);
        // The original must still read -1, the unset value of these per-level fields, after the
        // copy's arrays are changed.
        copy.lockpanels[0] = 7;
        assertSame(input, copy.getPendingConnection(0));
        assertSame(input, output.getPendingConnection(1));
        assertEquals(-1, output.getNumber(0));
        assertEquals(-1, output.getLOSMode(0));
        assertEquals(-1, output.lockpanels[0]);
    }

    @Test
    public void pendingConnectionsPerLevel() {
        DeviceEntry output = device("MON 1", 4);
        output.setPendingConnection(device("CAM 1", 1), 0);
        output.setPendingConnection(device("CAM 2", 2), 3);
        // Only level 0 is dropped; hasConnection still finds the input on level 3 under a new
        // name, again by index.
        output.clearLevelConnection(0);
        assertFalse(output.hasConnection(device("CAM 1", 1)));
        assertTrue(output.hasConnection(device("CAM 2 renamed", 2)));
        output.clearLevelConnections();
        assertFalse(output.hasConnections());
        assertNull(output.getPendingConnection(3));
    }

    @Test(timeout = 20000)
    public void makeConnectionsSendsOneTakePerInput() throws Exception {
        // The server binds before SocketProtocol is built so that the connection it opens can be
        // accepted; port 5001 must be free on the machine.
        ServerSocket server = new ServerSocket(5001, 1, InetAddress.getByName("127.0.0.1"));
        Settings settings = new Settings(null);
        settings.setIPAddress1("127.0.0.1");
        SocketProtocol protocol = new SocketProtocol(null, null, null, null, null, null, null, settings, null, null);
        try {
            Socket socket = server.accept();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            readPacket(in); // the status verbosity request sent once connected
            DeviceEntry camera1 = device("CAM 1", 3);
            DeviceEntry camera2 = device("CAM 2", 5);
            DeviceEntry output = device("MON 1", 7);
            output.setPendingConnection(camera1, 0);
            output.setPendingConnection(camera2, 3);
            // Expected result: camera1 on levels 0 and 2 gives mask 5 (bits 0 and 2), camera2 on
            // level 3 gives mask 8; one take per input, each to destination 7 for panel 253.
            output.setPendingConnection(camera1, 2);
            output.makeConnections(protocol, 253);
            assertEquals("3>7 levels 5 panel 253", nextTake(in));
            assertEquals("5>7 levels 8 panel 253", nextTake(in));
            // Sending does not clear the pending connections.
            assertTrue(output.hasConnections());
            socket.close();
        } finally {
            protocol.close();
            server.close();
        }
    }

    /** Reads one packet: the 6-byte header (interface, command, checksum, 0, size) and its data. */
    private static byte[] readPacket(DataInputStream in) throws Exception {
        byte[] header = new byte[6];
        in.readFully(header);
        // Header bytes 4 and 5 are the big-endian data size; the buffer keeps the interface and
        // command bytes and then the data, so p[2] is the first data byte. A size of 9 gives an
        // 11-byte buffer.
        byte[] packet = new byte[2 + ((header[4] & 0xFF) << 8) + (header[5] & 0xFF)];
        packet[0] = header[0];
        packet[1] = header[1];
        in.readFully(packet, 2, packet.length - 2);
        return packet;
    }

    /** Skips packets up to the next 12/55 (take from a panel) and decodes it. */
    private static String nextTake(DataInputStream in) throws Exception {
        byte[] p;
        do {
            p = readPacket(in);
        } while ((p[0] != 0x12) || (p[1] != 0x55));
        // A take's data as decoded here: two-byte source, two-byte destination, four-byte level
        // mask and one panel byte, all big-endian.
        int source = ((p[2] & 0xFF) << 8) + (p[3] & 0xFF);
        int destination = ((p[4] & 0xFF) << 8) + (p[5] & 0xFF);
        int levels = ((p[6] & 0xFF) << 24) + ((p[7] & 0xFF) << 16) + ((p[8] & 0xFF) << 8) + (p[9] & 0xFF);
        return source + ">" + destination + " levels " + levels + " panel " + (p[10] & 0xFF);
    }

    @Test
    public void lockAndProtectHolderPerLevel() {
        DeviceEntry output = device("MON 1", 4);
        int[] panels = new int[16];
        Arrays.fill(panels, -1);
        panels[0] = 12;
        panels[1] = 0xfe;
        // Lock levels 0x0003 cover levels 0 and 1; lock types 0x0001 mark only level 0 as a lock,
        // so level 1 reports as protected by panel 0xfe. Level 2 is in neither mask, so both
        // queries give -1.
        output.setLockPanels(panels);
        output.setLockLevels(0x0003);
        output.setLockTypes(0x0001);
        assertEquals(12, output.isLevelLocked(0));
        assertEquals(-1, output.isLevelProtected(0));
        assertEquals(0xfe, output.isLevelProtected(1));
        assertEquals(-1, output.isLevelLocked(1));
        assertEquals(-1, output.isLevelLocked(2));
        assertEquals(-1, output.isLevelProtected(2));
    }

    @Test
    public void levelDecodeListsLevelsFromOne() {
        // 0x8005 sets bits 0, 2 and 15, listed from one as 1, 3 and 16 with comma and space; no
        // bits give the empty string.
        assertEquals("1, 3, 16", DeviceEntry.levelDecode(0x8005));
        assertEquals("", DeviceEntry.levelDecode(0));
    }
}
