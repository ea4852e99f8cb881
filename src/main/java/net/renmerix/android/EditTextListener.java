/*
 * Callback for Functions.editTextChangeListener; both methods default to doing nothing, so
 * implementers override only the events they need.
 */
package net.renmerix.android;

public interface EditTextListener {
    default void isEmpty() {
    }

    default void onChangeEditable(String s) {
    }
}
