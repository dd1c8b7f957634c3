/*
 * A modal dialog that lets the user edit the controller system type, the redundancy option and one
 * or two controller IP addresses held in a shared Settings object. The constructor builds the
 * widgets and loads them from the settings through resetValues. OK, or Enter in either address
 * field, validates the addresses through the settings setters, then stores the type and
 * redundancy, saves, sets applyFlag and hides the dialog. Cancel or closing the window clears
 * applyFlag, hides the dialog and reloads the fields from the settings. The caller shows the
 * dialog and then reads apply() to learn whether the changes were accepted.
 */
package usi.rMan;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import usi.common.Settings;

public class ConnectDialog extends JDialog
    implements ActionListener
{
  private JCheckBox jcbRedundant;
  private JRadioButton jrbSC200, jrbSC3;
  private JLabel jlbIP1, jlbIP2;
  private JTextField jtfIP1, jtfIP2;
  private Settings settings;
  /**
   * Starts false and becomes true only after a fully validated OK or Enter; Cancel and window
   * close set it back to false.
   */
  private boolean applyFlag;


  public ConnectDialog(Frame owner, Settings settings)
  {
    // The final true makes the dialog modal, so setVisible(true) blocks the caller until the
    // dialog is hidden, and apply() can be read right after.
    super(owner, "Connection Parameters", true);

    this.settings = settings;

    JPanel panel;
    // The group makes the two system-type radio buttons mutually exclusive; the redundancy
    // checkbox is kept outside it.
    ButtonGroup bg = new ButtonGroup();
    Box paramBox = Box.createHorizontalBox(), mainBox = Box.createVerticalBox(); 
    mainBox.add(Box.createVerticalStrut(10));

    paramBox.add(Box.createHorizontalStrut(10));
    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createTitledBorder("System Type"));
    jrbSC200 = new JRadioButton("SC-200 Controller");
    panel.add(jrbSC200);
    bg.add(jrbSC200);
    jrbSC3 = new JRadioButton("SC-3/SC-4 Controller");
    panel.add(jrbSC3);
    bg.add(jrbSC3);
    jcbRedundant = new JCheckBox("Redundancy");
    // The action commands set here are the strings actionPerformed compares to choose a branch.
    jcbRedundant.setActionCommand("cdRedun");
    jcbRedundant.addActionListener(this);
    panel.add(jcbRedundant);
    paramBox.add(panel);
    paramBox.add(Box.createHorizontalStrut(10));

    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(BorderFactory.createTitledBorder("IP Address"));
    JPanel subPanel = new JPanel();
    jlbIP1 = new JLabel("Controller 1  ");
    jtfIP1 = new JTextField(17);
    // Both address fields share one command, so pressing Enter in either field runs the same path
    // as the OK button.
    jtfIP1.setActionCommand("cdTxtFld");
    jtfIP1.addActionListener(this);
    subPanel.add(jlbIP1);
    subPanel.add(jtfIP1);
    panel.add(subPanel);
    subPanel = new JPanel();
    jlbIP2 = new JLabel("Controller 2  ");
    jtfIP2 = new JTextField(17);
    jtfIP2.setActionCommand("cdTxtFld");
    jtfIP2.addActionListener(this);
    subPanel.add(jlbIP2);
    subPanel.add(jtfIP2);
    panel.add(subPanel);
    paramBox.add(panel);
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
    mainBox.add(panel);
    mainBox.add(Box.createVerticalStrut(10));
    getContentPane().add(mainBox);

    // This must come after every widget is created, because it writes into them and also sets
    // whether the second address field is enabled.
    resetValues(); // set values from the settings

    pack();
    okButton.requestFocusInWindow();
 
    // Closing from the title bar is handled exactly like Cancel, so unsaved edits are discarded.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        applyFlag = false;
        setVisible(false);
        resetValues();
      }
    });
  }


  public boolean apply()
  {
    return applyFlag;
  }


  public void actionPerformed(ActionEvent e)
  {
    // On a bad first address a message is shown and the method returns with the dialog still open,
    // applyFlag unchanged and nothing saved.
    if ((e.getActionCommand().compareTo("cdOkay") == 0) ||
        (e.getActionCommand().compareTo("cdTxtFld") == 0))
    { 
      if(!settings.setIPAddress1(jtfIP1.getText()))
      {
        JOptionPane.showMessageDialog(this,
          "Bad value for first IP address");
        return;
      }

      // The second address is checked only when redundancy is ticked, so text left in the disabled
      // field is ignored.
      if (jcbRedundant.isSelected())
      {
        if(!settings.setIPAddress2(jtfIP2.getText()))
        {
          JOptionPane.showMessageDialog(this,
            "Bad value for second IP address");
          return;
        }
      }

      // 2 = SC-200, 1 = SC-3/SC-4
      if (jrbSC200.isSelected())
        settings.setSystemType(2);
      else
        settings.setSystemType(1);

      if (jcbRedundant.isSelected())
        settings.setRedundancy(true);
      else
        settings.setRedundancy(false);

      // The settings are saved only after every required address has been accepted.
      settings.saveSettings();

      applyFlag = true;
      setVisible(false);
    }
    else if (e.getActionCommand().compareTo("cdCancel") == 0)
    {
      applyFlag = false;
      setVisible(false);
      // Reloading here discards edits, so the next showing starts from the stored settings.
      resetValues();
    }
    else if (e.getActionCommand().compareTo("cdRedun") == 0)
    {
      // Toggling redundancy only enables or disables the second field and its label; any text
      // already in it is kept.
      if (jcbRedundant.isSelected())
      {
        jtfIP2.setEnabled(true);
        jlbIP2.setEnabled(true);
      }
      else
      {
        jtfIP2.setEnabled(false);
        jlbIP2.setEnabled(false);
      }
    }
  }


/*+------------------------------------------------------------------------
  | resetValues - set the connection info to the values in the settings
  +------------------------------------------------------------------------*/
  void resetValues()
  {
    // Type 2 selects SC-200; any other value selects the SC-3/SC-4 button.
    if (settings.getSystemType() == 2)
      jrbSC200.setSelected(true);
    else
      jrbSC3.setSelected(true);

    if (settings.getRedundancy())
      jcbRedundant.setSelected(true);
    else
      jcbRedundant.setSelected(false);

    // The settings' placeholder text is shown as an empty field rather than as an address.
    if (settings.getIPAddress1().compareTo("Enter IP Address") != 0)
      jtfIP1.setText(settings.getIPAddress1());
    else
      jtfIP1.setText("");

    if (settings.getIPAddress2().compareTo("Enter IP Address") != 0)
      jtfIP2.setText(settings.getIPAddress2());
    else
      jtfIP2.setText("");

    // This reads the checkbox state set just above, so the second address field is enabled only
    // when redundancy is on.
    if (jcbRedundant.isSelected())
    {
      jlbIP2.setEnabled(true);
      jtfIP2.setEnabled(true);
    }
    else
    {
      jlbIP2.setEnabled(false);
      jtfIP2.setEnabled(false);
    }
  }
}
