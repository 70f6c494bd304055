/*
 * Plain value holder for one server log entry; the constructor stores its arguments without
 * checks, and only the log ID can change afterwards.
 */
package net.quavetec.networkcore.core.server;

import java.util.Date;
import java.util.logging.Level;

public class ServerLog implements IServerLog {

    /**
     * May be created null and filled later by ServerManager.createLog with the ID returned from
     * the DAO.
     */
    private ServerLogID logID;
    private ServerID serverID;
    private Date logDate;
    private String message;
    private Level level;

    public ServerLog(ServerLogID logID, ServerID serverID, Date logDate, Level level, String message) {
        this.logID = logID;
        this.serverID = serverID;
        this.logDate = logDate;
        this.level = level;
        this.message = message;
    }

    @Override
    public Date getDate() {
        return this.logDate;
    }

    @Override
    public Level getLevel() {
        return this.level;
    }

    @Override
    public ServerLogID getLogID() {
        return this.logID;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public ServerID getServerID() {
        return this.serverID;
    }

    /**
     * Unlike ServerRuntime.setRuntimeID, this overwrites an existing ID without complaint.
     */
    @Override
    public void setLogID(ServerLogID logID) {
        this.logID = logID;
    }

}
