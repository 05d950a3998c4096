package eldevo.com.uadeclasificados.utils.imageresizer.operations;

/**
 * How ImageResizer fits a picture into the target size.
 */
public enum ResizeMode {
    /** By the picture's shape: a wide or square one to the target width, a tall one to the height. */
    AUTOMATIC
}
