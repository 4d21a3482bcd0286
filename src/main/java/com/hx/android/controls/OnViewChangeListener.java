/*
 * A callback that receives an int naming the view after a change.
 */
package com.hx.android.controls;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
