package app.util;

/**
 * The app's shared static helpers (favourites, places, icons, files), called as ImageUtils and, in merged code, as
 * b.b.k.n.
 */
public class ImageUtils {
}
