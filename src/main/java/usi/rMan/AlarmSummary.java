/*
 * Shows a window that lists the chassis and SC4 units currently in Error or Warning, and refreshes
 * it from a background thread. Callers post a boolean through setUpdate. The thread started by
 * communicationsUp takes each request from commandQ and runs UpdateTable on the Swing event
 * thread. A true request rebuilds every row from the chassis table's alarm list, while false only
 * adds, updates or removes the trailing SC4 row. After each update the app's alarm indicator is
 * set from whether any rows remain and from the ack flag, which the Acknowledge action sets and
 * table changes clear.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import usi.common.ChassisEntry;
import usi.common.ChassisPhysAlarmEntry;
import usi.common.SocketProtocol;

/**
 * Implements Runnable so that pollThread can run this object's run loop; start and stop create and
 * end that thread.
 */
public class AlarmSummary extends JFrame implements Runnable  {
    public static final int POLL_TIME = 5;
    public int myChangeCount;
    
    ChassisPhysAlarmEntry phy = null;   
    ChassisEntry ch=null;
    
    
    private AlarmTable alarmTable;
    private DefaultTableModel alarmTableModel ;
    private JScrollPane alarmScroll;
    private Thread pollThread;
    private boolean runFlag;
    private SocketProtocol protocol;
    private JToolBar toolBar;
    private Action printAction;
    private Action ackAction;
    private boolean pauseFlag;
    public rManApp app;
    public JButton button;
    public JButton ackbutton;
    JPopupMenu popupChassisMenu = new JPopupMenu();
    private static String SHOW_CHASSIS_CMD = "Show Me";	
    private int rowSelection; // use to identify the table row user selected when chassis alarm is active.
    private int ack=0; // 1 once the user acknowledged the alarms

