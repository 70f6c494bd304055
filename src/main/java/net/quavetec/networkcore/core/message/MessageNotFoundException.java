package net.quavetec.networkcore.core.message;

/**
 * Thrown when neither the cache nor the message manager has the requested message.
 */
public class MessageNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MessageNotFoundException(String message) {
        super(message);
    }

}
