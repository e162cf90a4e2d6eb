package android.support.v4.a;

import android.app.FragmentManager;

/**
 * Stand-in for the support library's fragment manager, handing on to the platform's:
 * a() begins a transaction, b() and c() run the pending ones, e() counts the back stack,
 * a(int) gives a back stack entry and a(int, int) pops back to one (flag 1: inclusive).
 */
public class p {
    private final FragmentManager manager;

    p(FragmentManager manager) {
        this.manager = manager;
    }

    public u a() {
        return new u(manager.beginTransaction());
    }

    public boolean b() {
        return manager.executePendingTransactions();
    }

    public boolean c() {
        return manager.executePendingTransactions();
    }

    public int e() {
        return manager.getBackStackEntryCount();
    }

    public Entry a(int index) {
        return new Entry(manager.getBackStackEntryAt(index).getId());
    }

    public void a(int id, int flags) {
        manager.popBackStack(id, flags);
    }

    /** A back stack entry; d() is its id. */
    public static final class Entry {
        private final int id;

        Entry(int id) {
            this.id = id;
        }

        public int d() {
            return id;
        }
    }
}
