/*
 * Keeps one PanelEntry per panel node in a hashtable and shows the entries as a read-only table
 * with seven columns. Panel reports arrive through panelInfoReceived and change only the
 * hashtable. The table reads rows from panelArray, a separate copy that only updateLists rebuilds
 * and sorts. Callers therefore run updateLists and then updatePanelsGUI or updateTableView before
 * new data shows. deletePanelEntry rebuilds the copy itself and fires a change event, and name
 * lookups by node read the hashtable directly.
 */
package usi.rMan;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.PanelEntry;

public class PanelsViewModel extends AbstractTableModel {

  
    
    /**
     * Maps a node number (as Integer) to its PanelEntry; every lookup by node reads this, not the
     * row array.
     */
    private Hashtable panels;
    /**
     * Row copy of the map's values; while null, getRowCount is 0 and getValueAt returns null.
     */
    private PanelEntry panelArray[];
    private PanelsViewModel  model = this;
    public static final int MAX_PANEL_SIZE = 100;

    
    
    public PanelsViewModel() {
        resetTable();
    }


     /**
      * Drops the row copy, empties the old map and replaces it, then fires a structure change so
      * views re-read the columns and see zero rows.
      */
     public void resetTable() {
        panelArray = null;
        if (panels != null)
        {
            panels.clear();
        }
        panels = new Hashtable(100);
       
        this.fireTableStructureChanged();
    }
 
  
    /**
     * A report always replaces any earlier entry for the same node, so a node never has two rows.
     * The new entry is marked with updated(1). The row copy is not touched, so the table shows the
     * old row until updateLists runs. The model parameter hides the model field inside this
     * method.
     */
    public void panelInfoReceived(int node, int status,String name, String model,  String version, int type, boolean connection) {
        Integer intObj;


        intObj = new Integer(node);
        PanelEntry panel, workingPanelEntry;


        workingPanelEntry = new PanelEntry(node, name, type, model,version,connection,status );


        if (panels.containsKey(intObj)) {
            panel = (PanelEntry) panels.get(intObj);
   
            panels.remove(intObj);

        }
        if (workingPanelEntry != null) {
            workingPanelEntry.updated(1);
            panels.put(intObj, workingPanelEntry);
        }

        
    }
 
    /**
     * Only the map is emptied; panelArray keeps its old rows until updateLists rebuilds it.
     */
    public void clearPanels() {
        panels.clear();
    }
    
    /**
     * Fires a structure change only; it does not rebuild panelArray from the map.
     */
    public void updatePanelsGUI() {

        updateTableView();
    }
    
    @Override
    public int getRowCount() {

         int size;
        size = (panelArray == null) ? 0 : panelArray.length;
        return size;
    }

    @Override
    public int getColumnCount() {
      return 7;
    }
    

    /**
     * Columns map to getters in the same order as getColumnName, e.g. column 4 returns getVersion
     * under "Version". The row must lie inside panelArray.
     */
    @Override
    public Object getValueAt(int row, int column) {
        if (panelArray == null) {
            return null;
        }
        if (panelArray.length <= 0) {
            return null;
        }
        String aux = "";
        switch (column) {
            case 0:
                 return panelArray[row].getPanelNode();
   
            case 1:
                return panelArray[row].getPanelName();
           
            case 2:
                return panelArray[row].getPanelType();
               
            case 3:
                return panelArray[row].getPanelModel();
              
            case 4:
                return panelArray[row].getVersion();
               
            case 5:
                 return panelArray[row].getConnectionType();

            case 6:
               
                return panelArray[row].getStatus();

                
            default:
                return null;
        }

    }

    /**
     * A row outside panelArray throws ArrayIndexOutOfBoundsException.
     */
    public PanelEntry getPanelAt(int row) {
        if (panelArray == null) {
            return null;
        }
        return panelArray[row];
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
    }


    @Override
    public String getColumnName(int index) {
        switch (index) {
            case 0:
                return "Panel Node#";
            case 1:
                return "Name";
            case 2:
                return "Type";
            case 3:
                return "Model";
             case 4:
                return "Version";

            case 5:
                return "Connection Type";
            case 6:
                return "Status";
           

            default:
                return "";
        }
    }

    /**
     * Takes the class from the value in row 0. With no rows getValueAt gives null, and the model's
     * own class is returned instead.
     */
    @Override
    public Class getColumnClass(int c) {
        Object o = getValueAt(0, c);
        if (o == null) {
            return this.getClass();
        }
        return getValueAt(0, c).getClass();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;

    }

    /**
     * The argument is a node key, not a row number. The row copy is rebuilt straight from the map
     * values without sorting, and a full data-changed event follows.
     */
    public void deletePanelEntry(int index) {

        panels.remove(new Integer(index));

        panelArray = (PanelEntry[]) panels.values().toArray(new PanelEntry[0]);
        TableModelEvent e = new TableModelEvent(model);
        this.fireTableChanged(e);
    }

    public void updateTableView() {
        fireTableStructureChanged();
    }

    /**
     * Copies the map values into a new array and sorts it by PanelEntry's natural ordering; an
     * empty array is not sorted. No event is fired here.
     */
    public void updateLists() {
        Object objs[] = panels.values().toArray();	// Pull values into array to re-sort

        panelArray = new PanelEntry[objs.length];

        for (int j = 0; j < panelArray.length; j++) {
            if (j < 0 || j >= panelArray.length) {
                continue;
            }

            panelArray[j] = (PanelEntry) objs[j];

        }
         if (panelArray.length > 0)
         {
            Arrays.sort(panelArray);
        }
        
    }

   
    /**
     * Returns the map's live values view, so later changes to the map show through it.
     */
    public Collection getPanel() {
        return panels.values();
    }

    public PanelEntry getPanelEntry(int index) {

        return (PanelEntry) panels.get(new Integer(index));
    }

    public PanelEntry getPanelRow(int row) {


        return (PanelEntry) panelArray[row];
    }

    /**
     * Returns an empty string when no entry exists for the node.
     */
    public String getPanelName(int index) {
        PanelEntry panel;
        String name = "";
        panel = (PanelEntry) panels.get(new Integer(index));
        if (panel != null)
        {
            name = panel.getPanelName();
        }
        return name;
    }
}
