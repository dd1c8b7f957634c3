/*
 * Shows the state of six alarm types as a column of LED icons with buttons beside a scrolling
 * history table, and keeps both current from reports delivered through the AlarmReceiver
 * callbacks. Once communications come up, a background thread asks the SocketProtocol for the
 * alarm log once and then polls one alarm type at a time in rotation. Each report reaches
 * alarmUpdate, which moves the work onto the Swing event thread. There it appends or edits a table
 * row, changes the LED, refreshes that type's Alarm dialog and, when settings enable it, mails a
 * status message from a separate thread. Pressing a button shows the type's dialog modally, and
 * acknowledging there sends an acknowledge back through the protocol; communicationsDown stops
 * polling and resets every row, LED and stored alarm.
 */
package usi.rMan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

import usi.common.AlarmReceiver;
import usi.common.Settings;
import usi.common.SocketProtocol;

/**
 * The panel is its own button listener, poll-thread body and alarm receiver, so every callback
 * works on the same fields declared below.
 */
public class AlarmStatus extends JPanel implements ActionListener, Runnable, AlarmReceiver
{
    /**
     * Width and height are applied as both preferred and maximum size so all six buttons stay the
     * same size.
     */
    private static final int buttonWidth = 80;
    private static final int buttonHeight = 31;
    /**
     * Upper bound on history rows; past it the oldest row is dropped and every stored row index
     * shifts down by one.
     */
    private static final int MAX_ENTRIES = 512;
    private Frame               parent;
    private Settings            settings;
    /**
     * Loaded once in the constructor. The "out" icon marks a type with no report yet; the little
     * variants are used inside the Alarm dialogs.
     */
    private ImageIcon           greenLED, littleGreenLED, redLED, littleRedLED, blinkRedLED, outLED, yellowLED, littleYellowLED;
    /**
     * One LED label per alarm type, switched by the type switches in alarmUpdate and
     * communicationsDown.
     */
    private JLabel               fanAlarm, tempAlarm, powerAlarm, losAlarm, 
						tielineAlarm, redunAlarm;
    private JPanel              alarmIndicators;
    private JScrollPane         alarmHistory;
    private JTable              alarmTable;
    private DefaultTableModel   alarmTableModel;
    private ArrayList<String>             alarmColumns;
    /**
     * Non-null while polling runs; start only creates a thread when this is null, and stop clears
     * it so a later start makes a fresh one.
     */
    private Thread              pollThread;
    /**
     * Set true by run itself and false by stop; the loop checks it once per pass.
     */
    private boolean             runFlag;
    /**
     * Supplied by setProtocol or communicationsUp and used from both the poll thread and the event
     * thread.
     */
    private SocketProtocol      protocol;
    /**
     * One dialog per type, indexed by the Alarm type constants FAN through REDUN, holding that
     * type's latest state and history row index.
     */
    private Alarm[]             alarm;
    /**
     * Highest report id already written to the table; only reports with a larger id add a row, and
     * communicationsDown resets it to 0.
     */
    private int                 lastID;
    /**
     * Indexed by alarm type; used for the table's first column, the dialog titles and mail
     * subjects for types without their own wording.
     */
    private static final String[] alarmTypeString = {"Fan", "Temperature", "Power", "Router", "Tie-Line", "Redundancy"};
    /**
     * Indexed by status value STATUS_CLEAR, STATUS_MINOR and STATUS_MAJOR, in that order.
     */
    private static final String[] alarmStatusString = {"Cleared", "Minor Alarm", "Major Alarm"};
    
    /**
     * Loads an image bundled next to this class; any exception is printed and null is returned in
     * its place.
     */
    private Image getImage(String pathName)
    {
    	try
	{
    		// A name without a leading slash is resolved relative to this class's package inside
    		// the jar or classpath.
    		URL url = getClass().getResource(pathName);
		Image image = Toolkit.getDefaultToolkit().getImage(url);
		return image;
    	}
	catch (Exception e)
	{
            System.out.println("err loading gif from jar: " + e);
	    return null;
    	}
    }
    
