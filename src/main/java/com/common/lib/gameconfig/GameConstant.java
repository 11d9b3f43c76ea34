/*
 * Shared keys, request codes, URLs and server endpoint paths for the SDK. Most values are
 * compile-time string or int constants, which Java copies into callers without loading this class.
 * BASE_URL and REQUEST_URL are not: they are read from DataStore once, when the class is first
 * initialised. DataStore must therefore already hold the URLs by then, and later changes there are
 * not seen. IS_SHOW_FB is the only mutable field, a shared flag any caller can change.
 */
package com.common.lib.gameconfig;

import com.common.lib.bean.DataStore;
import com.common.lib.gameutils.RandomStringUtils;

public class GameConstant {

    /**
     * Key names for account, password, login-type and switch values; lookups match the exact
     * string, so a renamed key no longer finds values stored under the old one.
     */
    public static final String ACCOUNT_FAST = "account_fast";
    public static final String FB_ACCOUNT = "fb_login";
    public static final String FB_PSW = "fb_psw";
    public static final String GOOGLE_PSW = "google_psw";
    public static final String PSW_FAST = "psw_fast";
    public static final String LOGIN_TYPE = "login_type";
    public static final String ISSWITCHACCOUNT = "is_switch_account";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PSD = "psd";
    /**
     * 主域名
     */
    public static final String DEFAULT_BASE_URL = "https://api.sdk-api.example/";
    /**
     * Evaluated once at class initialisation; if DataStore returns a different URL later, this
     * field keeps the first value.
     */
    public static final String BASE_URL = DataStore.getInstance().getBaseUrl();
    /**Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko)
     *     Chrome/70.0.3538.77 Mobile Safari/537.36
     */
    public static final String USERAGENT = "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko)Chrome/70.0.3538.77 Mobile Safari/537.36";
    // debug 测试地址
    public static final String DEBUG_REQUST_URL = "http://test2-proxy.sdk-api.example/";
    /**
     * The test and release hosts end in '/', like DEFAULT_BASE_URL, while the endpoint paths below
     * have no leading slash, so plain concatenation gives one separator, e.g.
     * DEFAULT_DEBUG_BASE_URL + DATA_SDK_LOGIN.
     */
    public static final String DEFAULT_DEBUG_BASE_URL = "http://test-api.sdk-api.example/";
    public static final String RELEASE_REQUST_URL = "https://release.game-host.example/";
    /**
     * request code
     */
    public static final int REQUEST_CODE_LOGIN = 1002;            //登录页面 请求码
    /**
     * Request codes 1002, 1005 and 1009 and result code 1004 are all distinct, so a result handler
     * can tell them apart by value.
     */
    public static final int REQUEST_CODE_PAY = 1009;
    /**
     * response code
     */
    public static final int RESULT_CODE_LOGIN_SUCCESS = 1004;      //登录请求成功
    public static final int REQUEST_CODE_EMAIL_VERIFY = 1005;      //email 验证页面 请求
    public static final String EXTRA_RIGHTTEXT = "rightText";       //登录页面 Activity 右边按钮
    public static final String EXTRA_TITLE = "extra_title";        //登录页面 Activity title 参数
    public static final String EXTRA_URL = "extra_url";
    /**
     * GameBaseActivity registers its language receiver for this action, so a language-refresh
     * broadcast must use exactly this string.
     */
    public static final String ACTION = "com.example.action";
    public static final String KEY_TOKEN_CLEAR = "clear";
    public static final String SUCCESS_MESSAGE_LOGIN = "success_message_login";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TOKEN_EXPIRE = "token_expire";
    public static final String KEY_LOGIN_RES = "key_login_res";
    public static final String ISFINISH = "is_finish";
    // 内联H5地址
    public static final String WAPURL = "sdk/jump2wap";
    public static final int MY_REQUEST_CODE = 0;
    /**
     * login request url
     */
    public static final String DATA_SDK_LOGIN = "sdk/login";
    /**
     * register request url
     */
    public static final String DATA_SDK_REGISTER = "sdk/register";
    /**
     * google login request url
     */
    public static final String DATA_APP_LOGIN = "sdk/tokensignin";
    /**
     * bind mobile
     */
    public static final String DATA_SDK_BINDMOBILE = "sdk/bindMobile";
    /**
     * bind email
     */
    public static final String DATA_BIND_EMAIL = "sdk/bindEmail";
    /**
     * logout
     */
    public static final String DATA_LOGOUT = "sdk/logout";
    /**
     * fb bind user
     */
    public static final String DATA_SDK_BINDTHIRDUSER = "sdk/bindThirdUser";
    /**
     * bind platform
     */
    public static final String DATA_SDK_PLATFORM_BIND = "sdk/bindPt";
    /**
     * service login
     */
    public static final String DATA_SDK_SERVICE_LOGIN = "sdk/serverLogin";
    /**
     * game login
     */
    public static final String DATA_GAME_LOGIN = "sdk/gameLogin";
    /**
     * send msg
     */
    public static final String DATA_SENDMSG = "sdk/sendMsg";
    /**
     * update platform user info
     */
    public static final String DATA_SDK_UPDATEGAMEUSERINFO = "sdk/updateGameUserInfo";
    /**
     * getSwitchState
     */
    public static final String DATA_SDK_GETSWITCHSTATE = "sdk/getSwitchState";
    /**
     * order check pay
     */
    public static final String DATA_PURCHASE_ORDERCHECKPAY = "purchase/orderCheckPay";
    /**
     * google order check pay
     */
    public static final String DATA_PURCHASE_GOOGLEPAYVERIFY = "purchase/googlePayVerify";
    /**
     * firebase  upPush
     */
    public static final String DATA_SDK_FIREBASE_UPPUSHDATA = "sdk/upPushData";
    /**
     * active
     */
    public static final String DATA_ACTIVE = "sdk/active";
    /**
     * getSS
     */
    public static final String DATA_SDK_GETSS = "sdk/getSs";
    /**
     * Unlike most paths here, these two use the Common/ and user/ prefixes rather than sdk/.
     */
    public static final String DATA_GENERATE_VCODE = "Common/vcode";
    public static final String DATA_SEND_EMAIL_VCODE = "user/sendEmailVcode";

