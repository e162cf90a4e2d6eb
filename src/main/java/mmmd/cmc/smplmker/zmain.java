/*
 * Activity that lets the user pick a path and returns it to its caller as the "track_path" extra
 * with RESULT_OK. It hosts one fragment in R.id.root, chosen by the mode field, which
 * FileBrowserFragment reads when it builds its view. Tab buttons set mode, clear the fragment back
 * stack and call switchFragment. pickMode, taken from the starting intent, decides which folder
 * the browser opens. Each way out sets the result and finishes, and the back button returns the
 * text "back" in place of a path.
 */
package mmmd.cmc.smplmker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

public class zmain extends FragmentActivity {
    /**
     * Chooses the screen: 0 image list, 1 album list, 4 album detail, 6 folder browser; it must be
     * set before switchFragment runs.
     */
    public int mode = 6;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
	/**
	 * Set in onCreate from the intent; FileBrowserFragment uses it to choose its start folder.
	 */
	public int pickMode = 0;

	private AlbumItem selectedAlbum;
    /**
     * Stores the tapped album, then switches to mode 4, which puts AlbumFragment on the back
     * stack.
     */
    public AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListView listView = (ListView) parent;
			AlbumItem item = (AlbumItem) listView.getItemAtPosition(position);
			setSelectedAlbum(item);
			mode = 4;
			switchFragment();

        }
	};
	public AdapterView.OnItemLongClickListener albumLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return true;
        }
	};

    /**
     * Returns the media store's file path of the tapped image as the result and closes the
     * activity.
     */
    public AdapterView.OnItemClickListener trackPickClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.w("VineJava", "trk_trk");
			ListView listView = (ListView) parent;
			TrackItem item = (TrackItem) listView.getItemAtPosition(position);

			Intent ret = new Intent();
			ret.putExtra("track_path", item.path);
			setResult( RESULT_OK, ret);
			finish();
		}

	};

	public AdapterView.OnItemLongClickListener trackLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return true;
		}
	};

	/**
	 * Exit used by the folder browser; it uses the same extra key as the list listeners, so the
	 * caller reads a single key.
	 */
	public void returnTrackPath(String path){

		Intent ret = new Intent();
		ret.putExtra("track_path", path);
		setResult(RESULT_OK, ret);
		finish();
	}

    public AdapterView.OnItemClickListener trackResultClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ListView listView = (ListView) parent;
			TrackItem item = (TrackItem) listView.getItemAtPosition(position);

			Intent ret = new Intent();
			ret.putExtra("track_path", item.path);
			setResult(RESULT_OK, ret);
			finish();
        }

	};
	public AdapterView.OnItemLongClickListener resultLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return true;
        }
	};

    /**
     * False when there is no active network; true only when the active one reports itself
     * connected.
     */
    public static boolean isNetworkAvailable(Context context){
		ConnectivityManager manager =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		return (info != null) ? info.isConnected() : false;
	}

    private View.OnClickListener tracksTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mode = 0;

			// Pending transactions run first so the back-stack count includes recent commits;
			// popping entry 0 inclusively empties the whole stack, and the second run finishes the
			// pop before switchFragment replaces the fragment.
			fragmentManager.executePendingTransactions();
			if (fragmentManager.getBackStackEntryCount() > 0){
				fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
				fragmentManager.executePendingTransactions();

            switchFragment();


		}
	};
	private View.OnClickListener albumsTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mode = 1;
			fragmentManager.executePendingTransactions();
			if (fragmentManager.getBackStackEntryCount() > 0){
				fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			fragmentManager.executePendingTransactions();

            switchFragment();
		}
	};

	private View.OnClickListener playlistTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mode = 6;
			fragmentManager.executePendingTransactions();
			if (fragmentManager.getBackStackEntryCount() > 0){
				fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			fragmentManager.executePendingTransactions();

			switchFragment();
		}
	};

	/**
	 * Returns the literal "back" under the same key, so the caller must tell it apart from a real
	 * path.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent ret = new Intent();
			ret.putExtra("track_path", "back");
			setResult(RESULT_OK, ret);
			finish();
		}
	};


	/**
	 * A null album is ignored and the previous selection kept.
	 */
	public void setSelectedAlbum(AlbumItem album){

		if(album !=null)
			this.selectedAlbum = album;

	}

    public AlbumItem getSelectedAlbum() {

		return selectedAlbum;
	}

    /**
     * Creates a new fragment each time; only mode 4 is added to the back stack, so system back
     * from album detail restores the earlier list. Any other mode value commits an empty
     * transaction and leaves the current fragment in place.
     */
    public void switchFragment(){
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		switch (mode) {
			case 0:
                fragmentTransaction.replace(R.id.root, new FileBrowserFragment(), "Root0");
				break;
            case 1:
                fragmentTransaction.replace(R.id.root, new FileBrowserFragment(), "Root1");
				break;


            case 4:
                fragmentTransaction.replace(R.id.root, new AlbumFragment(), "album");
				fragmentTransaction.addToBackStack(null);
				break;

			case 6:
                fragmentTransaction.replace(R.id.root, new FileBrowserFragment(), "file");

				break;

		}
		fragmentTransaction.commit();
    }




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zactivity_main2);
		// A missing extra gives 5 and thus pickMode 0; only 45 selects pickMode 1.
		int pickId = this.getIntent().getIntExtra("isvmdld",5);

		if(pickId == 45) {
			pickMode = 1;
		}else{
			pickMode = 0;

		}

		ImageButton tracksTab = (ImageButton) findViewById(R.id.tr1);
		ImageButton albumsTab = (ImageButton) findViewById(R.id.al1);
		ImageButton backButton = (ImageButton) findViewById(R.id.bk1);
		ImageButton playlistTab = (ImageButton) findViewById(R.id.pl1);

		tracksTab.setOnClickListener(tracksTabClickListener);
		albumsTab.setOnClickListener(albumsTabClickListener);
		backButton.setOnClickListener(backClickListener);
		playlistTab.setOnClickListener(playlistTabClickListener);

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// mode is still its initial 6 here, so the first screen is the folder browser whatever the
		// tag says.
		fragmentTransaction.replace(R.id.root, new FileBrowserFragment(), "Root0");

		fragmentTransaction.commit();

		// The dialog only informs; its OK button does nothing beyond closing it, and the activity
		// keeps running.
		if(!isNetworkAvailable(getApplicationContext()))
		{
			new AlertDialog.Builder(this)
					.setTitle("\u30cd\u30c3\u30c8\u30a8\u30e9\u30fc\u3002Network error.")
					.setMessage("\u30cd\u30c3\u30c8\u306b\u63a5\u7d9a\u3057\u3066\u304f\u3060\u3055\u3044\u3002\nPlease connect a net.")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}


	}



}
