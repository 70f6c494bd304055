/*
 * A message section belonging to one plugin, identified by plugin ID and name and, once stored, by
 * a section ID. The static getSection methods resolve sections through the message manager from
 * NetworkCoreAPI. Each instance keeps its own list of messages, reloaded from the provider's
 * message manager by section ID. getMessage searches that list first and falls back to a direct
 * lookup. The isCached, keepCached and lastUpdate fields are set from outside through the
 * interface methods, and only lastUpdate feeds isCacheExpired.
 */
package net.quavetec.networkcore.core.message;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quavetec.networkcore.core.INetworkCore;
import net.quavetec.networkcore.core.NetworkCoreAPI;
import net.quavetec.networkcore.core.cache.CacheComponent;
import net.quavetec.networkcore.core.plugin.INetworkPlugin;
import net.quavetec.networkcore.core.plugin.NetworkPlugin;
import net.quavetec.networkcore.core.plugin.PluginID;

import org.apache.commons.lang.Validate;

public class MessageSection implements IMessageSection {

    public static IMessageSection getSection(MessageSectionID sectionID) {

        return NetworkCoreAPI.getMessageManager().getSection( sectionID );
    }

    public static IMessageSection getSection(PluginID pluginID, String name) {

        return NetworkCoreAPI.getMessageManager().getSection( pluginID, name );
    }

    /**
     * An unknown plugin name yields null instead of an exception.
     */
    public static IMessageSection getSection(String pluginName, String name) {

        INetworkPlugin plugin = NetworkPlugin.getPlugin( pluginName );
        if (plugin == null) {
            return null;
        }
        return getSection( plugin.getPluginID(), name );
    }

    private INetworkCore provider;
    private MessageSectionID sectionID;
    private final PluginID pluginID;
    private final String name;
    private String description;
    /**
     * refreshCache replaces the list with the manager's messages for the current sectionID; the
     * argument is 300 seconds in milliseconds, 300000.
     */
    private CacheComponent<List<IMessage>> messageCache = new CacheComponent<List<IMessage>>(
            TimeUnit.SECONDS.toMillis( 300 )) {

        @Override
        public void refreshCache() {
            cachedObject = provider.getMessageManager().getMessages( sectionID );
        }
    };
    private boolean isCached;
    private boolean keepCached;
    /**
     * It starts at construction time, so a new section counts as expired only after 300000 ms.
     */
    private long lastUpdate = System.currentTimeMillis();

    public MessageSection(INetworkCore provider, MessageSectionID sectionID, PluginID pluginID, String name, String description) {

        // sectionID and description may be null; a null sectionID can be filled in once later
        // through setSectionID.
        Validate.notNull( provider, "Provider cannot be null" );
        Validate.notNull( pluginID, "PluginID cannot be null" );
        Validate.notNull( name, "Name cannot be null" );
        this.provider = provider;
        this.sectionID = sectionID;
        this.pluginID = pluginID;
        this.name = name;
        this.description = description;
    }

    @Override
    public String getDescription() {

        return this.description;
    }

    @Override
    public IMessage getMessage(String name) throws MessageNotFoundException {

        IMessage message = null;
        // Names are compared ignoring case, and the first cached match is taken.
        for ( IMessage m : this.messageCache.getCache() ) {
            if (m.getName().equalsIgnoreCase( name )) {
                message = m;
                break;
            }
        }
        if (message == null) {
            // On a cache miss the message is looked up directly by this section's ID and the name.
            message = this.provider.getMessageManager().getMessage( this.sectionID, name );
            if (message != null) {
                // The message exists but was not cached yet, refresh the cache in the background
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        messageCache.refreshCache();
                    }
                }).start();
                // The found message is returned at once, without waiting for the background
                // refresh.
                return message;
            }
        }
        // Reached only when both the cached list and the direct lookup found nothing.
        if (message == null) {
            throw new MessageNotFoundException( "Could not find the message " + name + " in message section " + getName() );
        }
        return message;
    }

    @Override
    public List<IMessage> getMessages() {

        return this.messageCache.getCache();
    }

    @Override
    public String getName() {

        return this.name;
    }

    @Override
    public PluginID getPluginID() {

        return this.pluginID;
    }

    @Override
    public MessageSectionID getSectionID() {

        return this.sectionID;
    }

    @Override
    public boolean hasDescription() {

        return this.description != null;
    }

    @Override
    public boolean hasSectionID() {

        return this.sectionID != null;
    }

    @Override
    public boolean isCached() {

        return this.isCached;
    }

    @Override
    public void isCached(boolean isCached) {

        this.isCached = isCached;
    }

    @Override
    public boolean isCacheExpired() {

        // The elapsed time must exceed 300000 ms, so with lastUpdate 1000 and now 301000 the
        // difference of 300000 still counts as not expired.
        return System.currentTimeMillis() - this.lastUpdate > 300000L;
    }

    @Override
    public boolean keepCached() {

        return this.keepCached;
    }

    @Override
    public void keepCached(boolean keepCached) {

        this.keepCached = keepCached;
    }

    @Override
    public void refreshMessageCache() {

        this.messageCache.refreshCache();
    }

    @Override
    public void resetCacheExpiration() {

        this.lastUpdate = System.currentTimeMillis();
    }

    @Override
    public void setDescription(String description) {

        this.description = description;
    }

    @Override
    public void setSectionID(MessageSectionID sectionID) {

        // The ID can be assigned only once; a second call fails with IllegalArgumentException.
        Validate.isTrue( !hasSectionID(), "Section already has sectionID" );
        this.sectionID = sectionID;
    }
}
