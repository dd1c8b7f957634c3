/*
 * Drives the Hardware Info, Browser, Web Panel, About and Exit menu jobs of a running rMan through
 * its widgets, and checks their effects in exported files, the settings file, a fake browser's
 * output and the exit status. The tests run in name order (r10, r11, r20, r21), and r21 has to
 * come last: it closes rMan and installs a security manager that turns System.exit into an
 * exception, which allowExit removes after the class.
 */
package usi.rMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import usi.Gui;

/** RManSettingsJobsTest<br>
 *  rMan against the stand-in: R10 Print and R11 Export of Hardware info on a level tab and on
 *  the SC4 tab, R20 Browser and Web Panel, R21 About and Exit.<br>
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RManSettingsJobsTest extends RManJobs {

    /**
     * The status rMan passes to System.exit, recorded by r21's security manager. It stays -1 until
     * exit is called, so the wait in r21 can tell that exit really happened with 0.
     */
    private static int exitStatus = -1;

    @AfterClass
    public static void allowExit() {
        // Removes the exit-blocking security manager from r21, so the test JVM can end normally
        // later.
        System.setSecurityManager(null);
    }

    /** Shows a tab of Hardware Info: a level's or the SC4's. */
    static void hardwareTab(String tab) throws Exception {
        // Both selections run on the event thread: first the Hardware Info component of the main
        // tabs, then the inner tab whose title is a level number or SC4.
        Gui.onEdt(() -> {
            app.tabs.setSelectedComponent(app.chassisTable);
            app.chassisTable.tabs.setSelectedIndex(app.chassisTable.tabs.indexOfTab(tab));
        });
    }

    /** Exports the tab into a file chosen in the save dialog and gives what it holds. */
    static String export(String tab) throws Exception {
        hardwareTab(tab);
        // A new empty temp file receives the export. Its text is returned only after the
        // confirming Message dialog has been closed.
        File csv = File.createTempFile("hwinfo", ".csv");
        menu("Export Hardware info");
        // Polls every window for a showing JFileChooser, because this save dialog is a Swing
        // chooser rather than the AWT FileDialog that RManRun.chooseFile answers.
        JFileChooser chooser = Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                for (JFileChooser c : Gui.find(w, JFileChooser.class, c -> c.isShowing())) {
                    return c;
                }
            }
            return null;
        }, 10000);
        // Setting the file and approving it on the event thread acts like the user's Save click.
        Gui.onEdt(() -> {
            chooser.setSelectedFile(csv);
            chooser.approveSelection();
        });
        JDialog done = (JDialog) Gui.waitFor(() -> dialog("Message"), 10000);
        Gui.click(Gui.button(done, "OK"));
        return Files.readString(csv.toPath());
    }

    @Test
    public void r10PrintHardwareInfo() throws Exception {
        hardwareTab("1");
        print(item("Print Selected Hardware info"));
        hardwareTab("SC4");
        print(item("Print Selected Hardware info"));
    }

    @Test
    public void r11ExportHardwareInfo() throws Exception {
        String level = export("1");
        // The row is wrapped in newlines on both sides, so it must appear as a whole CSV line of
        // the level-1 export, not just as part of one.
        assertTrue(level, level.contains("\n1, VID-1, UT400 DV 64, video level, [44] UT400 Digital Video 64 In/Out\n")
                && level.contains("\n16, 1019, 2, HO-400 OUTPUT CARD(HD_SD), "));
        String sc4 = export("SC4");
        assertTrue(sc4, sc4.contains("\nSC4-A, ACME TV, MAIN RACK, Top, Yes, \n") && sc4.contains(", 4.2.1, 1.07, \n"));
    }

    @Test
    public void r20BrowserAndWebPanel() throws Exception {
        File opened = File.createTempFile("opened", ".txt");
        File browser = File.createTempFile("browser", ".sh");
        // The fake browser is a shell script that writes its arguments to the opened file, so the
        // URL rMan launches can be read back.
        Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$@\" > " + opened + "\n");
        browser.setExecutable(true);
        ConfigBrowser config = open("Browser", ConfigBrowser.class);
        JTextField field = Gui.find(config, JTextField.class, f -> true).get(0);
        Gui.onEdt(() -> field.setText(browser.getPath()));
        Gui.click(Gui.button(config, "Set"));
        Gui.click(Gui.button(config, "Close"));
        Gui.waitFor(() -> !config.isShowing(), 5000);
        // The Set button must already have stored the script path in rMan.settings under the
        // web_viewer key.
        assertTrue(Files.readString(Path.of("rMan.settings")).contains("web_viewer#" + browser.getPath()));
        menu("Web Panel");
        // Web Panel must start the script with the controller address as an http URL; echo adds
        // the trailing newline.
        Gui.waitFor(() -> Files.readString(opened.toPath()).equals("http://127.0.0.1\n"), 10000);
    }

    @Test
    public void r21AboutAndExit() throws Exception {
        menu("About rMan");
        JDialog about = (JDialog) Gui.waitFor(() -> dialog("About rMan"), 5000);
        // Exactly one label in the About dialog must carry the version text.
        assertEquals(1, Gui.find(about, javax.swing.JLabel.class, l -> "rMan Version 2.4.5".equals(l.getText())).size());
        Gui.click(Gui.button(about, "OK"));
        Gui.waitFor(() -> !about.isShowing(), 5000);
        // The protocol object is taken before Exit, so its socketClient can still be checked once
        // the frame is gone.
        Object protocol = field(app, "protocol");
        // Permits everything except exit: checkExit records the status and throws, so rMan's
        // System.exit does not end the JVM that runs the tests.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("the test goes on");
            }
        });
        menu("Exit");
        // Exit must have called System.exit(0), hidden the frame and set the protocol's socket
        // client to null.
        Gui.waitFor(() -> exitStatus == 0 && !app.isShowing() && field(protocol, "socketClient") == null, 10000);
    }
}
