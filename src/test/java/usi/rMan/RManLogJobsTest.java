/*
 * Opens rMan's log and alarm windows from its menus and feeds them two ways. Commands go through
 * the app's own SocketProtocol, and lines are appended to or edited in standIn's data file. The
 * tests then check rows, sort order, scrolling, the colours of Logbutton and Alarmbutton, and
 * printing. They run in name order on the one rMan that RManJobs starts, so each window may
 * already hold rows that earlier tests added.
 */
package usi.rMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JViewport;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import usi.Gui;
import usi.common.SocketProtocol;

/** RManLogJobsTest<br>
 *  rMan's log and alarm windows against the stand-in: R14 Event Log, R15 Hardware Log,
 *  R16 Hardware alarms Summary with R17's setting, and the alarm log's details.<br>
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RManLogJobsTest extends RManJobs {

    @Test
    public void r14EventLog() throws Exception {
        EventStatus log = open("Event Log", EventStatus.class);
        JTable table = table(log);
        Gui.waitFor(() -> table.getRowCount() == 3, 10000);
        ((SocketProtocol) field(app, "protocol")).take((short) 4, (short) 2, 0x7);
        Gui.waitFor(() -> table.getRowCount() == 4, 10000);
        assertTrue(column(table, 3).get(3).toString().startsWith("IP address 127.0.0.1, input 4, output 2, levels: "));
        assertEquals(List.of("System startup", "Level update", "RCP4 take", "RCP4 take"), column(table, 0));
        // a click on a column header sorts by it, the next click the other way
        mouse(table.getTableHeader(), 10, 5, 1, false);
        // A press at x = 10 falls on column 0, so the first click sorts names ascending and the
        // second descending.
        assertEquals(List.of("Level update", "RCP4 take", "RCP4 take", "System startup"), column(table, 0));
        mouse(table.getTableHeader(), 10, 5, 1, false);
        assertEquals(List.of("System startup", "RCP4 take", "RCP4 take", "Level update"), column(table, 0));
        // paused, new events leave the view where it is
        String[] events = new String[60];
        for (int i = 0; i < events.length; i++) {
            // The 60 appended lines bring the table to 64 rows, enough to need scrolling.
            events[i] = "event " + (100 + i) + " 72 1";
        }
        data(events);
        JViewport view = (JViewport) table.getParent();
        // With auto-scroll on, the view has already moved down by the time the 64th row shows.
        Gui.waitFor(() -> table.getRowCount() == 64 && view.getViewPosition().y > 0, 10000);
        JButton pause = (JButton) Gui.button(log, "Pause Auto-Scroll");
        Gui.click(pause);
        Gui.waitFor(() -> "Start Auto-Scroll".equals(pause.getText()), 5000);
        Gui.onEdt(() -> view.setViewPosition(new Point(0, 0)));
        data("event 200 0");
        Gui.waitFor(() -> table.getRowCount() == 65, 10000);
        // Waits half a second so a late scroll would show before the position is checked.
        Thread.sleep(500);
        assertEquals(0, view.getViewPosition().y);
        print(Gui.button(log, "Print Log"));
    }

    @Test
    public void r15HardwareLog() throws Exception {
        LogStatus log = open("Hardware Log", LogStatus.class);
        JTable table = table(log);
        // The two alarms already in the data show as two rows and turn Logbutton yellow; == works
        // because Color.YELLOW is one shared constant.
        Gui.waitFor(() -> table.getRowCount() == 2 && app.Logbutton.getBackground() == Color.YELLOW, 10000);
        Gui.click(Gui.button(log, "Acknowledge"));
        Gui.waitFor(() -> app.Logbutton.getBackground() == app.initialBackground, 5000);
        // The appended major temperature alarm becomes the third row and turns Logbutton yellow
        // again.
        data("alarm 3 TEMP MAJOR no 0 1 35 52");
        Gui.waitFor(() -> table.getRowCount() == 3 && app.Logbutton.getBackground() == Color.YELLOW, 15000);
        assertEquals(List.of("Fan", "Power", "Temperature"), column(table, 0));
        assertEquals(List.of("minor", "cleared", "MAJOR"), column(table, 2));
        Gui.click(Gui.button(log, "Clear Log"));
        // Clear Log is checked through the event log the app holds in eventStatus.
        JTable events = table((Container) field(app, "eventStatus"));
        Gui.waitFor(() -> column(events, 3).contains("All alarms acknowledged"), 10000);
        print(Gui.button(log, "Print Log"));
    }

    @Test
    public void r16AlarmsSummaryAndR17Acknowledge() throws Exception {
        AlarmSummary summary = open("Hardware alarms Summary", AlarmSummary.class);
        JTable table = table(summary);
        // The two edits mark the first audio chassis faulty and change the power supply line, so
        // the refresh that follows finds two alarms.
        edit("fault=0 desc=\"UT400 DA 64, audio level 1\"", "fault=1 desc=\"UT400 DA 64, audio level 1\"");
        edit("ps 0 1 35 0 0 0", "ps 0 1 35 0 1 0");
        Thread.sleep(2000);
        menu("Refresh Hardware Info");
        Gui.waitFor(() -> table.getRowCount() == 2, 20000);
        assertEquals(List.of("2", "SC4"), column(table, 0));
        assertEquals(List.of("AUD-1", "SC4-A"), column(table, 3));
        // With the alarms unacknowledged, Alarmbutton is red.
        assertEquals(Color.RED, app.Alarmbutton.getBackground());
        // sorted by level the other way, Show Me on the chassis opens it on its level of Hardware Info
        mouse(table.getTableHeader(), 10, 5, 1, false);
        mouse(table.getTableHeader(), 10, 5, 1, false);
        assertEquals(List.of("SC4", "2"), column(table, 0));
        Rectangle cell = table.getCellRect(1, 3, true);
        // The left click selects the row first, then the popup press opens popupChassisMenu on it.
        mouse(table, cell.x + 5, cell.y + 5, 1, false);
        mouse(table, cell.x + 5, cell.y + 5, 1, true);
        JPopupMenu popup = (JPopupMenu) field(summary, "popupChassisMenu");
        Gui.waitFor(popup::isShowing, 5000);
        Gui.click(Gui.button(popup, "Show Me"));
        JTable chassis = (JTable) field(app.chassisTable.MainPanel2, "chassisTable");
        // Show Me on the AUD-1 row selects Hardware Info, its MainPanel2 sub-tab and that chassis
        // as row 0.
        Gui.waitFor(() -> app.tabs.getSelectedComponent() == app.chassisTable
                && app.chassisTable.tabs.getSelectedComponent() == app.chassisTable.MainPanel2
                && chassis.getSelectedRow() == 0, 5000);
        // R17: the setting is saved and shows Acknowledge, which marks the alarms seen
        assertFalse(summary.ackbutton.isVisible());
        menu("Enable Acknowledge in Hw. Alarms Summ.");
        Gui.waitFor(() -> summary.ackbutton.isVisible(), 5000);
        // The setting is written to rMan.settings in the working directory as ackEnable#yes.
        assertTrue(Files.readString(Path.of("rMan.settings")).contains("ackEnable#yes"));
        Gui.click(summary.ackbutton);
        // Acknowledging turns Alarmbutton from red to yellow.
        Gui.waitFor(() -> app.Alarmbutton.getBackground() == Color.YELLOW, 5000);
        print(Gui.button(summary, "Print Summary"));
    }

    @Test
    public void rulesOfAlarmLogDetails() throws Exception {
        // Reads the hardware log table the app holds in logStatus, without opening its window.
        JTable table = table((Container) field(app, "logStatus"));
        data("alarm 10 POWER MAJOR no 0x5 0x6", "alarm 11 LOS MAJOR no 1 0 0 1", "alarm 12 LOS MAJOR no 4 0xFF 0 2",
                "alarm 13 LOS MINOR no 2 0x0F 0 3", "alarm 14 LOS CLEARED no 0 0 0 1", "alarm 15 TIELINE MINOR no");
        // The tie-line alarm is appended last, so the wait ends once "Tie-line" shows in the
        // table.
        Gui.waitFor(() -> column(table, 0).contains("Tie-line"), 15000);
        List<Object> details = column(table, 1);
        // Power supply errors are listed supply by supply, and loss alarms name the chassis and
        // what was lost. The cleared loss names the chassis alone, and the tie-line alarm with no
        // fields shows None.
        assertEquals(List.of("SC4-A Power Supply 1 has an error in: 5V, 12V, Power Supply 2 has an error in: 3.3V, 12V",
                "Chassis: VID-1 has a Chassis Lost", "Chassis: AUD-1 has a Board Lost",
                "Chassis: AUD-2 has a Reference Error, SMPTE Error", "Chassis: VID-1", "None"),
                details.subList(details.size() - 6, details.size()));
    }
}
