/*
 * Mutable record of one server run. The constructor and setters keep server ID, start date and
 * last ping date non-null, throwing IllegalArgumentException through Validate, while runtime ID
 * and stop date may stay null. The runtime ID can be set only once.
 */
package net.quavetec.networkcore.core.server;

import java.util.Date;

import net.quavetec.networkcore.core.NetworkCoreAPI;

import org.apache.commons.lang.Validate;

public class ServerRuntime implements IServerRuntime {

    /**
     * Looks a runtime up by ID through the global server manager, which queries the DAO.
     */
    public static IServerRuntime getRuntime(ServerRuntimeID runtimeID) {
        return NetworkCoreAPI.getServerManager().getRuntime(runtimeID);
    }

    /**
     * Null until stored; ServerManager.createRuntime fills it from the DAO insert.
     */
    private ServerRuntimeID runtimeID;
    private ServerID serverID;
    private Date startDate;
    private Date lastPingDate;
    /**
     * Null while the run is ongoing; Server.isOnline reads a null stop date as online.
     */
    private Date stopDate;

    public ServerRuntime(ServerRuntimeID runtimeID, ServerID serverID, Date startDate, Date lastPingDate, Date stopDate) {
        Validate.notNull(serverID, "ServerID cannot be null");
        Validate.notNull(startDate, "StartDate cannot be null");
        Validate.notNull(lastPingDate, "LastPingDate cannot be null");
        this.runtimeID = runtimeID;
        this.serverID = serverID;
        this.startDate = startDate;
        this.lastPingDate = lastPingDate;
        this.stopDate = stopDate;
    }

    @Override
    public Date getLastPingDate() {
        return this.lastPingDate;
    }

    @Override
    public ServerRuntimeID getRuntimeID() {
        return this.runtimeID;
    }

    @Override
    public ServerID getServerID() {
        return this.serverID;
    }

    @Override
    public Date getStartDate() {
        return this.startDate;
    }

    @Override
    public Date getStopDate() {
        return this.stopDate;
    }

    @Override
    public boolean hasRuntimeID() {
        return this.runtimeID != null;
    }

    @Override
    public boolean hasStopDate() {
        return this.stopDate != null;
    }

    @Override
    public void setLastPingDate(Date lastPingDate) {
        Validate.notNull(lastPingDate, "LastPingDate cannot be null");
        this.lastPingDate = lastPingDate;
    }

    @Override
    public void setRuntimeID(ServerRuntimeID runtimeID) {
        // One-shot: once set, any further call throws, even with the same value; passing null
        // leaves it unset, so it can still be set later.
        if (hasRuntimeID()) {
            throw new IllegalStateException("Runtime already has runtimeID");
        }
        this.runtimeID = runtimeID;
    }

    @Override
    public void setServerID(ServerID serverID) {
        Validate.notNull(serverID, "ServerID cannot be null");
        this.serverID = serverID;
    }

    @Override
    public void setStartDate(Date startDate) {
        Validate.notNull(startDate, "StartDate cannot be null");
        this.startDate = startDate;
    }

    @Override
    public void setStopDate(Date stopDate) {
        // No null check: clearing the stop date makes the run count as open again.
        this.stopDate = stopDate;
    }

}
