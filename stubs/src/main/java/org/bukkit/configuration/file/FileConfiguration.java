// Stand-in of the Bukkit API for this project's build and tests.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {

	public FileConfiguration() {}

	/**
	 * Always writes UTF-8 and skips Bukkit's null check, so a null file throws
	 * NullPointerException rather than IllegalArgumentException.
	 */
	public void save(final File file) throws IOException {
		final File parent = file.getCanonicalFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		final String data = this.saveToString();
		final Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			writer.write(data);
		} finally {
			writer.close();
		}
	}

	public abstract String saveToString();
}
