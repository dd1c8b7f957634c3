package usi.jPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import usi.common.DeviceEntry;
import usi.common.TakeHandler;

/**
 * The rules of the take list and of the salvos made from it: an output is listed once and only while it
 * has a pending take, and a salvo keeps its own copy of the takes.
 */
public class TakeListTest {

    /**
     * A device numbered by its index on all three levels.
     */
    private static DeviceEntry device(String name, int index) {
        return new DeviceEntry(name, index, new ArrayList<Integer>(Arrays.asList(index, index, index)), null, null);
    }

    @Test
    public void outputListedOnceWhilePending() {
        // The handler does nothing; only the list is checked.
        TakeList list = new TakeList(null, new TakeHandler() {
            public void handleTake() {
            }

            public void clearPendingTakes() {
            }
        });
        DeviceEntry pgm = device("PGM", 2);
        list.addTake(pgm);
        // An output with no pending connection is not listed.
        assertTrue(list.isEmpty());
        pgm.setPendingConnection(device("BARS", 7), 0);
        list.addTake(pgm);
        list.addTake(pgm);
        // Adding an output that is already listed does not list it twice.
        assertEquals(1, list.listSize());
        pgm.clearLevelConnection(0);
        list.addTake(pgm);
        // Once its only pending connection is cleared, adding it again takes it off the list.
        assertTrue(list.isEmpty());
    }

    @Test
    public void salvoKeepsItsOwnCopy() {
        DeviceEntry pgm = device("PGM", 2);
        DeviceEntry bars = device("BARS", 7);
        pgm.setPendingConnection(bars, 1);
        Salvo salvo = new Salvo(0, 0, "NEWS", "");
        salvo.copyTakeList(new ArrayList<DeviceEntry>(Arrays.asList(pgm)));
        // Clearing the output after the copy leaves the salvo's take as it was.
        pgm.clearLevelConnections();
        ArrayList<DeviceEntry> recalled = salvo.copyTakeList();
        assertEquals(bars, recalled.get(0).getPendingConnection(1));
        recalled.get(0).clearLevelConnections();
        // Clearing the recalled copy does not change the salvo either.
        assertEquals(bars, salvo.getTake(2).getPendingConnection(1));
        // Takes are found by output index: PGM is 2, and there is none for 3.
        assertNull(salvo.getTake(3));
    }
}
