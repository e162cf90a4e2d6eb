/*
 * A settings screen that fills size fields from preset buttons, checks the typed size against a
 * limit on width plus height, and passes accepted sizes to the hosting astart activity through
 * openMainActivity or openSubActivity. It also offers a confirmed re-export through
 * ResourceInstaller and two buttons that open web pages. onCreateView must run before any click,
 * because it sets every view field the listeners read. Each action button disables itself on click
 * and re-enables after buttonDelayMillis through a Handler post, so repeat taps in that window are
 * ignored.
 */
package mmmd.cmc.smplmker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

public class SettingsFragment extends Fragment {

    /**
     * Canvas size fields, parsed by createClickListener and set to 768 x 1280 when the view is
     * built.
     */
    EditText inputWidth = null;
    EditText inputHeight = null;

    /**
     * Texture size fields, parsed by createTextureClickListener with a larger limit than the
     * canvas fields.
     */
    EditText textureWidth = null;
    EditText textureHeight = null;

    ImageButton createTextureButton = null;
    ImageButton createButton = null;
    Button exportButton = null;
    Button manualButton = null;
    Button homeButton = null;
    /**
     * How long, in milliseconds, each action button stays disabled after a click.
     */
    long buttonDelayMillis = 2000;
    /**
     * Set in onCreateView and used by the export dialog callback, which runs after the click
     * handler has returned.
     */
    astart activity = null;

    /**
     * Small canvas preset; 768 + 1280 = 2048, well under the 4096 sum limit.
     */
    private View.OnClickListener smallSizeListener = new View.OnClickListener() {
		public void onClick(View v) {
			inputWidth.setText("768");
			inputHeight.setText("1280");
		}
    };

    /**
     * Medium canvas preset; 1024 + 1536 = 2560, under the limit.
     */
    private View.OnClickListener mediumSizeListener = new View.OnClickListener() {
		public void onClick(View v) {
			inputWidth.setText("1024");
			inputHeight.setText("1536");
		}
    };

    /**
     * Large canvas preset; 1536 + 2048 = 3584, still under the 4096 limit.
     */
    private View.OnClickListener largeSizeListener = new View.OnClickListener() {
		public void onClick(View v) {
			inputWidth.setText("1536");
			inputHeight.setText("2048");
		}
    };

    /**
     * Small texture preset; 1536 + 2048 = 3584, under the 7168 texture limit.
     */
    private View.OnClickListener smallTextureListener = new View.OnClickListener() {
		public void onClick(View v) {
            textureWidth.setText("1536");
            textureHeight.setText("2048");
		}
    };

    /**
     * Large texture preset; 3072 + 4096 = 7168, which equals the limit and passes because the
     * check uses <=.
     */
    private View.OnClickListener largeTextureListener = new View.OnClickListener() {
		public void onClick(View v) {
            textureWidth.setText("3072");
            textureHeight.setText("4096");
		}
    };


    /**
     * Parses the canvas fields, opens the main activity when the size fits, otherwise resets the
     * fields and shows a toast.
     */
    private View.OnClickListener createClickListener = new View.OnClickListener() {
		public void onClick(View v) {
            // Disabled before any work, so a second tap during the delay does nothing.
            createButton.setEnabled( false );
			// The cast requires the hosting activity to be an astart, or it throws
			// ClassCastException.
			astart mainActivity = (astart) getActivity();
    		String inputWidthStr = inputWidth.getText().toString();
    		String inputHeightStr = inputHeight.getText().toString();
    		int width, height;
    		try {
    		    width = Integer.parseInt(inputWidthStr);
    		    height = Integer.parseInt(inputHeightStr);
    		} catch (NumberFormatException e) {
    		    // An empty or non-numeric field is refused like a size over the limit.
    		    width = height = 4096;
    		}

            // The limit applies to the sum, not to each side: 2048 + 2048 = 4096 passes, while
            // 2049 + 2048 = 4097 is refused.
            if (width + height <= 4096) {
                // An empty path is passed together with the chosen width and height.
                mainActivity.openMainActivity("", width, height);
            }else{
    			// On refusal the fields return to the small preset, the same values set in
    			// onCreateView.
    			inputWidth.setText("768");
    			inputHeight.setText("1280");
    			Toast.makeText( mainActivity , 
    					"MAX SIZE ERROR" + "\n" + "Please check size." , 
    					Toast.LENGTH_LONG).show();
            }
        	//handler
            new Handler().postDelayed(new Runnable(){
                // Runs on the thread that created the Handler, the UI thread here, after
                // buttonDelayMillis.
                public void run() {
                    createButton.setEnabled(true);
                }
            }, buttonDelayMillis);
        	
		}
    };

    /**
     * Same flow as the canvas listener, with a 7168 sum limit and openSubActivity as the target.
     */
    private View.OnClickListener createTextureClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            createTextureButton.setEnabled( false );
            astart mainActivity = (astart) getActivity();
            String textureWidthStr = textureWidth.getText().toString();
            String textureHeightStr = textureHeight.getText().toString();
            int width, height;
            try {
                width = Integer.parseInt(textureWidthStr);
                height = Integer.parseInt(textureHeightStr);
            } catch (NumberFormatException e) {
                // An empty or non-numeric field is refused like a size over the limit.
                width = height = 7168;
            }

