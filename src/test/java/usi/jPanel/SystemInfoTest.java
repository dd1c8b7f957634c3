/*
 * Tests how SystemInfo reads and writes the jPanel conf files. The first test reads the seed
 * accounts file from run/ and checks the accounts, panels, groups, levels and device numbers. It
 * then adds an extended name and a salvo, stores the files and reads them into a fresh SystemInfo.
 * Storing again must give the same bytes. The second test reads a hand-written local file of salvo
 * lines, checks which salvos and takes it yields, and checks that clearSalvo removes one. Both
 * tests share PANEL.
 */
package usi.jPanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

import usi.StandIn;
import usi.common.Account;
import usi.common.DeviceEntry;
import usi.common.Settings;

/**
 * The jPanel conf files: the seed is copied to the controller's conf file and read, what is stored reads
 * back the same (passwords, panels, groups, devices, aliases, salvos), and the salvo lines' rules.
 */
public class SystemInfoTest {

    /** Takes the level lines SystemInfo hands to the panel while it reads. */
    private static final JavaPanel PANEL = new JavaPanel(new Settings("systemInfoTest.settings")) {
        // Ignores level lines, so reading a file does not touch any panel fields.
        public void levelUpdate(int level, String name, int type, int stereoLevel, int physicalLevel) {
        }
    };

    /**
     * Joins each account's index, name, password, admin flag and groups, then the stations, the
     * groups and the level count, so a single assertEquals covers them all. For the seed this
     * gives the expected string ending in "3" for three levels.
     */
    private static String accounts(SystemInfo info) {
        StringBuilder sb = new StringBuilder();
        for (Account a : info.accounts()) {
            sb.append(a.index + " " + a.uname + " " + a.pwd + " " + a.admin + " " + a.groups + "; ");
        }
        return sb + info.stations().toString() + info.groups() + info.levels().size();
    }

    @Test
    public void seedCopiedReadStoredAndReadBack() throws Exception {
        // Removes files left by an earlier run, so the store and the read-back start empty.
        new File("rt.conf").delete();
        new File("rt.local.conf").delete();
        SystemInfo info = new SystemInfo(PANEL, "rt.conf", "rt.local.conf");
        assertEquals(true, info.loadFile(new File(StandIn.BASEDIR, "run/jPanel.accounts.conf").getPath()));
        String expected = "0 admin admin true {1}; 1 oper oper false {2}; [STUDIO A, MCR][ALL, MCR]3";
        assertEquals(expected, accounts(info));
        // Only the first four numbers are compared: input 12 is -1 on levels 0 and 3 and 12 on
        // levels 1 and 2.
        assertArrayEquals(new int[] {-1, 12, 12, -1}, java.util.Arrays.copyOf(info.input(12).getNumbers(), 4));
        assertEquals("{1, 2}", info.output(2).getPanels().toString());
        info.input(7).setExtendedName("Colour bars", "<html>SMPTE</html>");
        Salvo salvo = new Salvo(0, 0, "NEWS", "Top of the hour");
        // Takes are set on a clone, so output 2 itself gets no pending connections.
        DeviceEntry take = (DeviceEntry) info.output(2).clone();
        take.setPendingConnection(info.input(7), 0);
        // Level 2 is left unset, so it reads back as null.
        take.setPendingConnection(info.input(7), 1);
        salvo.copyTakeList(new java.util.ArrayList<DeviceEntry>(java.util.Arrays.asList(take)));
        info.salvos(0).add(salvo);
        info.storeFile();
        // Kept so the second store can be compared byte for byte.
        byte[] stored = Files.readAllBytes(new File("rt.conf").toPath());

        SystemInfo back = new SystemInfo(PANEL, "rt.conf", "rt.local.conf");
        back.loadFile();
        back.loadLocalFile();
        assertEquals(expected, accounts(back));
        // toString gives the extended name, while getName on the salvo's take still gives the
        // device name BARS.
        assertEquals("Colour bars", back.input(7).toString());
        assertEquals(16, back.inputs().size());
        Salvo read = Salvo.getSalvo(back.salvos(0), 0);
        assertEquals("NEWS Top of the hour", read.name + " " + read.description);
        assertEquals("BARS BARS null", read.getTake(2).getPendingConnection(0).getName() + " "
                + read.getTake(2).getPendingConnection(1).getName() + " " + read.getTake(2).getPendingConnection(2));
        back.storeFile();
        // The round trip is stable: a store after a read gives the same bytes.
        assertArrayEquals(stored, Files.readAllBytes(new File("rt.conf").toPath()));
    }

    @Test
    public void salvoLinesAndClearSalvo() throws Exception {
        Files.copy(new File(StandIn.BASEDIR, "run/jPanel.accounts.conf").toPath(), new File("s.conf").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try (FileWriter w = new FileWriter("s.local.conf")) {
            // Two name lines and four salvo lines, read below from the local file.
            w.write("[SALVO_NAME]\n1, 2, \"A\", \"\"\n4, 2, \"B\", \"\"\n[SALVO]\n"
                    + "1, 2, 3, 0, 1\n3, 2, 3, 0\n4, 2, 99, 0\n4, 2, 0, 5, 5, 5\n");
        }
        SystemInfo info = new SystemInfo(PANEL, "s.conf", "s.local.conf");
        info.loadFile();
        info.loadLocalFile();
        // Only the two named salvos exist; name numbers 1 and 4 are found below as salvos 0 and 3.
        assertEquals(2, info.salvos(1).size());
        DeviceEntry pvw = Salvo.getSalvo(info.salvos(1), 0).getTake(3);
        assertEquals("CAM 1 CAM 2 null", pvw.getPendingConnection(0) + " " + pvw.getPendingConnection(1) + " " + pvw.getPendingConnection(2));
        // Of the lines for salvo 3, only one take results.
        assertEquals(1, Salvo.getSalvo(info.salvos(1), 3).takeList.size());
        info.clearSalvo(1, 0);
        assertNull(Salvo.getSalvo(info.salvos(1), 0));
        // Only salvo 3 remains.
        assertEquals(1, info.salvos(1).size());
    }
}
