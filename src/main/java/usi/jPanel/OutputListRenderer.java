/*
 * List cell renderer that shows device entries with a lock or protect icon, flags any entry with a
 * pending connection in bold dark red, and uses the entry's description as its tooltip.
 */
package usi.jPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

import usi.common.DeviceEntry;

class OutputListRenderer extends DefaultListCellRenderer {
    private JList list;
    private int numLevels;
    private ImageIcon lockIcon;
    private ImageIcon protectIcon;

    @SuppressWarnings("unused")
	private OutputListRenderer () {super();}

    public OutputListRenderer (JFrame frame, JList list, int numLevels) 
    {
        this.list = list;
        this.numLevels = numLevels;
        // Icons are loaded from file names relative to the working directory.
        lockIcon = new ImageIcon("lock.gif");
        protectIcon = new ImageIcon("protect.gif");
    }

    public Component getListCellRendererComponent(
        JList list,
        Object value,
        int index,
        boolean isSelected,
        boolean hasFocus) 
    {
        DeviceEntry entry = null;

        JLabel label = (JLabel) super.getListCellRendererComponent(
            list,
            value,
            index,
            isSelected,
            hasFocus);

        if (value instanceof DeviceEntry)
            entry = (DeviceEntry) value;

        // The same label is reused for every cell, so color and font are reset here before any
        // entry-specific styling.
        label.setForeground(Color.black);
        label.setFont(label.getFont().deriveFont(Font.PLAIN));

        if (entry != null) {
            // A locked entry shows the lock icon even if it is also protected; the icon sits to
            // the right of the text.
            if (entry.isLocked() == true) {
                label.setIcon(lockIcon);
                label.setHorizontalTextPosition(SwingConstants.LEFT);
            } else if (entry.isProtected() == true) {
                label.setIcon(protectIcon);
                label.setHorizontalTextPosition(SwingConstants.LEFT);
            } else label.setIcon(null);
            // Levels 0 through numLevels-1 are checked; one pending connection on any of them is
            // enough to highlight the row.
            for (int i = 0; i < numLevels; i++)
                if (entry.getPendingConnection(i) != null) {
                    label.setFont(label.getFont().deriveFont(Font.BOLD));
                    label.setForeground(new Color (200, 0, 0));
                }
            label.setToolTipText(entry.getDescription());
        }
        return label;
    }
}
