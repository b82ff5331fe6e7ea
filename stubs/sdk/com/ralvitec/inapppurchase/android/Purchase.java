/* Stand-in for the billing helper's record of one purchase. */
package com.ralvitec.inapppurchase.android;

public class Purchase {
    String mSku;
    String mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
