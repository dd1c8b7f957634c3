/*
 * Keeps chassis physical alarm entries in a Hashtable keyed by integer index and shows them in a
 * Swing table through a separate snapshot array. Callers load or toggle entries in the hashtable
 * with FillPhysAlarmData and PowerUpdate, and updateLists then copies those values into alarmArray
 * and sorts them. Cell reads use only that array, so nothing shows until updateLists or
 * deleteAlarmEntry has built it. The column layout and labels depend on psCount and refCount: with
 * fewer than five supplies the table has 7 or 8 columns, otherwise 10. Cell values are clamped so
 * any positive reading shows as 1.
 */
package usi.rMan;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.ChassisPhysAlarmEntry;

//
// Chassis physical alarm table model class. Class that extends AbstractTableModel
// to display chassis alarm information.
//
public class ChassisPhysAlarmTableModel extends AbstractTableModel {

	// Hash Table for alarm info
	private Hashtable alarm;
	// Array used for update of alarm info
	private ChassisPhysAlarmEntry[] alarmArray;

	/**
	 * Holds this same object; it is passed as the source of the TableModelEvents fired below.
	 */
	private ChassisPhysAlarmTableModel model;

	/**
	 * Supply count that picks the column layout; 1 and 2 pick the two short layouts, and 5 or more
	 * picks the ten-column one.
	 */
	private int psCount = 2;
	private int refCount = 0;

	public ChassisPhysAlarmTableModel()
	{
		super();
		model = this;
		psCount = 2;
		refCount = 0;

		// Reset physical alarm Entries
		resetTable();
	}

	// Clean up current entries.
	public void resetTable()
	{
		// The array is dropped first so getValueAt returns null until updateLists rebuilds it from
		// the new hashtable.
		alarmArray = null;
		if ( alarm!=null )
			alarm.clear();
		// default number of power supplies
		psCount = 2;
		// default number of reference boards
		refCount = 0;
		alarm = new Hashtable(500);
		// A structure change makes the table re-read the column count and names, which the default
		// counts just restored may have changed.
		fireTableStructureChanged();
	}

	//
	// Function to update Alarm entries in the Hash Table.
	// Removes the entry if the index is present, otherwise adds it.
	//   dest : The entry index
	//   entry: The alarm entry
	//
	public void PowerUpdate( int dest, ChassisPhysAlarmEntry entry )
	{
		// Works as a toggle: calling twice with the same dest adds the entry and then removes it,
		// and on removal the given entry is ignored. alarmArray is not touched, so updateLists
		// must run before the table sees the change.
		Integer intObj = new Integer( dest );
		if ( alarm.containsKey( intObj ) )
			alarm.remove( intObj );
		else
			alarm.put( intObj, entry );
	}

	public int getRowCount()
	{
		int size = alarm.size();

		// The row count is capped at 1: no entries give 0 rows, and 1 or 300 entries both give 1
		// row.
		if ( size <= 1 )
			return size;
		else
			return 1;
	}

	public int getColumnCount()
	{
		// For example, psCount 2 with refCount 0 gives 7 columns, with refCount 1 gives 8, and
		// psCount 5 gives 10.
		if (psCount < 5)
		{
			if (refCount > 0)
				return 8;
			else
				return 7;
		}
		else
			return 10;
	}

