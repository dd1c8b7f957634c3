package usi.common;

import java.util.ArrayList;

/**
 * 
 * This class encapsulates all the attributes of a Tieline entry.
 * 
 * <br><br>Here are methods to access attributes in the Tieline entry.<BR>
 * To access the different fields the user should use the get and set methods.<br>
 */
public class TielineEntry implements Cloneable, Comparable {

    /**
     * Equality, hashing and ordering use only tielineID. Two entries with the same id match even
     * if their names or lists differ.
     */
    public static final int MAX_TIELINES = 200;
    public static final int MAX_LEVELS = 16;
    public static final int STATUS_INIT = -1;
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_RECEIVED = 1;
    public static final int STATUS_ERROR = 2;
    public static final int NOTUSED = 0;
    public static final int SRCUSED = 1;
    public static final int DESTUSED = 2;
    /**
     * Numerically USED equals SRCUSED | DESTUSED (1 | 2 = 3).
     */
    public static final int USED = 3;
    private int poolID;
    private int tielineID;
    private String tielineName;
    private ArrayList<SrcDestNames> srcs;
    private ArrayList<SrcDestNames> dests;
    private ArrayList<TiePhysicalInfo> physInfoSrcs, physInfoDests;
    private int updateFlag;
    private int active;

    public TielineEntry() {
        poolID = -1;
        tielineID = -1;
        tielineName = "";
        srcs = new ArrayList<SrcDestNames>();
        dests = new ArrayList<SrcDestNames>();
        physInfoSrcs = new ArrayList<TiePhysicalInfo>();
        physInfoDests = new ArrayList<TiePhysicalInfo>();
        updateFlag = -1;
        active = NOTUSED;
    }

    /**
     * Creates a new instance of TielineEntry.<br>
     * If primarySrc and secondaryDest do not both hold MAX_LEVELS entries,
     * no physical info is added.
     * @param name Name of tieline
     * @param index index number of tieline
     * @param logicalSrc number identifying the physical source
     * @param logicalDest number identifying the physical destination
     * @param primarySrc array of physical source tieline id's
     * @param secondaryDest array of physical destination tieline id's
     * @param usage indicates whether or not the tieline is used
     * @param pool the id number of the pool that contains this tieline
     */
    public TielineEntry(String name, int index, int logicalSrc, int logicalDest, int[] primarySrc, int[] secondaryDest, int usage, int pool) {
        // These first hold the two array lengths and are then reused for each level's ids.
        int s1,  s2;
        poolID = pool;
        tielineID = index;
        tielineName = name;
        srcs = new ArrayList<SrcDestNames>();
        dests = new ArrayList<SrcDestNames>();
        physInfoSrcs = new ArrayList<TiePhysicalInfo>();
        physInfoDests = new ArrayList<TiePhysicalInfo>();
        s1 = primarySrc.length;
        s2 = secondaryDest.length;
        TiePhysicalInfo aux = null;

        // Physical info is filled only when both arrays hold exactly MAX_LEVELS entries. Otherwise
        // both physical lists stay empty. A negative entry skips that level, and a non-negative
        // one is stored with its level index, so primarySrc[3] = 12 gives TiePhysicalInfo(12, 3).
        if (s1 == s2) {
            if (s1 == MAX_LEVELS) {
                for (int i = 0; i < MAX_LEVELS; i++) {
                    s1 = primarySrc[i];
                    s2 = secondaryDest[i];
                    if (s1 >= 0) {
                        aux = new TiePhysicalInfo(s1, i);
                        physInfoSrcs.add(aux);
                    }
                    if (s2 >= 0) {
                        aux = new TiePhysicalInfo(s2, i);
                        physInfoDests.add(aux);
                    }
                }
            }
        }
        updateFlag = STATUS_INIT;
        // Sets only USED or NOTUSED here. SRCUSED and DESTUSED come only through setActive.
        if (usage > 0){
            active = USED;}
        else{
            active = NOTUSED;}
        
    }

    /**
     * Creates a new instance of TielineEntry as a copy of another
     * TielineEntry object. This is a shallow copy; the lists are shared.
     */
    public TielineEntry(TielineEntry copy) {
        // A null copy leaves Java defaults: ids of 0 and null lists. This differs from the
        // no-argument constructor, which uses -1 and empty lists.
        if (copy != null) {
            poolID = copy.poolID;
            tielineID = copy.tielineID;
            tielineName = copy.tielineName;
            srcs = copy.srcs;
            dests = copy.dests;
            physInfoSrcs = copy.physInfoSrcs;
            physInfoDests = copy.physInfoDests;
            updateFlag = copy.updateFlag;
            active = copy.active;
        }
    }

    /**
     * Throws ClassCastException for anything that is not a TielineEntry.
     */
    public int compareTo(Object obj) {
        TielineEntry tmp = (TielineEntry) obj;
        if (tielineID < tmp.tielineID) {
            return -1;
        }
        if (tielineID > tmp.tielineID) {
            return 1;
        }
        return 0;
    }

