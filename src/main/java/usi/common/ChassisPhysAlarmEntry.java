package usi.common;

/**
 *@brief ChassisPhysAlarmEntry class contains the alarm record information for a UT4 chassis<p>
 *	Java client will never remove a public field from THIS DATA STRUCTURE,
 *  though we may add in some more information from time to time.<p>
 */	
public class ChassisPhysAlarmEntry implements Cloneable 
{
/********************************************************************************/
//	defined values to store in status variables
/********************************************************************************/
    public static final int STATUS_INIT    = -1;
    public static final int STATUS_ERROR   =  0;
    public static final int STATUS_OK      =  1;
    public static final int STATUS_WARNING =  2;

			/// External power supply alarm bit
	public static final int CHASSIS_400_ALARM_BIT_EXTERNAL = 0x80;
		/// Power supply 4 alarm bit
	public static final int CHASSIS_400_ALARM_BIT_PS4	       = 0x40;
			/// Power supply 3 alarm bit
	public static final int CHASSIS_400_ALARM_BIT_PS3	       = 0x20;
			/// SMPTE reference alarm bit
	public static final int CHASSIS_400_ALARM_BIT_SMPTE	   = 0x10;
			/// Crosspoint power supply alarm bit
	public static final int CHASSIS_400_ALARM_BIT_XPNT_PS  = 0x08;
			/// Fan alarm bit
	public static final int CHASSIS_400_ALARM_BIT_FAN	   = 0x04;
			/// Power supply 2 alarm bit
	public static final int CHASSIS_400_ALARM_BIT_PS2      = 0x02;
			/// Power supply 1 alarm bit
	public static final int CHASSIS_400_ALARM_BIT_PS1      = 0x01;

		// The sensor read values for motherboard alarms
		
		/// All clear
	public static final int CHSY_ALARM_ALL_CLEAR			= 0x00;
		/// Chassis has lost communication
	public static final int CHSY_ALARM_CHSY_LOST				= 0x01;
		/// Internal chassis alarm
	public static final int CHSY_ALARM_CHSY_ALARM_INTERNAL	= 0x02;
		/// board is lost
	public static final int CHSY_ALARM_BRD_LOST				= 0x04;
		/// Input signal is lost
	public static final int CHSY_ALARM_SIG_LOST_INPUT   	= 0x08;
		/// Output signal is lost
	public static final int CHSY_ALARM_SIG_LOST_OUTPUT  	= 0x10;
			

    /// chassis Id
    private int chassisID;
    /// chassis communication lost
    private int chassisLost;
    /// Power supply 1
    private int ps1;
    /// Power supply 2
    private int ps2;
    /// Power supply 3
    private int ps3;
    /// Power supply 4
    private int ps4;
    /// External power supply
    private int ps5;
    /// fan
    private int fan;
    /// Crosspoint power supply alarm
    private int xpt_ps;
    /// SMPTE reference signal
    private int smpte;
    /// lost a board
    private int brdLost;

    /**
     * 	Constructs an empty entry with all fields set to STATUS_INIT
     */	
    public ChassisPhysAlarmEntry() { 
        // chassisID also starts at STATUS_INIT (-1), not at a real chassis index.
        chassisID = STATUS_INIT; chassisLost = STATUS_INIT; ps5 = STATUS_INIT; ps4 = STATUS_INIT;
        ps3 = STATUS_INIT; ps2 = STATUS_INIT; ps1 = STATUS_INIT; fan = STATUS_INIT; xpt_ps = STATUS_INIT;
        smpte = STATUS_INIT; brdLost = STATUS_INIT;
    }

    /**
     * 	Constructor that changes numbers to alarms and returns them
     * @param id chassis index number
     * @param alarm Status alarm bits (a set bit means OK)
     * @param alarm2  Problem alarm detected
     */	

