/*
 * Draws two kinds of diagrams in a Swing panel: the tieline topology around a router, and the SC-4
 * hub with its chassis arranged by level. A JGraphT listenable multigraph `g` is mirrored into a
 * JGraph component through `jgAdapter`. Every rebuild replaces all three (`ClearAndReset` or
 * `setTieline(entry)`) and then re-attaches the mouse listener. Vertices enter only through
 * `addNodeToGraph`, which adds the edge, picks a colour and places the cell. Clicks read the
 * `Node` stored as each cell's user object, so `app`, `parent` and `tieModel` must be set before
 * the matching clicks arrive.
 */
package usi.rMan;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;
import org.jgrapht.DirectedGraph;
import org.jgrapht.ListenableGraph;
import org.jgrapht.ext.JGraphModelAdapter;
import org.jgrapht.graph.DefaultListenableGraph;
import org.jgrapht.graph.DirectedMultigraph;

import usi.common.ChassisEntry;
import usi.common.SrcDestNames;
import usi.common.TielineEntry;

public class GraphPanel extends JPanel {
	
	JPanel mainPanel;
	TielineEntry tie;
	/**
	 * Sized by `setTieline(entry)`: one slot per source and destination, plus one more for
	 * `nodes`.
	 */
	Node[] nodes;
	Edge[] edges;
	private ArrayList<SrcDestNames> srcs;
	private ArrayList<SrcDestNames> dests;
	ImageIcon inDeviceIcon;
	ImageIcon outDeviceIcon;
	ImageIcon sc4Icon;
	ImageIcon chassisIcon;
	
	/**
	 * The first four values are used as `Node.list`. A destination whose `type` is 2 (equal to
	 * `TYPE_ROUTER`) is treated as another tieline to follow.
	 */
	private static final int TYPE_SRC = 0;
	private static final int TYPE_DEST = 1;
	private static final int TYPE_ROUTER = 2;
	private static final int TYPE_TIELINE = 3;
	private static final int TYPE_SC4 = 4;
	static final int TYPE_CHASSIS = 5;

	private Node router;
	private TielinesViewModel tieModel;
	private GraphView parent;
	private static final Dimension DEFAULT_SIZE = 
    new Dimension(530, 2000);
	private JGraphModelAdapter jgAdapter;
	ListenableGraph<Node, DefaultEdge> g;
	JGraph jgraph;
	private int numRows = 0;
	/**
	 * True only while the first tieline of a layout is placed: its sources stack in a column under
	 * the router, while later tielines put their sources to the left.
	 */
	private boolean firstTie = true;
	public rManApp app;

	
	/**
	 * `chassisIcon` is not loaded here; `setImageFromType` sets it just before each chassis node
	 * is built.
	 */
	public GraphPanel()
	{
		inDeviceIcon = new ImageIcon(getImage("indevice.gif"));
		outDeviceIcon = new ImageIcon(getImage("outdevice.gif"));
		sc4Icon = new ImageIcon(getImage("SC-4 Fronts.JPG"));
		mainPanel = this;
		tie = null;
		srcs = null;
		dests = null;
		nodes = null;
		edges = null;
		numRows = 0;
		app = null;
		parent = null;
	}
	
	public void AddTielineModel(TielinesViewModel mod)
	{
		tieModel = mod;
	}
	
	public void setGraphView(GraphView gv)
	{
		parent = gv;
	}
	
