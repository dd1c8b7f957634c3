/*
 * Holds a router configuration of levels, source and destination devices, groups, accounts,
 * stations and per-account salvos, and reads and writes it as sectioned text files. Loading reads
 * line by line: parseTag turns a bracketed header into a section state kept in parseState, and
 * parseLine hands every other line to that section's parser, until an end tag or the end of the
 * file. storeFile writes the shared lists back out in the format the parsers accept. The main file
 * gets the stations, groups, accounts, levels, device tables and panel lists. A second local file
 * gets the extended device names and the salvos. All parsers and writers work on the same list
 * fields, which the getters and setters also hand to callers directly.
 */
package usi.jPanel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import usi.common.Account;
import usi.common.BitField;
import usi.common.Cryption;
import usi.common.DeviceEntry;
import usi.common.LevelType;
import usi.common.ResourceGroup;
import usi.common.Station;
import usi.common.Tokenizer;

class SystemInfo
{
    /**
     * Section names in the bracketed headers; the position of each string is the parse state it
     * selects, so the order must stay aligned with the PARSE_ constants below (for example
     * tagStrings[7] is "GROUPS" and PARSE_GRP_STATE is 7).
     */
    private final static String[] tagStrings =
    {
	"LEVEL_TABLE",
	"PHYS_SRC_TABLE",
	"SRC_NAME_EXTENSION",
	"SRC_PANELS",
	"PHYS_DST_TABLE",
	"DST_NAME_EXTENSION",
	"DST_PANELS",
	"GROUPS",
	"ACCOUNTS",
	"STATIONS",
	"SALVO_NAME",
	"SALVO",
	"SC4_END",
	"INVALID"
    };
    
    /**
     * Parse states, one per section; parseTag returns a matching array position and parseLine
     * switches on it.
     */
    private final static int PARSE_LVL_STATE = 0;
    private final static int PARSE_SRC_STATE = 1;
    private final static int PARSE_SRC_EXT_STATE = 2;
    private final static int PARSE_SRC_PANEL_STATE = 3;
    private final static int PARSE_DST_STATE = 4;
    private final static int PARSE_DST_EXT_STATE = 5;
    private final static int PARSE_DST_PANEL_STATE = 6;
    private final static int PARSE_GRP_STATE = 7;
    private final static int PARSE_ACCT_STATE = 8;
    private final static int PARSE_STN_STATE = 9;
    private final static int PARSE_SALVO_NAME_STATE = 10;
    private final static int PARSE_SALVO_STATE = 11;
    /**
     * Reaching the end tag stops both load loops; PARSE_INVALID_STATE is also the idle state
     * between loads and the result for any unknown tag, and parseLine ignores lines while in it.
     */
    private final static int PARSE_END_STATE = 12;
    private final static int PARSE_INVALID_STATE = 13;

    
    /**
     * Parsed configuration; the getters return these lists themselves, so changes made by callers
     * are what storeFile later writes.
     */
    private ArrayList<LevelType>	levelNames;
    private ArrayList<DeviceEntry>	outputNames;
    private ArrayList<DeviceEntry>	inputNames;
    private ArrayList<ResourceGroup>	groups;
    private ArrayList<Account>	accounts;
    private ArrayList<Station> 	stations;
    /**
     * One salvo list per account slot, 0 to 64; account numbers in the files are 1-based, so file
     * values 1 to 65 fit.
     */
    private ArrayList<Salvo>[]	salvos;

    /**
     * filename is the main configuration file and localFilename the second file holding extended
     * names and salvos.
     */
    private String filename;
    private String localFilename;
    /**
     * Current section while loading; parseTag returns it unchanged for non-header lines so data
     * lines stay in the section last opened.
     */
    private int    parseState;

    /**
     * Notified of each level as it is parsed.
     */
    private JavaPanel jPanel;
    
    public SystemInfo( JavaPanel panel, String fileName, String localFileName )
    {
	parseState = PARSE_INVALID_STATE;
	filename = fileName;
	localFilename = localFileName;
	jPanel = panel;
	stations = new ArrayList<Station>();
	groups = new ArrayList<ResourceGroup>();
	accounts = new ArrayList<Account>();
	levelNames = new ArrayList<LevelType>();
	inputNames = new ArrayList<DeviceEntry>();
	outputNames = new ArrayList<DeviceEntry>();
	// Raw array of generic lists; every one of the 65 slots gets an empty list so salvos(account)
	// never returns null for a slot in range.
	salvos = new ArrayList[65];
	for ( int i = 0; i < salvos.length; i++ )
	    salvos[i] = new ArrayList<Salvo>();
    }
    
    public ArrayList<ResourceGroup> groups()
    { return groups;}

    public void groups( ArrayList<ResourceGroup> g)
    { groups = g; }
    
    public ArrayList<Account> accounts()
    { return accounts; }

    public void accounts( ArrayList<Account> a )
    { accounts = a; }

    public ArrayList<Station> stations()
    { return stations; }

    public void stations( ArrayList<Station> s )
    { stations = s; }
    
    public ArrayList<LevelType> levels()
    { return levelNames; }

    public void levels( ArrayList<LevelType> l )
    { levelNames = l; }

