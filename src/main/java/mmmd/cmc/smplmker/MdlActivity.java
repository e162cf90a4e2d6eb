/*
 * Lets the user browse external storage for one kind of file, chosen by the integer extra
 * "isvmdld", and hands the picked file's absolute path back to the caller. onCreate picks a start
 * folder for the mode, lists its subfolders and files with the mode's extension in sorted order
 * with a ".." entry on top, and warns if there is no network. The click listener shares the
 * adapter and the per-mode directory fields with onCreate. It re-lists a chosen folder in place,
 * or puts a chosen file's path in the result Intent under a per-mode key and finishes.
 */
package mmmd.cmc.smplmker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MdlActivity extends Activity {
    
    /** 
     * ネットワークに接続しているかの確認用に利用
     * @param context
     * @return netInfo.isConnected
     */
    public static boolean isNetworkConnected(Context context) {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo netInfo = cm.getActiveNetworkInfo();
      // getActiveNetworkInfo gives null when there is no active network, so that case counts as
      // not connected.
      return (netInfo != null) ? netInfo.isConnected() : false;
    }
    
	/**
	 * Filled once in onCreate; the click listener later clears and refills this same instance when
	 * the user changes folder.
	 */
	FileListAdapter adapter;
	/**
	 * Selects the start folder, extension filter, directory field and result key; the branches
	 * handle 3, 4, 6, 8, 9 and 10.
	 */
	int mode = 0;
	/**
	 * Each of these fields holds, for its own mode, the folder that the ".." entry opens next:
	 * onCreate sets it to the folder above the start folder, and every click sets it to the parent
	 * of the opened entry.
	 */
	public String modelDir = "/";
	public String vmdDir = "/";
	public String objDir = "/";
	public String kkmjDir = "/";
	public String poseDir = "/";
	public String handDir = "/";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_tracksmdl);

		Intent data = getIntent();
		// With no extra supplied the activity behaves as mode 3.
		mode = data.getIntExtra("isvmdld", 3);
		ListView listView = (ListView) findViewById(R.id.list2);

		File dir = null;
		// Each mode's start folder lies under external storage, and its field gets the folder one
		// level up. In mode 3, for example, models/ is listed first and a first ".." opens mmpmd/.
		if (mode == 3){
			dir = new File(Environment.getExternalStorageDirectory().getPath()+"/mmpmd/models/");
			modelDir = Environment.getExternalStorageDirectory().getPath() +"/mmpmd/";
		}else if (mode == 6){
			dir = new File(Environment.getExternalStorageDirectory().getPath()+"/mhmkr/objmodels/");
			objDir = Environment.getExternalStorageDirectory().getPath() +"/mhmkr/";
		}else if (mode == 4){
			dir = new File(Environment.getExternalStorageDirectory().getPath()+"/mhply/vmddnc/");
			vmdDir = Environment.getExternalStorageDirectory().getPath() +"/mhply/";
		}else if (mode == 8){
			dir = new File(Environment.getExternalStorageDirectory().getPath()+"/mhmkr/kkmjlist/");
			kkmjDir = Environment.getExternalStorageDirectory().getPath() +"/mhmkr/";
		}else if (mode == 9){
			dir = new File(Environment.getExternalStorageDirectory().getPath()+"/mhmkr/poselist/");
			poseDir = Environment.getExternalStorageDirectory().getPath() +"/mhmkr/";
		}else if (mode == 10){
			dir = new File(Environment.getExternalStorageDirectory().getPath()+"/mhmkr/handlist/");
			handDir = Environment.getExternalStorageDirectory().getPath() +"/mhmkr/";
		}

		File dirObj = null;
		// When the start folder does not exist, the listing shows the filesystem root instead.
		if (dir.exists()){
			if (mode == 3){
				dirObj = new File(Environment.getExternalStorageDirectory().getPath()+"/mmpmd/models/");
			}else if (mode == 6){
				dirObj = new File(Environment.getExternalStorageDirectory().getPath()+"/mhmkr/objmodels/");
			}else if (mode == 4){
				dirObj = new File(Environment.getExternalStorageDirectory().getPath()+"/mhply/vmddnc/");
			}else if (mode == 8){
				dirObj = new File(Environment.getExternalStorageDirectory().getPath()+"/mhmkr/kkmjlist/");
			}else if (mode == 9){
				dirObj = new File(Environment.getExternalStorageDirectory().getPath()+"/mhmkr/poselist/");
			}else if (mode == 10){
				dirObj = new File(Environment.getExternalStorageDirectory().getPath()+"/mhmkr/handlist/");
			}
		}else{
			dirObj = new File("/");
		}
		// listFiles gives null for a path that cannot be listed; every branch below checks for
		// that and then leaves items empty.
		File[] files = dirObj.listFiles();
		
		List<File> items = new ArrayList<File>();
		// Mode 3 makes two passes: first .pmd files and subfolders, then .pmx files. Since a sort
		// follows the second pass, the final list is ordered by path with both kinds mixed.
		if (mode == 3){
		    if(files != null) {
		        for(File file : files) {
		            // Matching on the lower-cased path makes the extension test case-insensitive,
		            // so "A.PMD" matches ".pmd".
		            String fileName = file.getAbsolutePath().toLowerCase();
		            if(fileName.endsWith(".pmd")||file.isDirectory()) {
		                items.add(new File(file.getAbsolutePath()));
		            }
		        }
		        Collections.sort(items);
		    }
		    
		    if(files != null) {
		        for(File file : files) {
		            String fileName = file.getAbsolutePath().toLowerCase();
		            if(fileName.endsWith(".pmx")) {
		                items.add(new File(file.getAbsolutePath()));
		            }
		        }
		        Collections.sort(items);
		    }
		}else if (mode == 6){
		    if(files != null) {
		        for(File file : files) {
		            String fileName = file.getAbsolutePath().toLowerCase();
		            if(fileName.endsWith(".obj")) {
		                items.add(new File(file.getAbsolutePath()));
		            }
		        }
		    }
		    
		    if(files != null) {
		        for(File file : files) {
		            String fileName = file.getAbsolutePath().toLowerCase();
		            if(file.isDirectory()) {
		                items.add(new File(file.getAbsolutePath()));
		            }
		        }
		        Collections.sort(items);
		    }
		}else if (mode == 4){
		    if(files != null) {
		        for(File file : files) {
		            String fileName = file.getAbsolutePath().toLowerCase();
		            if(fileName.endsWith(".vmd")||file.isDirectory()) {
		                items.add(new File(file.getAbsolutePath()));
		            }
		        }
		        Collections.sort(items);
		    }
		}else if (mode == 8){
		    if(files != null) {
		        for(File file : files) {
		            String fileName = file.getAbsolutePath().toLowerCase();
		            if(fileName.endsWith(".gnp")||file.isDirectory()) {
		                items.add(new File(file.getAbsolutePath()));
		            }
		        }
		        Collections.sort(items);
		    }
		}else if (mode == 9){
		    if(files != null) {
		        for(File file : files) {
		            String fileName = file.getAbsolutePath().toLowerCase();
		            if(fileName.endsWith(".vpd")||file.isDirectory()) {
		                items.add(new File(file.getAbsolutePath()));
		            }
		        }
		        Collections.sort(items);
		    }
		}else if (mode == 10){
		    // Mode 10 uses the same .vpd filter as mode 9; only its start folder, directory field
		    // and result key differ.
		    if(files != null) {
		        for(File file : files) {
		            String fileName = file.getAbsolutePath().toLowerCase();
		            if(fileName.endsWith(".vpd")||file.isDirectory()) {
		                items.add(new File(file.getAbsolutePath()));
		            }
		        }
		        Collections.sort(items);
		    }
		}

	    // ".." is inserted at index 0 after sorting so it stays on top. It is left out at the
	    // root, whose getParent is null.
	    if(dirObj.getParent() != null) {
	    	items.add(0, new File(".."));
	    }

		adapter = new FileListAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);

		
        // The network check only shows a notice; browsing goes on and OK just dismisses the
        // dialog.
        if (!isNetworkConnected(getApplicationContext())) {
			new AlertDialog.Builder(this)
	    	.setTitle("ネットエラー。Network error.")
	    	.setMessage("ネットに接続してください。\nPlease connect a net.")
	    	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//do nothing
				}
	    	})
	    	.show();
        }
	}

	public OnItemClickListener itemClickListener = 
			new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListView listView = (ListView) parent;
			File item = (File) listView.getItemAtPosition(position);
			File file = null;
			// The ".." entry is a relative File recognised by its name, so its own path is not
			// used; the mode's remembered directory field decides where to go.
			if (item.getName().equals("..")) {
				File dirObj = null;
				if (mode == 3){
					dirObj = new File(modelDir);
					if (dirObj == null) {modelDir = "/"; dirObj = new File(modelDir);}
				}else if (mode == 6){
					dirObj = new File(objDir);
					if (dirObj == null) {objDir = "/"; dirObj = new File(objDir);}
				}else if (mode == 4){
					dirObj = new File(vmdDir);
					if (dirObj == null) {vmdDir = "/"; dirObj = new File(vmdDir);}
				}else if (mode == 8){
					dirObj = new File(kkmjDir);
					if (dirObj == null) {kkmjDir = "/"; dirObj = new File(kkmjDir);}
				}else if (mode == 9){
					dirObj = new File(poseDir);
					if (dirObj == null) {poseDir = "/"; dirObj = new File(poseDir);}
				}else if (mode == 10){
					dirObj = new File(handDir);
					if (dirObj == null) {handDir = "/"; dirObj = new File(handDir);}
				}
				
				// If the remembered path is a folder it is opened. If it names a file, its parent
				// folder is opened instead. If it is missing, the root is opened.
				if (dirObj.exists()){
					if (dirObj.isDirectory()){
						if (mode == 3) file = new File(modelDir);
						else if (mode == 6) file = new File(objDir);
						else if (mode == 4) file = new File(vmdDir);
						else if (mode == 8) file = new File(kkmjDir);
						else if (mode == 9) file = new File(poseDir);
						else if (mode == 10) file = new File(handDir);
						else file = null;
					}else{
						if (dirObj.getParent() != null) file = new File(dirObj.getParent());
						else file = new File("/");
					}
				}else {
					file = new File("/");
				}
			} else if (item.exists()) {
				file = new File(item.getAbsolutePath());
			} else {
				file = new File("/");
			}
			
			// Storing the target's parent makes the next ".." climb one level, e.g. opening
			// /x/mmpmd/models sets modelDir to /x/mmpmd; at the root getParent is null, so "/" is
			// kept.
			if (mode == 3) {modelDir = file.getParent(); if (modelDir == null) modelDir = "/";}
			else if (mode == 6) {objDir = file.getParent(); if (objDir == null) objDir = "/";}
			else if (mode == 4) {vmdDir = file.getParent(); if (vmdDir == null) vmdDir = "/";}
			else if (mode == 8) {kkmjDir = file.getParent(); if (kkmjDir == null) { kkmjDir = "/"; }}
			else if (mode == 9) {poseDir = file.getParent(); if (poseDir == null) poseDir = "/";}
			else if (mode == 10) {handDir = file.getParent(); if (handDir == null) handDir = "/";}

			// Folders are re-listed with the same per-mode filters and sorting as onCreate.
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				List<File> items = new ArrayList<File>();
				if (mode == 3){
				    if(files != null) {
				        for(File f : files) {
				            String fileName = f.getAbsolutePath().toLowerCase();
				            if(fileName.endsWith(".pmd")||f.isDirectory()) {
				                items.add(new File(f.getAbsolutePath()));
				            }
				        }
				        Collections.sort(items);
				    }
				    
				    if(files != null) {
				        for(File f : files) {
				            String fileName = f.getAbsolutePath().toLowerCase();
				            if(fileName.endsWith(".pmx")) {
				                items.add(new File(f.getAbsolutePath()));
				            }
				        }
				        Collections.sort(items);
				    }
				}else if (mode == 6){
				    if(files != null) {
				        for(File f : files) {
				            String fileName = f.getAbsolutePath().toLowerCase();
				            if(fileName.endsWith(".obj")) {
				                items.add(new File(f.getAbsolutePath()));
				            }
				        }
				    }
				    
				    if(files != null) {
				        for(File f : files) {
				            String fileName = f.getAbsolutePath().toLowerCase();
				            if(f.isDirectory()) {
				                items.add(new File(f.getAbsolutePath()));
				            }
				        }
				        Collections.sort(items);
				    }
				}else if (mode == 4){
				    if(files != null) {
				        for(File f : files) {
				            String fileName = f.getAbsolutePath().toLowerCase();
				            if(fileName.endsWith(".vmd")||f.isDirectory()) {
				                items.add(new File(f.getAbsolutePath()));
				            }
				        }
				        Collections.sort(items);
				    }
				}else if (mode == 8){
				    if(files != null) {
				        for(File f : files) {
				            String fileName = f.getAbsolutePath().toLowerCase();
				            if(fileName.endsWith(".gnp")||f.isDirectory()) {
				                items.add(new File(f.getAbsolutePath()));
				            }
				        }
				        Collections.sort(items);
				    }
				}else if (mode == 9){
				    if(files != null) {
				        for(File f : files) {
				            String fileName = f.getAbsolutePath().toLowerCase();
				            if(fileName.endsWith(".vpd")||f.isDirectory()) {
				                items.add(new File(f.getAbsolutePath()));
				            }
				        }
				        Collections.sort(items);
				    }
				}else if (mode == 10){
				    if(files != null) {
				        for(File f : files) {
				            String fileName = f.getAbsolutePath().toLowerCase();
				            if(fileName.endsWith(".vpd")||f.isDirectory()) {
				                items.add(new File(f.getAbsolutePath()));
				            }
				        }
				        Collections.sort(items);
				    }
				}

			    // ".." is put on top of the new listing unless the opened folder is the root.
			    if(file.getParent() != null) {
			    	items.add(0, new File(".."));
			    }
				
				// The existing adapter is emptied and refilled, then notified, so the list view
				// redraws with the new folder's entries.
				adapter.clear();
				for (int i = 0; i < items.size(); i++) {
					adapter.add(items.get(i));
				}
				adapter.notifyDataSetChanged();
			} else {
				// A chosen file ends the activity: its absolute path goes into the result Intent
				// under the mode's key with RESULT_OK. For a mode outside the handled values,
				// finish runs without setting a result.
				if (mode == 3) {
					modelDir = file.getAbsolutePath();
					Intent data = new Intent();
					data.putExtra("mdl_path", file.getAbsolutePath());
					setResult(RESULT_OK, data);
				}else if (mode == 6) {
					objDir = file.getAbsolutePath();
					Intent data = new Intent();
					data.putExtra("obj_path", file.getAbsolutePath());
					setResult(RESULT_OK, data);
				}else if (mode == 4) {
					vmdDir = file.getAbsolutePath();
					Intent data = new Intent();
					data.putExtra("vmd_path", file.getAbsolutePath());
					setResult(RESULT_OK, data);
				}else if (mode == 8) {
					kkmjDir = file.getAbsolutePath();
					Intent data = new Intent();
					data.putExtra("kkmj_path", file.getAbsolutePath());
					setResult(RESULT_OK, data);
				}else if (mode == 9) {
					poseDir = file.getAbsolutePath();
					Intent data = new Intent();
					data.putExtra("pose_path", file.getAbsolutePath());
					setResult(RESULT_OK, data);
				}else if (mode == 10) {
					handDir = file.getAbsolutePath();
					Intent data = new Intent();
					data.putExtra("hand_path", file.getAbsolutePath());
					setResult(RESULT_OK, data);
				}
				finish();
			}
		}
	};
	
	/**
	 * Returning true consumes the long press, so nothing else responds to it.
	 */
	public OnItemLongClickListener itemLongClickListener = 
			new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
		    return true;
		}
		
	};
}
