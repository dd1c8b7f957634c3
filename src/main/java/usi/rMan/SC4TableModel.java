/*
 * Presents one SC4 entry as a single-row, five-column read-only Swing table and reacts to data
 * pushed through the ChassisReceiver callbacks. Once communicationsUp stores the protocol,
 * resetTable clears the held entries, fires a structure change and asks the protocol for SC4 data
 * with requestSC4Misc(0, 0, 0). The reply arrives in ChassisMiscDataSC4, which parks the entry in
 * sc4Int and calls updateLists only for the first entry or when the alarm count changed.
 * updateLists publishes the entry to SC4, refreshes the table, then notifies the parent panel and
 * the application. ChassisMiscDataSC4 is the only callback here that acts on what it receives.
 */
package usi.rMan;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.ChassisReceiver;
import usi.common.SC4InfoEntry;
import usi.common.SocketProtocol;
import usi.common.XPointInfo;

public class SC4TableModel extends AbstractTableModel implements ChassisReceiver {

    /**
     * Latest entry received from ChassisMiscDataSC4, held until updateLists copies its reference
     * into SC4.
     */
    private SC4InfoEntry sc4Int;
    /**
     * Entry the table displays; null until the first updateLists, and while it is null getValueAt
     * returns null for every cell.
     */
    public SC4InfoEntry SC4;
    final boolean debugTraceChassisTableModel = false;
    /**
     * Set by communicationsUp and cleared by communicationsDown; resetTable only sends a request
     * while it is non-null.
     */
    private SocketProtocol protocol;
    /**
     * Must be set through setApp before updateLists sees a non-null SC4, because updateLists calls
     * UpdateAlarms on it.
     */
    private rManApp theApp = null;

    private Sc4InfoPanel parent;

    public SC4TableModel( Sc4InfoPanel parent) {
        this.parent = parent;
        resetTable();
    }

    /**
     * Leaves parent null, so setParent has to run before data arrives; updateLists calls
     * parent.UpdateSC4Misc once SC4 is set.
     */
    public SC4TableModel() {
        this.parent = null;
        resetTable();
    }

    public void setParent( Sc4InfoPanel parent)
    {
        this.parent = parent;
    }
    
    /**
     * Clear() is called on the entries but the references are kept, so SC4 stays non-null after a
     * reset and getValueAt keeps reading the same object. Called from a constructor, protocol is
     * still null and no request is sent.
     */
    public void resetTable() {
        if (sc4Int != null) {
            sc4Int.Clear();
        }

        if (SC4 != null) {
            SC4.Clear();
        }

        this.fireTableStructureChanged();

        if (protocol != null) {
            protocol.requestSC4Misc(0, 0, 0);
        }
    }

   /**
    * One row only; getValueAt ignores the row index.
    */
   @Override
    public int getRowCount() {

       return 1;
    }

    @Override
    public int getColumnCount() {
      return 5;
    }


    @Override
    public Object getValueAt(int row, int column) {
        if (SC4 == null) {
            return null;
        }

        switch (column) {
            case 0:
                return SC4.nameString;

            case 1:
                return  SC4.customerString;

            case 2:
                return SC4.chassisString;

            case 3:
                String aux = "";
                // slotLocation 1 shows "Top", 0 shows "Bottom", any other value an empty cell.
                if (SC4.slotLocation == 1)
                {
                    aux = "Top";
                }
                else if (SC4.slotLocation == 0)
                {
                    aux = "Bottom";
                }
                    
                return aux;

            case 4:
                 aux = "";
                // active 0 shows "No", 1 shows "Yes", any other value an empty cell.
                if ( SC4.active == 0)
                {
                    aux = "No";
                }
                else if (SC4.active == 1)
                {
                    aux = "Yes";
                }
                else aux = "";
                    
                return aux;

            default:
                return null;
        }
    }

    /**
     * Returns SC4 as held, which is null before the first updateLists.
     */
    public SC4InfoEntry getSC4()
    {
        if (SC4 == null)
        {
            return null;
        }
     
         return SC4;
    }

    /**
     * Only level 0x10 is answered, with SC4.getStatus(1); any other level, or no entry yet, yields
     * -1. For example findTabStatus(0x10) before any data arrives returns -1.
     */
    public int findTabStatus (int Level) {
        int stat = -1;
        if (Level == 0x10)
        {
            if (SC4 != null)
            {
                stat = SC4.getStatus(1);
            }
        }
        return stat;
    }
  
