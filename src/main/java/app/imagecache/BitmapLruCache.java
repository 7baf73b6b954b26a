package app.imagecache;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {

  public BitmapLruCache(float memCacheSizePercent) {
    this(computeMaxSize(memCacheSizePercent));
  }

  private BitmapLruCache(int maxSize) {
    super(maxSize);
    Log.i("LruBitmapCache", "New instance with max size == " + maxSize);
  }

  // Turns the given share of the maximum heap into a cache size in bytes
  private static int computeMaxSize(float memCacheSizePercent) {
    // The range is 0.05 to 0.8 inclusive. For example, 0.25 of a 268435456-byte heap gives
    // 67108864 bytes.
    if (memCacheSizePercent < 0.05f || memCacheSizePercent > 0.8f) {
      throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
          + "between 0.05 and 0.8 (inclusive)");
    }

    return Math.round(memCacheSizePercent * Runtime.getRuntime().maxMemory());
  }

  @Override
  public int sizeOf(Object key, Object value) {
    // The weight is in bytes, the same unit as the maximum size. A 100×100 ARGB_8888 bitmap is 400
    // × 100 = 40000.
    Bitmap bitmap = (Bitmap) value;
    return bitmap.getRowBytes() * bitmap.getHeight();
  }

  // ImageLoader reads and fills the cache through these two
  @Override
  public Bitmap getBitmap(String url) {
    return (Bitmap) get(url);
  }

  @Override
  public void putBitmap(String url, Bitmap bitmap) {
    put(url, bitmap);
  }
}
