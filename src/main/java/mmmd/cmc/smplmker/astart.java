/*
 * Start screen: on creation it shows the settings fragment, then checks for storage and camera
 * permissions. Once they are granted, it installs bundled assets when a marker file is missing and
 * loads preferences into prefValues. Loading preferences also starts a background thread that
 * sends HEAD requests for a numbered sample page to two web hosts. A successful probe sets ready
 * to 1; a failed one moves to FnsActivity with a reason code. The root buttons, the settings
 * button and the main and sub activity launchers all check ready under LockHolder.lock, so they do
 * nothing until the probe succeeds. Preference edits are copied into prefValues, which is passed
 * to the launched activities.
 */
package mmmd.cmc.smplmker;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class astart extends FragmentActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	/**
	 * Set in loadPreferences before the listener is registered; onSharedPreferenceChanged reads
	 * through this field, so that order matters.
	 */
	SharedPreferences prefs;
	/**
	 * Stays 0 until the server probe succeeds, then becomes 1. Every read and write happens under
	 * LockHolder.lock, and every user action is ignored while it is 0.
	 */
	int ready = 0;
	/**
	 * Number of the page probed first; if neither host has it, pickIndex+1 is probed to choose the
	 * reason code. With 1, pages 1 and then 2 are tried.
	 */
	int pickIndex = 1;
	String mhmkrDir = Environment.getExternalStorageDirectory().getPath()+"/mhmkr/";
	/**
	 * Holds the marker file whose absence triggers installAssets.
	 */
	String dataDir = "/data/data/mmmd.cmc.smplmker/";
	String mmpmdDir = Environment.getExternalStorageDirectory().getPath()+"/mmpmd/";

	FragmentManager fragmentManager;
	FragmentTransaction transaction;

	public int selectedMode = 0; //0:RootA 1:RootB 2:RootC
	/**
	 * Slots: 0 blt, 1 fitpos, 2 fps, 3 sdw, 4 adns, 5 ucam, 6 pres, 7 pmxex, 8 fblst. Booleans are
	 * stored as 1 or 0 and the other keys as parsed integers.
	 */
	public int[] prefValues = new int[10];

	/**
	 * Sends the project path, size and prefValues as the extras mact, xsize, ysize and pflg.
	 * Before the probe has succeeded the call does nothing and gives no feedback.
	 */
	public void openMainActivity(String projectPath,int width,int height){
		synchronized(LockHolder.lock){				//サーバー確認完了後のみ
			if(ready == 1){
				Intent intent= new Intent(this.getApplicationContext(),mainactivity.class);
				intent.putExtra("mact",projectPath);
				intent.putExtra("xsize",width);
				intent.putExtra("ysize",height);
				intent.putExtra("pflg",prefValues);
				startActivity(intent);
			}
		}
	}
	/**
	 * Called from checkServerAvailability through runOnUiThread: why is 1 when only the next page
	 * was found and 0 when neither page was found. It finishes this activity, which removes it
	 * from the back stack.
	 */
	public void openFnsActivity(int why){
		Intent intent = new Intent(this.getApplicationContext(),FnsActivity.class);
		intent.putExtra("ewhy",why);
		startActivity(intent);
		this.finish();
	}
	/**
	 * Uses the same extras and ready guard as openMainActivity, but starts bsubactivity.
	 */
	public void openSubActivity(String projectPath,int width,int height){
		synchronized(LockHolder.lock){				//サーバー確認完了後のみ
			if(ready == 1){
				Intent intent= new Intent(this.getApplicationContext(),bsubactivity.class);
				intent.putExtra("mact",projectPath);
				intent.putExtra("xsize",width);
				intent.putExtra("ysize",height);
				intent.putExtra("pflg",prefValues);
				startActivity(intent);
			}
		}
	}

	/**
	 * Starts the probe thread first, so the network check runs alongside the preference reads. The
	 * listener is registered before the reads, so any later change also updates prefValues.
	 */
	public void loadPreferences(){
		//利用可能サーバー確認スレッド生成・起動
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				checkServerAvailability();
			}
		});
    	thread.start();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		//設定値変更を受け取るリスナーの設定
		prefs.registerOnSharedPreferenceChangeListener(this);

		if(prefs.getBoolean("blt", true)){
			prefValues[0] = 1;
		}else{
			prefValues[0] = 0;
		}

		if(prefs.getBoolean("fitpos", true)){
			prefValues[1] = 1;
		}else{
			prefValues[1] = 0;
		}

		if(prefs.getBoolean("adns", true)){
			prefValues[4] = 1;
		}else{
			prefValues[4] = 0;
		}

		// A value that is not an integer leaves the slot unchanged: 0 on first load, otherwise the
		// last good value. For example, fps "abc" keeps prefValues[2] at 0, whereas a missing key
		// gives the default 20.
		String fps = prefs.getString("fps", "20");
		try{
			prefValues[2] = Integer.parseInt(fps);
		}catch(NumberFormatException nfe){

		}
		String shadow = prefs.getString("sdw", "0");
		try{
			prefValues[3] = Integer.parseInt(shadow);
		}catch(NumberFormatException nfe){

		}

		if(prefs.getBoolean("ucam", true)){
			prefValues[5] = 1;
		}else{
			prefValues[5] = 0;
		}

		if(prefs.getBoolean("pres", true)){
			prefValues[6] = 1;
		}else{
			prefValues[6] = 0;
		}

		// Unlike the other boolean keys, which default to true, pmxex defaults to false.
		if(prefs.getBoolean("pmxex", false)){
			prefValues[7] = 1;
		}else{
			prefValues[7] = 0;
		}

		String fblst = prefs.getString("fblst", "0");
		try{
			prefValues[8] = Integer.parseInt(fblst);
		}catch(NumberFormatException nfe){

		}
	}

	/**
	 * A single static lock shared by every instance. It guards ready between the probe thread and
	 * the UI-thread handlers. The probe holds it only for its final assignment, so handlers never
	 * wait on network calls.
	 */
	static class LockHolder {
        static Object lock = new Object();
    }

    protected void checkPermissions(){
    	// Any exception here is caught and ignored; preferences are then not loaded, the probe
    	// never starts, and ready stays 0.
    	try{
    		// API 23 and later needs runtime grants; below 23 the app goes straight to the asset
    		// install and preference load.
    		if(Build.VERSION.SDK_INT >= 23){
				if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
						PackageManager.PERMISSION_GRANTED &&
						checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
								PackageManager.PERMISSION_GRANTED &&
						checkSelfPermission(Manifest.permission.CAMERA) ==
								PackageManager.PERMISSION_GRANTED) {
					// パーミッションを許可しているときの処理
					File f = new File(dataDir+"export5_ok.glf");
					if(!f.exists()){
						installer.installAssets();
					}
					loadPreferences();
				} else {
					// Request code 5 must match the case in onRequestPermissionsResult. Until the
					// user answers, no preferences are loaded and no probe runs.
					requestPermissions(new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA
					}, 5);
				}
			}else{
				File f = new File(dataDir+"export5_ok.glf");
				if(!f.exists()){
					installer.installAssets();
				}
				loadPreferences();
			}
    	}catch(Exception e){

    	}
    }

    /**
     * Runs on the worker thread. For each host in turn it sends up to five HEAD requests for the
     * page and stops at the first 200 response; any other status or any exception counts as a
     * failure and is followed by a 50 ms pause. In the worst case one page costs 10 attempts and
     * 500 ms of sleep, plus connection time.
     */
    public void checkServerAvailability(){
	    // This local variable shadows the field; the field is written only at the end, under the
	    // lock.
	    boolean ready = true;
	    boolean nextReady = false;
	    int i;
	    URL url;
	    //外部サーバー上のサンプルデータ有効確認
	    HttpURLConnection urlconn = null;
	    for(i = 0; i < 2; i++){
	    	int j = 0;
	    	ready = true;
	    	do{
	    		try{
		    		if(i == 0){
		    			url = new URL("http://primary.example/pickr"+Integer.toString(pickIndex)+"char.html");
		    	    }else if(i == 1){
		    	    	url = new URL("http://mirror.example/pickr"+Integer.toString(pickIndex)+"char.html");
		    	    }else{
		    	    	url = null;
		    	    }
				    urlconn = (HttpURLConnection)url.openConnection();
					urlconn.setAllowUserInteraction(false);
					urlconn.setInstanceFollowRedirects(true);
					urlconn.setRequestMethod("HEAD");
					urlconn.connect();
					int status = urlconn.getResponseCode();
					// Redirects are followed, so this status comes from the final response.
					// Anything but 200, such as 404, is turned into an exception and counted as a
					// failure.
					if(status == HttpURLConnection.HTTP_OK){
				      ready = true;
				    }else{
				      urlconn.disconnect();
				      throw new Exception();
				    }
					urlconn.disconnect();
					// Leaves the retry loop before the sleep, so a success adds no delay.
					break;
		    	}catch(FileNotFoundException e){
		    		ready = false;
		    	}catch(ProtocolException e){
		    		ready = false;
		    	}catch(MalformedURLException e){
		    		ready = false;
		    	}catch(java.io.IOException e){
		    		ready = false;
		    	}catch(Exception e){
		    		ready = false;
		    	}
	    		try{
	    			Thread.sleep(50);
	    		}catch(Exception e){

	    		}
	    	}while(++j < 5);
	    	// The second host is tried only when all five attempts on the first host failed.
	    	if(ready) break;
	    }
	    // This second probe only chooses the reason code; ready stays false whatever it finds.
	    if(!ready){
	    	//次の番号のデータ有効確認
	    	for(i = 0; i < 2; i++){
		    	int j = 0;
		    	nextReady = true;
		    	do{
		    		try{
			    		if(i == 0){
			    			url = new URL("http://primary.example/pickr"+Integer.toString(pickIndex+1)+"char.html");
			    	    }else if(i == 1){
			    	    	url = new URL("http://mirror.example/pickr"+Integer.toString(pickIndex+1)+"char.html");
			    	    }else{
			    	    	url = null;
			    	    }
					    urlconn = (HttpURLConnection)url.openConnection();
						urlconn.setAllowUserInteraction(false);
						urlconn.setInstanceFollowRedirects(true);
						urlconn.setRequestMethod("HEAD");
						urlconn.connect();
						int status = urlconn.getResponseCode();
						if(status == HttpURLConnection.HTTP_OK){
					      nextReady = true;
					    }else{
					      urlconn.disconnect();
					      throw new Exception();
					    }
						urlconn.disconnect();
						break;
			    	}catch(FileNotFoundException e){
			    		nextReady = false;
			    	}catch(ProtocolException e){
			    		nextReady = false;
			    	}catch(MalformedURLException e){
			    		nextReady = false;
			    	}catch(java.io.IOException e){
			    		nextReady = false;
			    	}catch(Exception e){
			    		nextReady = false;
			    	}
		    		try{
		    			Thread.sleep(50);
		    		}catch(Exception e){

		    		}
		    	}while(++j < 5);
		    	if(nextReady) break;
		    }
		}
		// Example: if page 1 is missing on both hosts but page 2 is found, openFnsActivity(1)
		// runs; if both are missing, openFnsActivity(0) runs. The call is posted with
		// runOnUiThread because this code runs on the worker thread.
		if(!ready){
			if(nextReady){
				//runOnUiThread
		    	runOnUiThread(new Runnable(){
		    		@Override
		    		public void run() {
		    			openFnsActivity(1);
		    		}
		    	});
			}else{
				//runOnUiThread
		    	runOnUiThread(new Runnable(){
		    		@Override
		    		public void run() {
		    			openFnsActivity(0);
		    		}
		    	});
			}
		}
	    // Written last, after any move to FnsActivity has been posted.
	    synchronized(LockHolder.lock){
			if(ready){
				this.ready = 1;
			}else{
				this.ready = 0;
			}
		}
	}

    ImageButton rootA;
    ImageButton rootB;
    ImageButton rootC;
    ImageButton settings;

    /**
     * Built with this activity while the fields are initialised, which happens before onCreate
     * runs.
     */
    public ResourceInstaller installer = new ResourceInstaller(this);

	/**
	 * Replaces the content of R.id.aroot with the fragment for selectedMode, tagged RootA, RootB
	 * or RootC. A mode outside 0 to 2 commits an empty transaction and leaves the current fragment
	 * in place. The transaction is not added to the back stack.
	 */
	public void showRootFragment(){
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		switch(selectedMode){
		case 0:
			transaction.replace(R.id.aroot, new SettingsFragment(),"RootA");
			break;
		case 1:
			transaction.replace(R.id.aroot, new TrackListFragment(),"RootB");
			break;
		case 2:
			transaction.replace(R.id.aroot, new TrackListFragment2(),"RootC");
			break;
		default:
			break;
		}
        transaction.commit();
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.astart_main);
        rootA = (ImageButton)this.findViewById(R.id.mystt);
        rootB = (ImageButton)this.findViewById(R.id.mylib);
        rootC = (ImageButton)this.findViewById(R.id.tllib);
        rootA.setOnClickListener(rootAListener);
        rootB.setOnClickListener(rootBListener);
        rootC.setOnClickListener(rootCListener);
        settings = (ImageButton)this.findViewById(R.id.stng);
        settings.setOnClickListener(settingsListener);

		// The settings fragment is committed before the permission check, so the screen has
		// content while the permission prompt is open.
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.aroot, new SettingsFragment(),"RootA");
        transaction.commit();
		// The probe and the preference load start only from here or from
		// onRequestPermissionsResult.
		checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 5: {
                // If request is cancelled, the result arrays are empty.
                boolean readperm = false;
                boolean writeperm = false;
                boolean camera = false;
                // Grants are matched by permission name rather than by array position. A cancelled
                // request gives empty arrays, which leaves all three flags false.
                for(int i=0;i < permissions.length;i++){
                    if(permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                        if(grantResults[i] == PackageManager.PERMISSION_GRANTED ) {
                            readperm = true;
                        }
                    }
                    if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        if(grantResults[i] == PackageManager.PERMISSION_GRANTED ) {
                            writeperm = true;
                        }
                    }
                    if(permissions[i].equals(Manifest.permission.CAMERA)){
                        if(grantResults[i] == PackageManager.PERMISSION_GRANTED ) {
                            camera = true;
                        }
                    }
                }
                // All three permissions are required; any denial shows a toast and closes the
                // activity.
                if(readperm && writeperm && camera) {
                    File f = new File(dataDir+"export5_ok.glf");
                    if(!f.exists()){
                        installer.installAssets();
                    }
                    loadPreferences();
                } else {
                    Toast.makeText(this, "PiCooker need SDCARD & CAMERA. Please push OK.", Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Ignored until ready is 1. It clears the whole back stack by popping inclusively back to the
     * first entry. Pending transactions run before and after the pop, so the stack is empty before
     * the new fragment replaces the content.
     */
    private View.OnClickListener rootAListener = new View.OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		synchronized(LockHolder.lock){
    			if(ready == 1){
    				selectedMode = 0;
    				fragmentManager.executePendingTransactions();
					if(fragmentManager.getBackStackEntryCount() > 0){
						fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
    				fragmentManager.executePendingTransactions();
    				showRootFragment();
    			}
    		}
    	}
	};
    /**
     * Follows the same sequence as rootAListener, with mode 1.
     */
    private View.OnClickListener rootBListener = new View.OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		synchronized(LockHolder.lock){
    			if(ready == 1){
    				selectedMode = 1;
    				fragmentManager.executePendingTransactions();
	    			if(fragmentManager.getBackStackEntryCount() > 0){
						fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					fragmentManager.executePendingTransactions();
					showRootFragment();
    			}
    		}
    	}
	};

    /**
     * Follows the same sequence as rootAListener, with mode 2.
     */
    private View.OnClickListener rootCListener = new View.OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		synchronized(LockHolder.lock){
    			if(ready == 1){
    				selectedMode = 2;
    				fragmentManager.executePendingTransactions();
	    			if(fragmentManager.getBackStackEntryCount() > 0){
						fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
					fragmentManager.executePendingTransactions();
					showRootFragment();
    			}
    		}
    	}
	};

	/**
	 * Opens the preference screen only after the probe has succeeded; changes made there come back
	 * through onSharedPreferenceChanged.
	 */
	private View.OnClickListener settingsListener = new View.OnClickListener(){
    	@Override
    	public void onClick(View v) {
    		synchronized(LockHolder.lock){
    			if(ready == 1){
    				Intent intent = new Intent(astart.this.getApplicationContext(), MyPrefActivity.class);
    				startActivity(intent);
    			}
    		}
    	}
	};

	/**
	 * Updates only the slot for the changed key, using the same defaults and parse rules as
	 * loadPreferences; keys not listed here are ignored. It reads through prefs rather than p,
	 * which is the object the listener was registered on in loadPreferences.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences p, String key) {
		//設定値変更時の処理
		if(key.equals("blt")){
			if(prefs.getBoolean("blt", true)){
				prefValues[0] = 1;
			}else{
				prefValues[0] = 0;
			}
		}
		if(key.equals("fitpos")){
			if(prefs.getBoolean("fitpos", true)){
				prefValues[1] = 1;
			}else{
				prefValues[1] = 0;
			}
		}
		if(key.equals("adns")){
			if(prefs.getBoolean("adns", true)){
				prefValues[4] = 1;
			}else{
				prefValues[4] = 0;
			}
		}

		// As in loadPreferences, a value that cannot be parsed keeps the slot's previous value.
		if(key.equals("fps")){
			String fps = prefs.getString("fps", "20");
			try{
				prefValues[2] = Integer.parseInt(fps);
			}catch(NumberFormatException nfe){
			}
		}
		if(key.equals("sdw")){
			String shadow = prefs.getString("sdw", "0");
			try{
				prefValues[3] = Integer.parseInt(shadow);
			}catch(NumberFormatException nfe){

			}
		}

		if(key.equals("ucam")){
			if(prefs.getBoolean("ucam", true)){
				prefValues[5] = 1;
			}else{
				prefValues[5] = 0;
			}
		}

		if(key.equals("pres")){
			if(prefs.getBoolean("pres", true)){
				prefValues[6] = 1;
			}else{
				prefValues[6] = 0;
			}
		}

		if(key.equals("pmxex")){
			if(prefs.getBoolean("pmxex", false)){
				prefValues[7] = 1;
			}else{
				prefValues[7] = 0;
			}
		}

		if(key.equals("fblst")){
			String fblst = prefs.getString("fblst", "0");
			try{
				prefValues[8] = Integer.parseInt(fblst);
			}catch(NumberFormatException nfe){
			}
		}
	}
}