    /**
     * Builds the six dialogs, the LED and button column on the left and the history table on the
     * right; polling does not begin until start or communicationsUp is called.
     */
    public AlarmStatus(Frame parent, Settings settings)
    {
        super();
        
        this.parent = parent;
        this.settings = settings;

	/* Load the gif image icons from inside the jar. */
        greenLED 		= new ImageIcon(getImage("greenLED.gif"));
        littleGreenLED 		= new ImageIcon(getImage("littleGreenLED.gif"));
        redLED 			= new ImageIcon(getImage("redLED.gif"));
        littleRedLED 		= new ImageIcon(getImage("littleRedLED.gif"));
        blinkRedLED 		= new ImageIcon(getImage("redLEDloopold.gif"));
        outLED 			= new ImageIcon(getImage("outLEDold.gif"));        
        yellowLED 		= new ImageIcon(getImage("yellowLED.GIF"));
    	littleYellowLED 	= new ImageIcon(getImage("littleYellowLED.GIF"));
        
        // Each Alarm is a modal dialog owned by the parent frame; building them here also changes
        // the application-wide look and feel inside the Alarm constructor.
        alarm = new Alarm[Alarm.NUM_ALARMS];
        int i;
        for (i=0; i<Alarm.NUM_ALARMS; i++)
    	{
            alarm[i] = new Alarm(parent, i);
    	}
        lastID = 0;
        
        // Marks every type as never reported, with no status and no table row. INVALID makes the
        // first report turn the LED green, and STATUS_INVALID makes the first real status always
        // count as a change.
        for (i=0; i<Alarm.NUM_ALARMS; i++)
    	{
            alarm[i].type   = Alarm.INVALID;
            alarm[i].status = Alarm.STATUS_INVALID;
    	    alarm[i].index  = Alarm.LOG_INDEX_INVALID;
    	}
        
        // Lays out the indicator column and the history table side by side.
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        
    	// The six indicator rows stack vertically inside a titled border.
    	alarmIndicators = new JPanel();
    	alarmIndicators.setLayout(new BoxLayout(alarmIndicators, BoxLayout.Y_AXIS));
    	alarmIndicators.setBorder(BorderFactory.createTitledBorder("Alarm Status"));
    	JPanel panel = new JPanel();
    	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	// Every LED starts with the out icon until a report for its type arrives.
    	fanAlarm = new JLabel(outLED);
    	panel.add(fanAlarm);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	JButton button = new JButton("Fan");
    	// Setting both sizes keeps BoxLayout from stretching the button across the row.
    	button.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
    	button.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
    	button.setToolTipText("Click for fan alarm status");
    	button.addActionListener(this);
    	// The action command, not the button text, is what actionPerformed matches to pick the
    	// alarm type.
    	button.setActionCommand("FanStatus");
    	panel.add(button);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	alarmIndicators.add(panel);
    	
    	panel = new JPanel();
    	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	tempAlarm = new JLabel(outLED);
    	panel.add(tempAlarm);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	button = new JButton("Temp");
    	button.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
    	button.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
    	button.setToolTipText("Click for temperature alarm status");
    	button.addActionListener(this);
    	button.setActionCommand("TempStatus");
    	panel.add(button);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	alarmIndicators.add(panel);
    
    	panel = new JPanel();
    	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	powerAlarm = new JLabel(outLED);
    	panel.add(powerAlarm);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	button = new JButton("Power");
    	button.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
    	button.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
    	button.setToolTipText("Click for power alarm status");
    	button.addActionListener(this);
    	button.setActionCommand("PowerStatus");
    	panel.add(button);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	alarmIndicators.add(panel);
    
    	panel = new JPanel();
    	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	losAlarm = new JLabel(outLED);
    	panel.add(losAlarm);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	button = new JButton("Router");
    	button.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
    	button.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
    	button.setToolTipText("Click for router alarm status");
    	button.addActionListener(this);
    	button.setActionCommand("LOSStatus");
    	panel.add(button);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	alarmIndicators.add(panel);
    
    	panel = new JPanel();
    	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	tielineAlarm = new JLabel(outLED);
    	panel.add(tielineAlarm);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	button = new JButton("Tie-Line");
    	button.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
    	button.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
    	button.setToolTipText("Click for tie-line alarm status");
    	button.addActionListener(this);
    	button.setActionCommand("TieStatus");
    	panel.add(button);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	alarmIndicators.add(panel);
    	
    	panel = new JPanel();
    	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	redunAlarm = new JLabel(outLED);
    	panel.add(redunAlarm);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	button = new JButton("Redun");
    	button.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
    	button.setMaximumSize(new Dimension(buttonWidth, buttonHeight));
    	button.setToolTipText("Click for redundancy alarm status");
    	button.addActionListener(this);
    	button.setActionCommand("RedunStatus");
    	panel.add(button);
    	panel.add(Box.createRigidArea(new Dimension(5, 0)));
    	alarmIndicators.add(panel);
    	
    	// Adds a small gap below the last indicator row.
    	alarmIndicators.add(Box.createRigidArea(new Dimension(0, 5)));
    	
    	add(alarmIndicators);
        
        // Column order matters: alarmUpdate writes status to column 1, acknowledged to column 2
        // and count to column 5 by index.
        alarmColumns = new ArrayList<String>();
        alarmColumns.add("Alarm");
        alarmColumns.add("Status");
        alarmColumns.add("Acknowledged");
        alarmColumns.add("Date");
        alarmColumns.add("Time");
        alarmColumns.add("Count");
        // Starts with zero rows; rows are added only by alarmUpdate.
        alarmTableModel = new DefaultTableModel(alarmColumns.toArray(), 0);
        alarmTable = new JTable(alarmTableModel);
        alarmTable.getTableHeader().setReorderingAllowed(false);
        // A small preferred viewport lets the scroll pane shrink, and the scroll bar covers the
        // rest.
        alarmTable.setPreferredScrollableViewportSize(new Dimension(100, 50));
        alarmTable.setEnabled(false); //This disables user manipulation of table
        alarmHistory = new JScrollPane(alarmTable);
    	alarmHistory.setBorder(BorderFactory.createTitledBorder("Alarm History"));
        
        // Caps the panel's height so a parent layout cannot grow it past 400 pixels.
        setMaximumSize(new Dimension(2000, 400));
        
        add(alarmHistory);
    }
    
    /**
     * Poll loop run on pollThread. It sends one log request, then requests each alarm type in turn
     * until runFlag goes false.
     */
    public void run()
    {
        byte alarmNum = Alarm.FAN;
        // Sent once before the loop, so the history table can be filled before periodic polling
        // begins.
        protocol.requestAlarmLog();
        
        runFlag = true;
        while (runFlag)
    	{
            try
    	    {
        		// With six types and an 833 ms pause, each type is requested about every 5 seconds
        		// (6 × 833 = 4998 ms). An interrupt from stop just ends the pause early, and the
        		// loop finishes its current pass before it sees runFlag.
        		Thread.sleep(833);
            }
            catch (InterruptedException ie)
    	    {
    	    }
            
            if (protocol != null)
    	    {
                protocol.requestAlarm(alarmNum);
    	    }
    	    
            // Wraps from REDUN (5) back to FAN (0) once the counter reaches NUM_ALARMS.
            if (++alarmNum >= Alarm.NUM_ALARMS) alarmNum = Alarm.FAN;
        }
    }
    
    /**
     * Synchronized with stop so two callers cannot both see a null pollThread and start two loops.
     */
    public synchronized void start()
    {
        if (pollThread == null)
    	{
            pollThread = new Thread(this, "rManAlarmPoll");
            pollThread.start();
    	}
    }
    
    /**
     * Clears the flag before interrupting, so a thread woken from its sleep exits at the next loop
     * check.
     */
    public synchronized void stop()
    {
        runFlag = false;
        if (pollThread != null)
    	{
            pollThread.interrupt();
            pollThread = null;
    	}
    }
    
    /**
     * Queues a scroll on the event thread so the newest history row comes into view after the
     * table has grown.
     */
    public void scrollToBottom()
    {
        Runnable scroll = new Runnable()
    	{
            public void run()
    	    {
                JViewport viewport = alarmHistory.getViewport();
                Rectangle viewRect = viewport.getViewRect();
                Dimension viewSize = viewport.getViewSize();
                // The largest valid y offset is view height minus viewport height; the view is
                // only moved when it sits above that. For example, a 1000-pixel table in a
                // 200-pixel viewport is scrolled to y = 800.
                if (viewRect.y < viewSize.height - viewRect.height)
    		    {
                    Point p = new Point(viewRect.x, viewSize.height - viewRect.height);
                    viewport.setViewPosition(p);
    		    }
    	    }
    	};
        SwingUtilities.invokeLater(scroll);
    }
    
    /**
     * Only replaces the protocol reference; it does not start polling.
     */
    public void setProtocol(SocketProtocol protocol)
    {
        this.protocol = protocol;
    }
    
