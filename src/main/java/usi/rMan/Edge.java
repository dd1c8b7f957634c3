/*
 * Mutable record holding two int endpoints and a double length, with no behavior.
 */
package usi.rMan;

class Edge {
    int from;
    int to;
    double len;
}
