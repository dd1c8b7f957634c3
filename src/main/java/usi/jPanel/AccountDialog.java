/*
 * Swing dialog for editing the links between four kinds of data read from a SystemInfo: stations,
 * resource groups, user accounts, and source and destination device entries. Each link is a bit in
 * a bit field, keyed by the stored index of the linked item. A device's panel bits name stations,
 * a group's bits name stations, and an account's group bits name groups. All three tabs work the
 * same way: selecting an item in the left list calls an update method, which splits the related
 * items into an assigned list and an unassigned list by testing one bit. The "< Add" and "Remove
 * >" buttons then set or clear that bit for the selected entries, rebuild both lists and store the
 * file. setSysInfo must run before any of this, because it fills the shared data lists and
 * installs every list model that the update methods and actionHandler use.
 */
package usi.jPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import usi.common.Account;
import usi.common.BitField;
import usi.common.DeviceEntry;
import usi.common.ResourceGroup;
import usi.common.Station;

/**
 * Holds the data lists and every widget in one object. Handlers run on the event thread and change
 * the shared lists and the items in them directly, then ask sysInfo to write the result out.
 */
public class AccountDialog
  extends JDialog
{
/**
 * Source of all data and the target of every storeFile call. It stays null until setSysInfo runs.
 */
private SystemInfo sysInfo;
/**
 * One model per JList. The models whose names contain Sel hold the items whose bit is set for the
 * current left-hand selection; their partners hold the rest. grpModel, actModel and stnModel back
 * the three left-hand lists. Every model is created in setSysInfo, not in initComponents.
 */
private DefaultListModel grpModel, actModel, stnModel, stnSrcModel,
                         stnSelSrcModel, stnDstModel, stnSelDstModel,
                         actGrpModel, actSelGrpModel, grpStnModel,
                         grpSelStnModel;
/**
 * Lists as returned by sysInfo. New items are appended here and to the matching model in the same
 * branch, so the two hold the same items. Bit fields refer to the index stored inside each item,
 * never to a position in these lists.
 */
private ArrayList<ResourceGroup> groups;
private ArrayList<Account> accounts;
private ArrayList<Station> stations;
/**
 * Entries from sysInfo inputs and outputs. The getPanels bit field of each entry marks the
 * stations, by index, that the entry is assigned to.
 */
private ArrayList<DeviceEntry> srcs, dsts;
/**
 * Built once in the constructor and reused for every add and edit. Each use first calls clearGUI
 * or loadGUI, so no values carry over from the previous use.
 */
private GroupEditDialog grpEditDialog;
private AccountEditDialog actEditDialog;
private StationEditDialog stnEditDialog;

/**
 * The modal argument is passed to JDialog, but initComponents later calls setModal(true), so the
 * dialog ends up modal whatever value is passed.
 */
public AccountDialog(Frame parent, boolean modal)
  {
    super(parent, modal);
    setTitle("Edit Accounts");

    // Tries to switch the global look and feel by class name. If the class cannot be loaded, the
    // exception is only printed and the default look stays. This runs before initComponents, so
    // the widgets are created under whichever look is active.
    try {UIManager.setLookAndFeel(
        "com.birosoft.liquid.LiquidLookAndFeel");}
    catch(Exception uie) 
    {System.out.println("Uuuuups: " + uie); }

    initComponents();

    // The child dialogs have no owner here; each branch in actionHandler places them relative to
    // this dialog just before showing them.
    grpEditDialog = new GroupEditDialog();
    actEditDialog = new AccountEditDialog();
    stnEditDialog = new StationEditDialog();
  }

/**
 * Reads groups, accounts, stations, inputs and outputs from sysInfo and installs fresh, sorted
 * models in every list. It must run before the dialog is used. Calling it again replaces all
 * models and drops the current selections.
 */
public void setSysInfo(SystemInfo sysInfo)
  {
    this.sysInfo = sysInfo;
    int i;

    groups = sysInfo.groups();
    // Sorting an Object array uses the elements' natural ordering, so ResourceGroup, Account and
    // Station must be Comparable. Only the array copy is sorted; the list from sysInfo keeps its
    // own order.
    Object list[] = groups.toArray();
    java.util.Arrays.sort(list);
    grpModel = new DefaultListModel<ResourceGroup>();
    grpList.setModel(grpModel);
    for (i = 0; i < list.length; i++)
      grpModel.addElement(list[i]);

    accounts = sysInfo.accounts();
    list = accounts.toArray();
    java.util.Arrays.sort(list);
    actModel = new DefaultListModel<Account>();
    actList.setModel(actModel);
    for (i = 0; i < list.length; i++)
      actModel.addElement(list[i]);
    // Right-hand models start empty and receive a prompt entry further down. updateAccount fills
    // them once an account is selected.
    actGrpModel = new DefaultListModel<ResourceGroup>();
    actGrpList.setModel(actGrpModel);
    actSelGrpModel = new DefaultListModel<ResourceGroup>();
    actSelGrpList.setModel(actSelGrpModel);

    stations = sysInfo.stations();
    list = stations.toArray();
    java.util.Arrays.sort(list);
    stnModel = new DefaultListModel<Station>();
    stnList.setModel(stnModel);
    for (i = 0; i < list.length; i++)
      stnModel.addElement(list[i]);
    grpStnModel = new DefaultListModel<Station>();
    grpStnList.setModel(grpStnModel);
    grpSelStnModel = new DefaultListModel<Station>();
    grpSelStnList.setModel(grpSelStnModel);

    // create initial user-group and user-panel relationships.
    if (grpModel.size() == 0)
    {
      // Reached only when sysInfo holds no groups. It seeds one group per account, named after the
      // account's uname and given the account's groups field as its bits, then one group per
      // station with just that station's bit set. Example: two accounts and three stations give
      // groups 0 and 1 for the accounts and groups 2, 3 and 4 for the stations.
      ResourceGroup group;
      Account account;
      Iterator<Account> aIter = accounts.iterator();
      Iterator<Station> sIter;
      BitField bits;
      // Account groups are numbered from 0 in iteration order, so their indices are 0 to n-1.
      i = 0;
      while (aIter.hasNext())
      {
        account = aIter.next();
        group = new ResourceGroup(i, account.uname, account.groups);
        groups.add(group);
        grpModel.addElement(group);
        i++;
      }  // while (aIter.hasNext())
      Station station;
      bits = new BitField();
      sIter = stations.iterator();
      // Station groups continue after the account groups, so indices stay unique across both
      // loops.
      i = groups.size();
      while (sIter.hasNext())
      {
        station = sIter.next();
        // Each station group gets its own new BitField, so setting one station's bit does not
        // touch another group.
        bits = new BitField(); bits.set(station.index);
        group = new ResourceGroup(i, station.name, bits);
        groups.add(group);
        grpModel.addElement(group);
        i++;
      }  // while (sIter.hasNext())
      // The seeded groups are written only if at least one was created. With no accounts and no
      // stations, nothing is stored.
      if (grpModel.size() > 0)
        sysInfo.storeFile();
    }  // if (grpModel.size() == 0)

    // load panel / source / destination combination.
    srcs = sysInfo.inputs();
    stnSrcModel = new DefaultListModel<DeviceEntry>();
    stnSrcList.setModel(stnSrcModel);
    stnSelSrcModel = new DefaultListModel<DeviceEntry>();
    stnSelSrcList.setModel(stnSelSrcModel);
    dsts = sysInfo.outputs();
    stnDstModel = new DefaultListModel<DeviceEntry>();
    stnDstList.setModel(stnDstModel);
    stnSelDstModel = new DefaultListModel<DeviceEntry>();
    stnSelDstList.setModel(stnSelDstModel);

    // Prompt entries shown until a station is picked. updateStation removes them with
    // removeAllElements before it refills the lists.
    stnSelSrcModel.addElement(new DeviceEntry("- Select panel -", 0,
        null, null, null));
    stnSrcModel.addElement(new DeviceEntry("- Select panel -", 0,
        null, null, null));
    stnSelDstModel.addElement(new DeviceEntry("- Select panel -",
        0, null, null, null));
    stnDstModel.addElement(new DeviceEntry("- Select panel -", 0,
        null, null, null));

    // These prompts are DeviceEntry objects placed in lists that otherwise hold groups or
    // stations. The instanceof tests in the group and station move branches of actionHandler skip
    // them if the user selects one.
    actSelGrpModel.addElement(new DeviceEntry("- Select user -",
        0, null, null, null));
    actGrpModel.addElement(new DeviceEntry("- Select user -", 0,
        null, null, null));
    grpSelStnModel.addElement(new DeviceEntry("- Select group -",
        0, null, null, null));
    grpStnModel.addElement(new DeviceEntry("- Select group -", 0,
        null, null, null));
    
    BitSet bits = new BitSet();
    bits.set(0);
    bits.set(1);
    bits.set(100);
    System.out.println("BitSet: " + bits.toString());
  }    

/**
 * Returns the lowest index not held by any group. It sorts the indices, then returns the first
 * position whose value differs from the position. Example: indices 3, 0, 1 sort to 0, 1, 3;
 * position 2 holds 3, so 2 is returned. With no gap the result is the count: 0, 1, 2 gives 3, and
 * an empty list gives 0.
 */
private int freeGroupIndex()
  {
    int i, iList[] = new int[groups.size()];
    Iterator<ResourceGroup> iter;

    i = 0;
    iter = groups.iterator();
    while (iter.hasNext())
      iList[i++] = iter.next().index;
    Arrays.sort(iList);
    for (i = 0; i < iList.length; i++)
      if (iList[i] != i)
        return(i);
    // Reached only when every position matched its value, so i equals the array length here.
    return(i);
  }  // private int freeGroupIndex()

/**
 * Same lowest-gap search as freeGroupIndex, over account indices. Example: 0 and 2 give 1; 0 and 1
 * give 2.
 */
private int freeAccountIndex()
  {
    int i, iList[] = new int[accounts.size()];
    Iterator<Account> iter;

    i = 0;
    iter = accounts.iterator();
    while (iter.hasNext())
      iList[i++] = iter.next().index;
    Arrays.sort(iList);
    for (i = 0; i < iList.length; i++)
      if (iList[i] != i)
        return(i);
    return(i);
  }  // private int freeAccountIndex()

/**
 * Same lowest-gap search over station indices. A deleted station's index can be handed out again
 * here, which is why the delete branch clears that bit from every device and group first.
 */
private int freeStationIndex()
  {
    int i, iList[] = new int[stations.size()];
    Iterator<Station> iter;

    i = 0;
    iter = stations.iterator();
    while (iter.hasNext())
      iList[i++] = iter.next().index;
    Arrays.sort(iList);
    for (i = 0; i < iList.length; i++)
      if (iList[i] != i)
        return(i);
    return(i);
  }  // private int freeStationIndex()

/**
 * Rebuilds the four device lists of the Panels tab for the station selected in stnList. Each
 * source and destination goes to the Sel list if its panel bit for station.index is set, and to
 * the unassigned list otherwise. It runs on every stnList selection event and after every device
 * add or remove.
 */
private void updateStation()
  {
    int i;
    Object list[];

    // Clears the selections and disables all four move buttons before anything else, so no button
    // can act on entries selected before the rebuild. The buttons come back only through
    // listSelectionHandler, once the user selects in one of these lists.
    stnSelSrcList.clearSelection();
    stnSrcList.clearSelection();
    stnSelDstList.clearSelection();
    stnDstList.clearSelection();

    stnSrcAddButton.setEnabled(false);
    stnSrcRemoveButton.setEnabled(false);
    stnDstAddButton.setEnabled(false);
    stnDstRemoveButton.setEnabled(false);

    Station station = (Station)stnList.getSelectedValue();
    // With no station selected, the method returns before the models are cleared, so whatever the
    // lists held before stays visible.
    if (station == null)
      return;

    DeviceEntry device;
    
    stnSelSrcModel.removeAllElements();
    stnSrcModel.removeAllElements();
    stnSelDstModel.removeAllElements();
    stnDstModel.removeAllElements();

    boolean saveFlag = false;
    boolean emptyFlag = true;
    boolean selEmptyFlag = true;
    
    // collect panel source information.
    list = srcs.toArray();
    // Devices are shown in natural order; srcs itself keeps its order.
    java.util.Arrays.sort(list);
    for (i = 0; i < list.length; i++)
    {
      device = (DeviceEntry)list[i];
      // Example: a source whose panel bits are 1 and 4 goes to the assigned list when the station
      // with index 4 is selected, and to the unassigned list when index 2 is selected.
      if (device.getPanels().get(station.index) == true)
        {stnSelSrcModel.addElement(device); selEmptyFlag = false;}
      else
        {stnSrcModel.addElement(device); emptyFlag = false;}
    }  // for (i = 0; i < list.length; i++)
    // A flag is still true only if no device went to that side. The "- Empty -" entry keeps that
    // list from showing blank; an empty srcs puts one on both sides.
    if (emptyFlag)
      stnSrcModel.addElement(new DeviceEntry("- Empty -", 0, null,
        null, null));
    if (selEmptyFlag)
      stnSelSrcModel.addElement(new DeviceEntry("- Empty -", 0, null,
        null, null));

    // Reset so that the destination pass starts with both sides counted as empty.
    emptyFlag = true;
    selEmptyFlag = true;

    // collect panel destination information
    list = dsts.toArray();
    java.util.Arrays.sort(list);
    for (i = 0; i < list.length; i++)
    {
      device = (DeviceEntry)list[i];
      if (device.getPanels().get(station.index) == true)
        {stnSelDstModel.addElement(device); selEmptyFlag = false;}
      else
        {stnDstModel.addElement(device); emptyFlag = false;}
    }
    if (emptyFlag)
      stnDstModel.addElement(new DeviceEntry("- Empty -", 0, null,
        null, null));
    if (selEmptyFlag)
      stnSelDstModel.addElement(new DeviceEntry("- Empty -", 0, null,
        null, null));

    // save device changes if necessary.
    if (saveFlag)
      sysInfo.storeFile();
  }  // private void updateStation()

/**
 * Users-tab counterpart of updateStation. Groups whose index bit is set in the selected account's
 * groups field go to actSelGrpModel, and the rest go to actGrpModel. actionHandler also calls it
 * after a group is added, edited or deleted, so the Users tab shows the change without the user
 * reselecting the account.
 */
private void updateAccount()
  {
    int i;
    Account account;

    actSelGrpList.clearSelection();
    actGrpList.clearSelection();

    // Both move buttons start disabled; only listSelectionHandler enables them.
    actGrpAddButton.setEnabled(false);
    actGrpRemoveButton.setEnabled(false);

    account = (Account)actList.getSelectedValue();
    if (account == null)
      return;

    ResourceGroup group;

    actSelGrpModel.removeAllElements();
    actGrpModel.removeAllElements();

    boolean saveFlag = false;
    boolean emptyFlag = true;
    boolean selEmptyFlag = true;
 
    Object list[] = groups.toArray();
    java.util.Arrays.sort(list);

    for (i = 0; i < list.length; i++)
    {
      group = (ResourceGroup)list[i];
      // The test uses group.index, the stored index, not the group's position in the sorted array.
      if (account.groups.get(group.index) == true)
        {actSelGrpModel.addElement(group); selEmptyFlag = false;}
      else
        {actGrpModel.addElement(group); emptyFlag = false;}
    }  // for (i = 0; i < list.length; i++)

    // Puts a placeholder on any side that ended up with no groups, including both sides when there
    // are no groups at all.
    if (emptyFlag)
      actGrpModel.addElement(new DeviceEntry("- Empty -", 0, null,
          null, null));
    if (selEmptyFlag)
      actSelGrpModel.addElement(new DeviceEntry("- Empty -", 0, null,
          null, null));
    
    // save device changes if necessary.
    if (saveFlag)
      sysInfo.storeFile();
  }  // private void updateAccount()

/**
 * Groups-tab counterpart of updateStation. Stations whose index bit is set in the selected group's
 * bits go to grpSelStnModel, and the rest go to grpStnModel. actionHandler also calls it after
 * stations are added, edited or deleted, so the station lists here match the current station set.
 */
private void updateGroup()
  {
    int i;
    ResourceGroup group;

    grpSelStnList.clearSelection();
    grpStnList.clearSelection();

    grpStnAddButton.setEnabled(false);
    grpStnRemoveButton.setEnabled(false);

    group = (ResourceGroup)grpList.getSelectedValue();
    if (group == null)
      return;

    Station station;

    grpSelStnModel.removeAllElements();
    grpStnModel.removeAllElements();

    boolean saveFlag = false;
    boolean emptyFlag = true;
    boolean selEmptyFlag = true;
 
    Object list[] = stations.toArray();
    java.util.Arrays.sort(list);

    for (i = 0; i < list.length; i++)
    {
      station = (Station)list[i];
      // Example: a group whose bits are 0 and 2, with stations indexed 0, 1 and 2, shows stations
      // 0 and 2 as assigned and station 1 as unassigned.
      if (group.bits.get(station.index) == true)
        {grpSelStnModel.addElement(station); selEmptyFlag = false;}
      else
        {grpStnModel.addElement(station); emptyFlag = false;}
    }  // for (i = 0; i < list.length; i++)

    if (emptyFlag)
      grpStnModel.addElement(new DeviceEntry("- Empty -", 0, null,
          null, null));
    if (selEmptyFlag)
      grpSelStnModel.addElement(new DeviceEntry("- Empty -", 0, null,
          null, null));
    
    // save device changes if necessary.
    if (saveFlag)
      sysInfo.storeFile();
  }  // private void updateGroup()


  /**
   * Builds three tabs, in the order Panels, Groups, Users. Each tab is a split pane: on the left,
   * a list with Add, Edit and Delete buttons; on the right, an assigned list, a column of move
   * buttons and an unassigned list. Every button goes to actionHandler and every list to
   * listSelectionHandler, and both tell the widgets apart by event source.
   */
  private void initComponents() {
    tabbedPane = new javax.swing.JTabbedPane();
    grpPane = new javax.swing.JPanel();
    jSplitPane1 = new javax.swing.JSplitPane();
    grpListPane = new javax.swing.JPanel();
    grpListPanel = new javax.swing.JPanel();
    grpScroller = new javax.swing.JScrollPane();
    stnList = new javax.swing.JList<Station>();
    grpControlPanel = new javax.swing.JPanel();
    stnAddButton = new javax.swing.JButton();
    stnEditButton = new javax.swing.JButton();
    stnDeleteButton = new javax.swing.JButton();
    grpDeviceListPane = new javax.swing.JPanel();
    grpSrcPane = new javax.swing.JPanel();
    grpSelSrcListPanel = new javax.swing.JPanel();
    grpSrcScroller1 = new javax.swing.JScrollPane();
    stnSelSrcList = new javax.swing.JList<DeviceEntry>();
    grpSrcControlPanel = new javax.swing.JPanel();
    stnSrcAddButton = new javax.swing.JButton();
    stnSrcRemoveButton = new javax.swing.JButton();
    grpSrcListPanel = new javax.swing.JPanel();
    grpSrcScroller2 = new javax.swing.JScrollPane();
    stnSrcList = new javax.swing.JList<DeviceEntry>();
    grpDstPane = new javax.swing.JPanel();
    grpSelDstListPanel = new javax.swing.JPanel();
    grpDstScroller1 = new javax.swing.JScrollPane();
    stnSelDstList = new javax.swing.JList<DeviceEntry>();
    grpDstControlPanel = new javax.swing.JPanel();
    stnDstAddButton = new javax.swing.JButton();
    stnDstRemoveButton = new javax.swing.JButton();
    grpDstListPanel = new javax.swing.JPanel();
    grpDstScroller2 = new javax.swing.JScrollPane();
    stnDstList = new javax.swing.JList<DeviceEntry>();
    stnPane = new javax.swing.JPanel();
    stnSplitPane = new javax.swing.JSplitPane();
    stnListPane = new javax.swing.JPanel();
    stnListPanel = new javax.swing.JPanel();
    stnScroller = new javax.swing.JScrollPane();
    grpList = new javax.swing.JList<ResourceGroup>();
    stnControlPanel = new javax.swing.JPanel();
    grpAddButton = new javax.swing.JButton();
    grpEditButton = new javax.swing.JButton();
    grpDeleteButton = new javax.swing.JButton();
    stnDeviceListPane = new javax.swing.JPanel();
    stnGrpListPane = new javax.swing.JPanel();
    stnSelSrcListPanel = new javax.swing.JPanel();
    stnSrcScroller1 = new javax.swing.JScrollPane();
    grpSelStnList = new javax.swing.JList<Station>();
    stnSrcControlPanel = new javax.swing.JPanel();
    grpStnAddButton = new javax.swing.JButton();
    grpStnRemoveButton = new javax.swing.JButton();
    stnSrcListPanel = new javax.swing.JPanel();
    stnSrcScroller2 = new javax.swing.JScrollPane();
    grpStnList = new javax.swing.JList<Station>();
    actPane = new javax.swing.JPanel();
    actSplitPane = new javax.swing.JSplitPane();
    actListPane = new javax.swing.JPanel();
    actListPanel = new javax.swing.JPanel();
    actScroller = new javax.swing.JScrollPane();
    actList = new javax.swing.JList<Account>();
    actControlPanel = new javax.swing.JPanel();
    actAddButton = new javax.swing.JButton();
    actEditButton = new javax.swing.JButton();
    actDeleteButton = new javax.swing.JButton();
    actDeviceListPane = new javax.swing.JPanel();
    actGrpListPane = new javax.swing.JPanel();
    actSelSrcListPanel = new javax.swing.JPanel();
    actSrcScroller1 = new javax.swing.JScrollPane();
    actSelGrpList = new javax.swing.JList<ResourceGroup>();
    actSrcControlPanel = new javax.swing.JPanel();
    actGrpAddButton = new javax.swing.JButton();
    actGrpRemoveButton = new javax.swing.JButton();
    actSrcListPanel = new javax.swing.JPanel();
    actSrcScroller2 = new javax.swing.JScrollPane();
    actGrpList = new javax.swing.JList<ResourceGroup>();

    setMinimumSize(new java.awt.Dimension(400, 300));
    setModal(true);
    // Closing through the window frame goes to closeDialog, which hides and disposes the dialog.
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });

    grpPane.setLayout(new java.awt.BorderLayout());

    grpListPane.setLayout(new javax.swing.BoxLayout(grpListPane, javax.swing.BoxLayout.Y_AXIS));

    grpListPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Panels"));
    grpListPanel.setLayout(new javax.swing.BoxLayout(grpListPanel, javax.swing.BoxLayout.X_AXIS));

    // The left list allows a single selection because updateStation reads one selected station.
    // The right-hand lists keep the JList default of multiple selection, so several devices can be
    // moved with one click.
    stnList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    stnList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    grpScroller.setViewportView(stnList);

    grpListPanel.add(grpScroller);

    grpListPane.add(grpListPanel);

    grpControlPanel.setLayout(new javax.swing.BoxLayout(grpControlPanel, javax.swing.BoxLayout.X_AXIS));

    stnAddButton.setText("Add");
    stnAddButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    grpControlPanel.add(stnAddButton);

    stnEditButton.setText("Edit");
    stnEditButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    grpControlPanel.add(stnEditButton);

    stnDeleteButton.setText("Delete");
    stnDeleteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    grpControlPanel.add(stnDeleteButton);

    grpListPane.add(grpControlPanel);

    jSplitPane1.setLeftComponent(grpListPane);

    grpDeviceListPane.setLayout(new javax.swing.BoxLayout(grpDeviceListPane, javax.swing.BoxLayout.Y_AXIS));

    grpSrcPane.setLayout(new javax.swing.BoxLayout(grpSrcPane, javax.swing.BoxLayout.X_AXIS));

    grpSrcPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Panel Sources"));
    grpSelSrcListPanel.setLayout(new javax.swing.BoxLayout(grpSelSrcListPanel, javax.swing.BoxLayout.X_AXIS));

    stnSelSrcList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    grpSrcScroller1.setViewportView(stnSelSrcList);

    grpSelSrcListPanel.add(grpSrcScroller1);

    grpSrcPane.add(grpSelSrcListPanel);

    grpSrcControlPanel.setLayout(new javax.swing.BoxLayout(grpSrcControlPanel, javax.swing.BoxLayout.Y_AXIS));

    // Fixed 90 by 30 sizes for the move buttons, so the vertical box layout does not stretch them
    // to the column width.
    stnSrcAddButton.setFont(new java.awt.Font("Tahoma", 1, 10));
    stnSrcAddButton.setText("< Add");
    stnSrcAddButton.setMaximumSize(new java.awt.Dimension(90, 30));
    stnSrcAddButton.setMinimumSize(new java.awt.Dimension(90, 30));
    stnSrcAddButton.setPreferredSize(new java.awt.Dimension(90, 30));
    stnSrcAddButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    grpSrcControlPanel.add(stnSrcAddButton);

    stnSrcRemoveButton.setFont(new java.awt.Font("Tahoma", 1, 10));
    stnSrcRemoveButton.setText("Remove >");
    stnSrcRemoveButton.setMaximumSize(new java.awt.Dimension(90, 30));
    stnSrcRemoveButton.setMinimumSize(new java.awt.Dimension(90, 30));
    stnSrcRemoveButton.setPreferredSize(new java.awt.Dimension(90, 30));
    stnSrcRemoveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    grpSrcControlPanel.add(stnSrcRemoveButton);

    grpSrcPane.add(grpSrcControlPanel);

    grpSrcListPanel.setLayout(new javax.swing.BoxLayout(grpSrcListPanel, javax.swing.BoxLayout.X_AXIS));

    stnSrcList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    grpSrcScroller2.setViewportView(stnSrcList);

    grpSrcListPanel.add(grpSrcScroller2);

    grpSrcPane.add(grpSrcListPanel);

    grpDeviceListPane.add(grpSrcPane);

    grpDstPane.setLayout(new javax.swing.BoxLayout(grpDstPane, javax.swing.BoxLayout.X_AXIS));

    grpDstPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Panel Destinations"));
    grpSelDstListPanel.setLayout(new javax.swing.BoxLayout(grpSelDstListPanel, javax.swing.BoxLayout.X_AXIS));

    stnSelDstList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    grpDstScroller1.setViewportView(stnSelDstList);

    grpSelDstListPanel.add(grpDstScroller1);

    grpDstPane.add(grpSelDstListPanel);

    grpDstControlPanel.setLayout(new javax.swing.BoxLayout(grpDstControlPanel, javax.swing.BoxLayout.Y_AXIS));

    stnDstAddButton.setFont(new java.awt.Font("Tahoma", 1, 10));
    stnDstAddButton.setText("< Add");
    stnDstAddButton.setMaximumSize(new java.awt.Dimension(90, 30));
    stnDstAddButton.setMinimumSize(new java.awt.Dimension(90, 30));
    stnDstAddButton.setPreferredSize(new java.awt.Dimension(90, 30));
    stnDstAddButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    grpDstControlPanel.add(stnDstAddButton);

    stnDstRemoveButton.setFont(new java.awt.Font("Tahoma", 1, 10));
    stnDstRemoveButton.setText("Remove >");
    stnDstRemoveButton.setMaximumSize(new java.awt.Dimension(90, 30));
    stnDstRemoveButton.setMinimumSize(new java.awt.Dimension(90, 30));
    stnDstRemoveButton.setPreferredSize(new java.awt.Dimension(90, 30));
    stnDstRemoveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    grpDstControlPanel.add(stnDstRemoveButton);

    grpDstPane.add(grpDstControlPanel);

    grpDstListPanel.setLayout(new javax.swing.BoxLayout(grpDstListPanel, javax.swing.BoxLayout.X_AXIS));

    stnDstList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    grpDstScroller2.setViewportView(stnDstList);

    grpDstListPanel.add(grpDstScroller2);

    grpDstPane.add(grpDstListPanel);

    grpDeviceListPane.add(grpDstPane);

    jSplitPane1.setRightComponent(grpDeviceListPane);

    grpPane.add(jSplitPane1, java.awt.BorderLayout.CENTER);

    tabbedPane.addTab("Panels", grpPane);

    stnPane.setLayout(new java.awt.BorderLayout());

    stnListPane.setLayout(new javax.swing.BoxLayout(stnListPane, javax.swing.BoxLayout.Y_AXIS));

    stnListPane.setBorder(javax.swing.BorderFactory.createTitledBorder("User Groups"));
    stnListPanel.setLayout(new javax.swing.BoxLayout(stnListPanel, javax.swing.BoxLayout.X_AXIS));

    grpList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    grpList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    stnScroller.setViewportView(grpList);

    stnListPanel.add(stnScroller);

    stnListPane.add(stnListPanel);

    stnControlPanel.setLayout(new javax.swing.BoxLayout(stnControlPanel, javax.swing.BoxLayout.X_AXIS));

    grpAddButton.setText("Add");
    // The action commands set on these buttons are never read in this class; actionHandler
    // compares event sources instead.
    grpAddButton.setActionCommand("stnAdd");
    grpAddButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    stnControlPanel.add(grpAddButton);

    grpEditButton.setText("Edit");
    grpEditButton.setActionCommand("stnEdit");
    grpEditButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    stnControlPanel.add(grpEditButton);

    grpDeleteButton.setText("Delete");
    grpDeleteButton.setActionCommand("stnDelete");
    grpDeleteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    stnControlPanel.add(grpDeleteButton);

    stnListPane.add(stnControlPanel);

    stnSplitPane.setLeftComponent(stnListPane);

    stnDeviceListPane.setLayout(new javax.swing.BoxLayout(stnDeviceListPane, javax.swing.BoxLayout.Y_AXIS));

    stnGrpListPane.setLayout(new javax.swing.BoxLayout(stnGrpListPane, javax.swing.BoxLayout.X_AXIS));

    stnGrpListPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Panel Privileges"));
    stnSelSrcListPanel.setLayout(new javax.swing.BoxLayout(stnSelSrcListPanel, javax.swing.BoxLayout.X_AXIS));

    grpSelStnList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    stnSrcScroller1.setViewportView(grpSelStnList);

    stnSelSrcListPanel.add(stnSrcScroller1);

    stnGrpListPane.add(stnSelSrcListPanel);

    stnSrcControlPanel.setLayout(new javax.swing.BoxLayout(stnSrcControlPanel, javax.swing.BoxLayout.Y_AXIS));

    grpStnAddButton.setFont(new java.awt.Font("Tahoma", 1, 10));
    grpStnAddButton.setText("< Add");
    grpStnAddButton.setActionCommand("stnSrcAdd");
    grpStnAddButton.setMaximumSize(new java.awt.Dimension(90, 30));
    grpStnAddButton.setMinimumSize(new java.awt.Dimension(90, 30));
    grpStnAddButton.setPreferredSize(new java.awt.Dimension(90, 30));
    grpStnAddButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    stnSrcControlPanel.add(grpStnAddButton);

    grpStnRemoveButton.setFont(new java.awt.Font("Tahoma", 1, 10));
    grpStnRemoveButton.setText("Remove >");
    grpStnRemoveButton.setActionCommand("stnSrcRemove");
    grpStnRemoveButton.setMaximumSize(new java.awt.Dimension(90, 30));
    grpStnRemoveButton.setMinimumSize(new java.awt.Dimension(90, 30));
    grpStnRemoveButton.setPreferredSize(new java.awt.Dimension(90, 30));
    grpStnRemoveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    stnSrcControlPanel.add(grpStnRemoveButton);

    stnGrpListPane.add(stnSrcControlPanel);

    stnSrcListPanel.setLayout(new javax.swing.BoxLayout(stnSrcListPanel, javax.swing.BoxLayout.X_AXIS));

    grpStnList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    stnSrcScroller2.setViewportView(grpStnList);

    stnSrcListPanel.add(stnSrcScroller2);

    stnGrpListPane.add(stnSrcListPanel);

    stnDeviceListPane.add(stnGrpListPane);

    stnSplitPane.setRightComponent(stnDeviceListPane);

    stnPane.add(stnSplitPane, java.awt.BorderLayout.CENTER);

    tabbedPane.addTab("Groups", stnPane);

    actPane.setLayout(new java.awt.BorderLayout());

    actPane.setName("");
    actListPane.setLayout(new javax.swing.BoxLayout(actListPane, javax.swing.BoxLayout.Y_AXIS));

    actListPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Users"));
    actListPanel.setLayout(new javax.swing.BoxLayout(actListPanel, javax.swing.BoxLayout.X_AXIS));

    actList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    actList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    actScroller.setViewportView(actList);

    actListPanel.add(actScroller);

    actListPane.add(actListPanel);

    actControlPanel.setLayout(new javax.swing.BoxLayout(actControlPanel, javax.swing.BoxLayout.X_AXIS));

    actAddButton.setText("Add");
    actAddButton.setActionCommand("actAdd");
    actAddButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    actControlPanel.add(actAddButton);

    actEditButton.setText("Edit");
    actEditButton.setActionCommand("actEdit");
    actEditButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    actControlPanel.add(actEditButton);

    actDeleteButton.setText("Delete");
    actDeleteButton.setActionCommand("actDelete");
    actDeleteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    actControlPanel.add(actDeleteButton);

    actListPane.add(actControlPanel);

    actSplitPane.setLeftComponent(actListPane);

    actDeviceListPane.setLayout(new javax.swing.BoxLayout(actDeviceListPane, javax.swing.BoxLayout.Y_AXIS));

    actGrpListPane.setLayout(new javax.swing.BoxLayout(actGrpListPane, javax.swing.BoxLayout.X_AXIS));

    actGrpListPane.setBorder(javax.swing.BorderFactory.createTitledBorder("User Groups"));
    actSelSrcListPanel.setLayout(new javax.swing.BoxLayout(actSelSrcListPanel, javax.swing.BoxLayout.X_AXIS));

    actSelGrpList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    actSrcScroller1.setViewportView(actSelGrpList);

    actSelSrcListPanel.add(actSrcScroller1);

    actGrpListPane.add(actSelSrcListPanel);

    actSrcControlPanel.setLayout(new javax.swing.BoxLayout(actSrcControlPanel, javax.swing.BoxLayout.Y_AXIS));

    actGrpAddButton.setFont(new java.awt.Font("Tahoma", 1, 10));
    actGrpAddButton.setText("< Add");
    actGrpAddButton.setActionCommand("actSrcAdd");
    actGrpAddButton.setMaximumSize(new java.awt.Dimension(90, 30));
    actGrpAddButton.setMinimumSize(new java.awt.Dimension(90, 30));
    actGrpAddButton.setPreferredSize(new java.awt.Dimension(90, 30));
    actGrpAddButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    actSrcControlPanel.add(actGrpAddButton);

    actGrpRemoveButton.setFont(new java.awt.Font("Tahoma", 1, 10));
    actGrpRemoveButton.setText("Remove >");
    actGrpRemoveButton.setActionCommand("actSrcRemove");
    actGrpRemoveButton.setMaximumSize(new java.awt.Dimension(90, 30));
    actGrpRemoveButton.setMinimumSize(new java.awt.Dimension(90, 30));
    actGrpRemoveButton.setPreferredSize(new java.awt.Dimension(90, 30));
    actGrpRemoveButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        actionHandler(evt);
      }
    });

    actSrcControlPanel.add(actGrpRemoveButton);

    actGrpListPane.add(actSrcControlPanel);

    actSrcListPanel.setLayout(new javax.swing.BoxLayout(actSrcListPanel, javax.swing.BoxLayout.X_AXIS));

    actGrpList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
      public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
        listSelectionHandler(evt);
      }
    });

    actSrcScroller2.setViewportView(actGrpList);

    actSrcListPanel.add(actSrcScroller2);

    actGrpListPane.add(actSrcListPanel);

    actDeviceListPane.add(actGrpListPane);

    actSplitPane.setRightComponent(actDeviceListPane);

    actPane.add(actSplitPane, java.awt.BorderLayout.CENTER);

    tabbedPane.addTab("Users", actPane);

    getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);

    tabbedPane.getAccessibleContext().setAccessibleName("Panels");

    // Sizes the dialog to the preferred size of its content; the window keeps the 400 by 300
    // minimum set above.
    pack();
  }

