/*
 * Draws a settings screen by hand on a 320 by 800 logical canvas scaled by the inherited scale
 * factor, and handles its touches. onDraw reads the current height and the system flags from
 * GL2JNILib on every pass. onTouchEvent divides touch coordinates by the same scale and maps y to
 * rows using the base offsets onDraw uses. statearray keeps a per-row highlight: touch-down marks
 * a row pressed, touch-up marks it chosen, resets it 100 ms later and calls into MainActivity or
 * GL2JNILib, and cancel clears it.
 */
package com.ralvitec.arukudake.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;

public class ConfigView extends GraphicView {
	
	public ConfigView(Context context) {
		super(context);

		int len = statearray.length;
		for(int i=0; i<len; i++){
	        statearray[i] = 0;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fixed logical size is multiplied by scale; onTouchEvent divides by scale to get back
        // to these units.
        setMeasuredDimension((int)(320*scale), (int)(800*scale));
    }

	
	/**
	 * Indexed by the stateindex each row passes in: 0 draws the row white, while 1 (pressed) and 2
	 * (chosen) both draw it grey.
	 */
	int statearray[] = new int[12];

	private void drawSection(String str, int y){
		paint.setColor(Color.BLACK);
		drawText(str, 12, y, 12);
	}

	private void drawEntryNormal(String str, int y, int stateindex){
		if(statearray[stateindex]==0){
			paint.setColor(Color.WHITE);
		}
		else if(statearray[stateindex]==1){
			paint.setColor(0xffc0c0c0);
		}
		else if(statearray[stateindex]==2){
			paint.setColor(0xffc0c0c0);
		}
		drawRect(0, y+10, 320, 38, 1);
		paint.setColor(Color.BLACK);
		drawText(str, 20, y+10+25, 12);
		
		paint.setColor(0xffa0a0a0);
		drawText("＞", 295, y+10+25, 12);
	}

	private void drawEntryButton(String str, int y, boolean on, int stateindex){
		paint.setColor(Color.WHITE);
		drawRect(0, y+10, 320, 38, 1);
		paint.setColor(Color.BLACK);
		drawText(str, 20, y+10+25, 12);
		showConfigButton(y+10+4, on);
	}

	private void drawEntrySensor(String str, int y, int stateindex){
		if(statearray[stateindex]==0){
			paint.setColor(Color.WHITE);
		}
		else if(statearray[stateindex]==1){
			paint.setColor(0xffc0c0c0);
		}
		else if(statearray[stateindex]==2){
			paint.setColor(0xffc0c0c0);
		}
		drawRect(0, y+10, 320, 38, 1);
		paint.setColor(Color.BLACK);
		drawText(str, 20, y+10+25, 12);
		
		paint.setColor(0xffa0a0a0);
		drawText("＞", 295, y+10+25, 12);
		
		// Adding one maps a stored sensor value of -1, 0 or 1 onto the three labels; any other
		// value leaves the label empty.
		int i=(int)GL2JNILib.GetSystemVar("sensor")+1;
    	String buf = "";
    	if(i==0){
    		buf="低い";
    	}
    	if(i==1){
    		buf="標準";
    	}
    	if(i==2){
    		buf="高い";
    	}
    	
		paint.setColor(0xffa0a0a0);
		drawText(buf, 260, y+10+25, 14);
	}
	
	public void onDraw(Canvas canvas){
		setCanvas(canvas);
		setContext(MainActivity.instance.getApplicationContext());

		setBackgroundColor(0xffe0e0ea);
		
		paint.setColor(Color.WHITE);
		drawRect(0, 0, 320, 32, 1);
        paint.setColor(Color.BLACK);
        drawText("設定変更", 120, 23.5, 20);

        
        drawSection("身長設定", 80);
        int tall=(int)GL2JNILib.GetScoreVar("tall");
        // Stride is 40 percent of height, truncated: 170 gives 68, and 171 gives 68.4, which
        // becomes 68.
        int stride=(int)(tall*0.40);
        drawEntryNormal(tall+"cm"+"(歩幅"+stride+"cm)", 80, 0);
        
        
        
        drawSection("各種設定", 170);
        drawEntrySensor("感度調整", 170, 1);
        // The button shows ON when the stored flag is 0, so these flags hold the disabled state.
        drawEntryButton("マルチタスク計測", 210, (GL2JNILib.GetSystemVar("backgroundoff")==0.0f), 2);
        drawEntryButton("バイブ", 250, (GL2JNILib.GetSystemVar("vibdisabled")==0.0f), 3);
        

        drawSection("業務日報", 340);
        drawEntryNormal("ツイッター（10Gプレゼント）", 340, 5);
        drawEntryNormal("LINE（10Gプレゼント）", 380, 6);
        drawEntryNormal("レビュー（100Gプレゼント）", 420, 7);
        
        
        drawSection("購入", 510);
        drawEntryNormal("オールシーズンヒーターの購入", 510, 8);
        

        drawSection("その他", 600);
        drawEntryNormal("チュートリアルの確認", 600, 10);
        drawEntryNormal("他のアプリ", 640, 11);
	}
	
	/**
	 * Gives the touch band of the index-th 40-unit row below base_y, inset 4 at each edge. For
	 * example, base 170 and index 1 give 224 < y < 256, inside the row drawn at 210 whose
	 * rectangle starts at y+10 = 220.
	 */
	private boolean inEntryRect(float y, int base_y, int index){
		return base_y+10 +index*40 +4 < y && y < base_y+10 + (index+1)*40 -4;	
	}
	
	private void setEntryState(int index){
		int len = statearray.length;
		for(int i=0; i<len; i++){
	        statearray[i] = 0;
		}
		statearray[index] = 1;
	}
	
	private void decideEntryState(int index){
		int len = statearray.length;
		for(int i=0; i<len; i++){
	        statearray[i] = 0;
		}
		
		statearray[index] = 2;
		final int targetindex = index;
		// The Handler is created on the thread handling the touch, so the reset to 0 runs on that
		// thread 100 ms later.
		Handler handler= new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
        		statearray[targetindex] = 0;
            }
        }, 100);
	}
	
	public boolean onTouchEvent(MotionEvent e) {
		float x=e.getX()/(float)scale;
		float y=e.getY()/(float)scale;
		
		int len = statearray.length;
		switch(e.getAction()){
		// Rows that open something only get a pressed state here. The on/off rows instead flip
		// their flag immediately, and only for touches right of x 240, where the button is drawn.
		case MotionEvent.ACTION_DOWN:
			if(inEntryRect(y, 80, 0)){
				setEntryState(0);
			}

			if(inEntryRect(y, 170, 0)){
				setEntryState(1);
			}

			if(inEntryRect(y, 170, 1) && x>240){
				float b=GL2JNILib.GetSystemVar("backgroundoff");
				// 1 - b swaps 0 and 1, so each tap turns the setting the other way.
				GL2JNILib.SetSystemVar("backgroundoff",1.0f-b);
			}

			if(inEntryRect(y, 170, 2) && x>240){
				float v=GL2JNILib.GetSystemVar("vibdisabled");
				GL2JNILib.SetSystemVar("vibdisabled",1.0f-v);
			}
			if(inEntryRect(y, 170, 3) && x>240){
				float b=GL2JNILib.GetSystemVar("backlightoff");
				GL2JNILib.SetSystemVar("backlightoff",1.0f-b);
			}

			if(inEntryRect(y, 340, 0)){
				setEntryState(5);
			}

			if(inEntryRect(y, 340, 1)){
				setEntryState(6);
			}

			if(inEntryRect(y, 340, 2)){
				setEntryState(7);
			}

			if(inEntryRect(y, 510, 0)){
				setEntryState(8);
			}

			if(inEntryRect(y, 600, 0)){
				setEntryState(10);
			}

			if(inEntryRect(y, 600, 1)){
				setEntryState(11);
			}
			break;
		// Up events test only the finger's current y, independent of the row that went down.
		case MotionEvent.ACTION_UP:
			if(inEntryRect(y, 80, 0)){
				decideEntryState(0);

				MainActivity.getInstance().openTallPicker();
			}

			if(inEntryRect(y, 170, 0)){
				decideEntryState(1);

				MainActivity.getInstance().openSensorListView();
			}

			if(inEntryRect(y, 170, 1)){
				decideEntryState(2);
			}

			if(inEntryRect(y, 170, 2)){
				decideEntryState(3);
			}

			if(inEntryRect(y, 340, 0)){
				decideEntryState(5);
				//ここからツイッター
				MainActivity.getInstance().showTwitterView(MainActivity.getInstance().getSNSString());
			}

			if(inEntryRect(y, 340, 1)){
				decideEntryState(6);
				//ここからLINE
				MainActivity.getInstance().showLineView(MainActivity.getInstance().getSNSString());
			}

			if(inEntryRect(y, 340, 2)){
				decideEntryState(7);
				//ここから市場の評価へ遷移
				MainActivity.getInstance().showReviewView0("com.ralvitec.arukudake.android");  
				MainActivity.getInstance().closeConfigView();
			}

			if(inEntryRect(y, 510, 0)){
				decideEntryState(8);
				GL2JNILib.SetGlobalVar("inapppurchasestatus", 0.0f);
				MainActivity.getInstance().buyAtStore("com.ralvitec.arukudake.heater");
			}

			if(inEntryRect(y, 600, 0)){
				decideEntryState(10);
				GL2JNILib.ExecXtalFunc("StartTutorial_FromConfig0");
				MainActivity.getInstance().closeConfigView();
			}

			if(inEntryRect(y, 600, 1)){
				decideEntryState(11);
				Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                MainActivity.getInstance().startActivity(i);
                
                MainActivity.getInstance().closeConfigView();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// Indices 2 and 3 belong to the on/off rows, whose drawing ignores statearray, so they are
		// left as they are.
		case MotionEvent.ACTION_CANCEL:
			for(int i=0; i<len; i++){
				if(i!=2 && i!=3 && i!=4){
					statearray[i]=0;
				}
			}
		}
		// The event is always consumed, so later move and up events keep arriving for this
		// gesture.
		return true;
	}

	public void showConfigButton(int y, boolean on) {
		if(on==false){
			paint.setColor(0xffb0b0b0);
	        drawRect(240,y+3,58, 25, 1);
	        paint.setColor(Color.WHITE);
	        drawText("OFF", 240+14,y+22, 17);
		}
		else{
			paint.setColor(0xff20c020);
	        drawRect(240,y+3,58, 25, 1);
	        paint.setColor(Color.WHITE);
	        drawText("ON", 240+17,y+22, 17);
		}
	}
}
