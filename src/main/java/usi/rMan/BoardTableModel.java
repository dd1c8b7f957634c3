package usi.rMan;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import usi.common.BoardEntry;

//
// Board table model class. Class that extends AbstractTableModel to display
// board information.
//
public class BoardTableModel extends AbstractTableModel {

	// Hash Table for board info
	private Hashtable board;
	// Array used for update of board info
	private BoardEntry[] boardArray;

	private BoardTableModel model;
	
	private int activeBoard;

	public BoardTableModel()
	{
		super();
		model = this;
		// Reset Table entries
		resetTable();
		// Set Active Board
		activeBoard=1;
	}

	// Clean up current entries.
	public void resetTable()
	{
		boardArray = null;
		if ( board!=null )
			board.clear();
		board = new Hashtable(500);
		fireTableStructureChanged();
	}

	//
	// Function to update board entries in the Hash Table.
	// Removes the entry if the index is present, otherwise adds it.
	//   dest : The entry index
	//   entry: The board entry
	//
	public void XpUpdate( int dest, BoardEntry entry )
	{
		Integer intObj = new Integer( dest );
		if ( board.containsKey( intObj ) )
			board.remove( intObj );
		else
			board.put( intObj, entry );
	}

	public int getRowCount()
	{
		int size = board.size();

		if ( size < 88 )
			return size;
		else
			return 88;
	}

	public int getColumnCount()
	{
		return 7;
	}

	// Function to return the value of the given row at specified column
   public Object getValueAt( int row, int column )
   {
		if ( boardArray==null )
			return null;
	   // No board connected
	   if ( boardArray[ row ].active == -1 ) {
		   if ( column==0 ) {
			   int num = boardArray[ row ].getNum();
			   if ( num < 0 )
				   num = row+1;
			   return  num;
		   }
		   return -1;
	   }
	   String aux="";
	   if ( boardArray[ row ].active == 0 ) {
		   aux = "-2,";
	   } else if ( boardArray[ row ].active == 2 ) {
		   aux = "-3,";
	   }
	   switch ( column )
	   {
	   	case 0:
	   		int num = boardArray[ row ].getNum();
	   		if ( num < 0 )
	   			num = row+1;
	   		return  aux + Integer.toString( num );
	   	case 1:  return aux + boardArray[ row ].getPn();
	   	case 2:  return aux + boardArray[ row ].getSub();
	   	case 3:  return aux + boardArray[ row ].getCardName();
	   	case 4:  return aux + boardArray[ row ].getRev();
	   	case 5:  return aux + boardArray[ row ].getSn();
	   	case 6:  return aux + boardArray[ row ].getSigP();
	   }
	   return null;
   }

   // Get a specific BoardEntry given the row
	public BoardEntry getBoardAt( int row )
	{
		if ( boardArray==null )
			return null;
	   return boardArray[ row ];
	}

	public int getBoardState( int row )
	{
		if ( boardArray==null )
			return -1;
		return boardArray[ row ].active;
	}

	// Function to set the value of the given row at specified column
   public void setValueAt( Object value, int row, int column )
   {
	   switch ( column )
	   {
	   	case 0:  boardArray[ row ].setNum( Integer.parseInt( (String)value ) );
	   	case 1:  boardArray[ row ].setPn( Integer.parseInt( (String)value ) );
	   	case 2:  boardArray[ row ].setSub( Integer.parseInt( (String)value ) );
	   	case 3:  boardArray[ row ].setCardName( (String) value );
	   	case 4:  boardArray[ row ].setRev( ((String)value).charAt( 0 ) );
	   	case 5:  boardArray[ row ].setSn( Integer.parseInt( (String)value ) );
	   	case 6:  boardArray[ row ].setSigP( Integer.parseInt( (String)value ) );
	   }
	   boardArray[ row ].setID( Integer.parseInt( (String)value ) );
   }

   // Function that returns the column name
   public String getColumnName( int index )
   {
	   // Return column name
	   switch (index) {
		   case 0: return "Board";
		   case 1: return "PN";
		   case 2: return "Sub";
		   case 3: return "Card Name";
		   case 4: return "Rev";
		   case 5: return "SN";
		   case 6: return "SigP";
		   default : return "";
	   }
   }

