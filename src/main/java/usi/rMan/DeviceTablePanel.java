/*
 * Presents the router's source and destination device tables as two tabs of a Swing panel, with
 * buttons to reset, open and save table files, load tables from and store them to the router,
 * delete rows and open per-level dialogs. The single eagerly built instance needs init(frame)
 * before use; init builds the actions, the controls, both DevTable and DeviceTableModel pairs and
 * the tab pane. Most actions choose the input or output model from the selected tab, where index 0
 * is Sources and any other index is Destinations. Router callbacks through RouterReceiver feed
 * rows and level data into the two models, and endOfDeviceTableUpdateFunction marks the tables
 * complete and wakes threads blocked in the synchronized getters used by other packages. Per-tab
 * dirty flags decide whether Store is enabled, and a key press in a table jumps to the next row
 * whose clicked column starts with that character.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;

import usi.common.Account;
import usi.common.BoardDevicesNames;
import usi.common.DeviceEntry;
import usi.common.RouterReceiver;
import usi.common.SocketProtocol;
import usi.common.Station;
import usi.common.Timer;
import usi.common.TimerCallback;

/**
 * Serves at once as router listener, column model listener for both tables, tab change listener
 * and action listener for the Level Parameters button, so one object receives every kind of event
 * the panel handles.
 */
