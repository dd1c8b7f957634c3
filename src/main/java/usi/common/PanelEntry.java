/*
 * Holds one panel's record (node index, name, type, model, version, status, connection flag and an
 * update marker) with getters, setters, copying and ordering. Identity rests on the node alone:
 * equals, hashCode and compareTo look only at panelNode, so two entries with the same node but
 * different names are equal and sort together. clone goes through the copy constructor, which
 * copies each field, String references included.
 */
package usi.common;

public class PanelEntry implements Cloneable, Comparable {

    public static final int MAX_PANELS = 200;
    
    public static final int PANELLIST_TYPE_UCP = 0;
    public static final int PANELLIST_TYPE_CSP = 1;
    public static final int PANELLIST_TYPE_SCP = 2;

    /**
     * Bit 15 is clear in the values 0, 1 and 2 of the list type constants above, so this flag does
     * not collide with any of them.
     */
    public static final int PANELLIST_TYPE_FAST_FLAG = 32768; //1 << 15

    private int panelNode;
    private String panelName;
    private int panelType;
    private String panelModel;
    private String version;
    private int status;
    private int updateFlag;
    private boolean connectionType;

    /**
     * Numeric fields start at -1 and strings at empty rather than null, so the string getters on a
     * fresh entry never return null.
     */
    public PanelEntry() {
        panelNode = -1;
        version = "";
        panelModel = "";
        panelName = "";
        panelType = -1;
        status = -1;
        connectionType = false;
        updateFlag = -1;
    }

    /**
     * 
     * @param id - the panel node, nothing more than an index. 
     * @param name
     * @param type
     * @param model
     * @param vers 
     * @param ctype
     * @param statu
     */
    public PanelEntry(int id, String name, int type, String model, String vers, boolean ctype, int statu) {
        this.panelNode = id;
        this.panelName = name;
        this.panelType = type;
        this.panelModel = model;
        this.version = vers;
        this.connectionType = ctype;
        this.status = statu;
        // The update marker is not a constructor argument; it starts at -1 here, as in the
        // no-argument constructor.
        updateFlag = -1;
    }

    public PanelEntry(PanelEntry copy) {
        // With a null source nothing is assigned, leaving the Java defaults (0, null, false)
        // rather than the -1 and empty-string values of the no-argument constructor.
        if (copy != null) {
            this.panelNode = copy.panelNode;
            this.panelName = copy.panelName;
            this.panelType = copy.panelType;
            this.panelModel = copy.panelModel;
            this.version = copy.version;
            this.connectionType = copy.connectionType;
            this.status = copy.status;
            this.updateFlag = copy.updateFlag;
        }
    }

    @Override
    public int compareTo(Object obj) {
        // Throws ClassCastException for anything that is not a PanelEntry. Comparing with < and >
        // instead of subtracting cannot overflow, as it would for node Integer.MIN_VALUE against
        // 1.
        PanelEntry tmp = (PanelEntry) obj;

        if (panelNode < tmp.panelNode) {
            return -1;
        } else if (panelNode > tmp.panelNode) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getPanelNode() {
        return panelNode;
    }

    public void setPanelName(String nam) {
        this.panelName = nam;
    }

    public String getPanelName() {
        return panelName;
    }

    public void setPanelType(int t) {
        this.panelType = t;
    }

    public int getPanelType() {
        return panelType;
    }

    public void setPanelModel(String m) {
        this.panelModel = m;
    }

    public String getPanelModel() {
        return panelModel;
    }

    /**
     * Stores the update marker that the no-argument overload below reads back; it stays -1 until
     * set.
     */
    public void updated(int state) {
        updateFlag = state;
    }

    public int updated() {
        return updateFlag;
    }

    public void setVersion(String v) {
        this.version = v;
    }

    public String getVersion() {
        return version;
    }

    public void setConnectionType(boolean c) {
        this.connectionType = c;
    }

    public boolean getConnectionType() {
        return connectionType;
    }

    public void setStatus(int st) {
        this.status = st;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public Object clone() {
        return new PanelEntry(this);
    }

    @Override
    public boolean equals(Object entry) {
        if (!(entry instanceof PanelEntry)) {
            return false;
        }

        if (((PanelEntry) entry).panelNode == this.panelNode) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Only the node feeds the hash, matching equals; node 5 gives 73 * 7 + 5 = 516.
        hash = 73 * hash + this.panelNode;
        return hash;
    }

}
