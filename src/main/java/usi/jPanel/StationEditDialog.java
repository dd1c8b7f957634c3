/*
 * Modal dialog for creating or editing a station's name and panel ID. A caller prepares it with
 * clearGUI for a new station or loadGUI for an existing one, then shows it. After it closes, the
 * caller reads station(): a new or updated Station after Okay, or null after Cancel. Okay keeps
 * the dialog open until the name is non-empty and the ID is an integer from 1 to 254.
 */
package usi.jPanel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import usi.common.Station;

class StationEditDialog extends JDialog implements ActionListener {
    private JTextField name;
    private JTextField node;
    private Station station;

    public StationEditDialog () {
        setTitle("Edit Station");
        Container pane = getContentPane();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
        name = new JTextField (10);
        node = new JTextField (10);
        station = null;
        JPanel panel = new JPanel();
        panel.add(new JLabel("Name: "));
        panel.add(name);
        pane.add(panel);
        panel = new JPanel();
        panel.add(new JLabel("Panel ID: "));
        panel.add(node);
        pane.add(panel);
        panel = new JPanel();
        JButton button = new JButton("Okay");
        button.setActionCommand("apply");
        button.addActionListener(this);
        panel.add(button);
        button = new JButton("Cancel");
        button.setActionCommand("cancel");
        button.addActionListener(this);
        panel.add(button);
        pane.add(panel);
        setModal(true);
        pack();
    }

    public void clearGUI() {
        name.setText("");
        node.setText("");
        station = null;
    }

    /**
     * The station must not be null; its fields are edited in place when Okay is pressed.
     */
    public void loadGUI (Station station) {
        this.station = station;
        name.setText(station.name);
        node.setText(String.valueOf(station.panel));
    }

    public void actionPerformed (ActionEvent e) {
        if (e.getActionCommand().compareTo("apply") == 0) {
            if (name.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, "Station name is required!");
                return;
            }
            if (node.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, "Station panel ID is required!");
                return;
            }
            try {
                // Bounds are inclusive, 1 to 254: "0" or "255" gets the range message, while "abc"
                // or "1.5" throws and gets the integer message.
                if ((Integer.parseInt(node.getText()) < 1) || (Integer.parseInt(node.getText()) > 254)) {
                    JOptionPane.showMessageDialog(this, "Station panel ID value must be > 0 and < 255");
                    return;
                }
            }
            catch (Exception e1) {
                JOptionPane.showMessageDialog(this, "Station panel ID must be an integer > 0 and < 255");
                return;
            }
            // With nothing loaded, a fresh station is built with -1 as its first constructor
            // argument.
            if (station == null) 
                station = new Station(-1, name.getText(), Integer.parseInt(node.getText()));
            else {
                station.name = name.getText();
                station.panel = Integer.parseInt(node.getText());
            }
            setVisible(false);
        } else if (e.getActionCommand().compareTo("cancel") == 0) {
            // Cancel clears the reference so station() reports null, even when a loaded station
            // was being edited; that station itself stays unchanged.
            station = null;
            setVisible(false);
        }
    }

    public Station station () { return station; }
}
