/*
 * Panel that paints a background image stretched to its frame's full bounds and overlays a logo at
 * its natural size.
 */
package usi.jPanel;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JPanel;

class LoginPanel extends JPanel {
    JFrame frame;
    Image background;
    Image logo;

    public LoginPanel (JFrame frame, Image background, Image logo)
    {
        this.frame = frame;
        this.background = background;
        this.logo = logo;
    }
                
    public void paintComponent(Graphics g)
    {
        Rectangle bounds = frame.getBounds();
        super.paintComponent(g);
        g.drawImage(background, 0, 0, bounds.width, bounds.height, null);
        // The logo's top-left corner sits 400 pixels left of the frame's right edge and 125 pixels
        // above its bottom.
        g.drawImage(logo, bounds.width-400, bounds.height-125, logo.getWidth(null), logo.getHeight(null), null);
    }
}
