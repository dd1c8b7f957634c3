/*
 * Holds the record for one crosspoint slot of a chassis: part, sub, revision, serial, software and
 * firmware numbers, plus installed and active flags. An entry is built blank, decoded from a
 * response status bitmask, or copied. The response constructor keeps the hardware data only when
 * the slot qualifies, otherwise it stores -1 sentinels. Getters turn the stored numbers into
 * uppercase hex or version strings, with "-1" for sentinels. Entries sort by slot number, but
 * equality and hashing use the chassis ID alone.
 */
package usi.common;

public class XPointEntry implements Cloneable, Comparable{
    private int chassisID;
    private int num;
    private int pn;
    private int sub;
    private char rev;
    private int sn;
    private int sw;
    private int fw;
    private boolean inst;
    private boolean act;
    private boolean updateFlag;

    /**
     * Matches the four slot bit pairs defined below.
     */
    public static final int MAX_POINT_ENTRIES = 4;

    public static final int STATUS_INIT = -1;
    public static final int STATUS_YES = 0;
    public static final int STATUS_NO = 1;
    public static final int STATUS_WARNING = 2;

    /**
     * Bit layout of a status value: for slot n (1 to 4), bit n-1 marks it active and bit n+3 marks
     * it installed.
     */
    public static final int XP1_ACTIVE = 0x01;
    public static final int XP2_ACTIVE = 0x02;
    public static final int XP3_ACTIVE = 0x04;
    public static final int XP4_ACTIVE = 0x08;
    
    public static final int XP1_INSTALLED = 0x10;
    public static final int XP2_INSTALLED = 0x20;
    public static final int XP3_INSTALLED = 0x40;
    public static final int XP4_INSTALLED = 0x80;

    /**
     * Every field gets its "no data" sentinel, and updateFlag stays false, unlike the other two
     * constructors.
     */
    public XPointEntry() {
        chassisID = -1;
        num = -1;
        pn = -1;
        sub = -1;
        rev = ' ';
        sn = -1;
        sw = -1;
        fw = -1;
        act = false;
        inst = false;
        updateFlag = false;
    }

    // make entry from response data
    public XPointEntry(int id, int partNo, int subNo, char revision, int swRev, int fwRev, int status,  int serialNumber, int slot, int type){
        // slot is zero-based and is incremented by the switch, so xpID keeps the original value as
        // the entry number.
        int active = 0, installed = 0;
        int xpID = slot;
        
        // STATUS_YES is 0, so a zero status has no slot bits set and leaves only the slot number
        // filled in.
        if (status == STATUS_YES) {
            act = false;
            inst = false;
            chassisID = -1;
            num = xpID;
            pn  = -1;
            sub = -1;
            rev = ' ';
            sn  = -1;
            sw  = -1;
            fw  = -1;
        } else {
            // For example, slot 2 becomes case 3, and status 0x44 yields active 0x04 and installed
            // 0x40, so both flags are true. A slot outside 0..3 matches neither flag.
            switch(++slot) {
                case 1: active = status & XP1_ACTIVE; installed = status & XP1_INSTALLED; break;
                case 2: active = status & XP2_ACTIVE; installed = status & XP2_INSTALLED; break;
                case 3: active = status & XP3_ACTIVE; installed = status & XP3_INSTALLED; break;
                case 4: active = status & XP4_ACTIVE; installed = status & XP4_INSTALLED; break;
                default: active = 0; installed =0;
            }

            if (installed > 0) { // xpoint is installed
                inst = true;
            } else {
                inst = false;
            }
            if (active > 0) { // xpoint is active
                act = true;
            } else {
                act = false;
            }

            // xpoints of following types are to be discrded when not installed
            int saveData = 0;
            // Types 81 to 85 keep data when the installed bit is set, even if the slot is
            // inactive. For example, status 0x10 on slot 0 keeps data for type 82 but discards it
            // for type 1.
            if (type == 81 ||
                type == 82 ||
                type == 83 ||
                type == 84 ||
                type == 85) { saveData = installed; }
            // whereas those of other types are discarded when not active
            else { saveData = active; }

            if (saveData > 0) {
                chassisID = id;
                num = xpID;
                pn  = partNo;
                sub = subNo;
                rev = revision;
                sn  = serialNumber;
                sw  = swRev;
                fw  = fwRev;
            } else {
                // xpoint is inactive or uninstalled
                chassisID = -1;
                num = xpID;
                pn  = -1;
                sub = -1;
                rev = ' ';
                sn  = -1;
                sw  = -1;
                fw  = -1;
            }
        }

        // Entries made here are flagged as updated even when they hold only sentinels.
        updateFlag = true;
    }

    // copy constructor
    public XPointEntry(XPointEntry e){
        // With a null source, the fields keep Java defaults (0, '\0', false) rather than -1
        // sentinels, and updateFlag stays false.
        if (e != null) {
            chassisID = e.chassisID;
            num = e.num;
            pn = e.pn;
            sub = e.sub;
            rev = e.rev;
            sn = e.sn;
            sw = e.sw;
            fw = e.fw;
            act = e.act;
            inst = e.inst;
            updateFlag = true;
        }
    }