	// Function to return the value of the given row at specified column
   public Object getValueAt( int row, int column )
   {
		if ( alarmArray==null )
			return null;
		// Starts at -1, so a column whose source is not chosen returns -1; for example, psCount 3
		// in column 1 reads no field.
		int val = -1;
		int val2 = -1;
		if (psCount < 5)
		{
		   switch ( column ) {
			   case 0:  // chassis
				   val = alarmArray[row].getChassisLost();
				   // Clamping turns any count above zero into 1, so 0 means clear and 1 means
				   // alarmed; negative readings pass through unchanged.
				   if (val >= 1)
					   val = 1;
				   return val;
			   // With two supplies, a zero supply reading becomes -1 when the smpte flag is 1; for
			   // example, ps1=0 and smpte=1 give -1, while ps1=3 gives 1.
			   case 1:  // Power Supply Ext/PS1
				   if (psCount == 2)
				   {
					   val = alarmArray[row].getps1();
					   if (val == 0)
					   {
						   val2 = alarmArray[row].getsmpte();
						   if (val2 == 1)
							   val = -1;
					   }
				   }
				   else if (psCount== 1)
				   {
					   val = alarmArray[row].getps5();
				   }
				   if (val >= 1)
					   val = 1;
				   return val;
			   case 2:  // PS2/IO Brd Error
				   if (psCount == 2)
				   {
					   val = alarmArray[row].getps2();
					   if (val == 0)
					   {
						   val2 = alarmArray[row].getsmpte();
						   if (val2 == 1)
							   val = -1;
					   }
				   }
				   else if (psCount == 1)
				   {
					   val = alarmArray[row].getps3();
				   }
				   if (val >= 1)
					   val = 1;
				   return val;
			   case 3:  // Fan
				   val = alarmArray[row].getfan();
				   if (val >= 1)
					   val = 1;
				   return val;
			   case 4:  // XPT PS
				   if (psCount == 2)
					   val = alarmArray[row].getxpt_ps();
				   else if (psCount == 1)
					   val = alarmArray[row].getps4();
				   if (val >= 1)
					   val = 1;
				   return val;
			   // Columns 5 to 7 shift when a reference board is present: refCount 0 shows smpte
			   // and brdLost in columns 5 and 6; otherwise columns 5, 6 and 7 show ps5, smpte and
			   // brdLost.
			   case 5:
				   if (refCount == 0)
					   val = alarmArray[row].getsmpte();
				   else
					   val = alarmArray[row].getps5();
				   if (val >= 1)
					   val = 1;
				   return val;
			   case 6:
				   if (refCount == 0)
					   val = alarmArray[row].getbrdLost();
				   else
					   val = alarmArray[row].getsmpte();
				   if (val >= 1)
					   val = 1;
				   return val;
			   case 7:
				   // With no reference board this column reads nothing and returns -1.
				   if (refCount > 0)
					   val = alarmArray[row].getbrdLost();
				   if (val >= 1)
					   val = 1;
				   return val;
		   }
		}
		else
		{
			// In the ten-column layout each column maps straight to one field, in the order that
			// getColumnName labels them.
			switch ( column ) {
				case 0:  // chassis
					val = alarmArray[row].getChassisLost();
					if (val >= 1)
						val = 1;
					return val;
				case 1:  // PS1
					val = alarmArray[row].getps1();
					if (val >= 1)
						val = 1;
					return val;
				case 2:  // PS2
					val = alarmArray[row].getps2();
					if (val >= 1)
						val = 1;
					return val;
				case 3:  // PS3
					val = alarmArray[row].getps3();
					if (val >= 1)
						val = 1;
					return val;
				case 4:
					val = alarmArray[row].getps4();
					if (val >= 1)
						val = 1;
					return val;
				case 5:
					val = alarmArray[row].getps5();
					if (val >= 1)
						val = 1;
					return val;
				case 6:
					val = alarmArray[row].getfan();
					if (val >= 1)
						val = 1;
					return val;
				case 7:
					val = alarmArray[row].getxpt_ps();
					if (val >= 1)
						val = 1;
					return val;
				case 8:
					val = alarmArray[row].getsmpte();
					if (val >= 1)
						val = 1;
					return val;
				case 9:
					val = alarmArray[row].getbrdLost();
					if (val >= 1)
						val = 1;
					return val;
			}
		}
		// A column index outside the current layout returns null.
		return null;
	}

   // Get a specific AlarmEntry given the row
	public ChassisPhysAlarmEntry getAlarmAt( int row )
	{
		if ( alarmArray==null )
			return null;
	   return alarmArray[ row ];
	}

	// Get alarms
	public int getAlarmPs1( int row )
	{
		// Returns the raw ps1 reading without clamping, applying the same smpte rule as column 1
		// of the two-supply layout.
		int val = -1;
		int val2 = -1;
		if ( alarmArray==null )
			return -1;
		val = alarmArray[row].getps1();
		if (psCount == 2)
		{
			if (val == 0)
		   {
			   val2 = alarmArray[row].getsmpte();
			   if (val2 == 1)
				   val = -1;
		   }
		}
		return val;
	}

	public int getAlarmPs2( int row )
	{
		int val = -1;
		int val2 = -1;
		if ( alarmArray==null )
			return -1;
		val = alarmArray[row].getps2();
		if (psCount == 2)
		{
			if (val == 0)
		   {
			   val2 = alarmArray[row].getsmpte();
			   if (val2 == 1)
				   val = -1;
		   }
		}
	   return val;
	}

