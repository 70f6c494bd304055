package net.quavetec.networkcore.core.message;

/**
 * A named placeholder documented for one message.
 */
public interface IMessageVariable {

    /**
     * @return description
     */
    String getDescription();

    MessageID getMessageID();

    /**
     * @return name
     */
    String getName();

    /**
     * Is description set?
     * 
     * @return true if set
     */
    boolean hasDescription();

    /**
     * @param description
     */
    void setDescription(String description);

}
