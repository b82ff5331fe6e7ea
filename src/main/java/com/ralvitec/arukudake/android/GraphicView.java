/*
 * Draws bitmaps, text, lines and rectangles in a virtual space 320 units wide, multiplying every
 * coordinate by scale to get device pixels. setCanvas must be called before any draw method,
 * because each one draws into currentCanvas; setCanvas also resets scale to the canvas width
 * divided by 320. After createScreenShotCanvas has run, every draw is repeated onto an offscreen
 * bitmap, which getScreenShotBmp and getScreenShotImageView return. Bitmaps are fetched by asset
 * name through an ImageCreator cache.
 */
package com.ralvitec.arukudake.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class GraphicView extends View {

	Paint paint;
	ImageCreator imgcreator;
	Canvas currentCanvas;
	
	Canvas screenShotCanvas;
	Bitmap screenShotBitmap;
	
	Context currentContext;
	
	double canvasWidth, canvasHeight;
	double scale;
	
	/**
	 * Play-screen width in game units that scale is derived from; for example, a 640-pixel-wide
	 * screen gives a scale of 2.0.
	 */
	public double virtualscreenwidth = 320.0f;	// ゲーム上での実効プレイスクリーン幅
	
	public GraphicView(Context context) {
		super(context);
		
		screenShotCanvas = null;
		screenShotBitmap = null;
		
		currentContext = context;
		
		setBackgroundColor(Color.WHITE);

		imgcreator = new ImageCreator(context);
		
		paint = new Paint();
		paint.setAntiAlias(true);	// アンチエイリアス効果ON
		
		// Initial scale comes from the activity's screen width until setCanvas replaces it with
		// the canvas width.
		scale = MainActivity.getInstance().screenWidth / virtualscreenwidth;
	}
	
	// スクリーンショット撮影用キャンバス作成
	public void createScreenShotCanvas( int width, int height ){
		// ARGB_4444 uses two bytes per pixel, half the memory of a 32-bit format, at the cost of
		// colour depth.
		screenShotBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_4444);
		screenShotCanvas = new Canvas( screenShotBitmap );
	}

	public void setContext( Context context ){
		imgcreator.setContext(context);
	}
	
	// スクリーンショット作成
	public ImageView getScreenShotImageView(Context context)
	{
		ImageView imgView = new ImageView( context );
		imgView.setImageBitmap(screenShotBitmap);
		return imgView;
	}
	
	public Bitmap getScreenShotBmp() {
		return screenShotBitmap;
	}
	
	
	public void setCanvas( Canvas newcanvas ){
		currentCanvas = newcanvas;
		
		canvasWidth = currentCanvas.getWidth();
		canvasHeight = currentCanvas.getHeight();
		
		// For example, a 960-pixel canvas gives a scale of 3.0, so game x 100 lands at pixel 300.
		scale = canvasWidth / virtualscreenwidth;
	}
	
    void drawBitmap(String filename, double dstx, double dsty, double dstw, double dsth) {
		boolean stretch = false;
    	
    	// A missing asset only logs and skips the draw.
    	Bitmap srcbitmap = imgcreator.getBitmap(filename);
        if(srcbitmap==null)
        {
            Log.e("ShiftNa", filename+" is NULL");
            return;
        }
        
        if( stretch )
        {
	        int target_w = (int)(scale*dstw);
	        int target_h = (int)(scale*dsth);
	        Bitmap dstbitmp = Bitmap.createScaledBitmap( srcbitmap, target_w, target_h, true);
	        currentCanvas.drawBitmap( dstbitmp, (int)(scale*dstx), (int)(scale*dsty), null );
			
	        // スクリーンショット撮影
		 	if( screenShotCanvas != null ){
		 		screenShotCanvas.drawBitmap( dstbitmp, (int)(scale*dstx), (int)(scale*dsty), null );
		 	}
        }
        else
        {
	        int src_offsetx = 0;
	        int src_offsety = 0;
	        
	        Rect srcrect = new Rect( src_offsetx, src_offsety, srcbitmap.getWidth()+src_offsetx, srcbitmap.getHeight()+src_offsety );
	        // The whole source bitmap is fitted into this rectangle, so dstw and dsth set the
	        // drawn size whatever the image's own size. With scale 2, (10,20,50,30) maps to pixels
	        // (20,40)-(120,100).
	        Rect dstrect = new Rect( (int)(scale*dstx), (int)(scale*dsty), (int)((dstx+dstw)*scale), (int)((dsty+dsth)*scale) );
	        currentCanvas.drawBitmap( srcbitmap, srcrect, dstrect, null );
	        
		 	// スクリーンショット撮影
			if( screenShotCanvas != null ){
				screenShotCanvas.drawBitmap( srcbitmap, srcrect, dstrect, null );
		 	}
        }
	}

    /**
     * Treats the bitmap's own pixel size as game units, so the image is enlarged by scale on
     * screen.
     */
    void drawBitmap(String filename, double dstx, double dsty) {
    	
    	Bitmap bitmap = imgcreator.getBitmap(filename);
    	
	        double w = bitmap.getWidth();
	        double h = bitmap.getHeight();
	        
	        int src_offsetx = 0;
	        int src_offsety = 0;
	        
	        Rect srcrect = new Rect( src_offsetx, src_offsety, (int)w, (int)h );
	        Rect dstrect = new Rect( (int)(scale*dstx), (int)(scale*dsty), (int)((dstx+w)*scale), (int)((dsty+h)*scale) );
	        
	        currentCanvas.drawBitmap( bitmap, srcrect, dstrect, null );
	        
		 	// スクリーンショット撮影
			if( screenShotCanvas != null ){
				screenShotCanvas.drawBitmap( bitmap, srcrect, dstrect, null );
		 	}
	}

    void drawBitmapHalf(String filename, double dstx, double dsty) {
    	
    	Bitmap bitmap = imgcreator.getBitmap(filename);
    	
	        double w = bitmap.getWidth();
	        double h = bitmap.getHeight();
	        
	        int src_offsetx = 0;
	        int src_offsety = 0;
	        
	        Rect srcrect = new Rect( src_offsetx, src_offsety, (int)w, (int)h );
	        // Destination is half the image size in game units; for example, a 100x60 image at
	        // scale 2 covers 100x60 pixels.
	        Rect dstrect = new Rect( (int)(scale*dstx), (int)(scale*dsty), (int)((dstx+w*0.5)*scale), (int)((dsty+h*0.5)*scale) );
	        
	        currentCanvas.drawBitmap( bitmap, srcrect, dstrect, null );
	        
		 	// スクリーンショット撮影
			if( screenShotCanvas != null ){
				screenShotCanvas.drawBitmap( bitmap, srcrect, dstrect, null );
		 	}
	}

	
    public void drawText( String text, double x, double y ) {
    	currentCanvas.drawText(text, (int)(scale*x), (int)(scale*y), paint );
        
        // スクリーンショット撮影
	 	if( screenShotCanvas != null ){
	 		screenShotCanvas.drawText(text, (int)(scale*x), (int)(scale*y), paint );
	 	}
	}

    public void drawText( String text, double x, double y, double fontSize ) {
    	// Text size is scaled like coordinates and stays set on the shared paint for later
    	// drawText calls.
    	paint.setTextSize((int)(scale*fontSize));
    	drawText( text, x, y );    	
	}    
    
    /**
     * Wraps text to width game units, drawing one line per pass at the same x and moving down
     * fontSize+2 units each line. It returns the height used, in game units.
     */
    public int drawTextWithinWidth( String text, double x, double y, double width, double fontSize ) {
    	
    	paint.setTextSize((int)(scale*fontSize));
    	
    	// Starts non-zero so the loop runs at least once; the loop ends when breakText fits no
    	// characters, which includes reaching the end of the text.
    	int written = Integer.MAX_VALUE; // num characters printed 
        int i = 0;
        int charwidth = (int)(scale*width);
        int defaultYpos = (int)(scale*y);
    	while( written != 0 )
    	{
            int retpos;

            // Break OK Until Length    		
    		String view = text.substring(i);
    		written = paint.breakText( view, true, charwidth, null );
    		
            // \nがあったら、改行文字の位置から吐き出す
            while(true)
            {
                // A newline inside the fitted span cuts the line just before it. A newline at the
                // start is skipped by advancing i, so each newline begins a new line without being
                // drawn. For example, "abc\ndef" draws "abc" and then "def".
                retpos = view.indexOf( '\n' );
                if( retpos == -1 ) break;

                if( retpos <= 0 ) {
                	// 頭に\nが来た場合、無視して次の文字列
                    ++i;
                    view = text.substring(i);
                    written = paint.breakText( view, true, charwidth, null );
                    continue;
                }
                
                if( retpos < written ) {
                    written = retpos;
                }
                
                break;
            }

            if( written == 0 ) break;
            
        	String drbuf = text.substring( i, i+written );
        	currentCanvas.drawText( drbuf, (int)(scale*x), defaultYpos, paint );
        	
            // スクリーンショット撮影
    	 	if( screenShotCanvas != null ){
    	 		screenShotCanvas.drawText( drbuf, (int)(scale*x), defaultYpos, paint );
    	 	}

        	
        	// Each line advances by fontSize plus two game units; the int cast can drop a fraction
        	// of a pixel per line.
        	defaultYpos = (int)(defaultYpos + scale*(fontSize+2));
            i += written;
        }
        
    	// Converts the pixel distance moved back into game units relative to y; for example, two
    	// lines at fontSize 12 return about 28.
    	return (int)(defaultYpos/scale-y);
    }
    
	public void drawLine( double src_x, double src_y, double dst_x, double dst_y, double strokewidth ) {
		// Stroke width is scaled like coordinates and left set on the shared paint.
		paint.setStrokeWidth((int)(scale*strokewidth));

		currentCanvas.drawLine( (int)(scale*src_x), (int)(scale*src_y), (int)(scale*dst_x), (int)(scale*dst_y), paint);
        
        // スクリーンショット撮影
	 	if( screenShotCanvas != null ){
	 		screenShotCanvas.drawLine( (int)(scale*src_x), (int)(scale*src_y), (int)(scale*dst_x), (int)(scale*dst_y), paint);
	 	}
		
	}

	public void drawRect( double x, double y, double w, double h, double strokewidth ) {
		paint.setStrokeWidth((int)(scale*strokewidth));
		// Uses the shared paint's current style, so whether the rectangle is filled or outlined
		// depends on it; a new Paint fills by default.
		currentCanvas.drawRect( (int)(scale*x), (int)(scale*y), (int)(scale*(x+w)), (int)(scale*(y+h)), paint);

        // スクリーンショット撮影
	 	if( screenShotCanvas != null ){
	 		screenShotCanvas.drawRect( (int)(scale*x), (int)(scale*y), (int)(scale*(x+w)), (int)(scale*(y+h)), paint);
	 	}
	 	
	}

}
