/*
 * Static helpers used across the app. They parse strings and numbers with fallbacks instead of
 * throwing, convert dates in one fixed pattern, turn dp into pixels, size and build bitmaps, look
 * up the app version, show a quit confirmation, and rewrite relative links in HTML content into
 * absolute server addresses. The only state is two compiled regexes.
 */
package com.hx.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.hx.zsdndx.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {

	/**
	 * ParseDate and ParseDateToString share it, so a formatted date parses back.
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Matches src= or href= with a quoted value that does not start with a URL scheme such as
	 * http:, a # anchor or //. Group 2 is the quote character, which the backreference reuses to
	 * close the value, and group 3 is the path without one leading slash.
	 */
	private static final Pattern RELATIVE_LINK = Pattern.compile("(src|href)\\s*=\\s*([\"'])(?![a-zA-Z][a-zA-Z0-9+.-]*:|#|//)/?([^\"']*)\\2");

	private static final Pattern BLANK = Pattern.compile("\\s+");

	/**
	 * null、空串或"null"
	 */
	public static boolean isStringNull(String str) {
		// The literal text "null" counts as null; strings made only of whitespace do not.
		return str == null || str.equals("") || str.equals("null");
	}

	public static String returnStringValue(String str) {
		return isStringNull(str) ? "" : str;
	}

	public static Date ParseDate(String dateString) {
		try {
			// null, or a string not in DATE_PATTERN, gives null instead of throwing.
			return new SimpleDateFormat(DATE_PATTERN).parse(dateString);
		} catch (Exception e) {
			return null;
		}
	}

	public static String ParseDateToString(Date date) {
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	/**
	 * 字符串转int，不是数字时返回0
	 */
	public static int convertString(String str) {
		try {
			// null, blank or out-of-range input all give 0; " 42 " gives 42.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 去除空格、制表符和换行
	 */
	public static String replaceBlank(String str) {
		if (str == null)
			return "";
		// \s+ covers spaces, tabs, line breaks and the other ASCII whitespace, and all of it is
		// removed.
		Matcher m = BLANK.matcher(str);
		return m.replaceAll("");
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result; 10 dp at density 1.5 gives 15.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 取2的幂作为采样率，使采样后的宽*高不超过maxNumOfPixels（-1为不限），
	 * 且短边不小于minSideLength（-1为不限）
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		// The long product keeps very large images from overflowing.
		long pixels = (long) options.outWidth * options.outHeight;
		int minSide = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		while (true) {
			int next = sample * 2;
			// Doubling goes on while the image still has too many pixels at the current sample and
			// one more doubling keeps the short side at least minSideLength. Example: 4000x3000
			// with a limit of 1000000 and no side limit gives 12000000 at 1, 3000000 at 2 and
			// 750000 at 4, so 4 is returned; a limit of -1 returns 1 at once.
			boolean tooManyPixels = maxNumOfPixels != -1 && pixels / ((long) sample * sample) > maxNumOfPixels;
			boolean sideFits = minSideLength == -1 || minSide / next >= minSideLength;
			if (!tooManyPixels || !sideFits)
				return sample;
			sample = next;
		}
	}

	public static Bitmap DrawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, so they get at least 1x1, because
		// createBitmap rejects sizes of 0 or less.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static String GetVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// An empty string when the package info can't be read.
			return "";
		}
	}

	public static void openWeb(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity.
		context.startActivity(intent);
	}

	/**
	 * 退出提示，确定后关闭所有登记的activity
	 */
	public static void QuitHintDialog(Context context) {
		new AlertDialog.Builder(context).setTitle(R.string.com_dialog_title_quit)
				.setMessage(R.string.sys_ask_quit_app)
				.setPositiveButton(R.string.com_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ExitApplication.getInstance().exit();
					}
				}).setNegativeButton(R.string.com_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 把内容中相对的图片和链接地址补全为服务器地址，供WebView加载
	 */
	public static String FormatContent(Context context, String content) {
		if (content == null)
			return "";
		Matcher m = RELATIVE_LINK.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Example: href='news/1.html' becomes href='URL_BASE/news/1.html'. The original quote
			// character is kept, and one leading slash is dropped so the base and the path join
			// with a single slash.
			String link = m.group(1) + "=" + m.group(2) + NetHelper.URL_BASE + "/" + m.group(3) + m.group(2);
			// quoteReplacement stops $ and backslashes in the base or the path from being read as
			// group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(link));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
