/*
 * Checks InAppPurchaseManager through MainActivity.buyAtStore. An unpaid result marks
 * purchase_completed as -1, and an unknown product id sets nothing. An owned heater is found at
 * start and answered as already bought. A helper that reports success completes the heater and
 * coin purchases with their engine vars and dialogs. The manager is a singleton and its inventory
 * is static, so state carries across tests unless it is cleared.
 */
package com.ralvitec.inapppurchase.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;

import com.ralvitec.arukudake.android.MainActivity;
import com.ralvitec.arukudake.android.ShadowGL2JNILib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseManagerTest {
    static final String HEATER = "com.ralvitec.arukudake.heater";
    /**
     * The same singleton instance is shared by every test.
     */
    InAppPurchaseManager manager = InAppPurchaseManager.getInstance();

    @Before
    public void newEngine() {
        ShadowGL2JNILib.reset();
    }

    String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    float global(String var) {
        return ShadowGL2JNILib.globalVars.containsKey(var) ? ShadowGL2JNILib.globalVars.get(var) : 0;
    }

    @Test
    public void unpaidAnswerMarksNothingAndUnregisteredIdDoesNothing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(manager.isAvailable());
        // With no device account, the account name is empty.
        assertEquals("", manager.getAccountName());

        activity.buyAtStore("coin2");
        // Without a paid answer, the purchase is marked failed and nothing is owned or announced.
        assertEquals(-1f, global("purchase_completed"), 0);
        assertFalse(manager.isConsumablePurchased("coin2"));
        assertNull(dialogMessage());
        // The purchase flow's result is billing's; nothing else is asked.
        shadowOf(activity).callOnActivityResult(InAppPurchaseManager.RC_REQUEST, Activity.RESULT_CANCELED, null);

        ShadowGL2JNILib.globalVars.clear();
        // Product ids are matched exactly, so this mixed-case id touches no var.
        activity.buyAtStore("com.ralvitec.Arukudake.Heater");
        assertTrue(ShadowGL2JNILib.globalVars.isEmpty());

        controller.pause().stop().destroy();
        // Destroying the activity clears the manager's helper.
        assertNull(manager.mHelper);
    }

    @Test
    public void ownedHeaterIsMarkedAtStartAndBuyingItAgainAnswersAlreadyOwned() {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("walker@example.com", "com.google"));
        // The inventory is static, so the finally block empties it for the tests that follow.
        IabHelper.inventory.mPurchaseMap.put(HEATER, new Purchase(HEATER, "payload"));
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(manager.isNonConsumablePurchased(HEATER));
            assertEquals("walker@example.com", manager.getAccountName());

            activity.buyAtStore(HEATER);
            assertEquals("オールシーズンヒーターが購入されました", dialogMessage());
            assertEquals(1f, ShadowGL2JNILib.scoreVars.get("heaterbought"), 0);
            assertEquals(1f, global("inapppurchasestatus"), 0);
        } finally {
            IabHelper.inventory.mPurchaseMap.clear();
        }
    }

    @Test
    public void paidPurchasesCompleteWithTheirProducts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(manager.isNonConsumablePurchased(HEATER));
        // Only this test's helper answers paid.
        manager.mHelper = new IabHelper(activity, "") {
            @Override
            public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                    OnIabPurchaseFinishedListener listener, String extraData) {
                // Response code 0 reports success, so every purchase through this helper completes
                // at once.
                listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(sku, extraData));
            }
        };

        activity.buyAtStore(HEATER);
        assertEquals("オールシーズンヒーターが購入されました", dialogMessage());
        assertEquals(1f, global("inapppurchasestatus"), 0);
        assertEquals(1f, ShadowGL2JNILib.scoreVars.get("heaterbought"), 0);

        activity.buyAtStore("coin3");
        assertEquals("コイン400枚が購入されました", dialogMessage());
        // The coin product adds its 400 coins to the engine's coin var.
        assertEquals(400f, ShadowGL2JNILib.scoreVars.get("coin"), 0);
        assertEquals(1f, global("purchase_completed"), 0);
    }
}
