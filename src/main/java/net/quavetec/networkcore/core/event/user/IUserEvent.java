package net.quavetec.networkcore.core.event.user;

import net.quavetec.networkcore.core.user.UserID;

/**
 * Common base for user events, which carry only the ID of the user they concern.
 */
public interface IUserEvent {

    /**
     * Gets the user ID
     * 
     * @return user ID
     */
    UserID getUserID();

}
