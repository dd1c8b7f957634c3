/*
 * Tests rMan's alarm notices, driving its windows through the helpers and the app field of
 * RManJobs. r18AlarmSounds sorts the alarm sound table and picks a WAV file for the Power row
 * through a file chooser. It sets the row's other cells, plays a preview and saves with Ok. Then a
 * Power alarm must open a dialog and play the sound. r19EmailAlarms runs a local GreenMail SMTP
 * server and lets rMan take an older cleared temperature alarm. It then sets the recipient and
 * server and enables mail. A new temperature alarm must bring exactly one mail. The two helpers
 * playing and temperatureMails return what waitFor polls.
 */
package usi.rMan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.mail.internet.MimeMessage;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import usi.Gui;

/** RManAlarmJobsTest<br>
 *  rMan's alarm notices against the stand-in: R18 Alarm sounds and R19 E-Mail Alarms.<br>
 */
public class RManAlarmJobsTest extends RManJobs {

    /** A sound line plays. */
    static boolean playing() throws Exception {
        // Checks every source line of every mixer; true as soon as any DataLine is running. Tests
        // wait on it both for true and for false.
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
                if (line instanceof DataLine && ((DataLine) line).isRunning()) {
                    return true;
                }
            }
        }
        return false;
    }

    static void cell(JTable table, int row, int column, int clicks) throws Exception {
        // The cell rectangle plus 5 pixels puts the click inside the cell; clicks 2 makes a
        // double-click.
        Rectangle cell = table.getCellRect(row, column, true);
        mouse(table, cell.x + 5, cell.y + 5, clicks, false);
    }

    @Test
    public void r18AlarmSounds() throws Exception {
        File wav = RManAlarmRulesTest.wav();
        alarmSoundConfig config = open("Config Alarm sounds...", alarmSoundConfig.class);
        JTable table = table(config);
        // Polls until all six alarm rows are loaded before sorting.
        Gui.waitFor(() -> table.getRowCount() == 6, 5000);
        // sorted by alarm, what is set on the Power row is Power's
        mouse(table.getTableHeader(), 10, 5, 1, false);
        // After the header click sorts by alarm, the row is found by its column 0 text and must be
        // row 2.
        int row = column(table, 0).indexOf("Power");
        assertEquals(2, row);
        cell(table, row, 2, 2);
        // Returns the first showing JFileChooser in any window; null keeps waitFor polling.
        JFileChooser chooser = Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                for (JFileChooser c : Gui.find(w, JFileChooser.class, c -> c.isShowing())) {
                    return c;
                }
            }
            return null;
        }, 5000);
        Gui.onEdt(() -> {
            chooser.setSelectedFile(wav);
            chooser.approveSelection();
        });
        // Sets columns 1, 3 and 4 of the row to true, 2 and 1. With the file in column 2, these
        // make the settings line "Power,true,<path>,2,1," checked below.
        Gui.onEdt(() -> {
            table.setValueAt(true, row, 1);
            table.setValueAt(2, row, 3);
            table.setValueAt(1, row, 4);
        });
        assertEquals(wav.getPath(), table.getValueAt(row, 2));
        // A double-click on column 5 plays the chosen file, which playing detects.
        cell(table, row, 5, 2);
        Gui.waitFor(RManAlarmJobsTest::playing, 5000);
        Gui.click(Gui.button(config, "Ok"));
        Gui.waitFor(() -> !config.isShowing(), 5000);
        assertTrue(Files.readString(Path.of("rMan.settings")).contains("Power,true," + wav.getPath() + ",2,1,"));
        // The preview must end first, so the later playing check can only come from the alarm.
        Gui.waitFor(() -> !playing(), 10000);
        // the power alarm raised again (after the cleared one in the log) plays the sound and asks to clear it
        data("alarm 3 POWER MAJOR no 0x04");
        Dialog alarm = Gui.waitFor(() -> dialog("Alarm Detected"), 20000);
        Gui.waitFor(RManAlarmJobsTest::playing, 5000);
        Gui.click(Gui.button(alarm, "Clear This"));
        Gui.waitFor(() -> !alarm.isShowing(), 5000);
    }

    /** The mails about the temperature alarm (the log of the other test's alarms may mail too). */
    static List<MimeMessage> temperatureMails(GreenMail smtp) throws Exception {
        // Keeps only mails whose subject starts with the temperature alarm text, because other
        // alarms in the log may also send mail.
        List<MimeMessage> mails = new ArrayList<MimeMessage>();
        for (MimeMessage mail : smtp.getReceivedMessages()) {
            if (mail.getSubject().startsWith("SC-4 Temperature Alarm")) {
                mails.add(mail);
            }
        }
        return mails;
    }

    @Test
    public void r19EmailAlarms() throws Exception {
        GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
        smtp.start();
        try {
            // the log holds an older, cleared temperature alarm; rMan has taken it before mail is enabled
            Object status = field(app, "alarmStatus");
            // This cleared alarm is taken, as the green LED shows, before mail is enabled, so it
            // sends no mail.
            data("alarm 4 TEMP CLEARED yes 0");
            Gui.waitFor(() -> ((JLabel) field(status, "tempAlarm")).getIcon() == field(status, "greenLED"), 15000);
            ConfigMail config = open("E-Mail Alarms", ConfigMail.class);
            // Field 0 is taken as the recipient and field 1 as the server, by the order find
            // returns them in.
            List<JTextField> fields = Gui.find(config, JTextField.class, JTextField::isEditable);
            Gui.onEdt(() -> fields.get(0).setText("ops@example.com"));
            Gui.click(Gui.button(config, "Add"));
            Gui.onEdt(() -> fields.get(1).setText("127.0.0.1"));
            Gui.click(Gui.button(config, "Set"));
            Gui.click(Gui.button(config, "Enable E-Mail Notification"));
            Gui.click(Gui.button(config, "Close"));
            Gui.waitFor(() -> !config.isShowing(), 5000);
            String settings = Files.readString(Path.of("rMan.settings"));
            // The settings store these as name#value entries.
            assertTrue(settings, settings.contains("email#ops@example.com")
                    && settings.contains("emailServer#127.0.0.1") && settings.contains("emailEnable#yes"));
            // the alarm raised in the controller mails its status once, and no more while it stays
            data("alarm 5 TEMP MAJOR no 0");
            // Polls until a temperature mail arrives, then returns the first one.
            MimeMessage mail = Gui.waitFor(() -> temperatureMails(smtp).isEmpty() ? null
                    : temperatureMails(smtp).get(0), 15000);
            assertEquals("SC-4 Temperature Alarm Status: MAJOR, Unacknowleged", mail.getSubject());
            assertEquals("ops@example.com", mail.getAllRecipients()[0].toString());
            // After six seconds with the alarm still raised there must still be exactly one mail.
            Thread.sleep(6000);
            assertEquals(1, temperatureMails(smtp).size());
        } finally {
            // Stopped in finally, so port 25 is freed even when an assertion fails.
            smtp.stop();
        }
    }
}
