/*
 * Callbacks that deliver tieline pool and tieline details and per-tieline status. They also signal
 * when all tie or pool information has arrived, request clearing of source and destination lists,
 * and request a refresh of the tieline display.
 */
package usi.common;

public interface TielineReceiver {
	
    void poolUpdate(String poolName, long pool, long ports, int id, int index, int source, int destination, int numberTielines, int count);
	
    void tielineUpdate(String name, int index, int logicalSrc, int logicalDest, int[] primarySrc, int[] secondaryDest, int usage, int pool, int count);
	
    void AllTieInfoReceived();
    
    void AllPoolInfoReceived();
        
	void TielineStatusReceived(int index, int status, int logicalSrc, int logicalDest);
          
        void ClearSrcDestLists(int destNum, int srcNum);
        
        void TieStatusIndexEndReceived(int index); 
                            
        void updateTielinesGUI();
        
        void TieStatusChangedCountReceived(int Count);
}
