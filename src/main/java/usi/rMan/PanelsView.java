package usi.rMan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import usi.common.PanelEntry;
import usi.common.SocketProtocol;

public class PanelsView extends JPanel
		implements Runnable {
	private PanelsTable table;
	public PanelsViewModel model;
	private usi.common.SocketProtocol protocol;
	public int rowSelected = -1;     // row selected in table
	public int colSelected = -1;

	private static String LOCATE_ON_CMD = "Locate On";
	private static String LOCATE_OFF_CMD = "Locate Off";


	JPopupMenu popupPanelMenu = new JPopupMenu();
	private MouseListener popupPanelListener;

	private static final PanelsView INSTANCE = new PanelsView();
	private JScrollPane scrollerPanels;
	private JPanel mainPanel;
	private JScrollPane scrollerImage;
	JSplitPane splitPaneTopBottom;
	private JFrame frame;
	private boolean accessFlag;

	// used to trigger wait panel
	public int showwaitflag = 0;

	final boolean debugTraceStatusTablePanel = false;

    private Thread pollThread;
    private boolean runFlag;

	// last panel info change count received
	// polled every few seconds in thread; if it changes, the view needs updating
	private int myChangeCount = 0;

	rManApp app = null;

	Timer timer;
	private MyLabel picMain;
	private String fileJPG;
	private Image panelImage;


	class ActionAdapter implements ActionListener {
		PanelsView adapter;

		ActionAdapter(PanelsView adapter) {
			this.adapter = adapter;
		}

		public void actionPerformed(ActionEvent e) {

			JMenuItem mitem = (JMenuItem) (e.getSource());

			// check panel is configured

			Object obj = model.getPanelRow(rowSelected);

			if (obj instanceof PanelEntry)  // make sure configured already
			{
				PanelEntry entry = (PanelEntry)obj;
				int pNode = entry.getPanelNode();

				if (mitem.getText().equals(LOCATE_ON_CMD)) {

					// turned on locate led in panel
					protocol.sendPanelLocate(pNode, true);
				}
				else if (mitem.getText().equals(LOCATE_OFF_CMD)) {
					// turned off locate led in panel
					protocol.sendPanelLocate(pNode, false);
				}

			}   // end if obj is an entry

		}

	}                                                             // end Actionadapter class



	class PopupPanelListener implements MouseListener {

		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {

				// make sure panel is actually selected
				int size = table.getRowCount(); //get row count
				Point p = new Point(e.getX(), e.getY()); //get point
				int col = table.columnAtPoint(p);
				int row = table.rowAtPoint(p);

				if (size < 1 || row < 0)  // need both to be available
				{

				}
				else {

					// get row selected
					rowSelected = table.getRowSorter().convertRowIndexToModel(row);
					colSelected = col;

					// check panel is configured

					Object obj = model.getPanelRow(rowSelected);

					if (obj instanceof PanelEntry) {
						// enable menu choices
						popupPanelMenu.getComponent(0).setEnabled(true);  // turn locate on
						popupPanelMenu.getComponent(1).setEnabled(true);  // turn locate off

						popupPanelMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		}

		public void mouseClicked(MouseEvent e) {

			// make sure panel is actually selected
			int size = table.getRowCount(); //get row count
			Point p = new Point(e.getX(), e.getY()); //get point
			int col = table.columnAtPoint(p);
			int row = table.rowAtPoint(p);

			if (size < 1 || row < 0)  // need both to be available
			{

			}
			else {

				// get row selected
				rowSelected = table.getRowSorter().convertRowIndexToModel(row);

				// show the image for the selected panel model

				String boxTypeStr = (String) (table.model.getValueAt(rowSelected, 3));   // string version

				fileJPG = getPath(boxTypeStr);
				panelImage = getImage(fileJPG);

				// the image is painted to the label's size, the text shows when there is none
				picMain.setText(panelImage == null ? "Image not found" : "");
				picMain.setImage(panelImage);
				picMain.repaint();

			}

		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}

	public Image getImage(String pathName) {

		Image image = null;

		if (!pathName.equals("NONE") && !pathName.isEmpty()) {

			try {
				// load the resource relative to this class (also works from a jar file)

				URL url = this.getClass().getResource(pathName);

				if (url == null) {
					return null;
				}

				// at this point we have the proper url for this image.
				image = Toolkit.getDefaultToolkit().getImage(url);

				if (image != null) {
					ImageIcon icon2 = new ImageIcon(image);

					int height, width, ph, pw;
					ph = image.getHeight(null);
					pw = image.getWidth(null);

					ph = scrollerImage.getHeight() - 100;
					pw = scrollerImage.getWidth() - 100;

					height = -1;
					width = -1;

				}
				else {
					return null;
				}
			} catch (Exception ex) {
				System.out.println("err loading gif from jar: " + ex);
				return null;
			}
		}
		else {  // path is NONE or empty
			return null;
		}

		return image;

	}

	public String getPath(String type) {

		String s = "";

		if (!type.isEmpty()) {

			////// UCP Chassis ////////////////////////

			if (type.equalsIgnoreCase("UCP-1"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-2"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-32"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-36"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-48"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-64"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-72"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-128"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-192"))
				s = type + ".jpg";

			else if (type.equalsIgnoreCase("UCP-DTA") || type.equalsIgnoreCase("UCPDTA"))
				s = "UCP-DTA.jpg";

			else if (type.equalsIgnoreCase("UCP-DTB") || type.equalsIgnoreCase("UCPDTB"))
				s = "UCP-DTB.jpg";

			else if (type.equalsIgnoreCase("UCP-MMA") || type.equalsIgnoreCase("UCPMMA"))
				s = "UCP-MMA.jpg";

			else if (type.equalsIgnoreCase("UCP-MMB") || type.equalsIgnoreCase("UCPMMB"))
				s = "UCP-MMB.jpg";

			else if (type.equalsIgnoreCase("UCP-MV"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-MX"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-SX"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-UMD"))
				s = type + ".jpg";
			else if (type.equalsIgnoreCase("UCP-XY"))
				s = type + ".jpg";

			// SCP Bricks and Chassis
			else if (type.equalsIgnoreCase("SCP-2-8") || type.equalsIgnoreCase("SCP-2"))
				s = "SCP-2-8.jpg";
			else if (type.equalsIgnoreCase("SCP-32-8") || type.equalsIgnoreCase("SCP-32"))
				s = "SCP-32-8.jpg";
			else if (type.equalsIgnoreCase("SCP-64-8") || type.equalsIgnoreCase("SCP-64/8"))
				s = "SCP-64-8.jpg";
			else if (type.equalsIgnoreCase("SCP-MX-16") || type.equalsIgnoreCase("SCP-MX/16"))
				s = "SCP-MX-16.jpg";
			else if (type.equalsIgnoreCase("SCP-SD16"))
				s = "SCP-SD16.jpg";
			else if (type.equalsIgnoreCase("SCP-SX-16") || type.equalsIgnoreCase("SCP-SX/16"))
				s = "SCP-SX-16.jpg";
			else if (type.equalsIgnoreCase("SCP-XY-16") || type.equalsIgnoreCase("SCP-XY/16"))
				s = "SCP-XY-16.jpg";


			// CSP Chassis - Models ...
			else if (type.equalsIgnoreCase("CSP-30-4") || type.equalsIgnoreCase("CSP-30"))
				s = "CSP-30-4.jpg";
			else if (type.equalsIgnoreCase("CSP-40-4") || type.equalsIgnoreCase("CSP-40"))
				s = "CSP-40-4.jpg";

			else if (type.equalsIgnoreCase("CSP-1600-4") || type.equalsIgnoreCase("CSP-1600"))
				s = "CSP-1600-4.jpg";
			else if (type.equalsIgnoreCase("CSP-1602-4") || type.equalsIgnoreCase("CSP-1602"))
				s = "CSP-1602-4.jpg";
			else if (type.equalsIgnoreCase("CSP-1605-4") || type.equalsIgnoreCase("CSP-1605"))
				s = "CSP-1605-4.jpg";
			else if (type.equalsIgnoreCase("CSP-1610-4") || type.equalsIgnoreCase("CSP-1610"))
				s = "CSP-1610-4.jpg";

			else if (type.equalsIgnoreCase("CSP-1905-8") || type.equalsIgnoreCase("CSP-1905"))
				s = "CSP-1905-8.jpg";
			else if (type.equalsIgnoreCase("CSP-1910-8") || type.equalsIgnoreCase("CSP-1910"))
				s = "CSP-1910-8.jpg";

			else if (type.equalsIgnoreCase("CSP-16160-8") || type.equalsIgnoreCase("CSP-16160"))
				s = "CSP-16160-8.jpg";

			else if (type.equalsIgnoreCase("CSPD-4") || type.equalsIgnoreCase("CSPD"))
				s = "CSPD-4.jpg";

		}

		return s;

	}



	public void setApp(rManApp ap) {
		app = ap;
	}


	class MyLabel extends JLabel {
		private Image image = null;
		public MyLabel() {

		}
		public void setImage(Image image) {
			this.image = image;
		}
		@Override
		public void paint(Graphics g) {
			super.paint(g);   // the label's own text, such as "Image not found"
			// Shrink or enlarge to fit panel size.
			Dimension d = this.getSize();  //here d is size of the jlabel

			// if no image, then dont draw image
			if (image != null) {
				int w = (int) d.getWidth();
				int h = (int) d.getHeight();

				// image at normal size
				int imageH = image.getHeight(null);
				int imageW = image.getWidth(null);

				// smaller of the width and height ratios
				double scale = Math.min((double) w / imageW, (double) h / imageH);

				int drawW = (int)(imageW * scale);
				int drawH = (int)(imageH * scale);

				// center the scaled image in the label
				g.drawImage(image, (w - drawW) / 2, (h - drawH) / 2, drawW, drawH, this);
			}
		}
	}

	// check if need to update panes view if change is seen
	public void panelInfoChangedCountReceived(int count)
	{
		// see if need to update pane view
		if (count != myChangeCount) {
			myChangeCount = count;

			// now need to request full panels info update
			app.requestPanelsInfo(0, 0);
		}
	}


	private PanelsView(){

		mainPanel = this;
		setLayout(new BorderLayout());

		accessFlag = false;

		// reset change count
		myChangeCount = 0;

		JMenuItem menuItem = new JMenuItem(LOCATE_ON_CMD, KeyEvent.VK_O);
		menuItem.setMnemonic(KeyEvent.VK_O);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_O, java.awt.Event.ALT_MASK));
		menuItem.addActionListener(new ActionAdapter(this));
		popupPanelMenu.add(menuItem);


		menuItem = new JMenuItem(LOCATE_OFF_CMD, KeyEvent.VK_F);
		menuItem.setMnemonic(KeyEvent.VK_F);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_F, java.awt.Event.ALT_MASK));
		menuItem.addActionListener(new ActionAdapter(this));
		popupPanelMenu.add(menuItem);

		popupPanelListener = new PopupPanelListener();
	}

	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	public void updateGui(){

		model.updateLists();
		model.updateTableView();
		if (table == null || !table.isValid() || !table.isVisible()) {
			// no panel displayed
		}
		else {
			table.repaint();
		}
	}

	public void communicationsUp(usi.common.SocketProtocol prot){
		this.protocol = prot;

		PanelUpdateFunction();

		// start polling thread
		start();

	}

	public synchronized void communicationsDown(){

		accessFlag = false;

		Runnable runner = new Runnable(){
			public void run(){
				// make sure there is nothing showing
				table = null;
				removeAll();
			}
		};
		SwingUtilities.invokeLater(runner);

		// stop polling update counter
		stop();

	}


	public static PanelsView getInstance()
	{
		return INSTANCE;
	}

	// polling - see if panel config changed
	public void run(){
		if (accessFlag) {
			runFlag = true;
			while (runFlag) {
				try {
					pollThread.sleep(5000);
				} catch (InterruptedException ex) {
				}
				if (protocol != null) protocol.requestPanelsInfoChangeCount(0, 0);
			}
		}

	}

	public synchronized void start() {
		if (pollThread == null) {
			pollThread = new Thread(this, "rManPanelsPoll");
			pollThread.start();
		}
	}

	public synchronized void stop() {
		runFlag = false;

		if(pollThread != null){
			pollThread.interrupt();
			pollThread = null;
		}
	}

	public void PanelUpdateFunction() {
		model = new PanelsViewModel();

		accessFlag = true;

		Runnable runner = new Runnable(){
			public void run() {

				// create panels for table
				Dimension minimumSize = new Dimension(200, 100);

				table = new PanelsTable(model);

				table.setAutoCreateRowSorter(true);
				// handle selection events on rows and columns
				table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				table.setRowSelectionAllowed(true);

				// allow rightclick so can turn on lights etc
				table.addMouseListener(popupPanelListener);

				table.setMinimumSize(minimumSize);
				scrollerPanels = new JScrollPane(table);
				scrollerPanels.setBorder(BorderFactory.createTitledBorder("List of Active Panels"));

				picMain = new MyLabel();
				picMain.setFont(picMain.getFont().deriveFont(Font.ITALIC));
				picMain.setHorizontalAlignment(JLabel.CENTER);
				picMain.setMinimumSize(minimumSize);
				picMain.setMaximumSize(new Dimension(300, 300));
				scrollerImage = new JScrollPane(picMain);

				scrollerImage.setBorder(BorderFactory.createTitledBorder("Panel View"));

				scrollerImage.setMinimumSize(minimumSize);
				scrollerImage.setPreferredSize(minimumSize);

				picMain.setMaximumSize(new Dimension(300, 300));

				PanelsView.this.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
				PanelsView.this.setPreferredSize(new Dimension(300, 300));
				PanelsView.this.setMinimumSize(minimumSize);
				PanelsView.this.setMaximumSize(new Dimension(300, 300));

				// split gui vertically
				splitPaneTopBottom =  new JSplitPane(JSplitPane.VERTICAL_SPLIT,
						scrollerPanels, scrollerImage);
				splitPaneTopBottom.setOneTouchExpandable(true);

				splitPaneTopBottom.setDividerLocation(250);
				splitPaneTopBottom.setMinimumSize(minimumSize);

				PanelsView.this.add(splitPaneTopBottom);

			}
		};

		SwingUtilities.invokeLater(runner);


	}

}
