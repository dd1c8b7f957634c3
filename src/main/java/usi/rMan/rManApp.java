/*
 * Main window of a router management client that builds the whole Swing interface, opens a
 * SocketProtocol connection to the controller, and receives every status, router, chassis, tieline
 * and panel callback that connection produces, passing each on to the tabbed views. After each
 * connect it sends a batch of requests, then tracks each data set with a "done" flag set by its
 * end-of-data callback; once all flags are set it finishes the views exactly once for that
 * connection. WatchDog timers created at the same time call back into timerTick; when one expires
 * with data still missing, the user is warned and the missing end-of-data callbacks are injected.
 * On-demand chassis and tieline refreshes repeat this pattern with their own flags, watchdogs and
 * once-only guards, and any work that touches Swing components from a protocol callback is queued
 * to the event thread with invokeLater.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import usi.common.Account;
import usi.common.ChassisReceiver;
import usi.common.DeviceEntry;
import usi.common.NewConnectDialog;
import usi.common.PanelInfoReceiver;
import usi.common.RouterReceiver;
import usi.common.SC4InfoEntry;
import usi.common.Settings;
import usi.common.SocketProtocol;
import usi.common.Station;
import usi.common.StatusReceiver;
import usi.common.TielineReceiver;
import usi.common.Timer;
import usi.common.TimerCallback;
import usi.common.TreeMsg;
import usi.common.WatchDog;
import usi.common.XPointInfo;

/**
 * Implements every receiver interface itself, so the single frame instance is handed to
 * SocketProtocol in several receiver roles and gets all of its callbacks; almost all callback
 * methods are synchronized on the frame.
 */
