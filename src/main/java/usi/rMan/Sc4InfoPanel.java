/*
 * Shows one SC4 hardware entry, taken from the SC4 table model of the parent ChassisTablePanel, as
 * three stacked titled tables: the main SC4 row, a details row and the power-supply rows. The same
 * data can also be printed or exported as comma-separated text. init must run before any other
 * method, because it sets the parent and builds every table and model. UpdateSC4Misc refills the
 * detail and power-supply models on the Swing event thread, then calls updateLastSelection. A
 * right-click popup or a double-click stores a row, a column and a Selection code, which
 * ShowSc4Images uses to open or update the parent's showChassis window.
 */
package usi.rMan;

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
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.net.URL;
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
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;

import usi.common.SC4InfoEntry;

/**
 * Acts as the column-model listener, the Printable for PrinterJob and a mouse listener. Its inner
 * table classes, listeners and action adapters all work through the fields declared below.
 */
public class Sc4InfoPanel extends JPanel implements TableColumnModelListener, Printable, MouseListener {

    /**
     * Created eagerly when the class loads. The constructor does not call init, so this instance
     * has no parent or tables until init is called on it.
     */
    private static final Sc4InfoPanel INSTANCE = new Sc4InfoPanel();
    private SC4Table sc4Table;
    private PSTable psTable;
    private DetailTable detailTable;
    /**
     * The three popups are created with the panel, and each init call adds one "Show Me" item to
     * each of them, so init is meant to run once per panel.
     */
    JPopupMenu popupSc4Menu = new JPopupMenu();
    JPopupMenu popupPSMenu = new JPopupMenu();
    JPopupMenu popupAlarmMenu = new JPopupMenu();
    /**
     * Label shared by the three popup items. Only the listener attached to each item differs.
     */
    private static String SHOW_SC4_CMD = "Show Me";
    private SC4TableModel sc4Model;
    private PSTableModel psModel;
    private Sc4DetailTableModel detailModel;
    private JScrollPane sc4Scroll;
    private JScrollPane detailScroll;
    private JScrollPane psScroll;
    JPanel sc4Panel;
    JPanel detailsPanel;
    JPanel psPanel;
    /**
     * Stored by init and only read back through getLevel.
     */
    private int level;
    private Sc4InfoPanel thisPanel;
    private ChassisTablePanel parent;
    /**
     * Code passed as sel to ShowSc4Images: -1 for none, 5 from the SC4 table, 6 or 8 from the
     * details table (8 for columns 3 and 4), and 7 from the power-supply table.
     * updateLastSelection replays it after each refresh.
     */
    public int Selection;
    /**
     * Cell under the most recent popup trigger or double-click, shared by all three tables, so the
     * last table touched wins. Both stay -1 until the first click. ActionAdapter2, ActionAdapter3
     * and updateLastSelection read them.
     */
    private int rowSelection = -1;
    private int colSelection = -1;
    /**
     * These fonts are used only inside print. table_font temporarily replaces the fonts of the
     * tables and their headers while they are painted onto the page.
     */
    private static final Font title_font = new Font(" Tahoma", Font.BOLD, 16);
    private static final Font body_font = new Font("Tahoma", Font.BOLD, 12);
    private static final Font table_font = new Font("Tahoma", Font.PLAIN, 14);

    /**
     * Leaves every table, model and the parent null, so methods that touch them throw
     * NullPointerException until init has run.
     */
    public Sc4InfoPanel() {
        this.level = 0;
        thisPanel = this;
        Selection = -1;

    }

    /**
     * Delegates to the parent, so it needs init to have set parent first.
     */
    public SC4TableModel getTableModelFromParent() {
        return parent.getSc4TableModel();
    }

    public ChassisTablePanel getParent() {
        return parent;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Builds the three tables, their models, popups and listeners, then lays out the sections. The
     * SC4 table reuses the parent's model, while the detail and power-supply models are new
     * objects owned by this panel.
     */
    public void init(int level, ChassisTablePanel parent) {

        Selection = -1;
        this.parent = parent;
        this.level = level;
        sc4Panel = new JPanel();
        detailsPanel = new JPanel();
        psPanel = new JPanel();
        sc4Table = new SC4Table();
        // Sharing the parent's model means getSC4, ResetAll and the SC4 table all see the same
        // entry.
        sc4Table.setModel(parent.getSc4TableModel());
        sc4Table.getTableHeader().setReorderingAllowed(false);
        // Disabled, so users cannot select or edit cells in the SC4 table. The details table below
        // is set up the same way, while the power-supply table allows single-row selection
        // instead.
        sc4Table.setEnabled(false);
        //detailTable
        detailTable = new DetailTable();
        detailModel = new Sc4DetailTableModel();
        detailTable.setModel(detailModel);
        detailTable.getTableHeader().setReorderingAllowed(false);
        detailTable.setEnabled(false);
        //psTable
        psTable = new PSTable();
        psModel = new PSTableModel();
        psTable.setModel(psModel);
        psTable.getTableHeader().setReorderingAllowed(false);
        psTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        psTable.setRowSelectionAllowed(true);

        // Each popup gets its own item with the same label and an Alt+S accelerator. The listeners
        // differ: ActionAdapter serves the SC4 table, ActionAdapter2 the power-supply table and
        // ActionAdapter3 the details table. ActionAdapter reads the app from the parent's model,
        // so parent must already be set, which happens earlier in init.
        JMenuItem sc4MenuItem = new JMenuItem(SHOW_SC4_CMD, KeyEvent.VK_S);
        sc4MenuItem.setMnemonic(KeyEvent.VK_S);
        KeyStroke altSKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK);
        sc4MenuItem.setAccelerator(altSKeyStroke);
        sc4MenuItem.addActionListener(new ActionAdapter(this));
        popupSc4Menu.add(sc4MenuItem);

        JMenuItem psMenuItem = new JMenuItem(SHOW_SC4_CMD, KeyEvent.VK_S);
        psMenuItem.setMnemonic(KeyEvent.VK_S);
        altSKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK);
        psMenuItem.setAccelerator(altSKeyStroke);
        psMenuItem.addActionListener(new ActionAdapter2(this));
        popupPSMenu.add(psMenuItem);