    public ChassisPhysAlarmEntry( int id, int alarm, int alarm2 ) {
        // In alarm a set bit means OK and a clear bit means ERROR. In alarm2 a set bit flags a
        // problem. Only the CHSY_LOST and BRD_LOST bits of alarm2 are read; the internal and
        // signal-lost bits have no effect here.
        int val;
        // doall stays 1 unless a branch has already settled every supply, fan, crosspoint and
        // SMPTE field.
        int doall = 1;
        chassisID = id;

        if (alarm2 == ChassisPhysAlarmEntry.CHSY_ALARM_ALL_CLEAR ) {
            chassisLost = STATUS_OK;
            brdLost = STATUS_OK;
            // With alarm2 clear, an alarm of 0 is taken as all OK, although in the bit decode
            // below a clear bit means ERROR. Example: alarm 0 gives every field OK, but alarm 0x01
            // gives ps1 OK and every other alarm field ERROR.
            if( alarm == 0 ) {
                ps5 = STATUS_OK; ps4 = STATUS_OK; ps3 = STATUS_OK; ps2 = STATUS_OK;
                ps1 = STATUS_OK; fan = STATUS_OK; xpt_ps = STATUS_OK; smpte = STATUS_OK;
                brdLost = STATUS_OK;
                doall = 0;
            }
        } else {
            // A lost chassis overrides everything. The other fields go back to STATUS_INIT and
            // alarm is not read at all.
            val = alarm2 & ChassisPhysAlarmEntry.CHSY_ALARM_CHSY_LOST;
		    if( val > 0 ) {
                chassisLost = STATUS_ERROR;
                ps5 = STATUS_INIT; ps4 = STATUS_INIT; ps3 = STATUS_INIT; ps2 = STATUS_INIT;
                ps1 = STATUS_INIT; fan = STATUS_INIT; xpt_ps = STATUS_INIT; smpte = STATUS_INIT;
                brdLost = STATUS_INIT;
                doall = 0;
		    } else {
                // The chassis is reachable, and only the board-lost bit sets brdLost. Example:
                // alarm 0xFF with alarm2 0x04 gives brdLost ERROR and all power, fan, crosspoint
                // and SMPTE fields OK.
                chassisLost = STATUS_OK;
                val = alarm2 & ChassisPhysAlarmEntry.CHSY_ALARM_BRD_LOST;
                if( val > 0 )
    			    brdLost = STATUS_ERROR;
                else
    			    brdLost = STATUS_OK;
		    }
        }
        
        // Each mask tests a single bit of alarm, and bits above 0x80 are ignored. When alarm2 is
        // non-zero without CHSY_LOST, an alarm of 0 makes all eight fields ERROR, unlike the
        // all-clear path.
        if (doall == 1) {
            val = alarm & ChassisPhysAlarmEntry.CHASSIS_400_ALARM_BIT_PS1;
            if( val == 0 )
                ps1 = STATUS_ERROR; 
            else
                ps1 = STATUS_OK;
            val = alarm & ChassisPhysAlarmEntry.CHASSIS_400_ALARM_BIT_PS2;
            if( val == 0 )
                ps2 = STATUS_ERROR; 
            else
                ps2 = STATUS_OK;
            val = alarm & ChassisPhysAlarmEntry.CHASSIS_400_ALARM_BIT_PS3;
            if( val == 0 )
                ps3 = STATUS_ERROR; 
            else
                ps3 = STATUS_OK;
            val = alarm & ChassisPhysAlarmEntry.CHASSIS_400_ALARM_BIT_PS4;
            if( val == 0 )
                ps4 = STATUS_ERROR; 
            else
                ps4 = STATUS_OK;
            val = alarm & ChassisPhysAlarmEntry.CHASSIS_400_ALARM_BIT_EXTERNAL;
            if( val == 0 )
                ps5 = STATUS_ERROR; 
            else
                ps5 = STATUS_OK;
            val = alarm & ChassisPhysAlarmEntry.CHASSIS_400_ALARM_BIT_FAN;
            if( val == 0 )
                fan = STATUS_ERROR; 
            else
                fan = STATUS_OK;
            val = alarm & ChassisPhysAlarmEntry.CHASSIS_400_ALARM_BIT_XPNT_PS;
            if( val == 0 )
                xpt_ps = STATUS_ERROR; 
            else
                xpt_ps = STATUS_OK;
            val = alarm & ChassisPhysAlarmEntry.CHASSIS_400_ALARM_BIT_SMPTE;
            if( val == 0 )
			    smpte = STATUS_ERROR; 
            else
			    smpte = STATUS_OK;
        }
    }

