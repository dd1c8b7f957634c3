/*
 * Holds an index, a name and a BitField, shows the name as text, and orders groups by name.
 */
package usi.common;

/**
 * Describes Resource Group.
 */
public class ResourceGroup implements Comparable {

    public int index;
    public String name;
    public BitField bits;

    public ResourceGroup(int index, String name, BitField bits) {
        this.name = name;
        this.index = index;
        this.bits = bits;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Compares names case-sensitively and ignores index, so groups with equal names compare as 0.
     */
    public int compareTo(Object o) throws ClassCastException {
        if (o instanceof ResourceGroup) {
            return this.name.compareTo(((ResourceGroup) o).name);
        }

        throw new ClassCastException("An object of 'ResourceGroup' type expected");
    }
}
