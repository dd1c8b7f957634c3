/*
 * Keeps tieline and pool records received as updates and presents the tielines as a five-column
 * read-only Swing table. Update methods write into two Hashtables keyed by tieline or pool index.
 * updateLists then drops tielines whose pool is unknown and copies both maps into sorted arrays,
 * which the table methods, the pool statistics and the row lookups read. Changes to the maps
 * appear in the table only after updateLists has run and a table event has been fired. Source and
 * destination names are filled in afterwards from the device table and from other tielines' names.
 */
package usi.rMan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.DeviceEntry;
import usi.common.PoolEntry;
import usi.common.SrcDestNames;
import usi.common.TielineEntry;

public class TielinesViewModel extends AbstractTableModel {
	public static final int 			MAX_LEVELS = 16;
	public static final int 			MAX_TIELINES = 576;	
	public static final int				MAX_POOLS=32;
	public static final int 			POOL_AVAILABLE = 0;  // Present and below usage limited
	public static final int 			POOL_FULL = 1;  // Present and at max usage 
	public static final int 			POOL_WARNING = 2;    // Present and above usage limit but not max usage
	/**
	 * Main tieline store keyed by tieline index; MAX_TIELINES is only its initial capacity, not a
	 * limit.
	 */
	private Hashtable<Integer,TielineEntry> 		tielines;
	/**
	 * Sorted snapshot of the tielines built by updateLists; row numbers index into this, and it
	 * stays null until the first updateLists.
	 */
	private TielineEntry[] 				tielineArray;
	private TielinesViewModel 			model = this;
	/**
	 * Pool store keyed by pool index.
	 */
	private Hashtable<Integer,PoolEntry> 			pools;
	/**
	 * Sorted snapshot of the pools built by updateLists, searched linearly by getValueAt and
	 * findPoolStats.
	 */
	private PoolEntry[] 				poolArray;
	public static final int 			RS_MAX_CHASSIS_ALARM_SIZE = 4;
	/**
	 * Shared device table used to turn device sources and destinations into names.
	 */
	private DeviceTablePanel 			deviceTable;

	public TielinesViewModel() {
		super();
		// resetTable creates both maps, so it must run before any update method is called.
		resetTable();
		deviceTable = DeviceTablePanel.getInstance();
	}
	
	/**
	 * Discards all tielines, pools and both snapshots, then fires a structure change so an
	 * attached table shows zero rows.
	 */
	public void resetTable() {
		tielineArray = null;
		if (tielines != null)
			tielines.clear();
		tielines = new Hashtable<>(MAX_TIELINES);
		poolArray = null;
		if (pools != null)
			pools.clear();
		pools = new Hashtable<>(MAX_POOLS);
		fireTableStructureChanged();
	}
	
	public void TielineUpdate(String name, int index, int logicalSrc, int logicalDest, int[] primarySrc, 
			int[] secondaryDest, int usage, int pool, int padding) {

		TielineEntry workingTielineEntry;
		
		Integer intObj = new Integer(index);
	
		workingTielineEntry = new TielineEntry(name, index, logicalSrc, logicalDest, primarySrc, secondaryDest, usage,
				pool);
		
		// Replacing a known tieline keeps its current source and destination lists, so a
		// definition update does not wipe status already received through TielineStatusReceived.
		if (tielines.containsKey(intObj)) {
			TielineEntry saved = (TielineEntry) tielines.get(intObj);
			
			workingTielineEntry.setDests(saved.getDests());
			workingTielineEntry.setSource(saved.getSource());
			
			tielines.remove(intObj);
		}
		
		if (workingTielineEntry != null) {
			tielines.put(intObj, workingTielineEntry);
		}

	}
	
	/**
	 * Replaces any pool stored at the index with a fresh entry; the snapshot is not rebuilt here.
	 */
	public void poolUpdate(String nameString, long primaryLevels, long secondaryLevels, int index, int capacity, int usage, 
			int maxUsage, int denials,int alarmThreshold) {
		PoolEntry workingPoolEntry;		
		workingPoolEntry = new PoolEntry(index, nameString, primaryLevels,
				secondaryLevels, capacity, usage, maxUsage, denials,
				alarmThreshold);
		
		
		Integer intObj = new Integer(index);
		if (pools.containsKey(intObj)) {
			pools.remove(intObj);
		}

		if (workingPoolEntry != null) {
			pools.put(intObj, workingPoolEntry);

		}
	}

	/**
	 * Returns "" when the index is unknown.
	 */
	public String findTielineName(int index) {
		Integer intObj = new Integer(index);
		String name = "";

		if (tielines.containsKey(intObj)) {
			TielineEntry entry = (TielineEntry) tielines.get(intObj);
			if (entry != null)
				name = entry.getName();
		}
		return name;
	}
	
	
	
