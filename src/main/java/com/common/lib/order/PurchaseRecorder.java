/*
 * A lazily created singleton whose one job is to write a single error log line per purchase,
 * giving its state and product list. It keeps no record of earlier calls.
 */
package com.common.lib.order;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.common.lib.gameutils.LogUtils;

/**
 * Logs the unconsumed purchases that came without a Play order id (pending or test purchases),
 * which queryPurchases cannot verify.
 */
public class PurchaseRecorder {
    private static PurchaseRecorder instance;

    private PurchaseRecorder() {
    }

    public static PurchaseRecorder getInstance() {
        if (instance == null) {
            synchronized (PurchaseRecorder.class) {
                if (instance == null) {
                    instance = new PurchaseRecorder();
                }
            }
        }
        return instance;
    }

    public void record(Context context, Purchase purchase) {
        // A null purchase throws here, because its state is read to build the message.
        LogUtils.e("PurchaseRecorder", "purchase without order id, state " + purchase.getPurchaseState()
                + ", products " + purchase.getProducts());
    }
}
