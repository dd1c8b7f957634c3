/*
 * Modal dialog for naming a resource group. The caller calls clearGUI for a new group or loadGUI
 * with an existing one, then shows the dialog, which blocks until Okay or Cancel. group() then
 * returns the new or renamed group, or null after Cancel.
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

import usi.common.BitField;
import usi.common.ResourceGroup;

class GroupEditDialog extends JDialog implements ActionListener {

    private JTextField      name;
    private ResourceGroup   group;

    public GroupEditDialog() {
        setTitle("Edit Group");

        Container   pane = getContentPane();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        // initialize GUI
        name = new JTextField(10);
        group = null;

        // add components to the frame
        JPanel  panel;
        panel = new JPanel();
        panel.add(new JLabel("Name: "));
        panel.add(name);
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
        // initialize GUI
        name.setText("");
        group = null;
    }

    /**
     * The group is held by reference, so Okay renames the caller's object directly.
     */
    public void loadGUI(ResourceGroup group) {
        this.group = group;

        name.setText(group.name);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().compareTo("apply") == 0) {
            // An empty name shows a message and returns without hiding the dialog, so the user can
            // correct it. Otherwise a new group gets ID -1 and an empty BitField.
            if (name.getText().length() == 0) {
                JOptionPane.showMessageDialog(this, "Group name is required!");
                return;
            }
            // create new group object
            if (group == null)
                group = new ResourceGroup(-1, name.getText(), new BitField());
            else
                group.name = name.getText();
            setVisible(false);
        } else if (e.getActionCommand().compareTo("cancel") == 0) {
            group = null;
            setVisible(false);
        }
    }

    /**
     * Read this after the modal dialog returns; null means Cancel, or no Okay since clearGUI.
     */
    public ResourceGroup group() {
        return group;
    }
}