    /**
     * Handles the six indicator buttons. It maps the command to a type, centres that type's dialog
     * over the parent frame, shows it, and sends an acknowledge if the user pressed Acknowledge.
     */
    public void actionPerformed(ActionEvent e)
    {
        byte type;
        // The location is read as a fresh Point that is then offset in place, so the parent frame
        // does not move.
        Point p = parent.getLocation();
        Dimension parentSize = parent.getSize();
        
        if (e.getActionCommand().compareTo("FanStatus") == 0)
    	{
            type = Alarm.FAN;
    	}
        else if (e.getActionCommand().compareTo("TempStatus") == 0)
    	{
            type = Alarm.TEMP;
    	}
        else if (e.getActionCommand().compareTo("PowerStatus") == 0)
    	{
            type = Alarm.POWER;
    	}
        else if (e.getActionCommand().compareTo("LOSStatus") == 0)
        {
    	    type = Alarm.LOS;
        }
    	else if (e.getActionCommand().compareTo("TieStatus") == 0)
    	{
    	    type = Alarm.TIELINE;
    	}
    	else if (e.getActionCommand().compareTo("RedunStatus") == 0)
    	{
    	    type = Alarm.REDUN;
    	}
        else
    	{
    	    // Commands other than the six button commands are ignored.
    	    return;
    	}
    
        Alarm alarmDialog = alarm[type];
        Dimension dialogSize = alarmDialog.getSize();
        
        // Centres the dialog on the parent: x = parentX + parentWidth/2 − dialogWidth/2. A frame
        // at (100, 50) sized 800×600 with a 300×200 dialog gives (350, 250).
        p.x += (parentSize.getWidth()/2 - dialogSize.getWidth()/2);
        p.y += (parentSize.getHeight()/2 - dialogSize.getHeight()/2);
        alarmDialog.setLocation(p);
        // Resets the dialog's acknowledge flag and queues a refresh of its text and LEDs before it
        // is shown.
        alarmDialog.updateStatus();
        // The dialog is modal, so this call blocks until Acknowledge or Close hides it.
        alarmDialog.setVisible(true);
        
        // Read only after the modal dialog closes; true only when the Acknowledge button closed
        // it.
        if (alarmDialog.getAcknowledgeCommand())
    	{
            protocol.sendAlarmAcknowledge(type);
    	}
    }
    
    /**
     * Receives one alarm report and applies it on the Swing event thread. Its parameters are
     * captured by the queued Runnable, so the caller returns at once while the table, LEDs and
     * dialog are updated later in arrival order.
     */
    public synchronized void alarmUpdate(int id, int type, int count, int status, boolean ack,
    				int startDate, int startTime, int endDate, int endTime, int ackDate, int ackTime,
    				int param1, int param2, int param3, int param4, int param5, boolean log)
    {
        // Everything below runs on the event thread, so table and icon changes never happen on the
        // network or poll thread.
        Runnable update = new Runnable()
    	{
            public void run()
    	    {
    	        // Stops a report that changes both status and acknowledge from sending two mails.
    	        boolean emailStatusSent = false;
                ImageIcon icon = null;
                
                // Types at or above NUM_ALARMS, including the INVALID marker value, are ignored
                // entirely.
                if (type < Alarm.NUM_ALARMS)
                {
                    // A larger id means a new log entry, so a row is appended. A repeated or older
                    // id only updates the existing row through the checks below.
                    if (id > lastID)
        			{
                        ArrayList<String> newRow  = new ArrayList<String>();
                        
                        // Records the id on the type's dialog and raises lastID in the same step.
                        alarm[type].id = lastID = id;
                        
        				newRow.add(alarmTypeString[type]);
        				newRow.add(alarmStatusString[status]);
        				if (ack) newRow.add("Yes");
                        else     newRow.add("No");
        				newRow.add(convertDate(startDate));
        				newRow.add(convertTime(startTime));
        				newRow.add(Integer.toString(count));
        				alarmTableModel.addRow(newRow.toArray());
        				// Once the table passes 512 rows, the oldest row is removed. Every stored
        				// row index is then lowered by one so it still points at the same entry;
        				// an alarm whose row was 0 becomes −1, which equals LOG_INDEX_INVALID.
        				if (alarmTableModel.getRowCount() > MAX_ENTRIES)
        				{
        				    alarmTableModel.removeRow(0);
        				    for (int i=0; i<Alarm.NUM_ALARMS; i++)
        				    {
        				        if (alarm[i].index != Alarm.LOG_INDEX_INVALID) alarm[i].index--;
        				    }
        				}
        				// The newly added row is last, so this type's row index is rowCount − 1;
        				// later status and acknowledge edits go to this row.
        				alarm[type].index = alarmTableModel.getRowCount()-1;
                        scrollToBottom();
        			}
                    
                    // First report for this type since startup or communicationsDown: the LED
                    // changes from the out icon to green before the status logic below can pick
                    // another icon.
                    if (alarm[type].type == Alarm.INVALID)
        			{
        			    alarm[type].type = type;
        			    switch (type)
        			    {
                            case Alarm.FAN:
                                fanAlarm.setIcon(greenLED);
                                break;
                            
                            case Alarm.TEMP:
                                tempAlarm.setIcon(greenLED);
                                break;
                                
                            case Alarm.POWER:
                                powerAlarm.setIcon(greenLED);
                                break;
            			    
                            case Alarm.LOS:
                                losAlarm.setIcon(greenLED);
                                break;
                                
                            case Alarm.TIELINE:
                                tielineAlarm.setIcon(greenLED);
                                break;
                                
                            case Alarm.REDUN:
                                redunAlarm.setIcon(greenLED);
                                break;
        			    }
        			}
        			
        			// Only acts when the status changed and the type has a table row. Because
        			// status starts as STATUS_INVALID, the first report with a row always passes
        			// this check.
        			if (alarm[type].status != status && alarm[type].index != Alarm.LOG_INDEX_INVALID)
        			{
        			    alarm[type].status = status;
        			    
        			    // Mail is sent only when enabled in settings; emailStatus returns at once
        			    // and sends from its own thread.
        			    if (settings.emailIsEnabled())
        			    {
            				emailStatus(type, count, status, ack, startDate, startTime, endDate, endTime,
            							ackDate, ackTime, param1, param2, param3, param4, param5);
            				emailStatusSent = true;
        			    }
        			    
        			    // Cleared shows green if acknowledged and yellow if not. Minor shows red
        			    // and major shows the blinking red icon; any other status value leaves
        			    // icon null.
        			    switch (status)
        			    {
                            case Alarm.STATUS_CLEAR:
                                if (ack) icon = greenLED;
                                else     icon = yellowLED;
                                break;
                            
                            case Alarm.STATUS_MINOR:
                                icon = redLED;
                                break;
                                
                            case Alarm.STATUS_MAJOR:
                                icon = blinkRedLED;
                                break;
        			    }
        			    
        			    switch (type)
        			    {
                            case Alarm.FAN:
                                fanAlarm.setIcon(icon);
                                break;
                            
                            case Alarm.TEMP:
                                tempAlarm.setIcon(icon);
                                break;
                                
                            case Alarm.POWER:
                                powerAlarm.setIcon(icon);
                                break;
            			    
                            case Alarm.LOS:
                                losAlarm.setIcon(icon);
                                break;
                                
                            case Alarm.TIELINE:
                                tielineAlarm.setIcon(icon);
                                break;
            			    
                            case Alarm.REDUN:
            			        redunAlarm.setIcon(icon);
            			        break;
        			    }
                        
                        // Column 1 holds the status text and column 5 the count, matching the
                        // column order set in the constructor.
                        alarmTableModel.setValueAt(alarmStatusString[status], alarm[type].index, 1);
        			    alarmTableModel.setValueAt(Integer.toString(count), alarm[type].index, 5);
        			}
        			
        			// Handles a change in acknowledgement on its own, so a report that changes
        			// only the acknowledge flag still updates the row and LED.
        			if (alarm[type].ack != ack && alarm[type].index != Alarm.LOG_INDEX_INVALID)
        			{
        			    // Skipped if the status branch above already mailed for this report.
        			    if (settings.emailIsEnabled() && !emailStatusSent)
        				{
            				emailStatus(type, count, status, ack, startDate, startTime, endDate, endTime,
											ackDate, ackTime, param1, param2, param3, param4, param5);
        				}
        			    
        			    alarm[type].ack = ack;
        			    
        			    // Acknowledged gives green; unacknowledged gives yellow when cleared and
        			    // red otherwise.
        			    if (ack) icon = greenLED;
        			    else
        			    {
        				if (status == Alarm.STATUS_CLEAR) icon = yellowLED;
        				else icon = redLED;
        			    }
        			    
        			    // The LED is only changed here for a cleared alarm; an active alarm keeps
        			    // the icon set by the status branch.
        			    if (status == Alarm.STATUS_CLEAR)
        			    {
        				switch (type)
        				{
                                case Alarm.FAN:
                                    fanAlarm.setIcon(icon);
                                    break;
                                
                                case Alarm.TEMP:
                                    tempAlarm.setIcon(icon);
                                    break;
                                    
                                case Alarm.POWER:
                                    powerAlarm.setIcon(icon);
                                    break;
                				    
                                case Alarm.LOS:
                                    losAlarm.setIcon(icon);
                                    break;
                                    
                                case Alarm.TIELINE:
                                    tielineAlarm.setIcon(icon);
                                    break;
        			        
                                case Alarm.REDUN:
                                    redunAlarm.setIcon(icon);
                                    break;
        				}
        			    }
        			    
                        String ackString;
                        if (ack) ackString = "Yes";
                        else     ackString = "No";
                        // Column 2 holds the acknowledged text and column 5 the count.
                        alarmTableModel.setValueAt(ackString, alarm[type].index, 2);
                        alarmTableModel.setValueAt(Integer.toString(count), alarm[type].index, 5);
        			}
        			
        			// A zero packed date means the report did not carry that timestamp, so the
        			// stored Date is left unchanged.
        			if (startDate != 0)
        			{
        			    alarm[type].startDate = translateDate(startDate, startTime);
        			}
        			
        			if (endDate != 0)
        			{
        			    alarm[type].endDate = translateDate(endDate, endTime);
        			}
        			
        			if (ackDate != 0)
        			{
        			    alarm[type].ackDate = translateDate(ackDate, ackTime);
        			}
        			
        			// The five parameters are stored raw; how they are read depends on the type,
        			// as shown in Alarm.updateStatus.
        			alarm[type].param1 = param1;
        			alarm[type].param2 = param2;
        			alarm[type].param3 = param3;
        			alarm[type].param4 = param4;
        			alarm[type].param5 = param5;
        			// Queues a further event-thread refresh of this type's dialog so an open
        			// dialog shows the new values.
        			alarm[type].updateStatus();
                }
    	    }
    	};
            
        SwingUtilities.invokeLater(update);
    }
    
