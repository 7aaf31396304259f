/*
 * Blurs view screenshots with RenderScript's intrinsic blur and loads remote images into
 * ImageViews through Picasso, optionally blurred, cross-fading in from a previous bitmap or a flat
 * colour. A single lazily created instance holds the shared state: a reused screenshot bitmap,
 * pixel buffer and blur output, plus maps of loaded bitmaps by url and of pending loads by view
 * and url. With two urls, setImage loads the first blurred and then chains an unblurred load of
 * the second that fades in over it.
 */
package com.garvolio;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

@SuppressLint("NewApi")
public class SLBlur {
	/**
	 * Scale factor applied before blurring; 1 keeps the input at its original size.
	 */
	private static final float BITMAP_SCALE = 1f;
	/**
	 * Default radius handed to ScriptIntrinsicBlur by the shorter blur overloads.
	 */
	private static final float BLUR_RADIUS = 15f;
	static SLBlur instance = null;
	/**
	 * One RenderScript context shared by every blur call, created on the first blur that needs it.
	 */
	static RenderScript m_renderScript = null;
	private HashMap<String, Target> m_targets;
	/**
	 * Finished bitmaps by url, already blurred when blurring was requested; the code here only
	 * adds entries.
	 */
	private HashMap<String, Bitmap> m_bitmaps;
	/**
	 * A non-null entry marks a load still in flight for that view; entries are set to null rather
	 * than removed when done.
	 */
	private HashMap<Object, Target> m_targetForView;
	private HashMap<Object, String> m_urlForView;
	/**
	 * Output of the last screen blur, passed back in as the destination so later blurs reuse it.
	 */
	private Bitmap m_blur;
	private Bitmap m_background;
	private Bitmap m_screen;
	private int[] m_buffer;
	private int m_blurCount;
	
	/** Get instance*/
	public static SLBlur getInstance() {
		if( instance == null ) {
			instance = new SLBlur();
		}
		return instance;
	}
	
	/** Get background bitmap */
	public static Bitmap getBackground(int width, int height) {
		// Only the first call's size counts; later width and height are ignored once the bitmap
		// exists.
		if(getInstance().m_background == null ) {
			instance.m_background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			instance.m_background.eraseColor(Color.argb(220, 0, 0, 0));
		}
		return instance.m_background;
	}
	
	public static Bitmap getBlur() {
		return instance!=null?instance.m_blur:null;
	}
	
	/** Constructor */
	public SLBlur() {
		m_renderScript = null;
		m_targets = new HashMap<String, Target>();
		m_bitmaps = new HashMap<String, Bitmap>();
		m_targetForView = new HashMap<Object, Target>();
		m_urlForView = new HashMap<Object, String>();
		m_blur = null;
		m_background = null;
		m_screen = null;
		m_buffer = null;
		m_blurCount = 0;
	}
	
	/** Blur view and return bitmap */
	public static Bitmap blur(View v) {
		// After the first call m_blur is non-null, so the screenshot is copied into it instead of
		// a new bitmap being made each time.
		getInstance().m_blur = blur(v.getContext(), getScreenshot(v), instance.m_blur, true);
		instance.m_blurCount++;
		// Reports the running blur count to Crashlytics as a custom key.
		Crashlytics.setInt("Score_Screen_Blurs", instance.m_blurCount);
		return instance.m_blur;
	}
	
	/** Blur NewApi */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static Bitmap blur(Context ctx, Bitmap image, boolean isBlur) {
		// A null outImage makes the blur write into a newly created bitmap.
		return blur(ctx, image, null, isBlur, BLUR_RADIUS);
	}
	
	/** Blur */
	public static Bitmap blur(Context ctx, Bitmap inImage, Bitmap outImage, boolean isBlur) {
		return blur(ctx, inImage, outImage, isBlur, BLUR_RADIUS);
	}
	
	/** Blur */
	public static Bitmap blur(Context ctx, Bitmap inImage, Bitmap outImage, boolean isBlur, float blurRadius) {
		return blur(ctx, inImage, outImage, isBlur, blurRadius, BITMAP_SCALE);
	}
	
