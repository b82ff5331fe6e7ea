package com.ralvitec.arukudake.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LineManager {
	String message;
	Activity m_activity;
	
	public LineManager(){
	}
	
	public void setActivity( Activity activity ){
		m_activity = activity;
	}     
	
	public void showLineView(String message) {
		Log.d("FromNativeActivity","showTwitterView");

		this.message = message;
	
		// Turns each %XX escape into "%00%XX" and each %uXXXX escape into two %XX escapes so
		// URLDecoder can read them as UTF-16 bytes; for example, "%20%u3042" becomes "%00%20%30%42".
		String convert_text = message.replaceAll("%([^u].)", "%00%$1").replaceAll("%u(..)(..)", "%$1%$2");
		
		try {
			convert_text = URLDecoder.decode( convert_text,"UTF16");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Uri uri = Uri.parse( "http://line.naver.jp/R/msg/text/?" + Uri.encode(convert_text) );
		// Intentを生成
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		// アプリ起動
		m_activity.startActivity(i);
		
		// Adds 10 to "gold" every time this runs, whether or not the message is actually sent.
		GL2JNILib.AddScoreVar( "gold", 10 );
	}
}
