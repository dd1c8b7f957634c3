/*
 * Pairs an int event code with an AlarmObj reference, which may be null.
 */
package usi.rMan;

class EventObj {
    AlarmObj alarm;
    int event;
    
    EventObj(int ev, AlarmObj al) {
	event = ev;
	alarm = al;
    }
    
    /**
     * This constructor sets alarm to null.
     */
    EventObj(int ev) {
	event = ev;
	alarm = null;
    }
}
