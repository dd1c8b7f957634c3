package usi.rMan;

import javax.swing.JTable;

/** DevTable<br>
 *  Table view of the source and destination device tables. The model is set by
 *  DeviceTablePanel; the default column model of JTable is kept.<br>
 */
public class DevTable extends JTable {

    /**
     * Constructor: Creates an empty device table.
     */
    public DevTable() {
        super();
    }
}
