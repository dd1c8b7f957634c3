/*
 * Tracks six alarm entries and, for each newly raised alarm, opens a modal question dialog and
 * sets up a sound player chosen from the alarm configurations in Settings. Updates from
 * alarmUpdate go into a shared event queue through addToQueue, as do events from the dialog thread
 * and from the sound thread, which is handed this manager. A background loop, started by start or
 * communicationsUp, calls ReceiveEvents and then ProcessEvents every half second. Both only post
 * work to the Swing event thread, where ReceiveEvents folds queued events into the entries in data
 * and ProcessEvents advances a state machine from idle through playing to shutdown. The fields a,
 * dataPos, alarmTxt, filename, delay and count carry the picked alarm to the helpers started for
 * it.
 */
package usi.rMan;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import usi.common.Settings;
import usi.common.SocketProtocol;
import usi.common.SoundThread;
import usi.common.alarmSoundObj;

/**
 * Runnable drives the polling loop in run; actionPerformed throws for any action event sent here.
 */
public class AlarmManager implements ActionListener, Runnable 
{
    //Alarm data
    private String              filename;
    /**
     * filename, delay and count are copied from the configuration matched in look4NewAlarm and
     * read when startSoundThread builds the player.
     */
    private int                 delay;
    private int                 count;
    /**
     * Entries are held by position 0 to 5 and rebuilt by initData; ReceiveEvents finds them by
     * type, while StopAlarm and look4Clear index them by position.
     */
    private ArrayList<AlarmObj> data;
    private Thread              mainThread;
    /**
     * Pending events; addToQueue appends them and ReceiveEvents drains them from the front on the
     * Swing thread.
     */
    private ArrayList<EventObj> queue;
    
    //state for now
    public int              state;
    /**
     * Holds a STATE_* value; changeState writes it, and stopSoundThread and stopDlgThread also set
     * it to STATE_IDLE.
     */
    public Settings         settings;
    /**
     * Sound configurations taken from Settings; this stays null when the constructor receives no
     * Settings.
     */
    private ArrayList<alarmSoundObj> alarms;
    private boolean         runFlag;
    /**
     * Last configuration examined by look4NewAlarm; ProcessEvents resets it to null on each pass.
     */
    alarmSoundObj obj = null;
    /**
     * Entry currently being played; look4NewAlarm sets it and getAlarmBeingPlayed returns it.
     */
    public AlarmObj a = null;
    /**
     * Position in data of the played entry; it is -1 until the first pick, so look4Clear returns
     * -1 until then.
     */
    int dataPos = -1;
    String alarmTxt = "";
    
    //Popup alarm dialog
    JFrame frame;
    private AlarmDlgThread showDlgThread;
    
    //Alarm sound thread
    private SoundThread soundThread;
    
    /**
     * Instance through which the static showOptionDialog is called.
     */
    JOptionPane myDlg = new JOptionPane();
        
    //
    //States
    //
    public static final int STATE_INIT          = 0;
    /**
     * IDLE moves to PLAY once an alarm is picked, PLAY moves to PLAYING after the dialog and sound
     * are set up, and PLAYING passes through SHUTDOWN or PLAYING_DLG on its way back to IDLE.
     */
    public static final int STATE_IDLE          = 1;
    public static final int STATE_PLAY          = 2;
    public static final int STATE_PLAYING       = 3;
    public static final int STATE_PLAYING_SOUND = 4;
    public static final int STATE_PLAYING_DLG   = 5;
    public static final int STATE_SHUTDOWN      = 6;

    //
    //Alarm types
    //
    public static final byte    FAN             = 0;
    public static final byte    TEMP            = 1;
    public static final byte    POWER           = 2;
    public static final byte    LOS             = 3;
    public static final byte    TIELINE         = 4;
    public static final byte    REDUN           = 5;
    /**
     * Equal to NUM_ALARMS, so alarmUpdate and look4NewAlarm, which both require a type below
     * NUM_ALARMS, reject it.
     */
    public static final byte    INVALID         = 6;

