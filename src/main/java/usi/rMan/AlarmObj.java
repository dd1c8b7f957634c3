/*
 * Holds the state of one alarm, with a display name worked out from its numeric type when it is
 * built. The one-argument constructor starts eventCount, status and id at -1, while the
 * six-argument one takes those, ack and event from the caller. Both start count at 0 and active as
 * false.
 */
package usi.rMan;

class AlarmObj {
    int type;
    String name;
    int count;
    int eventCount;
    boolean active;
    boolean ack;
    int status;
    int event;
    int id;


    AlarmObj(int type) {
        this.type = type;
        name = getName(type);
        count = 0;
        eventCount = -1;
        active = false;
        ack = false;
        status = -1;
        event = 0;
        id = -1;
    }
    AlarmObj(int type, int eventCount, int status, boolean ack, int event, int id) {
        this.type = type;
        name = getName(type);
        count = 0;
        this.eventCount = eventCount;
        active = false;
        this.ack = ack;
        this.status = status;
        this.event = event;
        this.id = id;
    }
    
    
    
    public String getName(int type) {
        String name = "";
        // Types 0 to 5 map to fixed names, and any other value, negatives included, gives "x".
        switch(type) {
            case 0: name = "Fan";break;
            case 1: name = "Temperature";break;
            case 2: name = "Power";break;
            case 3: name = "LOS";break;
            case 4: name = "Tieline";break;
            case 5: name = "Redundant";break;
            default: name = "x";break;
        }
        return name;
    
    }

};
