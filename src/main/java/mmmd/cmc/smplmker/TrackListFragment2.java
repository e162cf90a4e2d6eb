/*
 * Lists project files ending in ".tlt" that sit one folder below projectDir, sorted by path, and
 * lets the user select, open or delete them. onCreateView scans into listItems and builds the
 * adapter over it, and each onResume rescans into trackItems and refills that adapter, so
 * onCreateView must run first. A row tap toggles its item's selected flag. The open and delete
 * buttons act on the first selected item in listItems. A long press opens a row directly through
 * the hosting activity's openSubActivity.
 */
package mmmd.cmc.smplmker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrackListFragment2 extends Fragment {

	/**
	 * Built in onCreateView over listItems; onResume and the delete confirmation later refill it
	 * from trackItems.
	 */
	TrackListAdapter2 adapter;

	/**
	 * Scratch list that each scan clears and refills before it is turned into items.
	 */
	List<File> trackFiles = new ArrayList<File>();
	/**
	 * Read by both button handlers to find the selected item.
	 */
	List<TrackItem> listItems = new ArrayList<TrackItem>();
	List<TrackItem> trackItems = new ArrayList<TrackItem>();

	String baseDir = Environment.getExternalStorageDirectory().getPath() + "/mhmkr/";
	String projectDir = baseDir + "prjdt2";

	ImageButton deleteButton = null;
	ImageButton openButton = null;

	/**
	 * How long, in milliseconds, a pressed button stays disabled, which blocks repeated taps.
	 */
	long buttonDelayMs = 2000;

	private View.OnClickListener openClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Re-enabled only by the runnable posted below, after buttonDelayMs.
			openButton.setEnabled(false);
			astart callingActivity = (astart) getActivity();
			String openPrj = "";

			// Only the first selected item is opened; with none selected nothing opens and the
			// toast text is empty.
			for (int i = 0; i < listItems.size(); i++) {
				TrackItem trackItem = listItems.get(i);
				if (trackItem.selected) {
					// This path is only shown in the toast below: the item's own path, which is
					// what gets opened.
					openPrj = trackItem.path;
					callingActivity.openSubActivity(trackItem.path, 0, 0);

					break;
				}
			}
			Toast.makeText(callingActivity, openPrj, Toast.LENGTH_LONG).show();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openButton.setEnabled(true);
				}
			}, buttonDelayMs);
		}
	};

	/**
	 * A field rather than a local so that the dialog's OK callback, which runs after onClick has
	 * returned, can still read it.
	 */
	String deletePath = null;

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			deleteButton.setEnabled(false);
			astart callingActivity = (astart) getActivity();

			for (int i = 0; i < listItems.size(); i++) {
				TrackItem trackItem = listItems.get(i);
				if (trackItem.selected) {
					String fileName = trackItem.path;
					// Strips the file name to delete its whole folder, e.g.
					// ".../prjdt2/song/a.tlt" gives ".../prjdt2/song"; with no slash, deletePath
					// keeps its earlier value.
					int dirPos = fileName.lastIndexOf("/");
					if (dirPos != -1) {
						deletePath = fileName.substring(0, dirPos);
					}
					Toast.makeText(callingActivity, deletePath, Toast.LENGTH_LONG).show();

					new AlertDialog.Builder(getActivity()).setTitle(trackItem.title)
							.setMessage("削除しますか？DELETE OK?")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									File delFile;

									// Any failure is swallowed and the list is rescanned either
									// way.
									try {
										delFile = new File(deletePath);
										deleteRecursively(delFile);
									}
									catch (Exception e) {
									}

									refreshTrackItems();

									adapter.clear();
									for (int i = 0; i < trackItems.size(); i++) {
										adapter.add(trackItems.get(i));
									}
									adapter.notifyDataSetChanged();

								}
							}).setNegativeButton("CANCEL", null).show();
					// Only the first selected item gets a dialog; the button's re-enable below is
					// timed independently of the dialog.
					break;
				}
			}

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					deleteButton.setEnabled(true);
				}
			}, buttonDelayMs);
		}
	};

	/**
	 * Scans just one level: entries of projectDir whose listFiles returns null, such as plain
	 * files, are skipped. If projectDir does not exist the scan falls back to the subfolders of
	 * "/".
	 */
	private void refreshTrackItems() {

		File dirParent = new File(projectDir);
		// refresh list
		if (dirParent == null)
			dirParent = new File("/");
		if (!dirParent.exists())
			dirParent = new File("/");
		File[] subDirs = dirParent.listFiles();

		if (trackFiles.size() != 0) trackFiles.clear();
		if (trackItems.size() != 0) trackItems.clear();
		String subDirPath = null;
		if (subDirs != null) {
			for (File subDir : subDirs) {
				subDirPath = subDir.getAbsolutePath();
				File[] subFiles = new File(subDirPath).listFiles();
				if (subFiles == null) continue;
				for (File subFile : subFiles) {
					String filePath = subFile.getAbsolutePath();
					// Case-insensitive, so "A.TLT" matches too.
					if (filePath.toLowerCase().endsWith(".tlt")) {
						trackFiles.add(new File(filePath));
					}
				}
			}
		}
		// File's natural order compares whole path names, so items group by folder before file
		// name.
		java.util.Collections.sort(trackFiles);

		for (int i = 0; i < trackFiles.size(); i++) {
			// Every item gets id 1; its title is the bare file name and its path is the absolute
			// one.
			TrackItem addItem = new TrackItem("", "");
			addItem.id = 1;

			addItem.title = trackFiles.get(i).getName();
			addItem.path = trackFiles.get(i).getAbsolutePath();
			trackItems.add(addItem);
		}

	}

	/**
	 * Delete a file or a directory with all its contents
	 */
	private static void deleteRecursively(File file) {
		// A missing file is ignored; children are removed first because File.delete fails on a
		// non-empty directory.
		if (file.exists()) {
			if (file.isDirectory()) {
				for (File child : file.listFiles()) {
					deleteRecursively(child);
				}
			}
			file.delete();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// メイン画面への参照を取得
		astart callingActivity = (astart) getActivity();

		// 新規に作成するViewを作成。
		View rootView = inflater.inflate(R.layout.zmenu_trackspl, container, false);

		deleteButton = (ImageButton) rootView.findViewById(R.id.delprj);
		deleteButton.setOnClickListener(deleteClickListener);

		openButton = (ImageButton) rootView.findViewById(R.id.opnprj);
		openButton.setOnClickListener(openClickListener);

		// リスト表示
		ListView listView = (ListView) rootView.findViewById(R.id.list);

		// Same scan as refreshTrackItems, but its results go into listItems, which the adapter is
		// built on.
		File dirParent = new File(projectDir);
		// refresh list
		if (dirParent == null)
			dirParent = new File("/");
		if (!dirParent.exists())
			dirParent = new File("/");
		File[] subDirs = dirParent.listFiles();

		if (trackFiles.size() != 0) trackFiles.clear();
		String subDirPath = null;
		if (subDirs != null) {
			for (File subDir : subDirs) {
				subDirPath = subDir.getAbsolutePath();
				File[] subFiles = new File(subDirPath).listFiles();
				if (subFiles == null) continue;
				for (File subFile : subFiles) {
					String filePath = subFile.getAbsolutePath();
					if (filePath.toLowerCase().endsWith(".tlt")) {
						trackFiles.add(new File(filePath));
					}
				}
			}
		}
		java.util.Collections.sort(trackFiles);

		if (listItems.size() != 0) listItems.clear();
		for (int i = 0; i < trackFiles.size(); i++) {
			TrackItem addItem = new TrackItem("", "");
			addItem.id = 1;

			addItem.title = trackFiles.get(i).getName();
			addItem.path = trackFiles.get(i).getAbsolutePath();
			listItems.add(addItem);
		}

		adapter = new TrackListAdapter2(callingActivity, listItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		// 長押しでプロジェクトを直接開く
		listView.setOnItemLongClickListener(itemLongClickListener);

		return rootView;

	}

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// The item object is shared with listItems, so the toggled flag is what the button
			// handlers see.
			TrackItem trackItem = (TrackItem) ((ListView) l).getItemAtPosition(position);
			// Toggles the selection and mirrors it into this row's checkbox.
			trackItem.selected = !trackItem.selected;

			CheckBox check = (CheckBox) v.findViewById(R.id.track_chkbox);
			check.setChecked(trackItem.selected);

		}
	};

	public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
			TrackItem trackItem = (TrackItem) ((ListView) l).getItemAtPosition(position);

			File file = new File(trackItem.path);

			if (file == null) {
				file = new File("/");
			}
			// Directories are never opened this way.
			if (!file.isDirectory()) {
				astart callingActivity = (astart) getActivity();
				callingActivity.openSubActivity(file.getAbsolutePath(), 0, 0);
			}

			// Returning true consumes the long press, so the item click that would toggle
			// selection is not also fired.
			return true;
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// Rescans on every resume so the list follows folders that were added or removed while the
		// fragment was hidden.
		refreshTrackItems();

		adapter.clear();
		for (int i = 0; i < trackItems.size(); i++) {
			adapter.add(trackItems.get(i));
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
