/*
 * Factory that builds one attachment of type T for a given user.
 */
package net.quavetec.networkcore.core.user;

public abstract class UserAttachmentCreate<T> {

	public abstract T createAttachment(IUser user);

}