    /**
     * Orders entries by slot number, ascending. Passing anything other than an XPointEntry throws
     * ClassCastException at the cast.
     */
    public int compareTo(Object obj){
        XPointEntry tmp = (XPointEntry)obj;
        if (num < tmp.num)
            return -1;
        else if (num > tmp.num)
            return 1;
        else
            return 0;
    }

    public int getID(){
        return chassisID;
    }

    public void setID(int id){
        chassisID = id;
    }

    public int getNum(){
        return num;
    }

    public void setNum(int num){
        this.num = num;
    }

    public String getPn(){
        String val = "";
        // Zero and negative part numbers both show "-1". For example, 0x1A2B gives "1A2B".
        if (pn <= 0)
            val = "-1";
        else {
            val = Integer.toHexString(pn);
            val = val.toUpperCase();
        }
        return val;
    }

    public void setPn(int pn){
        this.pn = pn;
    }

    public int getSub(){
        int ret = -1;
        // A sub number of zero is reported as -1, the same as the sentinel.
        if (sub <= 0) {
            ret = -1;
        } else {
            ret = sub;
        }
        return ret;
    }

    public void setSub(int sub){
        this.sub = sub;
    }

    public String getRev(){
        String ret = "-1";
        // The character '0' counts as "no revision"; otherwise its value 0x30 would decode as
        // "3.0".
        if (rev == ' ' || rev == '0'){
            ret = "-1";
        } else {
            // The high nibble is major and the low nibble is minor. For example, char 0x2B gives
            // "2.B".
            int x = rev & 0x0F;
            int y = (rev >> 4) & 0x0F;
            String minor = Integer.toHexString(x);
            String mayor = Integer.toHexString(y);
            ret = mayor + "." + minor;
            ret = ret.toUpperCase();
        }
        return ret;
    }

    public void setRev(char rev){
        this.rev = rev;
    }

    public String getSn(){
        String ret = "";
        // 0x20 and -1 (0xFFFFFFFF, the sentinel) both show "-1". Other negative values print as
        // eight unsigned hex digits.
        if (sn != 0x20 && sn != 0xFFFFFFFF){
            ret = Integer.toHexString(sn);
            ret = ret.toUpperCase();
        } else {
            ret = "-1";
        }
        return ret;
    }

    public void setSn(int sn){
        this.sn = sn;
    }

    public String getSw(){
        String ret = "";
        if (sw <= 0){
            ret = "-1";
        } else {
            // The high byte is major and the low byte is minor, each in hex. For example, 0x0A10
            // gives "A.10".
            int x = sw & 0xFF;
            int y = (sw >> 8) & 0xFF;
            String minor = Integer.toHexString(x);
            String mayor = Integer.toHexString(y);
            ret = mayor + "." + minor;
            ret = ret.toUpperCase();
        }
        return ret;
    }

    public void setSw(int sw){
        this.sw = sw;
    }

    public String getFw(){
        String ret = "";
        if (fw <= 0){
            ret = "-1";
        } else {
            // Only the low 16 bits are used, so a positive fw that is a multiple of 0x10000
            // reaches the "0.0" case.
            int x = fw & 0xFF;
            int y = (fw >> 8) & 0xFF;
            if (x ==0 && y == 0) {
                ret = "0.0";
            } else {
                // The bytes are shown as characters, not as numbers. For example, 0x3132 gives
                // "1.2".
                char minor = (char)x;
                char mayor = (char)y;
                ret = mayor + "." + minor;
                ret = ret.toUpperCase();
            }
        }
        return ret;
    }

    public void setFw(int fw){
        this.fw = fw;
    }

    public boolean getInst(){
        return this.inst;
    }

    public void setInst(boolean inst){
        this.inst = inst;
    }

    public boolean getAct(){
        return this.act;
    }

    public void setAct(boolean act) {
        this.act = act;
    }

    /**
     * Overloaded pair: this form sets the flag, and the no-argument form below reads it.
     */
    public void updated(boolean state) {
        updateFlag = state;
    }

    public boolean updated(){
        return updateFlag;
    }

    @Override
    public Object clone(){
        // Uses the copy constructor, so a clone always has updateFlag set to true.
        return new XPointEntry(this);
    }

    @Override
    public boolean equals(Object entry){
        // Compares chassis IDs only, so entries for different slots of one chassis are equal, and
        // blank entries (ID -1) all equal each other.
        if (!(entry instanceof XPointEntry))
            return false;
        else if (((XPointEntry)entry).chassisID == this.chassisID)
            return true;
        else
            return false;
    }

 @Override
    public int hashCode() {
        int hash = 7;
        // Uses the same field as equals, so equal entries hash alike. For example, ID 3 gives
        // 53*7+3 = 374.
        hash = 53 * hash + this.chassisID;
        return hash;
    }
}
