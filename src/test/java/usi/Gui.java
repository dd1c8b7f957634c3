package usi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import usi.common.NewConnectDialog;

/**
 * What the job tests do as a user would: answer the connect dialog, find windows and components,
 * press buttons on the event thread, and wait for what the programs show.
 */
public class Gui {

    /** Answers the next connect dialog that shows with the controller address, as a user types it. */
    public static Thread answerConnect(final String ip) {
        // Runs apart from the caller, so the test can go on to start the program that opens the
        // dialog. Errors, including the 60 s wait running out, are only printed and leave the
        // dialog unanswered.
        Thread answer = new Thread(() -> {
            try {
                NewConnectDialog dialog = (NewConnectDialog) waitFor(() -> window(NewConnectDialog.class), 60000);
                // Read by reflection; renaming the field in NewConnectDialog breaks this only at
                // run time.
                Field field = NewConnectDialog.class.getDeclaredField("jtfIP1");
                field.setAccessible(true);
                JTextField ipField = (JTextField) field.get(dialog);
                // Waits for the text to be set, so the click that follows is queued after it.
                onEdt(() -> ipField.setText(ip));
                click(button(dialog, "OK"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        answer.setDaemon(true);
        answer.start();
        return answer;
    }

    /** The first showing window of a class, or null. */
    public static Window window(Class<?> type) {
        // Only windows that are showing count; the first match in Window.getWindows order wins.
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w)) {
                return w;
            }
        }
        return null;
    }

    /** All components below a container that pass a test. */
    public static <T extends Component> List<T> find(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                found.add(type.cast(c));
            }
            // Also descends into matched containers, so results come in depth-first order.
            if (c instanceof Container) {
                found.addAll(find((Container) c, type, test));
            }
        }
        return found;
    }

    /** The first button below a container with that text. */
    public static AbstractButton button(Container root, String text) {
        // The text is trimmed and must match exactly, case included.
        List<AbstractButton> buttons = find(root, AbstractButton.class, b -> b.getText() != null && text.equals(b.getText().trim()));
        if (buttons.isEmpty()) {
            throw new AssertionError("no button " + text);
        }
        return buttons.get(0);
    }

    /** Presses a button on the event thread, without waiting for what it opens. */
    public static void click(final AbstractButton button) {
        // invokeLater, so a modal dialog opened by the button does not block the calling thread.
        SwingUtilities.invokeLater(() -> button.doClick());
    }

    /** Runs on the event thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Polls until the answer is neither null nor false; fails after the time. */
    public static <T> T waitFor(Callable<T> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            T value = condition.call();
            // null and Boolean.FALSE keep the polling going. The condition is checked at least
            // once even with a zero time, then every 100 ms.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(100);
        }
    }
}
