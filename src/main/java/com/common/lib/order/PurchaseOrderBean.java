/*
 * A mutable record that follows one order through its life: the server order id and the game's
 * consumer data when placed, the developer payload, product id and price, then Play's purchase
 * data, signature and token once bought, and a verify attempt count. OrderStore keys it by
 * orderId, so orders added with a null orderId share the single null key and replace each other.
 * findBySignature only finds orders whose signature was set. Serializing an order whose
 * consumerData is not Serializable throws NotSerializableException.
 */
package com.common.lib.order;

import com.common.lib.bean.GameCosumerDataBean;
import com.common.lib.model.ProductData;

import java.io.Serializable;

/**
 * One Google Play order, from the server's order id to its verification.
 */
public class PurchaseOrderBean implements Serializable {
    private String orderId;
    private GameCosumerDataBean consumerData;
    private String developerPayload;
    private String productId;
    /**
     * firstPay is an int flag that stays 0 unless set.
     */
    private int firstPay;
    private String productPrice;
    private String purchaseData;
    private String signature;
    private String purchaseToken;
    private ProductData productData;
    /**
     * verifyCount starts at 0 and changes only through setVerifyCount; this class never increments
     * it.
     */
    private int verifyCount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public GameCosumerDataBean getConsumerData() {
        return consumerData;
    }

    public void setConsumerData(GameCosumerDataBean consumerData) {
        this.consumerData = consumerData;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getFirstPay() {
        return firstPay;
    }

    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public ProductData getProductData() {
        return productData;
    }

    public void setProductData(ProductData productData) {
        this.productData = productData;
    }

    public int getVerifyCount() {
        return verifyCount;
    }

    public void setVerifyCount(int verifyCount) {
        this.verifyCount = verifyCount;
    }
}