	/**
	 * Resolves display names for one tieline's sources and destinations by type. Type 1 is matched
	 * by logical ID against the input devices for sources and the output devices for destinations;
	 * type 2 takes the name of the tieline with that index. Names are written into the list
	 * elements in place. An exception stops that list and is logged, leaving its remaining
	 * elements unnamed, but the other list is still processed.
	 */
	public void FillSrcDestNames(TielineEntry entry) {
		ArrayList<SrcDestNames> srcs = entry.getSource();
		ArrayList<SrcDestNames> dests = entry.getDests();
		SrcDestNames aux = null;
		int s1 = srcs.size();
		int s2 = dests.size();
		int index = -1;
		int type = -1;
		int i = 0;
		if (s1 > 0){
			try{
				for(int j=0; j< s1; j++){
					aux = srcs.get(j);
					type = aux.type;
					// type 1: device, type 2: tieline
					if (type == 1){
						i = 0;
						// Stops at the first device whose index equals the logical ID; with no
						// match the name is left unchanged.
						Iterator devices = deviceTable.getInputDevices().iterator();
						while (devices.hasNext()){
							DeviceEntry inputDevice = (DeviceEntry) devices.next();
							if(inputDevice.getIndex()==aux.logicalID){
								aux.name = inputDevice.getName();
								srcs.set(j, aux);
								break;
							}
							i++;
						}
					
					}else if(type == 2){
						aux.name = findTielineName(aux.logicalID);
						
					}
				}		
			}catch (Exception e) {
				rManApp.SystemPrintTimed("error in getting dests names ");
			}
		}
		
		aux= null;
		if (s2 > 0){
			try{
				for(int j=0; j< s2; j++){
					aux = dests.get(j);
					type = aux.type;
					
					if (type == 1){
						i=0;
						Iterator devices = deviceTable.getOutputDevices().iterator();
						while (devices.hasNext()){
							DeviceEntry outputDevice = (DeviceEntry) devices.next();	
							if(outputDevice.getIndex()==aux.logicalID){
								aux.name = outputDevice.getName();
								dests.set(j,aux);
								break;
							}
							
							i++;
						}
						
					}else if(type == 2){
						aux.name = findTielineName(aux.logicalID);					
					}
				}		
			}catch (Exception e) {
				rManApp.SystemPrintTimed("error in getting dests names ");
			}
		}
		
		entry.setSource(srcs);
		entry.setDests(dests);
		
	}
	
	/**
	 * Applies the single-entry version to every stored tieline, working on an array copy of the
	 * values.
	 */
	public void FillSrcDestNames() {
		
		TielineEntry entry;
		Object[] objs = tielines.values().toArray();
		for (int j = 0; j < objs.length; j++) {
			entry = (TielineEntry) objs[j];
				  
			if (entry != null)
				FillSrcDestNames(entry);
		}
	}

	/**
	 * Classifies a pool from its capacity, alarm threshold and active count. For example, with
	 * capacity 10 and threshold 8, a count of 5 is available, 8 or 9 is warning and 10 is full. An
	 * unknown pool gives capacity 0, threshold 0 and count 0, so it reads as full. A count above
	 * capacity falls through every branch and returns -1.
	 */
	public int findPoolState(int index) {
		int state = -1;
		int cap = 0;
		int alarm = 0;
		int count = 0;
		int valid = 0;
		int[] stats = new int[3]; // cap, th, currUsage
		
		stats = findPoolStats(index);
		cap = stats[0];
		alarm = stats[1];
		count = stats[2];
		
		if (count < alarm) {
			state = POOL_AVAILABLE;
		} else if (count >= alarm && count < cap) {
				state = POOL_WARNING;
		} else if (count == cap) {
			state = POOL_FULL;
		}
		
		return state;
	}
	
	/**
	 * Returns {capacity, alarm threshold, active tielines} for a pool, or all zeros when the pool
	 * is not in the snapshot. It reads poolArray and tielineArray, so updateLists must have run
	 * first. A tieline counts as active only when it has at least one source and at least one
	 * destination.
	 */
	public int[] findPoolStats(int index) {
		int count = 0;
		int valid = 0;
		int [] stats = new int[3]; // cap, th, currUsage
		
		stats[2] = 0;
		stats[1] = 0;
		stats[0] = 0;
		
		// is current pool in list?
		for (int i=0; i< poolArray.length; i++) {
			PoolEntry pool = poolArray[i];
			if (pool.getPoolID() == index) {
				stats[0] = pool.getCapacity();
				stats[1] = pool.getAlarm();
				valid = 1;
				break;
			}
		}
		
		if (valid == 1) {
			// count active tielines in the current pool
			for (int j=0; j< tielineArray.length; j++) {
				TielineEntry tie = tielineArray[j];
				if (tie.getPoolID() == index) {
					if ((tie.getDests().size() > 0) && (tie.getSource().size() > 0)) { 
					   count ++;
					}
				}
			}

			stats[2] = count;
			

		}
		
		return stats;
	}
	