/**
 * One dispatcher for every button, chosen by comparing evt.getSource with each button field. The
 * branches that change data end by rebuilding the affected lists and calling sysInfo.storeFile, so
 * each edit is written as soon as it is made, not when the dialog closes.
 */
private void actionHandler(ActionEvent evt)
  {
    int i;
    boolean okFlag = false;
    ResourceGroup group;
    Account account;
    Iterator<?> iter;

    if (evt.getSource() == grpAddButton)
    {
      // The group is read back right after setVisible(true), so this branch relies on the edit
      // dialog blocking until it is closed. A group is added only when it is non-null and its
      // index is negative.
      grpEditDialog.setTitle("Add Group");
      grpEditDialog.clearGUI();
      grpEditDialog.setLocationRelativeTo(this);
      grpEditDialog.setVisible(true);
      group = grpEditDialog.group();
      if ((group != null) && (group.index < 0))
      {
        // A new group starts with an empty bit field, so it contains no stations, and receives the
        // lowest free group index before it is stored.
        group.bits = new BitField();
        group.index = freeGroupIndex();
        groups.add(group);
        grpModel.addElement(group);
        // Rebuilds the Users tab so the new group appears as unassigned for the selected account.
        updateAccount();
        grpList.setSelectedValue(group, true);
        sysInfo.storeFile();
      }  // if ((group != null) && (group.index < 0))
    }  // if (evt.getSource() == grpAddButton)
    else if (evt.getSource() == grpEditButton)
    {
      // The selected group object stays in place and no new object is created here. Afterwards the
      // list is repainted and the Users tab rebuilt, so a changed name shows in both places.
      group = (ResourceGroup)grpList.getSelectedValue();
      if (group != null)
      {
        grpEditDialog.setTitle("Edit Group");
        grpEditDialog.loadGUI(group);
        grpEditDialog.setLocationRelativeTo(this);
        grpEditDialog.setVisible(true);
        updateAccount();
        grpList.repaint();
        sysInfo.storeFile();
      }  // if (group != null)
      else
        JOptionPane.showMessageDialog(this, "Select a group first!");
    }  // else if (evt.getSource() == grpEditButton)
    else if (evt.getSource() == grpDeleteButton)
    {
      group = (ResourceGroup)grpList.getSelectedValue();
      if (group != null)
      {
        // showConfirmDialog offers yes, no and cancel; only yes deletes.
        i = JOptionPane.showConfirmDialog(this,
            "Delete group '" + group + "'?");
        if (i == JOptionPane.YES_OPTION)
        {
          groups.remove(group);
          grpModel.removeElement(group);
          // Selecting the first remaining group fires a selection event that rebuilds the station
          // lists. With no group left, placeholders replace the station lists.
          if (grpModel.size() > 0) grpList.setSelectedIndex(0);
          else
          {
            grpSelStnModel.clear();
            grpSelStnModel.addElement(new ResourceGroup(0,
                "- Empty -", null));
            grpStnModel.clear();
            grpStnModel.addElement(new ResourceGroup(0,
                "- Empty -", null));
          }
          // Clears the deleted group's bit from every account. freeGroupIndex can give the same
          // index to the next new group, which would otherwise start out already assigned to these
          // accounts.
          iter = accounts.iterator();
          while (iter.hasNext())
          {
            account = (Account)iter.next();
            account.groups.clear(group.index);
          }
          // Rebuilds both the Groups tab and the Users tab after the membership change.
          updateGroup();
          updateAccount();
          sysInfo.storeFile();
        }  // if (i == JOptionPane.YES_OPTION)
      }  // if (group != null)
      else
        JOptionPane.showMessageDialog(this, "Select a panel first!");
    }  // else if (evt.getSource() == grpDeleteButton)
    else if (evt.getSource() == actAddButton)
    {
      actEditDialog.setTitle("Add User");
      actEditDialog.clearGUI();
      actEditDialog.setLocationRelativeTo(this);
      actEditDialog.setVisible(true);
      account = actEditDialog.account();
      // Same rule as for groups: only a non-null account with a negative index is added. It gets
      // an empty groups field and the lowest free account index.
      if ((account != null) && (account.index < 0))
      {
        account.groups = new BitField();
        account.index = freeAccountIndex();
        accounts.add(account);
        actModel.addElement(account);
        // Selecting the new account fires the list listener, which runs updateAccount and shows
        // the account's group lists.
        actList.setSelectedValue(account, true);
        sysInfo.storeFile();
      }
    }  // else if (evt.getSource() == actAddButton)
    else if (evt.getSource() == actEditButton)
    {
      account = (Account)actList.getSelectedValue();
      if (account != null)
      {
        actEditDialog.setTitle("Edit User");
        actEditDialog.loadGUI(account);
        actEditDialog.setLocationRelativeTo(this);
        actEditDialog.setVisible(true);
        // check if at least one account has admin privileges otherwise
        // set the edited account to admin.
        okFlag = false;
        // The scan runs after the edit over all accounts, so taking the admin flag away from the
        // only admin is caught here.
        iter = accounts.iterator();
        while (iter.hasNext())
        {
          Account temp = (Account)iter.next();
          if (temp.admin)
            okFlag = true;
        }  // while (iter.hasNext())
        if (! okFlag)
        {
          // The edited account gets admin back, and the branch returns before the repaint and
          // before storeFile.
          account.admin = true;
          JOptionPane.showMessageDialog(this,
              "There must be at least one\n" +
              "account with admin privileges!");
          return;
        }
        actList.repaint();
        sysInfo.storeFile();
      }  // if (account != null)
      else
        JOptionPane.showMessageDialog(this, "Select a user first!");
    }  // else if (evt.getSource() == actEditButton)
    else if (evt.getSource() == actDeleteButton)
    {
      account = (Account)actList.getSelectedValue();
      if (account != null)
      {
        // check if other accounts have admin privileges.
        okFlag = false;
        // Only other accounts count. The delete is refused when no account other than this one is
        // an admin, which also refuses deleting the last remaining account.
        iter = accounts.iterator();
        while (iter.hasNext())
        {
          Account temp = (Account)iter.next();
          if (temp != account)
            if (temp.admin)
              okFlag = true;
        }
        if (! okFlag)
        {
          JOptionPane.showMessageDialog(this,
              "There must be at least one\n" +
              "account with admin privileges!");
          return;
        }
        // The confirmation is asked only after the admin check has passed.
        i = JOptionPane.showConfirmDialog(this,
            "Delete user account '" + account + "'?");
        if (i == JOptionPane.YES_OPTION)
        {
          accounts.remove(account);
          actModel.removeElement(account);
          // Selecting the first remaining account rebuilds its group lists through the listener.
          // No bit field in this class refers to account indices, so there is nothing else to
          // clear.
          if (actModel.size() > 0) actList.setSelectedIndex(0);
          else
          {
            actSelGrpModel.clear();
            actSelGrpModel.addElement(new ResourceGroup(0,
                "- Empty -", null));
            actGrpModel.clear();
            actGrpModel.addElement(new ResourceGroup(0,
                "- Empty -", null));
          }
          sysInfo.storeFile();
        }  // if (i == JOptionPane.YES_OPTION)
      }  // if (account != null)
      else
        JOptionPane.showMessageDialog(this, "Select a user first!");
    }  // else if (evt.getSource() == actDeleteButton)
    else if (evt.getSource() == stnAddButton)
    {
      stnEditDialog.setTitle("Add Panel");
      stnEditDialog.clearGUI();
      stnEditDialog.setLocationRelativeTo(this);
      stnEditDialog.setVisible(true);
      Station station = stnEditDialog.station();
      // Same negative-index rule as for groups and accounts. No bits are set anywhere, so a new
      // station starts with no devices and belongs to no group.
      if ((station != null) && (station.index < 0))
      {
        station.index = freeStationIndex();
        stations.add(station);
        stnModel.addElement(station);
        stnList.setSelectedValue(station, true);
        // Rebuilds the Groups tab so the new station is listed as unassigned for the selected
        // group.
        updateGroup();
        sysInfo.storeFile();
      }
    }  // else if (evt.getSource() == stnAddButton)
    else if (evt.getSource() == stnEditButton)
    {
      // The station object is kept. After the edit, the Groups tab is rebuilt and stnList
      // repainted, so a changed name shows in both tabs.
      Station station = (Station)stnList.getSelectedValue();
      if (station != null)
      {
        stnEditDialog.setTitle("Edit Panel");
        stnEditDialog.loadGUI(station);
        stnEditDialog.setLocationRelativeTo(this);
        stnEditDialog.setVisible(true);
        updateGroup();
        stnList.repaint();
        sysInfo.storeFile();
      }  // if (station != null)
      else
        JOptionPane.showMessageDialog(this, "Select a panel first!");
    }  // else if (evt.getSource() == stnEditButton)
    else if (evt.getSource() == stnDeleteButton)
    {
      Station station = (Station)stnList.getSelectedValue();
      if (station != null)
      {
        i = JOptionPane.showConfirmDialog(this,
            "Delete panel '" + station + "'?");
        if (i == JOptionPane.YES_OPTION)
        {
          DeviceEntry device;
          stations.remove(station);
          stnModel.removeElement(station);

          // remove station from all device references.
          Iterator<DeviceEntry> dIter = srcs.iterator();
          // Entries in both the source list and the destination list are cleared, so a later
          // station that gets this index from freeStationIndex starts with no devices.
          while (dIter.hasNext())
          {
            device = dIter.next();
            device.getPanels().clear(station.index);
          }
          dIter = dsts.iterator();
          while (dIter.hasNext())
          {
            device = dIter.next();
            device.getPanels().clear(station.index);
          }

          // remove station from all group references.
          Iterator<ResourceGroup> gIter = groups.iterator();
          // For the same reason, the bit is cleared in every group, so the index does not carry
          // group membership over to a future station.
          while (gIter.hasNext())
          {
            group = gIter.next();
            group.bits.clear(station.index);
          }

          // Rebuilds the Groups tab now, before the device lists are refreshed.
          updateGroup();

          // Selecting the first remaining station rebuilds the device lists through the listener.
          // With no station left, each list gets a placeholder instead.
          if (stnModel.size() > 0) stnList.setSelectedIndex(0);
          else
          {
            stnSelSrcModel.clear();
            stnSelSrcModel.addElement(new DeviceEntry(
                "- Empty - ", 0, null, null, null));
            stnSrcModel.clear();
            stnSrcModel.addElement(new DeviceEntry(
                "- Empty - ", 0, null, null, null));
            stnSelDstModel.clear();
            stnSelDstModel.addElement(new DeviceEntry(
                "- Empty - ", 0, null, null, null));
            stnDstModel.clear();
            stnDstModel.addElement(new DeviceEntry(
                "- Empty - ", 0, null, null, null));
          }
          sysInfo.storeFile();
        }  // if (i == JOptionPane.YES_OPTION)
      }  // if (station != null)
      else
        JOptionPane.showMessageDialog(this, "Select a panel first!");
    }  // else if (evt.getSource() == stnDeleteButton)
    else if (evt.getSource() == stnSrcAddButton)
    {
      DeviceEntry device;
      // The device move branches apply to the station selected in stnList and do nothing without
      // one. Each entry selected in the unassigned source list gets this station's bit.
      // updateStation then re-sorts the lists and disables the buttons again.
      Station station = (Station)stnList.getSelectedValue();
      if (station == null)
        return;
      // getSelectedValues returns every selected entry, so a multiple selection is moved in one
      // click.
      Object list[] = stnSrcList.getSelectedValues();
      for (i = 0; i < list.length; i++)
      {
        device = (DeviceEntry)list[i];
        device.getPanels().set(station.index);
      }  // for (i = 0; i < list.length; i++)
      updateStation();
      sysInfo.storeFile();
    }  // else if (evt.getSource() == stnSrcAddButton)
    else if (evt.getSource() == stnSrcRemoveButton)
    {
      DeviceEntry device;
      // Mirror of the add branch: clears the station's bit for each entry selected in the assigned
      // source list.
      Station station = (Station)stnList.getSelectedValue();
      if (station == null)
        return;
      Object list[] = stnSelSrcList.getSelectedValues();
      for (i = 0; i < list.length; i++)
      {
        device = (DeviceEntry)list[i];
        device.getPanels().clear(station.index);
      }  // for (i = 0; i < list.length; i++)
      updateStation();
      sysInfo.storeFile();
    }  // else if (evt.getSource() == stnSrcRemoveButton)
    else if (evt.getSource() == stnDstAddButton)
    {
      DeviceEntry device;
      // Destinations use the same getPanels bit field as sources, but read from the destination
      // lists.
      Station station = (Station)stnList.getSelectedValue();
      if (station == null)
        return;
      Object list[] = stnDstList.getSelectedValues();
      for (i = 0; i < list.length; i++)
      {
        device = (DeviceEntry)list[i];
        device.getPanels().set(station.index);
      }  // for (i = 0; i < list.length; i++)
      updateStation();
      sysInfo.storeFile();
    }  // else if (evt.getSource() == stnDstAddButton)
    else if (evt.getSource() == stnDstRemoveButton)
    {
      DeviceEntry device;
      Station station = (Station)stnList.getSelectedValue();
      if (station == null)
        return;
      Object list[] = stnSelDstList.getSelectedValues();
      for (i = 0; i < list.length; i++)
      {
        device = (DeviceEntry)list[i];
        device.getPanels().clear(station.index);
      }  // for (i = 0; i < list.length; i++)
      updateStation();
      sysInfo.storeFile();
    }  // else if (evt.getSource() == stnDstRemoveButton)
    else if (evt.getSource() == actGrpAddButton)
    {
      // Sets each selected group's bit in the account's groups field. The instanceof test skips
      // the DeviceEntry placeholders.
      account = (Account)actList.getSelectedValue();
      Object list[] = actGrpList.getSelectedValues();
      for (i = 0; i < list.length; i++)
      {
        if (!(list[i] instanceof ResourceGroup))
          continue;
        group = (ResourceGroup)list[i];
        // Example: selecting groups with indices 1 and 3 sets bits 1 and 3. updateAccount then
        // lists both groups on the assigned side.
        account.groups.set(group.index);
      }
      updateAccount();
      sysInfo.storeFile();
    }  // else if (evt.getSource() == actGrpAddButton)
    else if (evt.getSource() == actGrpRemoveButton)
    {
      // Mirror of the add branch: clears the bits of the groups selected in the assigned list.
      account = (Account)actList.getSelectedValue();
      Object list[] = actSelGrpList.getSelectedValues();
      for (i = 0; i < list.length; i++)
      {
        if (!(list[i] instanceof ResourceGroup))
          continue;
        group = (ResourceGroup)list[i];
        account.groups.clear(group.index);
      }
      updateAccount();
      sysInfo.storeFile();
    }  // else if (evt.getSource() == actGrpRemoveButton)
    else if (evt.getSource() == grpStnAddButton)
    {
      // Groups tab: each station selected in the unassigned list gets its bit set in the selected
      // group, skipping entries that are not Station objects.
      group = (ResourceGroup)grpList.getSelectedValue();
      Object list[] = grpStnList.getSelectedValues();
      for (i = 0; i < list.length; i++)
      {
        if (!(list[i] instanceof Station))
          continue;
        Station station = (Station)list[i];
        group.bits.set(station.index);
      }
      updateGroup();
      sysInfo.storeFile();
    }  // else if (evt.getSource() == grpStnAddButton)
    else if (evt.getSource() == grpStnRemoveButton)
    {
      // Mirror of the add branch: clears the bits of the stations selected in the assigned list.
      group = (ResourceGroup)grpList.getSelectedValue();
      Object list[] = grpSelStnList.getSelectedValues();
      for (i = 0; i < list.length; i++)
      {
        if (!(list[i] instanceof Station))
          continue;
        Station station = (Station)list[i];
        group.bits.clear(station.index);
      }
      updateGroup();
      sysInfo.storeFile();
    }  // else if (evt.getSource() == grpStnRemoveButton)
  }

