/*
 * SocketClient opens a TCP connection on its own thread, waiting a second between attempts until
 * one succeeds or stop clears runFlag, and then tells its SocketReceiver it is connected. It then
 * loops, reading a fixed-length header into the header buffer and asking the receiver for the
 * payload size. It reads that many bytes into the data buffer and hands them on when their byte
 * sum matches the receiver's checksum. The receiver reads both caller-supplied buffers directly,
 * so they are shared state. Other threads can write while the read loop runs, and close stops the
 * loop and releases the streams.
 */
package usi.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessControlException;

/**
 * 
 * Sets up a socket connection and continuously reads from the socket
 * and notifies its parent class of headers and data packets.
 * It also allows a parent class to write to the socket.<BR>
 *
 */
public class SocketClient implements Runnable {
	public static final int SocketError = -1;

	private Socket sock; 
	private DataOutputStream os;
	private DataInputStream is;
	private SocketReceiver parent;
	private Thread readThread;
	private String ipAddress;
	private int port;
	private byte[] headerBuffer; 
	private byte[] dataBuffer;
	private boolean runFlag;
	public SocketClient(SocketReceiver socketReceiver, String ip, int port, 
			byte[] hBuf, byte[] dBuf) 
	{
		parent = socketReceiver;
		ipAddress = ip;
		this.port = port;
		headerBuffer = hBuf;
		dataBuffer = dBuf;
		// Connection attempts begin as soon as the object is built, so both buffers must already
		// have their final sizes.
		start();
	}
	
	/**
	 * Returns false before a connection exists or when the write throws; synchronized so
	 * concurrent writers cannot interleave their bytes.
	 */
	synchronized public boolean writeSocket(byte[] outputBuffer) {
	    boolean status;

	    status = true;
	    if (os != null) {
	    	try {
                            os.write(outputBuffer,0,outputBuffer.length);
	    	}
	    	catch (IOException e) { status = false; }
	    }
	    else status = false;
	    return status;
	}
		
	public String getIPAddress() {
	    if (sock != null) return sock.getInetAddress().getHostAddress();
	    return "Not connected";
	}
	
	public void run() {
		runFlag = true;
		// connect to server
		while ((!openSocket(ipAddress,port)) && runFlag) {
			// An interrupt while waiting to connect ends the thread without ever calling
			// socketConnect.
			try { readThread.sleep(1000); }
			catch (InterruptedException ie)	{ runFlag = false; return; }	
		}	
		
		if (runFlag) {
			parent.socketConnect(this);
			int dataSize;
	        while (runFlag && !Thread.currentThread().isInterrupted()) {
	        	if (is != null) {
	        		// read header
	        		dataSize = handleSocketHeader();
	        		// A size of -1 means the header read failed or the receiver rejected it, which
	        		// leads to socketError and a one-second pause; a size of 0 skips the payload
	        		// read.
	        		if ((dataSize != -1) && runFlag) {
	        			// a message without data is passed on directly
	        			if (dataSize != 0) handleSocketData(dataSize); // read message
	        			else parent.receiveSocketData();			
	        		}
	        		else if (dataSize == -1) {
	        			parent.socketError();
				try { 
	        				readThread.sleep(1000);
	        			}
	        			catch (InterruptedException ie) {
	        				// Restoring the interrupt flag makes the loop condition above end the
	        				// read loop.
	        				Thread.currentThread().interrupt(); 
	        			}
				catch (Exception re) {}					
	        		}
	        	}
	        }
		}
	}
	
	synchronized public void start() {
 	try {
 		if (readThread == null ) {
 			readThread = new Thread(this, "rManSockClient");
 			readThread.start();
 			readThread.setPriority(Thread.NORM_PRIORITY + 2);
 		}
	}
 		catch (AccessControlException ace) { System.out.println("SocketClient: " + 
 				ace);}
	}
	
	synchronized public void stop() {
		runFlag = false;
 		if (readThread != null) { 
 			try { readThread.interrupt(); }
 			catch (Exception e) { System.out.println("SocketClient: could not interrupt thread"); } 
 			// Clearing the reference lets a later start create a fresh thread.
 			readThread = null;
 		}
	}
	
