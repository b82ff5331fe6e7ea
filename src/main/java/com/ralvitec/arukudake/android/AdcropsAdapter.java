/*
 * Binds the ad entries held by AdcController to list rows, each showing a title, a description and
 * a downloaded icon. getView fills the text, attaches a click listener that passes the ad's link
 * URL to AdcController.onClick, and shows a blank placeholder icon while an AsyncTask fetches the
 * real one. The task carries a Params object that is also stored as the row's tag. When the
 * download finishes, it draws only if the row still holds that same object, and it crops the image
 * into a 100 by 100 rounded square.
 */
package com.ralvitec.arukudake.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.data.AdcAdData;

public class AdcropsAdapter extends ArrayAdapter<AdcAdData> {

    private ArrayList<AdcAdData> items;
    private LayoutInflater inflater;
    private final String TAG = "MyAdcropsList";
    private AdcropsListActivity activity;

    public AdcropsAdapter(Context context, int textViewResourceId) {
    	super(context, textViewResourceId, AdcController.getAdDataList());
        items = AdcController.getAdDataList();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast means the context must be an AdcropsListActivity; any other Context throws
        // ClassCastException here.
        activity = (AdcropsListActivity)context;
        if(items == null){
        	Log.v(TAG,"items is null");
        }
        else{
        	Log.v(TAG,"items:"+items.size());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Log.v(TAG,"position:"+position);
        // Viewを生成する
    	if (convertView == null) {
            // 渡されたものがnullの場合だけ新しく生成する
            convertView = inflater.inflate(R.layout.adcropslist, null);
            // Only freshly inflated rows get the white background; a recycled row keeps it along
            // with its old tag, which is replaced further down.
            convertView.setBackgroundColor(Color.WHITE);
    	}
    	
        final AdcAdData item = items.get(position);
        
        TextView appname = convertView.findViewById(R.id.adcrops_title);
        appname.setTextSize(14.0f);
        appname.setText(item.getTitle());
        appname.setTextColor(Color.BLACK);
        appname.setTypeface(Typeface.DEFAULT_BOLD);
        
        TextView desc = convertView.findViewById(R.id.adcrops_description);
        desc.setTextSize(10.0f);
        desc.setText(item.getDescription());
        desc.setTextColor(Color.BLACK);
        
        // A fresh listener is set on each bind, so a recycled row opens the ad it now shows rather
        // than the one it was first built for.
        convertView.setOnClickListener(new AdcOnClickListener(item));
        
        // Holds the icon URL going in, the decoded bitmap coming out and the row it belongs to.
        // The instance itself doubles as the row's tag for the staleness check, compared by
        // reference.
        class Params{
        	public String urlstr;
        	public Bitmap bitmap;
        	public View view;
        }

    	AsyncTask<Params, Void, Params> atask = new AsyncTask<Params,Void,Params>(){
    		@Override 
    		protected Params doInBackground(Params... params){
                String urlstr = params[0].urlstr;
                URL url = null;
                try {
                    url = new URL(urlstr);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // If the URL is malformed or the stream fails to open, is stays null and is still
                // passed to decodeStream; onPostExecute skips drawing whenever the bitmap comes
                // back null, leaving the placeholder.
                InputStream is = null;
                if (url != null) {
                    try {
                        is = url.openStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                params[0].bitmap = bitmap;
                return params[0];
    		}
    		
    		@Override
    		protected void onPostExecute(final Params param) {
    			View view = param.view;
    			Bitmap bitmap = param.bitmap;
    			// A row rebound to another ad since this fetch began keeps the newer ad's icon.
    			if (bitmap == null || view.getTag() != param) {
    				return;
    			}
    			ImageView icon = view.findViewById(R.id.adcrops_icon);

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
               
                //枠を作成
                int r = 100;
                // r sets both sides of the mask and of the output, so every icon ends up 100 by
                // 100 whatever its source size, with corner radii of 16.
                int cx = r;
                int cy = r;
                Bitmap fillMask = Bitmap.createBitmap(cx, cy, Bitmap.Config.ARGB_8888 );
                Canvas c =new Canvas(fillMask);
                RectF rect = new RectF(0, 0, cx, cy);
                c.drawRoundRect(rect, 16, 16, new Paint( Paint.ANTI_ALIAS_FLAG ) );
                
                // 角丸の枠でアイコンを切り抜く
                Bitmap result = Bitmap.createBitmap( cx, cy, Bitmap.Config.ARGB_8888 );
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint();
                canvas.drawBitmap(fillMask, 0, 0, paint );
                // The mask is drawn first in the default mode; SRC_IN then keeps icon pixels only
                // where the mask has alpha, which cuts away the corners.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // The whole source is stretched into 100 by 100: a 200 by 200 icon is halved, and
                // a 50 by 150 one is squeezed into a square.
                canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, cx, cy), paint);
                icon.setImageBitmap(result);
    		}
    	};
    	
    	// Order matters here. The placeholder hides a recycled row's previous icon, and the tag is
    	// set before execute, so an older task still running for this row sees a different tag and
    	// returns without drawing.
    	Params param = new Params();
    	param.urlstr = item.getImageIcon();
    	param.view = convertView;
    	((ImageView) convertView.findViewById(R.id.adcrops_icon)).setImageResource(R.drawable.adcrops_blank_icon);
    	convertView.setTag(param);
    	atask.execute(param);
        
        return convertView;
    }
    @Override
    public void notifyDataSetChanged(){
    	super.notifyDataSetChanged();
    	Log.d(TAG,"notifyDataSetChanged");
    }
    
    class AdcOnClickListener implements OnClickListener{
    	private AdcAdData data;
    	
    	public AdcOnClickListener(AdcAdData data){
    		this.data = data;
    	}
		@Override
		public void onClick(View v) {
			AdcController.onClick(data.getLinkUrl());
		}
    }
}
