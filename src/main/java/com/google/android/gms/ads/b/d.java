/*
 * Holds an immutable set of two flags, two ints and one k value, filled in by the nested builder
 * a. Callers chain its setters, each of which returns the same builder, then call a() to copy the
 * builder's current fields into a new d.
 */
package com.google.android.gms.ads.b;

import com.google.android.gms.internal.bfk;

@bfk
public final class d {
    private final boolean a_3;
    private final int d_3;
    private final boolean c;
    private final int b;
    private final com.google.android.gms.ads.k e;

    /**
     * Builder field e goes to d_3 and builder field d goes to e, so d() returns what b(int) set
     * and e() returns what a(k) set.
     */
    private d(a builder) {
        this.a_3 = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d_3 = builder.e;
        this.e = builder.d;
    }

    public final boolean a() {
        return this.a_3;
    }

    public final int b() {
        return this.b;
    }

    public final boolean c() {
        return this.c;
    }

    public final int d() {
        return this.d_3;
    }

    public final com.google.android.gms.ads.k e() {
        return this.e;
    }


    /**
     * Fields never set keep their defaults: both flags false, b at -1, e at 1 and d null.
     */
    public static final class a {
        private boolean a = false;
        private int b = -1;
        private boolean c = false;
        private int e = 1;
        private com.google.android.gms.ads.k d;

        public final a a(boolean value) {
            this.a = value;
            return this;
        }

        public final a a(int value) {
            this.b = value;
            return this;
        }

        public final a b(boolean value) {
            this.c = value;
            return this;
        }

        public final a b(int value) {
            this.e = value;
            return this;
        }

        public final a a(com.google.android.gms.ads.k value) {
            this.d = value;
            return this;
        }

        public final d a() {
            return new d(this);
        }
    }
}
