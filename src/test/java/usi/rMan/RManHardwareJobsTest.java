package usi.rMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import usi.Gui;

/**
 * rMan's router view, device config and hardware jobs (R5, R7-R9) against the controller stand-in,
 * on one started rMan.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RManHardwareJobsTest extends RManJobs {

    /**
     * Reads a table held in a field of the owner, by field name, through RManRun.field.
     */
    private static JTable table(Object owner, String name) throws Exception {
        return (JTable) RManRun.field(owner, name);
    }

    private static String cell(JTable table, int row, int column) {
        return String.valueOf(table.getValueAt(row, column));
    }

    /**
     * Collects column 1, the name column, top row to bottom.
     */
    private static List<String> names(JTable table) {
        List<String> names = new ArrayList<String>();
        for (int row = 0; row < table.getRowCount(); row++) {
            names.add(cell(table, row, 1));
        }
        return names;
    }

    /** Where the router view shows the chassis of level 1, or null until it shows it there. */
    private static Rectangle chassis(JGraph graph) {
        // Scans only the graph's root cells for the chassis node.
        for (Object root : graph.getRoots()) {
            Object o = ((DefaultGraphCell) root).getUserObject();
            // Level 0 is the chassis the view and Hardware Info show as level 1.
            if (o instanceof Node && ((Node) o).type == GraphPanel.TYPE_CHASSIS && ((Node) o).level == 0) {
                Rectangle2D r = graph.getCellBounds(root);
                // once laid out: the point the test clicks is on the node itself
                return r == null || graph.getFirstCellForLocation(r.getX() + 4, r.getMaxY() - 4) != root ? null : r.getBounds();
            }
        }
        return null;
    }

    private static void popup(Component c, Rectangle r, String item) throws Exception {
        // Opens the popup 5 pixels inside the rectangle's top-left corner.
        RManRun.popup(c, r.x + 5, r.y + 5, item);
    }

    /**
     * Clicking the level 1 chassis must fill the router view's detail table with its name and
     * description. A double click must then open Hardware Info on that level.
     */
    @Test
    public void r5RouterViewDetailsAndJumpToHardwareInfo() throws Exception {
        Gui.onEdt(() -> app.selectTab(1));
        GraphView view = GraphView.getInstance();
        JGraph graph = (JGraph) Gui.waitFor(() -> RManRun.field(view, "pathPanel") == null ? null
                : RManRun.field(RManRun.field(view, "pathPanel"), "jgraph"), 20000);
        JTable details = table(view, "chassisDetailTable");
        Rectangle r = null;
        // Allows up to four clicks: tries 0 to 2 swallow a three-second timeout and click again,
        // and try 3 rethrows it.
        for (int tries = 0; cell(details, 0, 2).isEmpty(); tries++) {
            // a click in the node's lower left corner, away from the level edge that comes in from above;
            // again if the view was redrawn under it by the poll
            r = (Rectangle) Gui.waitFor(() -> chassis(graph), 20000);
            RManRun.mouse(graph, r.x + 4, r.y + r.height - 4, 1, false);
            try {
                Gui.waitFor(() -> !cell(details, 0, 2).isEmpty(), 3000);
            } catch (AssertionError e) {
                if (tries == 3) {
                    throw e;
                }
            }
        }
        assertEquals("VID-1", cell(details, 0, 2));
        assertEquals("UT400 DV 64, video level", cell(details, 0, 3));
        // A double click at the same point switches to the Hardware Info tab with its "1" sub-tab
        // selected.
        RManRun.mouse(graph, r.x + 4, r.y + r.height - 4, 2, false);
        Gui.waitFor(() -> "Hardware Info".equals(app.tabs.getTitleAt(app.tabs.getSelectedIndex())), 5000);
        assertEquals("1", app.chassisTable.tabs.getTitleAt(app.chassisTable.tabs.getSelectedIndex()));
    }

    @Test
    public void r7DeviceConfigFileControllerAndLevelParameters() throws Exception {
        // Tab index 3 is the device config panel.
        Gui.onEdt(() -> app.selectTab(3));
        DeviceTablePanel panel = app.deviceTable;
        JTable sources = table(panel, "inDeviceTable");
        File file = File.createTempFile("inputs", ".txt");
        Gui.click(Gui.button(panel, "Save"));
        RManRun.chooseFile("Save input file", file);
        RManRun.answer("Message", "OK");
        // Waits until the file holds ZCLRTLIN, not merely until it is non-empty.
        Gui.waitFor(() -> file.length() > 0 && new String(Files.readAllBytes(file.toPath())).contains("ZCLRTLIN"), 10000);
        String text = new String(Files.readAllBytes(file.toPath()));
        // CAM 1 has 0 on the first three levels and -1 on the fourth; GFX has 11 on the first
        // level and -1 on the next three.
        assertTrue(text, text.contains("\"CAM 1\"\t0\t0\t0\t-1"));
        assertTrue(text, text.contains("\"GFX\"\t11\t-1\t-1\t-1"));

        // New empties the sources table only after its Yes confirmation.
        Gui.click(Gui.button(panel, "New"));
        RManRun.answer("Reset Tables", "Yes");
        Gui.waitFor(() -> sources.getRowCount() == 0, 5000);

        // The name renamed in the file shows up after Open, so the rows come from the file.
        Files.write(file.toPath(), text.replace("\"CAM 1\"", "\"CAMERA 1\"").getBytes());
        Gui.click(Gui.button(panel, "Open"));
        RManRun.chooseFile("Open input file", file);
        Gui.waitFor(() -> sources.getRowCount() == 16, 10000);
        assertTrue(names(sources).contains("CAMERA 1"));

        // Row 0 is BARS after the reopen, and Delete Row removes the selected row.
        Gui.onEdt(() -> sources.setRowSelectionInterval(0, 0));
        assertEquals("BARS", cell(sources, 0, 1));
        Gui.click(Gui.button(panel, "Delete Row"));
        Gui.waitFor(() -> sources.getRowCount() == 15, 5000);
        assertTrue(!names(sources).contains("BARS") && names(sources).contains("CAMERA 1"));

        // Store sends the table, as standIn's print confirms. Load reads it back, so 15 rows with
        // CAMERA 1 show that the deletion and the rename both came back.
        Gui.click(Gui.button(panel, "Store"));
        Gui.waitFor(() -> standIn.printed("input table stored"), 10000);
        Gui.click(Gui.button(panel, "Load"));
        Gui.waitFor(() -> sources.getRowCount() == 15 && names(sources).contains("CAMERA 1"), 10000);

        // The VIDEO popup item opens Level Parameters for level 0, as standIn's print shows. The
        // new name becomes the header of column 2.
        Gui.click(Gui.button(panel, "Level Parameters..."));
        RManRun.popupItem("VIDEO");
        Level level = (Level) RManRun.dialog("Level Parameters");
        JTextField name = (JTextField) RManRun.field(level, "nameText");
        Gui.onEdt(() -> name.setText("VID"));
        Gui.click(Gui.button(level, "Set"));
        Gui.waitFor(() -> "VID".equals(sources.getColumnName(2)), 10000);
        assertTrue(standIn.printed("level 0 set to 'VID'"));
    }

    @Test
    public void r8HardwareInfoShowMeAndCrosspointControl() throws Exception {
        // Tab 4 is Hardware Info, and MainPanel1 is its level 1 panel.
        Gui.onEdt(() -> app.selectTab(4));
        HwInfoDisplayPanel level1 = (HwInfoDisplayPanel) RManRun.field(app.chassisTable, "MainPanel1");
        JTable chassis = table(level1, "chassisTable");
        JTable details = table(level1, "chassisDetailTable");
        JTable xps = table(level1, "xpTable");
        Gui.waitFor(() -> "VID-1".equals(cell(details, 0, 1)), 10000);
        assertEquals(8, level1.boardTable.getRowCount());
        assertEquals("HI-400 INPUT CARD(HD_SD)", cell(level1.boardTable, 0, 3));
        // Column 8 of the crosspoint table starts true on row 0.
        assertEquals("true", cell(xps, 0, 8));

        popup(chassis, chassis.getCellRect(0, 1, true), "Show Me");
        Window image = (Window) Gui.waitFor(() -> Gui.window(DisplayChassisImage.class), 10000);
        Gui.onEdt(() -> image.dispose());

        // Make Redundant on row 0 reaches standIn and then moves the true mark to row 1. Make
        // Active then moves it back to row 0.
        popup(xps, xps.getCellRect(0, 8, true), "Make Redundant");
        Gui.waitFor(() -> standIn.printed("chassis 1 crosspoint status now 32"), 10000);
        Gui.waitFor(() -> "true".equals(cell(xps, 1, 8)) && "false".equals(cell(xps, 0, 8)), 20000);
        popup(xps, xps.getCellRect(0, 8, true), "Make Active");
        Gui.waitFor(() -> "true".equals(cell(xps, 0, 8)) && "false".equals(cell(xps, 1, 8)), 20000);
    }

    @Test
    public void r9RefreshHardwareInfo() throws Exception {
        Gui.onEdt(() -> app.selectTab(4));
        HwInfoDisplayPanel level1 = (HwInfoDisplayPanel) RManRun.field(app.chassisTable, "MainPanel1");
        JTable details = table(level1, "chassisDetailTable");
        Gui.waitFor(() -> "VID-1".equals(cell(details, 0, 1)), 10000);
        // The refresh first replaces the detail table's VID-1 and then shows it again, so the test
        // waits for both; the same 8 boards return.
        RManRun.menu(app, "Refresh Hardware Info");
        Gui.waitFor(() -> !"VID-1".equals(cell(details, 0, 1)), 10000);
        Gui.waitFor(() -> "VID-1".equals(cell(details, 0, 1)), 20000);
        assertEquals(8, level1.boardTable.getRowCount());
    }
}
