/*
 * Log entry identifier wrapping a long through the BigID base type.
 */
package net.quavetec.networkcore.core.server;

import net.quavetec.networkcore.core.util.BigID;

public class ServerLogID extends BigID {

    public ServerLogID(long id) {
        super(id);
    }

}
