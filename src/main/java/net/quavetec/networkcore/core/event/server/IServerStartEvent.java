/*
 * Extends IServerEvent without adding members, so implementers supply only getServerID.
 */
package net.quavetec.networkcore.core.event.server;

public interface IServerStartEvent extends IServerEvent {

}
