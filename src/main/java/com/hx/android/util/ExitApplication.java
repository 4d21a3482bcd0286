/*
 * Holds one shared list of registered activities so that exit() can finish every one of them
 * together.
 */
package com.hx.android.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 登记打开的activity，退出时统一关闭
 */
public class ExitApplication {

	private static ExitApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	/**
	 * synchronized makes the lazy creation happen only once, even if two threads call first.
	 */
	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