/**
 * Events from the three left-hand lists rebuild the matching right-hand lists, on every event.
 * Events from the right-hand lists are acted on only while the value-is-adjusting flag is set.
 * Each such event clears the other lists of the same tab and enables only the button that moves
 * entries out of the list being selected in, so one click moves entries from one list only.
 */
private void listSelectionHandler(javax.swing.event.ListSelectionEvent evt) {
    if (evt.getSource() == grpList) updateGroup();
    else if (evt.getSource() == actList) updateAccount();
    else if (evt.getSource() == stnList) updateStation();
    else if (evt.getSource() == stnSelSrcList)
    {
      // The clearSelection calls below fire selection events of their own. Those events are not
      // flagged as adjusting, so they pass through this branch without changing the buttons.
      if (evt.getValueIsAdjusting())
      {
        stnSrcList.clearSelection();
        stnSelDstList.clearSelection();
        stnDstList.clearSelection();

        stnSrcAddButton.setEnabled(false);
        // Entries in the assigned source list can only be removed, so Remove is the only enabled
        // button.
        stnSrcRemoveButton.setEnabled(true);
        stnDstAddButton.setEnabled(false);
        stnDstRemoveButton.setEnabled(false);
      }
    }  // else if (evt.getSource() == stnSelSrcList)
    else if (evt.getSource() == stnSrcList)
    {
      if (evt.getValueIsAdjusting())
      {
        stnSelSrcList.clearSelection();
        stnSelDstList.clearSelection();
        stnDstList.clearSelection();

        // Unassigned sources can only be added to the station.
        stnSrcAddButton.setEnabled(true);
        stnSrcRemoveButton.setEnabled(false);
        stnDstAddButton.setEnabled(false);
        stnDstRemoveButton.setEnabled(false);
      }
    }  // else if (evt.getSource() == stnSrcList)
    else if (evt.getSource() == stnSelDstList)
    {
      if (evt.getValueIsAdjusting())
      {
        stnDstList.clearSelection();
        stnSelSrcList.clearSelection();
        stnSrcList.clearSelection();

        stnSrcAddButton.setEnabled(false);
        stnSrcRemoveButton.setEnabled(false);
        stnDstAddButton.setEnabled(false);
        // Assigned destinations can only be removed.
        stnDstRemoveButton.setEnabled(true);
      }
    }  // else if (evt.getSource() == stnSelDstList)
    else if (evt.getSource() == stnDstList)
    {
      if (evt.getValueIsAdjusting())
      {
        stnSelDstList.clearSelection();
        stnSelSrcList.clearSelection();
        stnSrcList.clearSelection();

        stnSrcAddButton.setEnabled(false);
        stnSrcRemoveButton.setEnabled(false);
        // Unassigned destinations can only be added.
        stnDstAddButton.setEnabled(true);
        stnDstRemoveButton.setEnabled(false);
      }
    }  // else if (evt.getSource() == stnDstList)
    else if (evt.getSource() == actSelGrpList)
    {
      // The Users tab has only two right-hand lists, so only the opposite list is cleared.
      if (evt.getValueIsAdjusting())
      {
        actGrpList.clearSelection();

        actGrpAddButton.setEnabled(false);
        actGrpRemoveButton.setEnabled(true);
      }
    }  // else if (evt.getSource() == actSelGrpList)
    else if (evt.getSource() == actGrpList)
    {
      if (evt.getValueIsAdjusting())
      {
        actSelGrpList.clearSelection();

        actGrpAddButton.setEnabled(true);
        actGrpRemoveButton.setEnabled(false);
      }
    }  // else if (evt.getSource() == actGrpList)
    else if (evt.getSource() == grpSelStnList)
    {
      if (evt.getValueIsAdjusting())
      {
        // The Groups tab pair works the same way as the Users pair above.
        grpStnList.clearSelection();

        grpStnAddButton.setEnabled(false);
        grpStnRemoveButton.setEnabled(true);
      }
    }  // else if (evt.getSource() == grpSelStnList)
    else if (evt.getSource() == grpStnList)
    {
      if (evt.getValueIsAdjusting())
      {
        grpSelStnList.clearSelection();

        grpStnAddButton.setEnabled(true);
        grpStnRemoveButton.setEnabled(false);
      }
    }  // else if (evt.getSource() == grpStnList)
}

