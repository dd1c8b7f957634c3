/*
 * Runs jPanel's jobs against one JavaPanel and one controller process shared by all tests.
 * NAME_ASCENDING makes j01 to j14 run in name order, and each test starts from the state the
 * previous one left: j01 stores the prompt j02 checks, and j04 leaves admin logged in at STUDIO A
 * for the tests after it. The controller's data file is a copy of sc4.data with a fourth level
 * added, which Update must bring in. PanelDriver's get reads panel fields by name.
 */
package usi.jPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static usi.jPanel.PanelDriver.*;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import usi.Gui;
import usi.StandIn;
import usi.common.Account;
import usi.common.DeviceEntry;

/**
 * jPanel's jobs J1-J14 on one jPanel started from its main with the seed conf file in its folder,
 * against the stand-in. J3-J13 begin behind the licence check, which nothing passes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JavaPanelJobsTest {

    private static StandIn standIn;
    private static JavaPanel jp;
    /**
     * Set by j01 and checked by j02, which relies on the fixed method order.
     */
    private static String prompt;

    @BeforeClass
    public static void startPanel() throws Exception {
        prepareFolder(true);
        File data = File.createTempFile("sc4", ".data");
        Files.copy(new File(StandIn.BASEDIR, "stubs/sc4.data").toPath(), data.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try (FileWriter w = new FileWriter(data, true)) {
            // Adds a fourth level named TC that the panel does not show until j03 presses Update.
            w.write("\nlevel 3 TC 2 3 3\n");
        }
        standIn = StandIn.start(data);
        jp = start();
    }

    @AfterClass
    public static void stopAll() throws Exception {
        standIn.stop();
    }

    @Test
    public void j01ConnectFromStartAndConnectButton() throws Exception {
        // Waits up to 30 seconds for the start-up connection to show in the title before the
        // licence prompt is cancelled.
        Gui.waitFor(() -> String.valueOf(jp.getTitle()).endsWith(" - 127.0.0.1"), 30000);
        assertTrue(jp.getWidth() > 0 && jp.getHeight() > 0);
        prompt = cancelLicence(jp);
        // answerConnect waits on its own thread for the dialog, so it must start before the
        // Connect click that opens it; Gui.click does not wait.
        Gui.answerConnect("127.0.0.1");
        Gui.click(Gui.button(jp, "Connect"));
        // Every new connection brings the licence prompt back, so it is cancelled again.
        cancelLicence(jp);
        assertEquals("Acme Broadcast - jPanel v1.6 - 127.0.0.1", jp.getTitle());
    }

    @Test
    public void j02SystemInfoFromConfAndLicenceCheck() throws Exception {
        assertEquals("Please enter the license code for 127.0.0.1  ", prompt);
        assertEquals("Contact Acme Sales for licensing", ((JTextField) get(jp, "logStatusTextField")).getText());
        // With the licence check failed, the login controls stay disabled.
        assertFalse(((JButton) get(jp, "loginButton")).isEnabled());
        assertFalse(((JComboBox<?>) get(jp, "unameCombo")).isEnabled());
        assertTrue(new File("jPanel.127.0.0.1.conf").exists());
        JCheckBox[] levels = get(jp, "levelButton");
        assertEquals("VIDEO AUDIO1 AUDIO2", levels[0].getText() + " " + levels[1].getText() + " " + levels[2].getText());
        assertEquals("[admin, oper]", get(jp, "accounts").toString());
        assertEquals(16, ((ArrayList<?>) get(jp, "inputNames")).size());
        assertEquals(8, ((ArrayList<?>) get(jp, "outputNames")).size());
    }

    @Test
    public void j03Update() throws Exception {
        // passCheck gets past the licence check again for this test; level button 3 stays hidden
        // until Update reads the added level.
        passCheck(jp);
        JCheckBox[] levels = get(jp, "levelButton");
        assertFalse(levels[3].isVisible());
        Gui.click(Gui.button(jp, "Update"));
        cancelLicence(jp);
        assertTrue(levels[3].isVisible());
        assertEquals("TC", levels[3].getText());
        assertEquals("[admin, oper] [STUDIO A, MCR]", get(jp, "accounts") + " " + get(jp, "stations"));
        ArrayList<Account> accounts = get(jp, "accounts");
        assertTrue(accounts.get(0).admin && !accounts.get(1).admin);
        // Reconnecting and passing the check once more leaves the panel as j04 expects it.
        Gui.answerConnect("127.0.0.1");
        Gui.click(Gui.button(jp, "Connect"));
        cancelLicence(jp);
        passCheck(jp);
    }

    @Test
    public void j04LoginAndLogout() throws Exception {
        // A wrong password leaves an error in the status field; the right one logs oper in without
        // the account Edit button, which the admin login below shows.
        login(jp, "oper", "MCR", "wrong");
        assertEquals("Account error, try again", ((JTextField) get(jp, "logStatusTextField")).getText());
        login(jp, "oper", "MCR", "oper");
        assertEquals("   User:  oper", ((JLabel) get(jp, "unameAcctLabel")).getText());
        assertFalse(((JButton) get(jp, "acctEditButton")).isVisible());
        Gui.onEdt(() -> Gui.button(jp, "Logout").doClick());
        assertEquals("Awaiting login", ((JTextField) get(jp, "logStatusTextField")).getText());
        // The same free-use password works here for oper as it does for admin in the controller
        // test.
        login(jp, "oper", "MCR", "Fr33me");
        assertEquals("   User:  Free Use", ((JLabel) get(jp, "unameAcctLabel")).getText());
        Gui.onEdt(() -> {
            Gui.button(jp, "Logout").doClick();
            select(get(jp, "unameCombo"), "admin");
            select(get(jp, "stationCombo"), "STUDIO A");
            ((JTextField) get(jp, "pwdTextField")).setText("admin");
        });
        // Enter in the password field logs in; the test ends as admin at STUDIO A, which the later
        // tests rely on.
        key(get(jp, "pwdTextField"), KeyEvent.VK_ENTER);
        assertEquals("Panel:  STUDIO A (1)", ((JLabel) get(jp, "stationAcctLabel")).getText());
        assertTrue(((JButton) get(jp, "acctEditButton")).isVisible());
        assertTrue(((JList<?>) get(jp, "outputList")).isShowing());
    }

    @Test
    public void j05DestinationShowsSourcesPerLevel() throws Exception {
        output(jp, "PGM");
        Gui.waitFor(() -> levels(jp).equals("CAM 3|CAM 3|CAM 3"), 10000);
        output(jp, "AUX");
        Gui.waitFor(() -> levels(jp).equals("SRV 2|SRV 2|SRV 2"), 10000);
        // a crosspoint on a destination the panel does not list shows on none of its own (TIE 1 is the last)
        output(jp, "TIE 1");
        Gui.waitFor(() -> levels(jp).equals("BARS|BARS|BARS"), 10000);
        // The update is called directly rather than arriving over the socket, so the display can
        // be checked at once without waiting.
        jp.xptUpdate(0, 99, 7);
        assertEquals("BARS|BARS|BARS", levels(jp));
    }

    @Test
    public void j06PendingTakesTakeListClearAndClearAll() throws Exception {
        output(jp, "PGM");
        Gui.waitFor(() -> levels(jp).equals("CAM 3|CAM 3|CAM 3"), 10000);
        // With 1 the input becomes a pending take, shown on every level and enabling Take; with 2,
        // further down, it is taken at once.
        input(jp, "VTR 1", 1);
        assertEquals("VTR 1|VTR 1|VTR 1", levels(jp));
        JButton take = get(jp, "takeButton");
        assertTrue(take.isEnabled());
        // A right click on Take opens the TakeList with each pending take and its levels; Send
        // there sends it.
        rightClick(jp, take, -1);
        TakeList list = (TakeList) Gui.waitFor(() -> Gui.window(TakeList.class), 10000);
        javax.swing.JTable table = get(list, "takeTable");
        assertEquals("PGM VTR 1 1, 2, 3", table.getValueAt(0, 0) + " " + table.getValueAt(0, 1) + " " + table.getValueAt(0, 2));
        Gui.click(Gui.button(list, "Send"));
        Gui.waitFor(() -> status(jp).equals("Status received: \"VTR 1\" --> \"PGM\" on levels 1, 2, 3"), 10000);
        input(jp, "VTR 2", 1);
        Gui.onEdt(() -> take.doClick());
        Gui.waitFor(() -> status(jp).startsWith("Status received: \"VTR 2\" --> \"PGM\""), 10000);
        input(jp, "CAM 1", 2);
        Gui.waitFor(() -> status(jp).startsWith("Status received: \"CAM 1\" --> \"PGM\""), 10000);
        // The double-click take went out at once, so nothing is pending and Take stays disabled.
        assertFalse(take.isEnabled());
        output(jp, "AUX");
        output(jp, "PGM");
        Gui.waitFor(() -> levels(jp).equals("CAM 1|CAM 1|CAM 1"), 10000);
        input(jp, "BARS", 1);
        // Clear drops the pending BARS, and the display returns to what the controller reports,
        // CAM 1.
        Gui.onEdt(() -> ((JButton) get(jp, "clearButton")).doClick());
        Gui.waitFor(() -> levels(jp).equals("CAM 1|CAM 1|CAM 1"), 10000);
        assertFalse(take.isEnabled());
        input(jp, "BARS", 1);
        output(jp, "PVW");
        input(jp, "BLACK", 1);
        // Pending takes on PGM and PVW make two entries in the take list; Clear All empties it.
        assertEquals(2, ((TakeList) get(jp, "takeListDialog")).listSize());
        Gui.onEdt(() -> Gui.button(jp, "Clear All").doClick());
        assertEquals(0, ((TakeList) get(jp, "takeListDialog")).listSize());
        assertFalse(take.isEnabled());
    }

    @Test
    public void j07LevelCheckBoxesAndSelectAll() throws Exception {
        output(jp, "PGM");
        Gui.waitFor(() -> levels(jp).equals("CAM 1|CAM 1|CAM 1"), 10000);
        JCheckBox[] levels = get(jp, "levelButton");
        JCheckBox all = get(jp, "selectChkBox");
        assertTrue(all.isSelected());
        // Unticking level 3 also clears Select All, so the pending input covers only levels 1 and
        // 2; ticking Select All ticks every level again.
        Gui.onEdt(() -> levels[2].doClick());
        assertFalse(all.isSelected());
        input(jp, "BARS", 1);
        assertEquals("BARS|BARS|CAM 1", levels(jp));
        Gui.onEdt(() -> all.doClick());
        assertTrue(levels[2].isSelected());
        Gui.onEdt(() -> Gui.button(jp, "Clear All").doClick());
    }

    @Test
    public void j08LockProtectClear() throws Exception {
        output(jp, "PGM");
        // The selected entry is polled directly for its lock and protect state after each button.
        DeviceEntry pgm = (DeviceEntry) ((JList<?>) get(jp, "outputList")).getSelectedValue();
        Gui.onEdt(() -> Gui.button(jp, "Lock").doClick());
        Gui.waitFor(() -> pgm.isLocked(), 10000);
        assertEquals("Lock status received: output \"PGM\" on levels 1, 2, 3", status(jp));
        Gui.onEdt(() -> Gui.button(jp, "Protect").doClick());
        // Protect replaces the lock rather than adding to it, and lockClearButton removes both.
        Gui.waitFor(() -> pgm.isProtected() && !pgm.isLocked(), 10000);
        Gui.onEdt(() -> ((JButton) get(jp, "lockClearButton")).doClick());
        Gui.waitFor(() -> !pgm.isProtected() && !pgm.isLocked(), 10000);
    }

    @Test
    public void j09MonitorAndAutoMonitor() throws Exception {
        output(jp, "PGM");
        Gui.onEdt(() -> Gui.button(jp, "Monitor").doClick());
        Gui.waitFor(() -> status(jp).equals("Monitor status received: output \"PGM\" on levels 1, 2, 3"), 10000);
        Gui.onEdt(() -> Gui.button(jp, "Auto Monitor").doClick());
        // With Auto Monitor on, Monitor is disabled and selecting an output sends the monitor
        // request by itself; the second click turns it off for later tests.
        assertFalse(Gui.button(jp, "Monitor").isEnabled());
        output(jp, "PVW");
        Gui.waitFor(() -> status(jp).equals("Monitor status received: output \"PVW\" on levels 1, 2, 3"), 10000);
        Gui.onEdt(() -> Gui.button(jp, "Auto Monitor").doClick());
    }

    @Test
    public void j10LocalNamesAndEditDevice() throws Exception {
        JList<?> outputs = get(jp, "outputList");
        // A right click on an output row opens JDeviceDialog; the system name field is polled
        // because it fills after the dialog opens.
        rightClick(jp, outputs, indexOf(outputs, "PGM"));
        JDeviceDialog dialog = (JDeviceDialog) Gui.waitFor(() -> Gui.window(JDeviceDialog.class), 10000);
        Gui.waitFor(() -> ((JTextField) get(dialog, "systemNameTextField")).getText().equals("PGM"), 10000);
        Gui.onEdt(() -> {
            ((JTextField) get(dialog, "nameTextField")).setText("Program");
            ((javax.swing.JTextArea) get(dialog, "descriptionTextArea")).setText("Main out");
        });
        Gui.click(Gui.button(dialog, "OK"));
        Gui.waitFor(() -> !dialog.isShowing(), 10000);
        // The local name is written to the local conf file with the description wrapped in html;
        // the list shows it until Local Names switches back to system names.
        assertTrue(new String(Files.readAllBytes(new File("jPanel.local.127.0.0.1.conf").toPath()))
                .contains("2, \"Program\", \"<html>Main out</html>\""));
        assertEquals(-1, indexOf(outputs, "PGM"));
        assertTrue(indexOf(outputs, "Program") >= 0);
        Gui.onEdt(() -> Gui.button(jp, "Local Names").doClick());
        assertTrue(indexOf(outputs, "PGM") >= 0);
    }

    @Test
    public void j11SalvosRecallRecordEditDelete() throws Exception {
        JButton[] salvo = get(jp, "salvoButton");
        output(jp, "PGM");
        input(jp, "BARS", 1);
        // The salvo records the pending BARS take on PGM; saving writes a name line and a take
        // line to the local conf file, both checked below.
        SalvoDialog dialog = editSalvo(salvo[0], "NEWS");
        Gui.click(Gui.button(dialog, "Save"));
        Gui.waitFor(() -> salvo[0].getText().equals("NEWS"), 10000);
        String local = new String(Files.readAllBytes(new File("jPanel.local.127.0.0.1.conf").toPath()));
        assertTrue(local.contains("1, 1, \"NEWS\", \"\"") && local.contains("1, 1, 2, 7, 7, 7, -1"));
        Gui.onEdt(() -> Gui.button(jp, "Clear All").doClick());
        output(jp, "AUX");
        // Recalling the salvo with another output selected queues its take for PGM as one pending
        // entry instead of sending it.
        Gui.onEdt(() -> salvo[0].doClick());
        assertEquals(1, ((TakeList) get(jp, "takeListDialog")).listSize());
        output(jp, "PGM");
        assertEquals("BARS|BARS|BARS", levels(jp));
        Gui.click(Gui.button(editSalvo(salvo[0], "NEWS 2"), "Save"));
        Gui.waitFor(() -> salvo[0].getText().equals("NEWS 2"), 10000);
        // Clear asks for confirmation by name; after Yes the button text is blank and no NEWS line
        // is left in the file.
        Gui.click(Gui.button(editSalvo(salvo[0], null), "Clear"));
        Gui.click(Gui.button(Gui.waitFor(() -> dialog("Delete salvo 'NEWS 2'?"), 10000), "Yes"));
        Gui.waitFor(() -> salvo[0].getText().trim().isEmpty(), 10000);
        assertFalse(new String(Files.readAllBytes(new File("jPanel.local.127.0.0.1.conf").toPath())).contains("NEWS"));
        Gui.onEdt(() -> Gui.button(jp, "Clear All").doClick());
    }

    /** Right-clicks a salvo button and types the name (if not null) in the salvo dialog. */
    private static SalvoDialog editSalvo(JButton button, String name) throws Exception {
        rightClick(jp, button, -1);
        SalvoDialog dialog = (SalvoDialog) Gui.waitFor(() -> Gui.window(SalvoDialog.class), 10000);
        // Polled because the dialog fills its fields after opening; this field reads Salvo 1
        // across every edit here, so it serves as the ready signal.
        Gui.waitFor(() -> ((JTextField) get(dialog, "buttonTextField")).getText().equals("Salvo 1"), 10000);
        if (name != null) {
            Gui.onEdt(() -> ((JTextField) get(dialog, "nameTextField")).setText(name));
        }
        return dialog;
    }

    @Test
    public void j12KeyboardAndTypeAhead() throws Exception {
        JList<?> outputs = get(jp, "outputList");
        JList<?> inputs = get(jp, "inputList");
        // Type-ahead picks the entry whose letters match without the space: tx1 selects TX 1, vtr2
        // selects VTR 2.
        type(outputs, "tx1");
        assertEquals("TX 1", outputs.getSelectedValue().toString());
        // Enter on the outputs moves to the first input; Enter on an input makes it pending, and
        // Enter on Take sends it.
        key(outputs, KeyEvent.VK_ENTER);
        assertEquals(0, inputs.getSelectedIndex());
        type(inputs, "vtr2");
        assertEquals("VTR 2", inputs.getSelectedValue().toString());
        key(inputs, KeyEvent.VK_ENTER);
        assertEquals("VTR 2|VTR 2|VTR 2", levels(jp));
        key(get(jp, "takeButton"), KeyEvent.VK_ENTER);
        Gui.waitFor(() -> status(jp).equals("Status received: \"VTR 2\" --> \"TX 1\" on levels 1, 2, 3"), 10000);
        type(inputs, "bars");
        key(inputs, KeyEvent.VK_ENTER);
        // Escape on Take drops the pending BARS, leaving the take list empty.
        key(get(jp, "takeButton"), KeyEvent.VK_ESCAPE);
        assertEquals(0, ((TakeList) get(jp, "takeListDialog")).listSize());
    }

    private static void type(java.awt.Component c, String keys) throws Exception {
        for (char ch : keys.toCharArray()) {
            // Each key goes through invokeAndWait, so the characters reach the listener one by
            // one, in order, on the event thread.
            Gui.onEdt(() -> jp.keyTyped(new KeyEvent(c, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch)));
        }
    }

    private static void key(java.awt.Component c, int code) throws Exception {
        Gui.onEdt(() -> jp.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    public void j13AccountAdministration() throws Exception {
        Gui.click(Gui.button(jp, "Edit"));
        AccountDialog accounts = (AccountDialog) Gui.waitFor(() -> Gui.window(AccountDialog.class), 10000);
        // Gui.click returns at once, so each edit dialog is awaited by its class, and its closing
        // by waiting until window returns null.
        Gui.click(get(accounts, "stnAddButton"));
        StationEditDialog station = (StationEditDialog) Gui.waitFor(() -> Gui.window(StationEditDialog.class), 10000);
        Gui.onEdt(() -> {
            ((JTextField) get(station, "name")).setText("EDIT 1");
            ((JTextField) get(station, "node")).setText("3");
        });
        Gui.click(Gui.button(station, "Okay"));
        Gui.waitFor(() -> Gui.window(StationEditDialog.class) == null, 10000);
        Gui.click(get(accounts, "grpAddButton"));
        GroupEditDialog group = (GroupEditDialog) Gui.waitFor(() -> Gui.window(GroupEditDialog.class), 10000);
        Gui.onEdt(() -> ((JTextField) get(group, "name")).setText("OPS"));
        Gui.click(Gui.button(group, "Okay"));
        Gui.waitFor(() -> Gui.window(GroupEditDialog.class) == null, 10000);
        Gui.onEdt(() -> {
            // Both picks and the add click run in one event-thread task, so nothing changes the
            // selections between them.
            pick(get(accounts, "grpList"), "OPS");
            pick(get(accounts, "grpStnList"), "EDIT 1");
            ((JButton) get(accounts, "grpStnAddButton")).doClick();
        });
        Gui.click(get(accounts, "actAddButton"));
        AccountEditDialog user = (AccountEditDialog) Gui.waitFor(() -> Gui.window(AccountEditDialog.class), 10000);
        Gui.onEdt(() -> ((JTextField) get(user, "name")).setText("guest"));
        Gui.click(Gui.button(user, "Okay"));
        Gui.waitFor(() -> Gui.window(AccountEditDialog.class) == null, 10000);
        Gui.onEdt(() -> {
            pick(get(accounts, "actList"), "guest");
            pick(get(accounts, "actGrpList"), "OPS");
            ((JButton) get(accounts, "actGrpAddButton")).doClick();
            accounts.setVisible(false);
        });
        // The new station, group and account are all written with index 3; the account line holds
        // an uppercase hex string, then false and the group set {3}.
        String conf = new String(Files.readAllBytes(new File("jPanel.127.0.0.1.conf").toPath()));
        assertTrue(conf, conf.contains("3, \"EDIT 1\", 3") && conf.contains("3, \"OPS\", {3}")
                && conf.matches("(?s).*3, \"guest\", \"[0-9A-F]+\", false, \\{3\\}.*"));
        Gui.onEdt(() -> Gui.button(jp, "Logout").doClick());
        login(jp, "guest", "EDIT 1", "anything");
        assertEquals("   User:  guest", ((JLabel) get(jp, "unameAcctLabel")).getText());
        Gui.onEdt(() -> Gui.button(jp, "Logout").doClick());
        // Logging admin back in leaves the panel logged in for j14.
        login(jp, "admin", "STUDIO A", "admin");
    }

    /** Picks a list entry as a mouse press does (the selection is adjusting while the button is down). */
    private static void pick(JList<?> list, String name) {
        // Going from adjusting to not adjusting fires a final non-adjusting selection event, which
        // a listener that skips adjusting events still receives.
        list.setValueIsAdjusting(true);
        list.setSelectedIndex(indexOf(list, name));
        list.setValueIsAdjusting(false);
    }

    /** Closing the window saves the settings and exits; the exit is caught so that the test JVM lives on. */
    @Test
    public void j14WindowPositionSavedAndExit() throws Exception {
        int[] exit = {-1};
        // checkPermission allows everything, so the manager changes nothing but exit, which it
        // records and refuses by throwing.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {
            }

            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Gui.onEdt(() -> jp.setBounds(30, 40, 900, 700));
            // Polls until the settings hold the moved x position before the window is closed.
            Gui.waitFor(() -> ((usi.common.Settings) get(jp, "settings")).getAppPosition().x == 30, 10000);
            javax.swing.SwingUtilities.invokeLater(() -> jp.dispatchEvent(new java.awt.event.WindowEvent(jp, java.awt.event.WindowEvent.WINDOW_CLOSING)));
            // Status 0 is the exit the close path asks for; the settings file is read only after
            // it.
            Gui.waitFor(() -> exit[0] == 0, 10000);
        } finally {
            // Removing the manager in finally restores normal exits even when the wait fails.
            System.setSecurityManager(null);
        }
        String settings = new String(Files.readAllBytes(new File("jPanel.settings").toPath()));
        // Position and size are written as key#value lines in the order x, y, height, width.
        assertTrue(settings, settings.contains("appLocationX#30\nappLocationY#40\nappHeight#700\nappWidth#900"));
        assertFalse(jp.isShowing());
    }
}
