/*
 * Modal dialog that holds a list of pending take entries and shows them as a read-only table of
 * destination, source and level rows. Entries are added one at a time with addTake or replaced
 * wholesale through takeList(list), and each call to setVisible rebuilds the table from the
 * current list. The Send and Clear buttons call the TakeHandler given at construction and then
 * hide the dialog, while Cancel only hides it.
 */
package usi.jPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import usi.common.DeviceEntry;
import usi.common.TakeHandler;

public class TakeList extends JDialog implements ActionListener {
    /**
     * Pending takes; may become null through takeList(list), so the query methods below treat null
     * as an empty list.
     */
    private ArrayList<DeviceEntry> takeList;
    private JScrollPane takePane;
    private JTable takeTable;
    private JButton storeButton;
    private JButton loadButton;

    private TakeHandler takeHandler;
    
    public TakeList(Frame owner, TakeHandler takeHandler) {
        super(owner);
        this.takeHandler = takeHandler;
        init();
    }

    private void init() {
        takeList = new ArrayList<DeviceEntry>();
        setTitle("Take");
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.setBorder(BorderFactory.createTitledBorder("Pending Takes"));
        String[] cols = { "Dsts","Srcs","Lvls" };
        // Three blank placeholder rows; setVisible swaps in a fresh model once a list exists.
        DefaultTableModel takeModel = new DefaultTableModel(cols,3);
        takeTable = new JTable(takeModel);
        takePane = new JScrollPane(takeTable);
        // Disabled so the table is display-only and its cells can be neither selected nor edited.
        takeTable.setEnabled(false);
        takeTable.setPreferredScrollableViewportSize(new Dimension(250, 300));
        takeTable.setFont(takeTable.getFont().deriveFont(Font.BOLD));
        takeTable.setForeground(new Color(150, 0, 0));
        panel.add(takePane);
        contentPane.add(panel);
        panel = new JPanel();
        JButton button = new JButton("Send");
        button.setActionCommand("send");
        button.addActionListener(this);
        panel.add(button);
        button = new JButton("Clear");
        button.setActionCommand("clear");
        button.addActionListener(this);
        panel.add(button);
        button = new JButton("Cancel");
        button.setActionCommand("cancel");
        button.addActionListener(this);
        panel.add(button);
        contentPane.add(panel, "South");
        // Modal, so a setVisible(true) call blocks its caller until one of the buttons hides the
        // dialog.
        setModal(true);
        pack();
    }

    /**
     * Every button ends by hiding the dialog; any command other than send or clear, such as
     * cancel, only hides it.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().compareTo("send") == 0) {
            takeHandler.handleTake();
        } else if (event.getActionCommand().compareTo("clear") == 0) {
            takeHandler.clearPendingTakes();
        }
        setVisible(false);
    }

    public ArrayList<DeviceEntry> takeList() {
        return takeList;
    }

    public void takeList(ArrayList<DeviceEntry> list) {
        takeList = list;
    }

    /**
     * Removes any equal entry (found by indexOf, so by equals) and re-adds the new one at the end
     * only if it still has connections, so adding an entry with no connections drops it from the
     * list.
     */
    public void addTake(DeviceEntry output) {
        if (takeList == null) {
            takeList = new ArrayList<DeviceEntry>();
        }
        int index = takeList.indexOf(output);
        if (index != -1) {
            takeList.remove(index);
        }
        if (output.hasConnections()) {
            takeList.add(output);
        }
    }

    public boolean isEmpty() {
        if (takeList == null) {
            return true;
        }
        return takeList.isEmpty();
    }

    public int listSize() {
        if (takeList == null) {
            return 0;
        }
        return takeList.size();
    }

    public DeviceEntry getTake(int index) {
        if (takeList == null) {
            return null;
        }
        return (DeviceEntry) takeList.get(index);
    }

    public void remove(DeviceEntry output) {
        int index = takeList.indexOf(output);
        if (index != -1) {
            takeList.remove(index);
        }
    }

    public void clear() {
        if (takeList != null) {
            takeList.clear();
        }
    }

    /**
     * Returns null instead of an empty iterator when no list is set, so callers must check the
     * result.
     */
    public Iterator iterator() {
        if (takeList == null) {
            return null;
        }
        return takeList.iterator();
    }

    @Override
    public void setVisible(boolean state) {
    	String[] cols = { "Dsts","Srcs","Lvls" };
    	String[][] data = null;
    	if (takeList != null){
    		ArrayList<String[]> tableList=new ArrayList<String[]>();
    		Iterator<DeviceEntry> iterator=takeList.iterator();
    		int i=0;
    		while(iterator.hasNext()){
    			int l=0;
    			DeviceEntry take;
				// Works on the clone because matched pending slots are set to null below as they
				// are reported.
				take=(DeviceEntry)((iterator.next()).clone());
    			for(int j=0;j<16;j++){
    				DeviceEntry jInput;
    				// For each of the 16 pending slots, gathers every slot holding the same input
    				// object (compared by reference) into one bit mask, bit k for slot k, and
    				// clears those slots so that input yields a single row. Example: slots 0, 1
    				// and 3 hold input X and slot 2 holds Y: at j=0 levels becomes 1+2+8=11, at
    				// j=2 it becomes 4, giving two rows.
    				if((jInput=take.getPendingConnection(j))!=null){
    					int k=0;
    					int levels=0;
    					int levelBit=1;
						while(k<16){
		    				DeviceEntry kInput;
		    				if((kInput=take.getPendingConnection(k))!=null){
		    					if(jInput==kInput){
			    					levels|=levelBit;
			    					take.setPendingConnection(null,k);
		    					}
		    				}
		    				k++;
		    				levelBit<<=1;
		    			}
						if (levels!=0){
							String[] takeData=new String[3];
							takeData[0]=take.toString();
							takeData[1]=jInput.toString();
							takeData[2]=DeviceEntry.levelDecode(levels);
							tableList.add(takeData);
						}
    				}
    			}
    			i++;
    		}
    		Iterator<String[]> tableIterator=tableList.iterator();
    		data=new String[tableList.size()][3];
    		i=0;
    		while (tableIterator.hasNext()){
    			String[] takeData;
				takeData=(String[])(tableIterator.next());
    			data[i][0]=takeData[0];
    			data[i][1]=takeData[1];
    			data[i][2]=takeData[2];
    			i++;
    		}
    		boolean updated=true;
    		String[] takeData=new String[3];
    		// Bubble sort of rows by destination text, ignoring case, repeated until a pass makes
    		// no swap; with zero or one row the inner loop never runs.
    		while(updated){
    			updated=false;
	    		for(i=0;i<tableList.size()-1;i++){
	    			if((data[i][0]).compareToIgnoreCase(data[i+1][0])>0){
	    				takeData[0]=data[i][0];
	    				takeData[1]=data[i][1];
	    				takeData[2]=data[i][2];
	    				data[i][0]=data[i+1][0];
	    				data[i][1]=data[i+1][1];
	    				data[i][2]=data[i+1][2];
	    				data[i+1][0]=takeData[0];
	    				data[i+1][1]=takeData[1];
	    				data[i+1][2]=takeData[2];
	    				updated=true;
	    			}
	    		}
    		}
	    	DefaultTableModel model=new DefaultTableModel(data, cols);
	    	takeTable.setModel(model);
    	}
		if (state) {
            setLocationRelativeTo(getParent());
        }
        super.setVisible(state);
    }
}
