package net.quavetec.networkcore.core.util;

/**
 * Base of the int IDs. Two IDs are equal only when they are of the same class and hold the same
 * value, so an ID of one kind never equals another kind's.
 */
public abstract class ID {

    private final int id;

    protected ID(int id) {
        this.id = id;
    }

    public int getValue() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == this.getClass() && ((ID) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public String toString() {
        return String.valueOf(this.id);
    }

}