	/**
	 * Must run after every new `JGraph` is created, because the listener belongs to the `jgraph`
	 * instance current at the time of the call.
	 */
	public void AddMouse()
	{
		jgraph.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				// Both lookups return null when the press lands on empty space; the cell may also
				// be an edge, whose user object is a label rather than a `Node`.
				DefaultGraphCell cell = (DefaultGraphCell)jgraph.getFirstCellForLocation(x, y);
			    Object nn = jgraph.getFirstCellForLocation(x, y);
			    jgraph.convertValueToString(cell);
			    
			    int size = 0;
			    Node n = null;
			    
			    if(cell != null && cell.getUserObject() instanceof Node)   // an edge holds its label
			    	n = (Node)cell.getUserObject();
			    
			    // A single click on a chassis calls `parent`, so `setGraphView` must have been
			    // called first.
			    if(e.getClickCount() == 1 && n != null && n.type == TYPE_CHASSIS)
				    parent.UpdateDetails(n.id, n.level);
			    
			    if(e.getClickCount() == 2 && n != null)
			    {
			    	if(n.type == TYPE_CHASSIS)
			    	{
			    		app.ShowSelectedChassis(n.level + 1, n.id);
			    		app.ShowSelectedChassisImage(n.level);
			    	}
			    	else if(n.type == TYPE_SC4)
			    	{
			    		app.ShowSelectedChassis(17, -1);
			    		app.ShowSelectedChassisImage(17);
			    	}
			    	else
				    {
					    GraphModel m = jgraph.getModel();
					    
					    // The count of outgoing edges bounds the child indices read from the
					    // adapter; when the node is expanded, each `Node` child found is removed
					    // from `g`, and the adapter carries the removal into the `JGraph`.
					    Object[] edges = DefaultGraphModel.getOutgoingEdges(m, nn);
					    size = edges.length;
					    
					    Node aux = new Node();
					    //get the list of children
					    for(int i = 0; i < size; i++)
					    {
					    	Object child = jgAdapter.getChild(n, i);
					    	if(child instanceof Node)
					    	{
					    		aux = (Node)child;
					    		if(n.expanded)
					    			g.removeVertex(aux);
					    	}
					    }
					    
					    // A router with a non-negative id is redrawn from scratch from its
					    // tieline: the whole graph is replaced and laid out again from (10,10).
					    if(n.type == TYPE_ROUTER && n.id >= 0 && tieModel != null)
					    {
					    	tie = tieModel.getTielineEntry(n.id);
					    	if(tie != null)
					    	{
					    		ClearAndReset();
					    		setTieline();
					    	}
					    }
				    } 
				}
			}
		});
	}
	
	/**
	 * Requires `tie` to be non-null and `g`, `jgAdapter` and `jgraph` to be already built;
	 * resetting `firstTie` restores the column layout for the top router.
	 */
	public void setTieline()
	{
		numRows = 0;
		firstTie = true;
		addTieToGraph(tie, 10, 10);
		
	}
	
	/**
	 * `GridLayout(1,0)` lets the single `JGraph` fill the panel. The entry's source and
	 * destination lists must be non-null. Edge labels are cleared last, once every edge exists.
	 */
	public void setTieline(TielineEntry entry)
	{
		mainPanel = this;
		mainPanel.setLayout(new GridLayout(1,0));
		tie = entry;

		srcs = tie.getSource();
		dests = tie.getDests();
		int numdests = dests.size();
		int numsrcs = srcs.size();
		int total = numdests + numsrcs;
		
		this.removeAll();
		g = new ListenableDirectedMultigraph<>(DefaultEdge.class);
		jgAdapter = new JGraphModelAdapter(g);

		jgraph = new JGraph(jgAdapter);
		jgraph.setEditable(false);
		jgraph.setSizeable(false);
		jgraph.setDisconnectable(false);
		jgraph.setAutoResizeGraph(true);

		
		adjustDisplaySettings(jgraph);

		add(jgraph);
		
		nodes = new Node[total+1];
		edges = new Edge[numsrcs + numdests];

		AddMouse();
		setTieline();
		removeEdgeLabels();

	}
	
	/**
	 * Order matters: the graph must exist before the adapter wraps it, the adapter before the
	 * `JGraph` that shows it, and the `JGraph` before the listener is added to it.
	 */
	public void ClearAndReset()
	{
		this.removeAll();
		g = new ListenableDirectedMultigraph<>(DefaultEdge.class);
		jgAdapter = new JGraphModelAdapter(g);
		jgraph = new JGraph(jgAdapter);
		jgraph.setEditable(false);
		jgraph.setSizeable(false);
		jgraph.setDisconnectable(false);
		jgraph.setAutoResizeGraph(true);
		
        adjustDisplaySettings(jgraph);
		add(jgraph);
		AddMouse();	
		
	}
	/**
	 * Resolves the name relative to this class's package. It returns null for an empty name, a
	 * missing resource or any exception; an exception is printed instead of thrown.
	 */
	public Image getImage(String pathName) {
        Image image = null;

        if(pathName.isEmpty() == false) {
            try {
                Class c = null;

                // load the image relative to this class
                c = this.getClass();
                	
                URL url = c.getResource(pathName);
                
                if (url != null) {
                	image = Toolkit.getDefaultToolkit().getImage(url);
               
                }
                    
            }
            catch (Exception e) {
                System.out.println("err loading gif from jar: " + e);
            }
        }
        return image;
    }
	
	/**
	 * Blanks the user object of every edge view, then reloads the cache so the views pick up the
	 * empty text. `addGraphView` does not call this, so its "Level n" labels stay.
	 */
	public void removeEdgeLabels()
	{
		GraphLayoutCache cache = jgraph.getGraphLayoutCache();
		CellView[] cells = cache.getCellViews();
		// clear the label of every edge
		for (CellView cell : cells)
		{
		    if ((Object)cell instanceof EdgeView)
		    {
		        EdgeView ev = (EdgeView)(Object)cell;
		        DefaultEdge eval = (DefaultEdge)ev.getCell();
		        eval.setUserObject("");
		        
		    }
		}
		cache.reload();
		jgraph.repaint();
	}
	
	private void addLabelToPanel(Node n)
	{
		JLabel label = new JLabel(n.img);
		label.setText(n.name);
		add(label);
		
	}
	
	/**
	 * If the adapter already holds a cell for this router and that node is expanded, nothing is
	 * added; this stops the recursion when tielines lead back to one another.
	 */
	private int addTieToGraph(TielineEntry entry, int x, int y)
	{  
		int pos = 0;
		ArrayList<SrcDestNames> srcs = entry.getSource();
		ArrayList<SrcDestNames> dests = entry.getDests();

		int numdests = dests.size();
		int numsrcs = srcs.size();
									
		Node router = new Node();
		router.name = entry.getName();
		DefaultGraphCell v = jgAdapter.getVertexCell(router);
		Node e = null;
		if(v != null)
		{
			e = (Node)v.getUserObject();
			if(e.expanded)
				return pos;
		}
		router.list = TYPE_TIELINE;
		router.id = entry.getTielineID();
		router.img = inDeviceIcon;
		router.x = x;
		router.y = y;
		router.type = TYPE_ROUTER;
		router.expanded = true;
		
		addNodeToGraph(router, router);
		for(int i=0; i < numsrcs; i++)
		{
			Node n = new Node();
			n.name = srcs.get(i).name;
			n.id = srcs.get(i).logicalID;
			n.list = TYPE_SRC;
			n.img = inDeviceIcon;
			// Example with the router at (10,10): in the first tieline, source 0 goes to (10,75)
			// and source 1 to (10,140); in later tielines, source 1 goes to (-150,55).
			if(firstTie)
			{
				n.x = router.x;
				n.y = router.y + 65*(i+1);
			}
			else
			{
				n.x = router.x - 160;
				n.y = router.y + 45*i;
			}
			n.type = srcs.get(i).type;
			n.expanded = false;
			
			addNodeToGraph(n, router);
		}
		firstTie = false;
		for(int i=0; i < numdests; i++)
		{
			Node n = new Node();
			n.name = dests.get(i).name;
			n.list = TYPE_DEST;
			n.id = dests.get(i).logicalID;
			n.img = outDeviceIcon;
			// Destinations sit 160 to the right, 45 apart: destination 2 of a router at (10,10)
			// lands at (170,100).
			n.x = router.x + 160;
			n.y = router.y + 45*i;
			n.type = dests.get(i).type;
			n.expanded = false;
			addNodeToGraph(n, router);
			// Following a tieline overwrites the `tie` field and needs `tieModel`. The nested
			// router is placed at this destination's coordinates, and `firstTie` is already false
			// there.
			if(n.type == 2)
			{
				tie = tieModel.getTielineEntry(n.id);
				if(tie != null)
				{
					addTieToGraph(tie, n.x, n.y);
				}
			}
		}
		
		return pos;
		
	}
	
	/**
	 * Only posts the rebuild to the Swing event thread; `synchronized` covers the posting, not the
	 * run. `app` must be set.
	 */
	public synchronized void addGraphView()
	{
		Runnable runner = new Runnable() {
            public void run() 
            {
			ChassisEntry [] chs = null;
			ChassisEntry ch = null;
			
			Node sc4 = new Node();
			sc4.name = app.GetChassisTablePanel().sc4Panel.getSC4Name();
			sc4.list = TYPE_SC4;
			sc4.id = 0;
			sc4.img = sc4Icon;
			sc4.x = 0;
			sc4.y = 0;
			sc4.type = TYPE_SC4;
			sc4.expanded = true;
			sc4.level = -1;
			if(app.GetChassisTablePanel() != null 
			   && app.GetChassisTablePanel().getSc4TableModel() != null
			   && app.GetChassisTablePanel().getSc4TableModel().SC4 != null )
				sc4.state = app.GetChassisTablePanel().getSc4TableModel().SC4.getStatus(16);
			ClearAndReset();
			addNodeToGraph(sc4, sc4);
			
			// Level i forms a column at x = 150*i. Its first chassis sits at y=100 and links to
			// the SC-4 node; each later chassis links to the one before it. Example: on level 2, a
			// first chassis of type 78 sits at (300,100), and the next one at (300,300).
			for(int i=0; i < 16;i++)
			{
				int prevy = 0;
				int y = 0;
				int x = 0;
				
				boolean root = false;
				Node prev = null;
				chs = app.GetChassisTablePanel().TableModel.getChassisSummary(i);
				if(chs != null)
				{
					for(int j = 0; j < chs.length; j++)
					{
						ch = chs[j];
						if(ch != null)
						{
							Node n = new Node();
							
							n.name = ch.getChassisTypeName() + " " + ch.InputOffset + " - " + ch.OutputOffset;
							// Names longer than 20 characters are cut to 17 characters plus "...",
							// which makes exactly 20.
							if(n.name.length() > 20)
								n.name = n.name.substring(0,17) + "...";
							n.id = ch.getID();
							n.level = i;
							int type = ch.chassisType;
							// Type 0 falls back to the MX config type, for both the image and the
							// spacing.
							if(ch.chassisType == 0)
								type = ch.chassisMXConfigType;
							// Writes the shared `chassisIcon` field, which the next line reads, so
							// these two lines must stay in this order.
							setImageFromType(type);
							n.img = chassisIcon;
							n.type = TYPE_CHASSIS;
							n.list = TYPE_CHASSIS;
							n.expanded = true;
							n.state = ch.chassisStatus;
							// the first chassis of a level hangs off the SC-4 node
							if(root == false)
							{
								n.x = sc4.x + 150*i;
								n.y = sc4.y + 100;
								root = true;
								prev = sc4;
							}
							else
							{
								n.x = x;
								n.y = y + prevy; 
							}
							
							prevy = setYFromType(type);
							x = n.x;
							y = n.y;

							addNodeToGraph(n, prev);
							prev = n;
						}
						
					}
					
				}
			}
		
		}};
		SwingUtilities.invokeLater(runner);
	}
	
	/**
	 * If a vertex for `n` already exists, `n` is rebound to the stored `Node`, so the new edge
	 * joins the existing vertex, and position and colour are left as they were. Passing a node as
	 * its own router adds no edge, because the names match.
	 */
	private void addNodeToGraph(Node n, Node router)
	{
		DefaultGraphCell v = jgAdapter.getVertexCell(n);
		DefaultGraphCell cell;
		Color c;
		Node nn;
		
		if(v == null)
		{
			g.addVertex(n);
		}
		else{
			nn = (Node)v.getUserObject();
			n = nn;
		}
		
		
		cell = jgAdapter.getVertexCell(n);
		
		// Sources and destinations are blue and tielines red; SC-4 and chassis colours follow
		// `state` (0 red, 1 green, 2 yellow, any other value the panel background).
		switch(n.list)
		{
			case TYPE_SRC:
			{
				if(router.name.equalsIgnoreCase(n.name) == false)
				{
					g.addEdge(n, router);
				}
				c = Color.blue;
			    break;
			}
			
			case TYPE_DEST:
			{
				if(router.name.equalsIgnoreCase(n.name) == false)
				{

					g.addEdge(router, n);
				}
				
				c = Color.blue;
				break;
			}
			case TYPE_TIELINE:
			{
				c = Color.red;
				break;
			}
			case TYPE_SC4:
			{
				switch(n.state)
				{
					case 0: 
						c = Color.red;
						break;
					case 1: 
						c = Color.green;
						break;
					case 2: 
						c = Color.yellow;
						break;
					default: c = this.getBackground();
				} 
				break;
			}
			case TYPE_CHASSIS:
			{
				if(router.name.equalsIgnoreCase(n.name) == false)
				{
					DefaultEdge edge = (DefaultEdge)g.addEdge(router, n);
					if(router.type == TYPE_SC4)
					{						
						String lev = "Level " + (n.level + 1);   // as the Hardware Info tabs count
						edge.setUserObject((Object)lev);
					}
					
				}
				
				switch(n.state)
				{
					case 0: 
						c = Color.red;
						break;
					case 1: 
						c = Color.green;
						break;
					case 2: 
						c = Color.yellow;
						break;
					default: c = this.getBackground();
				} 
				
				break;
			}
			default:
			{
				c = Color.black;
				break;
			}
		
			
		}
		
		// This also turns red any source or destination whose `type` is 2.
		if(n.type == TYPE_ROUTER)
			c = Color.red;
				
		// The user object is replaced with the `Node` itself; the mouse handler depends on that to
		// find the clicked node.
		if(v == null)
		{
			positionVertexAt(n, n.x, n.y);
			cell.setUserObject(n);
			setVertexColor(n,c,n.type);
		}
		
	}
	
	/**
	 * Requires the vertex to be in `g` already. The attributes go to the model as a nested map of
	 * cell to attributes; icon, autosize and background apply to every type.
	 */
	public void setVertexColor(Object vertex, Color color, int type) {
		Node v = (Node) vertex;
		DefaultGraphCell cell = jgAdapter.getVertexCell(v);
		AttributeMap attr = cell.getAttributes();
	    
		GraphConstants.setIcon(attr, v.img);
	    GraphConstants.setAutoSize(attr, true);
	    GraphConstants.setBackground(attr, color);
	    if(type == TYPE_SC4 || type == TYPE_CHASSIS)
	    {
	    	GraphConstants.setForeground(attr, Color.BLACK);
	    	GraphConstants.setBorder(attr, BorderFactory.createEmptyBorder());
	    	GraphConstants.setLabelAlongEdge(attr, true);
	    }

	    
	    Dimension RECT_SIZE = new Dimension(10, 10);
	    GraphConstants.setSize(attr, RECT_SIZE);
	    
	    AttributeMap cellAttr = new AttributeMap();
	    
	    cellAttr.put(cell, attr);
	    jgAdapter.edit(cellAttr, null, null, null);
	}
	
	/**
	 * The vertex must have a cell in the adapter, or reading the child count fails.
	 */
	public int getVertexChildrenCount(Object vertex)
	{
		int size = -1;
		Node v = (Node) vertex;
		DefaultGraphCell cell = jgAdapter.getVertexCell(v);
		size = cell.getChildCount();
		
		
		return size;
	}
	
	private void adjustDisplaySettings(JGraph jg) {

		Color c = this.getBackground();
		jg.setBackground(c);
	}
	
	/**
	 * Moves the cell's origin to (x, y) and keeps the width and height it already had.
	 */
	private void positionVertexAt(Object vertex, int x, int y) {
		Node v = (Node) vertex;
		DefaultGraphCell cell = jgAdapter.getVertexCell(v);
		AttributeMap attr = cell.getAttributes();
		Rectangle2D bounds = GraphConstants.getBounds(attr);
		
	    Rectangle2D newBounds = new Rectangle2D.Double(x, y , bounds.getWidth(), bounds.getHeight());

	    GraphConstants.setBounds(attr, newBounds);
	    
	    AttributeMap cellAttr = new AttributeMap();
	    cellAttr.put(cell, attr);
	    jgAdapter.edit(cellAttr, null, null, null);
	}

	public void drawNode(Node n, double x0, double y0){
       
    }
	/**
	 * Any code not listed, 80 for example, falls back to `chassis.JPG`; code 84, for example,
	 * selects the `UTAH-400s2 144` image.
	 */
	public void setImageFromType(int type)
	{
		String chassisImg = "chassis.JPG";
		switch(type)
		{
			case 64:
			case 65:
			case 66:
			case 69:
			case 70:
			case 71:
			case 72:
			case 74:
				{
				chassisImg = "UTAH-400 144 Fronts.JPG";
				break;
				}
			case 68:
			case 73:
				{
				chassisImg = "UTAH-400 64 Fronts.JPG";
				break;
				}
			case 75:
				{
				chassisImg = "UTAH-400 DATA Fronts.JPG";
				break;
				}
			case 76:
			case 77:
				{
				chassisImg = "UTAH-400 32 Fronts.JPG";
				break;
				}
			case 78:
			case 79:
				{
				chassisImg = "UTAH-400 288 Fronts.JPG";
				break;
				}
			case 81:
				{
				chassisImg = "UTAH-400 528 Fronts.JPG";
				break;
				}
			case 82:
			case 83:
				{
				chassisImg = "UTAH-400 XL Fronts.JPG";
				break;
				}
			case 84:
				{
				chassisImg = "UTAH-400s2 144 Fronts.JPG";
				break;
				}
			case 85:
				{
				chassisImg = "UTAH-400s2 288 Fronts.JPG";
				break;
				}
			default:
				{
				chassisImg = "chassis.JPG";
				break;
				}
		
		}
		chassisIcon = new ImageIcon(getImage(chassisImg));
	}
	
	/**
	 * Returns the vertical gap placed below a chassis of this type: 150, 200 or 230, and 100 by
	 * default; code 82, for example, gives 230.
	 */
	public int setYFromType(int type)
	{
		int y = 100;
		
		switch(type)
		{
			case 64:
			case 65:
			case 66:
			case 69:
			case 70:
			case 71:
			case 72:
			case 74:
			case 84:
				{
				y = 150;
				break;
				}
	
			case 78:
			case 79:
			case 81:
			case 85:
				{
				y = 200;
				break;
				}
			case 82:
			case 83:
				{
				y = 230;
				break;
				}
			default:
				{
				y = 100;
				break;
				}
		}
		return y;
	}
	
    /**
     * Wraps a directed multigraph in a listenable graph, so the adapter receives vertex and edge
     * events and parallel edges are allowed.
     */
    private static class ListenableDirectedMultigraph<V, E>
	    extends DefaultListenableGraph<V, E>
	    implements DirectedGraph<V, E>
	{
	    private static final long serialVersionUID = 1L;

	    ListenableDirectedMultigraph(Class<E> edgeClass)
	    {	
	        super(new DirectedMultigraph<V, E>(edgeClass));
	    }
	}
    
    /**
     * `toString` returns the label given to the constructor.
     */
    public static class RelationshipEdge<V>
    extends DefaultEdge
	{
		private V v1;
		private V v2;
		private String label;
		
		public RelationshipEdge(V v1, V v2, String label) {
		  this.v1 = v1;
		  this.v2 = v2;
		  this.label = label;
		}
		
		@Override
		public String toString() {
		 
		return label;
		}
	}
}
