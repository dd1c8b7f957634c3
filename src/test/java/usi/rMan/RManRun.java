package usi.rMan;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import usi.Gui;
import usi.StandIn;

/**
 * Starts rMan as its README does (usi.rMan.rMan, the connect dialog answered with the stand-in's
 * address) and gives the job tests what a user sees of it: the status bar, menus, dialogs, clicks.
 */
class RManRun {

    /** What the stand-in has printed so far. */
    static final StringBuffer standInLog = new StringBuffer();

    /** Starts the stand-in on a fresh copy of its data file; its output also goes to standInLog. */
    static StandIn startStandIn() throws Exception {
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        return StandIn.start();
    }

    private static class Tee extends PrintStream {
        Tee(PrintStream out) {
            // Autoflush is on, so the output shows at once.
            super(out, true);
        }

        @Override
        public void println(String line) {
            super.println(line);
            // Only println(String) is caught, and only lines with this prefix are kept. Other
            // print calls pass through unrecorded.
            if (line != null && line.startsWith("stand-in: ")) {
                standInLog.append(line).append('\n');
            }
        }
    }

    /** Starts rMan with fresh settings and waits until its power-up is done. */
    static rManApp start() throws Exception {
        // The result is ignored; a missing file is just as fresh.
        new File("rMan.settings").delete();
        // Armed before main, because the connect dialog comes up while rMan starts.
        Gui.answerConnect("127.0.0.1");
        rMan.main(new String[0]);
        rManApp app = (rManApp) Gui.waitFor(() -> Gui.window(rManApp.class), 30000);
        Gui.waitFor(() -> status(app).endsWith("is up!") && (Boolean) field(app, "startMessageAlreadySent"), 30000);
        // the flag is set as the power-up's last step begins; that step refreshes the views holding the frame's lock
        synchronized (app) {
        }
        // An empty task on the event thread returns only after the events queued before it. The
        // views that step refreshed are then current.
        Gui.onEdt(() -> { });
        return app;
    }

    /** The text of the status bar. */
    static String status(rManApp app) throws Exception {
        return ((JLabel) field(app, "statusMessage")).getText();
    }

    /**
     * Private fields count. The class is searched first, then its supertypes; the first
     * declaration found wins. NoSuchFieldException is thrown once Object is passed.
     */
    static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    /** Picks a menu item of the menu bar, as a user does. */
    static void menu(rManApp app, String text) {
        // Only the direct items of each menu are searched, not submenus. The first match in
        // menu-bar order is clicked.
        for (int m = 0; m < app.getJMenuBar().getMenuCount(); m++) {
            for (Component item : app.getJMenuBar().getMenu(m).getMenuComponents()) {
                if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                    Gui.click((JMenuItem) item);
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Waits for a showing dialog with that title. */
    static Dialog dialog(String title) throws Exception {
        // All windows are searched, not only rMan's; the first showing match is returned.
        return (Dialog) Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof Dialog && title.equals(((Dialog) w).getTitle())) {
                    return w;
                }
            }
            return null;
        }, 20000);
    }

    /** Answers a message or question dialog with one of its buttons. */
    static void answer(String title, String button) throws Exception {
        JDialog dialog = (JDialog) dialog(title);
        Gui.click(Gui.button(dialog, button));
        Gui.waitFor(() -> !dialog.isShowing(), 10000);
    }

    /** Chooses a file in the file dialog with that title, as a user does. */
    static void chooseFile(String title, File file) throws Exception {
        FileDialog dialog = (FileDialog) dialog(title);
        Gui.onEdt(() -> {
            // Set on the event thread, then the dialog is hidden: the modal show call returns with
            // these values. The directory ends in the separator, so joining it to the file name as
            // they stand gives the path.
            dialog.setDirectory(file.getParent() + File.separator);
            dialog.setFile(file.getName());
            dialog.setVisible(false);
        });
    }

    /** No fatal dialog is showing. */
    static boolean noFatalDialog() {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof Dialog && "CRITICAL ERROR".equals(((Dialog) w).getTitle())) {
                return false;
            }
        }
        return true;
    }

    /** A mouse click, or the press of the popup button, on a component. */
    static void mouse(Component c, int x, int y, int clicks, boolean popup) throws Exception {
        Gui.onEdt(() -> {
            long now = System.currentTimeMillis();
            if (popup) {
                // Only a press is sent, marked as the popup trigger, because that is where
                // press-time popup listeners check for it.
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON3_DOWN_MASK,
                        x, y, 1, true, MouseEvent.BUTTON3));
            } else {
                // Press, release and click share one click count, so 2 gives a double click.
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK,
                        x, y, clicks, false, MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, x, y, clicks, false,
                        MouseEvent.BUTTON1));
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, x, y, clicks, false,
                        MouseEvent.BUTTON1));
            }
        });
    }

    /** Opens the popup menu of a component at a point and picks one of its items. */
    static void popup(Component c, int x, int y, String text) throws Exception {
        // A popup that does not show within 3 s gets another press. After the fourth press the
        // last failure is thrown.
        for (int tries = 0; ; tries++) {
            mouse(c, x, y, 1, true);
            try {
                popupItem(text, 3000);
                return;
            } catch (AssertionError e) {
                if (tries == 3) {
                    throw e;
                }
            }
        }
    }

    /** Picks an item of the popup menu that shows. */
    static void popupItem(String text) throws Exception {
        popupItem(text, 10000);
    }

    private static void popupItem(String text, long millis) throws Exception {
        JMenuItem item = (JMenuItem) Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Every window is searched, since a popup may sit in a window of its own or in the
                // frame's layered pane.
                for (JMenuItem i : Gui.find((Container) w, JMenuItem.class, i -> i.isShowing() && text.equals(i.getText()))) {
                    return i;
                }
            }
            return null;
        }, millis);
        Gui.click(item);
    }
}
