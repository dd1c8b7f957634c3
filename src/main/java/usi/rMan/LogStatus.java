/*
 * Shows a hardware alarm log window: a table of alarm-log entries with toolbar actions to print,
 * acknowledge and clear. After communicationsUp hands over the protocol, a background thread asks
 * the server for the alarm-log change count every POLL_TIME seconds. LogStatusChangedCountReceived
 * compares that count with myChangeCount and, when it differs, empties the table and requests the
 * full log. Each logged entry then arrives through alarmUpdate, which builds a row on the Swing
 * event thread and formats the details for each alarm type from the value fields and the packed
 * date and time ints. For loss-of-signal entries alarmUpdate sets the ch and phy fields just
 * before calling getColumnCount, getLOSName and getValueAt, which read them.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import usi.common.AlarmReceiver;
import usi.common.ChassisEntry;
import usi.common.ChassisPhysAlarmEntry;
import usi.common.SocketProtocol;

/**
 * Runnable drives the poll loop and AlarmReceiver supplies the entries; the toolbar prints through
 * JTable.print rather than through this class's print method, which reports no pages.
 */
public class LogStatus extends JFrame implements  Runnable, AlarmReceiver, Printable
{
    /**
     * Once the table holds more than this many rows, alarmUpdate drops the oldest model row, so at
     * most 1024 rows remain.
     */
    public static final int MAX_ENTRIES = 1024;
    
    public static final int ID_MAX = 32768; /* maximum log ID value */

    /* Alarm types used in status requests, setRequest and alarmUpdate messages */
    public static final byte FAN = 0x00; /* Fans */
    public static final byte TEMP = 0x01; /* Tenmperature */
    public static final byte POWER = 0x02; /* Power */
    public static final byte LOS = 0x03; /* Loss of Signal */
    public static final byte TIELINE = 0x04; /* Tie-line */
    public static final byte REDUN = 0x05; /* Redundancy */
    public static final byte INVALID = 0x06; /* Used in protocol to indicate
					 * no alarm type */
    public static final byte NUM_ALARMS = 0x06;/* Number of alarm types */

    /* Statuses used in status requests, getReply and alarmUpdate messages */
    public static final int STATUS_CLEAR = 0x00; /* No alarm */
    public static final int STATUS_MINOR = 0x01; /* Minor warning */
    public static final int STATUS_MAJOR = 0x02; /* Major warning */
    public static final int STATUS_INVALID = 0x03; /* Used in protocol to indicate
						 * no status */
    /* Log Indexes */
    public static final int LOG_INDEX_INVALID = -1; /* Invalid log index */
    
    /**
     * Seconds between change-count requests; run sleeps POLL_TIME * 1000 milliseconds, here 5000,
     * before each request.
     */
    public static final int POLL_TIME = 5;
    
    /**
     * Last alarm-log change count received from the server; the constructor sets -1 so that the
     * first count received always triggers a full reload.
     */
    public int myChangeCount;

    /**
     * Physical alarm readings of the loss-of-signal entry being formatted; getValueAt reads it
     * whenever ch is non-null.
     */
    ChassisPhysAlarmEntry phy = null;
    /**
     * Chassis of the loss-of-signal entry being formatted; while it is null getColumnCount returns
     * 0, getLOSName returns "None" and getValueAt returns -1.
     */
    ChassisEntry ch = null;
    
    private Frame parent;
    
    private JTable eventTable;
    private DefaultTableModel eventTableModel;
    private JScrollPane eventLog;
    private Thread pollThread;
    /**
     * Loop condition of run; stop clears it so the thread ends after its current sleep.
     */
    private boolean runFlag;
    private SocketProtocol protocol;
    /**
     * Id of the most recently added entry; reset to 0 when polling starts and when communications
     * go down.
     */
    private int lastID;

    private JToolBar toolBar;
    private Action ackAction;
    private Action clearAction; 
    private Action printAction;
    
    /**
     * While true the poll loop keeps sleeping but sends no count requests.
     */
    private boolean pauseFlag;
    
