/*
 * A named tree node holding an optional array of devices. The one-argument constructor leaves the
 * array null.
 */
package usi.rMan;

import javax.swing.tree.DefaultMutableTreeNode;

public class DeviceGroup extends DefaultMutableTreeNode
{
  Device[] devices;


  public DeviceGroup(String name)
  {
    super(name);
  }


  public DeviceGroup(String name, Device[] devices)
  {
    super(name);
    this.devices = devices;
  }


  public Device[] getDevices()
  {
    return devices;
  }


  public Device getDevice(int index) throws IndexOutOfBoundsException
  {
    // Indexing needs a group built with a device array; negative indexes fail in the array access
    // itself.
    if(index < devices.length)
      return devices[index];
    else
      throw new IndexOutOfBoundsException("Bad index: " + index);
  }


  public String getName()
  {
    // The name is the user object passed to the superclass.
    return this.toString();
  }
}
