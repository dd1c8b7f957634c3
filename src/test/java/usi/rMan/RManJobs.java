package usi.rMan;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import usi.Gui;
import usi.StandIn;

/**
 * The start the job tests of a class share: the stand-in on a fresh copy of its data file, and rMan
 * started as its README does, the connect dialog answered with 127.0.0.1, powered up. Also what a
 * user does with it: menus, dialogs, clicks, edits of the stand-in's data file, prints.
 */
public abstract class RManJobs {

    /**
     * Static, so all tests of a class share one standIn and one rMan, started once before them.
     */
    protected static StandIn standIn;
    protected static rManApp app;

    @BeforeClass
    public static void startRMan() throws Exception {
        standIn = StandIn.start();
        app = RManRun.start();
    }

    @AfterClass
    public static void stopStandIn() throws Exception {
        standIn.stop();
    }

    static Object field(Object owner, String name) throws Exception {
        return RManRun.field(owner, name);
    }

    /** An item of the menu bar. */
    static JMenuItem item(String text) {
        for (int m = 0; m < app.getJMenuBar().getMenuCount(); m++) {
            // Only the direct items of each menu are searched, not submenus.
            for (Component item : app.getJMenuBar().getMenu(m).getMenuComponents()) {
                if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                    return (JMenuItem) item;
                }
            }
        }
        // Fails the test with the text of the missing item.
        throw new AssertionError("no menu item " + text);
    }

    /** Picks an item of the menu bar. */
    static void menu(String text) {
        Gui.click(item(text));
    }

    /** Picks a menu item and waits for the window it opens. */
    static <T extends Container> T open(String menu, Class<T> type) throws Exception {
        menu(menu);
        // The window is looked for up to 10 s.
        return type.cast(Gui.waitFor(() -> Gui.window(type), 10000));
    }

    /** The showing dialog of that title, or null. */
    static Dialog dialog(String title) {
        for (Window w : Window.getWindows()) {
            // Only showing dialogs count; the first with that title is returned.
            if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
                return (Dialog) w;
            }
        }
        return null;
    }

    /** A left click (or the press of the popup button) on a component, without waiting for what it opens. */
    static void mouse(Component c, int x, int y, int clicks, boolean popup) {
        // invokeLater returns at once, so a modal dialog the click opens cannot block the calling
        // thread.
        SwingUtilities.invokeLater(() -> {
            long now = System.currentTimeMillis();
            int button = popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
            // Press, release and click share one time and click count, so 2 makes a double click;
            // only the press carries the popup trigger.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, 0, x, y, clicks, popup, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, clicks, false, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, clicks, false, button));
        });
    }

    /** Adds lines to the stand-in's data file, as a user edits it. */
    static void data(String... lines) throws Exception {
        // Each line appended ends in the platform's line separator.
        Files.write(standIn.data.toPath(), List.of(lines), StandardOpenOption.APPEND);
    }

    /** Changes text of the stand-in's data file, as a user edits it. */
    static void edit(String from, String to) throws Exception {
        String text = Files.readString(standIn.data.toPath());
        // Fails with the text sought rather than writing the file back unchanged.
        assertTrue(from, text.contains(from));
        Files.writeString(standIn.data.toPath(), text.replace(from, to));
    }

    /** A column of a table as it shows. */
    static List<Object> column(JTable table, int column) throws Exception {
        List<Object> values = new ArrayList<Object>();
        // The cells are read on the event thread.
        Gui.onEdt(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                values.add(table.getValueAt(row, column));
            }
        });
        return values;
    }

    static JTable table(Container root) {
        // The first table found under root.
        return Gui.find(root, JTable.class, t -> true).get(0);
    }

    /** The number of jobs the print service has had. */
    static int jobs() throws Exception {
        // lpstat -W all -o lists every job of the print service, one per line, so the line count
        // is the job count.
        Process lpstat = new ProcessBuilder("lpstat", "-W", "all", "-o").start();
        return (int) new String(lpstat.getInputStream().readAllBytes()).chars().filter(c -> c == '\n').count();
    }

    /** Presses a print button and prints in the print dialog; the job reaches the print service. */
    static void print(AbstractButton button) throws Exception {
        // Counted before the click, so the new job shows as a rise.
        int before = jobs();
        Gui.click(button);
        Dialog dialog = Gui.waitFor(() -> dialog("Print"), 10000);
        Gui.click(Gui.button(dialog, "Print"));
        // Up to 30 s for the job to reach the print service.
        Gui.waitFor(() -> jobs() > before, 30000);
    }
}
