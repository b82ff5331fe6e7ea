/*
 * Stand-in for the ad network's SDK, which can't be had here. The ad list is read from the address
 * in the system property "adcrops.list.url", one ad a line: title, description, icon URL and link
 * URL, tab-separated. No setting, or nothing there, gives the XML listener's error callback and an
 * empty list. Only the members that the ad list screen calls.
 */
package net.adcrops.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.BaseAdapter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import net.adcrops.sdk.data.AdcAdData;
import net.adcrops.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.adcrops.sdk.listener.AdcXMLRequestListener;

public class AdcController {
    private static final ArrayList<AdcAdData> adDataList = new ArrayList<AdcAdData>();
    private static Context context;
    private static Activity activity;

    public static void setup(Context ctx) {
        context = ctx.getApplicationContext();
        adDataList.clear();
    }

    public static boolean isInstance() {
        return context != null;
    }

    /** Keeps the activity as the listener of the network and XML callbacks. */
    public static void setActivity(Activity act) throws AdcInitNotReachableNextworkExcepsion {
        activity = act;
    }

    public static ArrayList<AdcAdData> getAdDataList() {
        return adDataList;
    }

    public static void requestDataList(Context ctx, BaseAdapter adapter, AdcXMLRequestListener listener) {
        if (listener == null) listener = (AdcXMLRequestListener) activity;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new URL(System.getProperty("adcrops.list.url")).openStream(), "UTF-8"));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split("\t");
                    if (f.length == 4) adDataList.add(new AdcAdData(f[0], f[1], f[2], f[3]));
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            listener.onAdcXMLRequestError(e);
            return;
        }
        adapter.notifyDataSetChanged();
        listener.onAdcXMLRequestSucceful();
    }

    public static void onClick(String linkUrl) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
    }
}
