/*
 * Fills the title9 text view of each item_file row with an AlbumItem's toString, the album name,
 * through ArrayAdapter's own view binding.
 */
package mmmd.cmc.smplmker;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The image picker's album rows, each showing its album's name in the file row layout.
 */
public class AlbumListAdapter extends ArrayAdapter<AlbumItem> {

    public AlbumListAdapter(Context context, List<AlbumItem> albums) {
        super(context, R.layout.item_file, R.id.title9, albums);
    }
}
