/*
 * A callback interface that PromptDialog calls once on each confirm, before it dismisses itself.
 */
package com.landalia.widget;

/** Gets the value chosen in a PromptDialog when its confirm button is pressed. */
public interface DialogConfirmListener {
	void onConfirm(int value);
}