	public void close() {
		stop();
		if (sock != null) {
	    	try {
	    		os.close();
	    		is.close();
	            sock.close();
	    	}
	    	catch (IOException e) {}
	    	finally {
	    		sock = null;
	    		os = null;
	    		is = null;
	    	}
		}
	}
	
	public boolean setIPAddress(String ip) {
		ipAddress = ip;
		return true;
	}
	
	public boolean setPort(int port) {
		this.port = port;
		return true;
	}	
	
	private int handleSocketHeader() {
		if (is != null) {
			int returnValue;
			try { 
				// Blocks until the whole header has arrived; end of stream or a read error throws
				// and yields -1.
				is.readFully(headerBuffer, 0, headerBuffer.length);	
				returnValue = parent.receiveSocketHeader();
			}
			catch (Exception ioe) {
				flushInput();
				System.out.println(" SOCKET client(handleSocketHeader): " + ioe);
				return -1;
			}
			
			// discard what is left of a rejected packet
			if (returnValue == -1) flushInput();
			return returnValue;
		}
		
		return -1;
	}
	
	private void handleSocketData(int size) {
		byte cSum;
		// The size must fit in dataBuffer, otherwise nothing is read or delivered.
		if(size <= dataBuffer.length) {			
			if (is != null) {
				try { 
					is.readFully(dataBuffer,0,size);
				}			
				catch (IOException ioe) {
					System.out.println("socket client(handleSocketData 1): read I/O error: " + ioe);
					try { 
						readThread.sleep(1000);
					}
					catch (InterruptedException ie ) {}
				}
				catch (Exception e) { System.out.println("socket client(handleSocketData 2): read error: " + e); }
				
				try { 
					cSum = checkSum(size);
					// checkSum's signed byte is widened before comparing. For example, bytes 0x80
					// and 0x01 sum to -127, so the receiver must return -127, not 129.
					if (parent.socketCheckSum() == cSum) {
						parent.receiveSocketData();
                    }
					else {	
                            System.out.println("socket client: bad checksum");
                        	int i;
                        	// Prints the first six header bytes in hex without zero padding, so
                        	// byte boundaries cannot be recovered from the output.
                        	for (i=0; i < 6 ; i++){
                            	System.out.print(Integer.toHexString(headerBuffer[i] & 0xFF));
                        	}
							System.out.print("\n");

                        	for (i=0; i < size ; i++){
                            	System.out.print(Integer.toHexString(dataBuffer[i] & 0xFF));
                        	}
							System.out.print("\n");

					}
				}
				catch (Exception e) {
					System.out.println("socket client(handleSocketData 3): "
							+ "error processing message: " + e);
					System.out.println("Stack trace:");
					e.printStackTrace();
				}
			}
		}
	}
	
	private void flushInput() {
		if (is != null) {
			try {
				// Discards only bytes already buffered; bytes still in transit stay in the stream.
				is.skipBytes(is.available());
			}
			catch (IOException ioe) {
				System.out.println("Error flushing input stream");
			}
		}
	}
	
	private byte checkSum(int size) {
		byte csum = 0;
		// The sum wraps modulo 256, so data bytes 200 and 100 give 44.
		for(int i=0;i<size; i++)
			csum += dataBuffer[i];
		return csum;
	}
	
	private boolean openSocket(String ipAddress, int socketPort) {
		boolean status;
		
		status = true;
		if (ipAddress != null) {
			try {
				// Blocking connect; any failure returns false and run retries.
				sock = new Socket(ipAddress, socketPort);
				os = new DataOutputStream(sock.getOutputStream());
	        	is = new DataInputStream(sock.getInputStream());
			}
			catch (UnknownHostException e) {	
				status = false;
			}
			catch (IOException e) {	
				status = false;   
			} 
			catch (SecurityException e) 
			{	
				System.out.println("Check security settings\n" + e);
				status = false;   
			}		
		}
		else status = false;
				
		return status;
	}
	
} // end class