    /**
     * Stores the protocol before starting the poll thread, because run uses it right away.
     */
    public void communicationsUp(SocketProtocol protocol)
    {
        this.protocol = protocol;
        start();
    }
    
    /**
     * Stops polling on the calling thread, then queues the reset of the table, stored alarms and
     * LEDs onto the event thread.
     */
    public synchronized void communicationsDown()
    {
        Runnable shutdown = new Runnable()
    	{
            public void run()
    	    {
                // With lastID back at 0, every report on the next connection adds a fresh row
                // again.
                lastID = 0;
                alarmTableModel.setRowCount(0);
                
                for (int i=0; i<Alarm.NUM_ALARMS; i++)
    		{
                    alarm[i].type   = Alarm.INVALID;
                    alarm[i].status = Alarm.STATUS_INVALID;
    		        alarm[i].index  = Alarm.LOG_INDEX_INVALID;
    		        // Clearing type to INVALID makes the next report turn the LED green again, as
    		        // on startup.
    		        alarm[i].id     = 0;
    		    }
                
                fanAlarm.setIcon(outLED);
                tempAlarm.setIcon(outLED);
                powerAlarm.setIcon(outLED);
                losAlarm.setIcon(outLED);
                tielineAlarm.setIcon(outLED);
                redunAlarm.setIcon(outLED);
    	    }
    	};
            
        // Polling stops before the reset is queued; reports already queued for the event thread
        // still run before the reset.
        stop();
        SwingUtilities.invokeLater(shutdown);
    }
    
    /**
     * Unpacks the device's date and time integers into a Date. The date holds day in bits 0–7,
     * month in bits 8–15 and year in bits 16–31; the time holds hour in bits 24–31, minute in
     * 16–23 and second in 8–15.
     */
    private Date translateDate(int date, int time)
    {
        int day   = date & 0xFF;
        int month = (date >> 8) & 0xFF;
        int year  = (date >> 16) & 0xFFFF;
        
        int hour = (time >> 24) & 0xFF;
        int minute = (time >> 16) & 0xFF;
        int second = (time >> 8) & 0xFF;
    
        // GregorianCalendar months count from zero, so a packed month of 3 becomes calendar month
        // 2.
        GregorianCalendar calendar = new GregorianCalendar(year, --month, day, hour, minute, second);
            
        return calendar.getTime();
    }
    
    /**
     * Formats a packed date as month/day/year without zero padding, using the same bit layout as
     * translateDate.
     */
    private String convertDate(int date)
    {
        StringBuffer s = new StringBuffer();;
        int day   = date & 0xFF;
        int month = (date >> 8) & 0xFF;
        int year  = (date >> 16) & 0xFFFF;
    
        s.append(month + "/");
        s.append(day + "/");
        s.append(year);
        
        return(s.toString());
    }
    
    /**
     * Formats a packed time as hour:mm:ss; only minutes and seconds are zero-padded, so hour 9,
     * minute 5, second 7 gives "9:05:07".
     */
    private String convertTime(int time)
    {
        StringBuffer s = new StringBuffer();;
        int hour = (time >> 24) & 0xFF;
        int minute = (time >> 16) & 0xFF;
        int second = (time >> 8) & 0xFF;
        int tenth = time & 0xFF;
        
        s.append(hour + ":");
        // Pads single-digit minutes with a leading zero; seconds are padded the same way below.
        if (minute < 10) s.append("0");
        s.append(minute + ":");
        if (second < 10) s.append("0");
        s.append(second);
        
        return(s.toString());
    }
    
