/*
 * Gives each image type its own cache folder, named after the enum constant under the temp images
 * location.
 */
package com.hx.android.cache;

import com.hx.campus.data.Config;

/**
 * 图片本地缓存目录：每种图片一个目录
 */
public class ImageCacher {

	public enum EnumImageType {
		App, Topic
	}

	public static String GetImageFolder(EnumImageType type) {
		return Config.TEMP_IMAGES_LOCATION + type.name() + "/";
	}
}
