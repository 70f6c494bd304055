/*
 * One run of a server, from start through last ping to an optional stop; Server.isOnline treats a
 * missing stop date as still running.
 */
package net.quavetec.networkcore.core.server;

import java.util.Date;

public interface IServerRuntime {

    Date getLastPingDate();

    ServerRuntimeID getRuntimeID();

    ServerID getServerID();

    Date getStartDate();

    Date getStopDate();

    boolean hasRuntimeID();

    boolean hasStopDate();

    void setLastPingDate(Date lastPingDate);

    void setRuntimeID(ServerRuntimeID id);

    void setServerID(ServerID serverID);

    void setStartDate(Date startDate);

    void setStopDate(Date stopDate);

}
