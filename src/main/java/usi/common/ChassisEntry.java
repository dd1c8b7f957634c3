/*
 * Holds everything known about one chassis: its type codes, I/O offsets and the position derived
 * from them, part and revision data, alarm arrays, slot arrays for power supplies, crosspoints and
 * boards, and screen layout data. Every lookup resolves the type as chassisType, or as
 * chassisMXConfigType when chassisType is 0. The value constructor runs both codes through the
 * switch tables to fill the name, display kind, counts, position, state and status in one pass.
 * Setters for the type or offsets store only that field, so derived values change only when the
 * matching set…(type, typecfg) method runs again. FillXtraBrdInfoArray needs boardCount to have
 * been computed for the same type, and equality rests on chassisID alone.
 */
package usi.common;

import java.awt.Rectangle;

/**
  * Contains all data related to a chassis
  *
  */

public class ChassisEntry implements Cloneable {
	/**
	 * Upper bounds for the fixed arrays. MAX_POWER_SUPPLY, MAX_XPOINTS and MAX_BOARDS size powers,
	 * xps and boards, and they bound every index check in the get/set pairs below. 88 is also the
	 * largest count that getBoardCount returns.
	 */
	public static final int MAX_LEVELS = 16;
	public static final int MAX_CHASSIS = 20;
	public static final int MAX_POWER_SUPPLY = 5;
	public static final int MAX_XPOINTS = 4;
	public static final int MAX_BOARDS = 88;

	/**
	 * Values of chassisTypeDisplay. getChassisTypeDisplay returns one of these, and getTypeDisplay
	 * turns TYPE_INPUT, TYPE_OUTPUT and TYPE_IO into text and anything else, TYPE_INVALID
	 * included, into "Unknown".
	 */
	public static final int TYPE_INVALID = -1;
	public static final int TYPE_INPUT = 0x00;
	public static final int TYPE_OUTPUT = 0x01;
	public static final int TYPE_IO = 0x02;

	/**
	 * Results of the four-argument setChassisStatus. STATUS_INIT is what it returns when no rule
	 * matches, for example when the two types differ but typecfg is not 0.
	 */
	public static final int STATUS_INIT = -1;
	public static final int STATUS_ERROR = 0;
	public static final int STATUS_OK = 1;
	public static final int STATUS_WARNING = 2;

	/**
	 * Values of the state field, produced by calculateChassisState from two type codes. NEW is 0
	 * and doubles there as the type code meaning no chassis.
	 */
	public static final int NONE = -1; 
	public static final int NEW = 0; 
	public static final int CFG = 1; 
	public static final int LOST = 2; 
	
	public static final int SC4_CHASSIS = -2; 
	
	/**
	 * Low type codes with no hardware layout: each maps to display kind -1 and to zero boards,
	 * power supplies and crosspoints. MX_CHASSIS_NONE is 0, the same value the lookups treat as
	 * "use typecfg instead".
	 */
	public static final int MX_CHASSIS_NONE = 0; 
	public static final int MX_CHASSIS_UNKNOWN = 1; 
	public static final int MX_CHASSIS_SIMULATED = 2; 
	public static final int MX_CHASSIS_GENERIC = 3; 
	
	/**
	 * MX_CHASSIS_NONE is 0, so each sum here equals its hex offset; UT200_AA is 0x84. All type
	 * codes in this class are distinct, which the switch statements below need so that their case
	 * labels compile.
	 */
	public static final int UT200_AA  = MX_CHASSIS_NONE+0x84;
	public static final int UT200_AA_LEFT  = MX_CHASSIS_NONE+0x85;
	public static final int UT200_AA_RGHT  = MX_CHASSIS_NONE+0x86;
	public static final int UT200_DA  = MX_CHASSIS_NONE+0x88;
	public static final int UT200_AV  = MX_CHASSIS_NONE+0x90;
	public static final int UT200_DV  =  MX_CHASSIS_NONE+0x98;
	// UT300
	public static final int UT300_AA_MONO = MX_CHASSIS_NONE+0x04;
	public static final int UT300_AA_LEFT= MX_CHASSIS_NONE+0x05;
	public static final int UT300_AA_RGHT  = MX_CHASSIS_NONE+0x06;
	public static final int UT300_AA_EXP  = MX_CHASSIS_NONE+0x07;
	public static final int UT300_DA_AES  = MX_CHASSIS_NONE+0x08;
	public static final int UT300_DA_ES422 = MX_CHASSIS_NONE+0x09;
	public static final int UT300_DA_EXP = MX_CHASSIS_NONE+0x0B;
	public static final int UT300_AV_XPT    	= MX_CHASSIS_NONE+0x10;
	public static final int UT300_AV_XPT_DA   	= MX_CHASSIS_NONE+0x30;
	public static final int UT300_AV_XPT_OC   	= MX_CHASSIS_NONE+0x50;
	public static final int UT300_AV_XPT_EXP   	= MX_CHASSIS_NONE+0x70;
	public static final int UT300_DV_XPT    	= MX_CHASSIS_NONE+0x18;
	public static final int UT300_DV_XPT_DA    	= MX_CHASSIS_NONE+0x38;
	public static final int UT300_DV_XPT_OC    	= MX_CHASSIS_NONE+0x58;
	public static final int UT300_DV_XPT_EXP   	= MX_CHASSIS_NONE+0x78;
	// UT1500
	public static final int UT1500_XPT_32    = 0x1c;
	public static final int UT1500_XPT_64    = 0x1d;
	public static final int UT1500_XPT_96    = 0x1e;
	public static final int UT1500_XPT_128    = 0x1f;
	// UT400
	public static final int UT400_DV_144 = 0x40;
	public static final int UT400_DV_288_INP = 0x41;
	public static final int UT400_DV_288_OUT = 0x42;
	public static final int UT400_HDSD   	= 0x43;
	public static final int UT400_DV_64   	= 0x44;
	public static final int UT400_HDSD_REDUN   	= 0x45;
	public static final int UT400_DA_144     = 0x46;
	public static final int UT400_DA_288_INP = 0x47;
	public static final int UT400_DA_288_OUT = 0x48;
	public static final int UT400_DA_64     = 0x49;
	public static final int UT400_DA_144_REDUN   	= 0x4a;
	public static final int UT400_DATA     = 0x4b;
	public static final int UT400_DA_32     = 0x4c;
	public static final int UT400_DV_32     = 0x4d;
	public static final int UT400_DV_288_REDUN = 0x4e;
	public static final int UT400_DA_288_REDUN = 0x4f;
	/**
	 * Both MXLator variants report TYPE_IO and two power supplies, have no boards, and fall to the
	 * blank default layout.
	 */
	public static final int MXLATOR_NOCONF      = MX_CHASSIS_NONE+0x60;
	public static final int MXLATOR_CONF        = MX_CHASSIS_NONE+0x61;
	public static final int UT400_528     = 0x51;
	public static final int UT400_XL_BTM     = 0x52;
	public static final int UT400_XL_TOP     = 0x53;
	public static final int UT400_528_144_REDUN     = 0x54;
	public static final int UT400_528_288_REDUN     = 0x55;
	

	public static final int MAX_MXCHASSIS_TYPE = 0x14;

	/**
	 * Single-bit masks, one for each bit of a byte from 0x80 down to 0x01, so several can be
	 * tested or combined on one byte value.
	 */
	public static final int CHASSIS_400_ALARM_BIT_EXTERNAL     	= 0x80;
	public static final int CHASSIS_400_ALARM_BIT_PS4     		= 0x40;
	public static final int CHASSIS_400_ALARM_BIT_PS3     		= 0x20;
	public static final int CHASSIS_400_ALARM_BIT_SMPTE     	= 0x10;
	public static final int CHASSIS_400_ALARM_BIT_XPNT_PS     	= 0x08;
	public static final int CHASSIS_400_ALARM_BIT_FAN     		= 0x04;
	public static final int CHASSIS_400_ALARM_BIT_PS2     		= 0x02;
	public static final int CHASSIS_400_ALARM_BIT_PS1     		= 0x01;
	
	/**
	 * Apart from ALL_CLEAR, each value is a distinct power of two, so several can be ORed into one
	 * mask and tested separately.
	 */
	public static final int CHSY_ALARM_ALL_CLEAR     			= 0;  // No alarm currently 
	public static final int CHSY_ALARM_CHSY_LOST     			= 1;  // Chassis Lost from the Frame Controller
	public static final int CHSY_ALARM_CHSY_ALARM_INTERNAL     	= 2;  // Internal chassis alarm (power supply or fan)
	public static final int CHSY_ALARM_BRD_LOST     			= 4;  // One or more boards lost (00h - A0h)
	public static final int CHSY_ALARM_SIG_LOST_INPUT     		= 8;  // One signal lost (input signal 00h to A0h)
	public static final int CHSY_ALARM_SIG_LOST_OUTPUT	     	= 16;  // One signal lost (output signal 00h to A0h)

	/**
	 * chassisPos is computed by getChassisPos from the two offsets. The default constructor leaves
	 * the ID, position and both offsets at -1.
	 */
	public int chassisID, chassisPos;
	/**
	 * chassisType is the code the lookups prefer, and 0 makes them fall back to
	 * chassisMXConfigType. chassisTypeDisplay caches the result of getChassisTypeDisplay:
	 * TYPE_INPUT, TYPE_OUTPUT, TYPE_IO or -1.
	 */
	public int chassisType, chassisTypeDisplay;
	/**
	 * Each offset must lie in 0 to 4 times the block size from getChassisOffset, or getChassisPos
	 * returns NONE.
	 */
	public int InputOffset, OutputOffset;
	public int Status;												// 0x00 = error, 0x01 = OK, 0x02 = alarm(?)
	private boolean updateFlag;										// communication refresh flag: true in case of
																	// configuration update (changes)
	public String name, desc;
	/**
	 * Built by getChassisTypeName as the hex code in brackets followed by a label, or "NONE" for
	 * an unlisted code.
	 */
	public String chassisTypeName;
	
        public int partNo, partNoSub;
        public char rev;
        public int swRevisionr;
        public int fwRevisionr;
        /**
         * In setChassisStatus, alarmType -1 means no alarm type; any other value has its 0x10 bit
         * decide between STATUS_OK and STATUS_ERROR.
         */
        public int alarmType;	
        /**
         * Configured type code, where 0 means none is configured. FillXtraBrdInfoArray prefers it
         * over chassisType, while the count and name lookups prefer chassisType.
         */
        public int chassisMXConfigType;	
        /**
         * Fixed lengths: 144 entries for each presence array, 16 for each board map and 4 for the
         * lost and alarm arrays. InitArrays clears them using the same hard-coded lengths, and the
         * copy constructor shares these arrays by reference.
         */
        public int[] activeOutSignalPresenseBits;
        public int[] activeInSignalPresenseBits;
        public int[] boardMapActive;
        public int[] boardMapMask;
        public int[] chassisLost;
        public int[] chassisLostMask;
        public int[] internalAlarm;
        public int[] boardLost;
	
	/**
	 * newAlarm must not be null, because setChassisStatus and getPhysAlarmData read its param1.
	 */
	public AlarmEntry newAlarm, lastAlarm;
	
	/**
	 * Screen layout built by FillXtraBrdInfoArray. All of these are null until it runs, and any
	 * box the chosen layout does not use stays null.
	 */
	public XtraBoardInfo[] xtraBrdInfo;
	public Rectangle ps1,ps2,ps3,ps4,ps5,xp1,xp2,xp3,xp4;
	public Rectangle fan1, fan2, frameCtrl1, frameCtrl2, MonMatrix1;
        
	/**
	 * Holds NONE, NEW, CFG or LOST as computed by calculateChassisState; the -1 set by the default
	 * constructor equals NONE.
	 */
	public int state;												// configuration: NEW, CFG, LOST
	private int typenew, typelast;
	/**
	 * The counts come from the get…Count lookups for the resolved type, and boardCount also sizes
	 * xtraBrdInfo. chassisStatus holds one of the STATUS_ values.
	 */
	public int boardCount, xpCount, psCount, level, refCount, chassisStatus;

	/**
	 * Slot arrays of fixed length MAX_POWER_SUPPLY, MAX_XPOINTS and MAX_BOARDS, whatever counts
	 * the type reports. An empty slot is null.
	 */
	public PowerSupplyEntry[] powers;
	public XPointEntry[] xps;
	public BoardEntry[] boards;

	// constructor
	public ChassisEntry() {
		// basic
		chassisID = -1;
		chassisPos = -1;
		chassisType = 0;
		chassisTypeDisplay = -1;
		InputOffset = -1;
		OutputOffset = -1;
		Status = -1;
		updateFlag = false;
		name = "";
		desc = "";
		chassisTypeName ="";
		// advanced config
		state = -1;
		level = -1;
		typenew = 0;
		typelast = 0;
		boardCount = 0;
		xpCount = 0;
		psCount = 0;
		refCount = 0;

		// Every array must be allocated before InitArrays runs at the end, since it writes into
		// each of them by index.
		powers = new PowerSupplyEntry[MAX_POWER_SUPPLY];
		xps = new XPointEntry[MAX_XPOINTS];
		boards = new BoardEntry[MAX_BOARDS];
                
                partNo = 0;
                partNoSub = 0;
                rev = ' ';
                swRevisionr = 0;
                fwRevisionr = 0;
                // -1 is the "no alarm type" marker that setChassisStatus tests for.
                alarmType = -1;
		chassisMXConfigType = 0;
                activeOutSignalPresenseBits = new int[144];
                activeInSignalPresenseBits = new int[144];
		boardMapActive = new int[16];
		boardMapMask = new int[16];
		chassisLost = new int[4];
		chassisLostMask = new int[4];
		internalAlarm = new int[4];
		boardLost = new int[4];
		newAlarm = new AlarmEntry();
		lastAlarm = new AlarmEntry();
		InitArrays();
	}

