/*
 * Shows a modal dialog for picking, saving and deleting controller connections kept in the shared
 * Settings object. The editable name combo is filled from the saved connection list, and picking a
 * name copies that connection's IP into the IP field through the item listener. OK, or Enter in
 * the IP field, checks and stores the IP, writes fixed single-controller values, saves Settings
 * and hides the dialog with the apply flag set. Cancel and closing the window clear the flag and
 * reload the fields from Settings. Save and delete change the stored list and then rebuild the
 * combo.
 */
package usi.common;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewConnectDialog extends JDialog implements ActionListener {

    private JLabel jlbName;
    private JLabel jlbIP1;
    private JLabel jlbPort;
    private JComboBox jcName;
    private JTextField jtfIP1;
    private JTextField jtfPort;

    /**
     * Shared Settings instance: read by resetValues and loadCombo, written by the OK, save and
     * delete handlers.
     */
    private Settings settings;
    /**
     * Set true only by an OK that passes IP validation; Cancel, window close, save and delete all
     * set it false.
     */
    private boolean applyFlag;
    /**
     * Cache of the last list returned by Settings, replaced on each loadCombo; the item listener
     * searches it by name.
     */
    private ArrayList<connectionObj> connections;

    /**
     * When an item becomes selected, copies the IP of the first connection whose name matches it
     * ignoring case; a typed name with no match leaves the IP field as it was.
     */
    class MyItemListener implements ItemListener {

        public void itemStateChanged(ItemEvent evt) {
            // Get the affected item
            JComboBox cb = (JComboBox) evt.getSource();

            Object item = evt.getItem();
            String name = (String) item;
            if (evt.getStateChange() == ItemEvent.SELECTED) {
                connectionObj c = null;
                for (int i = 0; i < connections.size(); i++) {
                    c = connections.get(i);
                    if (c.getName().equalsIgnoreCase(name)) {
                        jtfIP1.setText(c.getIP());
                        break;
                    }
                }
            } else if (evt.getStateChange() == ItemEvent.DESELECTED) {

            }
        }
    }

    public NewConnectDialog(Frame owner, Settings settings) {
        super(owner, "Connection Parameters", true);

        this.settings = settings;

        ButtonGroup group = new ButtonGroup();

        // Create the components.
        Box paramBox = Box.createHorizontalBox();
        Box mainBox = Box.createVerticalBox();
        mainBox.add(Box.createVerticalStrut(10));
        paramBox.add(Box.createHorizontalStrut(10));

        JPanel title = new JPanel();
        title.setLayout(new BoxLayout(title, BoxLayout.Y_AXIS));

        // new line
        JPanel panel = new JPanel();
        jlbName = new JLabel("Controller Name");
        jcName = new JComboBox();
        jcName.setActionCommand("cdCombo");
        jcName.addActionListener(this);
        jcName.setEditable(true);
        // Filled before the item listener is attached, so the automatic selection of the first
        // added name does not overwrite the IP field; resetValues sets that field later.
        loadCombo();

        MyItemListener actionListener = new MyItemListener();
        jcName.addItemListener(actionListener);

        JButton delButton = new JButton("");
        // Loaded from a class resource; if the image is missing the button shows the text "Del"
        // instead.
        Image delImage = getImage("delete.gif");
        if (delImage != null) {
            delButton.setIcon(new ImageIcon(delImage));
        } else {
            delButton.setText("Del");
        }
        delButton.setActionCommand("cdDel");
        delButton.addActionListener(this);

        panel.add(jlbName);
        panel.add(jcName);
        panel.add(delButton);

        title.add(panel);

        // new line
        panel = new JPanel();
        jlbIP1 = new JLabel("Controller IP  ");
        jtfIP1 = new JTextField(10);
        // Pressing Enter in this field fires "cdTxtFld", which actionPerformed handles exactly
        // like OK.
        jtfIP1.setActionCommand("cdTxtFld");
        jtfIP1.addActionListener(this);
        panel.add(jlbIP1);
        panel.add(jtfIP1);

        title.add(panel);
        
        // new line
        panel = new JPanel();
        jlbPort = new JLabel("Port  ");
        jtfPort = new JTextField(5);
        jtfPort.setText("5001");
        // The port is shown only: the field is disabled and no handler reads it.
        jtfPort.setEnabled(false);
        
        panel.add(jlbPort);
        panel.add(jtfPort);

        title.add(panel);
        
        paramBox.add(title);

        paramBox.add(Box.createHorizontalStrut(10));

        mainBox.add(paramBox);
        mainBox.add(Box.createVerticalStrut(10));

        panel = new JPanel();
        JButton okButton = new JButton("  OK  ");
        okButton.setActionCommand("cdOkay");
        okButton.addActionListener(this);
        panel.add(okButton);

        JButton button = new JButton("Cancel");
        button.setActionCommand("cdCancel");
        button.addActionListener(this);
        panel.add(button);

        JButton saveButton = new JButton("Save Connection");
        saveButton.setActionCommand("cdSave");
        saveButton.addActionListener(this);
        panel.add(saveButton);

        mainBox.add(panel);

        mainBox.add(Box.createVerticalStrut(10));

        getContentPane().add(mainBox);

        setAlwaysOnTop(true);

        // Runs after the combo is filled, so the current name from Settings can be found and
        // selected.
        resetValues();


        this.pack();
        jtfIP1.requestFocus();

        // Closing the window acts like Cancel: the flag is cleared and the fields are restored
        // from Settings.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                applyFlag = false;
                setVisible(false);
                resetValues();
            }
        });
    }

    /**
     * Resolves the path relative to this class's package. It returns null for "NONE" or an empty
     * path, when no resource is found, or when loading throws.
     */
    public Image getImage(String pathName) {
        if (pathName.equals("NONE") || pathName.isEmpty()) {
            return null;
        }

        try {
            URL url = this.getClass().getResource(pathName);
            if (url == null) {
                return null;
            }

            Image image = Toolkit.getDefaultToolkit().getImage(url);
            return image;
        } catch (Exception e) {
            System.out.println("err loading gif from jar: " + e);
            return null;
        }
    }

    public boolean apply() {
        return applyFlag;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ((e.getActionCommand().compareTo("cdOkay") == 0) || (e.getActionCommand().compareTo("cdTxtFld") == 0)) {
            // A false return means Settings rejected the text; the dialog stays open and nothing
            // further is changed or saved.
            if (!settings.setIPAddress1(jtfIP1.getText())) {
                JOptionPane.showMessageDialog(this, "Bad value for IP address");
                return;
            }
            // Always writes a single-controller setup: second address zeroed, system type 1,
            // redundancy off.
            settings.setIPAddress2("0.0.0.0");
            settings.setSystemType(1);

            settings.setRedundancy(false);
            // The name comes only from the selected item; if none is selected, the stored current
            // name stays unchanged.
            String str = "";
            if (jcName.getItemCount() > 0) {
                if (jcName.getSelectedItem() != null) {
                    str = (String) jcName.getSelectedItem();
                }
            }
            if (!str.isEmpty()) {
                settings.setCurrentName(str);
            }
            settings.saveSettings();
            // Set before hiding, because hiding ends the modal display and the caller can then
            // read apply().
            applyFlag = true;
            setVisible(false);
        } else if (e.getActionCommand().compareTo("cdCancel") == 0) {
            applyFlag = false;
            setVisible(false);
            // Unlike OK, this discards edits by reloading the fields from Settings.
            resetValues();
        } else if (e.getActionCommand().compareTo("cdSave") == 0) {
            applyFlag = false;
            String name = "";
            boolean save = false;
            if (jcName.getItemCount() > 0) {
                if (jcName.getSelectedItem() != null) {
                    name = (String) jcName.getSelectedItem();
                }
            } else {
                name = (String) jcName.getEditor().getItem();
            }
            String ip = jtfIP1.getText();
            if (!name.isEmpty() && !ip.isEmpty()) {
                save = settings.saveConnection(name, ip);
                settings.saveSettings();
                // The item listener is attached by now, so rebuilding the combo can trigger it and
                // refill the IP field.
                loadCombo();
                jcName.setSelectedItem(name);   // the list is new: keep the saved one, not the first
            } else {
                JOptionPane.showMessageDialog(this, "Name and IP are needed to save the connection");
            }
            // The message depends only on the saveConnection result.
            if (!save) {
                JOptionPane.showMessageDialog(this, "Connection not saved. Bad value for IP address");
            } else {
                JOptionPane.showMessageDialog(this, "Connection saved succesfully");
            }
        } else if (e.getActionCommand().compareTo("cdDel") == 0) {
            applyFlag = false;
            String name = "";
            String ip = "";
            // Only a selected name counts here; text typed into the editor of an empty list is
            // ignored.
            if (jcName.getItemCount() > 0) {
                if (jcName.getSelectedItem() != null) {
                    name = (String) jcName.getSelectedItem();
                }
            }
            ip = jtfIP1.getText();

            boolean del = false;
            if (!name.isEmpty()) {
                del = settings.deleteConnection(name);
                settings.saveSettings();
                // Rebuilds the combo so the removed name disappears from the list.
                loadCombo();
            } else {
                JOptionPane.showMessageDialog(this, "Name is needed to delete the connection");
            }
            if (!del) {
                JOptionPane.showMessageDialog(this, "Connection not deleted.");
            }
        }
    }

    void loadCombo() {
        connectionObj c = null;

        // Clears the combo before adding names, so repeated calls do not duplicate entries; names
        // keep the order Settings returns.
        jcName.removeAllItems();
        connections = settings.getConnections();
        for (int i = 0; i < connections.size(); i++) {
            c = connections.get(i);
            jcName.addItem(c.getName());
        }
    }

    /**
     * The text "Enter IP Address" marks an unconfigured IP; in that case both fields are cleared.
     * Otherwise the stored IP is shown and the combo selects the name that matches the current
     * name ignoring case, or index -1 if none matches.
     */
    void resetValues() {
        boolean set = false;

        if (settings.getIPAddress1().compareTo("Enter IP Address") != 0) {
            jtfIP1.setText(settings.getIPAddress1());
            String name = settings.getCurrentName();

            String aux = "";
            for (int i = 0; i < jcName.getItemCount(); i++) {
                aux = (String) jcName.getItemAt(i);
                if (aux.equalsIgnoreCase(name)) {
                    // If this changes the selection, the item listener fires and replaces the IP
                    // field with that saved connection's IP.
                    jcName.setSelectedIndex(i);
                    set = true;
                    break;
                }
            }
            if (!set) {
                jcName.setSelectedIndex(-1);
            }
        } else {
            jtfIP1.setText("");
            jcName.setSelectedIndex(-1);
        }
    }
}
