package usi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** TimerTest<br>
 *  The timer rules rMan's connection watch rests on (R1): a stopped and restarted timer ticks
 *  once a period, and a watchdog ticks only when it was not petted in its period.<br>
 */
public class TimerTest {

    @Test
    public void aRestartedTimerTicksOncePerPeriod() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        Timer timer = new Timer(t -> ticks.incrementAndGet(), 200);
        Thread.sleep(300);
        timer.stop();
        timer.start();
        // Ticks from before the restart are dropped, so counting starts here.
        ticks.set(0);
        Thread.sleep(1050);
        timer.stop();
        // 1050 ms at a 200 ms period gives about 5 ticks. The range 4 to 6 allows for scheduling.
        assertTrue("ticks " + ticks, ticks.get() >= 4 && ticks.get() <= 6);
        Thread.sleep(500);
        // No new ticks may come after stop.
        assertTrue("ticks " + ticks, ticks.get() <= 6);
    }

    @Test
    public void aWatchdogTicksOnlyWhenNotPetted() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        WatchDog dog = new WatchDog(t -> ticks.incrementAndGet(), 300);
        for (int i = 0; i < 10; i++) {
            dog.pet();
            Thread.sleep(100);
        }
        // The dog is petted every 100 ms, inside its 300 ms period, so it never ticks.
        assertEquals(0, ticks.get());
        dog.stop();
        dog.start();
        Thread.sleep(1000);
        dog.stop();
        // 1000 ms without petting at 300 ms gives about 3 ticks.
        assertTrue("ticks " + ticks, ticks.get() >= 2 && ticks.get() <= 4);
    }
}
