package net.quavetec.networkcore.core.util;

/**
 * Base of the long IDs, with the same equality rules as {@link ID}.
 */
public abstract class BigID {

    private final long id;

    protected BigID(long id) {
        this.id = id;
    }

    public long getValue() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == this.getClass() && ((BigID) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.id);
    }

    @Override
    public String toString() {
        return String.valueOf(this.id);
    }

}