public class DeviceTablePanel extends javax.swing.JPanel
		implements ActionListener, RouterReceiver, TableColumnModelListener,
		ChangeListener, TimerCallback
{
	
	// Constants for protocol calls
	public final static int INPUT_TYPE = 0;
	/**
	 * Type codes 0 and 1 select the input or output table model and are cast to byte for
	 * protocol.setDevice; MAX_LEVELS sizes the level menu and the level actions and bounds the
	 * per-level loops in this class.
	 */
	public final static int OUTPUT_TYPE = 1;
	public final static int MAX_LEVELS = 16;

	// Constants for Level LOS
	public static final int LOS_INVALID = 0;
	/**
	 * LOS mode values written to every level of a cloned device entry: the set methods write
	 * ALARM_ENABLE and the clear methods write INVALID.
	 */
	public static final int LOS_ALARM_ENABLE = 1;
	public static final int LOS_ALARM_DISABLE = 2;
	
	/**
	 * When set to 1, each blocking getter prints a timed trace line on entry and again after any
	 * wait, which shows how long a caller sat blocked.
	 */
	public int showwaitflag = 0;
	
    /**
     * Built when the class loads, before any frame exists, which is why the constructor is empty
     * and all Swing setup waits for init.
     */
    private static final DeviceTablePanel INSTANCE = new DeviceTablePanel();
	
	private JPopupMenu levelMenu;
	/**
	 * One menu item per level, indexed by level number; levelUpdate replaces the default "Level n"
	 * text with the name the router reports.
	 */
	private JMenuItem [] levelMenuItems;
	private JButton levelButton;
 	
	private javax.swing.Action newAction, openAction, saveAction;
	private javax.swing.Action addRowAction, deleteRowAction, insertRowAction;
	private javax.swing.Action loadAction, storeAction, exitAction;
	/**
	 * Filled by buildActions with one dialog-opening action per level, each holding its own level
	 * number.
	 */
	private javax.swing.Action levelActions [] = new Action[MAX_LEVELS];
	
	private DevTable inDeviceTable;
	private DevTable outDeviceTable;
	private TakePanel takePanel;
	private TreeStatusView treeView;
	private ConfigLOS losDialog;
	
	private DeviceTableModel inTableModel;
	private DeviceTableModel outTableModel;
	private javax.swing.JScrollPane inDeviceView;
	private javax.swing.JScrollPane outDeviceView;
	private javax.swing.JTabbedPane tabs;
	private java.awt.FileDialog openInFileDialog;
	private java.awt.FileDialog saveInFileDialog;
	private java.awt.FileDialog openOutFileDialog;
	private java.awt.FileDialog saveOutFileDialog;
	private SocketProtocol protocol;
	private JFrame frame = null;
	/**
	 * Unsaved-change flags kept separately for the Sources and Destinations tabs; the Store
	 * action's enabled state follows the flag of whichever tab is showing.
	 */
	private boolean inDirtyFlag, outDirtyFlag;
	
	/**
	 * Guards init, so a second call, even with another frame, is ignored.
	 */
	private boolean initFlag = false;
	/**
	 * Set to -1 when a table is reset for loading and to 0 when communications come up.
	 */
	private int inputEndOfTable, outputEndOfTable;
	/**
	 * False until the router has sent a complete device table; the synchronized getters wait on
	 * this object while it is false, and communicationsUp clears it again for each new connection.
	 */
	private boolean accessFlag = false;

    /**
     * Search state shared by both tables: the last typed character, plus the view column and view
     * row of the last click, which findInput advances after each match.
     */
    String searchField = "";
    int colSelected = -1;
    int rowSelected = -1;
    private KeyListener inKeyListener = new InKeyListener();
    private MouseListener inMouseListener = new InTableMouseListener();
    class InKeyListener implements KeyListener
    {
        public void keyTyped(KeyEvent e) {}
        /**
         * Each press replaces the search text with that one character, so typing A then B searches
         * for rows starting with B, not AB.
         */
        public void keyPressed(KeyEvent e)
        {
            searchField = "" + e.getKeyChar();
            findInput(INPUT_TYPE);
        }
        public void keyReleased(KeyEvent e) {}
    }
    
    class InTableMouseListener implements MouseListener
    {
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
        /**
         * Records the clicked cell so the next key press searches that column starting below that
         * row; a click below the last row gives row -1, so the search starts at row 0, and a click
         * outside any column gives column -1, which turns searching off.
         */
        public void mouseClicked(MouseEvent e) {
            java.awt.Point p = new java.awt.Point(e.getX(),e.getY());
            colSelected = inDeviceTable.columnAtPoint(p);
            rowSelected = inDeviceTable.rowAtPoint(p);
        }
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
    
	}
    
    
    
    private KeyListener outKeyListener = new OutKeyListener();
    private MouseListener outMouseListener = new OutTableMouseListener();
    class OutKeyListener implements KeyListener
    {
        public void keyTyped(KeyEvent e) {}
        /**
         * Same as the Sources listener but searches the Destinations table; because the search
         * state is shared, clicking one table and then typing in the other uses the first table's
         * column and row.
         */
        public void keyPressed(KeyEvent e)
        {
            searchField = "" + e.getKeyChar();
            findInput(OUTPUT_TYPE);
        }
        public void keyReleased(KeyEvent e) {}
    }

    class OutTableMouseListener implements MouseListener
    {
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
        /**
         * Same recording as the Sources listener, against the Destinations table.
         */
        public void mouseClicked(MouseEvent e) {
            java.awt.Point p = new java.awt.Point(e.getX(),e.getY());
            colSelected = outDeviceTable.columnAtPoint(p);
            rowSelected = outDeviceTable.rowAtPoint(p);
        }
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
    
	}

	

    // Private Constructor - use getInstance() to get reference to class
    private DeviceTablePanel()
	{
	}
    
    // Get reference to singleton instance
    public static DeviceTablePanel getInstance() { return INSTANCE; }

	
	/**
	 * Builds the panel once against the given frame. buildActions must run first, because the
	 * buttons, the level menu and setAllClean all use the actions it creates. The system look and
	 * feel is set globally before the level menu's UI is refreshed. Both tables get a centred
	 * renderer, fixed column order, automatic row sorting, multi-row selection and this panel as
	 * column model listener, so columnAdded sizes their columns as the model creates them.
	 */
	public void init(JFrame frame)
	{
		if(initFlag) return;
		
		this.frame = frame;
		
		setLayout(new BorderLayout());
		buildActions();
		
		// set up file dialogs
		openInFileDialog = new FileDialog(frame, "Open input file",
				FileDialog.LOAD);
		saveInFileDialog = new FileDialog(frame, "Save input file",
				FileDialog.SAVE);
		openOutFileDialog = new FileDialog(frame, "Open output file",
				FileDialog.LOAD);
		saveOutFileDialog =	new FileDialog(frame, "Save output file",
				FileDialog.SAVE);
		
		// create navigation controls
		JPanel controls = new JPanel();
		controls.setLayout(new BoxLayout(controls, BoxLayout.X_AXIS));
		
		JPanel panel1 = new JPanel();
		panel1.setBorder(BorderFactory.createTitledBorder("File Controls"));
		// Three stacked buttons; each JButton takes its label and icon from its Action.
		JPanel panel2 = new JPanel(new GridLayout(3,1));
		panel2.add(new JButton(newAction));
		panel2.add(new JButton(openAction));
		panel2.add(new JButton(saveAction));
		panel1.add(panel2);
		controls.add(panel1);
		
		panel1 = new JPanel();
		// Load and Store talk to the router through the protocol and do nothing until
		// communicationsUp has supplied one.
		panel1.setBorder(BorderFactory.createTitledBorder("SC-4 Controls"));
		panel2 = new JPanel(new GridLayout(2,1));
		panel2.add(new JButton(loadAction));
		panel2.add(new JButton(storeAction));
		panel1.add(panel2);
		controls.add(panel1);
		
		panel1 = new JPanel();
		panel1.setBorder(BorderFactory.createTitledBorder("Table Operations"));
		panel2 = new JPanel(new GridLayout(3,1));
		panel2.add(new JButton(addRowAction));
		panel2.add(new JButton(insertRowAction));
		panel2.add(new JButton(deleteRowAction));
		panel1.add(panel2);
		controls.add(panel1);
	
		panel1 = new JPanel();
		panel1.setBorder(BorderFactory.createTitledBorder("Level Parameters"));
		// The button opens no dialog itself; actionPerformed shows the popup of per-level items
		// beneath it.
		levelButton = new JButton("Level Parameters...");
		levelButton.setActionCommand("levelParams");
		levelButton.addActionListener(this);
		
		levelMenu = new JPopupMenu();
		levelMenuItems = new JMenuItem[MAX_LEVELS];
		
        try {
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ee) {
            System.out.println("Bad system LAF!");
        }
        SwingUtilities.updateComponentTreeUI(levelMenu);	

		// Each menu item is bound to the matching level action, and its text is set here because
		// the level actions are built without a name.
		for(int i = 0; i < MAX_LEVELS; i++)
		{
			levelMenuItems[i] = levelMenu.add(levelActions[i]);
			levelMenuItems[i].setText("Level " + (i+1));
		}
		
		panel1.add(levelButton);
		controls.add(panel1);
	
		// output tab
		outDeviceTable = new DevTable();
		// The output tab is built first but added to the tab pane second, so it is always tab
		// index 1.
		outTableModel = new DeviceTableModel(frame, outDeviceTable, OUTPUT_TYPE);
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		outDeviceTable.setModel(outTableModel);	
		// The centred renderer is registered for the class that column 0 reports, so it covers
		// every column of that same class.
		outDeviceTable.setDefaultRenderer(
				outDeviceTable.getColumnClass(0), renderer);
	
		outDeviceTable.getTableHeader().setReorderingAllowed(false);
		// With sorting on, view rows and model rows can differ, so code that reads the model from
		// a selected or searched row converts the index first.
		outDeviceTable.setAutoCreateRowSorter(true);
		outDeviceTable.getColumnModel().addColumnModelListener(this);

		outDeviceTable.setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        outDeviceTable.setRowSelectionAllowed(true);
                                      
        // add listeners                                      
        outDeviceTable.addMouseListener(outMouseListener);
        outDeviceTable.addKeyListener(outKeyListener);

		outDeviceView = new javax.swing.JScrollPane(outDeviceTable);

		// input tab
		inDeviceTable = new DevTable();
		inTableModel = new DeviceTableModel(frame, inDeviceTable, INPUT_TYPE);
		renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		inDeviceTable.setModel(inTableModel);
		inDeviceTable.setDefaultRenderer(inDeviceTable.getColumnClass(0),renderer);
	
		inDeviceTable.getTableHeader().setReorderingAllowed(false);
		inDeviceTable.setAutoCreateRowSorter(true);
		inDeviceTable.getColumnModel().addColumnModelListener(this);

		inDeviceTable.setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        inDeviceTable.setRowSelectionAllowed(true);
                                      
        // add listeners                                      
        inDeviceTable.addMouseListener(inMouseListener);
        inDeviceTable.addKeyListener(inKeyListener);
       
        inDeviceView = new javax.swing.JScrollPane(inDeviceTable);
        		
		tabs = new JTabbedPane();
		// This order fixes the convention used throughout: index 0 is the input model, any other
		// index the output model.
		tabs.add("Sources", inDeviceView);
		tabs.add("Destinations", outDeviceView);
		tabs.addChangeListener(this);
		
		add(controls, BorderLayout.NORTH);
		add(tabs);
		
		// Both end markers start at -1, and both dirty flags start cleared with Store disabled.
		inputEndOfTable = -1;
		outputEndOfTable = -1;
		setAllClean();
	
		doLayout();
		
		initFlag = true;
	}


	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		// Only the Level Parameters button sends this command; the popup is placed 22 pixels below
		// the button's top-left corner.
		if(e.getActionCommand().compareTo("levelParams") == 0)
		{
			levelMenu.show(levelButton, 0, 22);			
		}
	}
	
	/**
	 * Creates the file, router, row and per-level actions as anonymous classes; each one picks the
	 * model to act on from the selected tab at run time rather than being bound to one table.
	 * Icons are loaded by relative file name, so they are looked up from the working directory.
	 */
	private void buildActions()
	{		
		newAction = new AbstractAction("New", new ImageIcon("new.gif"))
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only the table on the visible tab is reset, and only that tab's dirty flag is
				// cleared.
				if(JOptionPane.showConfirmDialog(frame,
					"This operation will clear all table data.\n" +
					"Do you want to proceed?", "Reset Tables",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)

				{
					if(tabs.getSelectedIndex() == 0)
					{
						inTableModel.resetTable();
					}
					else
					{
						outTableModel.resetTable();
					}
					setClean();
				}
			}
		};	

		openAction = new AbstractAction("Open", new ImageIcon("open.gif"))
		{
			public void actionPerformed(ActionEvent e)
			{
				java.awt.FileDialog fileDialog;
				if(tabs.getSelectedIndex() == 0)
				{
					fileDialog = openInFileDialog;
				}
				else
				{
					fileDialog = openOutFileDialog;
				}
				// show() blocks until the modal dialog closes, after which the chosen directory
				// and file name are read back from it.
				fileDialog.show();
				openFile(fileDialog.getDirectory(), fileDialog.getFile());
			}
		};

		saveAction = new AbstractAction("Save", new ImageIcon("save.gif"))
		{
			public void actionPerformed(ActionEvent e)
			{
				java.awt.FileDialog fileDialog;
				if(tabs.getSelectedIndex() == 0)
				{
					fileDialog = saveInFileDialog;
				}
				else
				{
					fileDialog = saveOutFileDialog;
				}
				fileDialog.show();
				saveFile(fileDialog.getDirectory(), fileDialog.getFile());
			}
		};

		loadAction = new AbstractAction("Load", new ImageIcon("load.gif"))
		{
			public void actionPerformed(ActionEvent e)
			{
				// Without a live protocol the button does nothing.
				if(protocol != null)
				{
					if(tabs.getSelectedIndex() == 0)
					{
						// The table is emptied before the request so rows arriving through
						// inputDeviceUpdate rebuild it from scratch.
						inTableModel.resetTable();
						inputEndOfTable = -1;
						protocol.requestInputDevices();
					}
					else
					{
						outTableModel.resetTable();
						outputEndOfTable = -1;
						protocol.requestOutputDevices();
					}
					setClean();
				}
			}
		};	
		
		storeAction = new AbstractAction("Store", new ImageIcon("store.gif"))
		{
			public void actionPerformed(ActionEvent e)
			{
				if(protocol != null)
				{
					if(tabs.getSelectedIndex() == 0)
					{
						// Sends the visible table to the router and then empties it locally; the
						// tab shows rows again only after a Load or a fresh table from the router.
						inTableModel.storeTable(protocol);
						inTableModel.resetTable();
					}
					else
					{
						outTableModel.storeTable(protocol);
						outTableModel.resetTable();
					}
					setClean();
				}
			}
		};	

		deleteRowAction = new AbstractAction("Delete Row",
			new ImageIcon("delete.gif"))
		{
			public void actionPerformed(ActionEvent e)
			{
				if(tabs.getSelectedIndex() == 0)
				{
					// The selected view row is converted to a model row to find the entry, and the
					// entry's own index, not its row number, tells the model what to delete.
					inTableModel.deleteDeviceEntry(
						inTableModel.getDeviceRow(inDeviceTable.convertRowIndexToModel(inDeviceTable.getSelectedRow())).getIndex());
				}
				else
				{
					outTableModel.deleteDeviceEntry(
						outTableModel.getDeviceRow(outDeviceTable.convertRowIndexToModel(outDeviceTable.getSelectedRow())).getIndex());
				}
				setDirty();
			}
		};	

		exitAction = new AbstractAction("Hide")
		{
			public void actionPerformed(ActionEvent e)
			{
				// Hides this panel only; the frame stays open.
				setVisible(false);
			}
		};

		for(int i = 0; i < MAX_LEVELS; i++)
		{
			// Copied into a final local so each anonymous action keeps its own level number rather
			// than the loop variable.
			final int level = i;
		
			levelActions[i] = new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					Point p = frame.getLocation();
					Dimension dMain = frame.getSize();
					Level levelDialog;
					
					if(tabs.getSelectedIndex() == 0)
					{
						// The dialog comes from the visible tab's model, so Sources and
						// Destinations each keep their own level dialogs.
						levelDialog = inTableModel.getLevel(level);
					}
					else
					{
						levelDialog = outTableModel.getLevel(level);
					}
					
					// center the level dialog over the main frame
					Dimension dDialog = levelDialog.getSize();
					// Centring example: frame at (100, 50) sized 800 by 600 and dialog sized 300
					// by 200 gives p = (100 + 400 - 150, 50 + 300 - 100) = (350, 250); the
					// compound assignment truncates the double result to int.
					p.x += (dMain.getWidth()/2.0 - dDialog.getWidth()/2.0);
					p.y += (dMain.getHeight()/2.0 - dDialog.getHeight()/2.0);
					
					levelDialog.setLocation(p);
					levelDialog.setVisible(true);
				}
			};
		}
	}
	