/**
 * Hides and releases the dialog. No save is done here; the branches of actionHandler that change
 * data have already called storeFile.
 */
private void closeDialog(java.awt.event.WindowEvent evt) {
    setVisible(false);
    dispose();
  }

/**
 * Shows the dialog on its own, on the event thread, with a new frame that is never made visible as
 * its owner. setSysInfo is not called, so the lists stay as initComponents created them.
 */
public static void main(String args[])
  {
    java.awt.EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {new AccountDialog(new Frame(), true).setVisible(true);}
      }
    );
  }  // public static void main(String args[])

// Variables declaration
private javax.swing.JButton actAddButton;
private javax.swing.JPanel actControlPanel;
private javax.swing.JButton actDeleteButton;
private javax.swing.JPanel actDeviceListPane;
private javax.swing.JButton actEditButton;
private javax.swing.JButton actGrpAddButton;
/**
 * Declared as raw JList although initComponents creates typed lists. Values read through these
 * fields are plain Object and are cast where they are used.
 */
private javax.swing.JList actGrpList;
private javax.swing.JPanel actGrpListPane;
private javax.swing.JButton actGrpRemoveButton;
/**
 * Left list of the Users tab; its selected account is the one every group move changes.
 */
private javax.swing.JList actList;
private javax.swing.JPanel actListPane;
private javax.swing.JPanel actListPanel;
private javax.swing.JPanel actPane;
private javax.swing.JScrollPane actScroller;
private javax.swing.JList actSelGrpList;
private javax.swing.JPanel actSelSrcListPanel;
private javax.swing.JSplitPane actSplitPane;
private javax.swing.JPanel actSrcControlPanel;
private javax.swing.JPanel actSrcListPanel;
private javax.swing.JScrollPane actSrcScroller1;
private javax.swing.JScrollPane actSrcScroller2;
private javax.swing.JButton grpAddButton;
private javax.swing.JPanel grpControlPanel;
private javax.swing.JButton grpDeleteButton;
private javax.swing.JPanel grpDeviceListPane;
private javax.swing.JPanel grpDstControlPanel;
private javax.swing.JPanel grpDstListPanel;
private javax.swing.JPanel grpDstPane;
private javax.swing.JScrollPane grpDstScroller1;
private javax.swing.JScrollPane grpDstScroller2;
private javax.swing.JButton grpEditButton;
/**
 * Left list of the Groups tab; its selected group is the one every station move changes.
 */
