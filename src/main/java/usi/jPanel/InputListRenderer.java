/*
 * Draws list cells for device entries. An entry whose device list is non-empty appears in bold
 * dark red, and each entry shows its description as a tooltip. Any other value renders as plain
 * black text.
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

import usi.common.DeviceEntry;

class InputListRenderer extends DefaultListCellRenderer {

    private JList                       list;
    private int                         numLevels;
    private ImageIcon                   lockIcon;
    private ImageIcon                   protectIcon;

    private InputListRenderer() {
    }

    public InputListRenderer(JFrame frame, JList list, int numLevels) {
        this.list = list;
        this.numLevels = numLevels;

        lockIcon = new ImageIcon("lock.gif");
        protectIcon = new ImageIcon("protect.gif");
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                                         int index, boolean isSelected, boolean cellHasFocus) {

        DeviceEntry     entry = null;
        JLabel          label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        if (value instanceof DeviceEntry)
            entry = (DeviceEntry)value;

        // The base renderer reuses one label for every cell, so colour and font are reset here
        // before each cell; otherwise a bold red entry would carry its style into later rows.
        label.setForeground(Color.black);
        label.setFont(label.getFont().deriveFont(Font.PLAIN));

        if (entry != null) {
            // Colour (200, 0, 0) marks only entries whose getDeviceList() holds at least one item.
            if (!entry.getDeviceList().isEmpty()) {
                label.setFont(label.getFont().deriveFont(Font.BOLD));
                label.setForeground(new Color(200, 0, 0));
            }
            label.setToolTipText(entry.getDescription());
        }
        return label;
    }
}
