package usi.common;

/**
 * A SocketReceiver is the notifier for a SocketClient.<BR>
 * The client can open a socket and will notify the parent when an active
 * socket connection can be used.<BR>
 *
 */
public interface SocketReceiver {

	/**
	 * Gives the parent an opportunity to perform work before we go to sleep.
	 */
    void socketError();
	
	/**
	 * Process the header of a packet.
	 * @return the size of the rest of the packet excluding the header,
	 * or -1 on error.
	 */
    int receiveSocketHeader();
	
	/**
	 * Connection has been successfully made.
	 * @param sock The SocketClient sock that's been successfully connected. 
	 */
    void socketConnect(SocketClient sock);
	
	/**
	 * Receive data from a socket.
	 *
	 */
    void receiveSocketData();
	
	/**
	 * Handle checksum validation.
	 * @return checksum value
	 */
    int socketCheckSum();

}
