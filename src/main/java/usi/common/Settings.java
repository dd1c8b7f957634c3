/*
 * Holds the client's configuration in memory and persists it to a plain text file in which each
 * line is a key followed by '#'-separated values. The constructor resets every field to a default
 * and reads the file through loadSettings, then immediately writes it back with saveSettings, so
 * the file on disk always matches what is in memory after construction. Setters for addresses
 * check them with InetAddress lookups and report acceptance as a boolean, while the list getters
 * hand out shallow copies. Alarm and connection entries are packed as comma-joined fields inside
 * single '#' tokens, so saveSettings and loadSettings must keep the same field order. With a null
 * filename, only defaults are applied and nothing is read or written.
 */
package usi.common;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class contains the client settings stuff
 */
public class Settings {

    /**
     * Internal system type codes; saveSettings turns them into the words "sc3" and "sc200", and
     * loadSettings turns those words back into these codes.
     */
    public static final int SYSTEM_TYPE_SC3 = 1;
    public static final int SYSTEM_TYPE_SC200 = 2;
    public static final String INVALID_IP_ADDRESS = "Enter IP Address";
    /**
     * Keys written before the first '#' of each line; loadSettings compares the first token of a
     * line against them exactly and case-sensitively.
     */
    private static final String IP1_SETTING = "ipAddr1";
    private static final String IP2_SETTING = "ipAddr2";
    private static final String SYS_TYPE_SETTING = "sysType";
    private static final String REDUNDANCY_SETTING = "redundant";
    private static final String VIEW_PATH_SETTING = "viewPath";
    private static final String EMAIL_SETTING = "email";
    private static final String EMAIL_ENABLE_SETTING = "emailEnable";
    private static final String ACK_ENABLE_SETTING = "ackEnable";
    private static final String EMAIL_SERVER_SETTING = "emailServer";
    private static final String APP_LOCATION_X_SETTING = "appLocationX";
    private static final String APP_LOCATION_Y_SETTING = "appLocationY";
    private static final String APP_HEIGHT_SETTING = "appHeight";
    private static final String APP_WIDTH_SETTING = "appWidth";
    private static final String APP_LIC_SETTING = "licCode";

    // SNMP
    private static final String SNMP_TRAP_IP = "trapIP";
    private static final String SNMP_TRAP_PORT = "trapPort";

    // Web Viewer Login
    private static final String LOGIN_USER = "user";
    private static final String LOGIN_PANEL = "panel";

    // Web Viewer
    private static final String WEB_VIEWER = "web_viewer";
    
    // Alarm Settings
    private static final String ALARM_SETTING = "AlarmConfigs";
    /**
     * The Connections line carries one "name,ip," token per connection, while
     * CurrentConnectionName carries a single name.
     */
    private static final String CONNECTION_SETTING = "Connections";
    private static final String CONNECTION_NAME_SETTING = "CurrentConnectionName";
    private static final String SETTING_SC3 = "sc3";
    private static final String SETTING_SC200 = "sc200";
    /**
     * Booleans are stored as these words, and loadSettings only recognises these two spellings.
     */
    private static final String SETTING_YES = "yes";
    private static final String SETTING_NO = "no";
    /**
     * Default for viewPath when the file has no viewPath line.
     */
    private static final String SETTING_NONE = "none";
    private String ipAddress1;
    private String ipAddress2;
    private int systemType;
    private boolean redundant;
    private String viewPath;
    private String filename;
    private boolean emailEnable;
    private boolean ackEnable;
    
    /**
     * loadSettings replaces this list with a new one when an email line is present, rather than
     * adding to it.
     */
    private ArrayList<String> emailAddresses;
    /**
     * Starts with the six entries from defaultAlarmConfigs, and is replaced wholesale when an
     * AlarmConfigs line is read.
     */
    private ArrayList <alarmSoundObj> alarmConfigs;
    private ArrayList <connectionObj> connections;
    private String emailServer;
    /**
     * Stays null unless the file supplies all four window values with a nonzero size, in which
     * case saveSettings writes the four window lines.
     */
    private java.awt.Rectangle appPosition;
    /**
     * licHost and licCode are parallel lists: the code at index i belongs to the host at index i.
     * Both are null until the first licence is stored, and every add goes to both so their lengths
     * stay equal.
     */
    private ArrayList<String> licHost;
    private ArrayList<String> licCode;
    private String trapIP;
    /**
     * Defaults to 162, the standard SNMP trap port, and is only saved or loaded alongside a
     * non-null trapIP.
     */
    private int trapPort;
    private String userLogin;
    private String panelLogin;
    private String webBrowserPathAndName;
    private String currentConn;