    /**
     * Pending update requests: true asks for a full chassis refresh and false for an SC4-only
     * check. The queue is unbounded, so setUpdate never blocks.
     */
    private BlockingQueue<Boolean> commandQ = new LinkedBlockingQueue<Boolean>();
    public AlarmSummary(rManApp app) {
        super ("Utah Scientific - rMan - Hardware Active Alarms Summary");
        this.app = app;
        // -1 means no row has been clicked yet, so the popup's Show Me action does nothing until
        // one is.
        rowSelection = -1;
        ack = 0; 
		pauseFlag=false;

	String[] columnNames = {"Level",  
				"Chassis Pos.", 
				"ChassisID", 
				"Chassis name",
				"Status"};

      // Starts empty and is filled only by UpdateTable, which writes every cell as a String except
      // the SC4 status cell when setValueAt stores an Integer there.
      alarmTableModel = new DefaultTableModel(columnNames, 0 /*num rows*/);
	
	
	
        alarmTable = new AlarmTable();
        alarmTable.setModel(alarmTableModel);
        // With sorting on, rowAtPoint gives view indices; the click handlers read cells through
        // alarmTable.getValueAt, which uses the same view order, whereas UpdateTable works on
        // model rows.
        alarmTable.setAutoCreateRowSorter(true);
        alarmTable.getTableHeader().setReorderingAllowed(false);

        // Columns 0 to 4 are level, position, ID, name and status; only the name column is meant
        // to grow wide.
        alarmTable.getColumnModel().getColumn(0).setMaxWidth(60);
        alarmTable.getColumnModel().getColumn(1).setMaxWidth(60);
        alarmTable.getColumnModel().getColumn(2).setMaxWidth(60);
        alarmTable.getColumnModel().getColumn(3).setPreferredWidth(280);
        alarmTable.getColumnModel().getColumn(4).setMaxWidth(100);
        alarmTable.setPreferredScrollableViewportSize(new Dimension(100, 50));
        
        alarmTable.setEnabled(false);
        alarmTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        alarmTable.setRowSelectionAllowed(true);
        alarmTable.setColumnSelectionAllowed(false);
    alarmTable.addMouseListener( new MouseAdapter() {
        /* (non-Javadoc)
        * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
        */
        public void mouseClicked( MouseEvent e )
        { 
			int level = -1;
			int id = -1;
		   // double click to show chassis
           int row = alarmTable.rowAtPoint( e.getPoint() );//get table row of mouse click 
            // rowAtPoint gives -1 for a click below the last row, so such clicks are ignored.
            if ((row>=0) && (row < alarmTable.getRowCount() ))
            {
                // Remembered so the popup menu's Show Me item later acts on this row.
                rowSelection=row;
                 alarmTable.clearSelection();
                 alarmTable.changeSelection(row, 0, true, false); // mark selected row

                    // get selected chassis id.
                   String val ="";
                    Object o = alarmTable.getValueAt(row, 0); //level
					if (o instanceof String)
					{
						val = (String)o;
						// The SC4 row has no level or chassis ID, so -1 is passed for both.
						if (val.compareToIgnoreCase("sc4")==0)
						{
							level = -1;
							id = -1;
						}
						else
						{
							// The level column holds the stored level plus one, as written by
							// UpdateTable, so a chassis at level 0 shows "1" and 1 is the value
							// that reaches ShowSelectedChassis.
							level = Integer.parseInt(val.trim());
							o = alarmTable.getValueAt(row, 2); //id
							if (o instanceof String)
							{
								val = (String)o;
							
								// An empty ID cell keeps id at -1 instead of passing the empty
								// string to parseInt, which would throw.
								if (val.compareToIgnoreCase("") != 0)
									id = Integer.parseInt(val.trim());
								else
									id = -1;
                           }
                     }
                 }	
                 // A single click only selects the row; the second click of a double click also
                 // opens the chassis view.
                 if (e.getClickCount()==2)
                 {
                     // show the selected chassis
                     app.ShowSelectedChassis(level, id);
                 }    
            }
        }



        // handle right button click.
        /* (non-Javadoc)
        * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
        */
        public void mousePressed( MouseEvent e )
        { 
            // Both press and release are checked because, depending on the platform, the popup
            // trigger arrives on one or the other.
            showPopup(e);
        }


        /* (non-Javadoc)
        * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
        */
        public void mouseReleased( MouseEvent e )
        { 
            showPopup(e);
        }

        /**
        * Show Chassis Popup Menu
        * @param e
        */
        private void showPopup(MouseEvent e)
        {
            if ( e.isPopupTrigger() )
            {
                  // check if the click on chassis table row.
                int size = alarmTable.getRowCount();
                if ( size >= 1)
                {
                    Point p = new Point(e.getX(),e.getY());
                    int col = alarmTable.columnAtPoint(p);
                    int row = alarmTable.rowAtPoint(p);
                    // The menu opens only over an existing cell; its item then acts on
                    // rowSelection, which mouseClicked sets.
                    if ( (col >= 0) && (row >= 0) ) 
                    {
                         popupChassisMenu.show( e.getComponent(), p.x, p.y );
                    }
                }
            }
        }
    });

    //Action for the popup menu
        JMenuItem  chassisMenuItem = new JMenuItem( SHOW_CHASSIS_CMD, KeyEvent.VK_S );
        chassisMenuItem.setMnemonic(KeyEvent.VK_S);
        // Alt+S is the item's accelerator, and the mnemonic S picks the item while the menu is
        // open; both reach the same ActionAdapter.
        chassisMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));
        chassisMenuItem.addActionListener(new ActionAdapter());
        popupChassisMenu.add( chassisMenuItem);


    alarmScroll = new JScrollPane(alarmTable);

        
        // The actions must exist before buildToolBar turns them into buttons.
        buildAction();
        buildToolBar();
        getContentPane().add(alarmScroll);
        getContentPane().add(toolBar,BorderLayout.NORTH);
        setSize( 500, 600);

	myChangeCount = -1;
    } 

 /**
  * Loads an image from the classpath, relative to this class's package. It returns null for
  * "NONE", for an empty path and when loading throws.
  */
 public Image getImage(String pathName) {
    if (!pathName.equals("NONE") && (!pathName.isEmpty())) {
        try {
            // Load image from relative path
           java.net.URL url = getClass().getResource(pathName);
           Image image = Toolkit.getDefaultToolkit().getImage(url);
           return image;
        } catch (Exception e) {
        System.out.println("err loading gif from jar: " + e);
            return null;
        }
   }
   else {
        return null;
    }
} 
  
    private void buildToolBar() {
            toolBar = new JToolBar();
            toolBar.setFloatable(false);
            button  = toolBar.add(printAction);
            button.setText( "Print Summary");
            button.setToolTipText("Print Summary");
            
            ackbutton  = toolBar.add(ackAction);
            ackbutton.setText( "Acknowledge");
            ackbutton.setToolTipText("Acknowledge");
            // The Acknowledge button is shown only when the app reports that acknowledgment is
            // enabled.
            ackbutton.setVisible(app.isAckEnable());
    }

