/*
 * A tree node for one named device. It holds an index, a device class, a type, an optional tooltip
 * and a 16-slot integer value array. toString returns the name, so a tree shows the device by that
 * name.
 */
package usi.rMan;

import java.awt.Frame;

import javax.swing.tree.DefaultMutableTreeNode;

public class Device extends DefaultMutableTreeNode
{
  private String name;
  private int index;
  private int[] values;
  private int deviceClass, type;
  private String tooltip;
  private Frame dialogOwner;


  public Device(String name, int index, int deviceClass, int type, Frame owner)
  {
    this.name = name;
    this.index = index;
    dialogOwner = owner;
    this.deviceClass = deviceClass;
    this.type = type;

    // Every slot starts at -1 to mark it as not yet set.
    values = new int[16]; // support as many as 16 values per device
    tooltip = null;

    for ( int i = 0; i < values.length; i++)
      values[i] = -1;
  }


  public void setName(String name)
  {
    this.name = name;
  }


  public String getName()
  {
    return name;
  }


  public String toString()
  {
    return name;
  }


  public void setIndex(int index)
  {
    this.index = index;
  }


  public int getIndex()
  {
    return index;
  }


  public void setValues(int[] values)
  {
    // The caller's array is kept as the device's array itself, and its length is not checked
    // against 16.
    this.values = values;
  }


  public int[] getValues()
  {
    // Callers receive a copy, so changing the returned array does not change the device.
    return (int[])values.clone();
  }


  public int getDeviceClass()
  {
    return deviceClass;
  }


  public int getType()
  {
    return type;
  }


  public void setType(int type)
  {
    this.type = type;
  }


  /**
   * This and the method below form a setter and getter pair by overloading; the tooltip stays null
   * until it is set.
   */
  public void tooltip(String tooltip)
  {
	  this.tooltip = tooltip;
  }


  public String tooltip()
  {
	  return tooltip;
  }
}
