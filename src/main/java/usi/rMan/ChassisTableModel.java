/*
 * Keeps router chassis records that arrive through the ChassisReceiver callbacks and presents one
 * router level of them as a Swing table. The misc, board, alarm and board-map callbacks each take
 * the entry for a chassis index out of the chassis Hashtable (or make a default one), update it
 * and put it back. PowerUpChassisInfoHere then calls updateLists, which rebuilds chassisArray as a
 * [level][position-1] grid that the table methods read for the level held in Level. Active-alarm
 * updates are compared by analyzeAlarmData at the end of each batch: chassis that were not
 * reported are dropped, and changed ones are re-requested from the application in runs of
 * consecutive IDs. setApp must be called before updateLists or analyzeAlarmData run, because both
 * call theApp directly; the grid lookups return null or -1 until updateLists has built
 * chassisArray.
 */
package usi.rMan;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.AlarmEntry;
import usi.common.BoardEntry;
import usi.common.ChassisEntry;
import usi.common.ChassisReceiver;
import usi.common.PowerSupplyEntry;
import usi.common.SC4InfoEntry;
import usi.common.SocketProtocol;
import usi.common.XPointEntry;
import usi.common.XPointInfo;

/**
 * Table model and protocol receiver in one object; the table shows five rows, and each group of
 * five columns holds the next five chassis positions of the current level.
 */
