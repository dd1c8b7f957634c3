/*
 * A Device that also keeps an ordered list of Connection objects and two 16-slot integer arrays,
 * one for connected values and one for status values. Both arrays start at -1. Connections can be
 * replaced from an array, which is copied into a new list, or from a list, which is used directly.
 * They are read back either as a fresh array or by index.
 */
package usi.rMan;

import java.awt.Frame;
import java.util.ArrayList;

public class DeviceConnection  extends Device
{
  private ArrayList<Connection> connections;
  private int[] connectedValues, statusValues;


  public DeviceConnection(String name, int index, int deviceClass, int type, Frame owner)
  {
    super(name, index, deviceClass, type, owner);

    setType(type);
    connections = new ArrayList<Connection>();
    connectedValues = new int[16];
    statusValues = new int[16];

    for ( int i = 0; i < connectedValues.length; i++)
      connectedValues[i] = statusValues[i] = -1;
  }


  public void setConnections(Connection[] connections)
  {
    // Each call builds a new list, and a null array leaves the device with no connections.
    this.connections = new ArrayList<Connection>();

    if (connections != null)
      for (int i = 0; i < connections.length; i++)
        this.connections.add(connections[i]);
  }


  public void setConnections(ArrayList<Connection> connections)
  {
    // The given list is adopted as it is, so the caller's later changes to it show up here.
    this.connections = connections;
  }


  public Connection[] getConnections()
  {
    int size = this.connections.size();
    Connection[] connections = new Connection[size];

    for (int i = 0; i < size; i++)
      connections[i] = this.connections.get(i);

    return connections;
  }


  public int[] getConnectionValues()
  {
    // Unlike Device.getValues, this and getStatusValues return the internal array itself.
    return connectedValues;
  }


  public int[] getStatusValues()
  {
    return statusValues;
  }


  public void setStatusValues(int[] values)
  {
    // Exactly 16 entries are copied. The values array must have at least that many, or an
    // ArrayIndexOutOfBoundsException is thrown, and any extra entries are ignored.
    for (int i = 0; i < statusValues.length; i++)
      statusValues[i] = values[i];
  }


  public Connection getConnection(int index) throws IndexOutOfBoundsException
  {
    // A negative index passes this check and fails in ArrayList.get, which also throws
    // IndexOutOfBoundsException.
    if (index < connections.size())
      return connections.get(index);
    else
      throw new IndexOutOfBoundsException("Bad index " + index);
  }


  public int getConnectionCount()
  {
    return connections.size();
  }
}