    /**
     * get name by device request  url
     */
    public static final String DATA_SDK_GETNAMEBYDEVICE = "sdk/getNameByDevice";
    /**
     * find pwd send email
     */
    public static final String DATA_SDK_FINDPSWSENDEMAIL = "sdk/findPwdSendEmail";
    /**
     * resetPwd
     */
    public static final String DATA_SDK_USER_RESETPWD = "user/resetPwd";
    /**
     * Android Comment
     */
    public static final String DATA_SDK_ANDROID_COMMENT = "sdk/androidComment";
    /**
     * ios Comment
     */
    public static final String DATA_SDK_IOSCOMMENT = "sdk/iosComment";
    /**
     * coinconfirmpop
     */
    public static final String DATA_SDK_PLATFORMCOIN_COINFIRMPOP = "PlatformCoin/coinConfirmPop";
    /**
     * coinconfirmpay
     */
    public static final String DATA_SDK_PLATFORMCOIN_COINCONFIRMPAY = "PlatformCoin/coinConfirmPay";
    /**
     * coinguidepop
     */
    public static final String DATA_SDK_PLATFORMCOIN_COINGUIDEPOP = "PlatformCoin/coinGuidePop";
    /**
     * platformcoin getcoininfo
     */
    public static final String DATA_SDK_PLATFORMCOIN_GETCOININFO = "PlatformCoin/getCoinInfo";
    /**
     * platformcoin getswitch
     */
    public static final String DATA_SDK_PLATFORMCOIN_GETSWITCH = "PlatformCoin/getSwitch";
    /**
     * getMyRecharge
     */
    public static final String DATA_SDK_GETMYRECHARGE = "sdk/getMyRecharge";
    /**
     * getAndroidError
     */
    public static final String DATA_SDK_GETANDROIDERROR = "sdk/getAndroidError";
    /**
     * getCommentGiftAct
     */
    public static final String DATA_SDK_GETCOMMENTGIFTACT = "sdk/getCommentGiftAct";
    /**
     * getCodeNumber
     */
    public static final String DATA_SDK_GETCODENUMBER = "sdk/getCodeNumber";
    /**
     * getBindStatus
     */
    public static final String DATA_SDK_GET_BIND_STATUS = "sdk/getBindState";

    /**
     * getBindMobilePopupConf
     */

    public static final String DATA_SDK_GETBINDMOBILEPOPUPCONF = "sdk/getBindMobilePopupConf";
    /**
     * discountPop
     */

    public static final String DATA_SDK_DISCOUNTPOP = "sdk/discountPop";
    //刷新Token
    public static final String DATA_SDK_REFRESH_TOKEN = "sdk/refreshToken";

    /**
     * 默认显示FB登录方式
     */
    public static boolean IS_SHOW_FB = true;

    /**
     * Built from DataStore's request URL plus a suffix from
     * RandomStringUtils.generateRandomAddress; the suffix is fixed when the class is initialised,
     * and every reader of this field gets that same value.
     */
    public static final String REQUEST_URL= DataStore.getInstance().getRequsturl()+RandomStringUtils.generateRandomAddress();

}
