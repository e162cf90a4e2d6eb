package android.support.v4.a;

import android.app.Activity;

/**
 * Stand-in for the support library's fragment activity: e() gives its fragment manager, which
 * hands on to the platform's.
 */
public class l extends Activity {

    public p e() {
        return new p(getFragmentManager());
    }
}
