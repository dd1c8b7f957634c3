/*
 * Drives NewConnectDialog as a user would, reading its private fields jcName and jtfIP1 by
 * reflection and finding its buttons by text through Gui. The dialog is made non-modal before it
 * is shown so setVisible returns and the test thread can go on. Each press that makes the dialog
 * show a message is followed by answerMessage. Each test uses its own temporary settings file.
 */
package usi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import usi.Gui;

/** The connect dialog's saved connections, as both programs show them at start-up (R1, J1). */
public class NewConnectDialogTest {

    /** Types a name and an address and presses Save Connection, answering its message. */
    private static void save(NewConnectDialog dialog, String name, String ip) throws Exception {
        JComboBox<?> names = (JComboBox<?>) field(dialog, "jcName");
        JTextField address = (JTextField) field(dialog, "jtfIP1");
        Gui.onEdt(() -> {
            // Sets both the editor text and the selected item of the editable combo box, as typing
            // a name does.
            names.getEditor().setItem(name);
            names.setSelectedItem(name);
            address.setText(ip);
        });
        Gui.click(Gui.button(dialog, "Save Connection"));
        answerMessage();
    }

    /** Presses OK on the message the dialog shows. */
    private static void answerMessage() throws Exception {
        JDialog message = (JDialog) Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // A showing JDialog that holds a JOptionPane is taken as the message to answer.
                if (w.isShowing() && w instanceof JDialog && !Gui.find((JDialog) w, JOptionPane.class, p -> true).isEmpty()) {
                    return w;
                }
            }
            return null;
        }, 10000);
        Gui.click(Gui.button(message, "OK"));
        // Waiting for the message to close keeps the next save from finding this same message
        // again.
        Gui.waitFor(() -> !message.isShowing(), 10000);
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aSavedConnectionStaysChosen() throws Exception {
        Settings settings = new Settings(File.createTempFile("rMan", ".settings").getPath());
        NewConnectDialog dialog = new NewConnectDialog(null, settings);
        Gui.onEdt(() -> dialog.setModal(false));
        Gui.onEdt(() -> dialog.setVisible(true));
        save(dialog, "Studio", "127.0.0.1");
        save(dialog, "Backup", "127.0.0.2");
        JComboBox<?> names = (JComboBox<?>) field(dialog, "jcName");
        // After two saves the last one stays selected with its address; choosing Studio afterwards
        // must bring its own address back.
        assertEquals("Backup", names.getSelectedItem());
        assertEquals("127.0.0.2", ((JTextField) field(dialog, "jtfIP1")).getText());
        assertEquals(2, settings.getConnections().size());

        Gui.onEdt(() -> names.setSelectedItem("Studio"));
        assertEquals("127.0.0.1", ((JTextField) field(dialog, "jtfIP1")).getText());
    }

    /** A name with '#' and an emptied address: the settings still load at the next start. */
    @Test
    public void whatTheUserTypedLoadsAtTheNextStart() throws Exception {
        String path = File.createTempFile("rMan", ".settings").getPath();
        Settings settings = new Settings(path);
        NewConnectDialog dialog = new NewConnectDialog(null, settings);
        Gui.onEdt(() -> dialog.setModal(false));
        Gui.onEdt(() -> dialog.setVisible(true));
        save(dialog, "Studio #2", "127.0.0.1");
        JTextField address = (JTextField) field(dialog, "jtfIP1");
        Gui.onEdt(() -> address.setText(""));
        Gui.click(Gui.button(dialog, "OK"));
        answerMessage();
        // With the address emptied apply returns false, and the settings written by the earlier
        // save must still load.
        assertFalse(dialog.apply());
        // Loads on another thread with a ten-second limit, so a file that makes loading hang fails
        // the test instead of blocking it.
        Settings reloaded = CompletableFuture.supplyAsync(() -> new Settings(path)).get(10, TimeUnit.SECONDS);
        assertEquals(settings.getIPAddress1(), reloaded.getIPAddress1());
    }
}
