/*
 * Declares a binder interface, since it extends IInterface, with methods that exchange strings,
 * Bundles, a List, a Map, an int and a long; two of them also take an l2.a_2 value.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;
import java.util.Map;

public interface oo0 extends IInterface {
    void C0(Bundle bundle);

    void E2(String first, String second, Bundle bundle);

    List N1(String first, String second);

    void Q4(String first, String second, Bundle bundle);

    void X(String str);

    void Y(Bundle bundle);

    String c();

    long d();

    String e();

    String f();

    String g();

    String i();

    void i0(String str);

    void i1(String first, String second, l2.a_2 wrapper);

    Bundle j0(Bundle bundle);

    void k0(Bundle bundle);

    Map q4(String first, String second, boolean flag);

    int u(String str);

    void x3(l2.a_2 wrapper, String first, String second);
}
