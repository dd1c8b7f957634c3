/*
 * Plain record of one board: its type text, a start and stop BNC number, and three X/Y coordinate
 * pairs named top, bottom and extra. All are public fields, set directly or through the full
 * constructor.
 */
package usi.common;

/*
 * XtraBoardInfo.java
 */

public class XtraBoardInfo {

    public String brdtype;
    public int startBNC;
    public int stopBNC;
    public int topX;
    public int topY;
    public int bottomX;
    public int bottomY;
    public int extraX;
    public int extraY;

    public static final int STATUS_INIT = -1;

    /**
     * Each number starts at -1 and the type at an empty string, marking an unset board.
     */
    public XtraBoardInfo() {
        topX = -1;
        topY = -1;
        bottomX = -1;
        bottomY = -1;
        extraX = -1;
        extraY = -1;
        startBNC = -1;
        stopBNC = -1;
        brdtype = "";
    }

    public XtraBoardInfo(String boardType, int startValue, int stopValue, int newTopX, int newTopY, int newBottomX, int newBottomY, int newExtraX, int newExtraY) {
        topX = newTopX;
        topY = newTopY;
        bottomX = newBottomX;
        bottomY = newBottomY;
        extraX = newExtraX;
        extraY = newExtraY;
        startBNC = startValue;
        stopBNC = stopValue;
        brdtype = boardType;
    }
}