	/**
	 * Builds an entry from one type code and one configured code and derives every dependent
	 * field. Each lookup receives both codes and uses typecfg only when type is 0. For example,
	 * type 0 with typecfg 0x40 yields the UT400 Digital Video 144 name, 36 boards, one crosspoint,
	 * two power supplies and block size 144. Position comes from the offsets, state from comparing
	 * the two codes and chassisStatus from setChassisStatus. The slot arrays start empty and
	 * updateFlag starts true.
	 */
	public ChassisEntry(int id, int type, int inOffset, int outOffset, int status,
		String name, String desc, int level, int typecfg) {
		chassisID = id;
		chassisType = type;
		InputOffset = inOffset;
		OutputOffset = outOffset;
		Status = status;
		// getChassisPos depends only on its arguments, so it can run before the other fields are
		// set.
		chassisPos = getChassisPos(inOffset, outOffset, type, typecfg);
		updateFlag = true;
		this.name = name;
		this.desc = desc;
		this.level = level;
		powers = new PowerSupplyEntry[MAX_POWER_SUPPLY];
		xps = new XPointEntry[MAX_XPOINTS];
		boards = new BoardEntry[MAX_BOARDS];
		chassisTypeName = getChassisTypeName(type, typecfg);
		chassisTypeDisplay = getChassisTypeDisplay(type, typecfg);
		// Advanced config info
		boardCount = getBoardCount(type, typecfg);
		xpCount = getXPCount(type, typecfg);
		psCount = getPSCount(type, typecfg);
		refCount = getRefCount(type, typecfg);
		updateFlag = true;
		
		partNo = 0;
                partNoSub = 0;
                rev = ' ';
                swRevisionr = 0;
                fwRevisionr = 0;
		alarmType = -1;
		chassisMXConfigType = typecfg;
		// Must follow the assignment of chassisMXConfigType just above, because this call passes
		// that field rather than the typecfg parameter.
		state = calculateChassisState(type, chassisMXConfigType);
                activeOutSignalPresenseBits = new int[144];
                activeInSignalPresenseBits = new int[144];
		boardMapActive = new int[16];
		boardMapMask = new int[16];
		chassisLost = new int[4];
		chassisLostMask = new int[4];
		internalAlarm = new int[4];
		boardLost = new int[4];
		
		// Both alarm objects are created before setChassisStatus, which reads newAlarm.param1.
		// With alarmType still -1, the status depends only on param1 and on how type compares with
		// typecfg.
		newAlarm = new AlarmEntry();
		lastAlarm = new AlarmEntry();
		chassisStatus = setChassisStatus(alarmType, type, chassisMXConfigType, newAlarm);
		// Runs only after every array it touches has been allocated above.
		InitArrays();
	}

	/**
	 * Copy used by clone. Scalars and strings are copied. powers, xps and boards are cloned as
	 * arrays, so the copy has its own slots that point at the same entry objects. The int arrays
	 * and both AlarmEntry objects are shared, so writes through either entry, InitArrays included,
	 * show in both. xtraBrdInfo, the layout rectangles, typenew and typelast are not copied; the
	 * layout stays null in the copy until FillXtraBrdInfoArray runs on it.
	 */
	public ChassisEntry(ChassisEntry copy) {
		// simple copy
		chassisID = copy.chassisID;
		chassisType = copy.chassisType;
		InputOffset = copy.InputOffset;
		OutputOffset = copy.OutputOffset;
		Status = copy.Status;
		name = copy.name;
		desc = copy.desc;
		chassisTypeName = copy.chassisTypeName;
		chassisTypeDisplay = copy.chassisTypeDisplay;
		chassisPos = copy.chassisPos;
		boardCount = copy.boardCount;
		xpCount = copy.xpCount;
		psCount = copy.psCount;
		refCount = copy.refCount;
		updateFlag = copy.updateFlag;
		state = copy.state;
		level = copy.level;
		// array copy
		powers = copy.powers.clone();
		xps = copy.xps.clone();
		boards = copy.boards.clone();
                partNo = copy.partNo;
                partNoSub = copy.partNoSub;
                rev = copy.rev;
                swRevisionr = copy.swRevisionr;
                fwRevisionr = copy.fwRevisionr;
		alarmType = copy.alarmType;
		chassisMXConfigType = copy.chassisMXConfigType;
                // From here on, the arrays and alarm objects are the same instances as in the
                // source, not copies.
                activeOutSignalPresenseBits = copy.activeOutSignalPresenseBits;
                activeInSignalPresenseBits = copy.activeInSignalPresenseBits;
		boardMapActive = copy.boardMapActive;
		boardMapMask = copy.boardMapMask;
		chassisLost = copy.chassisLost;
		chassisLostMask = copy.chassisLostMask;
		internalAlarm = copy.internalAlarm;
		boardLost = copy.boardLost;
		newAlarm = copy.newAlarm;
		lastAlarm = copy.lastAlarm;
		chassisStatus = copy.chassisStatus;
	}

	/**
	 * Stores a status value directly, bypassing the rules of the four-argument overload below.
	 */
	public void setChassisStatus(int stat) {
		chassisStatus = stat;
	}
	/**
	 * Computes a STATUS_ value without storing it; the value constructor assigns the result to
	 * chassisStatus. No alarm (param1 <= 0 and alarmType -1) with equal types gives STATUS_OK. No
	 * alarm with typecfg 0 and a non-zero type gives STATUS_WARNING. No alarm with any other
	 * mismatch stays STATUS_INIT. A positive param1 gives STATUS_ERROR; otherwise bit 0x10 of
	 * alarmType decides, so 0x13 gives OK and 0x03 gives ERROR.
	 */
	public int setChassisStatus(int alarmType, int type, int typecfg, AlarmEntry newAlarm) {
	int status = STATUS_INIT;
		 if (newAlarm.param1 <= 0 && type == typecfg && alarmType == -1) {
				status = STATUS_OK;
				}
				else {
			 if (newAlarm.param1 <=0 && alarmType == -1) {
						if (typecfg == 0  && type != 0)
							status = STATUS_WARNING;
					}
					else {
						if (newAlarm.param1 > 0) status = STATUS_ERROR; 
						else {
					 int val = alarmType & 0x10;
					 if (val == 0) status = STATUS_ERROR;
					 else status = STATUS_OK;
						}
					}
			}
	return status;
	}

	/**
	 * Recomputes state from the codes passed in, which need not be the stored chassisType and
	 * chassisMXConfigType.
	 */
	public void setChassisState(int type, int typecfg) {
		state = calculateChassisState(type, typecfg);
	}

	/**
	 * Compares a type code with a configured code, where 0 (equal to NEW) means none. Both 0 gives
	 * NONE; only the configured code set gives LOST; only the type set gives NEW; both set and
	 * equal gives CFG; both set and different gives LOST. For example, type 0x40 gives NEW with
	 * typecfg 0, CFG with 0x40 and LOST with 0x41, and type 0 with typecfg 0x40 gives LOST. The
	 * local state hides the field, and nothing is stored.
	 */
	public int calculateChassisState(int type, int typecfg) {
		int state = NONE;
  		 if (type == NEW) {
				if (typecfg == NEW)
							state = NONE;  // No change = Chassis no longer on the system
						else state = LOST; // Change = Chassis lost from the system
			}
		 else {
						if (typecfg == NEW)  // No chassis was originaly configured
							state = NEW; 		     // Add configuration
						else if (type == typecfg) //  m_Type == currentcfg
														 	state = CFG;			// No configuration change  
						else state = LOST; 			// Configuration change, replace chassis
			}
	return state;
	}

	/**
	 * Builds a display name from the code, or from typecfg when the code is 0. A known code gives
	 * the hex value in brackets plus a label: 0x4b gives "[4b] UT400 DATA", and 0 with typecfg 0
	 * gives "[0] No Chassis". Any other code returns just "NONE", without the bracketed prefix.
	 */
	public String getChassisTypeName(int chassisType, int typecfg) {
		String name = "";
		if(chassisType == 0) chassisType = typecfg;
		name = "["+Integer.toHexString(chassisType)+"]";
		switch(chassisType) {
			case UT200_AA  : name += " UT200 AA";return name;
			case UT200_AA_LEFT  : name += " UT200_AA_LEFT";return name;
			case UT200_AA_RGHT  : name += " UT200_AA_RGHT";return name;
			case UT200_DA  : name += " UT200_DA";return name;
			case UT200_AV  : name += " UT200_AV";return name;
			case UT200_DV  : name += " UT200_DV";return name;
			case UT300_AA_MONO  : name += " UT300_AA_MONO";return name;
			case UT300_AA_LEFT  : name += " UT300_AA_LEFT";return name;
			case UT300_AA_RGHT  : name += " UT300_AA_RGHT";return name;
			case UT300_AA_EXP  : name += " UT300_AA_EXP";return name;
			case UT300_DA_AES : name += " UT300_DA_AES";return name;
			case UT300_DA_ES422 : name += " UT300_DA_ES422";return name;
			case UT300_DA_EXP : name += " UT300_DA_EXP";return name;
			case UT300_AV_XPT  : name += " UT300_AV_XPT";return name;
			case UT300_AV_XPT_DA : name += " UT300_AV_XPT_DA";return name;
			case UT300_AV_XPT_OC : name += " UT300_AV_XPT_OC";return name;
			case UT300_AV_XPT_EXP : name += " UT300_AV_XPT_EXP";return name;
			case UT300_DV_XPT  : name += " UT300_DV_XPT";return name;
			case UT300_DV_XPT_DA  : name += " UT300_DV_XPT_DA";return name;
			case UT300_DV_XPT_OC  : name += " UT300_DV_XPT_OC";return name;
			case UT300_DV_XPT_EXP  : name += " UT300_DV_XPT_EXP";return name;
			case UT1500_XPT_32 : name += " UT1500_XPT_32";return name;
			case UT1500_XPT_64 : name += " UT1500_XPT_64";return name;
			case UT1500_XPT_96 : name += " UT1500_XPT_96";return name;
			case UT1500_XPT_128 : name += " UT1500_XPT_128";return name;
			case UT400_DV_144 : name += " UT400 Digital Video 144 In/Out";return name;
			case UT400_DV_288_INP : name += " UT400 Digital Video 288 Input";return name;
			case UT400_DV_288_OUT : name += " UT400 Digital Video 288 Output";return name;
			case UT400_DV_64 : name += " UT400 Digital Video 64 In/Out";return name;
			case UT400_HDSD : name += " UT400 Digital Video 288 HDSD In/Out Fixed";return name;
			case UT400_HDSD_REDUN : name += " UT400 Digital Video 144 HDSD In/Out Redun";return name;
			case UT400_DV_32 : name += " UT400 Digital Video 32 In/Out";return name;
			case UT400_DV_288_REDUN : name += " UT400 Digital Video 288 In/Out Redun";return name;
			case UT400_DA_32 : name += " UT400 Digital Audio 32 In/Out";return name;
			case UT400_DA_64 : name += " UT400 Digital Audio 64 In/Out";return name;
			case UT400_DA_288_REDUN : name += " UT400 Digital Audio 288 In/Out Redun";return name;
			case UT400_DA_144 : name += " UT400 Digital Audio 144 In/Out";return name;
			case UT400_DA_288_INP : name += " UT400 Digital Audio 288 Input";return name;
			case UT400_DA_288_OUT : name += " UT400 Digital Audio 288 Output";return name;
			case UT400_DA_144_REDUN : name += " UT400 Digital Audio 144 In/Out Redun";return name;
			case UT400_DATA : name += " UT400 DATA";return name;
			case UT400_528  : name += " UT400XL 528 In/Out";return name;
			case UT400_XL_BTM  : name += " UT400XL 1056 In/Out Bottom";return name;
			case UT400_XL_TOP  : name += " UT400XL 1056 In/Out Top";return name;
			case UT400_528_144_REDUN  : name += " UT400S2 144 In/Out";return name;
			case UT400_528_288_REDUN  : name += " UT400S2 288 In/Out";return name;
			case MXLATOR_NOCONF : name += " MXLator Non Configured";return name;
			case MXLATOR_CONF : name += " MXLator Configured";return name;
			case MX_CHASSIS_UNKNOWN : name += " Unknown";return name;
			case MX_CHASSIS_SIMULATED : name += " Simulated";return name;
			case MX_CHASSIS_NONE  : name += " No Chassis";return name;
			case MX_CHASSIS_GENERIC  : name += " Generic";return name;
			default:return "NONE";
		}
	}

