/*
 * Singleton panel that builds the crosspoint status matrix from protocol callbacks and shows it in
 * a sortable StatusTable. Right-click menus send protect, lock or clear commands for one level, or
 * for all 16 levels, of a destination. Data arrives through levelUpdate and outputUpdate.
 * matrixStatusDone then creates the model, sets accessFlag, wakes threads blocked in numLevels,
 * getLevel, getNumOutputs or status, and schedules the table build on the Swing thread.
 * communicationsDown clears the flag and data and removes the table, ready for the next build.
 * Keys typed over the table search the selected column for a name prefix.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import usi.common.DeviceEntry;
import usi.common.LevelType;
import usi.common.SocketProtocol;

public class StatusTablePanel extends JPanel
{
	public StatusTable 		table;
		
	public StatusTableModel	model;
	
	private SocketProtocol  protocol;
	
	/**
	 * The command labels are also what ActionAdapter compares the clicked item's text against, so
	 * a label and its dispatch must stay identical.
	 */
	private static String	PROTECT_CMD		= "Protect Level" ;
	private static String	LOCK_CMD		= "Lock Level" ;
	private static String	CLEAR_CMD		= "Clear Level" ;
	private static String	PROTECTALL_CMD	= "Protect All Levels" ;
	private static String	LOCKALL_CMD		= "Lock All Levels" ;
	private static String	CLEARALL_CMD	= "Clear All Levels" ;
	
	JPopupMenu 				popupLevMenu = new JPopupMenu();		
	JPopupMenu 				popupDstMenu = new JPopupMenu();		

	/**
	 * Set by the popup listener and by left clicks, and read by ActionAdapter and findInput; -1
	 * means nothing selected yet.
	 */
	public	int				rowSelected = -1;
	public	int				colSelected = -1;
	
	private MouseListener	popupLevelListener;
	private static final 	StatusTablePanel INSTANCE = new StatusTablePanel();
	private ArrayList <LevelType> levelData;
	private ArrayList <ArrayList> matrixData;

	
  private JScrollPane scroller;
  private JPanel mainPanel;
  private JFrame frame;
  private DeviceTablePanel deviceTable;
  public  PanelsView panelsTable;
  /**
   * True only from matrixStatusDone until communicationsDown; readers wait on this object's
   * monitor while it is false.
   */
  private boolean accessFlag;
  public int showwaitflag = 0;
  final boolean debugTraceStatusTablePanel = false;
  private KeyListener tableKeyListener;
  /**
   * Keys typed within TIMETOWAIT milliseconds of the previous key extend searchField; a longer
   * pause restarts it.
   */
  String searchField = "";
  long saved_ms = 0;
  long TIMETOWAIT = 100;

  
  
  
  class ActionAdapter implements ActionListener 
  {
	  StatusTablePanel adapter;
	  ActionAdapter(StatusTablePanel adapter) 
	  {
	    this.adapter = adapter;
	  }

	  /**
	   * The level bit comes from the selected column: column 3 gives level 2, so levels is 1<<2 =
	   * 4. The all-level commands set bits 0 to 15, giving 0xFFFF. A row whose column 0 is not a
	   * DeviceEntry sends nothing.
	   */
	  public void actionPerformed(ActionEvent e) 
	  {
		  int 				level;
		  int				levels;
		  short 			dst, panel;
		  Object 			o;
		  DeviceEntry 		dstDevice;
	
		  JMenuItem	item = (JMenuItem) e.getSource();
		  o = model.getValueAt(rowSelected, 0);
		  level = colSelected - 1;
		  levels = 0;
			
		  if (o instanceof DeviceEntry) 
		  {
			  dstDevice = (DeviceEntry) o;
			  dst = (short)dstDevice.getIndex();
			  
			  panel = 254;
			  levels |= 1<<level;
			  if(item.getText().equals(PROTECT_CMD))
			  {
				  protocol.protect(dst, levels, panel);
			  }
	  		  else if(item.getText().equals(LOCK_CMD))
			  {
				  protocol.lock(dst, levels, panel);
			  }
	  		  else if(item.getText().equals(CLEAR_CMD))
			  {
				  protocol.clearLock(dst, levels, panel);
			  }
			  else if(item.getText().equals(PROTECTALL_CMD))
			  {
				  levels = 0;
				  for(int l = 0; l < 16; l++)
				  {
					levels |= 1<<l;
				  }
				  protocol.protect(dst, levels, panel);
			  }
			  else if(item.getText().equals(LOCKALL_CMD))
			  {
				  levels = 0;
				  for(int l = 0; l < 16; l++)
				  {
					levels |= 1<<l;
				  }
				  protocol.lock(dst, levels, panel);
			  }
			  else if(item.getText().equals(CLEARALL_CMD))
			  {
				  levels = 0;
				  for(int l = 0; l < 16; l++)
				  {
					levels |= 1<<l;
				  }
				  protocol.clearLock(dst, levels, panel);
			  }
		  }
	  }
  }


  class PopuplevelListener implements MouseListener 
  {
    /**
     * Both press and release are checked because isPopupTrigger is true on press on some platforms
     * and on release on others.
     */
    public void mousePressed		(MouseEvent e) {showPopup(e); }
    public void	mouseReleased		(MouseEvent e) {showPopup(e); }
	public void mouseEntered		(MouseEvent e) { }
	public void mouseExited			(MouseEvent e) { }
	
	private void showPopup(MouseEvent e)
	{
	  int		level, props, locks, col, row, size;
	  boolean	dstProtected, dstLocked;
	  Point		p;
	  Object 	o;
	  DeviceEntry dstDevice;
		  
	  if (e.isPopupTrigger()) 
	  {
		size = table.getRowCount();
		p = new Point(e.getX(), e.getY());
		col = table.columnAtPoint(p);
        row = table.rowAtPoint(p);			// view row
	    // A negative row means the click fell below the last row.
	    if(size > 1 && row >= 0)
	    {	/* can only create popup if the table has more than one row */
	      // The table has a row sorter, so the view row must be converted before reading the
	      // model.
	      rowSelected = table.getRowSorter().convertRowIndexToModel(row);	/* model row */
          colSelected = col;
		  o = model.getValueAt(rowSelected, 0);
		  level = col - 1;
		  if(o instanceof DeviceEntry) 
		  {
			dstDevice = (DeviceEntry) o;
			if(col > 0) 
			{
			  props = dstDevice.isLevelProtected(level) ;
			  locks = dstDevice.isLevelLocked(level) ;
			  // Negative results from both checks mean the level is neither protected nor locked.
			  // Menu positions 0, 1 and 2 follow the order in which the constructor added the
			  // protect, lock and clear items.
			  if(props < 0 && locks < 0) 
			  {	/* not protected or locked */
				popupLevMenu.getComponent(0).setEnabled(true);	/* enable protect */
				popupLevMenu.getComponent(1).setEnabled(true);	/* enable lock */
				popupLevMenu.getComponent(2).setEnabled(false);	/* disable clear */
			  }
			  else
			  {
				popupLevMenu.getComponent(0).setEnabled(false);	/* disable protect */
				popupLevMenu.getComponent(1).setEnabled(false);	/* disable lock */
				popupLevMenu.getComponent(2).setEnabled(true);	/* enable clear */
			  }
			  popupLevMenu.show(e.getComponent(), e.getX(), e.getY());
			}
			 else
			{
			  // The destination column uses the device-wide state, so any protect or lock offers
			  // only Clear.
			  dstProtected = dstDevice.isProtected();
			  dstLocked = dstDevice.isLocked();
			  if(!dstProtected && !dstLocked) 
			  {	/* no locks on any levels */
				popupDstMenu.getComponent(0).setEnabled(true);	/* enable protect */
				popupDstMenu.getComponent(1).setEnabled(true);	/* enable lock */
				popupDstMenu.getComponent(2).setEnabled(false);	/* disable clear */
			  }
			  else
			  {	
				/* locks on some/all levels */
				popupDstMenu.getComponent(0).setEnabled(false);	/* disable protect */
				popupDstMenu.getComponent(1).setEnabled(false);	/* disable lock */
				popupDstMenu.getComponent(2).setEnabled(true);	/* enable clear */
			  }
			  popupDstMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		  }
		}
      }
	}
	
    public void mouseClicked(MouseEvent e) 
    {
      Point	  p;
	  p = new Point(e.getX(), e.getY());
      if(!SwingUtilities.isRightMouseButton(e))
      {
        colSelected = table.columnAtPoint(p);
        rowSelected = table.rowAtPoint(p);			// view row
      }
    }
  }
	  
	class MyKeyListener implements KeyListener
	{
	  public void keyTyped(KeyEvent e) 
	  {
	  }
	  
	  /**
	   * For example, typing 'A' and then 'B' 50 ms later searches for "AB". With a 200 ms gap it
	   * searches for "B" alone.
	   */
	  public void keyPressed(KeyEvent e) 
	  {
	    if((System.currentTimeMillis() - saved_ms) < TIMETOWAIT) 
	    {
	      searchField += e.getKeyChar();
	    }
	    else
	    {
	      searchField = "" + e.getKeyChar();  
	    }
	    findInput();
	    saved_ms = System.currentTimeMillis();
	  }
	  
      public void keyReleased(KeyEvent e) 
      {
	  }
	}
	
	/**
	 * Private because the single instance is created eagerly in INSTANCE. The menus and listeners
	 * are made here, but the table is built only in endOfStatusTableUpdateFunction.
	 */
	private StatusTablePanel() 
	{
	  mainPanel = this;
	  deviceTable = DeviceTablePanel.getInstance();
	  panelsTable = PanelsView.getInstance();
	  setLayout(new BorderLayout());
	  accessFlag = false;
		  
	  JMenuItem menuItem;
	  
	  // Menu items for instance of LEVEL 
	  menuItem = new JMenuItem(PROTECT_CMD,KeyEvent.VK_P);
	  menuItem.setMnemonic(KeyEvent.VK_P);
	  menuItem.setAccelerator(KeyStroke.getKeyStroke (KeyEvent.VK_P, ActionEvent.ALT_MASK ));
	  menuItem.addActionListener(new ActionAdapter(this));
	  popupLevMenu.add(menuItem);
	
	  menuItem = new JMenuItem(LOCK_CMD,KeyEvent.VK_L);
	  menuItem.setMnemonic(KeyEvent.VK_L);
	  menuItem.setAccelerator(KeyStroke.getKeyStroke (KeyEvent.VK_L, ActionEvent.ALT_MASK ));
	  menuItem.addActionListener(new ActionAdapter(this));
	  popupLevMenu.add(menuItem);

	  menuItem = new JMenuItem(CLEAR_CMD,KeyEvent.VK_C);
	  menuItem.setMnemonic(KeyEvent.VK_C);
	  menuItem.setAccelerator(KeyStroke.getKeyStroke (KeyEvent.VK_C, ActionEvent.ALT_MASK ));
	  menuItem.addActionListener(new ActionAdapter(this));
	  popupLevMenu.add(menuItem);

	  /* Menu items for instance of DESTINATION */
	  menuItem = new JMenuItem(PROTECTALL_CMD,KeyEvent.VK_P);
	  menuItem.setMnemonic(KeyEvent.VK_P);
	  menuItem.setAccelerator(KeyStroke.getKeyStroke (KeyEvent.VK_P, ActionEvent.ALT_MASK ));
	  menuItem.addActionListener(new ActionAdapter(this));
	  popupDstMenu.add(menuItem);
		  
	  menuItem = new JMenuItem(LOCKALL_CMD,KeyEvent.VK_L);
	  menuItem.setMnemonic(KeyEvent.VK_L);
	  menuItem.setAccelerator(KeyStroke.getKeyStroke (KeyEvent.VK_L, ActionEvent.ALT_MASK ));
	  menuItem.addActionListener(new ActionAdapter(this));
	  popupDstMenu.add(menuItem);

	  menuItem = new JMenuItem(CLEARALL_CMD,KeyEvent.VK_C);
	  menuItem.setMnemonic(KeyEvent.VK_C);
	  menuItem.setAccelerator(KeyStroke.getKeyStroke (KeyEvent.VK_C, ActionEvent.ALT_MASK ));
	  menuItem.addActionListener(new ActionAdapter(this));
	  popupDstMenu.add(menuItem);
	  
	  popupLevelListener = new PopuplevelListener();
	  tableKeyListener = new MyKeyListener();
	}

	
  public void setFrame(JFrame frame)
  {
    this.frame = frame;
  } 
    
  
  /**
   * Scans view rows below the current selection, converting each to a model row to read the cell.
   * Both strings are compared upper-cased. A match selects and scrolls to the view row and moves
   * rowSelected there, so the next search continues below it. Nothing wraps back to the top.
   */
  public void findInput()
  {
    Object o;
	DeviceEntry dev;
	String val = "";
	dev = null;
	int row = -1;
	
    /* only search once a column has been selected */
    if(colSelected >= 0)
    {
      // look for the typed name in the selected column, below the selected row
      for(int i = rowSelected + 1 ; i < model.getRowCount() ; i++)
      {
        row = table.getRowSorter().convertRowIndexToModel(i);	//model row
        o = model.getValueAt(row, colSelected);
	    if(o instanceof DeviceEntry) 
	    {
	      dev = (DeviceEntry) o;
	      if(dev != null)
	      {
	        val = dev.getName();
	      }  
	    }
	    else if(o instanceof String)
	    {
		  val = (String) o;
	    }
	    if(val.equals(""))
	    {
	      continue;
	    }
	    val = val.toUpperCase();
	    searchField = searchField.toUpperCase();
      
	    if(val.startsWith(searchField))
	    {
	      table.setRowSelectionInterval(i, i);
		  table.scrollRectToVisible(table.getCellRect(i, i, false));
		  rowSelected = i;
		  break;
	    }
	  }
	}
	
  }
     
    
    /* status update... add/update a row in matrix status data array */
	/* missing outputs before this one are filled with -1 for every level */
	public synchronized void outputUpdate(int output, int[] inputs)
	{
	  // When output is beyond the end, the missing rows first get -1 for each known level. With
	  // size 2 and output 5, rows 2, 3 and 4 are filled, so size becomes 5. The new row is then
	  // added at the end, padded with -1 or cut to the level count. An existing row is refreshed
	  // through the model, and only once the model exists.
	  ArrayList<Integer> arrayList = new ArrayList<Integer>();
	
	  if(levelData == null) 
	  {
        levelData = new ArrayList<LevelType>();
       }
       
       if(matrixData == null) 
       {
        matrixData  = new ArrayList<ArrayList>();
       }
	 
	  if((matrixData.size() != output) && (matrixData.size() <= output))
	  {
		// catch up... -1's to matrixData.size() .. output
		rManApp.SystemPrintTimed("Status table missed output(s) before: " + output);
		for(int i = 0 ; i < levelData.size() ; i++)
		{
		  arrayList.add(new Integer(-1));
		}
		for(int fillInOutputs = matrixData.size() ; fillInOutputs < output ; fillInOutputs++)
	    {
		  matrixData.add(fillInOutputs, new ArrayList<Integer>(arrayList));
	    }
		// The -1 template is emptied so the new row is built from scratch below.
		arrayList.clear();
	  }
	  
	  if(matrixData.size() <= output)
	  {
	  	// output comes beyond end of array. append the new entry
	  	for(int i = 0 ; i < levelData.size() ; i++)
		{
		  if(i < inputs.length)
		  {
		    if(inputs[i] != -1)
		    {
		      arrayList.add(new Integer(inputs[i]));
		    }
		    else
		    {
		      arrayList.add(new Integer(-1));
		    }
		  }
		  else
		  {
		    arrayList.add(new Integer(-1));
		  }
		}
		matrixData.add(output, arrayList);
	  }
	  else if(model != null)
	  {
	    // otherwise, just refresh individual row in place
	    model.setStatus(output, inputs);
	  }
    }
    
    
  /**
   * Matches by device name against column 0 of each view row, so the selected index is a view row.
   */
  public void EnsureDestVisible(int index) 
  {
    DeviceEntry d;
    DeviceEntry dest = deviceTable.getOutputDeviceEntry(index);
    String name = dest.getName();
    String n = "";
	for(int i = 0 ; i < table.getRowCount() ; i++)
    {
	  d = (DeviceEntry)table.getValueAt(i,0);
	  n = d.getName();
	  if(name.equals(n))
	  {
	    Rectangle rect = table.getCellRect(i,0,true);
	    table.scrollRectToVisible(rect);
	    table.setRowSelectionInterval(i,i);
	    break;
	  }
	}
  }
    
    /* a crosspoint has changed on this output: request its matrix status again */
    public synchronized void xptUpdate(int input, int output, int levelBits)
    {
      // Ignored until the table is ready. Only the output is passed on; input and levelBits are
      // unused here.
      if(accessFlag)
      {
        protocol.matrix((short)output, (short)1);
      }
    }
    
    public void updateGui()
	{
	  if(table != null && table.isValid() && table.isVisible())
	  {
	    table.repaint();
	  }
	  if(model != null)
	  {
	    // The structure change rebuilds the columns, so levels added since the last build appear.
	    model.fireTableDataChanged();
	    model.fireTableStructureChanged();
	  }
	}

	public void levelUpdate(int levelNum, String name, int type, int stereoNum, int linkedVideoLevel) 
	{
	  // initialize level data when the first level update arrives
	   if(levelData == null) 
       {
        levelData = new ArrayList<LevelType>();
       }
	   
       // Levels with an empty name or type 0 are skipped, so a position in levelData need not
       // equal levelNum.
       if(name.length() > 0 && type != 0) 
       {
         levelData.add(new LevelType(levelNum, name, type, stereoNum, linkedVideoLevel));
       }
     }
	
	/**
	 * Waits once, not in a loop, so an interrupt lets it continue while data is still not ready.
	 */
	public synchronized int numLevels() 
	{
	  if(!accessFlag) 
	  {
	    try  
	    {
	      wait();
	    }
	    catch (InterruptedException ie) 
	    {
	    }
      }
      if(levelData != null)
      {
	    return levelData.size();
	  }
      else
      {
        return 0;
      }
	}
	
	public synchronized LevelType getLevel(int index) 
	{
	  if(!accessFlag) 
	  {
	    try  
	    {
	      wait();
	    }
	    catch (InterruptedException ie) 
	    {
	    }
      }
	  // No null check, so after communicationsDown this throws once woken.
	  return (LevelType)levelData.get(index);
	}
	
	public synchronized int getNumOutputs() 
	{
	  if(!accessFlag) 
	  {
	    try  
	    {
	      wait();
	    }
	    catch (InterruptedException ie) 
	    {
	    }
      }
	  return model.getRowCount();
	}

    /* communications are established and open */
	public void communicationsUp(SocketProtocol protocol)
	{
      this.protocol = protocol;
	}
	
	/* the connection has dropped: clear the data and remove the table */
	public synchronized void communicationsDown()
	{
	  // The flag is cleared at once so readers see not-ready. The data is dropped on the Swing
	  // thread, where the table reads it.
	  accessFlag = false;
	  Runnable	runner = new Runnable()
	  {
	    public void run()
	    {
	      matrixData = null;
	      levelData = null;
		  /* table could be created/deleted */
		  removeAll();		/* remove current table from area */
		  /* table will be re-created when new data received */
	    }
	  };
	  SwingUtilities.invokeLater(runner);
	}

	
	public static StatusTablePanel getInstance() 
	{
		return INSTANCE;
	}
	
	/*************************************************************************/
	/* end of status matrix build          */
	/*************************************************************************/	
    /***Gui***/
	private void endOfStatusTableUpdateFunction() 
    {
       if(levelData == null) 
       {
        levelData = new ArrayList<LevelType>();
       }
       if(matrixData == null) 
       {
        matrixData  = new ArrayList<ArrayList>();
       }
      /* the data arrays are built */
      /* so create the table, set the GUI accordingly */
      model = new StatusTableModel(matrixData, levelData);
	  accessFlag = true;		/* reads now OK */
	  /* wake up anyone who was waiting for the data */
	  notifyAll();
	  Runnable	runner = new Runnable()
	  {
		public void run()
		{
		  DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();

		  table = new StatusTable(model, panelsTable);
		  table.getTableHeader().setReorderingAllowed(false);	/* do not allow header drag/drop */
		  // Sorting makes view and model row order differ, which is why the listeners convert row
		  // indexes.
		  table.setAutoCreateRowSorter(true); /* allow re-sorting */
		  table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		  table.setRowSelectionAllowed(true);
			
		  /* centered, bold default renderer */
		  renderer.setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
		  Font		ft;
		  Font		ftnew;
		  ft = getFont();
		  ftnew = new Font(ft.getFontName(), Font.BOLD, ft.getSize());
		  renderer.setFont(ftnew);
		  renderer.setOpaque(true);

		  // Installs the centred bold renderer for the class column 0 reports.
		  table.setDefaultRenderer(table.getColumnClass(0), renderer);

		  table.addMouseListener(popupLevelListener);			// add right mouse click listener
		  table.addKeyListener(tableKeyListener);
			
		  scroller = new JScrollPane(table);
		  add(scroller);
			
		  model.fireTableDataChanged();
		  model.fireTableStructureChanged();

		  frame.repaint();
		}
	  };
	  SwingUtilities.invokeLater(runner);
	}
	
	/* waits until the status table is ready, then returns the status of an output */
	public synchronized int[] status(int index)
	{
	  // Waits once for the table, then returns the output's 16-entry status. An interrupt is only
	  // logged.
	  if(!accessFlag)
	  {
	    try 
	    {
	      wait();
	    }
	    catch(InterruptedException ie) 
	    {
	      System.out.println("Thread: " + Thread.currentThread().getName() + ": status wait interrupted");
	    }
      }

      return model.getStatus(index);
    }

    /* returns null if the status table is not ready yet */
    public synchronized int[] statusNoWait(int index)
    {
      // Never blocks, so it suits callers that must not wait.
      if(!accessFlag)
      {
        return null;
      }
      else
      {	
        return model.getStatus(index);
      }
	}
	
    /**
     * Marks the end of the initial build; both data lists are created here if no updates arrived.
     */
    public synchronized void matrixStatusDone()
    {
      endOfStatusTableUpdateFunction();
    }
}
