package usi.common;

/**
 *	@brief The BoardEntry class contains the BoardEntry record information for a UT4 chassis
 *        the board Entry is a chassis specitic device, used right now for UT400
 *	@brief.<br>
 * 	Java client will never remove a public field from THIS DATA STRUCTURE,
 *      though we will add in some more information from time to time.
 */	
public class BoardEntry implements Cloneable, Comparable 
{
    	/// maximum number of allowable boards
	public static final int MAX_BOARDS	= 44; 
    	/// Board is not received
	public static final int STATUS_INIT 	= -1; 
    	/// Board have an error
	public static final int STATUS_ERROR	= 0;
    	/// Board status OK
	public static final int STATUS_OK	= 1;
    	/// Board status is warning
	public static final int STATUS_WARNING	= 2;

    	/// chassis index Id
	public int	chassisID;
    	/// board number
	public int 	boardNum;
    	/// board part number
	public int 	pn;
    	/// board subtype
	public int 	sub;
    	/// board rev
	public char rev;
    	/// board Serial Number
	public int  sn;
    	/// board signal presence
	public int 	sigp;
    	/// board has been updated
	private boolean 	updateFlag;
    	/// board present
    public int 	active;
	
    	/**
	 * 	Constructs an empty BoardEntry
	 */
	public BoardEntry() { 
		// boardNum is not set here and stays 0. updateFlag starts false, unlike in the other two
		// constructors.
		chassisID = STATUS_INIT; pn = 0; sub = 0; rev = ' ';
		sn = STATUS_INIT; sigp = 0; updateFlag = false; active = STATUS_INIT;			
	}

    	/**
	 * 	Constructs a BoardEntry with fields corresponding to parameters
     * @param id		chassis index
	 * @param num		board number
	 * @param pn		board part number
	 * @param sub		board subtype
	 * @param rev		board rev
	 * @param sn		board serial number
	 * @param sigp		board signal presence
	 * @param active	board is installed in chassis slot	
	 */
	public BoardEntry( int id, int num, int pn, int sub, char rev, int sn, int sigp, int active ) {
        // Entries built from values are marked updated at once.
        this.chassisID = id; this.boardNum = num; this.pn = pn; this.sub = sub; this.rev = rev;
		this.sn = sn; this.sigp = sigp; this.updateFlag = true; this.active = active;
	}

    	/**
	 * 	Constructs a BoardEntry with the field values of the specified BoardEntry
     * @param copy	BoardEntry object to be copied
	 */    
	public BoardEntry( BoardEntry copy ) {
		if ( copy != null ) {
                this.chassisID = copy.chassisID;
                this.boardNum = copy.boardNum;
                this.pn = copy.pn;
                this.sub= copy.sub;
                this.rev= copy.rev;
                this.sn = copy.sn;
                this.sigp = copy.sigp;
                // updateFlag is forced true, not copied, so clone() always returns an entry whose
                // updated() is true.
                this.updateFlag = true;
                this.active = copy.active;
		}
	}
    	
    				/**
	 *	Compare this object to an other BoardEntry object by board number. 
     *	Java collections API know how to compare 
     *	objects if they implement this method
     * @param	obj	other object implementing this class
     * @return 	-1, 0 or 1 as this board number is lower, equal or higher
     */	    
	public int compareTo( Object obj ){
		// Orders by boardNum only, while equals also compares chassisID. Boards from different
		// chassis with the same number compare as 0 without being equal, so a sorted set or map
		// keeps only one of them. The cast throws ClassCastException for other types and
		// NullPointerException for null.
		BoardEntry tmp = (BoardEntry)obj;
		if( boardNum < tmp.boardNum )
			return -1;
		else if( boardNum > tmp.boardNum )
			return 1;
		else
			return 0;
	}

	/// @return chassis index id
	public int 		getID(){			return chassisID; }
	/// @param	id	chassis index id
	public void 	setID( int id ){	chassisID = id; 	}
		
	/// @return board number
	public int 		getNum(){					return boardNum; }
	/// @param	num	board number
	public void 	setNum( int num ){			boardNum = num; }
		