	/**
	 * Maps the code, or typecfg when the code is 0, to TYPE_INPUT for the two 288 input models and
	 * TYPE_OUTPUT for the two 288 output models. Other UT400 and MXLator codes get TYPE_IO, and
	 * everything else, unknown codes included, gets -1. Every path through the switch assigns, so
	 * the initial TYPE_IO is never what comes back.
	 */
	public int getChassisTypeDisplay(int chassisType, int typecfg) {
		int i_chassisType = TYPE_IO;
		if(chassisType == 0) chassisType = typecfg;
		switch(chassisType) {
			case UT200_AA  : i_chassisType = -1; break;
			case UT200_AA_LEFT  : i_chassisType = -1; break;
			case UT200_AA_RGHT  : i_chassisType = -1; break;
			case UT200_DA  : i_chassisType = -1; break;
			case UT200_AV  : i_chassisType = -1; break;
			case UT200_DV  : i_chassisType = -1; break;
			case UT300_AA_MONO  : i_chassisType = -1; break;
			case UT300_AA_LEFT  : i_chassisType = -1; break;
			case UT300_AA_RGHT  : i_chassisType = -1; break;
			case UT300_AA_EXP  : i_chassisType = -1; break;
			case UT300_DA_AES : i_chassisType = -1; break;
			case UT300_DA_ES422 : i_chassisType = -1; break;
			case UT300_DA_EXP : i_chassisType = -1; break;
			case UT300_AV_XPT  : i_chassisType = -1; break;
			case UT300_AV_XPT_DA : i_chassisType = -1; break;
			case UT300_AV_XPT_OC : i_chassisType = -1; break;
			case UT300_AV_XPT_EXP : i_chassisType = -1; break;
			case UT300_DV_XPT  : i_chassisType = -1; break;
			case UT300_DV_XPT_DA  : i_chassisType = -1; break;
			case UT300_DV_XPT_OC  : i_chassisType = -1; break;
			case UT300_DV_XPT_EXP  : i_chassisType = -1; break;
			case UT1500_XPT_32 : i_chassisType = -1; break;
			case UT1500_XPT_64 : i_chassisType = -1; break;
			case UT1500_XPT_96 : i_chassisType = -1; break;
			case UT1500_XPT_128 : i_chassisType = -1; break;
			case UT400_DV_144 : i_chassisType = TYPE_IO; break;
			case UT400_DV_288_INP : i_chassisType = TYPE_INPUT; break;
			case UT400_DV_288_OUT : i_chassisType = TYPE_OUTPUT; break;
			case UT400_DV_64 : i_chassisType = TYPE_IO; break;
			case UT400_HDSD : i_chassisType = TYPE_IO; break;
			case UT400_HDSD_REDUN : i_chassisType = TYPE_IO; break;
			case UT400_DV_32 : i_chassisType = TYPE_IO; break;
			case UT400_DV_288_REDUN : i_chassisType = TYPE_IO; break;
			case UT400_DA_32 : i_chassisType = TYPE_IO; break;
			case UT400_DA_64 : i_chassisType = TYPE_IO; break;
			case UT400_DA_288_REDUN : i_chassisType = TYPE_IO; break;
			case UT400_DA_144 : i_chassisType = TYPE_IO; break;
			case UT400_DA_288_INP : i_chassisType = TYPE_INPUT; break;
			case UT400_DA_288_OUT : i_chassisType = TYPE_OUTPUT; break;
			case UT400_DA_144_REDUN : i_chassisType = TYPE_IO; break;
			case UT400_DATA : i_chassisType = TYPE_IO; break;
			case UT400_528  : i_chassisType = TYPE_IO; break;
			case UT400_XL_BTM  : i_chassisType = TYPE_IO; break;
			case UT400_XL_TOP  : i_chassisType = TYPE_IO; break;
			case UT400_528_144_REDUN  : i_chassisType = TYPE_IO; break;
			case UT400_528_288_REDUN  : i_chassisType = TYPE_IO; break;
			case MXLATOR_NOCONF : i_chassisType = TYPE_IO; break;
			case MXLATOR_CONF : i_chassisType = TYPE_IO; break;
			case MX_CHASSIS_NONE  : i_chassisType = -1; break;
			case MX_CHASSIS_UNKNOWN : i_chassisType = -1; break;
			case MX_CHASSIS_GENERIC : i_chassisType = -1; break;
			case MX_CHASSIS_SIMULATED : i_chassisType = -1; break;
			default :i_chassisType = -1;break;
 		}
 	return i_chassisType;
	}
	
	/**
	 * Returns the block size that getChassisPos divides the offsets by. Listed UT400 codes give
	 * 32, 64, 144, 288 or 528, and every other code falls back to 8, so the result is always
	 * positive. UT400_528_288_REDUN gives 288, not 528.
	 */
	public int getChassisOffset(int chassisType, int typecfg) 	{
		int Count = 0;
		 int def = 8;
		 if(chassisType == 0) chassisType = typecfg;
		switch(chassisType) {
			case UT400_528_144_REDUN : Count = 144; break;
			case UT400_DV_144 : Count = 144; break;
			case UT400_HDSD : Count = 144; break;
			case UT400_HDSD_REDUN : Count = 144; break;
			case UT400_DA_144 : Count = 144; break;
			case UT400_DA_144_REDUN : Count = 144; break;
			case UT400_DV_288_INP : Count = 288; break;
			case UT400_DV_288_OUT : Count = 288; break;
			case UT400_DA_288_INP : Count = 288; break;
			case UT400_DA_288_OUT : Count = 288; break;
			case UT400_DV_288_REDUN : Count = 288; break;
			case UT400_DA_288_REDUN : Count = 288; break;
			case UT400_DV_64 : Count = 64; break;
			case UT400_DA_64 : Count = 64; break;
			case UT400_DV_32 : Count = 32; break;
			case UT400_DA_32 : Count = 32; break;
			case UT400_DATA : Count = 64; break;
			case UT400_XL_TOP : Count = 528; break;
			case UT400_XL_BTM : Count = 528; break;
			case UT400_528 : Count = 528; break;
			case UT400_528_288_REDUN : Count = 288; break;
			default :Count = def;break;
		}
		return Count;
	}
	/**
	 * Board count per type. Only UT400 codes have boards; UT400_DATA and every other code give 0.
	 * The largest value, 88, equals MAX_BOARDS. FillXtraBrdInfoArray sizes xtraBrdInfo with this
	 * count, and each of its layouts checks the count covers the entries it writes.
	 */
	public int getBoardCount(int chassisType, int typecfg) 	{
		int Count = 0;
		 if(chassisType == 0) chassisType = typecfg;
		switch(chassisType) {
			case UT400_528_144_REDUN : Count = 24; break;
			case UT400_DV_144 : Count = 36; break;
			case UT400_HDSD : Count = 36; break;
			case UT400_HDSD_REDUN : Count = 36; break;
			case UT400_DA_144 : Count = 36; break;
			case UT400_DA_144_REDUN : Count = 36; break;
			case UT400_DV_288_INP : Count = 36; break;
			case UT400_DV_288_OUT : Count = 36; break;
			case UT400_DA_288_INP : Count = 36; break;
			case UT400_DA_288_OUT : Count = 36; break;
			case UT400_DV_288_REDUN : Count = 72; break;
			case UT400_DA_288_REDUN : Count = 72; break;
			case UT400_DV_64 : Count = 16; break;
			case UT400_DA_64 : Count = 16; break;
			case UT400_DV_32 : Count = 8; break;
			case UT400_DA_32 : Count = 8; break;
			case UT400_DATA : Count = 0; break;
			case UT400_XL_TOP : Count = 88; break;
			case UT400_XL_BTM : Count = 88; break;
			case UT400_528 : Count = 88; break;
			case UT400_528_288_REDUN : Count = 48; break;
			case MXLATOR_NOCONF : Count = 0; break;
			case MXLATOR_CONF : Count = 0; break;
			case MX_CHASSIS_NONE  : Count = 0; break;
			case MX_CHASSIS_UNKNOWN : Count = 0; break;
			case MX_CHASSIS_GENERIC : Count = 0; break;
			case MX_CHASSIS_SIMULATED : Count = 0; break;
			default :Count = 0;break;
		}
		return Count;
	}

	/**
	 * Power supply count per type: 1 for the 528, XL and UT400S2 models, 5 and 6 for the two 288
	 * redundant models, and 0 for the MX_CHASSIS_ codes and unknown codes. Every other listed
	 * code, across UT200, UT300, UT1500, UT400 and MXLator, gives 2.
	 */
	public int getPSCount(int chassisType, int typecfg) 	{
		int Count = 0;
		 if(chassisType == 0) chassisType = typecfg;
		switch(chassisType) {
			case UT400_528  : Count = 1; break;
			case UT400_XL_BTM  : Count = 1; break;
			case UT400_XL_TOP  : Count = 1; break;
			case UT400_DV_288_REDUN : Count = 5; break;
			case UT400_DA_288_REDUN : Count = 6; break;
			case UT400_DV_144 : Count = 2; break;
			case UT400_HDSD : Count = 2; break;
			case UT400_HDSD_REDUN : Count = 2; break;
			case UT400_DA_144 : Count = 2; break;
			case UT400_DA_144_REDUN : Count = 2; break;
			case UT400_DV_288_INP : Count = 2; break;
			case UT400_DV_288_OUT : Count = 2; break;
			case UT400_DA_288_INP : Count = 2; break;
			case UT400_DA_288_OUT : Count = 2; break;
			case UT400_DV_64 : Count = 2; break;
			case UT400_DA_64 : Count = 2; break;
			case UT400_DV_32 : Count = 2; break;
			case UT400_DA_32 : Count = 2; break;
			case UT400_DATA : Count = 2; break;
			case UT400_528_144_REDUN  : Count = 1; break;
			case UT400_528_288_REDUN  : Count = 1; break;
			case MXLATOR_NOCONF : Count = 2; break;
			case MXLATOR_CONF : Count = 2; break;
			case MX_CHASSIS_NONE  : Count = 0; break;
			case MX_CHASSIS_UNKNOWN : Count = 0; break;
			case MX_CHASSIS_GENERIC : Count = 0; break;
			case MX_CHASSIS_SIMULATED : Count = 0; break;
			case UT300_AA_MONO : Count = 2; break;
			case UT300_AA_LEFT : Count = 2; break;
			case UT300_AA_RGHT : Count = 2; break;
			case UT300_AA_EXP : Count = 2; break;
			case UT300_DA_AES : Count = 2; break;
			case UT300_DA_ES422 : Count = 2; break;
			case UT300_DA_EXP : Count = 2; break;
			case UT300_AV_XPT : Count = 2; break;
			case UT300_AV_XPT_DA : Count = 2; break;
			case UT300_AV_XPT_OC : Count = 2; break;
			case UT300_AV_XPT_EXP : Count = 2; break;
			case UT300_DV_XPT : Count = 2; break;
			case UT300_DV_XPT_DA : Count = 2; break;
			case UT300_DV_XPT_OC : Count = 2; break;
			case UT300_DV_XPT_EXP : Count = 2; break;
			case UT200_AA : Count = 2; break;
			case UT200_AA_RGHT : Count = 2; break;
			case UT200_AA_LEFT : Count = 2; break;
			case UT200_DA : Count = 2; break;
			case UT200_AV : Count = 2; break;
			case UT200_DV : Count = 2; break;
			case UT1500_XPT_32 : Count = 2; break;
			case UT1500_XPT_64 : Count = 2; break;
			case UT1500_XPT_96 : Count = 2; break;
			case UT1500_XPT_128 : Count = 2; break;
			default :Count = 0;break;
		}
		return Count;
	}

	/**
	 * Crosspoint count per type. Only UT400 codes are listed: 4 for the 528 and XL models, 1 or 2
	 * for the rest, and 0 for every other code. The largest value matches MAX_XPOINTS.
	 */
	public int getXPCount(int chassisType, int typecfg) 	{
		int Count = 0;
		 if(chassisType == 0) chassisType = typecfg;
		switch(chassisType) {
			case UT400_528_144_REDUN : Count = 2; break;
			case UT400_528  : Count = 4; break;
			case UT400_XL_BTM  : Count = 4; break;
			case UT400_XL_TOP  : Count = 4; break;
			case UT400_DV_144 : Count = 1; break;
			case UT400_HDSD : Count = 1; break;
			case UT400_HDSD_REDUN : Count = 2; break;
			case UT400_DA_144 : Count = 1; break;
			case UT400_DA_144_REDUN : Count = 2; break;
			case UT400_DV_288_INP : Count = 1; break;
			case UT400_DV_288_OUT : Count = 1; break;
			case UT400_DA_288_INP : Count = 1; break;
			case UT400_DA_288_OUT : Count = 1; break;
			case UT400_DV_288_REDUN : Count = 2; break;
			case UT400_DA_288_REDUN : Count = 2; break;
			case UT400_DV_64 : Count = 2; break;
			case UT400_DA_64 : Count = 2; break;
			case UT400_DV_32 : Count = 2; break;
			case UT400_DA_32 : Count = 2; break;
			case UT400_DATA : Count = 1; break;
			case UT400_528_288_REDUN  : Count = 2; break;
			default :Count = 0;break;
		}
		return Count;
	}
	
	/**
	 * Returns 1 for the six listed UT400 digital audio codes and 0 for every other code.
	 */
	public int getRefCount(int chassisType, int typecfg) 	{
		int Count = 0;
		 if(chassisType == 0) chassisType = typecfg;
		switch(chassisType) {
			case UT400_DA_144 : Count = 1; break;
			case UT400_DA_144_REDUN : Count = 1; break;
			case UT400_DA_288_REDUN : Count = 1; break;
			case UT400_DA_64 : Count = 1; break;
			case UT400_DA_288_INP : Count = 1; break;
			case UT400_DA_32 : Count = 1; break;
			default :Count = 0;break;
		}
		return Count;
	}

	// resets all arrays to their initial values
	public void InitArrays() {
		// power supply
		for(int i=0; i < MAX_POWER_SUPPLY; i++) {
			// Empties every slot and zeroes every int array. Because the copy constructor clones
			// the slot arrays but shares the int arrays, calling this on a copy clears the copy's
			// slots only, yet zeroes the int arrays for the source as well.
			powers[i] = null;
		}
		// XPointEntry
		for(int i=0; i < MAX_XPOINTS; i++) {
			xps[i] = null;
		}
		// BoardEntry
		for(int i=0; i < MAX_BOARDS; i++) {
			boards[i] = null;
		}
                // erase previous presence bitmaps
                for (int i = 0; i < 144; i++) {
                    // The literal lengths 144, 16 and 4 must match the allocations in both
                    // constructors. A smaller allocation makes these loops throw
                    // ArrayIndexOutOfBoundsException, and a larger one leaves the extra entries
                    // uncleared.
                    activeInSignalPresenseBits[i] = 0;
                }
                for (int i = 0; i < 144; i++) {
                    activeOutSignalPresenseBits[i] = 0;
                }
		for (int i = 0; i < 16; i++) {
			boardMapActive[i] = 0;
		}
		for (int i = 0; i < 16; i++) {
			boardMapMask[i] = 0;
		}
		for (int i = 0; i < 4; i++) {
			chassisLost[i] = 0;
		}
		for (int i = 0; i < 4; i++) {
			chassisLostMask[i] = 0;
		}
		for (int i = 0; i < 4; i++) {
			internalAlarm[i] = 0;
		}
		for (int i = 0; i < 4; i++) {
			boardLost[i] = 0;
		}
	}

