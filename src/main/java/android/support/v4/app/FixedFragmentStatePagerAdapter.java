package android.support.v4.app;

import android.os.Parcelable;
import android.util.Log;

/**
 * A FragmentStatePagerAdapter that survives a saved state it cannot restore (pages whose
 * fragments are gone after the process was killed): the pages are then made again.
 */
public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public FixedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            super.restoreState(state, loader);
        } catch (RuntimeException e) {
            Log.w("FixedFragmentStatePager", "saved pages dropped: " + e);
        }
    }
}