    /**
     * Indexed by alarm type; type 3 (LOS) is shown as "Router Alarm", and alarmUpdate maps every
     * type of 6 or more to index 6, "New".
     */
    private static final String[] alarmTypeString = {"Fan", "Temperature",
						     "Power", "Router Alarm", 
						     "Tie-line", 
						     "Redundancy", "New"};
    /**
     * Indexed by status 0 to 2; alarmUpdate shows any other status as its number.
     */
    private static final String[] alarmStatusString = {"cleared", "minor", "MAJOR"};
    /**
     * Rebuilt from scratch for each entry in alarmUpdate, so it only ever holds the text of the
     * row being built.
     */
    private String details;
    public rManApp app;

     public JButton button;
    /**
     * Builds the table inside a scroll pane with the toolbar at the top; no polling happens until
     * communicationsUp starts the thread.
     */
    public LogStatus(Frame parent, rManApp app)
    {
        super("Utah Scientific - rMan - Hardware Log");
        details="";
       	this.parent = parent;
        this.app = app;
            
       	pauseFlag = false;
        
       	String[] columnNames = {"Alarm", "Details", "Status", "Date", "Time"};
        // Starts with zero rows; the column order must match the order in which alarmUpdate adds
        // values to each row: type, details, status, date, time.
        eventTableModel = new DefaultTableModel(columnNames, 0);
        eventTable = new JTable(eventTableModel);
        // Sorting only changes the view order, so model row 0 is still the oldest row added, which
        // alarmUpdate relies on when trimming.
        eventTable.setAutoCreateRowSorter(true);
        eventTable.getTableHeader().setReorderingAllowed(false);
        eventTable.getColumnModel().getColumn(0).setPreferredWidth(60);
        eventTable.getColumnModel().getColumn(1).setPreferredWidth(580);
        eventTable.getColumnModel().getColumn(2).setPreferredWidth(30);
        eventTable.getColumnModel().getColumn(3).setPreferredWidth(50);
        eventTable.getColumnModel().getColumn(4).setPreferredWidth(50);
        eventTable.setPreferredScrollableViewportSize(new Dimension(100, 50));
        

        // A disabled table lets no row be selected or edited, so the log stays read-only.
        eventTable.setEnabled(false);

        eventLog = new JScrollPane(eventTable);
        
        // The actions must exist before buildToolBar, which adds them to the toolbar; reversing
        // these calls would hand it null actions.
        buildAction();
        buildToolBar();

        getContentPane().add(eventLog);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        setSize(900, 757);
        
        // -1 is never a count the server reports here, so the first reply always differs and loads
        // the log.
        myChangeCount = -1;
    }

    /**
     * Returns null for "NONE" or an empty path; otherwise resolves the path as a class resource,
     * so a bare name such as "clear.gif" is looked up in the usi/rMan package on the classpath.
     */
    public Image getImage(String pathName)
    {
    
        if (pathName.equals("NONE"))
        {
            return null;
        }
        else if (pathName.isEmpty())
        {
            return null;
        }
        else
        {
            try
            {
                URL url = getClass().getResource(pathName);
                Image image = Toolkit.getDefaultToolkit().getImage(url);
                return image;
            }
            catch (Exception e)
            {
                System.out.println("err loading gif from jar: " + e + "");
                return null;
            }
           
        }
    }
    
    /**
     * Each add returns the new button, and the public button field ends up referring to the last
     * one added, the Clear Log button.
     */
    private void buildToolBar()
   {
      toolBar = new JToolBar();
      toolBar.setFloatable(false);

      button = toolBar.add(printAction);
      button.setText("Print Log");
      button.setToolTipText("Print Log");
      
      button = toolBar.add(ackAction);
      button.setText("Acknowledge");
      button.setToolTipText("Mark as acknowledged"); 
      
      button = toolBar.add(clearAction);  
      button.setText("Clear Log");
      button.setToolTipText("Clear Log");
    }
    
    private void buildAction()
    {
       clearAction = new AbstractAction("Clear Log",
	   new ImageIcon(getImage("clear.gif")))
       {
          // asks the server to clear the alarm log
          public void actionPerformed(ActionEvent e)
          {
             protocol.sendAlarmAcknowledge((byte) 0xff);
          }
       };
       
       ackAction = new AbstractAction("Acknowledge",
	   new ImageIcon(getImage("check.gif")))
       {
          // Only turns off the log highlight in the main application; rows and server state are
          // left unchanged.
          public void actionPerformed(ActionEvent e)
          {
              app.changeLogColor(false);
          }
       };

       printAction = new AbstractAction("Print Log",
	   new ImageIcon(getImage("print2.gif")))
       {
          public void actionPerformed(ActionEvent e)
          {
             LogStatus.this.Printing();
          }
       };
        
       
    }
    
