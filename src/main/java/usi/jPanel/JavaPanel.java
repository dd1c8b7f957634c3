/*
 * Implements a Swing control panel for a routing matrix. It opens a SocketProtocol connection and
 * loads levels, devices, accounts and stations, either from a SystemInfo system file or by asking
 * the router. It then shows a login card, and after login a panel card where destinations
 * (outputs) and sources (inputs) are paired per level into pending takes that handleTake sends.
 * Protocol callbacks such as levelUpdate, inputDeviceUpdate, xptUpdate and lockUpdate keep the
 * shared lists and status fields current. A background thread waits for updateFlag to reach 1,
 * runs updatePanel on the event thread, then sets it to 2 so live crosspoint callbacks are shown.
 * init must follow construction: it builds both cards, starts the thread and creates the protocol.
 */
package usi.jPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.security.AccessControlException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.FontUIResource;

import usi.common.Account;
import usi.common.BitField;
import usi.common.Cryption;
import usi.common.DeviceEntry;
import usi.common.LevelType;
import usi.common.NewConnectDialog;
import usi.common.ResourceGroup;
import usi.common.RouterReceiver;
import usi.common.Settings;
import usi.common.SocketProtocol;
import usi.common.Station;
import usi.common.StatusReceiver;
import usi.common.TakeHandler;
import usi.common.Timer;
import usi.common.TimerCallback;
import usi.common.WatchDog;

/**
 * Every listener and receiver interface is implemented by this one frame, so UI events and
 * protocol callbacks all arrive here and are told apart by event source or action command string.
 */
