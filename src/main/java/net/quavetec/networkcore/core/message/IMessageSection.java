package net.quavetec.networkcore.core.message;

import java.util.List;

import net.quavetec.networkcore.core.cache.ICacheable;
import net.quavetec.networkcore.core.plugin.PluginID;

/**
 * A plugin's named group of messages.
 */
public interface IMessageSection extends ICacheable {

    /**
     * @return description
     */
    String getDescription();

    /**
     * @param name
     * @return message
     * @throws MessageNotFoundException
     */
    IMessage getMessage(String name) throws MessageNotFoundException;

    /**
     * @return messages
     */
    List<IMessage> getMessages();

    /**
     * @return name
     */
    String getName();

    /**
     * @return plugin ID
     */
    PluginID getPluginID();

    /**
     * @return sectionID
     */
    MessageSectionID getSectionID();

    /**
     * @return true if section has description
     */
    boolean hasDescription();

    /**
     * @return true if section has ID
     */
    boolean hasSectionID();

    /**
     * Cache state; keepCached and expiry are read by the caching code, not acted on here.
     */
    @Override
    boolean isCached();

    @Override
    void isCached(boolean isCached);

    @Override
    boolean isCacheExpired();

    @Override
    boolean keepCached();

    @Override
    void keepCached(boolean keepCached);

    /**
     * Reloads the message list
     */
    void refreshMessageCache();

    /**
     * Restarts the expiry window from now.
     */
    @Override
    void resetCacheExpiration();

    /**
     * @param description
     */
    void setDescription(String description);

    /**
     * @param sectionID
     */
    void setSectionID(MessageSectionID sectionID);

}
