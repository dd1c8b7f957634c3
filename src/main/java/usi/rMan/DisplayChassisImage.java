/*
 * Shows one chassis, board, power supply, cross point, fan or SC4 unit in a window. The window has
 * a text header with identity lines and a colored state line, three clickable thumbnails (front,
 * inside, rear), a large view of the chosen picture with colored highlight boxes, and two tables
 * of board details. The constructor and chassisUpdate both store the incoming entry by display
 * mode, pick picture resource names, build thumbnails and fill the tables, then redraw the large
 * view through ShowMainLabel and updateMainLabel. The fields state, Selection, rArray and states
 * are shared between those methods and the inner MyLabel.paint, which reads them on every repaint.
 * The frame also prints itself, scaled onto the page, through the Printable interface.
 */
package usi.rMan;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import usi.common.BoardDevicesNames;
import usi.common.BoardEntry;
import usi.common.ChassisEntry;
import usi.common.ChassisPhysAlarmEntry;
import usi.common.SC4InfoEntry;
import usi.common.XPointEntry;

/**
 * Frame that lays out the chassis views and implements Printable, so a PrinterJob can paint it
 * directly.
 */
public class DisplayChassisImage extends JFrame implements Printable{
	/**
	 * Panel that opened this window; its Selection string is emptied when this window closes.
	 */
	HwInfoDisplayPanel parent;
	private JPanel devicesPanel, brdInfoPanel, mainViewPanel, titlePanel, mainSplitPanel;
	private JScrollPane frontScrollPane, rearScrollPane, insideScrollPane, mainScrollPane, titleScrollPane;
	private JScrollPane devicesScrollPane, brdInfoScrollPane, titleScrollPane2;
	private JTextPane textPane;
	private JScrollPane AllScrollPane;
	JSplitPane splitPaneFrontInside;
	JSplitPane splitPaneTopBottomLeft;
	JSplitPane splitPaneLeftRight;
	JTable devicesTable;
	private JTable brdInfoTable;
	private JLabel picFront, picRear, picInside;
	private MyLabel picMain;
	private JTextArea textArea;
	private JTextArea textArea2;
	/**
	 * Resource names of the three chassis pictures, set by getImagesFromType; the value "NONE"
	 * means no picture.
	 */
	private String frontJPG, rearJPG, insideJPG;
	/**
	 * Chassis type code taken from the entry; -2 is used when no chassis is given and selects the
	 * SC4 pictures.
	 */
	private int chassisType;
	private int chassisID;
	private String chassisName;
	private String desc;
	private String chassisSType;
	/**
	 * Index of the shown item, read differently per mode: a zero-based board slot (shown plus one
	 * in the title), a power supply or cross point number, or an SC4 supply index.
	 */
	private int brdNum;
	private ChassisEntry mainChassis;
	private BoardDevicesTableModel devicesModel;
	private static final String newline = "\n";
	/**
	 * Devices on the shown board; fillTable sorts this same list in place, so the caller's list is
	 * reordered too.
	 */
	private ArrayList<BoardDevicesNames> brdDevices;
	/**
	 * Which large picture is shown: "Front", "Inside" or "Rear". Only "Inside" gets highlight
	 * boxes and shows the device tables.
	 */
	private String Selection;
	/**
	 * State code of the shown item: 0 draws red, 1 green, 2 yellow, and anything else (such as -1)
	 * blue. updateObjState and updateMainLabel overwrite it in some modes.
	 */
	private int state;
	/**
	 * Full-size pictures kept by CreateThumbNail for the large view; null when the resource is
	 * missing or failed to load.
	 */
	private Image frontImage;
	private Image insideImage;
	private Image rearImage;
	private BoardEntry brdInfo;
	private ChassisPhysAlarmEntry ps, fan;
	private XPointEntry xp;
	/**
	 * Display mode, one of the SHOW_ constants below; it decides which entry field is set, what is
	 * highlighted and what the header says.
	 */
	private int stateType;
	/**
	 * Display modes passed as the type argument; the four SC4 modes expect an SC4InfoEntry, the
	 * others a chassis-side entry or nothing.
	 */
	public static final int SHOW_CHASSIS = 0;
	public static final int SHOW_BOARD = 1;
	public static final int SHOW_POWER_SUPPLY = 2;
	public static final int SHOW_XPOINTS = 3;
	public static final int SHOW_FAN = 4;
	public static final int SHOW_SC4 =5;
	public static final int SHOW_SC4_ALARM = 6;
	public static final int SHOW_SC4_PS = 7;
	public static final int SHOW_SC4_ALARM_REDUN = 8;
	/**
	 * Highlight boxes for the inside view, drawn by MyLabel.paint in order until the first null
	 * slot. Each Rectangle keeps the top-left corner in x and y and the bottom-right corner in
	 * width and height.
	 */
	public Rectangle[] rArray = new Rectangle[128];
	/**
	 * State code for the box in rArray at the same index, mapped to the same colors as state;
	 * updateMainLabel resets every entry to -1.
	 */
	public int[] states = new int[128];
	/**
	 * Entry for the SC4 modes; cleanAll does not reset it, so it survives a later update in a
	 * non-SC4 mode.
	 */
	public SC4InfoEntry sc4;
	private JToolBar toolBar;
	private Action printAction;

	/**
	 * Builds the whole window. obj must match type (BoardEntry for SHOW_BOARD,
	 * ChassisPhysAlarmEntry for power supply and fan, XPointEntry for cross points, SC4InfoEntry
	 * for the SC4 modes), or the cast below throws ClassCastException. The setup order matters:
	 * picture names come before thumbnails, tables before fillTable, devicesPanel before the text
	 * pane, and thumbnails before ShowMainLabel.
	 */
	public DisplayChassisImage(HwInfoDisplayPanel parent,ChassisEntry ch, int brdN, ArrayList brdNames, int state, Object obj, int type){
		super("Acme Systems - rMan - Show Chassis Image");
		this.parent = parent;
		if (ch != null){
			chassisType = ch.getTypeCfg2();
			chassisID = ch.chassisID;
			chassisName = ch.getName();
			desc = ch.getDesc();
			chassisSType = ch.getChassisTypeName();
			mainChassis = ch;
		}
		else{
			// Without a chassis the type falls to -2, so getImagesFromType chooses the SC4
			// pictures; chassisName is left to the SC4 branch below.
			chassisType = -2;
			chassisID = -1;
			chassisSType = "";
			desc = "";
			mainChassis = null;
		}
		brdNum = brdN;
		brdDevices = brdNames;
		this.state = state;
		stateType = type;
		// Clears the per-mode entries, so only the one matching type is non-null after the switch.
		cleanAll();
		switch(stateType){
		case SHOW_BOARD:
			brdInfo = (BoardEntry) obj;
			break;
		case SHOW_POWER_SUPPLY:
			ps = (ChassisPhysAlarmEntry) obj;
			break;
		case SHOW_FAN:
			fan = (ChassisPhysAlarmEntry) obj;
			break;
		case SHOW_XPOINTS:
			xp = (XPointEntry) obj;
			break;
		case SHOW_SC4:
		case SHOW_SC4_ALARM:
		case SHOW_SC4_PS:
		case SHOW_SC4_ALARM_REDUN:
			// In SC4 modes obj must be non-null, since its name is read right away.
			sc4 = (SC4InfoEntry) obj;
			chassisName = sc4.nameString;
			break;
		default:
			cleanAll();
			break;
		}
		getImagesFromType();
		devicesTable = new BrdDevTable();
		devicesModel = new BoardDevicesTableModel();
		devicesTable.setModel(devicesModel);
		devicesTable.getTableHeader().setReorderingAllowed(false);
		// Sorting by column header reorders the view only; the model rows stay in the order they
		// were filled.
		devicesTable.setAutoCreateRowSorter(true);
		String[] columnNames = {"Num","Pn","Sub","Card name","Rev","SN","Type"};
		String[][] data = {
				{"", "","","", "","",""}
		};
		// One row of seven blank cells; fillTable writes board or cross point details into row 0
		// and leaves it blank in other modes.
		brdInfoTable = new JTable(data, columnNames){
			public boolean isCellEditable(int rowIndex, int colIndex) {
				return false;   //Disallow the editing of any cell
			}
		};

		// Must run after brdInfoTable exists, since it sets widths on all seven of its columns.
		setColSize();
		fillTable();
		brdInfoScrollPane = new JScrollPane(brdInfoTable);
		//Create a panel that uses BoxLayout.
		brdInfoPanel = new JPanel();
		brdInfoPanel.add(brdInfoScrollPane);
		brdInfoPanel.setLayout(new BoxLayout(brdInfoPanel, BoxLayout.X_AXIS));
		brdInfoPanel.setBorder(BorderFactory.createTitledBorder("Info"));

		brdInfoPanel.setPreferredSize(new Dimension(500, 70));
		brdInfoPanel.setMaximumSize(new Dimension(1600, 1000));


		/******
		 * End brdInfo table section
		 ******/
		devicesScrollPane = new JScrollPane(devicesTable);
		//Create a panel that uses BoxLayout.
		devicesPanel = new JPanel();
		devicesPanel.add(devicesScrollPane);
		devicesPanel.setLayout(new BoxLayout(devicesPanel, BoxLayout.X_AXIS));
		if (stateType == SHOW_BOARD)
			devicesPanel.setBorder(BorderFactory.createTitledBorder("Board Devices"));
		else
			devicesPanel.setBorder(BorderFactory.createTitledBorder(""));
		devicesPanel.setPreferredSize(new Dimension(500, 125));
		devicesPanel.setMaximumSize(new Dimension(1600, 400));

		//setup some labels:
		textPane = createTextPane();
		// createTextPane, called just above, read devicesPanel's background for the paragraph
		// shading, which is why devicesPanel is created first.
		textPane.setForeground(devicesPanel.getBackground());
		titleScrollPane = new JScrollPane(textPane);
		titleScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		titleScrollPane.setPreferredSize(new Dimension(500, 100));
		titlePanel = new JPanel();
		titlePanel.add(titleScrollPane);
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
		titlePanel.setBorder(BorderFactory.createTitledBorder("Chassis Info"));
		titlePanel.setMinimumSize(new Dimension(200,110));
		titlePanel.setMaximumSize(new Dimension(1600, 1200));

		picFront = new JLabel();
		picFront.setFont(picFront.getFont().deriveFont(Font.ITALIC));
		picFront.setHorizontalAlignment(JLabel.CENTER);
		frontScrollPane = new JScrollPane(picFront);
		frontScrollPane.setBorder(BorderFactory.createTitledBorder("Front Image"));
		frontScrollPane.setMinimumSize(new Dimension(100, 150));

		picRear = new JLabel();
		picRear.setFont(picRear.getFont().deriveFont(Font.ITALIC));
		picRear.setHorizontalAlignment(JLabel.CENTER);
		rearScrollPane = new JScrollPane(picRear);
		rearScrollPane.setBorder(BorderFactory.createTitledBorder("Rear Image"));
		rearScrollPane.setMinimumSize(new Dimension(100, 150));

		picInside = new JLabel();
		picInside.setFont(picInside.getFont().deriveFont(Font.ITALIC));
		picInside.setHorizontalAlignment(JLabel.CENTER);
		insideScrollPane = new JScrollPane(picInside);
		insideScrollPane.setBorder(BorderFactory.createTitledBorder("Inside Image"));
		insideScrollPane.setMinimumSize(new Dimension(100, 150));
		Dimension minSize = new Dimension(120,200);
		picMain = new MyLabel();
		picMain.setFont(picMain.getFont().deriveFont(Font.ITALIC));
		picMain.setHorizontalAlignment(JLabel.CENTER);
		mainScrollPane = new JScrollPane(picMain);
		mainScrollPane.setMinimumSize(new Dimension(200, 200));
		// need a JSplitPane to split front image and side image
		splitPaneFrontInside = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
				frontScrollPane, insideScrollPane);
		// The left side nests two vertical splits: front over inside, then that pair over rear;
		// the right side of the outer split holds the large view.
		splitPaneFrontInside.setOneTouchExpandable(true);
		splitPaneFrontInside.setDividerLocation(150);
		splitPaneFrontInside.setResizeWeight(.5);
		splitPaneFrontInside.setPreferredSize(new Dimension(150, 350));
		splitPaneFrontInside.setMinimumSize(new Dimension(100, 300));
		
