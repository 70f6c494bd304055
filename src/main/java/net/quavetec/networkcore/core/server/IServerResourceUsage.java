/*
 * Memory, CPU and TPS readings of one server at a date, as passed to
 * ServerManager.createServerResourceUsage.
 */
package net.quavetec.networkcore.core.server;

import java.util.Date;

public interface IServerResourceUsage {

    Date getCurrentDate();

    int getMemoryAvailable();

    int getMemoryTotal();

    int getMemoryUsed();

    float getNodeCpuUsage();

    float getServerCpuUsage();

    ServerID getServerID();

    float getTps();

}
