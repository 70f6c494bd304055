/*
 * Typed int ID for global message variables, passed unchanged to the ID superclass.
 */
package net.quavetec.networkcore.core.message;

import net.quavetec.networkcore.core.util.ID;

public class GlobalMessageVariableID extends ID {

    /**
     * @param id
     */
    public GlobalMessageVariableID(final int id) {
        super(id);
    }

}
