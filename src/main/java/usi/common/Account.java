package usi.common;

/**
 *@brief The Account class implements the data structure for a user account
 *@brief on a chassis.<br>
 *	Accounts cannot be created or modified on the client. Users create 
 *      accounts via chassis control screens.<br>
 *   	Java client will never remove a public field from THIS DATA STRUCTURE,
 *      though
 *  	we may add in some more information from time to time.<br>
 */	
public class Account implements Comparable
{
    	/// chassis index number on GPI network
    public int		index;	
    	/// user name
    public String 	uname;	
    	/// password
    public String 	pwd;	
    	/// bit field - 1st group assigned to user is bit 0, second is bit 1, and so forth
    public BitField	groups;		
    	/// user has administrative privilidges on chassis
    public boolean  admin;	
    
    //  The default constructor is private, because no one should be using it!!
    private Account() { }

    /**
     * 	Constructs an account with the specified index and fields
     * @param idx	chassis index number
     * @param name	user name
     * @param pwd	password
     * @param grps	bit field of group membership
     * @param adm	user has admin privilidges
     */
    public Account( int idx, String name, String pwd, BitField grps, boolean adm )
    { index = idx; uname = name; this.pwd = pwd; groups = grps; admin = adm; }

    /**
     *	ToString method returns the user name
     *	@return uname - String representation of user name
     */	        
    public String toString() {
        return uname;
    }
    
    /**
     * 	Compare this object to an other Account object for match.  Java collections API 
     *	know how to compare objects if they implement this method.
     *	@param	o	other object implementing Comparable
     *	@return	 	comparison integer
     */	 	
    public int compareTo(Object o) throws ClassCastException {
	if(o instanceof Account)
            return(uname.compareTo( ((Account) o).uname ));
	else
            throw new ClassCastException("An object of 'Account' type expected");
    }
}
