package usi.common;

/**
 * Each instance of this class represents one of the stations
 * that are connected to the routing matrix. It contains
 * the station info such as the name, the panel number
 * in which this station can be controlled etc.
 */
public class Station implements Comparable {
    
    public int index;			// The station index.
	public String name;			// The station name.
	public int panel;			// The station panel number from which it can be controlled. 
	
	private Station() { }
	
	/**
	 * Creates a new instance.
	 * @param index the station index
	 * @param name the station name
	 * @param panel the panel number; only the low byte is kept
	 */
	public Station(int index, String name, int panel) {
		this.index = index;
		this.name = name;
		this.panel = (short) (panel & 0xff);
	}
	
	public String toString() { return name; }
	
	// ============================================================
	// Comparable interface
	// ============================================================
	
	/**
	 * Implements compareTo method of Comparable
	 */
	public int compareTo(Object o) throws ClassCastException {
		if(o instanceof Station) {
			return name.compareTo(((Station)o).name);
		} else
			throw new ClassCastException("An object of 'Station' type expected");
	}
}
