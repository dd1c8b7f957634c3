package usi.rMan;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import usi.common.SocketProtocol;

public class TakePanel extends JFrame implements ActionListener {

	public static final int NUM_LEVELS = 8;

	private JComboBox outputBox;
	private JComboBox inputBox;
	private JButton takeButton;
	private JTextField status;
	private JCheckBox levelButton[];

	private DeviceTablePanel deviceTable;
	private SocketProtocol protocol;

	public TakePanel(DeviceTablePanel deviceTable) {
		super("Take Panel - rMan");

		this.deviceTable = deviceTable;

		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		levelButton = new JCheckBox[NUM_LEVELS];
		outputBox = new JComboBox();
		inputBox = new JComboBox();
		takeButton = new JButton("  Take  ");
		status = new JTextField("Status...");

		outputBox.setActionCommand("outputCommand");
		outputBox.addActionListener(this);

		inputBox.setActionCommand("inputCommand");
		inputBox.addActionListener(this);

		takeButton.setActionCommand("takeCommand");
		takeButton.addActionListener(this);
		takeButton.setEnabled(true);

		JLabel label = new JLabel("Input  ");
		panel.add(label);
		panel.add(inputBox);

		label = new JLabel("     Output  ");
		panel.add(label);
		panel.add(outputBox);

		panel.add(Box.createHorizontalGlue());
		panel.add(takeButton);

		getContentPane().setLayout(new BoxLayout(getContentPane(),
				BoxLayout.Y_AXIS));
		getContentPane().add(panel);

		panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Level Select"));

		for (int i = 0; i < NUM_LEVELS; ++i) {
			levelButton[i] = new JCheckBox("Level " + i);
			levelButton[i].setActionCommand("levelCommand");
			levelButton[i].addActionListener(this);
			panel.add(levelButton[i]);
		}

		getContentPane().add(panel);
		getContentPane().add(Box.createVerticalStrut(10));
		getContentPane().add(status, BorderLayout.SOUTH);

		outputBox.setEditable(true);
		inputBox.setEditable(true);

		pack();
	} /* end of TakePanel TakePanel() */

	/*
	 * actionPerformed()
	 * 
	 * Process UI events.
	 * 
	 * @param ActionEvent e - the event to be processed
	 * 
	 * @return void
	 * 
	 * @exception none
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		if (command.compareTo("takeCommand") == 0) {
			int output[] = new int[NUM_LEVELS];
			int input[] = new int[NUM_LEVELS];

			String outputName = (String) outputBox.getSelectedItem();
			String inputName = (String) inputBox.getSelectedItem();

			deviceTable.getOutputValues(outputName, output);
			deviceTable.getInputValues(inputName, input);

			status.setText("Sending take command...");

			for (int i = 0, level = 1; i < NUM_LEVELS; ++i, level <<= 1) {
				if (output[i] != -1 && input[i] != -1
						&& levelButton[i].isSelected()) {
					protocol.take((short) input[i], (short) output[i], level);
				}
			}

			/*
			 * Now that we made a take, fetch the tie information from the
			 * switcher
			 */
			protocol.requestTieInfo();
		}
	} /* end of void actionPerformed() */

	/*
	 * updatePanel()
	 * 
	 * Update the graphical content of the panel. This should be the only
	 * routine that updates the JComboBox content when it visible
	 * 
	 * @param none
	 * 
	 * @return void
	 * 
	 * @exception none
	 */
	public void updatePanel() {
		/*
		 * - use invokeLater, to manage the update and it makes sure the AWT
		 * thread is used to do the job
		 */
		Runnable update = new Runnable() {
			public void run() {
				ArrayList outputNames = deviceTable.getOutputNames();
				ArrayList inputNames = deviceTable.getInputNames();
				ArrayList levelNames = deviceTable.getLevelNames();
				int i;
				Collections.sort(outputNames);
				outputBox.removeAllItems();
				for (i = 0; i < outputNames.size(); ++i) {
					outputBox.addItem(outputNames.get(i));
				}

				Collections.sort(inputNames);
				inputBox.removeAllItems();
				for (i = 0; i < inputNames.size(); ++i) {
					inputBox.addItem(inputNames.get(i));
				}
				for (i = 0; i < NUM_LEVELS; ++i) {
					levelButton[i].setText((String) levelNames.get(i));
				}

				TakePanel.this.pack();
				update(getGraphics());
			}
		};

		SwingUtilities.invokeLater(update);
	} /* end of updatePanel() */

	/*
	 * setProtocol()
	 * 
	 * Sets the socket protocol object so switcher commands can be issued.
	 * 
	 * @param protocol - the SocketProtocol object
	 * 
	 * @return void
	 * 
	 * @exception none
	 */
	public void setProtocol(SocketProtocol protocol) {
		this.protocol = protocol;
		status.setText("Communications reset");
	} /* end of Void TakePanel.setProtocol() */

	/*
	 * xptUpdate()
	 * 
	 * Processes switcher status information.
	 * 
	 * @param input - the crosspoint input
	 * 
	 * @param output - the crosspoint output
	 * 
	 * @param levelBits - the levels whose status has changed
	 * 
	 * @return void
	 * 
	 * @exception none
	 */
	public void xptUpdate(int input, int output, int levelBits) {
		status.setText("Status received");
		// currently we do nothing with this information...
	} /* end of void TakePanel.xptUpdate() */

} /* end of class TakePanel */
