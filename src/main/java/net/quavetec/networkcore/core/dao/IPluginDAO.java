/*
 * Stores network plugins: creating one returns its new PluginID, and plugins can be found by ID or
 * name, listed fully or page by page, and updated. None of these methods declares DAOException.
 */
package net.quavetec.networkcore.core.dao;

import java.util.List;

import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.PluginID;

public interface IPluginDAO
{

    PluginID createPlugin( INetworkPlugin networkPlugin );

    INetworkPlugin findPlugin( PluginID pluginID );

    INetworkPlugin findPlugin( String name );

    List<INetworkPlugin> findPlugins();

    /**
     * Pages the plugin list: startIndex 20 and count 10 ask for entries 21 to 30.
     */
    List<INetworkPlugin> findPlugins( int startIndex, int count );

    void updatePlugin( INetworkPlugin networkPlugin );

}
