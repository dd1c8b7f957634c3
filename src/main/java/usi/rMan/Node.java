/*
 * Holds one graph node: position, motion deltas, type, level, state, icon and source and
 * destination name lists, with toString giving its name for display. Equality ignores name case,
 * and when either node is a chassis the two nodes must also share type, level and id.
 */
package usi.rMan;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import usi.common.SrcDestNames;

class Node
{
   int id;
   int x;
   int y;
   double dx;
   double dy;      
   int list;
   
   int type;
   int level;
   int state;
   boolean expanded;
   
   String name;    // Node name
   ImageIcon img;  // Node icon

   ArrayList<SrcDestNames> srcs;
   ArrayList<SrcDestNames> dests;
    
    @Override
    public String toString()
    {
        return name; 
    }
    
    @Override
    public boolean equals(Object entry)
    {
      if(!(entry instanceof Node))
         return false;

      Node other = (Node) entry;
      if (!other.name.equalsIgnoreCase(name))
         return false;
      // chassis of the same type and offsets on other levels are other chassis
      if (type == GraphPanel.TYPE_CHASSIS || other.type == GraphPanel.TYPE_CHASSIS)
         return type == other.type && level == other.level && id == other.id;
      // Nodes where neither side is a chassis match on name alone, so equal names with different
      // levels or ids still compare equal.
      return true;
    }
    
    @Override
    public int hashCode()
    {
         int hash = 7;
         hash = 59 * hash + (this.name != null ? this.name.hashCode() : 0);
         return hash;
    }
}
