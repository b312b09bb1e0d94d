package com.luxpentakill.blit.ashepro;

import android.app.Activity;

/**
 * Stand-in for an outside library that no registry serves: SettingActivity calls A.f(this), and
 * this stand-in does nothing.
 */
public class A {
    public static void f(Activity activity) {
    }
}
