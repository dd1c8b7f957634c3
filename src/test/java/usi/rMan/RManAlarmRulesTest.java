package usi.rMan;

import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.io.ByteArrayInputStream;
import java.io.File;
import javax.mail.internet.MimeMessage;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFrame;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import usi.Gui;
import usi.common.Settings;
import usi.common.alarmSoundObj;

/** RManAlarmRulesTest<br>
 *  The rules the alarm jobs rest on: the alarm manager's sound and dialog states (R18)
 *  and the content of the alarm mails (R19).<br>
 */
public class RManAlarmRulesTest {

    /** A silent wav file of two seconds, as a user picks for an alarm sound. */
    static File wav() throws Exception {
        File file = File.createTempFile("alarm", ".wav");
        // The format is 8000 frames per second, 16-bit, mono, signed and little-endian, so each
        // frame takes two bytes.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        // 16000 frames of two bytes fill the 32000 zero bytes exactly, and at 8000 frames per
        // second that is two seconds of silence.
        AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(new byte[32000]), format, 16000);
        AudioSystem.write(in, AudioFileFormat.Type.WAVE, file);
        return file;
    }

    @Test
    public void alarmDialogAnswersLeadBackToIdle() throws Exception {
        // createTempFile makes a new empty file on each run, so no earlier run's alarm settings
        // carry over.
        Settings settings = new Settings(File.createTempFile("rMan", ".settings").getPath());
        alarmSoundObj fan = settings.getAlarmConfigs().get(AlarmManager.FAN);
        fan.setEnabled(true);
        fan.setFileName(wav().getPath());
        AlarmManager manager = new AlarmManager(settings, null);
        // Communications are brought up before the first alarmUpdate and taken down at the end of
        // the test.
        manager.communicationsUp(null);
        // each answer of the dialog, given after the sound is done, lets the next alarm play
        String[] answers = {"Clear This", "Clear All"};
        // count runs 1 and 2: it goes in as the alarm's third argument and also picks
        // answers[count - 1].
        for (int count = 1; count <= answers.length; count++) {
            manager.alarmUpdate(1, AlarmManager.FAN, count, AlarmManager.STATUS_MINOR, false,
                    0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, false);
            Dialog alarm = Gui.waitFor(() -> RManJobs.dialog("Alarm Detected"), 10000);
            // The click waits for the playing-dialog state, so the answer never comes while the
            // manager is still in an earlier state.
            Gui.waitFor(() -> manager.state == AlarmManager.STATE_PLAYING_DLG, 10000);
            Gui.click(Gui.button(alarm, answers[count - 1]));
            // Both the idle state and the closed dialog are awaited, so each pass starts from the
            // same state as the first.
            Gui.waitFor(() -> manager.state == AlarmManager.STATE_IDLE && RManJobs.dialog("Alarm Detected") == null, 10000);
        }
        // a cleared and acknowledged alarm plays nothing
        manager.alarmUpdate(1, AlarmManager.FAN, 3, AlarmManager.STATUS_CLEAR, true,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false);
        // A fixed two-second sleep, the length of the wav, is used because the expected outcome is
        // absence, which waitFor cannot detect.
        Thread.sleep(2000);
        assertEquals(null, RManJobs.dialog("Alarm Detected"));
        // an alarm cleared in the controller while its dialog shows takes the dialog away
        manager.alarmUpdate(1, AlarmManager.FAN, 4, AlarmManager.STATUS_MINOR, false,
                0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, false);
        Gui.waitFor(() -> RManJobs.dialog("Alarm Detected"), 10000);
        manager.alarmUpdate(1, AlarmManager.FAN, 5, AlarmManager.STATUS_CLEAR, true,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false);
        // Clearing with count 5 while the count 4 dialog is open must close the dialog and return
        // the manager to idle.
        Gui.waitFor(() -> manager.state == AlarmManager.STATE_IDLE && RManJobs.dialog("Alarm Detected") == null, 10000);
        manager.communicationsDown();
    }

    @Test
    public void alarmChangesMailTheirStatus() throws Exception {
        GreenMail smtp = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
        // The matching stop in the finally block frees port 25 even when an assertion fails.
        smtp.start();
        try {
            Settings settings = new Settings(File.createTempFile("rMan", ".settings").getPath());
            settings.addEmailAddress("ops@example.com");
            settings.addEmailAddress("eng@example.com");
            settings.setEmailServer("127.0.0.2");
            settings.setEmailEnable(true);
            AlarmStatus status = new AlarmStatus(new JFrame(), settings);
            // Year, month and day are packed into bits 16 and up, 8 to 15 and 0 to 7: 2026 << 16 |
            // 12 << 8 | 10 = 132779018, which the body prints as 12/10/2026.
            int date = 2026 << 16 | 12 << 8 | 10;
            // The time packs hour, minute and second into the top three bytes: 22 << 24 | 5 << 16
            // | 7 << 8 appears as 22:05:07.
            status.alarmUpdate(7, 4, 1, 1, false, date, 22 << 24 | 5 << 16 | 7 << 8, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, true);
            Gui.onEdt(() -> { });
            // the server set next carries the next mail
            settings.setEmailServer("127.0.0.1");
            // The date and time pairs give triggered 22:05:07, cleared 23 << 24 = 23:00:00 and
            // acknowledged 22 << 24 | 30 << 16 = 22:30:00, and the body lists acknowledged before
            // cleared.
            status.alarmUpdate(7, 4, 1, 0, true, date, 22 << 24 | 5 << 16 | 7 << 8, date, 23 << 24,
                    date, 22 << 24 | 30 << 16, 0, 0, 0, 0, 0, false);
            // The lambda returns null until exactly two messages have arrived; that keeps waitFor
            // polling, and it then hands back the array.
            MimeMessage[] mails = Gui.waitFor(() -> smtp.getReceivedMessages().length == 2
                    ? smtp.getReceivedMessages() : null, 10000);
            assertEquals("SC-4 Tie-Line Alarm Status: Clear, Acknowleged", mails[0].getSubject());
            // The sender is the first address added, and both added addresses appear as
            // recipients.
            assertEquals("ops@example.com", mails[0].getFrom()[0].toString());
            assertEquals(2, mails[0].getAllRecipients().length);
            // Body lines are joined with CRLF; trim drops any trailing line break before the
            // compare.
            assertEquals("Triggered 12/10/2026 22:05:07\r\nAcknowleged 12/10/2026 22:30:00\r\n"
                    + "Cleared 12/10/2026 23:00:00", GreenMailUtil.getBody(mails[0]).trim());
        } finally {
            smtp.stop();
        }
    }
}
