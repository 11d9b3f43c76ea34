/*
 * Keeps SDK-wide state in a single lazily created instance: device and game parameters, login flag
 * and user data, product and order values, third-party keys, listeners and several configuration
 * beans. Code stores values through setters, most of which return the instance so calls can be
 * chained, and reads them back through matching getters; nothing here computes or checks a value.
 * clearData ends a session by resetting one group of fields, while others carry over to the next
 * session, such as the pay and login listeners, the ad ID, the request URL and the log flag.
 */
package com.common.lib.bean;

import android.content.Context;

import com.common.lib.model.ActiveInfoBean;
import com.common.lib.model.ApiResult;
import com.common.lib.model.AndroidComment;
import com.common.lib.model.BindMobileInfo;
import com.common.lib.model.CoinFirmPopBean;
import com.common.lib.model.CoinGuideBean;
import com.common.lib.model.CoinInfo;
import com.common.lib.model.DeviceInfo;
import com.common.lib.model.GameParams;
import com.common.lib.model.GiftInfo;
import com.common.lib.model.ProductData;
import com.common.lib.model.SdkRefundBean;
import com.common.lib.gamelistener.GameAppLoginListener;
import com.common.lib.gamelistener.GameFloatAccountChangeListner;
import com.common.lib.gamelistener.GamePayListener;
import com.facebook.appevents.AppEventsLogger;

/**
 * SDK 全局数据单例
 */

public class DataStore {

    /**
     * The JVM initializes this nested class only when getInstance first touches it, so the single
     * DataStore is created lazily and exactly once without explicit locking.
     */
    private static class DataStoreHolder {
        private static final DataStore dataStore = new DataStore();
    }

    /**
     * 是否登录成功
     */
    private boolean isLogin;

    /**
     * 本手机的基本信息
     */
    private DeviceInfo deviceInfo;

    /**
     * Starts as an empty object, so getUrlData is non-null before any setter runs; clearData sets
     * it to null, after which getUrlData returns null until setUrlData is called again.
     */
    private ActiveInfoBean.UrlData urlData = new ActiveInfoBean.UrlData();

    /**
     * 游戏传入的参数
     */

    private GameParams gameParams;

    /**
     * 上下文
     */
    private Context context;
    /**
     * 登录成功的用户数据
     */
    private ApiResult.UserInfo userInfo;
    /**
     * 商品数据
     */
    private ProductData productData;

    /**
     * 游戏中的支付监听器
     */
    private GamePayListener payListener;

    /**
     * 游戏登录的监听器
     */
    private GameAppLoginListener appLoginListener;


    /**
     * Unlike the pay and login listeners, this listener is dropped by clearData and must be
     * registered again after a reset.
     */
    private GameFloatAccountChangeListner mFloatAccountChangeListner;


    private String afDevKey;

    private String googleAdId;

    private String googleClientId;

    private AppEventsLogger logger;


    /**
     * Not touched by clearData, so once set to true it stays true across a reset until
     * setServerLoginReport(false) is called.
     */
    private boolean isServerLoginReport = false;//是否已经上报过服务器登录


    /**
     * Defaults to 0 until setPostActiveTime runs and is not reset by clearData.
     */
    private long postActiveTime;

    /**
     * Defaults to true and survives clearData, so logging stays on unless setShowLog(false) is
     * called.
     */
    private boolean showLog = true;


    /**
     * Holds a GameCosumerDataBean whose user and game IDs were copied from this store when it was
     * built; replacing the user or game parameters later does not update it, so a new bean must be
     * set.
     */
    private GameCosumerDataBean cosumerData;


    private String requsturl;


    private String platformId;


    /**
     * Cleared by clearData, while product_price further down is not, so the price from an earlier
     * order stays readable after a reset.
     */
    private String product_id;


    private String developerPayload;

    /**
     * Defaults to false and is kept across clearData.
     */
    private boolean sublimtTime = false;


    /**
     * Returns the holder's instance; every caller shares the same object and therefore the same
     * fields.
     */
    public static DataStore getInstance() {
        return DataStoreHolder.dataStore;
    }


    private String weChatWapPay;

    private String sandBoxMode;

    private String aggregatepayId;

    private String baseUrl;

    /**
     * Kept by clearData, as are the comment, coin and refund beans below, so these still hold
     * values from before a reset.
     */
    private GameServiceInfoBean serviceInfo;

    private AndroidComment androidCommentBean;

    private CoinFirmPopBean coinFirmPopBean;

    private CoinInfo coininfoBean;

    /**
     * Declared together; none of the three is reset by clearData.
     */
    private String  naverClientId,naverClientName,naverClientSecret;


    private String Jks_Wq;

    private SdkRefundBean sdkrpcgBean;

    private GiftInfo giftInfo;

    //======================ai help 相关数据=======================

    private String aiHelpAppId,aiHelpAppkey,aiHelpDomain;

    /**
     * This bean, bindMobileBean below and giftInfo above are cleared by clearData, unlike the
     * service, comment, coin and refund beans.
     */
    private CoinGuideBean guideBean;

