/*
 * Adapts a shared list-of-lists status matrix into a Swing table whose first column shows a
 * destination device and each further column the source device routed on one level. The matrix and
 * level lists are kept by reference, not copied, so rows the caller adds and rows changed through
 * setStatus are both seen here. setStatus and getStatus write and read one output's row of input
 * indexes. Table rows come from DeviceTablePanel's output devices, and getValueAt turns each
 * stored input index back into an input DeviceEntry by scanning the input device list.
 */
package usi.rMan;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import usi.common.DeviceEntry;
import usi.common.LevelType;

public class StatusTableModel extends AbstractTableModel implements TableCellRenderer
{
	/**
	 * Outer index is the output number; each inner list holds one input index per level, in level
	 * order.
	 */
	private ArrayList <ArrayList> matrixData;		// references to lower-level matrix data managed by StatusTablePanel
	private ArrayList <LevelType> levelData;
	private DeviceTablePanel deviceTable;
	
	
	/**
	 * Both lists may be null, in which case the row and column counts are zero.
	 */
	public StatusTableModel(ArrayList <ArrayList> matrixData, ArrayList <LevelType> levelData)
	{
	  this.matrixData = matrixData;
	  this.levelData  = levelData;
	  deviceTable = DeviceTablePanel.getInstance();
	}
	
    /* refreshes the status row of one output in place */
	public void setStatus(int output, int[] inputs)
	{
	  ArrayList <Integer> statusArray;
	
	  // An existing row is overwritten in place, and a negative output returns with no change. An
	  // output past the end gets a new row built from inputs, and the matrix is padded with empty
	  // lists up to and including that slot before the slot is replaced. For example, with size 2
	  // and output 4, lists are added at 2, 3 and 4, then slot 4 is set.
	  if(output >= 0 && output < matrixData.size())
	  {
	    statusArray = (ArrayList <Integer>)matrixData.get(output);
	  }
	  else if(output <= 0)
	  {
	    return;
	  }
	  else
	  {
	    statusArray = new ArrayList<Integer>();
	    for(int i = 0 ; i < inputs.length ; i++)
	    {
	      statusArray.add(new Integer(inputs[i]));
	    }
	    while(matrixData.size() <= output)
	    {
	      matrixData.add(new ArrayList<Integer>());
	    }
	  }
	  // The loop is bounded by the row's size, so inputs must be at least as long as the existing
	  // row.
	  for(int i = 0 ; i < statusArray.size() ; i++)
	  {
	    statusArray.set(i, new Integer(inputs[i]));
	  }
	  matrixData.set(output, statusArray);
	  fireTableDataChanged();  // optimize this to update just this row data
	}

	/* returns the input of each level for an output; -1 where output is out of bounds or no data is present */
	public int[] getStatus(int output) throws ArrayIndexOutOfBoundsException, NullPointerException
	{
	  ArrayList <Integer> statusArray;
	  // The result always has 16 entries whatever the level count. For a 3-level row, positions 3
	  // to 15 are -1.
	  int[] array = new int[16];

	  if(matrixData != null)
	  {
	    if(output >= 0 && output < matrixData.size())
	    {
	      statusArray = (ArrayList <Integer>)matrixData.get(output);
          for(int i = 0 ; i < array.length ; i++)
          {
            if(i < statusArray.size()) 
            {
	          Integer j = statusArray.get(i);
	      	  array[i] = j.intValue();
            } 
            else 
            {
              array[i] = -1;
            }
          }
		}
		else
		{
		  for(int i = 0 ; i < array.length ; i++)
		  {
		    array[i] = -1;
		  }
		}
	  }
	  else
	  {
	    rManApp.SystemPrintTimed("Matrix data not ready");
	    for(int i = 0 ; i < array.length ; i++)
	    {
	      array[i] = -1;
	    }
	  }
	  return array;
	}
	
	/**
	 * The row is a model row. Column 0 returns the output DeviceEntry. Any other column uses the
	 * device's index to pick the matrix row and col-1 to pick the level, then returns the input
	 * device whose index equals the stored value. Every failure is logged and shows as an empty
	 * string.
	 */
	public Object getValueAt(int row, int col)
	{
	  ArrayList <Integer> array = new ArrayList<Integer>();
	  DeviceEntry outputDevice;
	  
	  try
	  {  
		outputDevice = deviceTable.getOutputDeviceRow(row);
	  }
	  catch(Exception e)
	  {
		rManApp.SystemPrintTimed("status table model(1): row " + row + ": " + e);
		return "";
	  }
	  
	  if(col == 0)
	  {
	    return(outputDevice);
	  }
		
      if(matrixData == null)
      {
    	return("");
      }
      
      int i, index;
	  
      try
      {
        index = outputDevice.getIndex();
        // With index -1 the array stays empty, so the later get(col - 1) throws and the cell shows
        // "".
        if(index != -1)
        {	  
          array = (ArrayList <Integer>)matrixData.get(index);
        }  
      }
      catch(IndexOutOfBoundsException ioobe1)
      {
        rManApp.SystemPrintTimed("status table model(2): row " + row + " out of bounds");
        return("");
      }
	  catch(Exception e)
	  {
		rManApp.SystemPrintTimed("status table model(3): row " + row + ": " + e);
		return("");
	  }
      
      try
      {
	    // for each level on current output device (level = column)... which one matches X device?
        index = ((Integer)array.get(col - 1)).intValue();
        i = 0;
        // run through the vector to find matching Device entry for saved corresponding source index
        for(Iterator itt2 = deviceTable.getInputDevices().iterator(); itt2.hasNext();)
        {
          DeviceEntry fd = (DeviceEntry)itt2.next();
          if(fd.getIndex() == index)
          {
      	    // Source found
            return(fd);
          }
          i++;
        }	
      }
      catch(Exception e)
      {
        rManApp.SystemPrintTimed("status table model(4): index " + index + ": " + e);
	    return("");
      }
            
      return("");  // Source not found
	}

	/**
	 * One column per level plus the destination column.
	 */
	public int getColumnCount() 
	{
	  if(levelData != null)
	  {
	    return levelData.size() + 1;
	  }
	  else
	  {
		return 0;
	  }
	}
	public String getColumnName(int index)
	{
	  String name;
	  if(index == 0)
	  {
		return("Dst Device");  
	  }  
	  if(levelData != null)
	  {
	    LevelType levelObject = (LevelType)levelData.get(index-1);
	    name = levelObject.name();
	  }
	  else 
	  {
	    name = "Bogus!";
	  }
	  return name;
	}

	/**
	 * The row count follows the device table, not the matrix size, because rows map to matrix
	 * entries through the device index rather than by position.
	 */
	public int getRowCount()
	{
	  if(matrixData != null)
	  {
	    return deviceTable.getOutputDeviceCount();
	  }
	  else
	  {
		return 0;  
	  }
	}

	public Component	getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) 
	{
		return(new JLabel("junk"));
	}
}