    /**
     * Linear search by device index, returning the first entry whose index matches or null when
     * none does; parseSalvo relies on null for source values such as -1 that match no input.
     */
    public DeviceEntry input( int index )
    {
	Iterator<DeviceEntry> iterator = inputNames.iterator();
	while( iterator.hasNext() )
	{
	    DeviceEntry next = iterator.next();
	    if( next.getIndex() == index )
	    {
		return next;
	    }
	}
	return null;
    }

    public ArrayList<DeviceEntry> inputs()
    { return inputNames; }

    public void inputs( ArrayList<DeviceEntry> i )
    { inputNames = i; }
    
    public ArrayList<DeviceEntry> outputs()
    { return outputNames; }

    /**
     * Same first-match search as input, over the destinations.
     */
    public DeviceEntry output( int index )
    {
	Iterator<DeviceEntry> iterator = outputNames.iterator();
	while( iterator.hasNext() )
	{
	    DeviceEntry next = iterator.next();
	    if( next.getIndex() == index )
		return next;
	}
	return null;
    }
  
    public void outputs ( ArrayList<DeviceEntry> o )
    { outputNames = o; }

    public ArrayList<Salvo> salvos( int account )
    { return salvos[account]; }

    public void salvos( int account, ArrayList<Salvo> salvosList )
    { salvos[account] = salvosList; }

    /**
     * Removes every salvo in the account's list with that index, not just the first, using the
     * iterator's remove so the list can be changed while walking it.
     */
    public void clearSalvo( int account, int index )
    { 
	Iterator<Salvo> iterator = salvos[account].iterator();
	while( iterator.hasNext() )
	{
	    Salvo next = iterator.next();
	    
	    if( next.index == index )
	    {
		iterator.remove();
	    }
	}
    }

    /**
     * Loads the main file when it is readable; otherwise, if copyFileString names a readable file,
     * that file is copied character by character into a newly created main file, which is then
     * loaded. Returns false when there is no filename, neither file can be read, or creating,
     * opening or copying fails.
     */
    public boolean loadFile( String copyFileString ) 
    {
	BufferedReader reader = null;
	BufferedWriter writer = null;

	if( filename != null )
	{
	    File origFile = new File( filename );
	    if( origFile.canRead() )
		return loadFile();
	    else
	    {
		File copyFile = new File( copyFileString );
		if( copyFile.canRead() )
		{
		    try
		    {
			// createNewFile returns false if the file already exists, which is not treated as
			// failure; only an IOException stops here.
			origFile.createNewFile();
		    }	
		    catch( IOException createEx )
		    {
			return false;
		    }
		    
		    try
		    {
			reader = new BufferedReader( new FileReader( copyFile ) );
			writer = new BufferedWriter( new FileWriter( origFile ) );
		    }
		    catch( IOException openEx )
		    {
			// Either stream may have opened before the failure, so each is closed if set.
			if( reader != null )
			{
			    try
			    {
				reader.close();
			    }
			    catch( IOException closeReaderEx )
			    {
			    }
			}
			if( writer != null )
			{
			    try
			    {
				writer.close();
			    }
			    catch( IOException closeWriterEx )
			    {
			    }
			}
			return false;
		    }
		    
		    try
		    {
			int c;
			while( (c = reader.read()) != -1 )
			    writer.write( c );

		    }
		    catch( IOException readEx )
		    {
			System.out.println("SystemInfo: read error: " + readEx);
			return false;
		    }
		    finally
		    {
			try
			{
			    reader.close();
			}
			catch( IOException closeReaderEx )
			{
			}
			try
			{
			    writer.close();
			}
			catch( IOException closeWriterEx )
			{
			}
		    }
		    // Both streams are closed in the finally block before this, so the copied text is
		    // flushed to disk before loadFile reads it.
		    return loadFile();
		}
		return false;
	    }	
	}
	else
	    return false;
    }

    /**
     * Reads the main file line by line, feeding each line through parseTag and then parseLine, and
     * stops at the end tag or end of file. Returns false if the file cannot be opened or a read
     * fails; a malformed number throws out of this method, since only IOException is caught.
     */
    public boolean loadFile()
    {
	String  line;
	BufferedReader reader;
	
	if( filename != null )
	{
	    try
	    {
		reader = new BufferedReader( new FileReader( filename ) );
	    }
	    catch( FileNotFoundException fnfe )
	    {
		return false;
	    }
	    try
	    {
		// Groups are replaced by a fresh list on each load; the other lists are not cleared here,
		// so reading a file again appends its entries to those already held.
		if( groups != null )
		    groups = new ArrayList<ResourceGroup>();
		// parseState is assigned before parseLine runs, so a header line both switches the section
		// and is then skipped by parseLine because it starts with '['. The end tag line itself is
		// never passed on.
		while( (( line = reader.readLine()) != null) && ((parseState = parseTag( line )) != PARSE_END_STATE) )
		{
		    parseLine( line );
		}
		// Back to idle, so a later call to parseLine does nothing until the next load sets a
		// section.
		parseState = PARSE_INVALID_STATE;
	    }
	    catch ( IOException ioe )
	    {
		System.out.println( "SystemInfo: error reading file (" + filename +") " + ioe );
		return false;
	    }
	    finally
	    {
		try
		{
		    reader.close();
		}
		catch( IOException ioef )
		{
		}
	    }
	}
	else
	{
	    System.out.println( "SystemInfo: filename error" );
	    return false;
	}
	return true;
    }
    