    /**
     * The three-argument JTable.print shows a print dialog and scales the table to the page width;
     * the footer's {0} is replaced by the page number, and printer errors go to standard error.
     */
    public void Printing()
    {
      try{
         MessageFormat headerFormat = new MessageFormat("Hardware Alarm Log");

         MessageFormat footerFormat = new MessageFormat("- {0} -");
   
         eventTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);
      }catch (PrinterException pe)
             {
   		System.err.println("Error printing: " + pe.getMessage());
             }
    }
    
    /**
     * Each pass sleeps first, so the first count request goes out POLL_TIME seconds after start;
     * the InterruptedException from stop is swallowed and the loop then tests runFlag again.
     */
    public void run()
    {
    runFlag = true;
    lastID = 0;
    while (runFlag) {
        try {
            Thread.sleep(POLL_TIME * 1000);
        } catch (InterruptedException ie) {}

        if ((protocol != null) && !pauseFlag) {
            protocol.requestSC4AlarmLogCount();
        }
    }
    }
    
    /**
     * Synchronized with stop; creates the thread only when none exists, so repeated calls while
     * polling do nothing.
     */
    public synchronized void start()
    {
    if (pollThread == null) {
        pollThread = new Thread(this, "rManEventPoll");
        pollThread.start();
    }
    }

    /**
     * Interrupting cuts the current sleep short, and clearing pollThread lets a later start create
     * a fresh thread.
     */
    public synchronized void stop()
    {
      runFlag = false;
    if (pollThread != null) {
        pollThread.interrupt();
        pollThread = null;
    }
        System.out.println("LogStatus: stop");
    }
    public void setProtocol(SocketProtocol protocol)
    {
       this.protocol = protocol;
    }
    /**
     * Queued on the event thread so it runs after the row already queued by alarmUpdate and sees
     * the enlarged view; it scrolls only when not already at the bottom, e.g. a view 200 high in a
     * 1000-high table at y 500 moves to y 800.
     */
    public void scrollToBottom()
    {
        Runnable scroll = new Runnable()
        {
            public void run()
            {
                JViewport viewport = eventLog.getViewport();
                Rectangle viewRect = viewport.getViewRect();
                Dimension viewSize = viewport.getViewSize();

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
     * Handles the reply to the count request; when the count differs from the stored one the table
     * is emptied and the whole log is requested again, with entries coming back through
     * alarmUpdate. E.g. stored 12 and reply 13 reloads, while reply 12 does nothing.
     */
    public void LogStatusChangedCountReceived(int count)
    {
        if ((count) != myChangeCount)
        {
           protocol.requestAlarmLog(); 
           eventTableModel.setRowCount(0);
           for(int i = 0;i<eventTableModel.getRowCount();i++)
            {
            	   eventTableModel.removeRow(i);
            }
           
            // A count of 0 means the server log is empty, so the highlight is also turned off.
            myChangeCount = count;
            if (myChangeCount ==0)
            {
               eventTableModel.setRowCount(0);
                for(int i = 0;i<eventTableModel.getRowCount();i++)
                 {
                 	   eventTableModel.removeRow(i);
                 }
                System.out.println("Clear all logs");
            if (count==0)
              app.changeLogColor(false);
            }
        }
    }

    // AlarmReceiver method
    public synchronized void alarmUpdate(final int id, final int type, final int count,
	    final int status, 
	    final boolean ack,
	    final int startDate, final int startTime,
	    final int endDate, final int endTime,
	    final int ackDate, final int ackTime,
	    final int value1, final int value2, final int value3, final int value4,
	    final int value5, final boolean log)
    {
      // The work is deferred to the event thread because it changes the table model; the
      // parameters are final so the anonymous Runnable can read them.
      if (!log) return; // the log lists the alarm-log entries, not the polled alarm states
      Runnable update = new Runnable()
      {
         public void run()
         {
            // Any logged entry turns the log highlight on until it is acknowledged or the count
            // drops to 0.
            app.changeLogColor(true);
            
       	   // Types of 6 or more share the "New" label, keeping the index inside alarmTypeString.
       	   int m_type=type;
			 if(type >=6)
			   m_type = 6;//new
	
            
            ArrayList<String> newRow = new ArrayList<String>();
            lastID = id;
            newRow.add(alarmTypeString[m_type]);
        
            
                String sc4Name="";
                // When an SC4 name is known, each entry's details start with that name and a
                // space.
                if(app.GetChassisTablePanel().GetSc4TableModel().SC4 != null)
                    {
                    sc4Name =app.GetChassisTablePanel().GetSc4TableModel().SC4.nameString;
                    details = sc4Name+ " ";
                    }
                    else
                    {details="";}
                
            // The switch uses the raw type, not m_type; types with no case here, such as TIELINE
            // and REDUN, replace the whole details text, prefix included, with "None".
            switch (type){
                case FAN:
                        {
                        // m records whether supply 1 was reported, so ", " is added only between
                        // two items, e.g. both values 1 gives "Power Supply 1 Fan error , Power
                        // Supply 2 Fan error ".
                        int m=0;
                      if (value1==1) 
                          {
                          details +="Power Supply 1 Fan error ";
                          m=1;
                          }
                      if (value2==1) 
                          {
                          if (m==1) details+=", ";
                          details +="Power Supply 2 Fan error ";
                          }
                            break;}
                case TEMP:
                        {
                  // value3 and value4 carry the temperatures of supply 1 and supply 2 and are
                  // shown only for the supply whose flag is 1.
                  int m=0;
                if (value1==1) 
                    {
                    details+="Power Supply 1 Temp.error, Temp= "+value3;
                    m=1;
                    }
                if (value2==1) 
                    {
                      if (m==1)details+=", ";
                        details+="Power Supply 2 Temp. error, Temp= "+value4;
                    }
                    
                    break;
                    }
            case POWER:
              {
                int m=0;
                // value1 is a bit mask for supply 1: bit 0x80 means not installed and hides the
                // voltage bits, while 0x1, 0x2, 0x4 and 0x8 flag 5V, 3.3V, 12V and -12V. E.g. 0x05
                // gives "Power Supply 1 has an error in: 5V, 12V".
                if (value1 > 0) 
                {
                    if ((value1&0x80) > 0)
                     {
                       details +="Power Supply 1 is not installed";
                       m=1;
                     }
                     else
                     {
                     details +="Power Supply 1 has an error in: ";
                      if ((value1&0x0001) > 0)
                       {
                       details +="5V";
                       m=1;  
                       }  
                        if ((value1&0x0002) > 0)
                       {
                       if (m==1) details +=", ";
                       details +="3.3V";
                       m=1;
                       }
                        if ((value1&0x0004) > 0)
                       {
                       if (m==1) details +=", ";
                       details +="12V";
                       m=1;
                       }
                        if ((value1&0x0008) > 0)
                       {
                       if (m==1) details +=", ";
                       details +="-12V";
                       m=1;
                       }
                     }
                }
                // m is cleared after the separator so supply 2's voltage list starts without a
                // comma, e.g. value1 0x80 and value2 0x02 give "Power Supply 1 is not installed,
                // Power Supply 2 has an error in: 3.3V".
                if (value2 > 0) 
                    {
                      if (m==1)details+=", ";
                      m=0;
                    if ((value2&0x80) > 0)
                     {
                       details +="Power Supply 2 is not installed";
                       m=1;
                     }
                    else
                     {
                     details +="Power Supply 2 has an error in: ";
                      if ((value2&0x0001) > 0)
                       {
                       details +="5V";
                       m=1;  
                       }  
                        if ((value2&0x0002) > 0)
                       {
                       if (m==1) details +=", ";
                       details +="3.3V";
                       m=1;
                       }
                        if ((value2&0x0004) > 0)
                       {
                       if (m==1) details +=", ";
                       details +="12V";
                       m=1;
                       }
                        if ((value2&0x0008) > 0)
                       {
                       if (m==1) details +=", ";
                       details +="-12V";
                       }
                     }
                }
                        
                break;
                }
            case LOS:
                {
                    // Loss-of-signal details drop the SC4 prefix; value4 is the chassis id to look
                    // up, and when no chassis is found the details stay empty.
                    details="";
                       ch =app.GetChassisTablePanel().TableModel.getChassisFromIDNoLevel(value4);
                       if (ch != null)
                       {
                       details += "Chassis: "+ch.getName();
                     
                       if (status!=STATUS_CLEAR)
                       {
                           // ch and phy must both be set here before the loop, because the three
                           // helpers read these fields; for a cleared status only the chassis name
                           // is shown.
                           phy = new ChassisPhysAlarmEntry(value4, value2, value1);
			   int n = 0;
                           
			 // list every failing item of the chassis
			 for (int i = 0; i < LogStatus.this.getColumnCount(); i++)
			 {
				if (LogStatus.this.getValueAt(i) == 0)
				{
					if (n > 0)
					{
						details += ", " + LogStatus.this.getLOSName(i);
					}
					else
					{
						details += " has a " + LogStatus.this.getLOSName(i);
					}
					n++;
				}
			 }  
                       }
                       }
                break;
                }
            default:details="None";
            }
            
            newRow.add(details);
            newRow.add((status >= 0 && status < alarmStatusString.length) ? alarmStatusString[status] : String.valueOf(status));
            // The row shows when the alarm started; the end and acknowledge dates and times are
            // not displayed.
            newRow.add(convertDate(startDate));
            newRow.add(convertTime(startTime));
            eventTableModel.addRow(newRow.toArray());

            // Removes model row 0, the oldest row added since the table was last emptied, keeping
            // at most MAX_ENTRIES rows.
            if (eventTableModel.getRowCount() > MAX_ENTRIES)
            {
                eventTableModel.removeRow(0);
            }

            scrollToBottom();
         }
       };

        SwingUtilities.invokeLater(update);
    }
    
    /**
     * Number of loss-of-signal items for ch: 0 with no chassis, 10 with five or more power
     * supplies, otherwise 8 with a reference input and 7 without.
     */
    public int getColumnCount()
{
        if (ch == null)
        {
            return 0;
        }
        
        if (ch.getPowerSupplyCount() < 5)
        {
            if (ch.getRefCount() > 0)
            {
                return 8;
            }
            else
            {
                return 7;
            }
        }
        else
        {
            return 10;
        }
}
 /**
  * Label of one loss-of-signal item for ch; the layout depends on the power supply count (1, 2 or
  * any other), and with one or two supplies a reference input adds "Reference Error" at index 5
  * and shifts SMPTE and board loss up one place.
  */
 public String getLOSName(int index)
{
    if (ch == null)
    {
        return "None";
    }

    int psCount = ch.getPowerSupplyCount();
    int refCount = ch.getRefCount();

    if (psCount == 1)
    {
        switch (index)
        {
            case 0:
                return "Chassis Lost";
            case 1:
                return "Ext. PS Error";
            case 2:
                return "IO Brd Error";
            case 3:
                return "Fan Error";
            case 4:
                return "XPT Error";
            case 5:
                return (refCount == 0) ? "SMPTE Error" : "Reference Error";
            case 6:
                return (refCount == 0) ? "Board Lost" : "SMPTE Error";
            case 7:
                return (refCount > 0) ? "Board Lost" : "";
            default:
                return "";
        }
    }
    else if (psCount == 2)
    {
        switch (index)
        {
            case 0:
                return "Chassis Lost";
            case 1:
                return "Power Supply 1 Error";
            case 2:
                return "Power Supply 2 Error";
            case 3:
                return "Fan Error";
            case 4:
                return "XPT Power Supply Error";
            case 5:
                return (refCount == 0) ? "SMPTE Error" : "Reference Error";
            case 6:
                return (refCount == 0) ? "Board Lost " : "SMPTE Error";
            case 7:
                return (refCount > 0) ? "Board Lost" : "";
            default:
                return "";
        }
    }
    else
    {
        // Three or more supplies use this ten-label layout, but with three or four getColumnCount
        // only reaches indices 0 to 6 or 0 to 7.
        switch (index)
        {
            case 0:
                return "Chassis Lost";
            case 1:
                return "Power Supply 1 Error";
            case 2:
                return "Power Supply 2 Error";
            case 3:
                return "Power Supply 3 Error";
            case 4:
                return "Power Supply 4 Error";
            case 5:
                // Exactly five supplies label index 5 "Power Supply External Error"; more than
                // five label it "Power Supply Ext/Ref Error".
                return (psCount == 5) ? "Power Supply External Error" : "Power Supply Ext/Ref Error";
            case 6:
                return "Fan Error";
            case 7:
                return "XPT Power Supply Error";
            case 8:
                return "SMPTE Error";
            case 9:
                return "Board Lost";
            default:
                return "";
        }
    }
}
 /**
  * Returns the reading for one loss-of-signal item in the same index layout as getLOSName, capped
  * so any value of 1 or more becomes 1; values below 1 pass through. E.g. a reading of 3 returns 1
  * and 0 returns 0, the value alarmUpdate treats as failing, while -1 means not applicable.
  */
 public int getValueAt(int column)
{
    if (ch == null)
    {
        return -1;
    }

    int val = -1;
    int val2 = -1;

    int psCount = ch.getPowerSupplyCount();
    int refCount = ch.getRefCount();

    // With three or four supplies, items 1, 2 and 4 match neither supply branch below, so val
    // stays -1 and they are never listed.
    if (psCount < 5)
    {
        // 1-4 PS setups

        switch (column)
        {
            case 0:
                val = phy.getChassisLost();
                return val < 1 ? val : 1;
            case 1:
                if (psCount == 2)
                {
                    val = phy.getps1();

                    // A first PS reading of 0 is not reported
                    // while the SMPTE reads 1
                    if (val == 0)
                    {
                        val2 = phy.getsmpte();

                        if (val2 == 1)
                        {
                            val = -1;
                        }
                    }
                }
                else if (psCount == 1)
                {
                    // With one supply the labels Ext. PS, IO Brd and XPT read ps5, ps3 and ps4
                    // respectively.
                    val = phy.getps5();
                }

                return val < 1 ? val : 1;
            case 2:
                if (psCount == 2)
                {
                    val = phy.getps2();

                    // A second PS reading of 0 is not reported
                    // while the SMPTE reads 1
                    if (val == 0)
                    {
                        val2 = phy.getsmpte();

                        if (val2 == 1)
                        {
                            val = -1;
                        }
                    }
                }
                else if (psCount == 1)
                {
                    val = phy.getps3();
                }

                return val < 1 ? val : 1;
            case 3:
                val = phy.getfan();
                return val < 1 ? val : 1;
            case 4:
                if (psCount == 2)
                {
                    val = phy.getxpt_ps();
                }
                else if (psCount == 1)
                {
                    val = phy.getps4();
                }

                return val < 1 ? val : 1;
            case 5:
                // With a reference input, item 5 reads ps5 for "Reference Error" and the SMPTE and
                // board-lost readings move to items 6 and 7.
                val = ((refCount == 0) ? phy.getsmpte() : phy.getps5());
                return val < 1 ? val : 1;
            case 6:
                val = ((refCount == 0) ? phy.getbrdLost() : phy.getsmpte());
                return val < 1 ? val : 1;
            case 7:
                if (refCount > 0)
                {
                    val = phy.getbrdLost();
                }

                // Without a reference input, val keeps -1 here, matching the empty label
                // getLOSName gives item 7.
                return val < 1 ? val : 1;
            default:
                return -1;
        }
    }
    else
    {
        // 5 PS setup

        switch (column)
        {
            case 0:
                val = phy.getChassisLost();
                return val < 1 ? val : 1;
            case 1:
                val = phy.getps1();
                return val < 1 ? val : 1;
            case 2:
                val = phy.getps2();
                return val < 1 ? val : 1;
            case 3:
                val = phy.getps3();
                return val < 1 ? val : 1;
            case 4:
                val = phy.getps4();
                return val < 1 ? val : 1;
            case 5:
                val = phy.getps5();
                return val < 1 ? val : 1;
            case 6:
                val = phy.getfan();
                return val < 1 ? val : 1;
            case 7:
                val = phy.getxpt_ps();
                return val < 1 ? val : 1;
            case 8:
                val = phy.getsmpte();
                return val < 1 ? val : 1;
            case 9:
                val = phy.getbrdLost();
                return val < 1 ? val : 1;
            default:
                return -1;
        }
    }
}
    /**
     * The protocol must be stored before start, since the poll loop sends requests through it;
     * start does nothing if a poll thread already exists.
     */
    public void communicationsUp(SocketProtocol protocol)
    {
        this.protocol = protocol;
        start();
    }

    /**
     * Polling stops at once, while the table reset is queued to the event thread; myChangeCount
     * keeps its value, so after reconnecting the log is reloaded only when the server's count
     * differs from it.
     */
    public synchronized void communicationsDown()
    {
        Runnable shutdown = new Runnable()
        {
            public void run()
            {
                eventTableModel.setRowCount(0);
                lastID = 0;
                app.changeLogColor(false);
            }
        };

        stop();
        SwingUtilities.invokeLater(shutdown);
    }
    
   
      private String levelDecode(int value)
   {
      StringBuffer sb = new StringBuffer();
      // Shift left by one and keep the low 17 bits
      long levels = ((long) value << 1 & 0x01FFFF);
      
      int i = 0;

      while (levels != 0)
      {
         if ((levels & 0x07) == 0x01 && levels < 0x08)
         {
            sb.append(i);         
         }

         else if ((levels & 0x07) == 0x01)
         {
            sb.append(i + ",");
         }

       else if ((levels &0x07)==0x05)
       {
         sb.append(i + "," );
       }
         else if ((levels & 0x0F) == 0x06)
         {
            sb.append(i + 1 + ",");
         }
         
         else if ((levels & 0x0F) == 0x0E)
         {
            sb.append(i + 1 + "-");
         }
       
     levels >>= 1;   
      
      i++;
      }
      return sb.toString();
   }
    private Date translateDate(int date, int time)
    {
    // Drop off TZ info
    int day = date & 0xFF;
    int month = (date >> 8) & 0xFF;
    int year = (date >> 16) & 0xFFFF;

    int hour = (time >> 24) & 0xFF;
    int minute = (time >> 16) & 0xFF;
    int second = (time >> 8) & 0xFF;

    GregorianCalendar calendar = new GregorianCalendar(year, --month, day,
								       hour, minute, second);
    return calendar.getTime();
    }
   
      private String convertIP(int ipAddr){
     
     int ip1 = (ipAddr >> 24) & 0xFF;
     int ip2 = (ipAddr >> 16) & 0xFF;
     int ip3 = (ipAddr >> 8) & 0xFF;
     int ip4 = ipAddr & 0xFF;
     
     String ips = new String(ip1+"."+ip2+"."+ip3+"."+ip4);
     
     return ips;
   }
       /**
        * The packed date holds the year in bits 16 to 31, the month in bits 8 to 15 and the day in
        * bits 0 to 7, printed as month/day/year without padding, e.g. 0x00010203 gives "2/3/1".
        */
       private String convertDate(int date)
   {
      StringBuffer sb = new StringBuffer();
      int day = date & 0xFF;
      int month = (date >> 8) & 0xFF;
      int year = (date >> 16) & 0xFFFF;

      sb.append(month + "/");
      sb.append(day + "/");
      sb.append(year);

      return sb.toString();
   }
       /**
        * The packed time holds the hour in bits 24 to 31, the minute in bits 16 to 23 and the
        * second in bits 8 to 15, and the low byte is not part of the output. Minutes and seconds
        * are padded to two digits but the hour is not, e.g. 0x09050700 gives "9:05:07".
        */
       private String convertTime(int time)
   {
      StringBuffer sb = new StringBuffer();

      int hour = (time >> 24) & 0xFF;
      int minute = (time >> 16) & 0xFF;
      int second = (time >> 8) & 0xFF;
      int tenths = time & 0xFF;

      sb.append(hour + ":");

      if (minute < 10)
      {
         sb.append("0");
      }

      sb.append(minute + ":");

      if (second < 10)
      {
         sb.append("0");
      }

      sb.append(second);

      return sb.toString();
   }
       public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
		int response = Printable.NO_SUCH_PAGE;
                
                return response;
                
	}
}
