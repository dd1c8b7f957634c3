/*
 * Shows router hardware status as a tabbed panel with sixteen numbered level tabs and one SC4 tab,
 * each backed by ChassisTableModel or SC4TableModel. Chassis records arriving from the socket
 * protocol are passed straight to those models. The tab colours, and the colour of the
 * application's "Hardware Info" tab, are then recomputed from each model's findTabStatus. After
 * communicationsUp, a background thread requests active chassis alarms every few seconds until
 * communicationsDown stops it. init must run once on the shared instance before any other method,
 * because it creates the tabs and both models.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;

import usi.common.ChassisEntry;
import usi.common.LevelType;
import usi.common.SC4InfoEntry;
import usi.common.SocketProtocol;
import usi.common.Timer;
import usi.common.TimerCallback;
import usi.common.XPointInfo;

/**
 * Acts as a column-model listener that sizes new columns, a ChangeListener that refreshes both
 * models, and the Runnable for the alarm poll loop; the only instance comes from getInstance.
 */
public class ChassisTablePanel extends JPanel implements TableColumnModelListener, ChangeListener, Runnable, TimerCallback
{
    // =======================================================================
    //	Input Variables

	public int LevelPtr;
	/**
	 * Multiplied by 1000 in run for Thread.sleep, so 5 gives a 5000 ms wait between alarm
	 * requests.
	 */
	final int       CHASSIS_ALARM_POLL_TIME = 5;	// in seconds

    // table
    public ChassisTableModel TableModel;

	/**
	 * Created eagerly, and the constructor is private, so every caller shares this one panel.
	 */
	private final static ChassisTablePanel INSTANCE = new ChassisTablePanel();
		
    /**
     * Each of the sixteen level panels is initialised with its zero-based index 0 to 15;
     * FakeMouseClick and ResetAll choose one by the one-based tab title.
     */
    HwInfoDisplayPanel MainPanel1;
    HwInfoDisplayPanel MainPanel2;
    HwInfoDisplayPanel MainPanel3;
    HwInfoDisplayPanel MainPanel4;
    HwInfoDisplayPanel MainPanel5;
    HwInfoDisplayPanel MainPanel6;
    HwInfoDisplayPanel MainPanel7;
    HwInfoDisplayPanel MainPanel8;
    HwInfoDisplayPanel MainPanel9;
    HwInfoDisplayPanel MainPanel10;
    HwInfoDisplayPanel MainPanel11;
    HwInfoDisplayPanel MainPanel12;
    HwInfoDisplayPanel MainPanel13;
    HwInfoDisplayPanel MainPanel14;
    HwInfoDisplayPanel MainPanel15;
    HwInfoDisplayPanel MainPanel16;
    /**
     * Initialised with index 16, matching the position of the SC4 tab as the seventeenth tab.
     */
    Sc4InfoPanel sc4Panel;

    /**
     * Connection used to request chassis data.
     */
    private SocketProtocol protocol;
	
    // =======================================================================
    //	Operating variables
    
    private JFrame frame = null;
	public JTabbedPane tabs;
	public JScrollPane TabScrollPane;
	private SC4TableModel sc4TableModel;
	private JButton button;  
	/**
	 * Set at the end of init so that later calls to init return at once instead of rebuilding the
	 * tabs.
	 */
	private boolean initFlag = false;
	private boolean accessFlag = false;
	
    /**
     * The thread in which this class runs.
     */
    private Thread pollThread;

    /**
     * Used to communicate to the thread to stop working.
     */
    private volatile boolean runFlag;
    public rManApp theApp;
    public DisplayChassisImage showChassis = null;
   
    
    /**
     * Created on the first levelUpdate call and grows by one entry per accepted level.
     */
    private ArrayList<LevelType> levelData;
    
	JTable chassisDetailTable;
    JTable chassisDetailTable2;
    JPanel main;
    JScrollPane mainScroll;
    
    // =======================================================================
    //	Implementation of public interfaces

    
    