    /**
     * Modal dialog for one alarm type that also holds that type's latest state. The outer class
     * writes its public fields and then calls updateStatus, and actionPerformed reads
     * getAcknowledgeCommand after the dialog closes.
     */
    private class Alarm extends JDialog implements ActionListener
    {
        /**
         * Type codes double as indexes into the outer alarm array and alarmTypeString.
         */
        public static final byte FAN           = 0;
        public static final byte TEMP          = 1;
        public static final byte POWER         = 2;
        public static final byte LOS           = 3;
    	public static final byte TIELINE       = 4;
    	public static final byte REDUN         = 5;
        /**
         * Equal to NUM_ALARMS, so the marker can never match a real type and fails the type <
         * NUM_ALARMS check.
         */
        public static final byte INVALID       = 6;
    
        public static final byte NUM_ALARMS    = 6;
        /**
         * Status codes also index alarmStatusString; STATUS_INVALID marks no status received yet.
         */
        public static final int STATUS_CLEAR  = 0;
        public static final int STATUS_MINOR  = 1;
        public static final int STATUS_MAJOR  = 2;
        public static final int STATUS_INVALID = 3;
        public static final int POLL_TIME      = 5;
        /**
         * Row index meaning the type has no history row, so status and acknowledge changes are not
         * written to the table.
         */
        public static final int LOG_INDEX_INVALID = -1;
        /**
         * Code 176 is the degree sign, used in the temperature labels.
         */
        public static final char DEGREE_CHAR    = (char)176;
        
        /**
         * Written by the outer class from each report. type stays INVALID until the first report,
         * and index is the type's history row or LOG_INDEX_INVALID.
         */
        public int          id, index, type, count, status;
        public boolean      ack;
        /**
         * Null until a report carries the matching nonzero packed date; updateStatus treats a null
         * startDate as no alarm.
         */
        public Date startDate, endDate, ackDate;
        public int param1, param2, param3, param4, param5;
        
        private JTextArea   deviceIDText, statusText, losText, actionText;
        private JPanel      losPanel;
        private JButton     losManualButton, ackButton;
        private JLabel      fanLED1, fanLED2, tempLED1, tempLED2, tempValue1, tempValue2, tempThreshold;
        private JLabel      powerLED1_5, powerLED2_5, powerLED1_3p3, powerLED2_3p3;
        private JLabel      powerLED1_12, powerLED2_12, powerLED1_n12, powerLED2_n12;
        /**
         * Set true only by the Acknowledge button and cleared by Close and by updateStatus.
         */
        private boolean     acknowledgeCommand;
        
