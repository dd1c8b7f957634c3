/*
 * Shows a modal dialog with a table of alarm sound settings taken from `Settings`, and saves them
 * when the user presses Ok. Double-clicking the file column opens a chooser limited to .wav files.
 * Double-clicking column 5 plays that row's file, using the repeat count in column 3. The
 * constructor builds the table and button, then calls `updateFiles`, which fills the
 * `AlarmConfigModel` later on the Swing event thread. Only the newest preview `Clip` is kept in
 * `clickClip`, and `stopSound` stops it whenever the dialog is hidden by Ok, cancel or the
 * window's close box.
 */
package usi.rMan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import usi.common.IntegerEditor;
import usi.common.Settings;
import usi.common.SocketProtocol;
import usi.common.SoundThread;
import usi.common.alarmSoundObj;

public class alarmSoundConfig extends JDialog implements ActionListener {

    /**
     * Replaced by the result of `settings.getAlarmConfigs()` on each `updateFiles` run, and handed
     * to the model as its data.
     */
    private ArrayList<alarmSoundObj> alarms; 
    private SocketProtocol protocol;
    private JPanel panel;
    private JScrollPane scroller;
    private AlarmConfigTable table;
    public  Settings settings;                                                      
    public int rowSelected = -1, colSelected = -1;
    private MouseListener tableListener;
    private AlarmConfigModel model;
    /**
     * Created on the first double-click in the file column and kept afterwards, so later openings
     * reuse the same chooser and its filter.
     */
    private JFileChooser selFiles;