    /**
     * Reads the second file with the same loop. Its extension lines only attach to devices already
     * in inputNames and outputNames, and its salvo lines need those devices for their takes, so
     * the main file must be loaded first.
     */
    public boolean loadLocalFile()
    {
	String  line;
	BufferedReader reader;
	
	// Guarded by the main filename being set; the file actually opened is localFilename.
	if( filename != null )
	{
	    try
	    {
		reader = new BufferedReader( new FileReader( localFilename ) );
	    }
	    catch( FileNotFoundException fnfe )
	    {
		System.out.println( "SystemInfo: error opening file (" + localFilename +") " + fnfe );
		return false;
	    }
	    try
	    {
		while( (( line = reader.readLine()) != null) && ((parseState = parseTag( line )) != PARSE_END_STATE) )
		{
		    parseLine( line );
		}
		parseState = PARSE_INVALID_STATE;
	    }
	    catch ( IOException ioe )
	    {
		System.out.println( "SystemInfo: error reading file (" + localFilename +") " + ioe );
		return false;
	    }
	    finally
	    {
		try
		{
		    reader.close();
		}
		catch( IOException ioef )
		{
		}
	    }
	}
	else
	{
	    System.out.println( "SystemInfo: filename trouble" );
	    return false;
	}
	return true;
    }

    /**
     * Rewrites both files from the current lists. Device tables come before the panel sections so
     * that, on reload, the entries exist when their panel lines are applied. Errors are only
     * printed.
     */
    public void storeFile()
    {
	BufferedWriter writer = null;
	BufferedWriter localWriter = null;
	
	if( filename != null )
	{
	    try
	    {
	    
		writer = new BufferedWriter( new FileWriter( filename ) );
		localWriter = new BufferedWriter( new FileWriter( localFilename ) );
		storeHeader( writer );
		storeStations( writer );
		storeGroups( writer );
		storeAccounts( writer );
		storeLevels( writer );
		storeInputs( writer, localWriter );
		storeOutputs( writer, localWriter );
		storeSrcPanels( writer );
		storeDstPanels( writer );
		storeSalvos( localWriter );
		// Closing here flushes both files; the finally block closes again, which does nothing more
		// for an already closed BufferedWriter and covers the error path.
		writer.close();
		localWriter.close();
	    }
	    catch( IOException fnfe )
	    {
		System.out.println( "SystemInfo: error writing system config: " + fnfe );
	    }
	    finally
	    {
		try
		{
		    if( writer != null )
			writer.close();
		}
		catch ( IOException closeWriterEx )
		{
		}
		try
		{
		    if( localWriter != null )
			localWriter.close();
		}
		catch ( IOException closeLocalWriterEx )
		{
		}
	    }

	}
    }
    
    /**
     * Returns the section state for a header line such as "[GROUPS]", collecting the characters
     * between the first '[' and the next ']' (inner '[' characters are dropped) and comparing them
     * with tagStrings. Lines that are not headers keep the current parseState.
     */
    private int parseTag( String line )
    {
	char ch;
	int	 i;
	String tag = new String();

	try
	{
		

	if( line.charAt(0) == '[' )
	{
	    i = 1;
	    ch = line.charAt( i );
	    while( ch != ']' )
	    {
		if( ch != '[' && ch != ']' )
		{
		    tag += ch;
		}
		i++;
		ch = line.charAt( i );
	    }
	    // Only the first 13 names are compared, so the "INVALID" string itself never matches and
	    // any unknown name gives PARSE_INVALID_STATE.
	    for( i = 0; i < PARSE_INVALID_STATE; i++ )
	    {
		if( tag.compareTo( tagStrings[i] ) == 0 )
		    return i;
	    }
	    return PARSE_INVALID_STATE;
	}
	}
	catch( Exception e )
	{
	}
	// Also reached when charAt throws, as for an empty line or a '[' with no closing ']', so such
	// lines leave the state unchanged.
	return parseState;
    }
    
    /**
     * Hands a data line to the parser for the current section. Empty lines and lines starting with
     * '[', ']' or '#' (headers and comments) are skipped, and nothing is done in the end or
     * invalid state.
     */
    private void parseLine( String line )
    {
	char ch;
	
	
	try
	{
	    ch = line.charAt(0);
        }
        catch( Exception e )
        {
	    return;
        }
      	if( ch ==  '[' || ch == ']' || ch == '#' )
	    return;

	switch( parseState )
	{
	case PARSE_LVL_STATE:
	    parseLevel( line );
	    break;
	case PARSE_SRC_STATE:
	    parseSrc( line );
	    break;
	case PARSE_SRC_EXT_STATE:
	    parseSrcExt( line );
	    break;
	case PARSE_SRC_PANEL_STATE:
	    parseSrcPanels( line );
	    break;
	case PARSE_DST_STATE:
	    parseDst( line );
	    break;
	case PARSE_DST_EXT_STATE:
	    parseDstExt( line );
	    break;
	case PARSE_DST_PANEL_STATE:
	    parseDstPanels( line );
	    break;
	case PARSE_GRP_STATE:
	    parseGroup( line );
	    break;
	case PARSE_ACCT_STATE:
	    parseAcct( line );
	    break;
	case PARSE_STN_STATE:
	    parseStn( line );
	    break;
	case PARSE_SALVO_NAME_STATE:
	    parseSalvoName( line );
	    break;
	case PARSE_SALVO_STATE:
	    parseSalvo( line );
	    break;
	default:
	}
    }

