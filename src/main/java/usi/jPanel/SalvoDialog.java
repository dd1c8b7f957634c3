/*
 * Modal editor for one salvo. setVisible(Salvo, pendingList) fills the form, shows the dialog and
 * blocks until a button in actionPerformed hides it, then applies the name and description if Save
 * was chosen. The take table shows either the pending takes in bold dark red or the salvo's stored
 * takes in plain black, with one row per destination and source plus the levels that source feeds.
 * Save copies the pending takes into the salvo only when there are any; Clear empties the salvo
 * after confirmation. Callers read applyFlag after the call to learn the outcome.
 */
package usi.jPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import usi.common.DeviceEntry;

class SalvoDialog extends JDialog implements ActionListener {
    /**
     * Outcome of the last showing: 1 after Save, -1 after a confirmed Clear, and 0 after Cancel, a
     * declined Clear, or closing the window, since closing never reaches actionPerformed.
     */
    public int applyFlag = 0;
    private Salvo salvo;
    private ArrayList <DeviceEntry> pendingList;
    private JTextField buttonTextField;
    private JTextField nameTextField;
    private JTextArea descriptionTextArea;
    private JScrollPane takePane;
    private JTable takeTable;
    private JButton storeButton;
    private JButton loadButton;

    public SalvoDialog (Frame owner) {
        super(owner);
        init();
    }

    private void init () {
        setTitle("Edit Salvo");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Button"));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        buttonTextField = new JTextField(27);
        buttonTextField.setEditable(false);
        JPanel panel2 = new JPanel();
        panel2.add(buttonTextField);
        panel.add(panel2);
        contentPane.add(panel);

        panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Name"));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        nameTextField = new JTextField(27);
        panel2 = new JPanel();
        panel2.add(nameTextField);
        panel.add(panel2);
        contentPane.add(panel);        

        panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(BorderFactory.createTitledBorder("Description"));
        descriptionTextArea = new JTextArea();
        JScrollPane p = new JScrollPane(descriptionTextArea);
        p.setPreferredSize(new Dimension(200,75));
        panel.add(p);
        contentPane.add(panel);
        
        panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(BorderFactory.createTitledBorder("Salvo Takes"));
        String[] cols = new String[] {"Dsts", "Srcs", "Lvls"};
        // The three blank rows only fill the table until setVisible installs a model built from
        // the takes.
        DefaultTableModel takeModel = new DefaultTableModel(cols, 3);
        takeTable = new JTable(takeModel);
        takePane = new JScrollPane(takeTable);
        // Disabling the table keeps it display-only, with no selection or cell editing.
        takeTable.setEnabled(false);
        takeTable.setPreferredScrollableViewportSize(new Dimension(200,75));
        panel.add(takePane);
        contentPane.add(panel);
        
        panel = new JPanel();
        JButton button = new JButton("Save");
        button.setActionCommand("save");
        button.addActionListener(this);
        panel.add(button);
        button = new JButton("Clear");
        button.setActionCommand("clear");
        button.addActionListener(this);
        panel.add(button);
        button = new JButton("Cancel");
        button.setActionCommand("cancel");
        button.addActionListener(this);
        panel.add(button);
        contentPane.add(panel);
        // Being modal is what makes setVisible(Salvo, ...) block until a button hides the dialog.
        setModal(true);
        pack();
    }

    public void actionPerformed (ActionEvent e) {
        final String[] cols = new String [] {"Dsts", "Srcs", "Lvls"};
        String command = e.getActionCommand();
        if (command.compareTo("save") == 0) {
            // Relies on setVisible(Salvo, ...) having set salvo and pendingList. An empty pending
            // list keeps the salvo's stored takes, so Save then changes only the name and
            // description.
            if (pendingList.size() > 0) salvo.copyTakeList(pendingList);
            applyFlag = 1;
        } else if (command.compareTo("clear") == 0) {
            // Any answer other than OK, including No or closing the prompt, leaves the salvo
            // untouched.
            if (JOptionPane.showConfirmDialog(this, "Delete salvo '"+nameTextField.getText()+"'?") == JOptionPane.OK_OPTION) {
                salvo.name = "";
                salvo.description = "";
                salvo.takeList = new ArrayList<DeviceEntry>();
                nameTextField.setText(null);
                descriptionTextArea.setText(null);
                applyFlag = -1;
            } else applyFlag = 0;
        } else if (command.compareTo("cancel") == 0) {
            applyFlag = 0;
        }
        // Every command hides the dialog, which ends the modal wait in setVisible(Salvo, ...).
        setVisible(false);
    }
    