	/**
	 * Removes every tieline whose pool ID matches no stored pool. IDs are collected first and
	 * removed afterwards, because removing from the Hashtable while iterating its values would
	 * break the iteration.
	 */
	public void deleteInvalidTielines(){
		int p;
		boolean valid = false;
		ArrayList<Integer> del = new ArrayList<>();	
		for(TielineEntry entry : tielines.values()){
			valid = false;
			if (entry != null){
				p = entry.getPoolID();
				for(PoolEntry pool : pools.values()){
					if(pool.getPoolID() == p){
						valid = true ;
						break;
					}else  valid = false ;
				}
				if(!valid)del.add(entry.getTielineID());
				}
		}
		
		int i = 0;
		
		if (del.size()>0){
			for(i = 0; i< del.size(); i++){
				Integer intObj = new Integer( (del.get(i)).intValue());
				if (tielines.containsKey(intObj))
					tielines.remove(intObj);
			}
			
		}
	}
	
	/**
	 * Applies one status message to a tieline: command 7 records a source, 8 records a
	 * destination, and any other command changes nothing. A record with the same logical ID and
	 * type is replaced by one with an empty name. Otherwise the record is appended and the active
	 * code is raised; for example, active 2 (destinations) plus a new source becomes 3 (both), and
	 * active 0 becomes 1. The lists are changed in place and the same entry is returned.
	 */
	public TielineEntry updateTielineStatus(TielineEntry entry, int id, int type, int cmnd){
		ArrayList<SrcDestNames> srcs = entry.getSource();
		ArrayList<SrcDestNames> dests = entry.getDests();
		SrcDestNames aux= new SrcDestNames(id, "", type);
		int size = -1;
		boolean added = false;
		int active  = entry.getActive();
		
		// active: 0 none, 1 sources, 2 destinations, 3 both
		switch(cmnd){
		case 7 : 
			size = srcs.size();
			added = false;
			for(int j=0; j < size; j++){
				if(((srcs.get(j)).logicalID == aux.logicalID)&&((srcs.get(j)).type == aux.type)) {
					srcs.set(j,aux);
					added = true;
				}
			}

			if(!added){
				srcs.add(aux);
				
				if(active == 2 ){
					entry.setActive(3);
				}
				else if (active == 0 || active == 1){
					entry.setActive(1);
				}
					
				else entry.setActive(3);	
				
			}
			break;
			
		case 8 : 
			size = dests.size();
			
			added = false;
			for(int j=0; j < size; j++){
				if(((dests.get(j)).logicalID == aux.logicalID)&&((dests.get(j)).type == aux.type)){ 
					dests.set(j,aux);
					added = true;
				}
			}

			if(!added){
				dests.add(aux);
				
				if(active == 1 )entry.setActive(3);
				else if (active == 0 || active == 2)
					entry.setActive(2);
				else entry.setActive(3);	
				
			}
			break;
						
		default:
			break;
		}
		
		entry.setSource(srcs);
		entry.setDests(dests);
		
		return entry;	
	}
	
	
	/**
	 * Stores the status against tieID and creates an empty TielineEntry when the tieline is not
	 * yet known, so status can arrive before the definition; a later TielineUpdate keeps these
	 * lists.
	 */
	public void TielineStatusReceived(int tieID, int index, int type, int cmnd) {
		
		TielineEntry workingTielineEntry;
		Integer intObj = new Integer(tieID);
		
		if(tielines.containsKey(intObj)) {
			workingTielineEntry = (TielineEntry) tielines.get(intObj);
			tielines.remove(intObj);
		} else {
			workingTielineEntry = new TielineEntry();
		}
		
		if (workingTielineEntry != null){
			workingTielineEntry = updateTielineStatus(workingTielineEntry, index, type, cmnd);
			tielines.put(intObj,workingTielineEntry);
		}
	}
	
	/**
	 * For a known tieline, empties both lists, sets active to 0 and passes status to updated, then
	 * rebuilds the snapshots; unknown IDs are ignored.
	 */
	public void ClearSrcDestLists(int tieID, int status){
		Integer intObj = new Integer(tieID);
		TielineEntry entry;
		ArrayList<SrcDestNames> srcs = new ArrayList<>();
		ArrayList<SrcDestNames> dests = new ArrayList<>();
		if(tielines.containsKey(intObj)){
			entry = (TielineEntry) tielines.get(intObj);
			tielines.remove(intObj);
			entry.setSource(srcs);
			entry.setDests(dests);
			entry.updated(status);
			entry.setActive(0);
			tielines.put(intObj, entry);
			updateLists();
		}
	}
	
