/*
 * Implements the client side of a binary packet protocol to a router controller. Request methods
 * pack big-endian payloads and pass them to sendCommand, which writes a six-byte header
 * (interface, command, byte-sum checksum, zero pad, 16-bit payload length) and then the payload.
 * Incoming packets land in headerBuffer and dataBuffer, which both SocketClient objects share.
 * receiveSocketHeader checks the size, and receiveSocketData dispatches through parsePacket to a
 * parser that forwards decoded values to the receivers given to the constructor. A ping timer and
 * a watchdog run while a client is active, and socketError drops the client and reports
 * communications down once.
 */
package usi.common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import usi.rMan.AlarmManager;

/**
 * Serves as the callback object for both socket clients and for its own timers, so connection
 * events, packet arrivals and timer ticks all run through this one object and its lock.
 */
public class SocketProtocol implements SocketReceiver, TimerCallback {
	/**
	 * Header length without the sync header: interface, command, checksum, pad and a two-byte data
	 * size. On system type 2 the received header is this plus syncHeader.length, so the interface
	 * byte moves from index 0 to 4 and the size field from 4 to 8.
	 */
	private static final int headerBufferSize = 6;
	/**
	 * Capacity of dataBuffer. validateHeader rejects any packet whose declared size exceeds it;
	 * for example, a size field of 01 02 (258) passes and 02 01 (513) is rejected.
	 */
	private static final int dataBufferSize = 512;
	/**
	 * The matrix, monitor and lock parsers read MAX_LEVELS*2 = 32 two-byte entries per
	 * destination. Device table entries carry MAX_LEVELS numbers and MAX_LEVELS status words.
	 */
	public static final int MAX_LEVELS = 16;
	/**
	 * Written before every outgoing header on system type 2 and counted in the incoming header
	 * length there. Its bytes are sent exactly as they stand.
	 */
	private static final byte[] syncHeader = { (byte) 165, 85, 84, 50 };

	/**
	 * Command bytes sent on interface 0x80. Most request values are paired with a response one
	 * higher, such as 0x22 with 0x23 and 0x38 with 0x39, and parseSC4Status switches on the
	 * response values.
	 */
	final int RCP4_SC4_Chassis_Misc_Request = 0x22;
	final int RCP4_SC4_Chassis_Misc_Response = 0x23;
	final int RCP4_SC4_Chassis_Board_Info_Request = 0x24;
	final int RCP4_SC4_Chassis_Board_Info_Response = 0x25;
	final int RCP4_SC4_DevTable_Done_Output = 0x26;
	final int RCP4_SC4_DevTable_Done_Input = 0x27;
	final int RCP4_SC4_Chassis_Alarm_Data_Request = 0x28;
	final int RCP4_SC4_Chassis_Alarm_Data_Response = 0x29;
	final int RCP4_SC4_Chassis_Board_Map_Request = 0x30;
	final int RCP4_SC4_Chassis_Board_Map_Response = 0x31;
	final int RCP4_SC4_ROUTER_LEVEL_Signal_Presense_Request = 0x32;
	final int RCP4_SC4_ROUTER_LEVEL_Signal_Presense_Response = 0x33;
	final int RCP4_SC4_CHASSIS_ALARM_LOG_Request = 0x34;
	/**
	 * Sub-header commands for the chassis alarm log request. The reply echoes the command, and
	 * parseChassisAlarmLogStatus uses it to choose between the active and delta update methods.
	 */
	final int CH_ALARM_RQST_ACTIVE = 0;
	final int CH_ALARM_RQST_DELTA = 1;
	final int RCP4_SC4_CHASSIS_ALARM_LOG_Response = 0x35;
	final int RCP4_SC4_Level_Request_Extend = 0x36;
	final int RCP4_SC4_Level_Response_Extend = 0x37;
	/**
	 * The tie info request has two response commands: 0x13 carries a pool entry and 0x14 carries a
	 * tieline entry.
	 */
	final int RCP4_SC4_TieInfo_Request = 0x12;
	final int RCP4_SC4_TiePool_Response = 0x13;
	final int RCP4_SC4_TieLine_Response = 0x14;
	final int RCP4_SC4_Tieline_Status_Request = 0x38;
	final int RCP4_SC4_Tieline_Status_Response = 0x39;
	/**
	 * Tieline status sub commands, carried in the first two bytes of the 0x38 and 0x39 payloads.
	 * TLSTAT_REQUEST and TLSTAT_CHANGED_COUNT_RQST are sent by the request methods, and
	 * parseRouterTielineStatus checks replies against the other values.
	 */
	public static final int TLSTAT_REQUEST = 0;
	public static final int TLSTAT_CYCLE_START = 1;
	public static final int TLSTAT_CYCLE_END = 6;
	public static final int TLSTAT_STAT_SRC = 7;
	public static final int TLSTAT_STAT_DST = 8;
	public static final int TLSTAT_IDX_START = 9;
	public static final int TLSTAT_IDX_END = 10;
	public static final int TLSTAT_CLEAR_TIELINES = 11;
	public static final int TLSTAT_CONF_TIELINE_END = 12;
	public static final int TLSTAT_CONF_TIEPOOL_END = 13;
	public static final int TLSTAT_CHANGED_COUNT_RQST = 14;
	/**
	 * Sub-header commands for the chassis requests. requestSendWithSubHeader puts one in the first
	 * two bytes, and the matching parser checks the echoed value before decoding the records.
	 */
	final int CH_INFO_MISC = 0;
	final int CH_INFO_BOARD = 1;
	final int CH_INFO_ALARM = 2;
	final int CH_ALARM_CHASSIS = 3;
	final int CH_ALARM_INTERNAL = 4;
	final int CH_ALARM_BOARD = 5;
	final int CH_ALARM_CHASSIS_MASK = 6;
	final int CH_BOARD_MAP = 7;
	final int CH_BOARD_MAP_MASK = 8;
	final int CH_XPOINT_CONTROL = 9;
	final int CH_SC4_MISC = 10;
	/**
	 * Sent as the sub command of the chassis misc request. In the reply, the count field goes to
	 * logStatus and the device field goes to eventStatus.
	 */
	final int SC4_ALARM_LOG_COUNT = 100;
	final int RTR_LVL_SIGPRES_IN = 0; //  Level Signal Presence In Cmd
	final int RTR_LVL_SIGPRES_OUT = 1; //  Level Signal Presence Out Cmd
	final int RTR_LVL_SIGPRES_BOTH = 2; //  Level Signal Presence Both Cmd
	
	/**
	 * Number of XPointInfo entries in a chassis misc record, and number of 32-bit words in each of
	 * the four chassis alarm arrays.
	 */
	public static final int RS_MAX_CHASSIS_ALARM_SIZE = 4;
	/**
	 * Fixed widths of the storage name and description fields in a chassis misc record. The parser
	 * advances j by the full width whatever the text length, so the fields that follow keep fixed
	 * offsets.
	 */
	public static final int RS_NAME_STORAGE_SIZE = 12;
	public static final int RS_DESC_STORAGE_SIZE = 104;
	public static final int CHASSIS_MAX_BOARD_COUNT = 128;
	/**
	 * Evaluates to 128/8 = 16.
	 */
	public static final int CHASSIS_MAX_BOARD_BYTES = CHASSIS_MAX_BOARD_COUNT/8;
	/**
	 * Byte length of one level's signal presence record in the response. Each record is copied
	 * into an int array of this size.
	 */
	public static final int MAX_SIGNAL_PRESENT = 144;
	final boolean debugTraceWriteCharacters = false;
	final boolean debugTraceSC4StatusCharacters = false;
	final boolean debugTraceSC4StatusParcedPacket = false;
	final boolean debugTraceMXStatusCharacters = false;
	final boolean debugTraceUNetStatusCharacters = false;
	final boolean debugTraceProtocolRequests = false;
	
	/**
	 * Panel list request and response commands on interface 0x80. The request is sent through
	 * requestSendWithTieSubHeader with one of the PANELLIST_STAT sub commands.
	 */
	final int RCP4_SC4_panellist_status_Request = 0x40;
	final int RCP4_SC4_panellist_status_Response = 0x41;
	public static final int PANELLIST_STAT_REQUEST = 0;
	public static final int PANELLIST_STAT_CYCLE_START = 1;
	public static final int PANELLIST_STAT_ENTRY = 2;
	public static final int PANELLIST_STAT_CYCLE_STOP = 3;
	public static final int PANELLIST_STAT_CHANGED_COUNT_RQST = 4;
	/**
	 * parseRouterPanelsInfo reads the name and model as 16-byte fields (these lengths plus one)
	 * and the version as a 34-byte field (its length plus two).
	 */
	public static final int PANEL_NAME_LEN = 15;
	public static final int PANEL_MODEL_LEN = 15;
	public static final int PANEL_VERSION_LEN = 32;
	/**
	 * Sub command bytes placed in the nested header that sendPanelLocate builds.
	 */
	public static final int RCP4_UNet_Reprog_Panel_Locate_Cmd_ON = 0x33;
	public static final int RCP4_UNet_Reprog_Panel_Locate_Cmd_OFF = 0x34;
	public static final int PANEL_ID_SIZE = 32;
	
	/**
	 * RCP4_UNet is both the interface byte for routing commands and a byte inside the nested
	 * headers of panel programming payloads. RCP4_UNet_Reprogram_Command (0x53) is the command
	 * that carries those payloads.
	 */
	public static final int RCP4_Control = 0x03;
	public static final int RCP4_UNet = 0x12;
	public static final int RCP4_UNet_Reprogram_Command = 0x53;
	
	/**
	 * The client that completed socketConnect most recently. It is null while no connection is up,
	 * and in that state writes return false and receiveSocketHeader returns -1.
	 */
	private SocketClient socketClient;
	/**
	 * client1 is always created. client2 is created only with redundancy. Either one can become
	 * socketClient through socketConnect.
	 */
	private SocketClient client1;
	private SocketClient client2;

	/**
	 * Started in socketConnect and petted by each header received while a client is active. When
	 * it reports to timerTick, socketError runs.
	 */
	private WatchDog controllerStatusDog;
	private Timer pingTimer;
	/**
	 * Both clients share these arrays. The parse methods read them right after each callback, so
	 * they hold only the latest packet.
	 */
	private byte[] headerBuffer;
	private byte[] dataBuffer;
	/**
	 * debugState turns on hex dumps of received headers and data. connectionState becomes true on
	 * the first valid header after a connect and false in socketError, so communicationsUp and
	 * communicationsDown fire once per transition.
	 */
	private boolean debugState;
	private boolean connectionState;

	/**
	 * Every receiver is optional. Each call on a receiver is guarded by a null check, so a null
	 * receiver just drops its updates.
	 */
	private Settings settings;
	private StatusReceiver statusEntity;
	private AlarmReceiver alarmStatus;
	private EventReceiver eventStatus;
	private AlarmReceiver logStatus;
	private RouterReceiver routerStatus;
	private ChassisReceiver chassisStatus;
	private TielineReceiver tielineStatus;
	private AlarmManager alarmMgrThread;
	private PanelInfoReceiver panelInfo;
	
	// Sets up the buffers and creates the socket client(s) to the SC4. The "settings" object selects the
	// system type (header layout and port), the IP addresses and whether a redundant connection is used.
	public SocketProtocol(StatusReceiver status, AlarmReceiver alarmStatus, EventReceiver eventStatus, AlarmReceiver logStatus, RouterReceiver routerStatus, ChassisReceiver chassisStatus, TielineReceiver tielineStatus, Settings settings, AlarmManager thread, PanelInfoReceiver pnl) {
		String ip1;
		String ip2;
		int port;

		debugState = false;
		connectionState = false;

		this.statusEntity = status;
		this.alarmStatus = alarmStatus;
		this.eventStatus = eventStatus;
		this.logStatus = logStatus;
		this.routerStatus = routerStatus;
		this.chassisStatus = chassisStatus;
		this.tielineStatus = tielineStatus;
		this.settings = settings;
		this.alarmMgrThread = thread;
		this.panelInfo = pnl;
		
		// System type 2 frames carry the sync header in front, so the header buffer grows from 6
		// to 10 bytes. All header index choices elsewhere depend on this same test.
		if(settings != null)
		{
			if(settings.getSystemType() == 2)
			{
				headerBuffer = new byte[headerBufferSize + syncHeader.length];
			}
			else
			{
				headerBuffer = new byte[headerBufferSize];
			}
		}
		else
		{
			headerBuffer = new byte[headerBufferSize];			
		}
		dataBuffer = new byte[dataBufferSize];

		if(settings != null)
		{
			ip1 = settings.getIPAddress1();
			ip2 = settings.getIPAddress2();

			// System type 1 uses port 5001. Any other type, and the case without settings, uses
			// 5002. updateSettings repeats this rule.
			if(settings.getSystemType() == 1)
			{
				port = 5001;
			}
			else
			{
				port = 5002;
			}
		}
		else
		{
			ip1 = "192.168.221.21";
			ip2 = null;
			port = 5002;
		}

		// Both clients get this object as callback and the same two buffers. Whichever one
		// connects fills the buffers that the parsers read.
		client1 = new SocketClient(this, ip1, port, headerBuffer, dataBuffer);

		if(settings != null)
		{
			// client2 exists only when redundancy is on. updateSettings and close check it for
			// null.
			if(settings.getRedundancy() == true)
			{
				client2 = new SocketClient(this, ip2, port, headerBuffer, dataBuffer);
				if(status != null)
					status.receiveStatusMessage("Connecting to " + ip1 + ", " + ip2 + " on port " + port);
			}
			else
			{
				if(status != null)
					status.receiveStatusMessage("Connecting to " + ip1 + " on port " + port);
			}
		}
		else
		{
			if(status != null)
				// Without a "settings" object a single connection to the default address is used.
				status.receiveStatusMessage("Connecting to " + ip1 + " on port " + port);
		}

		// Both are created here, and 5000 and 10000 are passed to their constructors.
		// socketConnect starts them and socketError stops them, so pings only go out while a
		// client is active.
		pingTimer = new Timer(this, 5000);
		controllerStatusDog = new WatchDog(this, 10000);

		this.setDebugState(false);
	}
	
