/*
 * Shows one list screen whose content depends on the host activity's mode: albums (modes 1 and 4),
 * images from the media store (mode 0), or a folder browser (mode 6). The folder browser starts in
 * one of two folders under external storage, picked by the activity's pickMode. It lists image
 * files by extension plus subfolders, sorts them, and adds a ".." row that leads to the parent
 * folder. Tapping a folder rebuilds the rows in place on the shared adapter. Tapping a file passes
 * its absolute path to zmain.returnTrackPath, which ends the activity with that path as its
 * result.
 */
package mmmd.cmc.smplmker;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserFragment extends Fragment {
	/**
	 * These resolve to "<external storage>/mhmkr/bg" and "<external storage>/mhmkr/PiCooker",
	 * computed once when the fragment is constructed.
	 */
	String baseDir = Environment.getExternalStorageDirectory().getPath() + "/mhmkr/";
	String bgDir = baseDir + "bg";
	String piCookerDir = baseDir + "PiCooker";

	//ファイルのリストを表示
    TrackListAdapter adapter;




    public FileBrowserFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		View rootView = null;
		// The cast requires the host to be zmain; mode and pickMode are read here, so the activity
		// must set them before it adds the fragment.
		zmain mainAct = (zmain)getActivity();


		switch (mainAct.mode) {
			case 1://album
			case 4:
				List<AlbumItem> albums = AlbumItem.queryAlbums(mainAct);
				rootView = inflater.inflate(R.layout.zmenu_tracks, container, false);
				ListView albumList = (ListView) rootView.findViewById(R.id.list);

				// When the query returns nothing, no adapter or listeners are attached, so the
				// list stays empty.
				if(albums.size() != 0) {
					albumList.setAdapter(new AlbumListAdapter(mainAct, albums));
					albumList.setOnItemClickListener(mainAct.albumClickListener);
					albumList.setOnItemLongClickListener(mainAct.albumLongClickListener);
				}

				break;
			case 0:
				List<TrackItem> tracks = TrackItem.queryTracks(mainAct);
				rootView = inflater.inflate(R.layout.zmenu_tracks, container, false);
				ListView trackList = (ListView) rootView.findViewById(R.id.list);

				if(tracks.size() != 0) {
					trackList.setAdapter(new TrackListAdapter(mainAct, tracks));
					trackList.setOnItemClickListener(mainAct.trackPickClickListener);
					trackList.setOnItemLongClickListener(mainAct.trackLongClickListener);}
				break;
			case 6:
				rootView = inflater.inflate(R.layout.zmenu_tracks, container, false);
				ListView fsList = (ListView) rootView.findViewById(R.id.list);

				//ファイルのリストを表示

				File dir;
				// pickMode 1 browses the PiCooker folder; any other value browses bg.
				if (mainAct.pickMode==1) {
					dir = new File(piCookerDir);
				} else {
					dir = new File(bgDir);

				}
				if (dir == null)
					dir = new File("/");
				// A missing start folder falls back to the filesystem root.
				if (!dir.exists()) {
					dir = new File("/");
				}

				// listFiles returns null when the folder cannot be read; items then stays empty,
				// and at most the ".." row is shown.
				File files[] = dir.listFiles();

				List<File> items = new ArrayList<>();
				List<TrackItem> rows = new ArrayList<>();

				String extension = ".jpg";


				if (files != null) {
					// One pass per extension, each comparing the lowercased absolute path, so
					// "A.JPG" matches ".jpg" and "x.jpeg" matches only in the fourth pass.
					for (int i = 0; i < 4; i++) {

						switch (i){
							case 0:
								extension =".jpg";
								break;
							case 1:
								extension =".png";
								break;
							case 2:
								extension =".bmp";
								break;
							case 3:
								extension =".jpeg";
								break;
							default:
								break;

						}
						for (File file : files) {
							final String path = file.getAbsolutePath();

							if (path.toLowerCase().endsWith(extension)) {
								items.add(new File(path));
							}
						}
					}

					// Subfolders are added whatever their name; files without one of the four
					// extensions are left out.
					for (File file : files) {
						final String path = file.getAbsolutePath();

						if (file.isDirectory()) {
							items.add(new File(path));
						}
					}
				}



				// File ordering compares whole pathnames, so images and folders end up mixed by
				// name, e.g. /x/a.png, /x/b (folder), /x/c.jpg.
				Collections.sort(items);

				// The root has no parent, so "/" gets no ".." row; the parent row's id 0 marks it
				// as a folder, so tapping it navigates up.
				if (dir.getParent() != null) {
					TrackItem parentRow = new TrackItem("", "");


					parentRow.id = 0;
					parentRow.title = "..";
					parentRow.path = dir.getParent();

					rows.add(parentRow);
				}

				// Row id 0 means folder and 1 means file; title is the bare name, and path is the
				// absolute path that itemClickListener reads on a tap.
				for(int i = 0;i < items.size();i++) {
					TrackItem item = new TrackItem("", "");
					if (items.get(i).isDirectory())
						item.id = 0;
					else
						item.id = 1;
					item.title = items.get(i).getName();
					item.path = items.get(i).getAbsolutePath();
					rows.add(item);
				}

				// Stored in the field so itemClickListener can refill this same adapter instead of
				// creating a new one.
				adapter = new TrackListAdapter(mainAct, rows);


				fsList.setAdapter(adapter);
				fsList.setOnItemClickListener(itemClickListener);
				fsList.setOnItemLongClickListener(itemLongClickListener);

				break;
            default: break;
        }


        return rootView;
    }



	/**
	 * Builds the listing of the tapped folder with the same rules as onCreateView, including its
	 * ".." row. It uses the adapter created by the mode 6 branch, which therefore must have run
	 * first.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			ListView listView = (ListView) parent;
			TrackItem item = (TrackItem) listView.getItemAtPosition(position);

			String targetFilePath = item.path;
			File targetFile =  new File(targetFilePath);
			if (targetFile == null) targetFile = new File("/");

			// isDirectory is also false for a path that no longer exists, so such a row is
			// returned as a picked file.
			if (targetFile.isDirectory()) {

				File dir = targetFile;

				File files[] = dir.listFiles();

				List<File> items = new ArrayList<>();
				List<TrackItem> rows = new ArrayList<>();


				String extension = ".jpg";

				if (files != null) {
					for (int i = 0; i < 4; i++) {

						switch (i) {
							case 0:
								extension = ".jpg";
								break;
							case 1:
								extension = ".png";
								break;
							case 2:
								extension = ".bmp";
								break;
							case 3:
								extension = ".jpeg";
								break;
							default:
								break;

						}

						for (File file : files) {
							final String path = file.getAbsolutePath();

							if (path.toLowerCase().endsWith(extension)) {
								items.add(new File(path));
							}
						}
					}
					for (File file : files) {
						final String path = file.getAbsolutePath();

						if (file.isDirectory()) {
							items.add(new File(path));
						}
					}

				}

				Collections.sort(items);

				if (dir.getParent() != null) {
					TrackItem parentRow = new TrackItem("", "");


					parentRow.id = 0;
					parentRow.title = "..";
					parentRow.path = dir.getParent();

					rows.add(parentRow);
				}

				for(int i = 0;i < items.size();i++) {
					TrackItem row = new TrackItem("", "");
					if (items.get(i).isDirectory())
						row.id = 0;
					else
						row.id = 1;

					row.title = items.get(i).getName();
					row.path = items.get(i).getAbsolutePath();
					rows.add(row);
				}

				// listViewにセット
				adapter.clear();

				// After clear, rows are added one by one, and notifyDataSetChanged redraws the
				// list with the new folder.
				for (int i = 0; i<rows.size(); i++)
					adapter.add(rows.get(i));

				// データが変わったことを通知
				adapter.notifyDataSetChanged();

			}else{

				((zmain)getActivity()).returnTrackPath(targetFile.getAbsolutePath());
			}
		}

	};

	/**
	 * Returning true consumes the long press, so it does nothing and is not also treated as a
	 * click.
	 */
	public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return true;
		}
	};



}
