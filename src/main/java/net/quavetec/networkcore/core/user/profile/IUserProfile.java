package net.quavetec.networkcore.core.user.profile;

/**
 * Interface for a user profile.
 */
public interface IUserProfile {

}