	// Synchronized console printouts prefixed with a timestamp.
	static synchronized public void SystemPrintTimedStart(String messageIn) {
        // The time parts are printed without zero padding, so 09:05:03.007 appears as 9:5:3.7.
        GregorianCalendar cal = new GregorianCalendar();
        int hour12 = cal.get(Calendar.HOUR);
        int hour24 = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        int ms = cal.get(Calendar.MILLISECOND);
        int ampm = cal.get(Calendar.AM_PM);
        
        System.out.print(hour24+":"+min+":"+sec+"."+ms+" -- "+messageIn);
	}
	/**
	 * Middle and End continue a line begun by SystemPrintTimedStart. Each call is locked on the
	 * class, but another thread can still print between separate calls.
	 */
	static synchronized public void SystemPrintTimedMiddle(String messageIn) {
        System.out.print(messageIn);
	}
	static synchronized public void SystemPrintTimedEnd(String messageIn) {
        System.out.println(messageIn);
	}
	/**
	 * Prints a whole timestamped line. Start and End are called while already holding the same
	 * class lock, so no other timed print can split the line.
	 */
	static synchronized public void SystemPrintTimed(String messageIn) {
		SystemPrintTimedStart(messageIn);
        SystemPrintTimedEnd("");
    }
		
	// Called by SocketClient when a packet header has been received. The header holds the interface,
	// command, checksum, a pad byte and the data size (preceded by the sync header on satellite systems).
	// Returns the size of the data that follows, or -1 if the header is rejected.
	public int receiveSocketHeader() {
		// No socket means that the application is terminating.
		if(socketClient == null)
			return -1;

		// Any received packet keeps the controller watchdog from calling socketError().
		if(controllerStatusDog != null)
			controllerStatusDog.pet();

		// validateHeader only checks that the declared size fits dataBuffer. An oversized header
		// returns -1 here.
		if(validateHeader() == true)
		{
			int i;
			int size;

			// Debug dump of the six header bytes in hex. On system type 2 the dump starts after
			// the sync header.
			if(debugState == true)
			{
				System.out.print("Packet received: ");

				// Skip the sync header on satellite systems.
				if(settings != null && settings.getSystemType() == 2)
				{
					i = syncHeader.length;
					size = headerBufferSize + i;
				}
				else
				{
					i = 0;
					size = headerBufferSize;
				}

				for(; i<size; i++)
				{
					System.out.print(Integer.toHexString(headerBuffer[i] & 0xff) + " ");
				}
			}

			// First packet since the connection came up: notify the listeners.
			if(connectionState == false) {
				// Only the status, alarm, event, log and alarm manager receivers get
				// communicationsUp. The router, chassis, tieline and panel receivers are not
				// notified.
				connectionState = true;
				if(statusEntity != null)
					statusEntity.communicationsUp(this);
				if(alarmStatus != null)
					alarmStatus.communicationsUp(this);
				if(eventStatus != null)
					eventStatus.communicationsUp(this);
				if(logStatus != null)
					logStatus.communicationsUp(this);
				if(alarmMgrThread != null)
					alarmMgrThread.communicationsUp(this);
			}

			// Returns the payload length from the header; for example, size bytes 00 40 give 64.
			return getDataSize();
		}
		return -1;
	}

	/**
	 * Decodes the packet now held in headerBuffer and dataBuffer, after an optional hex dump of
	 * getDataSize() bytes.
	 */
	public void receiveSocketData() {
		if(debugState == true)
		{
			int i = getDataSize();
			// A packet with no payload prints nothing, not even a blank line.
			if(i != 0)
			{
				for(i=0; i<getDataSize(); i++)
				{
					System.out.print(Integer.toHexString(dataBuffer[i] & 0xff) + " ");
				}
				System.out.println();
			}
		}

		parsePacket();
	}
	
	/**
	 * Returns the checksum byte of the received header: index 2, or index 6 when the sync header
	 * comes first. sendCommand computes the outgoing value of this byte with checkSum.
	 */
	public synchronized int socketCheckSum() {
		if(settings != null && settings.getSystemType() == 2)
		{
			return headerBuffer[6];
		}
		return headerBuffer[2];
	}

	/**
	 * Makes sc the active client. A client that was active before is stopped and started again,
	 * then replaced. The ping timer and watchdog are then started, and a status verbosity command
	 * with level 2 is sent.
	 */
	public synchronized void socketConnect(SocketClient sc) {
		if(socketClient != null) {
			socketClient.stop();
			socketClient.start();
		}

		socketClient = sc;

		if(pingTimer != null)
			pingTimer.start();
		if(controllerStatusDog != null)
			controllerStatusDog.start();
		if(statusEntity != null)
			statusEntity.receiveStatusMessage(sc.getIPAddress() + " is up!");

		// Sent after socketClient is assigned, because write drops everything while socketClient
		// is null.
		sendStatusVerbosity((byte)2);
	}

	// Called on a communication error or when the controller watchdog expires: drops the current
	// connection and notifies the listeners that communications are down.
	public synchronized void socketError() {
		if(pingTimer != null)
			pingTimer.stop();
		if(controllerStatusDog != null)
			controllerStatusDog.stop();

		// The active client is stopped and started again, then released. With socketClient null,
		// later writes return false and headers are refused until the next socketConnect.
		if(socketClient != null) {
			socketClient.stop();
			socketClient.start();
			socketClient = null;
		}

		// Guarded by connectionState, so repeated errors, or an error before any packet arrived,
		// send no down notifications.
		if(connectionState == true) {
			connectionState = false;
			if(statusEntity != null) {
				statusEntity.receiveStatusMessage("Controller is down!");
				statusEntity.communicationsDown();
			}
			if(alarmStatus != null)
				alarmStatus.communicationsDown();
			if(eventStatus != null)
				eventStatus.communicationsDown();
			if(logStatus != null)
				logStatus.communicationsDown();
			if(alarmMgrThread != null)
				alarmMgrThread.communicationsDown();
		}
	}

	public void timerTick(Timer timer) {
		// Ticks are told apart by comparing the timer object with the two fields.
		if(timer == pingTimer)
		{
			// Pings go out only while a client is active.
			if(socketClient != null)
				sendPingRequest();
		}
		// No packet received within the watchdog period.
		else if(timer == controllerStatusDog)
		{
			socketError();
		}
		else
		{
			// Any other timer that reports here is stopped.
			timer.stop();
		}
	}

	/**
	 * Shuts down in this order: listeners hear that communications are down, the timers are
	 * stopped and released, and idle clients are closed. The active client then gets a verbosity 0
	 * command, up to one second of wait, the close command and its own close.
	 */
	public synchronized void close() {
		if(statusEntity != null) {
			statusEntity.receiveStatusMessage("Closing socket...");
			statusEntity.communicationsDown();
		}
		if(alarmStatus != null)
			alarmStatus.communicationsDown();
		if(eventStatus != null)
			eventStatus.communicationsDown();
		if(logStatus != null)
			logStatus.communicationsDown();
		if(alarmMgrThread != null)
			alarmMgrThread.communicationsDown();

		if(pingTimer != null)
			pingTimer.stop();
		pingTimer = null;

		controllerStatusDog.stop();
		controllerStatusDog = null;

		// Only clients other than the active one are closed here. The active one must stay open to
		// send the closing commands below.
		if(client1 != socketClient)
		{
			if(client1 != null) {
				client1.close();
				client1 = null;
			}
		}

		if(client2 != socketClient)  {
			if(client2 != null) {
				client2.close();
				client2 = null;
			}
		}

		if(socketClient != null) {
			// wait releases this object's lock for up to a second between the verbosity and close
			// commands. An interrupt ends the wait early and is ignored.
			sendStatusVerbosity((byte)0);
			try {
				wait(1000);
			} catch (InterruptedException e) { }
			sendSocketClose();
			socketClient.close();
			socketClient = null;
		}

		// Later packets still parse, but the receivers cleared here get nothing.
		statusEntity = null;
		alarmStatus = null;
		eventStatus = null;
		logStatus = null;
		routerStatus = null;
		chassisStatus = null;
		alarmMgrThread = null;
	}

	public void setDebugState(boolean state) {
		debugState = state;
	}

	/**
	 * Sends a routing command. The payload is source and destination (16 bits each), then a 32-bit
	 * levels word, all big-endian. For source 300 and destination 5 the first four bytes are 01 2C
	 * 00 05. parseTakeStatus reads the same layout back.
	 */
	public synchronized void take(short source, short destination, int levels) {
		byte[] buffer = new byte[8];

		buffer[0] = (byte)((source >> 8) & 0xFF);
		buffer[1] = (byte)((source) & 0xFF);
		buffer[2] = (byte)((destination >> 8) & 0xFF);
		buffer[3] = (byte)((destination) & 0xFF);
		buffer[4] = (byte)((levels >> 24) & 0xFF);
		buffer[5] = (byte)((levels >> 16) & 0xFF);
		buffer[6] = (byte)((levels >> 8) & 0xFF);
		buffer[7] = (byte)((levels) & 0xFF);

		SystemPrintTimed("Take sent");
		sendCommand((byte)RCP4_UNet, (byte)0x00, buffer);
	}

	/**
	 * Sends the same eight bytes as take, followed by the low byte of panel and a zero byte, with
	 * command 0x55. For example, panel 258 puts 0x02 in byte 8.
	 */
	public synchronized void takeStn(int panel, short source, short destination, int levels) {
		byte[] buffer = new byte[10];

		buffer[0] = (byte)((source >> 8) & 0xFF);
		buffer[1] = (byte)((source) & 0xFF);
		buffer[2] = (byte)((destination >> 8) & 0xFF);
		buffer[3] = (byte)((destination) & 0xFF);
		buffer[4] = (byte)((levels >> 24) & 0xFF);
		buffer[5] = (byte)((levels >> 16) & 0xFF);
		buffer[6] = (byte)((levels >> 8) & 0xFF);
		buffer[7] = (byte)((levels) & 0xFF);
		buffer[8] = (byte)((panel) & 0xFF);
		buffer[9] = (byte)(0x00);

		sendCommand((byte)RCP4_UNet, (byte)0x55, buffer);
	}

	/**
	 * Twelve-byte payload: the levels word written twice (bytes 0-3 and 4-7), then destination and
	 * panel. protect uses the same command 0x2e and layout but zeroes bytes 0-3, so the two differ
	 * only there.
	 */
	public synchronized void lock(short destination, int levels, short panel) {
		byte[] buffer = new byte[12];

		buffer[0] = (byte)((levels >> 24) & 0xFF);
		buffer[1] = (byte)((levels >> 16) & 0xFF);
		buffer[2] = (byte)((levels >> 8) & 0xFF);
		buffer[3] = (byte)((levels) & 0xFF);
		buffer[4] = (byte)((levels >> 24) & 0xFF);
		buffer[5] = (byte)((levels >> 16) & 0xFF);
		buffer[6] = (byte)((levels >> 8) & 0xFF);
		buffer[7] = (byte)((levels) & 0xFF);
		buffer[8] = (byte)((destination >> 8) & 0xFF);
		buffer[9] = (byte)((destination) & 0xFF);
		buffer[10] = (byte)((panel >> 8) & 0xFF);
		buffer[11] = (byte)((panel) & 0xFF);

		sendCommand((byte)RCP4_UNet, (byte)0x2e, buffer);
	}

	public synchronized void protect(short destination, int levels, short panel) {
		byte[] buffer = new byte[12];

		buffer[0] = (byte)0x00;
		buffer[1] = (byte)0x00;
		buffer[2] = (byte)0x00;
		buffer[3] = (byte)0x00;
		buffer[4] = (byte)((levels >> 24) & 0xFF);
		buffer[5] = (byte)((levels >> 16) & 0xFF);
		buffer[6] = (byte)((levels >> 8) & 0xFF);
		buffer[7] = (byte)((levels) & 0xFF);
		buffer[8] = (byte)((destination >> 8) & 0xFF);
		buffer[9] = (byte)((destination) & 0xFF);
		buffer[10] = (byte)((panel >> 8) & 0xFF);
		buffer[11] = (byte)((panel) & 0xFF);

		sendCommand((byte)RCP4_UNet, (byte)0x2e, buffer);
	}

	/**
	 * Same layout as protect, with zeros in bytes 0-3, but sent with command 0x32.
	 */
	public synchronized void clearLock(short destination, int levels, short panel) {
		byte[] buffer = new byte[12];

		buffer[0] = (byte)0x00;
		buffer[1] = (byte)0x00;
		buffer[2] = (byte)0x00;
		buffer[3] = (byte)0x00;
		buffer[4] = (byte)((levels >> 24) & 0xFF);
		buffer[5] = (byte)((levels >> 16) & 0xFF);
		buffer[6] = (byte)((levels >> 8) & 0xFF);
		buffer[7] = (byte)((levels) & 0xFF);
		buffer[8] = (byte)((destination >> 8) & 0xFF);
		buffer[9] = (byte)((destination) & 0xFF);
		buffer[10] = (byte)((panel >> 8) & 0xFF);
		buffer[11] = (byte)((panel) & 0xFF);

		sendCommand((byte)RCP4_UNet, (byte)0x32, buffer);
	}

	/**
	 * Destination then levels, six bytes in all. parseMonitorTakeStatus reads this same layout
	 * from replies with command 0x61.
	 */
	public synchronized void monitorTake(short destination, int levels) {
		byte[] buffer = new byte[6];

		buffer[0] = (byte)((destination >> 8) & 0xFF);
		buffer[1] = (byte)((destination) & 0xFF);
		buffer[2] = (byte)((levels >> 24) & 0xFF);
		buffer[3] = (byte)((levels >> 16) & 0xFF);
		buffer[4] = (byte)((levels >> 8) & 0xFF);
		buffer[5] = (byte)((levels) & 0xFF);

		sendCommand((byte)RCP4_UNet, (byte)0x04, buffer);
	}

	/**
	 * Passing -1 for both arguments asks for the whole matrix, sent as command 0x14 without
	 * payload. Otherwise command 0x16 names a range; for example, start 10 and count 4 give 00 0A
	 * 00 04. Replies 0x15, 0x17 and 0x41 are decoded by parseMatrixStatus.
	 */
	public synchronized void matrix(short destStart, short destCount) {
		byte[] buffer = new byte[4];

		if(destStart == -1 && destCount == -1)
		{
			sendCommand((byte)RCP4_UNet, (byte)0x14, null);
			return;
		}
		buffer[0] = (byte)((destStart >> 8) & 0xFF);
		buffer[1] = (byte)((destStart) & 0xFF);
		buffer[2] = (byte)((destCount >> 8) & 0xFF);
		buffer[3] = (byte)((destCount) & 0xFF);

		sendCommand((byte)RCP4_UNet, (byte)0x16, buffer);
	}