    /**
     * The lists must exist before loadSettings runs, because it appends the default alarms and
     * clears the connections; saveSettings then rewrites the file from the merged values.
     */
    public Settings(String filename) {
        this.filename = filename;
        emailAddresses = new ArrayList();
        alarmConfigs = new ArrayList();
        connections = new ArrayList();
        loadSettings();
        saveSettings();
    }

    public String getIPAddress1() {
        return ipAddress1;
    }

    /**
     * A rejected address leaves the previous value in place and returns false.
     */
    public boolean setIPAddress1(String ip) {
        if (validIPAddress(ip)) {
            ipAddress1 = new String(ip);
            return true;
        } else {
            return false;
        }
    }

    public String getCurrentName() {
        return currentConn;
    }
    
    public void setCurrentName(String n) {
         currentConn=n;
    }
    
    public String getIPAddress2() {
        return ipAddress2;
    }

    public boolean setIPAddress2(String ip) {
        if (validIPAddress(ip)) {
            ipAddress2 = new String(ip);
            return true;
        } else {
            return false;
        }
    }

    public int getSystemType() {
        return systemType;
    }

    /**
     * Any value other than the two type codes is refused and the current type is kept.
     */
    public boolean setSystemType(int type) {
        if ((type == SYSTEM_TYPE_SC200) || (type == SYSTEM_TYPE_SC3)) {
            systemType = type;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resolves the value with InetAddress.getByName, which accepts host names as well as literals.
     * A failure clears trapIP to null, and that null makes setTrapPort refuse and keeps
     * saveSettings from writing both SNMP lines.
     */
    public boolean setTrapIP(String ipAddr) {
        try {
            InetAddress.getByName(ipAddr);
            trapIP = ipAddr;
            return true;
        } catch(Exception e) {
            trapIP = null;
            return false;
        }
    }

    /**
     * The port is only stored once a trap IP is set, and its value is not range-checked.
     */
    public boolean setTrapPort(int port) {
        if (trapIP == null) {
            return false;
        }
        trapPort = port;
        return true;
    }

    /**
     * Always accepts, null included; saveSettings leaves out the user line while this is null.
     */
    public boolean setUserLogin(String user) {
        userLogin = user;
        return true;
    }

    public boolean setPanelLogin(String panel) {
        panelLogin = panel;
        return true;
    }

    public boolean setWebBrowserPathAndName(String inputString) {
        webBrowserPathAndName = inputString;
        return true;
    }

    public boolean getRedundancy() {
        return redundant;
    }

    public boolean setRedundancy(boolean redundant) {
        this.redundant = redundant;
        return true;
    }

    public String getViewPathname() {
        return viewPath;
    }

    public void setViewPathname(String pathname) {
        viewPath = pathname;
    }

    /**
     * Returns a shallow copy so that callers cannot change the stored list; use addEmailAddress
     * and removeEmailAddress to modify it.
     */
    public ArrayList getEmailAddresses() {
        return (ArrayList)emailAddresses.clone();
    }

    public void addEmailAddress(String emailAddress) {
        emailAddresses.add(emailAddress);
    }

    /**
     * Removes the first entry equal to the argument and returns false when there is none.
     */
    public boolean removeEmailAddress(String emailAddress) {
        return emailAddresses.remove(emailAddress);
    }

    /**
     * The copy is shallow, so the alarm objects themselves are shared with this class, and
     * changing one affects what saveSettings writes.
     */
    public ArrayList<alarmSoundObj> getAlarmConfigs() {
        return (ArrayList)alarmConfigs.clone();
    }

    public ArrayList<connectionObj> getConnections() {
        return (ArrayList)connections.clone();
    }
    
    public boolean saveConnection(String name, String ip) {
        boolean found = false;
        connectionObj c = new connectionObj(name, ip);
        connectionObj aux = null;
        // The IP is checked first, so an invalid IP returns false before the name is ever
        // examined.
        if ((validIPAddress(ip))&&(!name.isEmpty())) {
            for (int i=0;i<connections.size();i++) {
                aux = connections.get(i);
                if (aux.getName().equalsIgnoreCase(name)) {
                    found = true;
                    if (!aux.getIP().equalsIgnoreCase(ip)) {
                        aux.setIP(ip);
                        connections.set(i, aux);
                        break;
                    }
                }
            }
            // An entry is only appended when no name matched. A matching name whose IP is already
            // equal changes nothing, but the method still returns true.
            if (!found) {
                connections.add(c);
            }
            
            return true;
        }
        return false;
    }

    /**
     * Removes only the first entry whose name matches case-insensitively; returns false for an
     * empty name or when nothing matches.
     */
    public boolean deleteConnection(String name) {
        boolean found = false;
        connectionObj aux = null;
        
        if (!name.isEmpty()) {
            for (int i=0;i<connections.size();i++) {
                aux = connections.get(i);
                if (aux.getName().equalsIgnoreCase(name)) {
                    found = true;
                    connections.remove(i);
                    break;
                }
            }
           if (found) {
            return true;
           } 
        } 
        return false;
        
    }
    
    /**
     * Replaces the first alarm whose name matches a's name case-insensitively. An unknown name is
     * ignored silently, and nothing is appended.
     */
    public void updateAlarmConfigs(alarmSoundObj a) {
        int size = alarmConfigs.size();
        alarmSoundObj s = null;
        // Replace the matching alarm
        for (int i=0; i<size; i++ ) {
            s = alarmConfigs.get(i);
            if ( s.getName().equalsIgnoreCase(a.getName()) ) {
                alarmConfigs.set( i, a );
                break;
            }
        }
    }

    /**
     * Appends six alarms built from indexes 0 to 5 without clearing the list first, so calling it
     * on a list that already has entries makes the list longer.
     */
    public void defaultAlarmConfigs() {
       alarmSoundObj a = null;

       for (int i=0; i<6; i++) {
            a = new alarmSoundObj(i);
            alarmConfigs.add(a);
       }
    }

    public void setEmailEnable(boolean enable) {
        emailEnable = enable;
    }

    public boolean emailIsEnabled() {
        return emailEnable;
    }

    public void setAckEnable(boolean enable) {
        ackEnable = enable;
    }

    public boolean ackIsEnabled() {
        return ackEnable;
    }

    public String getEmailServer() {
        return emailServer;
    }

    public void setEmailServer(String server) {
        emailServer = server;
    }

    /**
     * Returns the stored Rectangle itself, which is null when no complete window position has been
     * loaded or set.
     */
    public java.awt.Rectangle getAppPosition() {
        return appPosition;
    }

    public void setAppPosition(java.awt.Rectangle pos) {
        appPosition = pos;
    }

    /**
     * The first call creates both parallel lists. Later calls drop any entry with an exactly equal
     * host (case-sensitive) before appending, so the newest code for a host ends up at the end of
     * the list.
     */
    public void setLicense(String host, String code) {
        if (licCode == null) {
            licHost = new ArrayList<String>();
            licCode = new ArrayList<String>();
        } else {
            // remove same host if there
            for (int i = 0; i < licHost.size(); i++) {
                if (licHost.get(i).compareTo(host) == 0) {
                    licHost.remove(i);
                    licCode.remove(i);
                }
            }
        }
        licHost.add(host);
        licCode.add(code);
    }

    /**
     * Returns "" both when no licences exist and when the host is not found; comparison is exact,
     * and the first matching entry wins.
     */
    public String getLicenseCode(String host) {
        if (licCode == null) {
            return "";
        }
        for (int i = 0; i < licCode.size(); i++) {
            if (licHost.get(i).compareTo(host) == 0) {
                return licCode.get(i);
            }
        }

        return "";
    }

    public String getTrapIP() {
        return trapIP;
    }

    public int getTrapPort() {
        return trapPort;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public String getPanelLogin() {
        return panelLogin;
    }

    public String getWebBrowserPathAndName() {
        return webBrowserPathAndName;
    }

    /**
     * Overwrites the whole file each time. Lines are written in a fixed order, and a null string
     * field is written as the text "null" by string concatenation.
     */
    public void saveSettings() {
    	String sysType = null;
        String address = null;
        String redun;
        alarmSoundObj a = null;
        connectionObj c = null;

        // Without a file name, nothing is written.
        if (filename == null) {
            return;
        }
        
        if(systemType == SYSTEM_TYPE_SC3) {
    	    sysType = SETTING_SC3;
        } else if (systemType == SYSTEM_TYPE_SC200) {
    	    sysType = SETTING_SC200;
        }

        redun = (redundant ? SETTING_YES : SETTING_NO);
        
        String enable = emailEnable ? SETTING_YES : SETTING_NO;
        String ackenable = ackEnable ? SETTING_YES : SETTING_NO;
        
        try {
           BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
           writer.write(IP1_SETTING + "#" + ipAddress1 + "\n");
           writer.write(IP2_SETTING + "#" + ipAddress2 + "\n");
           writer.write(SYS_TYPE_SETTING + "#" + sysType + "\n");
           writer.write(REDUNDANCY_SETTING + "#" + redun + "\n");
           // Wrapping the path in double quotes lets loadSettings read it with '"' as the
           // delimiter, so a '#' inside the path survives. Example line: viewPath#"C:\views".
           writer.write(VIEW_PATH_SETTING + "#\"" + viewPath + "\"\n");

           // The email line is omitted when the list is empty; on the next load, the list then
           // stays empty.
           if (emailAddresses.size() != 0) {
              writer.write(EMAIL_SETTING);
              Iterator addressList = emailAddresses.iterator();
              while (addressList.hasNext()) {
                  address = (String)addressList.next();
                  writer.write("#" + address);
              }
              writer.write("\n");
           }

           if (alarmConfigs.size() != 0) {
              writer.write(ALARM_SETTING);
              String en = "";
              String s = "";
              Iterator aList = alarmConfigs.iterator();
              while (aList.hasNext()) {
                  a = (alarmSoundObj)aList.next();
                  if (a.getEnabled()) {
                      en = "true";
                  } else {
                      en = "false";
                  }
                  // Each alarm becomes five fields, each ending in a comma, for example
                  // "Fire,true,bell.wav,3,10,". The trailing comma is what lets loadSettings find
                  // the end of the delay with indexOf.
                  s =   a.getName() + "," +
                        en + "," +
                        a.getFileName() + "," +
                        Integer.toString(a.getCount()) + "," +
                        Integer.toString(a.getDelay()) + ",";
                  
                  // Make a comma delimited string
                  writer.write("#" + s);
              }
              writer.write("\n");
           }

           if (connections.size() != 0) {
              writer.write(CONNECTION_SETTING);
              String en = "";
              String s = "";
              Iterator aList = connections.iterator();
              while (aList.hasNext()) {
                  c = (connectionObj)aList.next();
                  
                  s =   c.getName() + "," +
                        c.getIP() + ",";
                  
                  
                  // Make a comma delimited string
                  writer.write("#" + s);
              }
              writer.write("\n");
           }

           // CurrentConnectionName
           writer.write(CONNECTION_NAME_SETTING + "#" + currentConn + "\n");

           // Email settings
           writer.write(EMAIL_ENABLE_SETTING + "#" + enable + "\n");
           writer.write(EMAIL_SERVER_SETTING + "#" + emailServer + "\n");

           // Acknowledgement settings
           writer.write(ACK_ENABLE_SETTING + "#" + ackenable + "\n");

           // Window settings
           if (appPosition != null) {
              writer.write(APP_LOCATION_X_SETTING + "#" + appPosition.x + "\n");
              writer.write(APP_LOCATION_Y_SETTING + "#" + appPosition.y + "\n");
              writer.write(APP_HEIGHT_SETTING + "#" + appPosition.height + "\n");
              writer.write(APP_WIDTH_SETTING + "#" + appPosition.width + "\n");
           }

           // SNMP settings
           if (trapIP != null) {
              writer.write(SNMP_TRAP_IP + "#" + trapIP + "\n");
              writer.write(SNMP_TRAP_PORT + "#" + trapPort + "\n");
           }

           if (userLogin != null) {
               writer.write(LOGIN_USER + "#" + userLogin + "\n");
           }

           if (panelLogin != null) {
               writer.write(LOGIN_PANEL + "#" + panelLogin + "\n");
           }

           // Writes one line per licence in the form licCode#host#code, following the order of the
           // parallel lists.
           if (licCode != null) {
               for (int i = 0; i < licCode.size(); i++) {
                   writer.write(APP_LIC_SETTING + "#" + licHost.get(i) + "#" + licCode.get(i) + "\n");
               }
           }

          if (webBrowserPathAndName != null) {
              writer.write(WEB_VIEWER + "#" + webBrowserPathAndName + "\n");
          }

           // Closing flushes the buffered output. An IOException only prints a message; it is not
           // rethrown.
           writer.close();
        } catch (IOException ex) {
            System.out.println("Error writing options to file");
        }
    }

    /**
     * The empty string is rejected directly. Anything else counts as valid if
     * InetAddress.getByName resolves it, and that can include host names, not only literal
     * addresses. Any exception from that call yields false.
     */
    public boolean validIPAddress(String ip)
    {
        try {
            if ("".equals(ip)) {
                return false;
            }
            InetAddress.getByName(ip);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Sets every default first, so any key the file lacks keeps its default. The file is then read
     * line by line, with the first '#' token of each line choosing which field to set. Keys are
     * matched in if-else order, and unknown keys are skipped.
     */
    private void loadSettings()
    {
        String line = null;
        BufferedReader reader = null;
        // Window values are gathered in these locals and only turned into a Rectangle after the
        // whole file is read. The values -1 and 0 mark "not read".
        int x = -1;
        int y = -1;
        int width = 0;
        int height = 0;
        int type=-1;

        ipAddress1 = INVALID_IP_ADDRESS;
        ipAddress2 = INVALID_IP_ADDRESS;
        systemType = SYSTEM_TYPE_SC3;
        redundant = false;
        emailEnable = false;
        ackEnable = false;
        emailServer = "";
        viewPath = SETTING_NONE;
        appPosition = null;
        licHost = null;
        licCode = null;
        trapIP = null;
        trapPort = 162;
        webBrowserPathAndName = "C:\\Program Files\\Internet Explorer\\iexplore.exe";
        defaultAlarmConfigs ();
        
        connections.clear();
        currentConn = "";

        // Open file
        if (filename == null) {
            return;
        }

        // A missing or unreadable file leaves all the defaults in place, and the constructor then
        // writes them out.
        try {
            reader = new BufferedReader(new FileReader(filename));
        } catch(IOException e) {
            System.out.println("Error opening options file: " + filename + "\n");
            return;
        }

        do {
            try {
                line = reader.readLine();
            } catch(IOException e) {
                System.out.println("Error opening options file");
                return;
            }

            if (line == null) { // End of file
                break;
            }

            // StringTokenizer skips empty tokens, so "a##b" yields "a" and then "b".
            StringTokenizer st = new StringTokenizer(line,"#");

            String token = null;
            try {
                // A line that holds only '#' characters, or nothing at all, has no token; the
                // resulting exception ends the read loop, and any later lines are not read.
                token = st.nextToken("#");
            } catch (Exception nsee) {
                break;
            }

            // Where a key is read with an unguarded nextToken and no value follows it, a
            // NoSuchElementException is thrown out of loadSettings and the constructor.
            if (token.compareTo(IP1_SETTING) == 0) {
                ipAddress1 = st.nextToken("#");
            } else if (token.compareTo(IP2_SETTING) == 0) {
                ipAddress2 = st.nextToken("#");
            } else if (token.compareTo(SYS_TYPE_SETTING) == 0) {
                token = st.nextToken("#");
                if (token.compareTo(SETTING_SC3) == 0) {
                    systemType = SYSTEM_TYPE_SC3;
                } else if (token.compareTo(SETTING_SC200) == 0) {
                    systemType = SYSTEM_TYPE_SC200;
                } else {
                    System.out.println("Bad system type parameter in settings file");
                }
            } else if (token.compareTo(REDUNDANCY_SETTING) == 0) {
                token = st.nextToken("#");
                if (token.compareTo(SETTING_YES) == 0) {
                    redundant = true;
                } else if (token.compareTo(SETTING_NO) == 0) {
                    redundant = false;
                } else {
                    System.out.println("Bad redundancy parameter in settings file");
                }
            } else if (token.compareTo(VIEW_PATH_SETTING) == 0) {
                // nextToken("\"") switches the delimiter to '"'. For viewPath#"C:\views", the
                // first call returns "#" and the plain nextToken() that follows returns C:\views.
                st.nextToken("\"");
                viewPath = st.nextToken();
            } else if (token.compareTo(EMAIL_SETTING) == 0) {
                emailAddresses = new ArrayList();
                while (st.hasMoreTokens()) {
                    token = st.nextToken("#");
                    if (token != null) {
                        emailAddresses.add(token);
                    }
                }
            } else if (token.compareTo(ALARM_SETTING) == 0) {
                // type starts at -1 and goes up by one per '#' token, so the first alarm gets 0,
                // the second 1, and so on. It is passed to the alarmSoundObj constructor, and
                // fields not present in the token keep whatever that constructor gave them.
                alarmConfigs = new ArrayList();
                while (st.hasMoreTokens()) {
                    token = st.nextToken("#");
                    type++;
                    if (token != null) {
                        int i = -1;
                        int begin = 0;
                        String aux = "";
                        int find = -1;
                        alarmSoundObj a = new alarmSoundObj(type);
                        int size = token.length();

                        // Load a until find a comma
                        //  seq: Name,isEnable,filename,count,delay,
                        while (begin < size) {
                            i++;
                            find = token.indexOf(",", begin);
                            // When no further comma is found, the loop ends, so a field without a
                            // trailing comma is dropped.
                            if (find > 0) {
                                switch (i) {
                                    case 0: a.setName(token.substring(begin,find)); break;
                                    case 1:
                                        aux = token.substring(begin,find);
                                        if (aux.equalsIgnoreCase("true")) {
                                            a.setEnabled(true);
                                        } else  {
                                            a.setEnabled(false);
                                    }
                                    break;
                                    case 2: a.setFileName(token.substring(begin,find)); break;
                                    case 3: aux = token.substring(begin,find);
                                        // A count or delay that is not a number throws
                                        // NumberFormatException out of loadSettings.
                                        a.setCount(Integer.parseInt(aux.trim()));
                                        break;
                                    case 4: aux = token.substring(begin,find);
                                        a.setDelay(Integer.parseInt(aux.trim()));
                                        find = size; // leave the while loop
                                        break;
                                }
                                begin = find + 1;
                            } else {
                                begin = size;
                            }
                        }
                        alarmConfigs.add(a);
                    }
                }
           } else if (token.compareTo(CONNECTION_SETTING) == 0) {
                connections = new ArrayList();
                while (st.hasMoreTokens()) {
                    token = st.nextToken("#");
                    type++;
                    if (token != null) {
                        int i = -1;
                        int begin = 0;
                        int find = -1;
                        // The object starts with empty name and IP, so a token lacking either
                        // field keeps "" for it.
                        connectionObj a = new connectionObj("","");
                        int size = token.length();

                        // Load a until find a comma
                        //   name,ip,
                        while (begin < size) {
                            i++;
                            find = token.indexOf(",", begin);
                            if (find > 0) {
                                switch (i) {
                                    case 0: a.setName(token.substring(begin,find)); break;
                                    case 1:
                                        a.setIP(token.substring(begin,find));
                                        find = size; // leave the while loop
                                        i = 0;
                                        break;
                                }
                                begin = find + 1;
                            } else {
                                begin = size;
                            }
                        }
                        connections.add(a);
                    }
                }
           } else if (token.compareTo(CONNECTION_NAME_SETTING) == 0) {
                // With nothing after the '#', currentConn keeps its default of "".
                if (st.hasMoreTokens()) {
                    currentConn = st.nextToken("#");
                }

           } else if (token.compareTo(EMAIL_ENABLE_SETTING) == 0) {
                // nextToken() without an argument reuses the current delimiter, which is still
                // '#'. A value other than yes or no leaves emailEnable false.
                token = st.nextToken();

                if (token.compareTo(SETTING_YES) == 0) {
                    emailEnable = true;
                } else if (token.compareTo(SETTING_NO) == 0) {
                    emailEnable = false;
                }
            } else if (token.compareTo(EMAIL_SERVER_SETTING) == 0) {
                if (st.hasMoreTokens()) {
                    emailServer = st.nextToken("#");
                }
            } else if (token.compareTo(ACK_ENABLE_SETTING) == 0) {
                token = st.nextToken();

                if (token.compareTo(SETTING_YES) == 0) {
                    ackEnable = true;
                } else if (token.compareTo(SETTING_NO) == 0) {
                    ackEnable = false;
                }
            } else if (token.compareTo(APP_LOCATION_X_SETTING) == 0) {
                // Values here are parsed with Integer.parseInt, so a non-numeric value throws out
                // of loadSettings.
                if (st.hasMoreTokens()) {
                    x = Integer.parseInt(st.nextToken("#"));
                }
            } else if (token.compareTo(APP_LOCATION_Y_SETTING) == 0) {
                if (st.hasMoreTokens()) {
                    y = Integer.parseInt(st.nextToken("#"));
                }
            } else if (token.compareTo(APP_HEIGHT_SETTING) == 0) {
                if (st.hasMoreTokens()) {
                    height = Integer.parseInt(st.nextToken("#"));
                }
            } else if (token.compareTo(APP_WIDTH_SETTING) == 0) {
                if (st.hasMoreTokens()) {
                    width = Integer.parseInt(st.nextToken("#"));
                }
            } else if (token.compareTo(APP_LIC_SETTING) == 0) {
                // Reads lines of the form licCode#host#code. Missing parts are replaced with
                // placeholder words so that both lists grow together, and a repeated host is
                // appended again, so getLicenseCode returns the code from the first such line.
                if (licCode == null) {
                    licCode = new ArrayList<String>();
                    licHost = new ArrayList<String>();
                }
                if (st.hasMoreTokens()) {
                    licHost.add(st.nextToken("#"));
                } else {
                    licHost.add("hostUnknown");
                }
                if (st.hasMoreTokens()) {
                    licCode.add(st.nextToken("#"));
                } else {
                    licCode.add("codeUnknown");
                }
            } else if (token.compareTo(SNMP_TRAP_IP) == 0) {
                // The trap IP is only kept if InetAddress.getByName resolves it; a lookup failure
                // clears it to null.
                try {
                    if (st.hasMoreTokens()) {
                        String ip = st.nextToken();
                        InetAddress.getByName(ip);
                        trapIP = ip;
                    }
                }
                catch (Exception e) {
                    trapIP = null;
                }
            } else if (token.compareTo(SNMP_TRAP_PORT) == 0) {
                // The port is ignored unless a trap IP line came earlier in the file, and an
                // unparsable port falls back to 162.
                if (trapIP != null) {
                    try {
                        if (st.hasMoreTokens()) {
                            trapPort = Integer.parseInt(st.nextToken());
                        }
                    } catch (Exception ex) {
                        trapPort = 162;
                    }
                }
            } else if (token.compareTo(LOGIN_USER) == 0) {
                userLogin = st.nextToken();
            } else if (token.compareTo(LOGIN_PANEL) == 0) {
                panelLogin = st.nextToken();
            } else if (token.compareTo(WEB_VIEWER) == 0) {
                webBrowserPathAndName = st.nextToken("#");
            }
        } while (line != null);


        // All four values must have been read, and x or y equal to -1 counts as missing. Example:
        // x 100, y 50, height 600 and width 800 give Rectangle(100, 50, 800, 600), since the
        // constructor takes width before height.
        if ((x != -1) && (y != -1) && (height != 0) && (width != 0)) {
            appPosition = new java.awt.Rectangle(x, y, width, height);
        }
    }
}
