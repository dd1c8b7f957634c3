package usi.rMan;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import usi.common.Account;
import usi.common.DeviceEntry;
import usi.common.RouterReceiver;
import usi.common.SocketProtocol;
import usi.common.Station;

/**
 * This class implements all the functions used to display and access
 * the device table.
 */
public class DeviceTableModel extends AbstractTableModel
					    implements RouterReceiver, TableCellRenderer {
  
  private JTable deviceTable;
  private int tableType;
  private JFrame frame;
  private Level levels[];
  private Hashtable devices;
  private DeviceEntry[] deviceArray;
  private int[] columnLevelMap;
    private DeviceTableModel model;
  
  /**
   * Constructor.
   *
   * @param frame the parent <code>JFrame</code>.
   * @param deviceTable the associated <code>JTable</code>.
   * @param tableType the type of table (source or destination).
   */
  public DeviceTableModel(JFrame frame, JTable deviceTable, int tableType) {
    this.frame = frame;
    this.deviceTable = deviceTable;
    this.tableType = tableType;
    model = this;
    
    levels = new Level[16];
    columnLevelMap = new int[16];
    
    resetTable();
    
    // The first 8 levels are shown, the remaining ones start hidden
    for (int i = 0; i < 16; i++) {
      if (i < 8) {
        this.levels[i] = new Level(frame, i, "Level " + (i + 1), 12,
                                   i, false, -1);
        // The map starts as the identity; setLevelHidden recompacts it.
        this.columnLevelMap[i] = i;
      }
      else {
        this.levels[i] = new Level(frame, i, "Level " + (i + 1), 12,
                                   i, true, -1);
        this.columnLevelMap[i] = i;
      }
    }

  } // public DeviceTableModel()
  
  
  /**
   * Initialize storage for the devices names and numbers.
   */
  public void resetTable() {
    
    // getValueAt returns null for every cell until the array is rebuilt.
    deviceArray = null;
    if (devices != null)
      devices.clear();
    // Initial capacity of 500 devices
    devices = new Hashtable(500);
    // When called from the constructor the Level objects do not exist yet, but no listener can be
    // registered at that point, so the column methods are not called.
    fireTableStructureChanged();
    
  } // public void resetTable()
  
  
  /**
   * Add a <code>MouseListener</code> to the column headers that opens
   * the level parameter dialog of the clicked level column.
   */
  public void addMouseListenerToHeaderInTable() {
    
    MouseAdapter headerMouseListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          TableColumnModel colModel = deviceTable.getColumnModel();
          int viewColumn = colModel.getColumnIndexAtX(e.getX());
          // Converting to the model index keeps the mapping right after columns are reordered;
          // model columns 0 and 1 are not levels.
          int column = deviceTable.convertColumnIndexToModel(viewColumn);
          // Level name parameters
          if (column > 1) {
            Point p = frame.getLocation();
            Dimension dMain = frame.getSize();
            Dimension dDialog = model.levels[model.columnLevelMap[column - 2]].getSize();

            // Center the dialog over the parent window
            p.x += dMain.getWidth() / 2 - dDialog.getWidth() / 2; 
            p.y += dMain.getHeight() / 2 - dDialog.getHeight() / 2; 
            // For example, a frame 800 wide and a dialog 300 wide move x by 400 - 150 = 250.
            model.levels[model.columnLevelMap[column - 2]].setLocation(p);
            model.levels[model.columnLevelMap[column - 2]].setVisible(true);
          }
        }
      };
    JTableHeader th = this.deviceTable.getTableHeader();
    th.addMouseListener(headerMouseListener);
    
  } // public void addMouseListenerToHeaderInTable()
  
  
  /**
   * This method is called whenever a level parameter is modified.
   *
   * @param level the index of the modified level.
   * @param name the name of the level.
   * @param type the type of level.
   * @param stereoLevel the stereo level.
   * @param physicalLevel the physical level.
   */
  public void levelUpdate(int level, String name, int type,
                           int stereoLevel, int physicalLevel) {
    
    // Every level is given the update, not just the modified one
    for (int i = 0; i < levels.length; i++) {
      levels[i].updateParams(level, name, type, stereoLevel, physicalLevel);
    }
    // A structure change is fired because level names are the column headers.
    fireTableStructureChanged();
    
  } // public void levelUpdate()
  
  
  /**
   * This method is called when an input device has been modified.
   *
   * @param index the index of the modified device.
   * @param entry the modified device.
   */
  public void inputDeviceUpdate(int index, DeviceEntry entry) {
    deviceUpdate(index, entry);
  }
  
  
  /**
   * This method is called when an output device has been modified.
   *
   * @param index the index of the modified device.
   * @param entry the modified device.
   */
  public void outputDeviceUpdate(int index, DeviceEntry entry) {
    deviceUpdate(index, entry);
  }
  
  
  /**
   * Internal implementation for updating the device table.
   */
  public void deviceUpdate(int index, DeviceEntry entry) {
    Integer intObj = new Integer(index);
    if (devices.containsKey(intObj))
      devices.remove(intObj);
    // The device index is the map key, so a repeated index replaces the earlier entry rather than
    // adding a row.
    devices.put(intObj, entry);
    updateLists();
  }
  
  
  /**
   * This method is called when a crosspoint is created.
   *
   * @param input index of the input in the crosspoint.
   * @param output index of the output in the crosspoint.
   * @param levelBits the levels included in the crosspoint (each level
   * is a bit in this value).
   */
  public void xptUpdate(int input, int output, int levelBits) {
  }
  
  
  /**
   * This method is called when a destination is locked.
   *
   * @param dest index of the locked destination.
   * @param panels the panels that hold the lock on each level.
   * @param levels the levels affected by the lock (each level is a bit in this value).
   * @param types the state of the lock (each level is a bit in this value). 
   */
  public void lockUpdate(short dest, int[] panels, int levels, int types) {
    // Lock reports that arrive before any device list is built are dropped, since there is no
    // entry to mark.
    if (deviceArray != null) {
      for (int i = 0; i < deviceArray.length; i ++) {
        DeviceEntry outputEntry = deviceArray[i];
        // Protected and locked can both be set: levels 0b0110 with types 0b0010 marks bit 2 as
        // unlocked, so the entry is protected, and bit 1 as locked. Only the first entry with this
        // index is updated.
        if (outputEntry.getIndex() == dest) {
          // If any of the levels was unlocked
          if (((types ^ levels) & levels) != 0)
            outputEntry.setProtected(true);
          else
            outputEntry.setProtected(false);
          // If any of the levels was locked
          if ((types & levels) != 0)
            outputEntry.setLocked(true);
          else
            outputEntry.setLocked(false);
          
          // Remember the lock types since the protection status changes
          // depending on whether each level is locked or unlocked
          outputEntry.setLockTypes(types);
          outputEntry.setLockLevels(levels);
          outputEntry.setLockPanels(panels);
          return;
        }
      }
    }
    
  } // public void lockUpdate()
  
  public void lockUpdate(short dest, short panel, int levels, int types) {
      int oldtypes, oldlevels;
      int res1, res2, ind;
      if (deviceArray != null) {
      for (int i = 0; i < deviceArray.length; i ++) {
        DeviceEntry outputEntry = deviceArray[i];
        if (outputEntry.getIndex() == dest) {
          // If any of the levels was unlocked
          if (((types ^ levels) & levels) != 0)
            outputEntry.setProtected(true);
          else
            outputEntry.setProtected(false);
          // If any of the levels was locked
          if ((types & levels) != 0)
            outputEntry.setLocked(true);
          else
            outputEntry.setLocked(false);
          oldtypes = outputEntry.getLockTypes();
          oldlevels = outputEntry.getLockLevels();
          // A value of -1 stands for all 16 levels
          if (levels == -1) levels = 0xFFFF;
          if (types == -1) types = 0xFFFF; 

          // Assign the panel to every level whose lock state changed
          res1 = (oldlevels ^ levels);
          res2 = (oldtypes ^ types);
          ind = -1;

			// Panels are assigned only to the levels whose lock-level bit changed; only when no
			// level bit changed are the levels whose lock-type bit changed used instead. For
			// example, old levels 0x0003 and new levels 0x0007 give 0x0004, so only lockpanels[2]
			// receives the panel.
			if (res1 > 0) {
			  for (int p=0; p < 16; p++) {
	          	if ((res1 & (1 << p)) > 0) {
				    ind = p;
					if ((ind > -1) && (ind < 16))
					  outputEntry.lockpanels[ind] = panel;
				}
        	  }
           }
		   else
			  if (res2 > 0) {
			    for (int p=0; p < 16; p++) {
	          		if ((res2 & (1 << p)) > 0) {
				      ind = p;
					  if ((ind > -1) && (ind < 16))
					    outputEntry.lockpanels[ind] = panel;
				    }
        	    }
               }
          outputEntry.setLockTypes(types);
          outputEntry.setLockLevels(levels);
          return;
        }
      }
    }
    
  }  /* public void lockUpdate(short, short, int, int) */
  
  
  /**
   * This method is called when an account is modified.
   *
   * @param index index of the account.
   * @param station the account.
   */
  public void accountUpdate(int index, Account station) {
  }
  
  /**
   * This method is called when a station is updated.
   *
   * @param index index of the station.
   * @param station the station.
   */
  public void stationUpdate(int index, Station station) {
  }
  
  
  /**
   * This method is called when a monitor crosspoint is created.
   *
   * @param output index of the output in the crosspoint.
   * @param levels the levels included in the crosspoint (each level
   * is a bit in this value).
   */
  public void monXptUpdate(int output, int levels) {
  }
  
  
  /**
   * This method is called when the inputs connected to an output are reported.
   *
   * @param output the index of the output.
   * @param inputs the list of input indexes connected to this output,
   * by level.
   */
  public void outputUpdate(int output, int[] inputs) {
  }
  
  
  /**
   * This method is called at the end of the matrix status.
   */
  public void matrixStatusDone() {
  }
  
  
  /**
   * This method is called when the monitors are updated.
   *
   * @param outputs a list of indexes connected to the monitors.
   */
  public void monitorUpdate(int[] outputs) {
  }
  
  /**
   * This method is called when the system ID is received.
   *
   * @param id the ID string of the system.
   */
  public void sysId(byte[] id) {
  }
  
  /**
   * This method is called when the Loss of Signal (LOS) is
   * updated for an input device.
   *
   * @param input the index of the input device.
   * @param mode LOS Mode last recorded, by level
   */
  public void losInputUpdate(int input, int[] mode) {
    Enumeration list;
    DeviceEntry device;
    
    list = devices.elements();
    
    /* Try to find device from list */
    System.out.println("losInputUpdate");
    
    while (list.hasMoreElements()) {
      device = (DeviceEntry) list.nextElement();
      
      for (int i = 0; i < mode.length; i++) {
        // A device matches on each level whose number equals the input, so one report can set the
        // LOS mode on several levels and several devices. mode.length bounds the levels checked.
        if (input == device.getNumber(i)) {
          /* If found, set levels */
          device.setLOSMode(mode[i], i);
        }
      }
    }
    
  } // public void losInputUpdate()
  
  
  /**
   * Called when the end of the list of source devices is detected.
   */
  public void inputEndOfDeviceTableUpdate() {
  }
  
  
  /**
   * Called when the end of the list of destination devices is detected.
   */
  public void outputEndOfDeviceTableUpdate() {
  }
  
 
    /**
     * Returns the <code>Level</code> specified by the index. 
     *
     * @param index the index of the requested level.
     */
    public Level getLevel(int index) {
	// index must be in the range 0-15.
	return levels[index];
    }
    
    
    /**
     * Change the hidden status of the level specified by the index. 
     *
     * @param level the index of the level to be affected.
     * @param hide the new status of the level.
     */
    public void setLevelHidden(int level, boolean hide) {
	this.levels[level].setHidden(hide);
	int index2 = 0;
	// Rebuilds the map compactly from the visible levels. With levels 0-7 shown and level index 2
	// hidden, the map starts 0, 1, 3, 4. Entries past the visible count keep old values but are
	// never reached, because getColumnCount limits the columns.
	for (int i = 0; i < 16; i++) {
	    if (!levels[i].getHideStatus())
		columnLevelMap[index2++] = i;
	}
	fireTableStructureChanged();
    }
    
    
    ////
    // Render methods
    ////
    
    /**
     * Implements the <code>TableCellRenderer</code> interface
     * method. 
     *
     * @param table the parent <code>JTable</code>.
     * @param value the value to assign to the cell at
     * <code>[row, column]</code>.
     * @param isSelected true if cell is selected.
     * @param hasFocus true if cell has focus.
     * @param row the row index of the requested cell.
     * @param column the column index of the requested cell.
     * @return a component suitable for rendering the contents of the cell.
     */
    public Component getTableCellRendererComponent(JTable table,
							    Object value,
							    boolean isSelected,
							    boolean hasFocus,
							    int row,
							    int column) {
	// A new button is built on every call. It carries the column name and, except for column 0, a
	// hint that clicking edits the level.
	JButton button = new JButton(this.getColumnName(column));
	if (column != 0)
	    button.setToolTipText("Click to edit " + this.getColumnName(column) + " level parameters");
	button.setBorder(new SmallBevelBorder());
	return button;
	
    } // public Component getTableCellRendererComponent()
    
    
    /**
     * Returns the number of rows in the model.
     *
     * @return the number of rows in the model.
     */
    public int getRowCount() {
	return devices.size();
    }
    
    
    /**
     * Returns the number of columns in the model.
     *
     * @return the number of columns in the model.
     */
    public int getColumnCount() {
	int visibleLevels = 0;
	for (int i = 0; i < 16; i++) {
	    if (!levels[i].getHideStatus())
		visibleLevels++;
	}
	// Two fixed columns, device number and name, come before the level columns; with the default 8
	// visible levels this gives 10.
	return visibleLevels + 2;
    }
    
    
    /**
     * Returns the value at the specified position.
     *
     * @param row the row index of the requested cell.
     * @param column the column index of the requested cell.
     * @return the value at the specified position.
     */
    public Object getValueAt(int row, int column) {
	if (deviceArray == null)
	    return null;
	// Column zero
	if (column == 0)
	    return String.valueOf(deviceArray[row].getIndex());
	// Column one
	else if (column == 1)
	    return deviceArray[row].getName();
	else
	    return deviceArray[row].getNumberString(columnLevelMap[column - 2]);
    }
    
    
    /**
     * Sets the value to the specified position.
     *
     * @param value the value to assign to the cell at
     * <code>[row, column]</code>.
     * @param row the row index of the requested cell.
     * @param column the column index of the requested cell.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
      DeviceTablePanel.getInstance().setDirty();
	
	// isCellEditable always returns false, so a JTable editor never calls this; only direct calls
	// change values. The panel is marked dirty even for column 0, which changes nothing.
	if (column == 0) {
	    // The device number is not changed here
	}
	else if (column == 1) {
	    deviceArray[row].setName((String)value);
	}
	else {
	    try {
		deviceArray[row].setNumber(Integer.parseInt((String)value), columnLevelMap[column - 2]);
	    }
	    catch (NumberFormatException nfe) {
		// Text that is not a whole number sets the level to -1.
		deviceArray[row].setNumber(-1, columnLevelMap[column - 2]);
	    }
	}
    }
    
    
    /** 
     * Returns the name of a column.
     *
     * @param index the index of the column.
     * @return the name of a specified column.
     */
    @Override
    public String getColumnName(int index) {
      if (index == 0) {
	return "Device #"; // Device Number/
      }
      else if (index == 1) {
	if (tableType == 0)
	  return "Source"; // Device Name/
	else
	  return "Destination"; // Device Name/
      }
      else
	return levels[columnLevelMap[index - 2]].getName(); // Level Name/
    }
    
    
    /** 
     * Returns whether the cell at <code>[row, column]</code>
     * is editable; no cell is.
     *
     * @param row the row index of the cell.
     * @param column the column index of the cell.
     * @return always false.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
      return false;
    }
    
    
    /**
     * Removes the device specified by the <code>index</code> parameter.
     *
     * @param index the index of the device to remove.
     */
    public void deleteDeviceEntry(int index) {
        devices.remove(new Integer(index));
	// The array is rebuilt here without sorting, so rows follow Hashtable order until updateLists
	// runs again.
	deviceArray = (DeviceEntry[])(DeviceEntry[])devices.values().toArray(new DeviceEntry[0]);
	fireTableChanged(new TableModelEvent(this));
    }
    
    
    /**
     * Implementation of the data load method.
     *
     * @param pathname name of the file where the list is stored.
     */
    public void processFile(String pathname) {
	String deviceName = null;
	ArrayList levelNames = null;
	Hashtable devices = new Hashtable(500);
	BufferedReader fileInput = null;
	StreamTokenizer tokenizer = null;
	int currentDevice = 0;
	// 10 equals StreamTokenizer.TT_EOL, so the first token of the file is treated as the start of
	// a line.
	int lastToken = 10;
	int currentToken;
	
	try {
	    fileInput = new BufferedReader(new FileReader(pathname));
	} catch (FileNotFoundException fnfe) {
	    JOptionPane.showMessageDialog(frame, "File not found: " + pathname);
	    return;
	}
	
	tokenizer = new StreamTokenizer(fileInput);
	tokenizer.quoteChar('"');
	tokenizer.eolIsSignificant(true);
	// '/' starts a comment that runs to the end of the line, which hides the "//" header written
	// by saveFile. Because line ends are significant, a comment line still yields TT_EOL.
	tokenizer.commentChar('/');
	
	// Parse the tokens in the file.
	try {
	    while ((currentToken = tokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
		switch (currentToken) {
		    
		case StreamTokenizer.TT_WORD:
		// A quoted string is reported with the quote character (34 is '"') as its type, and sval
		// holds the text without the quotes.
		case 34: // quote character 
		    if (lastToken == StreamTokenizer.TT_EOL) {
			deviceName = tokenizer.sval;
			lastToken = StreamTokenizer.TT_WORD;
		    }
		    else {
			// Returning here leaves the current table untouched, because this.devices is replaced
			// only after a complete parse.
			JOptionPane.showMessageDialog(frame, "File format incorrect: " + pathname);
			return;
		    }
		    break;
		    
		// Numbers are parsed as doubles and truncated by the cast, and any negative value is
		// stored as -1. A number directly after a line end is a format error, so a name made only
		// of digits has to be quoted.
		case StreamTokenizer.TT_NUMBER:
		    if (lastToken == StreamTokenizer.TT_WORD) {
			levelNames = new ArrayList();
			if (tokenizer.nval >= 0)
			    levelNames.add(new Integer((int)tokenizer.nval));
			else
			    levelNames.add(new Integer(-1));
			lastToken = currentToken;
		    }
		    else if (lastToken == StreamTokenizer.TT_NUMBER) {
			if (tokenizer.nval >= 0)
			    levelNames.add(new Integer((int)tokenizer.nval));
			else
			    levelNames.add(new Integer(-1));
			lastToken = currentToken;
		    }
		    else {
			JOptionPane.showMessageDialog(frame, "File format incorrect: " + pathname);
			return;
		    }
		    break;
		    
		case StreamTokenizer.TT_EOL:
		    if (levelNames != null) {
			// Lines with fewer than 16 level numbers are padded with -1 up to 16 entries.
			for (int i = levelNames.size(); i < 16; i++)
			    levelNames.add(new Integer(-1));
			
			// A blank line follows another line end and adds no device. Devices are numbered 0, 1,
			// 2 in line order, not by any number in the file.
			if (lastToken != StreamTokenizer.TT_EOL) {
			    devices.put(new Integer(currentDevice), new DeviceEntry(deviceName, (int)currentDevice++, levelNames));
			}
			lastToken = currentToken;
		    }
		}
	    }
	    // Handles a last line with no trailing line end, which the loop above would not store.
	    if (lastToken != StreamTokenizer.TT_EOL) {
		for (int i = levelNames.size(); i < 16; i++)
		    levelNames.add(new Integer(-1));
		if (lastToken != StreamTokenizer.TT_EOL) {
		    devices.put(new Integer(currentDevice), new DeviceEntry(deviceName, currentDevice++, levelNames));
		}
	    }
	}
	catch (IOException ioe) {
	    // After a read error, the devices parsed so far still replace the current table below.
	    JOptionPane.showMessageDialog(frame, "File read error: " + pathname);
	}
	
	this.devices = devices;
	updateLists();
	fireTableChanged(new TableModelEvent(this));
    }
    
    
    /**
     * Implementation of the data save method.
     *
     * @param pathname name of the file where the list will be stored.
     */
    void saveFile(String pathname) {
	BufferedWriter buf = null;
	
	try {
	    // Device keys may have gaps, so the loop runs up to the largest key. Keys 0, 2 and 5 give
	    // 6 passes, with missing keys and empty names skipped. Reloading with processFile numbers
	    // the saved devices 0, 1 and 2.
	    int numDevices = devices.isEmpty() ? 0 : (Integer) Collections.max(devices.keySet()) + 1;
	    buf = new BufferedWriter(new FileWriter(pathname));
	    buf.write("//\r\n// This device table file was generated by the rMan program.\r\n//\r\n\r\n");
	    for (int i=0; i < numDevices; i++) {
	        if (devices.get(Integer.valueOf(i)) != null && ((DeviceEntry)devices.get(Integer.valueOf(i))).getName().compareTo("") != 0) {
		  // Each line holds the quoted name followed by 16 tab-separated level numbers, with an
		  // empty number written as -1. This is the format processFile reads.
		  buf.write("\"" + ((DeviceEntry)devices.get(Integer.valueOf(i))).getName() + "\"");
		  for (int j = 0; j < 16; j++) {
		    if (((DeviceEntry)devices.get(Integer.valueOf(i))).getNumberString(j).compareTo("") != 0)
		      buf.write("\t" + ((DeviceEntry)devices.get(Integer.valueOf(i))).getNumberString(j));
		    else
		      buf.write("\t-1");
		  }
		  buf.write("\r\n");
	        }
	    }
	    
	    buf.close();
	    JOptionPane message = new JOptionPane("File " + pathname + " saved");
	    message.createDialog(frame, "Message").setVisible(true);
	} catch (IOException ioe) {
	    JOptionPane message = new JOptionPane("File write error: " + pathname);
	    message.createDialog(frame, "Message").setVisible(true);
	}
    
    }
    
    public void updateTableView() {
	fireTableStructureChanged();
    }
    

  /**
   * Rebuilds the row array from the device map. Every change to devices must be followed by this
   * so that deviceArray and getRowCount agree.
   */
  public void updateLists() {
		Object[] objs;
		int i;
		int j;
		objs = devices.values().toArray();
		deviceArray = new DeviceEntry[objs.length];
		i = 0; j = deviceArray.length-1;
		while (i < deviceArray.length) {
			deviceArray[i] = (DeviceEntry) objs[j];
			i++; j--;
		}
		// Arrays.sort requires DeviceEntry to be Comparable. The sort is stable, so entries that
		// compare equal keep the reversed Hashtable order from the copy above.
		Arrays.sort(deviceArray);
	}


    public void storeTable(SocketProtocol protocol) {
	int numEntries = devices.size();
	protocol.clearDeviceTable((byte)tableType);
	// Relies on deviceArray holding the same entries as devices. The table is cleared first and
	// verified only after every device has been sent.
	for (int i = 0; i < numEntries; i++) {
	    protocol.setDevice((byte)tableType, deviceArray[i].getIndex(), deviceArray[i]);
	}
	protocol.verifyDeviceTable((byte)tableType);
    }
    
    
    public Collection getDevices() {
      return devices.values();
    }
    
    
    public DeviceEntry getDeviceEntry(int index) {
		return (DeviceEntry)devices.get(new Integer(index));
    }
    
    
    public DeviceEntry getDeviceRow(int row) {
		// row indexes deviceArray in the order set by the last rebuild, and is valid only after a
		// device list has been built.
		return deviceArray[row];
    }


    public int getLevelType(int level) {
	return levels[level].getType_2();
    }
  
} // DeviceTableModel
