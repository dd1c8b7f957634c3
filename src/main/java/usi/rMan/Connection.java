package usi.rMan;

/** Connection<br>
 *  One connection from an output tree device to the input tree device that feeds it,
 *  with the signal type that sets the colour of its line in the tree status view.<br>
 */
public class Connection {

    private Device connectedDevice;
    private int type;
    private int level;

    /**
     * Constructor: Creates the connection to an input device.
     * @param connectedDevice the input device
     * @param type the level type (see Level), or a merged class code
     * @param level the level on which the connection was found
     */
    public Connection(Device connectedDevice, int type, int level) {
        this.connectedDevice = connectedDevice;
        this.type = type;
        this.level = level;
    }

    /**
     * Returns the input device of this connection.
     */
    public Device getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * Returns the signal type of this connection.
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the signal type of this connection.
     * @param type the level type, or a merged class code (0x01 video, 0x03 audio,
     * 0x0C mixed, 0x10 tieline)
     */
    public void setType(int type) {
        this.type = type;
    }
}
