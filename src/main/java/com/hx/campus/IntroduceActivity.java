/*
 * Hosts two child activities inside one content area and switches between them from a pop-out
 * button menu. onCreate builds the layout, then initeViews starts IntroducesActivity through the
 * local activity manager and puts its window view into layout_info_main before wiring the menu.
 * setListener ties the show/hide button and each menu child to shared state: the areButtonsShowing
 * flag, plus the intent, main view and params fields that switchView reuses. switchView must only
 * run after initeViews, since it relies on intent, params and info_main being set.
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
 * 显示学校简介和应用联系人页面
 */
@SuppressLint("ParserError")
public class IntroduceActivity extends ActivityGroup {

	private RelativeLayout info_main = null; //内容显示区域
	private RelativeLayout.LayoutParams params = null; 
	private Intent intent = null;
	private View main = null;
    
	/**
	 * Tracks whether the menu is open. The show/hide button flips it, and so does every menu item
	 * click, so the next show/hide press takes the branch that matches the icon's rotation.
	 */
	private boolean areButtonsShowing = false;
    private RelativeLayout composerButtonsWrapper;
    private ImageView composerButtonsShowHideButtonIcon;
    private RelativeLayout composerButtonsShowHideButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sch_introduce);
		
		initeViews();
		
		ExitApplication.getInstance().addActivity(this);

	}

	@SuppressLint("ParserError")
	private void initeViews() {

		// Kept as a field because switchView changes its target with setClass and reuses it rather
		// than building a new intent.
		intent = new Intent(IntroduceActivity.this,IntroducesActivity.class);
		// The child activity runs under the id "Introduces"; its decor view is what gets shown, so
		// the child keeps its own layout inside this group.
		main = getLocalActivityManager().startActivity("Introduces",intent).getDecorView();
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);

		info_main = (RelativeLayout) findViewById(R.id.layout_info_main);
		info_main.addView(main, params);

        // Initialization
        MenuAnimations.initOffset(this);
        composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
        composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
              
        setListener();
        
        // Plays a rotation from 0 to 360 on the show/hide button once the page is built.
        composerButtonsShowHideButton.startAnimation(MenuAnimations.getRotateAnimation(0, 360, 200));
        
	}
	
	/**
	 * Picks the child activity from the clicked menu item's id: composer_button_school starts
	 * IntroducesActivity under "Introduces", and composer_button_phone starts ContactGroupActivity
	 * under "Contacts". Any other id leaves main as it was, so the current view is just removed
	 * and added back.
	 */
	public void switchView(int id){
		
		switch (id) {
		case R.id.composer_button_school:
			intent.setClass(IntroduceActivity.this, IntroducesActivity.class);
			main=getLocalActivityManager().startActivity("Introduces",intent).getDecorView();
			break;
		case R.id.composer_button_phone:
			intent.setClass(IntroduceActivity.this, ContactGroupActivity.class);
			main=getLocalActivityManager().startActivity("Contacts",intent).getDecorView();
			break;		
	
		}

		// Clearing first keeps a single page in the area. Without it the new page would be stacked
		// over the old one, and adding a view that still has a parent throws.
		info_main.removeAllViews();
		info_main.addView(main, params);		
	}
	

	private void setListener() {
		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the menu when it is closed and closes it when it is open, each with 300 as
                // the length argument, then flips the flag.
                if (!areButtonsShowing) {
                	System.out.println("--startAnimationsIn");
                	MenuAnimations.startAnimationsIn(composerButtonsWrapper, 300);
                	composerButtonsShowHideButtonIcon.startAnimation(MenuAnimations.getRotateAnimation(0, -225, 300));
                	
                } else {
                	System.out.println("##startAnimationsOut");
                	MenuAnimations.startAnimationsOut(composerButtonsWrapper, 300);
                	composerButtonsShowHideButtonIcon.startAnimation(MenuAnimations.getRotateAnimation(-225, 0, 300));
                }
                areButtonsShowing = !areButtonsShowing;

            }
        });

        // Every child of composerButtonsWrapper is cast to TextView, so the wrapper layout must
        // hold only TextViews or this loop throws ClassCastException.
        for (int i = 0, l = composerButtonsWrapper.getChildCount(); i < l; i++) {
        	TextView smallIcon = (TextView)composerButtonsWrapper.getChildAt(i);      	
        	// Copied into a final local so the click listener can tell which child was pressed.
        	final int position = i;
        	
        
            // Children without an id get no click listener.
            if (smallIcon.getId() != View.NO_ID) {
            	smallIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    	// Turns the show/hide icon back from -225 to 0 and flips the flag, so a
                    	// choice made while the menu was open leaves the next show/hide press on
                    	// the opening branch.
                    	composerButtonsShowHideButtonIcon.startAnimation(MenuAnimations.getRotateAnimation(-225, 0, 300));
                        areButtonsShowing = !areButtonsShowing;

                        smallIcon.startAnimation(MenuAnimations.getMaxAnimation(400));

                    	switchView(smallIcon.getId());
                        // The pressed item gets getMaxAnimation(400) above; every other child gets
                        // getMiniAnimation(300), and the child at position is skipped.
                        for (int i = 0, l = composerButtonsWrapper.getChildCount(); i < l; i++) {
                            if (i != position) {
                            	TextView smallIcon = (TextView) composerButtonsWrapper.getChildAt(i);
                            	smallIcon.startAnimation(MenuAnimations.getMiniAnimation(300));
                            	
                            }
                        }
                    }
                });
            }
        }
	}
	
}