	public int getAlarmPs3( int row )
	{
		// These accessors return raw readings with no clamping or smpte rule, and -1 when the
		// snapshot array has not been built.
		if ( alarmArray==null )
			return -1;
	   return alarmArray[row].getps3();
	}

	public int getAlarmPs4( int row )
	{
		if ( alarmArray==null )
			return -1;
	   return alarmArray[row].getps4();
	}

	public int getAlarmPs5( int row )
	{
		if ( alarmArray==null )
			return -1;
	   return alarmArray[row].getps5();
	}

	public int getAlarmFan1( int row )
	{
		if ( alarmArray==null )
			return -1;
	   return alarmArray[row].getfan();
	}

	// Function to set the value of the given row at specified column
   public void setValueAt( Object value, int row, int column )
   {
	   // Exactly two supplies select the short mapping; any other count, including 1, writes
	   // through the ten-column mapping. The value must be a String that parses as an int.
	   if (psCount == 2)
	   {
		   switch ( column )
		   {
		   // chassis Lost
		   	case 0:  alarmArray[ row ].setChassisLost( Integer.parseInt( (String)value ) );
		   	case 1:  alarmArray[ row ].setps1( Integer.parseInt( (String)value ) );
		   	case 2:  alarmArray[ row ].setps2( Integer.parseInt( (String)value ) );
		   	case 3:  alarmArray[ row ].setfan( Integer.parseInt( (String)value ) );
		   	case 4:  alarmArray[ row ].setxpt_ps( Integer.parseInt( (String)value ) );
		   	case 5:
		   		if (refCount == 0)
		   			alarmArray[ row ].setsmpte( Integer.parseInt( (String)value ) );
		   		else
		   			alarmArray[ row ].setps5( Integer.parseInt( (String)value ) );
		   	case 6:
		   		if (refCount == 0)
		   			alarmArray[ row ].setbrdLost( Integer.parseInt( (String)value ) );
		   		else
		   			alarmArray[ row ].setsmpte( Integer.parseInt( (String)value ) );
		   	case 7:
		   		if (refCount > 0)
		   			alarmArray[ row ].setbrdLost( Integer.parseInt( (String)value ) );
		   }
		   // The parsed number is also stored as the entry's ID.
		   alarmArray[ row ].setID( Integer.parseInt( (String)value ) );
	   }
	   else
	   {
		   switch ( column )
		   {
		   // chassis Lost
		   	case 0:  alarmArray[ row ].setChassisLost( Integer.parseInt( (String)value ) );
		   	case 1:  alarmArray[ row ].setps1( Integer.parseInt( (String)value ) );
		   	case 2:  alarmArray[ row ].setps2( Integer.parseInt( (String)value ) );
		   	case 3:  alarmArray[ row ].setps3( Integer.parseInt( (String)value ) );
		   	case 4:  alarmArray[ row ].setps4( Integer.parseInt( (String)value ) );
		   	case 5:  alarmArray[ row ].setps5( Integer.parseInt( (String)value ) );
		   	case 6:  alarmArray[ row ].setfan( Integer.parseInt( (String)value ) );
		   	case 7:  alarmArray[ row ].setxpt_ps( Integer.parseInt( (String)value ) );
		   	case 8:  alarmArray[ row ].setsmpte( Integer.parseInt( (String)value ) );
		   	case 9:  alarmArray[ row ].setbrdLost( Integer.parseInt( (String)value ) );
		   }
		   alarmArray[ row ].setID( Integer.parseInt( (String)value ) );
	   }
   }

