/*
 * Holds one list row: an id, a filesystem path, a title and a media bucket id. Rows are either
 * built by hand for the folder browser or read from media-store image rows through PROJECTION. The
 * query helpers return every external image, or only those in one bucket, sorted by title.
 */
package mmmd.cmc.smplmker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class TrackItem {
    public long id;
    public String path;
    public String title;
	public String bucketId;
    public Boolean selected = false;

    // (c)要求されるすべての列を記す。
    final static public String[] PROJECTION = {
            MediaStore.Images.Media._ID,                    // id        : 0
            MediaStore.Images.Media.DATA,                   // path      : 1
            MediaStore.Images.Media.TITLE,                  // title     : 2
            MediaStore.Images.Media.BUCKET_ID  // bucket id : 3
    };

    /**
     * Plain row for the folder browser: id starts at 0 and bucketId at null, and callers then
     * overwrite id, title and path directly.
     */
    public TrackItem(String title, String path) {
        this.id = 0;
        this.path = path;
        this.title = title;
		this.bucketId = null;
    }

    /**
     * Reads the cursor's current row; columns are looked up by name from PROJECTION, so the cursor
     * must be queried with those columns, since getColumnIndex returns -1 for a missing one.
     */
    public TrackItem(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex(PROJECTION[0]));
        this.path = cursor.getString(cursor.getColumnIndex(PROJECTION[1]));
        this.title = cursor.getString(cursor.getColumnIndex(PROJECTION[2]));
		this.bucketId = cursor.getString(cursor.getColumnIndex(PROJECTION[3]));
    }

    // (b)トラックのリストを取得
    public static List queryTracks(Context context) {
        List<TrackItem> tracks = new ArrayList<TrackItem>();

        ContentResolver resolver = context.getContentResolver();
        // Asks for every image on external storage, ascending by title; a null cursor gives an
        // empty list.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, "TITLE ASC");
                // ORDER BY TITLE ASC で昇順に並べ替え
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tracks.add(new TrackItem(cursor));
            }
            // Closed only after each row has been copied into its own object, which keeps the
            // values after the close.
            cursor.close();
        }
        return tracks;
    }

	/**
	 * Same as queryTracks but limited to images whose bucket_id equals the argument, passed as a
	 * bound selection argument; String.valueOf turns a null id into the text "null".
	 */
	public static List queryTracksInBucket(Context context, String bucketId){


		List<TrackItem> tracks = new ArrayList<TrackItem>();

		ContentResolver resolver = context.getContentResolver();
		String selection = "bucket_id= ?"; // 「= ?」は値のBindを指定(String:bucket_id)
		String[] selectionArgs = new String[1];   // SelectionのArgsとして渡す配列の宣言。要素は1つ。

		selectionArgs[0] = String.valueOf(bucketId);
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				PROJECTION, selection, selectionArgs, "TITLE ASC");
		// ORDER BY TITLE ASC で昇順に並べ替え

		while (cursor.moveToNext()) {
			tracks.add(new TrackItem(cursor));
		}
		cursor.close();


		return tracks;
	}


}
