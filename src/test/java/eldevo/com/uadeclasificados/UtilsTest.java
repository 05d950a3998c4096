/*
 * Pins down three helpers that the forms use. validateEmail is tried on one good address and four
 * broken ones. file_to_bytes must read a file byte for byte and give null for a missing file. The
 * resizer must fit a photo inside 720x405 while keeping its aspect ratio.
 */
package eldevo.com.uadeclasificados;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import eldevo.com.uadeclasificados.utils.Archivos;
import eldevo.com.uadeclasificados.utils.Varios;
import eldevo.com.uadeclasificados.utils.imageresizer.ImageResizer;
import eldevo.com.uadeclasificados.utils.imageresizer.operations.ResizeMode;

import java.io.File;
import java.nio.file.Files;

/** The rules the forms rest on: e-mail format, file reading, the photo's resize against 720x405. */
public class UtilsTest extends BackendTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void validateEmailTakesOnlyNameAtDomainDotTld() {
        // The address has dots and a plus in its local part and a two-level domain. It is
        // accepted, while the four below lack an @, a dot in the domain, or a local part, or
        // contain a space.
        assertTrue(Varios.validateEmail("ana.perez+ads@uade.edu.ar"));
        assertFalse(Varios.validateEmail("ana.perez.uade.edu.ar"));
        assertFalse(Varios.validateEmail("ana@uade"));
        assertFalse(Varios.validateEmail("ana perez@uade.edu"));
        assertFalse(Varios.validateEmail("@uade.edu"));
    }

    @Test
    public void fileToBytesReadsTheWholeFileOrGivesNull() throws Exception {
        File file = folder.newFile();
        // The content includes a 0 byte and 0xFF, which is -1 as a signed byte, so a read that
        // stops at a zero or drops the high byte would fail the comparison.
        byte[] content = {1, 2, 3, 0, (byte) 0xFF};
        Files.write(file.toPath(), content);
        assertArrayEquals(content, Archivos.file_to_bytes(file));
        // A missing file gives null rather than an exception.
        assertNull(Archivos.file_to_bytes(new File(folder.getRoot(), "missing.jpg")));
    }

    @Test
    public void resizeFitsAWidePictureToTheWidthAndATallOneToTheHeight() throws Exception {
        // 1600x900 has the same 16:9 ratio as 720x405, so both sides fit exactly.
        Bitmap wide = ImageResizer.resize(writeJpeg(folder.newFile(), 1600, 900), 720, 405, ResizeMode.AUTOMATIC);
        assertEquals(720, wide.getWidth());
        assertEquals(405, wide.getHeight());
        Bitmap tall = ImageResizer.resize(writeJpeg(folder.newFile(), 900, 1600), 720, 405, ResizeMode.AUTOMATIC);
        // For a tall photo the height limits the scale: 405/1600 = 0.253125, and 900 × 0.253125 =
        // 227.8, which rounds to a width of 228.
        assertEquals(228, tall.getWidth());
        assertEquals(405, tall.getHeight());
    }
}
