/*
 * Builds license codes through a small Swing form: the operator enters a system IP, a
 * colon-separated system ID, an expiration date or "none", and a password. Pressing Make Code
 * first turns the date into whole days since 1/1/2000. It then decrypts a stored code with the
 * password and continues only if the result equals a fixed string. The last three ID bytes and the
 * day count are formatted into a text and encrypted. The result is shown in the read-only License
 * field and, when the IP parses, saved under that IP to a separate settings store.
 */
package usi.jPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

import usi.common.Cryption;
import usi.common.Settings;

public class License extends JFrame implements ActionListener {
    private JPasswordField pwd;
    private JTextField id;
    private JTextField ip;
    private JTextField date;
    private JTextField code;
    /**
     * Holds the stored code that the password must unlock; it is created in init, so
     * actionPerformed depends on init having run.
     */
    private Settings setup;

    public License () {
        super("USI jPanel License Utility");
    }
    
    public static void main (String[] args) {
        try {
            // A failed look-and-feel load is only printed; the frame still opens with the default
            // look.
            UIManager.setLookAndFeel("com.birosoft.liquid.LiquidLookAndFeel");
        } catch (Exception uie) {
            System.out.println("Uuuuups: " + uie);
        }
        License lic = new License();
        lic.init();
        lic.setVisible(true);
    }

    private void init () {
        WindowListener l = new WindowAdapter() {
            // Closing the window ends the whole JVM, the same as the Exit button.
            public void windowClosing(WindowEvent e) { System.exit(0); }
        };
        addWindowListener(l);
        setLocationRelativeTo(null);
        setup = new Settings("jPanel.lic.settings");
        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        pwd = new JPasswordField(15);
        id = new JTextField(15);
        ip = new JTextField(15);
        date = new JTextField(15);
        code = new JTextField(25);
        code.setEditable(false);
        JPanel panel = new JPanel();
        panel.add(new JLabel("System IP  "));
        panel.add(ip);
        main.add(panel);
        panel = new JPanel();
        panel.add(new JLabel("System ID  "));
        panel.add(id);
        main.add(panel);
        panel = new JPanel();
        panel.add(new JLabel("Expiration Date  "));
        panel.add(date);
        main.add(panel);
        panel = new JPanel();
        panel.add(new JLabel("Password   "));
        panel.add(pwd);
        main.add(panel);
        panel = new JPanel();
        panel.add(new JLabel("License"));
        panel.add(code);
        main.add(panel);
        panel = new JPanel();
        JButton button = new JButton("Make Code");
        button.addActionListener(this);
        button.setActionCommand("make");
        panel.add(button);
        button = new JButton("Exit");
        button.addActionListener(this);
        button.setActionCommand("exit");
        panel.add(button);
        main.add(panel);
        add(main);
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        // Clearing first means an error path leaves only its own message, never an earlier
        // license.
        code.setText("");
        if (e.getActionCommand().compareTo("make") == 0) {
            Settings licFile = new Settings("jPanel.settings");
            boolean doIP = true;
            DateFormat df;
            Date expDate, date2000;
            long days;
            // Any text other than "none", in any case, must parse as a locale SHORT date; "none"
            // means no expiry and is encoded as zero days.
            if (date.getText().compareToIgnoreCase("none") != 0) {
                try {
                    df = DateFormat.getDateInstance(DateFormat.SHORT);
                    expDate = df.parse(date.getText());
                    // The base date is parsed with the same format, so both dates follow the same
                    // locale field order.
                    date2000 = df.parse("1/1/2000");
                    // Dividing milliseconds by 86400000, one day, truncates to whole days: an
                    // expiry ten days after 1/1/2000 gives 10. A date equal to the base also gives
                    // 0, which later produces the same text as "none".
                    days = (expDate.getTime() - date2000.getTime()) / 86400000;
                } catch (ParseException pe) {
                    code.setText("Bad date format!");
                    return;
                }
                
            } else {
                days = 0;
            }
            System.out.println ("Date: " + days + " days since 1/1/2000");
            String licCode = setup.getLicenseCode("0.0.0.0");
            byte[] licCodeBytes = Cryption.decrypt(new String(pwd.getPassword()), licCode.getBytes());
            licCode = new String (licCodeBytes);
            if (licCode.compareTo("USIService") == 0) {

                int[] idBytes = new int[6];
                int[] ipBytes = new int[4];
                String ipString;
                String temp;

                // Exactly four decimal tokens are read. Fewer tokens or non-numeric ones throw,
                // which only clears doIP. Extra tokens are ignored, and values are not
                // range-checked.
                StringTokenizer st = new StringTokenizer(ip.getText().toLowerCase(), ".");
                try {
                    for (int i = 0; i < ipBytes.length; i++)
                        ipBytes[i] = Integer.parseInt(st.nextToken(), 10);
                } catch (Exception ipe) {
                    doIP = false;
                }
                if (doIP) 
                    ipString = String.format("%d.%d.%d.%d", ipBytes[0], ipBytes[1], ipBytes[2], ipBytes[3]);
                else
                    ipString = null;
                // Six colon-separated hex tokens are required; unlike the IP, an error here stops
                // with "System ID error".
                st = new StringTokenizer(id.getText().toLowerCase(), ":");                
                try {
                    for (int i = 0; i < idBytes.length; i++) 
                        idBytes[i] = Integer.parseInt(st.nextToken(), 16);
                } catch (Exception ide) {
                    code.setText("System ID error");
                    return;
                }
                // Only the last three ID bytes are used, as two hex digits each. For ID
                // 00:1a:2b:3c:4d:5e with 10 days the text is USI-3c:4d:5e-SC4-10; with 0 days it
                // is USI-3c:4d:5e-SC4.
                if (days == 0)
                    temp = String.format("USI-%02x:%02x:%02x-SC4", idBytes[3], idBytes[4], idBytes[5]);    
                else
                    temp = String.format("USI-%02x:%02x:%02x-SC4-%d", idBytes[3], idBytes[4], idBytes[5], days);
                licCode = new String(Cryption.encrypt("jPanel-1.6", temp.getBytes()));
                // The license is stored in jPanel.settings under the parsed IP only when the IP
                // parsed; otherwise it is just displayed with a "(no IP)" note.
                if (doIP) {
                    licFile.setLicense(ipString, licCode);
                    licFile.saveSettings();
                }
                if (doIP)
                    code.setText(licCode);
                else
                    code.setText(licCode + " (no IP)");
            } else code.setText("Bad password");
        } else if (e.getActionCommand().compareTo("exit") == 0) {
            System.exit(0);
        }
            
    }

}
