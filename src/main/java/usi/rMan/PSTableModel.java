/*
 * Presents power supply records as a read-only nine-column Swing table. FillPSData stores each
 * record in a Hashtable keyed by its array index, putting an empty SC4PSInfo in place of nulls,
 * and notifies listeners. updateLists then copies the values into a sorted array that getValueAt
 * reads. The row count comes from the Hashtable but cell values come from the array, so
 * updateLists must run after each fill before cells show new data.
 */
package usi.rMan;

import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.SC4PSInfo;

// table model for the power supply status rows
public class PSTableModel extends AbstractTableModel {

	private Hashtable ps;
	/**
	 * Sorted snapshot of the ps values, rebuilt only by updateLists; while it is null every cell
	 * reads as null.
	 */
	private SC4PSInfo[] psArray;
	private PSTableModel model = this;

	public PSTableModel() {
		resetTable();
	}

	public void resetTable() {
		psArray = null;
		if (ps != null) ps.clear();
		// Replaced, not just cleared, so the row count is zero when the structure-changed event
		// fires.
		ps = new Hashtable(2);
		this.fireTableStructureChanged();
	}

	public int getRowCount() {
		int ii = ps.size();
		return ii;
	}

	public int getColumnCount() {
		return 9;
	}

	public Object getValueAt(int row, int column) {

		if(psArray == null) return null;
		Object ret = null;

		switch (column) {

			case 0:
				// One-based position in the sorted array, not the Hashtable key.
				ret = row + 1;
				break;
			case 1: ret = psArray[row].installed;
				break;
			case 2: ret = psArray[row].temp;
				break;
			case 3: ret = psArray[row].tempAlarm;
				break;
			case 4: ret = psArray[row].fan;
				break;
			case 5: ret = psArray[row].a33;
				break;
			case 6: ret = psArray[row].a5;
				break;
			case 7: ret = psArray[row].a12;
				break;
			case 8: ret = psArray[row].a_12;
				break;
		}

		return ret;
	}

	@Override
	public String getColumnName(int index) {
		// Set the column names
		switch (index) {
			case 0: return "Slot";
			case 1: return "Installed";
			case 2: return "Temp (\u00baC)";
			case 3: return "Temp Alarm";
			case 4: return "Fan";
			case 5: return "3.3V";
			case 6: return "5V";
			case 7: return "12V";
			case 8: return "-12V";
		}
		return "";
	}

	// make all cells noneditable
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public void FillPSData(SC4PSInfo[] psA) {
		if (psA != null) {
			ps = new Hashtable(psA.length);
			for(int i=0; i<psA.length; i++) {
				SC4PSInfo psi = psA[i];
				if (psi != null) {
					ps.put(new Integer(i), psi);
				}
				else {
					ps.put(new Integer(i), new SC4PSInfo());
				}
			}
			this.fireTableChanged(new TableModelEvent(this));
		}
		else resetTable();
	}

	public void updateTableView() {
		this.fireTableStructureChanged();
	}

	public void updateLists() {

		// Hashtable value order is unspecified, hence the sort below, which needs SC4PSInfo to be
		// Comparable.
		Object[] objs = ps.values().toArray();

		psArray = new SC4PSInfo[objs.length];

		for(int j=0; j<psArray.length; j++) {
			if ((j >= 0) && (j < psArray.length)) {
				psArray[j] = (SC4PSInfo)(objs[j]);
			}
		}

		// sort entries
		Arrays.sort(psArray);

	}


}