	// fills relevant arrays
	public void FillArrays(PowerSupplyEntry[] ps, XPointEntry[] xp, BoardEntry[] brd) {
		// power supply
		FillPowerSupplyArray(ps);
		// cross points
		FillXPointArray(xp);
		// boards
		FillBoardArray(brd);
	}

	// fills Power Supply array
	public void FillPowerSupplyArray(PowerSupplyEntry[] ps) {
		// Puts ps[i] into slot i through setPowerSupply. Indexes at or past MAX_POWER_SUPPLY are
		// skipped because the setter returns false, a null element stores null, and slots beyond
		// ps.length keep their old entries. A null ps throws NullPointerException.
		for(int i=0; i < ps.length; i++) {
			setPowerSupply(ps[i], i);
		}
	}

	// fills Cross Point array
	public void FillXPointArray(XPointEntry[] xp) {
		// Same rule as the power supply fill: indexes at or past MAX_XPOINTS are dropped and slots
		// past xp.length are left as they were.
		for(int i=0; i < xp.length; i++) {
			setXPoint(xp[i], i);
		}
	}

	// fills board array
	public void FillBoardArray(BoardEntry[] brd) {
		// Indexes at or past MAX_BOARDS are dropped. A shorter brd array leaves the later slots
		// unchanged rather than clearing them.
		for(int i=0; i < brd.length; i++) {
			setBoard(brd[i], i);
		}
	}

/**
 * Rebuilds the board layout and component boxes for the current type. It clears xtraBrdInfo and
 * every rectangle, then picks a layout by chassisMXConfigType, or by chassisType when that is 0.
 * This is the reverse of the preference used by the count and name lookups. xtraBrdInfo is
 * allocated with boardCount entries only when boardCount is positive. Each layout writes only when
 * boardCount covers it; otherwise its entries and rectangles stay null.
 */
public void FillXtraBrdInfoArray() {
// Reinitialise content of all the display data
if (xtraBrdInfo != null ) xtraBrdInfo = null;
if (ps1 != null ) ps1 = null;
if (ps2 != null ) ps2 = null;
if (ps3 != null ) ps3 = null;
if (ps4 != null ) ps4 = null;
if (ps5 != null ) ps5 = null;
if (xp1 != null ) xp1 = null;
if (xp2 != null ) xp2 = null;
if (xp3 != null ) xp3 = null;
if (xp4 != null ) xp4 = null;
if (fan1 != null ) fan1 = null;
if (fan2 != null ) fan2 = null;
if (frameCtrl1 != null ) frameCtrl1 = null;
if (frameCtrl2 != null ) frameCtrl2 = null;
if (MonMatrix1 != null ) MonMatrix1 = null;
// configured type takes precedence over the chassis type
int state = chassisMXConfigType;
if (state == 0) state = chassisType;
// With boardCount 0, as for UT400_DATA, MXLator and unknown codes, xtraBrdInfo and every rectangle
// stay null.
if (boardCount > 0) {
xtraBrdInfo = new XtraBoardInfo[boardCount];
switch(state) {
// Four models with 144 in their count share one layout. Entries 0–17 are Input and 18–35 are
// Output, and each group walks its second and third arguments through 0–7, 8–15 and so on up to
// 136–143. Input entries carry 10 and 118 in the fourth and sixth arguments, Output entries 150
// and 258.
case UT400_DV_144 :
case UT400_DA_144 :
case UT400_HDSD_REDUN :
case UT400_DA_144_REDUN : {
// The guard covers a boardCount computed for a different type; getBoardCount gives 36 for all four
// codes in this group.
if (boardCount >= 36) {
	xtraBrdInfo[0] = new XtraBoardInfo("Input",0,7,52,10,61,118, 0, 0);
	xtraBrdInfo[1] = new XtraBoardInfo("Input",8,15,64,10,73,118, 0, 0);
	xtraBrdInfo[2] = new XtraBoardInfo("Input",16,23,76,10,85,118, 0, 0);
	xtraBrdInfo[3] = new XtraBoardInfo("Input",24,31,87,10,96,118, 0, 0);
	xtraBrdInfo[4] = new XtraBoardInfo("Input",32,39,99,10,108,118, 0, 0);
	xtraBrdInfo[5] = new XtraBoardInfo("Input",40,47,111,10,120,118, 0, 0);
	xtraBrdInfo[6] = new XtraBoardInfo("Input",48,55,123,10,132,118, 0, 0);
	xtraBrdInfo[7] = new XtraBoardInfo("Input",56,63,134,10,143,118, 0, 0);
	xtraBrdInfo[8] = new XtraBoardInfo("Input",64,71,146,10,155,118, 0, 0);
	xtraBrdInfo[9] = new XtraBoardInfo("Input",72,79,176,10,185,118, 0, 0);
	xtraBrdInfo[10] = new XtraBoardInfo("Input",80,87,188,10,197,118, 0, 0);
	xtraBrdInfo[11] = new XtraBoardInfo("Input",88,95,199,10,208,118, 0, 0);
	xtraBrdInfo[12] = new XtraBoardInfo("Input",96,103,211,10,220,118, 0, 0);
	xtraBrdInfo[13] = new XtraBoardInfo("Input",104,111,223,10,232,118, 0, 0);
	xtraBrdInfo[14] = new XtraBoardInfo("Input",112,119,235,10,244,118, 0, 0);
	xtraBrdInfo[15] = new XtraBoardInfo("Input",120,127,246,10,255,118, 0, 0);
	xtraBrdInfo[16] = new XtraBoardInfo("Input",128,135,258,10,267,118, 0, 0);
	xtraBrdInfo[17] = new XtraBoardInfo("Input",136,143,270,10,279,118, 0, 0);

	xtraBrdInfo[18] = new XtraBoardInfo("Output",0,7,62,150,71,258, 0, 0);
	xtraBrdInfo[19] = new XtraBoardInfo("Output",8,15,74,150,83,258, 0, 0);
	xtraBrdInfo[20] = new XtraBoardInfo("Output",16,23,86,150,95,258, 0, 0);
	xtraBrdInfo[21] = new XtraBoardInfo("Output",24,31,97,150,106,258, 0, 0);
	xtraBrdInfo[22] = new XtraBoardInfo("Output",32,39,109,150,118,258, 0, 0);
	xtraBrdInfo[23] = new XtraBoardInfo("Output",40,47,121,150,130,258, 0, 0);
	xtraBrdInfo[24] = new XtraBoardInfo("Output",48,55,133,150,142,258, 0, 0);
	xtraBrdInfo[25] = new XtraBoardInfo("Output",56,63,144,150,153,258, 0, 0);
	xtraBrdInfo[26] = new XtraBoardInfo("Output",64,71,156,150,165,258, 0, 0);
	xtraBrdInfo[27] = new XtraBoardInfo("Output",72,79,184,150,193,258, 0, 0);
	xtraBrdInfo[28] = new XtraBoardInfo("Output",80,87,196,150,205,258, 0, 0);
	xtraBrdInfo[29] = new XtraBoardInfo("Output",88,95,207,150,216,258, 0, 0);
	xtraBrdInfo[30] = new XtraBoardInfo("Output",96,103,219,150,228,258, 0, 0);
	xtraBrdInfo[31] = new XtraBoardInfo("Output",104,111,231,150,240,258, 0, 0);
	xtraBrdInfo[32] = new XtraBoardInfo("Output",112,119,243,150,252,258, 0, 0);
	xtraBrdInfo[33] = new XtraBoardInfo("Output",120,127,254,150,263,258, 0, 0);
	xtraBrdInfo[34] = new XtraBoardInfo("Output",128,135,266,150,275,258, 0, 0);
	xtraBrdInfo[35] = new XtraBoardInfo("Output",136,143,278,150,287,258, 0, 0);

	// java.awt.Rectangle reads its four arguments as x, y, width and height, so ps1 starts at
	// (20,162) and is 52 wide and 262 high.
	ps1 = new Rectangle(20,162,52,262);
	ps2 = new Rectangle(300,162,332,262);
	xp1 = new Rectangle(20,130,332,140);
	// UT400_DV_144 gets only xp1; the other three models in this group also get xp2.
	if (state != UT400_DV_144) xp2 = new Rectangle(20,140,332,150);

}
break;
                             
}

// The 288 input and output models put one label on all 36 entries: Input for the two _INP codes,
// Output otherwise. The first 18 entries cover 0–143 and the last 18 continue with 144–287. They
// reuse the same third-to-sixth arguments as the input and output halves of the 144 layout.
case UT400_DV_288_INP : 
case UT400_DV_288_OUT : 
case UT400_DA_288_INP : 
case UT400_DA_288_OUT : {
if (boardCount >= 36) {
	String IO = "";
         if (state == UT400_DV_288_INP || state == UT400_DA_288_INP) {
		IO = "Input";
		}
	else IO = "Output";
	xtraBrdInfo[0] = new XtraBoardInfo(IO,0,7,52,10,61,118, 0, 0);
	xtraBrdInfo[1] = new XtraBoardInfo(IO,8,15,64,10,73,118, 0, 0);
	xtraBrdInfo[2] = new XtraBoardInfo(IO,16,23,76,10,85,118, 0, 0);
	xtraBrdInfo[3] = new XtraBoardInfo(IO,24,31,87,10,96,118, 0, 0);
	xtraBrdInfo[4] = new XtraBoardInfo(IO,32,39,99,10,108,118, 0, 0);
	xtraBrdInfo[5] = new XtraBoardInfo(IO,40,47,111,10,120,118, 0, 0);
	xtraBrdInfo[6] = new XtraBoardInfo(IO,48,55,123,10,132,118, 0, 0);
	xtraBrdInfo[7] = new XtraBoardInfo(IO,56,63,134,10,143,118, 0, 0);
	xtraBrdInfo[8] = new XtraBoardInfo(IO,64,71,146,10,155,118, 0, 0);
	xtraBrdInfo[9] = new XtraBoardInfo(IO,72,79,176,10,185,118, 0, 0);
	xtraBrdInfo[10] = new XtraBoardInfo(IO,80,87,188,10,197,118, 0, 0);
	xtraBrdInfo[11] = new XtraBoardInfo(IO,88,95,199,10,208,118, 0, 0);
	xtraBrdInfo[12] = new XtraBoardInfo(IO,96,103,211,10,220,118, 0, 0);
	xtraBrdInfo[13] = new XtraBoardInfo(IO,104,111,223,10,232,118, 0, 0);
	xtraBrdInfo[14] = new XtraBoardInfo(IO,112,119,235,10,244,118, 0, 0);
	xtraBrdInfo[15] = new XtraBoardInfo(IO,120,127,246,10,255,118, 0, 0);
	xtraBrdInfo[16] = new XtraBoardInfo(IO,128,135,258,10,267,118, 0, 0);
	xtraBrdInfo[17] = new XtraBoardInfo(IO,136,143,270,10,279,118, 0, 0);

	xtraBrdInfo[18] = new XtraBoardInfo(IO,144,151,62,150,71,258, 0, 0);
	xtraBrdInfo[19] = new XtraBoardInfo(IO,152,159,74,150,83,258, 0, 0);
	xtraBrdInfo[20] = new XtraBoardInfo(IO,160,167,86,150,95,258, 0, 0);
	xtraBrdInfo[21] = new XtraBoardInfo(IO,168,175,97,150,106,258, 0, 0);
	xtraBrdInfo[22] = new XtraBoardInfo(IO,176,183,109,150,118,258, 0, 0);
	xtraBrdInfo[23] = new XtraBoardInfo(IO,184,191,121,150,130,258, 0, 0);
	xtraBrdInfo[24] = new XtraBoardInfo(IO,192,199,133,150,142,258, 0, 0);
	xtraBrdInfo[25] = new XtraBoardInfo(IO,200,207,144,150,153,258, 0, 0);
	xtraBrdInfo[26] = new XtraBoardInfo(IO,208,215,156,150,165,258, 0, 0);
	xtraBrdInfo[27] = new XtraBoardInfo(IO,216,223,184,150,193,258, 0, 0);
	xtraBrdInfo[28] = new XtraBoardInfo(IO,224,231,196,150,205,258, 0, 0);
	xtraBrdInfo[29] = new XtraBoardInfo(IO,232,239,207,150,216,258, 0, 0);
	xtraBrdInfo[30] = new XtraBoardInfo(IO,240,247,219,150,228,258, 0, 0);
	xtraBrdInfo[31] = new XtraBoardInfo(IO,248,255,231,150,240,258, 0, 0);
	xtraBrdInfo[32] = new XtraBoardInfo(IO,256,263,243,150,252,258, 0, 0);
	xtraBrdInfo[33] = new XtraBoardInfo(IO,264,271,254,150,263,258, 0, 0);
	xtraBrdInfo[34] = new XtraBoardInfo(IO,272,279,266,150,275,258, 0, 0);
	xtraBrdInfo[35] = new XtraBoardInfo(IO,280,287,278,150,287,258, 0, 0);

	ps1 = new Rectangle(20,162,52,262);
	ps2 = new Rectangle(300,162,332,262);
	xp1 = new Rectangle(20,130,332,140);
	xp2 = new Rectangle(20,140,332,150);

}
break;
                             
}


// The 64 models use 16 entries that alternate Input (even index) and Output (odd index). Both
// sides count down from 56–63 at indexes 0 and 1 to 0–7 at indexes 14 and 15. ps1, ps2, xp1 and
// xp2 are set, and the other rectangles stay null.
case UT400_DV_64 : 
case UT400_DA_64 : {
if (boardCount >= 16) {
	xtraBrdInfo[0] = new XtraBoardInfo("Input",56,63,25,27,133,36, 0, 0);
	xtraBrdInfo[1] = new XtraBoardInfo("Output",56,63,196,21,304,30, 0, 0);
	xtraBrdInfo[2] = new XtraBoardInfo("Input",48,55,25,36,133,45, 0, 0);
	xtraBrdInfo[3] = new XtraBoardInfo("Output",48,55,196,30,304,39, 0, 0);
	xtraBrdInfo[4] = new XtraBoardInfo("Input",40,47,25,46,133,55, 0, 0);
	xtraBrdInfo[5] = new XtraBoardInfo("Output",40,47,196,40,304,49, 0, 0);
	xtraBrdInfo[6] = new XtraBoardInfo("Input",32,39,25,55,133,64, 0, 0);
	xtraBrdInfo[7] = new XtraBoardInfo("Output",32,39,196,49,304,58, 0, 0);
	xtraBrdInfo[8] = new XtraBoardInfo("Input",24,31,25,64,133,73, 0, 0);
	xtraBrdInfo[9] = new XtraBoardInfo("Output",24,31,196,58,304,67, 0, 0);
	xtraBrdInfo[10] = new XtraBoardInfo("Input",16,23,25,73,133,82, 0, 0);
	xtraBrdInfo[11] = new XtraBoardInfo("Output",16,23,196,67,304,76, 0, 0);
	xtraBrdInfo[12] = new XtraBoardInfo("Input",8,15,25,83,133,92, 0, 0);
	xtraBrdInfo[13] = new XtraBoardInfo("Output",8,15,196,77,304,86, 0, 0);
	xtraBrdInfo[14] = new XtraBoardInfo("Input",0,7,25,92,133,101, 0, 0);
	xtraBrdInfo[15] = new XtraBoardInfo("Output",0,7,196,86,304,95, 0, 0);
	ps1 = new Rectangle(20,0,110,20);
	ps2 = new Rectangle(222,0,312,20);
	xp1 = new Rectangle(150,25,160,100);
	xp2 = new Rectangle(170,25,180,100);
}
break;
}


// The 32 models use four Input entries, then four Output entries, each group ordered 16–23, 24–31,
// 0–7, 8–15. Their third argument alternates between 58 and 167.
case UT400_DV_32 : 
case UT400_DA_32 : {
if (boardCount >= 8) {

	xtraBrdInfo[0] = new XtraBoardInfo("Input",16,23,58,6,166,15, 0, 0);
	xtraBrdInfo[1] = new XtraBoardInfo("Input",24,31,167,1,275,10, 0, 0);
	xtraBrdInfo[2] = new XtraBoardInfo("Input",0,7,58,17,166,26, 0, 0);
	xtraBrdInfo[3] = new XtraBoardInfo("Input",8,15,167,12,275,21, 0, 0);
	xtraBrdInfo[4] = new XtraBoardInfo("Output",16,23,58,38,166,47, 0, 0);
	xtraBrdInfo[5] = new XtraBoardInfo("Output",24,31,167,33,275,42, 0, 0);
	xtraBrdInfo[6] = new XtraBoardInfo("Output",0,7,58,49,166,58, 0, 0);
	xtraBrdInfo[7] = new XtraBoardInfo("Output",8,15,167,44,275,53, 0, 0);
	ps1 = new Rectangle(20,4,40,54);
	ps2 = new Rectangle(290,4,310,54);
	xp1 = new Rectangle(58,28,166,37);
	xp2 = new Rectangle(164,22,275,31);
}
break;
}																			   
// The 288 redundant models use 72 entries that alternate Input at even indexes and Output at odd
// ones. The ranges fall by 8, from 280–287 down to 0–7. This is the only layout that sets ps3 and
// ps4, and it sets all five power supply boxes.
case UT400_DV_288_REDUN : 
case UT400_DA_288_REDUN : {
if (boardCount >= 72) {
	xtraBrdInfo[0] = new XtraBoardInfo("Input",280,287,20,18,128,27, 0, 0);
	xtraBrdInfo[1] = new XtraBoardInfo("Output",280,287,220,18,328,27, 0, 0);
	xtraBrdInfo[2] = new XtraBoardInfo("Input",272,279,20,31,128,40, 0, 0);
	xtraBrdInfo[3] = new XtraBoardInfo("Output",272,279,220,31,328,40, 0, 0);
	xtraBrdInfo[4] = new XtraBoardInfo("Input",264,271,20,43,128,52, 0, 0);
	xtraBrdInfo[5] = new XtraBoardInfo("Output",264,271,220,43,328,52, 0, 0);
	xtraBrdInfo[6] = new XtraBoardInfo("Input",256,263,20,56,128,65, 0, 0);
	xtraBrdInfo[7] = new XtraBoardInfo("Output",256,263,220,56,328,65, 0, 0);
	xtraBrdInfo[8] = new XtraBoardInfo("Input",248,255,20,68,128,77, 0, 0);
	xtraBrdInfo[9] = new XtraBoardInfo("Output",248,255,220,68,328,77, 0, 0);
	xtraBrdInfo[10] = new XtraBoardInfo("Input",240,247,20,81,128,90, 0, 0);
	xtraBrdInfo[11] = new XtraBoardInfo("Output",240,247,220,81,328,90, 0, 0);
	xtraBrdInfo[12] = new XtraBoardInfo("Input",232,239,20,93,128,102, 0, 0);
	xtraBrdInfo[13] = new XtraBoardInfo("Output",232,239,220,93,328,102, 0, 0);
	xtraBrdInfo[14] = new XtraBoardInfo("Input",224,231,20,106,128,115, 0, 0);
	xtraBrdInfo[15] = new XtraBoardInfo("Output",224,231,220,106,328,115, 0, 0);
	xtraBrdInfo[16] = new XtraBoardInfo("Input",216,223,20,118,128,127, 0, 0);
	xtraBrdInfo[17] = new XtraBoardInfo("Output",216,223,220,118,328,127, 0, 0);
	xtraBrdInfo[18] = new XtraBoardInfo("Input",208,215,20,136,128,145, 0, 0);
	xtraBrdInfo[19] = new XtraBoardInfo("Output",208,215,220,136,328,145, 0, 0);
	xtraBrdInfo[20] = new XtraBoardInfo("Input",200,207,20,148,128,157, 0, 0);
	xtraBrdInfo[21] = new XtraBoardInfo("Output",200,207,220,148,328,157, 0, 0);
	xtraBrdInfo[22] = new XtraBoardInfo("Input",192,199,20,161,128,170, 0, 0);
	xtraBrdInfo[23] = new XtraBoardInfo("Output",192,199,220,161,328,170, 0, 0);
	xtraBrdInfo[24] = new XtraBoardInfo("Input",184,191,20,173,128,182, 0, 0);
	xtraBrdInfo[25] = new XtraBoardInfo("Output",184,191,220,173,328,182, 0, 0);
	xtraBrdInfo[26] = new XtraBoardInfo("Input",176,183,20,186,128,195, 0, 0);
	xtraBrdInfo[27] = new XtraBoardInfo("Output",176,183,220,186,328,195, 0, 0);
	xtraBrdInfo[28] = new XtraBoardInfo("Input",168,175,20,198,128,207, 0, 0);
	xtraBrdInfo[29] = new XtraBoardInfo("Output",168,175,220,198,328,207, 0, 0);
	xtraBrdInfo[30] = new XtraBoardInfo("Input",160,167,20,211,128,220, 0, 0);
	xtraBrdInfo[31] = new XtraBoardInfo("Output",160,167,220,211,328,220, 0, 0);
	xtraBrdInfo[32] = new XtraBoardInfo("Input",152,159,20,223,128,232, 0, 0);
	xtraBrdInfo[33] = new XtraBoardInfo("Output",152,159,220,223,328,232, 0, 0);
	xtraBrdInfo[34] = new XtraBoardInfo("Input",144,151,20,236,128,245, 0, 0);
	xtraBrdInfo[35] = new XtraBoardInfo("Output",144,151,220,236,328,245, 0, 0);
	xtraBrdInfo[36] = new XtraBoardInfo("Input",136,143,20,256,128,265, 0, 0);
	xtraBrdInfo[37] = new XtraBoardInfo("Output",136,143,220,256,328,265, 0, 0);
	xtraBrdInfo[38] = new XtraBoardInfo("Input",128,135,20,269,128,278, 0, 0);
	xtraBrdInfo[39] = new XtraBoardInfo("Output",128,135,220,269,328,278, 0, 0);
	xtraBrdInfo[40] = new XtraBoardInfo("Input",120,127,20,281,128,290, 0, 0);
	xtraBrdInfo[41] = new XtraBoardInfo("Output",120,127,220,281,328,290, 0, 0);
	xtraBrdInfo[42] = new XtraBoardInfo("Input",112,119,20,294,128,303, 0, 0);
	xtraBrdInfo[43] = new XtraBoardInfo("Output",112,119,220,294,328,303, 0, 0);
	xtraBrdInfo[44] = new XtraBoardInfo("Input",104,111,20,306,128,315, 0, 0);
	xtraBrdInfo[45] = new XtraBoardInfo("Output",104,111,220,306,328,315, 0, 0);
	xtraBrdInfo[46] = new XtraBoardInfo("Input",96,103,20,319,128,328, 0, 0);
	xtraBrdInfo[47] = new XtraBoardInfo("Output",96,103,220,319,328,328, 0, 0);
	xtraBrdInfo[48] = new XtraBoardInfo("Input",88,95,20,331,128,340, 0, 0);
	xtraBrdInfo[49] = new XtraBoardInfo("Output",88,95,220,331,328,340, 0, 0);
	xtraBrdInfo[50] = new XtraBoardInfo("Input",80,87,20,344,128,353, 0, 0);
	xtraBrdInfo[51] = new XtraBoardInfo("Output",80,87,220,344,328,353, 0, 0);
	xtraBrdInfo[52] = new XtraBoardInfo("Input",72,79,20,356,128,365, 0, 0);
	xtraBrdInfo[53] = new XtraBoardInfo("Output",72,79,220,356,328,365, 0, 0);
	xtraBrdInfo[54] = new XtraBoardInfo("Input",64,71,20,374,128,383, 0, 0);
	xtraBrdInfo[55] = new XtraBoardInfo("Output",64,71,220,374,328,383, 0, 0);
	xtraBrdInfo[56] = new XtraBoardInfo("Input",56,63,20,386,128,395, 0, 0);
	xtraBrdInfo[57] = new XtraBoardInfo("Output",56,63,220,386,328,395, 0, 0);
	xtraBrdInfo[58] = new XtraBoardInfo("Input",48,55,20,399,128,408, 0, 0);
	xtraBrdInfo[59] = new XtraBoardInfo("Output",48,55,220,399,328,408, 0, 0);
	xtraBrdInfo[60] = new XtraBoardInfo("Input",40,47,20,411,128,420, 0, 0);
	xtraBrdInfo[61] = new XtraBoardInfo("Output",40,47,220,411,328,420, 0, 0);
	xtraBrdInfo[62] = new XtraBoardInfo("Input",32,39,20,424,128,433, 0, 0);
	xtraBrdInfo[63] = new XtraBoardInfo("Output",32,39,220,424,328,433, 0, 0);
	xtraBrdInfo[64] = new XtraBoardInfo("Input",24,31,20,436,128,445, 0, 0);
	xtraBrdInfo[65] = new XtraBoardInfo("Output",24,31,220,436,328,445, 0, 0);
	xtraBrdInfo[66] = new XtraBoardInfo("Input",16,23,20,449,128,458, 0, 0);
	xtraBrdInfo[67] = new XtraBoardInfo("Output",16,23,220,449,328,458, 0, 0);
	xtraBrdInfo[68] = new XtraBoardInfo("Input",8,15,20,461,128,470, 0, 0);
	xtraBrdInfo[69] = new XtraBoardInfo("Output",8,15,220,461,328,470, 0, 0);
	xtraBrdInfo[70] = new XtraBoardInfo("Input",0,7,20,474,128,483, 0, 0);
	xtraBrdInfo[71] = new XtraBoardInfo("Output",0,7,220,474,328,483, 0, 0);

	ps1 = new Rectangle(135,46,150,136);
	ps2 = new Rectangle(135,156,150,246);
	ps3 = new Rectangle(135,276,150,366);
	ps4 = new Rectangle(135,406,150,486);
	ps5 = new Rectangle(151,466,201,476);
	xp1 = new Rectangle(160,36,175,460);
	xp2 = new Rectangle(180,36,195,460);

}
break;
}																			   

// UT400_528 and the XL bottom unit use ranges that step by 12. Entries 0–43 are Output and 44–87
// are Input. In each half, even indexes take 252–263 down to 0–11 with third argument 20, and odd
// indexes take 516–527 down to 264–275 with third argument 230. ps1 and ps2 are nulled explicitly,
// while the four crosspoint boxes, fan1, fan2, both frameCtrl boxes and MonMatrix1 are set.
case UT400_528 : 
case UT400_XL_BTM : {
if (boardCount >= 88) {
	xtraBrdInfo[0] = new XtraBoardInfo("Output",252,263,20,31,120,39, 0, 0);
	xtraBrdInfo[1] = new XtraBoardInfo("Output",516,527,230,41,330,49, 0, 0);
	xtraBrdInfo[2] = new XtraBoardInfo("Output",240,251,20,40,120,48, 0, 0);
	xtraBrdInfo[3] = new XtraBoardInfo("Output",504,515,230,50,330,58, 0, 0);
	xtraBrdInfo[4] = new XtraBoardInfo("Output",228,239,20,49,120,57, 0, 0);
	xtraBrdInfo[5] = new XtraBoardInfo("Output",492,503,230,60,330,68, 0, 0);
	xtraBrdInfo[6] = new XtraBoardInfo("Output",216,227,20,59,120,67, 0, 0);
	xtraBrdInfo[7] = new XtraBoardInfo("Output",480,491,230,70,330,78, 0, 0);
	xtraBrdInfo[8] = new XtraBoardInfo("Output",204,215,20,71,120,79, 0, 0);
	xtraBrdInfo[9] = new XtraBoardInfo("Output",468,479,230,80,330,88, 0, 0);
	xtraBrdInfo[10] = new XtraBoardInfo("Output",192,203,20,81,120,89, 0, 0);
	xtraBrdInfo[11] = new XtraBoardInfo("Output",456,467,230,90,330,98, 0, 0);
	xtraBrdInfo[12] = new XtraBoardInfo("Output",180,191,20,91,120,99, 0, 0);
	xtraBrdInfo[13] = new XtraBoardInfo("Output",444,455,230,100,330,108, 0, 0);
	xtraBrdInfo[14] = new XtraBoardInfo("Output",168,179,20,101,120,109, 0, 0);
	xtraBrdInfo[15] = new XtraBoardInfo("Output",432,443,230,110,330,118, 0, 0);
	xtraBrdInfo[16] = new XtraBoardInfo("Output",156,167,20,111,120,119, 0, 0);
	xtraBrdInfo[17] = new XtraBoardInfo("Output",420,431,230,120,330,128, 0, 0);
	xtraBrdInfo[18] = new XtraBoardInfo("Output",144,155,20,121,120,129, 0, 0);
	xtraBrdInfo[19] = new XtraBoardInfo("Output",408,419,230,130,330,138, 0, 0);
	xtraBrdInfo[20] = new XtraBoardInfo("Output",132,143,20,133,120,141, 0, 0);
	xtraBrdInfo[21] = new XtraBoardInfo("Output",396,407,230,140,330,148, 0, 0);
	xtraBrdInfo[22] = new XtraBoardInfo("Output",120,131,20,145,120,153, 0, 0);
	xtraBrdInfo[23] = new XtraBoardInfo("Output",384,395,230,153,330,161, 0, 0);
	xtraBrdInfo[24] = new XtraBoardInfo("Output",108,119,20,155,120,163, 0, 0);
	xtraBrdInfo[25] = new XtraBoardInfo("Output",372,383,230,163,330,171, 0, 0);
	xtraBrdInfo[26] = new XtraBoardInfo("Output",96,107,20,165,120,173, 0, 0);
	xtraBrdInfo[27] = new XtraBoardInfo("Output",360,371,230,173,330,181, 0, 0);
	xtraBrdInfo[28] = new XtraBoardInfo("Output",84,95,20,175,120,183, 0, 0);
	xtraBrdInfo[29] = new XtraBoardInfo("Output",348,359,230,183,330,191, 0, 0);
	xtraBrdInfo[30] = new XtraBoardInfo("Output",72,83,20,185,120,193, 0, 0);
	xtraBrdInfo[31] = new XtraBoardInfo("Output",336,347,230,193,330,201, 0, 0);
	xtraBrdInfo[32] = new XtraBoardInfo("Output",60,71,20,195,120,203, 0, 0);
	xtraBrdInfo[33] = new XtraBoardInfo("Output",324,335,230,203,330,211, 0, 0);
	xtraBrdInfo[34] = new XtraBoardInfo("Output",48,59,20,205,120,213, 0, 0);
	xtraBrdInfo[35] = new XtraBoardInfo("Output",312,323,230,213,330,221, 0, 0);
	xtraBrdInfo[36] = new XtraBoardInfo("Output",36,47,20,215,120,223, 0, 0);
	xtraBrdInfo[37] = new XtraBoardInfo("Output",300,311,230,223,330,231, 0, 0);
	xtraBrdInfo[38] = new XtraBoardInfo("Output",24,35,20,225,120,233, 0, 0);
	xtraBrdInfo[39] = new XtraBoardInfo("Output",288,299,230,233,330,241, 0, 0);
	xtraBrdInfo[40] = new XtraBoardInfo("Output",12,23,20,235,120,243, 0, 0);
	xtraBrdInfo[41] = new XtraBoardInfo("Output",276,287,230,243,330,251, 0, 0);
	xtraBrdInfo[42] = new XtraBoardInfo("Output",0,11,20,247,120,255, 0, 0);
	xtraBrdInfo[43] = new XtraBoardInfo("Output",264,275,230,251,330,259, 0, 0);

	xtraBrdInfo[44] = new XtraBoardInfo("Input",252,263,20,261,120,269, 0, 0);
	xtraBrdInfo[45] = new XtraBoardInfo("Input",516,527,230,264,330,272, 0, 0);
	xtraBrdInfo[46] = new XtraBoardInfo("Input",240,251,20,271,120,279, 0, 0);
	xtraBrdInfo[47] = new XtraBoardInfo("Input",504,515,230,274,330,282, 0, 0);
	xtraBrdInfo[48] = new XtraBoardInfo("Input",228,239,20,281,120,289, 0, 0);
	xtraBrdInfo[49] = new XtraBoardInfo("Input",492,503,230,284,330,292, 0, 0);
	xtraBrdInfo[50] = new XtraBoardInfo("Input",216,227,20,291,120,299, 0, 0);
	xtraBrdInfo[51] = new XtraBoardInfo("Input",480,491,230,294,330,302, 0, 0);
	xtraBrdInfo[52] = new XtraBoardInfo("Input",204,215,20,301,120,309, 0, 0);
	xtraBrdInfo[53] = new XtraBoardInfo("Input",468,479,230,304,330,312, 0, 0);
	xtraBrdInfo[54] = new XtraBoardInfo("Input",192,203,20,311,120,319, 0, 0);
	xtraBrdInfo[55] = new XtraBoardInfo("Input",456,467,230,314,330,322, 0, 0);
	xtraBrdInfo[56] = new XtraBoardInfo("Input",180,191,20,321,120,329, 0, 0);
	xtraBrdInfo[57] = new XtraBoardInfo("Input",444,455,230,324,330,332, 0, 0);
	xtraBrdInfo[58] = new XtraBoardInfo("Input",168,179,20,331,120,339, 0, 0);
	xtraBrdInfo[59] = new XtraBoardInfo("Input",432,443,230,334,330,342, 0, 0);
	xtraBrdInfo[60] = new XtraBoardInfo("Input",156,167,20,339,120,347, 0, 0);
	xtraBrdInfo[61] = new XtraBoardInfo("Input",420,431,230,344,330,352, 0, 0);
	xtraBrdInfo[62] = new XtraBoardInfo("Input",144,155,20,349,120,357, 0, 0);
	xtraBrdInfo[63] = new XtraBoardInfo("Input",408,419,230,354,330,362, 0, 0);
	xtraBrdInfo[64] = new XtraBoardInfo("Input",132,143,20,359,120,367, 0, 0);
	xtraBrdInfo[65] = new XtraBoardInfo("Input",396,407,230,362,330,370, 0, 0);
	xtraBrdInfo[66] = new XtraBoardInfo("Input",120,131,20,371,120,379, 0, 0);
	xtraBrdInfo[67] = new XtraBoardInfo("Input",384,395,230,374,330,382, 0, 0);
	xtraBrdInfo[68] = new XtraBoardInfo("Input",108,119,20,381,120,389, 0, 0);
	xtraBrdInfo[69] = new XtraBoardInfo("Input",372,383,230,384,330,392, 0, 0);
	xtraBrdInfo[70] = new XtraBoardInfo("Input",96,107,20,391,120,399, 0, 0);
	xtraBrdInfo[71] = new XtraBoardInfo("Input",360,371,230,394,330,402, 0, 0);
	xtraBrdInfo[72] = new XtraBoardInfo("Input",84,95,20,401,120,409, 0, 0);
	xtraBrdInfo[73] = new XtraBoardInfo("Input",348,359,230,404,330,412, 0, 0);
	xtraBrdInfo[74] = new XtraBoardInfo("Input",72,83,20,411,120,419, 0, 0);
	xtraBrdInfo[75] = new XtraBoardInfo("Input",336,347,230,414,330,422, 0, 0);
	xtraBrdInfo[76] = new XtraBoardInfo("Input",60,71,20,421,120,429, 0, 0);
	xtraBrdInfo[77] = new XtraBoardInfo("Input",324,335,230,424,330,432, 0, 0);
	xtraBrdInfo[78] = new XtraBoardInfo("Input",48,59,20,431,120,439, 0, 0);
	xtraBrdInfo[79] = new XtraBoardInfo("Input",312,323,230,434,330,442, 0, 0);
	xtraBrdInfo[80] = new XtraBoardInfo("Input",36,47,20,441,120,449, 0, 0);
	xtraBrdInfo[81] = new XtraBoardInfo("Input",300,311,230,444,330,452, 0, 0);
	xtraBrdInfo[82] = new XtraBoardInfo("Input",24,35,20,451,120,459, 0, 0);
	xtraBrdInfo[83] = new XtraBoardInfo("Input",288,299,230,454,330,462, 0, 0);
	xtraBrdInfo[84] = new XtraBoardInfo("Input",12,23,20,461,120,469, 0, 0);
	xtraBrdInfo[85] = new XtraBoardInfo("Input",276,287,230,464,330,472, 0, 0);
	xtraBrdInfo[86] = new XtraBoardInfo("Input",0,11,20,473,120,481, 0, 0);
	xtraBrdInfo[87] = new XtraBoardInfo("Input",264,275,230,474,330,482, 0, 0);


	ps1 = null;
	ps2 = null;
	xp1 = new Rectangle(140,86,155,424);
	xp2 = new Rectangle(162,86,177,424);
	xp3 = new Rectangle(184,86,199,424);
	xp4 = new Rectangle(206,86,221,424);
	fan1 = new Rectangle(20,8,104,27);
	fan2 = new Rectangle(250,8,334,27);
	frameCtrl1 = new Rectangle(125,440,230,450);
	frameCtrl2 = new Rectangle(125,460,230,470);
	MonMatrix1 = new Rectangle(120,8,230,88);
}
break;
}

// The XL top unit repeats the 88-entry pattern offset by 528, so ranges run from 528 to 1055,
// written from index 87 down to 0. Here entries 0–43 are Input and 44–87 are Output, the reverse
// of the bottom unit. Even indexes take 792–1055 with third argument 20, and odd indexes take
// 528–791 with 230. The fan boxes use y 478 instead of 8, and the frameCtrl boxes use 30 and 50
// instead of 440 and 460.
case UT400_XL_TOP :
{
if (boardCount >= 88) {
        ps1 = null;
        ps2 = null;

	xtraBrdInfo[87] = new XtraBoardInfo("Output",780,791,230,461,330,469, 0, 0);
	xtraBrdInfo[86] = new XtraBoardInfo("Output",1044,1055,20,456,120,464, 0, 0);
	xtraBrdInfo[85] = new XtraBoardInfo("Output",768,779,230,451,330,459, 0, 0);
	xtraBrdInfo[84] = new XtraBoardInfo("Output",1032,1043,20,446,120,454, 0, 0);
	xtraBrdInfo[83] = new XtraBoardInfo("Output",756,767,230,441,330,449, 0, 0);
	xtraBrdInfo[82] = new XtraBoardInfo("Output",1020,1031,20,436,120,444, 0, 0);
	xtraBrdInfo[81] = new XtraBoardInfo("Output",744,755,230,431,330,439, 0, 0);
	xtraBrdInfo[80] = new XtraBoardInfo("Output",1008,1019,20,426,120,434, 0, 0);
	xtraBrdInfo[79] = new XtraBoardInfo("Output",732,743,230,421,330,429, 0, 0);
	xtraBrdInfo[78] = new XtraBoardInfo("Output",996,1007,20,416,120,424, 0, 0);
	xtraBrdInfo[77] = new XtraBoardInfo("Output",720,731,230,411,330,419, 0, 0);
	xtraBrdInfo[76] = new XtraBoardInfo("Output",984,995,20,406,120,414, 0, 0);
	xtraBrdInfo[75] = new XtraBoardInfo("Output",708,719,230,401,330,409, 0, 0);
	xtraBrdInfo[74] = new XtraBoardInfo("Output",972,983,20,396,120,404, 0, 0);
	xtraBrdInfo[73] = new XtraBoardInfo("Output",696,707,230,391,330,399, 0, 0);
	xtraBrdInfo[72] = new XtraBoardInfo("Output",960,971,20,386,120,394, 0, 0);
	xtraBrdInfo[71] = new XtraBoardInfo("Output",684,695,230,381,330,389, 0, 0);
	xtraBrdInfo[70] = new XtraBoardInfo("Output",948,959,20,376,120,384, 0, 0);
	xtraBrdInfo[69] = new XtraBoardInfo("Output",672,683,230,371,330,379, 0, 0);
	xtraBrdInfo[68] = new XtraBoardInfo("Output",936,947,20,366,120,374, 0, 0);
	xtraBrdInfo[67] = new XtraBoardInfo("Output",660,671,230,360,330,368, 0, 0);
	xtraBrdInfo[66] = new XtraBoardInfo("Output",924,935,20,356,120,364, 0, 0);
	xtraBrdInfo[65] = new XtraBoardInfo("Output",648,659,230,345,330,353, 0, 0);
	xtraBrdInfo[64] = new XtraBoardInfo("Output",912,923,20,344,120,352, 0, 0);
	xtraBrdInfo[63] = new XtraBoardInfo("Output",636,647,230,335,330,343, 0, 0);
	xtraBrdInfo[62] = new XtraBoardInfo("Output",900,911,20,332,120,340, 0, 0);
	xtraBrdInfo[61] = new XtraBoardInfo("Output",624,635,230,325,330,333, 0, 0);
	xtraBrdInfo[60] = new XtraBoardInfo("Output",888,899,20,322,120,330, 0, 0);
	xtraBrdInfo[59] = new XtraBoardInfo("Output",612,623,230,315,330,323, 0, 0);
	xtraBrdInfo[58] = new XtraBoardInfo("Output",876,887,20,312,120,320, 0, 0);
	xtraBrdInfo[57] = new XtraBoardInfo("Output",600,611,230,305,330,313, 0, 0);
	xtraBrdInfo[56] = new XtraBoardInfo("Output",864,875,20,302,120,310, 0, 0);
	xtraBrdInfo[55] = new XtraBoardInfo("Output",588,599,230,295,330,303, 0, 0);
	xtraBrdInfo[54] = new XtraBoardInfo("Output",852,863,20,292,120,300, 0, 0);
	xtraBrdInfo[53] = new XtraBoardInfo("Output",576,587,230,285,330,293, 0, 0);
	xtraBrdInfo[52] = new XtraBoardInfo("Output",840,851,20,282,120,290, 0, 0);
	xtraBrdInfo[51] = new XtraBoardInfo("Output",564,575,230,275,330,283, 0, 0);
	xtraBrdInfo[50] = new XtraBoardInfo("Output",828,839,20,272,120,280, 0, 0);
	xtraBrdInfo[49] = new XtraBoardInfo("Output",552,563,230,265,330,273, 0, 0);
	xtraBrdInfo[48] = new XtraBoardInfo("Output",816,827,20,262,120,270, 0, 0);
	xtraBrdInfo[47] = new XtraBoardInfo("Output",540,551,230,255,330,263, 0, 0);
	xtraBrdInfo[46] = new XtraBoardInfo("Output",804,815,20,252,120,260, 0, 0);
	xtraBrdInfo[45] = new XtraBoardInfo("Output",528,539,230,243,330,251, 0, 0);
	xtraBrdInfo[44] = new XtraBoardInfo("Output",792,803,20,242,120,250, 0, 0);
	xtraBrdInfo[43] = new XtraBoardInfo("Input",780,791,230,231,330,239, 0, 0);
	xtraBrdInfo[42] = new XtraBoardInfo("Input",1044,1055,20,232,120,240, 0, 0);
	xtraBrdInfo[41] = new XtraBoardInfo("Input",768,779,230,222,330,230, 0, 0);
	xtraBrdInfo[40] = new XtraBoardInfo("Input",1032,1043,20,222,120,230, 0, 0);
	xtraBrdInfo[39] = new XtraBoardInfo("Input",756,767,230,213,330,221, 0, 0);
	xtraBrdInfo[38] = new XtraBoardInfo("Input",1020,1031,20,212,120,220, 0, 0);
	xtraBrdInfo[37] = new XtraBoardInfo("Input",744,755,230,203,330,211, 0, 0);
	xtraBrdInfo[36] = new XtraBoardInfo("Input",1008,1019,20,202,120,210, 0, 0);
	xtraBrdInfo[35] = new XtraBoardInfo("Input",732,743,230,193,330,201, 0, 0);
	xtraBrdInfo[34] = new XtraBoardInfo("Input",996,1007,20,192,120,200, 0, 0);
	xtraBrdInfo[33] = new XtraBoardInfo("Input",720,731,230,183,330,191, 0, 0);
	xtraBrdInfo[32] = new XtraBoardInfo("Input",984,995,20,182,120,190, 0, 0);
	xtraBrdInfo[31] = new XtraBoardInfo("Input",708,719,230,173,330,181, 0, 0);
	xtraBrdInfo[30] = new XtraBoardInfo("Input",972,983,20,172,120,180, 0, 0);
	xtraBrdInfo[29] = new XtraBoardInfo("Input",696,707,230,163,330,171, 0, 0);
	xtraBrdInfo[28] = new XtraBoardInfo("Input",960,971,20,162,120,170, 0, 0);
	xtraBrdInfo[27] = new XtraBoardInfo("Input",684,695,230,153,330,161, 0, 0);
	xtraBrdInfo[26] = new XtraBoardInfo("Input",948,959,20,152,120,160, 0, 0);
	xtraBrdInfo[25] = new XtraBoardInfo("Input",672,683,230,143,330,151, 0, 0);
	xtraBrdInfo[24] = new XtraBoardInfo("Input",936,947,20,142,120,150, 0, 0);
	xtraBrdInfo[23] = new XtraBoardInfo("Input",660,671,230,132,330,140, 0, 0);
	xtraBrdInfo[22] = new XtraBoardInfo("Input",924,935,20,132,120,140, 0, 0);
	xtraBrdInfo[21] = new XtraBoardInfo("Input",648,659,230,120,330,128, 0, 0);
	xtraBrdInfo[20] = new XtraBoardInfo("Input",912,923,20,121,120,129, 0, 0);
	xtraBrdInfo[19] = new XtraBoardInfo("Input",636,647,230,110,330,118, 0, 0);
	xtraBrdInfo[18] = new XtraBoardInfo("Input",900,911,20,111,120,119, 0, 0);
	xtraBrdInfo[17] = new XtraBoardInfo("Input",624,635,230,100,330,108, 0, 0);
	xtraBrdInfo[16] = new XtraBoardInfo("Input",888,899,20,101,120,109, 0, 0);
	xtraBrdInfo[15] = new XtraBoardInfo("Input",612,623,230,90,330,98, 0, 0);
	xtraBrdInfo[14] = new XtraBoardInfo("Input",876,887,20,91,120,99, 0, 0);
	xtraBrdInfo[13] = new XtraBoardInfo("Input",600,611,230,80,330,88, 0, 0);
	xtraBrdInfo[12] = new XtraBoardInfo("Input",864,875,20,81,120,89, 0, 0);
	xtraBrdInfo[11] = new XtraBoardInfo("Input",588,599,230,70,330,78, 0, 0);
	xtraBrdInfo[10] = new XtraBoardInfo("Input",852,863,20,71,120,79, 0, 0);
	xtraBrdInfo[9] = new XtraBoardInfo("Input",576,587,230,60,330,68, 0, 0);
	xtraBrdInfo[8] = new XtraBoardInfo("Input",840,851,20,61,120,69, 0, 0);
	xtraBrdInfo[7] = new XtraBoardInfo("Input",564,575,230,50,330,58, 0, 0);
	xtraBrdInfo[6] = new XtraBoardInfo("Input",828,839,20,51,120,59, 0, 0);
	xtraBrdInfo[5] = new XtraBoardInfo("Input",552,563,230,40,330,48, 0, 0);
	xtraBrdInfo[4] = new XtraBoardInfo("Input",816,827,20,41,120,49, 0, 0);
	xtraBrdInfo[3] = new XtraBoardInfo("Input",540,551,230,30,330,38, 0, 0);
	xtraBrdInfo[2] = new XtraBoardInfo("Input",804,815,20,31,120,39, 0, 0);
	xtraBrdInfo[1] = new XtraBoardInfo("Input",528,539,230,21,330,29, 0, 0);
	xtraBrdInfo[0] = new XtraBoardInfo("Input",792,803,20,21,120,29, 0, 0);



	xp1 = new Rectangle(130,80,145,414);
	xp2 = new Rectangle(152,80,167,414);
	xp3 = new Rectangle(174,80,189,414);
	xp4 = new Rectangle(196,80,211,414);
	fan1 = new Rectangle(19,478,103,497);
	fan2 = new Rectangle(249,478,333,497);
	frameCtrl1 = new Rectangle(124,30,229,40);
	frameCtrl2 = new Rectangle(124,50,229,60);
	MonMatrix1 = new Rectangle(120,414,230,486);
}
break;
}

// The UT400S2 144 model uses 24 entries that alternate Input and Output, with 12-wide ranges
// falling from 132–143 to 0–11. Only ps1, xp1 and xp2 are set, matching the one power supply and
// two crosspoints its counts report.
case UT400_528_144_REDUN : {
if (boardCount >= 24) {
	xtraBrdInfo[0] = new XtraBoardInfo("Input",132,143,30,123,120,131, 0, 0);
	xtraBrdInfo[1] = new XtraBoardInfo("Output",132,143,230,117,320,125, 0, 0);
	xtraBrdInfo[2] = new XtraBoardInfo("Input",120,131,30,135,120,143, 0, 0);
	xtraBrdInfo[3] = new XtraBoardInfo("Output",120,131,230,129,320,137, 0, 0);
	xtraBrdInfo[4] = new XtraBoardInfo("Input",108,119,30,147,120,155, 0, 0);
	xtraBrdInfo[5] = new XtraBoardInfo("Output",108,119,230,141,320,149, 0, 0);
	xtraBrdInfo[6] = new XtraBoardInfo("Input",96,107,30,159,120,167, 0, 0);
	xtraBrdInfo[7] = new XtraBoardInfo("Output",96,107,230,153,320,161, 0, 0);
	xtraBrdInfo[8] = new XtraBoardInfo("Input",84,95,30,171,120,179, 0, 0);
	xtraBrdInfo[9] = new XtraBoardInfo("Output",84,95,230,165,320,173, 0, 0);
	xtraBrdInfo[10] = new XtraBoardInfo("Input",72,83,30,183,120,191, 0, 0);
	xtraBrdInfo[11] = new XtraBoardInfo("Output",72,83,230,179,320,187, 0, 0);
	xtraBrdInfo[12] = new XtraBoardInfo("Input",60,71,30,195,120,203, 0, 0);
	xtraBrdInfo[13] = new XtraBoardInfo("Output",60,71,230,191,320,199, 0, 0);
	xtraBrdInfo[14] = new XtraBoardInfo("Input",48,59,30,207,120,215, 0, 0);
	xtraBrdInfo[15] = new XtraBoardInfo("Output",48,59,230,203,320,211, 0, 0);
	xtraBrdInfo[16] = new XtraBoardInfo("Input",36,47,30,221,120,229, 0, 0);
	xtraBrdInfo[17] = new XtraBoardInfo("Output",36,47,230,215,320,223, 0, 0);
	xtraBrdInfo[18] = new XtraBoardInfo("Input",24,35,30,233,120,241, 0, 0);
	xtraBrdInfo[19] = new XtraBoardInfo("Output",24,35,230,228,320,235, 0, 0);
	xtraBrdInfo[20] = new XtraBoardInfo("Input",12,23,30,245,120,253, 0, 0);
	xtraBrdInfo[21] = new XtraBoardInfo("Output",12,23,230,240,320,248, 0, 0);
	xtraBrdInfo[22] = new XtraBoardInfo("Input",0,11,30,257,120,265, 0, 0);
	xtraBrdInfo[23] = new XtraBoardInfo("Output",0,11,230,252,320,260, 0, 0);
	ps1 = new Rectangle(35,295,330,325);
	xp1 = new Rectangle(150,115,160,240);
	xp2 = new Rectangle(195,115,205,240);
}
break;
}

// The UT400S2 288 model uses 48 alternating entries, with ranges falling from 276–287 to 0–11. Its
// single power supply box goes into ps5, so ps1 stays null for this type.
case UT400_528_288_REDUN : {
if (boardCount >= 48) {
	xtraBrdInfo[0] = new XtraBoardInfo("Input",276,287,30,51,120,59, 0, 0);
	xtraBrdInfo[1] = new XtraBoardInfo("Output",276,287,230,50,320,58, 0, 0);
	xtraBrdInfo[2] = new XtraBoardInfo("Input",264,275,30,63,120,71, 0, 0);
	xtraBrdInfo[3] = new XtraBoardInfo("Output",264,275,230,62,320,70, 0, 0);
	xtraBrdInfo[4] = new XtraBoardInfo("Input",252,263,30,75,120,83, 0, 0);
	xtraBrdInfo[5] = new XtraBoardInfo("Output",252,263,230,74,320,82, 0, 0);
	xtraBrdInfo[6] = new XtraBoardInfo("Input",240,251,30,87,120,95, 0, 0);
	xtraBrdInfo[7] = new XtraBoardInfo("Output",240,251,230,86,320,94, 0, 0);
	xtraBrdInfo[8] = new XtraBoardInfo("Input",228,239,30,99,120,107, 0, 0);
	xtraBrdInfo[9] = new XtraBoardInfo("Output",228,239,230,98,320,106, 0, 0);
	xtraBrdInfo[10] = new XtraBoardInfo("Input",216,227,30,111,120,119, 0, 0);
	xtraBrdInfo[11] = new XtraBoardInfo("Output",216,227,230,110,320,118, 0, 0);
	xtraBrdInfo[12] = new XtraBoardInfo("Input",204,215,30,123,120,131, 0, 0);
	xtraBrdInfo[13] = new XtraBoardInfo("Output",204,215,230,122,320,130, 0, 0);
	xtraBrdInfo[14] = new XtraBoardInfo("Input",192,203,30,135,120,143, 0, 0);
	xtraBrdInfo[15] = new XtraBoardInfo("Output",192,203,230,134,320,142, 0, 0);
	xtraBrdInfo[16] = new XtraBoardInfo("Input",180,191,30,147,120,155, 0, 0);
	xtraBrdInfo[17] = new XtraBoardInfo("Output",180,191,230,146,320,154, 0, 0);
	xtraBrdInfo[18] = new XtraBoardInfo("Input",168,179,30,159,120,167, 0, 0);
	xtraBrdInfo[19] = new XtraBoardInfo("Output",168,179,230,158,320,166, 0, 0);
	xtraBrdInfo[20] = new XtraBoardInfo("Input",156,167,30,172,120,180, 0, 0);
	xtraBrdInfo[21] = new XtraBoardInfo("Output",156,167,230,170,320,178, 0, 0);
	xtraBrdInfo[22] = new XtraBoardInfo("Input",144,155,30,184,120,192, 0, 0);
	xtraBrdInfo[23] = new XtraBoardInfo("Output",144,155,230,182,320,190, 0, 0);
	xtraBrdInfo[24] = new XtraBoardInfo("Input",132,143,30,196,120,204, 0, 0);
	xtraBrdInfo[25] = new XtraBoardInfo("Output",132,143,230,186,320,194, 0, 0);
	xtraBrdInfo[26] = new XtraBoardInfo("Input",120,131,30,208,120,216, 0, 0);
	xtraBrdInfo[27] = new XtraBoardInfo("Output",120,131,230,194,320,202, 0, 0);
	xtraBrdInfo[28] = new XtraBoardInfo("Input",108,119,30,220,120,228, 0, 0);
	xtraBrdInfo[29] = new XtraBoardInfo("Output",108,119,230,206,320,214, 0, 0);
	xtraBrdInfo[30] = new XtraBoardInfo("Input",96,107,30,234,120,242, 0, 0);
	xtraBrdInfo[31] = new XtraBoardInfo("Output",96,107,230,218,320,226, 0, 0);
	xtraBrdInfo[32] = new XtraBoardInfo("Input",84,95,30,245,120,253, 0, 0);
	xtraBrdInfo[33] = new XtraBoardInfo("Output",84,95,230,230,320,238, 0, 0);
	xtraBrdInfo[34] = new XtraBoardInfo("Input",72,83,30,257,120,265, 0, 0);
	xtraBrdInfo[35] = new XtraBoardInfo("Output",72,83,230,242,320,250, 0, 0);
	xtraBrdInfo[36] = new XtraBoardInfo("Input",60,71,30,269,120,277, 0, 0);
	xtraBrdInfo[37] = new XtraBoardInfo("Output",60,71,230,254,320,262, 0, 0);
	xtraBrdInfo[38] = new XtraBoardInfo("Input",48,59,30,282,120,290, 0, 0);
	xtraBrdInfo[39] = new XtraBoardInfo("Output",48,59,230,266,320,274, 0, 0);
	xtraBrdInfo[40] = new XtraBoardInfo("Input",36,47,30,294,120,302, 0, 0);
	xtraBrdInfo[41] = new XtraBoardInfo("Output",36,47,230,278,320,286, 0, 0);
	xtraBrdInfo[42] = new XtraBoardInfo("Input",24,35,30,307,120,315, 0, 0);
	xtraBrdInfo[43] = new XtraBoardInfo("Output",24,35,230,290,320,298, 0, 0);
	xtraBrdInfo[44] = new XtraBoardInfo("Input",12,23,30,319,120,327, 0, 0);
	xtraBrdInfo[45] = new XtraBoardInfo("Output",12,23,230,302,320,310, 0, 0);
	xtraBrdInfo[46] = new XtraBoardInfo("Input",0,11,30,331,120,339, 0, 0);
	xtraBrdInfo[47] = new XtraBoardInfo("Output",0,11,230,314,320,322, 0, 0);
	ps5 = new Rectangle(35,380,330,410);
	xp1 = new Rectangle(145,46,160,320);
	xp2 = new Rectangle(195,46,210,320);
}
break;
}

// MXLator and every code without its own case, such as UT400_HDSD, land here. Each of the
// boardCount entries gets an empty label and NONE in every numeric argument, and all rectangles
// are nulled again. getBoardCount gives 0 for the MXLator codes, so they reach this branch only
// when boardCount was derived from another type.
case MXLATOR_NOCONF :
case MXLATOR_CONF :
default : {
	for(int i=0; i < boardCount; i++) xtraBrdInfo[i] = new XtraBoardInfo("",NONE,NONE,NONE,NONE,NONE,NONE, NONE, NONE);
	ps1 = null;
	ps2 = null;
	ps3 = null;
	ps4 = null;
	ps5 = null;
	xp1 = null;
	xp2 = null;
	xp3 = null;
	xp4 = null;
	fan1 = null;
	fan2 = null;
	frameCtrl1 = null;
	frameCtrl2 = null;
	MonMatrix1 = null;
}
}
}
}