/**
 * Moves the selection to the first row after the last hit or click whose value in the clicked
 * column starts, ignoring case, with the typed character. Nothing happens until a column has been
 * clicked, and the scan does not wrap, so once the last match is passed further presses do
 * nothing.
 */
public void findInput(int type)
{

    String val = "";
    int row = -1;
    DevTable table = null;
    
    if (colSelected >= 0)
    {
        if (type == INPUT_TYPE)
            table = inDeviceTable;
        else
            table = outDeviceTable;
            
        // i walks view rows, each converted to a model row before reading because the table is
        // sorted; the loop bound is the model's row count.
        for(int i = rowSelected + 1; i < table.getModel().getRowCount(); i++)
        {
            row =  table.getRowSorter().convertRowIndexToModel(i);
            Object o = table.getModel().getValueAt(row, colSelected);
            // A non-String cell leaves val holding the previous row's text, and an empty value is
            // skipped.
            if(o instanceof String) val = (String) o;
            if(!val.equals(""))
            {
                val = val.toUpperCase();
                searchField = searchField.toUpperCase();
                if(val.startsWith(searchField)) 
                {
                    // Selection and scrolling use the view index i, and rowSelected keeps that
                    // view index so the next press resumes just below this match.
                    table.setRowSelectionInterval(i, i);
                    table.scrollRectToVisible(table.getCellRect(i, i, false));
			        rowSelected = i;
			        return;
		        }
		    }
		}
	}
}

	/**
	 * Loads the chosen file into the visible tab's model, marks that tab dirty so Store becomes
	 * available, and calls updatePanel on the take panel when one is registered.
	 */
	private void openFile(String path, String filename)
	{
		if(tabs.getSelectedIndex() == 0)
		{
			inTableModel.processFile(path + filename);
			setDirty();
		}
		else
		{
			outTableModel.processFile(path + filename);
			setDirty();
		}
		if(takePanel != null)
		{
			takePanel.updatePanel();
		}
	}	

	/**
	 * Saving leaves the dirty flag set, so Store stays enabled after a file save.
	 */
	private void saveFile(String path, String filename)
	{
		if(tabs.getSelectedIndex() == 0)
		{
			inTableModel.saveFile(path + filename);
		}
		else
		{
			outTableModel.saveFile(path + filename);
		}
	}


	/**
	 * 0 selects the cross-platform look and feel, 1 the system one, and any other value keeps the
	 * current one; the component tree is refreshed in every case.
	 */
	private void doLookAndFeel(int laf)
    {
		switch (laf)
        {
			case 0: 
				setJavaLookAndFeel();
				break;
			case 1:
			    setSystemLookAndFeel();
				break;
			default: 
				break;
		}
		SwingUtilities.updateComponentTreeUI(this);
	}
		  
	private void setJavaLookAndFeel()
    {
        try {
            UIManager.setLookAndFeel(
				UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (Exception ee) {
            System.out.println("Bad Java LAF!");
        }
    }
		  
	private void setSystemLookAndFeel()
	{
        try {
            UIManager.setLookAndFeel(
				UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ee) {
            System.out.println("Bad system LAF!");
        }
    }
 	

	/**
	 * Queued with invokeLater so the scroll runs on the event thread after events already pending.
	 * Example: a view 1000 high with 300 visible and current y 200 moves to y 700; at y 700 or
	 * below nothing moves.
	 */
	public void scrollToBottom()
	{
 
		Runnable scroll = new Runnable()
		{
 
			public void run()
			{
				JViewport viewport;
				
				if(tabs.getSelectedIndex() == 0)
				{
					viewport = inDeviceView.getViewport();
				}
				else
				{
					viewport = outDeviceView.getViewport();
				}
 
				Rectangle viewRect = viewport.getViewRect();
				Dimension viewSize = viewport.getViewSize();
 
				if(viewRect.y < (viewSize.height - viewRect.height))
				{
					Point p = new Point(viewRect.x, viewSize.height -
							viewRect.height);
 
					viewport.setViewPosition(p);
				}
			}
 		};

		SwingUtilities.invokeLater(scroll);
	}

	/**
	 * Clears both tabs' flags at once; init uses it while neither table holds edits.
	 */
	public void setAllClean()
	{
		inDirtyFlag = false;
		outDirtyFlag = false;
		storeAction.setEnabled(false);
	}
	
	/**
	 * Clears only the visible tab's flag, but disables Store regardless of the other tab.
	 */
	public void setClean()
	{
		if(tabs.getSelectedIndex() == 0)
		{
			inDirtyFlag = false;
		}
		else
		{
			outDirtyFlag = false;
		}
		storeAction.setEnabled(false);
	}
	
	public void setDirty()
	{
		if(tabs.getSelectedIndex() == 0)
		{
			inDirtyFlag = true;
		}
		else
		{
			outDirtyFlag = true;
		}
		storeAction.setEnabled(true);
	}
	
	/**
	 * Every new column gets a preferred width of 55 pixels; the first column is also capped at 55,
	 * so only later columns can be widened past it.
	 */
	public void columnAdded(TableColumnModelEvent event)
	{
		DefaultTableColumnModel columnModel =
			(DefaultTableColumnModel) event.getSource();
		int index = event.getToIndex();
		if(index == 0)
		{
			columnModel.getColumn(index).setPreferredWidth(55);
			columnModel.getColumn(index).setMaxWidth(55);
		}
		else
		{
			columnModel.getColumn(index).setPreferredWidth(55);
		}
	}

	public void columnMarginChanged(ChangeEvent event)
	{
	}

	public void columnMoved(TableColumnModelEvent event)
	{
	}

	public void columnRemoved(TableColumnModelEvent event)
	{
	}

	public void columnSelectionChanged(ListSelectionEvent event)
	{
	}

	/**
	 * Sends the level name, type and stereo level to the router, then applies the hide flag
	 * locally to both tables; protocol must already be set by communicationsUp.
	 */
	public void setLevelInfo(int level, String name, int type,
			int stereoLevel, boolean hide)
	{
		protocol.setLevelInfo(level, name, type, stereoLevel);
		inTableModel.setLevelHidden(level, hide);
		outTableModel.setLevelHidden(level, hide);
	}

	// RouterReceiver methods to process the messages from the router
	public void levelUpdate(int inLevel, String inName, int inType,
		int inStereoLevel, int inPhysicalLevel)
	{
		// Levels 16 and above are dropped; an accepted update renames the menu item and goes to
		// both models, so Sources and Destinations share level definitions.
		if (inLevel < 16)
		{
			levelMenuItems[inLevel].setText(inName);
			inTableModel.levelUpdate(inLevel, inName, inType,
				inStereoLevel, inPhysicalLevel);
			outTableModel.levelUpdate(inLevel, inName, inType,
				inStereoLevel, inPhysicalLevel);
		}
	}

	
    /**
     * Synchronized on the panel, so row updates from the router cannot interleave with the
     * blocking getters that read the same models.
     */
    public synchronized void inputDeviceUpdate(int index, DeviceEntry entry)
    {	
    	inTableModel.inputDeviceUpdate(index, entry);
	}
	
    public synchronized void outputDeviceUpdate(int index, DeviceEntry entry)
    {	
    	outTableModel.outputDeviceUpdate(index, entry);
	}

	public void xptUpdate(int input, int output, int levelBits)
	{
		// ignored
	}
	
	/**
	 * Lock messages only concern destinations, so both overloads go to the output model; this one
	 * carries several panels, the next a single panel.
	 */
	public void lockUpdate(short dest, int[] panels, int levels, int types)
	{
		outTableModel.lockUpdate(dest, panels, levels, types);
	}

	public void lockUpdate(short dest, short panel, int levels, int types)
	{
		outTableModel.lockUpdate(dest, panel, levels, types);
	} 
			
	public void accountUpdate(int index, Account station)
	{
		// ignored
	}
	
	public void stationUpdate(int index, Station station)
	{
		// ignored
	}

	public void monXptUpdate(int output, int levels)
	{
		// ignored
	}
	
	public void outputUpdate(int output, int [] inputs)
	{
		// ignored
	}

	public void matrixStatusDone()
	{
		// ignored
	}

	public void monitorUpdate(int [] outputs)
	{
		// ignored
	}
	
	public void sysId(byte[] id)
	{
		// ignored		
	}
	
	/**
	 * On a tab switch, Store is enabled from the newly shown tab's dirty flag and that tab's view
	 * is refreshed.
	 */
	public void stateChanged(ChangeEvent e)
	{
		if(tabs.getSelectedIndex() == 0)
		{
			storeAction.setEnabled(inDirtyFlag);
            inTableModel.updateTableView();
		}
		else
		{
			storeAction.setEnabled(outDirtyFlag);
            outTableModel.updateTableView();
		}
	}
    
	/**
	 * Calls updatePanel at once when a non-null panel is given, and openFile calls it again after
	 * each file load.
	 */
	public void setTakePanel(TakePanel takePanel)
	{
		this.takePanel = takePanel;
		if(takePanel != null)
		{
			takePanel.updatePanel();
		}
	}

	/**
	 * Stored for endOfDeviceTableUpdateFunction, which calls deviceUpdate on it after complete
	 * table updates.
	 */
	public void setTreeView(TreeStatusView treeView)
	{
		this.treeView = treeView;
	}
	
	public void setLOSDialog(ConfigLOS losDialog)
	{
		this.losDialog= losDialog;
	}
	
	//----------------------------------------------------------------
	// Methods for use by other packages
	// These are synchronized and wait until the device tables have
	// been received from the router.
	//----------------------------------------------------------------

	public synchronized ArrayList getInputNames()
	{
		// Like every blocking getter below, this waits once on the panel's monitor if the tables
		// are not yet complete; an interrupt is swallowed and the method goes on to read whatever
		// the model holds.
		ArrayList<String> names = new ArrayList<String> ();
		
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputNames IN");
		// wait releases the lock, which lets the synchronized endOfDeviceTableUpdateFunction run
		// and call notifyAll.
		if(!accessFlag)
		{
			try
			{
				wait();
			}
			catch(InterruptedException ie)
			{
			}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputNames OUT");
		// Names come back in the model's collection order and repeat if two devices share a name.
		Iterator devList = inTableModel.getDevices().iterator();
		while(devList.hasNext())
		{
			names.add(((DeviceEntry) devList.next()).getName());
		}
		
		return names;
	}
	
	public synchronized ArrayList getOutputNames() 
	{ 
		ArrayList<String> names = new ArrayList<String> ();
		
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputNames IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputNames OUT");
		
		Iterator devList = outTableModel.getDevices().iterator();
		while(devList.hasNext())
		{
			names.add(((DeviceEntry) devList.next()).getName());
		}
		
		return names;
	}
	
	/**
	 * Copies the first device whose name matches exactly, case included, into values and returns
	 * true; when no name matches, values is left as it was and false is returned.
	 */
	public synchronized boolean getInputValues(String deviceName, int [] values)
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputValues IN");
		if(!accessFlag)
		{
			try { wait();	}
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputValues OUT");
		DeviceEntry deviceEntry;
	
		inTableModel.getRowCount();
		Iterator devList = inTableModel.getDevices().iterator();
		while(devList.hasNext())
		{
			deviceEntry = (DeviceEntry) devList.next();
			if(deviceName.compareTo(deviceEntry.getName()) == 0)
			{
				for(int j = 0; j < values.length; j++)
				{
					// values.length decides how many levels are read, so an array of 4 receives
					// levels 0 to 3.
					values[j] = deviceEntry.getNumber(j);
				}
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same as getInputValues, against the Destinations table.
	 */
	public synchronized boolean getOutputValues(String deviceName, int [] values)
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputValues IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputValues OUT");
		DeviceEntry deviceEntry;
	
		outTableModel.getRowCount();
		Iterator devList = outTableModel.getDevices().iterator();
		while(devList.hasNext())
		{
			deviceEntry = (DeviceEntry) devList.next();
			if(deviceName.compareTo(deviceEntry.getName()) == 0)
			{
				for(int j = 0; j < values.length; j++)
				{
					values[j] = deviceEntry.getNumber(j);
				}
				
				return true;
			}
		}
		
		return false;
	}

	public synchronized ArrayList getLevelNames()
	{
		ArrayList<String> names = new ArrayList<String>();
		
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getLevelNames IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) { }
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getLevelNames OUT");
		
		// Always returns MAX_LEVELS names, taken from the output model's level objects.
		for(int i = 0; i < MAX_LEVELS; i++)
		{
			names.add(outTableModel.getLevel(i).getName());
		}
		
		return names;
	}
	
  	public synchronized int getLevelType(int level)
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getLevelType IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getLevelType OUT");

		// The level number goes straight to the output model with no range check here.
		return outTableModel.getLevelType(level);
	}
	
	public synchronized Collection getInputDevices()
    {
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDevices IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDevices OUT");

        return inTableModel.getDevices();
    }

	public synchronized Collection getOutputDevices()
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDevices IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDevices OUT");
   		
   		return outTableModel.getDevices();
    }
    
    public synchronized int getInputDeviceCount()
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDeviceCount IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDeviceCount OUT");
		// Counts model rows, which can differ from getInputDeviceMax() + 1 when device indices
		// have gaps.
		return inTableModel.getRowCount();
    }
	
    
    public synchronized int getInputDeviceMax()
    {
        int cnt, idx, max = -1;
        DeviceEntry device;
        
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDeviceMax IN");
		if(! accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDeviceMax OUT");
        
 		cnt = inTableModel.getRowCount();
        // Looks up an entry for each number from 0 to row count - 1 and keeps the largest getIndex
        // found, or -1 if none. Example: three rows with entries at 0 and 2 only gives 2. The
        // nested getter re-enters the monitor this thread already holds, which Java allows.
        for(int i = 0; i < cnt; i++)
        {
            device = getInputDeviceEntry(i);
            if(device != null)
            {
                idx = device.getIndex();
                if(idx > max) max = idx;
            }
        }
        
        return max;
    }
	
	public synchronized int getOutputDeviceCount()
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDeviceCount IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDeviceCount OUT");
		return outTableModel.getRowCount();
	}

    public synchronized int getOutputDeviceMax()
    {
        int cnt, idx, max = -1;
        DeviceEntry device;
        
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDeviceMax IN");
		if(! accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDeviceMax OUT");
       
 		cnt = outTableModel.getRowCount();
        // Same scan as getInputDeviceMax, over the output model.
        for(int i = 0; i < cnt; i++)
        {
            device = getOutputDeviceEntry(i);
            if(device != null)
            {
                idx = device.getIndex();
                if(idx > max) max = idx;
            }
        }
        
        return max;
    }
	
	public synchronized DeviceEntry getInputDeviceRow(int row)
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDeviceRow IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDeviceRow OUT");
		return inTableModel.getDeviceRow(row);
	}
	
	public synchronized DeviceEntry getInputDeviceEntry(int index)
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDeviceEntry index IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDeviceEntry index OUT");
		return inTableModel.getDeviceEntry(index);
	}
	
	/**
	 * Linear scan returning the first exact, case-sensitive name match, or null when none matches.
	 */
	public synchronized DeviceEntry getInputDeviceEntry(String name)
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDeviceEntry name IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getInputDeviceEntry name OUT");
		Iterator devList = inTableModel.getDevices().iterator();
		while(devList.hasNext())
		{
			DeviceEntry device = (DeviceEntry) devList.next();
			if(name.compareTo(device.getName()) == 0)
			{
				return device;
			}
		}	
		return null;
	}
	
	
	public synchronized DeviceEntry getOutputDeviceRow(int row)
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDeviceRow IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDeviceRow OUT");
		return outTableModel.getDeviceRow(row);
	}
	
	public synchronized DeviceEntry getOutputDeviceEntry(int index)
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDeviceEntry  index IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDeviceEntry index OUT");
		return outTableModel.getDeviceEntry(index);
	}
	
	public synchronized DeviceEntry getOutputDeviceEntryNoWait(int index)
	{
        // Returns null instead of blocking while the first complete table has not arrived.
        if(!accessFlag) return null;
		return outTableModel.getDeviceEntry(index);
	}
	
	public synchronized DeviceEntry getOutputDeviceEntry(String name)
	{
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDeviceEntry  name IN");
		if(!accessFlag)
		{
			try { wait(); }
			catch(InterruptedException ie) {}
		}
		if (showwaitflag == 1) rManApp.SystemPrintTimed("DeviceTablePanel getOutputDeviceEntry  name OUT");
		Iterator devList = outTableModel.getDevices().iterator();
		while(devList.hasNext())
		{
			DeviceEntry device = (DeviceEntry) devList.next();
			if(name.compareTo(device.getName()) == 0)
			{
				return device;
			}
		}
		return null;
	}
	
	/**
	 * Sends a clone of the first matching source device with the LOS mode of every level set to
	 * alarm-enable; the table's own entry is not modified here. Returns true once a name matches,
	 * even if the send threw, whose error is only printed. It neither synchronizes nor waits, so
	 * before the tables arrive it finds nothing and returns false.
	 */
	public boolean setInputDeviceLOSMode(String name) 
	{
		DeviceEntry device;
		Iterator devList = inTableModel.getDevices().iterator();
		
		while(devList.hasNext())
		{
			device = (DeviceEntry) devList.next();
			if(name.compareTo(device.getName()) == 0)
			{
				device = (DeviceEntry) device.clone();
				for(int j = 0; j < MAX_LEVELS; j++)
				{
					device.setLOSMode(LOS_ALARM_ENABLE, j);
				}
				try
				{
					protocol.setDevice((byte) INPUT_TYPE,
					device.getIndex(), device);
				}
				catch(Exception e)
				{
					System.out.println("Device table: error setting input LOS"+e);
				}
							
				return true;
			}
		}
 				
		return false;
	}
	
	
	/**
	 * Same as setInputDeviceLOSMode but writes LOS_INVALID to every level.
	 */
	public boolean clearInputDeviceLOSMode(String name)
	{
		DeviceEntry device;
		Iterator devList = inTableModel.getDevices().iterator();
		
		while(devList.hasNext())
		{
			device = (DeviceEntry) devList.next();
			if(name.compareTo(device.getName()) == 0)
			{
				device = (DeviceEntry) device.clone();
				for(int j = 0; j < MAX_LEVELS; j++)
				{
					device.setLOSMode(LOS_INVALID, j);
				}
				try
				{
					protocol.setDevice((byte) INPUT_TYPE,
					device.getIndex(), device);
				}
				catch(Exception e)
				{
					System.out.println("Device table: error clearing input LOS: " + e);
				}
				
				
 				return true;
			}
		}
 		
 		return false;  
 	}

	/**
	 * Destination counterpart of setInputDeviceLOSMode, sent with OUTPUT_TYPE.
	 */
	public boolean setOutputDeviceLOSMode(String name)
	{
		DeviceEntry device;
		Iterator devList = outTableModel.getDevices().iterator();
		
		while(devList.hasNext())
		{
			device = (DeviceEntry) devList.next();
			if(name.compareTo(device.getName()) == 0)
			{
 	
				device = (DeviceEntry) device.clone();

				for(int j = 0; j < MAX_LEVELS; j++)
				{

					device.setLOSMode(LOS_ALARM_ENABLE, j);	

				}
				try
				{
					protocol.setDevice((byte) OUTPUT_TYPE,
					device.getIndex(), device);
				}
				catch(Exception e)
				{
					System.out.println("Device table: error setting output LOS: " + e);
				}
            return true;
			
			}
		}
 		
 		return false;  		
	}
    
     /**
      * Destination counterpart of clearInputDeviceLOSMode, sent with OUTPUT_TYPE.
      */
     public boolean clearOutputDeviceLOSMode(String name)
	
	{
		DeviceEntry device;
		Iterator devList = outTableModel.getDevices().iterator();
		
		while(devList.hasNext())
		{
			device = (DeviceEntry) devList.next();
			if(name.compareTo(device.getName()) == 0)
			{
				device = (DeviceEntry) device.clone();
				for(int j = 0; j < MAX_LEVELS; j++)
 				{
					device.setLOSMode(LOS_INVALID, j);
				}
				try
				{
 					protocol.setDevice((byte) OUTPUT_TYPE,
					device.getIndex(), device);
 				}
				catch(Exception e)
				{
					System.out.println("Device table: error clearing output LOS: " + e);
				}
              return true;
		
			}
		}
		return false;
	}
	//----------------------------------------------------------------
	// End methods for use by other packages
	//----------------------------------------------------------------
	
	
	public void communicationsUp(SocketProtocol protocol)
	{
		// Keeps the new connection for Load, Store, level and LOS calls, and clears accessFlag so
		// the blocking getters wait for this connection's tables.
		this.protocol = protocol;
		accessFlag = false;
		inputEndOfTable = 0;
		outputEndOfTable = 0;
	}

	/**
	 * Empties both models when the link drops; accessFlag is left as it is, so until
	 * communicationsUp runs the getters return at once with the empty tables.
	 */
	public synchronized void communicationsDown()
	{
		// pre-reset tables
		inTableModel.resetTable();
		outTableModel.resetTable();
	}

	/**
	 * Runs when the router has finished sending tables: rebuilds both models' lists and views,
	 * then opens the getters. The tree view and LOS dialog are told only on completions after the
	 * first, because on the first one accessFlag is still false when tested. notifyAll wakes every
	 * blocked getter and needs the monitor, which synchronized provides.
	 */
	public synchronized void endOfDeviceTableUpdateFunction()
	{
		inTableModel.updateLists();
        inTableModel.updateTableView();
		outTableModel.updateLists();
		outTableModel.updateTableView();
    	
		if(accessFlag)
		{
			if(treeView != null) treeView.deviceUpdate();
			if(losDialog != null) losDialog.updateDeviceLists();
		}
		accessFlag = true;
		// release callers waiting for the device tables
		notifyAll();
	}
	
	
    public void timerTick(Timer timer)
    {}
    

    public void inputEndOfDeviceTableUpdate()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void outputEndOfDeviceTableUpdate()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * This routine will return the board device names for the specified level.
     * @param physicalLev - level number to search.
     * @param brdType - INPUT/OUTPUT String
     * @param inputOff - module input offset
     * @param outputOff - module output offset
     * @param bncs - list of module bnc numbers to search
     * @param sigp - sig present bit field -  bit set if sig is present
     * @return - list of found device names - entries contain blanks if not found
     */
    public synchronized ArrayList getDevNames(int physicalLev, String brdType, int inputOff, int outputOff, int bncs[], int sigp)
    {
		Iterator devList = null;        
        int i;
        int myBnc = -1;
        int levelBnc = -1;
        int level = -1;
        BoardDevicesNames brdDevice = null;
        ArrayList<BoardDevicesNames> brdDevices = null;
        String name = "";
        
        // Levels are scanned in order and only the first whose physical level equals physicalLev
        // is handled; the break ends the search, so a null result means no level matched or bncs
        // was null.
        for (i = 0; i < DeviceTablePanel.MAX_LEVELS; i++)
        {
           	if (brdType.equals("Input"))
            {
                level = Integer.valueOf(inTableModel.getLevel(i).getPhysicalLevel());
            }
            else 
            {
              if (brdType.equals("Output"))
              {
                level = Integer.valueOf(outTableModel.getLevel(i).getPhysicalLevel());
              }
            }
            if (level == physicalLev)
            {
                if (bncs != null)
                {
                    int j;
                    boolean valid = false;
                    int sig = 0;
                        
                    for (j = 0; j < bncs.length; j++)
                    {
                       valid = false;
                       // find the device name for the bnc

                        if (brdType.equals("Input"))
    		        	{
                            devList = inTableModel.getDevices().iterator();
                        }
                        else 
                        {
                            if (brdType.equals("Output"))
                            {
                                devList = outTableModel.getDevices().iterator();
                            }
                        }
                        // Board connector numbers are shifted by the module offset before
                        // matching, e.g. bnc 3 with inputOff 32 is matched against 35.
                        if (brdType.equals("Input")) myBnc = bncs[j] + inputOff;
                        else myBnc = bncs[j] + outputOff;
                        
                        // Stops at the first device whose number on this level equals myBnc,
                        // leaving name set to that device's name.
                        while (devList.hasNext()&& valid == false)
    					{
    				    	DeviceEntry dev = (DeviceEntry) devList.next();
                            // Device numbers are read for slot i, the position in the level loop,
                            // not for the physical level number.
                            levelBnc = dev.getNumber(i);
                            name = dev.getName();
                            if (myBnc == levelBnc)
                            {
                                valid = true; 
                            }
                        }
                        // Created lazily, so an empty bncs array on a matching level still returns
                        // null.
                        if (brdDevices == null) brdDevices = new ArrayList<BoardDevicesNames>(); // make it dynamic size
                        // sig keeps the bit in place rather than as 0 or 1: for j = 2 and sigp = 5
                        // (binary 101), sig is 4; for j = 1 it is 0.
                        sig = sigp & (1 << j);      
                        // An unmatched connector still gets an entry with a blank name, so the
                        // list holds one entry per bncs element, in the same order.
                        if (!valid) name = "";
                        {
                            brdDevice = new BoardDevicesNames(myBnc, name, sig);
                            brdDevices.add(brdDevice);                                          
                        }
                    }
                }
                break;
            }

// END FOR LOOP 
      }
      return (brdDevices);
    }
    
}
