package usi.common;

import java.util.BitSet;

/**
 *@brief The BitField class represents an array of bits.
 *
 *@brief BitField's length grows automatically if an attempt is made to access
 *@brief a bit of arbitrarily high index.
 *@see java.util
 */
public class BitField extends BitSet
{   	
	/**
	 * 	Constructs a null BitField
	 */
	public BitField() { super(); }

	/**
	 * 	Constructs a BitField with the specified numer of bits
	 * @type nbits	number of bits for the BitField
	 */
	public BitField( int nbits ) { super( nbits ); }

		/**
		 * 	Constructs a BitField with the specified bit field
		 * @type bits	long value representing the bit field
		 */		
	public BitField(long bits)
	{
			// clear this BitField
		clear();

			// set this BitField to a 'long' bit-field
		long bit = 1;
		int i = 0;
		while(bit != 0) {
			if ((bit&bits) == bit) set(i);
			bit <<= 1;
			i++;
		}
	}
	/**
	 * 	Parses a string and returns a Bit Field object representing the string.
	 * 	For example:  "{1, 2, 3}"
	 * @param string	the string to be parsed
	 * @return	the bit field representing the string
	 */	
	public static BitField parseBitField(String string) {
		BitField bf = new BitField();
		String  temp = null;
		if( string == null )
			return null;
		Tokenizer t= new Tokenizer(string , ", " , "\"{}");
		while( t.hasMoreElements() ){
			int position;
			try {
				temp = t.nextElement();
				/**
				 * 	The numbers in the string are 1 based, however the bitField are zero based.
				 * 	Therefore we must take away one (1) from the number that is parse from 
				 * 	the number string, then set the number in the bitField array.
				 */
				position = Integer.parseInt(temp) - 1 ; 
			}
			catch(NumberFormatException e) { 
				System.out.println("BitField: bad number format: '" + temp + "'");
				continue;
			}	
			
			bf.set(position);
		}
		return bf;
	}
	/**
	 * 	ToString method returns the Bit Field in array with sting notation  i.e. "{#,#,#}"
	 * @return	string	the string containing the bit field values
	 */
	public String  toString(){
		StringBuffer bits = new StringBuffer();	// used in return string ready
		cardinality();	// the total number of bits set to one in the BitField object
		int i;
		boolean firstPass = true;
		bits.append("{");
		for (i = nextSetBit(0); i != -1; i++,i = nextSetBit(i)){
			if(firstPass == false)
				bits.append(", ");
			firstPass = false;
			/**
			 * 	The numbers in the string are 1 based, however the bitField are zero based.
			 * 	Therefore we must add one (1) to the number that is being use to generate the
			 * 	the number string in the bitField array.
			 */
			bits.append(String.valueOf(i+1));
		}
		bits.append("}");
		return bits.toString();
	}
}