private javax.swing.JList grpList;
private javax.swing.JPanel grpListPane;
private javax.swing.JPanel grpListPanel;
private javax.swing.JPanel grpPane;
private javax.swing.JScrollPane grpScroller;
private javax.swing.JPanel grpSelDstListPanel;
private javax.swing.JPanel grpSelSrcListPanel;
private javax.swing.JList grpSelStnList;
private javax.swing.JPanel grpSrcControlPanel;
private javax.swing.JPanel grpSrcListPanel;
private javax.swing.JPanel grpSrcPane;
private javax.swing.JScrollPane grpSrcScroller1;
private javax.swing.JScrollPane grpSrcScroller2;
private javax.swing.JButton grpStnAddButton;
private javax.swing.JList grpStnList;
private javax.swing.JButton grpStnRemoveButton;
private javax.swing.JSplitPane jSplitPane1;
private javax.swing.JButton stnAddButton;
private javax.swing.JPanel stnControlPanel;
private javax.swing.JButton stnDeleteButton;
private javax.swing.JPanel stnDeviceListPane;
private javax.swing.JButton stnDstAddButton;
private javax.swing.JList stnDstList;
private javax.swing.JButton stnDstRemoveButton;
private javax.swing.JButton stnEditButton;
private javax.swing.JPanel stnGrpListPane;
/**
 * Left list of the Panels tab; its selected station decides which bit every device move sets or
 * clears.
 */
private javax.swing.JList stnList;
private javax.swing.JPanel stnListPane;
private javax.swing.JPanel stnListPanel;
private javax.swing.JPanel stnPane;
private javax.swing.JScrollPane stnScroller;
private javax.swing.JList stnSelDstList;
/**
 * Sources assigned to the selected station. Its selection enables only stnSrcRemoveButton.
 */
private javax.swing.JList stnSelSrcList;
private javax.swing.JPanel stnSelSrcListPanel;
private javax.swing.JSplitPane stnSplitPane;
private javax.swing.JButton stnSrcAddButton;
private javax.swing.JPanel stnSrcControlPanel;
private javax.swing.JList stnSrcList;
private javax.swing.JPanel stnSrcListPanel;
private javax.swing.JButton stnSrcRemoveButton;
private javax.swing.JScrollPane stnSrcScroller1;
private javax.swing.JScrollPane stnSrcScroller2;
/**
 * Holds the three tabs, in the order initComponents adds them: Panels, Groups, Users.
 */
private javax.swing.JTabbedPane tabbedPane;

}
