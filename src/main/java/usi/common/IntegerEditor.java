package usi.common;

import java.awt.Component;
import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * 
 * Table cell editor for Integer values within a range.
 * 
 * <br><br>Text that is not a number in the range is refused: the cell stays
 * in edit mode. The edited value is always an Integer.<br>
 */
public class IntegerEditor extends DefaultCellEditor {

    private JFormattedTextField textField;
    private NumberFormatter formatter;

    /**
     * Creates a new instance of IntegerEditor.
     * @param min the lowest accepted value
     * @param max the highest accepted value
     */
    public IntegerEditor(int min, int max) {
        super(new JFormattedTextField());
        textField = (JFormattedTextField) getComponent();

        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(false);
        formatter = new NumberFormatter(format);
        formatter.setValueClass(Integer.class);
        formatter.setMinimum(Integer.valueOf(min));
        formatter.setMaximum(Integer.valueOf(max));

        textField.setFormatterFactory(new DefaultFormatterFactory(formatter));
        textField.setHorizontalAlignment(SwingConstants.TRAILING);
        textField.setFocusLostBehavior(JFormattedTextField.PERSIST);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JFormattedTextField field = (JFormattedTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setValue(value);
        return field;
    }

    /**
     * Gets the edited value.
     * @return the value as an Integer
     */
    public Object getCellEditorValue() {
        Object value = textField.getValue();
        if (value instanceof Integer) {
            return value;
        }
        if (value instanceof Number) {
            return Integer.valueOf(((Number) value).intValue());
        }
        return value;
    }

    /**
     * Stops editing only when the text is a number in the range.
     */
    public boolean stopCellEditing() {
        try {
            textField.commitEdit();
        } catch (ParseException e) {
            Toolkit.getDefaultToolkit().beep();
            return false;
        }
        return super.stopCellEditing();
    }
}
