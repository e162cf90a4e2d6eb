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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists images and folders for zmain's pick screen. What is shown depends on the host's mode.
 */
public class FileBrowserFragment extends Fragment {
	/**
	 * baseDir ends with "/", so bgDir and piCookerDir are subfolders of it.
	 */
	String baseDir = Environment.getExternalStorageDirectory().getPath() + "/mhmkr/";
	String bgDir = baseDir + "bg";
	String piCookerDir = baseDir + "PiCooker";

	//ファイルのリストを表示
    TrackListAdapter adapter;


	//ファイルの取り扱い
	byte[] buffer = new byte[1024];
	File currentFile = null;
	InputStream inputStream = null;
	FileOutputStream outputStream = null;


    public FileBrowserFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		View rootView = null;
		// The host must be zmain. For any mode other than 0, 1, 4 or 6 the switch falls to default
		// and a null view is returned.
		zmain mainAct = (zmain)getActivity();


		switch (mainAct.mode) {
			case 1://album
			case 4:
				List<AlbumItem> tracks2 = AlbumItem.queryAlbums(mainAct);
				rootView = inflater.inflate(R.layout.zmenu_tracks, container, false);
				ListView trackList2 = (ListView) rootView.findViewById(R.id.list);

				// With no results, no adapter or listeners are set, so the list stays empty and
				// taps do nothing.
				if(tracks2.size() != 0) {
					trackList2.setAdapter(new AlbumListAdapter(mainAct, tracks2));
					trackList2.setOnItemClickListener(mainAct.albumClickListener);
					trackList2.setOnItemLongClickListener(mainAct.albumLongClickListener);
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
				// pickMode 1 starts in the PiCooker folder. Any other value starts in bg.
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

				// listFiles gives null for an unreadable folder. Only the ".." row can then
				// appear, and at "/" not even that.
				File files[] = dir.listFiles();

				List<File> items = new ArrayList<>();
				List<TrackItem> fltracks = new ArrayList<>();

				File file;
				String extention = ".jpg";


				if (files != null) {
					// This takes four passes, one per extension, matched case-insensitively on the
					// full path, so "A.JPG" counts as ".jpg". Folders are added after the images.
					for (int i = 0; i < 4; i++) {

						switch (i){
							case 0:
								extention =".jpg";
								break;
							case 1:
								extention =".png";
								break;
							case 2:
								extention =".bmp";
								break;
							case 3:
								extention =".jpeg";
								break;
							default:
								break;

						}
						for (File f : files) {
							file = f;
							final String pathFile = file.getAbsolutePath();

							if (pathFile.toLowerCase().endsWith(extention)) {
								items.add(new File(pathFile));
							}
						}
					}

					for (File f : files) {
						file = f;
						final String pathFile = file.getAbsolutePath();

						if (file.isDirectory()) {
							items.add(new File(pathFile));
						}
					}
				}



				// File ordering compares whole paths, so images and folders end up mixed in path
				// order rather than grouped.
				Collections.sort(items);

				// A ".." row pointing at the parent is listed first. In list rows, id 0 marks a
				// folder and 1 an image.
				if (dir.getParent() != null) {
					TrackItem dirX = new TrackItem("", "");


					dirX.id = 0;
					dirX.title = "..";
					dirX.path = dir.getParent();

					fltracks.add(dirX);
				}

				for(int i = 0;i < items.size();i++) {
					TrackItem item = new TrackItem("", "");
					if (items.get(i).isDirectory())
						item.id = 0;
					else
						item.id = 1;
					item.title = items.get(i).getName();
					item.path = items.get(i).getAbsolutePath();
					fltracks.add(item);
				}

				// This is kept in a field because itemClickListener refills this same adapter when
				// a folder is opened.
				adapter = new TrackListAdapter(mainAct, fltracks);


				fsList.setAdapter(adapter);
				fsList.setOnItemClickListener(itemClickListener);
				fsList.setOnItemLongClickListener(itemLongClickListener);

				break;
            default: break;
        }


        return rootView;
    }



	/**
	 * Tapping a folder, including "..", relists it by the same rules as the first listing. Tapping
	 * an image hands its path back to the host, which finishes.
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

			if (targetFile.isDirectory()) {

				File dir = targetFile;

				File files[] = dir.listFiles();

				List<File> items = new ArrayList<>();
				List<TrackItem> fltracks = new ArrayList<>();

				File file;

				String extention = ".jpg";

				if (files != null) {
					for (int i = 0; i < 4; i++) {

						switch (i) {
							case 0:
								extention = ".jpg";
								break;
							case 1:
								extention = ".png";
								break;
							case 2:
								extention = ".bmp";
								break;
							case 3:
								extention = ".jpeg";
								break;
							default:
								break;

						}

						for (File f : files) {
							file = f;
							final String pathFile = file.getAbsolutePath();

							if (pathFile.toLowerCase().endsWith(extention)) {
								items.add(new File(pathFile));
							}
						}
					}
					for (File f : files) {
						file = f;
						final String pathFile = file.getAbsolutePath();

						if (file.isDirectory()) {
							items.add(new File(pathFile));
						}
					}

				}

				Collections.sort(items);

				if (dir.getParent() != null) {
					TrackItem dirX = new TrackItem("", "");


					dirX.id = 0;
					dirX.title = "..";
					dirX.path = dir.getParent();

					fltracks.add(dirX);
				}

				for(int i = 0;i < items.size();i++) {
					TrackItem teIt = new TrackItem("", "");
					if (items.get(i).isDirectory())
						teIt.id = 0;
					else
						teIt.id = 1;

					teIt.title = items.get(i).getName();
					teIt.path = items.get(i).getAbsolutePath();
					fltracks.add(teIt);
				}

				// listViewにセット
				adapter.clear();

				for (int i = 0; i<fltracks.size(); i++)
					adapter.add(fltracks.get(i));

				// データが変わったことを通知
				adapter.notifyDataSetChanged();

			}else{

				((zmain)getActivity()).returnTrackPath(targetFile.getAbsolutePath());
			}
		}

	};

	/**
	 * Returning true consumes the long press, so no click follows. Nothing else happens.
	 */
	public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			ListView listView = (ListView) parent;

			final TrackItem item = (TrackItem) listView.getItemAtPosition(position);

			return true;
		}
	};



}
