package usi.common;

public class SrcDestNames {



    public int logicalID;  //logical source or destination index number
    public String name;    //logical source or destination name    
    public int type;	   //source or destination
    public static final int TIESRC_TYPE_UNKNOWN = 0;
    public static final int TIESRC_TYPE_SRC = 1;
    public static final int TIESRC_TYPE_TIELINE = 2;
    
    public SrcDestNames(int id, String name, int type)
    {
        this.name = name ;
        logicalID = id ;
        this.type = type;        
    }

    public void ClearSrcDests()
    {
        name = "";
        logicalID = -1 ;
        type = TIESRC_TYPE_UNKNOWN;
    }
}