	// gets chassis ID
	public int getID() {
		return chassisID;
	}

	// changes chassis ID
	public void setID(int id) {
		// Changes identity as seen by equals and hashCode.
		chassisID = id;
	}

	// get chassis level
	public int getLevel() {
		return level;
	}

	// change chassis level
	public void setLevel(int l) {
		level = l;
	}

    // gets chassis type (input/output) as original formatting
	public String getTypeDisplay() {
		// Turns chassisTypeDisplay into text; -1, or any value other than the three TYPE_ codes,
		// reads as "Unknown".
		String i = "";
		if(chassisTypeDisplay == TYPE_INPUT) i = "Input";
		else if(chassisTypeDisplay == TYPE_OUTPUT) i = "Output";
		else if(chassisTypeDisplay == TYPE_IO) i = "I/O";
		else i = "Unknown";
		return i;
	}

	// changes chassis type
	public void setType(int type) {
		// Only chassisType changes. Name, display kind, counts, position and state keep the values
		// derived from the old type until their set…(type, typecfg) methods are called.
		chassisType = type;
	}

	// gets Input Offset
	public int getInputOffset() {
		return InputOffset;
	}

	// changes Input Offset
	public void setInputOffset(int in) {
		// chassisPos is not recomputed here; call setChassisPos with the new offsets.
		InputOffset = in;
	}