	/// @return board part number
	public String 		getPn(){		return Integer.toHexString(pn); }
	/// @param	pn	board part number
	public void 	setPn( int pn ){	this.pn = pn; 	}
    /// @return Card Name
    public String       getCardName(){   
        String name = "";
        // Part number and subtype are matched as lower-case hex text, and the sub must match
        // exactly. Example: pn 4117 prints as "1015" and sub 1 as "1", giving "VO-400 OUTPUT CARD
        // (SD)".
        String spn = Integer.toHexString(pn);
        String ssub= Integer.toHexString(sub);
        if( spn.equals("1015") && ssub.equals("1")) name = "VO-400 OUTPUT CARD (SD)";
        else if( spn.equals("1016") && ssub.equals("1")) name = "VI-400 INPUT CARD (SD)";
        else if( spn.equals("1019") && ssub.equals("1")) name = "Ut4 HD VIDEO OUTPUT(HD_SD)";
        else if( spn.equals("1019") && ssub.equals("2")) name = "HO-400 OUTPUT CARD(HD_SD)";
        else if( spn.equals("1020") && ssub.equals("1")) name = "HI-400 INPUT CARD(HD_SD)";
        else if( spn.equals("1020") && ssub.equals("2")) name = "HI-400 FIXED 288 FRAME(HD_SD)";
        else if( spn.equals("1021") && ssub.equals("1")) name = "HIL-400 LOOPING INPUT(HD_SD)";
        else if( spn.equals("1026") && ssub.equals("1")) name = "AI-400 INPUT CARD";
        else if( spn.equals("1027") && ssub.equals("1")) name = "AO-400 OUTPUT CARD";
        else if( spn.equals("1040") && ssub.equals("1")) name = "AD-400/DLX OUTPUT CARD";
        else if( spn.equals("1041") && ssub.equals("1")) name = "DAC-400A OUTPUT CARD";
        else if( spn.equals("1042") && ssub.equals("1")) name = "ADC-400A INPUT CARD";
        else if( spn.equals("1043") && ssub.equals("1")) name = "Ut4 DA SRC INPUT MODULE";
        else if( spn.equals("1045") && ssub.equals("1")) name = "ADC-400V INPUT CARD";
        else if( spn.equals("1046") && ssub.equals("1")) name = "DAC-400V OUTPUT";
        else if( spn.equals("1065") && ssub.equals("1")) name = "MC-400 SIGNAL PROCESSOR";
        else if( spn.equals("1116") && ssub.equals("1")) name = "FI-400 FIBER INPUT CARD";
        else if( spn.equals("1116") && ssub.equals("2")) name = "FIRC-400 FIBER INPUT CARD (RECLOCKING)";
        else if( spn.equals("1117") && ssub.equals("1")) name = "FO-400 FIBER OUTPUT CARD";
        else if( spn.equals("1117") && ssub.equals("2")) name = "UT400 DIFF PAIR OUTPUT";
        else if( spn.equals("1118") && ssub.equals("1")) name = "UT400 DATA ROUTER MAIN CD";
        else if( spn.equals("1125") && ssub.equals("1")) name = "UT4 RECLK EXP MODULE PCA";
        else if( spn.equals("1128") && ssub.equals("1")) name = "DAC-400VB";
        else if( spn.equals("1129") && ssub.equals("1")) name = "UT400 ADC-400VB IN PCA";
        else if( spn.equals("1130") && ssub.equals("1")) name = "UT400 INPUT EXP RCVR";
        else if( spn.equals("1170") && ssub.equals("1")) name = "HI-400 VIDEO INPUT CARD (HD_SD)";
        else if( spn.equals("1170") && ssub.equals("2")) name = "HI3-400 VIDEO INPUT CARD (3G_HD_SD)";
        else if( spn.equals("1170") && ssub.equals("3")) name = "HI-400 VIDEO INPUT CARD (HD_SD)DC COUPLED";
        else if( spn.equals("1171") && ssub.equals("1")) name = "HO-400 VIDEO OUTPUT CARD (3G_HD_SD)";
        else if( spn.equals("1171") && ssub.equals("2")) name = "HO3-400 VIDEO OUTPUT CARD (3G_HD_SD)";
        else if( spn.equals("1171") && ssub.equals("3")) name = "HO3-400 (VYYX)";
        else if( spn.equals("1222") && ssub.equals("1")) name = "UT4 S2 528x264 XPT";
        else if( spn.equals("1227") && ssub.equals("1")) name = "UT4 S2 MONITOR MATRIX";
        else if( spn.equals("1228") && ssub.equals("1")) name = "UT4 S2 FRAME CONTRL";
        else if( spn.equals("1229") && ssub.equals("1")) name = "UT4 S2 3G_HD_SD INPUT";
        else if( spn.equals("1230") && ssub.equals("1")) name = "UT4 S2 3G_HD_SD OUTPUT";
        else if( spn.equals("1230") && ssub.equals("2")) name = "UT4 S2 3G OUT HIGH SWING";
        else if( spn.equals("1234") && ssub.equals("1")) name = "UT4 S2 DIFF PAIR INPUT";
        else if( spn.equals("1235") && ssub.equals("1")) name = "UT4 S2 DIFF PAIR OUTPUT";
        else if( spn.equals("1242") && ssub.equals("1")) name = "UT4 S2 144x144 XPT";
        else if( spn.equals("1243") && ssub.equals("1")) name = "UT4 S2 AES INPUT";
        else if( spn.equals("1244") && ssub.equals("1")) name = "UT4 S2 AES INPUT";
        else if( spn.equals("1248") && ssub.equals("1")) name = "UT4 S2 288x288 XPT";
        else if( spn.equals("1280") && ssub.equals("1")) name = "UT4 MADI 16 AUDIO INPUT";
        else if( spn.equals("1281") && ssub.equals("1")) name = "UT4 MADI 16 AUDIO OUTPUT";
        else if( spn.equals("1286") && ssub.equals("1")) name = "UT4S2 MADI OUTPUT";
        else if( spn.equals("1287") && ssub.equals("1")) name = "UT4S2 MADI INPUT";
        else if( spn.equals("1288") && ssub.equals("1")) name = "UT4S2 DAUD/TDM IMPUT";
        else if( spn.equals("1289") && ssub.equals("1")) name = "UT4S2 DAUD/TDM OUTPUT";
        else if( spn.equals("1292") && ssub.equals("1")) name = "UT4S2 SDI VID IN DEEMB";
        else if( spn.equals("1293") && ssub.equals("1")) name = "UT4S2 SDI VID OUT W/EMB";
        else if( spn.equals("1295") && ssub.equals("1")) name = "UT4S2 144 TDM XPT";
        else if( spn.equals("1311") && ssub.equals("1")) name = "UT4S2 MC412 VIDEO PROC";
        else if( spn.equals("1314") && ssub.equals("1")) name = "UT4S2 H.264/SDI INPUT";
        else if( spn.equals("1315") && ssub.equals("1")) name = "UT4S2 H.264/SDI OUTPUT";
        else if( spn.equals("1316") && ssub.equals("1")) name = "UT4S2 SDI OUTPUT B";
        else if( spn.equals("1317") && ssub.equals("1")) name = "UT4S2 SDI/MV OUT";
        else if( spn.equals("1320") && ssub.equals("1")) name = "UT4S2 TRI MADI IO";
        else if( spn.equals("1323") && ssub.equals("1")) name = "UT4S2 528 YDM XPT";
        else name = " Unknown";

        // Any pair not listed falls through to " Unknown", with its leading space. This includes a
        // negative pn, which prints as eight hex digits.
        return name;
    }
    /// card name is derived from part number and subtype, so this does nothing
    public void setCardName( String name){
    }
    
