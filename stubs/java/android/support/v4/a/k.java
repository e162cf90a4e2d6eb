package android.support.v4.a;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's fragment, under the short name the app was compiled against.
 * It hands on to the platform's android.app.Fragment: a(...) makes the view, b() is the activity,
 * h() and i() run on resume and pause, a(Intent) starts an activity.
 */
public class k extends Fragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public final l b() {
        return (l) getActivity();
    }

    public void h() {
    }

    public void i() {
    }

    @Override
    public void onResume() {
        super.onResume();
        h();
    }

    @Override
    public void onPause() {
        i();
        super.onPause();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}
