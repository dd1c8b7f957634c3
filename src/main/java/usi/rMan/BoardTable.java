/*
 * A Swing table that refuses all cell edits and can set preferred column widths.
 */
package usi.rMan;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

// Board Table class
class BoardTable extends JTable
{
	public BoardTable()
    {
    } 


	public boolean isCellEditable( int rowIndex, int  colIndex)
	{
           return false; // read only
    }


	/**
	 * Call only after a model with at least seven columns is set, or getColumn fails. Column 0
	 * gets 60 pixels, column 3 gets 400, and the rest get 100.
	 */
	public void setColSize()
	{

		TableColumn column = null;
		for ( int i = 0; i < 7; i++ )
		{
	
			column = this.getColumnModel().getColumn(i);
			switch (i) {
                case 0: column.setPreferredWidth(60) ; break; // 60 #
                case 3: column.setPreferredWidth(400) ; break;
                default:  column.setPreferredWidth(100) ; break; // at least 100 pixel
            }
        }

	} 
} // end Board Table
