/*
 * Decodes the file at full size, takes one side from the target by the picture's shape, derives
 * the other from the aspect ratio and returns a new scaled bitmap; the file itself is not written.
 */
package eldevo.com.uadeclasificados.utils.imageresizer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import eldevo.com.uadeclasificados.utils.imageresizer.operations.ResizeMode;

import java.io.File;

/**
 * Decodes a picture file and scales it against a target size, keeping its proportions.
 */
public class ImageResizer {

    /** The scaled picture, or null when the file cannot be decoded. */
    public static Bitmap resize(File original, int targetWidth, int targetHeight, ResizeMode mode) {
        Bitmap source = BitmapFactory.decodeFile(original.getAbsolutePath());
        if (source == null) return null;
        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth;
        int newHeight;
        // AUTOMATIC: a wide (or square) picture takes the target width, a tall one the target height.
        if (width >= height) {
            newWidth = targetWidth;
            // A 1600x1200 picture with target width 720 gives 1200×720/1600 = 540; max(1, …) keeps
            // a very flat picture from rounding to 0, which createScaledBitmap rejects. Pictures
            // smaller than the target are scaled up.
            newHeight = Math.max(1, Math.round((float) height * targetWidth / width));
        } else {
            newHeight = targetHeight;
            newWidth = Math.max(1, Math.round((float) width * targetHeight / height));
        }
        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }
}
