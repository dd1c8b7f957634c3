/*
 * Carries a command, file, destination and sources, defaulting to -1, empty string and null.
 */
package usi.common;

public class TreeMsg {

    public int cmd;			// command
    public String file;		// macro
    public int out;			// destination
    public int[] input;		// source(s)
    
    
    public TreeMsg() {
	cmd = -1;
	file = "";
	out = -1;
	input = null;
    }
    
}
