/*
 * Gives message section identifiers their own type over ID.
 */
package net.quavetec.networkcore.core.message;

import net.quavetec.networkcore.core.util.ID;

public class MessageSectionID extends ID {

    public MessageSectionID(int id) {

        super( id );
    }
}