    //
    //Event type
    //
    public static final byte  SET = 0;
    /**
     * These codes are stored in EventObj and copied into each entry's event field, where
     * look4Clear reads them.
     */
    public static final byte  CLEAR = 1;
    public static final byte  CLEAR_ALL = 2;
    public static final byte  SOUND_DONE = 3;
    public static final byte  DLG_DONE = 4;

    /**
     * Number of entries built by initData, and the exclusive upper bound on accepted types.
     */
    public static final byte NUM_ALARMS = 6;
    //
    //Local alarm states
    //
    public static final int STATUS_CLEAR = 0;
    /**
     * STATUS_CLEAR is the only status tested, in the SET handling of ReceiveEvents.
     */
    public static final int STATUS_MINOR = 1;
    public static final int STATUS_MAJOR = 2;
    public static final int STATUS_INVALID = 3;    
    
    /**
     * Only reads the configurations; the polling loop does not run until start or communicationsUp
     * is called.
     */
    public
    AlarmManager(Settings s,JFrame frame)
    {
        settings = s;
        this.frame = frame;
        if (settings != null) {
            alarms = settings.getAlarmConfigs();
            
        }
        initData();
        
    }
    
    /**
     * Replaces all entries and the queue and returns to STATE_INIT; it uses a as a scratch
     * variable and leaves it null, so getAlarmBeingPlayed returns null afterwards.
     */
    public void
    initData()
    {
        data = new ArrayList<AlarmObj>();
        queue = new ArrayList<EventObj>();

        for (int i = 0 ; i < NUM_ALARMS; i++) {
            a = new AlarmObj(i);
            data.add(a);
        };
        state = STATE_INIT;
        a=null;
        
    }

