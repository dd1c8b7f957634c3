package usi.rMan;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/** SplashWindow<br>
 *  Splash screen shown while rManApp starts: the splash image with a progress text
 *  and bar. It is neither modal nor always on top, so it never hides the connect dialog.<br>
 */
public class SplashWindow extends Window {

    private static SplashWindow instance;

    private Image image;
    private volatile String message;
    private volatile int percent;

    private SplashWindow(Frame owner, Image image) {
        super(owner);
        this.image = image;
        setSize(image.getWidth(null), image.getHeight(null));
        setLocationRelativeTo(null);
    }

    /**
     * Shows the splash image centred on the screen. Does nothing if the image
     * URL is null, the image cannot be loaded or there is no display.
     * @param imageURL the URL of the splash image
     */
    public static void splash(URL imageURL) {
        if (imageURL == null || GraphicsEnvironment.isHeadless()) {
            return;
        }
        final ImageIcon icon = new ImageIcon(imageURL);
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return;
        }
        runOnEDT(new Runnable() {
            public void run() {
                synchronized (SplashWindow.class) {
                    if (instance == null) {
                        instance = new SplashWindow(new Frame(), icon.getImage());
                        instance.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Shows a progress text on the splash. Does nothing when no splash is showing.
     * May be called from any thread.
     * @param message the progress text
     * @param percent the progress, 0 to 100
     */
    public static void updateSplash(String message, int percent) {
        synchronized (SplashWindow.class) {
            if (instance != null) {
                instance.message = message;
                instance.percent = Math.max(0, Math.min(100, percent));
                instance.repaint();
            }
        }
    }

    /**
     * Closes the splash and releases its resources. Safe if it was never shown.
     */
    public static void disposeSplash() {
        final SplashWindow window;
        synchronized (SplashWindow.class) {
            window = instance;
            instance = null;
        }
        if (window != null) {
            runOnEDT(new Runnable() {
                public void run() {
                    window.getOwner().dispose();
                }
            });
        }
    }

    /**
     * Runs the main method of a class and returns when it does.
     * @param className the fully qualified name of the class
     * @param args the arguments for its main method
     */
    public static void invokeMain(String className, String[] args) {
        try {
            Class.forName(className).getMethod("main", String[].class).invoke(null, (Object) args);
        }
        catch (InvocationTargetException e) {
            disposeSplash();
            throw new IllegalStateException("main of " + className + " failed", e.getCause());
        }
        catch (ReflectiveOperationException e) {
            disposeSplash();
            throw new IllegalStateException("cannot run main of " + className, e);
        }
    }

    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Paints the image, the progress bar and the progress text.
     */
    public void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.drawImage(image, 0, 0, this);
        String text = message;
        if (text != null) {
            g.setColor(Color.DARK_GRAY);
            g.fillRect(0, height - 4, width, 4);
            g.setColor(Color.GREEN);
            g.fillRect(0, height - 4, width * percent / 100, 4);
            g.setColor(Color.WHITE);
            g.drawString(text, 8, height - 10);
        }
    }

    private static void runOnEDT(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e) {
            System.out.println("Splash window error: " + e.getCause());
        }
    }
}