	/**
	 * Command 0x40 with an all-zero range. Replies with 0x41 go to parseMatrixStatus, and 0x42
	 * goes to parseMatrixStatusDone.
	 */
	public synchronized void requestMatrixWithEndFlag() {
		byte[] buffer = new byte[4];

		buffer[0] = 0;
		buffer[1] = 0;
		buffer[2] = 0;
		buffer[3] = 0;

		sendCommand((byte)RCP4_UNet, (byte)0x40, buffer);
	}

	
	/**
	 * Sent with no payload. Replies with command 0x1f are decoded by parseMonitorStatus.
	 */
	public synchronized void monitorMatrix() {
		sendCommand((byte)RCP4_UNet, (byte)0x1e, null);
	}

	/**
	 * levels must have at least two elements. Sent on interface 0x11 as six bytes with the value 8
	 * at index 5, then levels[0] and levels[1]. parseSimulateStatus reads two words back from
	 * offset 6.
	 */
	public synchronized void setSimulator(int[] levels) {
		byte[] buffer = new byte[14];

		buffer[0] = 0;
		buffer[1] = 0;
		buffer[2] = 0;
		buffer[3] = 0;
		buffer[4] = 0;
		buffer[5] = 8;
		buffer[6] = (byte)((levels[0] >> 24) & 0xFF);
		buffer[7] = (byte)((levels[0] >> 16) & 0xFF);
		buffer[8] = (byte)((levels[0] >> 8) & 0xFF);
		buffer[9] = (byte)((levels[0]) & 0xFF);
		buffer[10] = (byte)((levels[1] >> 24) & 0xFF);
		buffer[11] = (byte)((levels[1] >> 16) & 0xFF);
		buffer[12] = (byte)((levels[1] >> 8) & 0xFF);
		buffer[13] = (byte)((levels[1]) & 0xFF);

		sendCommand((byte)0x11, (byte)0x32, buffer);
	}

	/**
	 * Payload: level byte, name in 11 zero-padded bytes, type, stereo level. That fills 14 of the
	 * 15 bytes, and the last keeps its zero default. The name must fit in 11 characters; "AUD"
	 * becomes 41 55 44 and eight zeros.
	 */
	public synchronized void setLevelInfo(int level, String levelName, int levelType, int stereoLevel) {
		byte[] buffer = new byte[15];
		int i = 0;
		int j = 0;

		buffer[i++] = (byte)level;

		for(j=0; j<levelName.length(); j++)
		{
			buffer[i++] = (byte)levelName.charAt(j);
		}

		// Pads from the end of the name to 11 bytes. j carries on from the copy loop.
		for(; j<11; j++)
		{
			buffer[i++] = (byte)0x00;
		}

		buffer[i++] = (byte)levelType;
		buffer[i++] = (byte)stereoLevel;

		sendCommand((byte)0x80, (byte)0x0a, buffer);
	}

	/**
	 * Sends the table type byte with command 0x0c. verifyDeviceTable sends the same byte with
	 * 0x11.
	 */
	public synchronized void clearDeviceTable(byte tableType) {
		byte[] buffer = new byte[1];

		buffer[0] = tableType;

		sendCommand((byte)0x80, (byte)0x0c, buffer);
	}

	public synchronized void verifyDeviceTable(byte tableType) {
		byte[] buffer = new byte[1];

		buffer[0] = tableType;

		sendCommand((byte)0x80, (byte)0x11, buffer);
	}

	/**
	 * Payload: zero, table type, 16-bit index, 12-byte name, 16 two-byte numbers and 16 four-byte
	 * LOS modes. That is 4+12+32+64 = 112 bytes, so the last 16 of the 128 stay zero. The name
	 * must fit in 12 characters to keep later fields at their offsets.
	 */
	public synchronized void setDevice(byte tableType, int tableIndex, DeviceEntry device) {
		byte[] buffer = new byte[128];
		String name = device.getName();
		int i = 0;
		int j = 0;
		int number = 0;
		int configCode = 0;

		buffer[i++] = 0;
		buffer[i++] = tableType;
		buffer[i++] = (byte)((tableIndex >> 8) & 0xFF);
		buffer[i++] = (byte)((tableIndex) & 0xFF);

		for(j=0; j<name.length(); j++)
		{
			buffer[i++] = (byte)name.charAt(j);
		}

		for(; j<12; j++)
		{
			buffer[i++] = (byte)0x00;
		}

		for(j=0; j<16; j++) {
			number = device.getNumber(j);
			buffer[i++] = (byte)((number >> 8) & 0xFF);
			buffer[i++] = (byte)((number) & 0xFF);
		}

		for(j=0; j<16; j++) {
			configCode = device.getLOSMode(j);
			buffer[i++] = (byte)((configCode >> 24) & 0xFF);
			buffer[i++] = (byte)((configCode >> 16) & 0xFF);
			buffer[i++] = (byte)((configCode >> 8) & 0xFF);
			buffer[i++] = (byte)((configCode) & 0xFF);
		}

		sendCommand((byte)0x80, (byte)0x0f, buffer);
	}

	/**
	 * Sends the alarm category to acknowledge with command 0x07.
	 */
	public synchronized void sendAlarmAcknowledge(byte category) {
		byte[] buffer = new byte[1];

		buffer[0] = category;

		sendCommand((byte)0x80, (byte)0x07, buffer);
	}

	public synchronized void getSimulator() {
		sendCommand((byte)0x11, (byte)0x34, null);
	}

	public synchronized void getPanelMap() {
		sendCommand((byte)RCP4_UNet, (byte)0x7e, null);
	}

	/**
	 * Same command as requestAlarm, but with no payload instead of a category byte. Single alarms
	 * come back as 0x01 and are decoded by parseAlarmStatus.
	 */
	public synchronized void requestAlarmBlock() {
		sendCommand((byte)0x80, (byte)0x00, null);
	}

	public synchronized void requestAlarm(byte category) {
		byte[] buffer = new byte[1];

		buffer[0] = category;

		sendCommand((byte)0x80, (byte)0x00, buffer);
	}

	/**
	 * Command 0x02 without a start index; requestAlarmLogEntries adds one. Entries with command
	 * 0x03 are decoded by parseAlarmLogStatus.
	 */
	public synchronized void requestAlarmLog() {
		sendCommand((byte)0x80, (byte)0x02, null);
	}

	/**
	 * Start index as two bytes, high byte first; for example, 300 gives 01 2C. Bits above 16 are
	 * lost.
	 */
	public synchronized void requestAlarmLogEntries(int startIndex) {
		byte[] buffer = new byte[2];

		buffer[0] = (byte)(startIndex >> 8);
		buffer[1] = (byte)(startIndex & 0xFF);

		sendCommand((byte)0x80, (byte)0x02, buffer);
	}

	/**
	 * The active and delta requests differ only in the sub-header command.
	 * parseChassisAlarmLogStatus uses the echoed command to pick the update method.
	 */
	public synchronized void requestChassisAlarmLogEntriesActive(int startIndex, int countRequested, int devRequested) {
		requestSendWithSubHeader(startIndex, countRequested, devRequested, CH_ALARM_RQST_ACTIVE, RCP4_SC4_CHASSIS_ALARM_LOG_Request);
	}
	
	public synchronized void requestChassisAlarmLogEntriesDelta(int startIndex, int countRequested, int devRequested) {
		requestSendWithSubHeader(startIndex, countRequested, devRequested, CH_ALARM_RQST_DELTA, RCP4_SC4_CHASSIS_ALARM_LOG_Request);
	}
	
	/**
	 * Same index encoding as requestAlarmLogEntries, with command 0x04. Entries with command 0x05
	 * are decoded by parseEventLogStatus.
	 */
	public synchronized void requestEventLogEntries(int startIndex) {
		byte[] buffer = new byte[2];

		buffer[0] = (byte)(startIndex >> 8);
		buffer[1] = (byte)(startIndex & 0xFF);

		sendCommand((byte)0x80, (byte)0x04, buffer);
	}

	/**
	 * Uses the extended level request. parseSC4Status sends both 0x0B and the extended response to
	 * parseLevelInfo.
	 */
	public synchronized void requestLevelInfo(int level) {
		byte[] buffer = new byte[1];

		buffer[0] = (byte)level;

		sendCommand((byte)0x80, (byte)RCP4_SC4_Level_Request_Extend, buffer);
	}

	/**
	 * Table selector 0 here and 1 in requestOutputDevices. parseDeviceTable treats type 0 as input
	 * and any other value as output. Responses 0x26 and 0x27 report the end of each table.
	 */
	public synchronized void requestInputDevices() {
		byte[] buffer = new byte[1];

		buffer[0] = 0;

		sendCommand((byte)0x80, (byte)0x0d, buffer);
	}

	public synchronized void requestOutputDevices() {
		byte[] buffer = new byte[1];

		buffer[0] = 1;

		sendCommand((byte)0x80, (byte)0x0d, buffer);
	}

	/**
	 * Replies arrive as pool entries (0x13, parseTiePoolEntry) and tieline entries (0x14,
	 * parseTieLineEntry).
	 */
	public synchronized void requestTieInfo() {
		sendCommand((byte)0x80, (byte)RCP4_SC4_TieInfo_Request, null);
	}

	public synchronized void requestTielineStatus(int startIndex, int countRequested) {
		if(countRequested != 0) {
			WatchDog dog = new WatchDog(this, 3000);
		}

		// Sub command TLSTAT_REQUEST. Replies go through parseRouterTielineStatus, which acts on
		// the sub command each reply carries.
		requestSendWithTieSubHeader(startIndex, countRequested, TLSTAT_REQUEST, RCP4_SC4_Tieline_Status_Request);
	}

	public synchronized void requestTielineStatusChangeCount(int startIndex, int countRequested) {
		if(countRequested != 0) {
			WatchDog dog = new WatchDog(this, 3000);
		}
		// Same request with TLSTAT_CHANGED_COUNT_RQST. The reply's count field goes to
		// TieStatusChangedCountReceived.
		requestSendWithTieSubHeader(startIndex, countRequested, TLSTAT_CHANGED_COUNT_RQST, RCP4_SC4_Tieline_Status_Request);
	}

	/**
	 * Eight-byte sub header: sub command, start index, count and two zero bytes, all 16-bit
	 * big-endian. Unlike requestSendWithSubHeader it has no device field, and it is also used for
	 * panel list requests.
	 */
	private synchronized void requestSendWithTieSubHeader(int startIndex, int countRequested, int subCommand, int mainCommand) {

		byte[] buffer = new byte[8];
		int i = 0;

		buffer[i++] = (byte)(0xFF & (subCommand >> 8));
		buffer[i++] = (byte)(0xFF & (subCommand));
		buffer[i++] = (byte)(0xFF & (startIndex >> 8));
		buffer[i++] = (byte)(0xFF & (startIndex));
		buffer[i++] = (byte)(0xFF & (countRequested >> 8));
		buffer[i++] = (byte)(0xFF & (countRequested));
		buffer[i++] = 0;
		buffer[i++] = 0;
		sendCommand((byte)0x80, (byte)mainCommand, buffer);
	}

	public synchronized void requestPanelsInfo(int startIndex, int countRequested) {
		if(countRequested != 0) {
			WatchDog dog = new WatchDog(this, 3000);
		}
		// Panel list request. Reply sub commands are handled by parseRouterPanelsInfo.
		requestSendWithTieSubHeader(startIndex, countRequested, PANELLIST_STAT_REQUEST, RCP4_SC4_panellist_status_Request);
	}

	public synchronized void requestPanelsInfoChangeCount(int startIndex, int countRequested) {
		if(countRequested != 0) {
			WatchDog dog = new WatchDog(this, 3000);
		}
		// The reply's count field goes to panelInfoChangedCountReceived.
		requestSendWithTieSubHeader(startIndex, countRequested, PANELLIST_STAT_CHANGED_COUNT_RQST, RCP4_SC4_panellist_status_Request);
	}

	/************************************************************
	 * Used by Router application to send Locate Flash messages to the panel 
	 ************************************************************/
	public synchronized void sendPanelLocate(int nodeId, boolean on) {
		int i=0; 

		// Node IDs outside 1-254 are rejected with a console message, and nothing is sent.
		if(nodeId <= 0 || nodeId >= 255) {
			SystemPrintTimed("SEnd Panel Locate: bad node ID\n");
			return;
		}

		// The payload is itself a 12-byte header for the panel: node, locate on/off sub command,
		// RCP4_Control and RCP4_UNet, the size 12, and four zero bytes. It is carried by command
		// 0x53.
		byte buf[] = new byte[12];
		int size = 12;

		buf[i++] = (byte)nodeId;
		if(on) {
			buf[i++] = RCP4_UNet_Reprog_Panel_Locate_Cmd_ON;
		} else {
			buf[i++] = RCP4_UNet_Reprog_Panel_Locate_Cmd_OFF;
		}
		buf[i++] = 0;
		buf[i++] = (byte)RCP4_Control;
		buf[i++] = 0;
		buf[i++] = (byte)RCP4_UNet;
		buf[i++] = (byte)((size >> 8) & 0xFF);
		buf[i++] = (byte)(size & 0xFF);
		buf[i++] = 0; // reserved
		buf[i++] = 0; // reserved
		buf[i++] = 0; // reserved
		buf[i++] = 0;
		sendCommand((byte)RCP4_UNet, (byte)RCP4_UNet_Reprogram_Command, buf);
	}
	
	public synchronized void requestAccounts() {
		// Each account comes back as a 0x18 response decoded by parseAccountEntry.
		sendCommand((byte)0x80, (byte)0x17, null);
	}

	public synchronized void requestStations() {
		// Each station comes back as a 0x1A response decoded by parseStationEntry.
		sendCommand((byte)0x80, (byte)0x19, null);
	}

	/**
	 * Command 0x30 with destination and count zero. Replies with 0x31 are decoded by
	 * parseLockResponse.
	 */
	public synchronized void requestLockStatus() {
		byte[] buffer = new byte[4];

		buffer[0] = 0; // destination
		buffer[1] = 0;
		buffer[2] = 0; // dest count
		buffer[3] = 0;

		sendCommand((byte)RCP4_UNet, (byte)0x30, buffer);
	}

	public synchronized void requestSysId() {
		// The 0x1C reply is decoded by parseSysId.
		sendCommand((byte)0x80, (byte)0x1b, null);
	}

	// Requests chassis miscellaneous data; the response is handled by parseRouterChassisMisc().
	public synchronized void requestChassisMisc(int startIndex, int countRequested, int devRequested) {
		requestSendWithSubHeader(startIndex, countRequested, devRequested, CH_INFO_MISC, RCP4_SC4_Chassis_Misc_Request);
	}
	
	public synchronized void requestSC4Misc(int startIndex, int countRequested, int devRequested) {
		// Same misc request with CH_SC4_MISC. The reply is decoded in the CH_SC4_MISC branch of
		// parseRouterChassisMisc.
		requestSendWithSubHeader(startIndex, countRequested, devRequested, CH_SC4_MISC, RCP4_SC4_Chassis_Misc_Request);
	}
	
