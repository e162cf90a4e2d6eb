/*
 * Decodes in two passes on a background thread, first reading only the picture's bounds and then
 * decoding at a reduced sample size. It hands the result to the main thread, which sets it only if
 * the row still wants this path.
 */
package mmmd.cmc.smplmker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes a small thumbnail of one picture off the main thread and sets it on a list row's image
 * view, unless the row has been recycled for another path meanwhile (the view's tag holds the path
 * of its latest request).
 */
public class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {
    /** Longest side, in pixels, that the thumbnail is decoded down to at least. */
    static final int THUMBNAIL_SIZE = 128;

    private final ImageView imageView;
    private String path;

    public AsyncImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        path = paths[0];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division of the longer side by 128: a 4000 x 3000 picture gives 31, and a 100 x
        // 80 picture gives 0, which the max raises to 1, meaning no reduction.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && path.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
