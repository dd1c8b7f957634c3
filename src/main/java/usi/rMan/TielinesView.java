/*
 * Singleton panel that shows a sortable tieline table above a graph of the selected tieline's
 * path, and keeps both current by polling a server. communicationsUp stores the protocol, builds
 * the model and Swing components on the event thread, and starts a thread that asks for the
 * tieline change count every five seconds. TieStatusChangedCountReceived compares that count with
 * the last one seen and asks the app for full status when it differs. updateGui then rebuilds the
 * model and restores the selected row and its path. A right-click popup offers Clear Tieline,
 * which routes a clear source to each destination of the tieline. communicationsDown drops the
 * table and stops polling.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import usi.common.DeviceEntry;
import usi.common.SocketProtocol;
import usi.common.SrcDestNames;
import usi.common.TielineEntry;

public class TielinesView extends JPanel implements Runnable
{

    private TielinesTable table;
    public TielinesViewModel model;
    private SocketProtocol protocol;
    /**
     * Model row and view column of the last popup trigger; the popup action works on this row, not
     * on the table selection.
     */
    public int rowSelected = -1, colSelected = -1;
    private MouseListener popupTieListener;
    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
    private static final TielinesView INSTANCE = new TielinesView();
    private JScrollPane scrollerTieline;
    private JScrollPane scrollerPath;
    private JPanel mainPanel;
    private GraphPanel pathPanel;
    JSplitPane splitPaneTopBottom;
    private JFrame frame;
    private DeviceTablePanel deviceTable;
    /**
     * Set true by TielineUpdateFunction and false by communicationsDown; run only enters its loop
     * when it is true.
     */
    private boolean accessFlag;
    public int showwaitflag = 0;
    final boolean debugTraceStatusTablePanel = false;
    /**
     * Set in the constructor and used both as the menu label and to identify the chosen item.
     */
    private static String CLEAR_TIELINE_CMD;
    private Thread pollThread;
    private boolean runFlag;
    /**
     * Last change count seen. It starts at 0, so a first report of 0 triggers no status request.
     */
    private int myChangeCount = 0;
    JPopupMenu popupTieMenu=new JPopupMenu();
    rManApp app = null;
    Timer timer;
    
    /**
     * Must be called before any change count arrives, because app is used to request status.
     */
    public void setApp(rManApp app)
    {
        this.app = app;
    }
    
    public void TieStatusChangedCountReceived(int count)
    {
        /*
            Request the full tieline status only when the reported
            change count differs from the last one seen.
        */
        if (count != myChangeCount)
        {
            // Example: counts 0, 5, 5 arrive; only the 5 after 0 stores the count and requests
            // full status.
            myChangeCount = count;
            app.requestTielineStatus(0, 0);
        }
    }//end of TieStatusChangedCountReceived event


    /**
     * Action for popup menu items. It works on the row saved by the last popup trigger and ignores
     * rows that hold no tieline.
     */
    class ActionAdapter implements ActionListener
    {

        TielinesView adapter;

        ActionAdapter(TielinesView adapter)
        {
            this.adapter = adapter;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Only JMenuItems are registered with this listener, so the cast holds.
            JMenuItem item = (JMenuItem) e.getSource();
            Object o = model.getTielineAt(rowSelected);
            if (o instanceof TielineEntry)
            {
                TielineEntry tie = (TielineEntry) o;               
                short id = (short) tie.getTielineID();
                if (item.getText().equals(CLEAR_TIELINE_CMD))
                {
                    try
                    {
                        SendTakeClear(tie);
                    } catch (InterruptedException ex)
                    {
                        // An interruption is only logged; the clear is not retried.
                        Logger.getLogger(TielinesView.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }

        }

    } // end of ActionAdapter internal class

    /**
     * Popup and click handling for the table. The popup check runs on both press and release
     * because platforms differ in which event is the popup trigger.
     */
    class PopupTieListener implements MouseListener
    {

        @Override
        public void mousePressed(MouseEvent e)
        {
            showPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            showPopup(e);
        }

        private void showPopup(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                int size = table.getRowCount();
                Point p = new Point(e.getX(), e.getY());
                int col = table.columnAtPoint(p);
                int row = table.rowAtPoint(p);
                // Skips empty tables and clicks below the last row, where rowAtPoint gives -1.
                if (size > 0 && row >= 0)
                {
                    // The row sorter exists because TielineUpdateFunction turns on automatic row
                    // sorter creation.
                    int r = table.getRowSorter().convertRowIndexToModel(row);
                    rowSelected = r;
                    colSelected = col;
                    Object o = model.getTielineAt(r);
                    if (o instanceof TielineEntry)
                    {
                        TielineEntry tie = (TielineEntry) o;
                        // The menu only shows for columns after the status-light column.
                        if (col > 0)
                        {
                            popupTieMenu.getComponent(0).setEnabled(true);
                            popupTieMenu.show(e.getComponent(),e.getX(), e.getY());
                        }
                    }
                }
            }
        }

        /**
         * Shows the clicked tieline's path in the lower panel. Clicks outside the cell grid leave
         * the path as it was, and the parent is repainted either way.
         */
        public void mouseClicked(MouseEvent e)
        {
        	int row = table.rowAtPoint(e.getPoint());
        	int col = table.columnAtPoint(e.getPoint());
        	if ((row >= 0) && (row < table.getRowCount()) && (col >= 0) && (col < table.getColumnCount())) 
        	{
                        int r = table.getRowSorter().convertRowIndexToModel(row);
                        TielineEntry ch = model.getTielineAt(r);
			if ( ch != null){
                            pathPanel.setTieline(ch);
                        }
			
    		}
                getParent().repaint();
            
        }//end of mouse click

        @Override
        public void mouseEntered(MouseEvent e)
        {
        }

        @Override
        public void mouseExited(MouseEvent e)
        {
        }
    }//end of PopupTieListener internal class

    /**
     * Clears a tieline by routing the input device named ZCLRTLIN to each of its destinations.
     * Shows an error dialog and sends nothing when that device or the destinations are missing.
     */
    private void SendTakeClear(TielineEntry tie) throws InterruptedException
    {
        int possibleLevels = 0;
        DeviceEntry dev = this.deviceTable.getInputDeviceEntry("ZCLRTLIN");
        if (dev != null)
        {
            int i, levelsBit;
            // Sets bits 0 to 15 one by one, so possibleLevels ends as 0xFFFF (65535), meaning all
            // sixteen levels.
            for (i = 0, levelsBit = 1; i < 16; ++i, levelsBit <<= 1)
            {
                possibleLevels |= levelsBit;
            }
            ArrayList<SrcDestNames> dests = tie.getDests();
            int numdests = dests.size();
            int srcID = dev.getIndex();
            int destID = -1;
            int d;

            if (numdests > 0)
            {
                for (d = 0; d < numdests; ++d)
                {
                    destID = dests.get(d).logicalID;
                    // Device and destination IDs are narrowed to short for the protocol call.
                    this.protocol.take((short) srcID, (short) destID, possibleLevels);
                }
                // Status for this tieline is requested once, after all takes are sent.
                this.app.requestTielineStatus(tie.getTielineID(), 1);
            } else
            {
                String msg = "Tieline has no dests associated with. Tieline is clear";
                JOptionPane.showMessageDialog(null,
                        msg + "\n\n " + "", "TIELINE ERROR", JOptionPane.ERROR_MESSAGE);
            }
        } else
        {
            String msg = "No Clear Tieline source is defined";
            JOptionPane.showMessageDialog(null,
                    msg + "\n\n " + "", "TIELINE ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Private so that INSTANCE is the only panel. Only the popup menu is built here; the table and
     * path panel appear later, in TielineUpdateFunction.
     */
    private TielinesView()
    {
        this.mainPanel = this;
        this.deviceTable = DeviceTablePanel.getInstance();
        setLayout(new BorderLayout());
        accessFlag = false;
        CLEAR_TIELINE_CMD = "Clear Tieline";
        JMenuItem menuItem = new JMenuItem(CLEAR_TIELINE_CMD, KeyEvent.VK_C);
        menuItem.setMnemonic(KeyEvent.VK_C);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                ActionEvent.ALT_MASK));
        menuItem.addActionListener(new ActionAdapter(this));
        popupTieMenu.add(menuItem);
        popupTieListener = new PopupTieListener();
        myChangeCount = 0;
    }

    public void setFrame(JFrame frame)
    {
        this.frame = frame;
    }

    /**
     * Captures the selected row as a model index before the model rebuilds its lists. It then
     * selects that row again and redraws its path so the lower panel keeps following it.
     */
    public void updateGui()
    {
        int r = -1;
        int sel = table.getSelectedRow();
        if ((sel >= 0) && (sel < table.getRowCount()))
        {
            r = table.getRowSorter().convertRowIndexToModel(sel);
        }
        pathPanel.removeAll();
        this.model.updateLists();
        this.model.updateTableView();
        // The table may be absent or not yet shown after communicationsDown or before layout, so
        // repaint is skipped then.
        if ((table != null) && table.isValid() && table.isVisible())
        {
            table.repaint();
        }
        if ((r >= 0) && (r < table.getRowCount()))
        {
            table.setRowSelectionInterval(r, r);
            TielineEntry ch = this.model.getTielineAt(r);
            if (ch != null)
            {
                pathPanel.setTieline(ch);
                getParent().repaint();
            }
        }
    }

    /**
     * Order matters. TielineUpdateFunction sets accessFlag before start, otherwise run would see
     * false and exit at once.
     */
    public void communicationsUp(SocketProtocol protocol)
    {
        this.protocol = protocol;
        TielineUpdateFunction();
        start();
    }

    /*
     * We must get rid of the updating task
     */
    public synchronized void communicationsDown()
    {
        accessFlag = false;
        // Component changes run on the Swing event thread.
        Runnable runner = new Runnable()
        {
            public void run()
            {
                table = null;
                removeAll();
            }
        };
        SwingUtilities.invokeLater(runner);
        stop(); /* stop the tieline polling task */
    }

    public static TielinesView getInstance()
    {
        return INSTANCE;
    }

    // create a continuous task to poll the Tieline status
    public void run()
    {
        if (accessFlag)
        {
            runFlag = true;
            while (runFlag)
            {
                try
                {
                    pollThread.sleep(5000);
                } catch (InterruptedException ie2)
                {
                }
                if(protocol != null){
                    protocol.requestTielineStatusChangeCount(0, 0);
                }
            }
        }
    }/* end of run() polling thread */

    /**
     * At most one poll thread runs at a time; a second call does nothing while one exists.
     */
    public synchronized void start()
    {
        if (pollThread == null)
        {
            pollThread = new Thread(this, "rManTielinePoll");
            pollThread.start();
        }
    } 

    /**
     * runFlag is cleared before the interrupt so the woken loop exits. Nulling pollThread lets a
     * later start create a new thread.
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
     * Creates a new model on each call, sets accessFlag, and queues the component build on the
     * event thread. The table is therefore not there yet when this method returns.
     */
    public void TielineUpdateFunction()
    {
        model = new TielinesViewModel();

        accessFlag = true;

        Runnable runner = new Runnable ()
        {
            @Override
            public void run()
            {
                // Shared minimum size for the table, path panel, their scroll panes, this panel
                // and the split pane.
                Dimension minimumSize = new Dimension(1500, 300);
                table = new TielinesTable(model);
                // The popup and click handlers call getRowSorter and depend on this sorter.
                table.setAutoCreateRowSorter(true );
                table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                table.setRowSelectionAllowed(true);
                table.addMouseListener( popupTieListener );
                table.setMinimumSize(minimumSize);
               
                scrollerTieline = new JScrollPane(table);
                scrollerTieline.setBorder(BorderFactory.createTitledBorder("Tieline Table"));
       

                pathPanel = new GraphPanel();
                pathPanel.setMinimumSize(minimumSize);
                // The path panel reads the same model as the table.
                pathPanel.AddTielineModel(model);
                scrollerPath = new JScrollPane(pathPanel);
                scrollerPath.setBorder(BorderFactory.createTitledBorder("Tieline Path"));

                scrollerTieline.setMinimumSize(minimumSize);
                scrollerPath.setMinimumSize(minimumSize);
                
                // Replaces the BorderLayout set in the constructor.
                setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
                setPreferredSize(new Dimension(1200, 600));
                setMinimumSize(minimumSize);
                setMaximumSize(new Dimension(1800, 1800));

                splitPaneTopBottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollerTieline, scrollerPath);
                splitPaneTopBottom.setOneTouchExpandable(true );
                // Places the divider 350 pixels down, giving the table the top part.
                splitPaneTopBottom.setDividerLocation(350);
                splitPaneTopBottom.setMinimumSize(minimumSize);
                
                add(splitPaneTopBottom);

            }// end of run method
        };
        SwingUtilities.invokeLater( runner );
    }
}
