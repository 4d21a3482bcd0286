/*
 * Embeds a child news screen inside a container and lets a pop-out button menu switch between two
 * variants of it. On start, a NewsActivity child with type "GG" is launched through the
 * LocalActivityManager, and its decor view is placed into layout_info_main. switchView later swaps
 * that view for the "notice" child (type "GG") or the "act" child (type "HD"). The show/hide
 * button opens and closes the menu with MenuAnimations. Picking a menu item closes the menu, plays
 * the icon animations and passes the item's view id to switchView.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hx.android.controls.MenuAnimations;
import com.hx.android.util.ExitApplication;
import com.hx.zsdndx.R;

/**
 * 学院活动
 * 
 */
@SuppressLint("ParserError")
public class SchActsActivity extends ActivityGroup {
	private RelativeLayout info_main = null;
	private RelativeLayout.LayoutParams params = null;
	private Intent intent = null;
	private View main = null;
	private RelativeLayout composerButtonsShowHideButton;
	private ImageView composerButtonsShowHideButtonIcon;
	private RelativeLayout composerButtonsWrapper;
	/**
	 * Whether the menu is open. Both the show/hide button and every item click flip it, so it must
	 * stay in step with the icon's rotation (0 when closed, -225 when open).
	 */
	private boolean areButtonsShowing = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sch_acts);

		initeViews();
		ExitApplication.getInstance().addActivity(this);
	}

	@SuppressLint("ParserError")
	private void initeViews(){
		intent = new Intent(this, NewsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("type", "GG");
		intent.putExtras(bundle);
		// The id names the child inside the LocalActivityManager. switchView reuses "notice" for
		// the same child, so returning to notices targets it again.
		main = getLocalActivityManager().startActivity("notice",intent).getDecorView();
		
		// These fill-both params make each child view cover the container. switchView reuses them
		// for every swap.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		info_main = (RelativeLayout) findViewById(R.id.layout_info_main);
		info_main.addView(main, params);
		
		//底部按钮
		MenuAnimations.initOffset(this);
		composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);

		// This must run after the three findViewById calls above, because setListener dereferences
		// those fields.
		setListener();
		
		// A single 360-degree spin of the show/hide button over 200 ms when the screen opens.
		composerButtonsShowHideButton.startAnimation(MenuAnimations.getRotateAnimation(0, 360, 200));	
	}

	/**
	 * Only the two composer button ids are handled. Any other id leaves main unchanged, so the
	 * current view is simply removed and re-added.
	 */
	public void switchView(int id){
		switch(id) {
		case R.id.composer_button_notice:
			intent = new Intent(this, NewsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "GG");
			intent.putExtras(bundle);
			main = getLocalActivityManager().startActivity("notice",intent).getDecorView();			
			break;
		case R.id.composer_button_act:
			intent = new Intent(this, NewsActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("type", "HD");
			intent.putExtras(bundle1);
			main = getLocalActivityManager().startActivity("act",intent).getDecorView();
			break;
		}

		// A view can have only one parent, so the container is emptied before the new child's
		// decor view is attached.
		info_main.removeAllViews();
		info_main.addView(main, params);
	}
	
	/**
	 * 底部按钮动画
	 */
	private void setListener() {

		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When closed, the menu opens and the icon rotates 0→-225 over 300 ms; when open,
				// it closes and rotates -225→0.
				if(!areButtonsShowing){
					System.out.println("--startAnimationsIn");
					MenuAnimations.startAnimationsIn(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon
							.startAnimation(MenuAnimations.getRotateAnimation(0, -225, 300));
				}else{
					System.out.println("##startAnimationsOut");
					MenuAnimations.startAnimationsOut(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon
							.startAnimation(MenuAnimations.getRotateAnimation(-225, 0, 300));
				}
				
				areButtonsShowing = !areButtonsShowing;
			}
		});

		// Every child of the wrapper is cast to TextView, so the wrapper must hold only TextViews.
		// Children without an id are skipped, since switchView dispatches on the id.
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			final TextView smallIcon = (TextView) composerButtonsWrapper.getChildAt(i);
			// The index is captured so the inner loop can leave the clicked icon out of the shrink
			// animation.
			final int position = i;
			if (smallIcon.getId() != View.NO_ID) {

				smallIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// An item can only be tapped while the menu is open, so the icon rotates
						// back from -225. The flag is flipped so the next show/hide tap opens the
						// menu again.
						composerButtonsShowHideButtonIcon
								.startAnimation(MenuAnimations.getRotateAnimation(-225, 0, 300));
						areButtonsShowing = !areButtonsShowing;

						// The chosen icon plays the 400 ms max animation and every other icon
						// plays the 300 ms mini animation.
						smallIcon.startAnimation(MenuAnimations.getMaxAnimation(400));
						switchView(smallIcon.getId());

						for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
							if(i != position){
								TextView otherIcon = (TextView) composerButtonsWrapper.getChildAt(i);
								otherIcon.startAnimation(MenuAnimations.getMiniAnimation(300));
							}
						}
					}
				});
			}
		}
	}

}