    /// @return board part sub
	public String 		getSub(){		return Integer.toHexString(sub); }
	/// @param	sub	board subtype
	public void 	setSub( int sub ){	this.sub = sub; 	}
		
	/// @return board rev
	public String 	 	getRev(){
            String ret = "";
            // A space rev stands for no revision received and prints "0". A rev byte of 0x20 is
            // therefore never shown as "2.0".
            if(rev == ' ') {
                ret = "0";
            } else {
                // Only the low byte of the char counts: the high nibble is the major and the low
                // nibble the minor. Example: rev 0x1B gives "1.B".
                int x = (rev)&(0x0f);
                int y = (rev>>4)&(0x0f);
                String minor = Integer.toHexString(x);
                String mayor = Integer.toHexString(y);
                ret = mayor + ".";
                ret += minor;
                ret = ret.toUpperCase();
            }
            return ret;
	}
	/// @param	rev	 board rev
	public void 		setRev( char rev ){		this.rev = rev; 	}
		
	/// @return board serial number
	public String 		getSn(){
            String ret = ""; 
            // Both 32 and -1 (STATUS_INIT, as set by the empty constructor) print as "0".
            if(sn == 32||sn == -1) {
                ret = "0";
            } else {
            // Other values print as upper-case hex. A negative sn shows all eight digits, e.g. -2
            // gives "FFFFFFFE".
            ret = Integer.toHexString(sn);
            ret = ret.toUpperCase();
            }
            return ret;
	}

	/// @param	sn	board serial number
	public void 		setSn( int sn ){	this.sn = sn; 	}
		
	/// @return board signal presence
	public String 		getSigP(){		String sig= Integer.toHexString(sigp);
        // Upper case, unlike getPn and getSub, which stay lower case. Example: sigp 0x3f reads
        // "3F".
        sig = sig.toUpperCase();
        return sig; }
	/// @param	sigp	board signal presence
	public void 	setSigP( int sigp ){	this.sigp = sigp; 	}
		
	/// @param	state	notes that board has been updated
	public void 		updated( boolean state ){		this.updateFlag = state; 	}
	/// @return board been updated
	public boolean 		updated(){		return this.updateFlag; }
	/// @return issues a clone of this BoardEntry object.
    public Object       clone() { return new BoardEntry( this ); }

    /**
     *  method which returns true for entry matching entry specified
     * @param entry     board entry
     * @return          true if matched, else false
     */
    public boolean  equals( Object entry ) {
        // Identity is chassis plus board number. Part number, subtype, revision, serial and active
        // never affect equality.
        if( !(entry instanceof BoardEntry) ) return false;
        else if( ((BoardEntry)entry).chassisID == this.chassisID
                && ((BoardEntry)entry).boardNum == this.boardNum )
            return true;
        else return false;
    }

    /**
     * @return HashCode
     */
    public int hashCode() {
        // Uses the same two fields as equals, so equal boards always hash alike.
        int hash = 7;
        hash = 71 * hash + this.chassisID;
        hash = 71 * hash + this.boardNum;
        return hash;
    }    
}
