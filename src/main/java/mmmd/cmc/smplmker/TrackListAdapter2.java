/*
 * An ArrayAdapter over TrackItem that shows each row's title, a CheckBox bound to the item's
 * selected flag, and a thumbnail. Items with id 0, or whose file cannot be opened, get ngBitmap.
 * Other items have their file's first 65536 bytes copied as raw 128 x 128 ARGB pixels. The
 * constructor loads the two status bitmaps from BitmapCache, or decodes and caches them on a miss.
 */
package mmmd.cmc.smplmker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

public class TrackListAdapter2 extends ArrayAdapter<TrackItem> {

    Bitmap okBitmap = null;
    /**
     * Used for items with id 0 and for items whose file cannot be opened.
     */
    Bitmap ngBitmap = null;
    Context context = null;
	LayoutInflater inflater;
	
	/**
	 * The same list handed to super, so the CheckBox listeners update the items the adapter shows.
	 */
	private java.util.List<TrackItem> items;

	
	public TrackListAdapter2(Context context, java.util.List<TrackItem> items) {
		// Resource id 0 is passed because getView inflates its own row layout.
		super(context, 0, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.items = items;
		this.context = context;

        // Load OK Bitmap
        okBitmap = BitmapCache.getBitmap("/data/data/mmmd.cmc.smplmker/" + "art_ok.png");
        // On a cache miss the file is decoded and stored, so later adapters get it from the cache.
        if(okBitmap == null){
            okBitmap = BitmapFactory.decodeFile("/data/data/mmmd.cmc.smplmker/" + "art_ok.png");
            BitmapCache.putBitmap("/data/data/mmmd.cmc.smplmker/" + "art_ok.png", okBitmap);
        }
        // Load NG Bitmap
        ngBitmap = BitmapCache.getBitmap("/data/data/mmmd.cmc.smplmker/" + "art_ng.png");
        if(ngBitmap == null){
            ngBitmap = BitmapFactory.decodeFile("/data/data/mmmd.cmc.smplmker/" + "art_ng.png");
            BitmapCache.putBitmap("/data/data/mmmd.cmc.smplmker/" + "art_ng.png", ngBitmap);
        }
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		TrackItem item = getItem(position);

		// The CheckBox is not kept in the holder, so both branches look it up and rebind it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zitem_trackpl, null);
			
		    // CheckBox
		    CheckBox checkbox = (CheckBox)convertView.findViewById(R.id.track_chkbox);
			
		    // keep the item's selection in sync with the CheckBox
		    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {    	  
		    	  // The listener captures the position of this call, so each rebinding points it
		    	  // at the row's current item.
		    	  items.get(position).selected = isChecked;
		      }
		    });
		    
		    checkbox.setChecked(items.get(position).selected);	//checked or not
		    
			// The holder caches the title and thumbnail views, so reused rows skip those lookups.
			holder = new ViewHolder();
			holder.thumbnail = (ImageView)convertView.findViewById(R.id.trkart);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder)convertView.getTag();
			
		    // CheckBox
		    CheckBox checkbox = (CheckBox)convertView.findViewById(R.id.track_chkbox);
			
		    // keep the item's selection in sync with the CheckBox
		    checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {    	  
		    	  items.get(position).selected = isChecked;
		      }
		    });
		    
		    // The listener is replaced before setChecked. If the order were reversed, the old
		    // listener would write this item's state into the row's previous item.
		    checkbox.setChecked(items.get(position).selected);	//checked or not

		}
		
		holder.title.setText(item.title);
		// Items with id 0 skip the file read and show ngBitmap.
		if(item.id == 0)	{
			holder.thumbnail.setImageBitmap(ngBitmap);	
		}else{
            // read the item file
            byte[] buf = new byte[65536];
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(item.path);
            } catch (FileNotFoundException e) {
                // A file gone since the scan shows as having no thumbnail.
                holder.thumbnail.setImageBitmap(ngBitmap);
                return convertView;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                int n;
                // read returns -1 at end of file, which ends the loop.
                while ((n = fis.read(buf)) > 0) {
                    // Each pass writes only the bytes it read.
                    baos.write(buf, 0, n);
                }
                baos.close();
                fis.close();
                // buf now holds the whole file, which may be shorter or longer than one thumbnail.
                buf = baos.toByteArray();
            } catch (IOException e) {
            }
            // copy the raw ARGB pixels into a 128x128 thumbnail
            ByteBuffer byteBuffer = ByteBuffer.allocate(16 * 4096);
            // The buffer holds 128 * 128 pixels * 4 bytes = 65536 bytes, matching the ARGB_8888
            // bitmap below; bytes past that are left out.
            byteBuffer.put(buf, 0, Math.min(buf.length, byteBuffer.capacity()));
            // Rewinds to the start so copyPixelsFromBuffer reads from the first byte. The limit
            // stays at the full capacity, so 65536 bytes are always available; a 1000-byte file
            // fills 250 pixels and leaves the rest zero.
            byteBuffer.position(0);

            Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            // The bytes are copied in buffer order, four per pixel, row by row across the
            // 128-pixel width.
            bitmap.copyPixelsFromBuffer(byteBuffer);

            holder.thumbnail.setImageBitmap(bitmap);
            // Resets position and limit only; the buffer is not reused after this.
            byteBuffer.clear();

            // Tags the thumbnail with the file path it was built from.
            holder.thumbnail.setTag(item.path);
		}
		
		return convertView;
	}
	
	   /**
	    * Caches the two row views that getView fills on every call.
	    */
	   static class ViewHolder {
		      TextView title;
		      ImageView thumbnail;
		   }
}
