/*
 * Given a null argument, a returns at once. Otherwise it passes c a value taken from the argument
 * and three handlers that run on the stored executor, then hands the argument to b. It registers
 * two string-keyed callbacks that call b.b and b.a.
 */
package com.google.android.gms.internal.ads;

import java.util.Map;
import java.util.concurrent.Executor;

public final class ll1 {
    private final Executor a;
    private final wc1 c;
    private final fx0 b;

    public final void a(tm0 tm) {
        if (tm == null) {
            return;
        }
        c.s0(tm.M());
        c.p0(new hl1(tm), a);
        c.p0(new il1(tm), a);
        c.p0(b, a);
        b.e(tm);
        tm.i1("/trackActiveViewUnit", (unit, map) -> {
            b.b();
        });
        tm.i1("/untrackActiveViewUnit", (unit, map) -> {
            b.a();
        });
    }

    ll1(Executor executor, fx0 tracker, wc1 listeners) {
        this.a = executor;
        this.c = listeners;
        this.b = tracker;
    }
}