   // Function that returns the column name
   public String getColumnName( int index )
   {
	   // Return column name
	   if (psCount == 1) {
	   	// The labels for one supply match the fields that getValueAt reads for psCount 1, such as
	   	// ps5 under the external supply label.
	   	switch(index) {
		case 0: return "Chassis Lost";
		case 1: return "Ext. PS Error";
		case 2: return "IO Brd Error";
		case 3: return "Fan";
		case 4: return "XPT Error";
		case 5:
			if (refCount == 0)
				return "SMPTE";
			else
				return "Reference";
		case 6:
			if (refCount == 0)
				return "Board Lost";
			else
				return "SMPTE";
		case 7:
			// With no reference board, index 7 drops into the default case and gets an empty name.
			if (refCount > 0)
				return "Board Lost";
		default : return "";
		}
	   }
	   else if (psCount == 2)
		   switch(index) {
		   case 0: return "Chassis Lost";
		   case 1: return "Power Supply 1";
		   case 2: return "Power Supply 2";
			case 3: return "Fan";
			case 4: return "XPT Power Supply";
			case 5:
				if (refCount == 0)
					return "SMPTE";
				else
					return "Reference";
			case 6:
				if (refCount == 0)
					return "Board Lost";
				else
					return "SMPTE";
			case 7:
				if (refCount > 0)
					return "Board Lost";
			default : return "";
			}
	   else
		   switch(index) {
		   case 0: return "Chassis Lost";
		   case 1: return "Power Supply 1";
		   case 2: return "Power Supply 2";
			case 3: return "Power Supply 3";
			case 4: return "Power Supply 4";
			case 5:
				// The label for index 5 depends on whether exactly five supplies are set.
				if (psCount == 5)
					 return "Power Supply External";
				else
					return "Power Supply Ext/Ref";
			case 6: return "Fan";
			case 7: return "XPT Power Supply";
			case 8: return "SMPTE";
			case 9: return "Board Lost";
			default : return "";
			}
   }

   // Function to check if cell is editable
   public boolean isCellEditable( int row, int column )
   {
	   // Every cell is read-only, so the table never calls setValueAt through cell editing.
	   return false;
   }

	// Function to delete an entry from the table
   public void deleteAlarmEntry( int dest )
	{
		alarm.remove( new Integer( dest ) );
		// The array is rebuilt straight from the hashtable values without the ID assignment or
		// sorting that updateLists performs.
		alarmArray = (ChassisPhysAlarmEntry[])alarm.values().toArray( new ChassisPhysAlarmEntry[0] );
      fireTableChanged( new TableModelEvent( model ) );
	}

   public void setPSCount( int val )
   {
	   // No event is fired here; updateTableView makes the table re-read the column count and
	   // names.
	   psCount = val;
   }

   public void setRefCount( int val)
	   {
		   refCount = val;
	   }

   // Function to fill the table with complete entries
   public void FillPhysAlarmData( ChassisPhysAlarmEntry[] ruleInfo )
	{
		// Entries are keyed 0 to n-1 by their position in the input, and a null element becomes a
		// default entry, so the key count always equals the input length.
		int dest = 0;
		Hashtable alarm = new Hashtable(1);

		for (int i=0;i<ruleInfo.length;i++)
		{
				ChassisPhysAlarmEntry temp = ruleInfo[i];
				if(temp!=null)
				{
					alarm.put(new Integer(dest), new ChassisPhysAlarmEntry(ruleInfo[i]));
				}
				else
					alarm.put(new Integer(dest), new ChassisPhysAlarmEntry());
				dest++;
			}
		// The whole hashtable is replaced, but alarmArray keeps its old contents until updateLists
		// runs.
		this.alarm = alarm;
		fireTableChanged( new TableModelEvent( model ) );
	}

	 // Function to update the table structure
	   public void updateTableView()
	   {
	      fireTableStructureChanged();
	   }

	// Function to update the arrays holding alarm info.
	public void updateLists()
	{
		// The array order follows the hashtable's iteration order. Entries whose ID is -1 get
		// their position as their ID, and the final sort then orders them by the entries' own
		// natural ordering.
		Object[] objs = alarm.values().toArray();

		alarmArray = new ChassisPhysAlarmEntry[objs.length];

		for ( int j=0 ; j<alarmArray.length ; j++ )
		{
			// Sanity check.
			if ( j<0 && j>alarmArray.length )
				continue;
			alarmArray[ j ] = (ChassisPhysAlarmEntry)objs[ j ];
			// Check and set ID.
			if ( alarmArray[ j ].getID()==-1 )
				alarmArray[ j ].setID( j );
		}

		// Sort entries.
		Arrays.sort( alarmArray );

	}

	public Collection getalarms()
	{
		// Returns the hashtable's live values view, so later updates and removals show through it.
		return alarm.values();
	}

	public ChassisPhysAlarmEntry getAlarmEntry( int dest )
	{
		// Looks up an entry by its dest key, not by its display row.
		return (ChassisPhysAlarmEntry)alarm.get( new Integer( dest ) );
	}

	// Function to return alarm entry for given row
	public ChassisPhysAlarmEntry getAlarmRow( int row )
	{
	    // Unlike getAlarmAt, this has no null check on the array.
	    return alarmArray[ row ];
	}
}
