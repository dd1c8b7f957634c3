/*
 * Holds power-supply readings keyed by integer position and shows them as a table of ID, 12, -12,
 * 3.3, 5, temperature and fan. FillPowerSupplyData replaces the whole map from an array, rebuilds
 * the sorted row array through updateLists and fires a change event. PowerUpdate only writes into
 * the map, so its data shows only after updateLists runs. Cell values come from powerArray, while
 * the row count comes from the map size, capped at four.
 */
package usi.rMan;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.PowerSupplyEntry;

public class PowerSupplyTableModel extends AbstractTableModel {

  
    
    /**
     * Maps a position (as Integer) to its entry. resetTable creates it with capacity 500, and
     * FillPowerSupplyData replaces it with a capacity-4 table.
     */
    private Hashtable power;
    /**
     * Sorted row array; getValueAt returns null while it is null.
     */
    private PowerSupplyEntry powerArray[];
    private PowerSupplyTableModel  model = this;

    
    
    public PowerSupplyTableModel() {
        resetTable();
    }


     /**
      * Drops the row array, clears and replaces the map, then fires a structure change so the
      * views see zero rows.
      */
     public void resetTable() {
        powerArray = null;
        if (power != null)
        {
            power.clear();
        }
        power = new Hashtable(500);
       
        this.fireTableStructureChanged();
    }
 

    /**
     * Stores the caller's own entry object, overwriting any entry at that index. No event is fired
     * and powerArray is not rebuilt.
     */
    public void PowerUpdate(int index, PowerSupplyEntry entry) {
        Integer intObj;


        intObj = new Integer(index);


        power.put(intObj, entry );

        
    }
 

    
    /**
     * Counts map entries, not powerArray, and caps the result at four: 6 entries give 4 rows, 3
     * entries give 3.
     */
    @Override
    public int getRowCount() {

         int size;
         size = power.size();
         if (size < 4)
         {
             return size;
         }
         else return 4;

    }

    @Override
    public int getColumnCount() {
      return 7;
    }
    

    /**
     * Columns follow getColumnName's order, e.g. column 2 returns getpowminus12 under "-12".
     */
    @Override
    public Object getValueAt(int row, int column) {
        if (powerArray == null) {
            return null;
        }
       
       
        switch (column) {
            case 0:
                 return powerArray[row].getNum();
   
            case 1:
                return powerArray[row].getpow12();
           
            case 2:
                return powerArray[row].getpowminus12();
               
            case 3:
                return powerArray[row].getpow3point3();
              
            case 4:
                return powerArray[row].getpow5();
               
            case 5:
                 return powerArray[row].getpowTemp();

            case 6:
               
                return powerArray[row].getpowFan();

                
            default:
                return null;
        }

    }

    /**
     * The column argument is ignored; the whole entry for the row is returned.
     */
    public PowerSupplyEntry getPowerAt(int row, int column) {
        if (powerArray == null) {
            return null;
        }
        return powerArray[row];
    }

    /**
     * Each value is parsed with Integer.parseInt after a cast to String, so non-numeric text
     * throws NumberFormatException. isCellEditable returns false, so JTable editing never calls
     * this.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        switch (column) {
            case 0:
               powerArray[row].setNum(Integer.parseInt((String) value));
            case 1:
               powerArray[row].setpow12(Integer.parseInt((String) value));
            case 2:
              powerArray[row].setpowminus12(Integer.parseInt((String) value));
            case 3:
               powerArray[row].setpow3point3(Integer.parseInt((String) value));
            case 4:
                powerArray[row].setpow5(Integer.parseInt((String) value));
            case 5:
                powerArray[row].setpowTemp(Integer.parseInt((String) value));
               
            case 6:
                powerArray[row].setpowFan(Integer.parseInt((String) value));
                
                break;
        }

       powerArray[row].setID(Integer.parseInt((String) value));
    }


    @Override
    public String getColumnName(int index) {
        switch (index) {
            case 0:
                return "ID";
            case 1:
                return "12";
            case 2:
                return "-12";
            case 3:
                return "3.3";
             case 4:
                return "5";

            case 5:
                return "Temp.";
            case 6:
                return "FAN";
           
            default:
                return "";
        }
    }

   

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;

    }

    /**
     * Removes by map key, then rebuilds powerArray from the map values without sorting and fires a
     * full change event.
     */
    public void deletePowerEntry(int index) {

        power.remove(new Integer(index));

        powerArray = (PowerSupplyEntry[]) power.values().toArray(new PowerSupplyEntry[0]);
        TableModelEvent e = new TableModelEvent(model);
        this.fireTableChanged(e);
    }

    /**
     * Each position i in p becomes key i, so keys run from 0 to p.length-1. A null slot gets a
     * default PowerSupplyEntry, so every position still has a row. Non-null slots are passed to
     * the PowerSupplyEntry constructor that takes an entry.
     */
    public void FillPowerSupplyData( PowerSupplyEntry p[] )
    {
           int index = 0;
          // This local table hides the field. It is filled completely and only then assigned to
          // this.power, before updateLists reads it.
          Hashtable power = new Hashtable(4);

          for ( int i = 0; i < p.length; i ++)
                    {
                        PowerSupplyEntry entry = p[i];
                        if (entry != null)
                        {
                           power.put(new Integer(index), new PowerSupplyEntry(entry));
                           
                        }
                        
                        else power.put(new Integer(index), new PowerSupplyEntry());
                        
                        
                        index++;
                    }   
                    
                     this.power = power;
                     updateLists();

                    TableModelEvent e = new TableModelEvent(model);
                    this.fireTableChanged(e);
    }
    
    
    
    public void updateTableView() {
        fireTableStructureChanged();
    }

    /**
     * Copies the map values into a new array. Any entry whose num is -1 takes its array position
     * as its num; for example, the third value becomes 2. The array is then sorted. Positions
     * follow the map's iteration order, because they are assigned before the sort. No event is
     * fired here.
     */
    public void updateLists() {
        Object objs[] = power.values().toArray();	// Pull values into array to re-sort

        powerArray = new PowerSupplyEntry[objs.length];

        for (int j = 0; j < powerArray.length; j++) {
            if (j < 0 || j >= powerArray.length) {
                continue;
            }

            powerArray[j] = (PowerSupplyEntry) objs[j];

              // A num of -1 means no ID has been set yet.
              if (powerArray[j].getNum() == -1)
                {
                     powerArray[j].setNum(j);
                }
            

        }
            Arrays.sort(powerArray);
        
    }

   
    /**
     * Returns the map's live values view.
     */
    public Collection getpower() {
        return power.values();
    }

    public PowerSupplyEntry getPowerEntry(int index) {

        return (PowerSupplyEntry) power.get(new Integer(index));
    }

    /**
     * Indexes powerArray directly, so it throws if the array is null or the row is out of range.
     */
    public PowerSupplyEntry getPowerRow(int row) {


        return (PowerSupplyEntry) powerArray[row];
    }

   
}
