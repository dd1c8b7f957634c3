package usi.rMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import usi.Gui;
import usi.StandIn;
import usi.common.DeviceEntry;
import usi.common.Settings;
import usi.common.SocketProtocol;

/**
 * rMan's connection and status jobs (R1-R4, R6) against the controller stand-in, on one started rMan.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RManStatusJobsTest extends RManJobs {

    /**
     * The tree view and the tabular status panel are looked up once in findViews and shared by all
     * tests.
     */
    private static TreeStatusView view;
    private static StatusTablePanel status;

    @BeforeClass
    public static void findViews() throws Exception {
        view = (TreeStatusView) RManRun.field(app, "treeView");
        status = StatusTablePanel.getInstance();
    }

    /**
     * Reads a tree field of the view by name and expands row 0 on the event thread, so that the
     * nodes below it are laid out before their bounds are asked for.
     */
    private static JTree tree(String name) throws Exception {
        JTree tree = (JTree) RManRun.field(view, name);
        Gui.onEdt(() -> tree.expandRow(0));
        return tree;
    }

    /**
     * A depth-first search over the whole model, matched on toString. The first match wins, and
     * null means the node is not there yet, which lets callers poll with Gui.waitFor.
     */
    private static DefaultMutableTreeNode node(JTree tree, String name) {
        Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (name.equals(node.toString())) {
                return node;
            }
        }
        return null;
    }

    /**
     * Waits up to 10 s for the node to appear, then gives its row bounds in tree coordinates.
     * Callers click 5 pixels inside the top-left corner.
     */
    private static Rectangle bounds(JTree tree, String name) throws Exception {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) Gui.waitFor(() -> node(tree, name), 10000);
        return tree.getPathBounds(new TreePath(node.getPath()));
    }

    /**
     * The output's device record in rMan's device table, whose lock and protect state the tests
     * read.
     */
    private static DeviceEntry output(String name) {
        return app.deviceTable.getOutputDeviceEntry(name);
    }

    /**
     * Asks the tree's renderer for the label it would paint for the node, with fixed flags (not
     * selected, collapsed, leaf, row 0, no focus), and returns its icon. Tests compare that icon
     * by identity with the view's icon fields.
     */
    private static Icon icon(JTree tree, String name) {
        return ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node(tree, name),
                false, false, true, 0, false)).getIcon();
    }

    /**
     * The tabular status row whose first column shows the output name, or -1. It is looked up each
     * time because live updates can rebuild the table.
     */
    private static int row(String output) {
        for (int row = 0; row < status.table.getRowCount(); row++) {
            if (output.equals(status.table.getValueAt(row, 0).toString())) {
                return row;
            }
        }
        return -1;
    }

    @Test
    public void r1ConnectReconnectAndSavedConnections() throws Exception {
        // Right after start-up, the status bar must already show the controller address as up.
        assertEquals("127.0.0.1 is up!", RManRun.status(app));
        RManRun.menu(app, "Connect...");
        JDialog dialog = (JDialog) RManRun.dialog("Connection Parameters");
        JComboBox<?> names = (JComboBox<?>) RManRun.field(dialog, "jcName");
        // The connection name is typed into the editable combo's editor, as a user would, before
        // saving.
        Gui.onEdt(() -> names.getEditor().setItem("STAND-IN"));
        Gui.click(Gui.button(dialog, "Save Connection"));
        RManRun.answer("Message", "OK");
        // The saved name must be first in the list and written to rMan.settings.
        assertEquals("STAND-IN", names.getItemAt(0));
        assertTrue(new String(Files.readAllBytes(new File("rMan.settings").toPath())).contains("STAND-IN"));
        Gui.click(Gui.button(dialog, "OK"));
        // OK reconnects. The first wait is for a protocol to exist and the start-message flag to
        // be cleared, meaning a new power-up has begun; the second is for the flag to be set again
        // when that power-up is done.
        Gui.waitFor(() -> RManRun.field(app, "protocol") != null && !(Boolean) RManRun.field(app, "startMessageAlreadySent"), 20000);
        Gui.waitFor(() -> (Boolean) RManRun.field(app, "startMessageAlreadySent"), 30000);
        assertEquals("127.0.0.1 is up!", RManRun.status(app));

        // the controller goes away and comes back: rMan follows, and its watchdog stays quiet after
        standIn.stop();
        Gui.waitFor(() -> RManRun.status(app).equals("Controller is down!"), 30000);
        Gui.waitFor(() -> RManRun.field(app, "statusIcon") == RManRun.field(app, "iconImageDown"), 5000);
        standIn = StandIn.start(standIn.data);
        Gui.waitFor(() -> RManRun.status(app).equals("127.0.0.1 is up!"), 30000);
        // The 21 s wait gives a watchdog time to fire if it is going to. Afterwards the text, the
        // icon and the absence of a CRITICAL ERROR dialog must all still show a healthy link.
        Thread.sleep(21000);
        assertEquals("127.0.0.1 is up!", RManRun.status(app));
        assertEquals(RManRun.field(app, "iconImageUp"), RManRun.field(app, "statusIcon"));
        assertTrue(RManRun.noFatalDialog());

        RManRun.menu(app, "Connect...");
        RManRun.dialog("Connection Parameters");
        Gui.onEdt(() -> names.setSelectedItem("STAND-IN"));
        // The delete button is found by its action command cdDel, not by its text.
        Gui.click(Gui.find(dialog, AbstractButton.class, b -> "cdDel".equals(b.getActionCommand())).get(0));
        Gui.waitFor(() -> names.getItemCount() == 0, 10000);
        Gui.click(Gui.button(dialog, "Cancel"));
        // The settings file, read afresh, must hold no saved connections after the delete.
        assertTrue(new Settings("rMan.settings").getConnections().isEmpty());
    }

    @Test
    public void r2TreesHighlightAndDoubleClickShowsTabularStatus() throws Exception {
        JTree in = tree("inputTree");
        JTree out = tree("outputTree");
        // The trees are filled from the controller, so PGM is waited for. Its first connection
        // must lead to CAM 3.
        DeviceConnection pgm = (DeviceConnection) Gui.waitFor(() -> node(out, "PGM"), 10000);
        assertEquals("CAM 3", pgm.getConnection(0).getConnectedDevice().getName());
        Rectangle r = bounds(out, "PGM");
        // A single click on an output must select, in the input tree, the input that feeds it.
        RManRun.mouse(out, r.x + 5, r.y + 5, 1, false);
        assertEquals("CAM 3", Gui.waitFor(() -> in.getLastSelectedPathComponent(), 5000).toString());
        // The other way round: clicking input SRV 1 must select REC 1 in the output tree.
        r = bounds(in, "SRV 1");
        RManRun.mouse(in, r.x + 5, r.y + 5, 1, false);
        assertEquals("REC 1", Gui.waitFor(() -> out.getLastSelectedPathComponent(), 5000).toString());
        r = bounds(out, "PGM");
        // A double click must switch to the third tab, Tabular Status, with PGM's row selected.
        RManRun.mouse(out, r.x + 5, r.y + 5, 2, false);
        Gui.waitFor(() -> app.tabs.getSelectedIndex() == 2, 5000);
        assertEquals("Tabular Status", app.tabs.getTitleAt(app.tabs.getSelectedIndex()));
        assertEquals("PGM", status.table.getValueAt(status.table.getSelectedRow(), 0).toString());
    }

    @Test
    public void r3TreeLockAndClearFollowTheController() throws Exception {
        // The tree tab is selected again, since r2 left Tabular Status showing.
        Gui.onEdt(() -> app.selectTab(0));
        JTree out = tree("outputTree");
        Rectangle r = bounds(out, "PGM");
        // The lock goes out to the controller. The wait needs both rMan's device entry to be
        // locked and the tree icon to become the view's lock icon, compared by identity.
        RManRun.popup(out, r.x + 5, r.y + 5, "Lock All Levels");
        Object lock = RManRun.field(view, "lock");
        Gui.waitFor(() -> output("PGM").isLocked() && icon(out, "PGM") == lock, 10000);
        // Clearing must bring back the plain output icon.
        RManRun.popup(out, r.x + 5, r.y + 5, "Clear All Levels");
        Object plain = RManRun.field(view, "outDeviceIcon");
        Gui.waitFor(() -> !output("PGM").isLocked() && icon(out, "PGM") == plain, 10000);
        // AUX must still show the protect icon, so outputs other than PGM keep their own state.
        assertEquals(RManRun.field(view, "protect"), icon(out, "AUX"));
    }

    @Test
    public void r4OpenSaveCloseStatusViewRegroupsTrees() throws Exception {
        File file = File.createTempFile("view", ".rmv");
        // A status view file with one input group, CAMERAS, and one output group, MONITORS.
        // Devices it does not name, such as BARS, must still appear in the tree.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"ISO8859-1\" ?>\n<rMan type=\"statusview\">\n"
                + "<input>\n<group name=\"CAMERAS\">\n<device name=\"CAM 1\" />\n<device name=\"CAM 2\" />\n</group>\n"
                + "</input>\n<output>\n<group name=\"MONITORS\">\n<device name=\"MON 1\" />\n</group>\n</output>\n</rMan>\n")
                .getBytes());
        RManRun.menu(app, "Open...");
        // Open goes through the AWT file dialog, which RManRun.chooseFile answers.
        RManRun.chooseFile("Open status view file", file);
        JTree in = tree("inputTree");
        Gui.waitFor(() -> node(in, "CAMERAS") != null && node(in, "BARS") != null, 10000);
        assertEquals("CAMERAS", node(in, "CAM 2").getParent().toString());
        assertEquals("MONITORS", node(tree("outputTree"), "MON 1").getParent().toString());

        File saved = new File(file.getPath() + ".saved");
        RManRun.menu(app, "Save...");
        RManRun.chooseFile("Save status view file", saved);
        // The save counts as done only once the closing rMan tag is there, because a non-zero
        // length alone could come from a partial write.
        Gui.waitFor(() -> saved.length() > 0 && new String(Files.readAllBytes(saved.toPath())).contains("</rMan>"), 10000);
        String text = new String(Files.readAllBytes(saved.toPath()));
        // The saved layout must use CRLF line ends and tab indentation, with three tabs before a
        // grouped device.
        assertTrue(text, text.contains("<group name=\"CAMERAS\">\r\n\t\t\t<device name=\"CAM 1\" />"));

        RManRun.menu(app, "Close");
        // Close must drop the groups: CAMERAS goes away and CAM 2 returns under the Input Devices
        // node.
        Gui.waitFor(() -> node(in, "CAMERAS") == null && node(in, "CAM 2") != null, 10000);
        assertEquals("Input Devices", node(in, "CAM 2").getParent().toString());
    }

    @Test
    public void r6TabularStatusSearchLocksAndLiveTake() throws Exception {
        // The third tab is Tabular Status, as r2 found.
        Gui.onEdt(() -> app.selectTab(2));
        int pgm = row("PGM");
        // Column 1 shows PGM's source on the first level, CAM 3 at this point.
        assertEquals("CAM 3", status.table.getValueAt(pgm, 1).toString());

        // type-ahead; lock updates still coming in rebuild the table and its selection, so try again then
        for (int tries = 0; status.table.getSelectedRow() != pgm; tries++) {
            assertTrue(tries < 5);
            Rectangle first = status.table.getCellRect(0, 0, true);
            // Clicks the first cell to give the table focus, then types p, which must move the
            // selection to PGM's row.
            RManRun.mouse(status.table, first.x + 5, first.y + 5, 1, false);
            Gui.onEdt(() -> status.table.dispatchEvent(new KeyEvent(status.table, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_P, 'p')));
            // Half a second lets the selection settle before the loop condition checks it again.
            Thread.sleep(500);
        }

        Rectangle video = status.table.getCellRect(pgm, 1, true);
        // Protect Level on PGM's column 1 cell must protect level 0 only. isLevelProtected gives a
        // value of 0 or more for a protected level and a negative one otherwise.
        RManRun.popup(status.table, video.x + 5, video.y + 5, "Protect Level");
        Gui.waitFor(() -> output("PGM").isLevelProtected(0) >= 0, 10000);
        assertTrue(output("PGM").isLevelProtected(1) < 0);
        RManRun.popup(status.table, video.x + 5, video.y + 5, "Clear Level");
        Gui.waitFor(() -> output("PGM").isLevelProtected(0) < 0, 10000);

        ((SocketProtocol) RManRun.field(app, "protocol")).take((short) 8, (short) 2, 1);
        Gui.waitFor(() -> "BLACK".equals(status.table.getValueAt(row("PGM"), 1).toString()), 10000);
        assertEquals("CAM 3", status.table.getValueAt(row("PGM"), 2).toString());
    }
}