    //constructor
    private ChassisTablePanel() {
    	super();
    
		// -1 marks that no numbered tab has been selected yet.
		LevelPtr = -1;
		showChassis = null;
		}

    public int getLevel() {
    	return LevelPtr;
    	}
    
    public SC4TableModel GetSc4TableModel() {
    	return sc4TableModel;
    	}
///////////////////////////////////////////
    public static ChassisTablePanel getInstance()
	{
		return INSTANCE;
	}

    // create the contents of the panel
	public void init(JFrame frame, rManApp theApp) {
		
		if (initFlag)
			return;

		this.frame = frame;
		this.theApp = theApp;
		showChassis = null;
		setLayout(new BorderLayout());
        
        button = new JButton("Create Chassis File");
        
        // The table model keeps a reference to this panel.
        TableModel = new ChassisTableModel(this);
        TableModel.setApp(this.theApp);
        
        sc4TableModel = new SC4TableModel();
        sc4TableModel.setApp(this.theApp);
        
        setMinimumSize(new Dimension(450, 300));
		setPreferredSize(new Dimension(1250, 650));
		setMaximumSize(new Dimension(3550, 3550));

		MainPanel1 = new HwInfoDisplayPanel();
		MainPanel1.init(0, this);

		MainPanel2 = new HwInfoDisplayPanel();
		MainPanel2.init(1, this);

		mainScroll = new JScrollPane(MainPanel2, 20, 30);

		MainPanel3 = new HwInfoDisplayPanel();
		MainPanel3.init(2, this);

		MainPanel4 = new HwInfoDisplayPanel();
		MainPanel4.init(3, this);

		MainPanel5 = new HwInfoDisplayPanel();
		MainPanel5.init(4, this);

		MainPanel6 = new HwInfoDisplayPanel();
		MainPanel6.init(5, this);

		MainPanel7 = new HwInfoDisplayPanel();
		MainPanel7.init(6, this);

		MainPanel8 = new HwInfoDisplayPanel();
		MainPanel8.init(7, this);

		MainPanel9 = new HwInfoDisplayPanel();
		MainPanel9.init(8, this);

		MainPanel10 = new HwInfoDisplayPanel();
		MainPanel10.init(9, this);

		MainPanel11 = new HwInfoDisplayPanel();
		MainPanel11.init(10, this);
		
		MainPanel12 = new HwInfoDisplayPanel();
		MainPanel12.init(11, this);

		MainPanel13 = new HwInfoDisplayPanel();
		MainPanel13.init(12, this);

		MainPanel14 = new HwInfoDisplayPanel();
		MainPanel14.init(13, this);

		MainPanel15 = new HwInfoDisplayPanel();
		MainPanel15.init(14, this);

		MainPanel16 = new HwInfoDisplayPanel();
		MainPanel16.init(15, this);

		sc4Panel = new Sc4InfoPanel();
		sc4Panel.init(16, this);
		// Lets the SC4 model reach the panel that displays its rows.
		sc4TableModel.setParent(sc4Panel);

		
		// Titles "1" to "16" are parsed as integers by the change listener, FakeMouseClick and
		// ResetAll, so only "SC4" may be non-numeric; any other text title would throw
		// NumberFormatException there.
		tabs = new JTabbedPane();
		tabs.add("1", MainPanel1);
		tabs.add("2", MainPanel2);
		tabs.add("3", MainPanel3);
		tabs.add("4", MainPanel4);
		tabs.add("5", MainPanel5);
		tabs.add("6", MainPanel6);
		tabs.add("7", MainPanel7);
		tabs.add("8", MainPanel8);
		tabs.add("9", MainPanel9);
		tabs.add("10", MainPanel10);
		tabs.add("11", MainPanel11);
		tabs.add("12", MainPanel12);
		tabs.add("13", MainPanel13);
		tabs.add("14", MainPanel14);
		tabs.add("15", MainPanel15);
		tabs.add("16", MainPanel16);
		tabs.add("SC4", sc4Panel);

		// Every tab starts white until SetLevelState assigns a status colour.
		for (int i = 0; i < tabs.getTabCount(); i++) {
			tabs.setForegroundAt(i, Color.BLACK);
			tabs.setBackgroundAt(i, new Color(255, 255, 255) );
			}

		
		// On a tab change, a numeric title becomes the zero-based router level given to
		// TableModel, and both its data and structure are refreshed; the SC4 tab refreshes
		// sc4TableModel instead. Both paths then recolour, recompute the main tab and pick a
		// default chassis for the shown panel.
		tabs.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent evt) {
				String level = tabs.getTitleAt(tabs.getSelectedIndex());
				
				if (!level.equals("SC4") ) {
					
					// For example, title "7" parses to 7 and the next line makes LevelPtr 6.
					LevelPtr = Integer.parseInt(level);

					LevelPtr = LevelPtr-1;

					TableModel.setRouterLevel(LevelPtr);
					TableModel.fireTableDataChanged();    
					TableModel.fireTableStructureChanged();
					}
				else {
					sc4TableModel.fireTableDataChanged();    
					sc4TableModel.fireTableStructureChanged();
	    			}
				
				// With SC4 selected, LevelPtr still holds the last numeric level, so that level's
				// tab is the one recoloured here.
				SetLevelState(LevelPtr);
				SetMainTabState();
				Fake1stMouseClick();
				}
			});

		// create scroll pane for top tab pane
		tabs.setMinimumSize(new Dimension(450, 300));
		tabs.setPreferredSize(new Dimension(1250, 650));
		tabs.setMaximumSize(new Dimension(3550, 3550));
		// 20 and 30 are the Swing constants for vertical and horizontal scroll bars shown only as
		// needed.
		TabScrollPane = new JScrollPane(tabs, 20, 30);
		TabScrollPane.setViewportView(tabs);
		tabs.revalidate();
		
		//add the tabbed pane
		add(TabScrollPane,  BorderLayout.CENTER);

		// Needs the frame passed to init to be non-null.
		frame.pack();
		doLayout();
		initFlag = true;
	   }
	
	public Point getPointFromViewPort(Point input) {
		
		Point output = null;
		TabScrollPane.getViewport();
		
		return output;
		}
	
	public void scrollToBottom() {
        // The viewport is read and moved on the Swing event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JViewport viewport = TabScrollPane.getViewport();
                Rectangle viewRect = viewport.getViewRect();
                Dimension viewSize = viewport.getViewSize();
                // Moves only when not already at the bottom; with a view height of 650 and a
                // content height of 900 at y 0, the new y is 900 - 650 = 250.
                if (viewRect.y < viewSize.height - viewRect.height) {
                    Point p = new Point(viewRect.x, viewSize.height - viewRect.height);
                    viewport.setViewPosition(p);
                }
            }
            });
		}


	/**
	 * Posts the recolouring to the event thread, so the lock covers only building the Runnable;
	 * the colour is chosen later from the model's current status. Status 0 gives red, 1 green, 2
	 * yellow and anything else light gray.
	 */
	public synchronized void SetLevelState(final int Level) {
	
		Runnable up 	= new Runnable() {
			public void run() { 

				int state = -1;

				// Indexes 0 to 15 are router levels from TableModel; 16 is the SC4 tab.
				if (Level < 16) {
	    			state = TableModel.findTabStatus(Level);
				}
				else {
					state = sc4TableModel.findTabStatus(Level);
	    			}
				
				int change = 0;
				
				// A negative level, or one past the last tab, leaves every tab untouched.
				if (Level >= 0) {
					if (tabs.getTabCount() > Level)  
						switch (state) {
					
						case 0:		// red
							if (tabs.getBackgroundAt(Level) != Color.RED) {
								tabs.setForegroundAt(Level, Color.BLACK);
								tabs.setBackgroundAt(Level, Color.RED);
								change = 1;
								}
							break;
					
						case 1:		// green
							if (tabs.getBackgroundAt(Level) != Color.GREEN) {
								tabs.setForegroundAt(Level, Color.BLACK);
								tabs.setBackgroundAt(Level, Color.GREEN);
								change = 1;
								}
							break;
					
					
						case 2:		// yellow
							if (tabs.getBackgroundAt(Level) != Color.YELLOW) {
								tabs.setForegroundAt(Level, Color.BLACK);
								tabs.setBackgroundAt(Level, Color.YELLOW);
								change = 1;
								}
							break;
						
						default:
							Color myColor = new Color(225, 225, 225) ;
							if (tabs.getBackgroundAt(Level) != myColor) {
								tabs.setForegroundAt(Level, Color.BLACK);
								if (tabs.getTabCount() > Level)  
									tabs.setBackgroundAt(Level, myColor);
								change = 1;
							}
							break;
					
						}//end of switch
	
					// Repaints only when a tab colour was actually set.
					if (change == 1)
						tabs.repaint();
					}
			}//end of up
		};

		SwingUtilities.invokeLater(up);
	}
