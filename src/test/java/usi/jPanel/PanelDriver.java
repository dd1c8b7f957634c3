package usi.jPanel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import usi.Gui;
import usi.StandIn;
import usi.common.Account;
import usi.common.SocketProtocol;

/**
 * Starts jPanel as its main does and does what a user does with it in the job tests.
 * Behind the licence check it does what updatePanel does once a code is accepted.
 */
class PanelDriver {

    /** Copies what jPanel loads from its folder (run/) and removes the files a start leaves. */
    static void prepareFolder(boolean seed) throws Exception {
        // Files a start writes to the working folder. Deleting them gives each test class the same
        // start.
        for (String name : new String[] {"jPanel.settings", "jPanel.127.0.0.1.conf",
                "jPanel.local.127.0.0.1.conf", "jPanel.accounts.conf"}) {
            new File(name).delete();
        }
        for (File f : new File(StandIn.BASEDIR, "run").listFiles()) {
            // Images are always copied; the accounts conf is copied only with the seed.
            if (f.getName().matches(".*\\.(gif|jpg)") || (seed && f.getName().equals("jPanel.accounts.conf"))) {
                Files.copy(f.toPath(), new File(f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Starts JavaPanel.main and types 127.0.0.1 in its connect dialog. */
    static JavaPanel start() throws Exception {
        // Queued before main runs, so the connect dialog that main opens is answered.
        Gui.answerConnect("127.0.0.1");
        // main runs on its own thread. As a daemon, it cannot keep the test JVM alive.
        Thread main = new Thread(() -> JavaPanel.main(new String[0]));
        main.setDaemon(true);
        main.start();
        return (JavaPanel) Gui.waitFor(() -> Gui.window(JavaPanel.class), 60000);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            // A wrong field name fails the test at once.
            throw new IllegalStateException(e);
        }
    }

    /** The showing dialog with a label that starts with the text, or null. */
    static JDialog dialog(String text) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && (w instanceof JDialog)
                    && !Gui.find((JDialog) w, JLabel.class, l -> (l.getText() != null) && l.getText().startsWith(text)).isEmpty()) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Waits for the licence prompt, cancels it and waits until the panel thread is done; gives the prompt. */
    static String cancelLicence(JavaPanel jp) throws Exception {
        JDialog prompt = Gui.waitFor(() -> dialog("Please enter the license code"), 60000);
        String text = Gui.find(prompt, JLabel.class, l -> (l.getText() != null) && l.getText().startsWith("Please")).get(0).getText();
        Gui.click(Gui.button(prompt, "Cancel"));
        // Returns only once updateFlag is 2. Steps taken earlier would race the panel thread.
        Gui.waitFor(() -> (Integer) get(jp, "updateFlag") == 2, 10000);
        return text;
    }

    /** Does what updatePanel does after an accepted licence code: accounts offered, login enabled. */
    static void passCheck(JavaPanel jp) throws Exception {
        Gui.onEdt(() -> {
            JComboBox<Account> unameCombo = get(jp, "unameCombo");
            // Refilled from the same Account objects, so the login picks them by name.
            unameCombo.removeAllItems();
            for (Account account : (ArrayList<Account>) get(jp, "accounts")) {
                unameCombo.addItem(account);
            }
            for (String name : new String[] {"unameCombo", "pwdTextField", "stationCombo", "loginButton", "updateButton"}) {
                ((Component) get(jp, name)).setEnabled(true);
            }
        });
        ((SocketProtocol) get(jp, "protocol")).requestLockStatus();
    }

    /** Picks user and panel by name, types the password and presses Login. */
    static void login(JavaPanel jp, String user, String panel, String password) throws Exception {
        Gui.onEdt(() -> {
            select(get(jp, "unameCombo"), user);
            // A null panel leaves the station combo as it is, for free use or when there are no
            // stations.
            if (panel != null) {
                select(get(jp, "stationCombo"), panel);
            }
            ((JPasswordField) get(jp, "pwdTextField")).setText(password);
            ((JButton) get(jp, "loginButton")).doClick();
        });
    }

    static void select(JComboBox<?> combo, String name) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).toString().equals(name)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        // An unknown name fails at once instead of logging in with the previous choice.
        throw new AssertionError("no " + name);
    }

    /** Index of the entry shown under a name in a list, -1 if none. */
    static int indexOf(JList<?> list, String name) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (list.getModel().getElementAt(i).toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Selects a destination, as a click in the list does. */
    static void output(JavaPanel jp, String name) throws Exception {
        JList<?> list = get(jp, "outputList");
        Gui.onEdt(() -> list.setSelectedIndex(indexOf(list, name)));
    }

    /** Clicks (count 1) or double-clicks (count 2) a source. */
    static void input(JavaPanel jp, String name, int count) throws Exception {
        JList<?> list = get(jp, "inputList");
        Gui.onEdt(() -> {
            list.setSelectedIndex(indexOf(list, name));
            // One MOUSE_CLICKED per count, with click counts 1 then 2, as a real double click
            // sends.
            for (int i = 1; i <= count; i++) {
                jp.mouseClicked(mouse(list, MouseEvent.MOUSE_CLICKED, list.getSelectedIndex(), i, false));
            }
        });
    }

    /** Right-clicks a component (a list row if row is not -1) later on the event thread: the dialogs it opens are modal. */
    static void rightClick(JavaPanel jp, Component c, int row) {
        // Not waited for: the modal dialog would hold the call until it closes.
        SwingUtilities.invokeLater(() -> jp.mousePressed(mouse(c, MouseEvent.MOUSE_PRESSED, row, 1, true)));
    }

    static MouseEvent mouse(Component c, int id, int row, int count, boolean popup) {
        // A list row is hit one pixel inside its cell bounds. Any other component is hit at (1,
        // 1).
        Rectangle r = (row >= 0) ? ((JList<?>) c).getCellBounds(row, row) : new Rectangle(0, 0, 2, 2);
        // A right click is BUTTON3 with the popup trigger set. A left click is BUTTON1 with no
        // modifiers.
        return new MouseEvent(c, id, System.currentTimeMillis(), popup ? InputEvent.BUTTON3_DOWN_MASK : 0,
                r.x + 1, r.y + 1, count, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
    }

    /** The text of the level status fields of levels 0..2. */
    static String levels(JavaPanel jp) {
        JTextField[] status = get(jp, "levelStatus");
        // Trimmed, because the fields may pad their text.
        return status[0].getText().trim() + "|" + status[1].getText().trim() + "|" + status[2].getText().trim();
    }

    static String status(JavaPanel jp) {
        return ((JTextField) get(jp, "status")).getText();
    }
}
