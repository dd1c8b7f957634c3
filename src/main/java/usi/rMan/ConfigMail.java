/*
 * Shows and edits the alarm e-mail settings held in a Settings object: the SMTP server name, the
 * list of recipient addresses and an enable flag. Each edit is written to Settings and saved with
 * saveSettings. The view is then redrawn by updateAddresses, which reads everything back from
 * Settings on the event thread. The read-only server field, the address list and the check box
 * therefore show the values Settings returned at the last refresh.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import usi.common.Settings;

/**
 * The alarm e-mail notification configuration dialog box.
 */
public class ConfigMail extends JDialog implements ActionListener
{
  /**
   * The address list last read from settings during a refresh; it is used there to fill the list
   * and to decide whether Remove is enabled.
   */
  private ArrayList addresses;
  private Settings settings;

  private JTextField jtfEmailAddress;
  private JTextField jtfEmailServer;
  /**
   * Editable entry for a new server name; the read-only jtfEmailServer shows the stored one.
   */
  private JTextField jtfEmailServerTemp;
  private JList jlAddressList;
  private JCheckBox jcbEmailEnable;
  private JButton jbAdd;
  private JButton jbRemove;

  /**
   * Create the window and all the child components.
   *
   * @param owner a parent JFrame window.  The rMan window.
   * @param settings the settings holding the e-mail configuration.
   */
  public ConfigMail(JFrame owner, Settings settings)
  {
    // Modal, so the owner frame gets no input while this dialog is visible.
    super(owner, "Configure Alarm E-Mail Notification", true);

    JPanel topPanel, rowPanel, panel;
    JLabel jlEmailServer, jlEmailAddress;
    JButton button;

    // STUFF THE NORTH SIDE WITH PARAMETER INFO.

    topPanel = new JPanel();
    topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
    topPanel.add(Box.createVerticalStrut(10));

    rowPanel = new JPanel();
    rowPanel.setLayout (new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    jlEmailServer = new JLabel("Configured SMTP Server Name   ");
    rowPanel.add(jlEmailServer);
    jtfEmailServer = new JTextField(20);
    jtfEmailServer.setEditable(false);
    rowPanel.add(jtfEmailServer);
    rowPanel.add(Box.createHorizontalGlue());
    topPanel.add(rowPanel);

    topPanel.add(Box.createVerticalStrut(10));

    getContentPane().add(topPanel, BorderLayout.NORTH);

    // STUFF THE CENTER WITH AN E-MAIL ADDRESS LIST.

    panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder(
        "Configured E-Mail Addresses"));

    // Its model is filled only by updateAddresses, with the entries returned by settings.
    jlAddressList = new JList(new DefaultListModel());
    panel.add(new JScrollPane(jlAddressList));

    getContentPane().add(panel);

    // CREATE THE SOUTH SIDE BUTTON STACK

    topPanel = new JPanel();
    topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
    topPanel.add(Box.createVerticalStrut(10));

    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createTitledBorder(
        "Edit E-Mail Parameters"));

    rowPanel = new JPanel();
    rowPanel.setLayout (new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    jlEmailAddress = new JLabel("E-Mail Address   ");
    rowPanel.add(jlEmailAddress);
    jtfEmailAddress = new JTextField(20);
    rowPanel.add(jtfEmailAddress);

    jbAdd = new JButton("  Add  ");
    jbAdd.setActionCommand("add");
    jbAdd.addActionListener(this);
    rowPanel.add(jbAdd);

    jbRemove = new JButton(" Remove ");
    jbRemove.setActionCommand("remove");
    jbRemove.addActionListener(this);
    rowPanel.add(jbRemove);

    panel.add(rowPanel);

    panel.add(Box.createVerticalStrut(10));

    rowPanel = new JPanel();
    rowPanel.setLayout (new BoxLayout(rowPanel, BoxLayout.X_AXIS));
    jlEmailAddress = new JLabel("Server Name   ");
    rowPanel.add(jlEmailAddress);
    jtfEmailServerTemp = new JTextField(20);

    rowPanel.add(jtfEmailServerTemp);

    button = new JButton(" Set ");
    button.setActionCommand("server");
    button.addActionListener(this);
    rowPanel.add(button);
    rowPanel.add(Box.createHorizontalGlue());
    panel.add(rowPanel);

    topPanel.add(panel);

    // ADD THE BOTTOM BUTTON ROW.

    topPanel.add(Box.createVerticalStrut(10));

    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    jcbEmailEnable = new JCheckBox("Enable E-Mail Notification");
    jcbEmailEnable.setActionCommand("enable");
    jcbEmailEnable.addActionListener(this);
    panel.add(jcbEmailEnable);

    panel.add(Box.createHorizontalGlue());

    button = new JButton("Close");
    button.setActionCommand("close");
    button.addActionListener(this);
    panel.add(button);
    panel.add(Box.createHorizontalStrut(10));

    topPanel.add(panel);
    topPanel.add(Box.createVerticalStrut(10));

    getContentPane().add(topPanel, BorderLayout.SOUTH);

    // settings must be assigned before updateAddresses is called, since the queued refresh reads
    // the server, addresses and enable state from it.
    this.settings = settings;
    updateAddresses();
  }

