/*
 * Shows a progress layout while a background thread checks the shared flag GlobalCounter.count
 * about every half second. When it sees 1, it resets the flag, returns RESULT_OK with an empty
 * Intent and finishes.
 */
package mmmd.cmc.smplmker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PrgrssActivity extends Activity
{
	private long lastUpdateTime;
	private long currentTime;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prgrss);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread ends with the activity, so a screen closed before the signal leaves
				// no poller behind.
				while(!isDestroyed()) {
					currentTime = System.nanoTime();
					if(currentTime - lastUpdateTime > 500000000L/*0.5s*/) {
						if(GlobalCounter.count == 1) {
							Intent intent = new Intent();
		                    setResult(RESULT_OK, intent);
		                    // Resetting to 0 makes a later progress screen wait for a fresh
		                    // signal.
		                    GlobalCounter.count = 0;
	                    	finish();
		                    break;
						} else {
	                    lastUpdateTime = System.nanoTime();
						}
					} else {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
					}
				}
			}
		}).start();
	}
}
