/*
 * Shows incoming event log records in a Swing window as a four-column table of event, date, time
 * and details, built by decoding packed integer fields into text. communicationsUp stores the
 * SocketProtocol and starts a poll thread that asks for every entry once, and
 * LogStatusChangedCountReceived asks for all of them again whenever the change count moves.
 * eventUpdate skips any record whose ID is not newer than lastID, so these repeated requests do
 * not add duplicate rows. All table changes go through SwingUtilities.invokeLater so they run on
 * the event thread. Clicking a header picks the sort column and direction, shown by swapping
 * header buttons; a toolbar action prints the table and a bottom button pauses auto-scroll.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import usi.common.EventReceiver;
import usi.common.SocketProtocol;

public class EventStatus extends JFrame implements ActionListener, Runnable, EventReceiver, TableCellRenderer {
	/**
	 * Seconds the poll thread sleeps between checks of runFlag.
	 */
	public final static int POLL_TIME = 1;
	/**
	 * Cap on rows kept in the model; once it is passed, the oldest model row is dropped.
	 */
	public final static int MAX_ENTRIES = 1024;
	/**
	 * Event IDs wrap around. When lastID has reached this value, an incoming ID of 1 is accepted
	 * as the start of a new cycle.
	 */
	public final static int ID_MAX = 0x8000;
	/**
	 * Severity codes carried by each event record. SEVERITY_DEBUG switches eventDetails to its
	 * source-file and line format.
	 */
	public final static int SEVERITY_INFO = 0;
	public final static int SEVERITY_MINOR = 1;
	public final static int SEVERITY_FATAL = 2;
	public final static int SEVERITY_DEBUG = 3;

	private Frame parent; 
	private JTable eventTable;
	private DefaultTableModel eventTableModel;
	/**
	 * The table displays this sorter, while rows are always added to and removed from
	 * eventTableModel underneath it.
	 */
	private TableSorter eventTableSorter;
	/**
	 * Each column has three header buttons: a plain one, one with an ascending arrow and one with
	 * a descending arrow. getTableCellRendererComponent returns one of them depending on
	 * selectedColumn and ascending.
	 */
	private JButton eventLabel;
	private JButton eventLabelAscending;
	private JButton eventLabelDescending;
	private JButton dateLabel;
	private JButton dateLabelAscending;
	private JButton dateLabelDescending;
	private JButton timeLabel;
	private JButton timeLabelAscending;
	private JButton timeLabelDescending;
	private JButton detailsLabel;
	private JButton detailsLabelAscending;
	private JButton detailsLabelDescending;
	private JButton pauseButton;
	private JScrollPane eventLog;
	private Thread pollThread;
	private boolean runFlag;
	private SocketProtocol protocol;
	/**
	 * ID of the last record added to the table. It is reset to 0 on start and when communications
	 * go down, so the next batch is accepted from the beginning.
	 */
	private int lastID;
	/**
	 * Model index of the column chosen for sorting. The value 4 matches none of the columns 0 to
	 * 3, so every header is drawn without an arrow.
	 */
	private int selectedColumn;
	private boolean ascending;
	/**
	 * When true, new rows no longer scroll the view to the bottom.
	 */
	private boolean pauseFlag;
	private JToolBar toolBar;
	private Action ackAction;
	private Action printAction;
	/**
	 * The toolbar button that buildToolBar creates for printAction.
	 */
	public JButton button;

	/**
	 * Indexed by param1 of SEVERITY_DEBUG events in eventDetails to name the source file that
	 * reported the error. The trailing entries cover indexes without a name.
	 */
	private static final String[] fileString = {
		"sc4.c", //	0
		"task.c", //	1
		"semaphore.c", //	2
		"queue.c", //	3
		"eeLog.c", //	4
		"mxRouter.c", //	5
		"socket.c", //	6
		"socketServer.c", //	7
		"socketReceiver.c", //	8
		"socketSender.c", //	9
		"web.c", //	10
		"webServer.c", //	11
		"webConnection.c", // 	12
		"rcp4.c", //	13
		"rcp4UNet.c", //	14
		"rcp4MX.c", //	15
		"alarmLog.c", //	16
		"unet.c", //	17
		"unetServer.c", //	18
		"unetReceiver", //	19
		"unetHeartbeat.c", //	20
		"unetSender.c", //	21
		"snmp.c", //	22
		"snmpAgent.c", //	23
		"routerSystem.c", //	24
		"simpleList.c", //	25
		"scRouter.c", //	26
		"pl.c", //	27
		"plPoll.c", //	28
		"plSender.c", //	29
		"plRefresh", //	30
		"plReprog.c", //	31
		"rcp4PL.c", //	32
		"rcp4Status.c", //	33
		"mxHandler.c", //	34
		"mxRefresh", //	35
		"mxReadBk.c", //  	36
		"serialSender.c", //	37
		"mxRdbkRsp.c", //	38
		"tieline.c", //	39
		"unknown", //	40
		"unknown", //	41
		"unknown", //	42
		"unknown", //	43
		"unknown" //	44
	};
              
	/**
	 * Indexed by event type to fill the Event column. Types past the end of the array use the last
	 * entry.
	 */
	private static final String[] eventTypeString =
	{
		"System startup", //	0
		"Max RCP4 connections exceeded", //	1
		"Max number of queues exceeded", //	2
		"Error initializing queue system", //	3
		"Error initializing queue", //	4
		"Error reading from queue", //	5
		"Error writing to queue", //	6
		"Error deleting queue", //	7	
		"Bad queue ID", //	8
		"Error sending queue status", //	9	
		"Error initializing RCP4 server", //	10
		"Error opening RCP4 connection", //	11
		"Error binding RCP4 connection", //	12
		"Error listening on RCP4 connection", //	13
		"Error accepting RCP4 connection", //	14
		"Error initializing RCP4 protocol", //	15
		"Error parsing RCP4 command", //	16
		"Error in RCP4 header", //	17	
		"Error in RCP4 data", //	18	
		"Error initializing UNet server", //	19
		"Error parsing UNet command", //	20
		"Error initializing SNMP agent", //	21
		"SC-4 process died", //	22
		"RCP4 server died", //	23
		"RCP4 receive process died", //	24
		"RCP4 send process died", //	25
		"UNet server died", //	26
		"UNet heartbeat process died", //	27
		"UNet send process died", //	28
		"UNet receive process died", //	29	
		"Web server died", //	30
		"SNMP agent died", //	31
		"Bad parameter range", //	32
		"Error allocating memory", //	33
		"Error initializing MX protocol", //	34
		"Error creating semaphore set", //	35
		"Error opening semaphore set", //	36
		"Error taking semaphore", //	37
		"Error giving semaphore", //	38	
		"Error setting semaphore parameters", //	39	
		"Error spawning process", //	40
		"Error activating process", //	41
		"Error executing process", //	42
		"Error forking process", //	43
		"Error stopping process", //	44
		"Error killing process", //	45
		"Bad process parameter", //	46
		"I/O buffer too small", //	47
		"Error closing I/O stream", //	48
		"Error reading I/O stream", //	49
		"Error writing I/O stream", //	50
		"Error logging alarm", //	51
		"Error locking alarm log", //	52	
		"Error releasing alarm log", //	53
		"Alarm triggered", //	54
		"Alarm condition changed", //	55
		"Alarm cleared", //	56
		"Alarm acknowledged", //	57
		"Error logging event", //	58	
		"Error accessing event log index", //	59	
		"Error locking event log", //	60	
		"Error releasing event log", //	61	
		"SCP panel take", //	62
		"RCP4 take", //	63	
		"UDI take", //	64	
		"LOS take", //	65	
		"TAKE failed", //	66	
		"TAKE status failed", //	67	
		"ATTR failed", //	68	
		"ATTR status failed", //	69	
		"MONITOR take failed", //	70	
		"MONITOR status failed", //	71	
		"Level update", //	72
		"Device update", //	73	
		"Device added", //	74
		"List operation failed", //	75	
		"UTAH router take", //	76
		"UTAH router attribute", //	77
		"UTAH router monitor take", //	78	
		"AVS router take", //	79	
		"SCP panel attribute", //	80
		"RCP4 attribute", //	81	
		"SCP panel monitor take", //	82	
		"RCP4 monitor take", //	83	
		"CSP panel take", //	84	
		"CSP panel attribute", //	85	
		"CSP panel monitor take", //	86	
		"Error CSP init", //	87
		"Error CSP command", //	88	
		"Error CSP poll process", //	89	
		"Error CSP sender process", //	90	
		"Error CSP refresh process", //	91	
		"Error CSP reprogram process", //	92
		"Error opening device", //	93
		"RCP4 disconnect", //	94
		"SERIAL disconnect", //	95	
		"AVS router disconnect", //	96	
		"SCP panel disconnect", //	97
		"CSP panel disconnect", //	98	
		"TAKE locked out", //	99	
		"ATTR locked out", //	100	
		"UTAH-400 H/W lost", //	101	
		"UTAH-400 H/W found", //	102	
		"Mapping table updated", //	103	
		"Tieline connection", //	104	
		"Tieline disconnected", //	105	
		"Tielines unavailable", //	106	
		"RCP4 salvo", //	107
		"SCP salvo", //	108	
		"CSP salvo", //	109	
		"SERIAL salvo", //	110	
		"Salvo config", // 	111
		"Salvo take", //	112	
		"Salvo attribute", //	113	
		"Salvo monitor take", //	114	
		"RCP4 original take", //	115	
		"RCP4 logical take", //	116
		"Error sync status process", //	117	
		"SCP numeric take", //	118	
		"TAKE locked exclusive", //	119	
		"SCP lock cmd", //	120	
		"CSP lock cmd", //	121	
		"RCP4 lock cmd", //	122	
		"SCP lock clear cmd", //	123	
		"CSP lock clear cmd", //	124	
		"RCP4 lock clear cmd", //	125	
		"Global take cmd:", //	126
		"Global reservation:", //	127	
		"Tieline reservation:", //	128	
		"RCP4 salvo", //	129
		"SCP salvo", //	130	
		"CSP salvo", //	131	
		"SERIAL salvo", //	132	
		"UTAH hardware adjusted:", //	133
		"UTAH hardware duplicate removed:", //	134	
		"SERIAL cmd received:", //	135	
		"DATA router config problem:", //	136	
		"Board Presense Change", //	137
		"<unknown>", //	138	
		"<unknown>" //	139
	};
              
    /**
     * Indexed by param1 in the alarm cases of eventDetails.
     */
    private static final String[] alarmTypeString =
    {
		"Fan", "Temperature", "Power", "Loss of signal", "Tie-line", "Redundancy"        
    };

    /**
     * Indexed by param2 for alarm status events: 0 cleared, 1 minor, 2 major.
     */
    private static final String[] alarmStatusString =
    {
		"cleared", "minor", "MAJOR"       
    };

    /**
     * Last change count reported to LogStatusChangedCountReceived. It starts at -1, so any
     * non-negative count seen first triggers a full reload.
     */
    public int  myChangeCount;
	/**
	 * Constructor: Creates the event log window with its sortable event table,
	 * print tool bar and auto-scroll pause button.
	 * @param parent the parent frame
	 */
	public EventStatus(Frame parent) { 
		// Sorting starts with no column chosen (4), in ascending order, with auto-scroll on.
		super("Example Corp - rMan - Event Log");//Window title
		this.parent = parent;
		selectedColumn = 4;
		ascending = true;
		pauseFlag = false;
		eventLabel = new JButton("Event");
		eventLabel.setBorder(new SmallBevelBorder());
		eventLabel.setToolTipText("Click to sort by event");
		// ImageIcon(String) reads the arrow image from a file path, not from the class path as
		// getImage does. Text is placed left of the icon so the arrow trails the label.
		eventLabelAscending = new JButton("Event", new ImageIcon("ascend.gif"));
		eventLabelAscending.setBorder(new SmallBevelBorder());
		eventLabelAscending.setHorizontalTextPosition(SwingConstants.LEFT);
		eventLabelAscending.setToolTipText("Click for descending sort by event");
		eventLabelDescending = new JButton("Event", new ImageIcon("descend.gif"));
		eventLabelDescending.setBorder(new SmallBevelBorder());
		eventLabelDescending.setHorizontalTextPosition(SwingConstants.LEFT);
		eventLabelDescending.setToolTipText("Click for ascending sort by event");
		dateLabel = new JButton("Date");
		dateLabel.setBorder(new SmallBevelBorder());
		dateLabel.setToolTipText("Click to sort by date");
		dateLabelAscending = new JButton("Date", new ImageIcon("ascend.gif"));
		dateLabelAscending.setBorder(new SmallBevelBorder());
		dateLabelAscending.setHorizontalTextPosition(SwingConstants.LEFT);
		dateLabelAscending.setToolTipText("Click for descending sort by date");
		dateLabelDescending = new JButton("Date", new ImageIcon("descend.gif"));
		dateLabelDescending.setBorder(new SmallBevelBorder());
		dateLabelDescending.setHorizontalTextPosition(SwingConstants.LEFT);
		dateLabelDescending.setToolTipText("Click for ascending sort by date");
		timeLabel = new JButton("Time");
		timeLabel.setBorder(new SmallBevelBorder());
		timeLabel.setToolTipText("Click to sort by time");
		timeLabelAscending = new JButton("Time", new ImageIcon("ascend.gif"));
		timeLabelAscending.setBorder(new SmallBevelBorder());
		timeLabelAscending.setHorizontalTextPosition(SwingConstants.LEFT);
		timeLabelAscending.setToolTipText("Click for descending sort by time");
		timeLabelDescending = new JButton("Time", new ImageIcon("descend.gif"));
		timeLabelDescending.setBorder(new SmallBevelBorder());
		timeLabelDescending.setHorizontalTextPosition(SwingConstants.LEFT);
		timeLabelDescending.setToolTipText("Click for ascending sort by time");
		detailsLabel = new JButton("Details");
		detailsLabel.setBorder(new SmallBevelBorder());
		detailsLabel.setToolTipText("Click to sort by details");
		detailsLabelAscending = new JButton("Details", new ImageIcon("ascend.gif"));
		detailsLabelAscending.setBorder(new SmallBevelBorder());
		detailsLabelAscending.setHorizontalTextPosition(SwingConstants.LEFT);
		detailsLabelAscending.setToolTipText("Click for descending sort by details");
		detailsLabelDescending = new JButton("Details", new ImageIcon("descend.gif"));
		detailsLabelDescending.setBorder(new SmallBevelBorder());
		detailsLabelDescending.setHorizontalTextPosition(SwingConstants.LEFT);
		detailsLabelDescending.setToolTipText("Click for ascending sort by details");
		// Four columns and no rows. The header text comes from the renderer buttons, so the
		// model's default column names are never shown.
		eventTableModel = new DefaultTableModel(0, 4);
		eventTableSorter = new TableSorter(eventTableModel);
		eventTable = new JTable(eventTableSorter);
		// The renderer switches on the view column index, so reordering is turned off to keep view
		// and model indexes the same.
		eventTable.getTableHeader().setReorderingAllowed(false);
		// This frame is the header renderer for every column, so clicks on the header must be
		// handled by the mouse listener added below.
		eventTable.getColumnModel().getColumn(0).setHeaderRenderer(this);
		eventTable.getColumnModel().getColumn(1).setHeaderRenderer(this);
		eventTable.getColumnModel().getColumn(2).setHeaderRenderer(this);
		eventTable.getColumnModel().getColumn(3).setHeaderRenderer(this);
		// The widths add up to 690, the window width set by setSize.
		eventTable.getColumnModel().getColumn(0).setPreferredWidth(172);
		eventTable.getColumnModel().getColumn(1).setPreferredWidth( 87);
		eventTable.getColumnModel().getColumn(2).setPreferredWidth( 87);
		eventTable.getColumnModel().getColumn(3).setPreferredWidth(344);
		eventTable.setPreferredScrollableViewportSize(new Dimension(100, 50));
		// Disabling the table stops cell editing and row selection, so the log stays read-only for
		// the user.
		eventTable.setEnabled(false);
		addMouseListenerToHeaderInTable();
		eventLog = new JScrollPane(eventTable);
		pauseButton = new JButton("Pause Auto-Scroll");
		pauseButton.setActionCommand("pause");
		pauseButton.addActionListener(this);
        // In BorderLayout.SOUTH only the height of 17 takes effect; the width stretches to fill
        // the window.
        pauseButton.setPreferredSize(new Dimension(17,17));
		// buildAction must run first because buildToolBar adds printAction to the toolbar.
		buildAction();
		buildToolBar();
		getContentPane().add(pauseButton, BorderLayout.SOUTH);
		getContentPane().add(eventLog);
		getContentPane().add(toolBar,BorderLayout.NORTH);
		setSize(690, 797);
        myChangeCount = -1;
	}
       /**
        * Loads an image from the class path relative to this class. It returns null for "NONE",
        * for an empty name, or if loading throws.
        */
       public Image getImage(String pathName) {
            if(pathName.equals("NONE")||pathName.isEmpty()) {return null;}
            else {
                try {
                    URL url = getClass().getResource(pathName);
                    Image image = Toolkit.getDefaultToolkit().getImage(url);
                    return image;
                } catch (Exception e) {
                    System.out.println("err loading gif from jar: " + e);
                    return null;
                }
            }
       }
       
        private void buildToolBar()
        {
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// JToolBar.add(Action) creates and returns the button, so its text and tooltip are set
		// afterwards.
		button = toolBar.add(printAction);
		button.setText("Print Log");
		button.setToolTipText("Print Log"); 	
        }
        private void buildAction()
        {

		// The anonymous action forwards to Printing; its icon comes from the class path through
		// getImage.
		printAction = new AbstractAction("Print Log", new ImageIcon(getImage("print.gif"))) 
		{
			public void actionPerformed(ActionEvent e) 
			{
			      Printing(); 
			}
		};
        }
    /**
     * Prints the table scaled to the page width, with a header line and a footer in which {0} is
     * replaced by the page number. A PrinterException is logged at SEVERE rather than passed to
     * the caller.
     */
    public void Printing() {
        try {
            MessageFormat headerFormat = new MessageFormat("Event Log");
            MessageFormat footerFormat = new MessageFormat("- {0} -");
            eventTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);
        } catch (PrinterException ex) {
            Logger.getLogger(EventStatus.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } 
    }
	/**
	 * Thread method.
	 */
	public void run() {
		// Argument 0 asks the peer for the whole log. The replies come back through eventUpdate,
		// not through this thread.
		protocol.requestEventLogEntries(0);//Initial call for all data
		runFlag = true;
		lastID = 0;
		while (runFlag) {
			try {
				// After the initial request the loop does no work; it only sleeps until stop
				// clears runFlag. Thread.sleep is static, so it sleeps the calling poll thread,
				// and stop's interrupt ends the current sleep early.
				pollThread.sleep(POLL_TIME * 1000L);

			} catch(InterruptedException ie1) {};
		}
	}

	/**
	 * Start the polling thread.
	 */
	public synchronized void start() {
		// A second call while a poll thread exists does nothing, so communicationsUp can be called
		// repeatedly without starting more threads.
		if(pollThread == null) {
			pollThread = new Thread(this, "rManEventPoll");
			pollThread.start();
		}
	}

	/**
	 * Stop the polling thread.
	 */
	public synchronized void stop() {
		// Clearing the flag and interrupting the thread lets run leave its loop at once. Setting
		// pollThread to null lets a later start create a fresh thread.
		runFlag = false;
		if(pollThread != null) {
			pollThread.interrupt();
			pollThread = null;
		}
		System.out.println("EventStatus: stop");
	}

	/**
	 * Sets the protocol for the Event Status
	 * @param protocol
	 */
	public void setProtocol(SocketProtocol protocol) {
		this.protocol = protocol;
	}

	/**
	 * Scrolls the JScrollPane to the bottom.
	 */
	public void scrollToBottom() {
		// Runs on the event thread. It moves the viewport only if it is not already at the bottom.
		// For example, with a view 5000 pixels tall and 400 pixels visible, the view is moved to y
		// = 4600.
		Runnable scroll = new Runnable() { 
			public void run() {
				JViewport viewport = eventLog.getViewport();
				Rectangle viewRect = viewport.getViewRect();
				Dimension viewSize = viewport.getViewSize();
				if(viewRect.y < (viewSize.height - viewRect.height)) {
					Point p = new Point(viewRect.x, viewSize.height - viewRect.height);
					viewport.setViewPosition(p);
				}
			}
		};
		SwingUtilities.invokeLater(scroll);
	}

	/**
	 * Adds a mouse listener to the EventStatus table which will deal with the click to sort
	 * feature.
	 */
	public void addMouseListenerToHeaderInTable() { 
		eventTable.setColumnSelectionAllowed(false); 
		MouseAdapter listMouseListener = new MouseAdapter() { 
			public void mouseClicked(MouseEvent e) { 
				TableColumnModel columnModel = eventTable.getColumnModel(); 
				// getColumnIndexAtX returns -1 when the click is outside every column, and -1
				// passes through the model conversion unchanged.
				int viewColumn = columnModel.getColumnIndexAtX(e.getX()); 
				int column = eventTable.convertColumnIndexToModel(viewColumn);
				// Clicking the column that is already chosen flips the direction. Clicking another
				// column chooses it with ascending order.
				if(selectedColumn == column) {
					if(ascending) {
						ascending = false;
					}
					else {
						ascending = true;
					}
				}
				else {
					selectedColumn = column;
					ascending = true;
				}
				// The repaint redraws the header so the arrow buttons match the new column and
				// direction.
				repaint();
			    // Only the first click of a click sequence sorts, and only when it landed on a
			    // column.
			    if(e.getClickCount() == 1 && column != -1) { 
					eventTableSorter.sortByColumn(column, ascending);
				} 
				else if (e.getClickCount() == 2 && column != -1) { 
				    // Double-clicks do not sort.
				} 
			} 
		}; 
		JTableHeader th = eventTable.getTableHeader(); 
		th.addMouseListener(listMouseListener); 
	} 

	/**
	 * Handles the main button actions
	 */
	public void actionPerformed(ActionEvent e) {
		// Both commands are checked separately. "pause" toggles auto-scroll, and resuming jumps
		// straight to the newest row.
		if(e.getActionCommand().compareTo("Hide") == 0) {
			setVisible(false);
		}
		if(e.getActionCommand().compareTo("pause") == 0) {
			if(pauseFlag) {
				pauseFlag = false;
				pauseButton.setText("Pause Auto-Scroll");
				scrollToBottom();
			}
			else {
				pauseFlag = true;
				pauseButton.setText("Start Auto-Scroll");
			}
		}
	}

	/**
	 * Renders the table headers
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,  
                                               int row, int column) { 
		// Returns one of the prebuilt buttons instead of drawing a label. For example, with
		// selectedColumn 1 and ascending false, column 1 shows dateLabelDescending and the other
		// columns show their plain buttons.
		if(selectedColumn == column) {
			switch(column) {
				case 0: return ascending ? eventLabelAscending : eventLabelDescending;
				case 1: return ascending ? dateLabelAscending : dateLabelDescending;
				case 2: return ascending ? timeLabelAscending : timeLabelDescending;
				case 3: return ascending ? detailsLabelAscending : detailsLabelDescending;
			}
		}
		else {
			switch(column) {
				case 0: return eventLabel; 
				case 1: return dateLabel; 
				case 2: return timeLabel; 
				case 3: return detailsLabel; 
			}
		}
		// Reached only for column indexes outside 0 to 3.
		return new JButton("????");
	}
        /**
         * A changed count leads to a full request from ID 0. The replies that are already shown
         * get dropped by the ID check in eventUpdate, so only newer entries are added.
         */
        public void LogStatusChangedCountReceived(int count) {
                if (count != myChangeCount) {
                    myChangeCount = count;
		    protocol.requestEventLogEntries(0);
                }
        }

	/**
	 * Adds a received event to the event log table.
	 */
	public synchronized void eventUpdate(int id, int type, int severity, int date, int time, 
										int param1, int param2, int param3, int param4, int param5) {
		// The parameters are copied into final locals so the anonymous Runnable can capture them.
		// The work runs later on the event thread.
		final int _id = id;
		final int _type = type;
		final int _severity = severity;
		final int _date = date;
		final int _time = time;
		final int _param1 = param1;
		final int _param2 = param2;
		final int _param3 = param3;
		final int _param4 = param4;
		final int _param5 = param5;
		Runnable update = new Runnable() {
			public void run() {
				try {
					// Records are accepted only when their ID is greater than lastID, or when the
					// ID has wrapped back to 1 after lastID reached ID_MAX. For example, with
					// lastID 0x8000 an incoming ID of 1 is added, while with lastID 5 an ID of 3
					// is skipped.
					if((_id > lastID) || ((lastID >= ID_MAX) && (_id == 1))) {
						// Type 74 records produce no row and do not advance lastID.
						if (_type != 74) { // Device added events are not listed
	                                        	ArrayList<String> newRow = new ArrayList<String>();
						lastID = _id;
						// Appending a row clears the chosen sort column, and the repaint redraws
						// the headers without arrows.
						selectedColumn = 4;
						update(getGraphics());
						// An event type beyond the table falls back to the last name in
						// eventTypeString.
						if(eventTypeString.length > _type) {
							newRow.add(eventTypeString[_type]);
						}
						else {
							newRow.add(eventTypeString[eventTypeString.length-1]);
						}
						newRow.add(convertDate(_date));
						newRow.add(convertTime(_time));
						newRow.add(eventDetails(_type, _severity, _param1, _param2, _param3, _param4, _param5));
						eventTableModel.addRow(newRow.toArray());
						// The removal happens after the add, so the model holds at most
						// MAX_ENTRIES rows and row 0 in model order is always the one discarded.
						if(eventTableModel.getRowCount() > MAX_ENTRIES) {
							eventTableModel.removeRow(0);
						}
						if(!pauseFlag) { //If the pause button not pushed.
							scrollToBottom();
						}
					}	//if not Device Added
				}
		}
				catch(Exception e) {
					// Any exception thrown while building the row is printed, and the row is
					// skipped.
					System.out.println("Error adding event to list: " + e);
				} 
			}
		};
		// Queuing the update keeps all model changes on the event thread, in the order the records
		// arrived.
		SwingUtilities.invokeLater(update);
	}

	/**
	 * Returns the event details for each type of event listed.
	 */
	private String eventDetails(int type, int severity, int param1, int param2, int param3, int param4, int param5) {
		// Case labels are hexadecimal event types, and the comment above each one gives the
		// decimal value. What param1 to param5 mean depends on the type; each case formats only
		// the parameters it names.
		StringBuffer sb = new StringBuffer();
		switch(type) {
			//Event 0
			case 0: {
				sb.append("Active SC-4 board powered up or rebooted");
				break;
			}	
			//Event 16
			case 0x10: {
				sb.append("RCP4 command " + param5 + " failed");
				break;
			}	
			//Event 54
			//Event 55
			case 0x36:
			case 0x37: {
				// param1 indexes alarmTypeString and param2 indexes alarmStatusString.
				sb.append(alarmTypeString[param1] + " alarm status " + alarmStatusString[param2]);
				break;
			}	
			//Event 56
			case 0x38: {
				// A param1 of -1 means the action applies to all alarms instead of naming one
				// alarm type.
				if(param1 != -1) sb.append(alarmTypeString[param1] + " alarm cleared");
				else sb.append("All alarms cleared");
				break;
			}	
			//Event 57
			case 0x39: {
				if(param1 != -1) sb.append(alarmTypeString[param1] + " alarm acknowledged");
				else sb.append("All alarms acknowledged");
				break;
			}	
			//Event 62
			case 0x3e:
			//Event 84
			case 0x54: {
				// Types 62 and 84 share this format; param4 is a level bit mask decoded by
				// levelDecode.
				sb.append("Panel node " + param1 + ", input " + param2 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 63
			case 0x3f: {
				sb.append("IP address " + convertIP(param1) + ", input " + param2 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 64
			case 0x40: {
				sb.append("Port " + param1 + ", input " + param2 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 65
			case 0x41: {
				// param1 selects the kind of loss-of-signal change. Other values add no prefix, so
				// the text begins with ", input".
				switch(param1) {
					case 0: sb.append("Input LOS"); break;
					case 1: sb.append("Input recovery"); break;
					case 2: sb.append("Output LOS"); break;
				}
				sb.append(", input " + param2 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 72
			case 0x48: {
				// param1 is shown plus one, so a value of 0 appears as "Level 1".
				sb.append("Level " + (param1+1) + " info updated");
				break;
			}	
			//Event 73
			case 0x49: {
				// A param1 of 0 means input devices; any other value means output devices.
				if(param1 == 0) sb.append("Input ");
				else sb.append("Output ");
				sb.append("devices updated");
				break;
			}	
			//Event 74
			case 0x4a: {
				
				// Type 74 records are filtered out in eventUpdate before this method is reached,
				// so this case builds no text.
				break;
			}	
			//Event 76
			//Event 79
			case 0x4c:
			case 0x4f: {
				sb.append("Input " + param1 + ", output " + param2 + ", levels: " + levelDecode(param3));
				break;
			}	
			//Event 77
			case 0x4d: {
				sb.append("Attr " + param1 + ", output " + param2 + ", levels: " + levelDecode(param3));
				break;
			}	
			//Event 78
			//Event 97
			case 0x4e:
			case 0x61: {
				sb.append("Output " + param1 + ", levels: " + levelDecode(param2));
				break;
			}	
			//Event 80
			//Event 85
			case 0x50:
			case 0x55: {
				sb.append("Panel node " + param1 + ", attr " + param2 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 81
			case 0x51: {
				sb.append("IP address " + convertIP(param1) + ", attr " + param2 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 82
			//Event 86
			//Event 98
			case 0x52:
			case 0x56:
			case 0x62: {
				sb.append("Panel node " + param1 + ", output " + param2 + ", levels: " + levelDecode(param3));
				break;
			}	
			//Event 83
			//Event 95
			case 0x53:
			case 0x5f: {
				sb.append("IP address " + convertIP(param1) + ", output " + param2 + ", levels: " + levelDecode(param3));
				break;
			}	
			//Event 96
			case 0x60: {
				sb.append("Port " + param1 + ", output " + param2 + ", levels: " + levelDecode(param3));
				break;
			}	
			//Event 99
			case 0x63: {
				sb.append("Panel node " + param1 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 100
			case 0x64: {
				sb.append("Panel node " + param1 + ", interface " + param2 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 101
			//Event 102
			case 0x65:
			case 0x66: {
				sb.append("Input " + param1 + ", output " + param2 + ", level " + param3 + ", id " + param4);
				break;
			}	
			//Event 103
			case 0x67: {
				sb.append("Input " + param1 + ", output " + param2 + ", level " + param3 + ", numIns " + param4 + ", numOuts " + param5);
				break;
			}	
			//Event 104
			case 0x68: {
				sb.append("Tieline " + param1 + ", usage " + param2 + ", pool " + param3 + ", pool usage " + param4 + ", capacity "+ param5);
				break;
			}	
			//Event 105
			case 0x69: {
				sb.append("Tieline " + param1 + ", pool " + param2);
				break;
			}	
			//Event 106
			case 0x6a: {
				sb.append("Take commands blocked");
				break;
			}	
			//Event 107
			case 0x6b: {
				// In the salvo cases param1 is the salvo buffer, param2 the source, and param3 and
				// param4 the succeeded and total take counts.
				sb.append("IP address " + convertIP(param2) + ", salvo buffer " + param1 + ", " + param3 + " of " + param4 + " takes succeeded");
				break;
			}	
			//Event 108
			//Event 109
			case 0x6c:
			case 0x6d: {
				sb.append("Panel " + param2 + ", salvo buffer " + param1 + ", " + param3 + " of " + param4 + " takes succeeded");
				break;
			}	
			//Event 110
			case 0x6e: {
				sb.append("Port " + param2 + ", salvo buffer " + param1 + ", " + param3 + " of " + param4 + " takes succeeded");
				break;
			}	
			//Event 111
			case 0x6f: {
				sb.append("Salvo buffer " + param1 + " reconfigured");
				break;
			}	
			//Event 112
			case 0x70: {
				sb.append("Salvo " + param1 + " src " + param2 + ", dst " + param3 + ", levels " + levelDecode(param4));
				break;
			}	
			//Event 113
			case 0x71: {
				sb.append("Salvo " + param1 + " attr " + param2 + ", dst " + param3 + ", levels " + levelDecode(param4));
				break;
			}	
			//Event 114
			case 0x72: {
				sb.append("Salvo " + param1 + " dst " + param2 + ", levels " + levelDecode(param3));
				break;
			}	
			//Event 115
			//Event 116
			case 0x73:
			case 0x74: {
				sb.append("IP address " + convertIP(param1) + ", src " + param2 + ", dst " + param3 + ", levels " + levelDecode(param4));
				break;
			}	
			//Event 118
			case 0x76: {
				sb.append("Panel " + param1 + " dst " + param2);
				break;
			}	
			//Event 119
			case 0x77: {
				sb.append("Panel " + param1 + ", input " + param3 + ", output " + param4 + ", levels: " + levelDecode(param5));
				break;
			}	
			//Event 120
			//Event 121
			case 0x78:
			case 0x79: {
				sb.append("Panel " + param1 + ", lock " + param2 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 122
			case 0x7a: {
				sb.append("IP address " + convertIP(param1) + ", lock " + param2 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 123
			//Event 124
			case 0x7b:
			case 0x7c: {
				sb.append("Panel " + param1 + ", output " + param2 + ", levels: " + levelDecode(param3));
				break;
			}	
			//Event 125
			case 0x7d: {
				sb.append("IP address " + convertIP(param1) + ", output " + param2 + ", levels: " + levelDecode(param3));
				break;
			}	
			//Event 126
			//Event 127
			case 0x7e:
			case 0x7f: {
				sb.append("connection " + param1 + ", status " + param2 + ", src " + param3 + ", dst " + param3 + levelDecode(param4));
				break;
			}	
			//Event 128
			case 0x80: {
				sb.append("tieline " + param1 + ", usage " + param2 + ", pool " + param3 + ", usage " + param4 + ", capacity " + param5);	
				break;
			}	
			//Event 129
			case 0x81: {
				sb.append("salvo " + param1 + " update sent from IP addr " + convertIP(param2));
				break;
			}	
			//Event 130
			//Event 131
			case 0x82:
			case 0x83: {
				sb.append("salvo " + param1 + " update sent from panel " + param2);
				break;
			}	
			//Event 132
			case 0x84: {
				sb.append("salvo " + param1 + " update sent from port " + param2);
				break;
			}	
			//Event 133
			case 0x85: {
				sb.append("input " + param1 + ", output " + param2 + ", level " + param3 + ", newIn " + param4 + ", newOut " + param5);
				break;
			}	
			//Event 134
			case 0x86: {
				sb.append("entry " + param1 + ", input " + param2 + ", output " + param3 + ", level " + param4);
				break;
			}	
			//Event 135
			case 0x87: {
				sb.append("port " + param1 + ", input " + param2 + ", output " + param3 + ", levels: " + levelDecode(param4));
				break;
			}	
			//Event 136
			case 0x88: {
				sb.append("src index " + param1 + ", src "  + param2 + ", level " + param3) ;
				break ;
			}	
			//Event 137
			case 0x89: {
				sb.append("brd " + param1 + ", now "  + param2) ;
				break ;
			}	
			//Any other event
			default: {
				// For debug records param1 indexes fileString and param2 is a line number. Other
				// unmatched types print all five parameters raw.
				if(severity == SEVERITY_DEBUG) {
					sb.append("Error in source file " + fileString[param1] + ", line " + param2 + ", p1 " + param3 + ", p2 " + param4 + ", p3 " + param5);
				}
				else {
					sb.append("Event type " + type + ", p1 = " + param1 + ", p2 = " + param2 + ", p3 = " + param3 + ", p4 = " + param4 + ", p5 = " + param5);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Called when the communications have come up. It stores the protocol and starts
	 * the thread, which requests the stored event log entries.
	 */
	public void communicationsUp(SocketProtocol protocol) {
		// Storing the protocol before start matters because run uses it right away for the initial
		// request.
		this.protocol = protocol;
		start();
	}

	/**
	 * Called when the communications have gone down. Stops the thread and removes the 
	 * content of the table model.
	 */
	public synchronized void communicationsDown() {
		// Clearing the table and resetting lastID is queued on the event thread behind any
		// eventUpdate work already waiting. Rows added before the link dropped are therefore
		// cleared too, and the next full request starts again from ID 0.
		Runnable shutdown = new Runnable() {
			public void run() {
				eventTableModel.setRowCount(0);
				lastID = 0;
			}
		};
		stop();
		SwingUtilities.invokeLater(shutdown);
	}

	/**
	 * Decodes a level bit mask into a String of level numbers and ranges.
	 */
	private String levelDecode(int param4) {
		StringBuffer sb = new StringBuffer();
		// Bit k of param4 stands for level k+1. Shifting left by one lines bit k up with index
		// k+1, and the mask keeps 17 bits, so param4 bits 0 to 15 are covered. Each loop step
		// looks at the low bits around index i to decide whether a level starts a range, ends one,
		// or stands alone.
		long levels = ((long)(param4 << 1)) & 0x1ffffL;
		int i = 0;
		while(levels != 0) {
			// A level with no neighbour in use is written alone, followed by a comma unless it is
			// the last one. A run of three or more levels is written as its first level, a dash,
			// and its last. For example, 0b111 becomes "1-3", 0b101 becomes "1,3" and 0b11 becomes
			// "1,2".
			if(((levels & 7L) == 1L) && (levels < 8)) sb.append(i);
			else if((levels & 7L) == 1L) sb.append(i + ",");
			else if((levels & 7L) == 5L) sb.append(i + ",");
			else if((levels & 15L) == 6L) sb.append(i + 1 + ",");
			else if((levels & 15L) == 14L) sb.append(i + 1 + "-");
			levels >>= 1;
			i++;
		}
		return sb.toString();
	}
	
	/**
	 * Returns a date from the given date and time.
	 */
	private Date translateDate(int date, int time) {
		// Uses the same packing as convertDate and convertTime. The month is decremented because
		// GregorianCalendar counts months from 0.
		int day = date & 0x00ff;
		int month = (date >> 8) & 0x00ff;
		int year = (date >> 16) & 0xffff;
		int hour = (time >> 24) & 0x00ff;
		int minute = (time >> 16) & 0x00ff;
		int second = (time >> 8) & 0x00ff;
		GregorianCalendar calendar = new GregorianCalendar(year, --month, day, hour, minute, second);
		return calendar.getTime();
	}

	/**
	 * Formats a packed IP address as a.b.c.d
	 */
	private String convertIP(int ipAddr) {
		// The top byte becomes the first dotted part and the low byte the last; each part is
		// masked to 0 to 255.
		int ip1 = (ipAddr >> 24) & 0x000000ff;
		int ip2 = (ipAddr >> 16) & 0x000000ff;
		int ip3 = (ipAddr >> 8) & 0x000000ff;
		int ip4 = ipAddr & 0x000000ff;
		String ips = new String(ip1 + "." + ip2 + "." + ip3 + "." + ip4);
		return ips;
	}

	/**
	 * Formats a date as month/day/year
	 */
	private String convertDate(int date) {
		StringBuffer sb = new StringBuffer();
		// Packed layout: the year is in the high 16 bits, the month in bits 8 to 15 and the day in
		// bits 0 to 7. Month and day are printed without zero padding.
		int day = date & 0x00ff;
		int month = (date >> 8) & 0x00ff;
		int year = (date >> 16) & 0xffff;
		sb.append(month + "/");
		sb.append(day + "/");
		sb.append(year);
		return sb.toString();
	}

	/**
	 * Formats a time as h:mm:ss
	 */
	private String convertTime(int time) {
		StringBuffer sb = new StringBuffer();
		// Packed layout: hour in the top byte, then minute, then second, then tenths in the low
		// byte, which is not shown. For example, 0x0E051E07 formats as 14:05:30.
		int hour = (time >> 24) & 0x00ff;
		int minute = (time >> 16) & 0x00ff;
		int second = (time >> 8) & 0x00ff;
		int tenths = time & 0x00ff;	//Dropped
		sb.append(hour + ":");
		// Minutes and seconds are padded to two digits; the hour is not.
		if(minute < 10) sb.append("0");
		sb.append(minute + ":");
		if(second < 10) sb.append("0");
		sb.append(second);
		return sb.toString();
	}

}