    public void setVisible (Salvo salvo, ArrayList<DeviceEntry> pendingList) {
        String[][] data = null;
        String[] cols = new String [] {"Dsts", "Srcs", "Lvls"};
        this.salvo = salvo;
        this.pendingList = pendingList;
        // Reset so that closing the window, which bypasses actionPerformed, reads as no change.
        applyFlag = 0;

        ArrayList<DeviceEntry> list;
        // Pending takes win over stored ones; the bold dark red marks that the table shows takes
        // not yet saved.
        if (pendingList.size() != 0) {
            list = pendingList;
            takeTable.setFont(takeTable.getFont().deriveFont(Font.BOLD));
            takeTable.setForeground(new Color (150, 0, 0));
        } else {
            list = salvo.takeList;
            takeTable.setFont(takeTable.getFont().deriveFont(Font.PLAIN));
            takeTable.setForeground(Color.black);
        }
        if (list != null) {
            ArrayList <String[]> tableList = new ArrayList<String[]>();
            DeviceEntry take;
            Iterator <DeviceEntry> iterator = list.iterator();
            for (int i = 0, l = 0; iterator.hasNext(); i++) {
                // Levels are cleared on the object returned by clone(), not on the list's own
                // entry.
                take = (DeviceEntry) iterator.next().clone();
                // Levels 0 to 15 are scanned. For each level with a source, every level fed by
                // that same source object (compared by identity) is gathered into a bitmask and
                // cleared, so each source yields one row. Example: with A on levels 0 and 2 and B
                // on level 1, j=0 gives mask 5 and clears both, j=1 gives mask 2, and j=2 finds
                // nothing left.
                for (int j = 0; j < 16; j++) {
                    DeviceEntry jInput;
                    if ((jInput = take.getPendingConnection(j)) != null) {
                        int levels = 0;
                        int k, levelBit;
                        for (k = 0, levelBit = 1; k < 16; k++, levelBit <<= 1) {
                            DeviceEntry kInput;
                            if (((kInput = take.getPendingConnection(k)) != null) && (jInput == kInput)) {
                                levels |= levelBit;
                                take.setPendingConnection(null, k);
                            }
                        }
                        if (levels != 0) {
                            String[] takeData = new String[3];
                            takeData[0] = take.toString();
                            takeData[1] = jInput.toString();
                            takeData[2] = DeviceEntry.levelDecode(levels);
                            tableList.add(takeData);
                        }
                    }                        
                }
            }
            Iterator <String[]> tableIterator = tableList.iterator();
            // Rows are copied into a fixed two-dimensional array, the form DefaultTableModel
            // takes.
            data = new String[tableList.size()][3];
            for (int i = 0; tableIterator.hasNext(); i++) {
                String[] takeData = (String[]) tableIterator.next();
                data[i][0] = takeData[0];
                data[i][1] = takeData[1];
                data[i][2] = takeData[2];
            }
                
            boolean updated = true;
            String[] takeData = new String[3];
            // Bubble sort by destination text, ignoring case; passes repeat until one makes no
            // swap. Rows with equal destinations keep their order, since only a strictly greater
            // name swaps.
            while (updated) {
                updated = false;
                for (int i = 0; i < (tableList.size() - 1); i++) 
                    if (data[i][0].compareToIgnoreCase(data[i+1][0]) > 0) {
                        takeData[0] = data[i][0];
                        takeData[1] = data[i][1];
                        takeData[2] = data[i][2];
                        data[i][0] = data[i+1][0];
                        data[i][1] = data[i+1][1];
                        data[i][2] = data[i+1][2];
                        data[i+1][0] = takeData[0];
                        data[i+1][1] = takeData[1];
                        data[i+1][2] = takeData[2];
                        updated = true;
                    }
            }
            DefaultTableModel model = new DefaultTableModel(data, cols);
            takeTable.setModel(model);
        } else {
            // With no takes to show, the fields are cleared and an empty table is set; the runner
            // below still refills the name and description from the salvo.
            nameTextField.setText(null);
            descriptionTextArea.setText(null);
            takeTable.setModel(new DefaultTableModel(cols, 0));
        }
        // Queued with invokeLater, this runs while the modal dialog below is pumping events, so
        // the focus request reaches a visible field. The button label is 1-based: index 0 shows
        // "Salvo 1".
        Runnable runner = new Runnable() {
            public void run() {
                buttonTextField.setText("Salvo "+(salvo.index+1));
                nameTextField.setText(salvo.name);
                // The description is stored HTML-encoded and shown decoded; the save step below
                // encodes it again.
                descriptionTextArea.setText(HTML.decodeString(salvo.description));
                nameTextField.requestFocusInWindow();
                nameTextField.selectAll();
            }
        };
        SwingUtilities.invokeLater(runner);
        setLocationRelativeTo(getParent());
        setVisible(true);
        // Reached only after the dialog is hidden. Name and description are written back only
        // after Save, so a Clear keeps the blank values it set.
        if (applyFlag == 1) {
            salvo.name = nameTextField.getText();
            salvo.description = HTML.encodeString(descriptionTextArea.getText());
        }
    }
}
