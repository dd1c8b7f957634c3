package usi.rMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import usi.Gui;

/**
 * rMan's Tielines (R12) and Panels (R13) tabs against the controller stand-in, on one started rMan.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RManTielinesPanelsJobsTest extends RManJobs {

    private static void showTab(String title) throws Exception {
        // The tab is found by its title, and the selection runs on the event thread.
        Gui.onEdt(() -> app.selectTab(app.tabs.indexOfTab(title)));
    }

    /** A cell's bounds once the table is laid out: a model refresh makes its columns anew, at their default width. */
    private static Rectangle cell(JTable table, int row, int column) throws Exception {
        // A cell rectangle read before the column widths add up to the table width could use stale
        // widths and send the click into another column.
        Gui.waitFor(() -> table.isShowing() && table.getRowCount() > row
                && table.getColumnModel().getTotalColumnWidth() == table.getWidth(), 10000);
        return table.getCellRect(row, column, true);
    }

    @Test
    public void r12TielineTablePathAndClear() throws Exception {
        showTab("Tielines");
        TielinesView view = TielinesView.getInstance();
        // The view builds its table later, so the field is polled until it is non-null and then
        // returned.
        JTable table = (JTable) Gui.waitFor(() -> RManRun.field(view, "table"), 10000);
        Gui.waitFor(() -> table.getRowCount() == 2, 10000);
        assertEquals("POOL A", table.getValueAt(0, 0));
        assertEquals("TL 1", table.getValueAt(0, 1));
        assertEquals("VTR 1", table.getValueAt(0, 2));
        assertEquals("PGM", table.getValueAt(0, 3));
        assertEquals("TL 2", table.getValueAt(1, 1));

        Rectangle tl1 = cell(table, 0, 2);
        // The click lands 5 pixels inside the top-left of row 0's third column.
        RManRun.mouse(table, tl1.x + 5, tl1.y + 5, 1, false);
        GraphPanel path = (GraphPanel) RManRun.field(view, "pathPanel");
        Set<String> nodes = new TreeSet<String>();
        // Vertex names are collected on the event thread into a TreeSet, whose sorted order makes
        // the string compare stable.
        Gui.onEdt(() -> path.g.vertexSet().forEach(n -> nodes.add(n.name)));
        assertEquals("[PGM, TL 1, VTR 1]", nodes.toString());

        RManRun.popup(table, tl1.x + 5, tl1.y + 5, "Clear Tieline");
        // Clearing must produce both the take command and the tieline release before the table is
        // checked.
        Gui.waitFor(() -> standIn.printed("take 14 -> 2") && standIn.printed("tieline 0 released"), 10000);
        // Columns 2 and 3 of row 0 go empty after the refresh, while column 1 keeps the tieline
        // name, as the next line checks.
        Gui.waitFor(() -> "".equals(table.getValueAt(0, 2)) && "".equals(table.getValueAt(0, 3)), 15000);
        assertEquals("TL 1", table.getValueAt(0, 1));
    }

    @Test
    public void r13PanelListPictureAndLocate() throws Exception {
        showTab("Panels");
        PanelsView view = PanelsView.getInstance();
        JTable table = (JTable) Gui.waitFor(() -> RManRun.field(view, "table"), 10000);
        Gui.waitFor(() -> table.getRowCount() == 2, 10000);
        assertEquals("STUDIO A", table.getValueAt(0, 1));
        assertEquals("SCP-64-8", table.getValueAt(0, 3));
        assertEquals("UCP-DTA", table.getValueAt(1, 3));

        Rectangle mcr = cell(table, 1, 1);
        RManRun.mouse(table, mcr.x + 5, mcr.y + 5, 1, false);
        // Clicking row 1 loads the panel image; the label then shows a picture larger than 100 by
        // 100 pixels and no text.
        JLabel picture = (JLabel) RManRun.field(view, "picMain");
        assertNotNull(RManRun.field(view, "panelImage"));
        assertEquals("", picture.getText());
        assertTrue(picture.isShowing() && picture.getWidth() > 100 && picture.getHeight() > 100);

        RManRun.popup(table, mcr.x + 5, mcr.y + 5, "Locate On");
        Gui.waitFor(() -> standIn.printed("panel 2 locate on"), 10000);
        RManRun.popup(table, mcr.x + 5, mcr.y + 5, "Locate Off");
        Gui.waitFor(() -> standIn.printed("panel 2 locate off"), 10000);

        // the Connection Type column dragged in front of Type shows what it showed before
        List<String> before = shown(table);
        // moveColumn(5, 2) puts view column 5 at index 2 and shifts columns 2 to 4 right by one,
        // so old 5 becomes new 2 and old 2 becomes new 3.
        Gui.onEdt(() -> table.moveColumn(5, 2));
        List<String> after = shown(table);
        assertEquals(before.get(5), after.get(2));
        assertEquals(before.get(2), after.get(3));
    }

    /** The texts of the first row, as the table paints them. */
    private static List<String> shown(JTable table) throws Exception {
        List<String> texts = new ArrayList<String>();
        Gui.onEdt(() -> {
            for (int column = 0; column < table.getColumnCount(); column++) {
                // prepareRenderer takes view column indexes, so the texts follow the columns'
                // on-screen order; each renderer is cast to JLabel to read its text.
                texts.add(((JLabel) table.prepareRenderer(table.getCellRenderer(0, column), 0, column)).getText());
            }
        });
        return texts;
    }
}
