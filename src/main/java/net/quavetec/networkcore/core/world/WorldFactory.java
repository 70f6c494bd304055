/*
 * Builds ServerWorld objects; the two-argument form passes a null WorldID so
 * WorldManager.createWorld can assign one from the DAO.
 */
package net.quavetec.networkcore.core.world;

import net.quavetec.networkcore.core.server.ServerID;

public class WorldFactory {

    public static ServerWorld createWorld(ServerID serverID, String name) {
        return createWorld(null, serverID, name);
    }

    public static ServerWorld createWorld(WorldID worldID, ServerID serverID, String name) {
        return new ServerWorld(worldID, serverID, name);
    }

}
