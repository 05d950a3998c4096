/*
 * Reads a whole file into memory at once and turns a read failure into null after printing its
 * stack trace, so callers must check for null.
 */
package eldevo.com.uadeclasificados.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers.
 */
public class Archivos {

    /** The whole content of the file, or null when it cannot be read. */
    public static byte[] file_to_bytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