        @Override
   
    public String getColumnName(int index) {
          String name = " ";
        switch (index) {
          
            case 0:
                name = "SC4 Name" ;
                return name;
            case 1:
                name = "Customer Name";
                return name;
            case 2:
                name = "Chassis Name";
                return name;
            case 3:
                name = "Slot Location";
                return name;
             case 4:
                name = "Active";
                return name;
            default:
                name = "";
                return name;
        }
    }




    @Override
    public boolean isCellEditable(int row, int column) {
        return false;

    }



    /**
     * A structure change makes a JTable that auto-creates its columns rebuild them from
     * getColumnCount and getColumnName.
     */
    public void updateTableView() {
        fireTableStructureChanged();
    }

    /**
     * SC4 is published before the events fire so listeners read the new entry; the parent and
     * application callbacks run last, and only when an entry exists.
     */
    public void updateLists() {

        if (sc4Int != null)
        {
            SC4 = sc4Int;
        }
        
        updateTableView();

        this.fireTableDataChanged();

        if (SC4 != null)
        {
             parent.UpdateSC4Misc();
             theApp.UpdateAlarms(false);
        }

    }

   
    public void communicationsUp(SocketProtocol protocol) {
         this.protocol = protocol;
       
    }

    public void communicationsDown() {
        protocol = null;
    }


    /**
     * Synchronized on this model; refreshes as updateLists does, then fires an extra whole-table
     * change event.
     */
    public synchronized void PowerUpChassisInfoHere() {
        updateLists();
        TableModelEvent e = new TableModelEvent(this);
        this.fireTableChanged(e);
    }

  

    /**
     * Ignored: this model reacts only to the SC4 variant of the misc data.
     */
    public void ChassisMiscData(int cmnd, int chassisIndex, String storageNameString, String storageDescriptionString,
            int inputOffset, int outputOffset, int chassisMXConfigType, int chassisType, int alarmType, int routerMXLevel, int partNo, int partNoSub, char rev, int swRevisionr, int fwRevisionr, int status, int serialNumber) {
    }

    public void ChassisMiscEndFound(int cmnd) {
    }

    public void ChassisMiscDataSC4(int cmnd, SC4InfoEntry sc4) {

        // After an update SC4 and sc4Int refer to the same object, so the test below compares the
        // newly received entry with the one last shown. Example: shown alarmCount 3 and a new
        // entry with 3 skips the refresh; a new entry with 4 triggers updateLists.
        sc4Int = sc4;
        
        boolean update = false;

        if (SC4 == null) {
            update = true;
        } else if (SC4.alarmCount != sc4Int.alarmCount) {
            update = true;
        }

        if (update == true) {
           updateLists();
        }
    
    }

    public void setApp(rManApp app) {
        theApp = app;
    }

    public rManApp getApp() {
        return theApp;
    }

    @Override
    public void ChassisMiscData(int cmnd, int chassisIndex, String storageNameString, String storageDescriptionString, int inputOffset, int outputOffset, int chassisMXConfigType, int chassisType, int alarmType, int routerMXLevel, XPointInfo[] xpInfos) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void ChassisBoardData(int cmnd, int chassisIndex, int brdIndex, int partNo, int partNoSub, char rev, int serialNumber, int signalPresense) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void ChassisBoardEndFound(int cmnd) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void ChassisAlarmData(int cmnd, int chassisIndex, int[] chassisLost, int[] chassisLostMask, int[] internalAlarm, int[] boardLost) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void ChassisAlarmEndFound(int cmnd) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void ChassisBoardMapData(int cmnd, int chassisIndex, int[] boardMapActive, int[] boardMapMask) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void ChassisBoardMapEndFound(int cmnd) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void LevelSignalPresenseInData(int cmnd, int chassisIndex, int level, int[] activeSignalPresenseBits) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void LevelSignalPresenseInEndFound(int cmnd) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void LevelSignalPresenseOutData(int cmnd, int chassisIndex, int level, int[] activeSignalPresenseBits) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void LevelSignalPresenseOutEndFound(int cmnd) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void chassisAlarmActiveUpdate(int chassisIndex, int id, int type, int errorCount, int param1, int param2) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void chassisAlarmActiveEndFound(int cmnd) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void chassisAlarmDeltaUpdate(int chassisIndex, int id, int type, int errorCount, int param1, int param2) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void chassisAlarmDeltaEndFound(int cmnd) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

  

    
}
