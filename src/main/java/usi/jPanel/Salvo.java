/*
 * Holds one salvo's slot index, account, name, description and list of device entries to take. It
 * offers a lookup of a salvo by index and a lookup of a take by destination. Its copy helpers put
 * a clone of each entry into a new list.
 */
package usi.jPanel;

import java.util.ArrayList;
import java.util.Iterator;

import usi.common.DeviceEntry;

class Salvo {
    public int index;
    public int account;
    public String name;
    public String description;
    public ArrayList <DeviceEntry> takeList;

    public Salvo (int index, int account, String name, String description) {
        this.index = index;
        this.account = account;
        this.name = name;
        this.description = description;
    }

    /**
     * Matches on the salvo's index field, not its list position; returns the first match, or null
     * when none matches.
     */
    public static Salvo getSalvo(ArrayList<Salvo> list, int index) {
        Iterator <Salvo> iterator = list.iterator();
        Salvo retSalvo = null;
        while (iterator.hasNext()) {
            Salvo salvo = iterator.next();
            if (salvo.index == index) {
                retSalvo = salvo;
                break;
            }
        }
        return retSalvo;
    }

    /**
     * Returns the take whose getIndex equals dst, or null when no take matches or no take list is
     * set.
     */
    public DeviceEntry getTake(int dst) {
        if (takeList != null) {
            Iterator <DeviceEntry> iterator = takeList.iterator();
            while (iterator.hasNext()) {
                DeviceEntry output = iterator.next();
                if (output.getIndex() == dst)
                    return output;
            }
            return null;
        } else return null;
    }

    public void copyTakeList (ArrayList<DeviceEntry> takeList) {
        Iterator <DeviceEntry> iterator;
        ArrayList <DeviceEntry> list = new ArrayList<DeviceEntry>();
        int i;

        // A null source leaves this salvo with no take list at all, rather than an empty one.
        if (takeList == null) {
            this.takeList = takeList;
            return;
        }
        iterator = takeList.iterator();
        for (i = 0; iterator.hasNext(); i++) {
            DeviceEntry device = iterator.next();
            list.add (i, (DeviceEntry) device.clone());
        }
        this.takeList = list;
    }

    public ArrayList <DeviceEntry> copyTakeList () {
        Iterator <DeviceEntry> iterator;
        ArrayList <DeviceEntry> list = new ArrayList<DeviceEntry>();
        int i;

        // Always returns a new list, empty when no takes are stored, so callers need no null
        // check.
        if (takeList == null) 
            return list;
        iterator = takeList.iterator();
        for (i = 0; iterator.hasNext(); i++) {
            DeviceEntry device = iterator.next();
            list.add (i, (DeviceEntry) device.clone());
        }
        return list;
    }
}
