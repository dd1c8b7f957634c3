/*
 * Modal dialog that edits the web browser command held in Settings. The constructor builds the
 * text field, a Set and a Close button, and example labels, then loads the current setting into
 * the field. Set stores non-empty text, saves the settings and reloads the field, while Close only
 * hides the dialog.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import usi.common.Settings;

public class ConfigBrowser extends JDialog implements ActionListener
{

	private Settings settings;
	private JTextField jtfBrowser;

	public ConfigBrowser( JFrame owner, Settings settings)
	{
		super(owner, "Configure web browser", true );
		
		JLabel label;
		JButton button;
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		panel.add( Box.createVerticalStrut( 10 )  );
		
		JPanel hPanel = new JPanel();
		hPanel.setLayout(new BoxLayout(hPanel,BoxLayout.X_AXIS));
		JPanel browserPanel = new JPanel();
		browserPanel.setLayout(new BoxLayout(browserPanel,BoxLayout.X_AXIS));
		label = new JLabel( "Browser   " );
		browserPanel.add( label );
		jtfBrowser = new JTextField( 50 );
		browserPanel.add( jtfBrowser );
		button = new JButton( " Set ");
		button.setActionCommand( "browserSet" );
		button.addActionListener( this );
		browserPanel.add( button );
		browserPanel.add( Box.createHorizontalGlue()  );
		hPanel.add( browserPanel );
		panel.add( hPanel );
		panel.add( Box.createVerticalStrut( 10 )  );

		// Add comment
		label = new JLabel("This defines which browser you want to use, some options are:");
		panel.add( label );
		label = new JLabel("Windows:   C:\\Program Files\\Internet Explorer\\iexplore.exe");
		panel.add( label );
		label = new JLabel("Windows:   C:\\Program Files\\Mozilla Firefox\\firefox.exe");
		panel.add( label );
		label = new JLabel("MAC OS:     open");
		panel.add( label );
		label = new JLabel("MAC OS:     open -a Safari");
		panel.add( label );

		hPanel = new JPanel();
		hPanel.setLayout(new BoxLayout(hPanel,BoxLayout.X_AXIS));
		hPanel.add( Box.createHorizontalGlue()  );
		button = new JButton( "Close" );
		button.setActionCommand( "close" );
		button.addActionListener( this );
		hPanel.add( button );
		hPanel.add( Box.createHorizontalStrut( 10 )  );
		panel.add( hPanel );
		panel.add( Box.createVerticalStrut( 10 )  );
		// All content goes in the south region of the dialog's content pane.
		this.getContentPane().add(panel,BorderLayout.SOUTH);
		
		// The settings are assigned before updateAddresses, whose queued task reads them when it
		// runs.
		this.settings = settings;
		updateAddresses();
		
	}
	
	// Function to do actions
   public void actionPerformed( ActionEvent e )
   {
      // A compareTo result of 0 means the two strings are equal.
      if ( e.getActionCommand().compareTo( "browserSet" )==0 )
      {
    	  // Empty text beeps and returns before anything is saved, but text of only spaces passes
    	  // this check.
    	  if ( jtfBrowser.getText().compareTo( "" )==0 )
          {
              Toolkit.getDefaultToolkit().beep();
              return;
          }
		settings.setWebBrowserPathAndName(jtfBrowser.getText());
      }
      else if ( e.getActionCommand().compareTo( "close" )==0 )
      {
    	  setVisible( false );
    	  return;
      }
	
		// Only the Set path reaches this point, so each stored change is saved and then read back
		// into the field.
		settings.saveSettings();
		updateAddresses();
   }

	public void updateAddresses()
	{
		// Update browser field from settings
		Runnable addressUpdate = new Runnable()
		{
			public void run()
			{
				jtfBrowser.setText(settings.getWebBrowserPathAndName());
			}
		};
		// invokeLater runs the update on the event dispatch thread after the current event has
		// finished.
		SwingUtilities.invokeLater( addressUpdate );
	}

}
