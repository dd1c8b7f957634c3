/*
 * Displays a StatusTableModel in which column 0 holds a DeviceEntry for each row and each later
 * column n stands for level n-1. It draws lock and protect icons and bold, underlined text on
 * device rows, and greys level cells whose router config is not valid. Its tooltips name the panel
 * holding a protection or lock, using names taken from the given PanelsView's model. The icons
 * load as classpath resources relative to this class.
 */
package usi.rMan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import usi.common.DeviceEntry;

class StatusTable extends JTable {

    /**
     * The constructor casts the model, so any model that is not a StatusTableModel throws
     * ClassCastException there.
     */
    StatusTableModel model;
    ImageIcon protect;
    ImageIcon lock;
    ImageIcon both;
    PanelsView panelsTable;

    /**
     * Icon names resolve relative to this class's package; a missing resource gives a null image.
     */
    public StatusTable(TableModel model, PanelsView pt) {

        super(model);
        this.model = (StatusTableModel) model;
        this.panelsTable = pt;
        protect = new ImageIcon(getImage("protect.GIF"));
        lock = new ImageIcon(getImage("lock.gif"));
        both = new ImageIcon(getImage("both.gif"));
    }


    /**
     * Starts from "Clear" and converts the view row and column to model indices. On a level
     * column, a lock found later overwrites any protection text already set. In column 0, a locked
     * device is reported ahead of a protected one.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        String Tooltip = "Clear";
        
            Point p = event.getPoint();

        // Locate the cell under the event location
        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);

        int realColumnIndex = convertColumnIndexToModel(colIndex);

        String panelName = "";
        Object o = model.getValueAt(convertRowIndexToModel(rowIndex), 0);

        int level = realColumnIndex - 1;
        if (o instanceof DeviceEntry) {
            DeviceEntry dstDevice = (DeviceEntry) o;

            if (realColumnIndex > 0) {

                int panel = dstDevice.isLevelProtected(level);
                if (panel >= 0) {
                    // The value 0xfe is shown as "rMan" instead of being looked up as a panel
                    // node.
                    if (panel == 0xfe) {
                        panelName = "rMan";
                    } else {
                        panelName = panelsTable.model.getPanelName(panel);
                    }

                    Tooltip = "Protected By panel: " + panel + " - " + panelName;
                }
                panel = dstDevice.isLevelLocked(level);

                if (panel >= 0) {
                    if (panel == 0xfe) {
                        panelName = "rMan";
                    } else {
                        panelName = panelsTable.model.getPanelName(panel);
                    }

                    Tooltip = "Locked By panel: " + panel + " - " + panelName;
                }
            } else {
                if (dstDevice.isLocked()) {
                    Tooltip = "Device is Locked";
                } else if (dstDevice.isProtected()) {
                    Tooltip = "Device is Protected";
                }
            }
        }
         return Tooltip;
    }

    /**
     * An empty path, a missing resource or any exception gives null; exceptions are printed to
     * standard output.
     */
    public final Image getImage(String pathName) {
        Image image = null;
        if (!pathName.isEmpty()) {
            try {
                Class c = null;
                c = getClass();
                URL url = c.getResource(pathName);
                if (url != null) {
                    image = Toolkit.getDefaultToolkit().getImage(url);
                }
            } catch (Exception e) {
                System.out.println("err loading gif from jar: " + e);
            }
        }
        return image;
    }
    
    /**
     * Builds a new JLabel on every call and copies the text from the renderer's component, which
     * must be a JLabel. Null text is shown as "x".
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);

        // Build a label carrying the lock/protect icons
        String value = ((JLabel) c).getText();
 
        Font ft = this.getFont();

        String val;
        
        if (value != null) {
            val = value.toString();
        } else {
            val = "x";
        }

        JLabel label = new JLabel(val);

        label.setHorizontalAlignment(JLabel.CENTER);




        // Finding the model row needs a RowSorter to be installed. The view column is used as the
        // level, so column 1 is level 0.
        int rowSel = this.getRowSorter().convertRowIndexToModel(row);
        Object o = model.getValueAt(rowSel, 0);

        int level = column - 1;
        if (o instanceof DeviceEntry) {
            DeviceEntry dstDevice = (DeviceEntry) o;

            if (column > 0) {

                int panel = dstDevice.isLevelProtected(level);

                

                // When a level is both protected and locked, the protect icon is shown.
                if (panel >= 0) {
                    label.setIcon(protect);
                } else {
                    panel = dstDevice.isLevelLocked(level);

                    
                    if (panel >= 0) {
                        label.setIcon(lock);
                    }
                }
            } else {
                // In column 0, a device that is both locked and protected gets the combined icon.
                if (dstDevice.isLocked() && dstDevice.isProtected()) {
                    label.setIcon(both);
                } else if (dstDevice.isLocked()) {
                    label.setIcon(lock);
                } else if (dstDevice.isProtected()) {
                    label.setIcon(protect);
                }
            }
        
            // Only rows holding a DeviceEntry get bold, underlined HTML text.
            String text = "<html><b><u>" + val + "</u></b></html>" ;
             label.setText(text);
        }
        
        Font ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize());

        label.setFont(ftnew );


        label.setOpaque(true);
        // Selected rows take the table's selection colours. Otherwise column 0 gets black text on
        // light grey, and level cells get a white background.
        if (isRowSelected(row)) {
            label.setBackground(this.getSelectionBackground());
            label.setForeground(this.getSelectionForeground());
        } else {
            
            if (column == 0) {
                label.setForeground(Color.black);
                label.setBackground(new Color(225, 225, 225));
            } else {
                
                if (o instanceof DeviceEntry) {
                    DeviceEntry srcDevice = (DeviceEntry) o;

                    // This reads the same cell as srcDevice, so the text turns grey exactly when
                    // this device's routerConfigValid(level) is false.
                    o = model.getValueAt(rowSel, 0);

                    if (o instanceof DeviceEntry) {
                        DeviceEntry dstDevice = (DeviceEntry) o;

                        if (srcDevice.routerConfigValid(level) == false && dstDevice.routerConfigValid(level) == false) {
                            label.setForeground(new Color(190, 190, 190));
                        } else {
                            label.setForeground(Color.black);
                        }
                    }
                } else {
                    label.setForeground(Color.black);
                }   
                label.setBackground(Color.white);
            }
            
            
           
        }
        return label;
    }
}
