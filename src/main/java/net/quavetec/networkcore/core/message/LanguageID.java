/*
 * Typed int ID for languages, passed unchanged to the ID superclass.
 */
package net.quavetec.networkcore.core.message;

import net.quavetec.networkcore.core.util.ID;

public class LanguageID extends ID {

    /**
     * @param id
     */
    public LanguageID(final int id) {
        super(id);
    }

}
