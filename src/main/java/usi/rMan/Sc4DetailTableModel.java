/*
 * Holds SC4 detail values for a single-row, seven-column read-only Swing table, keeping two copies
 * of each value. FillDetailsData writes the staged copies, the fields ending in t, and fires a
 * table change, but getValueAt reads only the shown copies, which change when updateLists copies
 * staged over shown. updateLists fires no event itself, so new values appear on the next event or
 * repaint after it runs. resetTable and deleteDetailsEntry set both copies back to -1, -2 for
 * partner status, and empty strings.
 */
package usi.rMan;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class Sc4DetailTableModel extends AbstractTableModel{
    
    /**
     * Shown values, returned by getValueAt as boxed Integers in columns 0 to 4.
     */
    private int SMPTEAlarm;
    private int readyLED;
    private int tielineError;
    private int partnerBoard;
    private int partnerStatus;
    
    /**
     * Staged values, written by FillDetailsData and read only by updateLists.
     */
    private int SMPTEAlarmt;
    private int readyLEDt;
    private int tielineErrort;
    private int partnerBoardt;
    private int partnerStatust;
    
    private String sw;
    private String fw;
    
    private String swt;
    private String fwt;
    
    /**
     * Refers to this instance, so events built from it carry this model as their source.
     */
    private Sc4DetailTableModel model = this;

    
    public Sc4DetailTableModel()
    {
       resetTable();
    }

    /**
     * Fires a structure change, so a JTable auto-creating columns rebuilds them;
     * deleteDetailsEntry applies the same values but fires a plain whole-table change instead.
     */
    public void resetTable() {
         this.SMPTEAlarm = -1;
         this.readyLED = -1;
         this.tielineError = -1;
         this.partnerBoard = -1;
         this.partnerStatus = -2;
         this.fw = "";
         this.sw = "";
         this.SMPTEAlarmt = -1;
         this.readyLEDt = -1;
         this.tielineErrort = -1;
         this.partnerBoardt = -1;
         this.partnerStatust = -2;
         this.fwt = "";
         this.swt = "";
        
            this.fireTableStructureChanged();
    
      
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount() {
       return 7;
    }
    
     @Override
    public Object getValueAt(int row, int column)
    {
       switch (column) {
            case 0:
                return this.SMPTEAlarm;
            case 1:
                return this.readyLED;

            case 2:
                return this.tielineError;
            case 3:
                return this.partnerBoard;

            case 4:
                return this.partnerStatus;

            case 5:
                return this.sw;

            case 6:
                 return this.fw;
            default:
                return null;
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;

    }
    
    @Override
    public String getColumnName(int index) {
        switch (index) {
            case 0:
                return "SMPTE";
            case 1:
                return "Ready";
            case 2:
                return "Tieline Error";
             case 3:
                return "Partner Board";
              case 4:
                return "Partner Brd State";
              case 5:
                return "SW Rev";
              case 6:
                return "FW Rev";

            default:
                return "";
        }
    }
    
    
     /**
      * index is not used; every field returns to its reset value whatever is passed.
      */
     public void deleteDetailsEntry(int index) {

         this.SMPTEAlarm = -1;
         this.readyLED = -1;
         this.tielineError = -1;
         this.partnerBoard = -1;
         this.partnerStatus = -2;
         this.fw = "";
         this.sw = "";
         this.SMPTEAlarmt = -1;
         this.readyLEDt = -1;
         this.tielineErrort = -1;
         this.partnerBoardt = -1;
         this.partnerStatust = -2;
         this.fwt = "";
         this.swt = "";
        

        
        TableModelEvent e = new TableModelEvent(model);
        this.fireTableChanged(e);
    }

     /**
      * Example: after a reset, FillDetailsData(0, 1, 0, 3, 2, ssw, sfw) leaves column 0 showing -1
      * until updateLists copies the staged 0 across.
      */
     public void FillDetailsData( int s, int r, int t, int p, int ps, String ssw, String sfw)
     {
          this.SMPTEAlarmt = s;
          this.readyLEDt = r;
          this.tielineErrort = t;
          this.partnerBoardt = p;
          this.partnerStatust = ps;
          this.swt = ssw;
          this.fwt = sfw;

        TableModelEvent e = new TableModelEvent(model);
        this.fireTableChanged(e);
     }
     
      public void updateTableView() {
            fireTableStructureChanged();
    }


     /**
      * Copies each staged field over its shown counterpart; a table shows the result only on a
      * later event or repaint, since none is fired here.
      */
     public void updateLists() {
   
         this.SMPTEAlarm = this.SMPTEAlarmt;
         this.readyLED = this.readyLEDt;
         this.tielineError = this.tielineErrort;
         this.partnerBoard = this.partnerBoardt;
         this.partnerStatus = this.partnerStatust;
         this.sw = this.swt;
         this.fw = this.fwt;

    }

    
}
