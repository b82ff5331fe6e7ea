/*
 * Hosts the ad list. It locks portrait, leaves at once unless AdcController already has an
 * instance, registers itself with the controller, adds a header above the rows and attaches an
 * AdcropsAdapter. Ad data is requested only when the controller's list is empty, and the network
 * and XML callbacks only log. The conversion watchdog is started in onPause and stopped in
 * onResume.
 */
package com.ralvitec.arukudake.android;

import android.app.ListActivity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.AdcConversionSendWatchdog;
import net.adcrops.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.adcrops.sdk.listener.AdcNetworkNotifyListener;
import net.adcrops.sdk.listener.AdcXMLRequestListener;

public class AdcropsListActivity extends ListActivity implements
		AdcNetworkNotifyListener, AdcXMLRequestListener {

	public AdcropsListActivity() {
		super();
		// TAG already holds its value here: field initializers run right after super(), before the
		// rest of the constructor body.
		Log.d(TAG, "AdcropsListActivity");
	}

	public AdcropsAdapter adapter = null;
	private final String TAG = "MyAdcropsList";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Calling finish and then returning skips all view and adapter setup when the controller
		// has no instance.
		if (!AdcController.isInstance()) {
			finish();
			return;
		}

		if(this==null){
			Log.v(TAG,"null");
		}
		
		// A network failure here is only printed; the header and list are still built.
		try {
			AdcController.setActivity(this);
		} catch (AdcInitNotReachableNextworkExcepsion e) {
			e.printStackTrace();
		}

		TextView title = new TextView(this);
		title.setTextSize(16.0f);
		title.setText("おすすめアプリ");
		title.setTextColor(Color.WHITE);
		title.setTypeface(Typeface.DEFAULT_BOLD);

		// The header is added before setListAdapter, the order older ListView versions require. It
		// takes list position 0, while the adapter still receives its own positions.
		this.getListView().addHeaderView(title);
		adapter = new AdcropsAdapter(this, R.layout.adcropslist);
		setListAdapter(adapter);

        Log.v(TAG,"AdcController.getAdDataList().size() " +AdcController.getAdDataList().size());
		// An already filled list is shown as it is; only an empty one triggers a request, which is
		// also handed the adapter.
		if (AdcController.getAdDataList().size() == 0) {
			AdcController.requestDataList(AdcropsListActivity.this, adapter,
					null);
		}
	}


	@Override
	public void onAdcRequestNotReachableStatusError() {
		Log.v(TAG,"onAdcRequestNotReachableStatusError");
	}

	@Override
	public void onAdcXMLRequestError(Exception e) {
		Log.v(TAG,"onAdcXMLRequestError");
	}

	@Override
	public void onAdcXMLRequestSucceful() {
		Log.v(TAG,"onAdcXMLRequestSucceful");
	}

	@Override
	public void onAdcXMLRequestTimeout(Exception e) {
		Log.v(TAG,"onAdcXMLRequestTimeout");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The watchdog starts whenever this screen is paused and stops on resume, so each onResume
		// undoes the previous onPause.
		AdcConversionSendWatchdog.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdcConversionSendWatchdog.stop();
	}

}
