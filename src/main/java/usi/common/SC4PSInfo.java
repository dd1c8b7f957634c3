/*
 * Describes one power supply: its install flag, temperature, fan and alarm values, and an id. The
 * six-argument constructor splits the alarms bit mask into four per-rail flags. compareTo orders
 * supplies by id, and getState reduces the record to alarm, fine or not installed.
 */
package usi.common;

public class SC4PSInfo implements Comparable
{
    public int installed;
    public int temp;
    public int tempAlarm;
    public int fan;
    public int alarms;
    public int a33;
    public int a5;
    public int a12;
    public int a_12;
    public int id;

    public void Clear()
    {
        installed = -1;
        temp = -1;
        tempAlarm = -1;
        fan = -1;
        alarms = -1;
        a33 = -1;
        a5 = -1;
        a12 = -1;
        a_12 = -1;
        id = -1;
    }

    /**
     * Every field starts at -1, so getState reports -1 until values are set.
     */
    public SC4PSInfo()
    {
        Clear();
    }

    public SC4PSInfo(int inst, int t, int ta, int fa, int al, int i)
    {
        installed = inst;
        if(installed == 1)
        {
            temp = t;
            tempAlarm = ta;
            fan = fa;
            alarms = al;
            a33 = 0;
            a5 = 0;
            a12 = 0;
            a_12 = 0;
            id = i;

            // Each of the low four bits sets one flag to 1; for example, alarms 0x05 sets a5 and
            // a12 and leaves a33 and a_12 at 0.
            if(alarms != 0)
            {
                if( (alarms & 0x01) > 0) { a5 = 1; }
                if( (alarms & 0x02) > 0) { a33 = 1; }
                if( (alarms & 0x04) > 0) { a12 = 1; }
                if( (alarms & 0x08) > 0) { a_12 = 1; }
            }
        }
        else
        {
            // An absent supply gets -1 flags and zero alarms, so getState returns -1 for it.
            temp = 0;
            tempAlarm = -1;
            fan = -1;
            alarms = 0;
            a33 = -1;
            a5 = -1;
            a12 = -1;
            a_12 = -1;
            id = i;
        }
    }

    /**
     * A non-SC4PSInfo argument throws ClassCastException; equal ids compare as 0.
     */
    public int compareTo(Object obj)
    {
        SC4PSInfo tmp = (SC4PSInfo)obj;
        if(this.id < tmp.id)    {return -1;}
        if(this.id > tmp.id)    {return 1;}
        return 0;
    }

    /**
    * Returns 0 on alarm, 1 when installed and fine, -1 when not installed.
    */
    public int getState()
    {
        int state = 0;

        // Any positive alarms value counts here, 0x80 included.
        if( (alarms > 0) || (tempAlarm > 0) || (fan > 0))
        {
            state = 0;
        }
        else
        {
            if(installed == 1)
                {state = 1;}
            else
                {state = -1;}
        }
        return state;
    }
}