	/**
	 * Marks a known tieline as updated with 1 once its status list has ended; unknown IDs are
	 * ignored.
	 */
	public void TieStatusIndexEndReceived(int tieID) {
		Integer intObj = new Integer(tieID);
		TielineEntry entry;
		
		if(tielines.containsKey(intObj)) {
			entry = (TielineEntry) tielines.get(intObj);
			tielines.remove(intObj);
			entry.updated(1);
			tielines.put(intObj,entry);
		}
	}

	/**
	 * Counts the snapshot, not the map, so rows appear only after updateLists.
	 */
	public int getRowCount() {
		int size;
		
		size = (tielineArray == null) ? 0 : tielineArray.length;		
		return size;
	}

	public int getColumnCount() {
		return 5;
	}

	/**
	 * Column 0 looks up the pool name for the row's pool ID in poolArray and yields "" when the
	 * pool is missing; column 4 is the active code, 0 to 3. Returns null before the first snapshot
	 * or when the snapshot is empty.
	 */
	public Object getValueAt(int row, int column) {
		String aux = "";
		int id,i;
		String name="";
		if (tielineArray == null)
			return null;
		
		if (tielineArray.length <= 0)
			return null;

		switch (column) {
		case 0: 
			id = tielineArray[row].getPoolID();
			
			for(i = 0; i < poolArray.length; i++){
				
				if((poolArray[i]).getPoolID() == id){
					name = (poolArray[i]).getPoolName();
					break;
				}
			}
			return aux+name;
		case 1:
			return tielineArray[row].getName();
		case 2:
			return tielineArray[row].getSourcesNames();
		case 3:
			return tielineArray[row].getDestsNames();
		case 4:
			return tielineArray[row].getActive();
		default:
			return null;
		}
	}

	public TielineEntry getTielineAt(int row) {
		if (tielineArray == null)
			return null;
		else
			return tielineArray[row];
	}

	public void setValueAt(Object value, int row, int column) {
	}

	public String getColumnName(int index) {

		switch (index) {

		case 0:
			return "Pool";
		case 1:
			return "Tieline";
		case 2:
			return "Sources";
		case 3:
			return "Destinations";
		case 4:
			return "Tieline Usage";
		}
		return "";
	}

	/**
	 * Takes the class from row 0; with no rows it falls back to this model's own class.
	 */
	public Class getColumnClass(int c){
		Object o = getValueAt(0,c);
		if(o== null)
		return getClass();
		return getValueAt(0, c).getClass();
	}
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Removes the tieline and rebuilds the snapshot unsorted and without pruning, then notifies
	 * listeners.
	 */
	public void deleteTielineEntry(int index) {

		tielines.remove(new Integer(index));
		tielineArray = tielines.values().toArray(new TielineEntry[0]);
		fireTableChanged(new TableModelEvent(this));

	}

	/**
	 * Lets an attached table re-read columns and rows after updateLists has rebuilt the snapshots.
	 */
	public void updateTableView() {
		fireTableStructureChanged();

	}
	
	/**
	 * Prunes tielines that have no known pool, then rebuilds both snapshots and sorts them by the
	 * entries' natural ordering. It fires no table event itself; updateTableView does that.
	 */
	public void updateLists(){
		
		deleteInvalidTielines();
		
		Object[] objs = tielines.values().toArray();
		tielineArray  = new TielineEntry[objs.length];
		int j;
		for (j = 0; j < tielineArray.length; j++) {
			if (j >= 0 && j < tielineArray.length ){
				tielineArray[j] = (TielineEntry) objs[j];
			}
		}
		if (tielineArray.length > 0)
			Arrays.sort(tielineArray);
		
		Object[] objs2 = pools.values().toArray();
		poolArray  = new PoolEntry[objs2.length];
		for (j = 0; j < poolArray.length; j++) {
			if (j >= 0 && j < poolArray.length){
				poolArray[j]=(PoolEntry) objs2[j];
			}
		}
		if (poolArray.length > 0)
			Arrays.sort(poolArray);
		
		}
	/**
	 * Returns the Hashtable's live values view, so callers see later changes to the store.
	 */
	public Collection getTieline() {
		return tielines.values();
	}

	public TielineEntry getTielineEntry(int index) {

		return (TielineEntry) tielines.get(new Integer(index));
	}

	/**
	 * Indexes the sorted snapshot by row, unlike getTielineEntry, which looks up by tieline index.
	 */
	public TielineEntry getTielineRow(int row) {

		return tielineArray[row];
	}

}
