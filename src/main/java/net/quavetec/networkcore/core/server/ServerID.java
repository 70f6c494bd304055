/*
 * Server identifier wrapping an int through the ID base type.
 */
package net.quavetec.networkcore.core.server;

import net.quavetec.networkcore.core.util.ID;

public class ServerID extends ID {

    public ServerID(int id) {
        super(id);
    }

}
