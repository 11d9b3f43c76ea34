/*
 * Robolectric tests for role reports, payment and Adjust events, driven through the SDK's
 * game-facing entry points. A test changes server values with settings, registers and logs in with
 * logIn, then calls game().callFromGame with relaxed JSON strings. It checks the effects on the
 * server's role, order and account records, in toasts and in logcat output. field reads private
 * state of GameBaseCommonApi by reflection to reach the billing listener and client, because no
 * Play billing service exists here. settings must run before logIn because serve restarts the
 * server.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.common.lib.bean.DataStore;
import com.common.lib.dialog.CoinConfirmDialog;
import com.common.lib.dialog.GuideDialog;
import com.common.lib.dialog.OfflinePayDialog;
import com.common.lib.gamebase.GameBaseCommonApi;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gamewidget.GameRoundWindowSmallView;
import com.common.lib.model.ProductData;
import com.common.lib.order.OrderStore;
import com.common.lib.server.SdkServerStub;
import com.google.gson.JsonParser;
import com.landenia.sdk.GameSdk;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Role reports, payment (Google Play, offline offer, platform coins) and Adjust events. */
public class PaymentJobsTest extends AppTestBase {
    private static final String NAME = "payer01", PASSWORD = "secret01";
    /**
     * Role report in the relaxed JSON the game passes to subUserInfo; the level-change test swaps
     * action 0 for 1.
     */
    private static final String ROLE = "{roleName:'Hero',roleId:'r1',gameLv:12,zoneId:'s1',zoneName:'Zone 1',action:0}";
    /**
     * Payment request for sdkPay; tests blank or keep productId to choose the case.
     */
    private static final String PAY = "{roleId:'r1',productId:'gem_60',roleName:'Hero',zoneId:'s1',zoneName:'Zone 1',extraData:'x'}";
    private static final String SITE = "http://test-proxy.sdk.example/";

    /** Restarts the server stand-in with these settings changed (key, JSON value pairs). */
    private void settings(String... keyAndJson) throws Exception {
        // Even indexes stay as path strings and odd ones are parsed as JSON; ("start_coins",
        // "500") gives "start_coins" and the JSON number 500.
        Object[] pathValues = new Object[keyAndJson.length];
        for (int i = 0; i < pathValues.length; i++) {
            pathValues[i] = i % 2 == 0 ? keyAndJson[i] : JsonParser.parseString(keyAndJson[i]);
        }
        serve(pathValues);
    }

    /** Registers an account at the server, then logs in as the game does: sdkLogin and the login screen. */
    private void logIn() throws Exception {
        startApp();
        post("sdk/register", "name=" + NAME + "&password=" + PASSWORD + "&password_2=" + PASSWORD + "&channel_id=3");
        logIn(NAME, PASSWORD);
    }

