/*
 * SC4Controller: a plain stand-in for the SC-4 router system controller (a device), for running and testing
 * rMan and jPanel without the hardware.
 *
 *   java stubs/SC4Controller.java [data file]        (default data file: stubs/sc4.data)
 *
 * It listens on 127.0.0.1:5001 with the 6-byte header (interface, command, checksum, 0, u16 size) and, if
 * the port is free, on 127.0.0.1:5002 with the same header behind the 4-byte sync A5 55 54 32 (the
 * "SC-200" system type). The wire protocol is described in sc4-protocol.md.
 *
 * The stand-in keeps the router's state (levels, device tables, crosspoints, locks, accounts, stations,
 * chassis, SC4 unit, tielines, panels, alarm and event logs, change counters). The state is loaded from
 * the data file, and every reply is computed from it. What the clients send (takes, locks, device and level
 * stores, alarm acknowledges, crosspoint-board toggles) changes the state, and every live client hears of
 * it. While it runs, edits of the file's alarm, event, panel, chassis-fault and power-supply lines are
 * picked up, and the change counters the clients poll are bumped.
 *
 * JDK only, one source file, default package, no dependencies.
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class SC4Controller {
    static final int PORT = 5001, PORT_SYNC = 5002;
    static final int LEVELS = 16;
    static final int NONE = -1;            // "not on this level" in device tables and tieline ids (sent as FFFF)
    static final int NO_SRC = 0x0FFF;      // "no source" in the matrix status
    static final int MAX_PAYLOAD = 511;    // the client cannot take 512 or more
    static final int STALE_MS = 15000;     // no byte received for this long: stop writing to the connection
    static final int MAX_EVENTS = 500;
    static final byte[] SYNC = { (byte) 0xA5, 0x55, 0x54, 0x32 };
    static final byte[] EMPTY = new byte[0];

    // ---------------------------------------------------------------------------------------------------
    // State records
    // ---------------------------------------------------------------------------------------------------

    static class Level { String name = ""; int type, stereo, physical; }

    static class Device {
        int table, index;                  // table 0 = input (source), 1 = output (destination)
        String name = "";
        int[] nums = filled(NONE);         // physical crosspoint number per level
        int[] los = new int[LEVELS];       // LOS mode per level
        long panels;                       // bit n: station n may use the device
        boolean on(int l) { return nums[l] >= 0 && nums[l] < NO_SRC; }
    }

    /** Lock state of one destination: levels = locked or protected levels, types = the locked subset. */
    static class LockState { int levels, types; int[] owner = new int[LEVELS]; }

    static class Account { int index; String user, password; long groups; }
    static class Station { int index, node; String name; long groups; }
    static class Board { int index, partNo, sub, rev, serial, sigp; }
    static class Xp { int partNo, sub, rev, sw, fw, serial; }

    static class Chassis {
        int id, type, detected, level, inOff, outOff, xpStatus, alarmType, fault, alarmId = 1;
        String name, desc;
        List<Board> boards = new ArrayList<>();
        Xp[] xps = new Xp[4];
    }

    static class Sc4 {
        String customer = "", chassis = "", name = "", sw = "", fw = "";
        int options, slot, active, smpte, ready = 1, partner, partnerStatus;
        int[][] ps = new int[2][5];        // installed, temp, tempAlarm, fan, alarms
    }

    static class Pool { int index, primary, secondary, capacity, maxUsage, denials, threshold; String name; }

    static class Tieline {
        int index, logSrc, logDst, usage, pool;
        String name;
        int[] primSrc = filled(NONE), secDst = filled(NONE);
        List<int[]> srcs = new ArrayList<>(), dsts = new ArrayList<>();   // {index, type}: 1 device, 2 tieline
        boolean inUse() { return !srcs.isEmpty() || !dsts.isEmpty(); }
    }

    static class Panel { int node, status, type; String name, model, version; }

    static class Alarm {
        int id, type, status, ack, count = 1;
        int[] when = new int[6];           // start, end, ack: date and time each
        int[] p = new int[5];
        boolean startGiven, endGiven, ackGiven;
        String line;                       // the data-file line, to see what changed on a reload
    }

    static class Event {
        int id, type, severity, date, time;
        int[] p = new int[5];
        String line;                       // null for events the stand-in added itself
    }

    /** The whole router state, as loaded from the data file and changed by the clients. */
    static class Data {
        byte[] sysId = new byte[6];
        Level[] levels = new Level[LEVELS];
        TreeMap<Integer, Device> inputs = new TreeMap<>(), outputs = new TreeMap<>();
        Map<Integer, int[]> matrix = new HashMap<>();
        TreeMap<Integer, LockState> locks = new TreeMap<>();
        int[] monitor = new int[32];
        int[] simulator = new int[2];
        List<Account> accounts = new ArrayList<>();
        List<Station> stations = new ArrayList<>();
        TreeMap<Integer, Chassis> chassis = new TreeMap<>();
        Sc4 sc4 = new Sc4();
        List<Pool> pools = new ArrayList<>();
        List<Tieline> tielines = new ArrayList<>();
        List<Panel> panels = new ArrayList<>();
        List<String> panelLines = new ArrayList<>();
        List<Alarm> alarms = new ArrayList<>();
        List<Event> events = new ArrayList<>();
        int lastEventId;
        int alarmCounter = 1, eventCounter = 1, tieCounter, panelCounter;
        boolean enforceLocks;
        List<int[]> xptLines = new ArrayList<>();
        List<Map<Integer, Device>> cleared = Arrays.asList(new TreeMap<>(), new TreeMap<>());

        Data() {
            for (int l = 0; l < LEVELS; l++) {
                levels[l] = new Level();
                levels[l].physical = l;
            }
        }

        int[] xpt(int dst) { return matrix.computeIfAbsent(dst, k -> filled(NO_SRC)); }

        Tieline tieline(int index) {
            for (Tieline t : tielines) if (t.index == index) return t;
            throw new IllegalArgumentException("unknown tieline " + index);
        }

        int poolUsage(int pool) {
            int n = 0;
            for (Tieline t : tielines) if (t.pool == pool && t.inUse()) n++;
            return n;
        }

        /** Sets dst to src on the levels of mask that both devices have; returns the levels set. */
        int connect(int src, int dst, int mask) {
            Device in = inputs.get(src), out = outputs.get(dst);
            int applied = 0;
            if (in == null || out == null) return 0;
            for (int l = 0; l < LEVELS; l++) {
                if ((mask >> l & 1) != 0 && in.on(l) && out.on(l)) {
                    xpt(dst)[l] = src;
                    applied |= 1 << l;
                }
            }
            return applied;
        }

        /** Reads one data-file line into the state. */
        void add(Line l) {
            switch (l.key) {
            case "sysid":
                for (int i = 0; i < 6; i++) sysId[i] = (byte) Integer.parseInt(l.s(i).replaceFirst("^0[xX]", ""), 16);
                break;
            case "level": {
                Level v = levels[level(l.s(0))];
                v.name = l.s(1);
                v.type = l.n(2);
                v.stereo = l.n(3);
                v.physical = l.n(4);
                break;
            }
            case "input":
            case "output": {
                Device v = new Device();
                v.table = l.key.equals("input") ? 0 : 1;
                v.index = l.n(0);
                v.name = l.s(1);
                v.panels = l.mask(2);
                for (int i = 3; i < l.pos.size(); i++) {
                    String[] kv = l.s(i).split("[=/]");
                    int lv = level(kv[0]);
                    v.nums[lv] = num(kv[1]);
                    if (kv.length > 2) v.los[lv] = num(kv[2]);
                }
                (v.table == 0 ? inputs : outputs).put(v.index, v);
                break;
            }
            case "xpt":
                xptLines.add(new int[] { l.n(0), l.n(1), l.pos.size() > 2 ? l.n(2) : 0xFFFF });
                break;
            case "protect":
            case "lock": {
                LockState s = locks.computeIfAbsent(l.n(0), k -> new LockState());
                int m = l.n(2) & 0xFFFF;
                s.levels |= m;
                s.types = l.key.equals("lock") ? s.types | m : s.types & ~m;
                for (int lv = 0; lv < LEVELS; lv++) if ((m >> lv & 1) != 0) s.owner[lv] = l.n(1);
                break;
            }
            case "account": {
                Account a = new Account();
                a.index = l.n(0);
                a.user = l.s(1);
                a.password = l.s(2);
                a.groups = l.mask(3);
                accounts.add(a);
                break;
            }
            case "station": {
                Station s = new Station();
                s.index = l.n(0);
                s.name = l.s(1);
                s.node = l.n(2);
                s.groups = l.pos.size() > 3 ? l.mask(3) : 0;
                stations.add(s);
                break;
            }
            case "chassis": {
                Chassis c = new Chassis();
                c.id = l.n(0);
                c.name = l.s(1);
                c.type = l.n(2);
                c.level = l.n(3);
                c.inOff = l.n(4);
                c.outOff = l.n(5);
                c.detected = l.opt("detected", c.type);
                c.xpStatus = l.opt("xp", 0x31);
                c.alarmType = l.opt("alarm", 0xFF);
                c.fault = l.opt("fault", 0);
                c.alarmId = l.opt("alarmid", 1);
                c.desc = l.opts.getOrDefault("desc", "");
                chassis.put(c.id, c);
                break;
            }
            case "board": {
                Chassis c = chassisOf(l.n(0));
                String[] range = l.s(1).split("-");
                int first = num(range[0]), last = num(range[range.length - 1]);
                for (int b = first; b <= last; b++) {
                    Board v = new Board();
                    v.index = b;
                    v.partNo = l.n(2);
                    v.sub = l.n(3);
                    v.rev = l.s(4).charAt(0);
                    v.serial = l.n(5) + b - first;
                    v.sigp = l.pos.size() > 6 ? l.n(6) : 0;
                    c.boards.add(v);
                }
                break;
            }
            case "xpoint": {
                Xp x = new Xp();
                x.partNo = l.n(2);
                x.sub = l.n(3);
                x.rev = l.s(4).charAt(0);
                x.sw = l.n(5);
                x.fw = l.n(6);
                x.serial = l.n(7);
                chassisOf(l.n(0)).xps[l.n(1) & 3] = x;
                break;
            }
            case "sc4":
                sc4.customer = l.s(0);
                sc4.chassis = l.s(1);
                sc4.name = l.s(2);
                sc4.slot = l.n(3);
                sc4.active = l.n(4);
                sc4.sw = l.s(5);
                sc4.fw = l.s(6);
                sc4.options = l.opt("options", 0);
                sc4.smpte = l.opt("smpte", 0);
                sc4.ready = l.opt("ready", 1);
                sc4.partner = l.opt("partner", 0);
                sc4.partnerStatus = l.opt("partnerstatus", 0);
                break;
            case "ps":
                for (int i = 0; i < 5; i++) sc4.ps[l.n(0) & 1][i] = l.n(i + 1);
                break;
            case "pool": {
                Pool p = new Pool();
                p.index = l.n(0);
                p.name = l.s(1);
                p.primary = l.n(2);
                p.secondary = l.n(3);
                p.capacity = l.n(4);
                p.maxUsage = l.n(5);
                p.denials = l.n(6);
                p.threshold = l.n(7);
                pools.add(p);
                break;
            }
            case "tieline": {
                Tieline t = new Tieline();
                t.index = l.n(0);
                t.name = l.s(1);
                t.logSrc = l.n(2);
                t.logDst = l.n(3);
                t.usage = l.n(4);
                t.pool = l.n(5);
                for (int i = 6; i < l.pos.size(); i++) {
                    String[] kv = l.s(i).split("[=/]");
                    int lv = level(kv[0]);
                    t.primSrc[lv] = num(kv[1]);
                    if (kv.length > 2) t.secDst[lv] = num(kv[2]);
                }
                tielines.add(t);
                break;
            }
            case "tiesrc":
                tieline(l.n(0)).srcs.add(new int[] { l.n(1), l.n(2) });
                break;
            case "tiedst":
                tieline(l.n(0)).dsts.add(new int[] { l.n(1), l.n(2) });
                break;
            case "panel": {
                Panel p = new Panel();
                p.node = l.n(0);
                p.status = l.n(1);
                p.name = l.s(2);
                p.model = l.s(3);
                p.version = l.s(4);
                p.type = l.n(5);
                panels.add(p);
                panelLines.add(l.text);
                break;
            }
            case "alarm": {
                Alarm a = new Alarm();
                a.id = l.n(0);
                a.type = named(l.s(1), "FAN", "TEMP", "POWER", "LOS", "TIELINE", "REDUNDANCY");
                a.status = named(l.s(2), "CLEARED", "MINOR", "MAJOR");
                if (a.status < 0 || a.status > 2) throw new IllegalArgumentException("alarm status must be 0..2");
                a.ack = named(l.s(3), "NO", "YES");
                for (int i = 4; i < l.pos.size() && i < 9; i++) a.p[i - 4] = l.n(i);
                int raised = 1;                    // without count=: the lines of its type so far
                for (Alarm o : alarms) if (o.type == a.type) raised++;
                a.count = l.opt("count", raised);
                int[] now = now();
                a.startGiven = setWhen(a.when, 0, l.opts.get("start"), now);
                a.endGiven = setWhen(a.when, 2, l.opts.get("end"), a.status == 0 ? now : new int[2]);
                a.ackGiven = setWhen(a.when, 4, l.opts.get("acked"), a.ack != 0 ? now : new int[2]);
                a.line = l.text;
                alarms.add(a);
                break;
            }
            case "event": {
                Event e = new Event();
                e.id = l.n(0);
                e.type = l.n(1);
                for (int i = 2; i < l.pos.size() && i < 7; i++) e.p[i - 2] = l.n(i);
                e.severity = l.opt("severity", 0);
                int[] when = new int[2];
                setWhen(when, 0, l.opts.get("at"), now());
                e.date = when[0];
                e.time = when[1];
                e.line = l.text;
                events.add(e);
                break;
            }
            case "counters":
                alarmCounter = l.n(0);
                eventCounter = l.n(1);
                tieCounter = l.n(2);
                panelCounter = l.n(3);
                break;
            case "option":
                if (l.s(0).equalsIgnoreCase("enforce-locks")) enforceLocks = named(l.s(1), "NO", "YES") != 0;
                else throw new IllegalArgumentException("unknown option " + l.s(0));
                break;
            default:
                throw new IllegalArgumentException("unknown keyword " + l.key);
            }
        }

        /** Applies what needs the whole file: the crosspoints (default: output d gets input d). */
        void finish() {
            if (xptLines.isEmpty()) {
                for (int dst : outputs.keySet()) connect(dst, dst, 0xFFFF);
            }
            for (int[] x : xptLines) connect(x[1], x[0], x[2]);
            events.sort((a, b) -> a.id - b.id);
            for (Event e : events) lastEventId = Math.max(lastEventId, e.id);
        }

        Chassis chassisOf(int id) {
            Chassis c = chassis.get(id);
            if (c == null) throw new IllegalArgumentException("unknown chassis " + id);
            return c;
        }
    }

    // ---------------------------------------------------------------------------------------------------
    // Data-file parsing helpers
    // ---------------------------------------------------------------------------------------------------

    /** One data-file line: keyword, positional fields and key=value options. */
    static class Line {
        String key, text;
        List<String> pos = new ArrayList<>();
        Map<String, String> opts = new HashMap<>();

        /** Splits a line into fields; double quotes group blanks, # starts a comment. Null if blank. */
        static Line of(String raw) {
            List<String> t = new ArrayList<>();
            StringBuilder b = new StringBuilder();
            boolean quoted = false, started = false;
            for (char ch : raw.toCharArray()) {
                if (ch == '"') {
                    quoted = !quoted;
                    started = true;
                } else if (!quoted && ch == '#') {
                    break;
                } else if (!quoted && Character.isWhitespace(ch)) {
                    if (started) t.add(b.toString());
                    b.setLength(0);
                    started = false;
                } else {
                    b.append(ch);
                    started = true;
                }
            }
            if (started) t.add(b.toString());
            if (t.isEmpty()) return null;
            Line l = new Line();
            l.key = t.get(0).toLowerCase();
            l.text = String.join(" ", t);
            for (String s : t.subList(1, t.size())) {
                int eq = s.indexOf('=');
                if (eq > 0 && Character.isLetter(s.charAt(0))) l.opts.put(s.substring(0, eq).toLowerCase(), s.substring(eq + 1));
                else l.pos.add(s);
            }
            return l;
        }

        String s(int i) {
            if (i >= pos.size()) throw new IllegalArgumentException("field " + (i + 2) + " missing");
            return pos.get(i);
        }

        int n(int i) { return num(s(i)); }
        long mask(int i) { return bigNum(s(i)); }
        int opt(String k, int def) { return opts.containsKey(k) ? num(opts.get(k)) : def; }
    }

    /** Parses decimal, 0x-hex, a dotted IPv4 address (as a<<24|b<<16|c<<8|d) or "-" (= -1). */
    static int num(String s) {
        if (s.equals("-")) return NONE;
        if (s.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
            int v = 0;
            for (String p : s.split("\\.")) v = v << 8 | (Integer.parseInt(p) & 0xFF);
            return v;
        }
        return (int) bigNum(s);
    }

    static long bigNum(String s) {
        if (s.startsWith("0x") || s.startsWith("0X")) return Long.parseUnsignedLong(s.substring(2), 16);
        return Long.parseLong(s);
    }

    static int level(String s) {
        int l = num(s);
        if (l < 0 || l >= LEVELS) throw new IllegalArgumentException("level must be 0..15: " + s);
        return l;
    }

    /** A number, or the index of the (case-insensitive) name in names. */
    static int named(String s, String... names) {
        for (int i = 0; i < names.length; i++) if (names[i].equalsIgnoreCase(s)) return i;
        return num(s);
    }

    /** Stores "YYYY-MM-DD/HH:MM:SS" (or the default) as date and time at w[i], w[i+1]; true if given. */
    static boolean setWhen(int[] w, int i, String s, int[] def) {
        if (s == null) {
            w[i] = def[0];
            w[i + 1] = def[1];
            return false;
        }
        String[] f = s.split("[-/:T ]");
        int[] v = new int[6];
        for (int k = 0; k < f.length && k < 6; k++) v[k] = Integer.parseInt(f[k]);
        w[i] = v[0] << 16 | v[1] << 8 | v[2];
        w[i + 1] = v[3] << 24 | v[4] << 16 | v[5] << 8;
        return true;
    }

    /** The current date and time in the SC4 format: {year<<16|month<<8|day, h<<24|m<<16|s<<8|tenths}. */
    static int[] now() {
        LocalDateTime t = LocalDateTime.now();
        return new int[] { t.getYear() << 16 | t.getMonthValue() << 8 | t.getDayOfMonth(),
                t.getHour() << 24 | t.getMinute() << 16 | t.getSecond() << 8 | t.getNano() / 100_000_000 };
    }

    static int[] filled(int v) {
        int[] a = new int[LEVELS];
        Arrays.fill(a, v);
        return a;
    }

    /** Next value of a change counter: 1..65535, never 0 (0 reads as "nothing yet" in the clients). */
    static int bump(int counter) { return counter % 0xFFFF + 1; }

    // ---------------------------------------------------------------------------------------------------
    // Payload building and reading
    // ---------------------------------------------------------------------------------------------------

    /** Big-endian payload builder. */
    static class Out {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();
        Out u8(int v) { b.write(v); return this; }
        Out u16(int v) { b.write(v >> 8); b.write(v); return this; }
        Out u32(int v) { return u16(v >>> 16).u16(v); }
        Out u64(long v) { return u32((int) (v >>> 32)).u32((int) v); }
        Out zeros(int n) { for (int i = 0; i < n; i++) b.write(0); return this; }
        Out bytes(byte[] a) { b.write(a, 0, a.length); return this; }

        /** A fixed field of n bytes of 7-bit ASCII, NUL-padded. */
        Out str(String s, int n) {
            for (int i = 0; i < n; i++) b.write(i < s.length() ? s.charAt(i) & 0x7F : 0);
            return this;
        }

        byte[] get() { return b.toByteArray(); }
    }

    /** Chassis sub-header: sub-command, device, start, count, data size. */
    static Out sh10(int sub, int device, int start, int count, int size) {
        return new Out().u16(sub).u16(device).u16(start).u16(count).u16(size);
    }

    /** Tieline and panel sub-header: sub-command, start, count, data size. */
    static Out sh8(int sub, int start, int count, int size) {
        return new Out().u16(sub).u16(start).u16(count).u16(size);
    }

    static int u8(byte[] q, int i) { return i < q.length ? q[i] & 0xFF : 0; }
    static int u16(byte[] q, int i) { return u8(q, i) << 8 | u8(q, i + 1); }
    static int u32(byte[] q, int i) { return u16(q, i) << 16 | u16(q, i + 2); }

    static String str(byte[] q, int off, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = off; i < off + n && i < q.length && q[i] != 0; i++) b.append((char) (q[i] & 0x7F));
        return b.toString();
    }

    // ---------------------------------------------------------------------------------------------------
    // Server
    // ---------------------------------------------------------------------------------------------------

    final Path dataFile;
    Data d;
    String fileStamp;
    final List<Conn> conns = new CopyOnWriteArrayList<>();

    SC4Controller(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.fileStamp = stamp();
        this.d = parse(dataFile);
    }

    public static void main(String[] args) throws Exception {
        Path file = Paths.get(args.length > 0 ? args[0] : "stubs/sc4.data");
        SC4Controller sc4;
        try {
            sc4 = new SC4Controller(file);
        } catch (IOException | RuntimeException e) {
            System.err.println("SC4 stand-in: cannot load " + file + ": "
                    + (e instanceof java.nio.file.NoSuchFileException ? "no such file" : e.getMessage()));
            System.exit(1);
            return;
        }
        sc4.serve();
    }

    static Data parse(Path file) throws IOException {
        Data d = new Data();
        int no = 0;
        for (String raw : Files.readAllLines(file, StandardCharsets.ISO_8859_1)) {
            no++;
            Line l = Line.of(raw);
            if (l == null) continue;
            try {
                d.add(l);
            } catch (RuntimeException e) {
                throw new IOException(file + " line " + no + ": " + e.getMessage(), e);
            }
        }
        d.finish();
        return d;
    }

    void serve() throws IOException {
        ServerSocket main = bind(PORT);
        ServerSocket sync = null;
        try {
            sync = bind(PORT_SYNC);
        } catch (IOException e) {
            log("port " + PORT_SYNC + " (sync header) not available: " + e.getMessage());
        }
        System.out.println("SC4 stand-in listening on 127.0.0.1:" + PORT);
        if (sync != null) System.out.println("SC4 stand-in (4-byte sync header) listening on 127.0.0.1:" + PORT_SYNC);
        System.out.flush();
        start("sc4-accept-" + PORT, () -> accept(main, false));
        if (sync != null) {
            ServerSocket s = sync;
            start("sc4-accept-" + PORT_SYNC, () -> accept(s, true));
        }
        // Once a second: ping every live connection and look for edits of the data file.
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            for (Conn c : conns) c.send(0x03, 0xFE, EMPTY);
            String s = stamp();
            if (!Objects.equals(s, fileStamp)) {
                fileStamp = s;
                reload();
            }
        }
    }

    static ServerSocket bind(int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        return s;
    }

    static void start(String name, Runnable r) {
        new Thread(r, name).start();
    }

    void accept(ServerSocket server, boolean syncHeader) {
        while (true) {
            try {
                Conn c = new Conn(server.accept(), syncHeader);
                c.send(0x04, 0x01, new byte[] { 0, 2 });   // verbosity reply: the client is "up" on the first packet
                conns.add(c);
                log("connection from " + c.ip + (syncHeader ? " (sync header)" : ""));
                start("sc4-write-" + c.ip, c::writer);
                start("sc4-read-" + c.ip, c::reader);
            } catch (IOException e) {
                log("accept failed: " + e.getMessage());
            }
        }
    }

    String stamp() {
        try {
            return Files.getLastModifiedTime(dataFile) + "/" + Files.size(dataFile);
        } catch (IOException e) {
            return null;
        }
    }

    static synchronized void log(String msg) {
        System.out.println(LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss.SSS")) + " " + msg);
        System.out.flush();
    }

    /** Sends a packet to every live connection. */
    void broadcast(int intf, int cmd, byte[] payload) {
        for (Conn c : conns) c.send(intf, cmd, payload);
    }

    /** One client connection: a reader thread handles the requests in order, a writer thread sends. */
    class Conn {
        final Socket sock;
        final boolean syncHeader;
        final String ip;
        final int ipv4;
        final BlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
        volatile long lastRx = System.currentTimeMillis();
        volatile boolean closed;
        boolean storing;                   // between 80/0C (clear table) and 80/11 (verify table)

        Conn(Socket sock, boolean syncHeader) {
            this.sock = sock;
            this.syncHeader = syncHeader;
            this.ip = sock.getInetAddress().getHostAddress() + ":" + sock.getPort();
            byte[] a = sock.getInetAddress().getAddress();
            this.ipv4 = a.length == 4 ? u32(a, 0) : 0;
        }

        /** Live: open, and something was received in the last 15 s. Stale connections are left open. */
        boolean live() { return !closed && System.currentTimeMillis() - lastRx < STALE_MS; }

        void send(int intf, int cmd, byte[] p) {
            if (p.length > MAX_PAYLOAD || (p.length == 0 && (intf == 0x80 || intf == 0x11 || intf == 0x12))) {
                log(String.format("BUG: refused to send %02X/%02X with %d bytes", intf, cmd, p.length));
                return;
            }
            if (!live()) return;
            int o = syncHeader ? SYNC.length : 0, sum = 0;
            byte[] f = new byte[o + 6 + p.length];
            if (syncHeader) System.arraycopy(SYNC, 0, f, 0, o);
            for (byte b : p) sum += b;
            f[o] = (byte) intf;
            f[o + 1] = (byte) cmd;
            f[o + 2] = (byte) sum;
            f[o + 4] = (byte) (p.length >> 8);
            f[o + 5] = (byte) p.length;
            System.arraycopy(p, 0, f, o + 6, p.length);
            out.add(f);
        }

        void reader() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()))) {
                int o = syncHeader ? SYNC.length : 0;
                byte[] h = new byte[o + 6];
                while (true) {
                    in.readFully(h);
                    lastRx = System.currentTimeMillis();
                    byte[] q = new byte[u16(h, o + 4)];
                    in.readFully(q);
                    lastRx = System.currentTimeMillis();
                    int intf = h[o] & 0xFF, cmd = h[o + 1] & 0xFF, sum = 0;
                    for (byte b : q) sum += b;
                    if (q.length > 0 && (byte) sum != h[o + 2]) {
                        log(String.format("%s: bad checksum on %02X/%02X, dropped", ip, intf, cmd));
                        continue;
                    }
                    if (intf == 0x03 && cmd == 0xFF) break;
                    try {
                        handle(this, intf, cmd, q);
                    } catch (RuntimeException e) {
                        log(String.format("%s: error handling %02X/%02X: %s", ip, intf, cmd, e));
                    }
                }
            } catch (EOFException e) {
                // end of stream
            } catch (IOException e) {
                log(ip + ": " + e.getMessage());
            }
            close();
        }

        void writer() {
            try {
                OutputStream os = sock.getOutputStream();
                while (true) {
                    byte[] f = out.take();
                    if (f.length == 0) return;
                    os.write(f);
                }
            } catch (IOException | InterruptedException e) {
                closed = true;
            }
        }

        void close() {
            if (closed && !conns.contains(this)) return;
            closed = true;
            conns.remove(this);
            out.add(EMPTY);
            try {
                sock.close();
            } catch (IOException e) {
                // already gone
            }
            log("connection from " + ip + " closed");
        }
    }

    // ---------------------------------------------------------------------------------------------------
    // Requests
    // ---------------------------------------------------------------------------------------------------

    /** Handles one request to completion; all state access happens under the controller's lock. */
    synchronized void handle(Conn c, int intf, int cmd, byte[] q) {
        switch (intf << 8 | cmd) {
        case 0x03FE: c.send(0x03, 0xFD, EMPTY); break;                       // ping -> pong
        case 0x03FD: break;
        case 0x0400: c.send(0x04, 0x01, q.length > 0 ? q : new byte[] { 0, 2 }); break;   // verbosity
        // --- interface 0x12: router control
        case 0x1200: take(c, u16(q, 0), u16(q, 2), u32(q, 4), -1); break;
        case 0x1255: take(c, u16(q, 0), u16(q, 2), u32(q, 4), u8(q, 8)); break;
        case 0x122E: lock(c, u32(q, 0), u32(q, 4), u16(q, 8), u16(q, 10), false); break;
        case 0x1232: lock(c, 0, u32(q, 4), u16(q, 8), u16(q, 10), true); break;
        case 0x1204: monitorTake(c, u16(q, 0), u32(q, 2)); break;
        case 0x1214: matrix(c, 0x15, 0, 0, true); break;
        case 0x1216: matrix(c, 0x17, u16(q, 0), u16(q, 2), false); break;
        case 0x1240:
            matrix(c, 0x41, u16(q, 0), u16(q, 2), u16(q, 2) == 0);
            c.send(0x12, 0x42, new byte[4]);
            break;
        case 0x121E: {
            Out o = new Out();
            for (int dst : d.monitor) o.u16(dst);
            c.send(0x12, 0x1F, o.get());
            break;
        }
        case 0x1230: lockStatus(c, u16(q, 0), u16(q, 2)); break;
        case 0x1253:
            if (q.length > 1) log(String.format("%s: panel %d locate %s", c.ip, u8(q, 0), u8(q, 1) == 0x33 ? "on" : "off"));
            break;
        case 0x127E: break;
        // --- interface 0x11: MX simulator
        case 0x1132: d.simulator[0] = u32(q, 6); d.simulator[1] = u32(q, 10); break;
        case 0x1134: c.send(0x11, 0x35, new Out().zeros(5).u8(8).u32(d.simulator[0]).u32(d.simulator[1]).get()); break;
        // --- interface 0x80: SC4
        case 0x8000: alarms(c, q.length > 0 ? u8(q, 0) : 0xFF); break;
        case 0x8002: alarmLog(c, u16(q, 0)); break;
        case 0x8004: eventLog(c, u16(q, 0)); break;
        case 0x8007: acknowledge(u8(q, 0)); break;
        case 0x800A: setLevel(q); break;
        case 0x800C: clearTable(c, u8(q, 0)); break;
        case 0x800D: devices(c, u8(q, 0)); break;
        case 0x800F: storeDevice(c, q); break;
        case 0x8011:
            c.storing = false;
            d.cleared.get(u8(q, 0) == 0 ? 0 : 1).clear();
            addEvent(73, 0, u8(q, 0), 0, 0, 0, 0);
            log(c.ip + ": " + (u8(q, 0) == 0 ? "input" : "output") + " table stored");
            break;
        case 0x8012: tieInfo(c); break;
        case 0x8017:
            for (Account a : d.accounts) {
                c.send(0x80, 0x18, new Out().u64(a.groups).str(a.user, 26).str(a.password, 51).u8(a.index).get());
            }
            break;
        case 0x8019:
            for (Station s : d.stations) {
                c.send(0x80, 0x1A, new Out().u64(s.groups).str(s.name, 26).u8(s.node).u8(s.index).get());
            }
            break;
        case 0x801B: c.send(0x80, 0x1C, d.sysId.clone()); break;
        case 0x8022: chassisMisc(c, u16(q, 0), u16(q, 2), u16(q, 4), u16(q, 6)); break;
        case 0x8024: boards(c, u16(q, 4), u16(q, 6)); break;
        case 0x8028: chassisAlarms(c, u16(q, 4), u16(q, 6)); break;
        case 0x8030: boardMaps(c, u16(q, 4), u16(q, 6)); break;
        case 0x8032: presence(c, u16(q, 0), u16(q, 4), u16(q, 6)); break;
        case 0x8034: chassisAlarmLog(c, u16(q, 0)); break;
        case 0x8036:
            if (u8(q, 0) < LEVELS) c.send(0x80, 0x37, levelRecord(u8(q, 0)));
            break;
        case 0x8038:
            if (u16(q, 0) == 14) c.send(0x80, 0x39, sh8(14, 0, d.tieCounter, 0).get());
            else if (u16(q, 0) == 0) tieStatus(c, u16(q, 2), u16(q, 4));
            break;
        case 0x8040:
            if (u16(q, 0) == 4) c.send(0x80, 0x41, sh8(4, 0, d.panelCounter, 0).get());
            else if (u16(q, 0) == 0) panels(c, u16(q, 2), u16(q, 4));
            break;
        default:
            log(String.format("%s: request %02X/%02X (%d bytes) not handled", c.ip, intf, cmd, q.length));
        }
    }

    // --- levels and device tables ----------------------------------------------------------------------

    byte[] levelRecord(int l) {
        Level v = d.levels[l];
        return new Out().u8(l).str(v.name, 11).u8(v.type).u8(v.stereo).u8(v.physical).get();
    }

    /** 80/0A: store the level, tell every live client (80/0B), log event 72. */
    void setLevel(byte[] q) {
        int l = u8(q, 0);
        if (l >= LEVELS) return;
        Level v = d.levels[l];
        v.name = str(q, 1, 11);
        v.type = u8(q, 12);
        v.stereo = u8(q, 13);
        broadcast(0x80, 0x0B, levelRecord(l));
        addEvent(72, 0, l, 0, 0, 0, 0);
        log("level " + l + " set to '" + v.name + "' type " + v.type);
    }

    static byte[] deviceRecord(Device v) {
        Out o = new Out().u16(v.table).u16(v.index).str(v.name, 12);
        for (int n : v.nums) o.u16(n);
        for (int m : v.los) o.u32(m);
        return o.u64(v.panels).get();
    }

    Map<Integer, Device> table(int t) { return t == 0 ? d.inputs : d.outputs; }

    /** 80/0D: the whole table, one entry per packet, then its done marker (80/27 inputs, 80/26 outputs). */
    void devices(Conn c, int t) {
        for (Device v : table(t).values()) c.send(0x80, 0x0E, deviceRecord(v));
        c.send(0x80, t == 0 ? 0x27 : 0x26, new byte[] { 0, (byte) t });
    }

    /** 80/0C: clear a table; the old entries are kept until 80/11 to carry their panel bits over. */
    void clearTable(Conn c, int t) {
        Map<Integer, Device> old = d.cleared.get(t == 0 ? 0 : 1);
        old.putAll(table(t));
        table(t).clear();
        c.storing = true;
    }

    /** 80/0F: store one device record and echo it (80/10) to the sender. */
    void storeDevice(Conn c, byte[] q) {
        Device v = new Device();
        v.table = u16(q, 0) == 0 ? 0 : 1;
        v.index = u16(q, 2);
        v.name = str(q, 4, 12);
        for (int l = 0; l < LEVELS; l++) {
            int n = u16(q, 16 + 2 * l);
            v.nums[l] = n == 0xFFFF ? NONE : n;
            v.los[l] = u32(q, 48 + 4 * l);
        }
        Device old = table(v.table).get(v.index);
        if (old == null) old = d.cleared.get(v.table).get(v.index);
        v.panels = old != null ? old.panels : -1L;
        table(v.table).put(v.index, v);
        byte[] echo = Arrays.copyOf(q, 120);
        Arrays.fill(echo, 112, 120, (byte) 0);
        System.arraycopy(new Out().u64(v.panels).get(), 0, echo, 112, 8);
        c.send(0x80, 0x10, echo);
        if (!c.storing) {
            addEvent(73, 0, v.table, 0, 0, 0, 0);
            log(c.ip + ": " + (v.table == 0 ? "input " : "output ") + v.index + " '" + v.name + "' stored");
        }
    }

    // --- crosspoints and locks ------------------------------------------------------------------------

    /** Matrix status for the outputs in [start, start+count) (or all), in runs of at most 7. */
    void matrix(Conn c, int cmd, int start, int count, boolean all) {
        List<Integer> dsts = new ArrayList<>();
        for (int k : d.outputs.keySet()) if (all || (k >= start && k < start + count)) dsts.add(k);
        if (dsts.isEmpty()) {
            c.send(0x12, cmd, new Out().u16(start).u16(0).get());
            return;
        }
        for (int i = 0; i < dsts.size(); ) {
            int first = dsts.get(i), n = 1;
            while (i + n < dsts.size() && n < 7 && dsts.get(i + n) == first + n) n++;
            Out o = new Out().u16(first).u16(n);
            for (int k = 0; k < n; k++) {
                int[] x = d.xpt(first + k);
                for (int l = 0; l < 32; l++) o.u16(l < LEVELS ? x[l] : NO_SRC);
            }
            c.send(0x12, cmd, o.get());
            i += n;
        }
    }

    /** 12/00, 12/55: set the crosspoints and tell every live client (12/5F). */
    void take(Conn c, int src, int dst, int mask, int panel) {
        if (!d.inputs.containsKey(src) || !d.outputs.containsKey(dst)) {
            log(c.ip + ": take " + src + " -> " + dst + " ignored: no such device");
            return;
        }
        LockState s = d.locks.get(dst);
        int blocked = 0;
        if (d.enforceLocks && s != null) {
            for (int l = 0; l < LEVELS; l++) {
                int b = 1 << l;
                if ((mask & s.levels & b) != 0 && ((s.types & b) != 0 || s.owner[l] != panel)) blocked |= b;
            }
            if (blocked != 0) addEvent(99, 1, Math.max(panel, 0), 0, dst, blocked, 0);
        }
        int applied = d.connect(src, dst, mask & ~blocked);
        log(c.ip + ": take " + src + " -> " + dst + " levels " + Integer.toHexString(mask & 0xFFFF)
                + " applied " + Integer.toHexString(applied) + (blocked != 0 ? " locked " + Integer.toHexString(blocked) : ""));
        if (applied == 0) return;
        broadcast(0x12, 0x5F, new Out().u16(src).u16(dst).u32(applied).get());
        if (panel < 0) addEvent(63, 0, c.ipv4, src, dst, applied, 0);
        else addEvent(62, 0, panel, src, dst, applied, 0);
        tieTake(src, dst);
    }

    /** 12/2E (lock or protect), 12/32 (clear): update the destination, tell every live client (12/62). */
    void lock(Conn c, int types, int levels, int dst, int panel, boolean clear) {
        if (!d.outputs.containsKey(dst)) return;
        LockState s = d.locks.computeIfAbsent(dst, k -> new LockState());
        levels &= 0xFFFF;
        for (int l = 0; l < LEVELS; l++) {
            int b = 1 << l;
            if ((levels & b) == 0) continue;
            if (clear) {
                s.levels &= ~b;
                s.types &= ~b;
                s.owner[l] = 0;
            } else {
                s.levels |= b;
                s.types = (types & b) != 0 ? s.types | b : s.types & ~b;
                s.owner[l] = panel;
            }
        }
        broadcast(0x12, 0x62, new Out().u16(0).u16(panel).u16(dst).u16(0).u32(s.levels).u32(s.types).get());
        if (clear) addEvent(125, 0, c.ipv4, dst, levels, 0, 0);
        else addEvent(122, 0, c.ipv4, (types & levels) != 0 ? 1 : 0, dst, levels, 0);
        log(c.ip + ": panel " + panel + (clear ? " cleared" : (types & levels) != 0 ? " locked" : " protected")
                + " output " + dst + " levels " + Integer.toHexString(levels));
        if (s.levels == 0) d.locks.remove(dst);
    }

    /** 12/30: one 12/31 per locked or protected destination in range (one per packet). */
    void lockStatus(Conn c, int start, int count) {
        for (Map.Entry<Integer, LockState> e : d.locks.entrySet()) {
            int dst = e.getKey();
            LockState s = e.getValue();
            if (s.levels == 0 || (count != 0 && (dst < start || dst >= start + count))) continue;
            Out o = new Out().u16(dst).u16(1).u32(s.types).u32(s.levels);
            for (int l = 0; l < 32; l++) o.u16(l < LEVELS && (s.levels >> l & 1) != 0 ? s.owner[l] : 0);
            c.send(0x12, 0x31, o.get());
        }
    }

    /** 12/04: put the output on the monitor bus for the given levels, answer 12/61. */
    void monitorTake(Conn c, int dst, int mask) {
        for (int l = 0; l < LEVELS; l++) if ((mask >> l & 1) != 0) d.monitor[l] = dst;
        c.send(0x12, 0x61, new Out().u16(dst).u32(mask).get());
    }

    // --- tielines ---------------------------------------------------------------------------------------

    /**
     * Keeps the tieline status in step with a take: a take onto a tieline's output (logical destination)
     * sets what feeds it, a take from its input (logical source) adds the destination, and any other take
     * onto that destination removes it. A take of the source named ZCLRTLIN releases the tieline.
     */
    void tieTake(int src, int dst) {
        boolean clear = d.inputs.get(src).name.equalsIgnoreCase("ZCLRTLIN"), changed = false;
        Tieline feed = pickTie(dst, true);
        if (feed != null) {
            if (clear) {
                changed |= release(feed);
            } else {
                feed.srcs.clear();
                feed.srcs.add(new int[] { src, 1 });
                changed = true;
                Pool p = pool(feed.pool);
                addEvent(104, 0, feed.index, feed.usage, feed.pool, d.poolUsage(feed.pool), p != null ? p.capacity : 0);
            }
        }
        Tieline from = clear ? null : pickTie(src, false);
        for (Tieline t : d.tielines) {
            if (t != from && t.dsts.removeIf(r -> r[0] == dst && r[1] == 1)) {
                changed = true;
                if (clear && t.dsts.isEmpty()) release(t);
            }
        }
        if (from != null && from.dsts.stream().noneMatch(r -> r[0] == dst && r[1] == 1)) {
            from.dsts.add(new int[] { dst, 1 });
            changed = true;
        }
        if (changed) d.tieCounter = bump(d.tieCounter);
    }

    /** The tieline whose logical destination (out) or source is dev; one in use is preferred. */
    Tieline pickTie(int dev, boolean out) {
        Tieline first = null;
        for (Tieline t : d.tielines) {
            if ((out ? t.logDst : t.logSrc) != dev) continue;
            if (t.inUse()) return t;
            if (first == null) first = t;
        }
        return first;
    }

    boolean release(Tieline t) {
        if (!t.inUse()) return false;
        t.srcs.clear();
        t.dsts.clear();
        addEvent(105, 0, t.index, t.pool, 0, 0, 0);
        log("tieline " + t.index + " released");
        return true;
    }

    Pool pool(int index) {
        for (Pool p : d.pools) if (p.index == index) return p;
        return null;
    }

    /** 80/12: pools, tielines, then the two "all received" markers. */
    void tieInfo(Conn c) {
        for (Pool p : d.pools) {
            int usage = d.poolUsage(p.index);
            c.send(0x80, 0x13, new Out().str(p.name, 12).u32(p.primary).u32(p.secondary).u16(p.index).u16(p.capacity)
                    .u16(usage).u16(Math.max(usage, p.maxUsage)).u16(p.denials).u16(p.threshold).get());
        }
        for (Tieline t : d.tielines) {
            Out o = new Out().str(t.name, 12).u16(t.index).u16(t.logSrc).u16(t.logDst);
            for (int v : t.primSrc) o.u16(v);
            for (int v : t.secDst) o.u16(v);
            c.send(0x80, 0x14, o.u16(t.usage).u16(t.pool).u16(0).get());
        }
        c.send(0x80, 0x39, sh8(13, 0, 0, 0).get());
        c.send(0x80, 0x39, sh8(12, 0, 0, 0).get());
    }

    /** 80/38 sub 0: one status cycle over the tielines in range (all if count is 0). */
    void tieStatus(Conn c, int start, int count) {
        c.send(0x80, 0x39, sh8(1, 0, 0, 0).get());
        for (Tieline t : d.tielines) {
            if (count != 0 && (t.index < start || t.index >= start + count)) continue;
            c.send(0x80, 0x39, sh8(9, t.index, 0, 0).get());
            tieRefs(c, 7, t, t.srcs);
            tieRefs(c, 8, t, t.dsts);
            c.send(0x80, 0x39, sh8(10, t.index, 0, 0).get());
        }
        c.send(0x80, 0x39, sh8(6, 0, 0, 0).get());
    }

    void tieRefs(Conn c, int sub, Tieline t, List<int[]> refs) {
        for (int i = 0; i < refs.size(); i += 83) {
            int n = Math.min(83, refs.size() - i);
            Out o = sh8(sub, 0, n, 6 * n);
            for (int[] r : refs.subList(i, i + n)) o.u16(t.index).u16(r[0]).u16(r[1]);
            c.send(0x80, 0x39, o.get());
        }
    }

    // --- panels -----------------------------------------------------------------------------------------

    /** 80/40 sub 0: cycle start, entries (at most 6 per packet), cycle stop. */
    void panels(Conn c, int start, int count) {
        List<Panel> list = d.panels;
        if (count != 0) list = list.subList(Math.min(start, list.size()), Math.min(start + count, list.size()));
        else start = 0;
        c.send(0x80, 0x41, sh8(1, 0, 0, 0).get());
        for (int i = 0; i < list.size(); i += 6) {
            int n = Math.min(6, list.size() - i);
            Out o = sh8(2, start + i, n, 72 * n);
            for (Panel p : list.subList(i, i + n)) {
                o.u16(p.node).u16(p.status).str(p.name, 16).str(p.model, 16).str(p.version, 34).u16(p.type);
            }
            c.send(0x80, 0x41, o.get());
        }
        c.send(0x80, 0x41, sh8(3, 0, 0, 0).get());
    }

    // --- chassis and SC4 unit ---------------------------------------------------------------------------

    /** The chassis with id in [start, start+count), or all when count is 0. */
    List<Chassis> chassisIn(int start, int count) {
        List<Chassis> list = new ArrayList<>();
        for (Chassis ch : d.chassis.values()) if (count == 0 || (ch.id >= start && ch.id < start + count)) list.add(ch);
        return list;
    }

    /** 80/22: chassis records (sub 0), SC4 record (10), crosspoint control (9), log counters (100). */
    void chassisMisc(Conn c, int sub, int dev, int start, int count) {
        switch (sub) {
        case 0:
            for (Chassis ch : chassisIn(start, count)) c.send(0x80, 0x23, chassisRecord(ch));
            if (count == 0) c.send(0x80, 0x23, sc4Record());
            c.send(0x80, 0x23, sh10(0, 0, 0, 0, 0).get());
            break;
        case 10:
            c.send(0x80, 0x23, sc4Record());
            c.send(0x80, 0x23, sh10(10, 0, 0, 0, 0).get());
            break;
        case 9:
            xpControl(dev, start, count);
            break;
        case 100:
            c.send(0x80, 0x23, sh10(100, d.eventCounter, 0, d.alarmCounter, 0).get());
            break;
        default:
            log(c.ip + ": 80/22 sub " + sub + " not handled");
        }
    }

    byte[] chassisRecord(Chassis ch) {
        Out o = sh10(0, ch.id, ch.id, 1, 174).u16(ch.id).str(ch.name, 12).str(ch.desc, 104).u16(ch.inOff).u16(ch.outOff)
                .u8(ch.type).u8(ch.detected).u8(ch.alarmType).u8(ch.level);
        for (Xp x : ch.xps) {
            if (x == null) o.zeros(8).u16(ch.xpStatus).u16(0);
            else o.u16(x.partNo).u8(x.sub).u8(x.rev).u16(x.sw).u16(x.fw).u16(ch.xpStatus).u16(x.serial);
        }
        return o.get();
    }

    byte[] sc4Record() {
        Sc4 s = d.sc4;
        int active = 0;
        for (Alarm a : d.alarms) if (a.status != 0) active++;
        int tieError = 0;
        for (Pool p : d.pools) if (p.threshold > 0 && d.poolUsage(p.index) >= p.threshold) tieError = 2;
        Out o = sh10(10, 0, 0, 1, 168).u16(s.options).str(s.customer, 26).str(s.chassis, 26).str(s.name, 26)
                .u16(active).u16(s.slot).u16(s.active).u16(s.smpte).u16(s.ready).u16(tieError).u16(s.partner)
                .u16(s.partnerStatus).str(s.sw, 26).str(s.fw, 26);
        for (int[] ps : s.ps) for (int v : ps) o.u16(v);
        return o.get();
    }

    /** 80/22 sub 9: make crosspoint board xp of a chassis active (action 0) or redundant (1). No reply. */
    void xpControl(int id, int xp, int action) {
        Chassis ch = d.chassis.get(id);
        if (ch == null || xp > 3 || (ch.xpStatus >> 4 + xp & 1) == 0) {
            log("crosspoint control: chassis " + id + " has no crosspoint board " + (xp + 1));
            return;
        }
        int act = ch.xpStatus & 0x0F;
        if (action == 0) {
            act = 1 << xp;
        } else {
            act &= ~(1 << xp);
            for (int x = 0; x < 4 && act == 0; x++) if (x != xp && (ch.xpStatus >> 4 + x & 1) != 0) act = 1 << x;
        }
        if (act == 0) {
            log("crosspoint control: chassis " + id + " has no other crosspoint board to make active");
            return;
        }
        ch.xpStatus = ch.xpStatus & 0xF0 | act;
        ch.alarmId = bump(ch.alarmId);          // rMan re-reads the chassis when its alarm id changes
        addEvent(55, 0, 5, 0, id, xp + 1, action);
        log("chassis " + id + " crosspoint status now " + Integer.toHexString(ch.xpStatus));
    }

    /** 80/24: board records per chassis (at most 50 per packet), then the end marker. */
    void boards(Conn c, int start, int count) {
        for (Chassis ch : chassisIn(start, count)) {
            List<Board> bs = ch.boards;
            for (int i = 0; i < bs.size(); i += 50) {
                int n = Math.min(50, bs.size() - i);
                Out o = sh10(1, ch.id, 0, n, 10 * n);
                for (Board b : bs.subList(i, i + n)) o.u16(b.index).u16(b.partNo).u8(b.sub).u8(b.rev).u16(b.serial).u16(b.sigp);
                c.send(0x80, 0x25, o.get());
            }
        }
        c.send(0x80, 0x25, sh10(1, 0, 0, 0, 0).get());
    }

    /** 80/28: chassis alarm data per chassis (from its fault bits), then the end marker. */
    void chassisAlarms(Conn c, int start, int count) {
        for (Chassis ch : chassisIn(start, count)) {
            Out o = sh10(3, ch.id, ch.id, 1, 64).u32(ch.fault & 1).zeros(12).u32(ch.fault & 1).zeros(12)
                    .u32(ch.fault >> 1 & 1).zeros(12).u32(ch.fault >> 2 & 1).zeros(12);
            c.send(0x80, 0x29, o.get());
        }
        c.send(0x80, 0x29, sh10(2, 0, 0, 0, 0).get());
    }

    /** 80/30: board map per chassis (a bit per board present), then the end marker. */
    void boardMaps(Conn c, int start, int count) {
        for (Chassis ch : chassisIn(start, count)) {
            byte[] map = new byte[16];
            for (Board b : ch.boards) if (b.index < 128) map[b.index / 8] |= 1 << (b.index % 8);
            c.send(0x80, 0x31, sh10(7, 0, ch.id, 1, 32).bytes(map).bytes(map).get());
        }
        c.send(0x80, 0x31, sh10(7, 0, 0, 0, 0).get());
    }

    /** 80/32: signal presence per chassis (a bit per port used by a device), then one end per direction. */
    void presence(Conn c, int sub, int start, int count) {
        boolean in = sub == 0 || sub == 2, out = sub == 1 || sub == 2;
        for (Chassis ch : chassisIn(start, count)) {
            if (in) c.send(0x80, 0x33, sh10(0, ch.id, ch.level, 1, 144).bytes(presenceBits(ch, d.inputs, ch.inOff)).get());
            if (out) c.send(0x80, 0x33, sh10(1, ch.id, ch.level, 1, 144).bytes(presenceBits(ch, d.outputs, ch.outOff)).get());
        }
        if (in) c.send(0x80, 0x33, sh10(0, 0, 0, 0, 0).get());
        if (out) c.send(0x80, 0x33, sh10(1, 0, 0, 0, 0).get());
    }

    byte[] presenceBits(Chassis ch, Map<Integer, Device> devs, int offset) {
        byte[] bits = new byte[144];
        for (Device v : devs.values()) {
            for (int l = 0; l < LEVELS; l++) {
                int port = v.nums[l] - offset;
                if (d.levels[l].physical == ch.level && v.on(l) && port >= 0 && port < 144 * 8) bits[port / 8] |= 1 << (port % 8);
            }
        }
        return bits;
    }

    /** 80/34: the active chassis alarm list (every chassis, param1 = its fault bits), then the end. */
    void chassisAlarmLog(Conn c, int sub) {
        if (sub == 0) {
            List<Chassis> all = new ArrayList<>(d.chassis.values());
            for (int i = 0; i < all.size(); i += 41) {
                int n = Math.min(41, all.size() - i);
                Out o = sh10(0, 0, 0, n, 12 * n);
                for (Chassis ch : all.subList(i, i + n)) o.u16(0).u16(ch.id).u16(ch.fault).u16(0).u16(ch.alarmId).u16(0);
                c.send(0x80, 0x35, o.get());
            }
        }
        if (sub <= 1) c.send(0x80, 0x35, sh10(sub, 0, 0, 0, 0).get());
    }

    // --- alarm and event logs ---------------------------------------------------------------------------

    static byte[] alarmRecord(Alarm a) {
        Out o = new Out().u8(a.type).u8(a.status).u8(a.ack).u8(0);
        for (int w : a.when) o.u32(w);
        for (int p : a.p) o.u32(p);
        return o.u16(a.id).u16(a.count).get();
    }

    /** 80/00: one 80/01 with the category's current alarm, its newest (highest id); 0xFF: one per alarm. */
    void alarms(Conn c, int cat) {
        Alarm current = null;
        for (Alarm a : d.alarms) {
            if (cat == 0xFF) c.send(0x80, 0x01, alarmRecord(a));
            else if (a.type == cat && (current == null || a.id > current.id)) current = a;
        }
        if (current != null) c.send(0x80, 0x01, alarmRecord(current));
    }

    /** 80/02: the alarm log from index start, at most 9 entries per packet. */
    void alarmLog(Conn c, int start) {
        List<Alarm> list = d.alarms.subList(Math.min(start, d.alarms.size()), d.alarms.size());
        int i = 0;
        do {
            int n = Math.min(9, list.size() - i);
            Out o = new Out().u8(n);
            for (Alarm a : list.subList(i, i + n)) o.bytes(alarmRecord(a));
            c.send(0x80, 0x03, o.get());
            i += n;
        } while (i < list.size());
    }

    /** 80/04: the event log from index start, ids ascending, at most 15 entries per packet. */
    void eventLog(Conn c, int start) {
        List<Event> list = d.events.subList(Math.min(start, d.events.size()), d.events.size());
        int i = 0;
        do {
            int n = Math.min(15, list.size() - i);
            Out o = new Out().u8(n);
            for (Event e : list.subList(i, i + n)) {
                o.u32(e.date).u32(e.time);
                for (int p : e.p) o.u32(p);
                o.u16(e.id).u16(e.type).u8(e.severity).u8(0);
            }
            c.send(0x80, 0x05, o.get());
            i += n;
        } while (i < list.size());
    }

    /** 80/07: acknowledge the alarms of a category (0xFF = all). */
    void acknowledge(int cat) {
        int[] now = now();
        int n = 0;
        for (Alarm a : d.alarms) {
            if ((cat == 0xFF || a.type == cat) && a.ack == 0) {
                a.ack = 1;
                a.when[4] = now[0];
                a.when[5] = now[1];
                n++;
            }
        }
        if (n == 0) return;
        d.alarmCounter = bump(d.alarmCounter);
        addEvent(57, 0, cat < 6 ? cat : -1, 0, 0, 0, 0);
        log(n + " alarm(s) acknowledged");
    }

    /** Appends an event with the next id and the current time, and bumps the event counter. */
    void addEvent(int type, int severity, int p1, int p2, int p3, int p4, int p5) {
        Event e = new Event();
        d.lastEventId = d.lastEventId % 0xFFFF + 1;
        e.id = d.lastEventId;
        e.type = type;
        e.severity = severity;
        e.p = new int[] { p1, p2, p3, p4, p5 };
        int[] now = now();
        e.date = now[0];
        e.time = now[1];
        d.events.add(e);
        while (d.events.size() > MAX_EVENTS) d.events.remove(0);
        d.eventCounter = bump(d.eventCounter);
    }

    // ---------------------------------------------------------------------------------------------------
    // Data-file edits while running
    // ---------------------------------------------------------------------------------------------------

    /**
     * Re-reads the data file and takes over its alarms, events, panels, chassis faults and power supplies.
     * Unchanged lines keep their current state (e.g. an acknowledge); changes bump the counters the clients
     * poll. Other sections are read at start-up only.
     */
    synchronized void reload() {
        Data n;
        try {
            n = parse(dataFile);
        } catch (IOException | RuntimeException e) {
            log("data file not reloaded: " + e.getMessage());
            return;
        }
        List<String> changes = new ArrayList<>();

        // Events first, so that the events about alarm changes get ids after the file's.
        List<String> oldLines = new ArrayList<>(), newLines = new ArrayList<>();
        Map<String, Event> kept = new HashMap<>();
        for (Event e : d.events) if (e.line != null) { oldLines.add(e.line); kept.putIfAbsent(e.line, e); }
        for (Event e : n.events) newLines.add(e.line);
        if (!oldLines.equals(newLines)) {
            List<Event> log = new ArrayList<>();
            for (Event e : n.events) log.add(kept.getOrDefault(e.line, e));
            for (Event e : d.events) if (e.line == null) log.add(e);
            log.sort((a, b) -> a.id - b.id);
            d.events = log;
            d.lastEventId = Math.max(d.lastEventId, n.lastEventId);
            d.eventCounter = bump(d.eventCounter);
            changes.add("events");
        }

        Map<Integer, Alarm> old = new LinkedHashMap<>();
        for (Alarm a : d.alarms) old.put(a.id, a);
        List<Alarm> alarms = new ArrayList<>();
        boolean alarmsChanged = n.alarms.size() != d.alarms.size();
        for (Alarm a : n.alarms) {
            Alarm o = old.get(a.id);
            if (o != null && o.line.equals(a.line)) {
                alarms.add(o);
                continue;
            }
            alarmsChanged = true;
            if (o == null) {
                addEvent(a.status == 0 ? 56 : 54, 0, a.type, a.status, 0, 0, 0);
            } else {
                if (!a.startGiven) System.arraycopy(o.when, 0, a.when, 0, 2);
                if (!a.endGiven && a.status == 0 && o.status == 0) System.arraycopy(o.when, 2, a.when, 2, 2);
                if (!a.ackGiven && a.ack != 0 && o.ack != 0) System.arraycopy(o.when, 4, a.when, 4, 2);
                if (a.status != o.status) addEvent(a.status == 0 ? 56 : 55, 0, a.type, a.status, 0, 0, 0);
                else if (a.ack != 0 && o.ack == 0) addEvent(57, 0, a.type, 0, 0, 0, 0);
            }
            alarms.add(a);
        }
        if (alarmsChanged) {
            d.alarms = alarms;
            d.alarmCounter = bump(d.alarmCounter);
            changes.add("alarms");
        }

        if (!n.panelLines.equals(d.panelLines)) {
            d.panels = n.panels;
            d.panelLines = n.panelLines;
            d.panelCounter = bump(d.panelCounter);
            changes.add("panels");
        }

        for (Chassis nc : n.chassis.values()) {
            Chassis ch = d.chassis.get(nc.id);
            if (ch != null && (ch.fault != nc.fault || ch.alarmType != nc.alarmType)) {
                ch.fault = nc.fault;
                ch.alarmType = nc.alarmType;
                ch.alarmId = bump(ch.alarmId);      // rMan re-reads a chassis whose alarm id changed
                changes.add("chassis " + ch.id + " fault " + Integer.toHexString(ch.fault));
            }
        }

        if (!Arrays.deepEquals(n.sc4.ps, d.sc4.ps)) {
            d.sc4.ps = n.sc4.ps;
            changes.add("power supplies");
        }
        log("data file changed" + (changes.isEmpty() ? ", nothing taken over (only alarms, events, panels, "
                + "chassis faults and power supplies are reloaded)" : ": " + String.join(", ", changes)));
    }
}