	// gets Output Offset
	public int getOutputOffset() {
		return OutputOffset;
	}

	// changes Output Offset
	public void setOutputOffset(int out) {
		OutputOffset = out;
	}

	// gets chassis status (error or not)
	public int getStatus() {
		// Status is the field set by the constructors and setStatus. chassisStatus, returned
		// below, is a separate value that comes from the setChassisStatus overloads.
		return Status;
	}
	public int getChassisStatus() {
		return chassisStatus;
	}
	public void setStatus(int status) {
		Status = status;
	}

	// get chassis position
	public int getPos() {
		return chassisPos;
	}

	// change chassis position
	public void setPos(int pos) {
		chassisPos = pos;
	}
	// makes chassis position from I/O offsets
	// Returns NONE if none possible
	public int getChassisPos(int in, int out, int type, int typecfg) {
		// Turns the offsets into a 1-based slot number. size is the block size from
		// getChassisOffset, and each offset must lie in 0 to 4*size, or NONE comes back. Most
		// types use in/size + 1 + 5*(out/size), while UT400_DATA swaps in and out. UT400_DV_144
		// with in 144 and out 288 gives 1+1+10 = 12. UT400_DATA with size 64, in 64 and out 0
		// gives 0+1+5 = 6. The largest result is 25.
		int pos = NONE;
		int size = getChassisOffset(type, typecfg);
		int max = size * 4;
		int min = 0;
		
		if(in < min || in > max || out < min || out > max || size <= 0)
			return pos;
		// getChassisOffset already resolves a 0 type by itself; this line does the same so the
		// UT400_DATA test below sees the configured code.
		if(type == 0) type = typecfg;
		if(type == UT400_DATA) pos = (out / size) + 1 + 5 * (in / size);
		else pos = (in / size) + 1 + 5 * (out / size);
		return pos;
	}