    /**
     * Loops until stop or communicationsDown clears runFlag; the two invokeLater posts run in
     * order on the Swing thread, receive before process.
     */
    @Override
    public void
    run()
    {
        runFlag = true;
        while (runFlag) {
            ReceiveEvents();
            ProcessEvents();
            try {
                mainThread.sleep(500);
            } catch (InterruptedException ex) {
                // An interrupt is only logged, and the loop goes on.
                Logger.getLogger(AlarmManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public AlarmObj
    getAlarmBeingPlayed()
    {
        return a;
    }
    /**
     * The synchronized keyword covers only the posting, which is why the posted code takes the
     * manager's lock itself.
     */
    public synchronized void
    ReceiveEvents()
    {
        Runnable status = new Runnable() {
            public void run() {
              // the dialog and sound threads add to the queue meanwhile
              synchronized (AlarmManager.this) {
                int size = queue.size();
                // i stays 0 and each handled event is removed, so events are taken from the front;
                // size counts only the events present at the start, which leaves later additions
                // for the next pass.
                for (int i = 0; size > 0;) {
                        if (i >=0 && i < size) {
                            EventObj ev = queue.get(i);
                            if ( ev != null) {
                                size--;
                                // For any event other than CLEAR_ALL, only the first entry whose
                                // type matches the event's alarm type is updated, and the inner
                                // break then ends the search.
                                if (ev.event != AlarmManager.CLEAR_ALL) {
                                    for (int j = 0; j < data.size(); j++) {
                                        AlarmObj o = data.get(j);
                                        if (o.type == ev.alarm.type) {
                                            switch (ev.event) {
                                                case AlarmManager.SET:
                                                    // An acknowledged alarm reported clear resets the
                                                    // entry to count 0 with event CLEAR, which stops it
                                                    // if it is playing.
                                                    if (ev.alarm.status == AlarmManager.STATUS_CLEAR && ev.alarm.ack) {
                                                            if (ev.alarm.eventCount != o.eventCount) {
                                                                    o.count = 0;
                                                                    o.eventCount = ev.alarm.eventCount;
                                                                    o.id = ev.alarm.id;;
                                                                    o.event = AlarmManager.CLEAR;
                                                                    data.set(j,o);
                                                            }                                                                
                                                    }
                                                    else {
                                                        // Any other update raises count only when eventCount
                                                        // has changed. For example, a stored eventCount of
                                                        // 3, an incoming 4 and a count of 0 give count 1,
                                                        // eventCount 4 and event SET, which makes the entry
                                                        // eligible in look4NewAlarm; a repeat with 4 changes
                                                        // nothing.
                                                        if (ev.alarm.eventCount != o.eventCount) {
                                                                o.eventCount = ev.alarm.eventCount;
                                                                o.count ++;
                                                                o.id = ev.alarm.id;
                                                                o.event = AlarmManager.SET;
                                                                data.set(j,o);
                                                        }
                                                        
                                                    }
                                                    break;
                                                case AlarmManager.CLEAR:
                                                    // With count at zero the entry cannot be picked
                                                    // again until a new SET raises it.
                                                    o.count = 0;
                                                    o.event = AlarmManager.CLEAR;
                                                    data.set(j,o);
                                                    break;
                                                // SOUND_DONE and DLG_DONE only record the event;
                                                // ProcessEvents acts on it through look4Clear.
                                                case AlarmManager.SOUND_DONE:
                                                    o.event = AlarmManager.SOUND_DONE;
                                                    data.set(j,o);
                                                    break;
                                                case AlarmManager.DLG_DONE:
                                                    o.event = AlarmManager.DLG_DONE;
                                                    data.set(j,o);
                                                    break;
                                            }
                                            break;
                                        }
                                    }
                                }
                                else {
                                    // CLEAR_ALL ignores the event's alarm and zeroes every entry,
                                    // marking each one with CLEAR_ALL.
                                    System.err.println("clear all");
                                    for (int j = 0; j < data.size(); j++) {
                                        AlarmObj o = data.get(j);
                                        if (o != null) {
                                            o.count = 0;
                                            o.event = AlarmManager.CLEAR_ALL;
                                            data.set(j,o);
                                        }
                                    }
                                }
                                queue.remove(i);   
                            }
                        } 
                }
              }
            }
        };
        SwingUtilities.invokeLater(status);
    }

    /**
     * Each post advances at most one transition, so an alarm picked in IDLE has its dialog started
     * on the following pass.
     */
    public synchronized void
    ProcessEvents()
    {
        Runnable status = new Runnable() {
            public void run() {

                int event;
                obj = null;
                switch (state)
                {
                    case STATE_INIT:
                        changeState(STATE_IDLE);
                        break;
                    case STATE_IDLE:
                        a = look4NewAlarm();
                        if (a != null) changeState(STATE_PLAY);
                        break;
                    case STATE_PLAY:
                        startDlgThread();
                        startSoundThread();
                        changeState(STATE_PLAYING);
                        break;
                    case STATE_PLAYING:
                        // This reads the played entry's latest event; SET or -1 matches no case,
                        // so playing continues.
                        event = look4Clear(dataPos);
                        switch (event)
                        {
                            case AlarmManager.CLEAR:
                                StopAlarm(dataPos);
                                changeState(STATE_SHUTDOWN);
                                break;
                            case AlarmManager.CLEAR_ALL:
                                clearAll();
                                changeState(STATE_SHUTDOWN);
                                break;
                            // Once the sound ends, the entry is stopped but the dialog stays open;
                            // stopSoundThread sets state to IDLE and changeState then replaces
                            // that with PLAYING_DLG.
                            case AlarmManager.SOUND_DONE:
                                stopSoundThread();
                                StopAlarm(dataPos);
                                changeState(STATE_PLAYING_DLG);
                                break;
                            case AlarmManager.DLG_DONE:
                                StopAlarm(dataPos);
                                changeState(STATE_SHUTDOWN);
                                break;

                        }
                        break;
                    // Only SOUND_DONE leaves this state.
                    case STATE_PLAYING_SOUND:
                        event = look4Clear(dataPos);
                        switch (event) {
                            case AlarmManager.SOUND_DONE:
                                stopSoundThread();
                                changeState(STATE_IDLE);
                                break;
                        }
                        break;
                    case STATE_PLAYING_DLG:
                    {
                        // The entry still holds SOUND_DONE here, so this waits until a dialog
                        // answer or a clear overwrites it.
                        event = look4Clear(dataPos);
                        switch (event) {
                            case AlarmManager.CLEAR:
                            case AlarmManager.CLEAR_ALL:
                            case AlarmManager.DLG_DONE:
                                stopDlgThread();
                                changeState(STATE_IDLE);
                                break;
                        }
                    }
                    break;
                    // Both helpers are torn down before the next alarm can be picked.
                    case STATE_SHUTDOWN:
                        stopDlgThread();
                        stopSoundThread();
                        changeState(STATE_IDLE);
                        break;

                }
            }
        };
        SwingUtilities.invokeLater(status);
    }

    public void
    clearAll()
    {
        // Covers positions 0 to 5, the same six entries that initData builds.
        for (int i = 0 ; i < 6; i++) StopAlarm(i);
    }
    
    /**
     * Returns the event field of the entry at pos, or -1 when pos lies outside data.
     */
    public int
    look4Clear(int pos)
    {
        int event = -1;
        
        if (pos < data.size() && pos >=0) {
            AlarmObj o = data.get(pos);
            event = o.event;
        }
        
        return event;
    }

    /**
     * Picks the first entry by position that is inactive, has a count above zero and has an
     * enabled configuration with that ID and a non-empty file name; entries without such a
     * configuration are skipped and keep their count.
     */
    public AlarmObj
    look4NewAlarm()
    {
        a = null;
        AlarmObj aux = null;
        
        for (int i = 0 ; i < NUM_ALARMS; i++) {
            if (i < data.size()) {
                aux = data.get(i);
                if (aux.active == false && aux.count > 0 && aux.type < NUM_ALARMS) {
                    for ( int j = 0; j < alarms.size() ; j++) {
                        obj = alarms.get(j);
                        if (obj.getID() == aux.type && obj.getEnabled() == true && obj.getFileName().isEmpty() == false) {
                            filename = obj.getFileName();
                            delay = obj.getDelay();
                            count = obj.getCount();
                            // Picking consumes one count and marks the entry active; for example,
                            // entry 2 with count 1 and an enabled configuration with ID 2 ends
                            // with count 0, marked active, and dataPos 2.
                            aux.count --;
                            aux.active = true;
                            data.set(i, aux);
                            dataPos = i;
                            alarmTxt = aux.name;
                            // Together with the inner break, this ends the outer loop at the first
                            // match.
                            i=6;
                            a = aux;
                            break;
                        }
                    }
                }
            }
        }
            
        return a;
    }

    /**
     * Starts at most one dialog thread, which reads a, dataPos and alarmTxt when it runs.
     */
    public synchronized void
    startDlgThread()
    {
        if (showDlgThread == null) {
            showDlgThread = new AlarmDlgThread();
            showDlgThread.start();
        }
    }

    public synchronized void
    stopDlgThread()
    {
        if (showDlgThread != null) {
            // close its dialog, the thread then ends without an answer
            showDlgThread.stat = false;
            // Dialogs are matched by the title AlarmDlgThread passes, so any open dialog with that
            // title is closed.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && "Alarm Detected".equals(((JDialog) w).getTitle())) w.dispose();
            }
            // Callers in ProcessEvents change the state right afterwards, replacing this value.
            state = STATE_IDLE;
            showDlgThread = null;
        }
    }
    public synchronized void
    startSoundThread()
    {
        // Builds the player only when none exists, from the file, count and delay copied in
        // look4NewAlarm, and passes this manager to it.
        if (soundThread == null) {
            soundThread = new SoundThread(filename,count,delay,this);
        }
        
    }

    /**
     * Adds the event unless the queue already contains one that EventObj's equals treats as the
     * same, so identical pending events are not doubled.
     */
    public synchronized void
    addToQueue(int event, AlarmObj alarm)
    {
        EventObj ev = new EventObj(event, alarm);
        boolean exists = queue.contains(ev);
        if (!exists) queue.add(ev);
    }

    public synchronized void
    stopSoundThread()
    {
        if (soundThread != null) {

            soundThread.stop();
            soundThread = null;
            state = STATE_IDLE;
        }
    }
    
    /**
     * Only id, type, count, status and ack are used, and every other parameter, log included, is
     * ignored; the SET is queued from the Swing thread, and types from NUM_ALARMS up or ids of
     * zero or below are dropped.
     */
    public synchronized void
    alarmUpdate(int id, 
                int type, 
                int count, 
                int status, 
                boolean ack,            
                int startDate,                  
                int startTime, 
                int endDate, 
                int endTime, 
                int ackDate,                    
                int ackTime, 
                int param1, 
                int param2, 
                int param3, 
                int param4, 
                int param5,
                boolean log)
    {
        Runnable update = new Runnable() {
            public void run() {
                if (type < NUM_ALARMS && id > 0) {
                    AlarmObj b = new AlarmObj(type,count,status, ack, 0, id);
                    addToQueue(SET, b);
                }
            }
        };
        SwingUtilities.invokeLater(update);
    }

    public synchronized void 
    start()
    {
        // Creates the loop thread only once; later calls do nothing while it exists.
        if (mainThread == null) {
            mainThread = new Thread(this, "rManAlarmMgr");
            mainThread.start();
        }
    }

    public synchronized void
    stop()
    {
        // Clearing runFlag also ends the loop at its next check.
        runFlag = false;
        if (mainThread != null) {
            mainThread.stop();
            mainThread = null;
        }
    }

    public synchronized void
    communicationsUp( SocketProtocol protocol )
    {
        // Discards all entries and pending events before starting, so alarms seen before a
        // reconnect are not replayed.
        initData();
        start();
    }

    public synchronized void 
    communicationsDown()
    {
        Runnable shutdown = new Runnable() {
          public void run() {
            runFlag = false;
            stopSoundThread();
            stopDlgThread();
           }
        };
        // The loop stops at once, while the helpers are stopped on the Swing thread after any
        // passes already posted there.
        stop();              
        SwingUtilities.invokeLater(shutdown);
    }

    @Override
    public void
    actionPerformed(ActionEvent e)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Marks the entry at pos inactive with count 0, so look4NewAlarm skips it until a new SET
     * raises its count; positions out of range are ignored.
     */
    public synchronized void
    StopAlarm(int pos)
    {
        AlarmObj b = null;
        if ( pos >=0 && pos < data.size() ) {
            b = data.get(pos);
            if (b != null) {
                b.active = false;
                b.count = 0;
                data.set(pos, b);
            }
        }
    }

    /**
     * Marks the played entry inactive without touching its count, so an entry with count left can
     * be picked again, and closes the dialog.
     */
    public synchronized void SetAlarmPlayed()
    {
        if (a != null) {
            a.active = false;
            if (dataPos < data.size() && dataPos >= 0) {
                data.set(dataPos, a);
            }
            stopDlgThread();
        }
    }
    
    public synchronized void
    changeState(int stat)
    {
        if (state != stat) state = stat;
    }

    //DlgThread Class
    class AlarmDlgThread extends Thread
    {
        /**
         * The thread captures the played entry and its position when it starts running.
         */
        AlarmObj    alarm = null;
        int pos = -1;
        int res = -1;
        /**
         * stopDlgThread clears this flag; if it is already false when the dialog returns, no event
         * is queued.
         */
        boolean stat = true;
        
        public
        AlarmDlgThread()
        {
            
        }

        @Override
        public void
        run()
        {
            alarm = a;
            pos = dataPos;
            Object[] options = { "Clear This" , "Clear All"};
            // Blocks until a button is chosen or the dialog is closed; with custom options the
            // result is the chosen index, so 0 is Clear This, 1 is Clear All, and CLOSED_OPTION
            // means the dialog was closed.
            res = myDlg.showOptionDialog(frame,
                                            "Alarm : " + alarmTxt + " has been received. Would you like to Clear it?",
                                            "Alarm Detected",
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE,
                                            null,
                                            options,
                                            options[1]);     
            
            // Every handled result clears stat, so the loop body runs at most once.
            while (stat == true)
            {
                switch (res)
                {
                    case JOptionPane.CLOSED_OPTION:
                        addToQueue(AlarmManager.DLG_DONE, alarm);
                        stat = false;
                        break;
                    case JOptionPane.YES_OPTION:
                        addToQueue(CLEAR,alarm);
                        stat = false;
                        break;
                    case JOptionPane.NO_OPTION:
                        // Queues the manager's current a rather than the captured entry, which is
                        // harmless because ReceiveEvents ignores the alarm for CLEAR_ALL.
                        addToQueue(CLEAR_ALL,a);
                        stat = false;
                        break;
                }
            }
        }
    }

}