public class ChassisTableModel extends AbstractTableModel 
  implements ChassisReceiver {

  /**
   * Master store keyed by Integer chassis index with ChassisEntry values; every callback merges
   * into it, and chassisArray is derived from it.
   */
  private Hashtable chassis;
  /**
   * Indexed [level 0..15][position-1]; it is null until updateLists finds a positive maxCount, and
   * resetTable sets it back to null.
   */
  public ChassisEntry[][] chassisArray;
  /**
   * sc4Int and SC4 are only cleared here, by resetTable; ChassisMiscDataSC4 does not store its
   * argument.
   */
  private SC4InfoEntry	sc4Int;
  public SC4InfoEntry SC4;
  /**
   * Level currently shown, kept within 0..15 by setRouterLevel; it selects the row of chassisArray
   * that the table methods read.
   */
  private int Level;
  /**
   * Cached by getRowCount; updateLists and both calculateMaxCount methods use local variables of
   * the same name, not this field.
   */
  private int maxCount;
  /**
   * Set to 1 by analyzeAlarmData when its pass removed at least one chassis, and reset to 0 at the
   * start of each pass and by resetTable.
   */
  public int Deleted;
  final boolean debugTraceChassisTableModel = false;

  private SocketProtocol protocol;
  /**
   * One slot per level, 16 in all; -1 means no click has been recorded for that level.
   */
  public int[] chassisIDClicked;
  private rManApp theApp;
  /**
   * Snapshot of one chassis whose status is 0 or 2, built by GetChassisWError.
   */
  public class chAlarms {
    int id;
    String name;
    int state;
    int level;
    int pos;  
    
    
    /**
     * The position is stored one-based, so grid index 0 becomes 1 and a failed lookup (-1) becomes
     * 0.
     */
    private chAlarms(int lev, int i, String nam, int st, int p) {
      id = i;
      name = nam;
      level = lev;
      state = st;
      pos = p+1;
    }
  }

  /**
   * Both constructors leave theApp null, so setApp has to follow before data is processed.
   */
  public ChassisTableModel(JPanel panel) {
	  theApp = null;
	  Level = 0;
	  maxCount = 0;
    // chassis is still null at this point, so resetTable only creates the empty Hashtable and
    // fires a structure change.
    resetTable();
    Deleted = 0;
    chassisIDClicked = new int[16];
    for (int i=0; i<16; i++)
      chassisIDClicked[i] = -1;
  }
  public ChassisTableModel() {
      int x = 0;
	  theApp = null;
	  Level = 0;
	  maxCount = 0;
	 
      resetTable();
      chassisIDClicked = new int[16];
      for (int i=0; i<16; i++)
        chassisIDClicked[i] = -1;
      Deleted = 0;
      
    }

  /**
   * Drops the grid and empties the store; a structure change makes the JTable re-read its row
   * count, column count and column names.
   */
  public void resetTable() {
    chassisArray = null;
    if(chassis != null) 
      chassis.clear();
    if(sc4Int != null)
    	sc4Int.Clear();
    if(SC4 != null) 
    	SC4.Clear();
    // A fresh table replaces the cleared one, so a collection obtained earlier from getchassis
    // stays tied to the old, now empty, table.
    chassis = new Hashtable(100);
    maxCount = 0;
    Deleted = 0;
    fireTableStructureChanged();
  }
  /**
   * Out-of-range levels fall back to 0, for example 16 or -1 both select level 0.
   */
  public void setRouterLevel(int lev) {
    if (lev>=0 && lev<16)
      Level = lev;
    else
      Level = 0;
  }
  public int getRouterLevel() {
    return Level;
  }
  public void setMaxCount(int m) {
    maxCount = m;
  }
  public int getMaxCount() {
    return maxCount;
  }
  /**
   * Records the chassis ID at the slot of the current level only.
   */
  public void saveLastClick(int chsyID) {
    if (Level>=0 && Level<16)
      chassisIDClicked[Level] = chsyID;
  }
  /**
   * Recomputes the width of the current level on every call and caps it at five rows; a level
   * whose only entries have position 0 gives 0, and a level with no entries gives -1.
   */
  public int getRowCount() {
    maxCount = calculateMaxCount(Level);
    if (maxCount < 5){
      return maxCount;
    }
    return 5;
  }
  
  /**
   * One group of five columns per five positions: for example, a highest position of 8 rounds to
   * 10 in calculateMaxCount and gives 10 columns. An empty level (-1) and widths above 20 fall
   * through to 5.
   */
  public int getColumnCount() {
	    int size = calculateMaxCount(Level);
	    if (size >=0 && size <= 5){
	       return 5;
	    } else if (size > 5 && size <= 10){
	       return 10;
	     } else if (size > 11 && size <= 15) {
	       return 15;
	    }
	    else if (size > 15 && size <= 20) {
	       return 20;
	     }
	    else
	       return 5;
	  }

  /**
   * Maps a cell to a grid index with pos = 5*(column/5) + row, then chooses the field from column
   * modulo 5. For example, row 2, column 7 gives pos 7 and the input offset of
   * chassisArray[Level][7]. It returns null before the grid exists or past its width, and "" for
   * an empty slot.
   */
  public Object getValueAt(int row, int column) {
    int type = -1;
    int pos =0;
    pos = 5*(column/5) + row;
    if (row==1 && column==3){
    	int a=0;
    }
    if (chassisArray == null) return null;
    // Every level row has the same width, the all-level maxCount used by updateLists.
    int sizeOfArray = chassisArray[Level].length; //max number of chassis per level
    if (sizeOfArray <=pos) return null;
    
    if (Level>= 0 && Level<16){
      if (chassisArray[Level][pos] == null){
        return "";
      }
      else{
        if ((column == 0) || (column == 5) || (column == 10) || (column == 15))//pos
          return chassisArray[Level][pos].getPos();
        else if ((column == 1) || (column == 6) || (column == 11) || (column == 16))//channel mapping type
          return chassisArray[Level][pos].getTypeDisplay();
        else if ((column == 2) || (column == 7) || (column == 12) || (column == 17))//inputOffset
          return chassisArray[Level][pos].getInputOffset();
        else if ((column == 3) || (column == 8) || (column == 13) || (column == 18))//outputOffset
          return chassisArray[Level][pos].getOutputOffset();
        else if ((column == 4) || (column == 9) || (column == 14) || (column == 19))//ChStatus
          return chassisArray[Level][pos].getChassisStatus();
      }
    }
    return null;
  }

  /**
   * Uses the same cell mapping as getValueAt, but first bounds row and column by the current row
   * and column counts, which recompute the level width from the Hashtable.
   */
  public ChassisEntry getChassiAt(int row, int column) {
    if (chassisArray == null)
      return null;
    if (Level>=0 && Level<=16) {
      if (row >=0 && row < getRowCount() && column >=0 && column < getColumnCount()) {
    	int pos =0;
        pos = 5*(column/5) + row;
    	int sizeOfArray = chassisArray[Level].length;
        if (sizeOfArray <=pos) return null;
        return chassisArray[Level][pos];
      }
      else return null;
    }
    return null;
  }


  /**
   * Returns the grid's own row array for the level, so changes made through it show in the table.
   */
  public ChassisEntry[] getChassisSummary(int lev) {
    if (chassisArray == null)
      return null;
    if (lev>=0 && lev<=16) {
      if (chassisArray[lev] == null)
        return null;
      return chassisArray[lev];
    }
    return null;

  }
  /**
   * Scans the current level from index 0 and returns the first occupied slot, or null when every
   * slot is empty.
   */
  public ChassisEntry getFirstActiveChassis() {
    ChassisEntry ch = null;
    if (chassisArray == null)
      return null;
    if (Level>=0 && Level<=16) {
      for (int i=0; i<chassisArray[Level].length; i++) {
        ch = chassisArray[Level][i];
        if (ch != null)
          break;
      }
      return ch;
    }
    return null;
  }

  /**
   * Returns the zero-based grid index of the chassis on the current level, or -1 when it is absent
   * or the grid has not been built.
   */
  public int getPosByChassisID(int id) {
    int pos = -1;
    if (chassisArray == null)
      return pos;
    if (Level>=0 && Level<=16) {
      int sizeOfArray = chassisArray[Level].length;
      ChassisEntry ch = null;
      for(int i=0; i<sizeOfArray; i++) {
        ch = chassisArray[Level][i];
        if (ch != null && ch.getID() == id) {
          pos = i;
          break;
        }
      }
      return pos;
    }
    return pos;
  }

  /**
   * Same search on an explicit level; GetChassisWError uses it to fill chAlarms.pos.
   */
  public int getPosByChassisIDLevel(int id, int lev) {
    int pos = -1;
    if (chassisArray == null)
      return pos;
    if (lev>=0 && lev<=16) {
      int sizeOfArray = chassisArray[lev].length;
      ChassisEntry ch = null;
      for(int i=0; i<sizeOfArray; i++) {
        ch = chassisArray[lev][i];
        if (ch != null && ch.getID() == id) {
          pos = i;
          break;
        }
      }
      return pos;
    }
    return pos;
  }

  /**
   * Returns getTypeCfg of the first entry on the current level with a matching ID, or -1; it
   * indexes chassisArray without a null check, so updateLists must have built the grid.
   */
  public int findChassisTypeFromID(int ID) {
    int type = -1;

    int sizeOfArray = chassisArray[Level].length;
    if(sizeOfArray <= 0)
      type = -1;
    if(Level < 0 || Level >= 16)
      type = -1;
    for(int i = 0; i < sizeOfArray; i++){
      ChassisEntry ch = (ChassisEntry)chassisArray[Level][i];

      if (ch != null){
        if (ch.chassisID == ID){
          type = ch.getTypeCfg();
          break;
        }
      }
    }
    return type;
  }

  /**
   * Scans the visible cells through getChassiAt and returns {row, column}, or {-1, -1}. All five
   * columns of a group map to the same chassis, so the first column of the group is the one found:
   * a chassis at grid index 7 gives {2, 5}.
   */
  public int[] findChassisFromID(int ID) {
    int row = -1;
    int col = -1;
    int[] val = new int[2];
    val[0] = -1;
    val[1] = -1;

    // The row == -1 test ends the outer loop once the inner break has recorded a match.
    for(int i = 0; i < getRowCount() && row == -1; i++) {
      for(int j = 0; j < getColumnCount(); j++) {
        ChassisEntry ch = getChassiAt(i,j);
        if( ch != null) {
          if(ch.chassisID == ID) {
            row = i;
            col = j;
            break;
          }
        }
      }
    }
    val[0] = row;
    val[1] = col;
    return val;
  }

  /**
   * The loop breaks at the first entry on the current level whose ID matches, and that entry is
   * returned.
   */
  public ChassisEntry getChassisFromID(int ID) {
    ChassisEntry ch = null;
    if(Level >= 0 && Level <= 16) {
      int sizeOfArray = chassisArray[Level].length;
      for(int i = 0; i < sizeOfArray; i++){
        ch = (ChassisEntry)chassisArray[Level][i];
        if( ch != null) {
          if(ch.chassisID == ID) {
            break;
          }
        }
      }
      return ch;
    }
    return null;
  }

  /**
   * Same search as getChassisFromID, on the level given by the caller.
   */
  public ChassisEntry getChassisFromIDandLevel(int ID, int lev) {
    ChassisEntry ch = null;
    if(lev >= 0 && lev <= 16) {
      int sizeOfArray = chassisArray[lev].length;
      for(int i = 0; i < sizeOfArray; i++){
        ch = (ChassisEntry)chassisArray[lev][i];
        if( ch != null) {
          if(ch.chassisID == ID) {
            break;
          }
        }
      }
      return ch;
    }
    return null;
  }

  /**
   * Searches levels 0 through 15 in order; setting level to 16 after a match ends the outer loop,
   * so the matching entry is returned.
   */
  public ChassisEntry getChassisFromIDNoLevel(int ID) {
    ChassisEntry ch = null;
    int sizeOfArray = 0;
    if (chassisArray != null) {
      for (int level=0; level<16; level++) {
        if (chassisArray.length > 0) {
          if (chassisArray.length > level)
            sizeOfArray = chassisArray[level].length;
        }
        for(int i = 0; i < sizeOfArray; i++){
          ch = (ChassisEntry)chassisArray[level][i];
          if( ch != null) {
            if(ch.chassisID == ID) {
              level = 16;
              break;
            }
          }
        }
      }
    }
    return ch;
  }

  /**
   * Aggregates the status shown on a level's tab. A chassis with status 0 wins and stops the scan;
   * otherwise 2 outranks 1, and 1 results only when every status seen is 1. The result is -1 with
   * no grid, an out-of-range level, or no status in 0..2. The parameter hides the Level field.
   */
  public int findTabStatus(int Level) {
    int stat = -1;
    if (chassisArray != null) {
      if (Level < 0 || Level >= chassisArray.length){
        stat = -1;
        return -1;
      }
      else {
        for(int i=0; i<chassisArray[Level].length; i++) {
          ChassisEntry ch = (ChassisEntry)chassisArray[Level][i];
          if(ch != null) {
        	  if (ch.chassisStatus == 0) {
                stat = 0;
                break;
              }
        	  else if (ch.chassisStatus == 1) {
                if (stat != 2 && stat != 0)
                  stat = 1;
              }
              else if (ch.chassisStatus == 2){
                stat = 2;
              }
          }
        }
      }
    }
    else{
      stat = -1;
    }
    return stat;
  }

  /**
   * Collects every chassis on levels 0..15 whose status is 0 or 2; it is synchronized on this
   * model together with analyzeAlarmData and PowerUpChassisInfoHere.
   */
  public synchronized ArrayList<chAlarms> GetChassisWError() {
    ArrayList<chAlarms> chassisList = new ArrayList<chAlarms>();
     for (int l=0; l<16; l++) {
       if (chassisArray != null) {
         for(int i=0; i<chassisArray[l].length; i++) {
           ChassisEntry ch = (ChassisEntry)chassisArray[l][i];
           if(ch != null) {
            if (ch.chassisStatus == 0 || ch.chassisStatus == 2) {
          	  chAlarms al = this.new chAlarms(l, ch.getID(), ch.getName(), ch.chassisStatus, getPosByChassisIDLevel(ch.getID(), l));
                chassisList.add(al);
              }
           }
         }
       }
     }
     return chassisList;
  }

  /**
   * Uses the same cell-to-index mapping as getValueAt, and the value must be a String holding an
   * integer, otherwise Integer.parseInt throws NumberFormatException. isCellEditable returns
   * false, so only direct callers reach this method.
   */
  public void setValueAt(Object value, int row, int column) {
    int pos=0;
    pos = 5*(column/5) + row;
    if (chassisArray == null)
      return;
    int sizeOfArray = chassisArray[Level].length; //max number of chassis per level
    if (sizeOfArray <= pos)
      return;

    if (Level >= 0 && Level < 16) {
      // The field is chosen by column modulo 5; the type column is ignored, and columns past 19
      // set the chassis ID.
      if (column == 0 || column == 5 || column == 10 || column == 15)//pos
        chassisArray[Level][pos].setPos(Integer.parseInt((String)value));
      else if (column == 1 || column == 6 || column == 11 || column == 16)//typeDisplay is not set here
        ;
      else if (column == 2 || column == 7 || column == 12 || column == 17)//inputOffset
        chassisArray[Level][pos].setInputOffset(Integer.parseInt((String)value));
      else if (column == 3 || column == 8 || column == 13 || column == 18)//outputOffset
        chassisArray[Level][pos].setOutputOffset(Integer.parseInt((String)value));
      else if (column == 4 || column == 9 || column == 14 || column == 19)//ChStatus
        chassisArray[Level][pos].setChassisStatus(Integer.parseInt((String)value));
      else
        chassisArray[Level][pos].setID(Integer.parseInt((String)value));

    }
  }

  /**
   * Appends the one-based group number index/5 + 1 to the field label, so index 7 becomes
   * "InputOff2"; indexes past 19 get an empty name.
   */
  public String getColumnName(int index) {
    String name = " ";
    int pos =-1;
    pos = index/5 + 1;
    switch(index) {
    case 0:
    case 5:
    case 10:
    case 15:
    	      name = "Ch. pos" + Integer.toString(pos);
    	      break;
    case 1:
    case 6:
    case 11:
    case 16:
    	      name = "Type" + Integer.toString(pos);
    	      break;
    case 2:
    case 7:
    case 12:
    case 17:
    	      name = "InputOff" + Integer.toString(pos);
    	      break;
    case 3:
    case 8:
    case 13:
    case 18:
    	      name = "OutputOff" + Integer.toString(pos);
    	      break;
    
    case 4:
    case 9:
    case 14:
    case 19:
    	      name = "Status" + Integer.toString(pos);
    	      break;
    default:
      name = "";
      break;
    }
    return name;
  }

  public boolean isCellEditable(int row, int column) {
    return false;
  }

  /**
   * Removes the entry stored under the Integer key, then notifies listeners that the whole table
   * changed.
   */
  public void deleteChassisEntry(int index) {
    chassis.remove(new Integer(index));
    chassisArray = (ChassisEntry[][])(ChassisEntry[][])chassis.values().toArray();
    fireTableChanged(new TableModelEvent(this));
  }

  /**
   * A structure change makes the JTable query the column count and names again, not just the cell
   * values.
   */
  public void updateTableView() {
    fireTableStructureChanged();
  }

  /**
   * Highest non-negative position over every entry on all levels, rounded up to a multiple of five
   * up to 20. For example, 3 gives 5, 7 gives 10 and 23 stays 23; only position 0 gives 0, and an
   * empty table gives -1. updateLists uses the result as the width of every level row.
   */
  public int calculateMaxCount() {
    Object [] objs = chassis.values().toArray();
    int maxCount = -1;
    for (int i=0; i<objs.length; i++) {
      ChassisEntry ch = (ChassisEntry)objs[i];
      int pos = ch.getPos();
      ch.getState();
      if (pos >= 0 && pos > maxCount)
        maxCount = pos;
    }
    // This first test stands apart from the chain below, but 5 falls in none of the later ranges,
    // so the result is unchanged.
    if (maxCount >= 1 && maxCount < 6) {
      maxCount = 5;
    }

    if (maxCount >= 6 && maxCount < 11) {
      maxCount = 10;
    } else if (maxCount >= 11 && maxCount < 16) {
      maxCount = 15;
    } else if (maxCount >= 16 && maxCount < 21) {
      maxCount = 20;
    }

    return maxCount;
  }

  /**
   * Same rounding as calculateMaxCount(), counting only entries whose getLevel equals lev; this
   * per-level width drives the row and column counts.
   */
  public int calculateMaxCount(int lev) {
    Object [] objs = chassis.values().toArray();
    int maxCount = -1;
    for (int i=0; i<objs.length; i++) {
      ChassisEntry ch = (ChassisEntry)objs[i];
      int pos = ch.getPos();
      int level = ch.getLevel();
      if (pos >= 0 && level == lev) {
    	  if (pos == 6)
    		  ch.getState();
        if (pos > maxCount)
          maxCount = pos;
      }
    }
    if (maxCount >= 1 && maxCount < 6) {
      maxCount = 5;
    }

    if (maxCount >= 6 && maxCount < 11) {
      maxCount = 10;
    } else if (maxCount >= 11 && maxCount < 16) {
      maxCount = 15;
    } else if (maxCount >= 16 && maxCount < 21) {
      maxCount = 20;
    }

    return maxCount;
  }

  /**
   * Rebuilds the grid from the Hashtable. For example, with a width of 10, an entry on level 2 at
   * position 6 lands in chassisArray[2][5]. Entries whose level is outside 0..15, or whose
   * position is below 1 or above the width, are left out. When the width is 0 or -1, the grid
   * stays null and no listener is notified.
   */
  public void updateLists() {
    ChassisEntry ch;
    Object [] objs = chassis.values().toArray();
    int maxCount = 0;
    maxCount = calculateMaxCount();
    int level;
    // Clearing first means the grid stays null when no entries with a positive position remain.
    if (chassisArray != null)
      chassisArray = null;
    if (maxCount > 0) {
      chassisArray = new ChassisEntry[16][maxCount];

      for(int j=0; j<objs.length; j++) {
        ch = (ChassisEntry)objs[j];
        int pos = ch.getPos()-1;
        level = ch.getLevel();
        ch.getState();
        // The status is recomputed from the entry's alarm and type fields before the entry is
        // placed, so findTabStatus and GetChassisWError see current values.
        ch.chassisStatus =
            ch.setChassisStatus(ch.alarmType, ch.chassisType,
                                ch.chassisMXConfigType, ch.newAlarm);
        ch.getChassisStatus();
        if (level >=0 && level < 16) {
  		  if (pos >= 0 && pos < chassisArray[level].length) {
            chassisArray[level][pos] = ch;
          }
  		}
      }
	  // theApp is dereferenced here, so setApp must already have been called.
	  theApp.UpdateAlarms(true);
      updateTableView();
      fireTableDataChanged();
    }
  }

  /**
   * Writes a text dump of every stored chassis to hash.txt in the working directory, only when
   * that file does not exist yet, so an existing dump is never overwritten. For each chassis it
   * writes summary fields, then the non-null power supply, cross-point and board slots. An
   * IOException is only reported on standard output.
   */
  public void CreateHashFile() {
      File f = new File("hash.txt");
      if (!f.exists()) {
          try {
            f.createNewFile();
            BufferedWriter out = new BufferedWriter(new FileWriter(f));
            Object [] objs = chassis.values().toArray();
	    out.write("Chassis list");
            out.newLine();
            for (int j=0; j<objs.length; j++) {
              ChassisEntry ch = (ChassisEntry)objs[j];
              // The number written is the position in the values() snapshot, not the chassis ID,
              // and the Hashtable gives no fixed order.
              out.write("Chassis # " + j);
              out.newLine();
              out.write("Chassis state: " + ch.getState());
              out.newLine();
              out.write("Chassis level: " + ch.getLevel());
              out.newLine();
              out.write("Chassis Pos: " + ch.getPos());
              out.newLine();
              out.write("Chassis name: " + ch.getName());
              out.newLine();
              out.write("Chassis Description: " + ch.getDesc());
              out.newLine();
              out.write("Chassis Type: " + ch.getChassisTypeName());
              out.newLine();
              out.newLine();

              out.write("Power Supplies");
              out.newLine();
              PowerSupplyEntry [] p = ch.getPowerSupply();
              for (int i=0; i<p.length; i++) {
                PowerSupplyEntry entry = p[i];
                if (entry != null) {
                  out.write("power # " + i);
                  out.newLine();
                  out.write("Power Supply ID: " + entry.getID());
                  out.newLine();
                  out.write("Power Supply Num: " + entry.getNum());
                  out.newLine();
                  out.write("Power Supply 12: " + entry.getpow12());
                  out.newLine();
                  out.write("Power Supply 3.3: " + entry.getpow3point3());
                  out.newLine();
                  out.write("Power Supply 5: " + entry.getpow5());
                  out.newLine();
                  out.write("Power Supply Fan: " + entry.getpowFan());
                  out.newLine();
                  out.write("Power Supply Temp: " + entry.getpowTemp());
                  out.newLine();
                  out.write("Power Supply -12: " + entry.getpowminus12());
                  out.newLine();
                }
              }
              out.newLine();

              out.write("Cross Points");
              out.newLine();
              XPointEntry [] x = ch.getXPoint();
              for (int i=0; i<x.length; i++) {
                XPointEntry entry = x[i];
                if (entry != null) {
                  out.write("Cross Point # " + i);
                  out.newLine();
                  out.write("Cross Point ID: " + entry.getID());
                  out.newLine();
                  out.write("Cross Point Num: " + entry.getNum());
                  out.newLine();
                  out.write("Cross Point Rev: " + entry.getRev());
                  out.newLine();
                  out.write("Cross Point act: " + entry.getAct());
                  out.newLine();
                  out.write("Cross Point Fw: " + entry.getFw());
                  out.newLine();
                  out.write("Cross Point Inst: " + entry.getInst());
                  out.newLine();
                  out.write("Cross Point PartNumber: " + entry.getPn());
                  out.newLine();
                  out.write("Cross Point Serial Number: " + entry.getSn());
                  out.newLine();
                  out.write("Cross Point SubPartNumber: " + entry.getSub());
                  out.newLine();
                  out.write("Cross Point Sw: " + entry.getSw());
                  out.newLine();
                }
              }
              out.newLine();

              out.write("Boards");
              out.newLine();
              out.write("Number of Boards: " + ch.getBoardCount());
              out.newLine();
              BoardEntry [] b = ch.getBoard();
              for (int s=0; s<b.length; s++) {
                BoardEntry entry = b[s];
                if (entry != null) {
                  out.write("Board # " + s);
                  out.newLine();
                  out.write("Board ID: " + entry.getID());
                  out.newLine();
                  out.write("Board Num: " + entry.getNum());
                  out.newLine();
                  out.write("Board Rev: " + entry.getRev());
                  out.newLine();
                  out.write("Board SigP: " + entry.getSigP());
                  out.newLine();
                  out.write("Board PartNumber: " + entry.getPn());
                  out.newLine();
                  out.write("Board Serial Number: " + entry.getSn());
                  out.newLine();
                  out.write("Board SubPartNumber: " + entry.getSub());
                  out.newLine();
                }
              }
            }
            out.close();
          } catch (IOException ex) {
            System.out.println("New file \"hash.txt\" couldn't be created");
          }
        }
  }

  /**
   * Hashtable.values() is a view backed by the table, so later puts and removes show through it.
   */
  public Collection getchassis() {
    return chassis.values();
  }

  /**
   * Looks up the Hashtable directly by chassis index, so it works before the grid is built.
   */
  public ChassisEntry getchassisEntry(int index) {
    return (ChassisEntry)chassis.get(new Integer(index));
  }

  /**
   * The row argument is a zero-based grid index on the current level, not a table row.
   */
  public ChassisEntry getchassisRow(int row) {
    return (ChassisEntry)chassisArray[Level][row];
  }

  /**
   * Placeholder for a chassis index not seen before; the callbacks then fill in its fields.
   */
  private ChassisEntry CreateDefaultChassisEntry(int chassisIndex) {
    ChassisEntry entry = new ChassisEntry(chassisIndex,
                                          0,
                                          -1,
                                          -1,
                                          -1,
                                          "",
                                          "",
					  -1, 0);
    return entry;
  }

  /**
   * Replaces the store with 20 entries under keys 0..19, each built from a default ChassisEntry;
   * the local table hides the field until it is assigned below.
   */
  public void InitData() {

    // Create the hashtable and set default values 

    Hashtable chassis = new Hashtable(20);
    int index = 0;

    for (int i=0; i<20; i++) {
      ChassisEntry entry = new ChassisEntry();
      chassis.put(new Integer(index), new ChassisEntry(entry));
      index++;
    }

    this.chassis = chassis;
    fireTableChanged(new TableModelEvent(this));
  }

  /**
   * Stores the protocol link handed over when the connection comes up; communicationsDown clears
   * it.
   */
  public void communicationsUp(SocketProtocol protocol) {
    this.protocol = protocol;
  }

  public void communicationsDown() {
    protocol = null;
  }

  /**
   * Called after a batch of data has arrived, to lay the updated entries into the grid and refresh
   * the table.
   */
  public synchronized void PowerUpChassisInfoHere() {
    updateLists();
    fireTableChanged(new TableModelEvent(this));
  }

  /**
   * Merges one chassis's identity and configuration into its entry, which is taken out of the
   * table and put back at the end. The type-dependent setters derive the name, the display type,
   * the board, supply, cross-point and reference counts, the state and the grid position from
   * chassisType and chassisMXConfigType. Power slot 0 and every cross-point slot up to the count
   * are then rebuilt from this message.
   */
  public void ChassisMiscData(int cmnd,
                              int chassisIndex,
                              java.lang.String storageNameString,
                              java.lang.String storageDescriptionString,
                              int inputOffset,int outputOffset,
                              int chassisMXConfigType,
                              int chassisType,
                              int alarmType,
                              int routerMXLevel,int partNo,int partNoSub,
                              char rev,
                              int swRevisionr,int fwRevisionr,
                              int status, int serialNumber
                                  ) {
    Integer intObj = new Integer(chassisIndex);
    ChassisEntry workingChassisEntry;
    if (chassis.containsKey(intObj)) {
      workingChassisEntry = (ChassisEntry)chassis.get(intObj);
      chassis.remove(intObj);
    } else {
       workingChassisEntry = CreateDefaultChassisEntry(chassisIndex);
    }

    workingChassisEntry.chassisID = chassisIndex;
    workingChassisEntry.name = storageNameString;
    workingChassisEntry.desc = storageDescriptionString;
    workingChassisEntry.InputOffset = inputOffset;
    workingChassisEntry.OutputOffset = outputOffset;
    workingChassisEntry.chassisMXConfigType = chassisMXConfigType;
    workingChassisEntry.chassisType = chassisType;
    workingChassisEntry.alarmType = alarmType;
    workingChassisEntry.level = routerMXLevel;
    workingChassisEntry.partNo = partNo;
    workingChassisEntry.partNoSub = partNoSub;
    workingChassisEntry.rev = rev;
    workingChassisEntry.swRevisionr = swRevisionr;
    workingChassisEntry.fwRevisionr = fwRevisionr;
    workingChassisEntry.Status = status;

    workingChassisEntry.setChassisTypeName(chassisType, chassisMXConfigType);
    workingChassisEntry.setChassisTypeDisplay(chassisType, chassisMXConfigType);
    workingChassisEntry.setBoardCount(chassisType, chassisMXConfigType);
    workingChassisEntry.setPSCount(chassisType, chassisMXConfigType);
    workingChassisEntry.setXPCount(chassisType, chassisMXConfigType);
    workingChassisEntry.setRefCount(chassisType, chassisMXConfigType);
    workingChassisEntry.setChassisState(chassisType, chassisMXConfigType);
    workingChassisEntry.setChassisPos(inputOffset, outputOffset, chassisType, chassisMXConfigType);
    workingChassisEntry.FillXtraBrdInfoArray();
    int powIndex = 0;
    // powIndex is fixed at 0, so this message fills only the first of the five power slots and
    // leaves the others as they were.
    if(powIndex < 5 && powIndex >=0 && workingChassisEntry != null) {
      if(workingChassisEntry.powers == null) {
        workingChassisEntry.powers = new PowerSupplyEntry[5];
      }
      // The slot is cleared and built again, so each message replaces slot 0 rather than keeping
      // an earlier entry.
      workingChassisEntry.powers[powIndex] = null;
      if (workingChassisEntry.powers[powIndex] == null ) {
        workingChassisEntry.powers[powIndex] = new PowerSupplyEntry(chassisIndex, alarmType);
      } 
    }
    int size = workingChassisEntry.getXPCount();
    // Cross-point counts outside 0..4 are clamped to 4, for example 6 or -1 both become 4.
    if(size >= 0 && size <=4) {;
    }else {
      size = 4;
    }
    for (int i=0; i<size; i++) {
      if(workingChassisEntry != null) {
        // The array is allocated at the current size only when absent; an array from an earlier
        // call is reused as is.
        if(workingChassisEntry.xps == null) {
          workingChassisEntry.xps = new XPointEntry[size];
        }
        workingChassisEntry.xps[i] = null;
        if(workingChassisEntry.xps[i] == null) {
          // Every cross-point slot receives the same part, revision and serial data from this
          // message; only the slot index i differs.
          workingChassisEntry.xps[i] = new XPointEntry(chassisIndex,
                                               partNo,
                                               partNoSub,
                                               rev,
                                               swRevisionr,
                                               fwRevisionr,
                                               status,
                                               serialNumber,
					       i,
					       workingChassisEntry.getTypeCfg2());
        }
      }
    }
    // Putting the entry back under the same key makes the updated entry visible to updateLists and
    // the other lookups.
    chassis.put(intObj, workingChassisEntry);
   }

  /**
   * End markers for misc, board, alarm and board-map batches do nothing here; the grid is rebuilt
   * only through PowerUpChassisInfoHere.
   */
  public void ChassisMiscEndFound(int cmnd) {
  }
  public void ChassisMiscDataSC4(int cmnd, SC4InfoEntry sc4)
  {
  }

  /**
   * Stores one board's data in the entry's 88-slot board array, at the zero-based slot brdIndex.
   */
  public void ChassisBoardData(int cmnd, int chassisIndex, int brdIndex, int partNo, int partNoSub, char rev, int serialNumber, int signalPresense) {
    Integer intObj = new Integer(chassisIndex);
    ChassisEntry workingChassisEntry;
    if (chassis.containsKey(intObj)) {
      workingChassisEntry = (ChassisEntry)chassis.get(intObj);
      chassis.remove(intObj);
    } else {
       workingChassisEntry = CreateDefaultChassisEntry(chassisIndex);
    }


    // Valid slots are 0..87, matching the size of the board array allocated below; anything else
    // is logged and nothing is stored.
    if(brdIndex >= 88 || brdIndex<0) {
       rManApp.SystemPrintTimed("Invalid board index recieved: chassis->" + chassisIndex + " board->" + brdIndex);
       return;
    }
    if(workingChassisEntry != null) {
      if(workingChassisEntry.boards == null) {
        workingChassisEntry.boards = new BoardEntry[88];
      }
      if(workingChassisEntry.boards[brdIndex] == null) {
        workingChassisEntry.boards[brdIndex] = new BoardEntry();
      }
      workingChassisEntry.boards[brdIndex].chassisID = chassisIndex;
      // Board numbers are one-based: slot 0 is board 1.
      workingChassisEntry.boards[brdIndex].boardNum = brdIndex + 1;
      workingChassisEntry.boards[brdIndex].pn = partNo;
      workingChassisEntry.boards[brdIndex].sub = partNoSub;
      workingChassisEntry.boards[brdIndex].rev = rev;
      workingChassisEntry.boards[brdIndex].sn = serialNumber;
      workingChassisEntry.boards[brdIndex].sigp = signalPresense;
      chassis.put(intObj, workingChassisEntry);
    }
  }

  public void ChassisBoardEndFound(int cmnd) {
  }

  /**
   * Copies the first four words of each alarm array into the entry, so each caller array must hold
   * at least four elements.
   */
  public void ChassisAlarmData(int cmnd, int chassisIndex, int[] chassisLost, int[] chassisLostMask, int[] internalAlarm, int[] boardLost) {
    Integer intObj = new Integer(chassisIndex);
    ChassisEntry workingChassisEntry;
    if (chassis.containsKey(intObj)) {
      workingChassisEntry = (ChassisEntry)chassis.get(intObj);
      chassis.remove(intObj);
    } else {
       workingChassisEntry = CreateDefaultChassisEntry(chassisIndex);
    }

    if(workingChassisEntry != null) {
      if(workingChassisEntry.chassisLost == null) {
        workingChassisEntry.chassisLost = new int[4];
      }
      for (int i=0; i<4; i++) {
        workingChassisEntry.chassisLost[i] = chassisLost[i];
      }

      if(workingChassisEntry.chassisLostMask == null) {
        workingChassisEntry.chassisLostMask = new int[4];
      }
      for (int i=0; i<4; i++) {
        workingChassisEntry.chassisLostMask[i] = chassisLostMask[i];
      }

      if(workingChassisEntry.internalAlarm == null) {
        workingChassisEntry.internalAlarm = new int[4];
      }
      for (int i=0; i<4; i++) {
        workingChassisEntry.internalAlarm[i] = internalAlarm[i];
      }

      if(workingChassisEntry.boardLost == null) {
        workingChassisEntry.boardLost = new int[4];
      }
      for (int i=0; i<4; i++) {
        workingChassisEntry.boardLost[i] = boardLost[i];
      }

      chassis.put(intObj, workingChassisEntry);
    }
  }

  public void ChassisAlarmEndFound(int cmnd) {
  }

  /**
   * Copies sixteen words each of the active board map and its mask into the entry, so both caller
   * arrays need at least sixteen elements.
   */
  public void ChassisBoardMapData(int cmnd, int chassisIndex, int[] boardMapActive, int[] boardMapMask) {

    Integer intObj = new Integer(chassisIndex);
    ChassisEntry workingChassisEntry;
    if (chassis.containsKey(intObj)) {
      workingChassisEntry = (ChassisEntry)chassis.get(intObj);
      chassis.remove(intObj);
    } else {
       workingChassisEntry = CreateDefaultChassisEntry(chassisIndex);
    }

    if(workingChassisEntry != null) {
      if(workingChassisEntry.boardMapActive == null) {
        workingChassisEntry.boardMapActive = new int[16];
      }
      for (int i=0; i<16; i++) {
        workingChassisEntry.boardMapActive[i] = boardMapActive[i];
      }

      if(workingChassisEntry.boardMapMask == null) {
        workingChassisEntry.boardMapMask = new int[16];
      }
      for (int i=0; i<16; i++) {
        workingChassisEntry.boardMapMask[i] = boardMapMask[i];
      }

      chassis.put(intObj, workingChassisEntry);
    }
  }
  public void ChassisBoardMapEndFound(int cmnd) {
  }

  /**
   * The incoming and outgoing signal-presence reports and their end markers are accepted but not
   * stored.
   */
  public void LevelSignalPresenseInData(int cmnd, int chassisIndex, int level, int[] activeSignalPresenseBits) {
  }
  public void LevelSignalPresenseInEndFound(int cmnd) {
  }
  public void LevelSignalPresenseOutData(int cmnd, int chassisIndex, int level, int[] activeSignalPresenseBits) {
  }
  public void LevelSignalPresenseOutEndFound(int cmnd) {
  }

  /**
   * Records the alarm now active for one chassis as its newAlarm and recomputes its status;
   * analyzeAlarmData compares it with lastAlarm when the batch ends.
   */
  public void chassisAlarmActiveUpdate(int chassisIndex, int id, int type, int errorCount, int param1, int param2) {
    int chassisID = chassisIndex;

    Integer intObj = new Integer(chassisID);
    ChassisEntry workingChassisEntry;
    if (chassis.containsKey(intObj)) {
      workingChassisEntry = (ChassisEntry)chassis.get(intObj);
      chassis.remove(intObj);
    } else {
       workingChassisEntry = CreateDefaultChassisEntry(chassisID);
    }

    if(workingChassisEntry != null) {
     workingChassisEntry.newAlarm = new AlarmEntry(chassisID, id, type, errorCount, param1, param2, 1);
     workingChassisEntry.setChassisStatus(workingChassisEntry.alarmType, workingChassisEntry.chassisType, workingChassisEntry.chassisMXConfigType, workingChassisEntry.newAlarm);
     chassis.put(intObj, workingChassisEntry);
    }
  }
  /**
   * The end of an active-alarm batch triggers the comparison of every entry's new and last alarms.
   */
  public void chassisAlarmActiveEndFound(int cmnd) {
    analyzeAlarmData();
  }
  /**
   * Delta alarm updates and their end marker are ignored; only full active-alarm batches change
   * the entries.
   */
  public void chassisAlarmDeltaUpdate(int chassisIndex, int id, int type, int errorCount, int param1, int param2) {
  }
  public void chassisAlarmDeltaEndFound(int cmnd) {
  }

  /**
   * Each entry with newAlarm.sendFlag == 1 was reported in this batch: its flag is cleared, and if
   * the id, type or error count differ from lastAlarm, its chassis ID is queued and newAlarm
   * becomes lastAlarm. Every other entry is removed, and the grid and graph view are rebuilt.
   * Every entry must have both newAlarm and lastAlarm set.
   */
  public synchronized void analyzeAlarmData() {

    // Iterating a snapshot array lets entries be removed from the Hashtable inside the loop.
    Object [] objs = chassis.values().toArray();
    int reqs[] = new int[objs.length];
    int index = 0;
    int nt;
    int lt;
    int ne;
    int le;
    Deleted = 0;

    for (int i=0; i<objs.length; i++)
      reqs[i] = -1;

    for (int j=0; j<objs.length; j++) {
      ChassisEntry ch = (ChassisEntry)objs[j];
      reqs[index] = -1;
      if (ch.newAlarm.sendFlag == 1) {
        ch.newAlarm.sendFlag = 0;
        int nid = ch.newAlarm.id;
        int lid = ch.lastAlarm.id;
        nt = ch.newAlarm.type;
        lt = ch.lastAlarm.type;
        ne = ch.newAlarm.errorCount;
        le = ch.lastAlarm.errorCount;

        if (ch.newAlarm.id != ch.lastAlarm.id ||
            ch.newAlarm.type != ch.lastAlarm.type ||
            ch.newAlarm.errorCount != ch.lastAlarm.errorCount) {
          reqs[index] = ch.chassisID;
          // After this, lastAlarm and newAlarm are the same object until the next update stores a
          // new one.
          ch.lastAlarm = ch.newAlarm;
          index ++;
        }
      } else {

        Integer intObj = new Integer(ch.chassisID);
        if (chassis.containsKey(intObj)) {

          // Remove it from the table and the data.

          chassis.remove(intObj);
          updateLists();
	  theApp.UpdateGraphView();
          // updateLists and UpdateGraphView run once for each removed chassis, not once per pass.
          Deleted = 1;
        }
      }
    }

    // Request chassis info in runs of consecutive chassis IDs
    Arrays.sort(reqs);
    // Unused slots stay -1, sort to the front and are skipped. For example, [-1, -1, 3, 4, 5, 9]
    // sends requestChassisInfo(3, 5) when 9 breaks the run, then (9, 9) after the loop.
    int min = -1;
    int max = -1;
    int val = -1;
    int send = 0;
    for (int i=0; i<reqs.length; i++) {
      val = reqs[i];
      if (val >= 0) {
        send = 0;
        if (min == -1) {
          min = val;
          max = val;
          send = 1;
        } else {
          if (max == (val - 1)) {
            max = val;
            send = 1;
          } else {
            theApp.requestChassisInfo(min, max);
            min = val;
            max = val;
            send = 1;
          }
        }
      }
    }
    // send is 1 once any ID has been seen, so the last open run is always sent.
    if (send == 1 && min != -1 && max != -1) {
      theApp.requestChassisInfo(min, max);
    }
  }
  /**
   * Must be called before updateLists or analyzeAlarmData, which use theApp without a null check.
   */
  public void setApp(rManApp app){
	  theApp = app;
  }
  public rManApp getApp(){
	  return theApp;
  }

	/**
	 * Same merge as the other ChassisMiscData, but without part numbers or revisions at chassis
	 * level. Each cross-point slot is built from its own XPointInfo, and a null XPointInfo leaves
	 * its slot null. xpInfos must be at least as long as the clamped count, and at least two long
	 * when the copy below runs.
	 */
	public void ChassisMiscData(int cmnd, int chassisIndex, java.lang.String storageNameString,
			java.lang.String storageDescriptionString, int inputOffset,
			int outputOffset, int chassisMXConfigType, int chassisType,
			int alarmType, int routerMXLevel, XPointInfo[] xpInfos) {
		Integer intObj = new Integer(chassisIndex);
		ChassisEntry workingChassisEntry;
		if (chassis.containsKey(intObj)) {
			workingChassisEntry = (ChassisEntry) chassis.get(intObj);
			chassis.remove(intObj);
		} else {
			workingChassisEntry = CreateDefaultChassisEntry(chassisIndex);
		}

		workingChassisEntry.chassisID = chassisIndex;
		workingChassisEntry.name = storageNameString;
		workingChassisEntry.desc = storageDescriptionString;
		workingChassisEntry.InputOffset = inputOffset;
		workingChassisEntry.OutputOffset = outputOffset;
		workingChassisEntry.chassisMXConfigType = chassisMXConfigType;
		workingChassisEntry.chassisType = chassisType;
		workingChassisEntry.alarmType = alarmType;
		workingChassisEntry.level = routerMXLevel;

		workingChassisEntry
				.setChassisTypeName(chassisType, chassisMXConfigType);
		workingChassisEntry.setChassisTypeDisplay(chassisType,
				chassisMXConfigType);
		workingChassisEntry.setBoardCount(chassisType, chassisMXConfigType);
		workingChassisEntry.setPSCount(chassisType, chassisMXConfigType);
		workingChassisEntry.setXPCount(chassisType, chassisMXConfigType);
		workingChassisEntry.setRefCount(chassisType, chassisMXConfigType);
		workingChassisEntry.setChassisState(chassisType, chassisMXConfigType);
		workingChassisEntry.setChassisPos(inputOffset, outputOffset,
				chassisType, chassisMXConfigType);
		workingChassisEntry.FillXtraBrdInfoArray();

		int powIndex = 0;
		if (powIndex < 5 && powIndex >= 0 && workingChassisEntry != null) {
			if (workingChassisEntry.powers == null) {
				workingChassisEntry.powers = new PowerSupplyEntry[5];
			}
			// Slot 0 is replaced on each call, as in the other overload.
			workingChassisEntry.powers[powIndex] = null;
			if (workingChassisEntry.powers[powIndex] == null) {
				workingChassisEntry.powers[powIndex] = new PowerSupplyEntry(
						chassisIndex, alarmType);
			}
		}

		int size = workingChassisEntry.getXPCount();
		if (size < 0 || size > 4) {
			size = 4;
		} 
		
		// Replicate the XP1 2 XP2 @sw level
		  if (chassisIndex == 1){
		      int a= chassisIndex +1 ;
		  }
		  
		  // For getTypeCfg2 values other than 81..85, when bit 0x01 of slot 0's status is clear,
		  // slot 0's part, serial, revision and status fields are written into slot 1 of the
		  // caller's own array before the entries are built.
		  if((workingChassisEntry.getTypeCfg2()== 81)
				  ||(workingChassisEntry.getTypeCfg2()== 82)
				  ||(workingChassisEntry.getTypeCfg2()==83)
				  ||(workingChassisEntry.getTypeCfg2()==84)
				  ||(workingChassisEntry.getTypeCfg2()==85)){
			  }else{
				  int xppStatus= xpInfos[0].status;
				  
				  int active = (xppStatus & 0x01);
				  int installed =(xppStatus & 0x10);
				  if (active ==0){
					  
					  int p=xpInfos[0].partNo;
					  int s=xpInfos[0].partNoSub;
					  int sn=xpInfos[0].serialNumber;
					  int sw=xpInfos[0].swRevisionr;
					  int fw=xpInfos[0].fwRevisionr;
					  int st=xpInfos[0].status;
					  char r=xpInfos[0].rev;
						  
						  xpInfos[1].partNo= p;
						  xpInfos[1].partNoSub= s;
						  xpInfos[1].serialNumber= sn;
						  xpInfos[1].swRevisionr=sw;
						  xpInfos[1].fwRevisionr=fw;
						  xpInfos[1].status=st;
						  xpInfos[1].rev=r;
						  
						  
				  }}
		
		for (int i = 0; i < size; i++) {
			if (workingChassisEntry != null) {
				if (workingChassisEntry.xps == null) {
					// The array is allocated at the clamped size only when absent; an existing
					// array from an earlier call is reused.
					workingChassisEntry.xps = new XPointEntry[size];
				}
				workingChassisEntry.xps[i] = null;
				if (workingChassisEntry.xps[i] == null && xpInfos[i] != null) {
					workingChassisEntry.xps[i] = new XPointEntry(chassisIndex,
							xpInfos[i].partNo, xpInfos[i].partNoSub,
							xpInfos[i].rev, xpInfos[i].swRevisionr,
							xpInfos[i].fwRevisionr, xpInfos[i].status,
							xpInfos[i].serialNumber, i, workingChassisEntry.getTypeCfg2());
				}
			}
		}
		// The merged entry goes back under its key, where the next updateLists will place it into
		// the grid.
		chassis.put(intObj, workingChassisEntry);
	}



}
