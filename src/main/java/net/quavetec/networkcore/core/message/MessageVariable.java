/*
 * Describes one named variable of a message; the message ID and name are fixed and non-null, and
 * the description is optional and may be changed.
 */
package net.quavetec.networkcore.core.message;

import org.apache.commons.lang.Validate;

public class MessageVariable implements IMessageVariable {

    private final MessageID messageID;
    private final String name;
    private String description;

    public MessageVariable(MessageID messageID, String name, String description) {

        Validate.notNull( messageID, "MessageID cannot be null" );
        Validate.notNull( name, "Name cannot be null" );
        this.messageID = messageID;
        this.name = name;
        this.description = description;
    }

    @Override
    public MessageID getMessageID() {

        return this.messageID;
    }

    @Override
    public String getName() {

        return this.name;
    }

    @Override
    public boolean hasDescription() {

        // Only null counts as no description, so an empty string returns true.
        return this.description != null;
    }

    @Override
    public void setDescription(String description) {

        this.description = description;
    }

    @Override
    public String getDescription() {

        return this.description;
    }
}
