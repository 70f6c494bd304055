/*
 * Ties one message ID and one language ID to an editable message text.
 */
package net.quavetec.networkcore.core.message;

public interface IMessageTranslation {

    LanguageID getLanguageID();

    /**
     * @return message
     */
    String getMessage();

    MessageID getMessageID();

    /**
     * @param message
     */
    void setMessage(String message);

}
