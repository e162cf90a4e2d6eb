package android.support.v4.a;

import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's fragment transaction, handing on to the platform's:
 * a(int, k, String) puts the fragment in the container in place of the one shown, a(String) adds
 * the transaction to the back stack, a() commits.
 */
public class u {
    private final FragmentTransaction transaction;

    u(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public u a(int containerId, k fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    public u a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int a() {
        return transaction.commit();
    }
}
