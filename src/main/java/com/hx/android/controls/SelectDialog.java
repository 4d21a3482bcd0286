/*
 * Builds the picker's content only in onCreate, which the Dialog runs when it is first shown, so
 * the body view exists only from then on.
 */
package com.hx.android.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.hx.zsdndx.R;

/**
 * The unit picker (layout select_dialog) as a Dialog in the given theme; a tap on its body
 * closes it, as in SelectDialogActivity.
 */
public class SelectDialog extends Dialog {

	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dialog);
		// findViewById finds views of this layout only after setContentView, hence the order.
		findViewById(R.id.body).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
