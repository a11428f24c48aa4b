/*
 * Shows a single donation in-app product, loads its price from Google Play Billing and lets a tap
 * on the donate view start a purchase that is consumed once it succeeds. onCreate sets up the
 * views and builds the BillingClient. After a successful connection, the product details are
 * queried and the price is written to tDonate. Calls that need the service go through
 * executeBillingRequest, which runs them at once when mIsBillingServiceConnected is set and
 * reconnects first otherwise. initiatePurchaseFlow launches the flow only when mSkuDetailsList
 * holds details from an earlier query, and onDestroy ends the connection.
 */
package com.belrorio.batterynotifierlite;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrorio.batterynotifierlite.util.Globals;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

public class DonateActivity extends Activity implements PurchasesUpdatedListener, BillingDynamics, View.OnClickListener, ActivityDynamics {
    public static final String TAG = "DonateActivity";
    /**
     * Holds this Activity, used as the context for the client builder, the toasts and
     * launchBillingFlow.
     */
    private Activity activity;

    private BillingClient mBillingClient;
    /**
     * Filled only by a successful details query and null until then; initiatePurchaseFlow checks
     * it before launching a purchase.
     */
    private List<SkuDetails> mSkuDetailsList;
    /**
     * Set true only when setup finishes with OK and cleared on disconnect; executeBillingRequest
     * reads it to decide whether to reconnect first.
     */
    private boolean mIsBillingServiceConnected;

    Resources res;

    /**
     * Taken from the "DONATE_MESSAGE" extra; it stays null when the intent carries no extras.
     */
    String donateMessage;

    View vDonate;
    TextView tDonate;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_donate);

        activity = this;
        res = getResources();

        // Must run before billing setup, because the query path writes status text into tDonate.
        initViews();

        Intent donateIntent = getIntent();
        if (donateIntent != null) {
            Bundle extras = donateIntent.getExtras();
            if (extras != null)
                donateMessage = extras.getString("DONATE_MESSAGE");
        }

        initBillingClient();
    }

    public void initBillingClient() {
        // setListener(this) routes every purchase result to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        startBillingConnection(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Setup successful. Querying inventory.");
                getBillingProducts();
            }
        });
    }

    /**
     * A setup result other than OK only logs the code: the runnable is dropped and the connected
     * flag keeps its previous value.
     */
    public void startBillingConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsBillingServiceConnected = true;
                    if (executeOnSuccess != null)
                        executeOnSuccess.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsBillingServiceConnected = false;
            }
        });
    }

    /**
     * When disconnected, the request becomes the success callback of a new connection, so it runs
     * after the reconnect, or never if that setup fails.
     */
    public void executeBillingRequest(Runnable executeInsideRequest) {
        if (mIsBillingServiceConnected) {
            executeInsideRequest.run();
        } else {
            startBillingConnection(executeInsideRequest);
        }
    }

    /**
     * Only the donation product is requested, so at most one price is shown.
     */
    public void getBillingProducts() {
        List<String> skuList = new ArrayList<String>();
        skuList.add("com.belrorio.batterynotifierlite.inapp.donate");
        querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList);
    }

    @Override
    public void queryPurchases(String skuType) {}

    @Override
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList) {
        // The loading text stays until the asynchronous response replaces it with the price or the
        // error text.
        tDonate.setText(res.getString(R.string.loading));
        executeBillingRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                                // Process the result.

                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    // The list is replaced only on OK with a non-null list; on an
                                    // error the previous list is kept and only the label changes.
                                    mSkuDetailsList = skuDetailsList;
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        String price = skuDetails.getPrice();
                                        // Only the donation SKU updates the label; any other SKU
                                        // in the response is ignored.
                                        if ("com.belrorio.batterynotifierlite.inapp.donate".equals(sku)) {
                                            tDonate.setText(price);
                                        } else if ("android.test.purchased".equals(sku)) {
                                        }
                                    }
                                } else {
                                    tDonate.setText(res.getString(R.string.error));
                                }
                            }

                        });
            }
        });
    }

    @Override
    public void initiatePurchaseFlow(final String sku) {
        // With no details loaded, a tap does not start a purchase: offline, it shows a toast;
        // online, it rebuilds the client and queries again, so the user must tap once more after
        // the price appears.
        if (mSkuDetailsList == null || mSkuDetailsList.isEmpty()) {
            if (!Globals.isConnected(activity))
                AppUtils.showToast(activity, res.getString(R.string.init_billing_client_connection_error));
            else
                initBillingClient();
        } else {
            executeBillingRequest(new Runnable() {
                @Override
                public void run() {
                    // Stays null if the requested SKU is not in the loaded list, and that null is
                    // passed to the builder.
                    SkuDetails skuDetails = null;
                    for (SkuDetails skuDetailsIterator : mSkuDetailsList) {
                        if (sku.equals(skuDetailsIterator.getSku())) {
                            skuDetails = skuDetailsIterator;
                            break;
                        }
                    }
                /*
                an activity reference from which the billing flow will be launched.
                object that represents the desired in-app product.
                */
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    // The launch result code is discarded; the outcome arrives later through
                    // onPurchasesUpdated.
                    mBillingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult responseResult, List<Purchase> purchases) {
        // Results that are cancelled, failed or have a null list are ignored without any message.
        if (responseResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                Log.i(TAG, "Purchased SKU: " + purchase.getSku());
                handlePurchase(purchase);
            }
        }
    }

    @Override
    public void handlePurchase(Purchase purchase) {
        // Only completed purchases are consumed and thanked; pending ones are left alone here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Consuming the token lets the same donation product be bought again later.
            consumePurchase(purchase.getPurchaseToken());
            AppUtils.showToast(activity, res.getString(R.string.inapp_thanks));
        }
    }

    @Override
    public void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener listener) {}

    @Override
    public void consumePurchase(final String purchaseToken) {
        // Goes through executeBillingRequest so that consuming still happens if the service
        // disconnected after the purchase.
        executeBillingRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                // The consume result is not checked, so a failed consume gives no feedback.
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    }
                };

                mBillingClient.consumeAsync(consumeParams, listener);
            }
        });
    }

    @Override
    public void endBillingConnection() {
        // The client is ended only when it is ready; setting it to null afterwards makes a second
        // call do nothing.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    private void initViews() {
        vDonate = findViewById(R.id.vDonate);
        vDonate.setOnClickListener(this);
        tDonate = findViewById(R.id.tDonate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseResources();
    }

    @Override
    public void onClick(View view) {
        // Only the donate view is handled; it always requests the one donation SKU.
        switch (view.getId()) {
            case R.id.vDonate: {
                initiatePurchaseFlow("com.belrorio.batterynotifierlite.inapp.donate");
                break;
            }
        }
    }

    @Override
    public void releaseResources() {
        // Called from onDestroy so that the billing connection does not outlive the activity.
        endBillingConnection();
    }
}
