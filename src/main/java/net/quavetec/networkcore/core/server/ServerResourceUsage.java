/*
 * Holds one sample as passed to the constructor. No method changes a field afterwards, and each
 * getter returns its field as stored, with no check of ranges or units.
 */
package net.quavetec.networkcore.core.server;

import java.util.Date;

/**
 * One resource usage sample of a server. Memory figures are in MB.
 */
public class ServerResourceUsage implements IServerResourceUsage {

    private ServerID serverID;
    /**
     * The Date object is kept and returned as the same instance, not a copy.
     */
    private Date currentDate;
    private float tps;
    private float nodeCpuUsage;
    private float serverCpuUsage;
    /**
     * The three memory values are independent: nothing checks that used and available add up to
     * total, or that any of them is non-negative.
     */
    private int memoryUsed;
    private int memoryAvailable;
    private int memoryTotal;

    public ServerResourceUsage(ServerID serverID, Date currentDate, float tps, float nodeCpuUsage, float serverCpuUsage, int memoryUsed,
            int memoryAvailable, int memoryTotal) {
        this.serverID = serverID;
        this.currentDate = currentDate;
        this.tps = tps;
        this.nodeCpuUsage = nodeCpuUsage;
        this.serverCpuUsage = serverCpuUsage;
        this.memoryUsed = memoryUsed;
        this.memoryAvailable = memoryAvailable;
        this.memoryTotal = memoryTotal;
    }

    @Override
    public Date getCurrentDate() {
        return this.currentDate;
    }

    @Override
    public int getMemoryAvailable() {
        return this.memoryAvailable;
    }

    @Override
    public int getMemoryTotal() {
        return this.memoryTotal;
    }

    @Override
    public int getMemoryUsed() {
        return this.memoryUsed;
    }

    @Override
    public float getNodeCpuUsage() {
        return this.nodeCpuUsage;
    }

    @Override
    public float getServerCpuUsage() {
        return this.serverCpuUsage;
    }

    @Override
    public ServerID getServerID() {
        return this.serverID;
    }

    @Override
    public float getTps() {
        return this.tps;
    }

}