public class rManApp extends JFrame 
		implements ActionListener, StatusReceiver, RouterReceiver, TimerCallback ,ChassisReceiver,TielineReceiver, PanelInfoReceiver, Cloneable {
   
    private static final String SETTINGS_FILENAME = "rMan.settings";

    private JMenuBar menuBar;
    private JToolBar toolBar;

    private JMenu fileMenu;
    private JMenu editMenu;
    private JMenu viewMenu;
    private JMenu controlMenu;
    private JMenu configMenu;
    private JMenu snmpMenu;
    private JMenu helpMenu;

    private JDialog aboutDialog;

    private JPanel statusBar;
    private JLabel statusMessage;
    /**
     * Always points at either iconImageUp or iconImageDown; communicationsUp and
     * communicationsDown remove whichever label this holds from the status bar before adding the
     * other, so it must always be the label currently shown there.
     */
    private JLabel statusIcon;
    private JLabel iconImageUp;
    private JLabel iconImageDown;

    private Action openAction;
    private Action closeAction;
    private Action saveAction;
    private Action exitAction;
    private Action aboutAction;
    private Action connectAction;
    private Action eventAction;
    private Action refreshAction;
    private Action matrixTableAction;
    private Action addGroupAction;
    private Action addDeviceAction;
    private Action deleteDeviceAction;
    private Action takeAction;
    private Action mailConfigAction;
    private Action browserConfigAction;
    private JCheckBoxMenuItem sAck;
    private Action alarmSoundAction;
    private alarmSoundConfig alarmSoundDialog;
    private FileDialog openFileDialog;
    private FileDialog saveFileDialog;
    private NewConnectDialog connectDialog;
    private SocketProtocol protocol;
	private Settings settings;
    private JPanel mainView;
    private AlarmStatus alarmStatus;
    private EventStatus eventStatus;
    private LogStatus logStatus;
    private AlarmSummary alarmSummary;
    public JTabbedPane tabs;
    private TreeStatusView treeView;
    public DeviceTablePanel deviceTable;
    private StatusTablePanel statusTable;
    private ConfigMail mailConfig;
    private ConfigBrowser browserConfig;
    public ChassisTablePanel chassisTable;
    private TielinesView tielinesView;
    private PanelsView panelsView;
    private GraphView graphView;
    
    /**
     * Tieline flags: the first three belong to the power-up set reset by setFlags, while
     * TieStatusDone2 tracks only an on-demand tieline status refresh and is reset by
     * setUpdateTieFlags.
     */
    private boolean TieInfoDone=false ;
    private boolean PoolInfoDone=false ;
    private boolean TieStatusDone=false;
    private boolean TieStatusDone2=false;
    // timer to deal with failure to get last Tieline Status in initial matrix crosspoint data transferr
    private WatchDog tielineUpdateWatchDog;

 
    /**
     * Each of these holds this same frame, so the anonymous action classes in buildActions can
     * pass the frame to a new SocketProtocol, because inside those classes the keyword this means
     * the action and not the frame.
     */
    private StatusReceiver		statusGuy;
    private RouterReceiver		routerGuy;
    private ChassisReceiver chassisGuy;
    private TielineReceiver tielineGuy;
    private PanelInfoReceiver panelInfoGuy;
 
    private static boolean firstTimeUp=true;
	// timer to deal with failure to get initial matrix crosspoint data transfer
    private WatchDog powerUpRouterCrosspointWatchDog;
	// timer to deal with failure to get complete crossbar database transferr non crosspoint
    private WatchDog powerUpRouterWatchDog;
	// timer to deal with failure to get complete ChassisInfo on sent request database transferr 
    private WatchDog chassisUpdateWatchDog;
	// if this is true then the initial getting of chassis data has been done
    private boolean startMessageAlreadySent=false;
	// if this is true then the initial getting of request for chassis data has been done
    private boolean startMessageRequestInfoAlreadySent=false;
	// if this is true then the initial getting of request for tieline stat data has been done
    private boolean startTieMessageRequestInfoAlreadySent=false;
     
    /**
     * Power-up flags for the router matrix data; each is set by its end-of-data handler and
     * cleared again by setFlags whenever a connection comes up.
     */
    private boolean levelInfoDone=false;
    private boolean outputDeviceDone=false;
    private boolean inputDeviceDone=false;
    private boolean statusRequestDone=false;

    /**
     * Power-up flags for chassis data; the same end-of-data handlers also set the matching flag in
     * the group ending in 2, so one callback serves both power-up and on-demand refresh.
     */
    private boolean chassisMiscDone=false;
    private boolean chassisBoardDone=false;
    private boolean chassisAlarmDone=false;
    private boolean chassisBoardMapDone=false;
    private boolean chassisLevelPresenseInDone=false;
    private boolean chassisLevelPresenseOutDone=false;
    
    /**
     * Refresh flags for a requestChassisInfo round; cleared by setFlags2 and checked by
     * CheckChassisInfoHere and by the chassis watchdog branch of timerTick.
     */
    private boolean chassisMiscDone2=false;
    private boolean chassisBoardDone2=false;
    private boolean chassisAlarmDone2=false;
    private boolean chassisBoardMapDone2=false;
    private boolean chassisLevelPresenseInDone2=false;
    private boolean chassisLevelPresenseOutDone2=false;

    final boolean debugTraceRman = false;
    private AlarmManager alarmMgrThread;
    private Action printAction;
    private Action hwLogAction;
    JMenuItem printItem;
	private Action exportHwAction;
    private Action   alarmAction;
   
    /**
     * initialBackground is copied from the log button in buildToolBar before any recolouring;
     * background (yellow) and ebackground (red) are also set there and used by changeLogColor and
     * changeAlarmColor.
     */
    public Color initialBackground;
    public Color background;
    public Color ebackground;
    
    /**
     * Toolbar buttons kept after buildToolBar so their background colour can be changed later to
     * flag new log entries or alarms.
     */
    JButton Logbutton;
    JButton Alarmbutton;

	/**
	 * Setup must follow this order: settings come first, because the connect dialog, the menu
	 * bar's acknowledge checkbox and the config dialogs read them; actions come before the menus
	 * and toolbar that add them; and the SocketProtocol is created last, because its callbacks use
	 * the status bar, the views and the tables built here.
	 */
	public rManApp() {
        File bootFile = null;
        File configFile = null;
      
        // Build the required StatusReceiver
        statusGuy = this;
        routerGuy = this;
        chassisGuy = this;
        tielineGuy = this;
        panelInfoGuy = this;
        // Setup this application frame
        WindowListener windowListener = new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                setVisible(false);
                // protocol is still null if the window is closed before the constructor reaches
                // its last statement, hence the check before closing the connection.
                if (protocol != null) {
                    protocol.close();
                }
                System.exit(0);
            }
        };
        addWindowListener(windowListener);

        // Setup the settings object
        System.out.println("Running under Java Run Time Version: " + System.getProperty("java.version") + " from " + System.getProperty("java.vendor"));
        // Loaded once and shared by reference with the connect dialog, the alarm manager, the
        // alarm view, the config dialogs and every SocketProtocol created later.
        settings = new Settings(SETTINGS_FILENAME);
    
  	    // Setup the connect dialog
        connectDialog = new NewConnectDialog(this, settings);
        setTitle("Acme Broadcast - rMan - Router Management");
        SplashWindow.updateSplash("Building actions...", 5);
    
        // Build GUI
        buildActions(this);
        SplashWindow.updateSplash("Building menus...", 10);
        buildMenuBar();
        SplashWindow.updateSplash("Building toolbar...", 15);
        buildToolBar();
        SplashWindow.updateSplash("Building about...", 20);
        buildAboutDialog();
        statusMessage = new JLabel(" ");
        // Both status icons are loaded up front; the bar starts with the down icon until
        // communicationsUp swaps in the up icon.
        iconImageUp = new JLabel(new ImageIcon(getImage("up.gif")));
        iconImageDown = new JLabel(new ImageIcon(getImage("down.gif")));
        statusIcon = iconImageDown;
    
        // Build status bar
        SplashWindow.updateSplash("Building status bar...", 25);
        statusBar = new JPanel();
        statusBar.setLayout(new BoxLayout(statusBar, BoxLayout.X_AXIS));
        statusBar.add(statusMessage);
        statusBar.add(Box.createHorizontalGlue());
        statusBar.add(statusIcon);
        statusBar.setBorder(BorderFactory.createEtchedBorder());

        // Setup the file dialogs
        SplashWindow.updateSplash("Initializing dialogs & settings...", 30);
        openFileDialog = new FileDialog(this, "Open status view file", FileDialog.LOAD);
        saveFileDialog = new FileDialog(this, "Save status view file", FileDialog.SAVE);

        // Setup the alarm manager thread
       alarmMgrThread = new AlarmManager(settings, this);

        // Setup the auxiliary windows
        SplashWindow.updateSplash("Setup alarm and event views...", 40);
        eventStatus = new EventStatus(this);
        alarmStatus = new AlarmStatus(this, settings);
        logStatus = new LogStatus(this, this);
        alarmSummary = new AlarmSummary(this);
        
        // Setup the main view panel
        SplashWindow.updateSplash("Setup graphical status...", 50);
        treeView = new TreeStatusView(this, settings, this);

        // Setup the other machine status views
        SplashWindow.updateSplash("Setup tabular status...", 75);
        // Table and view panels come from getInstance and are then wired to the frame, so the
        // frame keeps the references that the callbacks forward data to.
        deviceTable = DeviceTablePanel.getInstance();
        deviceTable.init (this);
        deviceTable.setTreeView (treeView);
        chassisTable = ChassisTablePanel.getInstance(); 
        chassisTable.init(this,this);
        statusTable = StatusTablePanel.getInstance();
        statusTable.setFrame(this);
        tielinesView = TielinesView.getInstance();
        tielinesView.setApp(this);
        panelsView = PanelsView.getInstance();
        panelsView.setApp(this);
        graphView = GraphView.getInstance();
        graphView.setApp(this);
        
    	SplashWindow.updateSplash("Setup config elements...", 90);

        // Setup the configuration dialogs
        mailConfig = new ConfigMail(this, settings);
        browserConfig = new ConfigBrowser(this, settings);
        alarmSoundDialog = new alarmSoundConfig(this, settings);

        // Setup the main view component
        mainView = new JPanel();
        mainView.setLayout(new BoxLayout(mainView, BoxLayout.Y_AXIS));
        
        // Tab titles act as keys: selectTab, the print action, exportHWInfo and
        // ShowSelectedChassis look tabs up by these exact strings, so renaming a tab means
        // changing those comparisons too.
        tabs = new JTabbedPane();
        tabs.add("Graphical Status", treeView);
        tabs.add("Router View", graphView);
        tabs.add("Tabular Status", statusTable);
        tabs.add("Device Config", deviceTable);
        tabs.add("Hardware Info", chassisTable);
        tabs.add("Tielines", tielinesView);
        tabs.add("Panels", panelsView);
        
        // The listener calls selectTab, which sets the same index again; JTabbedPane fires a
        // change event only when the selection actually changes, so this does not recurse.
        ChangeListener changeListener = new ChangeListener() {
          public void stateChanged(ChangeEvent e) {
            JTabbedPane sourceTabbedPane = (JTabbedPane) e.getSource();
            int index = sourceTabbedPane.getSelectedIndex();
            selectTab(index);
          }
        };
        tabs.addChangeListener(changeListener);
        tabs.setMinimumSize(new Dimension(200,200));
         
        mainView.add(tabs);
       
        getContentPane().add(mainView);
        
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(statusBar, BorderLayout.SOUTH);

        // Attempt to connect
	        int width = connectDialog.getWidth();
            int height = connectDialog.getHeight();
            Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
            connectDialog.setLocation((screenDim.width - width) / 2, (screenDim.height - height) / 2);
            
	        connectDialog.setVisible(true);
	        // If the dialog's apply returns false, the program exits with status -1 before the
	        // main window is ever shown.
	        if(!connectDialog.apply()) { 
	        	System.exit(-1);
	        }	        

	    SplashWindow.updateSplash("Connecting to controller IP " + settings.getIPAddress1() + "...", 100);

        // Start this application frame
        setMinimumSize(new Dimension(450, 500));
        // Look-and-feel mode 0 selects the cross-platform look and repacks; it runs after every
        // dialog and view exists so that updateComponentTreeUI reaches all of them.
        doLookAndFeel(0);
        // Print and export start disabled; selectTab enables them only while the Hardware Info tab
        // is selected.
        printAction.setEnabled(false);
        exportHwAction.setEnabled(false);
        pack();
        setVisible(true);
        // Start the protocol seeking to connect to the controller, once the frame is built
		protocol = new SocketProtocol(this, alarmStatus, eventStatus, logStatus, this, 
				this, this, settings, alarmMgrThread,panelInfoGuy);
    }

    /**
     * All startup, including the modal connection dialog and the first socket setup, happens
     * inside the constructor on the calling thread.
     */
    public static void main(String[] args) {
        new rManApp();
    }

    public ChassisTablePanel GetChassisTablePanel() {
    	return chassisTable;
    }

    /**
     * Selects a tab by index, makes the tielines, panels or router view visible when its tab is
     * chosen, and enables print and export only for Hardware Info. Other tabs are not made visible
     * here, because the tabbed pane itself shows them.
     */
    public void selectTab(int index) {
   	tabs.setSelectedIndex(index);
    // make the selected view visible
    String s=tabs.getTitleAt(index);  
    if (s.equalsIgnoreCase("Tielines")) 
    	tielinesView.setVisible(true);
     else if(s.equalsIgnoreCase("Panels"))
    	 panelsView.setVisible(true);
     else if (s.equalsIgnoreCase("Router View") )
    	 graphView.setVisible(true);
     //here we disable or enable the printing action
     if (s.equalsIgnoreCase("Hardware Info")) { printAction.setEnabled(true); exportHwAction.setEnabled(true);} else {printAction.setEnabled(false); exportHwAction.setEnabled(false);}
   repaint();
  }
    /**
     * Only the about dialog's OK button is registered with this listener; its command string
     * "okAbout" hides the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().compareTo("okAbout") == 0) {
            aboutDialog.setVisible(false);
        }
    }

    /**
     * Looks the image up as a resource relative to this class's package on the classpath; if
     * loading throws, the error is printed and null is returned.
     */
    private Image getImage(String pathName) {
        try {
            URL url = getClass().getResource(pathName);
            Image image = Toolkit.getDefaultToolkit().getImage(url);
            return image;
        }
		catch (Exception e) {
            System.out.println("err loading gif from jar: " + e);
            return null;
		}
    }

	/**
	 * true paints the hardware-log button with background (yellow) and false restores the colour
	 * captured at toolbar build time; a null colour leaves the button unchanged.
	 */
	public void changeLogColor(boolean state)
    {
    	if (state == true) {if (background != null)  Logbutton.setBackground(background);}
    		else if (initialBackground != null)  Logbutton.setBackground(initialBackground);
    }
    
	/**
	 * With state true, opt 0 paints red and opt 1 paints yellow; any other opt leaves the colour
	 * as it is, and state false restores the original colour.
	 */
	public void changeAlarmColor(boolean state, int opt)
    {
		
    	if (state == true) {if (opt == 0 && ebackground != null) Alarmbutton.setBackground(ebackground); if (opt == 1 && background != null) Alarmbutton.setBackground(background);}
    		else if (initialBackground != null)  Alarmbutton.setBackground(initialBackground);
    }
    
	/**
	 * level arrives 1-based and is decremented first: level 3 becomes index 2, which selects the
	 * third sub-tab and asks MainPanel3 to select chassis id. Any level outside 1..16 selects
	 * sub-tab index 16 instead, and id is not used in that case.
	 */
	public void ShowSelectedChassis(int level,int id)
	{
		level--;
		   //here we select the required hardware info tab
	       int index = tabs.indexOfTab("Hardware Info");
	       selectTab(index);
	       
	       if (level >-1 && level <16)
	       {  
	          chassisTable.tabs.setSelectedIndex(level);
	          switch(level)
		         {
		         	case 0: chassisTable.MainPanel1.SelectChassis(id);break;
		         	case 1: chassisTable.MainPanel2.SelectChassis(id);break;
		         	case 2: chassisTable.MainPanel3.SelectChassis(id);break;
		         	case 3: chassisTable.MainPanel4.SelectChassis(id);break;
		         	case 4: chassisTable.MainPanel5.SelectChassis(id);break;
		         	case 5: chassisTable.MainPanel6.SelectChassis(id);break;
		         	case 6: chassisTable.MainPanel7.SelectChassis(id);break;
		         	case 7: chassisTable.MainPanel8.SelectChassis(id);break;
		         	case 8: chassisTable.MainPanel9.SelectChassis(id);break;
		         	case 9: chassisTable.MainPanel10.SelectChassis(id);break;
		         	case 10:chassisTable.MainPanel11.SelectChassis(id);break;
		         	case 11:chassisTable.MainPanel12.SelectChassis(id);break;
		         	case 12:chassisTable.MainPanel13.SelectChassis(id);break;
		         	case 13:chassisTable.MainPanel14.SelectChassis(id);break;
		         	case 14:chassisTable.MainPanel15.SelectChassis(id);break;
		         	case 15:chassisTable.MainPanel16.SelectChassis(id);break;
		         	default: break;
		         }
	        }
	        else
	        {
	        	chassisTable.tabs.setSelectedIndex(16);
	        	//Here we should select the conserned panel in the SC4 controller
	        }
        
	}

	 /**
	  * Unlike ShowSelectedChassis, level here is already 0-based, so 0 maps to MainPanel1. Values
	  * outside 0..15 show SC4 images, but only when the SC4 table model currently holds an entry.
	  */
	 public void ShowSelectedChassisImage(int level) {
		 	if (level >-1 && level <16)
	        {  
	          switch(level)
	         {
	         	case 0: chassisTable.MainPanel1.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel1,false);break;
	         	case 1: chassisTable.MainPanel2.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel2,false);break;
	         	case 2: chassisTable.MainPanel3.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel3,false);break;
	         	case 3: chassisTable.MainPanel4.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel4,false);break;
	         	case 4: chassisTable.MainPanel5.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel5,false);break;
	         	case 5: chassisTable.MainPanel6.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel6,false);break;
	         	case 6: chassisTable.MainPanel7.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel7,false);break;
	         	case 7: chassisTable.MainPanel8.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel8,false);break;
	         	case 8: chassisTable.MainPanel9.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel9,false);break;
	         	case 9: chassisTable.MainPanel10.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel10,false);break;
	         	case 10:chassisTable.MainPanel11.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel11,false);break;
	         	case 11:chassisTable.MainPanel12.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel12,false);break;
	         	case 12:chassisTable.MainPanel13.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel13,false);break;
	         	case 13:chassisTable.MainPanel14.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel14,false);break;
	         	case 14:chassisTable.MainPanel15.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel15,false);break;
	         	case 15:chassisTable.MainPanel16.ShowChassisImagesFromChassis(HwInfoDisplayPanel.SHOW_CHASSIS_CMD,chassisTable.MainPanel16,false);break;
	         	default: break;
	         }
	        }
	        else
	        {
	        	SC4InfoEntry sc4 = chassisTable.getSc4TableModel().getSC4();
	            if (sc4 != null)
	            {
	               chassisTable.sc4Panel.ShowSc4Images (sc4, 5, false, -1);
	            }
	        }

	    }
	 
	    /**
	     * Builds every Action before the menu bar and toolbar exist; the same Action objects are
	     * later added to both, so enabling or disabling one affects its menu item and its button
	     * together. parent is used to position dialogs.
	     */
	    private void buildActions(final JFrame parent) {
        openAction = new AbstractAction("Open...", new ImageIcon(getImage("open.gif")))
		{
            public void actionPerformed(ActionEvent e)
			{
                // An AWT FileDialog blocks until it is closed, and a cancel leaves the file name
                // null, so openFile runs only for a real choice.
                openFileDialog.setVisible(true);
                if ((openFileDialog.getDirectory() != null) && (openFileDialog.getFile() != null))
				{
                    openFile(openFileDialog.getDirectory(), openFileDialog.getFile());
                }
            }
        };

        closeAction = new AbstractAction("Close")
		{
            public void actionPerformed(ActionEvent e)
			{
                closeFile();
            }
        };

        saveAction = new AbstractAction("Save...", new ImageIcon(getImage("save.gif")))
		{
            public void actionPerformed(ActionEvent e)
			{
                saveFileDialog.setVisible(true);
                if ((saveFileDialog.getDirectory() != null) && (saveFileDialog.getFile() != null))
				{
                    saveFile(saveFileDialog.getDirectory(), saveFileDialog.getFile());
                }
            }
        };

        exitAction = new AbstractAction("Exit", new ImageIcon(getImage("exit.gif")))
		{
            public void actionPerformed(ActionEvent e)
			{
                setVisible(false);
                if (protocol != null)
				{
                    protocol.close();
                }
                System.exit(0);
            }
        };
       
        aboutAction = new AbstractAction("About rMan", new ImageIcon(getImage("help.gif")))
		{
            public void actionPerformed(ActionEvent e) {
            	aboutDialog.setLocationRelativeTo(parent);
                aboutDialog.setVisible(true);
            }
        };
        
        connectAction = new AbstractAction("Connect...", new ImageIcon(getImage("connect.gif")))
		{
            public void actionPerformed(ActionEvent e)
			{
            	// Reconnect sequence: if the dialog's apply returns true, the current connection
            	// is closed, the code waits two seconds, and a fresh SocketProtocol is built from
            	// the possibly changed settings; if apply returns false, the old connection stays
            	// as it was.
            	connectDialog.setLocationRelativeTo(parent);
				connectDialog.setVisible(true);												
            	if(connectDialog.apply()) {										
            		protocol.close();
            		try {
						// An interrupt only cuts the two-second pause short; the new connection is
						// still created.
						Thread.sleep(2000);
					} catch (InterruptedException ie) {		
				
					}
	        		// Uses the stored frame references because this, inside the anonymous action,
	        		// would be the action object; the new protocol then reports communicationsUp,
	        		// which sets protocol again to the live instance.
	        		protocol = new SocketProtocol(statusGuy, alarmStatus, eventStatus, logStatus, routerGuy, chassisGuy, tielineGuy, settings, alarmMgrThread,panelInfoGuy);
            	}
            }
        };

        eventAction = new AbstractAction("Event Log", new ImageIcon(getImage("elog.gif")))
		{
            public void actionPerformed(ActionEvent e)
			{
        		// getMousePosition returns null when the pointer is not over the toolbar, for
        		// example when the action is chosen from the View menu; the window is then centred
        		// on the frame instead of placed 100 pixels below the pointer.
        		Point p = toolBar.getMousePosition();
        		if (p != null) {
        			SwingUtilities.convertPointToScreen(p, parent);
        			p.y += 100; // place it a little below the mouse position
        			eventStatus.setLocation(p);
        		}
        		else
        		    eventStatus.setLocationRelativeTo(parent);
                eventStatus.setVisible(true);
            }
        };
        
        hwLogAction = new AbstractAction("Hardware Log", new ImageIcon(getImage("hwlog.GIF")))
		{
            public void actionPerformed(ActionEvent e)
			{
        		Point p = toolBar.getMousePosition();
        		if (p != null) {
        			SwingUtilities.convertPointToScreen(p, parent);
        			p.y += 100; // place it a little below the mouse position
        			logStatus.setLocation(p);
        		}
        		else
        			logStatus.setLocationRelativeTo(parent);
                logStatus.setVisible(true);
            }
        };
        
        alarmAction = new AbstractAction("Hardware alarms Summary", new ImageIcon(getImage("error_log.gif")))
		{
            public void actionPerformed(ActionEvent e)
			{
        		Point p = toolBar.getMousePosition();
        		if (p != null) {
        			SwingUtilities.convertPointToScreen(p, parent);
        			p.y += 100; // place it a little below the mouse position
        			alarmSummary.setLocation(p);
        		}
        		else
        		    alarmSummary.setLocationRelativeTo(parent);
                alarmSummary.setVisible(true);
            }
        };
        
        // Clears only the chassis table through ResetAll; it sends no new requests itself.
        refreshAction = new AbstractAction("Refresh Hardware Info", new ImageIcon(getImage("elog.gif")))
		{
            public void actionPerformed(ActionEvent e)
			{
				 ClearAllData();
            }
        };
	
        // Tree edits are queued to treeView as TreeMsg commands (0 add group, 1 add device, 2
        // delete selection). This icon is read from a file path, not from the classpath the way
        // getImage reads it.
        addGroupAction = new AbstractAction("Add Device Group", new ImageIcon("addGroup.gif"))
		{
            public void actionPerformed(ActionEvent e) 
			{
				try
				{
					TreeMsg msg = new TreeMsg();
					msg.cmd = 0;
					treeView.addCommand(msg);
				} catch (InterruptedException ex)
				{
					Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
				}
            }
        };

        addDeviceAction = new AbstractAction("Add Device", new ImageIcon("addDevice.gif"))
		{
            public void actionPerformed(ActionEvent e)
			{
				try
				{
					TreeMsg msg = new TreeMsg();
					msg.cmd = 1;
					treeView.addCommand(msg);
				} catch (InterruptedException ex)
				{
					Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
				}
            }
        };
 
        deleteDeviceAction = new AbstractAction("Delete Selection", new ImageIcon("deleteSelection.gif"))
		{
            public void actionPerformed(ActionEvent e)
			{
            	try
				{
					TreeMsg msg = new TreeMsg();
					msg.cmd = 2;
					treeView.addCommand(msg);
				} catch (InterruptedException ex)
				{
					Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
				}
            }
        };
 
        takeAction = new AbstractAction("Web Panel", new ImageIcon("takePanel.gif"))
		{
            public void actionPerformed(ActionEvent e)
			{
				if (settings != null)
				{
					String webBrowser = settings.getWebBrowserPathAndName();
					String controllerIP = settings.getIPAddress1();
	                try
					{
						Runtime.getRuntime().exec(webBrowser + " http://" + controllerIP);
					} catch (IOException ioe)
					{
						System.out.println("rMan: Browser not found! \"" + webBrowser + "\"");
					}
		        }
            }
        };
 
        mailConfigAction = new AbstractAction("E-Mail Alarms", new ImageIcon("takePanel.gif"))
		{
            public void actionPerformed(ActionEvent e)
			{
            	// Each config dialog refreshes its fields from settings before it is packed and
            	// shown, so it reflects the current stored values.
            	mailConfig.updateAddresses();
            	mailConfig.pack();
            	mailConfig.setLocationRelativeTo(parent);
				mailConfig.setVisible(true);
            }
        };

        browserConfigAction = new AbstractAction("Browser", new ImageIcon("takePanel.gif"))
		{
            public void actionPerformed(ActionEvent e)
			{
            	browserConfig.updateAddresses();
            	browserConfig.pack();
            	browserConfig.setLocationRelativeTo(parent);
            	browserConfig.setVisible(true);
            }
        };

        alarmSoundAction = new AbstractAction("Config Alarm sounds...", new ImageIcon(getImage("alarm22.GIF")))
		{
            public void actionPerformed(ActionEvent e)
			{
            	alarmSoundDialog.pack();
            	alarmSoundDialog.setLocationRelativeTo(parent);
            	alarmSoundDialog.setVisible(true);
            }
        };
       
        printAction = new AbstractAction("Print Selected Hardware info", new ImageIcon(getImage("print.gif")))
		{
            public void actionPerformed(ActionEvent e)
			{
            	// only print when the hardware info tab is selected
 	            String title  = tabs.getTitleAt(tabs.getSelectedIndex());
 	            if (title.equalsIgnoreCase("Hardware Info"))
 	            {  
 	            	int sel =-1;
 	            	int lev=-1;
 	            	String level=chassisTable.tabs.getTitleAt(chassisTable.tabs.getSelectedIndex());
 	            	//We deal with Sc4
 	         
 	            	if (!level.equals("SC4"))
 	            	{  
 	            	   sel = (Integer.parseInt(level));
 	               	   lev=sel-1;
 	               	   if (lev<0 || lev > 16) lev=0;
 	               	   switch(sel)
 		            	{
 		            	case 1: chassisTable.MainPanel1.Printing();break;
 		            	case 2: chassisTable.MainPanel2.Printing();break;
 		            	case 3: chassisTable.MainPanel3.Printing();break;
 		            	case 4: chassisTable.MainPanel4.Printing();break;
 		            	case 5: chassisTable.MainPanel5.Printing();break;
 		            	case 6: chassisTable.MainPanel6.Printing();break;
 		            	case 7: chassisTable.MainPanel7.Printing();break;
 		            	case 8: chassisTable.MainPanel8.Printing();break;
 		            	case 9: chassisTable.MainPanel9.Printing();break;
 		            	case 10: chassisTable.MainPanel10.Printing();break;
 		            	case 11: chassisTable.MainPanel11.Printing();break;
 		            	case 12: chassisTable.MainPanel12.Printing();break;
 		            	case 13: chassisTable.MainPanel13.Printing();break;
 		            	case 14: chassisTable.MainPanel14.Printing();break;
 		            	case 15: chassisTable.MainPanel15.Printing();break;
 		            	case 16: chassisTable.MainPanel16.Printing();break;
 		            	default: break;
 		            	}
 	            	}
 	            	else chassisTable.sc4Panel.Printing();
 	            }
				
            }
			
        };
        
        // Export runs through exportHWInfo; an IOException it lets through is logged at SEVERE
        // level rather than shown to the user.
        exportHwAction  = new AbstractAction("Export Hardware info")
		{
			public void actionPerformed(ActionEvent e)
			{
				try {
					exportHWInfo();
				} catch (IOException ex)
				{
					Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		};
		
    }
    
    /**
     * Reads the acknowledge option live from settings, so it always reflects the last value the
     * Config menu checkbox saved.
     */
    public boolean isAckEnable() {
		return settings.ackIsEnabled();
    	}

	     
    /**
     * Clears the chassis table's data by calling ResetAll on it.
     */
    public void ClearAllData()
    {
       chassisTable.ResetAll();
    }

    
    // save the result in a csv file to be opened in a spreadsheet
    private void exportHWInfo() throws IOException
    {
    	// Exports the currently selected hardware sub-tab as CSV text produced by that panel's
    	// exportData. If the main Hardware Info tab is not selected, the user only gets a message.
    	String Data="";
		String title  = tabs.getTitleAt(tabs.getSelectedIndex());
		
		if (title.equalsIgnoreCase("Hardware Info"))//selected
		{  
		   int sel =-1;
		   int lev=-1;
		   String level=chassisTable.tabs.getTitleAt(chassisTable.tabs.getSelectedIndex());
		   SC4InfoEntry sc4 = chassisTable.getSc4TableModel().getSC4();
		   JFileChooser fc = new JFileChooser();
		   
		   fc.addChoosableFileFilter(new SaveFilter());
           fc.setAcceptAllFileFilterUsed(false);
           fc.setDialogTitle("Save HW. Info export file");
                      
           // sel is 1..16 for a numeric sub-tab title and 17 for SC4; the 17 case is used only
           // when picking the exportData source further down.
           if (!level.equalsIgnoreCase("SC4"))
		   {  
			   sel = (Integer.parseInt(level));
			   lev=sel-1;
		   }
		   else {sel = 17;lev=17;}
		       
		   if (lev<0 || lev > 16) lev=0;
		   int chassisID=-1;
		   // The chassis id is needed only for the suggested file name; for SC4 it stays -1
		   // because the name is built from the SC4 entry instead.
		   switch(sel)
		   {
		   	case 1: chassisID=chassisTable.MainPanel1.getChassisID();break;
		   	case 2: chassisID=chassisTable.MainPanel2.getChassisID();break;
		   	case 3: chassisID=chassisTable.MainPanel3.getChassisID();break;
		   	case 4 :chassisID=chassisTable.MainPanel4.getChassisID();break;
		   	case 5: chassisID=chassisTable.MainPanel5.getChassisID();break;
		   	case 6: chassisID=chassisTable.MainPanel6.getChassisID();break;
		   	case 7: chassisID=chassisTable.MainPanel7.getChassisID();break;
		   	case 8 :chassisID=chassisTable.MainPanel8.getChassisID();break;
		   	case 9: chassisID=chassisTable.MainPanel9.getChassisID();break;
		   	case 10: chassisID=chassisTable.MainPanel10.getChassisID();break;
		   	case 11: chassisID=chassisTable.MainPanel11.getChassisID();break;
		   	case 12: chassisID=chassisTable.MainPanel12.getChassisID();break;
		   	case 13: chassisID=chassisTable.MainPanel13.getChassisID();break;
		   	case 14: chassisID=chassisTable.MainPanel14.getChassisID();break;
		   	case 15: chassisID=chassisTable.MainPanel15.getChassisID();break;
		   	case 16: chassisID=chassisTable.MainPanel16.getChassisID();break;
		   	default: break;
		   }
		    // Suggested names look like "Level 3 Chassis 12.csv" for a chassis, or "SC4 " followed
		    // by the SC4 entry's nameString and ".csv".
		    String fileString="";
		    if (!level.equalsIgnoreCase("SC4"))
		    fileString="Level "+level+" Chassis "+ chassisID+".csv";
		    else fileString="SC4 "+sc4.nameString+".csv";
		    
		    File file = new File(fileString);
		    fc.setSelectedFile(file);
		    int returnVal = fc.showSaveDialog(this);
		    if (returnVal == JFileChooser.APPROVE_OPTION) 
		    {
		    	file = fc.getSelectedFile(); 
		        String fname = file.getPath();
		        // The suffix is added only when ".csv" appears nowhere in the path, so "/tmp/out"
		        // becomes "/tmp/out.csv" while "/tmp/a.csv.bak" is kept as typed.
		        if (!fname.contains(".csv")) fname=fname+".csv";
		    
		    	switch(sel)
		    	{
		    	case 1: Data= chassisTable.MainPanel1.exportData();break;
		    	case 2: Data= chassisTable.MainPanel2.exportData();break;
		    	case 3: Data= chassisTable.MainPanel3.exportData();break;
		    	case 4: Data= chassisTable.MainPanel4.exportData();break;
		    	case 5: Data= chassisTable.MainPanel5.exportData();break;
		    	case 6: Data= chassisTable.MainPanel6.exportData();break;
		    	case 7: Data= chassisTable.MainPanel7.exportData();break;
		    	case 8: Data= chassisTable.MainPanel8.exportData();break;
		    	case 9: Data= chassisTable.MainPanel9.exportData();break;
		    	case 10: Data= chassisTable.MainPanel10.exportData();break;
		    	case 11: Data= chassisTable.MainPanel11.exportData();break;
		    	case 12: Data= chassisTable.MainPanel12.exportData();break;
		    	case 13: Data= chassisTable.MainPanel13.exportData();break;
		    	case 14: Data= chassisTable.MainPanel14.exportData();break;
		    	case 15: Data= chassisTable.MainPanel15.exportData();break;
		    	case 16: Data= chassisTable.MainPanel16.exportData();break;
		    	case 17: Data=chassisTable.sc4Panel.exportData();break;//SC4
		    	default: break;
		    	}
		        
		       
		        try{

		            // Overwrites any existing file; a write failure is reported only on the
		            // console, and the success message is skipped.
		            BufferedWriter fo=new BufferedWriter(new FileWriter(fname));  
		            fo.write(Data); 
		            fo.close();
		            JOptionPane.showMessageDialog(this, "Hardware Info exported!");
		        }
		        catch(IOException ee) {System.out.println("Error writing Hardware info to file");}
		    }
		
		}
		else  JOptionPane.showMessageDialog(this, "Hardware Info tab needs to be selected");
		
  }
    
    /**
     * Menu items share the toolbar's actions but have their icons removed, so icons appear only on
     * toolbar buttons.
     */
    private void buildMenuBar() 
	{
        // Setup the menu bar
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        // Setup the file menu
        fileMenu = new JMenu("File", true);
        menuBar.add(fileMenu);

        JMenuItem mi;

        mi = fileMenu.add(openAction);
        mi.setIcon(null);
        mi = fileMenu.add(closeAction);
        mi.setIcon(null);
        mi = fileMenu.add(saveAction);
        mi.setIcon(null);
        mi = fileMenu.add(connectAction);
        mi.setIcon(null);
	
		fileMenu.addSeparator();
		
	    mi = fileMenu.add(printAction);
	    mi.setIcon(null);
	    printItem=mi;
	    
	    fileMenu.addSeparator();
		
        mi = fileMenu.add(exportHwAction);
        mi.setIcon(null);
        printItem=mi;
        
        fileMenu.addSeparator();
	
        
        mi = fileMenu.add(exitAction);
        mi.setIcon(null);

        viewMenu = new JMenu("View", true);
        menuBar.add(viewMenu);
        	mi = viewMenu.add(eventAction);
       	mi.setIcon(null);
       	mi = viewMenu.add(hwLogAction);
       	mi.setIcon(null);
        mi = viewMenu.add(alarmAction);
       	mi.setIcon(null);
         mi = viewMenu.add(refreshAction);
        mi.setIcon(null);
  
        // Setup the control menu
        controlMenu = new JMenu("Control", true);
        menuBar.add(controlMenu);
        mi = controlMenu.add(takeAction);
        mi.setIcon(null);

        // Add the config menu
        configMenu = new JMenu("Config", true);
        menuBar.add(configMenu);
        
        // Checkbox starts from the saved acknowledge setting; the listener changes settings only
        // when the state really differs.
        sAck = new JCheckBoxMenuItem("Enable Acknowledge in Hw. Alarms Summ.");
        sAck.setState (settings.ackIsEnabled());
        sAck.addActionListener (new ActionListener ()
          {
            public void actionPerformed (ActionEvent event){
              boolean ack = settings.ackIsEnabled();
              boolean newack = sAck.getState();
              if (ack != newack)
            	  {
            	   // Saves the setting immediately and shows or hides the Ack button in the alarm
            	   // summary to match, so the choice persists and applies without a restart.
            	   settings.setAckEnable (newack);
                   settings.saveSettings();
                   // show or hide the Ack button in the Hw. Alarms Summary
                   alarmSummary.ackbutton.setVisible(newack);
            	  }
            }
      	  });
		configMenu.add(sAck);
        mi = configMenu.add(alarmSoundAction);
        mi.setIcon(null);
        mi = configMenu.add(mailConfigAction);
        mi.setIcon(null);
         mi = configMenu.add(browserConfigAction);
         mi.setIcon(null);

        // Add the help menu
        helpMenu = new JMenu("Help");
        menuBar.add(helpMenu);
        mi = helpMenu.add(aboutAction);
        mi.setIcon(null);
    }

    /**
     * Toolbar buttons keep their action icons but have their text removed, so tooltips give the
     * only description.
     */
    private void buildToolBar() 
	{
        // Setup the tool bar
        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        JButton button;

        button = toolBar.add(openAction);
        button.setText("");
        button.setToolTipText("Open status view file");
        button = toolBar.add(saveAction);
        button.setText("");
        button.setToolTipText("Save status view file");
        button = toolBar.add(connectAction);
        button.setText("");
        button.setToolTipText("Connection parameters");

        toolBar.addSeparator();

        button = toolBar.add(eventAction);
        button.setText("");
        button.setToolTipText("View event log");
        Logbutton=toolBar.add(hwLogAction);
        Logbutton.setText("");
        Logbutton.setToolTipText("View Hardware log");
        Alarmbutton=toolBar.add(alarmAction);
        Alarmbutton.setText("");
        Alarmbutton.setToolTipText("View Hardware active alarms summary");

        toolBar.addSeparator();
        button = toolBar.add(printAction);
        button.setText("");
        button.setToolTipText("Print Selected Hardware info");
        
        toolBar.addSeparator();
        button = toolBar.add(alarmSoundAction);
        button.setText("");
        button.setToolTipText("Config Alarm sounds...");
       
        toolBar.addSeparator();

        button = toolBar.add(exitAction);
        button.setText("");
        button.setToolTipText("Exit program");
        
        toolBar.addSeparator();

        button = toolBar.add(aboutAction);
        button.setText("");
        button.setToolTipText("About rMan");
        // The default button colour is taken from the log button before any recolouring; the alarm
        // button is restored to this same colour.
        initialBackground = Logbutton.getBackground();
        
        background=Color.YELLOW;
        ebackground=Color.RED;
    }

    /**
     * Builds the about dialog once and reuses it; its OK button sends the "okAbout" command to
     * this frame's actionPerformed, which hides it.
     */
    private void buildAboutDialog() 
	{
        // Build the about dialog
        Box box = new Box(BoxLayout.Y_AXIS);
        box.add(Box.createVerticalStrut(10));
        JLabel label = new JLabel("rMan Version 2.4.5");
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        box.add(label);
        box.add(Box.createVerticalStrut(10));  
        label = new JLabel("  Router Management  ");
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        box.add(label);  
        label = new JLabel("Application");
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        box.add(label);
        label = new JLabel("");
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        box.add(label);
        box.add(Box.createVerticalStrut(10));
        label = new JLabel("Copyright (c) 2011");
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        box.add(label);
        label = new JLabel("Acme Broadcast");
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        box.add(label);
        label = new JLabel("All rights reserved");
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        box.add(label);
        box.add(Box.createVerticalStrut(10));
        JButton button = new JButton(" OK ");
        button.setActionCommand("okAbout");
        button.addActionListener(this);
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        box.add(button);
        box.add(Box.createVerticalStrut(10));
        aboutDialog = new JDialog(this, "About rMan");
        aboutDialog.getContentPane().add(box);
        // Modal, so the About action's setVisible call blocks until OK hides the dialog.
        aboutDialog.setModal(true);
        aboutDialog.setResizable(false);
        aboutDialog.pack();
    }

    /**
     * Queues command 3 with the path made by joining directory and file name, then command 4 with
     * no file, so treeView handles loading first and then the second step, in that order.
     */
    private void openFile(String dirname, String filename)
	{
        try
		{
			TreeMsg msg = new TreeMsg();
			msg.cmd = 3;
			msg.file = dirname + filename;
			treeView.addCommand(msg);
			msg = new TreeMsg();
			msg.cmd = 4;
			treeView.addCommand(msg);
		} catch (InterruptedException ex)
		{
			Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
		}
    }

    /**
     * Queues command 5 with the joined directory and file name; the writing itself happens in
     * treeView.
     */
    private void saveFile(String dirname, String filename)
	{
        try
		{
			TreeMsg msg = new TreeMsg();
			msg.cmd = 5;
			msg.file = dirname + filename;
			treeView.addCommand(msg);
		} catch (InterruptedException ex)
		{
			Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
		}
    }

    /**
     * Queues command 6 with no file to treeView.
     */
    private void closeFile() 
	{
        try {
			TreeMsg msg = new TreeMsg();
			msg.cmd = 6;
			treeView.addCommand(msg);
		} catch (InterruptedException ex)
		{
			Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
		}
    }

    /**
     * 0 selects the cross-platform look and 1 the system look; any other value changes nothing but
     * still refreshes. Dialogs are separate windows outside the frame's component tree, so each
     * one is updated and repacked on its own, and null checks skip any that do not exist yet.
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

        // Update the GUI
        if (alarmStatus != null) {
            SwingUtilities.updateComponentTreeUI(alarmStatus);
        }
        if (treeView != null) {
            SwingUtilities.updateComponentTreeUI(treeView);
        }
        
        if (aboutDialog != null){
		    SwingUtilities.updateComponentTreeUI(aboutDialog);
		    aboutDialog.pack();
		}
	    
		if (connectDialog != null){
		    SwingUtilities.updateComponentTreeUI(connectDialog);
		    connectDialog.pack();
		}
		
	    SwingUtilities.updateComponentTreeUI(this);
	    pack();
    }
    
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
     * Called from protocol threads, so the label is changed later on the event thread; the final
     * parameter is what the Runnable captures.
     */
    public synchronized void receiveStatusMessage(final String message) 
	{
        Runnable status = new Runnable() 
		{
            public void run() {
                statusMessage.setText(message);
            }
        };

        SwingUtilities.invokeLater(status);
    }

    /**
     * Appends to whatever text the label holds when the Runnable runs, so a replace followed by an
     * append posted from the same thread apply in that order.
     */
    public synchronized void appendStatusMessage(final String message)
	{
        Runnable status = new Runnable() 
			{
            public void run() {
                statusMessage.setText(statusMessage.getText() + message);
            }
        };

        SwingUtilities.invokeLater(status);
    }

	/**
	 * Clears all power-up flags before a new connection's requests go out. The refresh flags and
	 * TieStatusDone2 are not touched here.
	 */
	public void setFlags()
	{
		chassisMiscDone=false;
	    chassisBoardDone=false;
	    chassisAlarmDone=false;
	    chassisBoardMapDone=false;
	    chassisLevelPresenseInDone=false;
	    chassisLevelPresenseOutDone=false;
	    levelInfoDone=false;
	    outputDeviceDone=false;
	    inputDeviceDone=false;
	    statusRequestDone=false;
	    TieInfoDone=false;
	    PoolInfoDone=false;
	    TieStatusDone=false;
		
	}	
	public void setFlags2(){
		chassisMiscDone2=false;
	    chassisBoardDone2=false;
	    chassisAlarmDone2=false;
	    chassisBoardMapDone2=false;
	    chassisLevelPresenseInDone2=false;
	    chassisLevelPresenseOutDone2=false;
	}	
	public void setUpdateTieFlags(){
	    TieStatusDone2=false;	
	}
	
    /**
     * Runs for each successful (re)connection: it adopts the reporting protocol, reopens the
     * once-only power-up completion guard, and creates fresh power-up watchdogs (5 s for
     * crosspoint data and 10 s for the rest) before sending any request.
     */
    public synchronized void communicationsUp(SocketProtocol proto) 
	{
    	protocol = proto;  // make sure the correct protocol is used
    	startMessageAlreadySent=false;
    	setFlags();
    	// we are hoping to get all the initialization information done within 5 seconds
    	powerUpRouterCrosspointWatchDog = new WatchDog(this, 5000);
    	// we are hoping to get all the initialization information done within 10 seconds
    	powerUpRouterWatchDog = new WatchDog(this, 10000);

        Runnable up = new Runnable() 
			{
            public void run()
			{
                // Swaps the status icon, gives every view and the alarm manager the live protocol,
                // then sends the whole power-up request batch, all on the event thread.
                statusBar.remove(statusIcon);
                statusBar.add(iconImageUp);
                statusIcon = iconImageUp;
                statusBar.updateUI();
                statusIcon.updateUI();
                eventStatus.setProtocol(protocol);
                logStatus.setProtocol(protocol);
                alarmSummary.setProtocol(protocol);
                alarmSummary.communicationsUp(protocol);
                deviceTable.communicationsUp (protocol);
                statusTable.communicationsUp(protocol);
                treeView.communicationsUp (protocol);
                tielinesView.communicationsUp(protocol);
                panelsView.communicationsUp(protocol);
                graphView.communicationsUp(protocol);
                chassisTable.communicationsUp(protocol);
                alarmMgrThread.communicationsUp(protocol);
               
                // Requests levels 0 to 15; levelUpdate treats the reply for level 15 as the end of
                // level data and only then asks for the device tables.
                for (int i=0; i<16; i++) protocol.requestLevelInfo(i);
                // Power-up chassis requests use zero arguments, while requestChassisInfo sends
                // explicit start and count values for an on-demand refresh.
                protocol.requestChassisMisc(0,0,0);
                protocol.requestChassisBoardInfo(0,0,-1);
                protocol.requestChassisAlarm(0,0,0);
                protocol.requestChassisBoardMap(0,0,0);
                protocol.requestLevelPresenseBoth(0,0,0);//Signal presence
                protocol.requestTieInfo();
                protocol.requestTielineStatus(0,0);
                protocol.requestPanelsInfo(0,0);
                
               
              invalidate();
              repaint();
          }
        };
				
        SwingUtilities.invokeLater(up);
    }

    /**
     * Views and the alarm manager are told about the loss at once on the calling thread, and all
     * power-up and chassis-refresh watchdogs are stopped so they cannot report a timeout for a
     * dead link; only the icon swap waits for the event thread.
     */
    public synchronized void communicationsDown() 
	{
		  Runnable down = new Runnable()
			{
            public void run()
			{
                statusBar.remove(statusIcon);
                statusBar.add(iconImageDown);
                statusIcon = iconImageDown;
                statusBar.updateUI();
                statusIcon.updateUI();
               
                invalidate();
                repaint();
          	}
        };

        alarmSummary.communicationsDown();
        statusTable.communicationsDown();
        deviceTable.communicationsDown();
        treeView.communicationsDown();
        chassisTable.communicationsDown();
        tielinesView.communicationsDown();
        panelsView.communicationsDown();
        graphView.communicationsDown();
        alarmMgrThread.communicationsDown();
        killPowerUpTimers();
		killChassisUpdateTimers();
        SwingUtilities.invokeLater(down);
    }

    /**
     * Identifies which watchdog fired by comparing references with the four fields; each branch
     * first stops and clears its own timer so that the recovery calls below do not pet it again.
     */
    public synchronized void timerTick(Timer timer)
	{
    	// first check to see if this is a powerup var timer
    	if(timer == powerUpRouterWatchDog)
		{
    		killPowerUpTimers();
    		// After 10 seconds, if any power-up flag is still false, the user can choose Exit or
    		// Continue, and the missing end-of-data callbacks are injected so that tables
    		// depending on them can finish. levelInfoDone is checked here but has no injected
    		// callback.
    		if(!chassisMiscDone  || !chassisBoardDone  || !chassisAlarmDone || !chassisBoardMapDone
							 || !chassisLevelPresenseInDone  || !chassisLevelPresenseOutDone || !levelInfoDone 
							 || !outputDeviceDone || !inputDeviceDone || !statusRequestDone  || !TieInfoDone
							 || !PoolInfoDone     || !TieStatusDone)
			{
                SystemPrintTimed("Initial data transfer timeout");
                DisplayFatalDialog("Initial data transfer timeout","Probable cause is: Connection to incompatable Controller version\n or network problems 1",true);
                
                // been hanging around long enough, lets send in empty messages that will make them go away
                // the following are empty messages that will make the tables done
                SystemPrintTimed("Sending missing end of data messages ");
                // Injected end markers go through the normal handlers, so each sets its flag and
                // calls CheckPowerUpChassisInfoHere; the call that sets the last missing flag
                // completes power-up.
                if(!outputDeviceDone) outputEndOfDeviceTableUpdate();
                if(!inputDeviceDone) inputEndOfDeviceTableUpdate();
                if(!statusRequestDone) matrixStatusDone();
               
 				if(!chassisMiscDone) ChassisMiscEndFound(0);
 				if(!chassisBoardDone) ChassisBoardEndFound(0);
 				if(!chassisAlarmDone) ChassisAlarmEndFound(0);
 				if(!chassisBoardMapDone) ChassisBoardMapEndFound(0);
 				if(!chassisLevelPresenseInDone) LevelSignalPresenseInEndFound(0);
 				if(!chassisLevelPresenseOutDone) LevelSignalPresenseOutEndFound(0);
                if(!TieInfoDone) AllTieInfoReceived();
                if(!PoolInfoDone) AllPoolInfoReceived();
                if(!TieStatusDone) updateTielinesGUI();
               
            }
        }
    	else
	    	// now check to see if this is the crosspoint powerup timer
	    	if(timer == powerUpRouterCrosspointWatchDog)
	    	{
	    		// A crosspoint timeout also kills the 10-second watchdog, and the dialog offers no
	    		// Continue, so the program exits once it is dismissed.
	    		killPowerUpTimers();
	                SystemPrintTimed("Initial status data transfer timeout crosspoint");
	                SystemPrintTimed("Inputdevicedone:"+inputDeviceDone+" outputDeviceDone:"+outputDeviceDone+"levelInfoDone: "+levelInfoDone+"statusRequestDone: "+statusRequestDone);
	                DisplayFatalDialog("Initial xpoint status transfer timeout","Probable cause is: Connection to incompatable Controller version \n or network problems 2",false);
	        }
	    	else if(timer == chassisUpdateWatchDog)
			{
				// On-demand chassis refresh timeout: the same injection as at power-up, limited to
				// the six refresh flags.
				killChassisUpdateTimers();
				 // first check if all the  update from controller were recived
				if (!chassisMiscDone2 || !chassisBoardDone2 || !chassisAlarmDone2 || !chassisBoardMapDone2
				 || !chassisLevelPresenseInDone2 || !chassisLevelPresenseOutDone2)
				{
				        //we issue a message
					SystemPrintTimed("Initial data transfer timeout");
					DisplayFatalDialog("Initial data transfer timeout","Probable cause is: Connection to incompatable Controller version\n or network problems 3",true);
				    //  now we send in missing msgs
					if (!chassisMiscDone2) ChassisMiscEndFound(0);
					if (!chassisBoardDone2) ChassisBoardEndFound(0);
					if (!chassisAlarmDone2) ChassisAlarmEndFound(0);
					if (!chassisBoardMapDone2) ChassisBoardMapEndFound(0);
					if (!chassisLevelPresenseInDone2) LevelSignalPresenseInEndFound(0);
					if (!chassisLevelPresenseOutDone2) LevelSignalPresenseOutEndFound(0);
				}
			} 
	    	//case of tieline update timeout
	    	else if(timer == tielineUpdateWatchDog)
			{
	    		// Tieline refresh timeout: the tieline view is refreshed anyway through
	    		// updateTielinesGUI, which also sets both tieline status flags.
	    		killTielineUpdateTimer();
	    		if(!TieStatusDone2) 
				{
	    				SystemPrintTimed("Initial data transfer timeout");
	    				DisplayFatalDialog("Initial data transfer timeout","Probable cause is: Connection to incompatable Controller version\n or network problems 4",true);
	    				updateTielinesGUI();//we force the tieline gui update
	    	      }
	    	}
	    	else timer.stop();
    }

    /**
     * The body runs later on the event thread: it pets both power-up watchdogs and passes the
     * level to the device, status and chassis tables.
     */
    public synchronized void levelUpdate(int level, String name, int type, int stereoLevel, int physicalLevel) 
	{
        final int pLevel = level;
        final String pName = name;
        final int pType = type;
        final int pStereoLevel = stereoLevel;
        final int pPhysicalLevel = physicalLevel;
        Runnable down = new Runnable() 
			{
            public void run()
			{
            	if (powerUpRouterCrosspointWatchDog != null) powerUpRouterCrosspointWatchDog.pet();
            	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
            	deviceTable.levelUpdate(pLevel, pName, pType, pStereoLevel, pPhysicalLevel);
                statusTable.levelUpdate(pLevel, pName, pType, pStereoLevel, pPhysicalLevel);
                chassisTable.levelUpdate(pLevel, pName, pType, pStereoLevel, pPhysicalLevel);
     
                // Level 15 is the last of the 16 requested levels, so only its reply marks level
                // data done and asks for the input and output device tables. If devices and matrix
                // status are somehow already done, it also closes the crosspoint phase.
                if(pLevel == 15) 
				{
                    levelInfoDone = true;
                    protocol.requestInputDevices();
                    protocol.requestOutputDevices();
                    if(inputDeviceDone && outputDeviceDone && statusRequestDone) 
						{
                    	try 
                    		{
							matrixInformationPowerUpDone();
                    		} catch (InterruptedException ex)
                    		{
                    			Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
                    		}
                    	}
                    CheckPowerUpChassisInfoHere();
                }
                
            }
		};
        SwingUtilities.invokeLater(down);
    }
    
    /**
     * Each device row pets both power-up watchdogs before going to the device table.
     */
    public synchronized void inputDeviceUpdate(int index, DeviceEntry entry) 
	{
    	if (powerUpRouterCrosspointWatchDog != null) powerUpRouterCrosspointWatchDog.pet();
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
		deviceTable.inputDeviceUpdate(index, entry);
    }

    public synchronized void outputDeviceUpdate(int index, DeviceEntry entry) 
	{
    	if (powerUpRouterCrosspointWatchDog != null) powerUpRouterCrosspointWatchDog.pet();
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
		deviceTable.outputDeviceUpdate(index, entry);
    }

    /**
     * The lock status and matrix requests go out once, from whichever device end marker arrives
     * second. For example, if the input end arrives first, neither branch runs and only
     * inputDeviceDone is set; the later output end then finishes the table and sends both
     * requests. A repeated output end just finishes the table again.
     */
    public synchronized void outputEndOfDeviceTableUpdate() 
	{
    	if (!outputDeviceDone && inputDeviceDone) 
		{
			deviceTable.endOfDeviceTableUpdateFunction();
	        protocol.requestLockStatus();
	        protocol.requestMatrixWithEndFlag();
    	}
    	else if (outputDeviceDone) deviceTable.endOfDeviceTableUpdateFunction();
        outputDeviceDone = true;
        
        if(inputDeviceDone && statusRequestDone && levelInfoDone) 
			{
		        try 
		        	{
					matrixInformationPowerUpDone();
		        	} catch (InterruptedException ex)
		        	{
		        		Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
		        	}
				}
        
        CheckPowerUpChassisInfoHere();
    }
  
    /**
     * Mirror of outputEndOfDeviceTableUpdate with input and output swapped, so the requests depend
     * only on both tables being done, not on which one finishes first.
     */
    public synchronized void inputEndOfDeviceTableUpdate() 
	{
    	if (!inputDeviceDone && outputDeviceDone) 
		{
			deviceTable.endOfDeviceTableUpdateFunction();
	        protocol.requestLockStatus();
	        protocol.requestMatrixWithEndFlag();
    	}
    	else if (inputDeviceDone) deviceTable.endOfDeviceTableUpdateFunction();
    	inputDeviceDone = true;
        
        if(outputDeviceDone && statusRequestDone && levelInfoDone) 
		{
	    	try {
	    		matrixInformationPowerUpDone();
	    		} catch (InterruptedException ex)
	    		{
	    			Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
	    		}
		}
        CheckPowerUpChassisInfoHere();
    }

    /**
     * Called by whichever of levels, device tables and matrix status completes last; it stops and
     * clears the 5-second crosspoint watchdog, then tells the tree view that matrix information is
     * complete.
     */
    public synchronized void matrixInformationPowerUpDone() throws InterruptedException 
	{
    	if (powerUpRouterCrosspointWatchDog != null) 
		{
    		powerUpRouterCrosspointWatchDog.stop();
    		powerUpRouterCrosspointWatchDog = null;
		}

		treeView.matrixInformationPowerUpDone();
        
    }

    /**
     * Crosspoint changes only reach the status table, on the event thread; unlike outputUpdate,
     * they are not sent to the tree view.
     */
    public synchronized void xptUpdate(final int input, final int output, final int levelBits) 
    {
        Runnable status = new Runnable() 
			{
            public void run() {
                statusTable.xptUpdate(input, output, levelBits);
            }
        };

        SwingUtilities.invokeLater(status);
    }


    /**
     * Both overloads update the device table's lock data and then redraw the status table and tree
     * view on the event thread; one takes a single panel and the other an array of panels.
     */
    public synchronized void lockUpdate(final short dest, final short panel, final int levels, final int types) 
	{
		Runnable status = new Runnable()
			{
            public void run()
			{
                deviceTable.lockUpdate(dest, panel, levels, types);
                statusTable.updateGui();
                treeView.updateGui();
            }
        };

        SwingUtilities.invokeLater(status);    	
    }
    
    public void lockUpdate(final short dest, final int[] panels, final int levels, final int types) 
	{
		Runnable status = new Runnable()
			{
            public void run()
			{
                deviceTable.lockUpdate(dest, panels, levels, types);
                statusTable.updateGui();
                treeView.updateGui();
            }
        };

        SwingUtilities.invokeLater(status);    	
    }

    public void accountUpdate(int index, Account account)
	{
    }

    public void stationUpdate(int index, Station station)
	{
    }

    public void monXptUpdate(int output, int levels)
    {
    }

    // Tielines support
    public synchronized void AllPoolInfoReceived()
	{
    	// Marks pool data done and pets the power-up watchdog; the completion check below decides
    	// whether this was the last missing piece.
    	PoolInfoDone=true;
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (PoolInfoDone && TieInfoDone && TieStatusDone)
		{
			//the following processing done in the chassis handling
		}
    	CheckPowerUpChassisInfoHere();
    }
    public synchronized void poolUpdate(final String nameString, final long primaryLevels,final long secondaryLevels,
	                                     final int index,final int capacity,final int usage, final int maxUsage,final int denials, final int alarmThreshold)
	{

    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	// in the order it comes, as tielineUpdate: the tieline status that follows drops tielines of unknown pools
    	tielinesView.model.poolUpdate(nameString, primaryLevels,secondaryLevels,
    			index, capacity, usage, maxUsage, denials, alarmThreshold);
    }
    
    public synchronized void AllTieInfoReceived()
	{
    	// Same role as AllPoolInfoReceived for tieline definitions.
    	TieInfoDone=true;
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (PoolInfoDone && TieInfoDone && TieStatusDone)
		{
    		//the following processing done in the chassis handling
		}
    	CheckPowerUpChassisInfoHere();
   
    }
    public synchronized void tielineUpdate(String name, int index, int logicalSrc, int logicalDest, int[] primarySrc, int[] secondaryDest, int usage, int pool,int padding)
    {
    	// Each tieline definition pets only the power-up watchdog, because definitions are not
    	// part of an on-demand tieline status refresh.
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	tielinesView.model.TielineUpdate( name,  index,  logicalSrc,  logicalDest,  primarySrc,  secondaryDest,  usage,  pool, padding);

    }
    
    public synchronized void TielineStatusReceived(int tieID,int index, int type, int cmnd)
    {
    	// Status rows pet both the power-up and the tieline-refresh watchdogs, since they arrive
    	// during power-up and during requestTielineStatus alike.
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (tielineUpdateWatchDog != null) tielineUpdateWatchDog.pet();
    	tielinesView.model.TielineStatusReceived( tieID, index, type, cmnd);

    }
    
    public synchronized void ClearSrcDestLists(int tieID, int status)
    {
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (tielineUpdateWatchDog != null) tielineUpdateWatchDog.pet();
    	
    	 tielinesView.model.ClearSrcDestLists( tieID,  status);
    	
    }
    
    //this event is generated per Tieline
    public synchronized void TieStatusIndexEndReceived(int tieID)
    {
    	// Per-tieline end markers keep both watchdogs going; completion of the whole set is
    	// signalled separately by updateTielinesGUI.
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (tielineUpdateWatchDog != null) tielineUpdateWatchDog.pet();
    	tielinesView.model.TieStatusIndexEndReceived(tieID);  
    }
    

    public synchronized void TieStatusChangedCountReceived(int count)
    {
    	// Forwarded to the view directly, without petting any watchdog.
    	tielinesView.TieStatusChangedCountReceived(count);
    }
    //Pwerup: this event is for all devices
    public synchronized void updateTielinesGUI()
    {
    	// Marks the whole tieline status set done for power-up and for refresh at once, then
    	// checks power-up completion. The refresh completion runs only while a tieline refresh
    	// watchdog exists.
    	TieStatusDone=true;
    	TieStatusDone2=true;
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (tielineUpdateWatchDog != null) tielineUpdateWatchDog.pet();
    	CheckPowerUpChassisInfoHere();
    	
    	if (tielineUpdateWatchDog != null) CheckTielineStatusUpdateHere();
    }

//Panels support
    public synchronized void panelInfoReceived(int node, int status, String name, String model, String version, int type, boolean connection)
    {
    	// Panel rows count towards power-up activity by petting the power-up watchdog, but no
    	// panel flag is part of the completion check.
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	panelsView.model.panelInfoReceived(node, status, name,model,version, type,  connection);
    }
    
    public void clearPanels()
    {
    	// Clears the panel list in the panels view model.
    	panelsView.model.clearPanels();
    }
    
    /**
     * Refreshes the panels view itself and then its model.
     */
    public synchronized void updatePanelsGUI()
    {
    	panelsView.updateGui();
    	panelsView.model.updatePanelsGUI();
    	
    }
     
    /**
     * Forwarded to the panels view directly, without petting any watchdog.
     */
    public synchronized void panelInfoChangedCountReceived(int count)
    {
    	panelsView.panelInfoChangedCountReceived(count);
    }

    /**
     * Crosspoint rows for one output go to the tree view as command 7 and to the status table
     * directly. If queueing to the tree is interrupted, the status table update is skipped as
     * well, because it comes after addCommand inside the try.
     */
    public synchronized void outputUpdate(int output, int[] inputs) 
	{
    	if (powerUpRouterCrosspointWatchDog != null) powerUpRouterCrosspointWatchDog.pet();
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
        try
		{
			TreeMsg msg = new TreeMsg();
			msg.cmd = 7;
			msg.out = output;
			msg.input = inputs;
			treeView.addCommand(msg);
			statusTable.outputUpdate(output, inputs);
		} catch (InterruptedException ex)
		{
			Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
		}
    }

    /**
     * Marks matrix status done after the tree and status tables have handled their end marker,
     * then joins the same completion checks as the device and level handlers.
     */
    public synchronized void matrixStatusDone() 
	{
       treeView.matrixStatusDone();
       statusTable.matrixStatusDone();    
   
       statusRequestDone = true;
       if(outputDeviceDone && inputDeviceDone && levelInfoDone) {
       	try {
			matrixInformationPowerUpDone();
       	} catch (InterruptedException ex)
       	{
       		Logger.getLogger(rManApp.class.getName()).log(Level.SEVERE, null, ex);
       	}
		}
       CheckPowerUpChassisInfoHere();
     
    }
    
    public void monitorUpdate(final int[] outputs) 
    {
    }

    public void sysId(byte[] id) 
    {
    }

    /**
     * Chassis data rows pet both the power-up and the chassis-refresh watchdogs, since the same
     * callback is used by both rounds.
     */
    public synchronized void ChassisMiscData(int cmnd,int chassisIndex,String storageNameString,String storageDescriptionString,int inputOffset,int outputOffset,
			  int chassisMXConfigType, int chassisType, int alarmType, int routerMXLevel, int partNo,int partNoSub,char rev,int swRevisionr,int fwRevisionr,int status,int serialNumber)  
    {
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
    	chassisTable.ChassisMiscData(cmnd, chassisIndex, storageNameString, storageDescriptionString, inputOffset, outputOffset,
    			  chassisMXConfigType,chassisType,alarmType, routerMXLevel,  partNo, partNoSub, rev, swRevisionr, fwRevisionr, status, serialNumber);
    }
    
    /**
     * Each chassis end marker sets its power-up flag and its refresh flag together; the refresh
     * check runs only while a requestChassisInfo watchdog exists, so a power-up marker cannot
     * complete a refresh that was never requested.
     */
    public synchronized void ChassisMiscEndFound(int cmnd)
	{
    	
   	    if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
    	
   	  
    	chassisTable.ChassisMiscEndFound(cmnd);
    	chassisMiscDone=true;
       	chassisMiscDone2=true;
       	CheckPowerUpChassisInfoHere();
       	if (chassisUpdateWatchDog != null) CheckChassisInfoHere();
    	
    }
    
    public synchronized void ChassisBoardData(int cmnd,int chassisIndex,int brdIndex,int partNo,int partNoSub,char rev,int serialNumber,int signalPresense)
    {
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();

    	chassisTable.ChassisBoardData(cmnd,chassisIndex,brdIndex,partNo,partNoSub,rev,serialNumber,signalPresense);
    }
    public synchronized void ChassisBoardEndFound(int cmnd)
    {
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();

    	chassisTable.ChassisBoardEndFound(cmnd);
    	chassisBoardDone=true;
       	chassisBoardDone2=true;
    	CheckPowerUpChassisInfoHere();
    	if (chassisUpdateWatchDog != null) CheckChassisInfoHere();

    }
    
    public synchronized void ChassisAlarmData(int cmnd,int chassisIndex,int[] chassisLost, int[] chassisLostMask, int[]internalAlarm, int[] boardLost)
    {
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();

    	chassisTable.ChassisAlarmData(cmnd,chassisIndex,chassisLost, chassisLostMask,internalAlarm, boardLost);
    }
    public synchronized void ChassisAlarmEndFound(int cmnd)
    {
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
     
    	chassisTable.ChassisAlarmEndFound(cmnd);
    	chassisAlarmDone=true;
    	chassisAlarmDone2=true;
    	CheckPowerUpChassisInfoHere();
    	if (chassisUpdateWatchDog != null) CheckChassisInfoHere();
    }
    
    public synchronized void ChassisBoardMapData(int cmnd,int chassisIndex,int[] boardMapActive, int[] boardMapMask)
    {
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
    	chassisTable.ChassisBoardMapData(cmnd,chassisIndex,boardMapActive, boardMapMask);
    }
    public synchronized void ChassisBoardMapEndFound(int cmnd)
    {
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
     	chassisTable.ChassisBoardMapEndFound(cmnd);
    	chassisBoardMapDone=true;
    	chassisBoardMapDone2=true;
    	CheckPowerUpChassisInfoHere();
    	if (chassisUpdateWatchDog != null) CheckChassisInfoHere();
    }

    /**
     * Only pets the watchdogs; the presence bits are not passed on from here, and only the
     * matching end marker reaches the chassis table.
     */
    public synchronized void LevelSignalPresenseInData(int cmnd,int chassisIndex,int level, int[] activeSignalPresenseBits)
    {
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
    }
    
    public synchronized void LevelSignalPresenseInEndFound(int cmnd)
	{
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
    	
    	chassisTable.LevelSignalPresenseInEndFound(cmnd);
    	chassisLevelPresenseInDone=true;
       	chassisLevelPresenseInDone2=true;
       	CheckPowerUpChassisInfoHere();
       	if (chassisUpdateWatchDog != null)  CheckChassisInfoHere();
    	
    }

    public synchronized void LevelSignalPresenseOutData(int cmnd,int chassisIndex,int level, int[] activeSignalPresenseBits)
    {
       	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
       	 if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
    }

    public synchronized void LevelSignalPresenseOutEndFound(int cmnd)
	{
    	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
    	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
    	
    	chassisTable.LevelSignalPresenseOutEndFound(cmnd);
    	chassisLevelPresenseOutDone=true;
    	chassisLevelPresenseOutDone2=true;
       	CheckPowerUpChassisInfoHere();
       	if (chassisUpdateWatchDog != null) CheckChassisInfoHere();
	
    }
 
   
    //Alarm notifications
    public synchronized void chassisAlarmActiveUpdate(int chassisIndex, int id, int type,int errorCount, int param1, int param2)
    {
    	// Alarm notifications are forwarded to the chassis table without touching any watchdog or
    	// flag.
    	chassisTable.chassisAlarmActiveUpdate(chassisIndex,id,type, errorCount,  param1, param2);
    	
    }
    
    public synchronized void  chassisAlarmActiveEndFound(int cmnd)
    {    	
    	chassisTable.chassisAlarmActiveEndFound(cmnd);
    }
     
     
    public synchronized void chassisAlarmDeltaUpdate(int chassisIndex, int id, int type,int errorCount, int param1, int param2)
    {
    	   	
    	chassisTable.chassisAlarmDeltaUpdate(chassisIndex,id,type, errorCount,  param1, param2);
    }
    
    public synchronized  void   chassisAlarmDeltaEndFound(int cmnd)
    {
    	chassisTable.chassisAlarmDeltaEndFound(cmnd);
    } 
    
    /**
     * Asks the router view to refresh by setting its update flag.
     */
    public synchronized void UpdateGraphView()
    {
    	graphView.setUpdateFlag();
    	
    }
    
    public synchronized void CheckPowerUpChassisInfoHere()
    {
    	// Fires at most once per connection: communicationsUp clears startMessageAlreadySent, and
    	// the first call that finds all thirteen power-up flags set stops the power-up watchdogs
    	// and finishes the chassis, tieline, router and panel views.
    	if (!startMessageAlreadySent &&
    	chassisMiscDone	  && chassisBoardDone && chassisAlarmDone && chassisBoardMapDone &&
   		chassisLevelPresenseInDone && chassisLevelPresenseOutDone && levelInfoDone &&
   		outputDeviceDone && inputDeviceDone && statusRequestDone && TieInfoDone && PoolInfoDone && TieStatusDone  == true) 
    	{
   		
    		killPowerUpTimers();
    		startMessageAlreadySent = true; 
		    chassisTable.PowerUpChassisInfoHere();
		    tielinesView.model.FillSrcDestNames();
	        tielinesView.updateGui();
	       	graphView.setUpdateFlag();
	       	panelsView.updateGui();
    	}
    }
    
    public synchronized void CheckChassisInfoHere() 
    {
    	// Fires at most once per requestChassisInfo round, which clears the guard; it needs all
    	// six refresh flags, then stops the chassis watchdog and rebuilds the chassis and router
    	// views.
    	if (!startMessageRequestInfoAlreadySent	&&
    	chassisMiscDone2	  && chassisBoardDone2 && chassisAlarmDone2 && chassisBoardMapDone2 &&
   		chassisLevelPresenseInDone2 && chassisLevelPresenseOutDone2 == true )
    	{
   

    		killChassisUpdateTimers();
    		startMessageRequestInfoAlreadySent = true; 
    		chassisTable.PowerUpChassisInfoHere();
        	graphView.setUpdateFlag();
    	}
    }	

    public synchronized void CheckTielineStatusUpdateHere()
    {
    	// Guarded once per requestTielineStatus round. It is reached only from updateTielinesGUI,
    	// which has just set TieStatusDone2, so it stops the tieline watchdog and refreshes the
    	// tieline names and view.
    	if (!startTieMessageRequestInfoAlreadySent )
    	{
    		if(TieStatusDone2){};
    		
    		killTielineUpdateTimer();
    		startTieMessageRequestInfoAlreadySent=true;
    		tielinesView.model.FillSrcDestNames();
	        tielinesView.updateGui();
    	}
    }
    
    
    /**
     * Stopping and then nulling each watchdog keeps the "!= null" checks in the data handlers from
     * petting a dead timer and keeps timerTick from matching it again.
     */
    private void killPowerUpTimers() 
	{
    	if(powerUpRouterCrosspointWatchDog != null)
		{
    		powerUpRouterCrosspointWatchDog.stop();
    		powerUpRouterCrosspointWatchDog = null;
    	}
    	if(powerUpRouterWatchDog != null)
		{
    		powerUpRouterWatchDog.stop();
    		powerUpRouterWatchDog = null;
    	}
    }
    
    private void killChassisUpdateTimers() 
	{
    	if (chassisUpdateWatchDog != null) 
		{
    		chassisUpdateWatchDog.stop();
    		chassisUpdateWatchDog = null;
    	}
    }	

    private void killTielineUpdateTimer() 
    {
    	if (tielineUpdateWatchDog != null) 
		{
    		tielineUpdateWatchDog.stop();
    		tielineUpdateWatchDog = null;
    	}
    }	
    // useful when timing diagnostic debug messages
    static public synchronized void SystemPrintTimedStart(String messageIn)
    {
    	// Prints the 24-hour time without zero padding, so 09:05:03.007 appears as "9:5:3.7 -- "
    	// followed by the message, with no newline.
    	GregorianCalendar cal = new GregorianCalendar();
    	int hour = cal.get(Calendar.HOUR);
    	int hour24 = cal.get(Calendar.HOUR_OF_DAY);
    	int min = cal.get(Calendar.MINUTE);
    	int sec = cal.get(Calendar.SECOND);
    	int ms = cal.get(Calendar.MILLISECOND);
    	int ampm = cal.get(Calendar.AM_PM);
    	System.out.print(hour24+":"+min+":"+sec+"."+ms+" -- "+messageIn);
    }
    /**
     * Prints the message with no newline, continuing a line started by SystemPrintTimedStart.
     */
    static public synchronized void SystemPrintTimedMiddle(String messageIn) 
    {
    	System.out.print(messageIn);
    }
    /**
     * Prints the message and ends the line.
     */
    static public synchronized void SystemPrintTimedEnd(String messageIn)
    {
    	System.out.println(messageIn);
    }
    /**
     * Prints a single timestamped line by calling SystemPrintTimedStart and then ending the line
     * with an empty SystemPrintTimedEnd.
     */
    static public synchronized void SystemPrintTimed(String messageIn)
    {
    	SystemPrintTimedStart(messageIn);
    	SystemPrintTimedEnd("");
    }
 
    /**
     * Static, and runs its dialog on the event thread, so it can be called from timer or protocol
     * threads. With askToContinue false, the error is shown and the program always exits with
     * status 1.
     */
    static public synchronized void DisplayFatalDialog(final String errorMessageIn, final String resolutionMessageIn, final boolean askToContinue)
    {
    	Runnable reportError = new Runnable() 
		{
            public void run() 
            	{
				if (askToContinue) 
					{
					Object[] options = {"Exit",
							"Continue"};
					int n = JOptionPane.showOptionDialog(null,
							errorMessageIn+"\n\n "+resolutionMessageIn, "CRITICAL ERROR",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE,
							null,     //do not use a custom Icon
							options,  //the titles of buttons
							options[0]); //default button title
					// "Exit" is options[0], which is returned as YES_OPTION; choosing "Continue"
					// or closing the dialog returns another value, and the program keeps running.
					if (n == JOptionPane.YES_OPTION) System.exit(1);
					} else 
					{
						JOptionPane.showMessageDialog(null, errorMessageIn+"\n\n "+resolutionMessageIn, 
						"CRITICAL ERROR", JOptionPane.ERROR_MESSAGE);
						System.exit(1);
					}
				}
        	};
        SwingUtilities.invokeLater(reportError);
  
    }
    /**
     * Starts an on-demand chassis refresh for chassis min through max: it resets the refresh
     * flags, arms a 5-second watchdog and reopens the completion guard before any request goes
     * out, so early replies are counted.
     */
    public synchronized void requestChassisInfo(int min, int max)
    {
    	final int start = min;
    	// Inclusive range: min 2 and max 5 give start 2 and count 4.
    	final int count = max - min + 1;
    	setFlags2();
    	// we are hoping to get all the initialization information done within 5 seconds
    	chassisUpdateWatchDog = new WatchDog(this, 5000);
       	startMessageRequestInfoAlreadySent=false;

    	Runnable myUp = new Runnable()
		{
            public void run()
            {	
              protocol.requestChassisMisc(start,count,-1);
              protocol.requestChassisAlarm(start,count,-1);
              protocol.requestChassisBoardMap(start,count,-1);
              protocol.requestLevelPresenseBoth(start,count,-1);
              protocol.requestChassisBoardInfo(start,count,200);
             
            }
         };
        SwingUtilities.invokeLater(myUp);
    }
    
	/**
	 * Resets TieStatusDone2, arms a 5-second tieline watchdog and reopens the once-only guard
	 * before posting the status request for count tielines from start.
	 */
	public synchronized void requestTielineStatus(final int start,final int count) 
    {
      
    	//reset and restart the timer    	
    	setUpdateTieFlags();
    	// we are hoping to get all the tieline status done within 5 seconds
    	tielineUpdateWatchDog = new WatchDog(this, 5000);
       	startTieMessageRequestInfoAlreadySent=false;

    	Runnable myUp = new Runnable()
		{
            public void run()
            {		
             protocol.requestTielineStatus(start,count);
            }
         };
        SwingUtilities.invokeLater(myUp);
    }
    
	public synchronized void requestPanelsInfo(final int start,final int count) 
    {
         
    	// Panel requests are sent on the event thread with no watchdog and no completion tracking.
    	Runnable myUp = new Runnable()
		{
            public void run()
            {		
             protocol.requestPanelsInfo(start,count);
            }
         };
        SwingUtilities.invokeLater(myUp);
    }

	/**
	 * The protocol call takes its arguments in a different order from this method: crosspoint id,
	 * then action, then chassis id.
	 */
	public synchronized void requestXPToggle(final int chassisID,final int xpID,final int action)
	{
		Runnable myUp = new Runnable()
			{
              public void run()
                   {
                	  protocol.requestChMiscXpointControl(xpID, action, chassisID);
                   }
       };
     SwingUtilities.invokeLater(myUp);
   }
	

	  /*csv file type filter for the save dialog*/
  class SaveFilter extends FileFilter 
  {
	  /**
	   * Accepts every directory so the user can browse, plus any file whose lower-cased extension
	   * is exactly "csv": "Report.CSV" passes, while ".csv" and "data." give no extension and are
	   * rejected.
	   */
	  @Override
      public boolean accept(File f) 
	  {
          if (f.isDirectory()) 
          {
              return true;
          }

          String extension = getExtension(f);
          if (extension != null) 
          {
              if (extension.equals("csv")) 
              {
                      return true;
              } else 
              {
                  return false;
              }
          }

          return false;
      }

	  /**
	   * Returns "*.csv" as the label shown for this filter in the file chooser.
	   */
	  @Override
      public String getDescription()
      {
          return "*.csv";
      }

  }

  /**
   * Overload for chassis rows that carry crosspoint details; it pets both watchdogs in the same
   * way as the other chassis data callbacks.
   */
  public synchronized void ChassisMiscData(int cmnd,int chassisIndex,String storageNameString,String storageDescriptionString,int inputOffset,int outputOffset,
		  int chassisMXConfigType, int chassisType, int alarmType, int routerMXLevel, XPointInfo[] xpInfos)
  {
  	if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
  	if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
  	chassisTable.ChassisMiscData(cmnd, chassisIndex, storageNameString, storageDescriptionString, inputOffset, outputOffset,
  			  chassisMXConfigType, chassisType, alarmType, routerMXLevel, xpInfos);
  }

  /**
   * Takes the text after the last dot only when that dot is neither the first nor the last
   * character: "a.b.CSV" gives "csv", while ".profile" and "name." give null.
   */
  public String getExtension(File f) {
      String ext = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');

      if (i > 0 &&  i < s.length() - 1) {
          ext = s.substring(i+1).toLowerCase();
      }
      return ext;
  }

	/**
	 * SC4 controller data pets both watchdogs in the same way as chassis rows and goes to the
	 * chassis table.
	 */
	public synchronized void ChassisMiscDataSC4(int cmnd, SC4InfoEntry sc4)
	{
	    if (powerUpRouterWatchDog != null) powerUpRouterWatchDog.pet();
	    if (chassisUpdateWatchDog != null) chassisUpdateWatchDog.pet();
	    	
	    	
	    chassisTable.ChassisMiscDataSC4 (cmnd, sc4);
	}

	/**
	 * Tells the alarm summary to update, passing on the chassis flag unchanged.
	 */
	public void UpdateAlarms(boolean chassis) 
	{
		alarmSummary.setUpdate(chassis);			
	}

}
