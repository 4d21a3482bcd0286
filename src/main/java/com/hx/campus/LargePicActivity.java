/*
 * Shows one picture full screen from the imgSrc intent extra and lets the user zoom it or tap it
 * to close. InitialData reads the screen size, loads the picture through AsyncImageLoader and sets
 * up the ZoomControls; BindControls then wires the tap and the two zoom buttons. Both zoom buttons
 * share scaleWidth, scaleHeight and bmp. bmp is taken once from the shown drawable on the first
 * press, and every later press rescales that same bitmap by the combined factor, so scaling loss
 * does not build up across steps.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.hx.android.cache.AsyncImageLoader;
import com.hx.android.cache.ImageCacher;
import com.hx.android.util.AppUtil;
import com.hx.zsdndx.R;

/*
 * 点击列表中的图片，进入显示大图页面
 */

@SuppressLint({ "ParserError", "ParserError", "ParserError" })
public class LargePicActivity extends BaseActivity {
	private int id = 0;
	private AsyncImageLoader asyncImageLoader;
	private ImageView largeImg;// 图片显示区域
	private Bitmap cachedImage; // 缓存图标
	private String imgSrc;
	private ZoomControls zoom; // 缩放控制
	// The combined zoom factor applied to bmp. It starts at 1 and moves by 1.25 or 0.8 a step;
	// since 1.25 × 0.8 = 1, one press of each brings it back.
	private float scaleWidth=1.0f, scaleHeight=1.0f; //宽高缩放倍数
	// Screen size in pixels, the upper bound for zoom-in.
	private int displayWidth,displayHeight; //手机分辨率高宽
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.large_pic);
		
		InitialData();
		BindControls();
	}

	// The source bitmap for zooming, filled on the first zoom press and not replaced afterwards.
	Bitmap bmp=null;
	@SuppressLint("ParserError")
	private void InitialData() {

		//获取手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;		

		 asyncImageLoader = new AsyncImageLoader(getApplicationContext());

		imgSrc = getIntent().getStringExtra("imgSrc");    //获取传递想要显示的图片路径

		largeImg = (ImageView) findViewById(R.id.large_image);
		// With no path the image view is hidden and no load is started.
		if (!AppUtil.isStringNull(imgSrc)) {
			cachedImage = asyncImageLoader.loadDrawable(ImageCacher.EnumImageType.Topic,imgSrc, new AsyncImageLoader.ImageCallback() {
				// 异步加载图片
				@Override
				public void imageLoaded(Bitmap imageBitmap, String tag) {
					// A null bitmap falls back to the pic_icon resource.
					if (imageBitmap != null) {
						Drawable drawable = new BitmapDrawable(imageBitmap);	
						largeImg.setImageDrawable(drawable);

					} else {
						try {							
							largeImg.setImageResource(R.drawable.pic_icon);
						} catch (Exception ex) {

						}
					}			
					
				}
			},hxCookie.getString("sessionId"));

			// A non-null return is shown at once; otherwise the image is set only by the callback.
			if (cachedImage != null) {
				Drawable drawable = new BitmapDrawable(cachedImage);	
				largeImg.setImageDrawable(drawable);
			}
		} else {			
			largeImg.setVisibility(View.GONE);
		}

		// The hint matches the click listener on largeImg that finishes the page.
		Toast.makeText(getApplicationContext(), "点击图片即可返回", Toast.LENGTH_SHORT).show();

		zoom = (ZoomControls) findViewById(R.id.zoomcontrol);
		// Both buttons stay enabled; the zoom limits are enforced inside the listeners instead.
		zoom.setIsZoomInEnabled(true);
		zoom.setIsZoomOutEnabled(true);
	
	}
	
	@SuppressLint({"ParserError", "ParserError", "ParserError", "ParserError"})
	private void BindControls() {
	
		largeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LargePicActivity.this.finish();
			}
		});
		
		//放大图片
		zoom.setOnZoomInClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(largeImg.getDrawable()==null)
					return; // no picture shown (yet)
				// Taken from whatever drawable is shown at the first press; later presses reuse
				// it.
				if(bmp==null)
					bmp=AppUtil.DrawableToBitmap(largeImg.getDrawable());

				// 获得图片的宽高    
				int width = bmp.getWidth();    
				int height = bmp.getHeight();    

				// Example on a 720×1280 screen with a 400×300 picture: factors 1.25 and 1.5625
				// give 500×375 and 625×469, which fit. The next factor, 1.953125, gives 781 wide,
				// which is over 720, so the else branch returns the factor to 1.5625 and the shown
				// image stays.
				double ratio = 1.25;
				scaleWidth *= ratio;    
				scaleHeight *= ratio;
				
				// The raised factor is kept only while the scaled image still fits the screen.
				if(displayWidth>=width*scaleWidth&&displayHeight>=height*scaleHeight){
					// 取得想要缩放的matrix参数    
					Matrix matrix = new Matrix();    
					matrix.postScale(scaleWidth, scaleHeight);    
					// 得到新的图片    
					Bitmap newbm = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);    

					largeImg.setImageBitmap(newbm);    
				} else {
					scaleWidth /= ratio;
					scaleHeight /= ratio;
				}
				
					
				
			}
		});
		
		//缩小图片
		zoom.setOnZoomOutClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				if(largeImg.getDrawable()==null)
					return; // no picture shown (yet)
				if(bmp==null)
					bmp=AppUtil.DrawableToBitmap(largeImg.getDrawable()); 
				
				// 获得图片的宽高    
				int width = bmp.getWidth();    
				int height = bmp.getHeight();    

				// Example for a 2×2 picture starting at factor 1: presses give sides of 1.6, 1.28
				// and 1.024 pixels. The next press would give about 0.82, so it does nothing and
				// the factor stays at 0.512.
				double ratio = 0.8;
				// The image keeps at least one pixel a side, or no bitmap can be made of it.
				if (width*scaleWidth*ratio < 1 || height*scaleHeight*ratio < 1)
					return;
				scaleWidth *= ratio;    
				scaleHeight *= ratio;
				
				// 取得想要缩放的matrix参数    
				Matrix matrix = new Matrix();    
				// Each press shrinks the factor by 0.8 again.
				matrix.postScale(scaleWidth, scaleHeight);    
				// 得到新的图片    
				Bitmap newbm = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);    

				largeImg.setImageBitmap(newbm);    
			}
		});
	}
	
}
