/*
 * Modal Swing dialog for viewing and editing one router level's number, name, type, stereo partner
 * and hidden flag. The constructor copies the given values into fields and builds one row of
 * widgets per value. setVisible reloads every widget from those fields on each show or hide, and
 * the Set button sends the edited values to the shared DeviceTablePanel. updateParams pushes fresh
 * values from outside and renames this level's entry in the stereo list. The type combo enables
 * the stereo list only for left or right analog audio.
 */
package usi.rMan;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Level extends JDialog implements ActionListener {

	/**
	 * Each type code equals the index of its label in levelTypes, so a code can be passed directly
	 * to typeCombo.setSelectedIndex or read back from getSelectedIndex.
	 */
	public static final int INVALID = 0;
	public static final int ANALOG_VIDEO = 1;
	public static final int DIGITAL_VIDEO = 2;
	public static final int ANALOG_AUDIO = 3;
	public static final int ANALOG_AUDIO_LEFT = 4;
	public static final int ANALOG_AUDIO_RIGHT = 5;
	public static final int DIGITAL_AUDIO = 6;
	public static final int ANALOG_VIDEO_RED = 7;
	public static final int ANALOG_VIDEO_GREEN = 8;
	public static final int ANALOG_VIDEO_BLUE = 9;
	public static final int DIGITAL_VIDEO_HD = 10;
	public static final int DIGITAL_VIDEO_EMBEDDED = 11;
	public static final int OTHER = 12;
	public static final int DATA_AUTO = 13;
	public static final int DATA_MANUAL = 14;
	public static final int DIGITAL_AUDIO_AES = 15;
	public static final int TIELINE = 16;

	/**
	 * Per-instance labels in type-code order; a type outside 0..16 makes setSelectedIndex throw
	 * IllegalArgumentException.
	 */
	public String[] levelTypes;
	private String[] levelComboArray;

	/**
	 * Shared table obtained from DeviceTablePanel.getInstance(); the Set button reports edits to
	 * it through setLevelInfo.
	 */
	private DeviceTablePanel deviceTable;
	private int level;
	private String name;
	private int type;
	private int stereoLevel;
	/**
	 * Stored and returned by getPhysicalLevel but not shown in any widget.
	 */
	private int physicalLevel;
	private boolean hide;
	private JTextField levelText;
	private JTextField nameText;
	private JComboBox typeCombo;
	private JComboBox stereoCombo;
	private DefaultComboBoxModel stereoComboModel;
	private JCheckBox hideCheck;

	/**
	 * level is zero-based and shown plus one, so level 0 appears as "1". stereoLevel must be 0..15
	 * to match the sixteen stereo entries.
	 */
	public Level(JFrame frame, int level, String name, int type, int stereoLevel, boolean hide, int physicalLevel) {

		super(frame, true);
		Dimension entrySize = new Dimension(100, 25);

		this.level = level;
		this.name = name;
		this.type = type;
		this.stereoLevel = stereoLevel;
		this.hide = hide;
		this.physicalLevel = physicalLevel;

		deviceTable = DeviceTablePanel.getInstance();

		levelTypes =  new String[] {"Invalid", "Analog Video", "Digital Video", "Analog Audio", "Analog Audio Left", "Analog Audio Right", "Digital Audio", "Analog Video Red", "Analog Video Green", "Analog Video Blue", "HD Video", "Embedded", "Other", "Data Auto", "Data Manual", "Digital Audio AES", "Tieline"};

		setTitle("Level Parameters");
		Container mainPanel = getContentPane();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		mainPanel.add(Box.createVerticalStrut(10));

		Box box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalStrut(10));
		box.add(Box.createHorizontalGlue());
		box.add(new JLabel("Level Number"));
		box.add(Box.createHorizontalStrut(5));
		// Display only: the field is disabled because the level number identifies this dialog and
		// is not edited.
		levelText = new JTextField(Integer.toString(level + 1), 15);
		levelText.setMaximumSize(entrySize);
		levelText.setEnabled(false);
		box.add(levelText);
		box.add(Box.createHorizontalStrut(10));
		mainPanel.add(box);

		mainPanel.add(Box.createVerticalStrut(7));

		box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalStrut(10));
		box.add(Box.createHorizontalGlue());
		box.add(new JLabel("Level Name"));
		box.add(Box.createHorizontalStrut(5));
		nameText = new JTextField(name, 15);
		nameText.setMaximumSize(entrySize);
		box.add(nameText);
		box.add(Box.createHorizontalStrut(10));
		mainPanel.add(box);

		mainPanel.add(Box.createVerticalStrut(7));

		box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalStrut(10));
		box.add(Box.createHorizontalGlue());
		box.add(new JLabel("Router Type"));
		box.add(Box.createHorizontalStrut(5));
		typeCombo = new JComboBox(levelTypes);
		typeCombo.setActionCommand("typeSelect");
		typeCombo.setSelectedIndex(type);
		box.add(typeCombo);
		box.add(Box.createHorizontalStrut(10));
		mainPanel.add(box);

		mainPanel.add(Box.createVerticalStrut(7));

		box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalStrut(10));
		box.add(Box.createHorizontalGlue());
		box.add(new JLabel("Stereo Level"));
		box.add(Box.createHorizontalStrut(5));
		stereoComboModel = new DefaultComboBoxModel();
		// Starts with sixteen placeholder names, "Level 1" to "Level 16"; updateParams later
		// replaces entries with real level names.
		for (int j = 0; j < 16; j++) {
			stereoComboModel.addElement(new String("Level " + (j+1)));
		}
		stereoCombo = new JComboBox(stereoComboModel);
		stereoCombo.setSelectedIndex(stereoLevel);
		box.add(stereoCombo);
		box.add(Box.createHorizontalStrut(10));
		mainPanel.add(box);

		mainPanel.add(Box.createVerticalStrut(7));

		// Registered only after stereoCombo exists, because the typeSelect handler calls
		// stereoCombo.setEnabled and the selection made above would otherwise reach it while
		// stereoCombo is still null.
		typeCombo.addActionListener(this);

		box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalGlue());
		hideCheck = new JCheckBox("Hide Level", hide);
		hideCheck.setMaximumSize(entrySize);
		box.add(hideCheck);
		box.add(Box.createHorizontalStrut(10));
		mainPanel.add(box);

		mainPanel.add(Box.createVerticalStrut(15));

		box = new Box(BoxLayout.X_AXIS);
		JButton button = new JButton("  Set  ");
		button.setActionCommand("set");
		button.addActionListener(this);
		box.add(button);
		box.add(Box.createHorizontalStrut(10));

		button = new JButton("Cancel");
		button.setActionCommand("cancel");
		button.addActionListener(this);
		box.add(button);
		box.add(Box.createHorizontalStrut(10));
		mainPanel.add(box);

		mainPanel.add(Box.createVerticalStrut(15));

		// Set default look and feel to match OS
		try {
			// A failure is only logged, and the dialog keeps the current look and feel.
			UIManager
					.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ee) {
			System.out.println("Bad system LAF!");
		}

		// Reapplies UI delegates so components already created here pick up the look and feel just
		// set.
		SwingUtilities.updateComponentTreeUI(this);

		pack();
	}

	/**
	 * Overrides Component.getName, so callers get the level name, not the Swing component name.
	 */
	public String getName() {
		return name;
	}

	public int getType_2() {
		return type;
	}

	public int getStereoLevel() {
		return stereoLevel;
	}

	public int getPhysicalLevel() {
		return physicalLevel;
	}

	public boolean getHideStatus() {
		return hide;
	}

	public void setHidden(boolean hide) {
		this.hide = hide;
		hideCheck.setSelected(hide);
	}

	public void actionPerformed(ActionEvent e) {

		// compareTo == 0 means the command string matches exactly.
		if (e.getActionCommand().compareTo("set") == 0) {
			String name = nameText.getText();
			int type = typeCombo.getSelectedIndex();
			// Only stereoLevel is written back to a field here; the edited name, type and hide
			// values are passed straight to the device table as locals.
			stereoLevel = stereoCombo.getSelectedIndex();
			boolean hide = (hideCheck.isSelected());
			deviceTable.setLevelInfo(level, name, type, stereoLevel, hide);
			setVisible(false);
		} else if (e.getActionCommand().compareTo("cancel") == 0) {
			setVisible(false);
		} else if (e.getActionCommand().compareTo("typeSelect") == 0) {
			// Indices 4 and 5 are ANALOG_AUDIO_LEFT and ANALOG_AUDIO_RIGHT, the only types that
			// use a stereo partner.
			int index = typeCombo.getSelectedIndex();
			if (index == ANALOG_AUDIO_LEFT || index == ANALOG_AUDIO_RIGHT) {
				stereoCombo.setEnabled(true);
			} else {
				stereoCombo.setEnabled(false);
			}
		}
	}

	/**
	 * level may belong to any level, not just this one, because every dialog's stereo list shows
	 * all level names.
	 */
	public void updateParams(int level, String name, int type, int stereoLevel, int physicalLevel) {

		if (level == this.level) {
			// Widgets are refreshed only if name, type or stereo level changed; both names must be
			// non-null or compareTo throws NullPointerException.
			if (!((this.name.compareTo(name) == 0) &&
					(type == this.type) &&
					(stereoLevel == this.stereoLevel))) {
				levelText.setText(String.valueOf(level + 1));
				nameText.setText(name);
				typeCombo.setSelectedIndex(type);
				// Type 0 is INVALID, so an invalid level is marked hidden and any other type is
				// shown.
				if (type == 0) {
					setHidden(true);
				} else {
					setHidden(false);
				}
			}
			this.name = name;
			this.type = type;
			this.stereoLevel = stereoLevel;
			this.physicalLevel = physicalLevel;
		}

		// Swaps the placeholder at that index for the real name, e.g. level 3 named "Mic L" turns
		// "Level 4" into "Mic L"; level must be 0..15 or the model throws.
		stereoComboModel.removeElementAt(level);
		stereoComboModel.insertElementAt(name, level);
		// Removing the entry can change or clear the selection, so this dialog's own stereo choice
		// is restored.
		stereoCombo.setSelectedIndex(this.stereoLevel);
	}

	/**
	 * Reloading widgets from the fields means unsaved edits from a cancelled session are discarded
	 * before the next show.
	 */
	public void setVisible(boolean show) {
		levelText.setText(String.valueOf(level + 1));
		nameText.setText(name);
		typeCombo.setSelectedIndex(type);
		stereoCombo.setSelectedIndex(stereoLevel);
		hideCheck.setSelected(hide);

		// Same enable rule as the typeSelect handler, applied here from the stored type.
		if (type == ANALOG_AUDIO_LEFT || type == ANALOG_AUDIO_RIGHT) {
			stereoCombo.setEnabled(true);
		} else {
			stereoCombo.setEnabled(false);
		}
		super.setVisible(show);
	}

}