   // Function to check if cell is editable
   public boolean isCellEditable( int row, int column )
   {
	   return false;
   }

	// Function to delete an entry from the table
   public void deleteBoardEntry( int dest )
	{
		board.remove( new Integer( dest ) );
		boardArray = (BoardEntry[])board.values().toArray( new BoardEntry[0] );
      fireTableChanged( new TableModelEvent( model ) );
	}

	// Function to fill the table with complete entries
   public void FillBoardData( BoardEntry[] boardInfo, int row, int endBrd, int[] MapActive, int [] MapConnected )
	{
		int dest = 0;
		int maxBrdRow = -1;
		int numBoards = -1;
		board = new Hashtable(44);
		int mod;

		// When no board count is given, use the last non-null entry
		if( endBrd == 0 )
		{
			for( int i=0;i< boardInfo.length;i++)
			{
				BoardEntry temp = boardInfo[i];
				if(temp!=null)
					maxBrdRow=i;
			}
			numBoards = maxBrdRow + 1;
		}
		else numBoards = endBrd;

		mod = (numBoards) / 2;
		if ( row == 0 )
		{
			for (int i=0;i<mod;i++)
			{
				BoardEntry temp = boardInfo[i];
				if(temp!=null)
				{
					int number = -1;
					number = boardInfo[i].boardNum - 1;

					int row2 = (int)number / 8;
					int col = number % 8;
					if ( row2 < 16 ) {
						int temp2 = -1;
						int temp3 = -1;
						temp2 = MapConnected[row2] & (1 << col);
						temp3 = MapActive[row2] & (1 << col);
						if (temp3 > 0)
						{
							if (temp2 == 0)
								boardInfo[i].active = 2;
							else
								boardInfo[i].active = 1;
						}
						else
						{
							if (temp2 == 0)
								boardInfo[i].active = -1;
							else
								boardInfo[i].active = 0;
						}
					} else {
						boardInfo[i].active = 0;
					}

					board.put(new Integer(dest), new BoardEntry(boardInfo[i]));
				}
				else
					board.put(new Integer(dest), new BoardEntry());
				dest++;
			}
		}
		else
		{
			for (int i=mod;i<numBoards;i++)
			{
				BoardEntry temp = boardInfo[i];
				if(temp!=null)
				{
					int number = -1;
					number = boardInfo[i].boardNum - 1;

					int row2 = (int) number / 8;
					int col = number % 8;
					if ( row2 < 16 ) {
						int temp2 = -1;
						int temp3 = -1;
						temp2 = MapConnected[row2] & (1 << col);
						temp3 = MapActive[row2] & (1 << col);
						if (temp3 > 0)
						{
							if (temp2 == 0)
								boardInfo[i].active = 2;
							else
								boardInfo[i].active = 1;
						}
						else
						{
							if (temp2 == 0)
								boardInfo[i].active = -1;
							else
								boardInfo[i].active = 0;
						}

					} else {
						boardInfo[i].active = 0;
					}

					board.put(new Integer(dest), new BoardEntry(boardInfo[i]));
				}
				else
					board.put(new Integer(dest), new BoardEntry());
				dest++;
			}
		}
		fireTableChanged( new TableModelEvent( model ) );
	}

	 // Function to update the table structure
	   public void updateTableView()
	   {
	      fireTableStructureChanged();
	   }

	// Function to update the arrays holding board info.
	public void updateLists()
	{
		Object[] objs = board.values().toArray();

		boardArray = new BoardEntry[objs.length];

		for ( int j=0 ; j<boardArray.length ; j++ )
		{
			// Sanity check.
			if ( j<0 && j>boardArray.length )
				continue;
			boardArray[ j ] = (BoardEntry)objs[ j ];
		}

		// Sort entries.
		Arrays.sort( boardArray );

	}
	
	public Collection getXp()
	{
		return board.values();
	}
	
	public BoardEntry getBoardEntry( int dest )
	{
		return (BoardEntry)board.get( new Integer( dest ) );
	}

	// Function to return board entry for given row
	public BoardEntry getBoardRow( int row )
	{
	    return boardArray[ row ];
	}

}