//////////////////////////////////////////////////////////////////////
	public void FakeMouseClick() {
		// Reads the selected tab and refreshes that tab's panel with the chassis ID remembered in
		// TableModel.chassisIDClicked for that level; the SC4 tab refreshes the SC4 panel instead.
		int sel = -1;
		int lev = -1;
		
		String level = tabs.getTitleAt(tabs.getSelectedIndex());
		
		if (!level.equals("SC4") ) {
			
			sel = Integer.parseInt(level);
		
			// Title "5" gives sel 5 and lev 4, so MainPanel5 gets chassisIDClicked[4]; lev outside
			// 0 to 16 falls back to 0.
			lev = sel-1;
			if (lev < 0 || lev > 16)
				lev = 0;
		
			switch (sel) {
				
				case 1:
					MainPanel1.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
					break;
	
				case 2:
					MainPanel2.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
					break;
	    		
		    	case 3: 
		    		MainPanel3.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 4: 
		    		MainPanel4.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    	
		    	case 5: 
		    		MainPanel5.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 6: 
		    		MainPanel6.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 7: 
		    		MainPanel7.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 8: 
		    		MainPanel8.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 9: 
		    		MainPanel9.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 10: 
		    		MainPanel10.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    	
		    	case 11: 
		    		MainPanel11.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 12: 
		    		MainPanel12.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 13: 
		    		MainPanel13.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 14: 
		    		MainPanel14.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 15: 
		    		MainPanel15.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
		    	case 16: 
		    		MainPanel16.UpdateMiscFromChassisID(TableModel.chassisIDClicked[lev]);
		    		break;
		    		
				default:
					break;
		    	}
			}
		
		else {
			sc4Panel.UpdateSC4Misc();
		}
	}
	
	///////////////////////////////////////////////////////////////////////
	public void Fake1stMouseClick() {
		
		// The router level is clamped to 0 when outside 0 to 16 before it indexes
		// chassisIDClicked.
		int level = TableModel.getRouterLevel();
		if (level < 0  || level > 16)
			level = 0;
		
		// A negative entry means no chassis is remembered for this level. On a numbered tab the
		// first active chassis is stored, or -1 if there is none, and then the panel is refreshed
		// either way.
		if (TableModel.chassisIDClicked[level] < 0) {
			String title = tabs.getTitleAt(tabs.getSelectedIndex());
			if (!title.equals("SC4") ) {
				ChassisEntry ch = TableModel.getFirstActiveChassis();
				
				if (ch != null)
					TableModel.chassisIDClicked[level] = ch.chassisID;
				else 
					TableModel.chassisIDClicked[level] = -1;
				FakeMouseClick();
				}
			else
				FakeMouseClick();
			}
		else
			FakeMouseClick();
	}
	
	
	public ChassisTableModel getTableModel() {
        return this.TableModel;
    	}
    
	public SC4TableModel getSc4TableModel() {
        return this.sc4TableModel;
    	}
    
    /**
     * Called by the JVM to start a thread.
     */
    public void run() {
    	
    	// send initial request for active chassis alarms.
    	protocol.requestChassisAlarmLogEntriesActive(0, 0, 0);
    	
    	// poll the active chassis alarms until stopped
		while(runFlag) {
			// stop interrupts the sleep; the exception is ignored, the request below still runs
			// once, and then the loop sees runFlag cleared and ends.
			try {
				Thread.sleep(CHASSIS_ALARM_POLL_TIME * 1000);
				
			} catch (InterruptedException ie) {
				
			}
			if (protocol != null ) {
				protocol.requestChassisAlarmLogEntriesActive(0, 0, 0);
			}
				
		}
    }

    public synchronized void start() {
		// Creates a thread only when none is recorded, so a repeated start does not add a second
		// poller; runFlag is set before the thread starts so the loop is entered.
		if (pollThread == null) {
		    pollThread = new Thread(this, "rManChassisAlarmPoll");
		    runFlag = true;
		    pollThread.start();
		   }
	   }

    public synchronized void stop() {
		// instruct the thread to bail off
		runFlag = false;
		// interrupt to make sure it wakes up and bails
		if(pollThread != null) {
		    // Clearing the reference after the interrupt lets a later start create a new thread.
		    pollThread.interrupt();
		    // clean up
		    pollThread = null;
		}
    }

    /**
   	 * Every time a column is added, the first column is made 60 pixels wide
   	 * and any other column 55 pixels wide.
   	 * @see javax.swing.event.TableColumnModelListener#columnAdded(TableColumnModelEvent e)
  	 */
    public void columnAdded(TableColumnModelEvent event) {
		DefaultTableColumnModel columnModel =
	    (DefaultTableColumnModel) event.getSource();
		// The new column's position decides its width; the cast needs the event source to be a
		// DefaultTableColumnModel, or it throws ClassCastException.
		int index = event.getToIndex();
		if (index == 0) {
			columnModel.getColumn(index).setPreferredWidth(60);
		}
    	else {
			columnModel.getColumn(index).setPreferredWidth(55);
    		}
    	}

    /*
     * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(ChangeEvent)
     */
    public void columnMarginChanged(ChangeEvent event) {
    	// This and the next three listener callbacks do nothing.
    	return;
    	}

    /*
     * @see javax.swing.event.TableColumnModelListener#columnMoved(TableColumnModelEvent)
     */
    public void columnMoved(TableColumnModelEvent event) {
    	return;
    	}

    /*
     * @see javax.swing.event.TableColumnModelListener#columnRemoved(TableColumnModelEvent)
     */
    public void columnRemoved(TableColumnModelEvent event) {
    	return;
    	}

    /*
     * @see javax.swing.event.TableColumnModelListener#columnSelectionChanged(ListSelectionEvent)
     */
    public void columnSelectionChanged(ListSelectionEvent event) {
    	return;
    	}

	public void stateChanged(ChangeEvent e) {
		
		// An index of -1 means no tab is selected, and then neither model is refreshed.
		if (tabs.getSelectedIndex() >= 0) {
		    TableModel.updateTableView();
		    sc4TableModel.updateTableView();
		    }
		}

	public void ResetAll() {
		int sel = -1;
		
		// The selected title is read before anything is reset, and it needs a selected tab, since
		// index -1 makes getTitleAt throw.
		String level = tabs.getTitleAt(tabs.getSelectedIndex());
		
		TableModel.resetTable();
		sc4TableModel.resetTable();
		
	    // Recolouring is posted after both tables are reset, so the event thread reads the cleared
	    // status for every tab.
	    for (int i = 0; i < tabs.getTabCount(); i++) {
	    			SetLevelState(i);
	    		}
	    
	    SetMainTabState();
	    
		// Only the selected tab's panel is reset; the other panels keep their contents.
		if (!level.equals("SC4") ) {
			
			sel = Integer.parseInt(level);
		
			switch (sel) {
			
				case 1:
					MainPanel1.ResetAll();
					break;
	
				case 2:
					MainPanel2.ResetAll();
					break;
	    		
		    	case 3: 
		    		MainPanel3.ResetAll();
		    		break;
		    		
		    	case 4: 
		    		MainPanel4.ResetAll();
		    		break;
		    	
		    	case 5: 
		    		MainPanel5.ResetAll();
		    		break;
		    		
		    	case 6: 
		    		MainPanel6.ResetAll();
		    		break;
		    		
		    	case 7: 
		    		MainPanel7.ResetAll();
		    		break;
		    		
		    	case 8: 
		    		MainPanel8.ResetAll();
		    		break;
		    		
		    	case 9: 
		    		MainPanel9.ResetAll();
		    		break;
		    		
		    	case 10: 
		    		MainPanel10.ResetAll();
		    		break;
		    	
		    	case 11: 
		    		MainPanel11.ResetAll();
		    		break;
		    		
		    	case 12: 
		    		MainPanel12.ResetAll();
		    		break;
		    		
		    	case 13: 
		    		MainPanel13.ResetAll();
		    		break;
		    		
		    	case 14: 
		    		MainPanel14.ResetAll();
		    		break;
		    		
		    	case 15: 
		    		MainPanel15.ResetAll();
		    		break;
		    		
		    	case 16: 
		    		MainPanel16.ResetAll();
		    		break;
		    		
				default:
					break;
		    	}
			}
		else {
			sc4Panel.ResetAll();
			}

	}

	////////////////////////////////////////////////
	// communications established: hand the protocol on and start polling
    public void communicationsUp(SocketProtocol protocol) {
    	// Protocol is stored before start so the poll thread's first request has a connection.
    	this.protocol = protocol;
    	TableModel.communicationsUp(protocol);
    	sc4TableModel.communicationsUp(protocol);
    	start();
    	}

    ///////////////////////////////////////////////////////
    // redo all screens when communications is terminated
	public synchronized void communicationsDown() {
		// Models are told first, the chassis image window is hidden if open, tables and tab
		// colours are reset, and polling stops last.
		this.TableModel.communicationsDown();
		this.sc4TableModel.communicationsDown();
		
	    if (showChassis != null)
	        if (showChassis.isVisible()) 
	        	showChassis.setVisible(false);     // close chassis image window
	    
	    ResetAll();      // Clears tables and tab states
	    
		stop();
	}

    ///////////////////////////////
	public synchronized void ChassisMiscData(int cmnd, int chassisIndex, String storageNameString, String storageDescriptionString,
			int inputOffset, int outputOffset,
			int chassisMXConfigType, int chassisType,
			int alarmType, int routerMXLevel,
			int partNo, int partNoSub, char rev,
			int swRevisionr, int fwRevisionr, int status, int serialNumber) {
		
		// Each synchronized chassis handler passes its record straight to the table model while
		// holding this panel's lock, so records from different threads are handed over one at a
		// time.
		TableModel.ChassisMiscData(cmnd, chassisIndex,storageNameString,
				storageDescriptionString,
				inputOffset, outputOffset,
				chassisMXConfigType, chassisType,
				alarmType, routerMXLevel,
				partNo, partNoSub, rev,
				swRevisionr, fwRevisionr, status, serialNumber);
		}
   
	// ====================================
	public synchronized void ChassisMiscEndFound(int cmnd) {
		
		// End markers for each record type are also passed on unchanged, so the model can finish
		// that batch.
		TableModel.ChassisMiscEndFound(cmnd);
		}
     
   // =======================================
   public synchronized void ChassisBoardData(int cmnd, int chassisIndex, int brdIndex, int partNo, int partNoSub, char rev, int serialNumber, int signalPresense) {
	   
	   TableModel.ChassisBoardData(cmnd, chassisIndex, brdIndex, partNo, partNoSub, rev, serialNumber, signalPresense);
   	}

   // ===========================================
   public synchronized void ChassisBoardEndFound(int cmnd) {
       
	   TableModel.ChassisBoardEndFound(cmnd);
   		}
    
   // ===========================================
   public synchronized void ChassisAlarmData(int cmnd, int chassisIndex, int[] chassisLost, int[] chassisLostMask,
	   			int[] internalAlarm, int[] boardLost) {
	   
	   TableModel.ChassisAlarmData(cmnd, chassisIndex, chassisLost, chassisLostMask, internalAlarm, boardLost);
	}
   
   // ====================================
   public synchronized void ChassisAlarmEndFound(int cmnd) {
	   
	   TableModel.ChassisAlarmEndFound(cmnd);
	   }

   // ===========================================
   public synchronized void ChassisBoardMapData(int cmnd, int chassisIndex, int[] boardMapActive, int[] boardMapMask) {
	   
       TableModel.ChassisBoardMapData(cmnd, chassisIndex, boardMapActive, boardMapMask);
   		}
	
	   
	// ====================================
	public synchronized void ChassisBoardMapEndFound(int cmnd) {
		
		TableModel.ChassisBoardMapEndFound(cmnd);
	   }

	// ====================================
	public synchronized void LevelSignalPresenseInData(int cmnd, int chassisIndex, int level, int[] activeSignalPresenseBits) {
		
		TableModel.LevelSignalPresenseInData(cmnd, chassisIndex, level, activeSignalPresenseBits);
	   }
	   
	// ====================================
	public synchronized void LevelSignalPresenseInEndFound(int cmnd) {

		TableModel.LevelSignalPresenseInEndFound(cmnd);
	   }
	   
	// ====================================
	public synchronized void LevelSignalPresenseOutData(int cmnd, int chassisIndex, int level, int[] activeSignalPresenseBits) {
		
		TableModel.LevelSignalPresenseOutData(cmnd, chassisIndex, level, activeSignalPresenseBits);
	   }
	
	   // ====================================
	public synchronized void LevelSignalPresenseOutEndFound(int cmnd) {
		
		TableModel.LevelSignalPresenseOutEndFound(cmnd);
	   }
	// ====================================
	public void chassisAlarmActiveUpdate(int chassisIndex, int id,
			int type, int errorCount,
			int param1, int param2) {
		
		TableModel.chassisAlarmActiveUpdate(chassisIndex, id, type, errorCount, param1, param2 );
		}
	
	// ===================================
	public void chassisAlarmActiveEndFound(int cmnd) {
		
		// Update the table from above
		TableModel.Deleted = 0;
		// Deleted is cleared first, so a 1 afterwards can only have been set while the model
		// handled this end marker. Then a default chassis is chosen again, and every tab and the
		// main tab are recoloured.
		TableModel.chassisAlarmActiveEndFound(cmnd);
		if (TableModel.Deleted == 1 || TableModel.chassisArray == null)
			Fake1stMouseClick();
		
		int size = tabs.getTabCount();
		for(int i = 0; i < size; i++) 
			SetLevelState(i);
	
		SetMainTabState();

		}

	// ============================
	
	public synchronized void SetMainTabState()  {
		// Combines all tab statuses: any red makes the main tab red, otherwise any yellow makes it
		// yellow, otherwise any green makes it green. For example, green, yellow, green gives
		// yellow. Unknown statuses are ignored, and if none are known the tab is gray.
		Runnable up 	= new Runnable() {
			public void run() { 

				int newState = -1;
				int state = -1;
				int change = 0;
				int size = tabs.getTabCount();
		
				for (int i = 0 ; i < size; i++) {
				
					if (i < 16)
						state = TableModel.findTabStatus(i);
					else
						state = sc4TableModel.findTabStatus(i);
		
					switch (state) {
						case 0:		// red
							newState = 0;
							break;
	    			
						case 1:		// green
							if (newState == -1)
								newState = 1;
							break;
							
						case 2:		// yellow
							if (newState == -1 || newState == 1)
								newState = 2;
							break;
						}
	    		}
				
				// The tab to colour is found by its title in the application's own tab pane, not
				// in this panel.
				int tabID = theApp.tabs.indexOfTab("Hardware Info");
				
				change = 0;
				
				if (size > tabID )  
					switch (newState) {

					case 0:		// red
						if (theApp.tabs.getBackgroundAt(tabID) != Color.RED) {
							theApp.tabs.setForegroundAt(tabID, Color.BLACK);
							theApp.tabs.setBackgroundAt(tabID, Color.RED);
							change = 1;
							}
						break;
					
					case 1:		// green
						if (theApp.tabs.getBackgroundAt(tabID) != Color.GREEN) {
							theApp.tabs.setForegroundAt(tabID, Color.BLACK);
							theApp.tabs.setBackgroundAt(tabID, Color.GREEN);
							change = 1;
							}
						break;
							
					case 2:		// yellow
						if (theApp.tabs.getBackgroundAt(tabID) != Color.YELLOW) {
							theApp.tabs.setForegroundAt(tabID, Color.BLACK);
							theApp.tabs.setBackgroundAt(tabID, Color.YELLOW);
							change = 1;
							}
						break;
				
					default:
						Color gray = new Color(225, 225, 225) ;
						if (theApp.tabs.getBackgroundAt(tabID) != gray) {
							theApp.tabs.setForegroundAt(tabID, Color.BLACK);
							theApp.tabs.setBackgroundAt(tabID, new Color(225, 225, 225));
							change = 1;
							}
						break;
					}//end of switch
		
				if (change == 1)
					theApp.tabs.repaint();
			
			}
		};

		SwingUtilities.invokeLater(up);

	}
	
	// ====================================
	public void chassisAlarmDeltaUpdate(int chassisIndex, int id,
			int type, int errorCount,
			int param1, int param2) {
		
		// Delta alarm records and their end marker are passed to TableModel without any tab
		// recolouring here.
		TableModel.chassisAlarmDeltaUpdate(chassisIndex, id, type, errorCount, param1, param2);
		}
	
	// ===================================
	public void chassisAlarmDeltaEndFound(int cmnd) {
		
		TableModel.chassisAlarmDeltaEndFound(cmnd);
		}
	
	public synchronized void PowerUpChassisInfoHere() {
	
		// Both models load their start-up data first, so the default chassis and the tab colours
		// that follow reflect it.
		TableModel.PowerUpChassisInfoHere();
		sc4TableModel.PowerUpChassisInfoHere();
		Fake1stMouseClick();
		int size = tabs.getTabCount();
		for(int i = 0; i < size; i++) 
			SetLevelState(i);
	
		SetMainTabState();
		}
	public void timerTick(Timer timer) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	
	// records a level with a name and a non-zero type
	public void levelUpdate(int level, String name, int type, int stereoLevel, int physicalLevel) {
		// The list is created lazily on the first call.
		if (levelData == null) {
			levelData = new ArrayList<LevelType>();
		}
		
		//Levels with an empty name or type 0 are not added
		if ( name.length() > 0 &&
				type != 0) {
			// Each accepted call appends an entry, so the same level reported twice appears twice.
			levelData.add(new LevelType(level, name, type, stereoLevel, physicalLevel));
			}
	}
    
    /**
     * A package-private form of ChassisMiscData that passes cross-point information as an
     * XPointInfo array instead of part and revision fields; unlike the public form it takes no
     * lock.
     */
    void ChassisMiscData(int cmnd, int chassisIndex, String storageNameString,
			String storageDescriptionString, 
			int inputOffset, int outputOffset,
			int chassisMXConfigType, int chassisType, int alarmType,
			int routerMXLevel, XPointInfo[] xpInfos) {
    	
    	TableModel.ChassisMiscData(cmnd, chassisIndex,storageNameString,
    								storageDescriptionString,
    								inputOffset, outputOffset,
    								chassisMXConfigType, chassisType,
    								alarmType, routerMXLevel,
    								xpInfos);
		
    	}
    
    void ChassisMiscDataSC4(int cmnd, SC4InfoEntry sc4 ) {
    	
    	// SC4 records go to the SC4 model only, never to TableModel.
    	sc4TableModel.ChassisMiscDataSC4(cmnd, sc4);
		
    	}

    }