        JMenuItem detMenuItem = new JMenuItem(SHOW_SC4_CMD, KeyEvent.VK_S);
        detMenuItem.setMnemonic(KeyEvent.VK_S);
        altSKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK);
        detMenuItem.setAccelerator(altSKeyStroke);
        detMenuItem.addActionListener(new ActionAdapter3(this));
        popupAlarmMenu.add(detMenuItem);

        // These listeners show the popups and handle double-clicks. They record rowSelection and
        // colSelection, which the action adapters later read.
        MouseListener popupSC4Listener = new PopupListener();
        sc4Table.addMouseListener(popupSC4Listener);

        MouseListener popupPSListener = new PopupPSListener();
        psTable.addMouseListener(popupPSListener);

        MouseListener popupAlarmListener = new PopupAlarmListener();
        detailTable.addMouseListener(popupAlarmListener);

        // Clears any cell recorded by an earlier use of this panel.
        rowSelection = -1;
        colSelection = -1;

        // Each section is a scroll pane inside a titled panel whose height is fixed, because
        // minimum, preferred and maximum heights are equal. That height is 62 for the single-row
        // SC4 and details sections and 80 for the power-supply section. Width can stretch from 100
        // to 3500.
        sc4Scroll = new JScrollPane(sc4Table);
        sc4Panel.add(sc4Scroll);
        sc4Panel.setLayout(new BoxLayout(sc4Panel, BoxLayout.X_AXIS));
        sc4Panel.setBorder(BorderFactory.createTitledBorder("SC4 Info"));
        sc4Panel.setPreferredSize(new Dimension(595, 62));
        sc4Panel.setMinimumSize(new Dimension(100, 62));
        sc4Panel.setMaximumSize(new Dimension(3500, 62));
        detailScroll = new JScrollPane(detailTable);
        detailsPanel.add(detailScroll);
        detailsPanel.setLayout(new BoxLayout(detailsPanel, BoxLayout.X_AXIS));
        detailsPanel.setBorder(BorderFactory.createTitledBorder("SC4 Info Details"));
        detailsPanel.setPreferredSize(new Dimension(595, 62));
        detailsPanel.setMinimumSize(new Dimension(100, 62));
        detailsPanel.setMaximumSize(new Dimension(3500, 62));
        psScroll = new JScrollPane(psTable);
        psPanel.add(psScroll);
        psPanel.setLayout(new BoxLayout(psPanel, BoxLayout.X_AXIS));
        psPanel.setBorder(BorderFactory.createTitledBorder("Power Supplies Alarms"));
        psPanel.setPreferredSize(new Dimension(595, 80));
        psPanel.setMinimumSize(new Dimension(100, 80));
        psPanel.setMaximumSize(new Dimension(3500, 80));

        // The outer box stacks the sections vertically, with height allowed between 210 and 300.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentY(Component.CENTER_ALIGNMENT);
        setMinimumSize(new Dimension(595, 210));
        setPreferredSize(new Dimension(595, 210));
        setMaximumSize(new Dimension(3500, 300));

        // In a Y_AXIS box, horizontal glue and zero-height struts take no height, so the three
        // sections sit directly on top of one another.
        add(Box.createHorizontalGlue());
        add(sc4Panel);
        add(Box.createHorizontalGlue());
        add(Box.createVerticalStrut(0));
        add(detailsPanel);
        add(Box.createHorizontalGlue());
        add(Box.createVerticalStrut(0));
        add(psPanel);

        doLayout();
    }

    /**
     * Clears all three models and the Selection code. rowSelection is left as it is, but with
     * Selection at -1, updateLastSelection replays nothing.
     */
    public void ResetAll() {
        psModel.resetTable();
        detailModel.resetTable();
        parent.getSc4TableModel().resetTable();
        Selection = -1;
    }

    /**
     * Falls back to the literal "SC4" when the parent's model holds no entry.
     */
    public String getSC4Name() {
        String name = "SC4";
        SC4InfoEntry sc4 = parent.getSc4TableModel().getSC4();
        if (sc4 != null) {
            name = sc4.nameString;
        }
        return name;
    }

    /**
     * Draws a centred title, a subtitle and then the three tables, scaled to fit the page while
     * keeping their proportions. Example: panel width 595 and content height 300 on a 540×720
     * imageable area give pageWidth 500 and pageHeight 660. That makes scaleW about 0.84 and
     * scaleH 2.2, both reduced to 0.84, and totalNumPages = ceil(0.84 × 300 / 660) = 1. Because
     * the chosen scale never lets the content exceed pageHeight, page 0 is normally the only page.
     */
    public int print(Graphics g, PageFormat pf, int page) throws PrinterException {
        // Stays NO_SUCH_PAGE when the parent's model holds no entry, so the print job produces no
        // pages.
        int response = Printable.NO_SUCH_PAGE;

        Graphics2D g2 = (Graphics2D) g;
        Dimension d = getSize();
        SC4InfoEntry sc4 = parent.getSc4TableModel().getSC4();
        if (sc4 != null) {
            String title = "SC4 Hardware Info";

            g2.setFont(title_font);
            FontMetrics titleFm = g2.getFontMetrics();
            int titleW = titleFm.stringWidth(title);

            g2.setFont(body_font);
            FontMetrics titleFm2 = g2.getFontMetrics();
            // Content height is the body-font ascent, plus each table header, plus one row for the
            // SC4 and details tables, plus every power-supply row.
            double topH = titleFm2.getAscent() + sc4Table.getTableHeader().getHeight() + sc4Table.getRowHeight()
                    + detailTable.getTableHeader().getHeight() + detailTable.getRowHeight()
                    + psTable.getTableHeader().getHeight() + psTable.getRowHeight() * psTable.getRowCount();

            double panelWidth = (double) d.width;
            double panelHeight = topH;

            // Leaves 60 points of vertical and 40 of horizontal margin. Drawing starts 30 below
            // and 20 right of the imageable origin.
            double pageHeight = (pf.getImageableHeight() - 60);
            double pageWidth = (pf.getImageableWidth() - 40);
            double scaleW = pageWidth / panelWidth;
            double scaleH = pageHeight / panelHeight;
            // Both axes take the smaller factor so the tables are not distorted.
            if (scaleH > scaleW) {
                scaleH = scaleW;
            } else if (scaleW > scaleH) {
                scaleW = scaleH;
            }


            // The scaled height divided by the usable page height, rounded up, gives the page
            // count.
            int totalNumPages = (int) Math.ceil(scaleH * panelHeight / pageHeight);
            double height = pf.getImageableY() + 30;
            double w = pf.getImageableX() + 20;
            if (page >= totalNumPages) {
                response = Printable.NO_SUCH_PAGE;
            } else {
                double posH = 0;
                double titleH = 0;
                g2.setFont(title_font);
                posH = height;
                // Centres the title: for pageWidth 500 and a title 160 wide, it starts at w + 170.
                g2.drawString(title, (int) (w + ((pageWidth - titleW) / 2)), (int) posH);

                // Page 0 gets the subtitle "SC4 Info"; any later page would repeat the main title
                // below the header.
                if (page == 0) {
                    title = "SC4 Info";
                }
                g2.setFont(body_font);
                posH += titleFm2.getAscent();
                g2.drawString(title, (int) w, (int) posH);
                titleH = posH;

                // Only the SC4 table's font is saved, and the same value is restored to all six
                // components after painting.
                Font old = sc4Table.getFont();
                sc4Table.setFont(table_font);
                sc4Table.getTableHeader().setFont(table_font);
                detailTable.setFont(table_font);
                detailTable.getTableHeader().setFont(table_font);
                psTable.setFont(table_font);
                psTable.getTableHeader().setFont(table_font);
                g2.setFont(table_font);

                if (page == 0) {
                    // Moves the origin to the subtitle baseline and applies the page offset and
                    // scale. Every later translate is therefore in scaled units, so headers and
                    // tables stack at their on-screen sizes.
                    g2.translate(w, titleH);
                    // With page 0 this offset is zero.
                    g2.translate(0F, -page * pageHeight);
                    g2.scale(scaleW, scaleH);
                    sc4Table.getTableHeader().paint(g2);
                    height = sc4Table.getTableHeader().getHeight();
                    g2.translate(0, height);
                    sc4Table.paint(g2);
                    // Skips one row plus the body-font ascent, which leaves a gap before the next
                    // table's header.
                    height = sc4Table.getRowHeight() + titleFm2.getAscent();
                    g2.translate(0, height);
                    detailTable.getTableHeader().paint(g2);
                    height = detailTable.getTableHeader().getHeight();
                    g2.translate(0, height);
                    detailTable.paint(g2);
                    height = detailTable.getRowHeight() + titleFm2.getAscent();
                    g2.translate(0, height);
                    psTable.getTableHeader().paint(g2);
                    height = psTable.getTableHeader().getHeight();
                    g2.translate(0, height);
                    psTable.paint(g2);

                }
                // Reported for every page index below totalNumPages, including pages where no
                // table is painted.
                response = Printable.PAGE_EXISTS;
                sc4Table.setFont(old);
                detailTable.setFont(old);
                psTable.setFont(old);
                sc4Table.getTableHeader().setFont(old);
                detailTable.getTableHeader().setFont(old);
                psTable.getTableHeader().setFont(old);
            }

        }

        return response;
    }

    /**
     * Opens the platform print dialog and prints this panel through print only if the user
     * confirms. A PrinterException is logged at SEVERE under the HwInfoDisplayPanel logger name.
     */
    public void Printing() {
        getSize();

        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        boolean ok = job.printDialog();
        if (ok) {
            try {
                job.print();
            } catch (PrinterException ex) {
                /* The job did not successfully complete */

                Logger.getLogger(HwInfoDisplayPanel.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Builds plain text with one block per table: a title, comma-joined header names and
     * comma-joined decoded values, each followed by ", ". Returns an empty string when no entry is
     * present.
     */
    public String exportData() {
        String All = "";

        String val = "";
        SC4InfoEntry sc4 = parent.getSc4TableModel().getSC4();
        if (sc4 != null) {
            String title = "SC4 HARDWARE INFO\n" + "\n";
            String sc4Title = "SC4 Info" + "\n" + "\n";
            String sc4Cols = "";
            String sc4Data = "";

            String detTitle = "SC4 Details" + "\n" + "\n";
            String detCols = "";
            String detData = "";

            String psTitle = "Power Supplies Info" + "\n" + "\n";
            String psCols = "";
            String psData = "";

            int i = 0;
            // Only row 0 is exported for the SC4 and details tables, so each must have a row
            // whenever getSC4 is non-null. A null cell value makes toString throw.
            for (int j = 0; j < sc4Table.getColumnCount(); j++) {
                sc4Cols += sc4Table.getColumnModel().getColumn(j).getHeaderValue() + ", ";
                val = sc4Table.getValueAt(i, j).toString();

                sc4Data += val + ", ";
            }
            sc4Data += "\n";
            sc4Cols += "\n";
            sc4Data += "\n" + "\n";
            All += title + sc4Title + sc4Cols + sc4Data;

            i = 0;
            for (int j = 0; j < detailTable.getColumnCount(); j++) {
                detCols += detailTable.getColumnModel().getColumn(j).getHeaderValue() + ", ";
                val = detailTable.getValueAt(i, j).toString();
                // Turns raw codes into words as the details renderer does, except that column 1 is
                // decoded from its own value alone and column 4 has no "-1" case. Unknown codes
                // become empty. Example: raw 0, 1, 2, 1, 2 gives "Ok, Error, Error, Installed,
                // Ready, ".
                switch (j) {
                    case 0: {
                        if (val.equals("0")) {
                            val = "Ok";
                        } else if (val.equals("1")) {
                            val = "Error";
                        } else {
                            val = "";
                        }
                        break;
                    }
                    case 1: {
                        if (val.equals("0")) {
                            val = "Ok";
                        } else if (val.equals("1")) {
                            val = "Error";
                        } else {
                            val = "";
                        }
                        break;
                    }
                    case 2: {
                        if (val.equals("0")) {
                            val = "Ok";
                        } else if (val.equals("1")) {
                            val = "Warning";
                        } else if (val.equals("2")) {
                            val = "Error";
                        } else {
                            val = "";
                        }
                        break;
                    }
                    case 3: {
                        if (val.equals("0")) {
                            val = "Not Installed";
                        } else if (val.equals("1")) {
                            val = "Installed";
                        } else {
                            val = "";
                        }
                        break;
                    }
                    case 4: {
                        if (val.equals("0")) {
                            val = "Offline";
                        } else if (val.equals("1")) {
                            val = "Not Ready";
                        } else if (val.equals("2")) {
                            val = "Ready";
                        } else {
                            val = "";
                        }
                        break;
                    }
                    default: {
                    }
                }
                detData += val + ", ";
            }
            detData += "\n";
            detCols += "\n";
            detData += "\n" + "\n";
            All += detTitle + detCols + detData;



            // Exports every power-supply row. Header names are collected only while reading row 0.
            for (i = 0; i < psTable.getRowCount(); i++) {
                for (int j = 0; j < psTable.getColumnCount(); j++) {
                    if (i == 0) {
                        psCols += psTable.getColumnModel().getColumn(j).getHeaderValue() + ", ";
                    }
                    val = psTable.getValueAt(i, j).toString();
                    switch (j) {
                        // Column 1 maps 0 and 1 to No and Yes and leaves other values unchanged.
                        // Column 2 appends a degree-Celsius suffix when the value is non-empty.
                        case 1: {
                            if (val.equals("0")) {
                                val = "No";
                            } else if (val.equals("1")) {
                                val = "Yes";
                            }
                            break;
                        }
                        case 2: {
                            if (!val.equals("")) {
                                val += " " + "ºC";
                            }
                            break;
                        }
                        // Columns 3 to 8 map 1 to Error and 0 to OK. Anything else, including an
                        // empty value, becomes Off.
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            if (val.equals("1")) {
                                val = "Error";
                            } else if (val.equals("0")) {
                                val = "OK";
                            } else {
                                val = "Off";
                            }
                            break;
                        }
                        default: {
                        }
                    }
                    psData += val + ", ";
                }
                psData += "\n";
                psCols += "\n";

            }
            psData += "\n" + "\n";
            All += psTitle + psCols + psData;
        }

        return All;
    }

    /**
     * The synchronized lock covers only the scheduling. The refresh itself runs later on the event
     * dispatch thread through invokeLater, so it may finish after this method returns.
     */
    public synchronized void UpdateSC4Misc() {
        Runnable up = new Runnable() {

            public void run() {


                // Reads the entry through the parent's model at run time, not at scheduling time,
                // so the newest entry is used.
                SC4InfoEntry sc4 = getTableModelFromParent().getSC4();
                if (sc4 != null) {

                    detailModel.FillDetailsData(sc4.SMPTEAlarm, sc4.readyLED, sc4.tielineError, sc4.partnerBoard, sc4.partnerStatus, sc4.sw, sc4.fw);
                    detailModel.updateLists();
                    psModel.FillPSData(sc4.ps);
                    psModel.updateLists();

                    // The data-changed events repaint the cells. The structure-changed events make
                    // each JTable rebuild its columns from the model, which also resets column
                    // widths.
                    detailModel.fireTableDataChanged();
                    psModel.fireTableDataChanged();
                    detailModel.fireTableStructureChanged();
                    psModel.fireTableStructureChanged();
                    sc4Table.repaint();
                    getParent().tabs.repaint();
                    getParent().repaint();
                    // Runs last, after the models hold the new data, so the row checks and the
                    // chassis window see the refreshed rows.
                    updateLastSelection();
                } else {

                    // With no entry, both models are cleared, while the Selection code is kept.
                    detailModel.resetTable();
                    psModel.resetTable();
                    detailModel.fireTableDataChanged();
                    psModel.fireTableDataChanged();
                    detailModel.fireTableStructureChanged();
                    psModel.fireTableStructureChanged();
                }
            }
        };
        SwingUtilities.invokeLater(up);
    }

    /**
     * Gives every added column a preferred width of 55, and column 0 also a maximum of 55. The
     * event source must be a DefaultTableColumnModel or the cast throws.
     */
    public void columnAdded(TableColumnModelEvent event) {
        DefaultTableColumnModel columnModel = (DefaultTableColumnModel) event.getSource();
        int index = event.getToIndex();
        if (index == 0) {
            columnModel.getColumn(index).setPreferredWidth(55);
            columnModel.getColumn(index).setMaxWidth(55);
        } else {
            columnModel.getColumn(index).setPreferredWidth(55);
        }
    }

    public void columnMarginChanged(ChangeEvent event) {
    }

    public void columnMoved(TableColumnModelEvent event) {
    }

    public void columnRemoved(TableColumnModelEvent event) {
    }

    public void columnSelectionChanged(ListSelectionEvent event) {
    }

    public void mouseClicked(MouseEvent e) {
        parent.TabScrollPane.getViewport().getViewPosition();
    }

    public void mousePressed(MouseEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void mouseReleased(MouseEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void mouseEntered(MouseEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void mouseExited(MouseEvent e) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Renders the single SC4 row with bold, centred labels and an LED icon in column 4.
     */
    class SC4Table extends JTable {

        public SC4Table() {
        }

        /**
         * The same tooltip is shown for every cell. Its text mentions double-click only once the
         * parent's chassis window exists, because a double-click only updates an existing window.
         */
        public String getToolTipText(MouseEvent event) {
            String Tooltip = "";
            if (parent.showChassis == null) {
                Tooltip = "Right Click to Display SC4 Image";
            } else {
                Tooltip = "Right Click or Double click to Display SC4 Image";
            }

            return Tooltip;
        }

        /**
         * Resolves the image relative to this class's package on the classpath. Exceptions are
         * printed to standard output and null is returned.
         */
        public Image getImage(String pathName) {
            try {
                URL url = getClass().getResource(pathName);
                Image image = Toolkit.getDefaultToolkit().getImage(url);
                return image;

            } catch (Exception e) {
                System.out.println("err loading gif from jarhh: " + e);
                return null;
            }

        }

        /**
         * Replaces the default renderer component with a new opaque JLabel. It relies on the
         * default component being a JLabel, because of the cast. Columns outside the parent
         * model's column range keep the default component.
         */
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);
            int size = parent.getSc4TableModel().getColumnCount();

            if (column >= 0 && column < size) {
                String value = ((JLabel) c).getText();
                Font ft = getFont();

                ImageIcon greenLED = new ImageIcon(getImage("greenLED.gif"));
                ImageIcon offLED = new ImageIcon(getImage("outLEDold.gif"));
                String val;
                if (value != null) {
                    val = value.toString();
                } else {
                    val = "";
                }

                JLabel label = new JLabel(val);
                label.setHorizontalAlignment(JLabel.CENTER);

                // Column 4 shows an off LED for "No" and a green LED for "Yes". Other values get
                // no icon but are still underlined.
                if (column == 4) {
                    if (val.equals("No")) {
                        label.setIcon(offLED);
                    } else if (val.equals("Yes")) {
                        label.setIcon(greenLED);
                    }

                    // HTML markup makes the JLabel draw the text bold and underlined.
                    String text = "<html><b><u>" + val + "</u></b></html>";
                    label.setText(text);
                }

                // Derives a bold font from the table's current font, so while printing the
                // 14-point plain table_font appears as 14-point bold.
                Font ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize());
                label.setFont(ftnew);

                // Selected cells take the table's selection colours, and all others get a white
                // background.
                label.setOpaque(true);
                if (isCellSelected(row, column)) {
                    label.setBackground(getSelectionBackground());
                    label.setForeground(getSelectionForeground());
                } else {
                    label.setBackground(Color.white);
                }



                return label;
            } else {
                return c;
            }
        }
    }

    /**
     * Renders power-supply rows, turning raw codes into words and LED icons.
     */
    class PSTable extends JTable {

        public PSTable() {
        }

        /**
         * Shows a tooltip only over model columns 3 and above; the other columns get an empty
         * string.
         */
        public String getToolTipText(MouseEvent event) {
            String Tooltip = "";
            // Adds the parent's TabScrollPane view offset to the event point before hit-testing.
            // Example: an event at (40, 10) with the view at (0, 100) is tested at (40, 110).
            Point view = parent.TabScrollPane.getViewport().getViewPosition();
            Point p = event.getPoint();
            p.x += view.x;
            p.y += view.y;

            rowAtPoint(p);
            int colIndex = columnAtPoint(p);
            int realColumnIndex = convertColumnIndexToModel(colIndex);
            if (realColumnIndex > 2) {
                if (parent.showChassis == null) {
                    Tooltip = "Right Click to Display Power supply in SC4 Image";
                } else {
                    Tooltip = "Right Click or Double click to Display Power supply in SC4 Image";
                }
            }


            return Tooltip;
        }

        public Image getImage(String pathName) {
            try {
                URL url = getClass().getResource(pathName);
                Image image = Toolkit.getDefaultToolkit().getImage(url);
                return image;

            } catch (Exception e) {
                System.out.println("err loading gif from jarh: " + e);
                return null;
            }

        }

        /**
         * Switches on the view column index. That matches the model index because init disables
         * column reordering. Every cell gets bold underlined HTML on a white background, whatever
         * its selection state.
         */
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);

            String value = ((JLabel) c).getText();

            Font ft = getFont();

            ImageIcon greenLED = new ImageIcon(getImage("greenLED.gif"));
            ImageIcon redLED = new ImageIcon(getImage("redLED.gif"));
            new ImageIcon(getImage("yellowLED.GIF"));
            ImageIcon offLED = new ImageIcon(getImage("outLEDold.gif"));
            String val;
            if (value != null) {
                val = value.toString();
            } else {
                val = "";
            }

            JLabel label = new JLabel(val);
            label.setHorizontalAlignment(JLabel.CENTER);
            // Column 1 maps 0 and 1 to No and Yes with off and green LEDs. Column 2 adds a
            // degree-Celsius suffix. Columns 3 to 8 map 1 to a red Error, 0 to a green OK, and
            // anything else to an off LED reading "Off".
            switch (column) {
                case 1: {
                    if (val.equals("0")) {
                        label.setIcon(offLED);
                        val = "No";
                    } else if (val.equals("1")) {
                        label.setIcon(greenLED);
                        val = "Yes";
                    }
                    break;
                }
                case 2: {
                    if (!val.equals("")) {
                        val += " " + "ºC";
                    }
                    break;
                }
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8: {
                    if (val.equals("1")) {
                        label.setIcon(redLED);
                        val = "Error";
                    } else if (val.equals("0")) {
                        label.setIcon(greenLED);
                        val = "OK";
                    } else {
                        label.setIcon(offLED);
                        val = "Off";
                    }
                    break;
                }
                default: {
                }
            }

            String text = "<html><b><u>" + val + "</u></b></html>";
            label.setText(text);

            Font ftnew = null;


            ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize());


            label.setFont(ftnew);
            label.setOpaque(true);
            label.setBackground(Color.white);

            return label;
        }
    }

    /**
     * Renders the details row, decoding each column's raw code into a word and an LED colour.
     */
    class DetailTable extends JTable {

        public DetailTable() {
        }

        public Image getImage(String pathName) {
            try {
                URL url = getClass().getResource(pathName);
                Image image = Toolkit.getDefaultToolkit().getImage(url);
                return image;

            } catch (Exception e) {
                System.out.println("err loading gif from jarh: " + e);
                return null;
            }

        }

        /**
         * Column 0 is Ok or Error. Column 2 is Ok, Warning or Error. Column 3 is Installed or Not
         * Installed. Column 4 is Offline, Not Ready, Ready or, for -1, N/A. An unknown code shows
         * empty text with no icon.
         */
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component c = super.prepareRenderer(renderer, row, column);

            String value = ((JLabel) c).getText();
            Font ft = getFont();
            String partner = "";

            ImageIcon greenLED = new ImageIcon(getImage("greenLED.gif"));
            ImageIcon redLED = new ImageIcon(getImage("redLED.gif"));
            ImageIcon yellowLED = new ImageIcon(getImage("yellowLED.GIF"));
            ImageIcon offLED = new ImageIcon(getImage("outLEDold.gif"));
            String val;
            if (value != null) {
                val = value.toString();
            } else {
                val = "";
            }
            JLabel label = new JLabel(val);
            label.setHorizontalAlignment(JLabel.CENTER);
            switch (column) {
                case 0: {
                    if (val.equals("0")) {
                        label.setIcon(greenLED);
                        val = "Ok";
                    } else if (val.equals("1")) {
                        label.setIcon(redLED);
                        val = "Error";
                    } else {
                        val = "";
                    }
                    break;
                }
                case 1: {
                    // Reads the model's raw value at row 0, column 3, whatever row is being drawn.
                    // When it is "0", column 1 is forced to an off "No". Otherwise raw 0 becomes a
                    // yellow "No" and raw 1 a green "Yes". Example: column 3 = "1" and column 1 =
                    // "0" give "2", which renders as a yellow "No".
                    partner = detailModel.getValueAt(0, 3).toString();
                    if (partner.equals("0")) {
                        val = "0";
                    } else {
                        if (val.equals("0")) {
                            val = "2";
                        } else if (val.equals("1")) {
                            val = "1";
                        }
                    }
                    if (val.equals("0")) {
                        label.setIcon(offLED);
                        val = "No";
                    } else if (val.equals("1")) {
                        label.setIcon(greenLED);
                        val = "Yes";
                    } else if (val.equals("2")) {
                        label.setIcon(yellowLED);
                        val = "No";
                    } else {
                        val = "";
                    }
                    break;
                }
                case 2: {
                    if (val.equals("0")) {
                        label.setIcon(greenLED);
                        val = "Ok";
                    } else if (val.equals("1")) {
                        label.setIcon(yellowLED);
                        val = "Warning";
                    } else if (val.equals("2")) {
                        label.setIcon(redLED);
                        val = "Error";
                    } else {
                        val = "";
                    }
                    break;
                }
                case 3: {
                    if (val.equals("0")) {
                        label.setIcon(offLED);
                        val = "Not Installed";
                    } else if (val.equals("1")) {
                        label.setIcon(greenLED);
                        val = "Installed";
                    } else {
                        val = "";
                    }
                    break;
                }
                case 4: {
                    if (val.equals("0")) {
                        label.setIcon(redLED);
                        val = "Offline";
                    } else if (val.equals("1")) {
                        label.setIcon(yellowLED);
                        val = "Not Ready";
                    } else if (val.equals("2")) {
                        label.setIcon(greenLED);
                        val = "Ready";
                    } else if (val.equals("-1")) {
                        label.setIcon(offLED);
                        val = "N/A";
                    } else {
                        val = "";
                    }
                    break;
                }
                default: {
                }
            }

            String text = "<html><b><u>" + val + "</u></b></html>";
            label.setText(text);


            Font ftnew = null;


            ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize());


            label.setFont(ftnew);
            label.setOpaque(true);
            label.setBackground(Color.white);

            return label;
        }
    }

    /**
     * Handles "Show Me" from the SC4 table popup. It passes -1 as num because the SC4 section has
     * no sub-item to point at.
     */
    class ActionAdapter implements ActionListener {

        Sc4InfoPanel adapter;
        private rManApp theApp;

        ActionAdapter(Sc4InfoPanel adapter) {
            this.adapter = adapter;
            theApp = getTableModelFromParent().getApp();
        }

        /**
         * Selection is set to 5 only when an entry exists. Because doubleClick is false,
         * ShowSc4Images may create the chassis window.
         */
        public void actionPerformed(ActionEvent e) {

            JMenuItem item = (JMenuItem) e.getSource();

            SC4InfoEntry sc4 = parent.getSc4TableModel().getSC4();
            boolean doubleClick = false;
            if (sc4 != null) {
                ShowSc4Images(sc4, 5, doubleClick, -1);
                Selection = 5;
            }
        }
    }

    /**
     * Checks for the popup trigger on both press and release, because platforms differ on which
     * event carries it.
     */
    class PopupListener implements MouseListener {

        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int size = sc4Table.getRowCount();
                // The popup appears only when the table has exactly one row and the click lands in
                // row 0 on a real column.
                if (size == 1) {
                    Point old = new Point(e.getX(), e.getY());

                    Point p = new Point(e.getX(), e.getY());
                    int col = sc4Table.columnAtPoint(p);
                    int row = sc4Table.rowAtPoint(p);
                    if (col >= 0 && row == 0) {

                        rowSelection = row;
                        colSelection = col;


                        popupSc4Menu.show(e.getComponent(), old.x, old.y);

                    }
                }


            }
        }

        /**
         * A double-click on a valid row stores the cell, sets Selection to 5 and passes
         * doubleClick as true. A double-click therefore updates an open chassis window but never
         * creates one.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                int row = sc4Table.rowAtPoint(e.getPoint());
                int col = sc4Table.columnAtPoint(e.getPoint());
                boolean doubleClick = true;
                if (row >= 0 && row < sc4Table.getRowCount()) {
                    SC4InfoEntry sc4 = parent.getSc4TableModel().getSC4();
                    if (sc4 != null) {
                        rowSelection = row;
                        colSelection = col;
                        Selection = 5;
                        ShowSc4Images(sc4, Selection, doubleClick, -1);
                    }
                }
            }

        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Power-supply popup and double-click handling, where the clicked row identifies the power
     * supply.
     */
    class PopupPSListener implements MouseListener {

        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int size = psTable.getRowCount();
                // Unlike the SC4 table, any row count of one or more is accepted, and the row must
                // be valid.
                if (size >= 1) {
                    Point old = new Point(e.getX(), e.getY());

                    Point p = new Point(e.getX(), e.getY());
                    int col = psTable.columnAtPoint(p);
                    int row = psTable.rowAtPoint(p);
                    if (col >= 0 && row >= 0) {

                        rowSelection = row;
                        colSelection = col;


                        popupPSMenu.show(e.getComponent(), old.x, old.y);

                    }
                }


            }
        }

        /**
         * A double-click sets Selection to 7 and passes the clicked row as num, so the chassis
         * window can point at that power supply.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {

                int row = psTable.rowAtPoint(e.getPoint());
                int col = psTable.columnAtPoint(e.getPoint());
                boolean doubleClick = true;
                if (row >= 0 && row < psTable.getRowCount()) {
                    SC4InfoEntry sc4 = parent.getSc4TableModel().getSC4();
                    if (sc4 != null) {
                        rowSelection = row;
                        Selection = 7;
                        colSelection = col;
                        ShowSc4Images(sc4, Selection, doubleClick, row);
                    }
                }
            }

        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Handles "Show Me" from the power-supply popup using the row recorded when the popup opened.
     */
    class ActionAdapter2 implements ActionListener {

        Sc4InfoPanel adapter;

        ActionAdapter2(Sc4InfoPanel adapter) {
            this.adapter = adapter;
        }

        public void actionPerformed(ActionEvent e) {

            JMenuItem item = (JMenuItem) e.getSource();
            String message = item.getText();
            boolean doubleClick = false;
            // Selection becomes 7 even when no entry is present, so a later updateLastSelection
            // can replay it.
            Selection = 7;

            SC4InfoEntry sc4 = parent.getSc4TableModel().getSC4();
            if (sc4 != null) {
                ShowSc4Images(sc4, Selection, doubleClick, rowSelection);
            }
        }
    }

    /**
     * Details-table popup and double-click handling. The clicked column picks the Selection code.
     */
    class PopupAlarmListener implements MouseListener {

        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }

        private void showPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int size = detailTable.getRowCount();
                if (size >= 1) {
                    Point old = new Point(e.getX(), e.getY());

                    Point p = new Point(e.getX(), e.getY());
                    int col = detailTable.columnAtPoint(p);
                    int row = detailTable.rowAtPoint(p);
                    if (col >= 0 && row >= 0) {

                        rowSelection = row;
                        colSelection = col;


                        popupAlarmMenu.show(e.getComponent(), old.x, old.y);

                    }
                }


            }
        }

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                int row = detailTable.rowAtPoint(e.getPoint());
                int col = detailTable.columnAtPoint(e.getPoint());
                boolean doubleClick = true;
                if (row >= 0 && row < detailTable.getRowCount()) {
                    SC4InfoEntry sc4 = parent.getSc4TableModel().getSC4();
                    if (sc4 != null) {
                        rowSelection = row;
                        colSelection = col;
                        // Columns 3 and 4 map to code 8, and all other columns to 6.
                        if (col == 3 || col == 4) {
                            Selection = 8;
                        } else {
                            Selection = 6;
                        }
                        ShowSc4Images(sc4, Selection, doubleClick, row);
                    }
                }
            }

        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Handles "Show Me" from the details popup, choosing 8 or 6 from the column recorded when the
     * popup opened.
     */
    class ActionAdapter3 implements ActionListener {

        Sc4InfoPanel adapter;

        ActionAdapter3(Sc4InfoPanel adapter) {
            this.adapter = adapter;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            JMenuItem item = (JMenuItem) e.getSource();
            String message = item.getText();

            boolean doubleClick = false;

            if (colSelection == 3 || colSelection == 4) {
                Selection = 8;
            } else {
                Selection = 6;
            }

            SC4InfoEntry sc4 = parent.getSc4TableModel().getSC4();
            if (sc4 != null) {
                ShowSc4Images(sc4, Selection, doubleClick, rowSelection);
            }
        }
    }

    /**
     * Codes other than 5, 6, 7 and 8 are ignored. With no chassis window, one is created only when
     * doubleClick is false. An existing window is made visible if hidden and then updated with the
     * entry, the code and num.
     */
    public synchronized void ShowSc4Images(SC4InfoEntry sc4, int sel, boolean doubleClick, int num) {
        if (sc4 != null) {
            if (sel == 5 || sel == 7 || sel == 6 || sel == 8) {
                if (parent.showChassis == null) {
                    if (!doubleClick) {

                        parent.showChassis = new DisplayChassisImage(null, null, num, null, -1, sc4, sel);
                        parent.showChassis.setLocationRelativeTo(parent);
                        parent.showChassis.setVisible(true);

                    }
                } else {
                    if (!parent.showChassis.isVisible()) {
                        parent.showChassis.setVisible(true);
                    }
                    parent.showChassis.chassisUpdate(null, num, null, -1, sc4, sel);
                }
            }
        }
    }

    /**
     * Replays the stored selection into the chassis window after a refresh. It passes doubleClick
     * as true, so it never creates a window. Example: Selection 7 with rowSelection 2 and three
     * power-supply rows calls ShowSc4Images(sc4, 7, true, 2); with only two rows, nothing happens.
     */
    public void updateLastSelection() {

        int valid = 0;
        int num = -1;
        // A hidden chassis window clears the code, so closing the window stops replays until the
        // user picks a cell again.
        if (parent.showChassis != null && !parent.showChassis.isVisible()) {
            Selection = -1;
        }
        switch (Selection) {
            case 5: {
                if (rowSelection >= 0 && rowSelection < sc4Table.getRowCount()) {
                    valid = 1;
                }
                break;
            }
            // Codes 5, 6 and 8 require rowSelection to lie within the SC4 table's rows and pass
            // num as -1.
            case 6:
            case 8: {
                if (rowSelection >= 0 && rowSelection < sc4Table.getRowCount()) {
                    valid = 1;
                }
                break;
            }
            // Code 7 checks the row against the power-supply table and passes it as num.
            case 7: {
                if (rowSelection >= 0 && rowSelection < psTable.getRowCount()) {
                    valid = 1;
                    num = rowSelection;
                }
                break;
            }
            default: {
                valid = 0;
            }
        }

        if (valid == 1) {

            SC4InfoEntry sc4 = parent.getSc4TableModel().getSC4();
            if (sc4 != null) {
                ShowSc4Images(sc4, Selection, true, num);
            }
        }
    }
}