    private BindMobileInfo bindMobileBean;

    /**
     * 清空数据（监听器等部分数据保留）
     */
    public void clearData() {
        // Resets only the fields assigned below; the assignments are independent, so their order
        // carries no meaning. Fields not named here, including payListener, appLoginListener,
        // googleAdId, requsturl, showLog, isServerLoginReport, postActiveTime, developerPayload,
        // firstPay, orderId and product_price, keep their values.
        isLogin = false;
        deviceInfo = null;
        gameParams = null;
        // Leaves urlData null rather than restoring the initial empty object, so callers of
        // getUrlData must handle null after a reset.
        urlData = null;
        // Drops the stored Context reference so the store no longer keeps it reachable.
        context = null;
        userInfo = null;
        productData = null;
        mFloatAccountChangeListner = null;

        // These three become empty strings rather than null, so after a reset a null check alone
        // treats them as present; test for emptiness instead.
        afDevKey = "";
        googleClientId = "";
        logger = null;
        cosumerData = null;
        baseUrl = "";
        platformId = null;
        aggregatepayId = null;
        sandBoxMode = null;
        weChatWapPay = null;
        giftInfo = null;
        product_id = null;
        guideBean = null;
        bindMobileBean = null;

    }

    /**
     * Object-valued getters below return the stored reference as is; each may return null, or an
     * empty string for the three fields clearData blanks, if the matching setter has not run or
     * clearData has reset it.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ActiveInfoBean.UrlData getUrlData() {
        return urlData;
    }

    public Context getContext() {
        return context;
    }

    public ApiResult.UserInfo getUserInfo() {
        return userInfo;
    }

    public ProductData getProductData() {
        return productData;
    }

    public GameParams getGameParams() {
        return gameParams;
    }

    public GamePayListener getPayListener() {
        return payListener;
    }

    /**
     * The pay listener is kept by clearData, so one registration serves later sessions until it is
     * replaced.
     */
    public void setPayListener(GamePayListener payListener) {
        this.payListener = payListener;
    }

    public GameAppLoginListener getAppLoginListener() {
        return appLoginListener;
    }

    public GameFloatAccountChangeListner getmFloatAccountChangeListner() {
        return mFloatAccountChangeListner;
    }

