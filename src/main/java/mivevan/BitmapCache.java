/*
 * Process-wide caches, kept in static Hashtables, for bitmaps and drawables loaded by resource id
 * and for scaled bitmaps. Each method returns the stored object when its key is present; otherwise
 * it loads or scales the object once and stores the result.
 */
package mivevan;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;

public class BitmapCache {
	private static Hashtable<Integer, Bitmap> bitmapCache = new Hashtable<Integer, Bitmap>(); 
	private static Hashtable<String, Bitmap> scaledBitmapCache = new Hashtable<String, Bitmap>(); 
	private static Hashtable<Integer, Drawable> drawableCache = new Hashtable<Integer, Drawable>(); 
	
	public static Bitmap loadBitmap(int resource, Resources res) {
		Bitmap bitmap =  bitmapCache.get(resource); 
		if( bitmap== null) { 
			bitmap = ((BitmapDrawable) res.getDrawable(resource)).getBitmap();
			bitmapCache.put(resource, bitmap); 
		} 
		return bitmap; 
	}
	
	public static Bitmap scaleBitmap(int resource, Bitmap bitmap, int newWidth, int newHeight) {
		
		// The key joins id, width and height, so 7, 100, 40 gives "7_100_40". The source bitmap is
		// not part of the key, so later calls with the same three values get the first result.
		String key = resource + "_" + newWidth + "_" + newHeight;
		Bitmap result =  scaledBitmapCache.get(key); 
		if( result == null) { 
			result = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			scaledBitmapCache.put(key, result); 
		} 
		return result; 
	}
	
	public static Drawable loadDrawable(int resource, Resources res) {
		Drawable drawable =  drawableCache.get(resource); 
		if( drawable== null) { 
			drawable = res.getDrawable(resource);
			drawableCache.put(resource, drawable); 
		} 
		return drawable; 
	}	
	
}
