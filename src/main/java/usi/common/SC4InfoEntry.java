/*
 * Holds one board's status report from a chassis, along with up to two power-supply records and
 * four fixed screen rectangles. The constructor copies the reported values. It uses the options
 * bits to decide whether supply records are kept and how the partner status is set. getStatus then
 * folds activity, SMPTE alarm, supply alarms and tieline error into one code. Clear resets the
 * strings to empty and the numbers to -1, and drops the rectangles.
 */
package usi.common;

import java.awt.Rectangle;

public class SC4InfoEntry
{
    public String customerString;
    public String chassisString;
    public String nameString;
    public int alarmCount;
    public int slotLocation;
    public int active;
    public int SMPTEAlarm;
    public int readyLED;
    public int tielineError;
    public int partnerBoard;
    public int partnerStatus;
    public SC4PSInfo[]ps;
    public Rectangle ps1;
    public Rectangle ps2;
    public Rectangle ps3;
    public Rectangle ps4;
    public int options;
    public String sw;
    public String fw;

    /**
     * Bits of options: the ready bit changes how partnerStatus is set, and when the supply bit is
     * set no supply records are kept.
     */
    static public final int CHASSIS_READY_BIT  = 0x02;
    static public final int CHASSIS_SUPPLY_BIT = 0x01;


    public void Clear()
    {
        customerString = "";
        chassisString = "";
        nameString = "";
        fw = "";
        sw = "";
        alarmCount = -1;
        slotLocation = -1;
        active = -1;
        SMPTEAlarm = -1;
        readyLED = -1;
        tielineError = -1;
        partnerBoard = -1;
        partnerStatus = -1;
        // The array itself is kept; only its slots are emptied.
        if(ps != null)
        {
            for(int i=0; i< ps.length; i++)
                {ps[i] = null;}
        }
        if(ps1 != null) { ps1 = null; }
        if(ps2 != null) { ps2 = null; }
        if(ps3 != null) { ps3 = null; }
        if(ps4 != null) { ps4 = null; }
        options = -1;
    }

    public SC4InfoEntry(String cust, String ch, String na,int acount, int sloc, int act, int smpte, int ready,
        int   tie, int pbrd, int pst, SC4PSInfo []p, String s, String f, int opt)
    {
        // There are always two slots, so p must hold at least two entries when the supply bit is
        // clear.
        ps = new SC4PSInfo[2];
        customerString = cust;
        chassisString = ch;
        nameString = na;
        alarmCount = acount;
        slotLocation = sloc;
        active = act;
        SMPTEAlarm = smpte;
        readyLED = ready;
        tielineError = tie;
        partnerBoard = pbrd;
        sw = s;
        fw = f;
        options = opt;

        int supply = options & CHASSIS_SUPPLY_BIT;
        int readyb = options & CHASSIS_READY_BIT;

        // Example: options 0x03 has both bits set, so ps becomes null and partnerStatus comes from
        // pbrd rather than pst.
        if( supply == 0)
        {
            for(int i=0; i< ps.length; i++)
                {ps[i] = p[i];}
        }
        else
        {
            ps = null;
        }

        // With the ready bit clear, the reported pst is used as is; with it set, a zero partner
        // board gives -1 and any other gives 2.
        if(readyb == 0)
            partnerStatus = pst;
        else
            if(pbrd == 0)
                partnerStatus = -1;
            else
                partnerStatus = 0x2;
        ps1 = new Rectangle(25, 10, 55, 60);
        ps2 = new Rectangle(295, 10, 325, 60);
        ps3 = new Rectangle(74, 27, 278, 37);
        ps4 = new Rectangle(74, 42, 278, 52);
    }

    /**
     * Returns 0 when the board is inactive or has a SMPTE alarm, or when withps is 1, supplies are
     * reported and any supply is faulted. Otherwise tielineError 0, 1 and 2 map to 1, 0 and 2, and
     * any other tielineError leaves -1. Example: active 1, SMPTEAlarm 0, withps 0 and tielineError
     * 2 give 2.
     */
    public int getStatus(int withps)
    {
        int status = -1;

        if( (active == 0) || (SMPTEAlarm > 0))
        {
            status = 0;
        }
        else
        {
            int supply = options & CHASSIS_SUPPLY_BIT;

            // power supplies are only checked when requested and reported
            if( (withps == 1) && (supply == 0))
            {
                for(int i=0; i< ps.length; i++)
                {
                    // An alarms value of exactly 0x80 alone does not count as a fault here.
                    if( (ps[i].tempAlarm > 0) || (ps[i].fan > 0) || ((ps[i].alarms > 0) && (ps[i].alarms != 0x80)) )
                    {
                        status = 0;
                        break;
                    }
                }
            }

            // The tieline mapping is skipped once a supply fault has set 0, so that result is not
            // overwritten.
            if( status != 0)
            {
                switch( tielineError )
                {
                    case 0: status = 1;
                            break;
                    case 1: status = 0;
                            break;
                    case 2: status = 2;
                            break;
                }
            }
        }

        return status;
    }
}
