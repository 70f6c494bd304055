// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.metadata;

import java.util.List;

public interface Metadatable {

	void setMetadata(String metadataKey, MetadataValue newMetadataValue);

	List<MetadataValue> getMetadata(String metadataKey);
}
