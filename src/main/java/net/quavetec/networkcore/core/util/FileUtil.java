package net.quavetec.networkcore.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {

    /**
     * Copies the stream into the file, replacing its content. The stream is not closed.
     */
    public static void saveFile(InputStream input, File file) throws IOException {
        Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

}
