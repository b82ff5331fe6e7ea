/*
 * Loads bitmaps from the app's assets by name and keeps them in a map, so each asset is decoded
 * once.
 */
package com.ralvitec.arukudake.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ImageCreator {

	// コンテキスト
    Context context;

    // キャッシュ
    HashMap<String, Bitmap> cache;

    public ImageCreator(Context context) {
        this.context = context;

        cache = new HashMap<String, Bitmap>();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Bitmap getBitmap(String assetsName) {
        Bitmap ret = null;

        //キャッシュに存在し キャッシュがnullでない場合
        if(cache.containsKey(assetsName) && cache.get(assetsName) != null) {
            ret = cache.get(assetsName);
        }
        //キャッシュに存在しない場合
        else {
            //ファイルパスからアセマネで取得してビットマップ作る
            InputStream is;
            try {
                is = context.getResources().getAssets().open(assetsName);
                // decodeStream returns null for data it cannot decode, and an IOException leaves
                // ret null; in both cases null is cached and returned.
                ret = BitmapFactory.decodeStream(is); 
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            //キャッシュに保存
            cache.put(assetsName, ret);
        }
        return ret;
    }
}
