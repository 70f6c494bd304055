/*
 * Integer identifier for a stored world, typed apart from LocationID.
 */
package net.quavetec.networkcore.core.world;

import net.quavetec.networkcore.core.util.ID;

public class WorldID extends ID {

    public WorldID(int id) {
        super(id);
    }

}