    private static Object field(Object owner, String name) throws Exception {
        // The field is always looked up on GameBaseCommonApi, so the owner must be that class or a
        // subclass, or null for a static field.
        Field field = GameBaseCommonApi.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The purchases listener the SDK built and handed to its BillingClient. */
    private static PurchasesUpdatedListener purchasesListener() throws Exception {
        return (PurchasesUpdatedListener) field(GameSdk.getInstance(), "purchasesUpdatedListener");
    }

    private static BillingResult billingResult(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @SuppressWarnings("unchecked")
    private static <D extends Dialog> D shownDialog(Class<D> type) {
        // Waits until the latest dialog has the wanted type and is showing; earlier dialogs are
        // ignored.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (D) ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, String idName) {
        dialog.findViewById(ResourceUtils.getViewId(main, idName)).performClick();
        // Runs the click's posted work before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean giftBagShown() {
        // The gift bag counts as shown while a GameRoundWindowSmallView is among the window
        // manager's views.
        return ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews().stream()
                .anyMatch(view -> view instanceof GameRoundWindowSmallView);
    }

    @Test
    public void zoneLoginRecordsRoleAtServerAndHidesGiftBag() throws Exception {
        // Gift settings that make the floating button appear, so the test can see the zone login
        // remove it.
        settings("gift", "{data:{is_show:'1',reset_flag:'0',show_limit:'3',show_seconds:'60'},detail:{},"
                + "float_config:{image_url:'',scale:'0.2',pos_x_ratio:'0.9',pos_y_ratio:'0.5'}}");
        logIn();
        await(this::giftBagShown);
        // Timestamp taken before the report; the server's lastLogin for the role must be at or
        // after it.
        long before = System.currentTimeMillis();
        game().callFromGame("subUserInfo", ROLE);
        await(() -> server.role(NAME, "s1", "r1") != null);
        assertEquals("Hero", server.role(NAME, "s1", "r1").roleName);
        assertTrue(server.role(NAME, "s1", "r1").lastLogin >= before);
        assertFalse(giftBagShown());
    }

    @Test
    public void zoneLoginWithoutZoneIdSendsNothing() throws Exception {
        logIn();
        // The first report lacks zoneId; the second, for r2, is awaited as a marker that the
        // server has handled the earlier call before the test checks that r1 was never stored.
        game().callFromGame("subUserInfo", ROLE.replace("zoneId:'s1',", ""));
        game().callFromGame("subUserInfo", ROLE.replace("r1", "r2"));
        await(() -> server.role(NAME, "s1", "r2") != null);
        assertNull(server.role(NAME, "", "r1"));
        assertNull(server.role(NAME, "s1", "r1"));
    }

    @Test
    public void levelChangeUpdatesRoleLevelAtServer() throws Exception {
        logIn();
        game().callFromGame("subUserInfo", ROLE);
        await(() -> server.role(NAME, "s1", "r1") != null);
        // action 1 with a new level must update the stored role, not create another one.
        game().callFromGame("subUserInfo", ROLE.replace("gameLv:12", "gameLv:35").replace("action:0", "action:1"));
        await(() -> "35".equals(server.role(NAME, "s1", "r1").level));
    }

    @Test
    public void payCreatesOrderAsksBillingAndHandedPurchaseReachesGame() throws Exception {
        logIn();
        game().callFromGame("sdkPay", PAY);
        // With no product details cached, billing stops with the produce_id_not_config toast, but
        // the server order already exists as pending.
        await(() -> string(main, "produce_id_not_config").equals(lastToast()));
        SdkServerStub.Order order = server.orders(NAME).get(0);
        assertEquals("gem_60", order.productId);
        assertEquals("r1", order.roleId);
        assertEquals("pending", order.status);

        // The player pays in the Play sheet: the test hands in what the billing service would have given, the
        // product's details (as querySkuDetails saves them) and the purchase of the server's order.
        ProductData product = new ProductData();
        product.setId("gem_60");
        product.setPrice("US$0.99");
        DataStore.getInstance().setProductData(product);
        // Logs are cleared so the Adjust check below only sees events from this purchase.
        ShadowLog.clear();
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0001\",\"packageName\":\"com.cbxb.google\","
                + "\"productId\":\"gem_60\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"play-token-1\","
                + "\"obfuscatedProfileId\":\"" + order.orderId + "\",\"quantity\":1}", "signature");
        purchasesListener().onPurchasesUpdated(billingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        idleFor(300);
        // Both success toasts and an Adjust event logged under trackAdjustEvent must follow the
        // handed-in purchase.
        assertTrue(ShadowToast.showedToast("支付校驗成功"));
        assertTrue(ShadowToast.showedToast("首次支付成功"));
        assertTrue(ShadowLog.getLogsForTag("trackAdjustEvent=====").stream().anyMatch(log -> log.msg.equals("g9zln7")));
        await(() -> "paid".equals(server.order(order.orderId).status));
        // Once the server has the order as paid, the SDK must drop its local record from
        // OrderStore.
        await(() -> OrderStore.getInstance().findOrder(order.orderId) == null);
    }

    @Test
    public void payWhileLoggedOutAsksForLogin() {
        startApp();
        game().callFromGame("sdkPay", PAY);
        // Without a login, sdkPay only shows a toast.
        assertEquals("请先登录", lastToast());
    }

    @Test
    public void payWithEmptyProductIdIsRefused() throws Exception {
        logIn();
        game().callFromGame("sdkPay", PAY.replace("gem_60", ""));
        assertEquals(string(main, "commodity_id_cannot_be_empty"), lastToast());
        idleFor(300);
        // An empty productId is refused before any order is created; the idle gives a stray
        // request time to arrive.
        assertTrue(server.orders(NAME).isEmpty());
    }

    @Test
    public void offlineOfferShowsServerImagesAndOpensItsLink() throws Exception {
        // is_show 1 makes sdkPay show the offline offer instead of starting billing; its images
        // come from bg_img, l_icon and close_icon.
        settings("discount_pop", "{is_show:1,go_away_url:'" + SITE + "offline',bg_img:'" + SITE + "img/bg.png',"
                + "l_icon:'" + SITE + "img/pay.png',close_icon:'" + SITE + "img/close.png'}");
        logIn();
        game().callFromGame("sdkPay", PAY);
        OfflinePayDialog dialog = shownDialog(OfflinePayDialog.class);
        for (String image : new String[] {"offinepay_background", "offinepay_btn", "offinepay_closeimage"}) {
            awaitPlaceholder((ImageView) dialog.findViewById(ResourceUtils.getViewId(main, image)));
        }
        // The button opens go_away_url in a browser and closes the dialog, and no order is
        // created.
        click(dialog, "offinepay_btn");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SITE + "offline", browser.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(server.orders(NAME).isEmpty());
    }

    @Test
    public void coinConfirmPaysOrderWithCoinsAndStaysOpenWhenTooFew() throws Exception {
        settings("coin_switch_type", "2", "start_coins", "500");
        logIn();
        game().callFromGame("sdkPay", PAY);
        CoinConfirmDialog dialog = shownDialog(CoinConfirmDialog.class);
        SdkServerStub.Order order = server.orders(NAME).get(0);

        server.account(NAME).coins = 5;
        click(dialog, "l_icon_image");
        // The log shows the price is 99 coins, so a balance of 5 leaves the dialog open and the
        // order pending.
        await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Not enough coins: 5 of 99")));
        assertTrue(dialog.isShowing());
        assertEquals("pending", order.status);

        server.account(NAME).coins = 500;
        click(dialog, "l_icon_image");
        await(() -> !dialog.isShowing());
        assertEquals("coin-paid", order.status);
        // A balance of 500 pays the 99-coin order and leaves 500 - 99 = 401.
        assertEquals(401, server.account(NAME).coins);
    }

    @Test
    public void coinGuideOpensServerLink() throws Exception {
        settings("coin_switch_type", "2", "coin_guide_pop", "{make_sure_url:'',guide_url:'',jump_url:'" + SITE + "coins'}");
        logIn();
        game().callFromGame("sdkPay", PAY);
        GuideDialog dialog = shownDialog(GuideDialog.class);
        // The confirm image opens jump_url, and the order stays pending.
        click(dialog, "make_sure_image");
        assertEquals(SITE + "coins", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("pending", server.orders(NAME).get(0).status);
    }

    /**
     * Recovery asks the billing client for unconsumed purchases at zone login and on ITEM_ALREADY_OWNED; the
     * billing service is unavailable here, so each time the SDK connects a new client instead.
     */
    @Test
    public void zoneLoginAndItemAlreadyOwnedLookForUnconsumedPurchases() throws Exception {
        logIn();
        // A null owner reads the static billingClient; a new instance after each call shows the
        // SDK connected again.
        Object client = field(null, "billingClient");
        game().callFromGame("subUserInfo", ROLE);
        assertTrue(client != field(null, "billingClient"));
        client = field(null, "billingClient");
        purchasesListener().onPurchasesUpdated(billingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(client != field(null, "billingClient"));
        // Two "not ready" logs: one for the zone login and one for ITEM_ALREADY_OWNED.
        assertEquals(2, ShadowLog.getLogsForTag("GameBaseCommonApi").stream()
                .filter(log -> log.msg.equals("queryPurchases: BillingClient is not ready")).count());
    }

    @Test
    public void adjustEventsSendTheirTokensAndRevenue() {
        startApp();
        // Thirteen calls yield eleven tracked tokens; the action 10 event is checked under
        // AdjustEventMail instead.
        String[] events = {"{action:1,value:1}", "{action:1,value:2}", "{action:1,value:3}", "{action:1,value:7}",
                "{action:2,value:1}", "{action:4}", "{action:5}", "{action:6}", "{action:7,value:1020006}",
                "{action:7,value:1050016}", "{action:8}", "{action:9}", "{action:10,value:5}"};
        for (String event : events) {
            game().callFromGame("adjustEvent", event);
        }
        List<String> tokens = new ArrayList<>();
        ShadowLog.getLogsForTag("trackAdjustEvent=====").forEach(log -> tokens.add(log.msg));
        assertEquals(List.of("j5245r", "i5q16u", "k4bro7", "d5lzqh", "g1x6j3", "ccb5t9", "ec0stg", "3faj08", "8kfpni",
                "a1221q", "fsmuco"), tokens);
        assertEquals("5", ShadowLog.getLogsForTag("AdjustEventMail=====").get(0).msg);
        assertEquals(12, ShadowLog.getLogsForTag("Adjust").stream()
                .filter(log -> log.msg.contains("can't perform trackEvent")).count());
    }
}