            // For example, 3072 + 4096 = 7168 passes, while 4096 + 4096 = 8192 is refused.
            if (width + height <= 7168) {
                mainActivity.openSubActivity("", width, height);
            }else{
                // On refusal the fields reset to the small texture preset, not to the large values
                // set at start.
                textureWidth.setText("1536");
                textureHeight.setText("2048");
                Toast.makeText( mainActivity ,
                        "MAX SIZE ERROR" + "\n" + "Please check size." ,
                        Toast.LENGTH_LONG).show();
            }
            //handler
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    createTextureButton.setEnabled(true);
                }
            }, buttonDelayMillis);

        }
    };


    
	/**
	 * Asks for confirmation before calling installAssets. Only the OK button does any work, and
	 * CANCEL just closes the dialog.
	 */
	private View.OnClickListener exportClickListener = new View.OnClickListener() {
		public void onClick(View v) {
            exportButton.setEnabled( false );
            // The re-enable timer below starts as soon as the dialog is shown, not when it is
            // dismissed.
            new AlertDialog.Builder(getActivity())
		        .setTitle("\u30c7\u30d5\u30a9\u30eb\u30c8\u7d20\u6750\u518d\u51fa\u529b\n" + "Default Material Re-Export")
		        .setMessage("\u540c\u540d\u30d5\u30a1\u30a4\u30eb\u306f\u4e0a\u66f8\u3055\u308c\u307e\u3059\u3002\nSame name file is overwritten\nOK?")
		        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    // This runs after onClick has returned, so it uses the activity field set in
                    // onCreateView().
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	(new ResourceInstaller(activity)).installAssets();
                    	// Shown only after installAssets() returns, because it is called directly
                    	// in this callback.
                    	Toast.makeText( activity , "Export OK.", Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("CANCEL", null)
		        .show();
            
        	//handler
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    exportButton.setEnabled(true);
                }
            }, buttonDelayMillis);

		}
	};  

	/**
	 * Opens the manual page through an ACTION_VIEW intent, with the same disable and re-enable
	 * pattern.
	 */
	private View.OnClickListener manualClickListener = new View.OnClickListener() {
		public void onClick(View v) {
            manualButton.setEnabled( false );
            // Builds an ACTION_VIEW intent for the manual page and passes it to startActivity().
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://maker-home.example/cmcmkr/page0_0j.html"));
            // Called on the fragment, so the fragment must be attached to an activity.
            startActivity(intent);
            
        	//handler
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    manualButton.setEnabled(true);
                }
            }, buttonDelayMillis);

		}
	};

	/**
	 * Opens the home page the same way the manual button does.
	 */
	private View.OnClickListener homeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
            homeButton.setEnabled( false );
            Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://maker-home.example/index.html"));
            startActivity(intent);
            
        	//handler
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    homeButton.setEnabled(true);
                }
            }, buttonDelayMillis);

		}
	};

    

    

    //View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView;

    	// Kept in a field for the export dialog callback.
    	activity = (astart) getActivity();
        
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        rootView = inflater.inflate( R.layout.amynew, container, false);
        
        inputWidth = (EditText) rootView.findViewById( R.id.wsize );
        inputHeight = (EditText) rootView.findViewById( R.id.hsize );
        createButton = (ImageButton) rootView.findViewById( R.id.newok );
        // The starting canvas values match the small preset.
        inputWidth.setText( "768" );
        inputHeight.setText( "1280" );

        textureWidth = (EditText) rootView.findViewById( R.id.tl_wsize );
        textureHeight = (EditText) rootView.findViewById( R.id.tl_hsize );
        // The starting texture values match the large texture preset, so an untouched Create press
        // sends 3072 x 4096.
        textureWidth.setText( "3072" );
        textureHeight.setText( "4096" );
        createTextureButton = (ImageButton) rootView.findViewById( R.id.pmstt );

        exportButton = (Button) rootView.findViewById( R.id.itmexp );	//Default material re-export button
        
        // set the click listeners
        createButton.setOnClickListener(createClickListener);

        createTextureButton.setOnClickListener(createTextureClickListener);

        exportButton.setOnClickListener(exportClickListener);

        // The preset buttons are not kept in fields; only their listeners are needed, and the
        // views hold them.
        Button smallButton = (Button) rootView.findViewById( R.id.size0 );
        smallButton.setOnClickListener(smallSizeListener);

        Button mediumButton = (Button) rootView.findViewById( R.id.size1 );
        mediumButton.setOnClickListener(mediumSizeListener);

        Button largeButton = (Button) rootView.findViewById( R.id.size2 );
        largeButton.setOnClickListener(largeSizeListener);

        Button smallTextureButton = (Button) rootView.findViewById( R.id.tl_size0 );
        smallTextureButton.setOnClickListener(smallTextureListener);

        Button largeTextureButton = (Button) rootView.findViewById( R.id.tl_size1 );
        largeTextureButton.setOnClickListener(largeTextureListener);

        // The manual and home buttons are kept in fields so their listeners can disable and
        // re-enable them.
        manualButton = (Button) rootView.findViewById( R.id.stthp0 );
        manualButton.setOnClickListener(manualClickListener);
        
        homeButton = (Button) rootView.findViewById( R.id.stthp1 );
        homeButton.setOnClickListener(homeClickListener);
        
        
        // The returned view carries every listener set above.
        return rootView;
    }
}
