/*
 * init, shared by all constructors, builds the header once, adds it as a header row that can't be
 * selected and puts it in its idle state. Callers change the header only through clearHeader and
 * onRefreshComplete. The first collapses its content; the second resets the label and images and
 * stamps the current time. SetDataRow and SetPageSize store their numbers in fields.
 */
package com.hx.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hx.zsdndx.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a refresh header (layout pull_to_refresh_header) as its one header view.
 * The header always stays in the list, so the list counts it (callers reckon with one header
 * row besides their footer); clearHeader only hides its content.
 */
public class PullToRefreshListView extends ListView {

	private LinearLayout mHeader;
	private View mHeaderContent;
	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private TextView mHeaderUpdatedAt;
	// rows of data loaded so far and rows per page, as the caller last set them
	private int mDataRow;
	private int mPageSize;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The list is passed as parent only to get fitting layout params; addHeaderView does the
		// attaching.
		mHeader = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		// This inner view is what clearHeader collapses, while mHeader itself stays as the list
		// row.
		mHeaderContent = mHeader.findViewById(R.id.pull_to_refresh_header);
		mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdatedAt = (TextView) mHeader.findViewById(R.id.pull_to_refresh_updated_at);
		// null data and false for isSelectable make the header row unselectable, so tapping it
		// fires no item click.
		addHeaderView(mHeader, null, false);
		resetHeader();
	}

	/** Hides the header; it keeps its row in the list with no height. */
	public void clearHeader() {
		// Only the inner content is hidden, so the list's row count and the positions of the other
		// rows stay the same.
		mHeaderContent.setVisibility(View.GONE);
	}

	/** A refresh has ended: the header goes back to its idle state and shows the time of it. */
	public void onRefreshComplete() {
		resetHeader();
		// Formats the current local time as year-month-day hour:minute on a 24-hour clock, and
		// shows the label from the first completed refresh on.
		mHeaderUpdatedAt.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		mHeaderUpdatedAt.setVisibility(View.VISIBLE);
	}

	private void resetHeader() {
		// The idle state (tap label, image shown, progress hidden) is set at construction and
		// after each refresh.
		mHeaderText.setText(R.string.pull_to_refresh_tap_label);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	public void SetDataRow(int dataRow) {
		mDataRow = dataRow;
	}

	public void SetPageSize(int pageSize) {
		mPageSize = pageSize;
	}
}
