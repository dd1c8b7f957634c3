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
      if(entry == null)
         return false;

      if( ((Node) entry).name.equalsIgnoreCase(name))
         return true;
      else
         return false;
    }
    
    @Override
    public int hashCode()
    {
         int hash = 7;
         hash = 59 * hash + (this.name != null ? this.name.hashCode() : 0);
         return hash;
    }
}
