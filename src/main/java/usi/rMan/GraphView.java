/*
 * A singleton Swing panel that shows a router graph above a one-row chassis details table, and
 * redraws the graph when a background poll thread finds a pending request. communicationsUp stores
 * the protocol, queues the building of the graph panel, table and split pane on the event thread,
 * then starts the poll thread. Every 500 ms, run checks whether setUpdateFlag was called and, if
 * so, schedules updateGui on the event thread. communicationsDown clears accessFlag, queues
 * removal of the components and blanking of the table, then stops the thread.
 */
package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import usi.common.ChassisEntry;
import usi.common.SocketProtocol;

public class GraphView extends JPanel implements Runnable {

	private JTable chassisDetailTable;
	private SocketProtocol protocol;
	public int rowSelected = -1;
	public int colSelected = -1;
	/**
	 * Created eagerly; the constructor is private, so getInstance is the only way to reach this
	 * panel.
	 */
	private static final GraphView INSTANCE = new GraphView();
	private JScrollPane scrollerChassis;
	private JScrollPane scrollerPath;
	private JPanel mainPanel;
	private GraphPanel pathPanel;
	JSplitPane splitPaneTopBottom;
	private JFrame frame;
	/**
	 * Set by GraphUpdateFunction and cleared by communicationsDown; run enters its loop only if
	 * this is true when the thread begins.
	 */
	private boolean accessFlag;
	public int showwaitflag = 0;
	final boolean debugTraceStatusTablePanel = false;

	private Thread pollThread;
	private boolean runFlag;

	/**
	 * Redraw request, consumed and reset by the poll loop within about 500 ms.
	 */
	private boolean updateFlag = false;
	private int myChangeCount = 0;
	JPopupMenu popupTieMenu = new JPopupMenu();

	rManApp app = null;
	
	Timer timer;
	GraphView gv = this;

	public void setApp(rManApp app) {

		this.app = app;
	}

	private GraphView() {

		mainPanel = this;
		setLayout(new BorderLayout());

		accessFlag = false;
		updateFlag = false;
		myChangeCount = 0;
	}

	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	public void setUpdateFlag() {
		updateFlag = true;
	}

	/**
	 * Must run on the event thread after GraphUpdateFunction's runnable has created pathPanel and
	 * chassisDetailTable; it rebuilds the graph from scratch and blanks the five detail cells.
	 */
	public void updateGui() {

		int r = -1;
		pathPanel.removeAll();
		chassisDetailTable.getModel().setValueAt("", 0, 0);
		chassisDetailTable.getModel().setValueAt("", 0, 1);
		chassisDetailTable.getModel().setValueAt("", 0, 2);
		chassisDetailTable.getModel().setValueAt("", 0, 3);
		chassisDetailTable.getModel().setValueAt("", 0, 4);
		pathPanel.addGraphView();
		GraphView.this.getParent().repaint();
	}

	/**
	 * The level is zero-based on input but shown one-based: id 7 and lev 0 display Level "1" and
	 * Chassis ID "7". An unknown id and level pair leaves the row unchanged.
	 */
	public  void UpdateDetails(int id, int lev) {

		ChassisEntry ch = app.GetChassisTablePanel().TableModel.getChassisFromIDandLevel(id,lev);
		if (ch != null) {
			String sid = "" + id;
			lev++;
			String slev = "" + lev;
			chassisDetailTable.getModel().setValueAt(slev, 0, 0);
			chassisDetailTable.getModel().setValueAt(sid, 0, 1);
			chassisDetailTable.getModel().setValueAt(ch.getName(), 0, 2);
			chassisDetailTable.getModel().setValueAt(ch.getDesc(), 0, 3);
			chassisDetailTable.getModel().setValueAt(ch.getChassisTypeName(), 0, 4);
		}
	}

	public  void communicationsUp(SocketProtocol protocol) {

		this.protocol = protocol;
		// accessFlag is set here, before start, so the new thread sees it true and enters its
		// loop.
		GraphUpdateFunction();
		start();
	}


