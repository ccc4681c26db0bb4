// Stand-in for an obfuscated Play-services measurement internal (not to be had): the application context.
package com.google.android.gms.internal.measurement;

import android.content.Context;

public final class B1_2 {

    private B1_2() {
    }

    public static Context i() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