    public alarmSoundConfig(JFrame parentFrame, Settings settings) {
        super(parentFrame, "Configure Alarm Sounds Notification", true);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

        // The model gets a reference to this dialog as well as being the table's data source.
        model = new AlarmConfigModel(this);
        Dimension minimumSize = new Dimension(200, 100);

        tableListener = new MyMouseListener();

        table = new AlarmConfigTable(model);
        // Must run after the table exists, because it sizes columns through the table's column
        // model.
        initColumnSizes();
        table.setAutoCreateRowSorter(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setCellSelectionEnabled(true);
        table.setMinimumSize(minimumSize);
        table.addMouseListener(tableListener);

        // Every column whose model class is `Integer` edits through `IntegerEditor` built with 1
        // and 10 in place of `JTable`'s default number editor.
        table.setDefaultEditor(Integer.class, new IntegerEditor(1, 10));//playback times

        scroller = new JScrollPane(table);
        scroller.setBorder(BorderFactory.createTitledBorder("Alarm Config Table"));

        panel.add(scroller);
        panel.add(Box.createVerticalStrut(10));

        JButton startRecord = new JButton("Ok");
        startRecord.setActionCommand("ok");
        startRecord.addActionListener(this);
        panel.add(startRecord);

        // A width of 1000 fits the preferred column widths set in `initColumnSizes`:
        // 100+80+500+80+80+100 = 940, plus the scroller's titled border.
        setPreferredSize(new Dimension(1000, 220));
        setMinimumSize(minimumSize);
        setMaximumSize(new Dimension(1800, 1800));

        add(panel);

        this.settings = settings;

        // Closing with the window's close box hides the dialog and stops any preview, but unlike
        // Ok it does not call `saveSettings`.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                setVisible(false);
                stopSound();
            }
        });

                // Deferred through `invokeLater`, so the table is filled after the constructor
                // returns and always on the event thread.
                updateFiles();
    }

    /*
     * This method picks good column sizes.
     * If all column heads are wider than the column's cells'
     * contents, then you can just use column.sizeWidthToFit().
     */
    public void initColumnSizes() {

        TableColumn column = null;
        for (int i = 0; i < model.getColumnCount(); i++) {
            column = table.getColumnModel().getColumn(i);
            // Columns 0 to 4 get fixed minimum and preferred widths. Any further column, such as
            // column 5 used for playback, falls to the default of 100.
            switch (i) {
                case 0:
                    column.setMinWidth(100);
                    column.setPreferredWidth(100);
                    break;
                case 1:
                    column.setMinWidth(80);
                    column.setPreferredWidth(80);
                    break;
                case 2://File
                    column.setMinWidth(500);
                    column.setPreferredWidth(500);
                    break;
                case 3://Repeats
                    column.setMinWidth(80);
                    column.setPreferredWidth(80);
                    break;
                case 4:
                    column.setMinWidth(80);
                    column.setPreferredWidth(80);
                    break;
                default:
                    column.setMinWidth(100);
                    column.setPreferredWidth(100);
                    break;
            }
        }

    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // `compareTo(...) == 0` is plain string equality here. The command must not be null or
        // this throws.
        if (e.getActionCommand().compareTo("cancel") == 0) {
            setVisible(false);
            stopSound();
            return;
        }
        // The order is: hide, stop the preview, persist settings, then reload the table from
        // settings so the view matches what was saved.
        if (e.getActionCommand().compareTo("ok") == 0) {
            setVisible(false);
            stopSound();
            settings.saveSettings();
            updateFiles();
            return;
        }
    }

    /**
     * Replaced by every call to `PlaySoundFile`, so `stopSound` reaches only the most recent
     * preview.
     */
    public Clip clickClip = null;
    AudioInputStream ais = null;

    public void stopSound() {
        if (clickClip != null) {
            clickClip.stop();
        }
    }

    /**
     * shows a list of alarms
     */
    public void updateFiles() {

        // Reads the configs and pushes them into the model in one event-thread task, so the table
        // never repaints halfway through an update.
        Runnable alarmUpdate = new Runnable() {

            @Override
            public void run() {
                alarms = settings.getAlarmConfigs();
                model.setAlarmConfigs(alarms);
                model.updateLists();
                model.updateTableView();
            }
        };

        SwingUtilities.invokeLater(alarmUpdate);
    }


    /**
     * Modified version of JTable that handles the table's cell rendering and
     * cell information.
     */
    class AlarmConfigTable extends JTable {

        AlarmConfigModel model;

        public AlarmConfigTable(AlarmConfigModel model) {
            super(model);
            this.model = model;
        }

        @Override
        public Component prepareRenderer(TableCellRenderer r, int rowIndex, int columnIndex) {

            // The component is built from the renderer passed in. The custom renderer installed
            // below affects only later paints of this column.
            Component c = super.prepareRenderer(r, rowIndex, columnIndex);

            String colname = getColumnName(columnIndex);
            // Finds the column by its header text, since `getColumn` matches on the column
            // identifier, which defaults to the header value.
            final TableColumn MyCol = this.getColumn(colname);
            // A new renderer is built and installed on the column every time a cell of that column
            // is prepared.
            TableCellRenderer newR = new TableCellRenderer() {


                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                    // Any value outside view column 1 shows as a centered plain-font label, and a
                    // null value shows as an empty string.
                    if (column != 1) { //label renderer for all columns but col 1
                        java.awt.Font ft = AlarmConfigTable.this.getFont();
                        String val = "";

                        if (value != null) {
                            val = value.toString();
                        }
                        JLabel label = new JLabel(val);

                        label.setHorizontalAlignment(SwingConstants.CENTER);
                        java.awt.Font ftnew = new java.awt.Font(ft.getFontName(), Font.PLAIN, ft.getSize());
                        label.setFont(ftnew);
                        label.setOpaque(true);
                        return label;
                    } else { // checkbox only for the second column
                        JCheckBox checkBox = new JCheckBox();
                        // Expects a non-null `Boolean` in column 1. Any other value throws a cast
                        // or null-pointer exception during painting.
                        checkBox.setSelected(((Boolean) value).booleanValue());
                        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
                        return checkBox;

                    }

                }
            };

            MyCol.setCellRenderer(newR);

            // Selected rows take the table's selection colors. Otherwise column 0 gets a light
            // gray (225,225,225) background and the other columns get white.
            if (isRowSelected(rowIndex)) {
                c.setBackground(getSelectionBackground());
                c.setForeground(getSelectionForeground());
            } else {

                if (columnIndex == 0) { //highlight first column
                    c.setForeground(Color.black);
                    c.setBackground(new Color(225, 225, 225)); // very light gray gives good contrast for key column
                } else {
                    c.setBackground(Color.white);
                    c.setForeground(Color.black);
                }
            }
            return c;
        }
    }

    /**
     * MyMouseListener class handles mouse events like click
     */
    class MyMouseListener implements MouseListener {

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            int row, col;
            row = table.rowAtPoint(e.getPoint());
            col = table.columnAtPoint(e.getPoint());

            // `rowAtPoint`/`columnAtPoint` return -1 outside the cells, so this check drops clicks
            // on empty table area.
            if ((row >= 0) && (row < table.getRowCount()) && (col >= 0) && (col < table.getColumnCount())) {

                // Only double-clicks act. The row is a view index, which
                // `table.getValueAt`/`setValueAt` convert through the row sorter to the model row.
                if (e.getClickCount() == 2) {


                    if (row >= 0 && col == 2) { //file Name
                        if (selFiles == null) {
                            selFiles = new JFileChooser();
                            selFiles.addChoosableFileFilter(new SoundFilter());
                            selFiles.setAcceptAllFileFilterUsed(false);
                        }
                        // "Ok" is the approve button's text. On approval, the absolute path goes
                        // into the clicked cell through the table, which forwards it to the model.
                        int returnVal = selFiles.showDialog(panel, "Ok");
                        if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File file = selFiles.getSelectedFile();
                            table.setValueAt(file.getAbsolutePath(), row, col);
                        }
                        // Clears the selection so the next opening starts with no file
                        // preselected, whether or not this one was approved.
                        selFiles.setSelectedFile(null);
                    } else if (row >= 0 && col == 5) { //play

                        String file = "";

                        // Column 2 must hold a `String` and column 3 an `Integer`. A null repeat
                        // count throws while unboxing.
                        file = (String) table.getValueAt(row, 2);  //file name string    

                        int count = (Integer) table.getValueAt(row, 3); //repeat count

                        // An empty path does nothing. A non-empty path to a missing file shows an
                        // error dialog instead of playing.
                        if (!file.isEmpty()) {
                            File f = new File(file);
                            if (!f.exists()) {
                                String msg = "Sound file: " + file + " doesn't exist";
                                JOptionPane.showMessageDialog(null,
                                        msg + "\n\n " + "",
                                        "LOADING SOUND FILE ERROR", JOptionPane.ERROR_MESSAGE);
                            } else {
                                PlaySoundFile(f, count);
                            }
                        }
                    }
                }
            }

            // Runs after every click, including single clicks and clicks outside cells.
            getParent().repaint();
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Opens a fresh `Clip` for the file and plays it `count` times. Any failure while opening is
     * logged, and nothing plays.
     */
    public void PlaySoundFile(File soundFile, int count) {


        clickClip = null;
        ais = null;

        try {

            clickClip = AudioSystem.getClip();
            ais = AudioSystem.getAudioInputStream(soundFile);
            if ((clickClip != null) && (ais != null)) {
                clickClip.open(ais);
            }

        } catch (UnsupportedAudioFileException ex) {
            // Logged under the `SoundThread` class's logger name, not this dialog's.
            Logger.getLogger(SoundThread.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(SoundThread.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (LineUnavailableException ex) {
            Logger.getLogger(SoundThread.class.getName()).log(Level.SEVERE, null, ex);
        }


        // Covers every failure above: no clip, an unreadable stream or a line that could not be
        // opened.
        if ((clickClip == null) || !clickClip.isOpen()) {
            return;
        }
        // `Clip.loop(n)` repeats n times after the first play, so the count is lowered by one. A
        // count of 3 becomes `loop(2)` and gives three plays, while 0 or a negative count becomes
        // `loop(0)` and gives a single play.
        if (count <= 0) {
            count = 0;
        }
        else {
            count--;
        }
        clickClip.loop(count);
        clickClip.start();
    }

    /*
     * Get the extension of a file.
     */
    public String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        // Takes the text after the last dot, lowercased: "Alarm.WAV" gives "wav". ".wav" (dot at
        // index 0), "a." (dot at the end) and "alarm" (no dot) all give null.
        int i = s.lastIndexOf('.');

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }
    /**
     * Compared against the lowercased extension, so `SoundFilter`'s match ignores case.
     */
    public static final String wav = "wav";

    /**
     * FileFilter class for JFileChooser that filters-in only sound files in
     * wave (wav)format
     */
    class SoundFilter extends FileFilter {

        @Override
        //Accept all directories and wav files.
        public boolean accept(File f) {
            // Directories pass so the user can browse into folders in the chooser.
            if (f.isDirectory()) {
                return true;
            }

            String extension = getExtension(f);
            if (extension != null) {
                // Only the extension "wav" passes. A null extension, meaning no usable dot, is
                // rejected.
                if (extension.equals(wav)) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        @Override
        //The description of this filter
        public String getDescription() {
            // Label shown in the chooser's file-type box. With the accept-all filter turned off,
            // it is the only choice.
            return "*.wav";
        }
    }
}
