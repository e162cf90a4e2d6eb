/*
 * Keeps decoded bitmaps in one static least-recently-used map keyed by path, so every adapter
 * reads and fills the same cache.
 */
package mmmd.cmc.smplmker;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps by file path, shared by the whole process, so the list adapters decode their row
 * art once.
 */
public class BitmapCache {
    /**
     * With LruCache's default entry size of one, 64 is a count: the 65th bitmap evicts the least
     * recently used one.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

    public static Bitmap getBitmap(String path) {
        return cache.get(path);
    }

    /**
     * A null bitmap, as decodeFile gives for a missing file, is not kept.
     */
    public static void putBitmap(String path, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(path, bitmap);
        }
    }
}
