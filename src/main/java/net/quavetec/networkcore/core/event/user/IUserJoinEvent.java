/*
 * Extends IUserEvent without adding members, so implementers supply only getUserID.
 */
package net.quavetec.networkcore.core.event.user;

public interface IUserJoinEvent extends IUserEvent {

}
