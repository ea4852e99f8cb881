/*
 * Declares one callback method that hands an Android View to its implementer.
 */
package net.renmerix.android.interfaces;

import android.view.View;

/**
 * View change listener.
 */
public interface OnViewChangeListener {
    public void onViewChange(View view);
}
