/*
 * Singleton that wraps IabHelper to sell in-app items and report the results to native game code
 * through GL2JNILib. init registers each SKU in one of three maps (consumable, non-consumable,
 * subscription) with a count of 0, then starts billing setup; on success it queries inventory to
 * consume an owned consumable or mark owned items with 1. onBuy picks the map that holds a SKU and
 * launches a purchase flow, whose result must be forwarded through onActivityResult before
 * mPurchaseFinishedListener sees it. Purchases that go through are passed to continueToDownload,
 * which credits coins, sets native flags and shows a dialog. currenttarget and current_payload
 * carry the latest buy call's state into these callbacks.
 */
package com.ralvitec.inapppurchase.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.ralvitec.arukudake.android.GL2JNILib;
import com.ralvitec.arukudake.android.MainActivity;

import java.util.HashMap;

public class InAppPurchaseManager {
	
	IabHelper mHelper;
	String[] accountnames;
	Activity activity;
	static final int RC_REQUEST = 10001;

	/**
	 * Created eagerly when the class loads, so getInstance never returns null; init must still run
	 * before any purchase, query or account call.
	 */
	static InAppPurchaseManager instance = new InAppPurchaseManager();	
	public static synchronized InAppPurchaseManager getInstance(){
		return instance;
	}
	