    /**
     * 	Constructs a ChassisPhysAlarmEntry with the values transfered from other Alarm entry
     * @type ChassisPhysAlarmEntry 	Object to use as reference
     */	 
    public ChassisPhysAlarmEntry( ChassisPhysAlarmEntry copy ){
        // A null copy leaves every field at 0, which reads as STATUS_ERROR, not STATUS_INIT.
        if ( copy != null ) {
            this.chassisID = copy.chassisID;
            this.chassisLost = copy.chassisLost;
            this.ps1 = copy.ps1;
            this.ps2 = copy.ps2;
            this.ps3 = copy.ps3;
            this.ps4 = copy.ps4;
            this.ps5 = copy.ps5;
            this.fan = copy.fan;
            this.xpt_ps = copy.xpt_ps;
            this.smpte = copy.smpte;
            this.brdLost = copy.brdLost;
        }
    }

    /// @return 	chassis index id
    public int getID(){				return chassisID; }
    /// @param id 	chassis index id
    public void setID( int id ){	chassisID = id; 	}

    /// @return 	chassis communication status
    public int 	getChassisLost(){					return chassisLost; }
    /// @param  num     chassis communication status
    public void	setChassisLost( int num ){	chassisLost = num; }

    /// @return 	power supply 1 status
    public int 	getps1(){					return ps1; }
    /// @param  status power supply 1 status
    public void	setps1( int status ){	ps1 = status; 	}

    /// @return 	power supply 2 status
    public int 	getps2(){					return ps2; }
    /// @param  status power supply 2 status
    public void	setps2( int status ){	ps2 = status; 	}

    /// @return 	power supply 3 status
    public int 	getps3(){					return ps3; }
    /// @param  status power supply 3 status
    public void	setps3( int status ){	ps3 = status; 	}

    /// @return     power supply 4 status
    public int  getps4(){                   return ps4; }
    /// @param  status power supply 4 status
    public void setps4( int status ){   ps4 = status;   }

    /// @return     external power supply status
    public int  getps5(){                   return ps5; }
    /// @param  status external power supply status
    public void setps5( int status ){   ps5 = status;   }
    

    /// @return 	the Fan status
    public int 	getfan(){					return fan; }
    /// @param		status the Fan status
    public void	setfan( int status ){	fan = status; 	}

    /// @return	Crosspoint power supply status
    public int 	getxpt_ps(){					return xpt_ps; }
    /// @param	status Crosspoint power supply status
    public void	setxpt_ps( int status ){	xpt_ps = status; 	}

    /// @return	SMPTE status
    public int 		getsmpte(){					return smpte; }
    /// @param	status SMPTE status
    public void	setsmpte( int status ){		smpte = status; 	}

    /// @return	 board lost status
    public int 	getbrdLost(){					return brdLost; }
    /// @param	 status board lost status
    public void	setbrdLost( int status ){	brdLost = status; 	}

    /// @return issues a clone of this ChassisPhysAlarmEntry object.
    public Object  clone() { return new ChassisPhysAlarmEntry( this ); }

    /**
     *  method which returns true for entry matching entry specified
     * @param entry     chassis alarm entry
     * @return          true if matched, else false
     */
    public boolean  equals( Object entry ) {
        // Equality depends only on chassisID, so two entries for the same chassis are equal
        // whatever their statuses. A hash set therefore keeps one entry per chassis.
        if( !(entry instanceof ChassisPhysAlarmEntry) ) return false;
        else if( ((ChassisPhysAlarmEntry)entry).chassisID == this.chassisID )
            return true;
        else return false;
    }

    /**
     * @return HashCode
     */
    public int hashCode() {
        // Uses the same single field as equals. Example: chassisID 3 hashes to 67*7 + 3 = 472.
        int hash = 7;
        hash = 67 * hash + this.chassisID;
        return hash;
    }
}