private void buildAction() {
	printAction = new AbstractAction( "Print Summary",new ImageIcon(getImage("print2.gif"))) {
                  public void actionPerformed( ActionEvent e ) {
                      Printing();
		  }
	};
    
        ackAction = new AbstractAction( "Acknowledge",new ImageIcon(getImage("check.gif"))) {
                  public void actionPerformed( ActionEvent e ) {
                      // Marks the current alarms as acknowledged. The flag stays 1 until
                      // UpdateTable clears it on a full rebuild or when the SC4 row is added or
                      // removed.
                      ack = 1;
                      if (alarmTableModel.getRowCount() > 0)
                          app.changeAlarmColor(true,ack);
                      else
                          app.changeAlarmColor(false,ack);
		  }
	};
}

    /**
     * Queues a request for the poll thread. Requests queued while the thread is not running wait
     * in the queue until it starts.
     */
    public void setUpdate(boolean chas) 
    {
       this.commandQ.add(chas);
    }

      public void Printing()
    {
      try 
          {
               MessageFormat headerFormat = new MessageFormat("Hardware Active Alarms Summary");
               MessageFormat footerFormat = new MessageFormat("- {0} -");
               // Scales the table to the page width; {0} in the footer becomes the page number.
               alarmTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);
                    
          } catch ( PrinterException pe ) {
               System.err.println( "Error printing: "+ pe.getMessage());
          }

     
    }
  

	/**
	 * Loop body of pollThread. It blocks on the queue and posts each request to the event thread,
	 * because the table model must be changed there. When nothing else is waiting, it pauses 500
	 * ms before blocking again.
	 */
	public void	run() {	
		

		runFlag =  true;
			while (runFlag ){
                                boolean msg;
                                try{
				
                                    // An interrupt from stop lands here or in the sleep below.
                                    // runFlag is already false by then, so the loop ends; an
                                    // interrupt during the sleep is logged at SEVERE.
                                    msg = (this.commandQ.take()).booleanValue();
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            UpdateTable(msg);
                                        }
                                    });
                                }catch(InterruptedException ex){}
                                  if (commandQ.size()==0){
					try {
						pollThread.sleep(500);
					} catch (InterruptedException ex) {
                         Logger.getLogger(AlarmSummary.class.getName()).log(Level.SEVERE, null, ex);
                         }
                       }
			}

	}

	/**
	 * Creates the thread only once; calling start again while it runs does nothing.
	 */
	public synchronized void start() {

		if (pollThread == null) {
			pollThread = new Thread(this, "rManAlarmSummPoll");
			pollThread.start();
		}
	}

	public synchronized void stop() {

		// Cleared before the interrupt so that the loop sees it as soon as it wakes.
		runFlag = false;
		if (pollThread != null) {
			pollThread.interrupt();
			// Set to null so that a later start, for example from communicationsUp, creates a
			// fresh thread.
			pollThread = null;
		}
                System.out.println("Alarm Summary: stop");
	}

	public void setProtocol(SocketProtocol protocol) {
		this.protocol = protocol;
	}
	
	
	/**
	 * Moves the viewport so that its bottom edge meets the table's bottom, but only when it is not
	 * already there. For example, a view 200 high on a table 500 high is moved to y 300.
	 */
	public void scrollToBottom() {
		// Scroll to the very bottom.
		Runnable scroll = new Runnable () {
			public void run() {
				JViewport viewport = alarmScroll.getViewport();
				Rectangle viewRect = viewport.getViewRect();
				Dimension viewSize = viewport.getViewSize();
				if (viewRect.y < viewSize.height - viewRect.height) {
					Point p = new Point(viewRect.x, viewSize.height - viewRect.height);
					viewport.setViewPosition(p);
				}
			}
		};
		// Schedule processed to execute after all pending events are processed.
		SwingUtilities.invokeLater(scroll);
	}
	
	/**
	 * Sets the protocol and starts the polling thread
	 * @param p
	 */
	public void communicationsUp(SocketProtocol p) {
		// The protocol is stored before the thread starts.
		this.protocol = p;
		this.start();
	}

	/**
	 * stops the polling and resets the table data
	 */
	public synchronized void communicationsDown() {
		// Stops the poll thread, then empties the table and turns the alarm indicator off with ack
		// 0 on the event thread.
		Runnable shutdown = new Runnable() {
				public void run() {
					alarmTableModel.setRowCount(0);
                                        app.changeAlarmColor(false,0);
				}
		};
		stop();
		SwingUtilities.invokeLater(shutdown);
	}

	/**
     * status column:
    0 Error
    1 OK
    2 Warning
    */
    
    // UpdateTable
    // called when the chassis alarm change or SC4 alarm change
    // each row shows level, position (slot number), chassis id, chassis name (alias) and status
        public synchronized void UpdateTable(boolean chassis)
	{
            // Reused for every row added below; addRow takes a copy of its array each time.
            ArrayList<String> newRow = new ArrayList<String>();
            //need() to scroll to the end of the table.
            if (!chassis) //means it called when an SC4 alarm change
            {
                // Stays -1 when the SC4 model is not available, and -1 counts as neither Error nor
                // Warning, so no SC4 row is shown.
                int st = -1;
                //get the status
                if ((app.GetChassisTablePanel() != null) && (app.GetChassisTablePanel().getSc4TableModel() != null) && (app.GetChassisTablePanel().getSc4TableModel().SC4 != null))
                    st = app.GetChassisTablePanel().getSc4TableModel().SC4.getStatus(1);
                // An SC4 row, when present, is always the last model row, because both branches
                // append it after the chassis rows; so only that row is checked.
                int count =alarmTableModel.getRowCount();
                int cnew = 0;
                if (count >=1)
                { 
                    String val = (String)alarmTableModel.getValueAt(count-1, 0);//check the first col with "SC4"
                    if (val.compareToIgnoreCase("sc4")==0)
                    {
                        //need to check the status of sc4
                        if ((st == 0 /*Error*/)|| (st == 2))/*Warning*/
                        {
                            //update() the same row
                            alarmTableModel.setValueAt(st,count-1,4); //update() the status for SC4
                        }
                        else
                        { //need to remove the row
                            // SC4 is no longer in Error or Warning, so its row is removed, and ack
                            // is cleared because the set of alarms changed.
                            alarmTableModel.removeRow(count-1);
                            ack = 0;
                        }
                    }
                    else //last row is not the SC4 row
                        cnew = 1;
                }
                else //means currently none alarm on the table, need to activate SC4 alarm
                {    
                    // An empty table means any SC4 alarm needs a new row.
                    cnew = 1;
                }
                // A new SC4 row is added only when the last row was not SC4 and the status is
                // Error or Warning. For example, an empty table with st 2 gives cnew 1 and one row
                // whose status is "2".
                if (((st == 0 /*Error*/)|| (st == 2)/*Warning*/) && cnew ==1)
                { 
                    ack = 0;
                    //add() new row for the SC4
                    newRow.clear();
                    newRow.add("SC4"); //level
                    newRow.add("1"); //position
                    newRow.add("");//id
                    newRow.add(app.GetChassisTablePanel().GetSc4TableModel().SC4.nameString); //name
                    newRow.add(Integer.toString(st)); //status
                    alarmTableModel.addRow( newRow.toArray() );
                }
            }
            else //means call for chassis alarm update()
            {
                // Full refresh: every row is rebuilt, so a previous SC4 row is dropped here and
                // added again below if it is still alarming.
                alarmTableModel.setRowCount(0); // clear all the table before refresh the all.
                ack = 0; // clear Acknowledge
                // Can be null, which leaves only the SC4 check.
                ArrayList<ChassisTableModel.chAlarms> chs = app.chassisTable.TableModel.GetChassisWError(); // get the alarm list
                //add to table all the alarms
                if (chs != null)
                {
                    for (int i = 0 ; i<chs.size();i++)
                    { 
                        //add() to alarms table
                        newRow.clear();
                        // The level is stored one-based, so level 0 shows as "1"; the click
                        // handlers pass this displayed value on unchanged.
                        newRow.add(Integer.toString(chs.get(i).level+1) ); //level
                        newRow.add(Integer.toString(chs.get(i).pos) ); //position
                        newRow.add(Integer.toString(chs.get(i).id));//id
                        newRow.add(chs.get(i).name); //name
                        newRow.add(Integer.toString(chs.get(i).state)); //status
                        alarmTableModel.addRow( newRow.toArray() );
                    }
                }
                // check SC4 status and add row if needed
                int st = -1;
                if ((app.GetChassisTablePanel() != null) && (app.GetChassisTablePanel().getSc4TableModel() != null) && (app.GetChassisTablePanel().getSc4TableModel().SC4 != null))
                st = app.GetChassisTablePanel().getSc4TableModel().SC4.getStatus(1);
                if ((st == 0 /*Error*/)|| (st == 2) ) //Warning
                { 
                    //add() new row for the SC4
                    newRow.clear();
                    newRow.add("SC4"); //level
                    newRow.add("1"); //position
                    newRow.add("");//id
                    newRow.add(app.GetChassisTablePanel().GetSc4TableModel().SC4.nameString); //name
                    newRow.add(Integer.toString(st)); //status
                    alarmTableModel.addRow( newRow.toArray() );
                }
            }

            // The indicator shows an alarm while any row remains and passes ack so an acknowledged
            // state can be shown; with no rows, ack is reported as 0.
            if (alarmTableModel.getRowCount() >= 1)
                app.changeAlarmColor( true,ack);
            else
            {	
                app.changeAlarmColor( false,0);
                
            }
                // With the JTable default of creating columns from the model, a structure change
                // makes the table rebuild its columns before the data refresh.
                alarmTableModel.fireTableStructureChanged();
                alarmTableModel.fireTableDataChanged();
            scrollToBottom();
	}

    // -----------------------------
    class ActionAdapter implements ActionListener
    {
            /**
             * Runs for the popup's Show Me item. It decodes the remembered row the same way the
             * double-click handler does and asks the app to show that chassis. It does nothing
             * when no row was clicked or that row no longer exists.
             */
            public void actionPerformed(ActionEvent e)
             {
                int level=-1;
                int id=-1;
                 if ( (rowSelection>=0) && (rowSelection < alarmTable.getRowCount()))
                    {
                         // get selected chassis id.
                        String val = "";
			Object o = alarmTable.getValueAt( rowSelection, 0 );
			if (o instanceof String)
			{
				val = (String)o;
				if (val.compareToIgnoreCase("sc4")==0)
				{
					level = -1;
					id = -1;
				}
				else
				{	
					level = Integer.parseInt( val.trim() ); //level
					o = alarmTable.getValueAt( rowSelection, 2 ); //id
					if (o instanceof String)
					{
						val = (String)o;
						if (val.compareToIgnoreCase("") != 0)
							id = Integer.parseInt( val.trim() );
						else
							id = -1;
					}
				}	
			}
                        app.ShowSelectedChassis(level, id);
                        
                 }
            }
    }
        
        
    class PopupChassisListener implements MouseListener
    {
	
        public PopupChassisListener ()
        {
        }


        /* (non-Javadoc)
        * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
        */
        public void mouseClicked( MouseEvent e )
        { 
        }



        /* (non-Javadoc)
        * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
        */
        public void mousePressed( MouseEvent e )
        { 
            showPopup(e);
        }


        /* (non-Javadoc)
        * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
        */
        public void mouseReleased( MouseEvent e )
        { 
            showPopup(e);
        }

        /* (non-Javadoc)
        * @see java.awt.event.MouseAdapter#mouseEntered(java.awt.event.MouseEvent)
        */
        public void mouseEntered(MouseEvent e)
        {
        }


        /* (non-Javadoc)
        * @see java.awt.event.MouseAdapter#mouseExited(java.awt.event.MouseEvent)
        */
        public void mouseExited(MouseEvent e)
        {
        }

        
        /**
         * Show Chassis Popup Menu
         * @param e
         */
        private void showPopup(MouseEvent e)
        {
            if ( e.isPopupTrigger() )
            {
                // check if the click on chassis table row.
                int size = alarmTable.getRowCount();

                if ( size >= 1)
                {
                    Point p = new Point(e.getX(),e.getY());
                    int col = alarmTable.columnAtPoint(p);
                    int row = alarmTable.rowAtPoint(p);
                    if ( (col >= 0) && (row >= 0) ) 
                    {
                        popupChassisMenu.show( e.getComponent(), p.x, p.y );
                    }
                }
            }
        }
    }
    // end PopupChassisListener


    class AlarmTable extends JTable
    {
        public AlarmTable() {
        }

        /**
         * Returns the same tooltip for every cell, wherever the pointer is.
         */
        public String getToolTipText (MouseEvent event) {
            String Tooltip = "Right Click or Double click to Show chassis details";
             return Tooltip;
        }
        
        /**
         *  Parameters: renderer - the <code>TableCellRenderer</code> to prepare
         *              row      - the row of the cell to render, where 0 is the first row
         *              column   - the column of the cell to render,
         *                         where 0 is the first column
         *  Returns:    the <code>Component</code> under the event location
         */
        public Component prepareRenderer (TableCellRenderer renderer, int row, int column) 
        {
            // The default renderer's result is used only for its text; each of the five columns is
            // then drawn with a new bold, centered label.
            Component c = super.prepareRenderer (renderer, row, column);
            int size = 5;
            if ( (column >= 0) && (column < size) ) {

                // Relies on the default table renderer, which is a JLabel.
                String value =  ((JLabel)c).getText();
                Font ft = getFont();

                ImageIcon redLED   = new ImageIcon(getImage("redLED.gif"));
                ImageIcon yellowLED   = new ImageIcon(getImage("yellowLED.GIF"));

                String val;
                if (value != null)
                    val = value.toString ();
                else
                    val ="";
                JLabel label = new JLabel(val);
                label.setHorizontalAlignment(JLabel.CENTER);

                // In the status column, "0" gets the red LED and the text "Error", and "2" gets
                // the yellow LED and "Warning"; any other value keeps its text with no icon.
                if ( column == 4)// state
                {
                            // alarm mode. alarm - 0
                        if (val.equals("0") )
                        {
                            label.setIcon( redLED);   // error
                            val = "Error";
                        }
                        else if (val.equals("2") )
                        {
                            label.setIcon( yellowLED);// warning
                            val = "Warning";
                        }

                        // The HTML makes the status text bold and underlined.
                        String text = "<html><b><u>"+ val + "</u></b></html>";
                    label.setText(text);
                }
                Font ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize() );
                label.setFont(ftnew);
                label.setOpaque(true);

                // select Cell
                if (isCellSelected(row,column) ) {
                    // A selected cell uses the table's selection colors; any other cell is forced
                    // to a white background with the label's default foreground.
                    label.setBackground(getSelectionBackground());
                    label.setForeground(getSelectionForeground());
                }
                else {
                    label.setBackground(Color.white);
                }		
                return label;
        }
        /* Return component */
        return c;
        }

    }
    
}// end class
