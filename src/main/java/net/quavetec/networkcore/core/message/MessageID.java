package net.quavetec.networkcore.core.message;

import net.quavetec.networkcore.core.util.ID;

/**
 * Represents message's ID for identification purposes
 * 
 */
public class MessageID extends ID {

    /**
     * @param id
     */
    public MessageID(final int id) {
        // Separate ID subtype so message IDs cannot be passed where another kind of ID is
        // expected.
        super(id);
    }

}
