package usi.rMan;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/** TableSorter<br>
 *  Table model that shows the rows of another model sorted by one column, through a
 *  map from its rows to the rows of that model. When that model changes (the event log
 *  adds or drops a row) the map is rebuilt in the model's order, as the view then shows
 *  its header unsorted. It installs no header listener: the view calls sortByColumn.<br>
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private TableModel model;
    private int[] indexes;
    private int sortColumn;
    private boolean ascending;

    /**
     * Constructor: Wraps a model, unsorted until sortByColumn is called.
     * @param model the model to sort
     */
    public TableSorter(TableModel model) {
        this.model = model;
        sortColumn = -1;
        ascending = true;
        model.addTableModelListener(this);
        sort();
    }

    /**
     * Sorts the rows by the values of a column. Rows with equal values keep the order of the model.
     * @param column the model column
     * @param ascending true for ascending order
     */
    public void sortByColumn(int column, boolean ascending) {
        sortColumn = column;
        this.ascending = ascending;
        sort();
        fireTableDataChanged();
    }

    /**
     * Called when the wrapped model changes: rebuilds the row map in the model's order
     * and tells the listeners of this model.
     */
    public void tableChanged(TableModelEvent e) {
        sortColumn = -1;
        sort();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        }
        else {
            fireTableDataChanged();
        }
    }

    private void sort() {
        Integer[] rows = new Integer[model.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = i;
        }
        if (sortColumn >= 0 && sortColumn < model.getColumnCount()) {
            Arrays.sort(rows, new Comparator<Integer>() {
                public int compare(Integer row1, Integer row2) {
                    int result = compareValues(model.getValueAt(row1, sortColumn), model.getValueAt(row2, sortColumn));
                    return ascending ? result : -result;
                }
            });
        }
        indexes = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            indexes[i] = rows[i];
        }
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object value1, Object value2) {
        if (value1 == null || value2 == null) {
            return (value1 == null ? 0 : 1) - (value2 == null ? 0 : 1);
        }
        if (value1 instanceof Comparable && value1.getClass() == value2.getClass()) {
            return ((Comparable<Object>) value1).compareTo(value2);
        }
        return value1.toString().compareTo(value2.toString());
    }

    public int getRowCount() {
        return indexes.length;
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(indexes[row], column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(indexes[row], column);
    }

    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, indexes[row], column);
    }
}
