// Stand-in for an obfuscated Play-services measurement internal (not to be had): the process's measurement
// client.
package com.google.android.gms.internal.measurement;

import measurement.MeasurementClient;

public final class a2_2 {

    public static MeasurementClient a;

    private a2_2() {
    }
}