		splitPaneTopBottomLeft = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
				splitPaneFrontInside, rearScrollPane);
		splitPaneTopBottomLeft.setOneTouchExpandable(true);
		splitPaneTopBottomLeft.setDividerLocation(350);
		splitPaneTopBottomLeft.setResizeWeight(.5);
		splitPaneTopBottomLeft.setPreferredSize(new Dimension(150, 500));
		splitPaneTopBottomLeft.setMinimumSize(new Dimension(100, 450));
		
		
		// A divider at 120 pixels keeps the thumbnail column narrow; a resize weight of 0.5 shares
		// extra width evenly between the two sides.
		splitPaneLeftRight = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
				splitPaneTopBottomLeft, mainScrollPane);
		splitPaneLeftRight.setOneTouchExpandable(true);
		splitPaneLeftRight.setDividerLocation(120);
		splitPaneLeftRight.setResizeWeight(.5);
		splitPaneLeftRight.setPreferredSize(new Dimension(500, 550));
		mainScrollPane.setPreferredSize(new Dimension(450, 500));
		
		JScrollPane mainScrollPane2 = new JScrollPane();
		mainScrollPane2.add(splitPaneLeftRight);

		mainSplitPanel = new  JPanel();
		mainSplitPanel.add(splitPaneLeftRight);
		mainSplitPanel.setLayout(new BoxLayout(mainSplitPanel, BoxLayout.X_AXIS));
		mainSplitPanel.setBorder(BorderFactory.createTitledBorder("Chassis Images"));

		mainSplitPanel.setPreferredSize(new Dimension(500, 550));
		mainSplitPanel.setMaximumSize(new Dimension(1600, 1000));


		//set the thumb nail images:
		updateThumbnails();

		// updateThumbnails above also stored the full-size pictures that ShowMainLabel later draws
		// in the large view.
		mainViewPanel = new JPanel();
		mainViewPanel.setVisible(true);
		mainViewPanel.setLayout(new BoxLayout(mainViewPanel,BoxLayout.Y_AXIS));
		mainViewPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		mainViewPanel.setPreferredSize(new Dimension(500, 890));
		mainViewPanel.setMaximumSize(new Dimension(2500, 2800));
		
		mainViewPanel.add(Box.createHorizontalGlue());
		mainViewPanel.add(titlePanel);
		mainViewPanel.add(Box.createHorizontalGlue());
		mainViewPanel.add(Box.createVerticalStrut(2));
		mainViewPanel.add(mainSplitPanel);
		mainViewPanel.add(Box.createHorizontalGlue());
		mainViewPanel.add(Box.createVerticalStrut(2));
		mainViewPanel.add(brdInfoPanel);
		mainViewPanel.add(Box.createHorizontalGlue());
		mainViewPanel.add(Box.createVerticalStrut(2));
		mainViewPanel.add(devicesPanel);


		AllScrollPane = new JScrollPane(mainViewPanel);
		this.setPreferredSize(new Dimension(520, 970));
		this.add(AllScrollPane);

		this.setMinimumSize(new Dimension(400,550));
		// The window opens on the inside view, the only view that draws highlights.
		Selection = "Inside";
		ShowMainLabel();
		
		// Each thumbnail click switches the large view to that picture and redraws it; only the
		// inside view also shows the device tables.
		picFront.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e){
				Selection = "Front";
				ShowMainLabel();
				repaint();
			}
		});
		
		picInside.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e){
				Selection = "Inside";
				ShowMainLabel();
				repaint();
			}
		});
		
		picRear.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e){
				Selection = "Rear";
				ShowMainLabel();
				repaint();
			}
		});
		
		// On close, the parent's Selection is emptied.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				if (parent != null)
					parent.Selection = "";	
			}
		});
		// The action must exist before buildToolBar, which adds it as a button.
		buildAction(this);
		buildToolBar();
        this.getContentPane().add(toolBar, "North");
	    pack();
	}
	
	/**
	 * Toolbar with one icon-only print button bound to printAction; it cannot be dragged off the
	 * frame.
	 */
	private void buildToolBar() {
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        JButton button;
        
        button = toolBar.add(printAction);
        button.setText(""); //an icon-only button
        button.setToolTipText("Print View");
        
    }
    
    /**
     * Creates the print action. It resizes the frame to 520 by 970, the same size the constructor
     * prefers, and scrolls to the top so print paints the full layout, then restores the earlier
     * size whether or not printing ran. A PrinterException is caught and dropped.
     */
    private void buildAction(DisplayChassisImage parent) {
    	printAction = new AbstractAction("Print", new ImageIcon(getImage("print.gif"))) {
            public void actionPerformed(ActionEvent e) {
    			Dimension oldSize = parent.getSize();
    			parent.setSize(new Dimension(520, 970));
    			AllScrollPane.getViewport().setViewPosition(new Point(0,0));
    			        
    			PrinterJob job = PrinterJob.getPrinterJob();
    			job.setPrintable(parent);
    			boolean ok = job.printDialog();
    			if (ok) {
    			  try {
    			     job.print();
    			  } catch (PrinterException ex) {
    			   /* The job did not successfully complete */
    			  }
    			}
    			parent.setSize(oldSize);
            }
        };
    }
	
	
	/**
	 * Maps state to the name of a style added by addStylesToDocument; the names must match exactly
	 * or getStyle returns null. Example: state 2 gives "Yellow", state -1 gives "Blue".
	 */
	public String SetFontColor(){
		String Color = "";
		switch(state){
		case 0:
			Color = "Red";
			break;
		case 1:
			Color = "Green";
			break;
		case 2:
			Color = "Yellow";
			break;
		default:
			Color = "Blue";
			break;
		}
		return Color;
	}
	
	/**
	 * Builds the last header line, the item's title and state text. For cross points the text
	 * comes from the installed and active flags; otherwise from state, with board wording for 0
	 * and 2. The SC4 modes read their own status and overwrite the field state, which changes the
	 * color SetFontColor picks afterwards.
	 */
	public String updateObjState(){
		String title = "";
		String Sstate = "";
		//set the state of the object:
		if (stateType == SHOW_XPOINTS){
			// Example: installed but not active gives "Installed/ Not Active".
			String aux = "";
			if (xp.getInst())
				aux = "Installed/ ";
			else
				aux = "Not Installed/ ";
			String aux2 = "";
			if (xp.getAct())
				aux2 = "Active";
			else
				aux2 = "Not Active";
			Sstate = aux + aux2;
		}
		else{
		switch(state){
		case 1:
			Sstate = "Ok";
			break;
		case 0:
			if (stateType == SHOW_BOARD)
				Sstate = "Board Configured but not Installed (Board Missing)";
			else Sstate = "Error";
			break;
		case 2:
			if (stateType == SHOW_BOARD)
				Sstate = "Board Installed but not Configured (New board)";
			else Sstate = "Warning";
			break;
		case -1:
			Sstate = "Not Used";
			break;
		default:
			Sstate = "";
			break;
		}
		}
		//set the title:
		switch(stateType){
		case SHOW_BOARD:
			// brdNum is zero-based here: brdNum 4 with state 2 gives "Board 5 State: Board
			// Installed but not Configured (New board)".
			title = "Board " + Integer.toString(brdNum+1) + " State: " + Sstate;
			break;
		case SHOW_POWER_SUPPLY:
			// Supply numbers below 5 are printed as they are; 5 or more are labelled external.
			if (brdNum < 5)
				title = "Power Supply " + Integer.toString(brdNum) + " State: " + Sstate;
			else
				title = "Power Supply External State: " + Sstate;
			break;
		case SHOW_XPOINTS:
			title = "Cross Point " + Integer.toString(brdNum) + " State: " + Sstate;
			break;
		case SHOW_FAN:
			title = "Fan " + Integer.toString(1) + " State: " + Sstate;
			break;
		case SHOW_SC4:
		case SHOW_SC4_ALARM:
			// The field state is replaced by the unit's status, so the header color follows the
			// unit rather than the caller's value.
			state = sc4.getStatus(1);
			switch(state){
			case 1:
				Sstate = "Ok";
				break;
			case 0:
				Sstate = "Error";
				break;
			case 2:
				Sstate = "Warning";
				break;
			default:
				Sstate = "Not Installed";
				break;
			}
			title = "Sc4 Status: " + Sstate;
			break;
		case SHOW_SC4_PS:
			// An index outside sc4.ps leaves Sstate as the first switch set it.
			if ((brdNum >= 0) && (brdNum < sc4.ps.length)){
			state = sc4.ps[brdNum].getState();
			switch(state){
			case 1:
				Sstate = "Ok";
				break;
			case 0:
				Sstate = "Error";
				break;
			default:
				Sstate = "Not Installed";
				break;
			}
			}
			title = "Sc4 Power Supply: " + Integer.toString(brdNum+1) + " State: " + Sstate;
			break;
		case SHOW_SC4_ALARM_REDUN:
			// A partnerBoard of 0 becomes -1 and reads "Not Installed"; partnerStatus 0 or 1 then
			// sets state to 0 or 1, while 2 keeps it. Example: partnerBoard 1 with partnerStatus 2
			// gives "Installed, Ready" in green; partnerBoard 0 with partnerStatus 0 gives "Not
			// Installed, Offline" in red.
			String status = "";
			if (sc4.partnerBoard == 0)
				state = -1;
			else state = sc4.partnerBoard;
			switch(state){
			case 0:
				Sstate = "Not Installed";
				break;
			case 1:
				Sstate = "Installed";
				break;
			default:
				Sstate = "Not Installed";
				break;
			}
			switch(sc4.partnerStatus){
			case 0:
				status = "Offline";
				state = 0;
				break;
			case 1:
				status = "Not ready";
				state = 1;
				break;
			case 2:
				status = "Ready";
				break;
			}
			if (!status.isEmpty())
				Sstate = Sstate + ", " + status;
			title = "Sc4 Redundant board Status: " + Sstate;
			break;
		default:
			title = "";
			break;
		}
		
		return title;
	}
	
	/**
	 * Creates the header pane with five lines: four identity lines in the regular style and the
	 * title from updateObjState in the state color. A chassis entry takes precedence over an SC4
	 * entry. Callers must supply one of them, or initString stays null when the loop reads its
	 * length.
	 */
	private JTextPane createTextPane() {
		//set the title:
		String title = updateObjState();
		//set the initial text and colors:
		String[] initString = null;
		String[] initStyles = null;
		String Color = "";
		if (mainChassis != null){
			String[] initString1 = 
				{"Chassis ID:  " +chassisID +
				newline, "Chassis Name: " + chassisName +
				newline, "Description: " + 
				desc +  newline,
				"Chassis Type: " + 
				chassisSType + newline,
				title +  newline};
			initString = initString1;
		}
		else if (sc4 != null){
			String loc = "";
			if (sc4.slotLocation == 1)
				loc = "Top";
			else loc = "Bottom";
			String[] initString2 = 
				{"SC4 Name:  " +sc4.nameString +
				newline, "Slot Location: " + loc +
				newline, "SW. Rev: " + 
				sc4.sw +  newline,
				"FW. Rev: " + 
				sc4.fw + newline,
				title +  newline};
			initString = initString2;
		}
		// Runs after updateObjState, so a state that method rewrote in SC4 modes decides the
		// color.
		Color = SetFontColor();
		String[] initStyles2 = {
			"regular", "regular", "regular", "regular", Color};
		initStyles = initStyles2;
		
		//Create a styled text pane and define a bunch of styles for it.
		textPane = new JTextPane();
		// The header is read-only.
		textPane.setEditable(false);
		StyledDocument doc = textPane.getStyledDocument();
		addStylesToDocument(doc);
		try {
			// Each line is appended at the current end, so strings and styles pair up by index.
			for (int i = 0; i < initString.length; i++) {
				doc.insertString(doc.getLength(), initString[i],
						doc.getStyle(initStyles[i]));
			}
		} catch (BadLocationException ble) {
			System.err.println("Couldn't insert initial text into text pane.");
		}
		
		//Set the paragraph background to match the panel background:
		SimpleAttributeSet background = new SimpleAttributeSet();
		// Shades every paragraph with the panel background, so the pane blends into the
		// surrounding panel.
		StyleConstants.setBackground(background, devicesPanel.getBackground());
		doc.setParagraphAttributes(0, doc.getLength(), background, false);

		return textPane;
	}
	
	/**
	 * Adds "regular" (bold 12-point sans serif in black) and four color styles derived from it;
	 * only the foreground differs, so the title keeps the regular font.
	 */
	protected void addStylesToDocument(StyledDocument doc) {
		//Initialize some styles.
		Style def = StyleContext.getDefaultStyleContext().
				getStyle(StyleContext.DEFAULT_STYLE);

		Style regular = doc.addStyle("regular", def);
		StyleConstants.setFontFamily(regular, "SansSerif");
		StyleConstants.setBold(regular, true);
		StyleConstants.setFontSize(regular, 12);
		StyleConstants.setForeground(regular, Color.black);

		Style s = doc.addStyle("Red", regular);
		StyleConstants.setForeground(s, Color.red);

		s = doc.addStyle("Green", regular);
		StyleConstants.setForeground(s, Color.green);

		s = doc.addStyle("Yellow", regular);
		// A darker yellow (192,192,0) than Color.yellow.
		StyleConstants.setForeground(s, new Color(192,192,0));
		
		s = doc.addStyle("Blue", regular);
		StyleConstants.setForeground(s, Color.blue);
	}
	
	/**
	 * Rewrites the header after an update with the same lines as createTextPane. The styles added
	 * when the pane was created stay in its document, so getStyle still finds them by name.
	 */
	private void editTextPane() {
		//set the title:
		String title = updateObjState();
		//set the initial text and colors:
		String[] initString = null;
		String[] initStyles = null;
		String Color = "";
		if (mainChassis != null){
			String[] initString1 = 
				{"Chassis ID:  " +chassisID +
				newline, "Chassis Name: " + chassisName +
				newline, "Description: " + 
				desc +  newline,
				"Chassis Type: " + 
				chassisSType + newline,
				title +  newline};
			initString = initString1;
		}
		else if (sc4 != null){
			String loc = "";
			if (sc4.slotLocation == 1)
				loc = "Top";
			else loc = "Bottom";
			String[] initString2 = 
				{"SC4 Name:  " +sc4.nameString +
				newline, "Slot Location: " + loc +
				newline, "SW. Rev: " + 
				sc4.sw +  newline,
				"FW. Rev: " + 
				sc4.fw + newline,
				title +  newline};
			initString = initString2;
		}
		Color = SetFontColor();
		String[] initStyles2 = {
			"regular", "regular", "regular", "regular", Color};
		initStyles = initStyles2;
		textPane.removeAll();
		StyledDocument doc = textPane.getStyledDocument();
		try {
			// Removes all old text first, because the new lines are appended at the end.
			doc.remove(0, doc.getLength());
		} catch (BadLocationException ex) {
			System.err.println("Couldn't remove the old text in the text pane.");
		}
		try {
			for (int i = 0; i < initString.length; i++) {
				doc.insertString(doc.getLength(), initString[i],
						doc.getStyle(initStyles[i]));
			}
		} catch (BadLocationException ble) {
			System.err.println("Couldn't insert initial text into text pane.");
		}
	}
	
	
	/**
	 * Resets the four per-mode entry fields; sc4 keeps its value.
	 */
	public void cleanAll(){
		brdInfo = null;
		ps = null;
		xp = null;
		fan = null;
	}

	/**
	 * Shows or hides the two tables by mode. Boards show both when show is true and change the
	 * preferred height (920 shown, 815 hidden). Cross points always show the info table and hide
	 * the devices table. Other modes hide both, so show only matters for boards.
	 */
	public void showDevices(boolean show){
		if (stateType == SHOW_BOARD){
			if (devicesTable != null){
				if (!show){
					this.setPreferredSize(new Dimension(520, 815));
					devicesTable.setVisible(false);
					brdInfoTable.setVisible(false);
				}
				else{
					this.setPreferredSize(new Dimension(520, 920));
					devicesTable.setVisible(true);
					brdInfoTable.setVisible(true);
				}
				this.repaint();
			}
		}
		else if (stateType == SHOW_XPOINTS){
			if (devicesTable != null)
				devicesTable.setVisible(false);
			if (brdInfoTable != null)
				brdInfoTable.setVisible(true);
		}
		else{
			if (devicesTable != null)
				devicesTable.setVisible(false);
			if (brdInfoTable != null)
				brdInfoTable.setVisible(false);
		}
	}

	/**
	 * Preferred widths for the info table: 50 for the number, 380 for the card name, 210 for the
	 * type and 70 for each of the other four, 920 in all. The loop needs seven columns, or
	 * getColumn throws.
	 */
	public void setColSize() {
		TableColumn column = null;
		for (int i = 0; i < 7; i++) {
			column = brdInfoTable.getColumnModel().getColumn(i);
			switch(i){
			case 0:
				column.setPreferredWidth(50); 
				break;
			case 3:
				column.setPreferredWidth(380); 
				break;
			case 6:
				column.setPreferredWidth(210); 
				break;
			default: 
				column.setPreferredWidth(70);
				break;
			}
		}
	}

	/**
	 * Fills the devices and info tables from the entry for the current mode. Tables are hidden
	 * while they are refilled; showDevices, called later from ShowMainLabel, decides whether they
	 * reappear.
	 */
	private void fillTable(){
		if (stateType == SHOW_BOARD){
			// Sorts the device list by Bnc ascending, by subtracting the two values, before it is
			// copied into the model.
			if (brdDevices != null){
				//sorting
				Collections.sort(brdDevices, new Comparator()
				{
					public int compare(Object o1, Object o2) 
					{
						BoardDevicesNames p1 = (BoardDevicesNames) o1;
						BoardDevicesNames p2 = (BoardDevicesNames) o2;
						return p1.Bnc-p2.Bnc;
					}
				});
				//end sorting
				
				devicesModel.resetTable();
				devicesTable.setVisible(false);
				devicesModel.FillBoardDevicesData(brdDevices);
				devicesModel.updateLists();
				// The structure change after the data change makes the table rebuild its columns
				// from the model.
				devicesModel.fireTableDataChanged();
				devicesModel.fireTableStructureChanged();

			}
			else{
				if (devicesTable != null){
					devicesModel.resetTable();
				}
			}
			// Row 0 is cleared first so no value from an earlier board remains, then number, part,
			// sub, card name, revision, serial and type are written.
			if (brdInfo != null){
				int totalCol = brdInfoTable.getModel().getColumnCount();
				for(int i = 0; i < totalCol; i++)
					brdInfoTable.getModel().setValueAt("", 0, i);
				brdInfoTable.setVisible(false);
				brdInfoTable.getModel().setValueAt(Integer.toString(
						brdInfo.getNum()), 0, 0);
				brdInfoTable.getModel().setValueAt(brdInfo.getPn(), 0, 1);
				brdInfoTable.getModel().setValueAt(brdInfo.getSub(), 0, 2);
				brdInfoTable.getModel().setValueAt(brdInfo.getCardName(), 0, 3);
				brdInfoTable.getModel().setValueAt(brdInfo.getRev(), 0, 4);
				brdInfoTable.getModel().setValueAt(brdInfo.getSn(), 0, 5);
				String brdType = "";
				// The type cell is filled only when extra info exists for this slot; otherwise it
				// stays blank.
				if ((mainChassis != null) && (mainChassis.xtraBrdInfo != null) && (brdNum >= 0)
						&& (brdNum < mainChassis.xtraBrdInfo.length) && (mainChassis.xtraBrdInfo[brdNum] != null))
					brdType = mainChassis.xtraBrdInfo[brdNum].brdtype+ " board";
				brdInfoTable.getModel().setValueAt(brdType, 0, 6);
			}
			else{
				if (brdInfoTable != null){
					int totalCol = brdInfoTable.getModel().getColumnCount();
					for(int i = 0; i < totalCol; i++)
						brdInfoTable.getModel().setValueAt("", 0, i);
				}
			}
		}
		else if (stateType == SHOW_XPOINTS){			
			// Cross points have no device list, so the devices model is emptied; the card name
			// cell stays blank and the type reads "Cross Point".
			devicesModel.resetTable();
			devicesTable.setVisible(false);
			brdInfoTable.setVisible(false);
			if (xp != null){
				int totalCol = brdInfoTable.getModel().getColumnCount();
				for(int i = 0; i < totalCol; i++)
					brdInfoTable.getModel().setValueAt("", 0, i);
				brdInfoTable.setVisible(false);
				brdInfoTable.getModel().setValueAt(Integer.toString(
						xp.getNum()), 0, 0);
				brdInfoTable.getModel().setValueAt(xp.getPn(), 0, 1);
				brdInfoTable.getModel().setValueAt(Integer.toString(xp.getSub()), 0, 2);
				brdInfoTable.getModel().setValueAt("", 0, 3);
				brdInfoTable.getModel().setValueAt(xp.getRev(), 0, 4);
				brdInfoTable.getModel().setValueAt(xp.getSn(), 0, 5);
				brdInfoTable.getModel().setValueAt("Cross Point", 0, 6);
			}
			else{
				if (brdInfoTable != null){
					int totalCol = brdInfoTable.getModel().getColumnCount();
					for(int i = 0; i < totalCol; i++)
						brdInfoTable.getModel().setValueAt("", 0, i);
				}
			}
		}
		else{
			// Chassis, power supply, fan and SC4 modes show no table content.
			brdInfoTable.setVisible(false);
			devicesTable.setVisible(false);
		}
	}

	/**
	 * Table for board devices whose renderer replaces the status columns with LED icons.
	 */
	class BrdDevTable extends JTable {
		public BrdDevTable() {
		}

		/**
		 * Sets widths for the first six columns: 60 for columns 0 and 3, 200 for 1 and 4, 100 for
		 * 2 and 5.
		 */
		public void setColSize() {
			TableColumn column = null;
			for (int i = 0; i < 6; i++) {
				column = getColumnModel().getColumn(i);
				switch(i){
				case 0: 
				case 3: 
					column.setPreferredWidth(60); 
					break;
				case 1:
				case 4: 
					column.setPreferredWidth(200); 
					break;
				case 2:
				case 5: 
					column.setPreferredWidth(100); 
					break;
				default: 
					column.setPreferredWidth(100);
					break;
				}
			}
		}
		
		/**
		 * Renders each cell as a new centered plain-font label on white, built from the text the
		 * default renderer produced. The cast expects that component to be a JLabel, as the
		 * default renderer is. The white background is set for every cell, selected or not.
		 */
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
	        Component c = super.prepareRenderer(renderer, row, column);
	        
	        Font ft = getFont();
	        ImageIcon greenLED = new ImageIcon(getImage("greenLED.gif"));
	        ImageIcon offLED = new ImageIcon(getImage("outLEDold.gif"));
	        String value = ((JLabel)c).getText();
			String val;
			if (value != null)
				val = value.toString();
			else
				val = "";
			JLabel label = new JLabel(val);
			label.setHorizontalAlignment(JLabel.CENTER);
			// In columns 2 and 5, "0" or empty shows the off LED with "N C", and "1" the green LED
			// with "OK"; other values stay as plain text without an icon.
			if ((column == 2) || (column ==5)){
				if (val.equals("0") || val.isEmpty()){
					label.setIcon(offLED);
					val = "N C";
				}
				else if (val.equals("1")){
					label.setIcon(greenLED);
					val = "OK";
				}
			}
			label.setText(val);
			
			Font ftnew = new Font(ft.getFontName(),Font.PLAIN,ft.getSize());
			label.setFont(ftnew);
			label.setOpaque(true);
			label.setBackground(Color.white);
	        return label;
	    }
	}

	/**
	 * Loads an image resource through Toolkit, with a name resolved relative to this class's
	 * package. "NONE" or an empty name gives null; any exception is logged and also gives null.
	 */
	public Image getImage(String pathName) {
	  if (!pathName.equals("NONE") && !pathName.isEmpty()){
	    try {
	      Image image;
	      URL url = this.getClass().getResource(pathName);
	      image = Toolkit.getDefaultToolkit().getImage(url);
	      return image;
	    } catch (Exception e) {
	        System.out.println("err loading gif from jar: "+e);
	        return null;
		  }
		}  else {
			return null;
		}
	}

	public void clearArrays(){
		//do nothing
	}

	/**
	 * Large-view label that paints its own picture, highlight boxes and text instead of the usual
	 * label painting.
	 */
	class MyLabel extends JLabel{
	    /**
	     * Single highlight box with the same corner convention as rArray; while it is set, paint
	     * draws it instead of all rArray boxes.
	     */
	    public Rectangle r;
		private Image image;
		private String text = "";
		public MyLabel()
	    {
	        super();
	        r = null;
	        image = null;
	    }
	    /**
	     * Takes an Image, not an Icon, and only stores it for paint.
	     */
	    public void setIcon(Image img){
	    	image = img;
		}
	    /**
	     * Stores the text for paint; the label's own text is left as it was.
	     */
	    public void setText(String txt){
	    	text = txt;
		}
	    /**
	     * Draws the picture at the top-left corner, then either the single box r or, in the inside
	     * view only, each rArray box, then the text near the middle. There is no super call, so
	     * nothing else of the label is drawn.
	     */
	    public void paint(Graphics g)
		{
			 Graphics2D g2;
				g2 = (Graphics2D) g;
			
			Dimension d = this.getSize();
			GradientPaint gradient = new GradientPaint(0,d.height,Color.blue, d.width,0,Color.green);
			Font MyFont = getFont();
			
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			int posx = 0;
			int posy = 0;
			
			if (image != null){
				int imageWidth = image.getWidth(this);
	            int imageHeight = image.getHeight(this);
				g2.drawImage(image,posx,posy, this);
			}
			if (r != null){
				g2.setColor(Color.white);
				int size = 2;
				g2.setStroke(new BasicStroke(3));
		        // Width and height come from the two corners: top (10,20) and bottom (110,70) give
		        // a 100 by 50 white outline.
		        g2.drawRect(r.x, r.y, r.width-r.x, r.height-r.y);
		        if (state == 0)
		        	g2.setColor(Color.red);
		        else if (state == 1)
		        	g2.setColor(Color.green);
		        else if (state == 2)
		        	g2.setColor(Color.yellow);
		        else
		        	g2.setColor(Color.blue);
		        // The fill is inset 2 pixels on each side, so that example fills 96 by 46 at
		        // (12,22), half transparent, or 0.6 alpha when state is -1.
		        int rule = AlphaComposite.SRC_OVER;
		        AlphaComposite ac = null;
		        if (state == -1)
		        	ac = AlphaComposite.getInstance(rule,0.6f);
		        else
		        	ac = AlphaComposite.getInstance(rule,0.5f);
		        // The composite stays set on g2, so everything drawn after it, including the text,
		        // uses this alpha.
		        g2.setComposite(ac);
		        g2.fillRect(r.x+size, r.y+size, r.width-r.x-2*size, r.height-r.y-2*size);
		        g2.setClip(posx, posy,
		        		d.width, d.height);
			}  else if ((rArray != null) && (states != null) 
					&& Selection.equals("Inside")){
				// Stops at the first null slot; updateMainLabel nulls every slot before refilling,
				// so only boxes from the last update are drawn.
				for(int i = 0; (i < rArray.length) && (rArray[i] != null); i++){
					g2.setColor(Color.white);
					int size = 2;
					g2.setStroke(new BasicStroke(3));
			        g2.drawRect(rArray[i].x, rArray[i].y, rArray[i].width-rArray[i].x, rArray[i].height-rArray[i].y);
			        if (states[i] == 0)
			        	g2.setColor(Color.red);
			        else if (states[i] == 1)
			        	g2.setColor(Color.green);
			        else if (states[i] == 2)
			        	g2.setColor(Color.yellow);
			        else
			        	g2.setColor(Color.blue);
			        int rule = AlphaComposite.SRC_OVER;
			        AlphaComposite ac = null;
			        // The alpha here follows the frame's state field, while the color follows
			        // states[i].
			        if (state == -1)
			        	ac = AlphaComposite.getInstance(rule,0.6f);
			        else
			        	ac = AlphaComposite.getInstance(rule,0.5f);
			        g2.setComposite(ac);
			        g2.fillRect(rArray[i].x+size, rArray[i].y+size, rArray[i].width-rArray[i].x-2*size, rArray[i].height-rArray[i].y-2*size);
			        g2.setClip(posx, posy,
			        		d.width, d.height);
				}	
			}
			g2.setColor(Color.black);
	        g2.setFont(MyFont);
			// Text starts one third across and half way down; it is the "Image not found" message
			// or empty.
			g2.drawString(text,d.width/3,d.height/2);

		}
	}
	
	/**
	 * Loads a picture resource and returns a thumbnail no larger than 100 by 100 that keeps the
	 * aspect ratio, storing the full picture for the view named by select ("Front", "Inside" or
	 * "Rear"). Returns null for "NONE", an empty name or any load failure, which is logged.
	 */
	public Image CreateThumbNail(String name, String select){
        Image thumb = null;
        Image image = null;
        int imageWidth = -1;
        int imageHeight = -1;
        // The stored picture is cleared first, so a failed load leaves null instead of the
        // previous chassis picture.
        if (select.equals("Front")) frontImage = null;
        if (select.equals("Inside")) insideImage = null;
        if (select.equals("Rear")) rearImage = null;
		if (name.equals("NONE") || name.isEmpty()){
			thumb = null;
		}
		else {
		    try {
		        URL url = this.getClass().getResource(name);
		        
		    	// ImageIO.read throws on a null URL from a missing resource, which the catch below
		    	// handles.
		    	image = ImageIO.read(url);
		    	imageWidth = image.getWidth(this);
        		imageHeight = image.getHeight(this);
		    	if (select.equals("Front")) frontImage = image;
		        if (select.equals("Inside")) insideImage = image;
		        if (select.equals("Rear")) rearImage = image;

		    	int thumbWidth = 100;
		        int thumbHeight = 100;
		        double thumbRatio = (double)thumbWidth / thumbHeight;
		        double imageRatio = (double)imageWidth / imageHeight;
		        // Example: a 400 by 200 picture has ratio 2.0, above 1.0, so the thumbnail is 100
		        // by 50; a 200 by 400 picture gives 50 by 100.
		        if (thumbRatio < imageRatio) {
		            thumbHeight = (int)(thumbWidth / imageRatio);
		        } else {
		            thumbWidth = (int)(thumbHeight * imageRatio);
		        }
		       
		    	// Reads the resource a second time and scales it; wrapping it in an ImageIcon
		    	// waits for the scaled image to finish loading.
		    	thumb = ImageIO.read(url).getScaledInstance(thumbWidth, thumbHeight, Image.SCALE_SMOOTH);
		    	// this is how you convert back to an Image
		        thumb = new ImageIcon(thumb).getImage();
		    } catch (Exception e) {
		        System.out.println("err loading gif from jar2: "+e);
		    }	    	
		}	
		return thumb;
	}
	
	/**
	 * Rebuilds all three thumbnails from the current resource names. CreateThumbNail takes
	 * capitalized view names, while updateThumbnails2 takes lowercase ones.
	 */
	public void updateThumbnails() {
		Image front = null;
		Image inside = null;
		Image rear = null;
		front = CreateThumbNail(frontJPG,"Front");
		inside = CreateThumbNail(insideJPG,"Inside");
		rear = CreateThumbNail(rearJPG,"Rear");
		
		updateThumbnails2(front, "front");
		updateThumbnails2(inside, "inside");
		updateThumbnails2(rear, "rear");
	}
	
	/**
	 * Puts one thumbnail into its label, or "Image not found" with no icon when the image is null.
	 * An unknown type string changes nothing.
	 */
	protected synchronized void updateThumbnails2(Image image, String type) {
		//Set the text and image for the label.
		String text = "";
		ImageIcon icon = null;
		
	    if (image == null) {
	    	text = "Image not found";
	        icon = null; 
	    } else {
	    	text = "";
	        icon = new ImageIcon(image);
	    }
	    if (type.equals("front")){
	    	picFront.setText(text);
	    	picFront.setIcon(icon);
	    }
	    else if (type.equals("inside")){
	    	picInside.setText(text);
	    	picInside.setIcon(icon);
		}
		else if (type.equals("rear")){
			picRear.setText(text);
			picRear.setIcon(icon);
		}
	}

	/**
	 * Maps chassisType to the three resource names, all starting as "NONE". Codes not listed keep
	 * "NONE" for all three, so every thumbnail reads "Image not found". Some codes share the front
	 * and rear pictures and differ only in the inside one.
	 */
	public void getImagesFromType() {
		frontJPG = "NONE";
		insideJPG = "NONE";
		rearJPG = "NONE";
		switch(chassisType){
		case 64:
		case 65:
		case 66:
		case 69:
		case 70:
		case 71:
		case 72:
		case 74:
			frontJPG = "UTAH-400 144 Front.jpg";
			if ((chassisType == 69) ||
					(chassisType == 74))
				insideJPG = "UTAH-400 144 Inside.jpg";
			else insideJPG = "UTAH-400 144 (non-redundant) Inside.jpg";
			rearJPG = "UTAH-400 144 Rear.jpg";
			break;
		case 78:
		case 79:
			frontJPG = "UTAH-400 288 Front.jpg";
			insideJPG = "UTAH-400 288 Inside.jpg";
			rearJPG = "UTAH-400 288 Rear.jpg";
			 break;
		case 81:
			frontJPG = "UTAH-400 528 Front.jpg";
			insideJPG = "UTAH-400 528 Inside.jpg";
			rearJPG = "UTAH-400 528 Rear.jpg";		 
			break;
		case 76:
		case 77:
			frontJPG = "UTAH-400 32 Front.jpg";
			insideJPG = "UTAH-400 32 Inside.jpg";
			rearJPG = "UTAH-400 32 Rear.jpg";		 
			break;
		case 68:
		case 73:
			frontJPG = "UTAH-400 64 Front.jpg";
			insideJPG = "UTAH-400 64 Inside.jpg";
			rearJPG = "UTAH-400 64 Rear.jpg";		 
			break;
		case 75:
			frontJPG = "UTAH-400 DATA Front.jpg";
			insideJPG = "NONE";
			rearJPG = "UTAH-400 DATA Rear.jpg";		 
			break;
		case 82:
		case 83:
			frontJPG = "UTAH-400 XL Front.jpg";
			rearJPG = "UTAH-400 XL Rear.jpg";		 
			if (chassisType == 83)
				insideJPG = "UTAH-400 XL Top Inside.jpg";
			else insideJPG = "UTAH-400 528 Inside.jpg";
			break;
		case 84:
			frontJPG = "UTAH-400s2 144 Front.jpg";
			insideJPG = "UTAH-400s2 144 Inside.jpg";
			rearJPG = "UTAH-400s2 144 Rear.jpg";
			break;
		case 85:
			frontJPG = "UTAH-400s2 288 Front.jpg";
			insideJPG = "UTAH-400s2 288 Inside.jpg";
			rearJPG = "UTAH-400s2 288 Rear.jpg";
			break;
		// -2 is the no-chassis value set by the constructor and chassisUpdate.
		case -2:
			frontJPG = "SC-4 Front.jpg";
			insideJPG = "SC-4 Inside.jpg";
			rearJPG = "SC-4 rear.jpg";		 
			break;
		default: 
			frontJPG = "NONE";
			insideJPG = "NONE";
			rearJPG = "NONE";
			break;
		}
	
	}

	/**
	 * Shows a different item in the open window. It stores the new entry the same way as the
	 * constructor, then picks picture names, rebuilds thumbnails, refills the tables, redraws the
	 * large view and rewrites the header, in that order. obj must match type as in the
	 * constructor.
	 */
	public void chassisUpdate(ChassisEntry ch, int brd, ArrayList brdNames, int state, Object obj, int type) {
		//change chassis info:
		if (ch != null){
			chassisType = ch.getTypeCfg2();
			chassisID = ch.chassisID;
			chassisName = ch.getName();
			desc = ch.getDesc();
			chassisSType = ch.getChassisTypeName();
			mainChassis = ch;
		}
		else{
			chassisType = -2;
			chassisID = -1;
			chassisSType = "";
			desc = "";
			mainChassis = null;
		}
		brdNum = brd;
		brdDevices = brdNames;
		this.state = state;
		stateType = type;
		// sc4 keeps its value from any earlier SC4 call, because cleanAll does not reset it.
		cleanAll();
		switch(stateType){
		case SHOW_BOARD:
			brdInfo = (BoardEntry) obj;
			break;
		case SHOW_POWER_SUPPLY:
			ps = (ChassisPhysAlarmEntry) obj;
			break;
		case SHOW_FAN:
			fan = (ChassisPhysAlarmEntry) obj;
			break;
		case SHOW_XPOINTS:
			xp = (XPointEntry) obj;
			break;
		case SHOW_SC4:
		case SHOW_SC4_ALARM:
		case SHOW_SC4_PS:
		case SHOW_SC4_ALARM_REDUN:
			sc4 = (SC4InfoEntry) obj;
			chassisName = sc4.nameString;
			break;
		default:
			cleanAll();
			break;
		}
		getImagesFromType();
		updateThumbnails(); //sets thumbnails for images
		fillTable(); //sets the text for info and board devices tables
		// Item modes always return to the inside view; SHOW_CHASSIS keeps whichever view the user
		// chose. An empty Selection redraws the view without touching the tables.
		if (type != SHOW_CHASSIS)
			Selection = "Inside";
		if (!Selection.isEmpty())
			ShowMainLabel();
		else
			updateMainLabel();
		// The header is rebuilt last; the repaint then draws the large view with its new boxes.
		editTextPane();
		this.repaint();
	}
	
	/**
	 * Sets the large view's picture and highlight boxes for the current Selection and mode. Every
	 * rArray slot is emptied and each states entry set to -1 first, and only the inside view gets
	 * boxes. Single-item modes set picMain.r, while the chassis, two-fan and SC4 modes fill rArray
	 * and set r to null so that paint uses the array.
	 */
	protected void updateMainLabel() {
		Image img = null;
		int pbrd = -1;
		// Partner board value as a state code: 0 becomes -1 (blue), and any other value is used as
		// it is.
		if (sc4 != null){
			if (sc4.partnerBoard == 0)
				pbrd = -1;
			else
				pbrd = sc4.partnerBoard;
		}
		for(int i = 0 ; i < rArray.length; i++){
			states[i] = -1;
			rArray[i] = null;
		}
		if (Selection.equals("Front"))
			img = frontImage;
		else if (Selection.equals("Inside")){
			img = insideImage;
		}
		else if (Selection.equals("Rear"))
			img = rearImage;
		else img = null;
		if (img != null) {
			picMain.setIcon(img);
			picMain.setText("");
			picMain.setIcon(img);
			if (Selection.equals("Inside")){
				int both = 0;
				// Codes 81 to 85 mark chassis with a second fan area.
				switch(chassisType){
				case 81:
				case 82:
				case 83:
				case 84:
				case 85:
					both = 1;
					break;
				default:
					break;
				}
				// The board box is taken from the slot's extra info and needs brdNum inside both
				// the board count and the extra-info array; otherwise r is left unchanged.
				if ((stateType == SHOW_BOARD) && (brdNum > -1)
						&& (brdNum < mainChassis.getBoardCount())){
					if (brdNum < (mainChassis.xtraBrdInfo.length)){
						int topx = mainChassis.xtraBrdInfo[brdNum].topX;
						int topy = mainChassis.xtraBrdInfo[brdNum].topY;
						int bx = mainChassis.xtraBrdInfo[brdNum].bottomX;
						int by = mainChassis.xtraBrdInfo[brdNum].bottomY;
						picMain.r = new Rectangle(topx,topy,bx,by);
					}
				}
				else if (stateType == SHOW_POWER_SUPPLY){
					// Supply numbers 1 and 7 both map to the first supply area, and 2 to 5 to
					// their own areas; any other number leaves r unchanged.
					if (((brdNum == 1) || (brdNum == 7)) && (mainChassis.ps1 != null) ){
						int topx = mainChassis.ps1.x;
						int topy = mainChassis.ps1.y;
						int bx = mainChassis.ps1.width;
						int by = mainChassis.ps1.height;
						picMain.r = new Rectangle(topx,topy,bx,by);
					}
					else if ((brdNum == 2) && (mainChassis.ps2 != null)){
						int topx = mainChassis.ps2.x;
						int topy = mainChassis.ps2.y;
						int bx = mainChassis.ps2.width;
						int by = mainChassis.ps2.height;
						picMain.r = new Rectangle(topx,topy,bx,by);
					}
					else if ((brdNum == 3) && (mainChassis.ps3 != null)){
						int topx = mainChassis.ps3.x;
						int topy = mainChassis.ps3.y;
						int bx = mainChassis.ps3.width;
						int by = mainChassis.ps3.height;
						picMain.r = new Rectangle(topx,topy,bx,by);
					}
					else if ((brdNum == 4) &&(mainChassis.ps4 != null)){
						int topx = mainChassis.ps4.x;
						int topy = mainChassis.ps4.y;
						int bx = mainChassis.ps4.width;
						int by = mainChassis.ps4.height;
						picMain.r = new Rectangle(topx,topy,bx,by);
					}				
					else if ((brdNum == 5) && (mainChassis.ps5 != null)){
						int topx = mainChassis.ps5.x;
						int topy = mainChassis.ps5.y;
						int bx = mainChassis.ps5.width;
						int by = mainChassis.ps5.height;
						picMain.r = new Rectangle(topx,topy,bx,by);
					}
				}
				else if (stateType == SHOW_XPOINTS){
					// Cross points 1 to 4 map to their own areas; any other number leaves r
					// unchanged.
					if ((brdNum == 1) && (mainChassis.xp1 != null)){
						int topx = mainChassis.xp1.x;
						int topy = mainChassis.xp1.y;
						int bx = mainChassis.xp1.width;
						int by = mainChassis.xp1.height;
						picMain.r = new Rectangle(topx,topy,bx,by);
					}
					else if ((brdNum == 2) && (mainChassis.xp2 != null)){
						int topx = mainChassis.xp2.x;
						int topy = mainChassis.xp2.y;
						int bx = mainChassis.xp2.width;
						int by = mainChassis.xp2.height;
						picMain.r = new Rectangle(topx,topy,bx,by);
					}
					else if ((brdNum == 3) && (mainChassis.xp3 != null)){
						int topx = mainChassis.xp3.x;
						int topy = mainChassis.xp3.y;
						int bx = mainChassis.xp3.width;
						int by = mainChassis.xp3.height;
						picMain.r = new Rectangle(topx,topy,bx,by);
					}
					else if ((brdNum == 4) &&(mainChassis.xp4 != null)){
						int topx = mainChassis.xp4.x;
						int topy = mainChassis.xp4.y;
						int bx = mainChassis.xp4.width;
						int by = mainChassis.xp4.height;
						picMain.r = new Rectangle(topx,topy,bx,by);
					}				
				}
				else if (stateType == SHOW_FAN){
					// In single-fan chassis only fan number 3 gets a box; in two-fan chassis both
					// areas are boxed with the same state.
					if (both == 0){
						if ((brdNum == 3) && (mainChassis.fan1 != null)){
							int topx = mainChassis.fan1.x;
							int topy = mainChassis.fan1.y;
							int bx = mainChassis.fan1.width;
							int by = mainChassis.fan1.height;
							picMain.r = new Rectangle(topx,topy,bx,by);
						}
					}
					else{
						int index = 0;
						picMain.r = null;
						if (mainChassis.fan1 != null){
							int topx = mainChassis.fan1.x;
							int topy = mainChassis.fan1.y;
							int bx = mainChassis.fan1.width;
							int by = mainChassis.fan1.height;
							rArray[index] = new Rectangle(topx,topy,bx,by);
							states[index] = state;
							index++;
						}
						if (mainChassis.fan2 != null){
							int topx = mainChassis.fan2.x;
							int topy = mainChassis.fan2.y;
							int bx = mainChassis.fan2.width;
							int by = mainChassis.fan2.height;
							rArray[index] = new Rectangle(topx,topy,bx,by);
							states[index] = state;
							index++;
						}
					}
				}
				else if (stateType == SHOW_CHASSIS){
					picMain.r = null;
					// The loops below reuse the field state for each box, so it is saved here and
					// restored at the end; paint and the header color read it.
					int savedState = state;
					BoardEntry brds[] = mainChassis.getBoard();
					int stat = -1;
					int index = 0;
					// One box per board, colored by its active value, stopping at the first null
					// board; slots without extra info are skipped.
					for (int i = 0; (i < brds.length) && (brds[i] != null); i++){
						stat = brds[i].active;
						if (mainChassis.xtraBrdInfo[i] != null){
							int topx = mainChassis.xtraBrdInfo[i].topX;
							int topy = mainChassis.xtraBrdInfo[i].topY;
							int bx = mainChassis.xtraBrdInfo[i].bottomX;
							int by = mainChassis.xtraBrdInfo[i].bottomY;
							rArray[index] = new Rectangle(topx,topy,bx,by);
							states[index] = stat;
							index++;
						}
					}
					XPointEntry xp[] = mainChassis.getXPoint();
					ChassisPhysAlarmEntry pa[] = mainChassis.getPhysAlarmData();
					stat = -1;
					for (int i = 0; (i < xp.length) && (xp[i] != null); i++){
						boolean installed = xp[i].getInst();
						boolean active = xp[i].getAct();
						if (!installed && !active)
							state = -1;
						if (pa != null){
							String val = "";
							if (installed){
								if (active)
									val = "1";
								else val = "2";
							}
							else{
								if (active)
									val = "0";
								else val="3";
							}
							// Installed and active gives 1 (green), installed only 2 (yellow),
							// active only 0 (red), neither -1 (blue). Cross point boxes are added
							// only when alarm data exists.
							if (val.equals("0"))
								state = 0;
							else if (val.equals("1"))
								state = 1;
							else if (val.equals("2"))
								state = 2;
							else 
								state = -1;
							// Cross point i uses area xp1 to xp4 for i from 0 to 3.
							switch(i){
							case 0:
								if (mainChassis.xp1 != null){
									int topx = mainChassis.xp1.x;
									int topy = mainChassis.xp1.y;
									int bx = mainChassis.xp1.width;
									int by = mainChassis.xp1.height;
									rArray[index] = new Rectangle(topx,topy,bx,by);
								}
								break;
							case 1:
								if (mainChassis.xp2 != null){
									int topx = mainChassis.xp2.x;
									int topy = mainChassis.xp2.y;
									int bx = mainChassis.xp2.width;
									int by = mainChassis.xp2.height;
									rArray[index] = new Rectangle(topx,topy,bx,by);
								}
								break;
							case 2:
								if (mainChassis.xp3 != null){
									int topx = mainChassis.xp3.x;
									int topy = mainChassis.xp3.y;
									int bx = mainChassis.xp3.width;
									int by = mainChassis.xp3.height;
									rArray[index] = new Rectangle(topx,topy,bx,by);
								}
								break;
							case 3:
								if (mainChassis.xp4 != null){
									int topx = mainChassis.xp4.x;
									int topy = mainChassis.xp4.y;
									int bx = mainChassis.xp4.width;
									int by = mainChassis.xp4.height;
									rArray[index] = new Rectangle(topx,topy,bx,by);
								}
								break;
							default:
								break;
							}
							states[index] = state;
							index++;
						}
					}
					state = -1;
					int val2 = -1;
					// Supply and fan boxes come from the first alarm entry and are added only when
					// alarm data exists.
					if (pa != null){
						state = pa[0].getps1();
						// With two supplies, a supply reading 0 turns into -1 (blue) when getsmpte
						// returns 1; this applies to the first two supplies only.
						if ((mainChassis.psCount == 2) && (state == 0) ){
							val2 = pa[0].getsmpte();
							if (val2 == 1)
								state = -1;			
						}
						if (mainChassis.ps1 != null){
							int topx = mainChassis.ps1.x;
							int topy = mainChassis.ps1.y;
							int bx = mainChassis.ps1.width;
							int by = mainChassis.ps1.height;
							rArray[index] = new Rectangle(topx,topy,bx,by);
							states[index] = state;
							index++;
						}
						state = pa[0].getps2();
						if ((mainChassis.psCount == 2) && (state == 0) ){
							val2 = pa[0].getsmpte();
							if (val2 == 1)
								state = -1;			
						}
						if (mainChassis.ps2 != null){
							int topx = mainChassis.ps2.x;
							int topy = mainChassis.ps2.y;
							int bx = mainChassis.ps2.width;
							int by = mainChassis.ps2.height;
							rArray[index] = new Rectangle(topx,topy,bx,by);
							states[index] = state;
							index++;
						}
						state = pa[0].getps3();
						if (mainChassis.ps3 != null){
							int topx = mainChassis.ps3.x;
							int topy = mainChassis.ps3.y;
							int bx = mainChassis.ps3.width;
							int by = mainChassis.ps3.height;
							rArray[index] = new Rectangle(topx,topy,bx,by);
							states[index] = state;
							index++;
						}
						state = pa[0].getps4();
						if (mainChassis.ps4 != null){
							int topx = mainChassis.ps4.x;
							int topy = mainChassis.ps4.y;
							int bx = mainChassis.ps4.width;
							int by = mainChassis.ps4.height;
							rArray[index] = new Rectangle(topx,topy,bx,by);
							states[index] = state;
							index++;
						}
						state = pa[0].getps5();
						if (mainChassis.ps5 != null){
							int topx = mainChassis.ps5.x;
							int topy = mainChassis.ps5.y;
							int bx = mainChassis.ps5.width;
							int by = mainChassis.ps5.height;
							rArray[index] = new Rectangle(topx,topy,bx,by);
							states[index] = state;
							index++;
						}
						// Both fan boxes share the single fan reading.
						state = pa[0].getfan();
						if (mainChassis.fan1 != null){
							int topx = mainChassis.fan1.x;
							int topy = mainChassis.fan1.y;
							int bx = mainChassis.fan1.width;
							int by = mainChassis.fan1.height;
							rArray[index] = new Rectangle(topx,topy,bx,by);
							states[index] = state;
							index++;
						}
						if ((both == 1) && (mainChassis.fan2 != null)){
							int topx = mainChassis.fan2.x;
							int topy = mainChassis.fan2.y;
							int bx = mainChassis.fan2.width;
							int by = mainChassis.fan2.height;
							rArray[index] = new Rectangle(topx,topy,bx,by);
							states[index] = state;
							index++;
						}
					}
					state = savedState;
				}
				else if (stateType == SHOW_SC4){
					int index = 0;
					picMain.r = null;
					// The box slot advances only when supply states exist; otherwise the next box
					// overwrites this slot.
					if (sc4.ps1 != null){
						int topx = sc4.ps1.x;
						int topy = sc4.ps1.y;
						int bx = sc4.ps1.width;
						int by = sc4.ps1.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						if (sc4.ps != null){
							states[index] = sc4.ps[0].getState();
							index++;
						}
					}
					if (sc4.ps2 != null){
						int topx = sc4.ps2.x;
						int topy = sc4.ps2.y;
						int bx = sc4.ps2.width;
						int by = sc4.ps2.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						if (sc4.ps != null){
							states[index] = sc4.ps[1].getState();
							index++;
						}
					}
					// The unit's own status and its partner's sit in areas ps3 and ps4:
					// slotLocation 1 puts the unit in ps3 and the partner in ps4, and any other
					// value swaps them.
					if (sc4.slotLocation == 1){
						int topx = sc4.ps3.x;
						int topy = sc4.ps3.y;
						int bx = sc4.ps3.width;
						int by = sc4.ps3.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						states[index] = sc4.getStatus(1);
						index++;
						
						topx = sc4.ps4.x;
						topy = sc4.ps4.y;
						bx = sc4.ps4.width;
						by = sc4.ps4.height;
						// A partner that is offline (partnerStatus 0) draws red; otherwise the
						// color comes from pbrd.
						rArray[index] = new Rectangle(topx,topy,bx,by);
						if (sc4.partnerStatus == 0)
							states[index] = 0;
						else states[index] = pbrd;
						index++;
					}
					else{
						int topx = sc4.ps3.x;
						int topy = sc4.ps3.y;
						int bx = sc4.ps3.width;
						int by = sc4.ps3.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						if (sc4.partnerStatus == 0)
							states[index] = 0;
						else states[index] = pbrd;
						index++;
						
						topx = sc4.ps4.x;
						topy = sc4.ps4.y;
						bx = sc4.ps4.width;
						by = sc4.ps4.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						states[index] = sc4.getStatus(1);
						index++;

					}
				}				
				else if (stateType == SHOW_SC4_ALARM){						
					int index = 0;
					picMain.r = null;
					// Only the unit's own area is boxed, picked by slot location as above.
					if (sc4.slotLocation == 1){
						int topx = sc4.ps3.x;
						int topy = sc4.ps3.y;
						int bx = sc4.ps3.width;
						int by = sc4.ps3.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						states[index] = sc4.getStatus(1);
						index++;
					}
					else{
						int topx = sc4.ps4.x;
						int topy = sc4.ps4.y;
						int bx = sc4.ps4.width;
						int by = sc4.ps4.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						states[index] = sc4.getStatus(1);
						index++;

					}
				}
				else if (stateType == SHOW_SC4_ALARM_REDUN){						
					int index = 0;
					picMain.r = null;
					// Only the partner's area is boxed. On the slotLocation 1 side partnerStatus 1
					// also draws green. Example: partnerStatus 2 with partnerBoard 0 draws blue.
					if (sc4.slotLocation == 1){
						int topx = sc4.ps4.x;
						int topy = sc4.ps4.y;
						int bx = sc4.ps4.width;
						int by = sc4.ps4.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						if (sc4.partnerStatus == 0)
							states[index] = 0;
						else if (sc4.partnerStatus == 1)
							states[index] = 1;
						else states[index] = pbrd;
						index++;
					}
					else{
						int topx = sc4.ps3.x;
						int topy = sc4.ps3.y;
						int bx = sc4.ps3.width;
						int by = sc4.ps3.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						if (sc4.partnerStatus == 0)
							states[index] = 0;
						else states[index] = pbrd;
						index++;
					}
				}
				else if (stateType == SHOW_SC4_PS){						
					int index = 0;
					picMain.r = null;
					// Supply index 0 boxes the first supply area, and any other index the second.
					if (brdNum == 0){
						int topx = sc4.ps1.x;
						int topy = sc4.ps1.y;
						int bx = sc4.ps1.width;
						int by = sc4.ps1.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						if (sc4.ps != null){
							states[index] = sc4.ps[0].getState();
							index++;
						}
					}
					else {
						int topx = sc4.ps2.x;
						int topy = sc4.ps2.y;
						int bx = sc4.ps2.width;
						int by = sc4.ps2.height;
						rArray[index] = new Rectangle(topx,topy,bx,by);
						if (sc4.ps != null){
							states[index] = sc4.ps[1].getState();
							index++;
						}
					}
				}
				else{
					picMain.r = null;
				}
			}
			else{
				picMain.r = null;
			}
		}
		else{
			// With no picture, the view shows "Image not found", or nothing when Selection is
			// empty, and no box.
			picMain.image = null;
			if (Selection.isEmpty())
				picMain.setText("");
			else picMain.setText("Image not found");
			picMain.r = null;
		}
		picMain.setText(picMain.text);
		picMain.setIcon(picMain.image);
	}
	
	/**
	 * Redraws the large view, then shows the device tables only when the inside view is chosen.
	 */
	public void ShowMainLabel(){
		boolean show = false;
		if (Selection.equals("Inside"))
			show = true;
		
		updateMainLabel();
		showDevices(show);
	}
	
	/**
	 * Prints the frame the same way as printAction: it resizes to 520 by 970, scrolls to the top,
	 * shows the print dialog and prints if confirmed. It drops a PrinterException, then restores
	 * the size and repaints.
	 */
	public void actionPerformed(ActionEvent event) {
		Dimension oldSize = this.getSize();
		this.setSize(new Dimension(520, 970));
		AllScrollPane.getViewport().setViewPosition(new Point(0,0));
		        
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		boolean ok = job.printDialog();
		if (ok) {
		  try {
		     job.print();
		  } catch (PrinterException ex) {
		   /* The job did not successfully complete */
		  }
		}
		this.setSize(oldSize);
		this.repaint();
	}
	
	/**
	 * Paints the whole frame onto the imageable area, scaling width and height separately so the
	 * frame fills the page.
	 */
	public int print(Graphics g, PageFormat pf, int page) throws
	PrinterException {
	    int response = NO_SUCH_PAGE;
	    Graphics2D g2 = (Graphics2D) g;    
        Dimension d = this.getSize();
        
        double panelWidth = d.width;   // Width of the panel
        double panelHeight = d.height; // Height of the panel
        double pageHeight = pf.getImageableHeight();
        double pageWidth = pf.getImageableWidth();
        double scaleW = pageWidth / panelWidth;
        double scaleH = pageHeight / panelHeight;
        // scaleH times panelHeight is pageHeight, so in exact arithmetic this is 1: page 0 is
        // printed and later pages return NO_SUCH_PAGE.
        int totalNumPages = (int) Math.ceil(scaleH * panelHeight / pageHeight);
		// Make sure not print empty pages
		if (page >= totalNumPages) {
		  response = NO_SUCH_PAGE;
		} 
		else {
		    // Shift Graphic to line up with beginning of print-imageable region
		    g2.translate(pf.getImageableX(),pf.getImageableY());
		    // Example: a 520 by 970 frame on a 468 by 648 area scales by 0.9 across and about 0.67
		    // down.
		    g2.scale(scaleW, scaleH);	    
		    // Print the page
		    this.paint(g2);
		    response = Printable.PAGE_EXISTS;
		}
	    return response;
	}
	
}
