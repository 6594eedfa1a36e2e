// Stand-in for Fabric (crash reporting host, not rebuilt): starts nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
	public static void with(Context context, Object... kits) {
		Log.d("Fabric", "started with " + kits.length + " kits");
	}
}
