/*
 * Holds one media-store image bucket as a list entry and builds the full list of them from the
 * external images table. The picker's adapter shows each entry through toString, so the name field
 * is what the row displays.
 */
package mmmd.cmc.smplmker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One album of the image picker: a media-store image bucket, with its id and the name its row
 * shows.
 */
public class AlbumItem {
    public String bucketId;
    public String name;

    public AlbumItem(String bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }

    /**
     * The list row shows this.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * One item per bucket of the media store's images, in name order. A null cursor gives an
     * empty list.
     */
    public static List<AlbumItem> queryAlbums(Context context) {
        List<AlbumItem> albums = new ArrayList<AlbumItem>();
        Set<String> bucketIds = new HashSet<String>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // HashSet.add is false for a bucket id already seen, so the query's one row per
                // picture collapses to one entry per bucket, named from its first row: rows (b1,
                // Camera), (b1, Camera), (b2, Saved) give two entries.
                if (bucketIds.add(cursor.getString(0))) {
                    albums.add(new AlbumItem(cursor.getString(0), cursor.getString(1)));
                }
            }
            cursor.close();
        }
        return albums;
    }
}