	public synchronized void requestSC4AlarmLogCount() {
		// All index fields are zero. In the reply, the count field goes to logStatus and the
		// device field goes to eventStatus.
		requestSendWithSubHeader(0, 0, 0, SC4_ALARM_LOG_COUNT, RCP4_SC4_Chassis_Misc_Request);
	}
	
	public synchronized void requestChMiscXpointControl(int startIndex, int countRequested, int devRequested) {
		requestSendWithSubHeader(startIndex, countRequested, devRequested, CH_XPOINT_CONTROL, RCP4_SC4_Chassis_Misc_Request);
	}
	
	public synchronized void requestChassisBoardInfo(int startIndex, int countRequested, int devRequested) {
		// Reply entries are ten bytes each, decoded by parseRouterChassisBoard.
		requestSendWithSubHeader(startIndex, countRequested, devRequested, CH_INFO_BOARD, RCP4_SC4_Chassis_Board_Info_Request);
	}
	
	public synchronized void requestChassisAlarm(int startIndex, int countRequested, int devRequested) {
		requestSendWithSubHeader(startIndex, countRequested, devRequested, CH_INFO_ALARM, RCP4_SC4_Chassis_Alarm_Data_Request);
	}
	
	public synchronized void requestChassisBoardMap(int startIndex, int countRequested, int devRequested) {
		// Reply records are 32 bytes each, numbered from the start index by
		// parseRouterChassisBoardMap.
		requestSendWithSubHeader(startIndex, countRequested, devRequested, CH_BOARD_MAP, RCP4_SC4_Chassis_Board_Map_Request);
	}
	
	public synchronized void requestLevelPresenseIn(int startIndex, int countRequested, int devRequested) { //Levels In
		// The sub command in the reply selects the In or Out receiver methods in
		// parseRouterLevelSignalPresense.
		requestSendWithSubHeader(startIndex, countRequested, devRequested, RTR_LVL_SIGPRES_IN, RCP4_SC4_ROUTER_LEVEL_Signal_Presense_Request);
	}
	
	public synchronized void requestLevelPresenseOut(int startIndex, int countRequested, int devRequested) { //Levels Out
		requestSendWithSubHeader(startIndex, countRequested, devRequested, RTR_LVL_SIGPRES_OUT, RCP4_SC4_ROUTER_LEVEL_Signal_Presense_Request);
	}
	
	public synchronized void requestLevelPresenseBoth(int startIndex, int countRequested, int devRequested) { //Levels In and Out
		requestSendWithSubHeader(startIndex, countRequested, devRequested, RTR_LVL_SIGPRES_BOTH, RCP4_SC4_ROUTER_LEVEL_Signal_Presense_Request);
	}
	
	// Sub header: command, device, start index, count, followed by 2 zero bytes.
	private synchronized void requestSendWithSubHeader(int startIndex, int countRequested, int devRequested, int cmndSubHeader, int cmnd) {
		// For example, sub command CH_INFO_BOARD, device 1, start 2 and count 5 give 00 01 00 01
		// 00 02 00 05 00 00. The parsers read the reply sub header in the same order, with the
		// last two bytes as the data size.
		byte[] buffer = new byte[10];
		int i = 0;

		buffer[i++] = (byte)(0xFF & (cmndSubHeader >> 8));
		buffer[i++] = (byte)(0xFF & (cmndSubHeader));
		buffer[i++] = (byte)(0xFF & (devRequested >> 8));
		buffer[i++] = (byte)(0xFF & (devRequested));
		buffer[i++] = (byte)(0xFF & (startIndex >> 8));
		buffer[i++] = (byte)(0xFF & (startIndex));
		buffer[i++] = (byte)(0xFF & (countRequested >> 8));
		buffer[i++] = (byte)(0xFF & (countRequested));
		buffer[i++] = 0;
		buffer[i++] = 0;

		sendCommand((byte)0x80, (byte)cmnd, buffer);
	}
	
