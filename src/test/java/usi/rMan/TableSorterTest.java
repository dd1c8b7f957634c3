/*
 * Checks TableSorter over DefaultTableModel data. Sorting by one column must reorder whole rows,
 * and rows added to or removed from the wrapped model must be followed and passed on to the
 * sorter's listeners.
 */
package usi.rMan;

import static org.junit.Assert.assertEquals;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/** TableSorterTest<br>
 *  The event log rules of TableSorter: sort by a column, follow rows added to and
 *  removed from the wrapped model.<br>
 */
public class TableSorterTest {

    /**
     * Joins one column of the sorted view from top to bottom, so an order can be compared as a
     * single string.
     */
    private static String column(TableSorter sorter, int column) {
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < sorter.getRowCount(); row++) {
            text.append(sorter.getValueAt(row, column));
        }
        return text.toString();
    }

    @Test
    public void sortsByColumn() {
        DefaultTableModel model = new DefaultTableModel(new Object[][] {
            {"b", "2"}, {"c", "1"}, {"a", "3"}}, new Object[] {"Event", "Date"});
        TableSorter sorter = new TableSorter(model);
        // Before any sort, the view keeps the model's order.
        assertEquals("bca", column(sorter, 0));
        sorter.sortByColumn(0, true);
        assertEquals("abc", column(sorter, 0));
        assertEquals("321", column(sorter, 1));
        sorter.sortByColumn(1, true);
        // Sorting by Date ascending orders the rows as c (1), b (2), a (3).
        assertEquals("cba", column(sorter, 0));
        sorter.sortByColumn(0, false);
        // Descending by Event gives the same c, b, a.
        assertEquals("cba", column(sorter, 0));
    }

    @Test
    public void followsRowsAddedAndRemoved() {
        DefaultTableModel model = new DefaultTableModel(0, 2);
        TableSorter sorter = new TableSorter(model);
        final int[] events = new int[1];
        sorter.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                events[0]++;
            }
        });
        // The sort is set while the model is empty. The rows added later must show in model order,
        // bca, not sorted.
        sorter.sortByColumn(0, false);
        model.addRow(new Object[] {"b", "x"});
        model.addRow(new Object[] {"c", "y"});
        model.addRow(new Object[] {"a", "z"});
        assertEquals("bca", column(sorter, 0));
        model.removeRow(0);
        assertEquals("ca", column(sorter, 0));
        // After the first row is removed, the view's row 0 must be the model's c row, with y in
        // column 1.
        assertEquals("y", sorter.getValueAt(0, 1));
        model.setRowCount(0);
        assertEquals(0, sorter.getRowCount());
        // The listener expects six notifications in all, for the sort call and the five model
        // changes, so an extra or a lost event fails the test.
        assertEquals(6, events[0]);
    }
}
