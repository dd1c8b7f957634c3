/*
 * Plain record of one unit's part number, sub-number, revision letter, software and firmware
 * revisions, status and serial number.
 */
package usi.common;

public class XPointInfo {
    public int partNo;
    public int partNoSub;
    public char rev;
    public int swRevisionr;
    public int fwRevisionr;
    public int status;
    public int serialNumber;

    /**
     * Every numeric field starts at -1 and the revision letter at a space, so each value reads as
     * unset.
     */
    public XPointInfo() {
        partNo = -1;
        partNoSub = -1;
        rev = ' ';
        swRevisionr = -1;
        fwRevisionr = -1;
        status = -1;
        serialNumber = -1;
    }

    public XPointInfo(int pNumber, int pSub, char pRev, int swRev, int fwRev, int statusValue, int serial) {
        partNo = pNumber;
        partNoSub = pSub;
        rev = pRev;
        swRevisionr = swRev;
        fwRevisionr = fwRev;
        status = statusValue;
        serialNumber = serial;
    }
}
