/*
 * Loads bitmaps for image URLs, trying an in-memory map of soft references first, then a
 * downsampled decode of a local file, and otherwise a background download. When it has to
 * download, the callback overload returns a placeholder bitmap at once, and a Handler later passes
 * the downloaded bitmap, or null, to the callback. Download threads and the calling thread share
 * the map, so it is synchronized.
 */
package com.hx.android.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.zsdndx.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ParserError") public class AsyncImageLoader{
	
	Context curContext; 
	
	/**
	 * Keys are image URLs plus the "sampleBitmap" placeholder key; any get() on a reference may
	 * return null once the VM reclaims it.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache;
	public AsyncImageLoader(Context context) {
		curContext = context;
		// filled by the download threads, read on the calling thread
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>()); 
	}
	
	 
	/**
	 * Downloads into the folder for the type and discards the result, with no memory caching and
	 * no callback.
	 */
	public void loadDrawable(ImageCacher.EnumImageType imgType, final String url, final String sessionId ){	
		final String folder = ImageCacher.GetImageFolder(imgType);
		 new Thread() {   
	            @Override   
	            public void run() {   
	            	NetHelper.loadImageFromUrlWithStore(folder, url, sessionId);
	            }   
	        }.start(); 
	}
	
	
	/**
	 * 优先载入本地文件，文件不存在时则在后台下载该文件并通过回调接口，更新UI
	 * @param imgType
	 * 		图片类型
	 * @param tag
	 * 		标识。
	 * @param imageCallback 
	 *    回调接口   
	 * @return bitmap 下载
	 * 
	 * */
	public Bitmap loadDrawable( ImageCacher.EnumImageType imgType, final String tag,  final ImageCallback imageCallback, final String sessionId ) {   
       
        // The entry is absent only on the first call; if its reference is later cleared,
        // sampleBitmap below stays null instead of being decoded again.
        if(imageCache.get("sampleBitmap") == null){
			Bitmap sampleBitmap = BitmapFactory.decodeResource(curContext.getResources(), R.drawable.pic_icon);//返回的bitmap 
			SoftReference<Bitmap> bitmapcache = new SoftReference<Bitmap>(sampleBitmap);    // 软引用Bitmap  
			imageCache.put("sampleBitmap", bitmapcache);
        }
        SoftReference<Bitmap> bitmapcache_ =  imageCache.get("sampleBitmap"); 
        Bitmap sampleBitmap =bitmapcache_==null?null:bitmapcache_.get();

           
        if(!tag.trim().equals("")){
        	String[] arrTags = tag.split("\\|", 2);
        	final String imageUrl = arrTags[0];
        	final String folder = ImageCacher.GetImageFolder(imgType);
        	String outFilename = folder + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);//本地下载路径
        	
        	Log.i("下载",tag);
        	Log.i("本地",outFilename);

        	
            final File file =new File(outFilename);
        	  // A cached URL whose reference was cleared skips the file branch and falls through
        	  // to a new download, even if the file exists.
        	  if(this.imageCache.containsKey(imageUrl)){  
                  SoftReference<Bitmap> softReference = imageCache.get(imageUrl);    
                  Bitmap bitTemp = softReference.get();  
                  if(bitTemp != null){   
                	  return bitTemp;  
                  }
              }else if(file.exists()){
            	  InputStream in = null;
            	  try {  
                      in = new FileInputStream(file);
                      int sizeKB = in.available() / 1000;
                      int sizeMB = sizeKB / 1000;
                  } catch (FileNotFoundException e) {  
                        e.printStackTrace();
                  } catch (IOException e) {  
                        e.printStackTrace();  
                  }finally
                  { 
                      	try {
							if(in != null)
							{
									in.close();
									in = null;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
                  } 
                   
                  // The first decode reads only the bounds, which AppUtil.computeSampleSize turns
                  // into the inSampleSize used by the second, real decode.
                  BitmapFactory.Options opts = new BitmapFactory.Options();
                  opts.inJustDecodeBounds = true;
                  BitmapFactory.decodeFile(outFilename, opts); 
                  
                  opts.inSampleSize = AppUtil.computeSampleSize(opts, -1, 256*1024);
                  opts.inJustDecodeBounds = false;
                  sampleBitmap=BitmapFactory.decodeFile(outFilename, opts); 
            	  if(sampleBitmap != null)
                  {
                      SoftReference<Bitmap> bitmapcache = new SoftReference<Bitmap>(sampleBitmap);   
                      imageCache.put(imageUrl, bitmapcache);  
                      bitmapcache_ =  imageCache.get(imageUrl); 
                      sampleBitmap =bitmapcache_==null?null:bitmapcache_.get();
                  }
            	  // Null if the file could not be decoded.
            	  return sampleBitmap;
              } 
             
              
              // The no-arg Handler binds to the calling thread's Looper, so this method needs a
              // Looper thread, normally the UI thread, where the callback then runs.
              final Handler handler = new Handler(){  
                    
                  @Override   
                  public void handleMessage(Message msg) {    
                      imageCallback.imageLoaded((Bitmap)msg.obj, tag);  
                  }  
                    
              }; 
                
              
                
              new Thread() {   
                  @Override   
                  public void run() {   
                	  // Falls back to a plain fetch when the storing download yields null; either
                	  // success is cached.
                	  Bitmap bitmap = NetHelper.loadImageFromUrlWithStore(folder, imageUrl, sessionId);
                      if(bitmap == null){
                          bitmap = NetHelper.loadImageFromUrl(imageUrl);
                          if(bitmap != null){
                          	imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));  
                          }
                          
                      }else{
                          imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));  
                      }
                        // The bitmap is read back from the map, so the callback gets null when
                        // both fetches fail.
                        SoftReference<Bitmap> cachedRef =  imageCache.get(imageUrl); 
                        Bitmap cachedBitmap =cachedRef==null?null:cachedRef.get();
                      Message message = handler.obtainMessage(0, cachedBitmap);   
                      handler.sendMessage(message);   
                  }   
              }.start(); 
        } 
        // The placeholder is returned for a blank tag or while a download runs.
        return sampleBitmap;
    }
	
	// 定义一个回调接口
	public interface ImageCallback {
		/**
		 * Receives the full tag, including any part after "|", not just the URL.
		 */
		public void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}
}
