/*
 * Shows input and output devices as two side-by-side Swing trees and paints a line from each
 * output to every input feeding it, coloured by connection type and greyed when the link or device
 * data is not valid. Once communicationsUp supplies a SocketProtocol, a poll thread takes TreeMsg
 * commands off a queue and runs the matching edit, file or sync method. updateTrees and
 * outputUpdate turn per-level status values into Connection objects and tooltips. Layouts are
 * saved and loaded as a small tag file keyed by device name. Clicks cross-select connected
 * devices, and a right-click popup sends protect, lock or clear for an output.
 */
package usi.rMan;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import usi.common.DeviceEntry;
import usi.common.EventReceiver;
import usi.common.Settings;
import usi.common.SocketProtocol;
import usi.common.TreeMsg;

/**
 * Views of input and output devices
 */
public class TreeStatusView extends JPanel
    implements ActionListener, ChangeListener, TreeExpansionListener, TreeModelListener, EventReceiver, MouseListener, Runnable
{
    /**
     * When false, communicationsDown empties both trees on loss of the link; set to true, the
     * trees keep their nodes after the link drops.
     */
    private static final boolean DEMO_MODE = false;
    /**
     * Supplies and persists the view file path; loadFileView and closeFileView both save the
     * settings right after changing it.
     */
    private Settings settings;

    private JTree inputTree;			// Input devices
    private JTree outputTree;			// Output devices
    /**
     * Set only by single clicks on a group or device, and cleared on load and close; addGroup,
     * addDevice, deleteSelection and treeNodesChanged act on this pair, so the node must belong to
     * the model of the tree stored with it.
     */
    private JTree selectedTree;			// Tree containing selected node
    private DefaultMutableTreeNode selectedNode;	// Node selected
    private JScrollPane leftPane;                   // Input scroll pane
    private JScrollPane rightPane;                   // Output scroll pane
    /**
     * Both viewports report scrolling to stateChanged, because the connecting lines are computed
     * from the current view positions and must be redrawn whenever either tree scrolls.
     */
    private JViewport leftViewport;
    private JViewport rightViewport;
    /**
     * The current tree roots; loadFileView and closeFileView replace them with fresh groups, and
     * updateTrees adds newly seen devices directly beneath them without firing model events.
     */
    private DeviceGroup rootInputGroup;
    private DeviceGroup rootOutputGroup;
    private JFrame frame;
    /**
     * Shared table singletons: deviceTable supplies device entries, level types and lock or
     * protect state, statusTable supplies per-output status values; both are fetched after the
     * optional file load in the constructor.
     */
    private DeviceTablePanel deviceTable;
    private StatusTablePanel statusTable;
    /**
     * Set by communicationsUp and cleared to null by communicationsDown; the popup menu's actions
     * send their requests through it.
     */
    private SocketProtocol protocol;

    /**
     * Icons picked by TreeRenderer: input devices get inDeviceIcon, outputs get lock, protect,
     * both or outDeviceIcon according to the destination's state.
     */
    ImageIcon inDeviceIcon;                // Icon to indicate input device
    ImageIcon outDeviceIcon;                  // Icon to indicate output device
    ImageIcon lock;
    ImageIcon protect;
    ImageIcon both;
    /**
     * Two-pixel stroke used for every connection line; the draw methods swap it in and restore the
     * previous stroke around each drawLine.
     */
    private BasicStroke stroke;

    /**
     * While positive, a single click on a device in that tree only decrements the count;
     * selectedNode and the cross-selection in the other tree stay as they were.
     */
    private int inputSelectionCount = 0;
    private int outputSelectionCount = 0;

    /**
     * True between communicationsUp and communicationsDown; run enters its loop only if this is
     * already set, and while it is false every connection line is painted faint grey.
     */
    private boolean commFlag;
    /**
     * Section markers for loadFileView: INVALID outside any input or output section, INPUT or
     * OUTPUT inside one.
     */
    public final static byte INVALID = 0;
    public final static byte INPUT = 1;
    public final static byte OUTPUT = 2;

    private rManApp theApp;

    /**
     * Menu item labels; ActionAdapter picks the request by comparing the clicked item's text with
     * these, so each label doubles as the command key.
     */
    private static String PROTECTALL_CMD = "Protect All Levels";
    private static String LOCKALL_CMD    = "Lock All Levels";
    private static String CLEARALL_CMD   = "Clear All Levels";

    /**
     * Holds the protect, lock and clear items in that order; showPopup enables them by component
     * index 0, 1 and 2, so the order of the adds in the constructor matters.
     */
    JPopupMenu popupDstMenu = new JPopupMenu();
    private DeviceEntry destSelected;   // the destination the popup menu acts on

    /**
     * Polling thread mechanics
     */
    private Thread pollThread;
    /**
     * Set true when run starts its loop and cleared by stop; the loop checks it once after each
     * message or interrupt.
     */
    private boolean runFlag;
    /**
     * Unbounded queue, so addCommand's put does not wait for room; commands run one at a time in
     * arrival order on the poll thread.
     */
    private BlockingQueue<TreeMsg> commandQ = new LinkedBlockingQueue<TreeMsg>();  //Queue to hold commands

    /**
     * Command codes carried in TreeMsg.cmd and dispatched by run; LOAD_FILE_CMD and SAVE_FILE_CMD
     * also use msg.file, OUT_UPDATE_CMD uses msg.out and msg.input.
     */
    public final static int ADD_GROUP_CMD = 0;
    public final static int ADD_DEVICE_CMD = 1;
    public final static int DELETE_SEL_CMD = 2;
    public final static int LOAD_FILE_CMD = 3;
    public final static int UPDATE_TREE_CMD = 4;
    public final static int SAVE_FILE_CMD = 5;
    public final static int CLOSE_FILE_CMD = 6;
    public final static int OUT_UPDATE_CMD = 7;
    //
    // Constructor
    //--------------------------------------------------------------------------
    public TreeStatusView(JFrame frame, Settings settings, rManApp app)
    {
        // Builds both trees and their scroll panes, loads the remembered view file if one is set,
        // then builds the destination popup; the poll thread is not started here but by
        // communicationsUp.
        this.frame = frame;
        this.theApp = app;
        this.settings = settings;

        stroke = new BasicStroke(2.0f);
        // Icons come from class-path resources next to this class via getImage, which returns null
        // when a resource is missing.
        inDeviceIcon = new ImageIcon(getImage("indevice.gif"));
        outDeviceIcon = new ImageIcon(getImage("outdevice.gif"));
        lock = new ImageIcon(getImage("lock.gif"));
        protect = new ImageIcon(getImage("protect.GIF"));
        both = new ImageIcon(getImage("both.gif"));

        // One row, two columns: the input pane added first fills the left half and the output pane
        // the right half, and the lines cross the seam between them.
        setLayout(new GridLayout(1,2));

        rootInputGroup = new DeviceGroup("Input Devices");
        rootOutputGroup = new DeviceGroup("Output Devices");
        selectedTree = null;
        selectedNode = null;

        // JTree(TreeNode) wraps the root in a DefaultTreeModel, which the many casts to
        // DefaultTreeModel in this class depend on.
        inputTree = new JTree(rootInputGroup);
        // The expansion and model listeners mostly lead to repaints, plus connection rebuilds on
        // removal, since row positions decide where lines are drawn.
        inputTree.addTreeExpansionListener(this);
        inputTree.getModel().addTreeModelListener(this);
        // Registration is needed for the tooltips that TreeRenderer sets on device cells to
        // appear.
        ToolTipManager.sharedInstance().registerComponent(inputTree);
        // Trees and viewports are made non-opaque because this panel paints the lines in
        // paintComponent before its children; opaque children would cover them.
        inputTree.setOpaque(false);
        inputTree.setCellRenderer(new TreeRenderer());
        inputTree.putClientProperty("JTree.lineStyle", "Angled");
        inputTree.setEditable(false);
        inputTree.addMouseListener(this);
        inputTree.setDragEnabled(true);
        inputTree.setTransferHandler(new TreeTransferHandler());
        leftPane = new JScrollPane(inputTree, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Right-to-left orientation puts the input pane's vertical scrollbar on its left, keeping
        // the side facing the output tree free for lines.
        leftPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        leftPane.setOpaque(false);
        leftViewport = leftPane.getViewport();
        leftViewport.setOpaque(false);
        leftViewport.addChangeListener(this);
        leftPane.setPreferredSize(new Dimension(450, 465));
        leftPane.setBorder(BorderFactory.createEmptyBorder());
        leftPane.setMinimumSize(new Dimension(250, 100));
        this.add(leftPane);

        outputTree = new JTree(rootOutputGroup);
        outputTree.addTreeExpansionListener(this);
        outputTree.getModel().addTreeModelListener(this);
        ToolTipManager.sharedInstance().registerComponent(outputTree);
        outputTree.setOpaque(false);
        outputTree.setCellRenderer(new TreeRenderer());
        outputTree.putClientProperty("JTree.lineStyle", "Angled");
        // Right-to-left orientation lays the output rows out from the right edge of the pane; the
        // draw methods end each line at the row bounds' left x.
        outputTree.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        outputTree.setEditable(false);
        outputTree.addMouseListener(this);
        outputTree.setDragEnabled(true);
        outputTree.setTransferHandler(new TreeTransferHandler());
        rightPane = new JScrollPane(outputTree, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        rightPane.setOpaque(false);
        rightViewport = rightPane.getViewport();
        rightViewport.setOpaque(false);
        rightViewport.addChangeListener(this);
        rightPane.setPreferredSize(new Dimension(450, 465));
        rightPane.setBorder(BorderFactory.createEmptyBorder());
        rightPane.setMinimumSize(new Dimension(250, 100));
        this.add(rightPane);
        
        // Loads the remembered file unless the setting is "none" or "null" in any letter case;
        // closeFileView stores "none" to turn this off.
        if((settings.getViewPathname().compareToIgnoreCase("none") != 0) &&
           (settings.getViewPathname().compareToIgnoreCase("null") != 0))
            loadFileView(settings.getViewPathname());

        statusTable = StatusTablePanel.getInstance();
        deviceTable = DeviceTablePanel.getInstance();
        setBackground(Color.white);
        this.settings = settings;

        // Each item gets its own ActionAdapter and an Alt accelerator: Alt+P protect, Alt+L lock,
        // Alt+C clear.
        JMenuItem menuItem = new JMenuItem(PROTECTALL_CMD, KeyEvent.VK_P);
        menuItem.setMnemonic(KeyEvent.VK_P);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
        menuItem.addActionListener(new ActionAdapter(this));
        popupDstMenu.add(menuItem);
        menuItem = new JMenuItem(LOCKALL_CMD, KeyEvent.VK_L);
        menuItem.setMnemonic(KeyEvent.VK_L);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
        menuItem.addActionListener(new ActionAdapter(this));
        popupDstMenu.add(menuItem);
        menuItem = new JMenuItem(CLEARALL_CMD, KeyEvent.VK_C);
        menuItem.setMnemonic(KeyEvent.VK_C);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.ALT_MASK));
        menuItem.addActionListener(new ActionAdapter(this));
        popupDstMenu.add(menuItem);

        // Stays false until communicationsUp, so lines start grey and a poll thread started
        // earlier would exit at once.
        commFlag = false;
    }

    @Override
    public void LogStatusChangedCountReceived(int i) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    //
    // Process queued commands
    //-------------------------------------------------------------------------
    public void run()
    {
    	// Exits at once if commFlag is not set, which communicationsUp guarantees by setting it
    	// before calling start.
    	if(commFlag)
        {
        	runFlag = true;

                while(runFlag)
                {
                    try {
                            // take blocks until a command arrives; stop's interrupt ends the wait
                            // with an InterruptedException, which is swallowed so the loop can
                            // re-test runFlag.
                            TreeMsg msg = commandQ.take();
                            // Each command runs to completion on this thread before the next is
                            // taken; a code without a case is dropped.
                            switch(msg.cmd)
                            {
                                case ADD_GROUP_CMD:
                                        addGroup();
                                        break;

                                case ADD_DEVICE_CMD:
                                        addDevice();
                                        break;

                                case DELETE_SEL_CMD:
                                        deleteSelection();
                                        break;

                                case LOAD_FILE_CMD:
                                        loadFileView(msg.file);
                                        break;

                                case UPDATE_TREE_CMD:
                                        updateTrees();
                                        break;

                                case SAVE_FILE_CMD:
                                        saveFileView(msg.file);
                                        break;

                                case CLOSE_FILE_CMD:
                                        closeFileView();
                                        break;

                                case OUT_UPDATE_CMD:
                                        outputUpdate(msg.out, msg.input);
                                        break;
                            }
                    }
                    catch(InterruptedException ex) {}
                    // After the queue empties, pauses half a second before blocking again, so
                    // commands added meanwhile wait for the pause to end. When stop interrupts a
                    // blocked take, the interrupt is consumed there and this sleep still lasts its
                    // full time before runFlag is checked.
                    if(commandQ.size() == 0)
                    {
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch(InterruptedException ex) {}
                    }
                }
        }
    }
    
    /**
     * Can be called from any thread; this is how other code feeds the poll thread, as
     * matrixInformationPowerUpDone does for tree updates.
     */
    public void addCommand(TreeMsg cmd) throws InterruptedException
    {
        commandQ.put(cmd);
    }

    /**
     * Creates a thread only when none exists; stop sets pollThread to null so a later start makes
     * a new one.
     */
    public synchronized void start() {
	if(pollThread == null)
        {
            pollThread = new Thread(this, "rManTielinePoll");
            pollThread.start();
	}
    }

    public synchronized void stop() {

        // runFlag is cleared before the interrupt so the woken loop sees it false and ends.
        runFlag = false;

        if(pollThread != null)
        {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    /**
     * Shared by all three popup items; it acts on destSelected, which showPopup sets just before
     * showing the menu.
     */
    class ActionAdapter implements ActionListener {
   	    TreeStatusView adapter;

   	    ActionAdapter(TreeStatusView adapter) {
            this.adapter = adapter;
   	    }

        public void actionPerformed(ActionEvent e) {
            JMenuItem item = (JMenuItem)e.getSource();
            // If no destination has been chosen destSelected is null, the instanceof test fails
            // and nothing is sent.
            Object o = destSelected;
            int levels = 0;
            if (o instanceof DeviceEntry) {
                DeviceEntry dstDevice = (DeviceEntry)o;
                // The destination index is narrowed to a short for the protocol, so indices above
                // 32767 wrap to negative values.
                short dest = (short)dstDevice.getIndex();
                short panel = 0xFE;
                if (item.getText().equals(PROTECTALL_CMD)) {
                    levels = 0;
                    // Sets bits 0 to 15, so levels ends as 0xFFFF (65535); the other two branches
                    // build the same mask.
                    for (int l = 0; l < 16; l++) levels |= (0x1 << l);
                    protocol.protect(dest, levels, panel);
                } else if (item.getText().equals(LOCKALL_CMD)) {
                    levels = 0;
                    for (int l = 0; l < 16; l++) levels |= (0x1 << l);
                    protocol.lock(dest, levels, panel);
                } else if (item.getText().equals(CLEARALL_CMD)) {
                    levels = 0;
                    for (int l = 0; l < 16; l++) levels |= (0x1 << l);
                    protocol.clearLock(dest, levels, panel);
                }
            }
        }
    }

    //
    // loadFileView()
    //--------------------------------------------------------------------------
    public void loadFileView(String pathname)
    {
        // Parses a tag file token by token with StreamTokenizer rather than an XML parser, into
        // fresh root groups that replace the trees only after the whole file is read and the rMan
        // header was found. Group names become DeviceGroup nodes, device names become Device
        // (input) or DeviceConnection (output) nodes with index -1; updateTrees later gives them
        // real indices by matching names.
        String name = null;
        ArrayList<Integer> numbers = null;
        ArrayList devices = new ArrayList();

        // Each section has its own stack seeded with its new root; the top is the group that
        // receives new nodes, and groupStack points at the open section's stack or is null between
        // sections.
        Stack<DeviceGroup> inputGroupStack = new Stack<DeviceGroup>();
        Stack<DeviceGroup> outputGroupStack = new Stack<DeviceGroup>();
        Stack<DeviceGroup> groupStack = null;
        int nextSource = 0;
        int nextDest = 0;
        boolean nameAttr = false;
        boolean deviceOpen = false;
        boolean groupOpen = false;
        boolean valid = false;
        boolean typeAttr = false;
        boolean rManOpen = false;
        byte treeType = INVALID;

        BufferedReader fileInput = null;
        StreamTokenizer tokenizer = null;
        int lastTokenType = StreamTokenizer.TT_EOL;
        int tokenType;

        try
        {
            // A null path is treated like a missing file: a message is shown and the current trees
            // are kept.
            if(pathname == null)
                throw (new FileNotFoundException("No file"));
            fileInput = new BufferedReader(new FileReader(pathname));
        }
        catch (FileNotFoundException fnfe)
        {
            JOptionPane.showMessageDialog(frame, "File not found:" + pathname + ":");
            return;
        }
        // The path is stored before parsing, so a file that fails the format checks below still
        // becomes the remembered view.
        settings.setViewPathname(pathname);
        settings.saveSettings();

        // Built off-screen so a failed parse leaves the visible trees untouched.
        final DeviceGroup newRootInputGroup = new DeviceGroup("Input Devices");
        final DeviceGroup newRootOutputGroup = new DeviceGroup("Output Devices");
        inputGroupStack.push(newRootInputGroup);
        outputGroupStack.push(newRootOutputGroup);

        tokenizer = new StreamTokenizer(fileInput);
        // quoteChar makes a quoted name a single token with its text in sval; '/' is a comment
        // character by default, and making it a word character turns "/group" into one word and a
        // self-closing "/>" into the word "/" followed by '>'.
        tokenizer.quoteChar('\"');
        tokenizer.wordChars('/', '/');

        try
        {
            // '<', '>', '=' and '?' come back as single-character tokens and fall through the
            // switch unused; numbers such as 1.0 in the xml declaration are read as TT_NUMBER and
            // ignored.
            while((tokenType = tokenizer.nextToken()) != StreamTokenizer.TT_EOF)
            {
                switch(tokenType)
                {
                // Bare words and quoted strings go through the same state machine, so keywords and
                // names may be quoted or not.
                case StreamTokenizer.TT_WORD:
                case '\"':
                    // Header phase: the file counts as valid only after the words rMan, type and
                    // statusview appear in that order; anything before rMan, such as the xml
                    // declaration, is skipped.
                    if(!valid)
                    {
                        if(!rManOpen)
                        {
                            if(tokenizer.sval.compareTo("rMan") == 0)
                                rManOpen = true;
                        }
                        else
                        {
                            if(tokenizer.sval.compareTo("type") == 0)
                                typeAttr = true;
                            else if(tokenizer.sval.compareTo("statusview") == 0)
                            {
                                if(typeAttr)
                                    valid = true;
                            }
                        }
                    }
                    else
                    {
                        // Section phase: outside a section only "input" or "output" is recognised,
                        // and entering one treats the section root as an already open group.
                        if(treeType == INVALID)
                        {
                            if (tokenizer.sval.compareTo("input") == 0)
                            {
                                groupStack = inputGroupStack;
                                groupOpen = true;
                                treeType = INPUT;
                            }
                            else if (tokenizer.sval.compareTo("output") == 0)
                            {
                                groupStack = outputGroupStack;
                                groupOpen = true;
                                treeType = OUTPUT;
                            }
                        }
                        else if(treeType != INVALID)
                        {
                            // A closing section word ends the section whatever groups are still
                            // open; nodes already added stay in the new roots.
                            if((tokenizer.sval.compareTo("/input") == 0) ||
                               (tokenizer.sval.compareTo("/output") == 0))
                            {
                                treeType = INVALID;
                                groupStack = null;
                            }
                            else if(!groupOpen)
                            {
                                // After a bare '/' word has closed the current group, only "group"
                                // reopens it; other words are ignored until then.
                                if(tokenizer.sval.compareTo("group") == 0)
                                {
                                    groupOpen = true;
                                    deviceOpen = false;
                                    nameAttr = false;
                                }
                            }
                            else
                            {
                                // Between devices: "group" starts a new group tag, "/group" pops
                                // the current group, "device" starts a device tag, any other
                                // '/'-word pops and marks the group closed, and "name" arms the
                                // next word as a name. Trace: <group name="A"> gives "group",
                                // "name", "A", so A is added under the stack top and pushed.
                                if(!deviceOpen)
                                {
                                    if (tokenizer.sval.compareTo("group") == 0)
                                    {
                                        groupOpen = true;
                                        deviceOpen = false;
                                        nameAttr = false;
                                    }
                                    else if (tokenizer.sval.compareTo("/group") == 0)
                                    {
                                        groupStack.pop();
                                    }
                                    else if (tokenizer.sval.compareTo("device") == 0)
                                    {
                                        deviceOpen = true;
                                        nameAttr = false;
                                    }
                                    else if(tokenizer.sval.charAt(0) == '/')
                                    {
                                        groupStack.pop();
                                        groupOpen = false;
                                    }
                                    else if (tokenizer.sval.compareTo("name") == 0)
                                    {
                                        nameAttr = true;
                                    }
                                    else if(nameAttr)
                                    {
                                        DeviceGroup newGroup;

											// The new group is nested under the current stack top
											// and receives following nodes until its "/group" pops
											// it; nameAttr stays set until the next "group" or
											// "device" word.
											newGroup = new DeviceGroup(tokenizer.sval);
                                        DeviceGroup oldGroup = (DeviceGroup)groupStack.peek();
                                        oldGroup.add(newGroup);
                                        groupStack.push(newGroup);
                                    }
                                }
                                else
                                {
                                    // Inside a device tag the "/" from "/>" ends it, "name" arms
                                    // the name and the armed word creates the node. Trace: <device
                                    // name="B" /> gives "device", "name", "B", "/".
                                    if((tokenizer.sval.charAt(0) == '/') && deviceOpen)
                                        deviceOpen = false;
                                    else if(tokenizer.sval.compareTo("name") == 0)
                                        nameAttr = true;
                                    else if(nameAttr)
                                    {
                                        Device device = null;
                                        // Output devices start with sixteen zero values; input
                                        // devices get no values here.
                                        int[] values = new int[16];

                                        if(treeType == INPUT)
                                            device = new Device(tokenizer.sval, -1, 0, 0, frame);
                                        else if(treeType == OUTPUT)
                                        {
                                            device = new DeviceConnection(tokenizer.sval, -1, 1, 1, frame);
                                            ((DeviceConnection)device).setValues(values);
                                        }

                                        if(device != null)
                                            groupStack.peek().add(device);
                                    }
                                }
                            }
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(frame, "File format incorrect: " +
                                pathname + ": lacks <input> or " + "<output> specifier");
                            return;
                        }
                    }
                    lastTokenType = tokenType;
                    break;

                case StreamTokenizer.TT_EOL:
                    lastTokenType = tokenType;
                    break;

                case StreamTokenizer.TT_NUMBER:
                    lastTokenType = tokenType;
                    break;
                }
            }

            // Without the header the whole file is rejected and the trees keep their current
            // content.
            if(!valid)
            {
                JOptionPane.showMessageDialog(frame, "File format incorrect: " + pathname);
                return;
            }

            // The old selection belongs to the nodes being replaced, so it is dropped before the
            // swap.
            selectedTree = null;
            selectedNode = null;

            // The roots are swapped on the event dispatch thread; setRoot makes each tree reload,
            // and the root fields change in the same task so the fields and the models change
            // together.
            Runnable setTreeRoots = new Runnable() {
                public void run() {
                    try
                    {
                        ((DefaultTreeModel)inputTree.getModel()).setRoot(newRootInputGroup);
                        ((DefaultTreeModel)outputTree.getModel()).setRoot(newRootOutputGroup);
                        rootInputGroup = newRootInputGroup;
                        rootOutputGroup = newRootOutputGroup;
                        frame.repaint();
                    }
                    catch(Exception e)
                    {
                        System.out.println("err: " + e);
                    }
                }
            };

            // invokeAndWait holds the caller, normally the poll thread, until the swap is done, so
            // commands queued after a load see the new trees; any exception from the wait lands in
            // the generic handler below.
            SwingUtilities.invokeAndWait(setTreeRoots);
        }
        catch(IOException ioe)
        {
            JOptionPane.showMessageDialog(frame, "File read error: " + pathname);
            return;
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(frame, "File processing failed: " + e);
            e.printStackTrace();
        }
    }

    //
    // closeFileView()
    //--------------------------------------------------------------------------
    public void closeFileView()
    {
        // Storing "none" stops the constructor from reloading a view next time.
        settings.setViewPathname("none");
        settings.saveSettings();

        // Replaces both roots with empty groups from the calling thread; updateTrees then refills
        // them from the device table, so every known device reappears directly under its root.
        final DeviceGroup newRootInputGroup = new DeviceGroup("Input Devices");
        final DeviceGroup newRootOutputGroup = new DeviceGroup("Output Devices");

        selectedTree = null;
        selectedNode = null;

        try
        {
            ((DefaultTreeModel)inputTree.getModel()).setRoot(newRootInputGroup);
            ((DefaultTreeModel)outputTree.getModel()).setRoot(newRootOutputGroup);
            rootInputGroup = newRootInputGroup;
            rootOutputGroup = newRootOutputGroup;
            frame.repaint();
        }
        catch(Exception e)
        {
            System.out.println("err: " + e);
        }

        updateTrees();
    }

    //
    // saveFileView()
    //--------------------------------------------------------------------------
    public void saveFileView(String pathname)
    {
        // Writes the format loadFileView reads: an rMan header with type statusview, then an input
        // and an output section holding nested group and device tags. Only names are written, so
        // indices and level values are rebuilt after a reload.
        BufferedWriter fileOutput = null;

        try
        {
            // A file that cannot be created shows a message and nothing is written; FileWriter
            // replaces any existing content.
            fileOutput = new BufferedWriter(new FileWriter(pathname));
        }
        catch (IOException ioe1)
        {
            JOptionPane.showMessageDialog(frame, "File create error: " + pathname);
            return;
        }

        try
        {
            fileOutput.write((new String("<?xml version=\"1.0\" encoding=\"ISO8859-1\" ?>\r\n")));
            fileOutput.write((new String("<rMan type=\"statusview\">\r\n")));
            fileOutput.write((new String("\t<input>\r\n")));
            // Sections start at depth 2, two tabs, one level inside the section tags.
            writeTree((DefaultMutableTreeNode)inputTree.getModel().getRoot(), fileOutput, 2);
            fileOutput.write((new String("\t</input>\r\n")));
            fileOutput.write((new String("\t<output>\r\n")));
            writeTree((DefaultMutableTreeNode)outputTree.getModel().getRoot(), fileOutput, 2);
            fileOutput.write((new String("\t</output>\r\n")));
            fileOutput.write((new String("</rMan>\r\n")));

            fileOutput.close();
        }
        catch(IOException ioe2)
        {
            JOptionPane.showMessageDialog(frame, "File write error: " + pathname);
        }
    }

    //
    // writeTree()
    //--------------------------------------------------------------------------
    private void writeTree(DefaultMutableTreeNode node, BufferedWriter fileOutput, int depth) throws IOException
    {
        // Recursive walk: groups become open and close tags around their children at depth + 1,
        // devices become self-closing tags, other node types are skipped. Example: a root with
        // group G holding device D, at depth 2, writes two tabs and <group name="G">, three tabs
        // and <device name="D" />, then two tabs and </group>.
        int i;
        Enumeration treeList = node.children();

        while(treeList.hasMoreElements())
        {
            // The node parameter is reused as the loop variable; the enumeration was taken from
            // the caller's node before the loop, so that node is no longer needed.
            node = (DefaultMutableTreeNode)treeList.nextElement();
            if(node instanceof DeviceGroup)
            {
                for(i = 0; i < depth; i++) fileOutput.write("\t");
                fileOutput.write((new String("<group name=\"" + node + "\">\r\n")));
                writeTree(node, fileOutput, depth + 1);
                for(i = 0; i < depth; i++) fileOutput.write("\t");
                fileOutput.write((new String("</group>\r\n")));
            }
            else if(node instanceof Device)
            {
                for(i = 0; i < depth; i++) fileOutput.write("\t");
                fileOutput.write((new String("<device name=\"" + node + "\" />\r\n")));
            }
        }
    }

    //
    // paintComponent()
    //--------------------------------------------------------------------------
    @Override
    public void paintComponent(Graphics g)
    {
        // Background is painted first, then the lines; Swing paints the transparent trees
        // afterwards, so tree text sits on top of the lines.
        super.paintComponent(g);
        updateConnectionStatus(g);
    }

    //
    // actionPerformed()
    //--------------------------------------------------------------------------
    public void actionPerformed(ActionEvent e)
    {
        // Only logs; the popup items report to ActionAdapter, not here.
        System.out.println("actionPerformed");
        if(e.getActionCommand().compareTo("whatThe...") == 0)
        {
        }
    }

    //
    // mouseClicked()
    //--------------------------------------------------------------------------
    public void mouseClicked(MouseEvent me)
    {
        // Single click cross-selects: an output device selects the inputs its connections point
        // at, an input device selects the outputs whose status values contain its index. Group
        // clicks only record the selection.
        if(me.getClickCount() == 1)
        {
            JTree treeSelection = null;

            if(me.getSource() == inputTree)
                treeSelection = inputTree;
            else if(me.getSource() == outputTree)
                treeSelection = outputTree;
            else
                return;

            // With nothing selected there is no node to act on.
            if(treeSelection.isSelectionEmpty())
                return;

            DefaultMutableTreeNode selection =
                    (DefaultMutableTreeNode)treeSelection.getLastSelectedPathComponent();

            // DeviceConnection is tested in the output branch but plain Device in the input
            // branch, matching the node types each tree is built with.
            if(treeSelection == outputTree)
            {
                if(selection instanceof DeviceGroup)
                {
                    selectedNode = selection;
                    selectedTree = treeSelection;
                    System.out.println("Output group selected: " + ((DeviceGroup)selectedNode).getName());
                }
                else if(selection instanceof DeviceConnection)
                {
                    if(outputSelectionCount > 0)
                    {
                        outputSelectionCount--;
                        return;
                    }
                
                    selectedNode = selection;
                    selectedTree = treeSelection;
                    System.out.println("Output node selected: " + ((DeviceConnection)selectedNode).getName());

                    int count = ((DeviceConnection)selectedNode).getConnectionCount();
                    // Paths are collected first so the input tree's selection is cleared once and
                    // then rebuilt with exactly the connected inputs; each scrollPathToVisible may
                    // move the view, so the last connection ends up in view.
                    TreePath[] paths = new TreePath[count];

                    for(int i = 0; i < count; i++)
                    {
                        Connection connection = ((DeviceConnection)selectedNode).getConnection(i);
                        Device connectedDevice = (Device)connection.getConnectedDevice();
                        paths[i] = new TreePath(connectedDevice.getPath());
                    }

                    if(count > 0)
                    {
                        inputTree.clearSelection();

                        for(int i = 0; i < count; i++)
                        {
                            inputTree.addSelectionPath(paths[i]);
                            inputTree.scrollPathToVisible(paths[i]);
                        }
                    }
                    else
                        inputTree.clearSelection();
                }
            }
            else
            {
                if(selection instanceof DeviceGroup)
                {
                    selectedNode = selection;
                    selectedTree = treeSelection;
                    System.out.println("Input group selected: " + ((DeviceGroup)selectedNode).getName());
                }
                else if(selection instanceof Device)
                {
                    if(inputSelectionCount > 0)
                    {
                        inputSelectionCount--;
                        return;
                    }
                
                    selectedNode = selection;
                    selectedTree = treeSelection;
                    System.out.println("Input node selected: " + ((Device)selectedNode).getName());

                    Device inputDevice = (Device)selectedNode;
                    // Uses status values, the current routing, rather than connection values to
                    // find the outputs fed by this input's index.
                    ArrayList outputDevices = findConnectedDevices(inputDevice.getIndex());

                    TreePath[] paths = new TreePath[outputDevices.size()];

                    Iterator outputDeviceList = outputDevices.iterator();

                    // With no connected outputs the output tree's selection is simply cleared.
                    if(paths.length > 0)
                    {
                        int i = 0;
                        while(outputDeviceList.hasNext())
                        {
                            DeviceConnection outputDevice = (DeviceConnection)outputDeviceList.next();
                            TreePath path = new TreePath(outputDevice.getPath());
                            paths[i++] = path;
                        }

                        outputTree.clearSelection();

                        for(i = 0; i < paths.length; i++)
                        {
                            outputTree.addSelectionPath(paths[i]);
                            outputTree.scrollPathToVisible(paths[i]);
                        }
                    }
                    else
                        outputTree.clearSelection();
                }
            }
        }
        else if(me.getClickCount() == 2) {
            // Double click on the output tree scrolls the status table to the clicked
            // destination's index and switches the app to tab 2; getClosestPathForLocation picks
            // the nearest row, so a double click below the last row acts on the last row.
            if (me.getSource() == outputTree) {
                TreePath path = outputTree.getClosestPathForLocation(me.getX(), me.getY());
                if ( path.getLastPathComponent() instanceof Device ) {
                    Device device = (Device)path.getLastPathComponent();
                    int index = device.getIndex();
                    statusTable.EnsureDestVisible(index);
                    theApp.selectTab(2);
                }
            }
        }
    }

    //
    // mouseEntered()
    //--------------------------------------------------------------------------
    public void mouseEntered(MouseEvent me)
    {
    }

    //
    // mouseExited()
    //--------------------------------------------------------------------------
    public void mouseExited(MouseEvent me)
    {
    }

	/**
	 * Detect popup trigger as soon as menu is pressed to provide immediate
	 * user feedback.
	 */
	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	/**
	 * Detect popup trigger as menu is released.
	 */
	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	private void showPopup(MouseEvent e)
	{
		if (e.isPopupTrigger() && e.getSource() == outputTree)
		{
                        // The nearest row is used, as in mouseClicked; only Device rows with a
                        // device table entry get a menu.
                        TreePath path = outputTree.getClosestPathForLocation(e.getX(), e.getY());
			if ( path != null && path.getLastPathComponent() instanceof Device ) {
                            Device device = (Device)path.getLastPathComponent();

                            // the destination itself: in a group, its place is not its row in the status table
                            DeviceEntry entry = deviceTable.getOutputDeviceEntryNoWait(device.getIndex());
                            if (entry != null) {
                                destSelected = entry;
                                boolean prt = entry.isProtected();
                                boolean lck = entry.isLocked();
                                // A free destination offers protect and lock; a locked or
                                // protected one offers only clear. Indexes 0, 1 and 2 follow the
                                // order the items were added.
                                if (!prt && !lck) {
                                    popupDstMenu.getComponent(0).setEnabled(true);
                                    popupDstMenu.getComponent(1).setEnabled(true);
                                    popupDstMenu.getComponent(2).setEnabled(false);
                                } else {
                                    popupDstMenu.getComponent(0).setEnabled(false);
                                    popupDstMenu.getComponent(1).setEnabled(false);
                                    popupDstMenu.getComponent(2).setEnabled(true);
                                }
                                popupDstMenu.show(e.getComponent(),
                                           e.getX(), e.getY());
                            }
                        }
		}
	}

    //
    // stateChanged()
    //--------------------------------------------------------------------------
    public void stateChanged(ChangeEvent e)
    {
        // Called when either viewport scrolls; both panes repaint because each line spans both.
        leftPane.repaint();
        rightPane.repaint();
    }
    
    public void updateGui()
    {
        // Panes that are not yet laid out, or were invalidated, are skipped.
        if ( leftPane.isValid() ) {
                leftPane.repaint();
        }
        if ( rightPane.isValid() ) {
                rightPane.repaint();
        }
    }

    //
    // treeExpanded()
    //--------------------------------------------------------------------------
    public void treeExpanded(TreeExpansionEvent te)
    {
        // Expanding or collapsing moves rows and changes which group rows stand in for hidden
        // devices, so both sides are redrawn.
        leftPane.repaint();
        rightPane.repaint();
    }

    //
    // treeCollapsed()
    //--------------------------------------------------------------------------
    public void treeCollapsed(TreeExpansionEvent te)
    {
        leftPane.repaint();
        rightPane.repaint();
    }

    //
    // treeNodesChanged()
    //--------------------------------------------------------------------------
    public void treeNodesChanged(TreeModelEvent e)
    {
        // For a selected device, passes its own values array and its name to the device table and
        // prints the sixteen values when the call reports success; group selections only repaint.
        System.out.println("treeNodesChanged: " + selectedNode);
        if(!(selectedNode instanceof DeviceGroup))
        {
            int[] values = ((Device)selectedNode).getValues();
            if(selectedTree == inputTree)
            {
                if(deviceTable.getInputValues(selectedNode.toString(), values))
                {
                    for(int i = 0; i < 16; i++) System.out.print(values[i] + " ");
                    System.out.println();
                }
            }
            else if(selectedTree == outputTree)
            {
                if(deviceTable.getOutputValues(selectedNode.toString(), values))
                {
                    for(int i = 0; i < 16; i++) System.out.print(values[i] + " ");
                    System.out.println();
                }
            }
        }

        leftPane.repaint();
        rightPane.repaint();
    }
    
    public void treeNodesInserted(TreeModelEvent e)
    {
        System.out.println("treeNodesInserted: " + e.getSource());
        leftPane.repaint();
        rightPane.repaint();
    }
    
    public void treeNodesRemoved(TreeModelEvent e)
    {
        System.out.println("treeNodesRemoved: " + e.getSource());
        // When the selected input device is the one being removed (deleteSelection leaves
        // selectedNode on it), each output it fed has its connections rebuilt from its connection
        // values against the input tree, which no longer contains the device.
        if(selectedTree == inputTree && selectedNode instanceof Device)
        {
            Device inputDevice = (Device)selectedNode;
            ArrayList outputConnections = (ArrayList)findConnectedDevices(inputDevice.getIndex());
            for(int i = 0; i < outputConnections.size(); i++)
            {
                DeviceConnection outputDevice = (DeviceConnection)outputConnections.get(i);
                int[] inputs = outputDevice.getConnectionValues();
                ArrayList<Connection> inputConnections = findConnections(inputTree, inputs);
                outputDevice.setConnections(inputConnections);
            }
        }

        leftPane.repaint();
        rightPane.repaint();
    }
    
    public void treeStructureChanged(TreeModelEvent e)
    {
        // Also fired by setRoot when a view is loaded; only logged.
        System.out.println("treeNodesStructureChanged: " + e.getSource());
    }

    public void eventUpdate(int id, int type, int severity, int date, int time, int param1, int param2, int param3, int param4, int param5) {
    }
    
    @Override
    public void communicationsUp(SocketProtocol protocol) {

        // The protocol is stored and commFlag set before start, because run exits at once if
        // commFlag is still false.
        this.protocol = protocol;
        commFlag = true;
        start();
    }
    
    @Override
    public synchronized void matrixInformationPowerUpDone() throws InterruptedException
    {
        // Queues a full tree sync instead of running it here, so updateTrees runs on the poll
        // thread after any commands already queued.
        TreeMsg msg = new TreeMsg();
        msg.cmd = UPDATE_TREE_CMD;
        addCommand(msg);
    }

    //
    // communicationsDown()
    //--------------------------------------------------------------------------
    @Override
    public void communicationsDown()
    {
        // Dropping the protocol and the flag turns every line faint grey on the next paint.
        this.protocol = null;
        commFlag = false;

        if(!DEMO_MODE)
        {
            Runnable runner = new Runnable()
            {
                public void run()
                {
                    // Runs later on the event dispatch thread: collapses the roots, removes all
                    // nodes and resets both tree UIs plus this panel's, since removeAllChildren
                    // changes the nodes without notifying the tree models.
                    inputTree.collapseRow(0);
                    outputTree.collapseRow(0);
                    inputTree.removeAll();
                    outputTree.removeAll();
                    rootInputGroup.removeAllChildren();
                    rootOutputGroup.removeAllChildren();
                    inputTree.updateUI();
                    outputTree.updateUI();
                    updateUI();
                }
            };
            SwingUtilities.invokeLater(runner);
        }

        // Stops the poll thread; commands still queued stay there and run after the next
        // communicationsUp starts a new thread.
        stop();
    }

    //
    // updateTrees()
    //--------------------------------------------------------------------------
    public void updateTrees()
    {
        // Three passes: add any input device the tree lacks, add any output device the tree lacks,
        // then recompute each output's connections and tooltips from the status table. Nodes are
        // found by name in the first two passes, so nodes loaded from a file with index -1 receive
        // their real index and values here, and the third pass finds them by that index.
        int i,j,k;
        int[] inputs;
        DeviceEntry device;
        boolean added = false;   // devices new to the trees, which have not heard of them yet

        //
        // Synchronize input part of tree
        //
        inputs = statusTable.status(0);

            // Add new inputs to tree, if any
        Object devices[] = deviceTable.getInputDevices().toArray();

		// Sorting fixes the order in which new devices are appended; it relies on DeviceEntry's
		// natural ordering.
		Arrays.sort(devices);

        for(i = 0; i < devices.length; i++)
        {
            device = (DeviceEntry)devices[i];

            // Lookup by name, first match in post-order; existing nodes are updated in place
            // wherever they sit in the group tree.
            Device treeDevice = findDeviceByName(device.getName(), inputTree);

            if(treeDevice == null)
            {
                // New devices go straight under the root; root.add fires no model events, which
                // the added flag makes up for below.
                treeDevice = new Device(device.getName(), device.getIndex(), 1, 0, frame);
                if (rootInputGroup != null) {
                    rootInputGroup.add(treeDevice);
                    added = true;
                } else
                    System.out.println("Oooooops!");
            }

            // Index and values are copied on every call, also for nodes that already existed.
            treeDevice.setIndex(device.getIndex());
            treeDevice.setValues(device.getNumbers());
        }

        //
        // Synchronize output part of tree
        //
            // Add new outputs to tree, if any
        devices = deviceTable.getOutputDevices().toArray();
		Arrays.sort(devices);

        for(i = 0; i < devices.length; i++)
        {
            device = (DeviceEntry)devices[i];

            Device treeDevice = findDeviceByName(device.getName(), outputTree);

            if(treeDevice == null)
            {
                treeDevice = new DeviceConnection(device.getName(), device.getIndex(), 2, 1, frame);
                if (rootOutputGroup != null) {
                    rootOutputGroup.add(treeDevice);
                    added = true;
                } else
                    System.out.println("!spoooooooO");
            }

            treeDevice.setIndex(device.getIndex());
            treeDevice.setValues(device.getNumbers());
        }

        // Only when a node was added: nodeStructureChanged on the event dispatch thread makes each
        // tree reload below its root, and expandRow(0) opens the root so the new devices show.
        if (added)
        {
            // show them: the trees open on the devices, as after loading a status-view file
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ((DefaultTreeModel)inputTree.getModel()).nodeStructureChanged(rootInputGroup);
                    ((DefaultTreeModel)outputTree.getModel()).nodeStructureChanged(rootOutputGroup);
                    inputTree.expandRow(0);
                    outputTree.expandRow(0);
                }
            });
        }
        frame.repaint();
        
        // Synchronize Connections

        devices = deviceTable.getOutputDevices().toArray();
        for(i = 0; i < devices.length; i++)
        {
            device = (DeviceEntry)devices[i];
            try 
            {
                // A status read that throws aborts the whole sync: outputs after this one keep
                // their old connections and the final repaint is skipped.
                inputs = statusTable.status(device.getIndex());
            } catch (Exception e) {
                System.out.println("treeView: bad status: output " + device.getIndex() + "\n" + e);
                return;
            }

            DeviceConnection outputDevice = null;

            // Outputs with no tree node for this index are skipped.
            if((outputDevice = (DeviceConnection)findDeviceByIndex(outputTree, device.getIndex())) != null)
            {
                int[] curInputs = outputDevice.getStatusValues();
                boolean updateFlag = false;

                // Level-by-level compare; the loop length comes from the node's array, so the
                // status array must be at least as long. Changed levels are copied into curInputs,
                // which is stored back either way.
                for(j = 0; j < curInputs.length; j++)
                    if(curInputs[j] != inputs[j])
                    {
                        curInputs[j] = inputs[j];
                        updateFlag = true;
                    }

                outputDevice.setStatusValues(curInputs);

                // Connections and tooltips are rebuilt only when some level changed. Each
                // connected input gets a tooltip listing every output whose status contains its
                // index, and the output gets its inputs' names. Example: input A feeding outputs X
                // and Y gives A "X, Y"; X fed by A and B gives X "A, B". X's status is stored
                // before the lookup, so X already counts.
                if(updateFlag)
                {
                    String outputToolTip = "";
                    String inputToolTip = "";
                    ArrayList<Connection> inputConnections = findConnections(inputTree, inputs);
                    outputDevice.setConnections(inputConnections);

                    for(j = 0; j < inputConnections.size(); j++)
                    {
                        inputToolTip = "";
                        Connection inputConnection = (Connection)inputConnections.get(j);
                        Device inputDevice = (Device)inputConnection.getConnectedDevice();
                        ArrayList outputConnections = (ArrayList)findConnectedDevices(inputDevice.getIndex());
                        if(outputConnections.size() > 0)
                        {
                            for(k = 0; k < outputConnections.size(); k++)
                            {
                                if(k != 0)
                                    inputToolTip += ", " ;
                                inputToolTip += ((Device)outputConnections.get(k)).getName();
                            }
                            inputDevice.tooltip(inputToolTip);
                        }
                        else
                            inputDevice.tooltip(null);

                        if(j != 0)
                            outputToolTip += ", " ;
                        outputToolTip += ((Connection)inputConnections.get(j)).
                            getConnectedDevice().getName();
                    }

                    outputDevice.tooltip(outputToolTip);
                }
            }
        }     

        frame.repaint();
    }

    //
    // addDevice()
    //--------------------------------------------------------------------------
    public void addDevice()
    {
        // Inserts a "New device" node with index -1 through the tree model, so the tree is told of
        // the insert: at position 0 inside a selected group, or just before a selected device in
        // its parent. DeviceConnection is tested before Device because a DeviceConnection is also
        // a Device and would otherwise take the plain Device branch.
        System.out.println("TreeStatusView.addDevice()");
        if(selectedTree == null || selectedNode == null)
            return;

        DefaultTreeModel treeModel = (DefaultTreeModel)selectedTree.getModel();

        // A group in the input tree gets a plain Device, one in the output tree a
        // DeviceConnection.
        if(selectedNode instanceof DeviceGroup)
            if(selectedTree == inputTree)
                treeModel.insertNodeInto(new Device("New device", -1, 0, 0, frame), selectedNode, 0);
            else
                treeModel.insertNodeInto(new DeviceConnection("New device", -1, 1, 1, frame), selectedNode, 0);
        else if(selectedNode instanceof DeviceConnection)
        {
            // A selected DeviceConnection gets a DeviceConnection sibling, with class and type
            // picked by tree; inserting at its index pushes it one place down.
            DeviceGroup group = (DeviceGroup)selectedNode.getParent();
            int index = group.getIndex(selectedNode);
            int deviceClass;
            int type;
            if(selectedTree == inputTree)
            {
                deviceClass = 0;
                type = 0;
            }
            else
            {
                deviceClass = 1;
                type = 1;
            }

            treeModel.insertNodeInto(new DeviceConnection("New device", -1, deviceClass, type, frame),
                group, index);
        }
        else if(selectedNode instanceof Device)
        {
            // A selected plain Device gets a plain Device sibling in the same way.
            DeviceGroup group = (DeviceGroup)selectedNode.getParent();
            int index = group.getIndex(selectedNode);
            int deviceClass;
            int type;
            if(selectedTree == inputTree)
            {
                deviceClass = 0;
                type = 0;
            }
            else
            {
                deviceClass = 1;
                type = 1;
            }

            treeModel.insertNodeInto(new Device("New device", -1, deviceClass, type, frame),
                group, index);
        }

        // frame.update with the frame's Graphics paints at once from the calling thread instead of
        // waiting for a queued repaint.
        inputTree.invalidate();
        outputTree.invalidate();
        frame.update(frame.getGraphics());
    }

    //
    // addGroup()
    //--------------------------------------------------------------------------
    public void addGroup()
    {
        // A selected group gets a "New group" child at position 0 that is scrolled into view; a
        // selected device gets the new group just before it in the same parent. With no selection
        // nothing happens.
        System.out.println("TreeStatusView.addGroup()");
        if(selectedTree == null || selectedNode == null)
            return;

        DefaultTreeModel treeModel = (DefaultTreeModel)selectedTree.getModel();

        if(selectedNode instanceof DeviceGroup)
        {
            DeviceGroup group = new DeviceGroup("New group");
            treeModel.insertNodeInto(group, selectedNode, 0);
            selectedTree.scrollPathToVisible(new TreePath(group.getPath()));
        }
        else if(selectedNode instanceof Device)
        {
            DeviceGroup newGroup = new DeviceGroup("New group");
            DeviceGroup group = (DeviceGroup)selectedNode.getParent();
            int index = group.getIndex(selectedNode);
            treeModel.insertNodeInto(newGroup, group, index);
        }

        inputTree.invalidate();
        outputTree.invalidate();
        frame.update(frame.getGraphics());
    }

    //
    // deleteSelection()
    //--------------------------------------------------------------------------
    public void deleteSelection()
    {
        // Removal goes through the model, which fires treeNodesRemoved; that handler reads the
        // still-set selectedNode to rebuild the connections of outputs the removed input fed. The
        // root is refused with a message.
        System.out.println("Deleting selected node " + selectedNode);
        if(selectedTree != null && selectedNode != null)
        {
            DefaultTreeModel treeModel = (DefaultTreeModel)selectedTree.getModel();
            if (selectedNode != treeModel.getRoot())
                treeModel.removeNodeFromParent(selectedNode);
            else
                JOptionPane.showMessageDialog(frame, "Cannot delete root node!");
        }

        inputTree.invalidate();
        outputTree.invalidate();
        frame.update(frame.getGraphics());
    }

    //
    // outputUpdate()
    //--------------------------------------------------------------------------
    public void outputUpdate(int output, int[] inputs)
    {
        // Same per-output logic as the last pass of updateTrees, for one output index and a fresh
        // set of per-level inputs from OUT_UPDATE_CMD; repaints only when a level changed, and an
        // index with no tree node is ignored.
        DeviceConnection outputDevice = null;
        int j,k;

        if((outputDevice = (DeviceConnection)findDeviceByIndex(outputTree, output)) != null)
        {
            int[] curInputs = outputDevice.getStatusValues();
            boolean updateFlag = false;

            for(j = 0; j < curInputs.length; j++)
                if(curInputs[j] != inputs[j])
                {
                    curInputs[j] = inputs[j];
                    updateFlag = true;
                }

            outputDevice.setStatusValues(curInputs);

            if(updateFlag)
            {
                String outputToolTip = "";
                String inputToolTip = "";
                ArrayList<Connection> inputConnections = findConnections(inputTree, inputs);
                outputDevice.setConnections(inputConnections);

                for(j = 0; j < inputConnections.size(); j++)
                {
                    inputToolTip = "";
                    Connection inputConnection = (Connection)inputConnections.get(j);
                    Device inputDevice = (Device)inputConnection.getConnectedDevice();
                    ArrayList outputConnections = (ArrayList)findConnectedDevices(inputDevice.getIndex());
                    if(outputConnections.size() > 0)
                    {
                        for(k = 0; k < outputConnections.size(); k++)
                        {
                            if(k != 0)
                                inputToolTip += ", " ;
                            inputToolTip += ((Device)outputConnections.get(k)).getName();
                        }
                        inputDevice.tooltip(inputToolTip);
                    }
                    else
                        inputDevice.tooltip(null);

                    if(j != 0)
                        outputToolTip += ", " ;
                    outputToolTip += ((Connection)inputConnections.get(j)).
                        getConnectedDevice().getName();
                }

                outputDevice.tooltip(outputToolTip);
                frame.repaint();
            }
        }
    }
    
    @Override
    public void matrixStatusDone()
    {
    }

    //
    // findDeviceByName()
    //--------------------------------------------------------------------------
    private Device findDeviceByName(String deviceName, JTree tree)
    {
        // Post-order depth-first search returning the first Device whose name matches exactly,
        // case-sensitive; null when none does.
        DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
        DeviceGroup root = (DeviceGroup)treeModel.getRoot();
        Enumeration list = root.depthFirstEnumeration();

        while(list.hasMoreElements())
        {
            Object device = list.nextElement();
            if(device instanceof Device)
            {
                if((deviceName.compareTo(((Device)device).getName()) == 0))
                    return (Device)device;
            }
        }

        return null;
    }

    //
    // findDevice()
    //--------------------------------------------------------------------------
    private Device findDevice(JTree tree, int value, int level)
    {
        // Returns the first Device, in post-order, whose value at the given level equals value; -1
        // never matches.
        DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
        DeviceGroup root = (DeviceGroup)treeModel.getRoot();
        Enumeration list = root.depthFirstEnumeration();

        while(list.hasMoreElements())
        {
            Object element = list.nextElement();
            if(element instanceof Device)
            {
                Device device = (Device)element;
                if((value == device.getValues()[level]) && (value != -1))
                        return device;
            }
        }

        return null;
    }

    //
    // findDeviceByIndex()
    //--------------------------------------------------------------------------
    private Device findDeviceByIndex(JTree tree, int value)
    {
        // -1 is never matched, so nodes not yet given an index by updateTrees, and -1 entries in
        // status arrays, find nothing.
        DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
        DeviceGroup root = (DeviceGroup)treeModel.getRoot();
        Enumeration list = root.depthFirstEnumeration();

        while(list.hasMoreElements())
        {
            Object element = list.nextElement();
            if(element instanceof Device)
            {
                Device device = (Device)element;
                if((value == device.getIndex()) && (value != -1))
                        return device;
            }
        }

        return null;
    }

    //
    // findConnections()
    //--------------------------------------------------------------------------
    private ArrayList<Connection> findConnections(JTree tree, int[] values)
    {
        // Builds one Connection per distinct input device named in values, where values[i] is the
        // index feeding level i. The first level naming a device fixes the connection's level and
        // starting type from deviceTable.getLevelType(i). Further levels naming the same device
        // merge types: within 0x01, 0x02 and 0x0A the result is 0x01, within 0x03, 0x04, 0x05,
        // 0x06 and 0x0F it is 0x03, a mix gives 0x0c, and existing types outside both sets stay.
        Device device;
        int type;
        boolean dupFlag;

        ArrayList<Connection> connections = new ArrayList<Connection>();
        Connection connection = null;

        for(int i = 0; i < values.length; i++)
        {
            if((device = findDeviceByIndex(tree, values[i])) != null)
            {
                dupFlag = false;
                int[] connectedValues = device.getValues();
                
                // After a duplicate is found, connection holds that existing Connection, so the
                // check and the merge below act on it.
                for(int j = 0; j < connections.size() && !dupFlag; j++)
                {
                    connection = (Connection)connections.get(j);
                    if(device == connection.getConnectedDevice())
                        dupFlag =true;
                }

                type = deviceTable.getLevelType(i);
                if(!dupFlag)
                    connection = new Connection(device, type, i);

                // Tests the device's own value at this level, not values[i]; 8192 or more forces
                // type 0x10, which no merge case changes. Example: level 0 names D with level type
                // 0x02, level 1 names D with 0x0A; D gets one Connection, first 0x02, then merged
                // to 0x01. Had level 1 been 0x03 it would become 0x0c.
                if(connectedValues[i] >= 8192) 
                {
                    connection.setType(0x10);
                    type = 0x10;
                }

                if(!dupFlag)
                    connections.add(connection);
                else
                    switch(connection.getType())
                    {
                        case 0x01:
                        case 0x02:
                        case 0x0A:
                            if((type == 0x01) || (type == 0x02) || (type == 0x0A))
                                connection.setType(0x01);
                            else	// All other types
                                connection.setType(0x0c);
                            break;

                        case 0x03:
                        case 0x04:
                        case 0x05:
                        case 0x06:
                        case 0x0F:
                            if((type == 0x03) || (type == 0x04) || (type == 0x05) || (type == 0x06) || (type == 0x0F))
                                connection.setType(0x03);
                            else	// All other types
                                connection.setType(0x0c);
                            break;
                    }
                
            }
        }

        return connections;
    }

    //
    // findConnectedDevices()
    //--------------------------------------------------------------------------
    private ArrayList findConnectedDevices(int[] values)
    {
        // Collects each output whose connection value at some level among the first 16 equals
        // values at that same level, skipping -1; each output is listed once, and both arrays need
        // at least 16 entries.
        DefaultTreeModel treeModel = (DefaultTreeModel)outputTree.getModel();
        DeviceGroup root = (DeviceGroup)treeModel.getRoot();
        Enumeration list = root.depthFirstEnumeration();
        ArrayList<DeviceConnection> devices = new ArrayList<DeviceConnection>();

        while(list.hasMoreElements())
        {
            Object element = list.nextElement();
            if(element instanceof DeviceConnection)
            {
                DeviceConnection device = (DeviceConnection)element;
                int[] connectionValues = ((DeviceConnection)device).getConnectionValues();
                
                for(int i = 0; i < 16; i++)
                {
                    if((values[i] == connectionValues[i]) && (values[i] != -1))
                    {
                        Iterator deviceList = devices.iterator();
                        boolean dupFlag = false;
                        while(deviceList.hasNext())
                            if(device == (DeviceConnection)deviceList.next())
                            {
                                dupFlag = true;
                                break;
                            }

                        if(!dupFlag)
                            devices.add(device);
                    }
                }
            }
        }

        return devices;
    }

    //
    // findConnectedDevices()
    //--------------------------------------------------------------------------
    private ArrayList findConnectedDevices(final int value)
    {
        // Collects each output whose status value at any of the first 16 levels equals value; -1
        // finds nothing. Example: value 5 and an output with status 5 on levels 0 and 1 adds that
        // output once, the identity check stopping the second add.
        DefaultTreeModel treeModel = (DefaultTreeModel)outputTree.getModel();
        DeviceGroup root = (DeviceGroup)treeModel.getRoot();
        Enumeration list = root.depthFirstEnumeration();
        ArrayList<DeviceConnection> devices = new ArrayList<DeviceConnection>();

        while(list.hasMoreElements())
        {
            Object element = list.nextElement();
            if(element instanceof DeviceConnection)
            {
                DeviceConnection device = (DeviceConnection)element;
                int[] connectionValues = ((DeviceConnection)device).getStatusValues();
                
                for(int i = 0; i < 16; i++)
                {
                    if((value == connectionValues[i]) && (value != -1))
                    {
                        Iterator deviceList = devices.iterator();
                        boolean dupFlag = false;
                        while(deviceList.hasNext())
                            if(device == (DeviceConnection)deviceList.next())
                            {
                                dupFlag = true;
                                break;
                            }

                        if(!dupFlag)
                            devices.add(device);
                    }
                }
            }
        }

        return devices;
    }

    //
    // updateConnectionStatus()
    //--------------------------------------------------------------------------
    private void updateConnectionStatus(Graphics g)
    {
        // Walks the visible rows of the output tree: a device row draws its own lines, a collapsed
        // group row draws the lines of every output inside it, and an expanded group draws nothing
        // because its children have rows of their own.
        Graphics2D g2 = (Graphics2D)g;
        int count = outputTree.getRowCount(),
            i;

        if(count > 0)
        {
            for(i = 0; i < count; i++)
            {
                Object rowObject = outputTree.getPathForRow(i).getLastPathComponent();
                if(rowObject instanceof DeviceConnection)
                    drawDeviceConnections((DeviceConnection)rowObject, i, g2);
                else if((rowObject instanceof DeviceGroup) && outputTree.isCollapsed(i))
                    drawGroupConnections((DeviceGroup)rowObject, i, g2);
            }
        }
    }

    public void deviceUpdate()
    {
        frame.repaint();
    }

    //
    // drawDeviceConnections()
    //--------------------------------------------------------------------------
    void drawDeviceConnections(DeviceConnection outputDevice, int row, Graphics2D g2)
    {
        // Draws one line per connection from the right side of the input row, or of its nearest
        // visible ancestor, to the left side of this output row in panel coordinates; xoffset
        // shifts the output end by the right pane's position in this panel.
        int x1, y1, x2, y2;
        int xoffset = rightPane.getLocation().x;
        DefaultTreeModel treeModel = (DefaultTreeModel)inputTree.getModel();
        Point leftViewPosition = leftPane.getViewport().getViewPosition();
        Point rightViewPosition = rightPane.getViewport().getViewPosition();
        Point inputTreePosition = inputTree.getLocation();
        Point outputTreePosition = outputTree.getLocation();
        DeviceEntry inputEntry;
        DeviceEntry outputEntry;
        int deviceCount = deviceTable.getComponentCount();
        int outputCount = outputDevice.getConnectionCount();

        // Nothing is drawn unless the device table panel has child components.
        if((outputCount > 0) && (deviceCount > 0))
            for(int j = 0; j < outputDevice.getConnectionCount(); j++)
            {
                Connection inputConnection = outputDevice.getConnection(j);
                Device inputDevice = (Device)inputConnection.getConnectedDevice();
                TreePath inputPath = new TreePath(treeModel.getPathToRoot(inputDevice));

                // A connected input inside a collapsed group is not visible, so the path climbs to
                // the first visible ancestor and the line lands on that group's row.
                while(!inputTree.isVisible(inputPath))
                    inputPath = inputPath.getParentPath();

                Rectangle inputBounds = inputTree.getPathBounds(inputPath);
                Rectangle outputBounds = outputTree.getRowBounds(row);

                if(inputBounds != null && outputBounds != null)
                {
                    // Tree bounds are shifted by the tree's location and back by the view
                    // position, then 20 pixels past the input text; both ends take the row's
                    // vertical centre. Example with no scroll, tree at 0,0 and input bounds x 10,
                    // width 80, y 36, height 18: x1 = 110, y1 = 45.
                    x1 = inputBounds.x + inputBounds.width + inputTreePosition.x
                        - leftViewPosition.x + 20;
                    y1 = inputBounds.y + inputBounds.height / 2 - leftViewPosition.y;
                    x2 = outputBounds.x + xoffset + outputTreePosition.x - rightViewPosition.x;
                    y2 = outputBounds.y + outputBounds.height / 2 - rightViewPosition.y;

                    // Colour by connection type at alpha 0x96: 0x01, 0x02 and 0x0A blue, 0x03,
                    // 0x06 and 0x0F green, 0x10 red, anything else dark grey.
                    switch(inputConnection.getType())
                    {
                        case 0x01:
                            g2.setPaint(new Color(0x00, 0x00, 0xFF, 0x96));
                            break;

                        case 0x03:
                            g2.setPaint(new Color(0x00, 0xFF, 0x00, 0x96));
                            break;

                        case 0x02:
                        case 0x0A:
                            g2.setPaint(new Color(0x00, 0x00, 0xFF, 0x96));
                            break;

                        case 0x10:
                            g2.setPaint(new Color(0xFF, 0x00, 0x00, 0x96));
                            break;

                        case 0x06:
                        case 0x0F:
                            g2.setPaint(new Color(0x00, 0xFF, 0x00, 0x96));
                            break;

                        default:
                            g2.setPaint(new Color(0x00, 0x00, 0x00, 0x64));
                            break;
                    }

                    // The colour is overridden by faint grey when the link is down, when either
                    // device lacks a table entry, or when neither entry reports a valid router
                    // configuration; one valid side keeps the colour.
                    if(!commFlag)
                        g2.setPaint(new Color(0x00, 0x00, 0x00, 0x1E));
                    inputEntry = deviceTable.getInputDeviceEntry(inputDevice.getIndex());
                    outputEntry = deviceTable.getOutputDeviceEntry(outputDevice.getIndex());
                    if (inputEntry == null || outputEntry == null) {
                        g2.setPaint(new Color(0x00, 0x00, 0x00, 0x1E));
                    } else if (!inputEntry.routerConfigValid() && !outputEntry.routerConfigValid()) {
                        g2.setPaint(new Color(0x00, 0x00, 0x00, 0x1E));
                    }

                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                    // The stroke is restored after the line so later painting with g2 is
                    // unaffected; the antialiasing hint is left on.
                    Stroke oldStroke = g2.getStroke();
                    g2.setStroke(stroke);
                    g2.drawLine(x1, y1, x2, y2);
                    g2.setStroke(oldStroke);
                }
            }
    }

    //
    // drawGroupConnections()
    //--------------------------------------------------------------------------
    void drawGroupConnections(DeviceGroup outputGroup, int row, Graphics2D g2)
    {
        // Same drawing as drawDeviceConnections for every DeviceConnection anywhere under the
        // collapsed group, all ending at the group's row, with the input end 15 pixels out and the
        // output end 10 pixels before the row.
        int x1, y1, x2, y2;
        int xoffset = rightPane.getLocation().x;
        DefaultTreeModel treeModel = (DefaultTreeModel)inputTree.getModel();
        Point leftViewPosition = leftPane.getViewport().getViewPosition();
        Point rightViewPosition = rightPane.getViewport().getViewPosition();
        Point inputTreePosition = inputTree.getLocation();
        Point outputTreePosition = outputTree.getLocation();
        DeviceEntry inputEntry;
        DeviceEntry outputEntry;

        Enumeration allChildren = outputGroup.depthFirstEnumeration();
        while(allChildren.hasMoreElements())
        {
            Object rowObject = allChildren.nextElement();
            if(rowObject instanceof DeviceConnection)
            {
                DeviceConnection outputDevice = (DeviceConnection)rowObject;
                int deviceCount = deviceTable.getComponentCount();
                int outputCount = outputDevice.getConnectionCount();

                if((outputCount > 0) && (deviceCount > 0))
                    for(int j = 0; j < outputDevice.getConnectionCount(); j++)
                    {
                        Connection inputConnection = outputDevice.getConnection(j);
                        Device inputDevice = (Device)inputConnection.getConnectedDevice();
                        TreePath inputPath = new TreePath(treeModel.getPathToRoot(inputDevice));

                        while(!inputTree.isVisible(inputPath))
                            inputPath = inputPath.getParentPath();

                        Rectangle inputBounds = inputTree.getPathBounds(inputPath);
                        Rectangle outputBounds = outputTree.getRowBounds(row);

                        if(inputBounds != null && outputBounds != null)
                        {
                            x1 = inputBounds.x + inputBounds.width + inputTreePosition.x
                                - leftViewPosition.x + 15;
                            y1 = inputBounds.y + inputBounds.height / 2 - leftViewPosition.y;
                            x2 = outputBounds.x + xoffset + outputTreePosition.x - rightViewPosition.x - 10;
                            y2 = outputBounds.y + outputBounds.height / 2 - rightViewPosition.y;

                            switch(inputConnection.getType())
                            {
                                case 0x01:
                                    g2.setPaint(new Color(0x00, 0x00, 0xFF, 0x96));
                                    break;

                                case 0x03:
                                    g2.setPaint(new Color(0x00, 0xFF, 0x00, 0x96));
                                    break;

                                case 0x02:
                                case 0x0A:
                                    g2.setPaint(new Color(0x00, 0x00, 0xFF, 0x96));
                                    break;
                                    
                                case 0x10:
                                    g2.setPaint(new Color(0xFF, 0x00, 0x00, 0x96));
                                    break;

                                case 0x06:
                                case 0x0F:
                                    g2.setPaint(new Color(0x00, 0xFF, 0x00, 0x96));
                                    break;

                                default:
                                    g2.setPaint(new Color(0x00, 0x00, 0x00, 0x64));
                                    break;
                            }

                            if(!commFlag)
                                g2.setPaint(new Color(0x00, 0x00, 0x00, 0x1E));
                            inputEntry = deviceTable.getInputDeviceEntry(inputDevice.getIndex());
                            outputEntry = deviceTable.getOutputDeviceEntry(outputDevice.getIndex());
                            if (inputEntry == null || outputEntry == null) {
                                g2.setPaint(new Color(0x00, 0x00, 0x00, 0x1E));
                            } else if (!inputEntry.routerConfigValid() && !outputEntry.routerConfigValid()) {
                                g2.setPaint(new Color(0x00, 0x00, 0x00, 0x1E));
                            }

                            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                            Stroke oldStroke = g2.getStroke();
                            g2.setStroke(stroke);
                            g2.drawLine(x1, y1, x2, y2);
                            g2.setStroke(oldStroke);
                        }
                    }
            }
        }
    }

    /**
     * Resolves the name relative to this class's package on the class path; an empty name, a
     * missing resource or an exception gives null.
     */
    public Image getImage(String pathName) {
        Image image = null;

        if(!pathName.isEmpty()) {
            try {
                Class c = null;

                c = getClass();
                URL url = c.getResource(pathName);
                if(url != null)
                    image = Toolkit.getDefaultToolkit().getImage(url);
            } catch(Exception e) {
                System.out.println("err loading gif from jar: " + e);
            }
        }

        return(image);
    }
    
    /**
     * The default renderer returns itself as the label, so icon and text are set again on each
     * call. Type 0x00 devices get the input icon; type 0x01 devices get an icon from the
     * destination's lock and protect state and a bold, underlined name via HTML. Groups and other
     * types keep the default rendering, apart from the tooltip set for devices.
     */
    private class TreeRenderer extends DefaultTreeCellRenderer {

        public TreeRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            JLabel comp = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof Device) {
                Device device = (Device)value;
                comp.setToolTipText(device.tooltip());
                String val = device.getName();
                switch (device.getType()) {
                case 0x00:
                    comp.setIcon(inDeviceIcon);
                    break;
                case 0x01:
                    String dev = device.getName();
                    // Uses the no-wait lookup, as showPopup does; no entry gives the plain output
                    // icon.
                    Object o = (Object)deviceTable.getOutputDeviceEntryNoWait(device.getIndex());
                    if (o instanceof DeviceEntry) {
                        DeviceEntry dstDevice = (DeviceEntry)o;
                        // Both flags together take precedence over either alone.
                        if (dstDevice.isLocked() && dstDevice.isProtected()) {
                            comp.setIcon(both);
                        } else if (dstDevice.isLocked()) {
                            comp.setIcon(lock);
                        } else if (dstDevice.isProtected()) {
                            comp.setIcon(protect);
                        } else {
                            comp.setIcon(outDeviceIcon);
                        }
                    } else {
                        comp.setIcon(outDeviceIcon);
                    }
                    String text = "<html><b><u>" + val + "</u></b></html>";
                    comp.setText(text);
                    break;
                }
            }
            return comp;
        }
    }
}