	public void init( Activity arg_activity ){
		activity = arg_activity;
		
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";            

        // SKUs must be registered before setup starts, because the inventory listener only checks
        // keys already present in the three maps.
        addEffectiveItem( SKU_NONCONSUMABLE_1, 1 );
        addEffectiveItem( SKU_CONSUMABLE_1, 0 );
        addEffectiveItem( SKU_CONSUMABLE_2, 0 );
        addEffectiveItem( SKU_CONSUMABLE_3, 0 );
        addEffectiveItem( SKU_CONSUMABLE_4, 0 );
        addEffectiveItem( SKU_CONSUMABLE_5, 0 );
        
        mHelper = new IabHelper(activity, base64EncodedPublicKey);

        mHelper.enableDebugLogging(true);
        
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // isavailable is written only here, on the setup callback, so isAvailable
                    // reports false until setup finishes.
                    isavailable = false;
                    Log.d(MainActivity.TAG, "Problem setting up in-app billing: " + result);
                }
                else
                {
                	Log.d(MainActivity.TAG, "Setting up in-app billing: " + result);
                	isavailable = true;
                	
                	// Inventory is queried only after setup succeeds; on failure no owned items
                	// are restored.
                	mHelper.queryInventoryAsync( mGotInventoryListener);
                }
            }
        });
        
        // Fills accountnames; getAccountName throws a NullPointerException if called before this
        // has run.
        enumAccountNames();
	}
	
	public void setActivity( Activity arg_activity ){
		activity = arg_activity;
	}
	
	public boolean isAvailable(){
		if( isavailable ){
			Log.d(MainActivity.TAG, "isAvailable : true" );
		}else{
			Log.d(MainActivity.TAG, "isAvailable : false" );
		}
		return isavailable;
	}
	
	
	private String[] enumAccountNames(){
		   
	    AccountManager manager = AccountManager.get(activity);
	    Account[] accounts = manager.getAccountsByType("com.google");
	    int length = accounts.length;
	    // With no Google accounts a single empty entry is stored, so getAccountName can still read
	    // index 0.
	    if( length == 0){
	        accountnames = new String[1];
	        accountnames[0] = "";
	        return accountnames;
	    }else{
	    accountnames = new String[length];
	        for (int i = 0; i < accountnames.length; i++) {
	            accountnames[i] = accounts[i].name;
	            Log.d("AccountName", accountnames[i]);
	        }
	        
	        return accountnames;
	    }
	}

	public String getAccountName(){
		return accountnames[0];
	}

	static final String SKU_CONSUMABLE_1 = "heater";
	static final String SKU_CONSUMABLE_2 = "coin2";
	static final String SKU_CONSUMABLE_3 = "coin3";
	static final String SKU_CONSUMABLE_4 = "coin4";
	static final String SKU_CONSUMABLE_5 = "coin5";
	static final String SKU_SUBSCRIPTION = "subscription";
	static final String SKU_NONCONSUMABLE_1 = "com.ralvitec.arukudake.heater";

    static final int TYPE_CONSUMABLE = 0;
    static final int TYPE_NONCONSUMABLE = 1;
    static final int TYPE_SUBSCRIPTION = 2;

    
    /**
     * Each map holds SKU to count: 0 means not owned, 1 or more means owned; the is*Purchased
     * checks treat a missing key the same as 0.
     */
    HashMap<String, Integer> consumable_map = new HashMap<String, Integer>();
    HashMap<String, Integer> nonconsumable_map = new HashMap<String, Integer>();
    HashMap<String, Integer> subscription_map = new HashMap<String, Integer>();
    

    /**
     * A type other than 0, 1 or 2 is ignored, leaving the SKU unknown to onBuy.
     */
    public void addEffectiveItem( String arg_name, int arg_type ){
    	if( arg_type == TYPE_CONSUMABLE ){
    		consumable_map.put( arg_name, 0 );
    	}else if( arg_type == TYPE_NONCONSUMABLE ){
    		nonconsumable_map.put( arg_name, 0 );
    	}else if( arg_type == TYPE_SUBSCRIPTION ){
    		subscription_map.put( arg_name, 0 );
    	}
    }

	String current_payload = "";
	String currenttarget = ""; 
    /**
     * After this mHelper is null, so onActivityResult and every buy method would throw until init
     * runs again.
     */
    public void onDestroy() {
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }
    
    /**
     * The payload is a fixed prefix joined to the device's ANDROID_ID, so it is the same for every
     * purchase made on one device.
     */
    private String createPayloadString(){
    	String deviceId =
                Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    	
    	return "com.ralvitec.arukudake.android:" + deviceId;
    }    
    
	
    public Boolean isNonConsumablePurchased( String arg ){
    	if( !nonconsumable_map.containsKey(arg) ){
    		return false;
    	}
    	if( nonconsumable_map.get(arg) >= 1 ){
    		return true;
    	}
    	return false;
    }

	public Boolean isConsumablePurchased( String arg ){
    	if( !consumable_map.containsKey(arg) ){
    		return false;
    	}
    	if( consumable_map.get(arg) >= 1 ){
    		return true;
    	}
    	return false;
    }
    
	public Boolean isSubscriptionPurchased( String arg ){
    	if( !subscription_map.containsKey(arg) ){
    		return false;
    	}
    	if( subscription_map.get(arg) >= 1 ){
    		return true;
    	}
    	return false;
    }

	public void setNonConsumablePurchased(String arg, int arg_value ){
		nonconsumable_map.put( arg, arg_value );
	}

	public void setConsumablePurchased(String arg, int arg_value ){
		consumable_map.put( arg, arg_value );
	}

	public void setSubscriptionPurchased(String arg, int arg_value ){
		subscription_map.put( arg, arg_value );
	}
	
	
	/**
	 * The non-consumable map is checked first, then consumable, then subscription; a SKU in no map
	 * is only logged and nothing is launched.
	 */
	public void onBuy(String arg){
		Log.d(MainActivity.TAG, "onBuy : " +arg);
		if( nonconsumable_map.containsKey(arg) ){
			onBuyNonConsumable(arg);
		}else if( consumable_map.containsKey(arg) ){
			onBuyConsumable(arg);
		}else if( subscription_map.containsKey(arg) ){
			onBuySubscription(arg);
		}
	}

	
	
    public void onBuyNonConsumable( String arg ){
    	Log.d(MainActivity.TAG, "onBuyNonConsumable()");
    	// currenttarget is set before the busy check, so even a skipped launch overwrites the SKU
    	// the purchase listener will use on response 7.
    	currenttarget = arg;
    	if( !nonconsumable_map.containsKey(arg) ){
    		nonconsumable_map.put( arg, (Integer)0 );
    	}
		// An owned item is only logged; the purchase flow is still launched.
		if( nonconsumable_map.get(arg) == 1 ){
			Log.d(MainActivity.TAG, "onBuyNonConsumable() already bought!");
		}

        current_payload = createPayloadString();
        
        // Only one IabHelper async operation may run at once, so a busy helper makes this call a
        // no-op apart from the state already updated above.
        if( mHelper.isInAsyncInProguress() ){
        	Log.d("InAppPurchaseManager", "async is in proguress!");
        }else{
	        mHelper.launchPurchaseFlow(activity, arg, RC_REQUEST,
	                mPurchaseFinishedListener, current_payload);
        }
    }

	public void onBuyConsumable( String arg ){
		Log.d(MainActivity.TAG, "onBuyConsumable()");

    	if( !consumable_map.containsKey(arg) ){
    		consumable_map.put( arg, (Integer)0 );
    	}
		currenttarget = arg;
		
    	current_payload = createPayloadString();

        if( mHelper.isInAsyncInProguress() ){
        	Log.d("InAppPurchaseManager", "async is in proguress!");
        }else{
	        mHelper.launchPurchaseFlow(activity, arg, RC_REQUEST,
	                mPurchaseFinishedListener, current_payload);
        }
	}

	public void onBuySubscription( String arg ){
    	if( !subscription_map.containsKey(arg) ){
    		subscription_map.put( arg, (Integer)0 );
    	}
		if( subscription_map.get(arg) == 1 ){
			Log.d(MainActivity.TAG, "onBuySubscription() already bought!");
		}

		currenttarget = arg;		
    	current_payload = createPayloadString();

        if( mHelper.isInAsyncInProguress() ){
        	Log.d("InAppPurchaseManager", "async is in proguress!");
        }else{
	        // The extra "subs" argument asks IabHelper for a subscription purchase instead of a
	        // one-time item.
	        mHelper.launchPurchaseFlow(activity, arg, "subs", RC_REQUEST,
	                mPurchaseFinishedListener, current_payload);
        }
    }

    

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                Inventory inventory) {

            // Is it a failure?
            
            if (result.isFailure()) {
                Log.d(MainActivity.TAG, "Failed to query inventory: " + result);
                return;
            }

            /*
             * Check for items we own.
             */
            for( String key : consumable_map.keySet() ){
                Purchase g_purchase = inventory.getPurchase(key);
                // verifyDeveloperPayload rejects only a null purchase, so any purchase present in
                // the inventory counts as owned.
                Boolean is_purchased = (g_purchase != null && verifyDeveloperPayload(g_purchase));

                if( is_purchased ){
                	// Consume the first owned consumable and stop here.
                	mHelper.consumeAsync( inventory.getPurchase(key), mConsumeFinishedListener);
                	// Returning here also skips the non-consumable and subscription loops, so
                	// their map entries keep their current values during this query.
                	return;
                }
            }

            for( String key : nonconsumable_map.keySet() ){
                Purchase g_purchase = inventory.getPurchase(key);
                Boolean is_purchased = (g_purchase != null && verifyDeveloperPayload(g_purchase));

                if( is_purchased ){
                	Log.d(MainActivity.TAG, "NonConsumable IS purchased " +key );
                	nonconsumable_map.put(key, 1);
                }else{
                	Log.d(MainActivity.TAG, "NonConsumable is NOT purchased " +key );
                }
            }

            for( String key : subscription_map.keySet() ){
                Purchase g_purchase = inventory.getPurchase(key);
                Boolean is_purchased = (g_purchase != null && verifyDeveloperPayload(g_purchase));

                if( is_purchased ){
                	Log.d(MainActivity.TAG, "Subscription IS purchased " +key );
                	subscription_map.put(key, 1);
                }else{
                	Log.d(MainActivity.TAG, "Subscription is NOT purchased " +key );
                }
            }

            Log.d(MainActivity.TAG, "Initial inventory query finished; enabling main UI.");
            }
    };
    

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
    = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				Log.d(MainActivity.TAG, "Error purchasing: " + result);
			  GL2JNILib.SetGlobalVar("inapppurchasestatus", -1);
				// Response code 7 is handled as a successful purchase: the current target is
				// marked in the non-consumable map and delivered even if it is a consumable.
				if (result.mResponse == 7) {
					nonconsumable_map.put(currenttarget, (Integer) 1);

					continueToDownload(currenttarget);
				}
				GL2JNILib.SetGlobalVar("purchase_completed", -1);				
				return;
			}
			// A null purchase fails here and both native flags are set to -1, the same values used
			// for a billing failure.
			if (!verifyDeveloperPayload(purchase)) {
				Log.d(MainActivity.TAG,
						"Error purchasing. Authenticity verification failed.");
				GL2JNILib.SetGlobalVar("purchase_completed", -1);
				GL2JNILib.SetGlobalVar("inapppurchasestatus", -1);
				return;
			}

			String sku = purchase.getSku();
			continueToDownload(sku);
		}
	};

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (!result.isSuccess()) {
                Log.d(MainActivity.TAG, "Error while consuming: " + result);
            }
        }
    };
    
    /**
     * Returns false only for a null purchase; otherwise it logs the purchase's payload and the
     * payload from the latest buy call.
     */
    boolean verifyDeveloperPayload( Purchase p ){
    	
    	if( p == null ){
    		return false;
    	}
    	
    	String payload = p.getDeveloperPayload();
    	Log.d("payload", payload );
    	Log.d("current_payload", "is:" + current_payload );
    	return true;
    }

 
    /**
     * productname is read later on the UI thread, so the dialog shows whatever value was set last
     * before the Runnable ran.
     */
    String productname = "";
    public void continueToDownload(String sku){
		// Each coin SKU sets purchase_completed and adds a fixed amount, e.g. the SKU "coin3" adds
		// 400 to the native "coin" score.
		if( sku.equals( SKU_CONSUMABLE_1 ) ){
            GL2JNILib.SetGlobalVar("purchase_completed", 1);
			
			GL2JNILib.AddScoreVar("coin", 100);
			productname = "コイン100枚";
			
			
		}
		if( sku.equals( SKU_CONSUMABLE_2 ) ){
            GL2JNILib.SetGlobalVar("purchase_completed", 1);
			
			GL2JNILib.AddScoreVar("coin", 250);
			productname = "コイン250枚";
		}
		if( sku.equals( SKU_CONSUMABLE_3 ) ){
            GL2JNILib.SetGlobalVar("purchase_completed", 1);
			
			GL2JNILib.AddScoreVar("coin", 400);
			productname = "コイン400枚";
		}
		if( sku.equals( SKU_CONSUMABLE_4 ) ){
            GL2JNILib.SetGlobalVar("purchase_completed", 1);
			
			GL2JNILib.AddScoreVar("coin", 700);
			productname = "コイン700枚";
		}
		if( sku.equals( SKU_CONSUMABLE_5 ) ){
            GL2JNILib.SetGlobalVar("purchase_completed", 1);
			
			GL2JNILib.AddScoreVar("coin", 1000);
			productname = "コイン1000枚";
		}
		// The non-consumable SKU only sets productname here; its ownership is recorded elsewhere
		// in nonconsumable_map.
		if( sku.equals( SKU_NONCONSUMABLE_1 ) ){
			//有料アップグレード
			productname = "オールシーズンヒーター";
		}

		// 購入完了ダイアログを表示
        MainActivity.getInstance().runOnUiThread(new Runnable(){
			// Runs on the UI thread because an AlertDialog must be built and shown there; the
			// dialog is attached to MainActivity, not the stored activity field.
			public void run(){
				AlertDialog.Builder alertDialogBuilder = null;
				alertDialogBuilder = new AlertDialog.Builder(MainActivity.getInstance());
				alertDialogBuilder.setTitle("購入処理完了");
				// メッセージ表示
				alertDialogBuilder.setMessage(productname+"が購入されました");
				// 表示ボタンを追加する
				alertDialogBuilder.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				// キャンセル可能
				alertDialogBuilder.setCancelable(true);
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});

		// These three native flags are set for every SKU, including unknown ones, which also keep
		// the previous productname.
		GL2JNILib.AddScoreVar("heaterbought", 1);
		GL2JNILib.SetGlobalVar("inapppurchasestatus", 1);
		GL2JNILib.SetGlobalVar("restorepurchase", 0);		

    }
    
    
    boolean isavailable = false;
    
   
	/**
	 * Must be called from the hosting activity's onActivityResult so IabHelper can finish a flow
	 * started with RC_REQUEST; the return value tells the caller whether IabHelper handled the
	 * result.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

}
