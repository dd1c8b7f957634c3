/*
 * Builds and drives a stacked hardware detail panel: a chassis grid that shares its parent's table
 * model, then a single-row details table, physical alarms, cross points and two side-by-side board
 * tables. A click on a grid cell runs UpdateMisc, which, on the Swing event thread, selects the
 * cell's five-column block, refills every lower table from that ChassisEntry and then calls
 * updateLastSelection. Right-click menus and double-clicks on the tables record what was picked in
 * Selection, rowSelection and colSelection, then call a ShowChassisImagesFrom method, which
 * creates or refreshes the one image dialog kept in the parent's showChassis field. print lays the
 * same tables out on a scaled page and exportData writes them as comma-separated text. init must
 * run before any other method, because it stores the parent and builds every table, model and
 * menu.
 */
package usi.rMan;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import usi.common.BoardDevicesNames;
import usi.common.BoardEntry;
import usi.common.ChassisEntry;
import usi.common.ChassisPhysAlarmEntry;
import usi.common.XPointEntry;

/**
 *
 * Chassis Detailed Information Tabs
 */
public class HwInfoDisplayPanel extends JPanel implements TableColumnModelListener,
        Printable, MouseListener {

    /**
     * Built when the class loads, through the no-argument constructor, so this instance has no
     * parent and no tables until init is called on it.
     */
    private static final HwInfoDisplayPanel INSTANCE =
            new HwInfoDisplayPanel();
    // ChassisPanel
    private ChassisTable chassisTable;
    // Details Panel
    private JTable chassisDetailTable;
    // Alarms Panel
    private AlarmTable alarmTable;
    // Cross points Panel
    private XPTable xpTable;
    /**
     * Menu for the Active column of the cross point table. Item 0 is Make Active and item 1 is
     * Make Redundant, and PopupListener enables them by those indexes, so the order in which init
     * adds them must stay the same.
     */
    JPopupMenu popupXPMenu = new JPopupMenu();
    /**
     * Cross point menu with a single Show Me item, used for every cross point cell that does not
     * get the Active/Redundant menu.
     */
    JPopupMenu popupXPMenu2 = new JPopupMenu();
    /**
     * ActionAdapter compares the clicked item's text with these strings, so each string is both
     * the menu label and the command; changing one changes both.
     */
    private static String ACTIVE_CMD = "Make Active";
    private static String REDUND_CMD = "Make Redundant";
    JPopupMenu popupChassisMenu = new JPopupMenu();
    /**
     * Every Show Me item carries this text, and each ShowChassisImagesFrom method acts only when
     * the text it receives equals it.
     */
    public static String SHOW_CHASSIS_CMD = "Show Me";
    private static String SHOW_CHASSIS2_CMD = "Show All";
    /**
     * Show Me menus for the first board table, the second board table, and the power supply and
     * fan cells of the alarm table.
     */
    JPopupMenu popupBoardMenu = new JPopupMenu();
    JPopupMenu popupBoard2Menu = new JPopupMenu();
    JPopupMenu popupPSMenu = new JPopupMenu();
    // Boards Panel
    public BoardTable boardTable;
    /**
     * Second board table, built with type 2, so rows that hold no board number are numbered after
     * the first table's rows.
     */
    public BoardTable board2Table;
    // Table Models
    private ChassisPhysAlarmTableModel alarmModel;
    private XPointTableModel xpModel;
    private BoardTableModel boardModel;
    private BoardTableModel board2Model;
    // Scroll Panes
    private JScrollPane chassisView;
    private JScrollPane chassisDetailPane;
    private JScrollPane alarmPane;
    private JScrollPane xpPane;
    private JScrollPane boardPane;
    private JScrollPane board2Pane;
    // Panels
    JPanel ChassisPanel;
    JPanel DetailsPanel;
    JPanel AlarmPanel;
    JPanel XpPanel;
    JPanel BoardPanel;
    // ChassisTables Hierarchy Level 
    private int level;
    // Reference to this panel, used by the listeners
    private HwInfoDisplayPanel thisPanel;
    /**
     * Codes passed as the last argument to DisplayChassisImage and chassisUpdate. They tell the
     * dialog whether a chassis, a board, a power supply, a cross point or a fan is being shown.
     */
    public static final int SHOW_CHASSIS = 0;
    public static final int SHOW_BOARD = 1;
    public static final int SHOW_POWER_SUPPLY = 2;
    public static final int SHOW_XPOINTS = 3;
    public static final int SHOW_FAN = 4;
    /**
     * Set by init. It supplies the chassis table model, the shared image dialog in showChassis,
     * the tab scroll pane used for tooltips and the application object with its device table.
     */
    private ChassisTablePanel parent;
    /**
     * Kind of item last sent to the image dialog: empty, chassis, xp, board, board2, power or fan.
     * updateLastSelection compares it as a string to decide what to send again.
     */
    public String Selection;
    // Row and Col selected
    private int rowSelection = -1;
    private int colSelection = -1;
    // Chassis Board XP Power Supply RowSelected
    private int rowSelected = -1;
    //RowCol Selected in ChassisTable panel
    private int colSelected = -1;
    //RowCol ChassisClicked in Hw Display panel
    private int rowSelectedCh = -1;
    //RowCol Selected in ChassisTable panel
    private int colSelectedCh = -1;
    //Main Panel
    private JScrollPane mainScroll;
    // Printing Objects
    private JPanel Main;
    // Fonts
    private static final Font title_font = new Font(" Tahoma", Font.BOLD, 11);
    private static final Font body_font = new Font("Tahoma", Font.BOLD, 8);
    private static final Font table_font = new Font("Tahoma", Font.PLAIN, 12);

    // HwInfoDisplayPanel Constructor

    public HwInfoDisplayPanel() {

        // Set the Panel Level to SHOW_CHASSIS Level
        level = SHOW_CHASSIS;
        // Inner listeners pass this reference wherever the panel is needed, because inside them
        // this refers to the listener.
        thisPanel = this;
        // Starts empty rather than null, so the string comparisons in updateLastSelection work
        // before anything is selected.
        Selection = "";

    }

    /** This method is used to retrieve a 
     * ChassisTableModel from Parent
     * 
     * @return ChassisTableModel 
     */
    public ChassisTableModel getTableModelFromParent() {

        // Delegates to the parent stored by init, so it throws NullPointerException if called
        // before init.
        return parent.getTableModel();

    }

    /**
     * Overrides Component.getParent with a narrower return type. Every call, including one made by
     * Swing itself, gets the ChassisTablePanel passed to init rather than the container this panel
     * was added to, and gets null before init.
     */
    @Override
    public ChassisTablePanel getParent() {

        return parent;

    }

    /** The Method gives the actual level 
     *  
     * @return level
     */
    public int getLevel() {
        // Level given to init; the constructor starts it at SHOW_CHASSIS.
        return level;
    }

    /**
     *  The method initializes the  Information 
     *  Panel Tabs Hierarchy
     * @param level
     */
    public void init(int level, ChassisTablePanel parent) {

        // Clears the previous selection and stores parent and level first, because the chassis
        // table built below takes its model from parent.
        Selection = "";
        this.parent = parent;
        this.level = level;
        // Each call replaces the section panels, tables and models with new ones, so references
        // kept from an earlier call no longer point at what is displayed.
        ChassisPanel = new JPanel();
        DetailsPanel = new JPanel();
        AlarmPanel = new JPanel();
        XpPanel = new JPanel();
        BoardPanel = new JPanel();
        //Chassis TAB 
        chassisTable = new ChassisTable();
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.LEFT);
        // Shares the parent's model, so a grid cell at row, col always maps to getChassiAt(row,
        // col) throughout this class.
        chassisTable.setModel(parent.getTableModel());
        chassisTable.getTableHeader().setReorderingAllowed(false);
        // Disabled so users cannot edit or select through the table itself; UpdateMisc and
        // SelectChassis set the selection with changeSelection.
        chassisTable.setEnabled(false);
        // columnAdded sets the widths of columns created from now on, for example when a structure
        // change rebuilds them. The columns made by setModel above already exist when this
        // listener is added.
        chassisTable.getColumnModel().addColumnModelListener(this);
        chassisTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Multiple-interval cell selection lets UpdateMisc highlight a five-cell block within one
        // row, rather than a single cell or the whole row.
        chassisTable.setCellSelectionEnabled(true);
        // Gives the table's renderer access to this panel, which it uses to look up each cell's
        // chassis and status.
        chassisTable.SetPanel(this);
        // create a menuitem for Chassis Image
        JMenuItem chassisMenuItem = new JMenuItem(SHOW_CHASSIS_CMD, KeyEvent.VK_S);
        chassisMenuItem.setMnemonic(KeyEvent.VK_S);
        chassisMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        // ActionAdapter2 opens, or refreshes, the image of the chassis returned by
        // getSelectedChassis.
        chassisMenuItem.addActionListener(new ActionAdapter2(this));
        popupChassisMenu.add(chassisMenuItem);
        // Shows the Show Me menu on a right-click over a chassis cell. The click listener added
        // further down receives the same mouse events as well.
        MouseListener popupChassisListener = new PopupChassisListener();
        chassisTable.addMouseListener(popupChassisListener);
        //Details TAB 
        String[] columnNames = {"Chassis ID", "Name", "Description", "Type"};
        // Backs the details table with one row of four blanks. ResetAll and UpdateMisc only ever
        // write row 0, columns 0 to 3, and exportData reads the same four cells.
        String[][] data = {{" ", " ", " ", " "}};
        // Anonymous subclass that makes every cell read-only.
        chassisDetailTable = new JTable(data, columnNames) {
            @Override

            public boolean isCellEditable(int rowIndex, int colIndex) {
                return false; //Disallow the editing of any cell
            }
        };
        // A click on any cell of the details table only repaints the parent panel.
        chassisDetailTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {

                int row = chassisDetailTable.rowAtPoint(e.getPoint());
                int col = chassisDetailTable.columnAtPoint(e.getPoint());
                if (row >= 0 && row < chassisDetailTable.getRowCount() && col >= 0 && col < chassisDetailTable.getColumnCount()) {
                    HwInfoDisplayPanel.this.getParent().repaint();

                }
            }
        });
        // Alarms TAB
        alarmTable = new AlarmTable();
        // This panel owns the alarm, cross point and board models, and UpdateMisc refills them
        // from the clicked ChassisEntry.
        alarmModel = new ChassisPhysAlarmTableModel();
        alarmTable.setModel(alarmModel);
        // Header reordering is off on every table, so the fixed column indexes that the renderers,
        // listeners and export test keep meaning the same columns.
        alarmTable.getTableHeader().setReorderingAllowed(false);
        alarmTable.setEnabled(false);
        //Cross point TAB 
        xpTable = new XPTable();
        xpModel = new XPointTableModel(xpTable);
        xpTable.setModel(xpModel);
        xpTable.getTableHeader().setReorderingAllowed(false);
        xpTable.setEnabled(false);
        //Board TAB
        boardTable = new BoardTable(1);
        boardModel = new BoardTableModel();
        boardTable.setModel(boardModel);
        boardTable.getTableHeader().setReorderingAllowed(false);
        // Widths are set after setModel because the columns come from the model. setColSize reads
        // columns 0 to 6, so the model must supply at least seven columns.
        boardTable.setColSize();
        // Single selection matches the listeners, which select exactly one board row before
        // showing the menu or the image.
        boardTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        boardTable.setRowSelectionAllowed(true);
        board2Table = new BoardTable(2);
        board2Model = new BoardTableModel();
        board2Table.setModel(board2Model);
        board2Table.getTableHeader().setReorderingAllowed(false);
        board2Table.setColSize();
        board2Table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        board2Table.setRowSelectionAllowed(true);
        // create a menuitem for Board Image
        JMenuItem brdMenuItem = new JMenuItem(HwInfoDisplayPanel.SHOW_CHASSIS_CMD, KeyEvent.VK_S);
        brdMenuItem.setMnemonic(KeyEvent.VK_S);
        brdMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        // ActionAdapter3 reads boardTable.selectedRow, which PopupBoardListener sets just before
        // it shows this menu.
        brdMenuItem.addActionListener(new ActionAdapter3(this));
        popupBoardMenu.add(brdMenuItem);

        // create a menuitem for Board Image
        JMenuItem brd2MenuItem = new JMenuItem(HwInfoDisplayPanel.SHOW_CHASSIS_CMD, KeyEvent.VK_S);
        brd2MenuItem.setMnemonic(KeyEvent.VK_S);
        brd2MenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        // ActionAdapter4 does the same for board2Table, reading the row PopupBoard2Listener
        // recorded.
        brd2MenuItem.addActionListener(new ActionAdapter4(this));
        popupBoard2Menu.add(brd2MenuItem);

        MouseListener popupBoardListener = new PopupBoardListener();
        boardTable.addMouseListener(popupBoardListener);
        MouseListener popupBoard2Listener = new PopupBoard2Listener();
        board2Table.addMouseListener(popupBoard2Listener);

        // create a menuitem for Cross Point Activation
        JMenuItem menuItem = new JMenuItem(ACTIVE_CMD, KeyEvent.VK_A);
        menuItem.setMnemonic(KeyEvent.VK_A);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.ALT_MASK));
        // Both cross point items use ActionAdapter, which tells them apart by their text.
        menuItem.addActionListener(new ActionAdapter(this));
        popupXPMenu.add(menuItem);
        // create a menuitem for Cross Point Redundant
        menuItem = new JMenuItem(REDUND_CMD, KeyEvent.VK_R);
        menuItem.setMnemonic(KeyEvent.VK_R);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK));
        menuItem.addActionListener(new ActionAdapter(this));
        popupXPMenu.add(menuItem);

        // Show Me item for cross point cells. ActionAdapter5 takes the row from rowSelected, which
        // PopupListener set when the menu opened.
        JMenuItem xp2MenuItem = new JMenuItem(SHOW_CHASSIS_CMD, KeyEvent.VK_S);
        xp2MenuItem.setMnemonic(KeyEvent.VK_S);
        xp2MenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        xp2MenuItem.addActionListener(new ActionAdapter5(this));
        popupXPMenu2.add(xp2MenuItem);

        // PopupListener picks one of the two cross point menus on a right-click and also handles
        // double-clicks.
        MouseListener popupListener = new PopupListener();
        xpTable.addMouseListener(popupListener);
        // create a menuitem for Power Supply Menu
        JMenuItem PsMenuItem = new JMenuItem(SHOW_CHASSIS_CMD, KeyEvent.VK_S);
        PsMenuItem.setMnemonic(KeyEvent.VK_S);
        PsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        // ActionAdapter6 decides between power supply and fan from colSelected and the chassis
        // power supply count.
        PsMenuItem.addActionListener(new ActionAdapter6(this));
        popupPSMenu.add(PsMenuItem);

        MouseListener popupPSListener = new PopupPSListener();
        // The alarm table's listener handles both the power supply/fan menu and double-clicks on
        // alarm cells.
        alarmTable.addMouseListener(popupPSListener);

        // Resets the row and column trackers so a menu fired after a re-init does not act on a row
        // of the earlier tables.
        rowSelected = -1;
        rowSelection = -1;
        colSelected = -1;
        colSelection = -1;
        // Main click handler for the chassis grid. It updates the lower tables for the clicked
        // cell and, on a double-click, refreshes the image dialog.
        chassisTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {

                int row = chassisTable.rowAtPoint(e.getPoint());
                int col = chassisTable.columnAtPoint(e.getPoint());
                // A click outside any cell gives -1 from rowAtPoint or columnAtPoint and skips the
                // update, but the double-click branch below still runs.
                if (row >= 0 && row < chassisTable.getRowCount() && col >= 0 && col < chassisTable.getColumnCount()) {
                    ChassisEntry ch = getTableModelFromParent().getChassiAt(row, col);
                    // An empty grid cell returns null. The trackers then keep the previous chassis
                    // cell, while UpdateMisc clears the lower tables.
                    if (ch != null) {
                        // Records the clicked chassis ID in the table model. getSelectedChassis
                        // later finds the selected chassis through the model's chassisIDClicked
                        // array, not through the row and column fields set here.
                        getTableModelFromParent().saveLastClick(ch.chassisID);
                        // Sets both the popup tracker pair and the Ch pair; print, getChassisID
                        // and exportData read the Ch pair.
                        rowSelectedCh = rowSelected = row;
                        colSelectedCh = colSelected = col;
                    }

                    // Also runs for empty cells; UpdateMisc then clears the details row and all
                    // lower tables.
                    UpdateMisc(row, col);
                }
                // With doubleClick true, ShowChassisImagesFromChassis only refreshes an image
                // dialog that already exists. It takes the chassis from getSelectedChassis, not
                // from row and col.
                if (e.getClickCount() == 2) {

                    String text = SHOW_CHASSIS_CMD;
                    boolean doubleClick = true;
                    Selection = "chassis";
                    rowSelection = row;
                    colSelection = col;
                    ShowChassisImagesFromChassis(text, thisPanel, doubleClick);
                } // End if

                // The parent is repainted after every click, including single clicks and clicks
                // outside any cell.
                HwInfoDisplayPanel.this.getParent().repaint();

            }       //End mouseClicked
        });   //End MouseAdapter

        // Each section is a scroll pane inside a titled panel laid out along the X axis.
        chassisView = new JScrollPane(chassisTable);
        ChassisPanel.add(chassisView);
        ChassisPanel.setLayout(new BoxLayout(ChassisPanel, BoxLayout.X_AXIS));
        ChassisPanel.setBorder(BorderFactory.createTitledBorder("Chassis Table"));
        // Minimum, preferred and maximum share one height, so this panel's vertical BoxLayout
        // keeps the section 125 pixels tall and only varies its width, between 100 and 3500
        // pixels.
        ChassisPanel.setPreferredSize(new Dimension(600, 125));
        ChassisPanel.setMinimumSize(new Dimension(100, 125));
        ChassisPanel.setMaximumSize(new Dimension(3500, 125));
        chassisDetailPane = new JScrollPane(chassisDetailTable);
        DetailsPanel.add(chassisDetailPane);
        DetailsPanel.setLayout(new BoxLayout(DetailsPanel, BoxLayout.X_AXIS));
        DetailsPanel.setBorder(BorderFactory.createTitledBorder("Chassis Details"));
        DetailsPanel.setPreferredSize(new Dimension(600, 62));
        DetailsPanel.setMinimumSize(new Dimension(100, 62));
        DetailsPanel.setMaximumSize(new Dimension(3500, 62));
        alarmPane = new JScrollPane(alarmTable);
        AlarmPanel.add(alarmPane);
        AlarmPanel.setLayout(new BoxLayout(AlarmPanel, BoxLayout.X_AXIS));
        AlarmPanel.setBorder(BorderFactory.createTitledBorder("Chassis Physical Alarms"));
        AlarmPanel.setPreferredSize(new Dimension(600, 70));
        AlarmPanel.setMinimumSize(new Dimension(100, 70));
        AlarmPanel.setMaximumSize(new Dimension(3500, 70));
        xpPane = new JScrollPane(xpTable);
        XpPanel.add(xpPane);
        XpPanel.setLayout(new BoxLayout(XpPanel, BoxLayout.X_AXIS));
        XpPanel.setBorder(BorderFactory.createTitledBorder("Cross Points"));
        XpPanel.setPreferredSize(new Dimension(600, 110));
        XpPanel.setMinimumSize(new Dimension(100, 110));
        XpPanel.setMaximumSize(new Dimension(3500, 110));
        boardPane = new JScrollPane(boardTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        boardPane.setViewportView(boardTable);
        board2Pane = new JScrollPane(board2Table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        board2Pane.setViewportView(board2Table);
        // The two board tables sit side by side in one panel, each in its own scroll pane.
        BoardPanel.add(boardPane);
        BoardPanel.add(Box.createVerticalGlue());
        BoardPanel.add(board2Pane);
        BoardPanel.setLayout(new BoxLayout(BoardPanel, BoxLayout.X_AXIS));
        BoardPanel.setBorder(BorderFactory.createTitledBorder("Boards"));
        BoardPanel.setPreferredSize(new Dimension(1200, 200));
        BoardPanel.setMinimumSize(new Dimension(100, 200));
        // Unlike the fixed-height sections above, this panel may grow to 3500 pixels high, so it
        // takes the spare height when this panel is taller than its preferred size.
        BoardPanel.setMaximumSize(new Dimension(3500, 3500));


        // Repaints the parent whenever a board table's vertical scroll bar moves by a unit or a
        // block, or its thumb is tracked, once the adjustment is settled.
        class MyAdjustmentListener implements AdjustmentListener {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent evt) {

                Adjustable source = evt.getAdjustable();
                // Nothing is repainted while getValueIsAdjusting is true; only an event that
                // arrives with it false leads to a repaint.
                if (evt.getValueIsAdjusting()) {
                    return;
                }
                int orient = source.getOrientation();
                int type = evt.getAdjustmentType();
                // All five listed adjustment types lead to the same repaint; any other type does
                // nothing.
                switch (type) {

                    case AdjustmentEvent.UNIT_INCREMENT:
                        parent.repaint();
                        break;

                    case AdjustmentEvent.UNIT_DECREMENT:
                        parent.repaint();
                        break;

                    case AdjustmentEvent.BLOCK_INCREMENT:
                        parent.repaint();
                        break;

                    case AdjustmentEvent.BLOCK_DECREMENT:
                        parent.repaint();
                        break;

                    case AdjustmentEvent.TRACK:
                        parent.repaint();
                        break;
                    default:
                }

                int value = evt.getValue();


            }
        }
        // One listener instance serves the vertical scroll bars of both board panes.
        AdjustmentListener listener = new MyAdjustmentListener();
        board2Pane.getVerticalScrollBar().addAdjustmentListener(listener);
        boardPane.getVerticalScrollBar().addAdjustmentListener(listener);

        // Stacks the five sections top to bottom. The horizontal glue and zero-height struts
        // between them take up no height.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentY(0.5f);
        setMinimumSize(new Dimension(500, 250));
        setPreferredSize(new Dimension(1200, 610));
        setMaximumSize(new Dimension(3500, 3500));
        add(Box.createHorizontalGlue());
        add(ChassisPanel);
        add(Box.createHorizontalGlue());
        add(Box.createVerticalStrut(0));
        add(DetailsPanel);
        add(Box.createHorizontalGlue());
        add(Box.createVerticalStrut(0));
        add(AlarmPanel);
        add(Box.createHorizontalGlue());
        add(Box.createVerticalStrut(0));
        add(XpPanel);
        add(Box.createHorizontalGlue());
        add(Box.createVerticalStrut(0));
        add(BoardPanel);

        // Lays out the children at once with the sizes set above.
        doLayout();

    }    // End init

    /**
     * This method resets the info of
     * information tabs
     */
    public void ResetAll() {

        // Reset Detail Table
        chassisDetailTable.getModel().setValueAt("", 0, 0);
        chassisDetailTable.getModel().setValueAt("", 0, 1);
        chassisDetailTable.getModel().setValueAt("", 0, 2);
        chassisDetailTable.getModel().setValueAt("", 0, 3);
        // Reset Alarm Table
        alarmModel.resetTable();
        xpModel.resetTable();
        boardModel.resetTable();
        board2Model.resetTable();
        // Clearing Selection stops updateLastSelection from sending an item of the previous
        // chassis to the image dialog.
        Selection = "";

    }

    /**
     * Printable callback. The printer job calls it with page indexes from 0 up until it returns
     * NO_SUCH_PAGE. Page 0 holds a summary row and the details, alarm and cross point tables, plus
     * the board tables when everything fits on one page; later pages hold only the board tables.
     * Everything is drawn with one shared scale, so the panel's width and the content's height
     * both fit the imageable area.
     */
    public int print(Graphics g, PageFormat pf, int page) throws
            PrinterException {

        int response = NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g;

        ChassisEntry cha = null;

        // The panel's current on-screen size; its width is the width scaled onto the page.
        Dimension d = this.getSize();
        // Uses the last clicked chassis cell, or cell 0,0 before any click. cha stays null when
        // that cell is empty.
        if (rowSelectedCh >= 0 && colSelectedCh >= 0) {

            // Retrieve Chassis From ChassisTable
            cha = getTableModelFromParent().getChassiAt(rowSelectedCh, colSelectedCh);

        }
        else {

            // Retrieve Chassis From ChassisTable
            cha = getTableModelFromParent().getChassiAt(0, 0);

        }

        String type, in, out, status;
        String[] columnNames = {"Type",
            "Input Offset",
            "Output Offset",
            "status"};

        if (cha != null) {

            type = cha.getTypeDisplay();
            in = Integer.toString(cha.getInputOffset());
            out = Integer.toString(cha.getOutputOffset());
            status = Integer.toString(cha.getChassisStatus());
            // Chassis status code to text: 0 Error, 1 OK, 2 New, anything else N/A. This is the
            // same mapping the status columns of the chassis grid use.
            if (status.equals("0")) {

                status = "Error";

            }
            else if (status.equals("1")) {

                status = "OK";

            }
            else if (status.equals("2")) {

                status = "New";

            }
            else {

                status = "N/A";

            }

        }
        else {

            // With no chassis, every summary cell holds a single space.
            status = " ";
            out = " ";
            in = " ";
            type = " ";

        }
        // One-row summary table made only for printing and never added to a container.
        String[][] data = {{type, in, out, status}};

        JTable miniTable = new JTable(data, columnNames) {
            @Override
            public boolean isCellEditable(int rowIndex, int colIndex) {
                return false; //Disallow the editing of any cell
            }
        };

        // Takes the details table's size here, and the widths of its four columns below, so the
        // summary lines up column for column with the details printed under it.
        miniTable.setSize(chassisDetailTable.getSize());
        miniTable.getTableHeader().setSize(chassisDetailTable.getTableHeader().getSize());


        int i = 0;
        TableColumn column = null;
        TableColumn column2 = null;
        for (i = 0; i < 4; i++) {

            column = miniTable.getColumnModel().getColumn(i);
            column2 = chassisDetailTable.getColumnModel().getColumn(i);
            column.setWidth(column2.getWidth());

        }

        int titleW = 0;
        double topH = 0, brdH = 0;
        double panelWidth, pageWidth, scaleW;
        double panelHeight, pageHeight, scaleH;
        // Title String
        String title = "Hardware Info";
        g2.setFont(title_font);
        FontMetrics titleFm = g2.getFontMetrics();
        // Title width in the title font, used below to centre the title.
        titleW = titleFm.stringWidth(title);
        g2.setFont(body_font);
        FontMetrics titleFm2 = g2.getFontMetrics();
        // Unscaled height of everything above the boards: two heading ascents, the summary header
        // and row, the details header and row, the alarm header and one row, and the cross point
        // header plus all of its rows.
        topH =
                (2 * titleFm2.getAscent()) + miniTable.getTableHeader().getHeight() +
                (miniTable.getRowHeight()) + chassisDetailTable.getTableHeader().getHeight()
                + (chassisDetailTable.getRowHeight() + alarmTable.getTableHeader().getHeight()
                + alarmTable.getRowHeight()
                + xpTable.getTableHeader().getHeight() + xpTable.getRowHeight() * xpTable.getRowCount());

        // Board height counts only the first board table, because the second one is drawn beside
        // it, not below it.
        brdH = boardTable.getTableHeader().getHeight() + boardTable.getRowHeight() * boardTable.getRowCount();
        panelWidth = (double) d.width;
        panelHeight = topH + brdH;
        // Leaves a 30-point margin at top and bottom and a 20-point margin at left and right,
        // inside the imageable area.
        pageHeight = pf.getImageableHeight() - 30 * 2;
        pageWidth = pf.getImageableWidth() - 20 * 2;
        scaleW = pageWidth / panelWidth;
        scaleH = pageHeight / panelHeight;
        // Keeps the aspect ratio by using the smaller scale for both axes. Example: a panel 1200
        // wide on a 500-point page width gives scaleW 0.417; content 900 high on a 640-point page
        // height gives scaleH 0.711; both end up 0.417.
        if (scaleH > scaleW) {

            scaleH = scaleW;

        }
        else if (scaleW > scaleH) {

            scaleW = scaleH;

        }
        // Page count from the scaled content height. Continuing the example, 0.417 × 900 is 375
        // points against a 640-point page, and ceil(0.586) gives 1 page.
        int totalNumPages = (int) Math.ceil(scaleH * panelHeight / pageHeight);

        // Title 
        double height = pf.getImageableY() + 30;
        double w = pf.getImageableX() + 20;
        if (page >= totalNumPages) {

            response = NO_SUCH_PAGE;

        }
        else {

            double posH = 0;
            double titleH = 0;
            // Title String
            g2.setFont(title_font);
            posH = height;
            // Centres the title: x is the left margin plus half of the page width left after the
            // title's own width.
            g2.drawString(title, (int) (w + (pageWidth - titleW) / 2), (int) posH);
            // Heading drawn one body-font ascent below the title: Chassis Info on page 0, Boards
            // Info on later pages.
            if (page == 0) {

                // Title String

                title = "Chassis Info";


            }
            else if (totalNumPages > 1) {

                title = "Boards Info";

            }
            g2.setFont(body_font);
            posH += titleFm2.getAscent();
            g2.drawString(title, (int) w, (int) posH);
            titleH = posH;
            // Saves the alarm table's font and uses it below to restore every table and header, so
            // all of them leave printing with that one font.
            Font old = alarmTable.getFont();
            miniTable.setFont(table_font);
            miniTable.getTableHeader().setFont(table_font);
            chassisDetailTable.setFont(table_font);
            chassisDetailTable.getTableHeader().setFont(table_font);
            alarmTable.setFont(table_font);
            alarmTable.getTableHeader().setFont(table_font);
            xpTable.setFont(table_font);
            xpTable.getTableHeader().setFont(table_font);
            boardTable.setFont(table_font);
            boardTable.getTableHeader().setFont(table_font);
            board2Table.setFont(table_font);
            board2Table.getTableHeader().setFont(table_font);

            g2.setFont(table_font);
            if (page == 0) {

                // ChassisInfo

                // miniTable
                g2.translate(w, titleH);
                // Translate to chassisDetailTable position on the current page
                g2.translate(0f, -page * pageHeight);
                // Scaling after the two translations keeps the margin and heading offsets in page
                // units, while every table below is drawn scaled.
                g2.scale(scaleW, scaleH);

                // Jtable

                miniTable.getTableHeader().paint(g2);
                // Each section is drawn the same way: paint the header, move down by the header
                // height, paint the table, then move down one row height plus a body-font ascent
                // to leave a gap before the next header.
                height = miniTable.getTableHeader().getHeight();
                g2.translate(0f, height);
                miniTable.paint(g2);

                // chassisDetailTable

                height = miniTable.getRowHeight() + titleFm2.getAscent();
                g2.translate(0f, height);
                chassisDetailTable.getTableHeader().paint(g2);
                height = chassisDetailTable.getTableHeader().getHeight();
                g2.translate(0f, height);
                chassisDetailTable.paint(g2);

                // alarmTable

                height = chassisDetailTable.getRowHeight() + titleFm2.getAscent();
                g2.translate(0f, height);
                alarmTable.getTableHeader().paint(g2);
                height = alarmTable.getTableHeader().getHeight();
                g2.translate(0f, height);
                alarmTable.paint(g2);

                // xpTable

                height = alarmTable.getRowHeight() + titleFm2.getAscent();
                g2.translate(0f, height);
                xpTable.getTableHeader().paint(g2);
                height = xpTable.getTableHeader().getHeight();
                g2.translate(0f, height);
                xpTable.paint(g2);
                // The boards share page 0 only when the whole layout fits on one page. The move
                // down here covers every cross point row, not just one.
                if (totalNumPages == 1) {

                    height = xpTable.getRowHeight() * xpTable.getRowCount() + titleFm2.getAscent();
                    g2.translate(0f, height);
                    boardTable.getTableHeader().paint(g2);
                    height = boardTable.getTableHeader().getHeight();
                    g2.translate(0f, height);
                    boardTable.paint(g2);
                    height = boardTable.getTableHeader().getHeight();
                    // Moves right by the first board table's width and back up by its header
                    // height, so the second table's header starts level with the first one's.
                    g2.translate(boardTable.getWidth(), -height);
                    board2Table.getTableHeader().paint(g2);
                    height = board2Table.getTableHeader().getHeight();
                    g2.translate(0f, height);
                    board2Table.paint(g2);

                }
            }
            else {

                // Later pages draw the board tables right under the heading, with the same scale.
                g2.translate(w, titleH);

                g2.scale(scaleW, scaleH);
                // boardTable
                boardTable.getTableHeader().paint(g2);
                height = boardTable.getTableHeader().getHeight();
                g2.translate(0f, height);
                boardTable.paint(g2);
                // board2Table;
                height = boardTable.getTableHeader().getHeight();
                g2.translate(boardTable.getWidth(), -height);
                board2Table.getTableHeader().paint(g2);
                height = board2Table.getTableHeader().getHeight();
                g2.translate(0f, height);
                board2Table.paint(g2);

            }
            // Returned for every page index below totalNumPages.
            response = PAGE_EXISTS;
            // The fonts are restored before returning so the on-screen tables lose the print font.
            miniTable.setFont(old);
            chassisDetailTable.setFont(old);
            alarmTable.setFont(old);
            xpTable.setFont(old);
            boardTable.setFont(old);
            board2Table.setFont(old);
            miniTable.getTableHeader().setFont(old);
            chassisDetailTable.getTableHeader().setFont(old);
            alarmTable.getTableHeader().setFont(old);
            xpTable.getTableHeader().setFont(old);
            boardTable.getTableHeader().setFont(old);
            board2Table.getTableHeader().setFont(old);
        }

        return response;

    }

    /**
     * Opens the print dialog and prints this panel as a Printable only if the user confirms. A
     * PrinterException is logged at SEVERE level and not rethrown.
     */
    public void Printing() {

        Dimension d = this.getSize();
        // Starting Printing Job

        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        boolean ok = job.printDialog();
        if (ok) {

            try {

                job.print();

            }
            catch (PrinterException ex) {


                Logger.getLogger(HwInfoDisplayPanel.class.getName()).
                        log(Level.SEVERE, null, ex);

            }

        }       // End ok

    }

    /**
     * ID of the last clicked chassis, or of the chassis in cell 0,0 before any click, or -1 when
     * that cell holds no chassis.
     */
    public int getChassisID() {
        int ChassisID = -1;
        ChassisEntry cha = null;

        if (rowSelectedCh >= 0 && colSelectedCh >= 0) {

            // Retrieve Chassis From ChassisTable
            cha = getTableModelFromParent().getChassiAt(rowSelectedCh, colSelectedCh);

        }
        else {

            // Retrieve Chassis From ChassisTable
            cha = getTableModelFromParent().getChassiAt(0, 0);

        }
        if (cha != null) {

            ChassisID = cha.getID();

        }
        return ChassisID;
    }

    /**
     * Builds a plain-text report with the same sections as print, in the order summary, details,
     * alarms, cross points, boards. Each section is a heading, a comma-separated column line and
     * comma-separated data lines. Values are read from the tables as UpdateMisc last filled them,
     * with codes turned into words.
     */
    public String exportData() {

        int doit = -1;
        String val = "";
        ChassisEntry cha = null;
        if (rowSelectedCh >= 0 && colSelectedCh >= 0) {

            // Retrieve Chassis From ChassisTable
            cha = getTableModelFromParent().getChassiAt(rowSelectedCh, colSelectedCh);

        }
        else {

            // Retrieve Chassis From ChassisTable
            cha = getTableModelFromParent().getChassiAt(0, 0);

        }

        String type, in, out, status;


        // Title String
        String title = "HARDWARE INFO\n\n";
        // ChassisInfo


        String miniTitle = "Chassis Info\n\n";
        // Column line for the summary. The values that follow use the same status mapping as
        // print.
        String miniCols = "Type, Input Offset,Output Offset, status \n";

        if (cha != null) {

            type = cha.getTypeDisplay();
            in = Integer.toString(cha.getInputOffset());
            out = Integer.toString(cha.getOutputOffset());
            status = Integer.toString(cha.getChassisStatus());
            if (status.equals("0")) {

                status = "Error";

            }
            else if (status.equals("1")) {

                status = "OK";

            }
            else if (status.equals("2")) {

                status = "New";

            }
            else {

                status = "N/A";

            }

        }
        else {

            status = " ";
            out = " ";
            in = " ";
            type = " ";

        }
        String miniData = type + ", " + in + ", " + out + ", " + status + "\n\n";
        String All = title + miniTitle + miniCols + miniData;

        String detTitle = "Chassis Detail\n\n";
        String detCols = "Chassis ID, Name, Description, Type \n";
        // Copies row 0 of the details table as UpdateMisc or ResetAll last wrote it.
        String detData = (String) chassisDetailTable.getValueAt(0, 0) + ", " +
                (String) chassisDetailTable.getValueAt(0, 1) + ", " +
                (String) chassisDetailTable.getValueAt(0, 2) + ", " +
                (String) chassisDetailTable.getValueAt(0, 3) + "\n\n";


        All += detTitle + detCols + detData;


        String alarmTitle = "Chassis Physical Alarms\n\n";
        String alarmCols = "";
        String alarmData = "";
        // doit is 1 only while the first row is read, so the header names are collected once. With
        // no alarm rows the column line stays empty.
        doit = 1;
        for (int i = 0; i < alarmTable.getRowCount(); i++) {

            for (int j = 0; j < alarmTable.getColumnCount(); j++) {

                if (doit == 1) {

                    alarmCols += alarmTable.getColumnModel().getColumn(j).getHeaderValue() + ", ";

                }
                // Every alarm cell is turned into text: 0 Error, 1 OK, 2 Warning, anything else
                // N/I. For example, a cell holding 3 is exported as N/I.
                val = alarmTable.getValueAt(i, j).toString();
                if (val.equals("0")) {

                    val = "Error";

                }
                else if (val.equals("1")) {

                    val = "OK";

                }
                else if (val.equals("2")) {

                    val = "Warning";

                }
                else {

                    val = "N/I";

                }
                alarmData += val + ", ";

            }
            alarmData += "\n";
            alarmCols += "\n";
            doit = 0;

        }
        alarmData = alarmData + "\n\n";

        All += alarmTitle + alarmCols + alarmData;


        String xpTitle = "Cross Points Info\n\n";
        String xpCols = "XP Num, Part Num, Suppart Num, Rev., Serial Num, S.W, F.W, Installed, Active \n";
        String xpData = "";
        for (int i = 0; i < xpTable.getRowCount(); i++) {

            // Reads exactly nine columns per row, matching the nine names in xpCols.
            for (int j = 0; j < 9; j++) {

                val = xpTable.getValueAt(i, j).toString();
                // Columns 7 and 8, Installed and Active, hold true or false and export as Yes or
                // No, with -1 as N/A. In the other columns, -1 exports as an empty value.
                if (j >= 7) {

                    if (val.equals("true")) {

                        val = "Yes";

                    }
                    else if (val.equals("false")) {

                        val = "No";

                    }
                    else if (val.equals("-1")) {

                        val = "N/A";

                    }

                }
                else if (val.equals("-1")) {

                    val = "";

                }
                xpData += val + ", ";

            }
            xpData += "\n";

        }
        xpData = xpData + "\n\n";

        All += xpTitle + xpCols + xpData;

        String brdTitle = "Boards Info\n\n";
        String brdCols = "Board, Part Num, Suppart Num, Card Name, Rev., Serial Num, SigP, State \n";
        String brdData = "";
        // Loops over twice the first table's row count. In the first half k equals i and reads
        // boardTable; in the second half k restarts at 0 and reads board2Table. Example with 8
        // rows: i 0 to 7 read boardTable rows 0 to 7, i 8 reads board2Table row 0 and i 9 reads
        // row 1, so board2Table needs at least as many rows as boardTable.
        int k = -1;
        // state is written after each row's seven values. It changes only when a cell sets it, so
        // a row in which no cell sets it repeats the previous row's state.
        String state = "Ok";
        for (int i = 0; i < boardTable.getRowCount() * 2; i++) {

            if (i >= boardTable.getRowCount()) {

                if (i == boardTable.getRowCount()) {

                    k = -1;

                }
                k++;

            }
            else {

                k = i;

            }

            // Seven columns per row, matching the first seven names in brdCols; State is appended
            // after them.
            for (int j = 0; j < 7; j++) {

                if (i < boardTable.getRowCount()) {

                    val = boardTable.getValueAt(k, j).toString();

                }
                else {

                    val = board2Table.getValueAt(k, j).toString();

                }
                // -1 marks an empty slot: column 0 becomes the running board number i + 1, other
                // columns are blanked, and the state becomes Not Used.
                if (val.equals("-1")) {

                    if (j == 0) {

                        val = Integer.toString(i + 1);

                    }
                    else {

                        val = "";
                        state = "Not Used";

                    }

                }
                else {

                    int length = val.length();
                    // A value of three or more characters may start with a -2, or -3, prefix,
                    // which is stripped and sets the state; in column 0, a remainder of 0 or -1
                    // becomes i + 1. Examples: -2,5 in column 2 exports as 5 with the Board
                    // Missing state, and -3,-1 in column 0 at i = 3 exports as 4.
                    if (length >= 3) {

                        String test = val.substring(0, 3);
                        if (test.equals("-2,")) {

                            if ((val.substring(3, val.length()).
                                    equalsIgnoreCase("0") || val.substring(3, val.length()).
                                    equalsIgnoreCase("-1")) && j == 0) {

                                val = Integer.toString(i + 1);

                            }
                            else {

                                val = val.substring(3, val.length());

                            }
                            state = "Board Configured but not Installed (Board Missing)";


                        }
                        else if (test.equals("-3,")) {

                            if ((val.substring(3, val.length()).
                                    equalsIgnoreCase("0") || val.substring(3, val.length()).
                                    equalsIgnoreCase("-1")) && j == 0) {

                                val = Integer.toString(i + 1);

                            }
                            else {

                                val = val.substring(3, val.length());

                            }
                            state = "Board Installed but not Configured (New board)";


                        }
                        else {

                            // Any other value of three or more characters sets the state to OK.
                            state = "OK";

                        }

                    }
                    else {

                        // A short value of 0 becomes i + 1 in column 0, stays 0 elsewhere and
                        // leaves the state alone; any other short value sets the state to OK.
                        if (val.equals("0")) {

                            if (j == 0) {

                                val = Integer.toString(i + 1);

                            }

                        }
                        else {

                            state = "OK";

                        }

                    }

                }

                brdData += val + ", ";

            }
            brdData += state + ", " + "\n";

        }
        All += brdTitle + brdCols + brdData;

        return (All);

    }

    // Update Information Table according
    // to the row and column
    // clicked
    public  synchronized void UpdateMisc(int row, int col) {

        // The work is wrapped in a Runnable and queued with invokeLater, so the tables and models
        // are only touched on the Swing event thread. synchronized covers only the queuing, and
        // the Runnable runs after this method returns.
        Runnable up = new Runnable() {

            public void run() {

                int clearAll = 0;
                // Bounds are checked when the Runnable runs, against the grid as it is at that
                // moment; a position outside the grid clears the lower tables.
                if (row >= 0 && row < chassisTable.getRowCount() && col >= 0 && col < chassisTable.getColumnCount()) {

                    ChassisEntry ch = getTableModelFromParent().getChassiAt(row, col);
                    chassisTable.clearSelection();

                    // The grid is handled as four blocks of five columns: 0-4, 5-9, 10-14 and
                    // 15-19. The first changeSelection toggles on the block's first cell and the
                    // second extends the selection from there to the block's last cell. So a click
                    // in column 7 selects columns 5 to 9 of that row, and any column from 15 up
                    // selects columns 15 to 19.
                    if (col >= 0 && col < 5) {

                        chassisTable.changeSelection(row, 0, true, false);
                        chassisTable.changeSelection(row, 4, true, true);

                    }
                    else if (col >= 5 && col < 10) {

                        chassisTable.changeSelection(row, 5, true, false);
                        chassisTable.changeSelection(row, 9, true, true);

                    }
                    else if (col >= 10 && col < 15) {

                        chassisTable.changeSelection(row, 10, true, false);
                        chassisTable.changeSelection(row, 14, true, true);

                    }
                    else {

                        chassisTable.changeSelection(row, 15, true, false);
                        chassisTable.changeSelection(row, 19, true, true);

                    }
                    if (ch != null) {

                        // Retrieving Chassis Info
                        int id = ch.getID();
                        // The details row gets the chassis ID as text, then its name, description
                        // and type name.
                        String sid = id + "";
                        // Filling Details Table
                        chassisDetailTable.getModel().setValueAt(sid, 0, 0);
                        chassisDetailTable.getModel().setValueAt(ch.getName(), 0, 1);
                        chassisDetailTable.getModel().setValueAt(ch.getDesc(), 0, 2);
                        chassisDetailTable.getModel().setValueAt(ch.getChassisTypeName(), 0, 3);
                        // Updating Alarms
                        alarmModel.setPSCount(ch.getPowerSupplyCount());
                        // The power supply and reference counts are set on the alarm model before
                        // its data is filled and its lists are rebuilt.
                        alarmModel.setRefCount(ch.getRefCount());
                        alarmModel.FillPhysAlarmData(ch.getPhysAlarmData());
                        alarmModel.updateLists();

                        // Updating Cross Points
                        xpModel.FillXPointData(ch.getXPoint(), ch.getXPCount());
                        xpModel.updateLists();

                        // Updating Boards Info
                        boardModel.FillBoardData(ch.getBoard(), 0, ch.getBoardCount(), ch.boardMapActive, ch.boardMapMask);
                        boardModel.updateLists();
                        boardTable.setColSize();
                        board2Model.FillBoardData(ch.getBoard(), 1, ch.getBoardCount(), ch.boardMapActive, ch.boardMapMask);
                        board2Model.updateLists();
                        board2Table.setColSize();
                        // Notify Models

                        alarmModel.fireTableDataChanged();
                        xpModel.fireTableDataChanged();
                        boardModel.fireTableDataChanged();
                        board2Model.fireTableDataChanged();
                        alarmModel.fireTableStructureChanged();
                        xpModel.fireTableStructureChanged();
                        boardModel.fireTableStructureChanged();
                        board2Model.fireTableStructureChanged();
                        boardTable.setColSize();
                        board2Table.setColSize();

                        chassisTable.repaint();
                        getParent().tabs.repaint();
                        getParent().repaint();
                        // Once the tables hold the new chassis, the image dialog is pointed again
                        // at the item it last showed.
                        updateLastSelection();

                    }

                    else {

                        // An empty grid cell is handled the same way as a position outside the
                        // grid.
                        clearAll = 1;

                    }

                }
                else {

                    clearAll = 1;

                }
                // Clears the details row and every lower model, sends the same change events and
                // restores the board column widths.
                if (clearAll == 1) {

                    chassisDetailTable.getModel().setValueAt("", 0, 0);
                    chassisDetailTable.getModel().setValueAt("", 0, 1);
                    chassisDetailTable.getModel().setValueAt("", 0, 2);
                    chassisDetailTable.getModel().setValueAt("", 0, 3);
                    // Updating Alarms

                    alarmModel.resetTable();
                    // Updating Cross Points
                    xpModel.resetTable();
                    // Updating Boards Info
                    boardModel.resetTable();
                    board2Model.resetTable();
                    // Notify Models
                    alarmModel.fireTableDataChanged();
                    xpModel.fireTableDataChanged();
                    boardModel.fireTableDataChanged();
                    board2Model.fireTableDataChanged();
                    alarmModel.fireTableStructureChanged();
                    xpModel.fireTableStructureChanged();
                    boardModel.fireTableStructureChanged();
                    board2Model.fireTableStructureChanged();
                    boardTable.setColSize();
                    board2Table.setColSize();
                }
            }
        };

        // invokeLater runs queued Runnables in order, so quick successive clicks are applied in
        // the order they were made.
        SwingUtilities.invokeLater(up);

    }

    /**
     * Looks up a chassis's grid position from its ID and refreshes the lower tables for it. The -1
     * defaults are replaced by the array the model returns, and UpdateMisc clears the tables when
     * that position is outside the grid.
     */
    public void UpdateMiscFromChassisID(int ID) {

        int[] val = new int[2];
        val[0] = -1;
        val[1] = -1;
        val = getTableModelFromParent().findChassisFromID(ID);

        this.UpdateMisc(val[0], val[1]);

    }

    /**
     * Column model callback for the chassis grid: column 0 gets a preferred width of 55 and a
     * maximum of 65, and every other added column a preferred width of 55. The event source is
     * cast to DefaultTableColumnModel, the kind of column model a JTable creates by default.
     */
    public void columnAdded(TableColumnModelEvent event) {

        DefaultTableColumnModel columnModel =
                (DefaultTableColumnModel) event.getSource();
        int index = event.getToIndex();

        if (index == 0) {

            columnModel.getColumn(index).setPreferredWidth(55);
            columnModel.getColumn(index).setMaxWidth(65);

        }
        else {

            columnModel.getColumn(index).setPreferredWidth(55);

        }

    }

    /**
     * The other column model callbacks need no action.
     */
    public void columnMarginChanged(ChangeEvent event) {
    }

    public void columnMoved(TableColumnModelEvent event) {
    }

    public void columnRemoved(TableColumnModelEvent event) {
    }

    public void columnSelectionChanged(ListSelectionEvent event) {
    }

    public void mouseClicked(MouseEvent e) {

        Point view = parent.TabScrollPane.getViewport().getViewPosition();

    }

    public void mousePressed(MouseEvent event) {

        throw new UnsupportedOperationException("Not supported yet.");

    }

    public void mouseReleased(MouseEvent event) {

        throw new UnsupportedOperationException("Not supported yet.");

    }

    public void mouseEntered(MouseEvent event) {

        throw new UnsupportedOperationException("Not supported yet.");

    }

    public void mouseExited(MouseEvent event) {

        throw new UnsupportedOperationException("Not supported yet.");

    }

    /**
     * Selects a chassis's five-column block in the grid from its ID, without refilling the lower
     * tables. The model returns a flat position spread over 20 columns: position 47 gives row 2
     * and column 7, so columns 5 to 9 of row 2 are selected. A negative position leaves the
     * selection as it was.
     */
    void SelectChassis(int id) {

        int row = -1, col = -1, pos;

        pos = parent.getTableModel().getPosByChassisID(id);
        if (pos > -1) {

            row = pos / 20;
            col = pos - (20 * row);

            chassisTable.clearSelection();

            if (col >= 0 && col < 5) {

                chassisTable.changeSelection(row, 0, true, false);
                chassisTable.changeSelection(row, 4, true, true);

            }
            else if (col >= 5 && col < 10) {
                chassisTable.changeSelection(row, 5, true, false);
                chassisTable.changeSelection(row, 9, true, true);

            }
            else if (col >= 10 && col < 15) {
                chassisTable.changeSelection(row, 10, true, false);
                chassisTable.changeSelection(row, 14, true, true);

            }
            else {
                chassisTable.changeSelection(row, 15, true, false);
                chassisTable.changeSelection(row, 19, true, true);

            }
        }


    }

    // Definition of the Table in
    // Chassis Panel (upper)
    class ChassisTable extends JTable {

        /**
         * Set by SetPanel in init; the renderer looks up chassis entries through it.
         */
        HwInfoDisplayPanel hw;

        public ChassisTable() {
        }

        public void SetPanel(HwInfoDisplayPanel panel) {
            this.hw = panel;

        }

        // Setting ToolTip for Chassis Table
        @Override
        public String getToolTipText(MouseEvent event) {

            String Tooltip = "";
            // The hint mentions double-click only once the image dialog exists, because a
            // double-click only refreshes an existing dialog.
            if (HwInfoDisplayPanel.this.parent.showChassis == null) {

                Tooltip = "Right Click to Display Chassis Image";

            }
            else {

                Tooltip = "Right Click or Double click to Display Chassis Image";

            }
            return Tooltip;

        }

        /**
         * Loads an image from a resource path resolved against this class. Any exception is
         * printed and null is returned.
         */
        public Image getImage(String pathName) {

            try {

                URL url = this.getClass().getResource(pathName);
                Image image = Toolkit.getDefaultToolkit().getImage(url);
                return image;

            }
            catch (Exception e) {

                System.out.println("err loading gif from jarhh: " + e);
                return null;

            }

        }

        //Setting Renderer for Chassis Table
        @Override
        public Component prepareRenderer(TableCellRenderer renderer,
                int row, int column) {

            // Lets the default renderer fill in the cell text, reads it by casting the result to
            // JLabel, then builds and returns a new JLabel instead.
            Component c = super.prepareRenderer(renderer, row, column);
            int status;
            String value;
            int size;
            size = HwInfoDisplayPanel.this.parent.getTableModel().getColumnCount();
            // Only columns the shared model reports are restyled; any other column returns the
            // default component.
            if (column >= 0 && column < size) {

                value = ((JLabel) c).getText();

                ChassisEntry ch = hw.getTableModelFromParent().getChassiAt(row, column);
                status = -1;
                if (ch != null) {

                    status = ch.getChassisStatus();


                }
                Font ft = getFont();
                // The four LED icons are loaded again for every cell painted.
                ImageIcon greenLED = new ImageIcon(getImage("greenLED.gif"));
                ImageIcon redLED = new ImageIcon(getImage("redLED.gif"));
                ImageIcon yellowLED = new ImageIcon(getImage("yellowLED.GIF"));
                ImageIcon offLED = new ImageIcon(getImage("outLEDold.gif"));
                String val;
                if (value != null) {

                    val = value.toString();

                }
                else {

                    val = "";

                }
                JLabel label = new JLabel(val);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                // Columns 4, 9, 14 and 19, the last of each block, show a status code as an LED
                // and a word: 0 red Error, 1 green OK, 2 yellow New, anything else the off LED and
                // N/A. The word is bold and underlined.
                if (column == 4 || column == 9 || column == 14 ||
                        column == 19) {

                    if (val.equals("0")) {

                        label.setIcon(redLED);
                        val = "Error";

                    }
                    else if (val.equals("1")) {

                        label.setIcon(greenLED);
                        val = "OK";

                    }
                    else if (val.equals("2")) {

                        label.setIcon(yellowLED);
                        val = "New";

                    }
                    else {

                        label.setIcon(offLED);
                        val = "N/A";

                    }

                    String text = "<html><b><u>" + val + "</u></b></html>";
                    label.setText(text);

                }
                else {
                    // Other cells get an LED and bold, underlined text only when their chassis
                    // status is 0 (red) or 2 (yellow). Status 1 and empty cells keep plain text
                    // without an icon.
                    if (status == 0 || status == 2) {
                        if (status == 0) {

                            label.setIcon(redLED);

                        }
                        else if (status == 2) {

                            label.setIcon(yellowLED);

                        }
                        String text = "<html><b><u>" + val + "</u></b></html>";
                        label.setText(text);

                    }
                }
                // Every label uses the bold form of the table font and is opaque, so its
                // background colour is painted.
                Font ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize());
                label.setFont(ftnew);
                label.setOpaque(true);
                // Selected cells use the table's selection colours. Otherwise blocks 0-4 and 10-14
                // are light grey (225, 225, 225) and blocks 5-9 and 15-19 are white, giving
                // alternating bands.
                if (isCellSelected(row, column)) {

                    label.setBackground(getSelectionBackground());
                    label.setForeground(getSelectionForeground());

                }
                else {

                    int gray = 0;
                    if ((column >= 0 && column <= 4) ||
                            (column >= 10 && column <= 14)) {

                        gray = 1;

                    }
                    else {

                        gray = 0;

                    }

                    if (gray == 1) {

                        label.setBackground(new Color(225, 225, 225));

                    }
                    else {

                        label.setBackground(Color.white);

                    }

                }

                return label;

            }
            return c;

        }   // ends prepareRenderer

    }

    // Definition of the Alarm Table 
    // in Details Panel(Inferior)

    class AlarmTable extends JTable {

        public AlarmTable() {
        }

        // Setting ToolTip for Alarm Details Table
        @Override
        public String getToolTipText(MouseEvent event) {

            int rowIndex;
            int colIndex;
            int realColumnIndex;
            String Tooltip = "";
            Point view;
            Point p;

            // The event point is shifted by the view position of the parent's tab scroll pane
            // before the cell is found. Only model columns 1 and 2 get a hint, and its text
            // depends on whether the image dialog exists.
            view = HwInfoDisplayPanel.this.parent.TabScrollPane.getViewport().getViewPosition();
            p = event.getPoint();
            p.x += view.x;
            p.y += view.y;
            rowIndex = rowAtPoint(p);
            colIndex = columnAtPoint(p);
            realColumnIndex = convertColumnIndexToModel(colIndex);
            if (realColumnIndex == 1 || realColumnIndex == 2) {

                if (HwInfoDisplayPanel.this.parent.showChassis == null) {

                    Tooltip = "Right Click to Display Power supply in Chassis Image";

                }
                else {

                    Tooltip = "Right Click or Double click to Display Power supply in Chassis Image";

                }

            }

            return Tooltip;

        }

        /**
         * Same resource lookup as ChassisTable.getImage.
         */
        public Image getImage(String pathName) {
            try {

                URL url = this.getClass().getResource(pathName);
                Image image = Toolkit.getDefaultToolkit().getImage(url);
                return image;
            }
            catch (Exception e) {

                System.out.println("err loading gif from jarh: " + e);
                return null;

            }

        }

        // Returns the number of columns within alarm
        // Table
        public int getNumCols() {

            int cols = this.getColumnCount();
            return cols;

        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, 
                int row, int column) {

            Component c = super.prepareRenderer(renderer, row, column);
            // The text comes from the default renderer's component, cast to JLabel.
            String value = ((JLabel) c).getText();
            Font ftnew;
            Font ft = getFont();
            ImageIcon greenLED = new ImageIcon(getImage("greenLED.gif"));
            ImageIcon redLED = new ImageIcon(getImage("redLED.gif"));
            ImageIcon yellowLED = new ImageIcon(getImage("yellowLED.GIF"));
            ImageIcon offLED = new ImageIcon(getImage("outLEDold.gif"));
            String text;
            int nc = getNumCols();
            String val;
            if (value != null) {

                val = value.toString();

            }
            else {

                val = "";

            }
            JLabel label = new JLabel(val);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            // Every rendered cell is mapped: 0 red Error, 1 green OK, 2 yellow Warning, anything
            // else the off LED and N/I. A cell holding 5 therefore shows N/I with the off LED.
            if (column >= 0) {

                if (val.equals("0")) {

                    label.setIcon(redLED);
                    val = "Error";

                }
                else if (val.equals("1")) {

                    label.setIcon(greenLED);
                    val = "OK";

                }
                else if (val.equals("2")) {

                    label.setIcon(yellowLED);
                    val = "Warning";

                }
                else {

                    label.setIcon(offLED);
                    val = "N/I";

                }

                text = val;
                // Columns 1 and 2 are bold and underlined, as are columns 3 to 5 when the table
                // has more than seven columns. The font chosen below follows the same rule.
                if (column == 1 || column == 2) {

                    text = "<html><b><u>" + val + "</u></b></html>";

                }
                else if (nc > 7 && (column >= 3 && column <= 5)) {

                    text = "<html><b><u>" + val + "</u></b></html>";

                }
                label.setText(text);

            }
            if (column == 1 || column == 2) {

                ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize());

            }
            else if (nc > 7) {

                if (column >= 3 && column <= 5) {

                    ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize());

                }
                else {

                    ftnew = new Font(ft.getFontName(), Font.PLAIN, ft.getSize());

                }

            }
            else {

                ftnew = new Font(ft.getFontName(), Font.PLAIN, ft.getSize());

            }

            label.setFont(ftnew);
            label.setOpaque(true);
            // Alarm cells are painted white, whether or not they are selected.
            label.setBackground(Color.white);
            return label;

        }   // ends prepareRenderer

    }

    // Definition of the XPTable 
    // in Cross Points Panel
    class XPTable extends JTable {

        public XPTable() {
        }

        // Setting ToolTip of Cross Point Details Table
        @Override
        public String getToolTipText(MouseEvent event) {

            int rowIndex;
            int colIndex;
            int realColumnIndex;
            String Tooltip = "";
            Point view;
            Point p;
            // Same view-position shift as in AlarmTable. Model columns up to 7 offer to show the
            // cross point; column 8 offers the Active/Redundant menu.
            view = HwInfoDisplayPanel.this.parent.TabScrollPane.getViewport().getViewPosition();
            p = event.getPoint();
            p.x += view.x;
            p.y += view.y;
            rowIndex = rowAtPoint(p);
            colIndex = columnAtPoint(p);
            realColumnIndex = convertColumnIndexToModel(colIndex);
            if (realColumnIndex <= 7) {

                if (HwInfoDisplayPanel.this.parent.showChassis == null) {

                    Tooltip = "Right Click to Display Cross Point in Chassis Image";

                }
                else {

                    Tooltip = "Right Click or Double click to Display Cross Point in Chassis Image";

                }

            }
            else {

                Tooltip = "Right Click to Make Cross Point Activate/Redundant";

            }

            return Tooltip;

        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, 
                int row, int column) {

            Component c = super.prepareRenderer(renderer, row, column);
            String value = ((JLabel) c).getText();
            String text;
            Font ftnew;
            Font ft = getFont();
            String val;
            if (value != null) {

                val = value.toString();

            }

            else {

                val = "";

            }
            JLabel label = new JLabel(val);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            // Columns 7 and up hold true, false or -1 and show Yes, No or N/A in bold underline;
            // any other value is shown unchanged.
            if (column >= 7) {

                if (val.equals("true")) {

                    text = "Yes";
                    label.setText("<html><b><u>" + text + "</u></b></html>");

                }
                else if (val.equals("false")) {

                    text = "No";
                    label.setText("<html><b><u>" + text + "</u></b></html>");

                }
                else if (val.equals("-1")) {

                    text = "N/A";
                    label.setText("<html><b><u>" + text + "</u></b></html>");

                }
                else {

                    label.setText("<html><b><u>" + val + "</u></b></html>");

                }


            }
            else {

                // In the other columns, -1 shows as a blank and every other value is shown bold
                // and underlined.
                if (val.equals("-1")) {

                    label.setText(" ");

                }
                else {

                    label.setText("<html><b><u>" + val + "</u></b></html>");

                }

            }

            ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize());
            label.setFont(ftnew);
            label.setOpaque(true);
            label.setBackground(Color.white);
            return label;

        }   // ends prepareRenderer
    }

    // Definition of the BoardTable 
    // in Board Panel
    class BoardTable extends JTable {

        /**
         * Row under the last right-click, set by the board popup listeners and read by
         * ActionAdapter3 or ActionAdapter4.
         */
        int selectedRow;
        /**
         * 1 for the first board table, 2 for the second.
         */
        int type;

        public BoardTable(int typ) {

            selectedRow = -1;
            type = -1;
            this.type = typ;

        }

        public int getType() {

            return type;

        }

        @Override
        public String getToolTipText(MouseEvent event) {

            String Tooltip = "";
            if (HwInfoDisplayPanel.this.parent.showChassis == null) {

                Tooltip = "Right Click to Display board in Chassis Image";

            }

            else {

                Tooltip = "Right Click or Double click to Display board in Chassis Image";

            }


            return Tooltip;

        }

        // Sets the Board Table
        // Columns Size
        public void setColSize() {

            int i = 0;
            TableColumn column = null;

            // Sets the preferred widths of the first seven columns: 60 for column 0, 400 for
            // column 3 and 100 for the rest. A model with fewer than seven columns makes getColumn
            // throw.
            for (i = 0; i < 7; i++) {

                column = getColumnModel().getColumn(i);
                switch (i) {

                    case 0:
                        column.setPreferredWidth(60);
                        break;

                    case 3:
                        column.setPreferredWidth(400);
                        break;

                    default:
                        column.setPreferredWidth(100);

                }

            }

        }

        @Override
        public Component prepareRenderer(TableCellRenderer renderer, 
                int row, int column) {

            Component c = super.prepareRenderer(renderer, row, column);
            String value = ((JLabel) c).getText();
            String text = "";
            Font ftnew;
            Font ft = getFont();
            String val;
            if (value != null) {

                val = value.toString();

            }
            else {

                val = "";

            }
            JLabel label = new JLabel(val);
            label.setHorizontalAlignment(SwingConstants.CENTER);

            // -1 marks an empty slot: column 0 shows a generated board number and the other
            // columns are blank. The first table uses row + 1; the second uses row plus its own
            // row count, so with 8 rows, row 0 shows 8 and row 2 shows 10.
            if (val.equals("-1")) {

                text = "";
                if (column == 0) {

                    if (this.type == 1) {

                        text = "<html><b><u>" + (row + 1) + "</u></b></html>";

                    }
                    else if (this.type == 2) {

                        text = "<html><b><u>" + (row + this.getRowCount()) + "</u></b></html>";

                    }

                }

                label.setText(text);
                label.setBackground(Color.white);

            }

            else {
                int length = val.length();
                // A -2, prefix paints the cell red and a -3, prefix paints it yellow, and the
                // prefix is stripped. In column 0, a remainder of 0 or -1 is replaced by the
                // generated board number. Example: -3,12 shows 12 on yellow.
                if (length >= 3) {
                    String test = val.substring(0, 3);
                    int type = this.getType();
                    if (test.equals("-2,")) {
                        if ((val.substring(3, val.length()).
                                equalsIgnoreCase("0") || val.substring(3, val.length()).
                                equalsIgnoreCase("-1")) && column == 0) {
                            if (type == 1) {

                                text = "<html><b><u>" + (row + 1) + "</u></b></html>";

                            }
                            else if (type == 2) {

                                text = "<html><b><u>" + (row + this.getRowCount()) + "</u></b></html>";

                            }

                        }
                        else {
                            text = "<html><b><u>" + val.substring(3, val.length()) +
                                    "</u></b></html>";
                        }
                        label.setText(text);
                        label.setBackground(Color.RED);

                    }
                    else if (test.equals("-3,")) {

                        if ((val.substring(3, val.length()).
                                equalsIgnoreCase("0") || val.substring(3, val.length()).
                                equalsIgnoreCase("-1")) && column == 0) {
                            if (type == 1) {

                                text = "<html><b><u>" + (row + 1) + "</u></b></html>";

                            }
                            else if (type == 2) {

                                text = "<html><b><u>" + (row + this.getRowCount()) + "</u></b></html>";

                            }

                        }
                        else {
                            text = "<html><b><u>" + val.substring(3, val.length()) +
                                    "</u></b></html>";
                        }
                        label.setText(text);
                        label.setBackground(Color.YELLOW);
                    }

                    else {

                        text = "<html><b><u>" + val + "</u></b></html>";
                        label.setText(text);
                        label.setBackground(Color.white);
                    }

                }
                else {

                    // Short values: 0 in column 0 becomes the generated board number; anything
                    // else is shown bold and underlined on white.
                    text = "";

                    if (val.equals("0")) {

                        if (column == 0) {

                            if (this.type == 1) {

                                text = "<html><b><u>" + (row + 1) + "</u></b></html>";

                            }

                            else if (this.type == 2) {

                                text = "<html><b><u>" + (row + this.getRowCount()) + "</u></b></html>";

                            }

                        }
                        else {

                            text = "<html><b><u>" + val + "</u></b></html>";

                        }

                    }
                    else {

                        text = "<html><b><u>" + val + "</u></b></html>";

                    }
                    label.setText(text);
                    label.setBackground(Color.white);

                }
            }   // End else

            ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize());
            label.setFont(ftnew);
            label.setOpaque(true);
            // Selection colours replace any red or yellow marker background.
            if (isCellSelected(row, column)) {

                label.setBackground(getSelectionBackground());
                label.setForeground(getSelectionForeground());

            }

            return label;

        }   // ends prepareRenderer
    }

    // ActionListener on
    // Cross Points Table
    class ActionAdapter implements ActionListener {

        HwInfoDisplayPanel adapter;
        /**
         * Fetched from the table model when the adapter is built, which happens in init after
         * parent is set.
         */
        private rManApp theApp =
                HwInfoDisplayPanel.this.getTableModelFromParent().getApp();

        ActionAdapter(HwInfoDisplayPanel adapter) {

            this.adapter = adapter;

        }

        public void actionPerformed(ActionEvent e) {
            JMenuItem item = (JMenuItem) e.getSource();

            // The router level indexes chassisIDClicked, which holds the ID of the chassis chosen
            // at that level; a level outside 0 to 15 does nothing.
            int level = getTableModelFromParent().getRouterLevel();

            int chassisID;
            chassisID = -1;
            int xpID;
            xpID = -1;

            if (level >= 0 && level < 16) {

                // Retrieving the ID of Selected Chassis
                chassisID = getTableModelFromParent().chassisIDClicked[level];
                // The cross point is the row of the last right-click in the Active column, and
                // only rows 0 to 3 are sent. The last argument is 0 for Make Active and 1 for Make
                // Redundant.
                xpID = rowSelected;

                if (xpID >= 0 && xpID < 4) {

                    if (item.getText().equals(ACTIVE_CMD)) {

                        theApp.requestXPToggle(chassisID, xpID, 0);

                    }
                    else if (item.getText().equals(REDUND_CMD)) {

                        theApp.requestXPToggle(chassisID, xpID, 1);

                    }

                }

            }

        }   // End actionPerformed 
    }

    // XPTable Listener
    class PopupListener implements MouseListener {

        /**
         * Popup triggers are checked on both press and release, because platforms differ on which
         * of the two events carries the trigger.
         */
        public void mousePressed(MouseEvent e) {

            showPopup(e);

        }

        public void mouseReleased(MouseEvent e) {

            showPopup(e);

        }

        private void showPopup(MouseEvent e) {
            boolean value;
            if (e.isPopupTrigger()) {
                int size = xpTable.getRowCount();
                Point old = new Point(e.getX(), e.getY());

                Point p = new Point(e.getX(), e.getY());
                int col = xpTable.columnAtPoint(p);
                int row = xpTable.rowAtPoint(p);
                int show = 1;
                // The Active column of a table with more than one row gets the Active/Redundant
                // menu. An active cross point has Make Active disabled, and an inactive one has
                // Make Redundant disabled. The cell value is cast to Boolean, so that column must
                // hold Boolean values.
                if (size > 1 && col == 8 && row >= 0) {

                    rowSelected = row;
                    colSelected = col;
                    value = (Boolean) xpTable.getValueAt(row, col);
                    if (value) {

                        popupXPMenu.getComponent(0).setEnabled(false);
                        popupXPMenu.getComponent(1).setEnabled(true);

                    }
                    else {

                        popupXPMenu.getComponent(0).setEnabled(true);
                        popupXPMenu.getComponent(1).setEnabled(false);

                    }
                    popupXPMenu.show(e.getComponent(), (int) old.x, (int) old.y);
                    show = 0;

                }
                // Every other position, including the Active column of a one-row table or a point
                // below the rows, gets the Show Me menu and records the row and column, which may
                // be -1.
                if (show == 1) {

                    rowSelected = row;
                    colSelected = col;

                    if (col != 8) {

                        popupXPMenu2.getComponent(0).setEnabled(true);

                    }
                    popupXPMenu2.show(e.getComponent(), (int) old.x, (int) old.y);

                }

            }

        }

        /**
         * A double-click on a cross point row shows it in the image dialog, if the dialog already
         * exists.
         */
        public void mouseClicked(MouseEvent e) {

            if (e.getClickCount() == 2) {

                int row = xpTable.rowAtPoint(e.getPoint());
                if (row >= 0 && row < xpTable.getRowCount()) {

                    // ReTrieving XP Number from row Clicked
                    boolean doubleClick = true;
                    String sNum = xpModel.getValueAt(row, 0).toString();
                    int installed = xpModel.getXpInstall(row);
                    int active = xpModel.getXpAct(row);
                    int state = -1;

                    // A cross point that is neither installed nor active gets state -1.
                    if (installed == 0 && active == 0) {

                        state = -1;

                    }

                    else {

                        if (alarmTable.getRowCount() > 0) {

                            // Whatever this alarm cell holds, val is then set from installed and
                            // active alone: both give state 1, installed only gives 2, and active
                            // only gives 0. With no alarm rows the state stays -1.
                            String val = alarmTable.getValueAt(0, 4).toString();

                            if (installed == 1) {

                                if (active == 1) {

                                    val = "1";

                                }
                                else {

                                    val = "2";

                                }

                            }
                            else {

                                if (active == 1) {

                                    val = "0";

                                }
                                else {

                                    val = "3";

                                }

                            }   // end else

                            if (val.equals("0")) {

                                state = 0;

                            }
                            else if (val.equals("1")) {

                                state = 1;

                            }
                            else if (val.equals("2")) {

                                state = 2;

                            }
                            else {

                                state = -1;

                            }

                        }   // end if

                    }   // end else
                    // Recorded so updateLastSelection can show the same cross point again after
                    // the tables are refilled.
                    rowSelection = row;
                    Selection = "xp";
                    colSelection = -1;

                    ShowChassisImagesFromXP(sNum, thisPanel,
                            SHOW_CHASSIS_CMD, doubleClick, state, row);

                }

            }   // Click Count == 2

        }   // End mouseClicked

        public void mouseEntered(MouseEvent event) {
        }

        public void mouseExited(MouseEvent event) {
        }
    }

    // AlarmTable Listener
    // for Power Supply and Fans
    class PopupPSListener implements MouseListener {

        public void mousePressed(MouseEvent e) {

            showPopup(e);

        }

        public void mouseReleased(MouseEvent e) {

            showPopup(e);

        }

        /**
         * Shows the Show Me menu for a power supply or fan cell only when that column is valid for
         * the chassis type returned by getTypeCfg2.
         */
        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {

                int size = alarmTable.getRowCount();
                int valid;
                if (size >= 1) {

                    Point old = new Point(e.getX(), e.getY());

                    Point p = new Point(e.getX(), e.getY());
                    int col = alarmTable.columnAtPoint(p);
                    int row = alarmTable.rowAtPoint(p);
                    // Retrieving the Chassis Selected
                    ChassisEntry ch = getSelectedChassis();

                    if (row >= 0 && ch != null) {

                        int type = ch.getTypeCfg2();
                        int psCount = ch.getPowerSupplyCount();

                        // Validity for columns 1 to 6 is worked out in two steps. The switch sets
                        // a first value: types 76 and 77 get 1 above column 2, types 81 to 85 get
                        // 1, and other types get 0. For columns other than 3, the second step
                        // flips that value, except for column 1 of types 84 and 85, which stays
                        // valid. For column 3, other types become valid with five or more power
                        // supplies, and types 76, 77, 84 and 85 become invalid.
                        if (col >= 1 && col <= 6) {

                            valid = 0;

                            // Checking Valid Power Supply 
                            // for every Chassis Type
                            switch (type) {

                                case 76:
                                case 77:
                                    if (col > 2) {

                                        valid = 1;

                                    }
                                    break;

                                case 81:
                                case 82:
                                case 83:
                                case 84:
                                case 85:
                                    valid = 1;
                                    break;

                                default:

                            }   //end switch
                            // Checking Invalid Power Supply and Fan
                            // for every Chassis Type
                            if (col >= 1 && col <= 6 && col != 3) {

                                if (col == 1 && (type == 84 || type == 85)) {

                                    valid = 1;

                                }
                                else if (valid == 1) {

                                    valid = 0;

                                }
                                else {

                                    valid = 1;

                                }

                            }   // End if
                            else if (col == 3) {

                                if (valid == 0) {
                                    if (psCount >= 5) {

                                        valid = 1;

                                    }

                                }
                                else {

                                    if (type == 84 || type == 85 ||
                                            type == 76 || type == 77) {

                                        valid = 0;

                                    }
                                }
                            }   // End else

                            // Worked results: for type 76, column 2 shows the menu and column 4
                            // does not; for type 84, column 1 shows it and column 2 does not; type
                            // 81 shows it at column 3; an unlisted type at column 3 with four
                            // power supplies does not. When shown, the row and column are recorded
                            // for ActionAdapter6.
                            if (valid == 1) {

                                rowSelected = row;
                                colSelected = col;

                                popupPSMenu.getComponent(0).setEnabled(true);
                                popupPSMenu.show(e.getComponent(), (int) old.x, (int) old.y);

                            }

                        }

                    }
                }

            }   // End popuptrigger

        }   // End showpopup

        /**
         * Double-click on a power supply or fan cell. The state comes from the alarm model by
         * column: columns 1 and 2 give the first two supplies; column 3 gives the fan with fewer
         * than five supplies and the third supply otherwise; columns 4 and 5 give the fourth and
         * fifth supplies; any other column gives -1.
         */
        public void mouseClicked(MouseEvent e) {

            if (e.getClickCount() == 2) {

                int row = alarmTable.rowAtPoint(e.getPoint());
                int col = alarmTable.columnAtPoint(e.getPoint());
                if (row >= 0 && row < alarmTable.getRowCount()) {

                    // ReTrieving Power supply Number from row Clicked
                    boolean doubleClick = true;
                    int state = -1;
                    ChassisEntry ch;
                    int psCount;
                    psCount = 0;

                    ch = getSelectedChassis();
                    if (ch != null) {

                        psCount = ch.getPowerSupplyCount();
                        switch (col) {

                            case 1:

                                state = alarmModel.getAlarmPs1(row);

                                break;

                            case 2:

                                state = alarmModel.getAlarmPs2(row);

                                break;

                            case 3:

                                if (psCount < 5) {

                                    state = alarmModel.getAlarmFan1(row);

                                }
                                else {
                                    state = alarmModel.getAlarmPs3(row);

                                }
                                break;

                            case 4:

                                state = alarmModel.getAlarmPs4(row);

                                break;

                            case 5:

                                state = alarmModel.getAlarmPs5(row);

                                break;

                            default:

                        }   //end switch

                        // valid starts from the same type switch as the popup, without its second
                        // step.
                        int type = ch.getTypeCfg2();
                        int valid = 0;

                        switch (type) {

                            case 76:
                            case 77:

                                if (col > 2) {

                                    valid = 1;

                                }

                                break;

                            case 81:
                            case 82:
                            case 83:
                            case 84:
                            case 85:
                                valid = 1;
                                break;

                            default:

                        }   //end switch
                        // Columns outside 1 to 6 do nothing. Column 3 shows a fan for types 81 to
                        // 83 when there are fewer than five supplies, and a power supply for
                        // unlisted types when there are five or more.
                        if (!(col >= 1 && col <= 6) || (col == 3)) {
                            if (col == 3) {

                                if (psCount < 5) {
                                    if (type == 84 || type == 85 ||
                                            type == 76 || type == 77) {

                                        valid = 0;

                                    }
                                    if (valid == 1) {
                                        rowSelection = row;
                                        Selection = "fan";
                                        colSelection = col;
                                        ShowChassisImagesFromFan(col, thisPanel,
                                                SHOW_CHASSIS_CMD, doubleClick, state, row);
                                    }

                                }

                                else {

                                    if (valid == 0) {

                                        rowSelection = row;
                                        Selection = "power";
                                        colSelection = col;
                                        ShowChassisImagesFromPowerSupply(col, thisPanel,
                                                SHOW_CHASSIS_CMD, doubleClick, state, row);

                                    }

                                }
                            }
                        }   // End if
                        else {

                            // Columns 1, 2, 4, 5 and 6: if the type switch marked the column
                            // valid, only column 1 of types 84 and 85 acts; it adds the first two
                            // supplies' states, caps the sum at 1 and is sent as column 7. If the
                            // switch did not mark it valid, the column is sent unchanged. Example:
                            // type 84 with supply states 0 and 1 sends state 1 as column 7.
                            if (valid == 1) {

                                if (col == 1 && (type == 84 || type == 85)) {

                                    state = alarmModel.getAlarmPs1(row) + alarmModel.getAlarmPs2(row);
                                    if (state > 1) {

                                        state = 1;

                                    }

                                    rowSelection = row;
                                    Selection = "power";
                                    colSelection = col;
                                    if (col == 1 && (type == 84 || type == 85)) {

                                        col = 7;

                                    }
                                    ShowChassisImagesFromPowerSupply(col, thisPanel,
                                            SHOW_CHASSIS_CMD, doubleClick, state, row);

                                }

                            }
                            else {

                                rowSelection = row;
                                Selection = "power";
                                colSelection = col;
                                ShowChassisImagesFromPowerSupply(col, thisPanel,
                                        SHOW_CHASSIS_CMD, doubleClick, state, row);

                            }
                        }
                    }   // ch != null

                }

            }   // Click Count == 2

        }   // End mouseClicked

        public void mouseEntered(MouseEvent event) {
        }

        public void mouseExited(MouseEvent event) {
        }
    }

    // ActionListener on Chassis Table
    class ActionAdapter2 implements ActionListener {

        HwInfoDisplayPanel adapter;

        ActionAdapter2(HwInfoDisplayPanel adapter) {

            this.adapter = adapter;

        }

        /**
         * Menu path for the chassis: doubleClick is false, so the image dialog is created if it
         * does not exist yet.
         */
        public void actionPerformed(ActionEvent e) {
            boolean doubleClick = false;
            JMenuItem item = (JMenuItem) e.getSource();
            String Text = item.getText();
            Selection = "chassis";
            ShowChassisImagesFromChassis(Text, adapter, doubleClick);

        }

    }

    // This method retrieves the Chassis
    // Selected from the chassis table
    public ChassisEntry getSelectedChassis() {
        // Finds the chassis from the ID stored in the model's chassisIDClicked for the current
        // router level; returns null for levels outside 0 to 15.
        ChassisEntry ch = null;
        int level = getTableModelFromParent().getRouterLevel();
        int chassisID;
        chassisID = -1;

        if (level >= 0 && level < 16) {

            // Retrieving the ID of Selected Chassis


            chassisID = getTableModelFromParent().chassisIDClicked[level];
            ch = getTableModelFromParent().getChassisFromID(chassisID);
        }
        return ch;
    }

    // This method creates a new Dialog with the 
    // Chassis Image if it does not exist,
    // it updates the image selecting
    // the Chassis clicked
    public synchronized void ShowChassisImagesFromChassis(String Text,
            HwInfoDisplayPanel adapter,
            boolean doubleClick) {

        // Acts only when a chassis is selected and Text is the Show Me command. With no dialog
        // yet, one is created and shown only on the menu path, where doubleClick is false. An
        // existing dialog is made visible if hidden and then updated, with -1 and null passed for
        // the part number and part info.
        ChassisEntry ch = getSelectedChassis();

        if (ch != null && Text.equals(HwInfoDisplayPanel.SHOW_CHASSIS_CMD)) {

            if (parent.showChassis == null) {

                if (!doubleClick) {

                    parent.showChassis = new DisplayChassisImage(adapter,
                            ch, -1, null, -1, null, HwInfoDisplayPanel.SHOW_CHASSIS);
                    // loading chassis image
                    parent.showChassis.setLocationRelativeTo(parent);
                    parent.showChassis.setVisible(true);

                }
            }      // End !showchassis null
            else {

                // Check if its visible or not
                if (!parent.showChassis.isVisible()) {

                    parent.showChassis.setVisible(true);

                }
                parent.showChassis.chassisUpdate(ch, -1, null,
                        -1, null, HwInfoDisplayPanel.SHOW_CHASSIS);

            }   // End else

        }
    }

    // This method creates a new Dialog with the 
    // Board Image if it does not exist,
    // it updates the image selecting
    // the board clicked
    public synchronized void ShowChassisImagesFromBoard(String sBrd, HwInfoDisplayPanel adapter,
            String text, boolean doubleClick, int state, int row, int type) {

        // Strips a -2, or -3, marker from the board text and then parses it; text that is not a
        // number makes parseInt throw NumberFormatException.
        String test;
        if (sBrd.length() >= 3) {
            test = sBrd.substring(0, 3);
            int length;

            if (test.equals("-2,") || test.equals("-3,")) {
                length = sBrd.length();
                sBrd = sBrd.substring(3, length);
            }

        }
        int brdNum = Integer.parseInt(sBrd);
        // Board numbers become zero-based indexes. A 0 or -1 gives a negative index, which is
        // rebuilt from the row: the first table's row as it is, or the second table's row plus the
        // first model's row count. Examples: -2,5 gives index 4; -1 in row 2 of the second table,
        // with 8 rows in the first, gives 10.
        --brdNum;
        if (brdNum < 0) {

            if (type == 1) {

                brdNum = row;

            }
            else {

                brdNum = row + boardModel.getRowCount();

            }

        }

        int level;
        int chassisID;
        ChassisEntry ch;

        level = getTableModelFromParent().getRouterLevel();
        ch = null;
        BoardEntry brdInfo = null;

        // Retrieve the selected Board
        if (type == 1) {

            // The board entry comes from the model of the table the row belongs to.
            brdInfo = boardModel.getBoardAt(row);

        }
        else {

            brdInfo = board2Model.getBoardAt(row);

        }
        chassisID = -1;

        if (level >= 0 && level < 16) {

            // Retrieving the ID of Selected Chassis
            chassisID = getTableModelFromParent().chassisIDClicked[level];

            ch = getTableModelFromParent().getChassisFromID(chassisID);

            if (chassisID >= 0 && text.equals(HwInfoDisplayPanel.SHOW_CHASSIS_CMD)) {

                int i, start, stop, inputOffset, outputOffset;
                start = -1;
                stop = -1;

                inputOffset = ch.getInputOffset();
                outputOffset = ch.getOutputOffset();

                // The board's BNC range is read from the chassis's extra board info only when the
                // index is inside that array; otherwise start and stop stay -1.
                if (brdNum < ch.xtraBrdInfo.length && brdNum >= 0) {

                    start = ch.xtraBrdInfo[brdNum].startBNC;
                    stop = ch.xtraBrdInfo[brdNum].stopBNC;

                }
                i = 0;
                String brdType = ch.xtraBrdInfo[brdNum].brdtype;
                ArrayList<BoardDevicesNames> brdDevices = new ArrayList<BoardDevicesNames>();
                int[] bncs;

                // bncs holds every BNC number from start to stop, so start 16 and stop 19 give 16,
                // 17, 18, 19. Without a range, no device names are looked up and null is passed
                // on.
                if (start >= 0 && stop >= 0) {

                    int arraySize = stop - start + 1;
                    bncs = new int[arraySize];
                    for (i = start; i <= stop; i++) {

                        if (i - start < arraySize) {

                            bncs[i - start] = i;

                        }

                    }

                }   // End if
                else {

                    bncs = null;

                }
                if (bncs != null) {

                    // The signal value comes from the board entry and is forced to 0 for a board
                    // whose active field is -1.
                    int sig = brdInfo.sigp;

                    if (brdInfo.active == -1) {

                        sig = 0;

                    }
                    // Device names are fetched from the application's device table using the
                    // router level, board type, the chassis input and output offsets, the BNC list
                    // and the signal value.
                    brdDevices = parent.theApp.deviceTable.
                            getDevNames(level,
                            brdType,
                            inputOffset,
                            outputOffset,
                            bncs,
                            sig);

                }
                else {

                    brdDevices = null;

                }

                // Same create-or-update rule as ShowChassisImagesFromChassis, with the board
                // index, device names, state and board entry passed to the dialog.
                if (parent.showChassis == null) {

                    if (!doubleClick) {

                        parent.showChassis = new DisplayChassisImage(adapter,
                                ch, brdNum, brdDevices, state, brdInfo, HwInfoDisplayPanel.SHOW_BOARD);
                        parent.showChassis.setVisible(true);
                        parent.showChassis.setLocationRelativeTo(parent);

                    }

                }   // End !showchassis null
                else {

                    // Check if its visible or not
                    if (!parent.showChassis.isVisible()) {

                        parent.showChassis.setVisible(true);

                    }
                    parent.showChassis.chassisUpdate(ch,
                            brdNum, brdDevices, state, brdInfo, HwInfoDisplayPanel.SHOW_BOARD);

                }   // end else

            }

        }  // end if

    }

    // This method creates a new Dialog with the 
    // Chassis Image if it does not exist,
    // it updates the image selecting
    // the Cross Point clicked
    public synchronized void ShowChassisImagesFromXP(String sNum,
            HwInfoDisplayPanel adapter,
            String text,
            boolean doubleClick, int state, int row) {

        int level;
        int chassisID;
        ChassisEntry ch;
        // The number in the first cross point column is increased by one before it goes to the
        // dialog, so a displayed 0 is sent as 1.
        int xpNum = Integer.parseInt(sNum);
        ++xpNum;

        level = getTableModelFromParent().getRouterLevel();
        ch = null;
        XPointEntry xpInfo = null;
        // Retrieve the selected Cross Point
        xpInfo = xpModel.getXpAt(row);

        chassisID = -1;

        if (level >= 0 && level < 16) {
            // Retrieving the ID of Selected Chassis
            chassisID = getTableModelFromParent().chassisIDClicked[level];

            ch = getTableModelFromParent().getChassisFromID(chassisID);

            // Requires a non-negative chassis ID and the Show Me text; as with boards, a dialog is
            // only created on the menu path.
            if (chassisID >= 0 && text.equals(HwInfoDisplayPanel.SHOW_CHASSIS_CMD)) {

                if (parent.showChassis == null) {

                    if (!doubleClick) {

                        parent.showChassis = new DisplayChassisImage(adapter,
                                ch, xpNum, null, state, xpInfo, HwInfoDisplayPanel.SHOW_XPOINTS);
                        parent.showChassis.setVisible(true);
                        parent.showChassis.setLocationRelativeTo(parent);

                    }

                }   // End !showchassis null
                else {

                    // Check if its visible or not
                    if (!parent.showChassis.isVisible()) {

                        parent.showChassis.setVisible(true);

                    }
                    parent.showChassis.chassisUpdate(ch,
                            xpNum, null, state, xpInfo, HwInfoDisplayPanel.SHOW_XPOINTS);

                }   // end else

            }

        }  // end if

    }

    // This method creates a new Dialog with the 
    // Chassis Image if it does not exist,
    // it updates the image selecting
    // the Power Supply clicked
    public synchronized void ShowChassisImagesFromPowerSupply(int psNum,
            HwInfoDisplayPanel adapter,
            String text,
            boolean doubleClick, int state, int row) {

        // psNum is the alarm table column, or 7 for the combined first supply of types 84 and 85;
        // the alarm row's entry goes to the dialog with it.
        int level;
        int chassisID;
        ChassisEntry ch;

        level = getTableModelFromParent().getRouterLevel();
        ch = null;
        ChassisPhysAlarmEntry psInfo = null;

        // Retrieve the selected Fan or power supply
        psInfo = alarmModel.getAlarmAt(row);

        chassisID = -1;

        if (level >= 0 && level < 16) {

            // Retrieving the ID of Selected Chassis
            chassisID = getTableModelFromParent().chassisIDClicked[level];

            ch = getTableModelFromParent().getChassisFromID(chassisID);

            if (chassisID >= 0 && text.equals(HwInfoDisplayPanel.SHOW_CHASSIS_CMD)) {

                if (parent.showChassis == null) {

                    if (!doubleClick) {

                        parent.showChassis = new DisplayChassisImage(adapter,
                                ch, psNum, null, state, psInfo, HwInfoDisplayPanel.SHOW_POWER_SUPPLY);
                        parent.showChassis.setVisible(true);
                        parent.showChassis.setLocationRelativeTo(parent);

                    }

                }   // End !showchassis null
                else {

                    // Check if its visible or not
                    if (!parent.showChassis.isVisible()) {

                        parent.showChassis.setVisible(true);

                    }
                    parent.showChassis.chassisUpdate(ch,
                            psNum, null, state, psInfo, HwInfoDisplayPanel.SHOW_POWER_SUPPLY);

                }   // end else

            }

        }  // end if

    }

    // This method creates a new Dialog with the 
    // Chassis Image if it does not exist,
    // it updates the image selecting
    // the Fan clicked
    public synchronized void ShowChassisImagesFromFan(int psNum,
            HwInfoDisplayPanel adapter,
            String text,
            boolean doubleClick, int state, int row) {

        // Same as the power supply case, but with SHOW_FAN and the alarm row's entry as fan info;
        // callers pass column 3.
        int level;
        int chassisID;
        ChassisEntry ch;

        level = getTableModelFromParent().getRouterLevel();
        ch = null;
        ChassisPhysAlarmEntry fanInfo = null;

        // Retrieve the selected Fan
        fanInfo = alarmModel.getAlarmAt(row);

        chassisID = -1;

        if (level >= 0 && level < 16) {

            // Retrieving the ID of Selected Chassis
            chassisID = getTableModelFromParent().chassisIDClicked[level];

            ch = getTableModelFromParent().getChassisFromID(chassisID);

            if (chassisID >= 0 && text.equals(HwInfoDisplayPanel.SHOW_CHASSIS_CMD)) {

                if (parent.showChassis == null) {

                    if (!doubleClick) {

                        parent.showChassis = new DisplayChassisImage(adapter,
                                ch, psNum, null, state, fanInfo, HwInfoDisplayPanel.SHOW_FAN);
                        parent.showChassis.setVisible(true);
                        parent.showChassis.setLocationRelativeTo(parent);

                    }

                }   // End !showchassis null
                else {

                    // Check if its visible or not
                    if (!parent.showChassis.isVisible()) {

                        parent.showChassis.setVisible(true);

                    }
                    parent.showChassis.chassisUpdate(ch,
                            psNum, null, state, fanInfo, HwInfoDisplayPanel.SHOW_FAN);

                }   // end else

            }

        }  // end if

    }

    /**
     * Sends the last shown item to the image dialog again; UpdateMisc calls it after refilling the
     * tables. A hidden dialog clears Selection, so nothing is sent. A visible dialog with no
     * recorded item falls back to the chassis. With no dialog at all, Selection is kept, and the
     * calls below create nothing because they pass doubleClick true.
     */
    public void updateLastSelection() {

        int size;
        int row;

        if (parent.showChassis != null) {

            if (!parent.showChassis.isVisible()) {

                Selection = "";

            }
            else {

                if (Selection.equals("")) {

                    Selection = "chassis";

                }

            }

        }
        // This retrieve the row selected in Table
        if (Selection.equals("xp")) {

            // Cross points recompute their state from installed and active exactly as the
            // double-click handler does.
            row = rowSelection;
            size = xpTable.getRowCount();

            if (row >= 0 && row < size) {

                // ReTrieving XP Number from row Clicked
                String sNum = xpModel.getValueAt(row, 0).toString();
                int installed = xpModel.getXpInstall(row);
                int active = xpModel.getXpAct(row);
                int state = -1;

                if (installed == 0 && active == 0) {

                    state = -1;

                }

                else {

                    if (alarmTable.getRowCount() > 0) {

                        String val = alarmTable.getValueAt(0, 4).toString();

                        if (installed == 1) {

                            if (active == 1) {

                                val = "1";

                            }
                            else {

                                val = "2";

                            }

                        }
                        else {

                            if (active == 1) {

                                val = "0";

                            }
                            else {

                                val = "3";

                            }

                        }   // end else

                        if (val.equals("0")) {

                            state = 0;

                        }
                        else if (val.equals("1")) {

                            state = 1;

                        }
                        else if (val.equals("2")) {

                            state = 2;

                        }
                        else {

                            state = -1;

                        }

                    }   // end if

                }   // end else

                // doubleClick true keeps this a refresh: it never creates a dialog.
                ShowChassisImagesFromXP(sNum, thisPanel,
                        SHOW_CHASSIS_CMD, true, state, row);

            }

        }
        else if (Selection.equals("board")) {

            // Board rows re-read the board text and state from the same row of the first or second
            // table, after checking the row against the current row count.
            row = rowSelection;
            size = boardTable.getRowCount();
            if (row >= 0 && row < size) {

                // ReTrieving Board Number from row Clicked
                String sBrd = boardModel.getValueAt(row, 0).toString();
                int state = getBoardState(row, sBrd, 1);

                ShowChassisImagesFromBoard(sBrd, thisPanel,
                        SHOW_CHASSIS_CMD, true, state, row, 1);

            }

        }
        else if (Selection.equals("board2")) {

            row = rowSelection;
            size = board2Table.getRowCount();
            if (row >= 0 && row < size) {

                // ReTrieving Board Number from row Clicked
                String sBrd = board2Model.getValueAt(row, 0).toString();
                int state = getBoardState(row, sBrd, 2);

                ShowChassisImagesFromBoard(sBrd, thisPanel,
                        SHOW_CHASSIS_CMD, true, state, row, 2);

            }

        }
        else if (Selection.equals("power")) {

            row = rowSelection;
            size = alarmTable.getRowCount();
            if (row >= 0 && row < size) {

                boolean doubleClick = true;
                // ReTrieving Power supply Number from row Clicked
                int state = -1;
                int psCount;
                int col;
                ChassisEntry ch;
                psCount = 0;

                ch = getSelectedChassis();
                if (ch != null) {

                    psCount = ch.getPowerSupplyCount();
                    int type = ch.getTypeCfg2();
                    col = colSelection;

                    // Power supplies take the state from the remembered column. Column 1 uses the
                    // fifth supply's alarm for types 84 and 85 and the first supply's otherwise;
                    // column 3 uses the third supply only with five or more supplies; columns 2, 4
                    // and 5 use their own supplies. Column 1 of types 84 and 85 is then sent as
                    // column 7.
                    switch (col) {

                        case 1:
                            if (type == 84 || type == 85) {

                                state = alarmModel.getAlarmPs5(row);

                            }
                            else {
                                state = alarmModel.getAlarmPs1(row);

                            }
                            break;

                        case 2:

                            state = alarmModel.getAlarmPs2(row);

                            break;

                        case 3:

                            if (psCount >= 5) {

                                state = alarmModel.getAlarmPs3(row);

                            }
                            break;

                        case 4:

                            state = alarmModel.getAlarmPs4(row);

                            break;

                        case 5:

                            state = alarmModel.getAlarmPs5(row);

                            break;

                        default:

                    }   //end switch
                    if (col >= 1 && col <= 6) {

                        if (col == 1 && (type == 84 || type == 85)) {

                            col = 7;

                        }
                        ShowChassisImagesFromPowerSupply(col, thisPanel,
                                SHOW_CHASSIS_CMD, doubleClick, state, row);

                    }

                }   // End if

            }

        }
        else if (Selection.equals("fan")) {

            row = rowSelection;
            size = alarmTable.getRowCount();
            if (row >= 0 && row < size) {

                boolean doubleClick = true;
                // ReTrieving Fan Number from row Clicked
                int state = -1;
                int col;

                col = colSelection;
                // Fans are sent again only for column 3, with the first fan's alarm as the state.
                if (col == 3) {

                    state = alarmModel.getAlarmFan1(row);

                    ShowChassisImagesFromFan(col, thisPanel,
                            SHOW_CHASSIS_CMD, doubleClick, state, row);
                }

            }

        }
        else if (Selection.equals("chassis")) {

            // The chassis case passes doubleClick true, so it only updates an existing dialog.
            ShowChassisImagesFromChassis(SHOW_CHASSIS_CMD, thisPanel, true);

        }

    }   // End updateLastSelection

    class ActionAdapter3 implements ActionListener {

        HwInfoDisplayPanel adapter;

        ActionAdapter3(HwInfoDisplayPanel adapter) {

            this.adapter = adapter;

        }

        public void actionPerformed(ActionEvent e) {

            // The row comes from boardTable.selectedRow, set by the popup. doubleClick is false,
            // so the dialog may be created here, and the menu item's text is passed as the
            // command.
            int row = boardTable.selectedRow;
            if (row >= 0 && row < boardTable.getRowCount()) {

                // ReTrieving Board Number from row Clicked
                String sBrd = boardModel.getValueAt(row, 0).toString();
                int state = getBoardState(row, sBrd, 1);

                JMenuItem item = (JMenuItem) e.getSource();

                rowSelection = row;
                Selection = "board";
                colSelection = -1;
                ShowChassisImagesFromBoard(sBrd, adapter,
                        item.getText(), false, state, row, 1);

            }
        }   // End actionPerformed 
    }

    class ActionAdapter4 implements ActionListener {

        HwInfoDisplayPanel adapter;

        ActionAdapter4(HwInfoDisplayPanel adapter) {
            this.adapter = adapter;
        }

        public void actionPerformed(ActionEvent e) {

            // Same as ActionAdapter3 for the second board table, recording board2 as the selection
            // kind.
            int row = board2Table.selectedRow;
            if (row >= 0 && row < board2Table.getRowCount()) {
                // ReTrieving Board Number from row Clicked
                String sBrd = board2Model.getValueAt(row, 0).toString();
                int state = getBoardState(row, sBrd, 2);

                JMenuItem item = (JMenuItem) e.getSource();
                rowSelection = row;
                Selection = "board2";
                colSelection = -1;
                ShowChassisImagesFromBoard(sBrd, adapter,
                        item.getText(), false, state, row, 2);

            }

        }   // End actionPerformed 
    }

    class ActionAdapter5 implements ActionListener {

        HwInfoDisplayPanel adapter;

        ActionAdapter5(HwInfoDisplayPanel adapter) {

            this.adapter = adapter;

        }

        public void actionPerformed(ActionEvent  e) {

            // The row comes from rowSelected, set when the cross point popup opened; the state
            // rule matches the double-click handler.
            int row = rowSelected;

            if (row >= 0 && row < xpTable.getRowCount()) {

                // ReTrieving XP Number from row selected
                String sNum = xpModel.getValueAt(row, 0).toString();
                int installed = xpModel.getXpInstall(row);
                int active = xpModel.getXpAct(row);
                int state = -1;

                if (installed == 0 && active == 0) {

                    state = -1;

                }

                else {

                    if (alarmTable.getRowCount() > 0) {

                        String val = alarmTable.getValueAt(0, 4).toString();

                        if (installed == 1) {

                            if (active == 1) {

                                val = "1";

                            }
                            else {

                                val = "2";

                            }

                        }
                        else {

                            if (active == 1) {

                                val = "0";

                            }
                            else {

                                val = "3";

                            }

                        }   // end else

                        if (val.equals("0")) {

                            state = 0;

                        }
                        else if (val.equals("1")) {

                            state = 1;

                        }
                        else if (val.equals("2")) {

                            state = 2;

                        }
                        else {

                            state = -1;

                        }

                    }   // end if

                }   // end else

                JMenuItem item = (JMenuItem) e.getSource();
                rowSelection = row;
                Selection = "xp";
                colSelection = -1;
                ShowChassisImagesFromXP(sNum, adapter, item.getText(),
                        false, state, row);

            }

        }   // End actionPerformed 
    }

    class ActionAdapter6 implements ActionListener {
        // Shows Power Supply image from menu

        HwInfoDisplayPanel adapter;

        ActionAdapter6(HwInfoDisplayPanel adapter) {

            this.adapter = adapter;

        }

        /**
         * Menu path for power supplies and fans. It uses the row and column recorded when the
         * popup opened, limited to columns 1 to 6.
         */
        public void actionPerformed(ActionEvent e) {

            int row = rowSelected;
            int col = colSelected;
            if (row >= 0 && row < alarmTable.getRowCount() && col >= 1 && col <= 6) {

                // ReTrieving Power Supply Number from row Clicked
                int state = -1;
                int count = 0;
                int col2;
                int type;
                ChassisEntry ch = getSelectedChassis();
                if (ch != null) {

                    count = ch.getPowerSupplyCount();
                    type = ch.getTypeCfg2();

                    String sNum = alarmModel.getValueAt(row, 0).toString();
                    // State by column: column 1 is the fifth supply's alarm for types 84 and 85
                    // and the first supply's otherwise, column 2 the second supply, column 3 the
                    // fan, and any other column -1.
                    switch (colSelected) {

                        case 1:
                            if (type == 84 || type == 85) {

                                state = alarmModel.getAlarmPs5(row);

                            }
                            else {
                                state = alarmModel.getAlarmPs1(row);

                            }
                            break;

                        case 2:

                            state = alarmModel.getAlarmPs2(row);

                            break;

                        case 3:

                            state = alarmModel.getAlarmFan1(row);

                            break;

                        default:

                            state = -1;

                    }
                    JMenuItem item = (JMenuItem) e.getSource();
                    rowSelection = row;
                    colSelection = col;

                    // Column 3 with fewer than five supplies is a fan; everything else is treated
                    // as a power supply.
                    int choice = 0;
                    if (colSelected == 3 && count < 5) {

                        choice = 1;

                    }

                    if (choice == 0) {

                       
                        // With more than one supply, the column is sent unchanged. With one or
                        // none, only column 1 of types 84 and 85 is sent, as column 7, and other
                        // columns show nothing.
                        if (count > 1) {

                            Selection = "power";
                            ShowChassisImagesFromPowerSupply(colSelected, adapter,
                                    item.getText(), false, state, row);

                        }
                        else {

                            if (colSelected == 1 && (type == 84 || type == 85)) {

                                Selection = "power";
                                col2 = 7;
                                ShowChassisImagesFromPowerSupply(col2, adapter,
                                        item.getText(), false, state, row);

                            }

                        }

                    }
                    else {

                        Selection = "fan";
                        ShowChassisImagesFromFan(colSelected, adapter,
                                item.getText(), false, state, row);

                    }

                }   // End ch
            }   // End if
        }   // End actionPerformed 
    }

    // ChassisTable Listener
    class PopupChassisListener implements MouseListener {

        public void mousePressed(MouseEvent e) {

            showPopup(e);

        }

        public void mouseReleased(MouseEvent e) {

            showPopup(e);

        }

        /**
         * Shows the chassis menu only when the right-click lands on a cell of a non-empty grid;
         * the chassis itself is found later by getSelectedChassis.
         */
        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int size = chassisTable.getRowCount();

                if (size >= 1) {

                    Point old = new Point(e.getX(), e.getY());
                    Point p = new Point(e.getX(), e.getY());

                    int col = chassisTable.columnAtPoint(p);
                    int row = chassisTable.rowAtPoint(p);
                    // Show menu only on a valid cell
                    if (col >= 0 && row >= 0) {

                        popupChassisMenu.show(e.getComponent(), (int) old.x, (int) old.y);

                    }

                }

            }

        }

        public void mouseClicked(MouseEvent event) {
        }

        public void mouseEntered(MouseEvent event) {
        }

        public void mouseExited(MouseEvent event) {
        }
    }

    // BoardTable Listener of first board 
    class PopupBoardListener implements MouseListener {

        public void mousePressed(MouseEvent e) {

            showPopup(e);

        }

        public void mouseReleased(MouseEvent e) {

            showPopup(e);

        }

        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {

                int size = boardTable.getRowCount();
                if (size >= 1) {

                    Point old = new Point(e.getX(), e.getY());
                    Point p = new Point(e.getX(), e.getY());
                    int col = boardTable.columnAtPoint(p);
                    int row = boardTable.rowAtPoint(p);
                    // Records the row under the right-click and selects it before the menu shows.
                    // A point below the rows gives -1, which fails the bounds check in
                    // ActionAdapter3.
                    boardTable.selectedRow = row;
                    boardTable.getSelectionModel().setSelectionInterval(row, row);

                    if (col >= 0 && row >= 0) {

                        popupBoardMenu.show(e.getComponent(), (int) old.x, (int) old.y);

                    }


                }

            }

        }

        /**
         * A double-click on a row selects it and shows it in an existing image dialog; a single
         * click only selects the row. The parent is repainted either way.
         */
        public void mouseClicked(MouseEvent e) {

            int row = boardTable.rowAtPoint(e.getPoint());

            if (e.getClickCount() == 2) {

                if (row >= 0 && row < boardTable.getRowCount()) {

                    // ReTrieving Board Number from row Clicked
                    boolean doubleClick = true;
                    String sBrd = boardModel.getValueAt(row, 0).toString();
                    int state = getBoardState(row, sBrd, 1);

                    rowSelection = row;
                    boardTable.getSelectionModel().setSelectionInterval(row, row);

                    Selection = "board";
                    colSelection = -1;
                    ShowChassisImagesFromBoard(sBrd, thisPanel,
                            SHOW_CHASSIS_CMD, doubleClick, state, row, 1);

                }

            }   // Click Count == 2

            else {

                if (row >= 0 && row < boardTable.getRowCount()) {
                    boardTable.getSelectionModel().setSelectionInterval(row, row);

                }

            }

            HwInfoDisplayPanel.this.getParent().repaint();
        }

        public void mouseEntered(MouseEvent event) {
        }

        public void mouseExited(MouseEvent event) {
        }
    }

    // BoardTable Listener of second board 
    class PopupBoard2Listener implements MouseListener {

        public void mousePressed(MouseEvent e) {

            showPopup(e);

        }

        public void mouseReleased(MouseEvent e) {

            showPopup(e);

        }

        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int size = board2Table.getRowCount();
                if (size >= 1) {
                    Point old = new Point(e.getX(), e.getY());
                    Point p = new Point(e.getX(), e.getY());
                    int col = board2Table.columnAtPoint(p);
                    int row = board2Table.rowAtPoint(p);
                    board2Table.selectedRow = row;
                    board2Table.getSelectionModel().setSelectionInterval(row, row);

                    if (col >= 0 && row >= 0) {

                        popupBoard2Menu.show(e.getComponent(), (int) old.x, (int) old.y);

                    }

                }

            }

        }

        /**
         * Same as the first board table's handler, for board2Table with type 2; colSelection is
         * reset to -1 after every click.
         */
        public void mouseClicked(MouseEvent e) {

            int row = board2Table.rowAtPoint(e.getPoint());
            int col = board2Table.columnAtPoint(e.getPoint());
            if (e.getClickCount() == 2) {

                if (row >= 0 && row < board2Table.getRowCount()) {

                    // ReTrieving Board Number from row Clicked
                    boolean doubleClick = true;
                    String sBrd = board2Model.getValueAt(row, 0).toString();
                    int state = getBoardState(row, sBrd, 2);

                    rowSelection = row;
                    board2Table.getSelectionModel().setSelectionInterval(row, row);

                    Selection = "board2";
                    ShowChassisImagesFromBoard(sBrd, thisPanel,
                            SHOW_CHASSIS_CMD, doubleClick, state, row, 2);

                }

            }   // Click Count == 2
            else {

                if (row >= 0 && row < board2Table.getRowCount()) {
                    board2Table.getSelectionModel().setSelectionInterval(row, row);

                }

            }

            colSelection = -1;

            HwInfoDisplayPanel.this.getParent().repaint();
        }

        public void mouseEntered(MouseEvent event) {
        }

        public void mouseExited(MouseEvent event) {
        }
    }

    // Returns the board state for the specified row and card type
    public int getBoardState(int row, String sBrd, int type) {

        // Asks the first or second board model for the state of the row: type 1 reads boardModel,
        // any other type reads board2Model.
        int state = -1;
        if (type == 1) {

            state = boardModel.getBoardState(row);

        }
        else {

            state = board2Model.getBoardState(row);

        }
        return state;

    }

}
