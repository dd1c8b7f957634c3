/*
 * Modal dialog for creating or editing a user account. The caller calls clearGUI for a new account
 * or loadGUI with an existing one, then shows the dialog, which blocks until Okay or Cancel hides
 * it. Afterwards account() returns the new or updated Account, or null after Cancel.
 */
package usi.jPanel;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import usi.common.Account;
import usi.common.BitField;

class AccountEditDialog extends JDialog implements ActionListener {

    private JTextField      name;
    private JPasswordField  pwd;
    private JPasswordField  dup;
    private JCheckBox       admin;

    /**
     * Null means the dialog is creating a new account; otherwise this is the loaded Account, which
     * Okay edits in place.
     */
    private Account         account;

    public AccountEditDialog() {
        setTitle("Edit Account");

        Container   pane = getContentPane();
        pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));

        // initialize GUI
        name = new JTextField(10);
        pwd  = new JPasswordField(10);
        dup  = new JPasswordField(10);
        admin = new JCheckBox("Admin");
        account = null;

        // add components to the frame
        JPanel  panel;
        panel = new JPanel();
        panel.add(new JLabel("Name: "));
        panel.add(name);
        pane.add(panel);

        panel = new JPanel();
        panel.add(new JLabel("Password: "));
        panel.add(pwd);
        pane.add(panel);

        panel = new JPanel();
        panel.add(new JLabel("Repeat: "));
        panel.add(dup);
        pane.add(panel);

        panel = new JPanel();
        panel.add(admin);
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

    /**
     * Call this before showing the dialog for a new account, so a later Okay builds a fresh
     * Account instead of editing the previous one.
     */
    public void clearGUI() {
        // initialize GUI
        name.setText("");
        pwd.setText("");
        dup.setText("");
        admin.setSelected(false);

        account = null;
    }

    /**
     * Keeps a reference to the given account rather than a copy, so Okay writes the name, password
     * and admin flag straight into the caller's object.
     */
    public void loadGUI(Account account) {
        this.account = account;

        name.setText(account.uname);
        pwd.setText(account.pwd);
        dup.setText(account.pwd);
        if (account.admin)
            admin.setSelected(true);
        else
            admin.setSelected(false);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().compareTo("apply") == 0) {
            String ps = new String(pwd.getPassword());
            String ds = new String(dup.getPassword());

            // Matching is checked first, so two empty fields pass. An empty name then keeps the
            // dialog open, and an empty password is replaced by one built from the name between a
            // fixed prefix and suffix.
            if (ps.compareTo(ds) == 0) {
                if (name.getText().length() == 0) {
                    JOptionPane.showMessageDialog(this, "Account name is required!");
                    return;
                }
                
                // create new account object
                if (pwd.getPassword().length == 0) {
                    // generate default password
                    ps = new String("Vold"+name.getText()+"mort");
                } else {
                    ps = new String(pwd.getPassword());
                }

                // New accounts get ID -1 and an empty BitField; existing accounts keep their ID
                // and BitField.
                if (account == null)
                    account = new Account(-1, name.getText(), ps, new BitField(), admin.isSelected());
                else {
                    account.uname = name.getText();
                    account.pwd = ps;
                    account.admin = admin.isSelected();
                }
            } else {
                JOptionPane.showMessageDialog(this, "Password repeat does not match!");
                return;
            }
            setVisible(false);
        } else if (e.getActionCommand().compareTo("cancel") == 0) {
            account = null;
            setVisible(false);
        }
    }

    public Account account() {
        return account;
    }

    /**
     * Selects the whole name text before the dialog is shown, so typing replaces it; this step
     * also runs when the dialog is hidden.
     */
    @Override
    public void setVisible(boolean state) {
        name.setSelectionStart(0);
        name.setSelectionEnd(name.getText().length());
        name.validate();
        name.repaint();

        super.setVisible(state);
    }
}
