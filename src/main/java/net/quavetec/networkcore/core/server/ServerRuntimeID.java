/*
 * Runtime identifier wrapping an int through the ID base type.
 */
package net.quavetec.networkcore.core.server;

import net.quavetec.networkcore.core.util.ID;

public class ServerRuntimeID extends ID {

    public ServerRuntimeID(int id) {
        super(id);
    }

}
