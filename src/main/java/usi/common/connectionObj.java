/*
 * Pairs a display label with an address string for one connection; both are stored as given and
 * can be replaced through the setters.
 */
package usi.common;

public class connectionObj {

    private String name;
    private String ip;

    public connectionObj(String label, String address){
        ip = address;
        name = label;
    }

    public String getIP(){
        return ip;
    }

    public void setIP(String i){
        ip = i;
    }

    public String getName(){
        return name;
    }

    public void setName(String n){
        name = n;
    }

}
