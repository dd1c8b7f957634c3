/*
 * Shows tieline rows from a TielinesViewModel as a table with a pool status light and pool details
 * per row. Column 0 gets an LED icon picked from the pool state of that row's tieline, plus a
 * hover tooltip with the pool's capacity, alarm threshold and usage. Column 4 codes are turned
 * into words. The four icons are loaded once in the constructor and reused on every cell render.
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

import usi.common.TielineEntry;

class TielinesTable extends JTable {
        /**
         * Source of tielines and pool data for icons and tooltips; the same object is passed to
         * the JTable as its table model.
         */
        TielinesViewModel model;
        ImageIcon greenLED, redLED, yellowLED, offLED;

        public TielinesTable(TielinesViewModel model) {
            super(model);
            this.model = model;
            // Names are resolved against this class's package through getImage.
            this.greenLED = new ImageIcon(getImage("greenLED.gif"));
            this.redLED = new ImageIcon(getImage("redLED.gif"));
            this.yellowLED = new ImageIcon(getImage("yellowLED.GIF"));
            this.offLED = new ImageIcon(getImage("outLEDold.gif"));
        }
        
        /**
         * Tooltip for column 0 only; other columns and rows with no tieline get an empty string.
         */
        @Override
    public String getToolTipText(MouseEvent event){
        String Tooltip= "";
        Point p = event.getPoint();
        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);
        // View indices are converted to model indices so that a sorted or reordered table still
        // finds the tieline under the mouse.
        int realColumnIndex = convertColumnIndexToModel(colIndex);
        int realRowIndex = convertRowIndexToModel(rowIndex);
        int[] stats = new int[3];
       
        if(realColumnIndex == 0){
            TielineEntry tie = this.model.getTielineAt(realRowIndex);
            if (tie != null){
                int PoolID = tie.getPoolID();
                // The stats array is read as capacity, alarm threshold, usage, in that order.
                stats = this.model.findPoolStats(PoolID);
                Tooltip =  "Pool Capacity: " + stats[0] + " Pool AlarmThreshold: " + stats[1] + " Pool Usage: " + stats[2];
                }
            }
        return Tooltip;
        }
      
       /**
        * Loads an image from a class resource. Returns null for an empty name, a resource that
        * cannot be found, or any exception during loading, which is printed to standard output.
        */
       public Image getImage(String pathName) 
    {
        Image image = null;
              
        if( !pathName.isEmpty() ) {
            try {
                Class c = null;
                c = getClass();
                URL url = c.getResource(pathName);
                if ( url != null )
                {
                    image = Toolkit.getDefaultToolkit().getImage(url);
                }
            }
            catch( Exception e ) {
                System.out.println("err loading gif from jar: " + e);
            }
        }
        return image;
    }
    
        /**
         * Replaces the renderer's component with a new centred, opaque JLabel built from its text.
         * The cast assumes the renderer produced a JLabel.
         */
        @Override
        public Component prepareRenderer(TableCellRenderer renderer,
                int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            String value = ((JLabel) c).getText();
            Font ft = getFont();
            String val;
            if (value != null) {
                val = value.toString();
            } else {
                val = "";
            }


           // Column 4 uses the view column index. "0" becomes Unused, "3" becomes Used, and any
           // other text, including an empty cell, becomes Error.
           if(column == 4) {
               if(val.equals("0")){
                   val = "Unused";
               }
               else if(val.equals("3")) {
                   val = "Used";
               }
               else {
                   val = "Error";
               }
           }

           JLabel label = new JLabel(val);

           if(column == 0)
           {
               // Row is a view index, so it is converted before the tieline lookup.
               int r = this.convertRowIndexToModel(row);
               TielineEntry tie = this.model.getTielineAt(r);
               if (tie != null)
               {
                    int state = this.model.findPoolState(tie.getPoolID());
                    // Pool state 0 is green, 1 is red, 2 is yellow; any other value shows the off
                    // LED.
                    switch(state)
                    {
                        case 0:
                            label.setIcon(greenLED);
                            break;
                        case 1:
                            label.setIcon(redLED);
                            break;
                        case 2:
                            label.setIcon(yellowLED);
                            break;
                        default:
                            label.setIcon(offLED);
                            break;
                    }
               }
           }

            label.setHorizontalAlignment(JLabel.CENTER);
            // Plain version of the table's own font and size, so bold or italic table fonts are
            // not carried into cells.
            Font ftnew = new Font(ft.getFontName(), Font.PLAIN , ft.getSize());
            label.setFont(ftnew);
            // Opaque must be set, or the label would not paint the backgrounds set below.
            label.setOpaque(true);
            if (isRowSelected(row)) {
                label.setBackground(getSelectionBackground());
                label.setForeground(getSelectionForeground());
            } else if (column != 0) {
                label.setForeground(Color.black);
                label.setBackground(Color.white);
            }else {
                    label.setBackground(Color.white);
                    label.setForeground(Color.black);
            }
            return label;
        }
    }