	public synchronized void communicationsDown() {

		accessFlag = false;

		// Create Runnable object for changing GUI
		Runnable runner = new Runnable() {
			public void run() {

				GraphView.this.removeAll();
				// Guards against a disconnect that arrives before the build runnable has created
				// the table.
				if (( chassisDetailTable != null) && (chassisDetailTable.getModel() != null)) {
					chassisDetailTable.getModel().setValueAt("", 0, 0);
					chassisDetailTable.getModel().setValueAt("", 0, 1);
					chassisDetailTable.getModel().setValueAt("", 0, 2);
					chassisDetailTable.getModel().setValueAt("", 0, 3);
					chassisDetailTable.getModel().setValueAt("", 0, 4);
				}
			}
		};
		SwingUtilities.invokeLater(runner);
		// Runs at once, while the GUI clearing is still queued on the event thread.
		stop();
	}

	public static GraphView getInstance() {
		return INSTANCE;
	}

	public void run() {
		if (accessFlag) {
			runFlag = true; // Set run-flag.
			while (runFlag == true) { // While the run-flag is true...
				if (updateFlag) {  /* Change the GUI */
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							updateGui();
						}
					});
					updateFlag = false;
					// Skips the sleep so the flag is checked again immediately.
					continue;
				}
				// The catch also absorbs the interrupt sent by stop; the loop then exits because
				// runFlag is false.
				try {
					// If none of the conditions above are true, sleep for 500ms
					// and do it again.
					pollThread.sleep(500);
				} catch (InterruptedException ie2) {
					/* We were interrupted, but we don't care */
				}
			}
		}
	}

	public synchronized void start() {
		// Only one poll thread exists at a time; stop nulls the reference, so a later start
		// creates a fresh thread.
		if (pollThread == null) {
			pollThread = new Thread(this, "rManGraphViewPoll");
			pollThread.start();
		}
	}

	public synchronized void stop() {
		// Effectively shuts down the thread.
		runFlag = false;
		if (pollThread != null) {
			// Wakes the thread from its sleep so it sees runFlag false without waiting out the 500
			// ms.
			pollThread.interrupt();
			pollThread = null;
		}
	}

	public void GraphUpdateFunction() {

		accessFlag = true;

		// Create Runnable object for changing GUI
		Runnable runner = new Runnable() {
			public void run() {

				Dimension minimumSize = new Dimension(1500, 300);

				String[] columnNames = { "Level", "Chassis ID", "Name", "Description",  "Type"};

				// A single row of blanks; every row-0 setValueAt elsewhere relies on it.
				String[][] data = { { " ", " ", " ", " ", " "} };

				chassisDetailTable = new JTable(data, columnNames) {
					public boolean isCellEditable(int rowIndex, int colIndex) {
						return false;
					}
				};
				chassisDetailTable.getColumnModel().getColumn(0).setMaxWidth(60);
				chassisDetailTable.getColumnModel().getColumn(1).setMaxWidth(70);
				chassisDetailTable.getColumnModel().getColumn(2).setMaxWidth(150);
				chassisDetailTable.getColumnModel().getColumn(2).setPreferredWidth(150);

				scrollerChassis = new JScrollPane(chassisDetailTable);
				scrollerChassis.setBorder(BorderFactory
						.createTitledBorder("Chassis Details Table"));

				pathPanel = new GraphPanel();
				pathPanel.setMinimumSize(minimumSize);
				pathPanel.setGraphView(gv);
				pathPanel.app = app;
				scrollerPath = new JScrollPane(pathPanel);
				scrollerPath.setBorder(BorderFactory
						.createTitledBorder("Router View"));
				scrollerPath.setMinimumSize(minimumSize);


				// Replaces the BorderLayout set in the constructor with a vertical box.
				setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
				setPreferredSize(new Dimension(1200, 600));
				setMinimumSize(minimumSize);
				setMaximumSize(new Dimension(1800, 1800));


				splitPaneTopBottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollerPath, scrollerChassis);
				splitPaneTopBottom.setOneTouchExpandable(true);
				// Places the divider 580 px down, leaving about 20 px of the 600 px preferred
				// height for the table.
				splitPaneTopBottom.setDividerLocation(580);
				splitPaneTopBottom.setMinimumSize(minimumSize);
				add(splitPaneTopBottom);
			}
		};
		// Make sure it runs on event queue thread!
		SwingUtilities.invokeLater(runner);
	}
}
