/*
 * Lets the user choose which input and output devices have LOS alarms configured, using two tabs
 * that each pair a list of configured devices with a list of available ones. Pressing Add or
 * Remove passes the selected device names to the shared DeviceTablePanel, which records the
 * change. The lists themselves are rebuilt only when updateDeviceLists runs, which reads each
 * device's 16 LOS modes to decide which list it belongs in. Selection handling keeps at most one
 * list per tab selected and enables only the button that fits that list. List entries are JLabel
 * objects, drawn by a shared renderer that copies their text and icon.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import usi.common.DeviceEntry;

/**
 * The LOS configuration dialog box.
 */
public class ConfigLOS extends JDialog implements ActionListener,
    ListSelectionListener
{
    private JTabbedPane tabbedPane;
    private JList inputList;
    private JList inputSelectedList;
    private JList outputList;
    private JList outputSelectedList;
    private JButton inputAddButton;
    private JButton inputRemoveButton;
    private JButton outputAddButton;
    private JButton outputRemoveButton;
    /**
     * Source and target of every LOS change: its device collections feed updateDeviceLists, and
     * its set and clear methods receive device names from actionPerformed.
     */
    private DeviceTablePanel deviceTable;
    /**
     * False only while valueChanged clears the opposite list's selection, so the events that clear
     * fires are ignored instead of re-running the button logic.
     */
    private boolean selectFlag = true;

    /**
     * Create the window and all the child components.
     *
     * @param owner a parent JFrame window.  The rMan window.
     * @param deviceTable the object used to store all the device information.
     */
    public ConfigLOS(JFrame owner, DeviceTablePanel deviceTable)
    {
        // Modal dialog: while it is shown the owner frame gets no input, and a setVisible(true)
        // call on it returns only after Close hides it.
        super(owner, "Configure LOS Alarms", true);
        JPanel mainPanel, rowPanel, panel, inputPanel, buttonPanel;
        JButton button;

        // One renderer instance is shared by all four lists; it keeps no per-list state, and Swing
        // paints cells one at a time on the event thread.
        ListCellRendererLOS cellRenderer = new ListCellRendererLOS();

        this.deviceTable = deviceTable;
        tabbedPane = new JTabbedPane();

        // Setup the Input tab.
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        rowPanel = new JPanel();
        rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("LOS Alarm Inputs"));
        panel.setPreferredSize(new Dimension(200, 300));

        // Left list of the input tab holds devices with at least one LOS mode that is neither 0
        // nor -1. All four models start empty and are filled only by updateDeviceLists.
        inputSelectedList = new JList(new DefaultListModel());
        inputSelectedList.addListSelectionListener(this);
        inputSelectedList.setCellRenderer(cellRenderer);
        panel.add(new JScrollPane(inputSelectedList));

        rowPanel.add(panel);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // The default FlowLayout of this wrapper keeps the two-button grid at its preferred size
        // instead of letting the vertical BoxLayout stretch it.
        inputPanel = new JPanel();
        buttonPanel = new JPanel();
        // A 2x1 grid gives Add and Remove the same width and height.
        buttonPanel.setLayout(new GridLayout(2, 1));
        inputAddButton = new JButton("<< Add");
        inputAddButton.setActionCommand("addInput");
        inputAddButton.addActionListener(this);
        // Buttons start disabled and are enabled by valueChanged once the matching list has a
        // selection.
        inputAddButton.setEnabled(false);
        buttonPanel.add(inputAddButton);
        inputRemoveButton = new JButton("Remove >>");
        inputRemoveButton.setActionCommand("removeInput");
        inputRemoveButton.addActionListener(this);
        inputRemoveButton.setEnabled(false);
        buttonPanel.add(inputRemoveButton);
        inputPanel.add(buttonPanel);
        // The strut drops the buttons 30 pixels below the top of the column, and the glue takes up
        // the remaining height.
        panel.add(Box.createVerticalStrut(30));
        panel.add(inputPanel);
        panel.add(Box.createVerticalGlue());

        rowPanel.add(Box.createHorizontalStrut(10));
        rowPanel.add(panel);
        rowPanel.add(Box.createHorizontalStrut(10));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Available Inputs"));
        panel.setPreferredSize(new Dimension(200, 300));

        // Right list holds input devices with no LOS mode set; its selection is what Add acts on.
        inputList = new JList(new DefaultListModel());
        inputList.addListSelectionListener(this);
        inputList.setCellRenderer(cellRenderer);
        panel.add(new JScrollPane(inputList));

        rowPanel.add(panel);

        mainPanel.add(rowPanel);
        mainPanel.add(Box.createVerticalStrut(20));

        // Add the Close button
        rowPanel = new JPanel();
        rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
        rowPanel.add(Box.createHorizontalGlue());
        button = new JButton("Close");
        button.setActionCommand("close");
        button.addActionListener(this);
        rowPanel.add(button);
        rowPanel.add(Box.createHorizontalStrut(10));
        mainPanel.add(rowPanel);

        mainPanel.add(Box.createVerticalStrut(10));

        tabbedPane.addTab("Input Devices", mainPanel);

        // Setup the Output tab.
        mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        rowPanel = new JPanel();
        rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("LOS Alarm Outputs"));
        panel.setPreferredSize(new Dimension(200, 300));

        outputSelectedList = new JList(new DefaultListModel());
        outputSelectedList.addListSelectionListener(this);
        outputSelectedList.setCellRenderer(cellRenderer);
        panel.add(new JScrollPane(outputSelectedList));

        rowPanel.add(panel);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        inputPanel = new JPanel();
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(2, 1));
        outputAddButton = new JButton("<< Add");
        outputAddButton.setActionCommand("addOutput");
        outputAddButton.addActionListener(this);
        outputAddButton.setEnabled(false);
        buttonPanel.add(outputAddButton);
        outputRemoveButton = new JButton("Remove >>");
        outputRemoveButton.setActionCommand("removeOutput");
        outputRemoveButton.addActionListener(this);
        outputRemoveButton.setEnabled(false);
        buttonPanel.add(outputRemoveButton);
        inputPanel.add(buttonPanel);
        panel.add(Box.createVerticalStrut(30));
        panel.add(inputPanel);
        panel.add(Box.createVerticalGlue());

        rowPanel.add(Box.createHorizontalStrut(10));
        rowPanel.add(panel);
        rowPanel.add(Box.createHorizontalStrut(10));

        panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Available Outputs"));
        panel.setPreferredSize(new Dimension(200, 300));

        outputList = new JList(new DefaultListModel());
        outputList.addListSelectionListener(this);
        outputList.setCellRenderer(cellRenderer);
        panel.add(new JScrollPane(outputList));

        rowPanel.add(panel);

        mainPanel.add(rowPanel);
        mainPanel.add(Box.createVerticalStrut(20));

        // Add the Close button
        rowPanel = new JPanel();
        rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
        rowPanel.add(Box.createHorizontalGlue());
        button = new JButton("Close");
        button.setActionCommand("close");
        button.addActionListener(this);
        rowPanel.add(button);
        rowPanel.add(Box.createHorizontalStrut(10));
        mainPanel.add(rowPanel);

        mainPanel.add(Box.createVerticalStrut(10));

        tabbedPane.addTab("Output Devices", mainPanel);

        // Add the tabbed panel to our JFrame.
        getContentPane().add(tabbedPane);
        // Sizes the dialog from the components' preferred sizes, which include the four 200x300
        // list panels.
        pack(); // set to OK size
    }

    /**
     * Handle the button and other action events.
     *
     * @param e the action event.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Commands are matched exactly against the strings set with setActionCommand in the
        // constructor; a change command falls through to the cursor change at the end.
        if(e.getActionCommand().compareTo("addInput") == 0)
        {
            // Entries are the JLabel objects built by updateDeviceLists, so the cast holds and
            // getText yields the device name. With nothing selected the array is empty and no
            // device is changed.
            Object selections[] = inputList.getSelectedValues();

            for(int i = 0; i < selections.length; i++)
            {
                JLabel selection = (JLabel)selections[i];
                // Only the device table changes here; the lists keep showing the old split until
                // updateDeviceLists rebuilds them.
                deviceTable.setInputDeviceLOSMode(selection.getText());
            }
        }
        else if(e.getActionCommand().compareTo("removeInput") == 0)
        {
            Object selections[] = inputSelectedList.getSelectedValues();

            for(int i = 0; i < selections.length; i++)
            {
                JLabel selection = (JLabel)selections[i];
                deviceTable.clearInputDeviceLOSMode(selection.getText());
            }
        }
        else if(e.getActionCommand().compareTo("addOutput") == 0)
        {
            Object selections[] = outputList.getSelectedValues();

            for(int i = 0; i < selections.length; i++)
            {
                JLabel selection = (JLabel)selections[i];
                deviceTable.setOutputDeviceLOSMode(selection.getText());
            }
        }
        else if(e.getActionCommand().compareTo("removeOutput") == 0)
        {
            Object selections[] = outputSelectedList.getSelectedValues();

            for(int i = 0; i < selections.length; i++)
            {
                JLabel selection = (JLabel)selections[i];
                deviceTable.clearOutputDeviceLOSMode(selection.getText());
            }
        }
        else if(e.getActionCommand().compareTo("close") == 0)
        {
            // Hides rather than disposes, so the same dialog and its lists can be shown again; the
            // return skips the cursor change below.
            setVisible(false);
            return;
        }

        // The wait cursor set after a change is turned back to the default at the end of the
        // rebuild that updateDeviceLists queues.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Handle list selection events.
     *
     * @param e a list selection event.
     */
    public void valueChanged(ListSelectionEvent e)
    {
        // Selecting in one list of a tab clears the other list, so Add and Remove never both
        // apply. Example: clicking a device under Available Inputs enables Add, disables Remove
        // and clears LOS Alarm Inputs; the event fired by that clear arrives with selectFlag false
        // and matches no branch.
        if(((e.getSource() == inputList) && selectFlag))
        {
            inputAddButton.setEnabled(true);
            inputRemoveButton.setEnabled(false);
            selectFlag = false;
            inputSelectedList.clearSelection();
            selectFlag = true;
        }
        else if(((e.getSource() == inputSelectedList) && selectFlag))
        {
            inputAddButton.setEnabled(false);
            inputRemoveButton.setEnabled(true);
            selectFlag = false;
            inputList.clearSelection();
            selectFlag = true;
        }
        else if(((e.getSource() == outputList) && selectFlag))
        {
            outputAddButton.setEnabled(true);
            outputRemoveButton.setEnabled(false);
            selectFlag = false;
            outputSelectedList.clearSelection();
            selectFlag = true;
        }
        else if(((e.getSource() == outputSelectedList) && selectFlag))
        {
            outputAddButton.setEnabled(false);
            outputRemoveButton.setEnabled(true);
            selectFlag = false;
            outputList.clearSelection();
            selectFlag = true;
        }
    }

    /**
     * Updates the device lists in the GUI from the device table in memory.
     */
    public void updateDeviceLists()
    {
        // Swing models must be changed on the event dispatch thread, so the rebuild is queued with
        // invokeLater. This method returns before the lists change and can be called from any
        // thread.
        Runnable deviceListUpdate = new Runnable()
        {
            public void run()
            {
                int i;

                DefaultListModel inputModel = (DefaultListModel)
                    inputList.getModel();
                DefaultListModel outputModel = (DefaultListModel)
                    outputList.getModel();
                DefaultListModel selectedInputModel = (DefaultListModel)
                    inputSelectedList.getModel();
                DefaultListModel selectedOutputModel = (DefaultListModel)
                    outputSelectedList.getModel();
                boolean modeFlag;
                JLabel label;

                // All four models are emptied and refilled from scratch, so each device taken from
                // the table lands in one of the two lists of its tab.
                inputModel.removeAllElements();
                selectedInputModel.removeAllElements();
                outputModel.removeAllElements();
                selectedOutputModel.removeAllElements();

                // Old selections pointed at removed entries, so each tab's buttons stay disabled
                // until the user selects again.
                inputAddButton.setEnabled(false);
                inputRemoveButton.setEnabled(false);
                inputSelectedList.clearSelection();
                outputAddButton.setEnabled(false);
                outputRemoveButton.setEnabled(false);
                outputSelectedList.clearSelection();

                Iterator devices = deviceTable.getInputDevices().iterator();
                while(devices.hasNext())
                {
                    DeviceEntry device = (DeviceEntry)devices.next();
                    // A fresh JLabel is made for each device and serves as the list element that
                    // both the renderer and actionPerformed read. The icon is loaded from a file
                    // name resolved against the working directory.
                    label = new JLabel(device.getName(),
                        new ImageIcon("indevice.gif"), SwingConstants.LEFT);

                    // A device is LOS-configured if any of its 16 modes is set.
                    modeFlag = false;
                    for(i = 0; i < 16; i++)
                    {
                        // Both 0 and -1 count as no mode. Example: a device with 0 at every index
                        // except 2 at index 5 goes to the configured list, while one with only 0
                        // or -1 values goes to the available list.
                        if(device.getLOSMode(i) != 0
                            && device.getLOSMode(i) != -1)
                            modeFlag = true;
                    }
                    if(modeFlag == true)
                        selectedInputModel.addElement(label);
                    else
                        inputModel.addElement(label);
                }

                // Output devices go through the same 16-mode test and are split between the output
                // tab's two lists.
                devices = deviceTable.getOutputDevices().iterator();
                i = 0;
                while(devices.hasNext())
                {
                    DeviceEntry device = (DeviceEntry)devices.next();
                    label = new JLabel(device.getName(),
                        new ImageIcon("outdevice.gif"), SwingConstants.LEFT);

                    modeFlag = false;
                    for(i = 0; i < 16; i++)
                    {
                        if((device.getLOSMode(i) != 0)
                            && (device.getLOSMode(i) != -1))
                            modeFlag = true;
                    }
                    if(modeFlag == true)
                        selectedOutputModel.addElement(label);
                    else
                        outputModel.addElement(label);
                    i++;
                }

                // Restores the cursor that actionPerformed set to wait, now that the lists reflect
                // the table.
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));        
            }
        };

        SwingUtilities.invokeLater(deviceListUpdate);
    }

    /**
     * A customized ListCellRenderer to display the device labels (name and
     * icon) in the list boxes.
     */
    class ListCellRendererLOS extends DefaultListCellRenderer
    {
        ListCellRendererLOS()
        {
        }

        /**
         * super applies the selection and focus colors and the font to this renderer; the text and
         * icon are then taken from the JLabel stored in the model. The returned component is the
         * renderer itself, reused for every cell.
         */
        public Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected,
                cellHasFocus);
            JLabel label = (JLabel)value;
            setText(label.getText());
            setIcon(label.getIcon());
            return this;
        }
    }
}