	// gets chassis name
	public String getName() {
		return name;
	}

	// changes chassis name
	public void setName(String nam) {
		name = nam;
	}

	// gets chassis description
	public String getDesc() {
		return desc;
	}

	// changes chassis description
	public void setDesc(String desc) {
		this.desc = desc;
	}

	// gets chassis type name
	public String getChassisTypeName() {
		return chassisTypeName;
	}

	// changes chassis type name
	public void setChassisTypeName(String type) {
		chassisTypeName = type;
	}
	/**
	 * Recomputes the cached name; neither setType nor setTypeCfg refreshes it.
	 */
	public void setChassisTypeName(int type, int typecfg) {
		chassisTypeName = getChassisTypeName(type, typecfg);
	}
	/**
	 * Recomputes the cached display kind that getTypeDisplay turns into text.
	 */
	public void setChassisTypeDisplay(int type, int typecfg) {
		chassisTypeDisplay = getChassisTypeDisplay(type, typecfg);
	}
	public int getChassisTypeDisplay() {
		return chassisTypeDisplay;
	}
	/**
	 * The position depends on the block size of whichever codes are passed, so pass the same codes
	 * the entry holds.
	 */
	public void setChassisPos(int in, int out, int type, int typecfg) {
		chassisPos = getChassisPos(in, out, type, typecfg);
	}

