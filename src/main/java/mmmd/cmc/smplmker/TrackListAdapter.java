/*
 * Shows a list of TrackItem rows, each with its title and an art image. The constructor loads two
 * shared bitmaps through BitmapCache, decoding a file only when the cache returns null and then
 * storing the result. getView reuses row views through a TrackViewHolder kept as the view tag.
 * Items whose id is 0 get the fixed off bitmap. Any other item shows the on bitmap at once while
 * an AsyncImageLoader starts for its path, with that path set as the image view's tag.
 */
package mmmd.cmc.smplmker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class TrackListAdapter extends ArrayAdapter<TrackItem>{

    LayoutInflater inflater;

    private List<TrackItem> tracks;

    Bitmap onImage = null;
    Bitmap offImage = null;

    Context context = null;

    /**
     * Resource id 0 is passed to ArrayAdapter because getView inflates its own layout. The same
     * list is also kept in tracks.
     */
    public TrackListAdapter(Context context, List tracks) {
        super(context, 0, tracks);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tracks = tracks;

        this.context = context;
        // Both bitmaps share the cache key with the file path, so later adapters skip the decode.
        onImage = BitmapCache.getBitmap("/data/data/mmmd.cmc.smplmker/art_ok.png");
        if (onImage == null) {
            onImage = BitmapFactory.decodeFile("/data/data/mmmd.cmc.smplmker/art_ok.png");
            BitmapCache.putBitmap("/data/data/mmmd.cmc.smplmker/art_ok.png", onImage);
        }
        offImage = BitmapCache.getBitmap("/data/data/mmmd.cmc.smplmker/art_ng.png");
        if (offImage == null) {
            offImage = BitmapFactory.decodeFile("/data/data/mmmd.cmc.smplmker/art_ng.png");
            BitmapCache.putBitmap("/data/data/mmmd.cmc.smplmker/art_ng.png", offImage);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackItem item = getItem(position);
        TrackViewHolder holder;

        // A null convertView means a fresh row, so its child views are looked up once and kept in
        // the holder.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.zitem_track, null);
            holder = new TrackViewHolder();
            holder.artView = (ImageView)convertView.findViewById(R.id.trkart);
            holder.titleView = (TextView)convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (TrackViewHolder)convertView.getTag();
        }
        holder.titleView.setText(item.title);
        // An id of 0 starts no background load, so the row shows only the off bitmap.
        if (item.id == 0) {
            // Clearing the tag stops a load still pending for the row's previous item.
            holder.artView.setTag(null);
            holder.artView.setImageBitmap(offImage);
        } else {
            // The path tag is set before the loader starts, and the on bitmap stays shown until
            // the loader changes it.
            holder.artView.setTag(item.path);
            new AsyncImageLoader(holder.artView).execute(item.path);
            holder.artView.setImageBitmap(onImage);
        }
        return convertView;
    }

    static class TrackViewHolder {
        TextView titleView;
        ImageView artView;
    }


}