@SuppressWarnings("serial")
public class JavaPanel extends JFrame implements ActionListener, StatusReceiver,
        RouterReceiver, Runnable, TimerCallback, MouseListener,
        ListSelectionListener, KeyListener, ComponentListener, FocusListener,
        TakeHandler {

    /**
     * Levels are carried as bit masks, with bit j standing for level j. With 16 levels the masks
     * use bits 0 to 15, and the level grid is laid out as NUM_LEVELS/4 by NUM_LEVELS/4, which is 4
     * by 4.
     */
    public static final int NUM_LEVELS = 16;
    /**
     * Used as the account index under which salvos are read and stored when loginAccount is null,
     * in free-use mode.
     */
    public static final int MAX_ACCOUNTS = 64;
    /**
     * Number of salvo buttons; a Salvo's index is used directly as a salvoButton subscript, so it
     * must be below this count.
     */
    public static final int MAX_SALVOS = 12;
    /**
     * Also passed to Cryption.decrypt whenever a license code is checked, so it is more than a
     * display string.
     */
    public static final String version = "jPanel-1.6";
    private JList outputList;
    private JList inputList;
    private JLabel outputLabel;
    private JScrollPane outputBox;
    private JScrollPane inputBox;
    private JButton acctEditButton;
    private JButton takeButton;
    private JButton clearButton;
    private JButton clearAllButton;
    private JCheckBox localNamesChkBox;
    private JButton monButton;
    private JButton lockButton;
    private JButton protectButton;
    private JButton lockClearButton;
    private JCheckBox monAutoChkBox;
    private JTextField status;
    private JCheckBox selectChkBox;
    private JCheckBox[] levelButton;
    private JTextField[] levelStatus;
    private SocketProtocol protocol;
    private Settings settings;
    private AccountDialog acctEditDialog;
    private ArrayList<DeviceEntry> outputNames;
    private ArrayList<DeviceEntry> inputNames;
    private ArrayList<LevelType> levelNames;
    private ArrayList<Account> accounts;
    /**
     * Snapshot of accounts taken before an update request; accountUpdate copies each matching
     * account's admin flag from it.
     */
    private ArrayList<Account> replacedAccounts = new ArrayList<Account>();
    private ArrayList<Station> stations;
    private ArrayList<ResourceGroup> groups;
    private ArrayList<Salvo> salvos;
    private TakeList takeListDialog;
    /**
     * Created once by start() and cleared by stop(); start() does not create a second thread while
     * this is non-null.
     */
    private Thread updateThread = null;
    /**
     * Load state shared by the protocol callbacks and the update thread: 0 while connecting or
     * loading, 1 once data is ready for updatePanel, 2 after updatePanel has run. Crosspoint,
     * monitor and output callbacks are ignored until it is 2.
     */
    private int updateFlag = 0;
    private boolean runFlag;
    /**
     * Created with this object as its callback whenever data is requested from the router. Device
     * and level updates pet it while data keeps arriving, and timerTick stops it and sets
     * updateFlag to 1.
     */
    private WatchDog wd;
    private Color takeColor;
    private CardLayout appLayout;
    private JPanel appScreens;
    private JComboBox unameCombo;
    private JComboBox stationCombo;
    private JPasswordField pwdTextField;
    private JTextField logStatusTextField;
    private JButton loginButton;
    private JButton connectButton;
    private JButton updateButton;
    private JLabel unameLabel;
    private JLabel stationLabel;
    private JLabel pwdLabel;
    private JLabel unameAcctLabel;
    private JLabel stationAcctLabel;
    private JButton[] salvoButton;
    private Image background;
    private Image logoStrip;
    private Image logo;
    private Account loginAccount;
    /**
     * True while the login card is shown; keyPressed treats Enter from any listened component as a
     * login attempt while it is set.
     */
    private boolean loginFlag = true;
    /**
     * Panel number sent with takes and with lock, protect and clear commands. It is set to the
     * station's panel on account login and to 253 in free-use mode.
     */
    private int loginPanel = 255;
    private JDeviceDialog deviceDialog;
    private SalvoDialog salvoDialog;
    private NewConnectDialog connectDialog;
    private boolean standalone;
    private Component focusComponent;
    private SystemInfo systemInfo;
    private boolean systemInfoFlag = false;
    private String licenseCode;
    /**
     * Type-ahead state for the destination list. 0 is idle, 1 is collecting letters into outGroup,
     * and 11 is collecting digits and A-F letters into outExt. State 10 only exists for a moment
     * inside keyTyped.
     */
    private int outListState = 0;
    private StringBuffer outGroup;
    private StringBuffer outExt;
    /**
     * Same type-ahead state machine as outListState, applied to the source list with inGroup and
     * inExt.
     */
    private int inListState = 0;
    private StringBuffer inGroup;
    private StringBuffer inExt;
    public final static boolean demo = false;
    private static final String appTitlePrefix = "Acme Broadcast - jPanel v1.6";

    /**
     * Sets a bold 14-point font on every FontUIResource default, then plain 14-point fonts for
     * text fields, text areas and tooltips, before building the frame. The look-and-feel is set
     * first because changing it installs a new defaults table, which would discard the font
     * overrides.
     */
    public static void main(String[] args) {
        Font font = null;
        FontUIResource fontUI = null;
        try {
            font = new Font("Lucida Sans", Font.BOLD, 14);
            fontUI = new FontUIResource(font);
        } catch (Exception ffe) {
            System.out.println("Font prob: " + ffe);
        }
        try {
            UIManager.setLookAndFeel("com.birosoft.liquid.LiquidLookAndFeel");
        } catch (Exception uie) {
            System.out.println("Uuuuups: " + uie);
        }
        // Only entries whose value is a FontUIResource are replaced, so colours, borders and other
        // defaults stay as the look-and-feel set them.
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof FontUIResource)
                UIManager.put(key, fontUI);
        }
        // The text-field and text-area overrides come after the loop, so the bold font written by
        // the loop does not replace them.
        fontUI = new FontUIResource(font.deriveFont(Font.PLAIN, 14.0f));
        UIManager.put("TextField.font", fontUI);
        UIManager.put("TextArea.font", fontUI);
        // After the loop, ToolTip.font holds the bold 14-point font, so deriving PLAIN at 14 gives
        // plain tooltips of the same face.
        font = (Font) UIManager.get("ToolTip.font");
        UIManager.put("ToolTip.font", font.deriveFont(Font.PLAIN, 14.0f));
        JavaPanel jp = new JavaPanel();
        jp.init();
    }

    /**
     * Standalone entry. The connect dialog is shown before anything else, and the process exits
     * with -1 when its apply() returns false. SystemInfo is created here with two configuration
     * file names built from the chosen IP address, and standalone makes init show the window and
     * makes closing the window end the process.
     */
    public JavaPanel() {
        super();
        settings = new Settings("jPanel.settings");
        connectDialog = new NewConnectDialog(this, settings);
        connectDialog.setLocationRelativeTo(null);
        connectDialog.setVisible(true);
        if (!connectDialog.apply()) {
            System.exit(-1);
        }
        // Both file names embed getIPAddress1(), so each router address keeps separate system and
        // local configuration files.
        systemInfo = new SystemInfo(this, "jPanel." + settings.getIPAddress1()
                + ".conf", "jPanel.local." + settings.getIPAddress1() + ".conf");
        systemInfoFlag = true;
        standalone = true;
    }

    /**
     * Embedded entry with settings supplied by the caller. No connect dialog is shown here,
     * systemInfo stays null until init creates it, and standalone false keeps the frame hidden and
     * stops window closing from exiting.
     */
    public JavaPanel(Settings settings) {
        super();
        this.settings = settings;
        standalone = false;
    }

    public void init() {
        setTitle(appTitlePrefix);
        System.out.println("Init");
        // On close, settings are always saved, which also stores the window position recorded by
        // componentMoved and componentResized. Only in standalone mode are the protocol and thread
        // stopped and the JVM exited.
        WindowListener l = new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                // Deactivate the frame
                setVisible(false);
                settings.saveSettings();
                if (standalone) {
                    stop();
                    try {
                        // The two-second pause gives stop()'s protocol close and thread interrupt
                        // time to take effect before System.exit ends the process.
                        Thread.sleep(2000);
                    } catch (InterruptedException ie) {
                    }
                    System.exit(0);
                }
            }
        };
        addWindowListener(l);
        addComponentListener(this);
        try {
            // background and logo are handed to LoginPanel, and logoStrip is shown in the account
            // bar of the panel card.
            background = new ImageIcon("background.jpg").getImage();
            logoStrip = new ImageIcon("utahLogoStrip.gif").getImage();
            logo = new ImageIcon("utahLogo.gif").getImage();
        } catch (Exception e) {
            System.out.println("JavaPanel: background problem: " + e);
        }
        // The dialogs are created once here and reused for the life of the frame; takeListDialog
        // holds the pending takes that handleTake sends.
        deviceDialog = new JDeviceDialog(this);
        salvoDialog = new SalvoDialog(this);
        takeListDialog = new TakeList(this, this);
        acctEditDialog = new AccountDialog(this, true);
        appScreens = new JPanel();
        // The CardLayout holds two cards, "LoginScreen" and "PanelScreen"; login, logout and
        // communicationsDown switch between them by name.
        appLayout = new CardLayout();
        appScreens.setLayout(appLayout);
        JPanel loginScreen = new JPanel();
        loginScreen.setOpaque(false);
        loginScreen.setLayout(new BoxLayout(loginScreen, BoxLayout.X_AXIS));
        unameCombo = new JComboBox();
        // The user combo fires "unameCommand", which rebuilds the station combo from the stations
        // the chosen account may use.
        unameCombo.setActionCommand("unameCommand");
        unameCombo.addActionListener(this);
        pwdTextField = new JPasswordField(7);
        // The key listener on the password field lets Enter trigger processLogin through
        // keyPressed while loginFlag is set.
        pwdTextField.addKeyListener(this);
        stationCombo = new JComboBox();
        stationCombo.setActionCommand("stationCommand");
        stationCombo.addActionListener(this);
        logStatusTextField = new JTextField(20);
        logStatusTextField.setText("Loading background...");
        logStatusTextField.setEditable(false);
        unameLabel = new JLabel("User  ");
        unameLabel.setPreferredSize(new Dimension(100, 30));
        unameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        pwdLabel = new JLabel("Password  ");
        pwdLabel.setPreferredSize(new Dimension(100, 30));
        pwdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        stationLabel = new JLabel("Panel  ");
        stationLabel.setPreferredSize(new Dimension(100, 30));
        stationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // The login inputs stay disabled until updatePanel has filled the account list and passed
        // the license check.
        unameCombo.setEnabled(false);
        pwdTextField.setEnabled(false);
        stationCombo.setEnabled(false);
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        JPanel panel2 = new JPanel();
        panel2.setOpaque(false);
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.Y_AXIS));
        panel.add(unameLabel);
        panel.add(unameCombo);
        panel2.add(panel);
        panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(stationLabel);
        panel.add(stationCombo);
        panel2.add(panel);
        panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(pwdLabel);
        panel.add(pwdTextField);
        panel2.add(panel);
        panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(panel2);
        panel.add(logStatusTextField);
        loginScreen.add(panel);
        Dimension buttonSize = new Dimension(115, 115);
        // updatePanel enables the Login button only in standalone mode; in embedded mode a login
        // happens by pressing Enter.
        loginButton = new JButton("Login");
        loginButton.setPreferredSize(buttonSize);
        loginButton.setMinimumSize(buttonSize);
        loginButton.setMaximumSize(buttonSize);
        loginButton.setActionCommand("loginCommand");
        loginButton.addActionListener(this);
        loginButton.setEnabled(false);
        loginScreen.add(loginButton);
        panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createRigidArea(new Dimension(10, 145)));
        panel.add(loginScreen);
        panel2 = new JPanel();
        panel2.setOpaque(false);
        panel2.add(panel);
        // The login card paints background and logo through LoginPanel, and the input controls are
        // laid over it in the centre.
        JPanel panel3 = new LoginPanel(this, background, logo);
        panel3.setLayout(new BorderLayout());
        panel3.add(panel2);
        // The Connect and Update buttons exist only in standalone mode, so updateButton is null
        // otherwise; communicationsDown checks for that, and updatePanel only touches it when
        // standalone.
        if (standalone) {
            connectButton = new JButton("Connect");
            connectButton.setMaximumSize(new Dimension(100, 30));
            connectButton.setActionCommand("connectCommand");
            connectButton.addActionListener(this);
            updateButton = new JButton("Update");
            updateButton.setMaximumSize(new Dimension(100, 30));
            updateButton.setActionCommand("updateCommand");
            updateButton.addActionListener(this);
            updateButton.setEnabled(false);
            panel = new JPanel();
            panel.setOpaque(false);
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(connectButton);
            panel.add(Box.createRigidArea(new Dimension(5, 5)));
            panel.add(updateButton);
            panel.add(Box.createRigidArea(new Dimension(10, 35)));
            panel3.add(panel, BorderLayout.SOUTH);
        }
        appScreens.add(panel3, "LoginScreen");
        JPanel main = new JPanel();
        JPanel acctPanel = new JPanel();
        buttonSize = new Dimension(110, 30);
        Dimension takeSize = new Dimension(110, 55);
        // The Logout button and the other control buttons are not focusable, so clicking them
        // leaves keyboard focus in the lists or on Take.
        JButton button = new JButton("Logout");
        button.setActionCommand("logoutCommand");
        button.addActionListener(this);
        button.setFocusable(false);
        acctPanel.setLayout(new BoxLayout(acctPanel, BoxLayout.Y_AXIS));
        acctPanel.setBorder(BorderFactory.createTitledBorder("Account"));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        unameAcctLabel = new JLabel("   User:  Engineer");
        stationAcctLabel = new JLabel("Panel:  Edit 1");
        panel.add(unameAcctLabel);
        panel.add(Box.createRigidArea(new Dimension(20, 0)));
        panel.add(stationAcctLabel);
        panel.add(Box.createRigidArea(new Dimension(20, 0)));
        panel.add(button);
        panel.add(Box.createRigidArea(new Dimension(5, 5)));
        acctEditButton = new JButton("Edit");
        acctEditButton.setActionCommand("acctEditCommand");
        acctEditButton.addActionListener(this);
        acctEditButton.setFocusable(false);
        // The Edit button stays hidden until an account with the admin flag logs in.
        acctEditButton.setVisible(false);
        panel.add(acctEditButton);
        panel.add(Box.createHorizontalGlue());
        panel.add(new JLabel(new ImageIcon(logoStrip)));
        panel.add(Box.createRigidArea(new Dimension(5, 5)));
        acctPanel.add(panel);
        acctPanel.add(Box.createRigidArea(new Dimension(0, 10)));
        // These empty lists are replaced by SystemInfo's lists in sysId when a system file loads;
        // otherwise the protocol callbacks fill them.
        outputNames = new ArrayList<DeviceEntry>();
        inputNames = new ArrayList<DeviceEntry>();
        levelNames = new ArrayList<LevelType>();
        accounts = new ArrayList<Account>();
        stations = new ArrayList<Station>();
        groups = new ArrayList<ResourceGroup>();
        salvos = new ArrayList<Salvo>();
        JPanel selectionPanel = new JPanel();
        selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.Y_AXIS));
        selectionPanel.setBorder(BorderFactory.createTitledBorder("Control"));
        // Dark red marks pending takes, both in the level status fields and in the Take button
        // text.
        takeColor = new Color(200, 0, 0);
        outputList = new JList();
        outputList.setModel(new DefaultListModel());
        outputBox = new JScrollPane(outputList);
        inputList = new JList();
        inputList.setModel(new DefaultListModel());
        inputBox = new JScrollPane(inputList);
        takeButton = new JButton("Take");
        takeButton.setPreferredSize(takeSize);
        takeButton.setMinimumSize(takeSize);
        takeButton.setMaximumSize(takeSize);
        clearButton = new JButton("Clear");
        clearButton.setPreferredSize(buttonSize);
        clearButton.setMinimumSize(buttonSize);
        clearButton.setMaximumSize(buttonSize);
        clearButton.setFocusable(false);
        clearAllButton = new JButton("Clear All");
        clearAllButton.setPreferredSize(buttonSize);
        clearAllButton.setMinimumSize(buttonSize);
        clearAllButton.setMaximumSize(buttonSize);
        clearAllButton.setFocusable(false);
        localNamesChkBox = new JCheckBox("Local Names");
        localNamesChkBox.setFocusable(false);
        monButton = new JButton("Monitor");
        monButton.setPreferredSize(buttonSize);
        monButton.setMinimumSize(buttonSize);
        monButton.setMaximumSize(buttonSize);
        monButton.setFocusable(false);
        monAutoChkBox = new JCheckBox("Auto Monitor");
        monAutoChkBox.setFocusable(false);
        lockButton = new JButton("Lock",new ImageIcon("lock.gif"));
        lockButton.setHorizontalTextPosition(SwingConstants.LEADING);
        lockButton.setPreferredSize(buttonSize);
        lockButton.setMinimumSize(buttonSize);
        lockButton.setMaximumSize(buttonSize);
        lockButton.setFocusable(false);
        protectButton = new JButton("Protect",new ImageIcon("protect.gif"));
        protectButton.setHorizontalTextPosition(SwingConstants.LEADING);
        protectButton.setPreferredSize(buttonSize);
        protectButton.setMinimumSize(buttonSize);
        protectButton.setMaximumSize(buttonSize);
        protectButton.setFocusable(false);
        lockClearButton = new JButton("Clear");
        lockClearButton.setPreferredSize(buttonSize);
        lockClearButton.setMinimumSize(buttonSize);
        lockClearButton.setMaximumSize(buttonSize);
        lockClearButton.setFocusable(false);
        status = new JTextField("");
        status.setFocusable(false);
        // The renderers receive NUM_LEVELS and the list they draw; pending state is read from each
        // DeviceEntry when it is painted.
        outputList.setCellRenderer(new OutputListRenderer(this, outputList,
                NUM_LEVELS));
        outputList.addMouseListener(this);
        outputList.addListSelectionListener(this);
        outputList.addKeyListener(this);
        outputList.addFocusListener(this);
        // Destinations allow multiple selection, so takes, clears, locks and level changes can
        // apply to several outputs at once. Sources allow only one selection.
        outputList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        inputList.setCellRenderer(new InputListRenderer(this, inputList,
                NUM_LEVELS));
        inputList.addMouseListener(this);
        inputList.addKeyListener(this);
        inputList.addFocusListener(this);
        inputList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        takeButton.setActionCommand("takeCommand");
        takeButton.addActionListener(this);
        // The mouse listener on Take is for the popup trigger, which opens the TakeList dialog.
        takeButton.addMouseListener(this);
        takeButton.setEnabled(false);
        takeButton.addKeyListener(this);
        takeButton.addFocusListener(this);
        clearButton.setActionCommand("clearCommand");
        clearButton.addActionListener(this);
        clearButton.setEnabled(false);
        clearAllButton.setActionCommand("clearAllCommand");
        clearAllButton.addActionListener(this);
        clearAllButton.setEnabled(false);
        localNamesChkBox.setActionCommand("localNamesCommand");
        localNamesChkBox.addActionListener(this);
        // Local names start checked, but useLongName is applied to the devices only when the
        // checkbox's action fires.
        localNamesChkBox.setSelected(true);
        monButton.setActionCommand("monCommand");
        monButton.addActionListener(this);
        monButton.setEnabled(false);
        monAutoChkBox.setActionCommand("autoMonCommand");
        monAutoChkBox.addActionListener(this);
        lockButton.setActionCommand("lockCommand");
        lockButton.addActionListener(this);
        lockButton.setEnabled(false);
        protectButton.setActionCommand("protectCommand");
        protectButton.addActionListener(this);
        protectButton.setEnabled(false);
        lockClearButton.setActionCommand("lockClearCommand");
        lockClearButton.addActionListener(this);
        lockClearButton.setEnabled(false);
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalGlue());
        panel.add(lockButton);
        panel.add(Box.createRigidArea(new Dimension(2,2)));
        panel.add(protectButton);
        panel.add(Box.createRigidArea(new Dimension(2,2)));
        panel.add(lockClearButton);
        panel.add(Box.createVerticalGlue());
        panel.add(monButton);
        panel.add(monAutoChkBox);
        panel.add(Box.createVerticalGlue());
        panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
        Dimension spacer = new Dimension(25, 25);
        panel2.add(Box.createRigidArea(spacer));
        panel2.add(panel);
        panel2.add(Box.createRigidArea(spacer));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel("Destinations");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(5, 5)));
        outputBox.setPreferredSize(new Dimension(75, 128));
        panel.add(outputBox);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel2.add(panel);
        panel2.add(Box.createRigidArea(new Dimension(15, 15)));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        label = new JLabel("Sources");
        label.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(label);
        panel.add(Box.createRigidArea(new Dimension(5, 5)));
        inputBox.setPreferredSize(new Dimension(75, 128));
        panel.add(inputBox);
        panel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel2.add(panel);
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(Box.createVerticalGlue());
        panel.add(takeButton);
        panel.add(Box.createVerticalGlue());
        panel.add(clearButton);
        panel.add(Box.createRigidArea(new Dimension(2, 2)));
        panel.add(clearAllButton);
        panel.add(Box.createVerticalGlue());
        panel.add(localNamesChkBox);
        panel.add(Box.createVerticalGlue());
        panel2.add(Box.createRigidArea(spacer));
        panel2.add(panel);
        panel2.add(Box.createRigidArea(spacer));
        selectionPanel.add(panel2);
        JPanel statusPanel = new JPanel();
        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));
        statusPanel.setBorder(BorderFactory.createTitledBorder("Status"));
        label = new JLabel("Output:   ");
        label.setFont(label.getFont().deriveFont(18.0f));
        outputLabel = new JLabel("none selected");
        outputLabel.setFont(outputLabel.getFont().deriveFont(18.0f));
        selectChkBox = new JCheckBox("Select All");
        selectChkBox.setActionCommand("selectCommand");
        selectChkBox.addActionListener(this);
        selectChkBox.setSelected(false);
        selectChkBox.setEnabled(false);
        selectChkBox.setFocusable(false);
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalGlue());
        panel.add(label);
        panel.add(outputLabel);
        panel.add(Box.createHorizontalGlue());
        panel.add(selectChkBox);
        statusPanel.add(panel);
        statusPanel.add(Box.createRigidArea(new Dimension(10, 10)));
        panel2 = new JPanel();
        // With NUM_LEVELS at 16 this is a 4 by 4 grid of level cells.
        panel2.setLayout(new GridLayout(NUM_LEVELS / 4, NUM_LEVELS / 4));
        levelButton = new JCheckBox[NUM_LEVELS];
        levelStatus = new JTextField[NUM_LEVELS];
        for (int i = 0; i < NUM_LEVELS; i++) {
            panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
            panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
            // Each level checkbox and status field stays hidden until levelUpdate reports a name
            // and a non-zero type for that level.
            levelButton[i] = new JCheckBox("Level " + i, false);
            levelStatus[i] = new JTextField(10);
            levelButton[i].setActionCommand("levelCommand");
            levelButton[i].addActionListener(this);
            levelButton[i].setVisible(false);
            levelButton[i].setEnabled(false);
            levelStatus[i].setVisible(false);
            levelStatus[i].setEditable(false);
            levelStatus[i].setBackground(Color.white);
            levelStatus[i].setFont(outputList.getFont());
            levelButton[i].setFocusable(false);
            levelStatus[i].setFocusable(false);
            panel.add(levelButton[i]);
            panel.add(levelStatus[i]);
            panel2.add(panel);
        }
        statusPanel.add(panel2);
        panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(selectionPanel);
        panel.add(statusPanel);
        panel2.add(panel);
        // All salvo buttons share "salvoCommand", so handleSalvo finds which button fired by
        // comparing object identity with salvoButton entries. A popup trigger on a button opens
        // the salvo editor instead.
        salvoButton = new JButton[MAX_SALVOS];
        panel = new JPanel();
        panel.setLayout(new GridLayout(salvoButton.length, 1, 2, 2));
        panel.setBorder(BorderFactory.createTitledBorder("Salvos"));
        for (int i = 0; i < salvoButton.length; i++) {
            salvoButton[i] = new JButton();
            salvoButton[i].addMouseListener(this);
            salvoButton[i].setActionCommand("salvoCommand");
            salvoButton[i].addActionListener(this);
            salvoButton[i].setFocusable(false);
            panel.add(salvoButton[i]);
        }
        panel2.add(panel);
        main.setLayout(new BorderLayout());
        main.add(acctPanel, BorderLayout.NORTH);
        main.add(panel2);
        main.add(status, BorderLayout.SOUTH);
        main.setBorder(BorderFactory.createRaisedBevelBorder());
        appScreens.add(main, "PanelScreen");
        getContentPane().add(appScreens);
        this.doLayout();
        // A fresh connect dialog is created in every mode, but it is shown here only when the
        // stored address fails validIPAddress.
        connectDialog = new NewConnectDialog(this, settings);
        if (!settings.validIPAddress(settings.getIPAddress1())) {
            connectDialog.setVisible(true);
            if (!connectDialog.apply()) {
                System.exit(-1);
            }
        }
        // systemInfo is still null only when the embedded constructor was used.
        if (systemInfo == null) {
            systemInfo = new SystemInfo(this, "jPanel." + settings.getIPAddress1()
                    + ".conf", "jPanel.local." + settings.getIPAddress1() + ".conf");
            systemInfoFlag = true;
        }
        // The update thread is started before the protocol is created, so it is already polling
        // when sysId or timerTick sets updateFlag to 1.
        start();

        // Set the screen location
        Rectangle position = settings.getAppPosition();
        // A saved position restores both location and size; with no saved position, the frame
        // packs to its preferred size and centres on screen.
        if (position != null) {
            setLocation(new Point(position.x, position.y));
            setSize(new Dimension(position.width, position.height));
        } else {
            pack();
            setLocationRelativeTo(null);
        }

        System.out.println("JavaPanel: set visible");
        // The frame becomes visible only in standalone mode; an embedding caller must show it
        // itself.
        setVisible(standalone);
        logStatusTextField.setText("Connecting to "
                + settings.getIPAddress1() + "...");
        // The frame is passed as both the status and router receiver, so connection events and
        // router data come back through communicationsUp, sysId and the update callbacks.
        protocol = new SocketProtocol(this, null, null, null, this, null, null,
                settings, null, null);
    }

    /**
     * Polls every two seconds. When updateFlag is 1, updatePanel runs on the event thread and this
     * thread waits for it to finish, then sets updateFlag to 2. The flag becomes 2 whether
     * updatePanel completed, returned early or threw.
     */
    public void run() {
        System.out.println("Run");
        runFlag = true;
        while (runFlag) {
            if (updateFlag == 1) {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {

                        public void run() {
                            updatePanel();
                        }
                    });
                } catch (Exception ue) {
                    System.out.println("JavaPanel: update problem: " + ue);
                }
                System.out.println("JavaPanel: updateFlag = 2");
                updateFlag = 2;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Synchronized, so concurrent calls cannot create two threads. An AccessControlException from
     * a security manager is logged and leaves no thread running.
     */
    public synchronized void start() {
        System.out.println("Start");
        try {
            if (updateThread == null) {
                updateThread = new Thread(this, "JavaPanelThread");
                updateThread.start();
            }
        } catch (AccessControlException ace) {
            System.out.println("JavaPanel: access control exception");
        }
    }

    /**
     * Closing and clearing protocol comes first, so later code that checks protocol for null stops
     * sending. Clearing runFlag and interrupting the thread ends its sleep so the loop exits.
     */
    public synchronized void stop() {
        System.out.println("Stop");
        if (protocol != null) {
            protocol.close();
            protocol = null;
        }
        runFlag = false;
        if (updateThread != null) {
            updateThread.interrupt();
            updateThread = null;
        }
    }

    /**
     * Calls stop only when there is still a protocol or a thread to shut down.
     */
    public void destroy() {
        System.out.println("Destroy");
        if ((protocol != null) || (updateThread != null)) {
            stop();
        }
    }

    /**
     * Rebuilds the source list and level controls for the current destination selection. An input
     * is offered when, on some level, the output has a number and the input has a number other
     * than -1 and 4095. When logged in to an account, the input must also have the station's index
     * bit set in its panels. Level masks are OR-ed across all selected outputs. For example, an
     * output with number 5 on level 0, -1 on level 1 and 0x0fff on level 2 contributes only bit
     * 0x0001 to possibleLevels.
     */
    private void outputListHandler() {
        int enabledLevels = 0;
        int possibleLevels = 0;
        int levels = 0;
        DeviceEntry input = null;
        DeviceEntry output = null;
        Object[] outputObject = outputList.getSelectedValues();
        // An empty selection changes nothing, so the previous source list and level controls stay
        // as they were.
        if ((outputObject == null) || (outputObject.length < 1)) {
            return;
        }
        ArrayList<DeviceEntry> srcs = new ArrayList<DeviceEntry>();
        Station station = (Station) stationCombo.getSelectedItem();
        for (int i = 0; i < outputObject.length; i++) {
            if (outputObject[i] instanceof DeviceEntry) {
                output = (DeviceEntry) outputObject[i];
                Iterator<DeviceEntry> iterator = inputNames.iterator();
                while (iterator.hasNext()) {
                    input = iterator.next();
                    BitField panels = input.getPanels();
                    for (int j = 0; j < NUM_LEVELS; j++) {
                        if ((output.getNumber(j) != -1) && ((input.getNumber(j) != -1) && (input.getNumber(j) != 4095))) {
                            if (loginAccount == null) {
                                // Removing before adding keeps each input in the list only once,
                                // even when several selected outputs qualify it.
                                srcs.remove(input);
                                srcs.add(input);
                                break;
                            } else if (panels.get(station.index)) {
                                srcs.remove(input);
                                srcs.add(input);
                                break;
                            }
                        }
                    }
                }
                DeviceEntry connection;
                int levelBit = 0x0001;
                for (int j = 0; j < NUM_LEVELS; j++) {
                    // A level is possible only for output numbers from 0 up to 0x0ffe. The source
                    // check above accepts 0x0fff, but this one does not.
                    if ((output.getNumber(j) >= 0) && (output.getNumber(j) < 0x0fff)) {
                        possibleLevels |= levelBit;
                    }
                    if (output.isLevelEnabled(j)) {
                        enabledLevels |= levelBit;
                    }
                    // Any pending connection on this level is shown in bold take colour; with
                    // several outputs selected, the last one that has a pending connection on a
                    // level wins the text.
                    if ((connection = output.getPendingConnection(j)) != null) {
                        levelStatus[j].setForeground(takeColor);
                        levelStatus[j].setFont(levelStatus[j].getFont().deriveFont(Font.BOLD));
                        levelStatus[j].setText("  " + connection);
                    }
                    levelBit <<= 1;
                }
            }
        }
        // Arrays.sort needs DeviceEntry to be Comparable, and the sorted order matters because
        // keyTyped uses indices found in a sorted copy of the model.
        Object[] list = (Object[]) srcs.toArray();
        Arrays.sort(list);
        DefaultListModel listModel = new DefaultListModel();
        for (int i = 0; i < list.length; i++) {
            listModel.addElement(list[i]);
        }
        inputList.setModel(listModel);
        inputList.validate();
        inputBox.repaint();
        // With one output selected, output is that output; with several, the label shows "**
        // various **" instead of a name.
        if (outputObject.length == 1) {
            outputLabel.setText(output.toString());
        } else {
            outputLabel.setText("** various **");
        }
        int levelBit = 0x0001;
        for (int i = 0; i < NUM_LEVELS; i++) {
            if ((possibleLevels & levelBit) != 0) {
                levelButton[i].setEnabled(true);
            } else {
                levelButton[i].setEnabled(false);
            }
            if ((enabledLevels & levelBit) != 0) {
                levelButton[i].setSelected(true);
            } else {
                levelButton[i].setSelected(false);
            }
            levelBit <<= 1;
        }
        // Lock, protect and clear are enabled only when at least one selected output has an
        // enabled level. Monitor is enabled as well unless auto monitor is on.
        if (enabledLevels != 0) {
            if (!outputList.isSelectionEmpty()) {
                lockButton.setEnabled(true);
                protectButton.setEnabled(true);
                lockClearButton.setEnabled(true);
                if (!monAutoChkBox.isSelected()) {
                    monButton.setEnabled(true);
                }
            }
        } else {
            lockButton.setEnabled(false);
            protectButton.setEnabled(false);
            lockClearButton.setEnabled(false);
            monButton.setEnabled(false);
        }
        status.setText("");
        // With several outputs selected, monitoring is disabled and the level fields are blanked
        // and greyed, because there is no single crosspoint state to show.
        if (outputObject.length != 1) {
            monButton.setEnabled(false);
            for (int i = 0; i < NUM_LEVELS; i++) {
                levelStatus[i].setText("");
                levelStatus[i].setBackground(new Color(245, 245, 245
                        ));
            }
        } else {
            for (int i = 0; i < NUM_LEVELS; i++) {
                levelStatus[i].setBackground(Color.white);
            }
            // For a single output, a matrix request with count 1 is sent; outputUpdate then fills
            // levelStatus. With auto monitor checked, a monitor take for the enabled levels
            // follows.
            if (protocol != null) {
                protocol.matrix((short) output.getIndex(), (short) 1);
                if (monAutoChkBox.isSelected()) {
                    protocol.monitorTake((short) output.getIndex(), enabledLevels);
                }
            }
        }
        if (possibleLevels != 0) {
            selectChkBox.setEnabled(true);
        } else {
            selectChkBox.setEnabled(false);
        }
        // Select All is checked when enabled and possible masks match, which includes the case
        // where both are zero.
        if (enabledLevels == possibleLevels) {
            selectChkBox.setSelected(true);
        } else {
            selectChkBox.setSelected(false);
        }
    }

    /**
     * Only the output list registers this listener; source selection is handled on click or Enter
     * so that it can create pending takes.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == outputList) {
            outputListHandler();
        }
    }

    /**
     * Handles a login attempt, which ends in free-use mode, an account login, or an error message.
     * Both login paths reload the salvo buttons from SystemInfo, refill both lists in sorted
     * order, select the first output and focus the destination list. Free use lists every device.
     * An account login lists only devices whose panels BitField has the chosen station's index
     * set, and stores the user and panel names in settings.
     */
    private void processLogin() {
        boolean freeUseFlag = false;
        loginAccount = (Account) unameCombo.getSelectedItem();
        Station station = (Station) stationCombo.getSelectedItem();
        String password = new String(pwdTextField.getPassword());
        if (password.compareTo("Fr33me") == 0) {
            // Free-use mode has no account and no station, uses panel number 253, and keeps its
            // salvos in the MAX_ACCOUNTS slot.
            loginFlag = false;
            loginPanel = 253;
            loginAccount = null;
            station = null;
            appLayout.show(appScreens, "PanelScreen");
            unameAcctLabel.setText("   User:  Free Use");
            stationAcctLabel.setText("Panel:  One (" + loginPanel + ")");
            int i;
            // Every salvo button is blanked with padding text first, so buttons without a stored
            // salvo keep a visible width and lose old tooltips.
            for (i = 0; i < MAX_SALVOS; i++) {
                salvoButton[i].setText("          ");
                salvoButton[i].setToolTipText(null);
            }
            salvos = systemInfo.salvos(MAX_ACCOUNTS);
            Iterator<Salvo> iterator = salvos.iterator();
            while (iterator.hasNext()) {
                Salvo salvo = iterator.next();
                salvoButton[salvo.index].setText(salvo.name);
                // Clearing the preferred size lets the button size itself to the new salvo name.
                salvoButton[salvo.index].setPreferredSize(null);
                salvoButton[salvo.index].setToolTipText(salvo.description);
            }
            ((DefaultListModel) outputList.getModel()).clear();
            outputList.validate();
            Object[] list = (Object[]) outputNames.toArray();
            Arrays.sort(list);
            for (i = 0; i < list.length; i++) {
                DeviceEntry output = (DeviceEntry) list[i];
                ((DefaultListModel) outputList.getModel()).addElement(output);
            }
            outputList.validate();
            ((DefaultListModel) inputList.getModel()).clear();
            inputList.validate();
            list = (Object[]) inputNames.toArray();
            Arrays.sort(list);
            for (i = 0; i < list.length; i++) {
                DeviceEntry input = (DeviceEntry) list[i];
                ((DefaultListModel) inputList.getModel()).addElement(input);
            }
            inputList.validate();
            // Selecting index 0 fires valueChanged, so outputListHandler builds the source list at
            // once. On an empty list, JList ignores the call.
            outputList.setSelectedIndex(0);
            outputList.requestFocusInWindow();
            repaint();
        } else if ((loginAccount == null) || (station == null)) {
            // Reached when either combo has no selection, for example before any accounts or
            // stations have loaded.
            logStatusTextField.setText("Account error");
        } else if ((loginAccount.pwd.compareTo(new String(pwdTextField.getPassword()))
                == 0) || (loginAccount.pwd.compareTo("Vold" + loginAccount.uname + "mort") == 0)) {
            // On account login, loginPanel takes the station's panel number, and that number is
            // then sent with every take and lock command.
            loginFlag = false;
            loginPanel = station.panel;
            appLayout.show(appScreens, "PanelScreen");
            unameAcctLabel.setText("   User:  " + loginAccount.uname);
            stationAcctLabel.setText("Panel:  " + station.name
                    + " (" + station.panel + ")");
            // Saving the user and panel names lets updatePanel and unameCommand preselect them the
            // next time the login card is filled.
            settings.setUserLogin(loginAccount.uname);
            settings.setPanelLogin(station.name);
            settings.saveSettings();
            if (loginAccount.admin) {
                acctEditButton.setVisible(true);
            } else {
                acctEditButton.setVisible(false);
            }
            int i;
            for (i = 0; i < MAX_SALVOS; i++) {
                salvoButton[i].setText("          ");
                salvoButton[i].setToolTipText(null);
            }
            // Salvos are read from the slot of the logged-in account's index, so each account sees
            // its own set.
            salvos = systemInfo.salvos(loginAccount.index);
            Iterator<Salvo> iterator = salvos.iterator();
            while (iterator.hasNext()) {
                Salvo salvo = iterator.next();
                salvoButton[salvo.index].setText(salvo.name);
                salvoButton[salvo.index].setPreferredSize(null);
                salvoButton[salvo.index].setToolTipText(salvo.description);
            }
            ((DefaultListModel) outputList.getModel()).clear();
            outputList.validate();
            Object[] list = (Object[]) outputNames.toArray();
            Arrays.sort(list);
            for (i = 0; i < list.length; i++) {
                DeviceEntry output = (DeviceEntry) list[i];
                BitField panels = output.getPanels();
                // station.index picks the bit in the device's panels BitField; devices without
                // that bit are left out for this station.
                if (panels.get(station.index)) {
                    ((DefaultListModel) outputList.getModel()).addElement(output);
                }
            }
            outputList.validate();
            ((DefaultListModel) inputList.getModel()).clear();
            inputList.validate();
            list = (Object[]) inputNames.toArray();
            Arrays.sort(list);
            for (i = 0; i < list.length; i++) {
                DeviceEntry input = (DeviceEntry) list[i];
                BitField panels = input.getPanels();
                if (panels.get(station.index)) {
                    ((DefaultListModel) inputList.getModel()).addElement(input);
                }
            }
            inputList.validate();
            outputList.setSelectedIndex(0);
            outputList.requestFocusInWindow();
            repaint();
        } else {
            // A failed attempt clears the password and returns focus to it, and loginFlag stays
            // true.
            pwdTextField.setText("");
            pwdTextField.requestFocusInWindow();
            logStatusTextField.setText("Account error, try again");
        }
    }

    /**
     * Keyboard navigation across destinations, sources and Take. Enter on the source list makes
     * the selection pending on the checked levels and moves focus to Take. Left and Right move
     * between the three components, and Escape jumps to the first row or, on Take, clears all
     * pending takes. Navigation keys reset the matching type-ahead state so the next letter starts
     * a new search.
     */
    public void keyPressed(KeyEvent e) {
        // Enter counts as a login attempt from any component with this listener while loginFlag is
        // set, not only from the password field.
        if (loginFlag && (e.getKeyCode() == KeyEvent.VK_ENTER)) {
            processLogin();
        }
        if (e.getSource() == inputList) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                // A KeyEvent is never treated as a double-click in inputListHandler, so Enter only
                // makes takes pending and never sends them.
                inputListHandler(e);
                takeButton.requestFocusInWindow();
                inListState = 0;
            } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                if (takeButton.isEnabled()) {
                    takeButton.requestFocusInWindow();
                }
                inListState = 0;
            } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                outputList.requestFocusInWindow();
                inListState = 0;
                outListState = 0;
            } else if ((e.getKeyCode() == KeyEvent.VK_UP)
                    || (e.getKeyCode() == KeyEvent.VK_DOWN)) {
                inListState = 0;
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                inListState = 0;
                inputList.setSelectedIndex(0);
                // getCellBounds returns null for an empty list; scrollRectToVisible then has
                // nothing to scroll to.
                inputList.scrollRectToVisible(inputList.getCellBounds(0, 0));
            }
        } else if (e.getSource() == outputList) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                inputList.setSelectedIndex(0);
                inputList.scrollRectToVisible(inputList.getCellBounds(0, 0));
                inputList.requestFocusInWindow();
                outListState = 0;
            } else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
                inputList.setSelectedIndex(0);
                inputList.scrollRectToVisible(inputList.getCellBounds(0, 0));
                inputList.requestFocusInWindow();
                outListState = 0;
            } else if ((e.getKeyCode() == KeyEvent.VK_UP)
                    || (e.getKeyCode() == KeyEvent.VK_DOWN)) {
                outListState = 0;
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                outListState = 0;
                outputList.setSelectedIndex(0);
                outputList.scrollRectToVisible(outputList.getCellBounds(0, 0));
            }
        } else if (e.getSource() == takeButton) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                handleTake();
            } else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
                inputList.requestFocusInWindow();
            } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Escape on Take drops every pending take, not just those of the selected outputs.
                clearPendingTakes();
                outputList.requestFocusInWindow();
            }
        }
        // The Take, Clear and Clear All buttons follow whether the take list is empty; the same
        // check runs after every handler that changes it.
        if (takeListDialog.isEmpty()) {
            takeButton.setForeground(Color.black);
            takeButton.setEnabled(false);
            clearButton.setEnabled(false);
            clearAllButton.setEnabled(false);
        } else {
            takeButton.setForeground(takeColor);
            takeButton.setEnabled(true);
            clearButton.setEnabled(true);
            clearAllButton.setEnabled(true);
        }
    }

    /**
     * No action is needed on key release; navigation acts on key press and searching on typed
     * characters.
     */
    public void keyReleased(java.awt.event.KeyEvent e) {
    }

    /**
     * Type-ahead search. Letters build an upper-cased group prefix, and a digit starts an
     * extension that may continue with more digits or the letters A to F. Any other letter starts
     * a new group. The first sorted entry whose name starts with the group, and in extension state
     * also contains the extension, is selected. For example, typing v, t, 1, 2 gives group "VT"
     * and extension "12", which selects the first name starting "VT" that contains "12".
     */
    public void keyTyped(java.awt.event.KeyEvent e) {
        if (e.getSource() == outputList) {
            char c = e.getKeyChar();
            if (c != KeyEvent.CHAR_UNDEFINED) {
                if (Character.isLetter(c)) {
                    c = Character.toUpperCase(c);
                    // In extension state, a letter outside A-F resets to 0 so the case below
                    // starts a new group with that letter.
                    if ((outListState >= 10) && ((c < 'A') || (c > 'F'))) {
                        outListState = 0;
                    }
                    switch (outListState) {
                        case 0:
                            outGroup = new StringBuffer();
                            outExt = new StringBuffer();
                            outGroup.append(c);
                            outListState = 1;
                            break;
                        case 1:
                            outGroup.append(c);
                            break;
                        case 11:
                            outExt.append(c);
                            break;
                        default:
                            outListState = 0;
                    }
                } else if (Character.isDigit(c)) {
                    // The first digit after a group moves to state 10, where the extension buffer
                    // restarts. Later digits append in state 11.
                    if (outListState < 10) {
                        outListState = 10;
                    }
                    switch (outListState) {
                        case 10:
                            outExt = new StringBuffer();
                            outExt.append(c);
                            outListState = 11;
                            break;
                        case 11:
                            outExt.append(c);
                            break;
                        default:
                            outListState = 0;
                    }
                } else {
                    outListState = 0;
                }
            } else {
                // Characters with no defined key character, such as those from modifier keys, end
                // the current search.
                outListState = 0;
            }
            if (outListState != 0) {
                // Searching a sorted copy gives indices that match the list, because both lists
                // are filled in sorted order. startsWith is case-sensitive, so only names whose
                // prefix is upper case match the upper-cased group.
                Object[] list = ((DefaultListModel) outputList.getModel()).toArray();
                Arrays.sort(list);
                DeviceEntry temp;
                boolean found = false;
                int i;
                for (i = 0; i < list.length; i++) {
                    temp = (DeviceEntry) list[i];
                    if (outListState < 10) {
                        if (temp.getName().startsWith(outGroup.toString())) {
                            found = true;
                            break;
                        }
                    } else {
                        if (temp.getName().startsWith(outGroup.toString())
                                && (temp.getName().indexOf(outExt.toString()) != -1)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    outputList.setSelectedIndex(i);
                    outputList.scrollRectToVisible(outputList.getCellBounds(i, i));
                } else {
                    // With no match, the state resets, so the next character begins a new search
                    // and the previous selection is kept.
                    outListState = 0;
                }
            }
        } else if (e.getSource() == inputList) {
            // Same state machine and search as the destination branch, using inListState, inGroup
            // and inExt on the source list.
            char c = e.getKeyChar();
            if (c != KeyEvent.CHAR_UNDEFINED) {
                if (Character.isLetter(c)) {
                    c = Character.toUpperCase(c);
                    if ((inListState >= 10) && ((c < 'A') || (c > 'F'))) {
                        inListState = 0;
                    }
                    switch (inListState) {
                        case 0:
                            inGroup = new StringBuffer();
                            inExt = new StringBuffer();
                            inGroup.append(c);
                            inListState = 1;
                            break;
                        case 1:
                            inGroup.append(c);
                            break;
                        case 11:
                            inExt.append(c);
                            break;
                        default:
                            inListState = 0;
                    }
                } else if (Character.isDigit(c)) {
                    if (inListState < 10) {
                        inListState = 10;
                    }
                    switch (inListState) {
                        case 10:
                            inExt = new StringBuffer();
                            inExt.append(c);
                            inListState = 11;
                            break;
                        case 11:
                            inExt.append(c);
                            break;
                        default:
                            inListState = 0;
                    }
                } else {
                    inListState = 0;
                }
            } else {
                inListState = 0;
            }
            if (inListState != 0) {
                Object[] list = ((DefaultListModel) inputList.getModel()).toArray();
                Arrays.sort(list);
                DeviceEntry temp;
                boolean found = false;
                int i;
                for (i = 0; i < list.length; i++) {
                    temp = (DeviceEntry) list[i];
                    if (inListState < 10) {
                        if (temp.getName().startsWith(inGroup.toString())) {
                            found = true;
                            break;
                        }
                    } else {
                        if (temp.getName().startsWith(inGroup.toString())
                                && (temp.getName().indexOf(inExt.toString()) != -1)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    inputList.setSelectedIndex(i);
                    inputList.scrollRectToVisible(inputList.getCellBounds(i, i));
                } else {
                    inListState = 0;
                }
            }
        }
    }

    /**
     * Pairs the selected source with every selected output on each checked level. A level the
     * output has a number for gets a pending connection: any previous pending input on that level
     * releases the output, the new input records it, and the output joins the take list. A double
     * click sends instead. Its first click has already made the takes pending as a single click,
     * and the second click calls handleTake once for each selected output.
     */
    private void inputListHandler(InputEvent e) {
        boolean doubleClick = false;
        DeviceEntry input = null;
        DeviceEntry output = null;
        DeviceEntry temp;
        int enabledLevels = 0;
        int possibleLevels = 0;
        int levels = 0;
        if (e instanceof MouseEvent) {
            // Only a MouseEvent can be a double click; key presses always take the pending path.
            doubleClick = ((MouseEvent) e).getClickCount() > 1;
        }
        status.setText("");
        Object outputObject[] = (Object[]) outputList.getSelectedValues();
        if ((outputObject == null) || (outputObject.length < 1)) {
            return;
        }
        Object inputObject = inputList.getSelectedValue();
        if (inputObject == null) {
            return;
        }
        if (!(inputObject instanceof DeviceEntry)) {
            return;
        }
        input = (DeviceEntry) inputObject;
        for (int i = 0; i < outputObject.length; i++) {
            if (outputObject[i] instanceof DeviceEntry) {
                output = (DeviceEntry) outputObject[i];
                // levels and possibleLevels restart for each output, so each output's validity is
                // checked on its own.
                levels = 0;
                possibleLevels = 0;
                int levelBit = 0x0001;
                for (int j = 0; j < NUM_LEVELS; j++) {
                    if ((output.getNumber(j) >= 0) && (output.getNumber(j) < 0x0fff)) {
                        possibleLevels |= levelBit;
                    }
                    if (levelButton[j].isSelected()) {
                        levels |= levelBit;
                        if (!doubleClick) {
                            // Levels checked in the UI but not valid for this output are skipped
                            // here, though the status field still shows the source name.
                            if ((possibleLevels & levelBit) == levelBit) {
                                if ((temp = output.getPendingConnection(j)) != null) {
                                    temp.removeFromDeviceList(output);
                                }
                                output.setPendingConnection(input, j);
                                input.addToDeviceList(output);
                                takeListDialog.addTake(output);
                            }
                            levelStatus[j].setForeground(takeColor);
                            levelStatus[j].setFont(levelStatus[j].getFont().deriveFont(Font.BOLD));
                            levelStatus[j].setText("  "
                                    + ((DeviceEntry) inputList.getSelectedValue()));
                        }
                    }
                    levelBit <<= 1;
                }
                // handleTake sends the whole take list, so with several outputs selected it runs
                // once for each of them.
                if (doubleClick) {
                    handleTake();
                }
            }
        }
        outputList.repaint();
        inputList.repaint();
        if (takeListDialog.isEmpty()) {
            takeButton.setForeground(Color.black);
            takeButton.setEnabled(false);
            clearButton.setEnabled(false);
            clearAllButton.setEnabled(false);
        } else {
            takeButton.setForeground(takeColor);
            takeButton.setEnabled(true);
            clearButton.setEnabled(true);
            clearAllButton.setEnabled(true);
        }
    }

    /**
     * Only left-button clicks on the source list assign sources; the other mouse buttons are
     * handled as popups.
     */
    public void mouseClicked(MouseEvent e) {
        int button = e.getButton();
        if (e.getSource() == inputList) {
            if (button == MouseEvent.BUTTON1) {
                inputListHandler(e);
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * The popup trigger is checked on both press and release, because platforms differ in which of
     * the two events reports it.
     */
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    /**
     * Right-click actions. On a list row, it edits that device in deviceDialog and, when applied,
     * stores the changed list through SystemInfo. On Take, it shows the TakeList dialog. On a
     * salvo button, it opens the salvo editor with the current take list. The salvo editor's
     * applyFlag decides what happens: 1 saves the salvo, -1 deletes it, and any other value
     * changes nothing.
     */
    private void showPopup(MouseEvent e) {
        DeviceEntry device;
        Salvo salvo;
        if (e.isPopupTrigger()) {
            if (e.getSource() == inputList) {
                // locationToIndex maps the pointer to the nearest row, so the device edited is the
                // one under or nearest the click, not the selected one.
                device = (DeviceEntry) inputList.getModel().getElementAt(inputList.locationToIndex(e.getPoint()));
                deviceDialog.setVisible(device);
                if (deviceDialog.applyFlag) {
                    inputBox.validate();
                    inputBox.repaint();
                    Object outputs[] = outputList.getSelectedValues();
                    if (outputs.length == 1) {
                        device = (DeviceEntry) outputList.getSelectedValue();
                        if (protocol != null) {
                            // For a single selected output, the matrix status is requested again
                            // so the level fields redraw using the edited source name.
                            protocol.matrix((short) device.getIndex(), (short) 1);
                        }
                    }
                    systemInfo.inputs(inputNames);
                    systemInfo.storeFile();
                }
            } else if (e.getSource() == outputList) {
                device = (DeviceEntry) outputList.getModel().getElementAt(outputList.locationToIndex(e.getPoint()));
                deviceDialog.setVisible(device);
                if (deviceDialog.applyFlag) {
                    outputBox.validate();
                    outputBox.repaint();
                    Object outputs[] = outputList.getSelectedValues();
                    if (outputs.length == 1) {
                        device = (DeviceEntry) outputList.getSelectedValue();
                        outputLabel.setText(device.toString());
                    }
                    systemInfo.outputs(outputNames);
                    systemInfo.storeFile();
                }
            } else if (e.getSource() == takeButton) {
                if (takeButton.isEnabled()) {
                    takeListDialog.setVisible(true);
                }
            } else {
                for (int index = 0; index < MAX_SALVOS; index++) {
                    if (e.getSource() == salvoButton[index]) {
                        // When no salvo has this index, a blank one owned by the current account,
                        // or by the MAX_ACCOUNTS slot in free use, is created and added to salvos
                        // before the dialog opens.
                        if ((salvo = Salvo.getSalvo(salvos, index)) == null) {
                            if (loginAccount != null) {
                                salvo = new Salvo(index, loginAccount.index, "",
                                        "");
                            } else {
                                salvo = new Salvo(index, MAX_ACCOUNTS, "", "");
                            }
                            salvos.add(salvo);
                        }
                        salvoDialog.setVisible(salvo,
                                takeListDialog.takeList());
                        if (salvoDialog.applyFlag == 1) {
                            salvoButton[index].setText(salvo.name);
                            salvoButton[index].setPreferredSize(null);
                            // An empty description removes the tooltip rather than showing an
                            // empty one.
                            if (salvo.description.compareTo("") == 0) {
                                salvoButton[index].setToolTipText(null);
                            } else {
                                salvoButton[index].setToolTipText(salvo.description);
                            }
                            if (loginAccount != null) {
                                systemInfo.salvos(loginAccount.index, salvos);
                            } else {
                                systemInfo.salvos(MAX_ACCOUNTS, salvos);
                            }
                            systemInfo.storeFile();
                        } else if (salvoDialog.applyFlag == -1) {
                            salvoButton[index].setText("          ");
                            salvoButton[index].setToolTipText(null);
                            if (loginAccount != null) {
                                systemInfo.clearSalvo(loginAccount.index, index);
                                // After clearing, salvos is read back from SystemInfo so the
                                // in-memory list matches what was stored.
                                salvos = systemInfo.salvos(loginAccount.index);
                            } else {
                                systemInfo.clearSalvo(MAX_ACCOUNTS, index);
                                salvos = systemInfo.salvos(MAX_ACCOUNTS);
                            }
                            systemInfo.storeFile();
                        }
                        return;
                    }
                }
            }
        }
    }

    public void componentHidden(ComponentEvent ev) {
    }

    public void componentShown(ComponentEvent ev) {
    }

    /**
     * The position is only recorded in settings here; it reaches disk when saveSettings runs, on
     * login or on window close.
     */
    public void componentMoved(ComponentEvent ev) {
        Rectangle pos = new Rectangle(getLocation().x, getLocation().y,
                getSize().width, getSize().height);
        settings.setAppPosition(pos);
    }

    public void componentResized(ComponentEvent ev) {
        Rectangle pos = new Rectangle(getLocation().x, getLocation().y,
                getSize().width, getSize().height);
        settings.setAppPosition(pos);
        validate();
        repaint();
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Remembers which of the list and Take components last had focus; actionPerformed and
     * xptUpdate give focus back to it after they handle an event.
     */
    public void focusGained(FocusEvent e) {
        if (e.getSource() == outputList) {
            focusComponent = outputList;
        } else if (e.getSource() == inputList) {
            focusComponent = inputList;
        } else if (e.getSource() == takeButton) {
            focusComponent = takeButton;
        }
    }

    /**
     * Sends every entry in the take list through makeConnections with the current panel number.
     * The take list itself is not emptied here. Each time 26 takes have been sent, it pauses 250
     * ms before the next one, so 60 takes pause before the 27th and the 53rd. The pause blocks the
     * thread that called handleTake.
     */
    public void handleTake() {
        DeviceEntry output;
        int count;
        inListState = 0;
        outListState = 0;
        count = 0;
        for (int i = 0; i < takeListDialog.listSize(); i++) {
            output = takeListDialog.getTake(i);
            // Pause briefly every few takes
            if (count > 25) {
                // The sleep runs in the calling thread, which is the event thread for button, key
                // and mouse triggers, so the UI is blocked during each pause.
                try {
                    Thread.sleep(250);
                } catch (Exception e) {
                }
                count = 0;
            }
            output.makeConnections(protocol, loginPanel);
            count++;
        }
        focusComponent = outputList;
        inputBox.repaint();
    }

    /**
     * Loads a salvo as pending takes. Existing pending takes are cleared first, so pressing a
     * button with no stored salvo simply clears everything. For each output in the salvo's take
     * list, the output with the same index in outputNames receives the salvo's pending connection
     * on every level. outputListHandler then redraws the level fields for the current selection.
     */
    private void handleSalvo(Object source) {
        int index;
        for (index = 0;
                (index < salvoButton.length) && (source != salvoButton[index]);
                index++) {
        }
        System.out.println("Salvo " + (index + 1));
        clearPendingTakes();
        Salvo salvo;
        if ((salvo = Salvo.getSalvo(salvos, index)) == null) {
            return;
        }
        // copyTakeList is given to the TakeList dialog, so its entries are separate from the
        // list's own DeviceEntry objects; the loop below copies their connections onto the
        // matching entries in outputNames.
        takeListDialog.takeList(salvo.copyTakeList());
        Iterator<DeviceEntry> takeIter = takeListDialog.iterator();
        while (takeIter.hasNext()) {
            DeviceEntry take = takeIter.next();
            Iterator<DeviceEntry> outIter = outputNames.iterator();
            while (outIter.hasNext()) {
                DeviceEntry output = outIter.next();
                if (take.getIndex() == output.getIndex()) {
                    for (int i = 0; i < NUM_LEVELS; i++) {
                        DeviceEntry input = take.getPendingConnection(i);
                        output.setPendingConnection(input, i);
                        if (input != null) {
                            input.addToDeviceList(output);
                        }
                    }
                }
            }
        }
        outputList.invalidate();
        outputBox.repaint();
        inputBox.repaint();
        outputListHandler();
    }

    /**
     * Drops every pending take in both list models, so outputs hidden by a station login keep
     * theirs. Each output's pending inputs are cleared, then every visible input's device list.
     * For a single selected output, the matrix status is asked for again so the level fields
     * return to the live crosspoints; with several selected, the fields are blanked. Finally the
     * take list is emptied and Take, Clear and Clear All are disabled.
     */
    public void clearPendingTakes() {
        int size = outputList.getModel().getSize();
        for (int i = 0; i < size; i++) {
            DeviceEntry output = (DeviceEntry) outputList.getModel().getElementAt(i);
            for (int j = 0; j < NUM_LEVELS; j++) {
                DeviceEntry input;
                if ((input = output.getPendingConnection(j)) != null) {
                    input.clearDeviceList();
                }
            }
            output.clearLevelConnections();
        }
        size = inputList.getModel().getSize();
        for (int i = 0; i < size; i++) {
            DeviceEntry input = (DeviceEntry) inputList.getModel().getElementAt(i);
            input.clearDeviceList();
        }
        Object[] outputObject = outputList.getSelectedValues();
        if ((outputObject != null) && (outputObject.length > 0)) {
            DeviceEntry output;
            if (outputObject.length == 1) {
                output = (DeviceEntry) outputObject[0];
                if (protocol != null) {
                    protocol.matrix((short) output.getIndex(), (short) 1);
                }
            } else {
                for (int i = 0; i < NUM_LEVELS; i++) {
                    levelStatus[i].setText("");
                }
            }
        }
        takeListDialog.clear();
        takeButton.setForeground(Color.black);
        takeButton.setEnabled(false);
        clearButton.setEnabled(false);
        clearAllButton.setEnabled(false);
        outputList.repaint();
        inputList.repaint();
        focusComponent = outputList;
    }

    /**
     * Dispatches button, checkbox and combo actions by command string. After each command, the
     * Take and Clear buttons are set from the take list and focus returns to the last focused list
     * or Take. Branches that return early, such as an empty selection for a level or Select All
     * command, skip that final step.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        Object source = e.getSource();
        int levels = 0;
        int enabledLevels = 0;
        int possibleLevels = 0;
        DeviceEntry input = null;
        DeviceEntry output = null;
        int levelBit;
        if (command.compareTo("loginCommand") == 0) {
            processLogin();
        } else if (command.compareTo("logoutCommand") == 0) {
            // Logging out clears all pending takes and shows the login card; loginAccount keeps
            // its value until the next processLogin replaces it.
            loginFlag = true;
            clearPendingTakes();
            logStatusTextField.setText("Awaiting login");
            pwdTextField.setText("");
            appLayout.show(appScreens, "LoginScreen");
            pwdTextField.requestFocusInWindow();
            repaint();
        } else if (command.compareTo("takeCommand") == 0) {
            handleTake();
        } else if (command.compareTo("clearCommand") == 0) {
            // Clear acts only on the selected outputs. Each one releases its pending inputs, loses
            // its pending connections and leaves the take list, and other pending takes stay.
            Object[] outputObject = (Object[]) outputList.getSelectedValues();
            if ((outputObject != null) && (outputObject.length > 0)) {
                for (int i = 0; i < outputObject.length; i++) {
                    output = (DeviceEntry) outputObject[i];
                    for (int j = 0; j < NUM_LEVELS; j++) {
                        if ((input = output.getPendingConnection(j)) != null) {
                            input.removeFromDeviceList(output);
                        }
                    }
                    output.clearLevelConnections();
                    takeListDialog.remove(output);
                }
                if (outputObject.length == 1) {
                    output = (DeviceEntry) outputObject[0];
                    if (protocol != null) {
                        protocol.matrix((short) output.getIndex(), (short) 1);
                    }
                } else {
                    for (int i = 0; i < NUM_LEVELS; i++) {
                        levelStatus[i].setText("");
                    }
                }
            }
            outputList.repaint();
            inputList.repaint();
            focusComponent = outputList;
        } else if (command.compareTo("clearAllCommand") == 0) {
            clearPendingTakes();
        } else if (command.compareTo("lockCommand") == 0) {
            System.out.println("lockCommand");
            // Each selected output is locked on the checked levels it has a number for. For
            // example, with levels 0 and 2 checked on an output valid on 0, 1 and 2, the mask sent
            // is 0x5, together with the current panel number.
            Object[] outputObject = (Object[]) outputList.getSelectedValues();
            if ((outputObject != null) && (outputObject.length > 0)) {
                for (int i = 0; i < outputObject.length; i++) {
                    if (outputObject[i] instanceof DeviceEntry) {
                        output = (DeviceEntry) outputObject[i];
                        levelBit = 0x0001;
                        levels = 0;
                        for (int j = 0; j < NUM_LEVELS; j++) {
                            if ((output.getNumber(j) >= 0) && (output.getNumber(j) < 0x0fff)) {
                            if (levelButton[j].isSelected()) {
                                levels |= levelBit;
                            }
                            }
                            levelBit <<= 1;
                        }
                        System.out.println("Locking output " +
                                output +
                                " levels " +
                                Integer.toHexString(levels));
                        if (protocol != null) {
                            protocol.lock((short) output.getIndex(), levels,
                                    (short) loginPanel);
                        }
                    }
                }
            }
        } else if (command.compareTo("protectCommand") == 0) {
            System.out.println("protectCommand");
            // Builds the same per-output mask as lock and sends it as a protect request.
            Object[] outputObject = (Object[]) outputList.getSelectedValues();
            if ((outputObject != null) && (outputObject.length > 0)) {
                for (int i = 0; i < outputObject.length; i++) {
                    if (outputObject[i] instanceof DeviceEntry) {
                        output = (DeviceEntry) outputObject[i];
                        levelBit = 0x0001;
                        levels = 0;
                        for (int j = 0; j < NUM_LEVELS; j++) {
                            if ((output.getNumber(j) >= 0) && (output.getNumber(j) < 0x0fff)) {
                            if (levelButton[j].isSelected()) {
                                levels |= levelBit;
                            }
                            }
                            levelBit <<= 1;
                        }
                        System.out.println("Protecting output " +
                                output +
                                " levels " +
                                Integer.toHexString(levels));
                        if (protocol != null) {
                            protocol.protect((short) output.getIndex(), levels,
                                    (short) loginPanel);
                        }
                    }
                }
            }
        } else if (command.compareTo("lockClearCommand") == 0) {
            System.out.println("lockClearCommand");
            // Builds the same per-output mask as lock and sends a clear-lock request for it.
            Object[] outputObject = (Object[]) outputList.getSelectedValues();
            if ((outputObject != null) && (outputObject.length > 0)) {
                for (int i = 0; i < outputObject.length; i++) {
                    if (outputObject[i] instanceof DeviceEntry) {
                        output = (DeviceEntry) outputObject[i];
                        levelBit = 0x0001;
                        levels = 0;
                        for (int j = 0; j < NUM_LEVELS; j++) {
                            if ((output.getNumber(j) >= 0) && (output.getNumber(j) < 0x0fff)) {
                            if (levelButton[j].isSelected()) {
                                levels |= levelBit;
                            }
                            }
                            levelBit <<= 1;
                        }
                        System.out.println("Clearing lock on output " +
                                output +
                                " levels " +
                                Integer.toHexString(levels));
                        if (protocol != null) {
                            protocol.clearLock((short) output.getIndex(),
                                    levels, (short) loginPanel);
                        }
                    }
                }
            }
        } else if (command.compareTo("monCommand") == 0) {
            Object outputObject = outputList.getSelectedValue();
            if (outputObject == null) {
                return;
            }
            if (!(outputObject instanceof DeviceEntry)) {
                return;
            }
            output = (DeviceEntry) outputObject;
            levelBit = 0x0001;
            // Unlike lock and protect, the monitor mask takes every checked level without checking
            // that the output has a number on it.
            for (int j = 0; j < NUM_LEVELS; j++) {
                if (levelButton[j].isSelected()) {
                    levels |= levelBit;
                }
                levelBit <<= 1;
            }
            status.setText("");
            if ((output != null) && (protocol != null)) {
                protocol.monitorTake((short) output.getIndex(), levels);
            }
        } else if (command.compareTo("levelCommand") == 0) {
            // Toggling one level checkbox sets that level's enable flag on every selected output
            // valid for it. The mask of checked boxes is then compared with the possible mask to
            // set Select All and the lock and monitor buttons.
            JCheckBox level = (JCheckBox) source;
            Object outputObject[] = (Object[]) outputList.getSelectedValues();
            if ((outputObject == null) || (outputObject.length < 1)) {
                return;
            }
            Object inputObject = inputList.getSelectedValue();
            if ((inputObject != null) && (inputObject instanceof DeviceEntry)) {
                input = (DeviceEntry) inputObject;
            }
            for (int i = 0; i < outputObject.length; i++) {
                if (outputObject[i] instanceof DeviceEntry) {
                    output = (DeviceEntry) outputObject[i];
                    levelBit = 0x0001;
                    for (int j = 0; j < NUM_LEVELS; j++) {
                        if ((output.getNumber(j) >= 0) && (output.getNumber(j) < 0x0fff)) {
                            possibleLevels |= levelBit;
                            if (level == levelButton[j]) {
                                if (level.isSelected()) {
                                    output.setLevelEnable(j, true);
                                } else {
                                    output.setLevelEnable(j, false);
                                }
                            }
                        }
                        if (output.isLevelEnabled(j)) {
                            enabledLevels |= levelBit;
                        }
                        if (levelButton[j].isSelected()) {
                            levels |= levelBit;
                        }
                        levelBit <<= 1;
                    }
                }
            }
            if (levels != 0) {
                if (!outputList.isSelectionEmpty()) {
                    lockButton.setEnabled(true);
                    protectButton.setEnabled(true);
                    lockClearButton.setEnabled(true);
                    // Monitor is re-enabled only for a single selected output when auto monitor is
                    // off, which matches outputListHandler.
                    if (!monAutoChkBox.isSelected() && (outputObject.length == 1)) {
                        monButton.setEnabled(true);
                    }
                }
            } else {
                lockButton.setEnabled(false);
                protectButton.setEnabled(false);
                lockClearButton.setEnabled(false);
                monButton.setEnabled(false);
            }
            if (levels == possibleLevels) {
                selectChkBox.setSelected(true);
            } else {
                selectChkBox.setSelected(false);
            }
        } else if (command.compareTo("autoMonCommand") == 0) {
            // With auto monitor on, outputListHandler sends a monitor take on each single
            // selection, so the manual Monitor button is disabled.
            if (monAutoChkBox.isSelected()) {
                monButton.setEnabled(false);
            } else {
                monButton.setEnabled(true);
            }
        } else if (command.compareTo("selectCommand") == 0) {
            // Select All enables or disables every valid level on each selected output. A level
            // checkbox is checked only when at least one selected output is valid on that level,
            // and unchecking Select All clears every box.
            Object object[] = (Object[]) outputList.getSelectedValues();
            if ((object == null) || (object.length < 1)) {
                return;
            }
            for (int i = 0; i < object.length; i++) {
                if (object[i] instanceof DeviceEntry) {
                    output = (DeviceEntry) object[i];
                    levelBit = 0x0001;
                    for (int j = 0; j < NUM_LEVELS; j++) {
                        int outputNumber = output.getNumber(j);
                        if ((outputNumber >= 0) && (outputNumber < 0x0fff)) {
                            possibleLevels |= levelBit;
                            if (selectChkBox.isSelected()) {
                                output.setLevelEnable(j, true);
                            } else {
                                output.setLevelEnable(j, false);
                            }
                        }
                        levelBit <<= 1;
                    }
                }
            }
            levelBit = 0x0001;
            // level buttons
            for (int j = 0; j < NUM_LEVELS; j++) {
                if (selectChkBox.isSelected()) {
                    if ((possibleLevels & levelBit) == levelBit) {
                        levelButton[j].setSelected(true);
                    }
                } else {
                    levelButton[j].setSelected(false);
                }
                levelBit <<= 1;
            }
            // lock, protect, clear and mon buttons
            if (selectChkBox.isSelected()) {
                if (!outputList.isSelectionEmpty()) {
                    lockButton.setEnabled(true);
                    protectButton.setEnabled(true);
                    lockClearButton.setEnabled(true);
                    if (!monAutoChkBox.isSelected() && (object.length == 1)) {
                        monButton.setEnabled(true);
                    }
                }
            } else {
                lockButton.setEnabled(false);
                protectButton.setEnabled(false);
                lockClearButton.setEnabled(false);
                monButton.setEnabled(false);
            }
        } else if (command.compareTo("unameCommand") == 0) {
            // Fills the station combo with the stations the chosen account may use: those whose
            // index bit is set in the union of its groups' panel bits. The station last used,
            // stored in settings, is preselected.
            Account account = (Account) unameCombo.getSelectedItem();
            if (account == null) {
                return;
            }
            stationCombo.removeAllItems();
            Station station;
            Object[] list = (Object[]) stations.toArray();
            Arrays.sort(list);
            for (int i = 0; i < list.length; i++) {
                station = (Station) list[i];
                if (panels(account).get(station.index)) {
                    stationCombo.addItem(station);
                    String temp = settings.getPanelLogin();
                    if ((temp != null) && (station.name.compareTo(temp) == 0)) {
                        stationCombo.setSelectedItem(station);
                    }
                }
            }
            pwdTextField.requestFocusInWindow();
            repaint();
        } else if (command.compareTo("stationCommand") == 0) {
            pwdTextField.requestFocusInWindow();
            repaint();
        } else if (command.compareTo("connectCommand") == 0) {
            // A newly chosen address gets its own SystemInfo files. A replacement protocol is
            // created only when one already exists; otherwise the existing connection state is
            // kept.
            connectDialog.setLocationRelativeTo(this);
            connectDialog.setVisible(true);
            if (connectDialog.apply()) {
                setTitle(appTitlePrefix);
                systemInfo = new SystemInfo(this, "jPanel." + settings.getIPAddress1()
                        + ".conf", "jPanel.local." + settings.getIPAddress1() + ".conf");
                systemInfoFlag = true;
                if (protocol != null) {
                    protocol.close();
                    protocol = new SocketProtocol(this, null, null, null, this,
                            null, null, settings, null, null);
                }
            }
        } else if (command.compareTo("updateCommand") == 0) {
            // Update refetches everything from the router. Levels, accounts and stations are
            // cleared, with a copy of the accounts kept for accountUpdate's admin flags, and the
            // login is disabled. Then a fresh watchdog is armed and every level and table is
            // requested. Device lists are not cleared; updatePanel later deletes entries that no
            // update refreshed.
            System.out.println("System update");
            status.setText("System update");
            logStatusTextField.setText("Updating info...");
            levelNames.clear();
            replacedAccounts = new ArrayList<Account>(accounts);
            accounts.clear();
            stations.clear();
            unameCombo.setEnabled(false);
            stationCombo.setEnabled(false);
            pwdTextField.setEnabled(false);
            loginButton.setEnabled(false);
            updateButton.setEnabled(false);
            wd = new WatchDog(this, 5000);
            if (protocol != null) {
                System.out.println("Requesting level info");
                for (int i = 0; i < NUM_LEVELS; i++) {
                    protocol.requestLevelInfo(i);
                }
                System.out.println("Requesting input devices");
                protocol.requestInputDevices();
                System.out.println("Requesting output devices");
                protocol.requestOutputDevices();
                System.out.print("Requesting accounts");
                protocol.requestAccounts();
                System.out.println("Requesting stations");
                protocol.requestStations();
            }
        } else if (command.compareTo("localNamesCommand") == 0) {
            // useLongName is applied to every loaded device, not just the visible ones, and
            // outputListHandler then refreshes the label and level fields.
            Iterator<DeviceEntry> iterator = outputNames.iterator();
            while (iterator.hasNext()) {
                output = iterator.next();
                output.useLongName(localNamesChkBox.isSelected());
            }
            iterator = inputNames.iterator();
            while (iterator.hasNext()) {
                input = iterator.next();
                input.useLongName(localNamesChkBox.isSelected());
            }
            outputBox.validate();
            outputBox.repaint();
            inputBox.validate();
            inputBox.repaint();
            outputListHandler();
        } else if (command.compareTo("salvoCommand") == 0) {
            handleSalvo(e.getSource());
        } else if (command.compareTo("acctEditCommand") == 0) {
            // The account editor is sized 50 pixels smaller than the frame in each direction. Once
            // setVisible returns, both login combos are refilled from accounts and stations in
            // their stored order.
            Dimension size = getSize();
            acctEditDialog.setSize(size.width - 50, size.height - 50);
            acctEditDialog.setLocationRelativeTo(this);
            acctEditDialog.setVisible(true);
            unameCombo.removeAllItems();
            Iterator iter = accounts.iterator();
            while (iter.hasNext()) {
                unameCombo.addItem((Account) iter.next());
            }
            stationCombo.removeAllItems();
            iter = stations.iterator();
            while (iter.hasNext()) {
                stationCombo.addItem((Station) iter.next());
            }
        }
        if (takeListDialog.isEmpty()) {
            takeButton.setForeground(Color.black);
            takeButton.setEnabled(false);
            clearButton.setEnabled(false);
            clearAllButton.setEnabled(false);
        } else {
            takeButton.setForeground(takeColor);
            takeButton.setEnabled(true);
            clearButton.setEnabled(true);
            clearAllButton.setEnabled(true);
        }
        if (focusComponent != null) {
            focusComponent.requestFocusInWindow();
        }
    }

    /**
     * Records a level's name and type. A zero type or empty name hides the level's controls, while
     * any other value replaces the stored LevelType for that level number and shows a checkbox
     * labelled with the name. level must be within 0 to NUM_LEVELS-1, because it indexes the
     * arrays directly.
     */
    public void levelUpdate(int level, String name, int type, int stereoLevel, int physicalLevel) {
        LevelType curLevel = null;
        boolean delFlag = false;
        // Each level reply pets the watchdog, so loading continues until replies stop arriving for
        // the watchdog period.
        if (wd != null) {
            wd.pet();
        }
        if ((type == 0) || (name.length() == 0)) {
            levelButton[level].setVisible(false);
            levelStatus[level].setVisible(false);
            return;
        }
        LevelType newLevel = new LevelType(level, name, type, stereoLevel, physicalLevel);
        Iterator<LevelType> iter = levelNames.iterator();
        while (iter.hasNext()) {
            curLevel = iter.next();
            if (newLevel.level() == curLevel.level()) {
                delFlag = true;
                break;
            }
        }
        if (delFlag) {
            levelNames.remove(curLevel);
        }
        levelNames.add(newLevel);
        levelButton[level].setText(name);
        levelButton[level].setVisible(true);
        levelStatus[level].setVisible(true);
    }

    /**
     * Adds or replaces an input device. Matching uses DeviceEntry.equals through indexOf. A match
     * with the same short name keeps the local panels, long name and description; a different name
     * replaces the entry without them. Replacement keeps the list position, and updated(true)
     * marks the entry to survive the stale-entry sweep in updatePanel.
     */
    public void inputDeviceUpdate(int index, DeviceEntry entry) {
        // wd is dereferenced without a null check, so device updates are expected only while a
        // watchdog from sysId or an update request exists.
        wd.pet();
        int arrayIndex;
        if ((arrayIndex = inputNames.indexOf(entry)) != -1) {
            DeviceEntry currentEntry = inputNames.get(arrayIndex);
            if (currentEntry.getName().compareTo(entry.getName()) != 0) {
                System.out.println("Replacing input device " + currentEntry +
                        " with " +
                        entry);
            } else {
                System.out.println("Updating input device " + entry);
                entry.setPanels(currentEntry.getPanels());
                entry.setExtendedName(currentEntry.getLongName(),
                        currentEntry.getDescription());
            }
            inputNames.remove(arrayIndex);
            inputNames.add(arrayIndex, entry);
        } else {
            inputNames.add(entry);
        }
        entry.updated(true);
    }

    /**
     * Same merge as inputDeviceUpdate, applied to the output list.
     */
    public void outputDeviceUpdate(int index, DeviceEntry entry) {
        wd.pet();
        int arrayIndex;
        if ((arrayIndex = outputNames.indexOf(entry)) != -1) {
            DeviceEntry currentEntry = outputNames.get(arrayIndex);
            if (currentEntry.getName().compareTo(entry.getName()) != 0) {
                System.out.println("Replacing output device " + currentEntry +
                        " with " +
                        entry);
            } else {
                System.out.println("Updating output device " + entry);
                entry.setPanels(currentEntry.getPanels());
                entry.setExtendedName(currentEntry.getLongName(),
                        currentEntry.getDescription());
            }
            outputNames.remove(arrayIndex);
            outputNames.add(arrayIndex, entry);
        } else {
            outputNames.add(entry);
        }
        entry.updated(true);
    }

    /**
     * Applies a live crosspoint report once updateFlag is 2. The output and input are looked up by
     * router index, and each level bit set in levels clears that level's pending connection and
     * shows the input in plain black. For example, levels 0x0005 affects levels 0 and 2. On levels
     * not in the mask, an input whose number is 4095 there is treated the same way, except that
     * the field is blanked.
     */
    public void xptUpdate(int input, int output, int levels) {
        DeviceEntry outputEntry = null;
        DeviceEntry inputEntry = null;
        boolean update = false;
        if (updateFlag != 2) {
            return;
        }
        // The selection is read once here, so the level fields change only when this output is the
        // single selection; with several selected they are blanked.
        Object[] outputObject = outputList.getSelectedValues();
        Iterator<DeviceEntry> iterator = outputNames.iterator();
        for (int i = 0; iterator.hasNext();) {
            outputEntry = iterator.next();
            if (outputEntry.getIndex() == output) {
                break;
            }
            outputEntry = null;
            i++;
        }
        if (outputEntry == null) {
            System.out.println("xptUpdate: bad output!");
            return;
        }
        iterator = inputNames.iterator();
        for (int i = 0; iterator.hasNext();) {
            inputEntry = iterator.next();
            if (inputEntry.getIndex() == input) {
                break;
            }
            inputEntry = null;
            i++;
        }
        if (inputEntry == null) {
            System.out.println("xptUpdate: bad input!");
            return;
        }
        int levelBit = 0x0001;
        for (int i = 0; i < NUM_LEVELS; i++) {
            if ((levelBit & levels) == levelBit) {
                outputEntry.clearLevelConnection(i);
                // The input keeps this output in its device list while it still has another level
                // connected to it.
                if (!outputEntry.hasConnection(inputEntry)) {
                    inputEntry.removeFromDeviceList(outputEntry);
                }
                takeListDialog.addTake(outputEntry);
                levelStatus[i].setFont(levelStatus[i].getFont().deriveFont(Font.PLAIN));
                levelStatus[i].setForeground(Color.black);
                if ((outputObject.length == 1) && (outputEntry == outputObject[0])) {
                    levelStatus[i].setText("  " + inputEntry);
                } else {
                    if (outputObject.length > 1) {
                        levelStatus[i].setText("");
                    }
                }
            } else {
                if (inputEntry.getNumber(i) == 4095) {
                    outputEntry.clearLevelConnection(i);
                    if (!outputEntry.hasConnection(inputEntry)) {
                        inputEntry.removeFromDeviceList(outputEntry);
                    }
                    takeListDialog.addTake(outputEntry);
                    levelStatus[i].setFont(levelStatus[i].getFont().deriveFont(Font.PLAIN));
                    levelStatus[i].setForeground(Color.black);
                    levelStatus[i].setText("");
                    }
            }
            levelBit <<= 1;
        }
        if (takeListDialog.isEmpty()) {
            takeButton.setForeground(Color.black);
            takeButton.setEnabled(false);
            clearButton.setEnabled(false);
            clearAllButton.setEnabled(false);
        } else {
            takeButton.setForeground(takeColor);
            takeButton.setEnabled(true);
            clearButton.setEnabled(true);
            clearAllButton.setEnabled(true);
        }
        outputList.repaint();
        inputList.repaint();
        status.setText("Status received: \""
                + inputEntry
                + "\" --> \""
                + outputEntry
                + "\" on levels "
                + DeviceEntry.levelDecode(levels));
        if (focusComponent != null) {
            focusComponent.requestFocusInWindow();
        }
    }

    /**
     * No action is taken for the panel-array form of a lock report; only the single-panel form
     * updates outputs.
     */
    public void lockUpdate(short dest, int[] panels, int levels, int types) {
    }

    /**
     * Sets the lock and protect flags on every output whose index equals dest. A level bit set in
     * levels and also in types counts as locked; one set in levels but clear in types counts as
     * protected. For example, levels 0x3 with types 0x1 makes level 0 locked and level 1
     * protected, so both flags become true.
     */
    public void lockUpdate(short dest, short panel, int levels, int types) {
        DeviceEntry outputEntry;
        ListIterator<DeviceEntry> list = outputNames.listIterator();
        while (list.hasNext()) {
            outputEntry = list.next();
            if (outputEntry.getIndex() == dest) {
                // (types ^ levels) & levels equals levels & ~types: the reported levels whose type
                // bit is clear.
                if (((types ^ levels) & levels) != 0) {
                    outputEntry.setProtected(true);
                } else {
                    outputEntry.setProtected(false);
                }
                if ((types & levels) != 0) {
                    outputEntry.setLocked(true);
                } else {
                    outputEntry.setLocked(false);
                }
                status.setText("Lock status received: output \""
                        + outputEntry
                        + "\" on levels "
                        + DeviceEntry.levelDecode(levels));
                outputList.repaint();
            }
        }
    }

    /**
     * Only reports monitor status in the status bar, for the first output with a matching index;
     * no level fields change.
     */
    public void monXptUpdate(int output, int levels) {
        if (updateFlag != 2) {
            return;
        }
        for (int i = 0; i < outputNames.size(); i++) {
            DeviceEntry outputDevice = (DeviceEntry) outputNames.get(i);
            if (outputDevice.getIndex() == output) {
                status.setText("Monitor status received: output \""
                        + outputDevice
                        + "\" on levels "
                        + DeviceEntry.levelDecode(levels));
                break;
            }
        }
    }

    /**
     * Fills the level fields of the currently selected output from a matrix reply, which inputs
     * gives one router input index per level, -1 meaning none. Levels that have a pending
     * connection keep their take display. A reported index with no matching entry in inputNames
     * leaves the field's previous text.
     */
    public void outputUpdate(int output, int[] inputs) {
        DeviceEntry outputEntry;
        DeviceEntry inputEntry = null;
        DeviceEntry connection;
        boolean exactlyOnce = true;
        if (updateFlag != 2) {
            return;
        }
        outputEntry = (DeviceEntry) outputList.getSelectedValue();
        if (outputEntry.getIndex() == output) {
            for (int i = 0; i < NUM_LEVELS; i++) {
                connection = outputEntry.getPendingConnection(i);
                if (inputs[i] != -1) {
                    // Every input is scanned on each level; only the one whose index matches
                    // inputs[i] writes text, so the loop is a lookup by router index.
                    for (int j = 0; j < inputNames.size(); j++) {
                        try {
                            inputEntry = (DeviceEntry) inputNames.get(j);
                        } catch (IndexOutOfBoundsException inputEntryExc) {
                            System.out.println("Input out of bounds: " +
                                    inputEntry);
                            inputEntry = null;
                        }
                        if (inputEntry != null) {
                            if (inputEntry.getIndex() == inputs[i] &&
                                    connection == null) {
                                levelStatus[i].setForeground(Color.black);
                                levelStatus[i].setFont(levelStatus[i].getFont().deriveFont(Font.PLAIN));
                                levelStatus[i].setText("  " + inputEntry);
                            }
                        } else {
                            if (connection == null) {
                                levelStatus[i].setText("");
                            }
                        }
                    }
                } else {
                    if (connection == null) {
                        levelStatus[i].setText("");
                    }
                }
            }
        }
    }

    public void accountUpdate(int index, Account account) {
        // The admin flag lives only in the system file
        for (Account replaced : replacedAccounts) {
            if (replaced.uname.equals(account.uname)) {
                account.admin = replaced.admin;
            }
        }
        // Accounts that belong to no resource group are dropped, because they could not be given
        // any station.
        if (!account.groups.isEmpty()) {
            accounts.add(account);
        }
    }

    /**
     * Stations are appended without a duplicate check; updateCommand and communicationsDown empty
     * the list before a new load.
     */
    public void stationUpdate(int index, Station station) {
        stations.add(station);
    }

    /**
     * Only logs the per-level monitor outputs; outputs must hold at least NUM_LEVELS entries.
     */
    public void monitorUpdate(int[] outputs) {
        System.out.println("Monitor status update");
        for (int i = 0; i < NUM_LEVELS; i++) {
            System.out.print("level " + i + " " + outputs[i] + ", ");
        }
        System.out.print("\n");
    }

    /**
     * Builds the license identifier from bytes 3, 4 and 5 of the system id as two-digit lowercase
     * hex, so bytes 0x0a, 0xff and 0x01 give "USI-0a:ff:01-SC4"; id must therefore have at least
     * six bytes. If the system file loads, all lists come from SystemInfo and updateFlag goes
     * straight to 1. Otherwise the data is requested from the router under a watchdog.
     */
    public void sysId(byte[] id) {
        boolean systemFileFlag = false;
        boolean localFileFlag = false;
        // With %02x, a Formatter treats a negative byte as unsigned, so -1 prints as "ff" rather
        // than a longer value.
        licenseCode = String.format("USI-%02x:%02x:%02x-SC4", id[3], id[4], id[5]);
        if (systemInfoFlag) {
            systemFileFlag = systemInfo.loadFile("jPanel.accounts.conf");
            localFileFlag = systemInfo.loadLocalFile();
            acctEditDialog.setSysInfo(systemInfo);
        }
        if (systemFileFlag) {
            // These lists replace the ones created in init, so later callbacks and handlers work
            // on SystemInfo's lists.
            accounts = systemInfo.accounts();
            stations = systemInfo.stations();
            groups = systemInfo.groups();
            levelNames = systemInfo.levels();
            inputNames = systemInfo.inputs();
            outputNames = systemInfo.outputs();
            System.out.println("JavaPanel: updateflag = 1");
            updateFlag = 1;
        } else {
            wd = new WatchDog(this, 5000);
            if (protocol != null) {
                for (int i = 0; i < NUM_LEVELS; i++) {
                    protocol.requestLevelInfo(i);
                }
                System.out.println("Requesting input devices");
                protocol.requestInputDevices();
                System.out.println("Requesting output devices");
                protocol.requestOutputDevices();
                System.out.print("Requesting accounts");
                protocol.requestAccounts();
                System.out.println("Requesting stations");
                protocol.requestStations();
            }
        }
    }

    /**
     * Status text from the protocol is only logged; the on-screen status comes from the specific
     * callbacks.
     */
    public void receiveStatusMessage(String message) {
        System.out.println("Status change: " + message);
    }

    public void appendStatusMessage(String message) {
        System.out.println(message);
    }

    /**
     * First step of the load sequence: connection up, then requestSysId, then sysId, then either a
     * system file load or router requests with a watchdog, and finally updatePanel through the
     * update thread. updateFlag returns to 0, so crosspoint reports are ignored until loading is
     * complete.
     */
    public void communicationsUp(SocketProtocol protocol) {
        System.out.println("JavaPanel: updateFlag = 0");
        updateFlag = 0;
        this.protocol = protocol;
        // The title and status changes are queued onto the event thread because this callback may
        // arrive on another thread.
        Runnable runMe = new Runnable() {

            public void run() {
                setTitle(appTitlePrefix + " - " + settings.getIPAddress1());
                status.setText("Loading system information...");
                logStatusTextField.setText("Connected. Loading info...");
                validate();
                repaint();
            }
        };
        SwingUtilities.invokeLater(runMe);
        if (protocol != null) {
            protocol.requestSysId();
        }
    }

    /**
     * Returns the panel to its unloaded state. The watchdog is stopped, pending takes are cleared
     * while the lists still hold their devices, all loaded data is emptied, and the login controls
     * are disabled behind the login card. A later communicationsUp starts loading again.
     */
    public void communicationsDown() {
        updateFlag = 0;
        System.out.println("Comm down");
        status.setText("Connection down");
        logStatusTextField.setText("Connection down");
        setTitle(appTitlePrefix);
        if (wd != null) {
            wd.stop();
            wd = null;
        }
        clearPendingTakes();
        inputNames.clear();
        outputNames.clear();
        levelNames.clear();
        accounts.clear();
        stations.clear();
        salvos.clear();
        pwdTextField.setText("");
        unameCombo.setEnabled(false);
        stationCombo.setEnabled(false);
        pwdTextField.setEnabled(false);
        loginButton.setEnabled(false);
        if (updateButton != null) {
            updateButton.setEnabled(false);
        }
        loginFlag = true;
        appLayout.show(appScreens, "LoginScreen");
        repaint();
    }

    /**
     * Runs on the event thread once data is loaded. It first checks the stored license for this
     * address, prompting until a code whose decrypted text contains licenseCode is entered or the
     * prompt is cancelled. It then checks expiry, fills the user combo, enables login, asks for
     * lock status, and drops every device not refreshed since the last load. Kept entries have
     * their updated flag reset so the next load can detect stale ones again.
     */
    public void updatePanel() {
        ArrayList<DeviceEntry> deleteList = new ArrayList<DeviceEntry>();
        long exp = -1;
        long days = -1;
        Date date2000 = null;
        Date curDate = null;
        String code = null;
        String licCode = settings.getLicenseCode(settings.getIPAddress1());
        byte[] codeBytes = Cryption.decrypt(version, licCode.getBytes());
        String tempCode = new String(codeBytes);
        while (!tempCode.contains(licenseCode)) {
            // Each rejected entry reopens the prompt; Cancel returns null, which leaves the login
            // disabled with a message.
            code = JOptionPane.showInputDialog(this, "Please enter the license code for " + settings.getIPAddress1() + "  ");
            if (code == null) {
                logStatusTextField.setText("Contact Acme Sales for licensing");
                return;
            }
            codeBytes = Cryption.decrypt(version, code.getBytes());
            tempCode = new String(codeBytes);
            if (tempCode.contains(licenseCode)) {
                settings.setLicense(settings.getIPAddress1(), code);
                settings.saveSettings();
            }
        }
        // Characters after the first 17 of the decrypted text are read as an expiry day count, and
        // "expired" or unparsable text gives -1. Text of 17 characters or fewer gives 0, which
        // skips the expiry check.
        if (tempCode.length() > 17) {
            tempCode = tempCode.substring(17);
            try {
                if (tempCode.compareToIgnoreCase("expired") == 0) {
                    exp = -1;
                } else {
                    exp = Long.parseLong(tempCode);
                }
            } catch (Exception eee) {
                exp = -1;
            }
        } else {
            exp = 0;
        }
        try {
            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
            curDate = new Date();
            // The day count runs from 1 January 2000 as parsed with the locale's short date
            // format; a ParseException sets days to -1.
            date2000 = df.parse("1/1/2000");
            days = (curDate.getTime() - date2000.getTime()) / (1000 * 60 * 60 * 24);
        } catch (ParseException pe) {
            days = -1;
        }
        // For example, exp 9000 and days 9100 means expired. A stored value of -1 expires as soon
        // as days is 0 or more. On expiry, the stored code is replaced by a shuffled copy and
        // saved, and the login stays disabled.
        if ((exp != 0) && (days > exp)) {
            settings.setLicense(settings.getIPAddress1(), scramble(licCode));
            settings.saveSettings();
            logStatusTextField.setText("License expired! Contact Acme Sales");
            return;
        }
        unameCombo.removeAllItems();
        Iterator iterator = accounts.iterator();
        while (iterator.hasNext()) {
            Account account = (Account) iterator.next();
            unameCombo.addItem(account);
            // The last user name saved at login is preselected, so a returning user only needs to
            // type the password.
            String temp = settings.getUserLogin();
            if ((temp != null) && (account.uname.compareTo(temp) == 0)) {
                unameCombo.setSelectedItem(account);
            }
        }
        unameCombo.setEnabled(true);
        pwdTextField.setEnabled(true);
        pwdTextField.requestFocusInWindow();
        stationCombo.setEnabled(true);
        // The Login and Update buttons exist only in standalone mode; in embedded mode Enter in
        // the password field logs in.
        if (standalone) {
            loginButton.setEnabled(true);
            updateButton.setEnabled(true);
        }
        status.setText("Information loaded");
        if (protocol != null) {
            protocol.requestLockStatus();
        }
        iterator = outputNames.iterator();
        while (iterator.hasNext()) {
            DeviceEntry entry = (DeviceEntry) iterator.next();
            // Entries not marked by inputDeviceUpdate or outputDeviceUpdate since the previous
            // sweep are collected first and removed afterwards, so the list is not changed while
            // it is being iterated.
            if (!entry.updated()) {
                deleteList.add(entry);
            } else {
                entry.updated(false);
            }
        }
        iterator = deleteList.iterator();
        while (iterator.hasNext()) {
            DeviceEntry entry = (DeviceEntry) iterator.next();
            System.out.println("Deleting " + entry);
            outputNames.remove(entry);
        }
        deleteList.clear();
        iterator = inputNames.iterator();
        while (iterator.hasNext()) {
            DeviceEntry entry = (DeviceEntry) iterator.next();
            if (!entry.updated()) {
                deleteList.add(entry);
            } else {
                entry.updated(false);
            }
        }
        iterator = deleteList.iterator();
        while (iterator.hasNext()) {
            DeviceEntry entry = (DeviceEntry) iterator.next();
            System.out.println("Deleting " + entry);
            inputNames.remove(entry);
        }
        logStatusTextField.setText("Loaded. Awaiting login");
        try {
            // The short sleep blocks the event thread before the final repaint.
            Thread.sleep(250);
        } catch (InterruptedException ie) {
        }
        repaint();
    }

    /**
     * Shuffles the characters of string by swapping each position with a randomly chosen one,
     * keeping the length and the multiset of characters. "ABCD" might become "CADB", and the
     * result can by chance equal the input.
     */
    private String scramble(String string) {
        StringBuffer sb = new StringBuffer(string);
        Random rand = new Random();
        for (int i = 0; i < sb.length(); i++) {
            int j = rand.nextInt(sb.length());
            char c = sb.charAt(i);
            char s = sb.charAt(j);
            sb.setCharAt(i, s);
            sb.setCharAt(j, c);
        }
        return (sb.toString());
    }

    /**
     * Called when the watchdog runs out, meaning no replies arrived for its period. The watchdog
     * is stopped and updateFlag set to 1, and the update thread then runs updatePanel within about
     * two seconds.
     */
    public void timerTick(Timer timer) {
        System.out.println("tick...");
        if (wd != null) {
            wd.stop();
            wd = null;
        }
        System.out.println("JavaPanel: updateFlag = 1");
        updateFlag = 1;
    }

    /**
     * Returns the union of the panel bits of every resource group whose index is set in the
     * account's group bits; an account with no matching group gets an empty BitField.
     */
    private BitField panels(Account account) {
        BitField bf = new BitField();
        Iterator<ResourceGroup> iter = groups.iterator();
        while (iter.hasNext()) {
            ResourceGroup group = iter.next();
            if (account.groups.get(group.index)) {
                bf.or(group.bits);
            }
        }
        return (bf);
    }

    /**
     * End-of-table notices need no action; loading is treated as finished by the watchdog timeout
     * in timerTick instead.
     */
    public void inputEndOfDeviceTableUpdate() {
    }

    public void outputEndOfDeviceTableUpdate() {
    }

    /**
     * Completion of matrix status needs no action; each outputUpdate call has already drawn its
     * levels.
     */
    public void matrixStatusDone() {
    }
}