	// gets chassis state (new, modified or lost)
	public int getState() {
		return state;
	}

	// changes chassis state
	public void setState(int s) {
		// Stores state directly, skipping calculateChassisState; setChassisState derives it from
		// two type codes instead.
		state = s;
	}

	// gets real chassis configuration type
	public int getTypeCfg() {
		// Returns the configured code as stored, 0 included, with no fallback to chassisType.
		int stat = chassisMXConfigType;
		return stat;
	}
	// gets chassis type, falling back to the configuration type
	public int getTypeCfg2() {
		int stat = chassisType;
		if (stat == 0) stat = chassisMXConfigType;
		return stat;
	}

	// changes real chassis configuration type
	public void setTypeCfg(int cfg) {
		// Derived fields, state and chassisStatus are not updated here. FillXtraBrdInfoArray does
		// pick up the new value, since it reads this field first.
		chassisMXConfigType = cfg;
	}

	// gets particular power supply
	public PowerSupplyEntry getPowerSupply(int pos) {
		// An out-of-range position returns null, the same as an empty slot, so a caller cannot
		// tell the two apart.
		if(pos >= 0 && pos < MAX_POWER_SUPPLY)
			return powers[pos];
		else
			return null;
	}

	// changes particular power supply
	public boolean setPowerSupply(PowerSupplyEntry entry, int pos) {
		// The result reports only whether pos was in range. FillPowerSupplyArray ignores it, so
		// extra input entries are dropped without notice.
		if(pos >= 0 && pos < MAX_POWER_SUPPLY) {
			powers[pos] = entry;
			return true;
		}
		else return false;
	}

	// gets all Power Supplies
	public PowerSupplyEntry[] getPowerSupply() {
		// Returns the internal array, not a copy; writes by the caller go straight into this
		// entry's slots.
		return powers;
	}

	// gets particular cross point
	public XPointEntry getXPoint(int pos) {
		if(pos >= 0 && pos < MAX_XPOINTS)
			return xps[pos];
		else
			return null;
	}

	// changes particular cross point
	public boolean setXPoint(XPointEntry entry, int pos) {
		if(pos >= 0 && pos < MAX_XPOINTS) {
			xps[pos] = entry;
			return true;
		}
		else return false;
	}

	// gets all Cross Points
	public XPointEntry[] getXPoint() {
		return xps;
	}

	// gets particular board
	public BoardEntry getBoard(int pos) {
		if(pos >= 0 && pos < MAX_BOARDS)
			return boards[pos];
		else
			return null;
	}

	// changes particular board
	public boolean setBoard(BoardEntry entry, int pos) {
		if(pos >= 0 && pos < MAX_BOARDS) {
			boards[pos] = entry;
			return true;
		}
		else return false;
	}

	// gets all boards
	public BoardEntry[] getBoard() {
		// Returns the internal array of MAX_BOARDS slots, not just the boardCount used by the
		// type.
		return boards;
	}

	// gets board count
	public int getBoardCount() {
		return boardCount;
	}

	// sets board count
	public void setBoardCount(int type, int typecfg) {
		// Recomputes boardCount. Call it before FillXtraBrdInfoArray when the type changes, since
		// that method sizes and guards its layout with this count.
		boardCount = getBoardCount(type, typecfg);
	}

	// gets Power Supply count
	public int getPowerSupplyCount() {
		return psCount;
	}

	// sets Power Supply count
	public void setPSCount(int type, int typecfg) {
		// Recomputes psCount for the given codes. The powers array keeps its fixed length whatever
		// count results.
		psCount = getPSCount(type, typecfg);
	}

	// gets Cross Point count
	public int getXPCount() {
		return xpCount;
	}

	// sets Cross Point count
	public void setXPCount(int type, int typecfg) {
		// Recomputes xpCount for the given codes; the xps array stays at MAX_XPOINTS slots.
		xpCount = getXPCount(type, typecfg);
	}

	// gets reference count
	public int getRefCount() {
		return refCount;
	}

	// sets reference count
	public void setRefCount(int type, int typecfg) {
		refCount = getRefCount(type, typecfg);
	}

	public ChassisPhysAlarmEntry[] getPhysAlarmData() {
		// Packs the chassis ID, alarmType and newAlarm.param1 into a one-element array. newAlarm
		// must not be null.
		ChassisPhysAlarmEntry alarms[] = new ChassisPhysAlarmEntry[1];
		alarms[0] = new ChassisPhysAlarmEntry(chassisID, alarmType, newAlarm.param1);
		return alarms;		
	}

	// sets update need
	public void updated(boolean state) {
		// updateFlag is false after the default constructor and true after the value constructor,
		// and a copy takes the source's value.
		updateFlag = state;
	}

	// gets update need
	public boolean updated() {
		return updateFlag;
	}

	// clones chassis
	@Override
	public Object clone() {
		// Uses the copy constructor rather than super.clone, so no CloneNotSupportedException can
		// arise. Sharing follows that constructor: slot arrays are cloned, while the int arrays
		// and alarm objects are shared.
		return new ChassisEntry(this);
	}

	// compares ChassisEntry
	@Override
	public boolean equals(Object entry) {
		// Two entries are equal when their chassisID values match, whatever their types, names or
		// offsets, and null gives false. Every entry made by the default constructor has ID -1, so
		// all such entries compare equal.
		if(!(entry instanceof ChassisEntry)) 
			return false;
		else if(((ChassisEntry)entry).chassisID == this.chassisID)
			return true;
		else return false;
	}

	// hash code
	@Override
	public int hashCode() {
		// Depends only on chassisID, to stay consistent with equals: 89 * 7 + id, so ID 3 hashes
		// to 626 and ID -1 to 622. Changing the ID with setID while the entry is in a HashSet, or
		// is a HashMap key, leaves it in the wrong bucket.
		int hash = 7;
		hash = 89 * hash + this.chassisID;
		return hash;
	}


}