	public synchronized void clearPanelInputDevices(int node) {
		byte[] buffer = new byte[12];
		int i = 0;

		buffer[i++] = (byte)(0xFF & (node));
		buffer[i++] = (byte)(0x14);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x03);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x12);
		buffer[i++] = 0; 
		buffer[i++] = (byte)(0x0c); // size
		buffer[i++] = 0;
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
	}

	public synchronized void clearPanelOutputDevices(int node) {
		byte[] buffer = new byte[12];
		int i = 0;

		buffer[i++] = (byte)(0xFF & (node));
		buffer[i++] = (byte)(0x16);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x03);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x12);
		buffer[i++] = 0; 
		buffer[i++] = (byte)(0x0c); // size
		buffer[i++] = 0;
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
	}

	public synchronized void requestPanelInputDevices(int node) {
		byte[] buffer = new byte[12];
		int i = 0;

		buffer[i++] = (byte)(0xFF & (node));
		buffer[i++] = (byte)(0x10);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x03);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x12);
		buffer[i++] = 0; 
		buffer[i++] = (byte)(0x0c); // size
		buffer[i++] = 0;
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
	}

	public synchronized void requestPanelOutputDevices(int node) {
		byte[] buffer = new byte[12];
		int i = 0;

		buffer[i++] = (byte)(0xFF & (node));
		buffer[i++] = (byte)(0x12);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x03);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x12);
		buffer[i++] = 0; 
		buffer[i++] = (byte)(0x0c); // size
		buffer[i++] = 0;
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
	}

	public synchronized void clearPanelInputGroups(int node) {
		byte[] buffer = new byte[12];
		int i = 0;

		buffer[i++] = (byte)(0xFF & (node));
		buffer[i++] = (byte)(0x20);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x03);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x12);
		buffer[i++] = 0; 
		buffer[i++] = (byte)(0x0c); // size
		buffer[i++] = 0;
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
	}

	public synchronized void clearPanelOutputGroups(int node) {
		byte[] buffer = new byte[12];
		int i = 0;

		buffer[i++] = (byte)(0xFF & (node));
		buffer[i++] = (byte)(0x22);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x03);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x12);
		buffer[i++] = 0; 
		buffer[i++] = (byte)(0x0c); // size
		buffer[i++] = 0;
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
	}

	public synchronized void requestPanelInputGroups(int node) {
		byte[] buffer = new byte[12];
		int i = 0;

		buffer[i++] = (byte)(0xFF & (node));
		buffer[i++] = (byte)(0x1C);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x03);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x12);
		buffer[i++] = 0; 
		buffer[i++] = (byte)(0x0c); // size
		buffer[i++] = 0;
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
	}

	public synchronized void requestPanelOutputGroups(int node) {
		byte[] buffer = new byte[12];
		int i = 0;

		buffer[i++] = (byte)(0xFF & (node));
		buffer[i++] = (byte)(0x1E);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x03);
		buffer[i++] = (byte)(0x0);
		buffer[i++] = (byte)(0x12);
		buffer[i++] = 0; 
		buffer[i++] = (byte)(0x0c); // size
		buffer[i++] = 0;
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
		buffer[i++] = 0; // filler word
	}

	/**
	 * Builds a 60-byte payload: a 12-byte nested header (node, sub command 0x18, 0x03, RCP4_UNet,
	 * size 60, four reserved bytes), group index, instance 0, station 1, 8-byte name, key, table
	 * size and 32 zero bytes. It is sent with command 0x53.
	 */
	public synchronized void setPanelInputGroup(int num, int node, GroupEntry group) {
		String name = group.getName();
		byte buf[] = new byte[60];
		int val, i=0, size = buf.length;

		val = group.getTableSize();
		int key = group.getKey();

		buf[i++] = (byte)node;
		buf[i++] = (byte)(0x18);
		buf[i++] = 0;
		buf[i++] = 0x03;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)RCP4_UNet;
		buf[i++] = 0; // size MSB
		// The size fits in the low byte because the buffer is 60 bytes long.
		buf[i++] = (byte)size; // size LSB
		buf[i++] = 0; // reserved
		buf[i++] = 0; // reserved
		buf[i++] = 0; // reserved
		buf[i++] = 0; // reserved

		// group index
		buf[i++] = (byte)(num >> 8);
		buf[i++] = (byte)(num & 0xFF);
		// Instance
		buf[i++] = (byte)(0);
		// stationID
		buf[i++] = (byte)(1);
		// groupname, padded with spaces to 8 characters
		for(int j=0; j<8; j++) {
			char c;
			try {
				// charAt past the end throws, and the catch substitutes a space. So "CAM" is sent
				// as CAM plus five spaces, and names over 8 characters are cut.
				c = name.charAt(j);
			} catch (StringIndexOutOfBoundsException e) {
				c = ' ';
			}
			buf[i++] = (byte)c;
		}
		// key
		buf[i++] = (byte)(key >> 8);
		buf[i++] = (byte)(key & 0xFF);
		// table size MSB
		buf[i++] = (byte)(val >> 8);
		// table size LSB
		buf[i++] = (byte)(val & 0xFF);
		// At this point i is 28, so the loop adds 32 zero bytes and ends exactly at 60.
		if(i < buf.length)
		{
			for(int j=0; j<16; j++) {
				buf[i++] = 0;
				buf[i++] = 0;
			}
		}

		sendCommand((byte)RCP4_UNet, (byte)0x53, buf);
	}

	/**
	 * Same layout and command as setPanelInputGroup, with sub command 0x1a in the nested header.
	 */
	public synchronized void setPanelOutputGroup(int num, int node, GroupEntry group) {
		String name = group.getName();
		byte buf[] = new byte[60];
		int val, i=0, size = buf.length;

		val = group.getTableSize();
		int key = group.getKey();

		buf[i++] = (byte)node;
		buf[i++] = (byte)(0x1a);
		buf[i++] = 0;
		buf[i++] = 0x03;
		buf[i++] = (byte)0x00;
		buf[i++] = (byte)RCP4_UNet;
		buf[i++] = 0; // size MSB
		buf[i++] = (byte)size; // size LSB
		buf[i++] = 0; // reserved
		buf[i++] = 0; // reserved
		buf[i++] = 0; // reserved
		buf[i++] = 0; // reserved

		// group index
		buf[i++] = (byte)(num >> 8);
		buf[i++] = (byte)(num & 0xFF);
		// Instance
		buf[i++] = (byte)(0);
		// stationID
		buf[i++] = (byte)(1);
		// groupname, padded with spaces to 8 characters
		for(int j=0; j<8; j++) {
			char c;
			try {
				c = name.charAt(j);
			} catch (StringIndexOutOfBoundsException e) {
				c = ' ';
			}
			buf[i++] = (byte)c;
		}
		// key
		buf[i++] = (byte)(key >> 8);
		buf[i++] = (byte)(key & 0xFF);
		// table size MSB
		buf[i++] = (byte)(val >> 8);
		// table size LSB
		buf[i++] = (byte)(val & 0xFF);
		if(i < buf.length)
		{
			for(int j=0; j<16; j++) {
				buf[i++] = 0;
				buf[i++] = 0;
			}
		}

		sendCommand((byte)RCP4_UNet, (byte)0x53, buf);
	}

	/**
	 * Nested 12-byte header with sub command 0x2A and size 0x0c for the given node. It is sent
	 * through command 0x53, like the group setters.
	 */
	public synchronized void panelProgComplete(int nodeId) {
		byte[] buf = new byte[12];
		int i = 0;

		buf[i++] = (byte)(0xFF & (nodeId));
		buf[i++] = (byte)(0x2A);
		buf[i++] = (byte)(0x0);
		buf[i++] = (byte)(0x03);
		buf[i++] = (byte)(0x0);
		buf[i++] = (byte)(0x12);
		buf[i++] = (byte)(0x0);
		buf[i++] = (byte)(0x0c);
		buf[i++] = (byte)(0x0);
		buf[i++] = (byte)(0x0);
		buf[i++] = (byte)(0x0);
		buf[i++] = (byte)(0x0);

		sendCommand((byte)RCP4_UNet, (byte)0x53, buf);
	}

	/**
	 * Applies the current settings to the existing clients: the address and the constructor's port
	 * rule. settings must be non-null. client2 is updated only if it was created, so turning
	 * redundancy on later adds no client.
	 */
	public void updateSettings() {
		client1.setIPAddress(settings.getIPAddress1());
		if(settings.getSystemType() == 1)
			client1.setPort(5001);
		else
			client1.setPort(5002);

		if(client2 != null) {
			client2.setIPAddress(settings.getIPAddress2());
			if(settings.getSystemType() == 1)
				client2.setPort(5001);
			else
				client2.setPort(5002);
		}
	}

	private boolean write(byte[] buffer, int size) {
		if(socketClient != null) {
			traceWriteData(buffer);
			return socketClient.writeSocket(buffer);
		}
		return false;
	}

	/**
	 * Null payloads from commands without data are skipped here, so sendCommand can pass them
	 * through. Returns the client's write result, or false while no client is active.
	 */
	private boolean write(byte[] buffer) {
		if(socketClient != null && buffer != null) {
			traceWriteData(buffer);
			return socketClient.writeSocket(buffer);
		}
		return false;
	}

	private void traceWriteData(byte[] buffer)
	{
	}

	/**
	 * Chooses a parser by the interface byte, then by the command byte. Both sit four bytes later
	 * on system type 2 because of the sync header.
	 */
	private void parsePacket() {
		int interfaceIndex, commandIndex;

		if(settings != null && settings.getSystemType() == 2)
		{
			interfaceIndex = 4;
			commandIndex = 5;
		}
		else
		{
			interfaceIndex = 0;
			commandIndex = 1;
		}

		switch(headerBuffer[interfaceIndex]) {
		// headerBuffer holds signed bytes, so 0x80 reads as -128. The case label must therefore be
		// the byte value.
		case (byte)0x80: {
			parseSC4Status(headerBuffer[commandIndex]);
			break;
		}
		case 0x11: {
			parseMXStatus(headerBuffer[commandIndex]);
			break;
		}
		case RCP4_UNet: {
			parseUNetStatus(headerBuffer[commandIndex]);
			break;
		}
		// Packets on any other interface are ignored.
		default: {
			break;
		}
		}
	}

	private void parseMXStatus(byte cmnd) {
		switch(cmnd)
		{
		case 0x35:
			parseSimulateStatus();
			break;

		default:
			break;
		}
	}

	private void parseUNetStatus(byte cmnd) {
		// Masked to 0-255 so the case values compare with the unsigned command byte.
		switch(cmnd & 0xFF)
		{
		case 0x15:
		case 0x17:
		case 0x41:
			parseMatrixStatus();
			break;

		case 0x1f:
			parseMonitorStatus();
			break;

		case 0x31:
			parseLockResponse();
			break;

		case 0x42:
			parseMatrixStatusDone();
			break;

		case 0x5f:
			parseTakeStatus();
			break;

		case 0x61:
			parseMonitorTakeStatus();
			break;

		case 0x62:
			parseLockStatus();
			break;

		case 0x7f:
			parseNetMapStatus();
			break;

		default:
			break;
		}
	}

	private void parseSC4Status(byte cmnd) {
		switch (cmnd & 0xFF) 
		{
		case 0x01:
			parseAlarmStatus();
			break;

		case 0x03:
			parseAlarmLogStatus(); 
			break;

		case 0x05:
			parseEventLogStatus();
			break;

		// The plain and extended level responses share one layout.
		case 0x0B:
		case RCP4_SC4_Level_Response_Extend:
			parseLevelInfo();
			break;

		// 0x0E and 0x10 both carry device table entries. The entry's own type field says whether
		// it is an input or an output.
		case 0x0E:
		case 0x10:
			parseDeviceTable();
			break;

		case RCP4_SC4_TiePool_Response:
			parseTiePoolEntry();
			break;

		case RCP4_SC4_TieLine_Response:
			parseTieLineEntry();
			break;

		case 0x18:
			parseAccountEntry();
			break;

		case 0x1A:
			parseStationEntry();
			break;

		case 0x1C:
			parseSysId();
			break;

		case RCP4_SC4_Chassis_Misc_Response:
			debugTraceSC4StatusCharactersCheck();
			parseRouterChassisMisc();
			break;

		case RCP4_SC4_Chassis_Board_Info_Response:
			debugTraceSC4StatusCharactersCheck();
			parseRouterChassisBoard();
			break;

		case RCP4_SC4_DevTable_Done_Output:
			debugTraceSC4StatusCharactersCheck();
			parseDeviceTableOutputDone();
			break;

		case RCP4_SC4_DevTable_Done_Input:
			debugTraceSC4StatusCharactersCheck();
			parseDeviceTableInputDone();
			break;

		case RCP4_SC4_Chassis_Alarm_Data_Response:
			debugTraceSC4StatusCharactersCheck();
			parseRouterChassisAlarm();
			break;

		case RCP4_SC4_Chassis_Board_Map_Response:
			debugTraceSC4StatusCharactersCheck();
			parseRouterChassisBoardMap();
			break;

		case RCP4_SC4_ROUTER_LEVEL_Signal_Presense_Response:
			debugTraceSC4StatusCharactersCheck();
			parseRouterLevelSignalPresense();
			break;

		case RCP4_SC4_CHASSIS_ALARM_LOG_Response:
			debugTraceSC4StatusCharactersCheck();
			parseChassisAlarmLogStatus();
			break;

		case RCP4_SC4_Tieline_Status_Response:
			parseRouterTielineStatus();
			break;

		case RCP4_SC4_panellist_status_Response:
			parseRouterPanelsInfo();
			break;

		default:
			break;
		}
	}
	
	private void debugTraceSC4StatusCharactersCheck() {
	}

	private void parseSimulateStatus() {
		int i;
		int[] levels = new int[2];

		// Skips six leading bytes, matching the prefix that setSimulator sends.
		i = 6;

		levels[0] = (int)((dataBuffer[i++] << 24) + (dataBuffer[i++] << 16) + (dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));
		levels[1] = (int)((dataBuffer[i++] << 24) + (dataBuffer[i++] << 16) + (dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));

		SystemPrintTimed("simulated levels:");
		SystemPrintTimed("dests 0-15:  " + Integer.toHexString(levels[0]));
		SystemPrintTimed("dests 16-31: " + Integer.toHexString(levels[1]));
	}

	private void parseTakeStatus() {
		short source, destination;
		int levels;
		int i = 0;

		// Layout matches take: bytes 0-1 source, 2-3 destination, 4-7 levels.
		source = (short)((dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));
		destination = (short)((dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));
		levels = (int)((dataBuffer[i++] << 24) + (dataBuffer[i++] << 16) + (dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));

		if(routerStatus != null)
			routerStatus.xptUpdate(source, destination, levels);
	}

	private void parseLockStatus() {
		short panel = 0;
		short destination;
		int levels = 0;
		int types = 0;
		int i = 0;

		// Bytes 0-1 and 6-7 are skipped. Panel sits at 2-3, destination at 4-5, levels at 8-11 and
		// types at 12-15.
		i = 2;

		panel = (short)((dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));
		destination = (short)((dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));
		i = 8;
		levels = (int)((dataBuffer[i++] << 24) + (dataBuffer[i++] << 16) + (dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));
		types = (int)((dataBuffer[i++] << 24) + (dataBuffer[i++] << 16) + (dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));

		if(routerStatus != null)
			routerStatus.lockUpdate(destination, panel, levels, types);
	}


	private void parseLockResponse() {
		short temp;
		int i,j,k,l;
		short panel = 0;
		short destination;
		int levels = 0;
		int types = 0;
		int[] panels = new int[MAX_LEVELS*2];

		// -1 marks a slot where no nonzero panel number was read.
		for(l=0; l<MAX_LEVELS*2; l++)
			panels[l] = -1;

		i = 0;

		// Start destination and count, then one 72-byte record per destination: types (4 bytes),
		// levels (4 bytes) and 32 panel numbers (2 bytes each). Record n starts at 4 + 72n, so the
		// third starts at 148.
		destination = (short)((dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));
		int numDests = (short)((dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));

		j = 4;
		for(i=destination; i<destination+numDests; i++)
		{
			types = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			levels = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);

			for(k=0; k<MAX_LEVELS*2; k++)
			{
				temp = (short)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));
				// A zero panel number leaves the slot unchanged.
				if(temp != 0)
				{
					panel = temp;
					panels[k] = panel;
				}
			}

			// Destinations with a zero levels word are not reported.
			if(levels != 0 && routerStatus != null)
				routerStatus.lockUpdate((short)i, panels, levels, types);
		}
	}

	private void parseMonitorTakeStatus() {
		short destination;
		int levels;
		int i = 0;

		destination = (short)((dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));
		levels = (int)((dataBuffer[i++] << 24) + (dataBuffer[i++] << 16) + (dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));

		if(routerStatus != null)
			routerStatus.monXptUpdate(destination, levels);
	}

	private void parseMatrixStatus() {
		short startDest;
		short numDests;
		short endDest;
		int dest;
		int[] inputs;
		int input;
		int i = 0;
		int offset;

		// First destination and number of destinations; for example, start 8 and count 2 report
		// destinations 8 and 9.
		startDest = (short)((dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));
		numDests = (short)((dataBuffer[i++] << 8) + (dataBuffer[i++] & 0xFF));
		endDest = (short)(startDest + numDests);

		// Each destination carries 32 two-byte inputs.
		offset = 4;
		for(dest=startDest; dest<endDest; dest++)
		{
			// A new array for each destination, so the receiver can keep it without later
			// destinations overwriting it.
			inputs = new int[MAX_LEVELS*2];
			for(i=0; i<MAX_LEVELS*2; i++)
			{
				// Entry i of a destination sits at offset + 2i, and the block for destination d
				// starts at 4 + 64*(d - start). The value 0x0FFF means no input and is reported as
				// -1.
				input = dataBuffer[offset + i*2] << 8;
				input += (dataBuffer[offset + i*2 + 1]) & 0x00FF;
				if(input != 0x0FFF)
					inputs[i] = input;
				else
					inputs[i] = -1;
			}
			if(routerStatus != null)
				routerStatus.outputUpdate(dest, inputs);
			offset += 64;
		}
	}

	private void parseMatrixStatusDone() {
		if(routerStatus != null)
			routerStatus.matrixStatusDone();
	}

	private void parseNetMapStatus() {
	}

	private void parseMonitorStatus() {
		int[] outputs = new int[MAX_LEVELS*2];

		int j = 0;
		// Reads 32 two-byte values from the start of dataBuffer into one array.
		for(int i=0; i<MAX_LEVELS*2; i++)
			outputs[i] = (dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF);

		if(routerStatus != null)
			routerStatus.monitorUpdate(outputs);
	}

	// Parses a single alarm entry and passes it to the alarm, log and alarm manager receivers.
	private synchronized void parseAlarmStatus() {
		// Layout: type, status, ack flag (nonzero means acknowledged), one skipped byte, then
		// eleven 32-bit fields from offset 4 (start, end and ack date and time, five params), id
		// at 48 and count at 50. That is 52 bytes in all.
		int type = dataBuffer[0];
		int status = dataBuffer[1];
		boolean ack;
		if(dataBuffer[2] == 0)
			ack = false;
		else
			ack = true;

		int j=4;
		int startDate = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int startTime = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int endDate = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int endTime = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int ackDate = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int ackTime = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int param1 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int param2 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int param3 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int param4 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int param5 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		int id = ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
		// 0xFFFF is reported as id -1.
		if(id == 65535) {
			id = -1;
		}
		
		int count = ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);

		// The final argument is false here for all three receivers. parseAlarmLogStatus passes
		// true to the alarm and log receivers.
		if(alarmStatus != null) alarmStatus.alarmUpdate(id, type, count, status, ack, startDate, startTime, endDate, endTime, ackDate, ackTime, param1, param2, param3, param4, param5, false);
		if(logStatus != null) logStatus.alarmUpdate(id, type, count, status, ack, startDate, startTime, endDate, endTime, ackDate, ackTime, param1, param2, param3, param4, param5, false);
		if(alarmMgrThread != null) alarmMgrThread.alarmUpdate(id, type, count, status, ack, startDate, startTime, endDate, endTime, ackDate, ackTime, param1, param2, param3, param4, param5, false);
	}

	private synchronized void parseAlarmLogStatus() {
		// The first byte is the entry count, read as a signed byte, so values above 127 give a
		// negative count and no entries. Each entry has the 52-byte layout of parseAlarmStatus, so
		// three entries end at offset 157.
		int numEntries = dataBuffer[0];
		int j = 1;
		int i;

		for(i=0; i<numEntries; i++)
		{
			int type = dataBuffer[j++];
			int status = dataBuffer[j++];
			boolean ack;
			if(dataBuffer[j++] == 0)
				ack = false;
			else
				ack = true;

			// Skips the pad byte after the ack flag, so the dates start at entry offset 4.
			j++;

			int startDate = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int startTime = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int endDate = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int endTime = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int ackDate = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int ackTime = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int param1 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int param2 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int param3 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int param4 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int param5 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int id = ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			if(id == 65535) {
				id = -1;
			}
			
			int count = ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);

			if(alarmStatus != null) alarmStatus.alarmUpdate(id, type, count, status, ack, startDate, startTime, endDate, endTime, ackDate, ackTime, param1, param2, param3, param4, param5, true);
			if(logStatus != null) logStatus.alarmUpdate(id, type, count, status, ack, startDate, startTime, endDate, endTime, ackDate, ackTime, param1, param2, param3, param4, param5, true);
			// The alarm manager receives false as the final argument, even for log entries.
			if(alarmMgrThread != null) alarmMgrThread.alarmUpdate(id, type, count, status, ack, startDate, startTime, endDate, endTime, ackDate, ackTime, param1, param2, param3, param4, param5, false);
		}
	}

	private synchronized void parseEventLogStatus() {
		// Count byte, then 34-byte entries: date, time and five params (4 bytes each), id and type
		// (2 bytes each), a severity byte, and one pad byte skipped after it.
		int numEntries = dataBuffer[0];
		int j = 1;
		int i;

		for(i=0; i<numEntries; i++)
		{
			int date = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int time = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int param1 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int param2 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int param3 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int param4 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int param5 = ((dataBuffer[j++] & 0xFF) << 24) + ((dataBuffer[j++] & 0xFF) << 16) + ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int id = ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int type = ((dataBuffer[j++] & 0xFF) << 8) + (dataBuffer[j++] & 0xFF);
			int severity = (int)(dataBuffer[j++] & 0xFF);
			j++;

			if(eventStatus != null)
				eventStatus.eventUpdate(id, type, severity, date, time, param1, param2, param3, param4, param5);
		}
	}

	// Parses a level info entry and passes it to the router receiver.
	private synchronized void parseLevelInfo() {		
		char[] name = new char[11];
		int level;
		int type;
		int stereoLevel;
		int physicalLevel;
		int j = 0;
		int i,len;

		// Layout: level, 11-byte zero-terminated name, type, stereo level, physical level (15
		// bytes). The name loop stops at the first zero, but the padding loop still moves j past
		// all 11 bytes, so later fields keep fixed offsets.
		level = dataBuffer[j++];
		for(i=0; i<name.length && dataBuffer[j] != 0; i++)
			name[i] = (char)dataBuffer[j++];
		len = i;
		for(; i<name.length; i++)
			j++;

		String nameString = String.valueOf(name, 0, len);

		type = dataBuffer[j++];

		stereoLevel = dataBuffer[j++];

		physicalLevel = dataBuffer[j++];

		if(routerStatus != null)
			routerStatus.levelUpdate(level, nameString, type, stereoLevel, physicalLevel);
	}

	// Builds a DeviceEntry from the received data and passes it on as an input (type 0) or output device.
	private synchronized void parseDeviceTable() {
		char[] name = new char[12];
		String nameString;
		int type, index;
		ArrayList<Integer> nums = new ArrayList<Integer>();
		int[] routerType = new int[16];
		int[] status = new int[16];
		DeviceEntry entry;
		int temp;
		int j = 0;
		int i,len;

		// Layout (120 bytes): type and index (2 bytes each), 12-byte name, 16 two-byte numbers, 16
		// four-byte status words, then a 64-bit panels mask. All fields are big-endian.
		type = (int)(dataBuffer[j++]) << 8;
		type += (int)(dataBuffer[j++] & 0xFF);

		index = (int)(dataBuffer[j++]) << 8;
		index += (int)(dataBuffer[j++] & 0xFF);

		for(i=0; i<name.length && dataBuffer[j] != 0; i++)
			name[i] = (char)dataBuffer[j++];
		len = i;
		for(; i<name.length; i++)
			j++;

		for(i=0; i<MAX_LEVELS; i++) {
			temp = ((int)(dataBuffer[j++]) << 8);
			temp += (int)(dataBuffer[j++] & 0xFF);
			nums.add(new Integer(temp));
		}

		for(i=0; i<MAX_LEVELS; i++) {
			status[i] = ((int)(dataBuffer[j++] & 0xFF)) << 24;
			status[i] += ((int)(dataBuffer[j++] & 0xFF)) << 16;
			status[i] += ((int)(dataBuffer[j++] & 0xFF)) << 8;
			status[i] += (int)(dataBuffer[j++] & 0xFF);
		}

		// Each byte is masked before widening, so a byte such as 0xFF adds 0xFF rather than sign
		// bits. The result becomes a BitField.
		long panels = ((long)(dataBuffer[j++] & 0xFF)) << 56;
		panels += ((long)(dataBuffer[j++] & 0xFF)) << 48;
		panels += ((long)(dataBuffer[j++] & 0xFF)) << 40;
		panels += ((long)(dataBuffer[j++] & 0xFF)) << 32;
		panels += ((long)(dataBuffer[j++] & 0xFF)) << 24;
		panels += ((long)(dataBuffer[j++] & 0xFF)) << 16;
		panels += ((long)(dataBuffer[j++] & 0xFF)) << 8;
		panels += ((long)(dataBuffer[j++] & 0xFF));

		nameString = String.valueOf(name, 0, len);
		entry = new DeviceEntry(nameString, index, nums, status, new BitField(panels));
		if(routerStatus != null) {
			// Type 0 goes to the input table, and any other value goes to the output table.
			if(type == 0)
				routerStatus.inputDeviceUpdate(index, entry);
			else
				routerStatus.outputDeviceUpdate(index, entry);
		}
	}

	/**
	 * Responses 0x26 and 0x27 carry no data. They only tell the router receiver that the output or
	 * input table is complete.
	 */
	private synchronized void parseDeviceTableOutputDone() {
		if(routerStatus != null)
			routerStatus.outputEndOfDeviceTableUpdate();
	}
	private synchronized void parseDeviceTableInputDone() {
		if(routerStatus != null)
			routerStatus.inputEndOfDeviceTableUpdate();
	}

	private synchronized void parseTiePoolEntry() {
		char[] name = new char[12];
		int j = 0;
		int i,len;

		// Layout (32 bytes): 12-byte name, primary and secondary level words (4 bytes each), then
		// six 16-bit values: index, capacity, usage, max usage, denials and alarm threshold.
		for(i=0; i<name.length && dataBuffer[j] != 0; i++)
			name[i] = (char)dataBuffer[j++];
		len = i;
		for(; i<name.length; i++)
			j++;

		String nameString = String.valueOf(name, 0, len);

		int primaryLevels = (int)((dataBuffer[j++] & 0xff) << 24);
		primaryLevels += (int)((dataBuffer[j++] & 0xff) << 16);
		primaryLevels += (int)((dataBuffer[j++] & 0xff) << 8);
		primaryLevels += (dataBuffer[j++] & 0xFF);

		int secondaryLevels = (int)((dataBuffer[j++] & 0xff) << 24);
		secondaryLevels += (int)((dataBuffer[j++] & 0xff) << 16);
		secondaryLevels += (int)((dataBuffer[j++] & 0xff) << 8);
		secondaryLevels += (dataBuffer[j++] & 0xFF);

		int index = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		int capacity = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		int usage = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		int maxUsage = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		int denials = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		int alarmThreshold = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		if(tielineStatus != null)
			tielineStatus.poolUpdate(nameString, primaryLevels, secondaryLevels, index, capacity, usage, maxUsage, denials, alarmThreshold);
	}

	private synchronized void parseTieLineEntry() {
		int i,j,len;

		int[] primarySrc = new int[16];
		int[] secondaryDest = new int[16];
		String nameString = "";

		char[] name = new char[12];
		j = 0;
		for(int l=0; l<MAX_LEVELS; l++)
		{
			primarySrc[l] = -1;
			secondaryDest[l] = -1;
		}

		// Layout (88 bytes): 12-byte name, index, logical source and destination (2 bytes each),
		// 16 primary sources and 16 secondary destinations (2 bytes each), then usage, pool and
		// padding.
		for(i=0; i<name.length && dataBuffer[j] != 0; i++)
			name[i] = (char)dataBuffer[j++];
		len = i;
		for(; i<name.length; i++)
			j++;

		nameString = String.valueOf(name, 0, len);

		int index = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		int logicalSrc = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		int logicalDest = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		for(int l=0; l<MAX_LEVELS; l++)
			primarySrc[l] = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		for(int l=0; l<MAX_LEVELS; l++)
			secondaryDest[l] = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		int usage = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		int pool = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		int padding = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

		if(tielineStatus != null)
			tielineStatus.tielineUpdate(nameString, index, logicalSrc, logicalDest, primarySrc, secondaryDest, usage, pool, padding);
	}

	// Handles RCP4_SC4_panellist_status_Response. The data starts with a sub header of four 2-byte
	// fields: command, start index, count and data size.
	private synchronized void parseRouterPanelsInfo() {
        int j=0;
        int i=0;
        int node = -1;
        int status = -1;
        int len = 0;
        int x = 0;
        String sname = "";
        String smodel = "";
        String sversion = "";
        char name[] = new char[PANEL_NAME_LEN+1];
        char model[] = new char[PANEL_MODEL_LEN+1];
        char version[] = new char[PANEL_VERSION_LEN+2];
        int type = -1;
        boolean hardwareKeypad = false;
        
        // This sub header is eight bytes with no device field, matching
        // requestSendWithTieSubHeader.
        int cmnd = (int)((dataBuffer[j++] & 0xff) << 8);
        cmnd += (dataBuffer[j++] & 0xFF);
        int start = (int)((dataBuffer[j++] & 0xff) << 8);
        start += (dataBuffer[j++] & 0xFF);
        int count = (int)((dataBuffer[j++] & 0xff) << 8);
        count += (dataBuffer[j++] & 0xFF);
        int dataSize = (int)((dataBuffer[j++] & 0xff) << 8);
        dataSize += (dataBuffer[j++] & 0xFF);
        
        // Unknown sub commands are logged and the packet is dropped.
        if (cmnd != PANELLIST_STAT_REQUEST &&
            cmnd != PANELLIST_STAT_CYCLE_START &&
            cmnd != PANELLIST_STAT_ENTRY &&
            cmnd != PANELLIST_STAT_CYCLE_STOP &&
            cmnd != PANELLIST_STAT_CHANGED_COUNT_RQST) {
        	SystemPrintTimed("   Invalid sub header command");
            return;
        }

        switch (cmnd) {
        // CYCLE_START makes the receiver clear its panels and CYCLE_STOP calls updatePanelsGUI.
        // ENTRY packets each carry count records.
        case PANELLIST_STAT_CYCLE_START:
            if (panelInfo != null) {
            	panelInfo.clearPanels();
            }
            break;
        
        case PANELLIST_STAT_ENTRY:
            // Each record is 72 bytes: node and status (2 bytes each), 16-byte name, 16-byte
            // model, 34-byte version and 2-byte type. The second record starts at 8 + 72 = 80.
            for (x = 0; x < count; x++) {
                node = (short)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));
                status = (short)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));
                
	            // Each string stops at its first zero byte, but j always advances by the full
	            // field width.
	            len = 0;
	            for(i=0; i<name.length && dataBuffer[j] != 0; i++) {
	            	name[i] = (char)dataBuffer[j++];
	            }
	            len = i;
	            for(; i<name.length; i++) {
	            	j++;
	            }
	            sname = String.valueOf(name, 0, len);

	            for(i=0; i<model.length && dataBuffer[j] != 0; i++) {
	            	model[i] = (char)dataBuffer[j++];
	            }
	            len = i;
	            for(; i<model.length; i++) {
	            	j++;
	            }
	            smodel = String.valueOf(model, 0, len);
                    
	            for(i=0; i<version.length && dataBuffer[j] != 0; i++) {
	            	version[i] = (char)dataBuffer[j++];
	            }
	            len = i;
	            for(; i<version.length; i++) {
	            	j++;
	            }
	            sversion = String.valueOf(version, 0, len);
                    
                type = (short)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));

                // The top bit of the type flags a hardware keypad.
                if((type & 0x8000) > 1) {
                    hardwareKeypad = true;
                }
                else {
                    hardwareKeypad = false;
                }
                type = type & 0x7FFF;
                
                if (panelInfo != null) {
                	panelInfo.panelInfoReceived(node, status, sname, smodel, sversion, type, hardwareKeypad);
                }
            }
            
            break;
            
        case PANELLIST_STAT_CYCLE_STOP:
            if (panelInfo != null) {
            	panelInfo.updatePanelsGUI();
            }
            break;
            
        case PANELLIST_STAT_CHANGED_COUNT_RQST:
            if (panelInfo != null) {
                panelInfo.panelInfoChangedCountReceived(count);
            }
            break;
        }
    }
	
	private synchronized void parseRouterTielineStatus() {
        int j=0;
        int i=0;
        int index = -1;
        int type = -1;
        int tieID =-1;
        
        // Eight-byte sub header: command, start, count and data size.
        int cmnd = (int)((dataBuffer[j++] & 0xff) << 8);
        cmnd += (dataBuffer[j++] & 0xFF);
        int start = (int)((dataBuffer[j++] & 0xff) << 8);
        start += (dataBuffer[j++] & 0xFF);
        int count = (int)((dataBuffer[j++] & 0xff) << 8);
        count += (dataBuffer[j++] & 0xFF);
        int dataSize = (int)((dataBuffer[j++] & 0xff) << 8);
        dataSize += (dataBuffer[j++] & 0xFF);
        
        if (cmnd != TLSTAT_CYCLE_START &&
        	cmnd != TLSTAT_STAT_SRC &&
        	cmnd != TLSTAT_STAT_DST &&
        	cmnd != TLSTAT_CYCLE_END &&
        	cmnd != TLSTAT_IDX_START &&
        	cmnd != TLSTAT_IDX_END &&
        	cmnd != TLSTAT_CLEAR_TIELINES &&
        	cmnd != TLSTAT_CONF_TIELINE_END &&
        	cmnd != TLSTAT_CONF_TIEPOOL_END &&
        	cmnd != TLSTAT_CHANGED_COUNT_RQST) {
        	SystemPrintTimed("   Invalid sub header command");
            return;
        }

        
        switch (cmnd) {
        case TLSTAT_CYCLE_END:
            if (tielineStatus != null) {
            	tielineStatus.updateTielinesGUI();
            }
            break;
            
        case TLSTAT_STAT_DST:
        case TLSTAT_STAT_SRC:
            // Source and destination status share this handler. Each record is six bytes (tie ID,
            // index, type), and the sub command is passed along so the receiver can tell them
            // apart.
            for (int x = 0; x < count; x++) {
                tieID = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));
                index = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));
                type = (int)((dataBuffer[j++] << 8) + (dataBuffer[j++] & 0xFF));
                
                if (tielineStatus != null) tielineStatus.TielineStatusReceived(tieID,index,type,cmnd);
            }
            break;
            
        case TLSTAT_IDX_START:
            // The start field names the index whose lists are cleared. The second argument is 0
            // here and 1 in the bitmap case below.
            if (tielineStatus != null) tielineStatus.ClearSrcDestLists(start,0);
            break;
            
        case TLSTAT_IDX_END:
            if (tielineStatus != null) tielineStatus.TieStatusIndexEndReceived(start);
            break;
            
        case TLSTAT_CLEAR_TIELINES:
            {
                // The payload after the sub header is a bitmap of dataSize bytes, covering
                // dataSize*8 tieline indices.
                int size = dataSize * 8;
                int id=-1;
                byte[] dataBufferAux = new byte[dataSize];
                
                // Copies the dataSize bitmap bytes that follow the sub header into dataBufferAux.
                int d=j;
                for(int da=0;d < j+dataSize;d++,da++)
                {
                	if(da<dataSize) dataBufferAux[da]=dataBuffer[d];
                }
                
                // One bit per tieline, most significant bit first.
                for(i=0;i<size;i++)
                {
                	// Bit i is bit 7 - (i mod 8) of byte i/8. For a first byte of 0x41, indices 1
                	// and 7 are set and their lists are cleared. The mask yields a non-negative
                	// int, so the signed byte does not matter.
                	id=dataBufferAux[i >> 3] & (0x80 >> (i &7));
                	if(id > 0) {
                		if (tielineStatus != null) tielineStatus.ClearSrcDestLists(i,1);
                	}
                }
            }
            
            break;
            
        case TLSTAT_CONF_TIELINE_END:
            if (tielineStatus != null) tielineStatus.AllTieInfoReceived();
            break;
            
        case TLSTAT_CONF_TIEPOOL_END:
            if (tielineStatus != null) tielineStatus.AllPoolInfoReceived();
            break;
            
        case TLSTAT_CHANGED_COUNT_RQST:
            if (tielineStatus != null) {
                tielineStatus.TieStatusChangedCountReceived(count);
            }
            break;
        }
    }

	// Builds an Account from the received data and passes it to the router receiver.
	private synchronized void parseAccountEntry() {
		char[] uname = new char[25+1];
		char[] pword = new char[50+1];
		String unameString;
		String pwordString;
		int index;
		int j = 0;
		int i,len;

		// Layout (86 bytes): 64-bit groups mask, 26-byte uname field, 51-byte pword field, then a
		// single index byte.
		long groups = ((long)(dataBuffer[j++] & 0xFF)) << 56;
		groups += ((long)(dataBuffer[j++] & 0xFF)) << 48;
		groups += ((long)(dataBuffer[j++] & 0xFF)) << 40;
		groups += ((long)(dataBuffer[j++] & 0xFF)) << 32;
		groups += ((long)(dataBuffer[j++] & 0xFF)) << 24;
		groups += ((long)(dataBuffer[j++] & 0xFF)) << 16;
		groups += ((long)(dataBuffer[j++] & 0xFF)) << 8;
		groups += ((long)(dataBuffer[j++] & 0xFF));

		for(i=0; i<uname.length && dataBuffer[j] != 0; i++)
			uname[i] = (char)dataBuffer[j++];
		len = i;
		for(; i<uname.length; i++)
			j++;

		unameString = String.valueOf(uname, 0, len);

		for(i=0; i<pword.length && dataBuffer[j] != 0; i++)
			pword[i] = (char)dataBuffer[j++];
		len = i;
		for(; i<pword.length; i++)
			j++;

		pwordString = String.valueOf(pword, 0, len);

		index = (int)dataBuffer[j];

		if(routerStatus != null)
			routerStatus.accountUpdate(index, new Account(index, unameString, pwordString, new BitField(groups), false));
	}

	// Builds a Station from the received data and passes it to the router receiver.
	private synchronized void parseStationEntry() {
		char[] name = new char[25+1];
		String nameString;
		int index;
		int j = 0;
		int i,len;

		// Layout (36 bytes): 64-bit resGroups value, 26-byte name, panel node byte and index byte.
		long resGroups = ((long)(dataBuffer[j++] & 0xFF)) << 56;
		resGroups += ((long)(dataBuffer[j++] & 0xFF)) << 48;
		resGroups += ((long)(dataBuffer[j++] & 0xFF)) << 40;
		resGroups += ((long)(dataBuffer[j++] & 0xFF)) << 32;
		resGroups += ((long)(dataBuffer[j++] & 0xFF)) << 24;
		resGroups += ((long)(dataBuffer[j++] & 0xFF)) << 16;
		resGroups += ((long)(dataBuffer[j++] & 0xFF)) << 8;
		resGroups += ((long)(dataBuffer[j++] & 0xFF));

		for(i=0; i<name.length && dataBuffer[j] != 0; i++)
			name[i] = (char)dataBuffer[j++];
		len = i;
		for(; i<name.length; i++)
			j++;

		nameString = String.valueOf(name, 0, len);

		short panelNode = (short)(dataBuffer[j++]);

		index = (int)dataBuffer[j++];

		if(routerStatus != null)
			routerStatus.stationUpdate(index, new Station(index, nameString, panelNode));
	}

	private synchronized void parseSysId() {
		int i;
		byte[] id = new byte[6];

		// Copies the first six payload bytes into a new array for the router receiver.
		for(i=0; i<id.length; i++)
			id[i] = dataBuffer[i];

		if(routerStatus != null)
			routerStatus.sysId(id);
	}
	
	// Handles RCP4_SC4_Chassis_Misc_Response: chassis misc data, SC4 misc data or the SC4 alarm log count.
	private synchronized void parseRouterChassisMisc() {	
		char[] storageName = new char[RS_NAME_STORAGE_SIZE];
		char[] storageDescription = new char[RS_DESC_STORAGE_SIZE];
		int partNo = -1, partNoSub = -1, serialNumber = -1;
		char rev = ' ';
		int i = 0, len = 0, swRevisionr = -1 , fwRevisionr = -1, status = -1;
		int cmnd;
		int device;
		int start;
		int count;
		int dataSize;
		XPointInfo[] xpInfos = new XPointInfo[RS_MAX_CHASSIS_ALARM_SIZE];
		char[] nameCustomer = new char[25+1];
		char[] nameChassis = new char[25+1];
		char[] nameSC4 = new char[25+1];
		char[] swRev = new char[25+1];
		char[] fwRev = new char[25+1];
		SC4PSInfo[] ps = new SC4PSInfo[2];
		int j=0;

		// Ten-byte sub header in the same order the request uses: command, device, start, count
		// and data size.
		cmnd = (int)((dataBuffer[j++] & 0xff) << 8);
        cmnd += (dataBuffer[j++] & 0xFF);
        
        device = (int)((dataBuffer[j++] & 0xff) << 8);
        device += (dataBuffer[j++] & 0xFF);
        start = (int)((dataBuffer[j++] & 0xff) << 8);
        start += (dataBuffer[j++] & 0xFF);
        count = (int)((dataBuffer[j++] & 0xff) << 8);
        count += (dataBuffer[j++] & 0xFF);
        dataSize = (int)((dataBuffer[j++] & 0xff) << 8);
        dataSize += (dataBuffer[j++] & 0xFF);
        
        // An all-zero start, count and size with the misc or SC4 misc command marks the end of
        // that sequence and is reported through ChassisMiscEndFound.
        if(start == 0 && count == 0 && dataSize == 0 && (cmnd == CH_INFO_MISC || cmnd == CH_SC4_MISC)) {
            if (chassisStatus != null) {
                chassisStatus.ChassisMiscEndFound(cmnd);
            }
            
            return;
        }
        
        // SC4_ALARM_LOG_COUNT replies are not covered by the end check above and reach their own
        // case even when their fields are zero.
        if (cmnd != CH_INFO_MISC &&
            cmnd != CH_SC4_MISC &&
            cmnd != SC4_ALARM_LOG_COUNT) {
        	SystemPrintTimed("SocketProtocol: chassis,  sc4 misc, sc4 log count: ");
        	SystemPrintTimed("   Invalid sub header command");
        	return;
        }
        
        switch(cmnd) {
        case CH_INFO_MISC:
        {
        	// CH_INFO_MISC record (174 bytes): chassis index, 12-byte name, 104-byte description,
        	// input and output offsets, four single-byte fields, then four 12-byte XPointInfo
        	// entries.
        	int chassisIndex = (int)((dataBuffer[j++] & 0xff) << 8);
        	chassisIndex += (dataBuffer[j++] & 0xFF);

        	for(i=0; i<storageName.length && dataBuffer[j] != 0; i++) {
        		storageName[i] = (char)dataBuffer[j++];
        	}	
            len = i;
            for(; i<storageName.length; i++) {
                j++;
            }
            String storageNameString = String.valueOf(storageName, 0, len);       		

            for(i=0; i<storageDescription.length && dataBuffer[j] != 0; i++) {
            	storageDescription[i] = (char)dataBuffer[j++];
            }
            len = i;
            for(; i<storageDescription.length; i++) {
            	j++;
            }
            String storageDescriptionString = String.valueOf(storageDescription, 0, len);       		
            
            int inputOffset = (int)((dataBuffer[j++] & 0xff) << 8);
            inputOffset += (dataBuffer[j++] & 0xFF);
            
            int outputOffset = (int)((dataBuffer[j++] & 0xff) << 8);
            outputOffset += (dataBuffer[j++] & 0xFF);
            
            int chassisMXLevelConfigType = (int)(dataBuffer[j++]);
            
            int chassisType = (int)(dataBuffer[j++]);
            
            int alarmType = (int)(dataBuffer[j++]);
            
            int routerMXLevel = (int)(dataBuffer[j++]);
            
            for(int l=0; l<xpInfos.length; l++) {
                serialNumber = -1;
                status = -1;
                fwRevisionr = -1;
                swRevisionr = -1;
                partNoSub = -1;
                partNo = -1;
                rev = ' ';
                
                // Each XPointInfo holds part number (2 bytes), part sub and rev (1 byte each),
                // then software, firmware, status and serial (2 bytes each).
                partNo = (int)((dataBuffer[j++] & 0xff) << 8);
                partNo += (dataBuffer[j++] & 0xFF);
                
                partNoSub = (int)(dataBuffer[j++]);
                
                rev = (char)dataBuffer[j++];
                
                swRevisionr = (int)((dataBuffer[j++] & 0xff) << 8);
                swRevisionr += (dataBuffer[j++] & 0xFF);
                               
                fwRevisionr = (int)((dataBuffer[j++] & 0xff) << 8);
                fwRevisionr += (dataBuffer[j++] & 0xFF);
                               
                status = (int)((dataBuffer[j++] & 0xff) << 8);
                status += (dataBuffer[j++] & 0xFF);

                serialNumber = (int)((dataBuffer[j++] & 0xff) << 8);
                serialNumber += (dataBuffer[j++] & 0xFF);                

                XPointInfo xp = new XPointInfo(partNo, partNoSub, rev, swRevisionr, fwRevisionr, status, serialNumber);
                xpInfos[l] = xp;
            }
                        
            if (chassisStatus != null) {            	
                chassisStatus.ChassisMiscData(cmnd,
                                              chassisIndex,
                                              storageNameString,
                                              storageDescriptionString,
                                              inputOffset,
                                              outputOffset,
                                              chassisMXLevelConfigType,
                                              chassisType,                                   
                                              alarmType,
                                              routerMXLevel,
                                              xpInfos);
            }
            
            break;
        }
            
        case CH_SC4_MISC:
        {
        	// CH_SC4_MISC record (168 bytes): options, three 26-byte names, eight 16-bit status
        	// values, 26-byte software and firmware revision strings, then two 10-byte power
        	// supply entries.
        	int options = (int)((dataBuffer[j++] & 0xff) << 8);
            options += (dataBuffer[j++] & 0xFF);
        	
        	for(i=0; i<nameCustomer.length && dataBuffer[j] != 0; i++) {
        		nameCustomer[i] = (char)dataBuffer[j++];
        	}	
            len = i;
            for(; i<nameCustomer.length; i++) {
                j++;
            }
            String customerString = String.valueOf(nameCustomer, 0, len);       		
        	
        	for(i=0; i<nameChassis.length && dataBuffer[j] != 0; i++) {
        		nameChassis[i] = (char)dataBuffer[j++];
        	}	
            len = i;
            for(; i<nameChassis.length; i++) {
                j++;
            }
            String chassisString = String.valueOf(nameChassis, 0, len);    		
        	
        	for(i=0; i<nameSC4.length && dataBuffer[j] != 0; i++) {
        		nameSC4[i] = (char)dataBuffer[j++];
        	}	
            len = i;
            for(; i<nameSC4.length; i++) {
                j++;
            }
            String nameString = String.valueOf(nameSC4, 0, len);    		    		

            int alarmCount = (int)((dataBuffer[j++] & 0xff) << 8);
            alarmCount += (dataBuffer[j++] & 0xFF);            
            
            int slotLocation = (int)((dataBuffer[j++] & 0xff) << 8);
            slotLocation += (dataBuffer[j++] & 0xFF);
        	
            int active = (int)((dataBuffer[j++] & 0xff) << 8);
            active += (dataBuffer[j++] & 0xFF);
            
            int SMPTEAlarm = (int)((dataBuffer[j++] & 0xff) << 8);
            SMPTEAlarm += (dataBuffer[j++] & 0xFF);
            
            int readyLED = (int)((dataBuffer[j++] & 0xff) << 8);
            readyLED += (dataBuffer[j++] & 0xFF);
            
            int tielineError = (int)((dataBuffer[j++] & 0xff) << 8);
            tielineError += (dataBuffer[j++] & 0xFF);
            
            int partnerBoard = (int)((dataBuffer[j++] & 0xff) << 8);
            partnerBoard += (dataBuffer[j++] & 0xFF);
            
            int partnerStatus = (int)((dataBuffer[j++] & 0xff) << 8);
            partnerStatus += (dataBuffer[j++] & 0xFF);
        	
        	for(i=0; i<swRev.length && dataBuffer[j] != 0; i++) {
        		swRev[i] = (char)dataBuffer[j++];
        	}
            len = i;
            for(; i<swRev.length; i++) {
                j++;
            }
            String swString = String.valueOf(swRev, 0, len);     		

        	for(i=0; i<fwRev.length && dataBuffer[j] != 0; i++) {
        		fwRev[i] = (char)dataBuffer[j++];
        	}
            len = i;
            for(; i<fwRev.length; i++) {
                j++;
            }
            String fwString = String.valueOf(fwRev, 0, len);    		

        	// Each power supply entry is five 16-bit values. Its position l is also passed to
        	// SC4PSInfo.
        	for(int l=0; l<ps.length; l++) {
        		int installed = -1;
            	int temp = -1;
            	int tempAlarm = -1;
            	int fan = -1;
            	int alarms = -1;
            		
            	installed = (int)((dataBuffer[j++] & 0xff) << 8);
                installed += (dataBuffer[j++] & 0xFF);
                
                temp = (int)((dataBuffer[j++] & 0xff) << 8);
                temp += (dataBuffer[j++] & 0xFF);
                
                tempAlarm = (int)((dataBuffer[j++] & 0xff) << 8);
                tempAlarm += (dataBuffer[j++] & 0xFF);
                
                fan = (int)((dataBuffer[j++] & 0xff) << 8);
                fan += (dataBuffer[j++] & 0xFF);
                
                alarms = (int)((dataBuffer[j++] & 0xff) << 8);
                alarms += (dataBuffer[j++] & 0xFF);

            	SC4PSInfo p = new SC4PSInfo(installed, temp, tempAlarm, fan, alarms, l);
            	ps[l] = p;
            }

            // The SC4InfoEntry is built only when a chassis receiver exists.
            if (chassisStatus != null) {
            	SC4InfoEntry sc4 = new SC4InfoEntry(customerString, chassisString, nameString, alarmCount, slotLocation, active, SMPTEAlarm,
            			readyLED, tielineError, partnerBoard,partnerStatus, ps, swString, fwString, options);

            	chassisStatus.ChassisMiscDataSC4(cmnd, sc4);
            }
            
            break;
        }
            
        case SC4_ALARM_LOG_COUNT:
        	// For this sub command the count field carries the log change count and the device
        	// field carries the event change count.
        	if (logStatus != null) {
        		logStatus.LogStatusChangedCountReceived(count);
        	}
                
        	if (eventStatus != null) {
        		eventStatus.LogStatusChangedCountReceived(device);
        	}
            break;
        }
    }
	
	// Handles RCP4_SC4_Chassis_Board_Info_Response.
	private synchronized void parseRouterChassisBoard() {		
		int device;
        int brdIndex,x = 0,start,count,dataSize;
        int partNo = 0,partNoSub = 0,serialNumber,signalPresense;
        char rev;
              
        int j=0;
        
		int cmnd = (int)((dataBuffer[j++] & 0xff) << 8);
        cmnd += (dataBuffer[j++] & 0xFF);
        device = (int)((dataBuffer[j++] & 0xff) << 8);
        device += (dataBuffer[j++] & 0xFF);
        start = (int)((dataBuffer[j++] & 0xff) << 8);
        start += (dataBuffer[j++] & 0xFF);
        count = (int)((dataBuffer[j++] & 0xff) << 8);
        count += (dataBuffer[j++] & 0xFF);
        dataSize = (int)((dataBuffer[j++] & 0xff) << 8);
        dataSize += (dataBuffer[j++] & 0xFF);
        
        // Unlike the misc parser, the end marker is accepted with any sub command and is checked
        // before the command is validated.
        if(start == 0 && count == 0 && dataSize == 0) {
            if (chassisStatus != null) {
                chassisStatus.ChassisBoardEndFound(cmnd);
            }

            return;
        }        
        
        if (cmnd != CH_INFO_BOARD) {
        	SystemPrintTimed("   Invalid sub header command");
            return;
        }
        
        // Each board record is ten bytes: board index, part number, part sub, rev character,
        // serial number and signal presence.
        for (x = 0; x < count; ++x) {
            brdIndex = (int)((dataBuffer[j++] & 0xff) << 8);
            brdIndex += (dataBuffer[j++] & 0xFF);
            partNo = (int)((dataBuffer[j++] & 0xff) << 8);
            partNo += (dataBuffer[j++] & 0xFF);
            partNoSub = (int)(dataBuffer[j++] & 0xFF);
            rev = (char) dataBuffer[j++];
            serialNumber = (int)((dataBuffer[j++] & 0xff) << 8);
            serialNumber += (dataBuffer[j++] & 0xFF);
            signalPresense = (int)((dataBuffer[j++] & 0xff) << 8);
            signalPresense += (dataBuffer[j++] & 0xFF);

            if (chassisStatus != null) {
                chassisStatus.ChassisBoardData(cmnd, device, brdIndex, partNo, partNoSub, rev, serialNumber, signalPresense);
            }
        }
	}
	
	// Handles RCP4_SC4_Chassis_Alarm_Data_Response.
	private synchronized void parseRouterChassisAlarm() {
		int x = 0;
		int y = 0;
		int[] chassisLost = new int[4];
		int[] chassisLostMask = new int[4];
		int[] internalAlarm = new int[4];
		int[] boardLost = new int[4];
		int device,start,count,dataSize;

		int j=0;

		int cmnd = (int)((dataBuffer[j++] & 0xff) << 8);
        cmnd += (dataBuffer[j++] & 0xFF);
           
        device = (int)((dataBuffer[j++] & 0xff) << 8);
        device += (dataBuffer[j++] & 0xFF);
        start = (int)((dataBuffer[j++] & 0xff) << 8);
        start += (dataBuffer[j++] & 0xFF);
        count = (int)((dataBuffer[j++] & 0xff) << 8);
        count += (dataBuffer[j++] & 0xFF);
        dataSize = (int)((dataBuffer[j++] & 0xff) << 8);
        dataSize += (dataBuffer[j++] & 0xFF);
         
        if(start == 0 && count == 0 && dataSize == 0) {
            if (chassisStatus != null) {
                chassisStatus.ChassisAlarmEndFound(cmnd);
            }
            
            return;
        }
 
        if (cmnd != CH_ALARM_CHASSIS &&
            cmnd != CH_ALARM_INTERNAL &&
            cmnd != CH_ALARM_BOARD &&
            cmnd != CH_ALARM_CHASSIS_MASK) {
        	SystemPrintTimed("   Invalid sub header command");
        	return;
        }
        
        // Each entry is 64 bytes: four arrays of four 32-bit words. The same four arrays are
        // refilled for every entry, so a receiver that keeps them sees them overwritten by the
        // next entry.
        for (x = 0; x < count; ++x) {
        	for (y = 0; y < RS_MAX_CHASSIS_ALARM_SIZE; ++y) {
        		chassisLost[y] = (int)((dataBuffer[j++] & 0xff) << 24);
        		chassisLost[y] += (int)((dataBuffer[j++] & 0xff) << 16);
        		chassisLost[y] += (int)((dataBuffer[j++] & 0xff) << 8);
        		chassisLost[y] += (dataBuffer[j++] & 0xFF);
        	}
        	for (y = 0; y < RS_MAX_CHASSIS_ALARM_SIZE; ++y) {
        		chassisLostMask[y] = (int)((dataBuffer[j++] & 0xff) << 24);
        		chassisLostMask[y] += (int)((dataBuffer[j++] & 0xff) << 16);
        		chassisLostMask[y] += (int)((dataBuffer[j++] & 0xff) << 8);
        		chassisLostMask[y] += (dataBuffer[j++] & 0xFF);
        	}
        	for (y = 0; y < RS_MAX_CHASSIS_ALARM_SIZE; ++y) {
        		internalAlarm[y] = (int)((dataBuffer[j++] & 0xff) << 24);
        		internalAlarm[y] += (int)((dataBuffer[j++] & 0xff) << 16);
        		internalAlarm[y] += (int)((dataBuffer[j++] & 0xff) << 8);
        		internalAlarm[y] += (dataBuffer[j++] & 0xFF);
        	}
        	for (y = 0; y < RS_MAX_CHASSIS_ALARM_SIZE; ++y) {
        		boardLost[y] = (int)((dataBuffer[j++] & 0xff) << 24);
        		boardLost[y] += (int)((dataBuffer[j++] & 0xff) << 16);
        		boardLost[y] += (int)((dataBuffer[j++] & 0xff) << 8);
        		boardLost[y] += (dataBuffer[j++] & 0xFF);        
        	}

        	if (chassisStatus != null) {
        		chassisStatus.ChassisAlarmData(cmnd, device, chassisLost, chassisLostMask, internalAlarm, boardLost);
        	} 
        }
	}

	private synchronized void parseRouterChassisBoardMap() {
		int x = 0;
		int y = 0;

		int j=0;
		int cmnd = (int)((dataBuffer[j++] & 0xff) << 8);
        cmnd += (dataBuffer[j++] & 0xFF);
        int device = (int)((dataBuffer[j++] & 0xff) << 8);
        device += (dataBuffer[j++] & 0xFF);
        int start = (int)((dataBuffer[j++] & 0xff) << 8);
        start += (dataBuffer[j++] & 0xFF);
        int count = (int)((dataBuffer[j++] & 0xff) << 8);
        count += (dataBuffer[j++] & 0xFF);
        int dataSize = (int)((dataBuffer[j++] & 0xff) << 8);
        dataSize += (dataBuffer[j++] & 0xFF);
        
        if(start == 0 && count == 0 && dataSize == 0) {
            if (chassisStatus != null) {
                chassisStatus.ChassisBoardMapEndFound(cmnd);
            }
            return;
        }
        
        if (cmnd != CH_BOARD_MAP &&
            cmnd != CH_BOARD_MAP_MASK) {
        	SystemPrintTimed("   Invalid sub header command");
            return;
        }
        
        int[] boardMapActive = new int[16];
        int[] boardMapMask = new int[16];
                
        // Records carry no chassis number. The first is chassis start, and each following record
        // adds 1.
        int chassisID = start;
        
        for (x = 0; x < count; ++x) {
        	// Each record is 16 active bytes then 16 mask bytes, 32 in all. The two arrays are
        	// reused for every record.
        	for(y=0;y<16;y++) {
        		boardMapActive[y] = (int)(dataBuffer[j++] & 0xFF);
        	}
        	for(y=0;y<16;y++) {
        		boardMapMask[y] = (int)(dataBuffer[j++] & 0xFF);
        	}
        	
        	if (chassisStatus != null) {
            	chassisStatus.ChassisBoardMapData(cmnd, chassisID, boardMapActive, boardMapMask);
            }
        	
        	chassisID++;
        }
	}

	private synchronized void parseRouterLevelSignalPresense() {
        int x = 0;
        int z = 0;
        int j=0;
        int cmnd = (int)((dataBuffer[j++] & 0xff) << 8);
        cmnd += (dataBuffer[j++] & 0xFF);
        int device = (int)((dataBuffer[j++] & 0xff) << 8);
        device += (dataBuffer[j++] & 0xFF);
        int start = (int)((dataBuffer[j++] & 0xff) << 8);
        start += (dataBuffer[j++] & 0xFF);
        int count = (int)((dataBuffer[j++] & 0xff) << 8);
        count += (dataBuffer[j++] & 0xFF);
        int dataSize = (int)((dataBuffer[j++] & 0xff) << 8);
        dataSize += (dataBuffer[j++] & 0xFF);
        
        // End markers name the direction through the sub command. An end marker with any other
        // command is ignored.
        if(start == 0 && count == 0 && dataSize == 0) {
            if (chassisStatus != null) {
                if (cmnd == RTR_LVL_SIGPRES_IN) {
                    chassisStatus.LevelSignalPresenseInEndFound(cmnd);
                }
                else if (cmnd == RTR_LVL_SIGPRES_OUT) {
                    chassisStatus.LevelSignalPresenseOutEndFound(cmnd);
                }
            }
            
            return;
        }
        
        if (cmnd != RTR_LVL_SIGPRES_IN &&
            cmnd != RTR_LVL_SIGPRES_OUT) {
        	SystemPrintTimed("   Invalid sub header command");
            return;
        }
        
        int[] activeSignalPresenseBits = new int[MAX_SIGNAL_PRESENT];
        
        // Levels are numbered from start, one 144-byte record each, so two records span 288 bytes.
        // The same array is refilled for each level.
        int level = start;
        
        for (x = 0; x < count; ++x) {
        	for(z=0;z<MAX_SIGNAL_PRESENT;z++) {
        		activeSignalPresenseBits[z] = (int)(dataBuffer[j++] & 0x00FF);
        	}
        	
        	if (chassisStatus != null) {
            	if (cmnd == RTR_LVL_SIGPRES_IN) {
            		chassisStatus.LevelSignalPresenseInData(cmnd, device, level, activeSignalPresenseBits);
            	}
            	else if (cmnd == RTR_LVL_SIGPRES_OUT) {
            		chassisStatus.LevelSignalPresenseOutData(cmnd, device, level, activeSignalPresenseBits);
            	}
            }
        	level++;
        }
    }

	private synchronized void parseChassisAlarmLogStatus() {
        int j=0;
        int i=0;
        int id = -1;
        int errorCount = 0;
        int chassisID = 0;
        int type = 0;
        int param1 = 0;
        int param2 = 0;
        
        int cmnd = (int)((dataBuffer[j++] & 0xff) << 8);
        cmnd += (dataBuffer[j++] & 0xFF);
        int device = (int)((dataBuffer[j++] & 0xff) << 8);
        device += (dataBuffer[j++] & 0xFF);
        int start = (int)((dataBuffer[j++] & 0xff) << 8);
        start += (dataBuffer[j++] & 0xFF);
        int count = (int)((dataBuffer[j++] & 0xff) << 8);
        count += (dataBuffer[j++] & 0xFF);
        int dataSize = (int)((dataBuffer[j++] & 0xff) << 8);
        dataSize += (dataBuffer[j++] & 0xFF);
        
        if(start == 0 && count == 0 && dataSize == 0) {
        	if (chassisStatus != null) {
        		if (cmnd == CH_ALARM_RQST_ACTIVE) {
        			chassisStatus.chassisAlarmActiveEndFound(cmnd);
        		}
        		else if (cmnd == CH_ALARM_RQST_DELTA) {
        			chassisStatus.chassisAlarmDeltaEndFound(cmnd);
        		}
        	}
        	
            return;
        }
        
        if (cmnd != CH_ALARM_RQST_ACTIVE &&
            cmnd != CH_ALARM_RQST_DELTA) {
        	SystemPrintTimed("   Invalid sub header command");
            return;
        }
        
        // Each entry is twelve bytes: type, chassis ID, two params, id and error count, all
        // 16-bit. An id of 0xFFFF becomes -1.
        for(i=0; i<count; i++)
        {
            type = (int)((dataBuffer[j++] & 0xff) << 8);
            type += (dataBuffer[j++] & 0xFF);
            chassisID = (int)((dataBuffer[j++] & 0xff) << 8);
            chassisID += (dataBuffer[j++] & 0xFF);
            param1 = (int)((dataBuffer[j++] & 0xff) << 8);
            param1 += (dataBuffer[j++] & 0xFF);
            param2 = (int)((dataBuffer[j++] & 0xff) << 8);
            param2 += (dataBuffer[j++] & 0xFF);
            id = (int)((dataBuffer[j++] & 0xff) << 8);
            id += (dataBuffer[j++] & 0xFF);
            if(id == 65535) {
                id = -1;
            }
            
            errorCount = (int)((dataBuffer[j++] & 0xff) << 8);
            errorCount += (dataBuffer[j++] & 0xFF);
            
            if (chassisStatus != null) {
            	// Update chassis alarm entries
            	if (cmnd == CH_ALARM_RQST_ACTIVE) {
            		chassisStatus.chassisAlarmActiveUpdate(chassisID, id, type, errorCount, param1, param2);
            	}
            	else if (cmnd == CH_ALARM_RQST_DELTA) {
            		chassisStatus.chassisAlarmDeltaUpdate(chassisID, id, type, errorCount, param1, param2);
            	}
            }
        }
	}

	/**
	 * Sent on interface 0x04 with command 0x00 and a payload of 0 followed by the level.
	 * socketConnect sends 2 and close sends 0.
	 */
	private synchronized void sendStatusVerbosity(byte level) {
		byte[] buffer = new byte[2];

		buffer[0] = 0;
		buffer[1] = level;

		sendCommand((byte)0x04, (byte)0x00, buffer);
	}

	/**
	 * Interface 0x03 carries both this close command 0xff and the ping command 0xfe sent on ping
	 * timer ticks.
	 */
	private synchronized void sendSocketClose() {
		sendCommand((byte)0x03, (byte)0xff, null);
	}

	private synchronized void sendPingRequest() {
		sendCommand((byte)0x03, (byte)0xfe, null);
	}

	/**
	 * Frames one command as three separate writes: the sync header on system type 2, then the
	 * six-byte header, then the payload. A ping's header is 03 FE 00 00 00 00 with no payload.
	 */
	private void sendCommand(byte interfaceType, byte command, byte[] buffer) {
		int i;
		byte checksum;
		byte[] header = new byte[headerBufferSize];

		i = 0;
		header[i++] = interfaceType;
		header[i++] = command;
		checksum = checkSum(buffer);
		header[i++] = checksum;
		header[i++] = 0;
		if(buffer != null)
		{
			// Payload length as 16 bits; a length of 300 gives 01 2C.
			header[i++] = (byte)((buffer.length >> 8) & 0xFF);
			header[i++] = (byte)(buffer.length & 0xFF);
		}
		else
		{
			header[i++] = 0x00;
			header[i++] = 0x00;
		}

		if(settings != null)
		{
			if(settings.getSystemType() == 2)
			{
				write(syncHeader);
			}
		}

		// Each write returns false when no client is active, and the result is ignored here, so
		// commands issued while disconnected are dropped.
		write(header);
		write(buffer);
	}

	/**
	 * Adds every payload byte into a byte, so the sum wraps modulo 256; 0x10, 0xF0 and 0x05 give
	 * 0x05. A null payload gives 0.
	 */
	private byte checkSum(byte[] buf) {
		int i;
		byte checksum = 0x00;

		if(buf != null) {
			for(i=0; i<buf.length; i++) {
				checksum += buf[i];
			}
		}

		return (byte)checksum;
	}

	/**
	 * Accepts any declared size up to dataBuffer.length (512).
	 */
	private boolean validateHeader() {
		int packetSize = getDataSize();
		if(getDataSize() <= dataBuffer.length)
		{
			return true;
		}

		return false;
	}

	/**
	 * Reads the big-endian size field at index 4, or at index 8 when the sync header comes first;
	 * bytes 01 2C give 300.
	 */
	private int getDataSize() {
		int sizeIndex;
		int dataSize;

		if(settings != null && settings.getSystemType() == 2)
		{
			sizeIndex = 8;
		}
		else
		{
			sizeIndex = 4;
		}

		dataSize = (int)(headerBuffer[sizeIndex] << 8);
		dataSize += (int)(headerBuffer[sizeIndex+1] & 0xFF);

		return dataSize;
	}
}