    public String getAfDevKey() {
        return afDevKey;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    /**
     * googleAdId is not reset by clearData, unlike googleClientId, so it persists across sessions.
     */
    public String getGoogleAdId() {
        return googleAdId;
    }

    public AppEventsLogger getFbLogger() {
        return logger;
    }

    public long getPostActiveTime() {
        return postActiveTime;
    }

    public GameCosumerDataBean getCosumerData() {
        return cosumerData;
    }


    public boolean getShowLog() {
        return showLog;
    }


    public boolean isServerLoginReport() {
        return isServerLoginReport;
    }

    public String getRequsturl() {
        return requsturl;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getProduct_id() {
        return product_id;
    }

    /**
     * This setter and the other void setters, namely setPayListener, setAppLoginListener,
     * setFirstPay, setOrderId and setProduct_price, cannot be chained.
     */
    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isSublimtTime() {
        return sublimtTime;
    }


    public String getWeChatWapPay() {
        return weChatWapPay;
    }

    public String getSandBoxMode() {
        return sandBoxMode;
    }

    public String getAggregatepayId() {
        return aggregatepayId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public GameServiceInfoBean getServiceInfo() {
        return serviceInfo;
    }


    public AndroidComment getAndroidCommentBean() {
        return androidCommentBean;
    }

    public CoinFirmPopBean getCoinFirmPopBean() {
        return coinFirmPopBean;
    }

    public CoinInfo getCoininfoBean() {
        return coininfoBean;
    }

    public String getNaverClientId() {
        return naverClientId;
    }

    public String getNaverClientName() {
        return naverClientName;
    }

    public String getNaverClientSecret() {
        return naverClientSecret;
    }

    public String getJks_Wq() {
        return Jks_Wq;
    }

    public SdkRefundBean getSdkrpcgBean() {
        return sdkrpcgBean;
    }

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public String getAiHelpAppId() {
        return aiHelpAppId;
    }

    public String getAiHelpAppkey() {
        return aiHelpAppkey;
    }

    public String getAiHelpDomain() {
        return aiHelpDomain;
    }

    public CoinGuideBean getGuideBean() {
        return guideBean;
    }

    public BindMobileInfo getBindMobileBean() {
        return bindMobileBean;
    }

    /**
     * Returns null until setOneStorePublicKey runs; clearData does not reset this value.
     */
    public String getOneStorePublicKey() {
        return oneStorePublicKey;
    }

    private String oneStorePublicKey;

    /**
     * Setters returning this allow chained calls, for example
     * getInstance().setLogin(true).setUserInfo(info).
     */
    public DataStore setLogin(boolean login) {
        isLogin = login;
        return this;
    }

    public DataStore setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    /**
     * Accepts null; passing null leaves getUrlData returning null, the same state clearData
     * produces.
     */
    public DataStore setUrlData(ActiveInfoBean.UrlData urlData) {
        this.urlData = urlData;
        return this;
    }

    public DataStore setGameParams(GameParams gameParams) {
        this.gameParams = gameParams;
        return this;
    }

    public DataStore setContext(Context context) {
        this.context = context;
        return this;
    }

    public DataStore setUserInfo(ApiResult.UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public DataStore setProductData(ProductData productData) {
        this.productData = productData;
        return this;
    }

    public void setAppLoginListener(GameAppLoginListener appLoginListener) {
        this.appLoginListener = appLoginListener;
    }

    public DataStore setFloatAccountChangeListener(GameFloatAccountChangeListner mFloatAccountChangeListner) {
        this.mFloatAccountChangeListner = mFloatAccountChangeListner;
        return this;
    }

    public DataStore setAfDevKey(String afDevKey) {
        this.afDevKey = afDevKey;
        return this;
    }

    public DataStore setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
        return this;
    }

    public DataStore setGoogleAdId(String googleAdId) {
        this.googleAdId = googleAdId;
        return this;
    }

    public DataStore setFbLogger(AppEventsLogger logger) {
        this.logger = logger;
        return this;
    }

    public DataStore setPostActiveTime(long postActiveTime) {
        this.postActiveTime = postActiveTime;
        return this;
    }

    public DataStore setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }


    /**
     * Replaces the whole bean; setting a newly built GameCosumerDataBean is how the IDs captured
     * at its construction get refreshed.
     */
    public DataStore setCosumerData(GameCosumerDataBean cosumerData) {
        this.cosumerData = cosumerData;
        return this;
    }

    public DataStore setRequsturl(String requsturl) {
        this.requsturl = requsturl;
        return this;
    }

    public DataStore setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public DataStore setServerLoginReport(boolean serverLoginReport) {
        isServerLoginReport = serverLoginReport;
        return this;
    }

    public DataStore setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public DataStore setSublimtTime(boolean sublimtTime) {
        this.sublimtTime = sublimtTime;
        return this;
    }


    public DataStore setWeChatWapPay(String weChatWapPay) {
        this.weChatWapPay = weChatWapPay;
        return this;
    }

    public DataStore setSandBoxMode(String sandBoxMode) {
        this.sandBoxMode = sandBoxMode;
        return this;
    }

    public DataStore setAggregatepayId(String aggregatepayId) {
        this.aggregatepayId = aggregatepayId;
        return this;
    }

    public DataStore setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }


    public DataStore setServiceInfo(GameServiceInfoBean serviceInfo) {
        this.serviceInfo = serviceInfo;
        return this;
    }

    public DataStore setAndroidCommentBean(AndroidComment androidCommentBean) {
        this.androidCommentBean = androidCommentBean;
        return this;
    }

    public DataStore setCoinFirmPopBean(CoinFirmPopBean coinFirmPopBean) {
        this.coinFirmPopBean = coinFirmPopBean;
        return this;
    }

    public DataStore setCoininfoBean(CoinInfo coininfoBean) {
        this.coininfoBean = coininfoBean;
        return this;
    }

    public DataStore setNaverClientId(String naverClientId) {
        this.naverClientId = naverClientId;
        return this;
    }

    public DataStore setNaverClientName(String naverClientName) {
        this.naverClientName = naverClientName;
        return this;
    }

    public DataStore setNaverClientSecret(String naverClientSecret) {
        this.naverClientSecret = naverClientSecret;
        return this;
    }

    public DataStore setJks_Wq(String keystoreCredential) {
        Jks_Wq = keystoreCredential;
        return this;
    }

    public DataStore setSdkrpcgBean(SdkRefundBean sdkrpcgBean) {
        this.sdkrpcgBean = sdkrpcgBean;
        return this;
    }

    public DataStore setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
        return this;
    }

    public DataStore setAiHelpAppId(String aiHelpAppId) {
        this.aiHelpAppId = aiHelpAppId;
        return this;
    }

    public DataStore setAiHelpAppkey(String aiHelpAppkey) {
        this.aiHelpAppkey = aiHelpAppkey;
        return this;
    }

    public DataStore setAiHelpDomain(String aiHelpDomain) {
        this.aiHelpDomain = aiHelpDomain;
        return this;
    }

    public DataStore setGuideBean(CoinGuideBean guideBean) {
        this.guideBean = guideBean;
        return this;
    }

    public DataStore setBindMobileBean(BindMobileInfo bindMobileBean) {
        this.bindMobileBean = bindMobileBean;
        return this;
    }

    public DataStore setOneStorePublicKey(String oneStorePublicKey){
        this.oneStorePublicKey=oneStorePublicKey;
        return this;
    }

    /**
     * An int defaulting to 0 and kept across clearData.
     */
    private int firstPay;

    public int getFirstPay() {
        return firstPay;
    }

    public void setFirstPay(int firstPay) {
        this.firstPay = firstPay;
    }

    /**
     * Kept across clearData along with product_price below, unlike product_id.
     */
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    private String product_price;

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_price() {
        return product_price;
    }

}
