package net.quavetec.networkcore.core.server;

/**
 * The kinds of server; the server DAO stores the constant's name.
 */
public enum ServerType {

    SPIGOT, BUNGEECORD

}