	/** Blur */
	public static Bitmap blur(Context ctx, Bitmap inImage, Bitmap outImage, boolean isBlur, float blurRadius, float scale) {
        Bitmap outputBitmap, inputBitmap = inImage;
		// If isBlur is false or the input is null, the input is returned as it is.
		if( isBlur && inImage != null) {
	        if( scale != 1.0f ) {
		        int width = Math.round(inImage.getWidth() * BITMAP_SCALE);
		        int height = Math.round(inImage.getHeight() * BITMAP_SCALE);
		        inputBitmap = Bitmap.createScaledBitmap(inImage, width, height, false);
	        }
	        
	        // Copying the input into outImage sizes its content to match; outImage must be mutable
	        // and at least as large as the input.
	        if( outImage != null ) {
		        outputBitmap = copyBitmap(outImage, inputBitmap);
	        } else {
		        outputBitmap = Bitmap.createBitmap(inputBitmap);
	        }
	
	        if( m_renderScript == null ) {
	        	m_renderScript = RenderScript.create(ctx);
	        }
	        
	        // U8_4 matches ARGB_8888, four bytes per pixel.
	        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(m_renderScript, Element.U8_4(m_renderScript));
	        Allocation tmpIn = Allocation.createFromBitmap(m_renderScript, inputBitmap);
	        Allocation tmpOut = Allocation.createFromBitmap(m_renderScript, outputBitmap);
	        theIntrinsic.setRadius(blurRadius);
	        theIntrinsic.setInput(tmpIn);
	        theIntrinsic.forEach(tmpOut);
	        // Writes the blurred pixels back into the bitmap; both allocations are then freed.
	        tmpOut.copyTo(outputBitmap);
	        tmpIn.destroy();
	        tmpOut.destroy();
		} else {
			outputBitmap = inImage;
		}
		
        return outputBitmap;
	}
	
	/**
	 * Moves all pixels of s into d through the shared int buffer, which is sized once from the
	 * first source and reused; a 100x50 ARGB_8888 source gives 20000 entries.
	 */
	private static Bitmap copyBitmap(Bitmap d, Bitmap s) {
		if( getInstance().m_buffer == null ) {
			instance.m_buffer = new int[s.getByteCount()];
		}
		int w = s.getWidth();
		int h = s.getHeight();
		s.getPixels(instance.m_buffer, 0, w, 0, 0, w, h);
		d.setPixels(instance.m_buffer, 0, w, 0, 0, w, h);
		return d;
	}
	
	/** Get screenshot of view */
	private static Bitmap getScreenshot( View v ) {
		try {
		    // Enabling the drawing cache makes getDrawingCache return the view's current
		    // rendering; it is turned off again afterwards.
		    v.setDrawingCacheEnabled(true);
	        if( getInstance().m_screen != null ) {
	        	copyBitmap(getInstance().m_screen, v.getDrawingCache());
	        } else {
	        	// Mutable, so that later screenshots can be copied into it.
	        	getInstance().m_screen = v.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
	        }
		    v.setDrawingCacheEnabled(false);
		} catch( Exception e ) {
		}
        // If capture threw, the previous screenshot, or null, is returned.
        return getInstance().m_screen;
	}

