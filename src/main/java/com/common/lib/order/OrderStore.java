/*
 * Keeps one process-wide registry of purchase orders in insertion order, plus two loose markers.
 * Orders are added, replaced under the same id, looked up by id or by Play signature, and removed
 * by id. The map methods are synchronized on the instance, while the marker setters are plain
 * writes. Nothing is persisted, so the registry is empty after a restart.
 */
package com.common.lib.order;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Google Play orders of this run, keyed by the server's order id, so that unconsumed purchases
 * found by queryPurchases can be verified with their payload, role and product data.
 */
public class OrderStore {
    private static OrderStore instance;
    private final Map<String, PurchaseOrderBean> orders = new LinkedHashMap<>();
    /**
     * 1 once sdk/serverLogin succeeded.
     */
    private int serverLogin;
    /**
     * The last verification state: "2" after a failed verify, otherwise the verified order's id.
     */
    private String state;

    private OrderStore() {
    }

    public static OrderStore getInstance() {
        if (instance == null) {
            synchronized (OrderStore.class) {
                if (instance == null) {
                    instance = new OrderStore();
                }
            }
        }
        return instance;
    }

    public void setServerLogin(int serverLogin) {
        this.serverLogin = serverLogin;
    }

    public synchronized void addOrder(PurchaseOrderBean order) {
        // A null order throws here; an order with an id already present replaces the old one in
        // its original position, so addOrder and updateOrder act the same.
        orders.put(order.getOrderId(), order);
    }

    public synchronized void updateOrder(PurchaseOrderBean order) {
        orders.put(order.getOrderId(), order);
    }

    /**
     * @return the order, or null when none has this id
     */
    public synchronized PurchaseOrderBean findOrder(String orderId) {
        return orders.get(orderId);
    }

    public synchronized void removeOrder(String orderId) {
        orders.remove(orderId);
    }

    /**
     * @return the id of the order that holds this Play signature, or null
     */
    public synchronized String findBySignature(String signature) {
        for (PurchaseOrderBean order : orders.values()) {
            // Returns the first match in insertion order; an empty or null signature never
            // matches, so the call returns null.
            if (!TextUtils.isEmpty(signature) && signature.equals(order.getSignature())) {
                return order.getOrderId();
            }
        }
        return null;
    }

    public void updateState(String state) {
        this.state = state;
    }
}
