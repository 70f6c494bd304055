package net.quavetec.networkcore.core.util;

/**
 * Measures the time since construction.
 */
public class TimedOperation {

    private final long start = System.currentTimeMillis();

    /**
     * @return the milliseconds passed since construction
     */
    public long timeElapsed() {
        return System.currentTimeMillis() - this.start;
    }

}
