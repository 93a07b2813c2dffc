package androidx.fragment.app;

import android.app.Activity;

/**
 * Stand-in for androidx.fragment.app.FragmentActivity (AAR-only): the SDK's callers use only
 * android.app.Activity members, so it is a plain Activity.
 */
public class FragmentActivity extends Activity {
}
