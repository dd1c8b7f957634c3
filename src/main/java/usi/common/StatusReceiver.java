/*
 * Receives status text, either replaced or appended, and communication up and down events.
 */
package usi.common;

public interface StatusReceiver {
	
    void receiveStatusMessage(String s);

    void appendStatusMessage(String s);
		
    void communicationsUp(SocketProtocol client);
    
    void communicationsDown();
    
}
