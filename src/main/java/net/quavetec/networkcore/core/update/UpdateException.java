package net.quavetec.networkcore.core.update;

/**
 * Thrown when an update of the stored data fails. Checked, so callers must handle it.
 */
public class UpdateException extends Exception {

	private static final long serialVersionUID = 1L;

	public UpdateException(String message) {
		super(message);
	}

	public UpdateException(String message, Throwable cause) {
		super(message, cause);
	}

}
