package usi.rMan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

/** SmallBevelBorder<br>
 *  A raised bevel border only one pixel wide, so that a button looks like a
 *  compact table header cell.<br>
 */
public class SmallBevelBorder extends BevelBorder {

    /**
     * Constructor: Creates a raised one pixel bevel border.
     */
    public SmallBevelBorder() {
        super(RAISED);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(1, 1, 1, 1);
    }

    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(1, 1, 1, 1);
        return insets;
    }

    /**
     * Paints the highlight on the top and left edges, the shadow on the bottom and right edges.
     */
    protected void paintRaisedBevel(Component c, Graphics g, int x, int y, int width, int height) {
        Color oldColor = g.getColor();
        g.setColor(getHighlightOuterColor(c));
        g.drawLine(x, y, x + width - 2, y);
        g.drawLine(x, y, x, y + height - 2);
        g.setColor(getShadowOuterColor(c));
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        g.setColor(oldColor);
    }
}
