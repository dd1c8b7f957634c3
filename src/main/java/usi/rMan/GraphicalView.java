/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package usi.rMan;

public class GraphicalView {
}
