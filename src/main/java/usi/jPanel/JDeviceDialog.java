/*
 * Modal dialog for editing a device's display name and description. A caller passes a DeviceEntry
 * to setVisible(DeviceEntry), which fills the fields and blocks while the dialog is shown. On OK
 * it writes the name and the HTML-encoded description back to the entry. The system name is shown
 * read-only, and the outcome of the last close is kept in applyFlag.
 */
package usi.jPanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import usi.common.DeviceEntry;

class JDeviceDialog extends JDialog implements ActionListener {

    private JTextField systemNameTextField;
    private JTextField nameTextField;
    private JTextArea  descriptionTextArea;

    /**
     * True only when the dialog was last closed with OK; any other action command, and each new
     * call of setVisible(DeviceEntry), sets it false.
     */
    public boolean    applyFlag = false;

    public JDeviceDialog(Frame owner){
        super(owner);
        setTitle("Edit Device");

        Container container = getContentPane();
        container.setLayout(new BoxLayout (container, BoxLayout.Y_AXIS));

        // create system name horizontal box
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("System Name"));
        panel.setLayout(new BoxLayout (panel, BoxLayout.X_AXIS));

        JPanel  panel2 = new JPanel();
        systemNameTextField = new JTextField(20);
        systemNameTextField.setEditable(false);
        panel2.add(systemNameTextField);
        panel.add(panel2);
        container.add(panel);

        // create name horizontal box
        panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Name"));
        panel.setLayout(new BoxLayout (panel, BoxLayout.X_AXIS));

        panel2 = new JPanel();
        nameTextField = new JTextField(20);
        panel2.add(nameTextField);
        panel.add(panel2);
        container.add(panel);

        // create description horizontal box
        panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Description"));
        panel.setLayout(new BoxLayout (panel, BoxLayout.X_AXIS));

        // This starting text is replaced each time a device is shown.
        descriptionTextArea = new JTextArea("Some stuff here", 5, 20);
        JScrollPane scrollPane = new JScrollPane(descriptionTextArea);
        panel.add(scrollPane);
        container.add(panel);

        // add button panel
        panel = new JPanel();
        JButton button = new JButton("OK");
        button.setActionCommand("okayAction");
        button.addActionListener(this);
        panel.add(button);
        button = new JButton("Cancel");
        button.setActionCommand("cancelAction");
        button.addActionListener(this);
        panel.add(button);
        container.add(panel);

        setModal(true);
        pack();

        // Runs after pack, when the name field has its laid-out width, so the description scroll
        // pane takes that width with a fixed height of 100 pixels.
        Dimension paneSize = nameTextField.getSize();
        paneSize.height = 100;
        scrollPane.setPreferredSize(paneSize);
    }

    public void actionPerformed(ActionEvent e) {
        String  command = e.getActionCommand();
        if (command.compareTo("okayAction") == 0 ) {
            applyFlag = true;
        }
        else {
            applyFlag = false;
        }

        setVisible(false);
    }

    public void setVisible(final DeviceEntry device){
        applyFlag = false;

        // The field updates are queued on the event thread; the modal setVisible(true) below keeps
        // dispatching events, so they run once the dialog is up.
        Runnable runner = new Runnable(){
            public void run() {
                systemNameTextField.setText(device.getName());
                // Devices without an extended name open with empty name and description fields
                // rather than showing the system name.
                if (device.hasExtendedName) {
                    nameTextField.setText(device.getLongName());
                    descriptionTextArea.setText(HTML.decodeString(device.getDescription()));
                } else {
                    nameTextField.setText("");
                    descriptionTextArea.setText("");
                }
                nameTextField.requestFocusInWindow();
                nameTextField.selectAll();
            }
        };
        SwingUtilities.invokeLater(runner);

        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);         // Show dialog (wait for user)

        // Reached only after OK or Cancel hides the dialog. On OK an empty description is stored
        // as an empty string, and line breaks are stored as br tags inside html tags.
        if (applyFlag) {
            String name = nameTextField.getText();
            String description = HTML.encodeString(descriptionTextArea.getText());
            device.setExtendedName(name, description);
        }
    }

}