    /**
     * Gets poolID.<br>
     * The poolId is an identifying number for a pool where all the 
     * tielines are grouped
     * @return the poolID
     */
    public int getPoolID() {
        return poolID;
    }

    /**
     * Sets poolID.<br>
     * The poolId is an identifying number for a pool where all the 
     * tielines are grouped
     * @param id number that identifies a specific pool.
     */
    public void setPoolID(int id) {
        poolID = id;
    }

    /**
     * Gets the tielineID.
     * @return the tielineID
     */
    public int getTielineID() {
        return tielineID;
    }

    /**
     * Sets the tielineID.
     * @param num the tielineID to set
     */
    public void setTielineID(int num) {
        tielineID = num;
    }

    /**
     * Gets the source used for this tieline.
     * @return the srcs
     */
    public ArrayList getSource() {
        return srcs;
    }
    
    /**
     * Sets the source used for this tieline.
     * @param s the Source(physical) to set
     */
    public void setSourcePhysInfo(ArrayList s) {
        // Keeps the given list itself, not a copy. The raw type accepts any elements.
        physInfoSrcs = s;
    }
    
    
    /**
     * Returns the live list, so changes made through it affect this entry and any shallow copies.
     */
    public ArrayList getSourcePhysInfo() {
        return physInfoSrcs;
    }
    
    /**
     * Sets the destination used for this tieline.
     * @param s the Destination(physical) to set
     */
    public void setDestPhysInfo(ArrayList s) {
        physInfoDests = s;
    }
 
    
    public ArrayList getDestPhysInfo() {
        return physInfoDests;
    }
    
    /**
     * Sets the source used for this tieline.
     * @param s the srcs to set
     */
    public void setSource(ArrayList s) {
        // The name methods cast every element of srcs and dests to SrcDestNames, so these lists
        // must hold only that type.
        srcs = s;
    }

    /**
     * Gets the dests of destinations used for this tieline.
     * @return the dests
     */
    public ArrayList getDests() {
        return dests;
    }

    /**
     * Sets the dests of destinations used for this tieline.
     * @param d the dests to set
     */
    public void setDests(ArrayList d) {
        dests = d;
    }

    /**
     * Automatically created flag indicating that this tieline has been updated.
     * @param state flag that indicates new data for the Tieline entry.
     */
    public void updated(int state) {
        // Expected to be one of the STATUS_* values, starting at STATUS_INIT.
        updateFlag = state;
    }

    /**
     * Automatically created flag indicating that this tieline has been updated.
     * @return status flag
     */
    public int updated()
    {
        return updateFlag;
    }

    /**
     * Sets the active field for this tieline, indicating any of the following
     * NOTUSED, SRCUSED, DESTUSED or USED
     * @param state flag that indicates a dest or src has been assigned to a 
     * tieline
     */
    public void setActive(int state) {
        active = state;
    }

    /**
     * Gets the active field for this tieline, indicating any of the following
     * NOTUSED, SRCUSED, DESTUSED or USED
     * @return the active field
     */
    public int getActive() {
        return active;
    }

    /**
     * Sets the tieline name.
     * @param n the name to set
     */
    public void setName(String n) {
        tielineName = n;
    }

    /**
     * Gets the tieline name.
     * @return the tieline name
     */
    public String getName() {
        return tielineName;
    }

   
    /**
     * Gets a list with the names of all the destinations assigned to this
     * tieline
     * @return a comma-separated String of all the assigned destination-names
     * to this tieline.
     */
    public String getDestsNames() {
        SrcDestNames entry;
        String aux = "";
        // Null entries are skipped, and an empty list gives "".
        int size = dests.size();

        for (int i = 0; i < size; i++) {
            entry = (SrcDestNames) dests.get(i);
            if (entry != null) {
                if ((i + 1) == size) {
                    aux += entry.name;
                } else {
                    aux += entry.name + ", ";
                }
            }
        }
        return aux;
    }
    
    /**
     * Gets a list with the names of all the sources assigned to this
     * tieline
     * @return a comma-separated String of all the assigned source-names
     * to this tieline.
     */
    public String getSourcesNames() {
        SrcDestNames entry;
        String aux = "";
        int size = srcs.size();

        for (int i = 0; i < size; i++) {
            entry = (SrcDestNames) srcs.get(i);
            if (entry != null) {
                if ((i + 1) == size) {
                    aux += entry.name;
                } else {
                    aux += entry.name + ", ";
                }
            }
        }
        return aux;
    }

    /**
     * Makes a copy of the TielineEntry using the default 
     * copy constructor.<br><br>
     * Invokes TielineEntry(TielineEntry copy)
     */
    public Object clone() {
        // Shallow: the clone shares all four lists with this entry.
        return new TielineEntry(this);
    }

    public boolean equals(Object entry) {
        if (!(entry instanceof TielineEntry)) {
            return false;
        }
        if (((TielineEntry) entry).tielineID == tielineID) {
            return true;
        } else {
            return false;
        }

    }

    public int hashCode() {
        int hash = 7;
        // For example, id 5 gives 29 * 7 + 5 = 208.
        hash = 29 * hash + this.tielineID;
        return hash;
    }
}
