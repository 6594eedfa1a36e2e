// Stand-in for the support library's FragmentActivity (not served past r7): an Activity, as its callers use it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
