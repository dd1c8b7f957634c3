/*
 * Holds XPointEntry records keyed by index and shows them as a nine-column read-only table.
 * Updates go into a Hashtable, and updateLists copies it into the sorted xpArray that getValueAt,
 * setValueAt and the row accessors read, so it must run after the map changes. getRowCount counts
 * the map, capped at four rows, while cell reads index xpArray. FillXPointData replaces the whole
 * map with copies of up to four supplied entries.
 */
package usi.rMan;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.XPointEntry;

public class XPointTableModel extends AbstractTableModel {

	/**
	 * Entries keyed by index.
	 */
	private Hashtable<Integer,XPointEntry> xp;
	/**
	 * Sorted snapshot built by updateLists; null until then.
	 */
	private XPointEntry[] xpArray;
	private XPointTableModel model = this;
	private JTable xpTable; 

	public XPointTableModel(JTable table) {
		super();
		xpTable =table;
		resetTable();
	}

	public void resetTable() {
		xpArray = null;
		
		if (xp != null)
			xp.clear();
		xp = new Hashtable<>(500); // Hash table
		fireTableStructureChanged();
	}

	public void XpUpdate(int index, XPointEntry entry) {

		Integer intObj = Integer.valueOf(index);

		// an existing entry is removed, a new one is added
		if (xp.containsKey(intObj)) {
			xp.remove(intObj);
		} else {
			xp.put(intObj, entry);
		}

	}

	/**
	 * At most four rows, even when the map holds more.
	 */
	public int getRowCount() {
		int size;

		size = xp.size();
		
		if (size < 4)
			return size;
		else
			return 4;
	}

	public int getColumnCount() {
		return 9;
	}

	public Object getValueAt(int row, int column) {
		if (xpArray == null)
			return null;
			
		switch (column) {
		
		case 0:  
			return xpArray[row].getNum();	
		case 1:{
			return xpArray[row].getPn();
		}
		case 2:
			return xpArray[row].getSub();
		case 3:
			return xpArray[row].getRev();
		case 4:
			return xpArray[row].getSn();
		case 5:
			return xpArray[row].getSw();
		case 6:
			return xpArray[row].getFw();
		case 7:
			return xpArray[row].getInst();
		case 8:
			return xpArray[row].getAct();
		default:
			return null;
		}
	}
	
	public XPointEntry getXpAt(int row) {
		if (xpArray == null)
			return null;
		else
			return xpArray[row];
	}
	
	/**
	 * Gives 1 when installed, 0 otherwise, and -1 before the first snapshot.
	 */
	public int getXpInstall(int row){
		if(xpArray == null) return -1;
		int res = 0;
		if(xpArray[row].getInst() == true) res = 1;
		else res = 0;
		return res;
	}
	
	public int getXpAct(int row){
		if(xpArray == null) return -1;
		
		int res = 0;
		if(xpArray[row].getAct() == true) res = 1;
		else res = 0;
		return res;
	}

	/**
	 * Parses text values into the row's fields. Numeric columns throw NumberFormatException on
	 * non-numeric text, and column 3 keeps only the first character. Editing never reaches it,
	 * since no cell is editable.
	 */
	public void setValueAt(Object value, int row, int column) {
			
				switch(column){
				case 0:
					xpArray[row].setNum(Integer.parseInt((String)value));
					break;
				case 1:
					xpArray[row].setPn(Integer.parseInt((String)value));
					break;
				case 2:
					xpArray[row].setSub(Integer.parseInt((String)value));
					break;
				case 3:
					xpArray[row].setRev(((String)value).charAt(0));
					break;
				case 4:
					xpArray[row].setSn(Integer.parseInt((String)value));
					break;
				case 5:
					xpArray[row].setSw(Integer.parseInt((String)value));
					break;
				case 6:
					xpArray[row].setFw(Integer.parseInt((String)value));
					break;
				case 7:
					xpArray[row].setInst(Boolean.parseBoolean((String)value));
					break;
				case 8:
					xpArray[row].setAct(Boolean.parseBoolean((String)value));
					break;
				}
				
				}
	
	public String getColumnName(int index) {

		switch (index) {

		case 0:
			return " XP Num";
		case 1:
			return "Part Num.";
		case 2:
			return "Subpart Num.";
		case 3:
			return "Rev";
		case 4:
			return "Serial Num";
		case 5:
			return "S.W";
		case 6:
			return "F.W";
		case 7:
			return "Installed";
		case 8:
			return "Active";
		}
		return "";
	}

	public boolean isCellEditable(int row, int column) { 
		return false;
	}

	/**
	 * Removes the entry and rebuilds the snapshot unsorted, then notifies listeners.
	 */
	public void deleteXPointEntry(int index) {

		xp.remove(Integer.valueOf(index));
		xpArray = xp.values().toArray(new XPointEntry[0]);
		fireTableChanged(new TableModelEvent(this));

	}
	
	/**
	 * Builds a new map with keys 0 to size-1, copying each entry and putting a blank XPointEntry
	 * in place of a null slot; slots past the end of p are skipped. A size below 0 or above 4
	 * becomes 4; for example, size 6 with three entries gives keys 0, 1 and 2. The snapshot is not
	 * rebuilt here.
	 */
	public void FillXPointData(XPointEntry[] p, int size) {

		int i =0;
		if(size < 0 || size > 4){
			size =  4;
		}
		Hashtable xp = new Hashtable(size);
	
		for(i=0;i<size-0;i++){
			if(i < p.length){
				XPointEntry entry = p[i];

				if(entry != null){
					XPointEntry entry1 = new XPointEntry(entry);
					xp.put(Integer.valueOf(i-0), entry1);
				}else{
					XPointEntry entry2 = new XPointEntry();
					xp.put(Integer.valueOf(i-0), entry2);
				}
				
			}
			
		}
		
		
		this.xp = xp;
		fireTableChanged(new TableModelEvent(this) );

		
	}

	public void updateTableView() {
		fireTableStructureChanged();

	}

	/**
	 * Before sorting, an entry still numbered -1 takes its position in the copied values as its
	 * number; for example, the third value becomes 2.
	 */
	public void updateLists(){
		int j;
		Object[] objs = xp.values().toArray();
		xpArray  = new XPointEntry[objs.length];
		for (j = 0; j < xpArray.length; j++) {
			if (j >= 0 && j < xpArray.length ){
				xpArray[j] = (XPointEntry) objs[j];
				if(xpArray[j].getNum()==-1){
					xpArray[j].setNum(j);
				}	
				}
			
		}	
		Arrays.sort(xpArray);
	}
	
	

	public Collection getXp() {
		return xp.values();
	}

	public XPointEntry getXpEntry(int index) {

		return (XPointEntry) xp.get(Integer.valueOf(index));
	}

	public XPointEntry getXpRow(int row) {

		return xpArray[row];
	}
}
