/*
 * Read-only view of a stored server log entry; only its ID can be set, once the entry is
 * persisted.
 */
package net.quavetec.networkcore.core.server;

import java.util.Date;
import java.util.logging.Level;

public interface IServerLog {

    Level getLevel();

    Date getDate();

    ServerLogID getLogID();

    String getMessage();

    ServerID getServerID();

    void setLogID(ServerLogID serverLogID);

}