	/** Loading for set image */
	private void loadImage(final String url, final String nextUrl, final boolean isBlur, final Bitmap previousBitmap, final ImageView view, final int backgroundColor, final int duration, final Runnable runnable) {
		// Only one load per view at a time; a request made while one is pending for the view is
		// dropped.
		Target targetInProgress = m_targetForView.get(view);
		if( targetInProgress == null ) {
			final Target target = new Target() {
				@Override
				public void onPrepareLoad(Drawable drawable) {
				}
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					Bitmap bitmap2;
					if( isBlur ) {
						bitmap2 = blur(view.getContext(), bitmap, true);
					} else {
						bitmap2 = bitmap;
					}

					// Markers are cleared before the chained loadImage below, which would
					// otherwise see this view as busy and do nothing.
					m_bitmaps.put(url, bitmap2);
					m_targets.put(url, null);
					m_targetForView.put(view, null);
					m_urlForView.put(view, null);
					
					// A two-layer transition fades from the old bitmap or background colour to the
					// new image over duration milliseconds.
					Drawable[] bg = new Drawable[2];
					if( previousBitmap == null ) {
						bg[0] = new ColorDrawable(backgroundColor);
					} else {
						bg[0] = new BitmapDrawable(view.getResources(), previousBitmap);
					}
					bg[1] = new BitmapDrawable(view.getResources(), bitmap2);
					TransitionDrawable crossFader = new TransitionDrawable(bg);
			        view.setImageDrawable(crossFader);
			        crossFader.startTransition(duration);
					
			        // The second url is loaded unblurred and fades in from this blurred bitmap;
			        // runnable runs after this stage and again after the chained one.
			        if( nextUrl != null ) {
			        	loadImage(nextUrl, null, false, bitmap2, view, Color.BLACK, duration, runnable); 
			        }
					if( runnable != null) {
						runnable.run();
					}
				}
				
				@Override
				public void onBitmapFailed(Drawable drawable) {
					// On failure only the pending markers are cleared; the view keeps its content
					// and runnable is not run.
					m_targets.put(url, null);
					m_targetForView.put(view, null);
					m_urlForView.put(view, null);
				}
			};
			
			// With nothing to fade from, the view is cleared to the background colour while
			// loading.
			if( previousBitmap == null) {
				view.setImageBitmap(null);
				view.setBackgroundColor(backgroundColor);
			}
			
			// Keeping the target in these maps holds a strong reference to it for as long as the
			// load runs.
			m_targets.put(url, target);
			m_targetForView.put(view, target);
			m_urlForView.put(view, url);
			Picasso.with(view.getContext()).load(url).into(target);
		}
	}
	
	/** Set image from url for given view */
	public void setImage(String url, ImageView view) {
		// Background 0 is transparent; one unblurred image with a 500 ms fade.
		setImage(0, url, null, view, 500, null);
	}
	
	/** Set image from url for given view */
	public void setImage(int background, String url, ImageView view, int duration, Runnable runnable) {
		setImage(background, url, null, view, duration, runnable);
	}
	
	/** Set blur image for given view */
	public void setImage(String url1, String url2, ImageView view) {
		setImage(Color.BLACK, url1, url2, view, 500, null);
	}
	
	/** Set blur image for given view */
	public void setImage(int background, String url1, String url2, ImageView view, int duration, Runnable runnable) {
		// Both urls: a cached second image is shown directly; otherwise a cached blurred first
		// image is shown and the second fades in; otherwise the first is loaded blurred and the
		// second chained after it.
		if( url1 != null && url2 != null ) {
			Bitmap bitmap = m_bitmaps.get(url2);
			if( bitmap != null ) {
				// Cache hits set the image at once and do not run runnable.
				view.setImageBitmap(bitmap);
			} else {
				bitmap = m_bitmaps.get(url1);
				if( bitmap != null ) {
			        view.setImageBitmap(bitmap);
			        loadImage(url2, null, false, bitmap, view, background, duration, runnable);
				} else {
					loadImage(url1, url2, true, null, view, background, duration, runnable);
				}
			}
		} else if( url1 != null || url2 != null ) {
			// A lone url1 is blurred and a lone url2 is not.
			String url = url1!=null ? url1:url2;
			Bitmap bitmap = m_bitmaps.get(url);
			if( bitmap != null ) {
		        view.setImageBitmap(bitmap);
			} else {
				loadImage(url, null, url1!=null?true:false, null, view, background, duration, runnable);
			}
		}
	}
	
	/** Cancel blur image for given view */
	public void cancelImage(ImageView view) {
		// Acts only while a load is pending: the request is cancelled, its markers are cleared and
		// the view is emptied.
		Target target = m_targetForView.get(view);
		if( target != null ) {
			Picasso.with(view.getContext()).cancelRequest(target);
			String url = m_urlForView.get(view);
			m_targets.put(url, null);
			m_targetForView.put(view, null);
			m_urlForView.put(view, null);
			view.setImageBitmap(null);
			view.setImageDrawable(null);
		}
	}
}
