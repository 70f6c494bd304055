/*
 * Integer identifier for a stored location, typed apart from WorldID.
 */
package net.quavetec.networkcore.core.world;

import net.quavetec.networkcore.core.util.ID;

public class LocationID extends ID {

    public LocationID(int id) {
        super(id);
    }

}
