package usi.common;

/**
 *	@brief The AlarmEntry class contains information about each alert or alarm generated or queried from 
 *  a UT4 product (ex.. NMS, ULSS or ECC) <p>
 *	Java client will never remove a public field from THIS DATA STRUCTURE,
 *  though we may add in some more information from time to time.<p>
 */	
public class AlarmEntry implements Cloneable, Comparable {
        /// maximum number of allowable boards
    public static final int MAX_BOARDS = 44; 		
	/// Alarm is cleared
    public static final int STATUS_INIT = -1; 		
	/// Alarmmessage received and this is a notice on the alert
    public static final int STATUS_MSG_RECEIVED = 1;
	/// Message received and this is number 0 of these alert
    public static final int STATUS_MSG_ANALYZED = 0;
    	/// Alarm (or Alert) ID
    public int  id;
	/// Alert type - see Alerts.txt for a complete list
    public int  type;
	/// Error number for this alarm (count)
    public int  errorCount;
	/// chassis index Id, also referred to as a serial number
    public int 	 chassisID;
	/// parameter 1 - dependent on the alarm/alert type
    public int	 param1;
	/// parameter 2 - dependent on the alarm/alert type
    public int	 param2;
	/// send flag
    public int   sendFlag;

    /**
     * 	Constructs an empty alarm/alert entry with all fields set to STATUS_INIT
     */		
    public AlarmEntry(){
		// Every field starts at STATUS_INIT (-1), so any two entries built here compare equal and
		// hash alike.
		id = STATUS_INIT; type = STATUS_INIT; errorCount = STATUS_INIT; 
		chassisID = STATUS_INIT; param1 = STATUS_INIT; param2 = STATUS_INIT;
		sendFlag  = STATUS_INIT;
	}

    /**
     * 	Constructs an alarm/alert entry with the specified field values
     * @param chassisIndex	Index of the chassis
     * @param id		Entry Id
     *  @param type		alert type - see Alerts.txt for a complete list
     * @param errorCount	error count
     * @param parm1	parameter 1
     * @param parm2	parameter 2
     * @param sendFlag send flag
     */		
    public AlarmEntry( int chassisIndex, int id, int type, int errorCount, int parm1, int parm2, int sendFlag ){
        this.id = id; this.type = type; this.errorCount = errorCount; 
        this.chassisID = chassisIndex; this.param1 = parm1; this.param2 = parm2;
		this.sendFlag = sendFlag;
    }

    /**
     * 	Constructs an alarm/alert entry with the field values of the specified AlarmEntry
     * @param copy	alaram entry from which field values are copied
     */	            
    public AlarmEntry( AlarmEntry copy) {
	// A null copy skips every assignment, leaving all fields at Java's default 0 rather than
	// STATUS_INIT.
	if ( copy != null ) {
            this.chassisID = copy.chassisID;
            this.id = copy.id;
            this.type = copy.type;
            this.errorCount = copy.errorCount;
            this.param1 = copy.param1;
            this.param2 = copy.param2;
			this.sendFlag = copy.sendFlag;
	}
    }
    	
    /**
	 *	Compare this object to an other AlaramEntry object for match. 
	 *	Java collections API know how to compare objects if they implement this method;
	 *  entries with same id, error count and type are considered a match
	 * @param obj object implementing this class
	 * @return 0 for a match, negative or positive value ordering by id, error count and type otherwise
     */	            
    public int compareTo( Object obj ){
    	// Throws ClassCastException for a non-AlarmEntry and NullPointerException for null.
    	// Ordering uses id, then errorCount, then type.
    	AlarmEntry tmp = (AlarmEntry)obj;
    	// Keep these three fields in step with equals and hashCode. chassisID, param1, param2 and
    	// sendFlag never affect ordering or equality.
    	if( this.id != tmp.id )
    		return this.id < tmp.id ? -1 : 1;
    	if( this.errorCount != tmp.errorCount )
    		return this.errorCount < tmp.errorCount ? -1 : 1;
    	if( this.type != tmp.type )
    		return this.type < tmp.type ? -1 : 1;
    	return 0;
    }	    

    /// @return - id of entry
    public int 	getID(){				return id; }
    /// @param	id of entry
    public void 	setID( int id ){	this.id = id; 	}

    /// @return - alert type
    public int 	getType(){			return type; }
    /// @param num	alert type - see Alerts.txt for a complete list
    public void setType( int num ){	type = num; }

    /// @return error number for this alarm
    public int 	getErrorCount(){		return errorCount; }
    /// @param count	error count
    public void	setErrorCount( int count ){	errorCount = count; 	}

    /// @return	send send flag
    public int 	getSendFlag(){			return sendFlag; }
    /// @param flag	send flag
    public void setSendFlag( int flag ){	sendFlag = flag; 	}
	
	/**
	 * 	Convenience method which returns a clone of this object 
	 * @return 	cloned object implementing this class
	 */	
      public Object clone() {
	// The copy goes through the copy constructor rather than super.clone(), so no
	// CloneNotSupportedException can arise.
	return new AlarmEntry( this );
    }
	/**
	 * 	method which returns true for entry matching entry specified
	 * @type Object	object implementing this class
	 * @return 	true if matched, else false 
	 */
    public boolean equals( Object entry ) {
	// instanceof is false for null, so equals(null) returns false.
	if( !(entry instanceof AlarmEntry) ) return false;
	else if( ((AlarmEntry)entry).id == this.id && 
		 ((AlarmEntry)entry).errorCount == this.errorCount &&
		 ((AlarmEntry)entry).type == this.type )
            return true;
	else return false;
    }

    public int hashCode() {
	// Uses the same three fields as equals, so equal entries always hash alike. Example: id 1,
	// errorCount 2, type 3 gives (1*31 + 2)*31 + 3 = 1026.
	int h = id;
	h = 31 * h + errorCount;
	h = 31 * h + type;
	return h;
    }
}