  /**
   * Handle the button and other action events.
   *
   * @param e the action event.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Commands come from the setActionCommand calls in the constructor. Each branch that changes a
    // setting falls through to saveSettings and updateAddresses; the beep cases and Close return
    // early and save nothing.
    if(e.getActionCommand().compareTo("add") == 0)
    {
      System.out.println("ConfigMail: add");
      // An empty field is rejected with a beep. Any other text is passed as typed, with no
      // trimming or format check, and the field is then cleared for the next entry.
      if(jtfEmailAddress.getText().equals(""))
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      else
      {
        settings.addEmailAddress(jtfEmailAddress.getText());
        jtfEmailAddress.setText("");
      }
    }
    else if(e.getActionCommand().compareTo("remove") == 0)
    {
      System.out.println("ConfigMail: remove");
      // Passes the selected list entry as a String, matching the entries that updateAddresses
      // copied from settings.
      settings.removeEmailAddress((String)jlAddressList.getSelectedValue());
    }
    else if(e.getActionCommand().compareTo("enable") == 0)
    {
      // The check box has already toggled when the event arrives, so its new state is what gets
      // stored.
      if(jcbEmailEnable.isSelected())
      {
        System.out.println("ConfigMail: enabled");
        settings.setEmailEnable(true);
      }
      else
      {
        System.out.println("ConfigMail: disabled");
        settings.setEmailEnable(false);
      }
    }
    else if(e.getActionCommand().compareTo("server") == 0)
    {
      if(jtfEmailServerTemp.getText().compareTo("") == 0)
      {
        Toolkit.getDefaultToolkit().beep();
        return;
      }
      else
      {
        settings.setEmailServer(jtfEmailServerTemp.getText());
        jtfEmailServerTemp.setText("");
      }
    }
    else if(e.getActionCommand().compareTo("close") == 0)
    {
      setVisible(false);
      return;
    }

    settings.saveSettings();
    updateAddresses();
  }

  /**
   * Updates the e-mail address list display from the list in memory.
   */
  public void updateAddresses()
  {
    Runnable addressUpdate = new Runnable()
    {
      public void run()
      {
        Object tempObject;

        DefaultListModel listModel = (DefaultListModel)jlAddressList.getModel();

        jtfEmailServer.setText(settings.getEmailServer());

        addresses = settings.getEmailAddresses();
        Iterator addressList = addresses.iterator();
        listModel.removeAllElements();

        while(addressList.hasNext())
        {
          tempObject = addressList.next();
          listModel.addElement(tempObject);
        }

        // Remove is enabled whenever at least one address exists, whether or not one is selected.
        if(addresses.size() != 0)
          jbRemove.setEnabled(true);
        else
          jbRemove.setEnabled(false);

        // Syncs the check box with the stored flag after each refresh.
        jcbEmailEnable.setSelected(settings.emailIsEnabled());
      }
    };

    // Queued on the event dispatch thread, so the display changes only after this method returns.
    SwingUtilities.invokeLater(addressUpdate);
  }
}