    /**
     * Reads "level, name" with a 1-based level and records it 0-based with fixed type 12 and no
     * stereo or physical level, also passing it to the panel. For example "2, \"Audio\"" adds
     * level 1. Byte.parseByte limits the level to -128..127 and throws on anything else.
     */
    private void parseLevel( String line )
    {
	Tokenizer t = new Tokenizer( line, " \t,", "\"" );
	int level;
	String name;
	int type = 12;
	int stereoLevel = -1;
	int physicalLevel = -1;

	if( t.hasMoreElements() )
	{
	    level = (int)Byte.parseByte( t.nextElement() );
	    if( t.hasMoreElements() )
	    {
		name = t.nextElement();
		levelNames.add( new LevelType( level-1, name, type, stereoLevel, physicalLevel ));
		jPanel.levelUpdate( level-1, name, type, stereoLevel, physicalLevel );
	    }
	}
    }
    
    /**
     * Reads a source row as written by storeInputs: index, name and three ignored columns. Next
     * comes either a word starting with 'O' (such as "OFF"), which gives an empty panel mask, or a
     * hexadecimal panel mask followed by one more column that is dropped. Up to 16 remaining
     * numbers become the per-level source numbers, padded with -1. For example "3, \"CAM1\",
     * \"NAM4\", 1, 1, OFF, 5, 7" gives numbers 5, 7 and fourteen -1 values.
     */
    private void parseSrc( String line )
    {
	Tokenizer t = new Tokenizer( line, ", \t", "\"" );
	String name;
	int index;
	long panels;
	String temp;
	ArrayList<Integer> numbers;
	int routerStatus[];
	int n;

	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    if( t.hasMoreElements() )
	    {
		name = t.nextElement();
		if( t.hasMoreElements() )
		{
		    t.nextElement();
		    if( t.hasMoreElements())
		    {
			t.nextElement();
			if( t.hasMoreElements())
			{
			    t.nextElement();
			    if( t.hasMoreElements())
			    {
				temp = t.nextElement();
				if( temp.charAt(0) == 'O' )
				    panels = 0;
				else
				{
				    panels = Long.parseLong( temp, 16 );
				    temp = t.nextElement();
				}
				numbers = new ArrayList<Integer>();
				// Router status starts at -1 for all 16 levels; the file carries no status.
				routerStatus = new int[16];
				for( n = 0; n < 16; n++ )
				{
				    routerStatus[n] = -1;
				    if( t.hasMoreElements() )
					numbers.add( new Integer( t.nextElement() ) );
				    else
					numbers.add( -1 );
				}
				inputNames.add( new DeviceEntry( name, index, numbers, routerStatus, new BitField(panels) ) );
			    }
			}
		    }
		}
	    }
	}
    }

    /**
     * Attaches "index, alias, description" to the source with that index. The search leaves next
     * at the last entry when nothing matches, so the index is compared again after the loop; an
     * empty list leaves next null. Unmatched indexes are printed and ignored.
     */
    private void parseSrcExt( String line )
    {
	Iterator<DeviceEntry> iterator = inputNames.iterator();
	Tokenizer t = new Tokenizer( line, ", \t", "\"" );
	DeviceEntry next = null;
	String longName;
	int index;
	String description;

	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    if( t.hasMoreElements() )
	    {
		longName = t.nextElement();
		if( t.hasMoreElements() )
		{
		    description = t.nextElement();
		    while( iterator.hasNext() )
		    {
			next = iterator.next();
			if( index == next.getIndex() )
			    break;
		    }
		    if( next == null || index != next.getIndex() )
		    {
			System.out.println( "in: index " + index + " not found" );
			return;
		    }
		    next.setExtendedName( longName, description );
		}
	    }
	}

    }
    
    /**
     * Braces act as quote characters here, so a list like "{1 2 3}" stays one token for
     * BitField.parseBitField. Every source with the given index gets the new mask, replacing the
     * one set by parseSrc.
     */
    private void parseSrcPanels( String line )
    {
	Tokenizer t = new Tokenizer( line, ", \t", "\"{}" );
	int index;
	String panels;

	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    if( t.hasMoreElements() )
	    {
		panels = t.nextElement();
		Iterator<DeviceEntry> iter = inputNames.iterator();
		
		while( iter.hasNext() )
		{
		    DeviceEntry src = iter.next();
		    if( src.getIndex() == index )
		    {
			src.setPanels( BitField.parseBitField( panels ) );
		    }
		}
	    }
	}
    }
    
    /**
     * Same as parseSrc for destinations, with one more ignored column before the panel field,
     * matching the extra SYNC column storeOutputs writes.
     */
    private void parseDst( String line )
    {
	Tokenizer t = new Tokenizer( line, ", \t", "\"" );
	String name;
	int index;
	long panels;
	String temp;
	ArrayList<Integer> numbers;
	int routerStatus[];
	int n;
	
	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    if( t.hasMoreElements() )
	    {
		name = t.nextElement();
		if( t.hasMoreElements() )
		{
		    t.nextElement();
		    if( t.hasMoreElements() )
		    {
			t.nextElement();
			if( t.hasMoreElements() )
			{
			    t.nextElement();
			    if( t.hasMoreElements() )
			    {
				t.nextElement();
				if( t.hasMoreElements() )
				{
				    temp = t.nextElement();
				    if( temp.charAt(0) == 'O' )
					panels = 0;
				    else
				    {
					panels = Long.parseLong( temp, 16 );
					temp = t.nextElement();
				    }
				    numbers = new ArrayList<Integer>();
				    routerStatus = new int[16];
				    for( n = 0; n < 16; n++ )
				    {
					routerStatus[n] = -1;
					if( t.hasMoreElements() )
					    numbers.add( new Integer( t.nextElement() ) );
					else
					    numbers.add( -1 );
				    }
				    outputNames.add( new DeviceEntry( name, index, numbers, routerStatus, new BitField(panels)  ) );
				}
			    }
			}
		    }
		}
	    } 
	} 
    }

    /**
     * Same lookup as parseSrcExt, over the destinations.
     */
    private void parseDstExt( String line )
    {
	Iterator<DeviceEntry> iterator = outputNames.iterator();
	Tokenizer t = new Tokenizer( line, ", \t", "\"" );
	DeviceEntry next = null;
	String longName;
	int index;
	String description;

	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    if( t.hasMoreElements() )
	    {
		longName = t.nextElement();
		if( t.hasMoreElements() )
		{
		    description = t.nextElement();
		    while( iterator.hasNext() )
		    {
			next = iterator.next();
			if( index == next.getIndex() )
			    break;
		    }
		    if( next == null || index != next.getIndex() )
		    {
			System.out.println( "out: index " + index + " not found" );
			return;
		    }
		    next.setExtendedName( longName, description );
		}
	    }
	}

    }

    /**
     * Same as parseSrcPanels, for the destinations.
     */
    private void parseDstPanels( String line )
    {
	Tokenizer t = new Tokenizer( line, ", \t", "\"{}" );
	int index;
	String panels;

	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    if( t.hasMoreElements() )
	    {
		panels = t.nextElement();
		Iterator<DeviceEntry> iter = outputNames.iterator();
		
		while( iter.hasNext() )
		{
		    DeviceEntry dst = iter.next();
		    if( dst.getIndex() == index )
		    {
			dst.setPanels( BitField.parseBitField( panels ) );
		    }
		}
	    }
	}
    }

    /**
     * Reads "index, name, {panels}" with a 1-based index, which is stored 0-based.
     */
    private void parseGroup( String line )
    {
	Tokenizer t = new Tokenizer( line, " ,\t", "\"{}" );
	int index;
	String name;
	String temp;
	BitField panels;
	
	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    index--;		/* convert from 1.. to 0.. */
	    if( t.hasMoreElements() )
	    {
		name = t.nextElement();
		if( t.hasMoreElements() )
		{
		    temp = t.nextElement();
		    panels = BitField.parseBitField( temp );
		    groups.add( new ResourceGroup( index, name, panels ) );  
		}
	    }
	}
    }

    /**
     * Reads "index, name, password, [admin], [{groups}]"; a missing admin column counts as false
     * and missing groups as an empty BitField. The password text is decrypted with the admin key
     * when admin reads "true" in any case, otherwise with the user key, so storeAccounts must
     * encrypt with the same key to round-trip.
     */
    private void parseAcct( String line )
    {
	Tokenizer t = new Tokenizer( line, " ,\t", "\"{}" );
	String uname;
	String pwd;
	int index;
	// This local shadows the groups field.
	BitField groups;
	String admin = null;
	String temp;

	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    index--;		/* convert from 1.. to 0.. */
	    if( t.hasMoreElements() )
	    {
		uname = t.nextElement();
		if( t.hasMoreElements() )
		{
		    pwd = t.nextElement();
		    if( t.hasMoreElements() )
			admin = t.nextElement();
		    else
			admin = "false";
		    if( t.hasMoreElements() )
		    {
			temp = t.nextElement();
			groups = BitField.parseBitField( temp );
		    }
		    else
			groups = new BitField();

		    
		    /* user has no password: use a default one,
		       but set admin to false */

		    if( pwd.length() == 0 )
		    {
			pwd = new String( Cryption.encrypt( "USER_KEY_PLACEHOLDER", "Slick" + uname + "Rock" ) );
			admin = "false";
		    }
		    
		    // Any value other than "true", ignoring case, makes the account non-admin.
		    if( admin.compareToIgnoreCase( "true" ) == 0 )
		    {
			temp = new String(Cryption.decrypt( "ADMIN_KEY_PLACEHOLDER", pwd.getBytes() ));
			accounts.add( new Account( index, uname, temp, groups, true ) );
		    }
		    else
		    {
			temp = new String(Cryption.decrypt( "USER_KEY_PLACEHOLDER", pwd.getBytes() ));
			accounts.add( new Account( index, uname, temp, groups, false ) );
		    }
		}
	    }
	}
    }

    /**
     * Reads "index, name, panel" with a 1-based index; Short.parseShort restricts the panel to
     * -32768..32767.
     */
    private void parseStn( String line )
    {
	Tokenizer t = new Tokenizer( line, " \t,", "\"" );
	String name;
	int index;
	int panel;

	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    index--;		/* convert from 1.. to 0.. */
	    if( t.hasMoreElements() )
	    {
		name = t.nextElement();
		if( t.hasMoreElements() )
		{
		    panel = Short.parseShort( t.nextElement() );
		    stations.add( new Station( index, name, panel ) );
		}
	    }
	}
    }

    /**
     * Reads "index, account, name, description", both numbers 1-based, and appends a new Salvo to
     * that account's list. An account value outside 1..65 throws ArrayIndexOutOfBoundsException,
     * and an existing salvo with the same index is not replaced.
     */
    private void parseSalvoName( String line )
    {
	Iterator<DeviceEntry> iterator = inputNames.iterator();
	Tokenizer t = new Tokenizer( line, ", \t", "\"" );
	Salvo salvo = null;
	int index;
	String name;
	String description;
	int accountIndex;

	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    index--;		// convert from 1.. to 0..
	    if( t.hasMoreElements() )
	    {
		accountIndex = Integer.parseInt( t.nextElement() );
		accountIndex--;
		if( t.hasMoreElements() )
		{
		    name = t.nextElement();
		    if( t.hasMoreElements() )
		    {
			description = t.nextElement();
			salvos[accountIndex].add( new Salvo( index, accountIndex, name, description ) );
		    }		   
		}
	    }
	}

    }

    /**
     * Reads "index, account, dst, src1, ..., src16" and stores one take of the named salvo, which
     * must already exist from the SALVO_NAME section or the line is ignored. Device numbers are
     * raw device indexes, not shifted.
     */
    private void parseSalvo( String line )
    {
	Iterator<DeviceEntry> iterator = inputNames.iterator();
	Tokenizer t = new Tokenizer( line, ", \t", "\"" );
	Salvo salvo = null;
	int index;
	int dst;
	int src;
	int accountIndex;
	DeviceEntry take;

	if( t.hasMoreElements() )
	{
	    index = Integer.parseInt( t.nextElement() );
	    index--;		// convert from 1.. to 0..
	    if( t.hasMoreElements() )
	    {
		accountIndex = Integer.parseInt( t.nextElement() );
		accountIndex--;

		if( (salvo = Salvo.getSalvo( salvos[accountIndex], index ))== null )
		    return;
		
		if( t.hasMoreElements() )
		{
		    dst = Integer.parseInt( t.nextElement() );
		    // A second line for the same destination reuses its take; otherwise a clone of the
		    // destination entry is added to the salvo, and the line is dropped when there is no
		    // such destination.
		    take = salvo.getTake( dst );
		    if( take  == null )
		    {
			if( output( dst ) == null || ( take = (DeviceEntry)output( dst ).clone()) == null )
			    return;
			if( salvo.takeList ==  null )
			    salvo.takeList = new ArrayList<DeviceEntry>();
			
			salvo.takeList.add( take );
		    }
		    // Connections are cleared first, so levels beyond the listed sources stay empty and a
		    // later line for the same destination replaces an earlier one. input(s) is null for -1
		    // or an unknown source, which storeSalvos writes back as -1.
		    take.clearLevelConnections();
		    for ( src = 0; src < 16; src++ )
		    {
			if( t.hasMoreElements() )
			{
			    int s = Integer.parseInt( t.nextElement() );
			    
			    take.setPendingConnection( input( s ), src );
			}
		    }
		}
	    }
	}
    }

    /**
     * Writes the comment banner; every line starts with '#', so parseLine skips it on reload.
     */
    private void storeHeader( BufferedWriter writer )
	throws 	IOException
    {
	writer.write( "###############################################################################\n" );
	writer.write( "# "  + filename + " - Acme Broadcast jPanel router " +
		      "configuration file\n" +
		      "#\n\n" );
    }
    
    private void storeGroups( BufferedWriter writer )
	throws 	IOException
    {
	Iterator<ResourceGroup> iterator = groups.iterator();
	
	writer.write( "###############################################################################\n" );
	writer.write( "# Groups\n#\n" );
	writer.write( "[" + tagStrings[PARSE_GRP_STATE] + "]\n\n");
	writer.write( "# INDEX     NAME            PANELS\n" );

	while( iterator.hasNext() )
	{
	    ResourceGroup next = iterator.next();
	    writer.write( Integer.toString(next.index + 1) + ", " + "\"" + next.name + "\"" + ", " + next.bits.toString() + "\n" );
	}
	writer.write( "\n\n" );
    }
    
    /**
     * Writes each account with its 1-based index. An account whose password equals the literal
     * "SlickRick" is written with an empty password field, which parseAcct reads through its
     * empty-password path as a non-admin account. Other passwords are encrypted with the admin or
     * user key matching the admin flag, mirroring parseAcct.
     */
    private void storeAccounts( BufferedWriter writer )
	throws 	IOException
    {
	Iterator<Account> iterator = accounts.iterator();

	writer.write( "###############################################################################\n" );
	writer.write( "# Accounts\n#\n" );
	writer.write( "[" + tagStrings[PARSE_ACCT_STATE] + "]\n\n");
	writer.write( "#                                                                    RESOURCE\n" );
	writer.write( "# INDEX     NAME                       PASSWD                         ADMIN          GROUPS\n" );

	while( iterator.hasNext() )
	{
	    Account next = iterator.next();
	    if( next.pwd.compareTo( "SlickRick") == 0 )
		writer.write( Integer.toString( next.index + 1 ) + ", " + "\"" + next.uname + "\"" + ", " + "\"" + "\"" + ", " + next.admin + ", " + next.groups.toString() + "\n");
	    else
	    {
		if( next.admin )
		    writer.write( Integer.toString( next.index + 1 ) + ", " + "\"" + next.uname + "\"" + ", " + "\"" + (new String( Cryption.encrypt( "ADMIN_KEY_PLACEHOLDER", next.pwd.getBytes() ) )) + "\"" + ", " + next.admin + ", " + next.groups.toString() + "\n");
		else
		    writer.write( Integer.toString( next.index + 1 ) + ", " + "\"" + next.uname + "\"" + ", " + "\"" + (new String( Cryption.encrypt( "USER_KEY_PLACEHOLDER", next.pwd.getBytes() ) )) + "\"" + ", " + next.admin + ", " + next.groups.toString() + "\n");
	    }
		
	}
	writer.write( "\n\n" );
    }

    
    /**
     * Writes "index, name, panel" with the index shifted back to 1-based.
     */
    private void storeStations( BufferedWriter writer )
      	throws 	IOException
    {
	Iterator<Station> iterator = stations.iterator();
	
	writer.write( "###############################################################################\n" );
	writer.write( "# Stations\n#\n" );
	writer.write( "[" + tagStrings[PARSE_STN_STATE] + "]\n\n");
	writer.write( "#                                  PANEL\n" );
	writer.write( "# INDEX     NAME                   NODE\n" );

	while( iterator.hasNext() )
	{
	    Station next = iterator.next();
	    writer.write( Integer.toString( next.index + 1 ) + ", " + "\"" + next.name + "\"" + ", " + Integer.toString( next.panel ) + "\n" );
	}
	writer.write( "\n\n" );
    }
    
    /**
     * Writes levels 1-based, the inverse of parseLevel; type and stereo data are not written.
     */
    private void storeLevels( BufferedWriter writer )
       	throws 	IOException
    {
	Iterator<LevelType> iterator = levelNames.iterator();
	
	writer.write( "###############################################################################\n" );
	writer.write( "# Level Table\n#\n" );
	writer.write( "[" + tagStrings[PARSE_LVL_STATE] + "]\n\n");
	writer.write( "# LEVEL\n" );
	writer.write( "# INDEX   NAME\n" );

	while( iterator.hasNext() )
	{
	    LevelType next = iterator.next();
	    writer.write( Integer.toString(next.level() + 1) +
			  ", " + "\"" + next.name() + "\"" + "\n" );
	}
	writer.write( "\n\n" );
    }


    /**
     * Each source row gets fixed filler columns and "OFF", so parseSrc reloads it with an empty
     * panel mask; the real panels go in the SRC_PANELS section written later. Only as many level
     * numbers as there are levels are written, and parseSrc pads the rest with -1.
     */
    private void storeInputs ( BufferedWriter writer, BufferedWriter localWriter )
       	throws 	IOException
    {
	Iterator<DeviceEntry> iterator = inputNames.iterator();
	
	writer.write( "################################################################################\n" );
	writer.write( "# Source Device Table\n" );
	writer.write( "[PHYS_SRC_TABLE]\n\n" );
	writer.write( "#                                           RESOURCE             L1   L2   L3   L4   L5   L6   L7   L8\n" );
	writer.write( "# INDEX    NAME     SHORT   GRP8  GRP4       GROUPS         ALM  SRC  SRC  SRC  SRC  SRC  SRC  SRC  SRC\n" );
	
	while( iterator.hasNext() )
	{
	    DeviceEntry next = iterator.next();
	    
	    writer.write( Integer.toString( next.getIndex() ) +
			  ", " + "\"" + next.getName() + "\"" +
			  ", " + "\"" + "NAM4" + "\"" +
			  ", " + "1" +
			  ", " + "1" +
			  ", " + "OFF" + 
			  ", " );
	    for( int i = 0; i < levelNames.size(); i++ )
		writer.write( Integer.toString( next.getNumber(i) ) + ", " );
	    writer.write( "\n" );
	}
	writer.write( "\n\n" );

	localWriter.write( "################################################################################\n" );
	localWriter.write( "# Extended Source Name Table\n" );
	localWriter.write( "[SRC_NAME_EXTENSION]\n\n" );
	localWriter.write( "# INDEX     ALIAS                 DESCRIPTION\n" );
	// Only entries with an extended name go to the local file.
	iterator = inputNames.iterator();
	while( iterator.hasNext() )
	{
	    DeviceEntry next = iterator.next();
	    if( next.hasExtendedName )
	    {
		localWriter.write( Integer.toString( next.getIndex() ) + 
				   ", " + "\"" + next.getLongName() + "\"" +  
				   ", " + "\"" + next.getDescription()+ "\"" +
				   "\n" );

	    }
	}
	localWriter.write( "\n\n" );

    }

    /**
     * Same layout as storeInputs for destinations, with the extra fixed column that parseDst
     * skips.
     */
    private void storeOutputs ( BufferedWriter writer, BufferedWriter localWriter )
       	throws 	IOException
    {
	Iterator<DeviceEntry> iterator = outputNames.iterator();
	
	writer.write( "################################################################################\n" );
	writer.write( "# Destination Device Table\n" );
	writer.write( "[PHYS_DST_TABLE]\n\n" );

	writer.write( "#                                                  RESOURCE             L1   L2   L3   L4   L5   L6   L7   L8\n" );
	writer.write( "# INDEX    NAME     SHORT    SYNC  GRP8  GRP4       GROUPS         ALM  SRC  SRC  SRC  SRC  SRC  SRC  SRC  SRC\n" );
	
	while( iterator.hasNext() )
	{
	    DeviceEntry next = iterator.next();
	    
	    writer.write( Integer.toString( next.getIndex() ) + 
			  ", " + "\"" + next.getName() + "\"" +
			  ", " + "\"" + "NAM4" + "\"" +
			  ", " + "1" +
			  ", " + "1" +
			  ", " + "1" +
			  ", " + "OFF" + 
			  ", " );
	    for( int i = 0; i < levelNames.size(); i++ )
		writer.write( Integer.toString( next.getNumber(i) ) + ", " );
	    writer.write( "\n" );
	}
	writer.write( "\n\n" );

	localWriter.write( "################################################################################\n" );
	localWriter.write( "# Extended Destination Name Table\n" );
	localWriter.write( "[DST_NAME_EXTENSION]\n\n" );
	localWriter.write( "# INDEX     ALIAS                 DESCRIPTION\n" );
	iterator = outputNames.iterator();
	while( iterator.hasNext() )
	{
	    DeviceEntry next = iterator.next();
	    if( next.hasExtendedName )
	    {
		localWriter.write( Integer.toString( next.getIndex() ) + 
				   ", " + "\"" + next.getLongName() + "\"" +  
				   ", " + "\"" + next.getDescription()+ "\"" +
				   "\n" );

	    }
	}
	localWriter.write( "\n\n" );

    }
    
    /**
     * Writes all salvo names, then all takes, for every account slot; account and salvo indexes
     * are written 1-based and device indexes unchanged. Names must come first because parseSalvo
     * only fills salvos that already exist.
     */
    private void storeSalvos ( BufferedWriter writer )
       	throws 	IOException
    {	
	Iterator<Salvo> iterator;
	
	writer.write( "###############################################################################\n" );
	writer.write( "# Salvo Names\n#\n" );
	writer.write( "[" + tagStrings[PARSE_SALVO_NAME_STATE] + "]\n\n");
	writer.write( "#        ACCT\n" );
	writer.write( "# INDEX  INDEX    NAME               DESCRIPTION\n" );

	for( int i = 0; i < 65; i++ )
	{
	    iterator = salvos[i].iterator();
	    while( iterator.hasNext() )
	    {
		Salvo next = iterator.next();
		writer.write( Integer.toString(next.index + 1) +
			  ", " + (i + 1) + 
			  ", " + "\"" + next.name + "\"" + 
			  ", " + "\"" + next.description + "\"" + "\n" );
	    }
	}
	writer.write( "\n\n" );

	writer.write( "###############################################################################\n" );
	writer.write( "# Salvos\n#\n" );
	writer.write( "[" + tagStrings[PARSE_SALVO_STATE] + "]\n\n");
	writer.write( "#        ACCT    DST\n" );
	writer.write( "# INDEX  INDEX  INDEX    SRCS\n" );
	
	for( int acctIndex = 0; acctIndex < 65; acctIndex++ )
	{
	    iterator = salvos[acctIndex].iterator();
	    while( iterator.hasNext() )
	    {
		Salvo nextSalvo = iterator.next();
		// A salvo with no takes has only its name line.
		if( nextSalvo.takeList == null )
		    continue;
		Iterator<DeviceEntry> iterator2 = nextSalvo.takeList.iterator();
		while( iterator2.hasNext() )
		{
		    DeviceEntry nextTake = iterator2.next();
		    writer.write( (nextSalvo.index + 1) +
				  ", " + (acctIndex + 1) + 
				  ", " + nextTake.getIndex() );
		    // Always 16 source columns, -1 where a level has no pending connection, matching the
		    // 16 that parseSalvo reads.
		    for( int i = 0; i < 16; i++ )
		    {
			DeviceEntry input;
			if( (input = nextTake.getPendingConnection( i )) != null )
			    writer.write( ", " + input.getIndex() );		
			else
			    writer.write( ", -1" );		
		    }
		    writer.write( "\n" );
		}
	    }
	}
	writer.write( "\n\n" );


    }

    /**
     * Writes "index, panels" per source using the text of getPanels(), the form parseSrcPanels
     * reads back.
     */
    public void storeSrcPanels( BufferedWriter writer )
	throws	IOException
    {
	Iterator<DeviceEntry> iterator = inputNames.iterator();
	
	writer.write( "###############################################################################\n" );
	writer.write( "# Source panel assignements\n#\n" );
	writer.write( "[" + tagStrings[PARSE_SRC_PANEL_STATE] + "]\n\n");
	writer.write( "#        PANEL\n" );
	writer.write( "# INDEX  LIST\n" );

	while( iterator.hasNext() )
	{
	    DeviceEntry next = iterator.next();
	    writer.write( next.getIndex() + ", " + next.getPanels() );
	    writer.write( "\n" );
	}
	writer.write( "\n\n" );
    }
    
    /**
     * Same as storeSrcPanels, for the destinations.
     */
    public void storeDstPanels( BufferedWriter writer )
	throws	IOException
    {
	Iterator<DeviceEntry> iterator = outputNames.iterator();
	
	writer.write( "###############################################################################\n" );
	writer.write( "# Destination panel assignements\n#\n" );
	writer.write( "[" + tagStrings[PARSE_DST_PANEL_STATE] + "]\n\n");
	writer.write( "#        PANEL\n" );
	writer.write( "# INDEX  LIST\n" );

	while( iterator.hasNext() )
	{
	    DeviceEntry next = iterator.next();
	    writer.write( next.getIndex() + ", " + next.getPanels() );
	    writer.write( "\n" );
	}
	writer.write( "\n\n" );
    }
}
