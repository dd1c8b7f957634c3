package usi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SC-4 controller stand-in of stubs/ as its own process, on a copy of its data file,
 * the way the README starts it. The tests use it as their controller at 127.0.0.1.
 */
public class StandIn {

    /** The project folder; the tests run in target/test-run. */
    public static final File BASEDIR = new File(System.getProperty("basedir", ".")).getAbsoluteFile();

    public final File data;
    private final Process process;
    /** What the stand-ins of this test run printed: the commands they took, the state they changed. */
    private static final List<String> printed = new CopyOnWriteArrayList<String>();

    private StandIn(File data, Process process) {
        this.data = data;
        this.process = process;
    }

    /** Starts the stand-in on a fresh copy of stubs/sc4.data and waits until it listens. */
    public static StandIn start() throws Exception {
        // A fresh copy per start, so what one test changes never reaches stubs/sc4.data or another
        // test.
        File data = File.createTempFile("sc4", ".data");
        Files.copy(new File(BASEDIR, "stubs/sc4.data").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return start(data);
    }

    public static StandIn start(File data) throws Exception {
        // Same Java runtime as the tests; the .java file is started directly in single-file source
        // launch mode.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder builder = new ProcessBuilder(java, new File(BASEDIR, "stubs/SC4Controller.java").getPath(),
                data.getAbsolutePath());
        // Merged, so the reader thread drains both streams and sees the "listening" line whichever
        // stream it comes on.
        builder.redirectErrorStream(true);
        Process process = builder.start();
        CountDownLatch listening = new CountDownLatch(1);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    System.out.println("stand-in: " + line);
                    printed.add(line);
                    // A second matching line is harmless; the latch is already at zero.
                    if (line.contains("listening")) {
                        listening.countDown();
                    }
                }
            } catch (IOException e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (!listening.await(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IllegalStateException("the stand-in did not start");
        }
        return new StandIn(data, process);
    }

    /** Whether it has printed a line that contains the text. */
    public boolean printed(String text) {
        return printed.stream().anyMatch(line -> line.contains(text));
    }

    public void stop() throws InterruptedException {
        // A normal destroy with a wait of up to 10 s; the process is not forced, and the data file
        // is left in place.
        process.destroy();
        process.waitFor(10, TimeUnit.SECONDS);
    }
}
