/*
 * Swing table model for the per-type alarm sound settings, where each row shows one configured
 * alarm's name, enabled flag, sound file, repeat count, delay and a Play cell. Entries live in a
 * Hashtable keyed by the alarm's type number (getID in setAlarmConfigs), while rows are read from
 * alarmArray, a snapshot of the Hashtable's values built by updateLists or deleteAlarmEntry. After
 * AlarmConfigUpdate or setAlarmConfigs, updateLists has to run for rows to reflect the change, and
 * updateTableView then refreshes the view. Cell edits call the row object's setters and pass that
 * object on to the owning config's settings.
 */
package usi.rMan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.alarmSoundObj;

public class AlarmConfigModel extends AbstractTableModel
{
    public static final int MAX_ALARMS = 6;
    
    /**
     * Keyed by an Integer type/ID, so a second entry with the same key replaces the first.
     */
    private Hashtable alarms;
    /**
     * Row order follows the Hashtable's value order at snapshot time, not insertion order; null
     * until the first snapshot, and getValueAt returns null then.
     */
    private alarmSoundObj[] alarmArray;
    private AlarmConfigModel model = this;
    private alarmSoundConfig main;
    
    public
    AlarmConfigModel( alarmSoundConfig alarmSound )
    {
        main = alarmSound;
        resetTable();
    }
    
    public void
    resetTable()
    {
        // Also drops the row snapshot and tells listeners the column layout may have changed.
        alarmArray = null;
        if ( alarms != null ) alarms.clear();
        alarms = new Hashtable( MAX_ALARMS );

        this.fireTableStructureChanged();
        
    }

    public void
    AlarmConfigUpdate( int type, boolean enabled, int count, int delay, String fileName)
    {
        Integer intObj = new Integer( type );
        alarmSoundObj entry = new alarmSoundObj( type, enabled, count, delay, fileName);

        if ( alarms.containsKey( intObj ) )
            alarms.remove( intObj );

        if ( entry != null )
            alarms.put( intObj, entry );
        
    }

    public int
    getRowCount()
    {
        int size = alarms.size();
        
        return size;
    }
            
    public int
    getColumnCount()
    {
        return 6;
    }

    public Object
    getValueAt( int row, int column )
    {
        if (alarmArray == null ) return null;
        if (alarmArray.length <= 0 ) return null;
        switch ( column ) {
            case 0: // Alarm
                String name = alarmArray[row].getName();
                return name;
            case 1: // Enabled
                return alarmArray[row].getEnabled();
            case 2: // Filename
                return alarmArray[row].getFileName();
            case 3: // Count
                return alarmArray[row].getCount();
            case 4: // Delay
                return alarmArray[row].getDelay();
            case 5: // test button...
                return "Play";
            default:
                return null;
        }
    }

    public alarmSoundObj
    getAlarmConfigAt( int row )
    {
        if (alarmArray == null ) return null;
        return alarmArray[row];
    }

    /**
     * Only columns 1 to 4 change the row; columns 3 and 4 expect an Integer value, and in column 1
     * any value other than Boolean.TRUE disables the alarm. A changed row is then handed to
     * main.settings.updateAlarmConfigs.
     */
    public void
    setValueAt( Object value, int row, int column )
    {
        boolean valid = false;
        Integer v;
        
        switch ( column ) {
            case 1:
                if (value.equals(Boolean.TRUE)) alarmArray[row].setEnabled( true );
                else alarmArray[row].setEnabled( false );
                valid = true;
                break;
            case 2:
                alarmArray[row].setFileName( (String)value );
                valid = true;
                break;
            case 3:
                v = new Integer(((Integer) value).intValue());
                alarmArray[row].setCount(v);
                valid = true;
                break;                
            case 4:
                v = new Integer(((Integer) value).intValue());
                alarmArray[row].setDelay(v);
                valid = true;
                break;                
            default:
                break;
            
        }
        if (valid == true) {
            alarmSoundObj changed = alarmArray[row];
            main.settings.updateAlarmConfigs(changed);
        };
    }

    public String
    getColumnName( int index )
    {
        
        switch ( index ) {
            case 0:
                return "Configured Alarm";
            case 1:
                return "Enabled?";
            case 2:
                return "Sound File Name";
            case 3:
                return "Repeat #";
            case 4:
                return "Delay";
            case 5:
                return "Test Sound File";
            default:
                return "";
        }
    }
    
    public Class
    getColumnClass( int columnIndex )
    {
        // Derives each column's class from row 0, so a Boolean in the enabled column lets JTable
        // pick its Boolean renderer; with no rows the model's own class is returned.
        Object o = getValueAt(0,columnIndex);
        if (o == null) return getClass();
        return getValueAt(0,columnIndex).getClass();
    }
    
    public boolean
    isCellEditable( int row, int col )
    {
        
        // Name, file name and Play cells are read-only; enabled, count and delay can be edited.
        if ( col == 0 || col == 2 || col == 5)
            return false;
        return true;
    }

    public void
    deleteAlarmEntry( int index )
    {
        // Removes by key and rebuilds the row snapshot at once, then signals that all data
        // changed.
        alarms.remove( new Integer( index ) );
        alarmArray = (alarmSoundObj[])alarms.values().toArray(new alarmSoundObj[0]);
        TableModelEvent e = new TableModelEvent(model);
        fireTableChanged(e);
    }

    public void
    updateTableView()
    {
        this.fireTableStructureChanged();
    }
    
    public void
    updateLists()
    {
        // Rebuilds alarmArray from the Hashtable's current values; getRowCount counts the
        // Hashtable while getValueAt reads this array, so this must run after entries change for
        // the two to agree.
        Object[] objs = alarms.values().toArray();
        alarmArray = new alarmSoundObj[objs.length];
        
        for (int j = 0; j < alarmArray.length ; j++) {
            if ((j >= 0) && (j < alarmArray.length))
                alarmArray[j] = (alarmSoundObj)objs[j];
        }

    }

    public void
    setAlarmConfigs( ArrayList<alarmSoundObj> l ) 
    {
        // Clears everything first, so the list fully replaces earlier entries; a later entry with
        // a repeated ID wins.
        resetTable();
        for (int i = 0; i < l.size() ; i++) {
            alarmSoundObj entry = l.get(i);
            Integer intObj = new Integer( entry.getID() );
            if ( alarms.containsKey( intObj ) ) alarms.remove( intObj );
            if ( entry != null ) alarms.put( intObj, entry );
        }
    }

    public Collection
    getAlarmConfig()
    {
        return alarms.values();
    }

    public alarmSoundObj
    getAlarmConfig(int index)
    {
        return (alarmSoundObj)alarms.get(new Integer(index));
    }

    public alarmSoundObj
    getAlarmConfigRow(int row)
    {
        return alarmArray[row];
    }


}