        /**
         * Builds the dialog's layout for the given type. The type parameter chooses which panels
         * are built, while the field of the same name is set to INVALID until a report arrives.
         */
        public Alarm(Frame parent, int type)
    	{
            super(parent, alarmTypeString[type] + " Alarm Status", true);
            JLabel              label1, label2;
    	    Dimension		labelDim;
    	    
    	    labelDim = new Dimension(50, 17);
    	    
            // Changes the look and feel for the whole application, not just this dialog;
            // doLookAndFeel later switches it to the cross-platform one.
            try {
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            	catch (Exception ee) {
                	System.out.println("Bad system LAF!");
            }
    
            SwingUtilities.updateComponentTreeUI(this);
    	    // A throwaway label supplies the current label background, so the read-only text areas
    	    // below blend in with plain labels.
    	    label1 = new JLabel("junk");
    	    Color background = label1.getBackground();
    	    
            this.type = INVALID;
            status = STATUS_INVALID;
            // Starts as acknowledged, so the Acknowledge button is disabled until a report says
            // otherwise.
            ack = true;
            index = LOG_INDEX_INVALID;
            
    	    fanLED1 = new JLabel(littleGreenLED);
    	    fanLED2 = new JLabel(littleGreenLED);
    	    tempLED1 = new JLabel(littleGreenLED);
    	    tempLED2 = new JLabel(littleGreenLED);
    	    tempValue1 = new JLabel("0" + DEGREE_CHAR + " C");
    	    tempValue2 = new JLabel("0" + DEGREE_CHAR + " C");
    	    tempThreshold = new JLabel("Threshold = 0" + DEGREE_CHAR + " C");
    	    powerLED1_5 = new JLabel(littleGreenLED);
    	    powerLED2_5 = new JLabel(littleGreenLED);
    	    powerLED1_3p3 = new JLabel(littleGreenLED);
    	    powerLED2_3p3 = new JLabel(littleGreenLED);
    	    
    	    powerLED1_12 = new JLabel(littleGreenLED);
    	    powerLED2_12 = new JLabel(littleGreenLED);
    	    powerLED1_n12 = new JLabel(littleGreenLED);
    	    powerLED2_n12 = new JLabel(littleGreenLED);
    	    
            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
            // Only the LOS dialog shows different device text.
            if (type != Alarm.LOS)
            {
                deviceIDText = new JTextArea("Example Broadcast SC-4 controller\n");
                deviceIDText.append("Location: rack 2 in control room");
            }
            else
            {
                deviceIDText = new JTextArea("Example Broadcast EB-400 router\n");
                deviceIDText.append("Location: rack 5 in control room");
            }
            deviceIDText.setBackground(background);
            deviceIDText.setDisabledTextColor(Color.black);
            deviceIDText.setEnabled(false);
            JPanel panel = new JPanel();
            panel.setBorder(BorderFactory.createTitledBorder("Device ID"));
            panel.add(deviceIDText);
            mainPanel.add(panel);
    	    
    	    // Fan, temperature and power dialogs show their LED grids, so their status text starts
    	    // empty; the other types start with a placeholder.
    	    if ((type == Alarm.FAN) || (type == Alarm.TEMP) || (type == Alarm.POWER))
    	    {
    		statusText = new JTextArea();
    	    }
    	    else
    	    {
    		statusText = new JTextArea("No alarm status");
    	    }
            statusText.setBackground(background);
            statusText.setDisabledTextColor(Color.black);
            statusText.setEnabled(false);
            
            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.setBorder(BorderFactory.createTitledBorder("Status"));
    
    	    // Fan: one LED per slot, coloured from param1 and param2 in updateStatus.
    	    if (type == Alarm.FAN)
    	    {
    		JPanel panel2 = new JPanel();
    		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(fanLED1);
    		panel2.add(new JLabel("Slot 1"));
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(fanLED2);
    		panel2.add(new JLabel("Slot 2"));
    		panel2.add(Box.createHorizontalGlue());
    		panel.add(panel2);
    	    }
            
    	    // Temperature: a slot header row, an LED and reading per slot, and a threshold line.
    	    if (type == Alarm.TEMP)
    	    {
    		JPanel panel2 = new JPanel();
    		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(new JLabel("Slot 1"));
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(new JLabel("Slot 2"));
    		panel2.add(Box.createHorizontalGlue());
    		panel.add(panel2);
    		
    		panel2 = new JPanel();
    		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(tempLED1);
    		panel2.add(tempValue1);
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(tempLED2);
    		panel2.add(tempValue2);
    		panel2.add(Box.createHorizontalGlue());
    		panel.add(panel2);
    		
    		panel2 = new JPanel();
    		panel2.add(tempThreshold);
    		panel.add(panel2);
    	    }
    	    
    	    // Power: one row per supply rail, each with a slot 1 and slot 2 LED whose colours come
    	    // from bit flags in param1 and param2.
    	    if (type == Alarm.POWER)
    	    {
    		JPanel panel2 = new JPanel();
    		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(new JLabel("Slot 1"));
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(new JLabel("Slot 2"));
    		panel2.add(Box.createHorizontalGlue());
    		panel.add(panel2);
    		
    		panel2 = new JPanel();
    		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
    		label1 = new JLabel("5 Volts");
    		label1.setPreferredSize(labelDim);
    		label2 = new JLabel("5 Volts");
    		label2.setPreferredSize(labelDim);
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(powerLED1_5);
    		panel2.add(label1);
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(powerLED2_5);
    		panel2.add(label2);
    		panel2.add(Box.createHorizontalGlue());
    		panel.add(panel2);
    		
    		panel2 = new JPanel();
    		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
    		label1 = new JLabel("3.3 Volts");
    		label1.setPreferredSize(labelDim);
    		label2 = new JLabel("3.3 Volts");
    		label2.setPreferredSize(labelDim);
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(powerLED1_3p3);
    		panel2.add(label1);
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(powerLED2_3p3);
    		panel2.add(label2);
    		panel2.add(Box.createHorizontalGlue());
    		panel.add(panel2);
    		
    		panel2 = new JPanel();
    		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
    		label1 = new JLabel("12 Volts");
    		label1.setPreferredSize(labelDim);
    		label2 = new JLabel("12 Volts");
    		label2.setPreferredSize(labelDim);
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(powerLED1_12);
    		panel2.add(label1);
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(powerLED2_12);
    		panel2.add(label2);
    		panel2.add(Box.createHorizontalGlue());
    		panel.add(panel2);
            
    		panel2 = new JPanel();
    		panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
    		label1 = new JLabel("-12 Volts");
    		label1.setPreferredSize(labelDim);
    		label2 = new JLabel("-12 Volts");
    		label2.setPreferredSize(labelDim);
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(powerLED1_n12);
    		panel2.add(label1);
    		panel2.add(Box.createHorizontalGlue());
    		panel2.add(powerLED2_n12);
    		panel2.add(label2);
    		panel2.add(Box.createHorizontalGlue());
    		panel.add(panel2);
            
        	}
         
    	    
            JPanel panel2 = new JPanel();
            panel2.add(statusText);
            panel.add(panel2);
            mainPanel.add(panel);
            
            // LOS gets an extra status panel and its own corrective-action panel; the other types
            // get a single action panel.
            if (type == Alarm.LOS)
            {
    		losText = new JTextArea("No LOS status");
    		losText.setBackground(background);
    		losText.setDisabledTextColor(Color.black);
    		losText.setEnabled(false);
    		panel = new JPanel();
    		panel.setBorder(BorderFactory.createTitledBorder("LOS Status"));
    		panel.add(losText);
    		mainPanel.add(panel);
    		
    		losPanel = new JPanel();
    		losPanel.setLayout(new BoxLayout(losPanel, BoxLayout.Y_AXIS));
    		losPanel.setBorder(BorderFactory.createTitledBorder("Corrective Action"));
                
                actionText = new JTextArea("No action required");
                actionText.setBackground(background);
                actionText.setDisabledTextColor(Color.black);
                actionText.setEnabled(false);
                panel = new JPanel();
                panel.add(actionText);
                losPanel.add(panel);
                
                losManualButton = new JButton("Manual Switch to Primary");
                losManualButton.addActionListener(this);
                losManualButton.setActionCommand("Manual");
                // Starts disabled; the Manual command and updateStatus only ever disable it.
                losManualButton.setEnabled(false);
                panel = new JPanel();
                panel.add(losManualButton);
    		mainPanel.add(losPanel);
            }
            else
            {
                actionText = new JTextArea("No action required");
                actionText.setBackground(background);
                actionText.setDisabledTextColor(Color.black);
                actionText.setEnabled(false);
                panel = new JPanel();
                panel.setBorder(BorderFactory.createTitledBorder("Corrective Action"));
                panel.add(actionText);
                mainPanel.add(panel);
            }
            
            // Acknowledge and Close both hide the dialog and differ only in the acknowledgeCommand
            // flag they leave.
            panel = new JPanel();
            ackButton = new JButton("Acknowledge");
            ackButton.addActionListener(this);
            ackButton.setActionCommand("Ack");
            panel.add(ackButton);
            JButton button = new JButton("Close");
            button.addActionListener(this);
            button.setActionCommand("Close");
            panel.add(button);
            mainPanel.add(panel);
            
            getContentPane().add(mainPanel);
    	    
    	    // Case 0 applies the cross-platform look and feel, then refreshes and packs the dialog
    	    // to its final size.
    	    doLookAndFeel(0);
    	}
    
    	/**
    	 * 0 selects the cross-platform look and feel and 1 the system one; other values only
    	 * refresh the tree and pack.
    	 */
    	private void doLookAndFeel(int laf)
        {
    		switch(laf)
    		{
                case 0:
                    setJavaLookAndFeel();
    			    break;
                case 1:
                    setSystemLookAndFeel();
                    break;
    		}
    		// Existing components keep their old UI delegates until the tree is updated, and pack
    		// then resizes for the new look.
    		SwingUtilities.updateComponentTreeUI(this);
            pack();
    	}
    
    
        /**
         * A failure to switch is printed, and the previous look and feel stays in effect.
         */
        private void setJavaLookAndFeel()
        {
            try {
	        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            }
            	catch (Exception ee) {
                	System.out.println("Bad Java LAF!");
            }
        }
    
        private void setSystemLookAndFeel()
        {
            try {
	        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            	catch (Exception ee) {
                	System.out.println("Bad system LAF!");
            	}
        }
    
        /**
         * Handles the dialog's own buttons; hiding the modal dialog lets the outer actionPerformed
         * continue and read the flag.
         */
        public void actionPerformed(ActionEvent e)
        {
            if (e.getActionCommand().compareTo("Ack") == 0)
        	{
                // The flag must be set before hiding, because hiding returns control to the code
                // waiting on the modal dialog.
                acknowledgeCommand = true;
                setVisible(false);
        	}
            else if (e.getActionCommand().compareTo("Manual") == 0)
        	{
                losManualButton.setEnabled(false);
        	}
            else if (e.getActionCommand().compareTo("Close") == 0)
        	{
                acknowledgeCommand = false;
                setVisible(false);
        	}
            
        }
        
        /**
         * Clears the acknowledge flag at once, then queues the text and LED refresh on the event
         * thread. The flag must be reset before the outer code shows the dialog and reads it
         * again.
         */
        public void updateStatus()
        {
            acknowledgeCommand = false;
            Runnable update = new Runnable()
        	{
        	    public void run()
        	    {
                    // The Acknowledge button is enabled only while the alarm is unacknowledged.
                    if (ack)
                    {
                        ackButton.setEnabled(false);
                    }
                    else
                    {
                        ackButton.setEnabled(true);
                    }
        			
        			// No start date received yet, so every text goes back to its placeholder and
        			// the LEDs are left as they are.
        			if (startDate == null)
        			{
        		    	if (type == FAN || type == TEMP || type == POWER)
        		    	{
        		    	    statusText.setText("");
        		    	}
        		    	else
        		    	{
        		    	    statusText.setText("No alarm status");
        		    	}
        		    	actionText.setText("No action required");
        		    	if (type == LOS)
        		    	{
        		    		losText.setText("No LOS status");
        		    	}
        			}
        			else
        			{
        			    if (type == FAN)
        			    {
        				// A slot LED is green when the alarm is cleared or the slot's parameter is
        				// zero, and red otherwise; param1 is slot 1 and param2 slot 2.
        				if (status == STATUS_CLEAR || param1 == 0) fanLED1.setIcon(littleGreenLED);
        				else fanLED1.setIcon(littleRedLED);
        				
        				if (status == STATUS_CLEAR || param2 == 0) fanLED2.setIcon(littleGreenLED);
        				else fanLED2.setIcon(littleRedLED);
        			    }
        				
        			    if (type == TEMP)
        			    {
        				if (status == STATUS_CLEAR || param1 == 0) tempLED1.setIcon(littleGreenLED);
        				else tempLED1.setIcon(littleRedLED);
        				
        				if (status == STATUS_CLEAR || param2 == 0) tempLED2.setIcon(littleGreenLED);
        				else tempLED2.setIcon(littleRedLED);
        				    
        				// param3 and param4 are the slot readings and param5 the threshold.
        				// Double.toString shows them with one decimal, so 42 becomes "42.0".
        				tempValue1.setText(Double.toString(param3) + DEGREE_CHAR + " C");
        				tempValue2.setText(Double.toString(param4) + DEGREE_CHAR + " C");
        				tempThreshold.setText("Threshold = " + Double.toString(param5) + DEGREE_CHAR + " C");
        			    }
        				
        			    if (type == POWER)
        			    {
        				// Bit 1 is the 5 V rail, bit 2 the 3.3 V rail, bit 4 the 12 V rail and bit
        				// 8 the −12 V rail. A set bit on an uncleared alarm turns that slot's LED
        				// red, so param1 = 5 lights the slot 1 5 V and 12 V LEDs.
        				if (status == STATUS_CLEAR || (param1 & 1) == 0) powerLED1_5.setIcon(littleGreenLED);
        				else powerLED1_5.setIcon(littleRedLED);
        				
        				if (status == STATUS_CLEAR || (param2 & 1) == 0) powerLED2_5.setIcon(littleGreenLED);
        				else powerLED2_5.setIcon(littleRedLED);
        				
        				if (status == STATUS_CLEAR || (param1 & 2) == 0) powerLED1_3p3.setIcon(littleGreenLED);
        				else powerLED1_3p3.setIcon(littleRedLED);
        				
        				if (status == STATUS_CLEAR || (param2 & 2) == 0) powerLED2_3p3.setIcon(littleGreenLED);
        				else powerLED2_3p3.setIcon(littleRedLED);
        				
        				if (status == STATUS_CLEAR || (param1 & 4) == 0) powerLED1_12.setIcon(littleGreenLED);
        				else powerLED1_12.setIcon(littleRedLED);
        				
        				if (status == STATUS_CLEAR || (param2 & 4) == 0) powerLED2_12.setIcon(littleGreenLED);
        				else powerLED2_12.setIcon(littleRedLED);
        				
        				if (status == STATUS_CLEAR || (param1 & 8) == 0) powerLED1_n12.setIcon(littleGreenLED);
        				else powerLED1_n12.setIcon(littleRedLED);
        				
        				if (status == STATUS_CLEAR || (param2 & 8) == 0) powerLED2_n12.setIcon(littleGreenLED);
        				else powerLED2_n12.setIcon(littleRedLED);
        			    }
        		    	
        			    // The Date is shown in its default toString form.
        			    statusText.setText("Alarm was triggered on\n" + startDate + "\n");
        			    
        		    	// Only a cleared alarm reports its duration, taken from startDate and
        		    	// endDate.
        		    	if (status == STATUS_CLEAR) statusText.append("and lasted " + alarmDuration());
        			    else if (status == STATUS_MINOR) statusText.append("and indicates a warning");
        			    else if (status == STATUS_MAJOR) statusText.append("and indicates a major problem");
        			    
        			    if (type == LOS)
        			    {
        				// param2 selects the kind of LOS event; param3 and param4 give port
        				// numbers, and the level parameter is shown plus one.
        				switch (param2)
        				{
        				    case 0:
        					losText.setText("Input ");
        					losText.append(String.valueOf(param3));
        					losText.append(" on level ");
        					// The level is shown counting from one, so a raw 0 reads as level 1.
        					losText.append(String.valueOf(param4+1));
        					losText.append(" lost signal");
        					break;
        						
        				    case 1:
        					losText.setText("Output ");
        					losText.append(String.valueOf(param3));
        					losText.append(" on level ");
        					losText.append(String.valueOf(param4+1));
        					losText.append(" lost signal");
        					break;
        						
        				    case 2:
        					losText.setText("Router H/W failure, input ");
        					losText.append(String.valueOf(param3));
        					losText.append(", output ");
        					losText.append(String.valueOf(param4));
        					losText.append("\non level ");
        					losText.append(String.valueOf(param5+1));
        					break;
        						
        				    case 3:
        					losText.setText("Router chassis alarm, input ");
        					losText.append(String.valueOf(param3));
        					losText.append(", output ");
        					losText.append(String.valueOf(param4));
        					losText.append("\non level ");
        					losText.append(String.valueOf(param5+1));
        					break;
        						
        				    default:
        					losText.setText("Unspecified signal lost,\nno action");
        					break;
        				}
        			    }
        			    
        			    // Active alarms get advice for their type; for LOS, param2 chooses the
        			    // advice, and values outside 0–3 leave the action text unchanged.
        			    if (status != STATUS_CLEAR)
        			    {
        				switch (type)
        				{
        				    case FAN:
        					actionText.setText("Check fan operation and air\n");
        					actionText.append("intake ports");
        					break;
        						
        				    case TEMP:
        					actionText.setText("Check room temperature and fan\n");
        					actionText.append("intake ports");
        					break;
        						
        				    case POWER:
        					actionText.setText("Check power supply module and\n");
        					actionText.append("swap if necessary");
        					break;
        					
        				    case LOS:
        					switch (param2)
        					{
        					    case 0:
        						actionText.setText("Check source device");
        						break;
        							
        					    case 1:
        						actionText.setText("Check destination device");
        						break;
        							
        					    case 2:
        						actionText.setText("Check router hardware");
        						break;
        						
        					    case 3:
        						actionText.setText("Check router chassis, power\n");
        						actionText.append("supplies and cords");
        						break;
        					}
        					break;
        					
        				    case TIELINE:
        					actionText.setText("Disconnect unused or lower-\n");
        					actionText.append("priority tielines");
        					break;
        					
        				    case REDUN:
        					actionText.setText("Check that controller slave card\n");
        					actionText.append("is installed and communicating");
        					break;
        				}
        			    }
        			    else
        			    {
        				// A cleared but unacknowledged alarm asks for acknowledgement; once
        				// acknowledged, it returns to the placeholder.
        				if (!ack)
        				{
        				    actionText.setText("Acknowledge alarm to reset");
        				    if (type == LOS)
        				    {
        					losManualButton.setEnabled(false);
        				    }
        				}
        				else
        				{
        				    actionText.setText("No action required");
        				    if (type == LOS)
        				    {
        					losManualButton.setEnabled(false);
        				    }
        				}
        			    }
        			}
        			
        			// Resizes the dialog to fit text whose line count may have changed.
        			pack();
        	    }
        	};
            SwingUtilities.invokeLater(update);
        }
        
        /**
         * Valid only after the modal dialog has closed; updateStatus resets it before each
         * showing.
         */
        public boolean getAcknowledgeCommand()
        {
            return acknowledgeCommand;
        }
        
        /**
         * Formats endDate − startDate as hours, minutes and seconds, omitting leading zero units.
         * For 3725 s it gives "1 hr, 2 mins, 5 secs"; if either date is null it gives "0 secs".
         */
        private String alarmDuration()
        {
            long secs = 0;
            long hours, mins;
            StringBuffer sb = new StringBuffer();
            
            if (endDate != null && startDate != null)
    	    {
                secs = (endDate.getTime() - startDate.getTime())/1000;
            }
    	    // Whole hours are taken first and removed, then whole minutes, leaving the remaining
    	    // seconds.
    	    hours = secs / 3600;
            secs -= (hours * 3600);
            mins = secs / 60;
            secs -= (mins * 60);
    	    if (hours > 0)
    	    {
                sb.append(hours);
                if (hours == 1) sb.append(" hr, ");
                else sb.append(" hrs, ");
    	    }
            // Minutes are shown whenever hours are, so 3605 s gives "1 hr, 0 mins, 5 secs".
            if (mins > 0 || hours > 0)
    	    {
                sb.append(mins);
                if (mins == 1) sb.append(" min, ");
                else sb.append(" mins, ");
            }
            sb.append(secs);
            if (secs == 1) sb.append(" sec");
            else sb.append(" secs");
    	    
            return sb.toString();
        }
    }
    
    /**
     * Builds a mail subject from type, status and acknowledgement, and a body from the trigger,
     * acknowledge and clear times. It then sends the mail on a new thread so the event thread does
     * not wait on the mail server.
     */
    private void emailStatus(int type, int count, int status, boolean ack, int startDate, int startTime, int endDate, int endTime,
    			int ackDate, int ackTime, int param1, int param2, int param3, int param4, int param5)
    {
        StringBuffer subject = new StringBuffer();
        StringBuffer message = new StringBuffer();
        String statusString = null, ackString = null, typeString = null;
        
        switch (status)
        {
            case Alarm.STATUS_CLEAR:
                statusString = "Clear";
                break;
            
            case Alarm.STATUS_MINOR:
                statusString = "Minor";
                break;
                
            case Alarm.STATUS_MAJOR:
                statusString = "MAJOR";
                break;
        }
    
        if (ack)
        {
            ackString = "Acknowleged";
        }
        else
        {
            ackString = "Unacknowleged";
        }
        
        // Fan, temperature, power and LOS have their own wording; tie-line and redundancy fall
        // back to alarmTypeString.
        switch (type)
        {
            case Alarm.FAN:
                typeString = "Fan";
                break;
            
            case Alarm.TEMP:
                typeString = "Temperature";
                break;
                
            case Alarm.POWER:
                typeString = "Power";
                break;
                
            case Alarm.LOS:
                typeString = "Loss of Signal";
                break;

            default:
                typeString = alarmTypeString[type];
                break;
        }
        
        subject.append("SC-4 " + typeString + " Alarm Status: " + statusString);
        subject.append(", " + ackString);
    
        // The raw packed start date and time are formatted with the same helpers as the table.
        message.append("Triggered " + convertDate(startDate) + " " + convertTime(startTime) + "\n");
        // The acknowledge time is added only when acknowledged, and the clear time only when
        // cleared.
        if (ack)
        {
            message.append("Acknowleged " + convertDate(ackDate) + " " + convertTime(ackTime) + "\n");
        }
    
        if (status == Alarm.STATUS_CLEAR)
        {
            message.append("Cleared " + convertDate(endDate) + " " + convertTime(endTime) + "\n");
        }
    
        // Copied into final locals so the anonymous Runnable can capture them.
        final String mailSubject = subject.toString();
        final String mailText = message.toString();
        // One short-lived thread per mail; sendMail's result is not read here.
        new Thread(new Runnable()
        {
            public void run()
            {
                sendMail(mailSubject, mailText);
            }
        }, "rManAlarmMail").start();
    }
    
    /**
     * Sends one plain-text message to every configured address through the configured SMTP host.
     * It returns false if an address cannot be parsed or sending fails, and true otherwise,
     * including when the list is empty and nothing is sent.
     */
    public boolean sendMail(String subject, String message) 
    {
        Properties      mailProperties = new Properties();
        String          address;
        ArrayList               addresses = settings.getEmailAddresses();
        Iterator        addressList = addresses.iterator();
        Session         mailSession;
        MimeMessage     mailMessage;
        
        // The only mail property set is the SMTP host, and the session is created without an
        // authenticator.
        mailProperties.put("mail.smtp.host", settings.getEmailServer());
        mailSession = Session.getInstance(mailProperties, null);
        mailMessage = new MimeMessage(mailSession);
        
        try
        {
            // The first address is both the sender and the first recipient; each later address is
            // added as a further To recipient.
            if (addressList.hasNext())
            {
                address = (String)addressList.next();
                mailMessage.setSubject(subject);
                mailMessage.setText(message);
                mailMessage.setFrom(new InternetAddress(address));
                mailMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
                while (addressList.hasNext())
                {
                    address = (String)addressList.next();
                    mailMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
                }
                // Transport.send connects to the SMTP host and blocks until the message is handed
                // over or an exception is thrown.
                Transport.send(mailMessage);
            }
    	    return true;
        }
        catch (AddressException ae)
        {
            // Failures are printed and reported through the return value, not rethrown.
            System.out.println("Mail address exception");
            System.out.println(ae);
            return false;
        }
        catch (MessagingException me)
        {
            System.out.println("Mail messaging exception");
            System.out.println(me);
            return false;
        }
    }
    /**
     * Part of the AlarmReceiver callbacks; any call here throws UnsupportedOperationException.
     */
    @Override
    public void LogStatusChangedCountReceived(int count) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
