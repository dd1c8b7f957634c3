/*
 * Lays out a list of board device entries two per row, each entry taking three columns: connector
 * number, name and signal-present value. FillBoardDevicesData stores the non-null entries under
 * consecutive Integer keys, and updateLists then copies them into bdArray in key order. getValueAt
 * reads only bdArray, so updateLists has to run after a fill before the new values appear.
 */
package usi.rMan;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.BoardDevicesNames;

public class BoardDevicesTableModel extends AbstractTableModel {

    /**
     * Maps index to entry, with keys 0, 1, 2 and so on with no gaps, as FillBoardDevicesData
     * builds it.
     */
    private Hashtable bd; 
    private BoardDevicesNames[ ] bdArray;
    
    // 2 entries table.
	// in each row it will show 2 input / output entries; when bd size is an odd number last entry is with empty cells.
    // col =0, connector number 
    // col =1, device name
    // col =2, signal present
    // col=3, next entry... and so on...
    
    public BoardDevicesTableModel() {
       resetTable();
    }

    public void resetTable() {
        // With bdArray null, getValueAt returns null for every cell until updateLists runs.
        bdArray = null; 
       if (this.bd != null) this.bd.clear();
        this.bd = new Hashtable(16);
        this.fireTableStructureChanged();
    }

    public int getRowCount() {

        // two entries per row, rounded up
        int size = (bd.size()+1)/2;

        return size;
    }

    public int getColumnCount() {
        return 6;
    }

    public Object getValueAt(int row, int column) 
    {
        if (bdArray == null)
            return null;
        // each row holds two entries
        row = row *2;
        int row1 = row+1;
        switch (column) {
            case 0: return bdArray[ row ].Bnc; 
            case 1: return bdArray[ row ].name; 
            case 2: return bdArray[ row ].sigp; 
            // With an odd entry count, the right half of the last row reads as null.
            case 3: if (row1<bdArray.length) return  bdArray[ row1 ].Bnc; else return null;
            case 4: if (row1<bdArray.length) return  bdArray[ row1 ].name; else return null; 
            case 5: if (row1<bdArray.length) return  bdArray[ row1 ].sigp; else return null;
          }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) 
    {
        switch (column){
            case 0: bdArray[ row ].Bnc = ((Integer)value).intValue(); 
            case 1: bdArray[ row ].name = ((String)value); 
            case 2: bdArray[ row ].sigp = ((Integer)value).intValue(); 
            case 3: bdArray[ row ].Bnc = ((Integer)value).intValue(); 
            case 4: bdArray[ row ].name = ((String)value); 
            case 5: bdArray[ row ].sigp = ((Integer)value).intValue(); break;
            default: break;
        }
        bdArray[ row ].Bnc = -1;
        
    }


    public String getColumnName(int index) {
        switch (index) {
            case 0: return "BNC#." ;
            case 1: return "Dev. Name";
            case 2: return "Signal Pres..";
            case 3: return "BNC#";
            case 4: return "Dev. Name.";
            case 5: return "Signal Pres.";
            default: return "";
        }
    }    

    @Override
    public boolean isCellEditable(int row, int column)
    {
         return false;
    }


    /*
     * fill the 2 colunmns table model with data
    */
    public void FillBoardDevicesData(ArrayList brdDevices) 
    {
        int index = 0;
        int size = brdDevices.size();
        // A new map is built and swapped in at the end; only non-null entries advance index, so
        // the keys stay consecutive.
        Hashtable bd = new Hashtable(size);

        for (int i = 0; i < size; i++) 
        {
            if (i < size) 
            {         
                BoardDevicesNames entry = (BoardDevicesNames)brdDevices.get(i);
                if (entry != null)
                {
                    bd.put(new Integer(index), entry);
                    index ++;
                }
            }
        } // end loop
        this.bd = bd;
        fireTableChanged( new TableModelEvent( this ) );
    }

    // create index to obj looked up table
    public void updateLists() 
    {
        // The order of values() is not defined, so only its length is used here; each entry is
        // fetched by key so that bdArray follows the list order.
        Object[] objs =(Object[] ) bd.values().toArray();
        bdArray = new BoardDevicesNames[objs.length];
        for (int j = 0;  j < bdArray.length;  j++)
        {
            if (j >= 0){
                if (j < bdArray.length) bdArray[ j ] = (BoardDevicesNames)bd.get( j );
            }
        }
    }
    
    
	public  Class getColumnClass(int c)
	{
		// The column type comes from the first row's value; a null value there gives this model's
		// own class instead.
		Object o = getValueAt(0, c);
		if (o == null)   return getClass();
		return getValueAt(0, c).getClass();
	}

}//end class
