/*
 * Lists the .cmt files found one folder level below a project data folder on external storage,
 * sorted by path, in a ListView through TrackListAdapter2. Tapping a row toggles its selection,
 * and a long press opens that file through openMainActivity. The open button opens the first
 * selected item, and the delete button, after a confirmation, removes the folder holding the first
 * selected file and rescans. onCreateView builds displayItems and the adapter, then onResume and
 * each delete rescan into scannedItems and copy them into the adapter. Because the adapter wraps
 * displayItems, those copies also refill the list the buttons search.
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
import java.util.Collections;
import java.util.List;

public class TrackListFragment extends Fragment {
	/**
	 * Scratch list of found files, cleared at the start of each scan and sorted before items are
	 * built.
	 */
	List<File> cmtFiles = new ArrayList();
	/**
	 * The list the adapter wraps. ArrayAdapter clear and add change this same list, which the open
	 * and delete buttons search.
	 */
	List<TrackItem> displayItems = new ArrayList();
	/**
	 * Filled by scanProjects and then copied into the adapter.
	 */
	List<TrackItem> scannedItems = new ArrayList();
    TrackListAdapter2 adapter;
    
    /**
     * Built when the fragment is constructed, from the external storage directory at that moment.
     */
    String baseDir = Environment.getExternalStorageDirectory().getPath() + "/mhmkr/";
    String projectDataPath = baseDir + "prjdat";

    ImageButton deleteButton = null;
    ImageButton openButton = null;
    long buttonDelayMillis = 2000;

    //constructor
    public TrackListFragment() {
        super();
    }

    /**
     * Rebuilds cmtFiles and scannedItems with the same scan onCreateView runs, leaving
     * displayItems to the caller.
     */
    private void scanProjects()
    {
    	// fall back to the root directory when the project folder is missing
    	File file = new File( projectDataPath );
    	if ( null == file) {
    		file = new File( "/" );
    	} 
    	// A missing project folder makes the scan start at the file system root instead.
    	if ( !file.exists() ) {
    		file= new File( "/" );
    	}
    	// listFiles returns null when the path cannot be listed, which the null check below skips.
    	File[] projectDirs = file.listFiles();
    	if ( 0 != cmtFiles.size() ){
    		cmtFiles.clear();
    	}
    	
        if ( 0 != scannedItems.size() ){
        	scannedItems.clear();
        }
    	
    	if(null != projectDirs)
    	{
                      final int len = projectDirs.length;
                      for(int i = 0; i < len; i++) {
                              final String projectDirPath = projectDirs[i].getAbsolutePath();
                              File[] projectFiles = new File( projectDirPath).listFiles();
                              // Plain files give null here and are skipped, so only folders are
                              // searched, and only their direct children.
                              if (projectFiles == null) {
                                      continue;
                              }
                              
                      		final int len0 = projectFiles.length;
                            for(int j = 0; j < len0; j++) {

                                            String filePath = projectFiles[j].getAbsolutePath();
                                            // The match ignores case, so both a.cmt and A.CMT are
                                            // listed.
                                            if ( filePath.toLowerCase().endsWith(".cmt") ) {
                                                    cmtFiles.add(new File(filePath));
                                            }
                            }
                     }
          }

        // Files sort by their path strings, so for example /p1/z.cmt comes before /p2/a.cmt,
        // grouping files by folder.
        Collections.sort( cmtFiles );

        for ( int i = 0; i < cmtFiles.size(); i++ ){
            TrackItem item = new TrackItem( "", "" );
            // A nonzero id makes the adapter build a thumbnail from the file instead of showing
            // ngBitmap.
            item.id = 1;
            item.title = cmtFiles.get(i).getName();
            item.path = cmtFiles.get(i).getAbsolutePath();
            scannedItems.add(item);
        }
    	
    }
    
    
    /**
     * Deletes children before their parent, so each folder is empty when its own delete runs.
     */
    private static void deleteRecursively(File f) {
        if (f.exists()) {
            if (f.isDirectory()) {
                for (File c: f.listFiles())
                    deleteRecursively(c);
            }
            f.delete();
        }
    }
    

    //View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final astart activity = (astart) getActivity();
        View rootView;
        ListView listView;

        rootView = inflater.inflate( R.layout.zmenu_trackspl, container, false);
        

        // Delete Project Button
        deleteButton = (ImageButton) rootView.findViewById(R.id.delprj);
        deleteButton.setOnClickListener(deleteClickListener);
        // Open Project Button
        openButton = (ImageButton) rootView.findViewById(R.id.opnprj);
        openButton.setOnClickListener(openClickListener);
        
        listView = (ListView) rootView.findViewById(R.id.list);
    	// fall back to the root directory when the project folder is missing
    	File file = new File( projectDataPath );
    	if ( null == file) {
    		file = new File( "/" );
    	} 
    	if ( !file.exists() ) {
    		file= new File( "/" );
    	}

    	
    	// Same scan as scanProjects, but it fills displayItems directly, which the new adapter
    	// wraps.
    	File[] projectDirs = file.listFiles();
    	
    	if ( 0 != cmtFiles.size() ){
    		cmtFiles.clear();
    	} 
    	    	
       	if(null != projectDirs)
    	{
                      final int len = projectDirs.length;
                      for(int i = 0; i < len; i++) {
                              final String projectDirPath = projectDirs[i].getAbsolutePath();
                              File[] projectFiles = new File( projectDirPath).listFiles();
                              if (projectFiles == null) {
                                      continue;
                              }
                              
                      		final int len0 = projectFiles.length;
                            for(int j = 0; j < len0; j++) {

                                            String filePath = projectFiles[j].getAbsolutePath();
                                            if ( filePath.toLowerCase().endsWith(".cmt") ) {
                                                    cmtFiles.add(new File(filePath));
                                            }
                            }
                     }
          }

    	Collections.sort( cmtFiles );
	
    	
    	if ( 0 != displayItems.size() ){
    		displayItems.clear();
    	} 
    	
    	for ( int i = 0; i < cmtFiles.size(); i++ ){
            TrackItem item = new TrackItem( "", "" );
            item.id = 1;
            item.title = cmtFiles.get(i).getName();
    		item.path = cmtFiles.get(i).getAbsolutePath();
            displayItems.add( item );
        }
        
        // The adapter is created here once and refilled later by onResume and by the delete
        // callback.
        adapter = new TrackListAdapter2( activity, displayItems );

    	listView.setAdapter(adapter);

		listView.setOnItemClickListener(itemClickListener);

		listView.setOnItemLongClickListener(itemLongClickListener);
        
        
        return rootView;
    }

    
    
    @Override
    public void onResume()
    {
        // Runs after onCreateView and on every return to the screen, so files added or removed
        // meanwhile show up.
        super.onResume();
        
        scanProjects();
       
        // Clearing and adding through the adapter also refills displayItems, then a single notify
        // redraws the list.
        adapter.clear();
        
        for ( int i = 0; i < scannedItems.size() ; i++  ){
        	adapter.add(scannedItems.get(i) );
        }
        adapter.notifyDataSetChanged();
        
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    

	/**
	 * Opens only the first selected item in list order, and shows its path, or an empty toast when
	 * nothing is selected.
	 */
	private View.OnClickListener openClickListener = new View.OnClickListener() {
		public void onClick(View v) {
            openButton.setEnabled( false );

			astart activity = (astart) getActivity();
			String openedPath = "";
            
            // exists selected item?
			for ( int i = 0; i < displayItems.size(); i++ ){
				TrackItem item = displayItems.get( i );
				if ( item.selected ) {
					
					// openedPath is only shown in the toast and stays empty when nothing is selected.
					// It is the item's own path, which openMainActivity gets.
					openedPath = item.path;
					
					// Width and height are passed as 0 when an existing file is opened.
					activity.openMainActivity( item.path, 0, 0 );
                    break;
				}
			}

	    	Toast.makeText( activity , openedPath, Toast.LENGTH_LONG).show();
	    	//handler
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    openButton.setEnabled(true);
                }
            }, buttonDelayMillis);

		}
    	
    };



	/**
	 * Written when the delete button is clicked and read later by the dialog callback. It holds
	 * the folder of the selected file.
	 */
	String selectedDirPath = null;
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
            deleteButton.setEnabled( false );
			astart activity = (astart) getActivity();
            
            // exists selected item?
			for ( int i = 0; i < displayItems.size(); i++ ){
				TrackItem item = displayItems.get( i );
				if ( item.selected ) {
					
					String path =  item.path;

					
					// For example, /s/mhmkr/prjdat/p1/a.cmt gives /s/mhmkr/prjdat/p1. A path with
					// no slash leaves the field at its previous value.
					int mark = path.lastIndexOf("/");
					
					if (mark != -1) {
						selectedDirPath = path.substring(0, mark);
					}
					
					Toast.makeText( activity , selectedDirPath, Toast.LENGTH_LONG).show();

                    new AlertDialog.Builder(getActivity())
			        .setTitle(item.title)
			        .setMessage("\u524a\u9664\u3057\u307e\u3059\u304b\uff1fDELETE OK?")
			        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
	                    
			                // Reads the field when OK is pressed, not when the dialog was built.
			                File dir = new File( selectedDirPath );
	                    
			                try {
			                	// Removes the whole project folder, including every other file
			                	// inside it.
			                	deleteRecursively(dir);
			                } catch(Exception e){
			                }
	                    
			                // The rescan and refill make the list match the disk after the
			                // deletion.
			                scanProjects();
	                    
			                adapter.clear();
			                
			                for ( int i = 0; i < scannedItems.size() ; i++  ){
			                	adapter.add( scannedItems.get(i) );
			                }
			                adapter.notifyDataSetChanged();
			            }
			        })
			        .setNegativeButton("CANCEL", null)
			        .show();

                    // Only the first selected item gets a dialog.
                    break;
				}
			}
			
	    	//handler
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    deleteButton.setEnabled(true);
                }
            }, buttonDelayMillis);
            
		}
	};


    

	
	/**
	 * Toggles the tapped item's selection and mirrors it on that row's CheckBox. The adapter's
	 * CheckBox listener then writes the same value back to the item.
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		  public void onItemClick(AdapterView parent, View view, int position, long id) {
		    ListView listView = (ListView) parent;
		    
		    // clicked item
		    TrackItem item = (TrackItem) listView.getItemAtPosition(position);
		    
		    // toggle the selection
		    item.selected = !item.selected;
		    
		    // reflect it on the CheckBox
		    CheckBox checkbox = (CheckBox) view.findViewById(R.id.track_chkbox);
		    
		    checkbox.setChecked(item.selected);
		  }
	};
		  
		  
	/**
	 * Opens the long-pressed file directly, ignoring the selection. Returning true consumes the
	 * long press, so no click toggle follows it.
	 */
	public AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		  public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		    ListView listView = (ListView) parent;
		    
		    // long-clicked item
		    TrackItem item = (TrackItem) listView.getItemAtPosition(position);
			
			File inFile;
			inFile = new File(item.path);
			if (inFile == null) {
				inFile = new File("/");
			}
			// Only a path that is not a directory is opened.
			if (!inFile.isDirectory()) {
				astart mainActivity = (astart) getActivity();

				mainActivity.openMainActivity( inFile.getAbsolutePath(), 0, 0 );
            }
		    
		    return true;
		  }
	};	  
    
}
