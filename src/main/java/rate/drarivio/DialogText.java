/*
 * Holds the three strings of a prompt and provides static loaders that turn image files in the
 * app's assets into drawables. Each loader returns null when the asset cannot be opened.
 */
package rate.drarivio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Title, message and button text of a prompt, plus loaders for the prompt images in assets.
 */
public class DialogText {
	public String title;
	public String message;
	public String buttonText;
	
	public DialogText(String title, String message, String buttonText)
	{
		this.title = title;
		this.message = message;
		this.buttonText = buttonText;
	}
	
	private static Bitmap loadBitmap(Context c, String name) throws IOException
	{
		// The stream is closed in finally whether or not decoding succeeds.
		InputStream in = c.getAssets().open(name);
		try{
			return BitmapFactory.decodeStream(in);
		}finally{
			in.close();
		}
	}
	
	public static Drawable loadDrawable(Context c, String name)
	{
		try{
			return new BitmapDrawable(c.getResources(), loadBitmap(c, name));
		}catch(IOException e){
			return null;
		}
	}
	
	public static Drawable loadNinePatch(Context c, String name)
	{
		try{
			Bitmap bitmap = loadBitmap(c, name);
			// A chunk is present only when the PNG was compiled as a nine-patch, and
			// isNinePatchChunk returns false for null, which sends raw images to the plain path.
			byte[] chunk = bitmap.getNinePatchChunk();
			if(NinePatch.isNinePatchChunk(chunk)){
				// The empty Rect gives the drawable zero padding.
				return new NinePatchDrawable(c.getResources(), bitmap, chunk, new Rect(), null);
			}
			// A plain PNG has no chunk; as a background the bitmap is stretched to the view.
			return new BitmapDrawable(c.getResources(), bitmap);
		}catch(IOException e){
			return null;
		}
	}
	
	public static Drawable loadScaledDrawable(Context c, String name, int width, int height)
	{
		try{
			// The image is scaled to exactly width by height with filtering, ignoring its aspect
			// ratio.
			Bitmap bitmap = Bitmap.createScaledBitmap(loadBitmap(c, name), width, height, true);
			return new BitmapDrawable(c.getResources(), bitmap);
		}catch(IOException e){
			return null;
		}
	}
}
