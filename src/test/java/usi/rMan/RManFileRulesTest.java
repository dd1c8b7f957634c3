/*
 * Loads, saves and reloads device table files through a DeviceTableModel, and status-view XML
 * files through a TreeStatusView, checking what each keeps and what each refuses. Operations that
 * report through a message box run on a helper thread while the test thread answers the box.
 */
package usi.rMan;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Test;

import usi.common.Settings;

/** RManFileRulesTest<br>
 *  The file rules rMan's Device Config (R7) and status views (R4) rest on: device table files keep
 *  the file's order as device numbers, "-1" and missing levels as none, save what is left after a
 *  row is deleted, and refuse a line without a name; status-view files keep nested groups, save them back alike, and need their rMan header.<br>
 */
public class RManFileRulesTest {

    /**
     * Writes the text with the platform's default charset to a new temporary .txt file.
     */
    private static File file(String text) throws Exception {
        File file = File.createTempFile("rman", ".txt");
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** Runs a file operation that shows a message, and answers the message. */
    private static void answered(Runnable operation) throws Exception {
        // The operation runs off the calling thread because its message would otherwise block it.
        // answer waits for the "Message" box and clicks OK, then join allows up to ten seconds for
        // the operation to finish.
        Thread thread = new Thread(operation);
        thread.start();
        RManRun.answer("Message", "OK");
        thread.join(10000);
    }

    @Test
    public void deviceFilesNumberDevicesInFileOrder() throws Exception {
        DeviceTableModel model = new DeviceTableModel(null, new JTable(), 0);
        // The first line is a comment and is skipped. A quoted name may hold spaces, and BARS has
        // no level fields at all.
        File file = file("// sources\n\"CAM 1\"\t3\t-1\t7\nBARS 9\n");
        model.processFile(file.getPath());
        assertEquals(2, model.getRowCount());
        assertEquals("CAM 1", model.getDeviceEntry(0).getName());
        // Table rows are not in entry order: row 0 shows BARS while entry 0 is CAM 1, and row 1
        // shows CAM 1.
        assertEquals("BARS", model.getValueAt(0, 1));
        assertEquals("1", model.getValueAt(0, 0));
        // Column 2 holds the first level, so CAM 1's "3 -1 7" shows as "3", "" and "7" in columns
        // 2 to 4.
        assertEquals("", model.getValueAt(1, 3));
        assertEquals("7", model.getValueAt(1, 4));
        assertEquals("", model.getValueAt(0, 3));

        answered(() -> model.saveFile(file.getPath()));
        String saved = new String(Files.readAllBytes(file.toPath()));
        // Saving writes entries in entry order, with quoted names, tab separators and CRLF line
        // ends. Each entry is padded with -1 to sixteen level fields.
        assertEquals(true, saved.contains("\"CAM 1\"\t3\t-1\t7\t-1\t-1\t-1\t-1\t-1\t-1\t-1\t-1\t-1\t-1\t-1\t-1\t-1\r\n"
                + "\"BARS\"\t9\t-1"));

        // Index 0 here is the entry, CAM 1, not table row 0, which is why BARS is the one left.
        model.deleteDeviceEntry(0);
        assertEquals(1, model.getRowCount());
        assertEquals("BARS", model.getValueAt(0, 1));
        answered(() -> model.saveFile(file.getPath()));
        model.processFile(file.getPath());
        assertEquals("BARS", model.getDeviceEntry(0).getName());
        assertEquals(1, model.getRowCount());

        // The second line starts with a number where a name belongs, so loading ends in a message
        // and the row count stays 1.
        File bad = file("BARS 9\n12 13\n");
        answered(() -> model.processFile(bad.getPath()));
        assertEquals(1, model.getRowCount());
    }

    @Test
    public void statusViewsKeepNestedGroups() throws Exception {
        Settings settings = new Settings(File.createTempFile("rMan", ".settings").getPath());
        TreeStatusView view = new TreeStatusView(new JFrame(), settings, null);
        String text = "<?xml version=\"1.0\" encoding=\"ISO8859-1\" ?>\r\n<rMan type=\"statusview\">\r\n"
                + "\t<input>\r\n\t\t<group name=\"STUDIO\">\r\n\t\t\t<group name=\"CAMERAS\">\r\n"
                + "\t\t\t\t<device name=\"CAM 1\" />\r\n\t\t\t</group>\r\n\t\t\t<device name=\"VTR 1\" />\r\n"
                + "\t\t</group>\r\n\t</input>\r\n\t<output>\r\n\t\t<device name=\"PGM\" />\r\n\t</output>\r\n</rMan>\r\n";
        File file = file(text);
        // Nested group elements become nested tree nodes: STUDIO holds CAMERAS, which holds CAM 1,
        // and then VTR 1.
        view.loadFileView(file.getPath());
        JTree inputs = (JTree) RManRun.field(view, "inputTree");
        TreeNode studio = ((TreeNode) inputs.getModel().getRoot()).getChildAt(0);
        assertEquals("CAM 1", studio.getChildAt(0).getChildAt(0).toString());
        assertEquals("VTR 1", studio.getChildAt(1).toString());
        // Loading also records the file's path in the settings.
        assertEquals(file.getPath(), settings.getViewPathname());

        File saved = File.createTempFile("rman", ".rmv");
        view.saveFileView(saved.getPath());
        // Writing the loaded tree back reproduces the file byte for byte, header, tabs and CRLF
        // included.
        assertEquals(text, new String(Files.readAllBytes(saved.toPath())));

        // A missing file, and a file whose rMan element lacks the statusview type, each end in a
        // message. The tree loaded before stays as it was.
        answered(() -> view.loadFileView(file.getPath().replace(".txt", ".none")));
        File headless = file("<rMan>\r\n\t<input>\r\n</rMan>\r\n");
        answered(() -> view.loadFileView(headless.getPath()));
        assertEquals("STUDIO", ((TreeNode) inputs.getModel().getRoot()).getChildAt(0).toString());
    }
}
