/*
 * Drives the same-city list tab and the screens it opens, under Robolectric, against a
 * FreightServer loaded from the sample data. Most tests sign in and open the tab through openList,
 * which stores the started MainActivity in main. They then tap cards, pickers and popups, and wait
 * for the list's adapter items or the server's stored records to change. The helpers read the list
 * in two ways: through the BaseQuickAdapter (ids) and through laid-out view holders (row). A few
 * helpers use reflection to reach private state: TwoFragment's gate flags, and the FreightServer's
 * MockWebServer, whose dispatcher hold swaps so that one path's answers wait.
 */
package com.cyterex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyterex.driver.activity.CarActivity;
import com.cyterex.driver.activity.DetailsActivity;
import com.cyterex.driver.activity.IdentitycardActivity;
import com.cyterex.driver.activity.MainActivity;
import com.cyterex.driver.activity.PaymentActivity;
import com.cyterex.driver.activity.PictureActivity;
import com.cyterex.driver.activity.RecommendParticularsActivity;
import com.cyterex.driver.activity.RouteActivity;
import com.cyterex.driver.activity.ScreenActivity;
import com.cyterex.driver.activity.UploadDrivingActivity;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.FindListSourceBean;
import com.cyterex.driver.fragment.TwoFragment;
import com.cyterex.driver.net.NetWorkManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stub.server.FreightServer;

/** The same-city tab (TwoFragment) and what a source leads to: details, map, route, picture, pay, call. */
public class FreightTest extends AppTestCase {

    /**
     * The MainActivity started by the latest openList; openDetails and assertGateOpens read
     * started intents from it, so they only work after openList has run in the same test.
     */
    private MainActivity main;

    @Test
    public void listPicksOriginAndDestinationAndSorts() throws Exception {
        signIn();
        TwoFragment two = openList();
        // With no origin or destination chosen, the first page holds sources 101 to 108 in the
        // order the server returns them.
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108), ids(two));

        two.getView().findViewById(R.id.depart).performClick();
        // The picker's wheels are set by displayed name; 全部 on the city and district wheels keeps
        // only the province, which then becomes the label in depart_tv.
        pick("广东省", "全部", "全部");
        // Each confirm sends a new list request, so the test waits for the adapter to change
        // rather than asserting at once.
        waitFor(() -> ids(two).equals(Arrays.asList(101, 102, 107)));
        assertEquals("广东省", text(two.getView(), R.id.depart_tv));
        two.getView().findViewById(R.id.destination).performClick();
        pick("上海市", "上海市", "全部");
        // Origin and destination filters combine: of the three Guangdong sources, only 101 goes to
        // Shanghai.
        waitFor(() -> ids(two).equals(Arrays.asList(101)));
        assertEquals("上海市", text(two.getView(), R.id.destination_tv));
        // 全国 sends no origin: every source to Shanghai.
        two.getView().findViewById(R.id.depart).performClick();
        pick("全国", "全部", "全部");
        waitFor(() -> ids(two).equals(Arrays.asList(101, 106, 108)));
        assertEquals("全国", text(two.getView(), R.id.depart_tv));

        // sortBy opens the sort popup and taps one option; the same three sources come back in a
        // new order, once for time and once for capacity.
        sortBy(two, R.id.timesort);
        waitFor(() -> ids(two).equals(Arrays.asList(108, 106, 101)));
        sortBy(two, R.id.capacitysort);
        waitFor(() -> ids(two).equals(Arrays.asList(108, 101, 106)));
    }

    @Test
    public void pagingAppendsTheNextPageAndStopsAtTheEnd() throws Exception {
        // A backend holding 12 sources, so the list has two pages of 10.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/sample.json")),
                StandardCharsets.UTF_8));
        // The copies take ids 201 to 204, bringing the 8 sample sources up to 12.
        JSONArray sources = data.getJSONArray("sources");
        for (int i = 0; i < 4; i++) {
            // Each copy is re-parsed from its own text, so putting the new id leaves the source it
            // was copied from unchanged.
            sources.put(new JSONObject(sources.getJSONObject(i).toString()).put("id", 201 + i));
        }
        // The enlarged data is written to a temporary file, because FreightServer.start takes a
        // path.
        File file = File.createTempFile("freight", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The class-wide server is kept so that the finally block can put it and its URL back for
        // the tests that follow.
        FreightServer shared = server;
        server = FreightServer.start(file.getPath(), 0);
        System.setProperty("driver.server", server.url());
        // NetWorkManager is re-initialised after the property changes, so the requests below reach
        // the 12-source server.
        NetWorkManager.getInstance().init();
        try {
            signIn();
            TwoFragment two = openList();
            // A page holds 10 rows, so page one shows 10 of the 12 sources.
            assertEquals(10, ids(two).size());
            // Bringing row 9, the last one, into view sets off load-more for page 2, which brings
            // the last two copies, 203 and 204.
            row(two, 9);
            waitFor(() -> ids(two).size() == 12);
            assertEquals(Arrays.asList(203, 204), ids(two).subList(10, 12));
            // Showing the new last row would ask for page 3 if the list had not already ended.
            row(two, 11);
            // A short page is the end: nothing more is asked for.
            assertEquals(Arrays.asList("1", "2"), pagesAsked());
        } finally {
            // Left running: closing it would set off the open home tabs' one-shot WebSocket reconnect.
            server = shared;
            // The property is pointed back at the shared server so that later clients built from
            // it do not reach the 12-source one.
            System.setProperty("driver.server", server.url());
            // The temporary file is deleted only after the server it fed has been left behind.
            file.delete();
        }
    }

    @Test
    public void theFilterScreenNarrowsTheList() throws Exception {
        signIn();
        TwoFragment two = openList();
        two.getView().findViewById(R.id.screen).performClick();
        // The filter screen is started for a result from main; Robolectric does not run it, so the
        // test starts it itself from the recorded intent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScreenActivity.class.getName(), asked.intent.getComponent().getClassName());
        ScreenActivity screen = start(ScreenActivity.class, asked.intent);
        // choose finds the grid cell by its label, so the test does not depend on the grid's
        // order.
        choose(screen.findViewById(R.id.grid_view_length), "4.2米");
        choose(screen.findViewById(R.id.grid_view_model), "箱式");
        // select opens the city picker; with one name, pick sets only the first wheel and leaves
        // the others as they are.
        click(screen, R.id.select);
        pick("上海市");
        click(screen, R.id.comfirm);
        // Confirming finishes the screen.
        assertTrue(screen.isFinishing());
        Map<String, Object> chosen = new HashMap<>();
        chosen.put("vehicleLength", "4.2米");
        chosen.put("vehicleModel", "箱式");
        chosen.put("endProvince", "上海市");
        // The choices travel through the App object's shared map; the result intent handed back
        // below carries no data.
        assertEquals(chosen, ((App) main.getApplication()).getShaiXuanMap());
        // Only the result code goes back to main; TwoFragment then reloads using the shared
        // filters.
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), null);
        // Only source 106 matches the length, the model and the Shanghai destination together.
        waitFor(() -> ids(two).equals(Arrays.asList(106)));
    }

    @Test
    public void theGateSendsEachMissingCheckToItsScreenAndANonMemberNowhere() throws Exception {
        // signIn returns the driver's phone, which is the key for the server's stored records and
        // for approve and reject.
        String phone = signIn();
        TwoFragment two = openList();
        // A fresh driver has no real-name check yet, so tapping a card opens the gate dialog, and
        // its confirm leads to IdentitycardActivity.
        assertGateOpens(two, "该功能需要实名认证", IdentitycardActivity.class);
        // The photos go straight through the API, in the form the upload screen would send them.
        NetWorkManager.getRequest1().saveRealName(photos("cardJustUrl", "cardBackUrl")).blockingFirst();
        // reload refetches the user, and isRealName "0" makes a tap show the pending toast instead
        // of the dialog.
        reload(two, "isRealName", "0");
        row(two, 0).performClick();
        waitForToast("实名认证信息正在审核中...");
        // A rejection sets the flag to "-1", which gives a retry toast.
        server.reject(phone, "realName", "照片不清晰");
        reload(two, "isRealName", "-1");
        row(two, 0).performClick();
        waitForToast("申请未通过，请重试！");

        Map<String, String> fields = new HashMap<>();
        fields.put("cardName", "张三");
        // The approval carries a card name, as a completed real-name check would.
        server.approve(phone, "realName", "通过", fields);
        reload(two, "isRealName", "1");
        // Once the real-name check passes, the gate asks for the next missing check: the driving
        // licence, then the vehicle licence.
        assertGateOpens(two, "该功能需要驾驶证认证", UploadDrivingActivity.class);
        NetWorkManager.getRequest1().saveDrive(photos("homeUrl", "auxiliaryUrl")).blockingFirst();
        server.approve(phone, "drive", "通过", null);
        reload(two, "isDrive", "1");
        assertGateOpens(two, "该功能需要行驶证认证", CarActivity.class);
        NetWorkManager.getRequest1().saveTravel(photos("homeUrl", "auxiliaryUrl", "homeTwoUrl", "auxiliaryTwoUrl"))
                .blockingFirst();
        server.approve(phone, "travel", "通过", null);
        reload(two, "isTravel", "1");

        // Verified but not a member: neither the card nor the phone button does anything.
        Dialog last = ShadowDialog.getLatestDialog();
        row(two, 0).performClick();
        row(two, 0).findViewById(R.id.tel).performClick();
        // Idling the main looper runs anything the taps posted before the asserts check for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(last, ShadowDialog.getLatestDialog());
        // Without membership, the phone tap also stores no call record.
        assertEquals(0, recordsOf(phone).size());
    }

    @Test
    public void detailsShowTheSourceOnTheMapWithItsDistance() throws Exception {
        signInVerified();
        RecommendParticularsActivity details = openDetails(openList(), 0);
        View root = details.getWindow().getDecorView();
        // The address line joins city and district with two spaces, and origin and destination
        // with an arrow.
        assertEquals("广州市  天河区 → 上海市  浦东新区", text(root, R.id.address));
        assertEquals("整车,6.8米,箱式", text(root, R.id.car));
        assertEquals("电子产品,6.8米 箱式  5吨-8吨  20方-30方", text(root, R.id.cargo));
        assertEquals("明天上午装货,1装1卸\n天河区科韵路仓库", text(root, R.id.shipping));
        assertEquals("上海市/上海市/浦东新区", text(root, R.id.discharge));
        assertEquals("广州顺达物流有限公司", text(root, R.id.companyName));
        assertEquals("轻拿轻放", text(root, R.id.remark));
        // Wrapping both values in single-entry maps compares the server's stored maxLook with the
        // shown text by equals, so the two must also be the same type.
        assertEquals(server.source(101).get("maxLook"), map("maxLook", text(root, R.id.see)));
        // The two districts lie about 1209 km apart; the driving estimate is 1.2 times that.
        waitFor(() -> text(root, R.id.length).startsWith("预估距离为："));
        // 1209 × 1.2 = 1450.8, shown rounded as 1451 kilometres.
        assertEquals("预估距离为：1451公里", text(root, R.id.length));
        MapView map = details.findViewById(R.id.route_map);
        // The map view has children only once it has been drawn.
        assertTrue("the map is shown", map.getChildCount() > 0);
        assertEquals(121.5447, map.getMap().getCameraPosition().target.longitude, 0.001);
    }

    @Test
    public void theTruckRouteIsDrawnBetweenBothAddresses() throws Exception {
        signInVerified();
        // Position 1 holds source 102, whose Shenzhen and Hangzhou ends become the route intent's
        // extras.
        RecommendParticularsActivity details = openDetails(openList(), 1);
        click(details, R.id.location);
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals("深圳", next.getStringExtra("startcity"));
        assertEquals("深圳市南山区", next.getStringExtra("startaddress"));
        assertEquals("杭州", next.getStringExtra("endcity"));
        assertEquals("杭州市西湖区", next.getStringExtra("endaddress"));
        RouteActivity route = start(RouteActivity.class, next);
        // The route comes back from an asynchronous search, so its summary line is awaited before
        // the format is checked.
        waitFor(() -> text(route.getWindow().getDecorView(), R.id.route_info).startsWith("全程约"));
        assertTrue(text(route.getWindow().getDecorView(), R.id.route_info).matches("全程约\\d+公里，预计\\d+小时\\d+分钟"));
        // Start and end markers and the step markers, with the camera over the whole way.
        AMap map = ((MapView) route.findViewById(R.id.route_map)).getMap();
        assertTrue(map.getMapScreenMarkers().size() > 2);
        double latitude = map.getCameraPosition().target.latitude;
        assertTrue(latitude > 22.6 && latitude < 30.2);
    }

    @Test
    public void aShipperPictureOpensFullScreen() throws Exception {
        signInVerified();
        TwoFragment two = openList();
        row(two, 0).findViewById(R.id.img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The card's image passes the shipper picture's URL to PictureActivity as picurl.
        assertEquals("http://www.cargo-images.example/upload/photo/shipper1.jpg", next.getStringExtra("picurl"));
        PictureActivity picture = start(PictureActivity.class, next);
        // Tapping the full-screen image closes the page.
        click(picture, R.id.img);
        assertTrue(picture.isFinishing());
        // Source 105's shipper has no picture: nothing opens.
        row(two, 4).findViewById(R.id.img).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        RecommendParticularsActivity details = openDetails(two, 0);
        click(details, R.id.headimg);
        next = shadowOf(details).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), next.getComponent().getClassName());
        // The details answer carries its own URL for the same shipper picture, on a different host
        // from the list's.
        assertEquals("http://www.cargo-host.example/upload/photo/shipper1.jpg", next.getStringExtra("picurl"));
        // Starting it checks that the page opens from the details' intent without error.
        start(PictureActivity.class, next);
    }

    @Test
    public void payingCreatesAnOrderThatStaysUnpaid() throws Exception {
        String phone = signInVerified();
        RecommendParticularsActivity details = openDetails(openList(), 0);
        click(details, R.id.pay);
        PaymentActivity pay = start(PaymentActivity.class, shadowOf(details).getNextStartedActivity());
        View root = pay.getWindow().getDecorView();
        // The payment page shows the order number that came with the source's details.
        assertEquals("订单号：HY20240501001", text(root, R.id.order_number));
        // The first pay uses the default method, which the server records as alipay; the order is
        // created but stays unpaid.
        click(pay, R.id.pay);
        waitFor(() -> text(root, R.id.pay_status).equals("订单已创建，未支付"));
        ((RadioButton) pay.findViewById(R.id.pay_wx)).setChecked(true);
        click(pay, R.id.pay);
        waitFor(() -> text(root, R.id.pay_status).equals("未安装微信，订单未支付"));
        List<String> methods = new ArrayList<>();
        // Only this driver's payments are collected, in the order they were stored, so earlier
        // tests' payments do not count.
        for (Map<String, Object> p : server.payments()) {
            if (phone.equals(p.get("phone"))) {
                assertEquals(101, ((Number) p.get("sourceId")).intValue());
                assertEquals("HY20240501001", p.get("orderNum"));
                assertEquals("unpaid", p.get("status"));
                methods.add((String) p.get("method"));
            }
        }
        assertEquals(Arrays.asList("alipay", "wxpay"), methods);
    }

    @Test
    public void aMemberCallsTheShipperFromTheCardAndFromTheDetails() throws Exception {
        String phone = signInVerified();
        TwoFragment two = openList();
        // Row 1 holds source 102; a member's tap first stores a call record (the toast), then
        // dials the shipper.
        row(two, 1).findViewById(R.id.tel).performClick();
        waitForToast("记录成功");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000011", dial.getDataString());

        RecommendParticularsActivity details = openDetails(two, 2);
        click(details, R.id.call);
        dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000022", dial.getDataString());
        waitFor(() -> recordsOf(phone).size() == 2);
        // In sourceId:type form, the card's call stores 102 with an empty type and the details'
        // call stores 103 with type 2.
        assertEquals(Arrays.asList("102:", "103:2"), recordsOf(phone));
    }

    @Test
    public void beforeTheGateFlagsArriveATapDoesNothingAndAReloadShowsNoOldRow() throws Exception {
        signIn();
        // The user answer is held, so the gate flags stay unset while the list itself arrives.
        Runnable answer = hold("findUser", null);
        main = start(MainActivity.class);
        click(main, R.id.tab_two);
        TwoFragment two = (TwoFragment) main.getSupportFragmentManager().findFragmentByTag("two");
        try {
            waitFor(() -> ids(two).size() > 0);
            Dialog last = ShadowDialog.getLatestDialog();
            row(two, 0).performClick();
            row(two, 0).findViewById(R.id.tel).performClick();
            // No screen and no dialog: a tap does nothing until the flags are known.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertSame(last, ShadowDialog.getLatestDialog());
        } finally {
            // Releasing in finally restores the dispatcher even when an assert fails; otherwise
            // the server thread would wait forever.
            answer.run();
        }
        // The released user answer sets isRealName, which shows it has been handled.
        waitFor(() -> "-2".equals(field(two, "isRealName")));

        // A new sort empties the list: until its rows come, none of the old ones is shown.
        answer = hold("findSameDayList", null);
        try {
            sortBy(two, R.id.timesort);
            // 100 ms of looper time lets the emptied adapter lay out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(0, list(two).getChildCount());
        } finally {
            answer.run();
        }
        waitFor(() -> list(two).getChildCount() > 0);
    }

    @Test
    public void leavingAScreenBeforeItsAnswerCrashesNothing() throws Exception {
        signIn();
        // The details screens take the source id from INTENT_ID.
        Intent intent = new Intent(App.getContext(), RecommendParticularsActivity.class).putExtra("INTENT_ID", 101);
        leaveBeforeAnswer(Robolectric.buildActivity(RecommendParticularsActivity.class, intent));
        intent.setClass(App.getContext(), DetailsActivity.class);
        leaveBeforeAnswer(Robolectric.buildActivity(DetailsActivity.class, intent));

        // The list tab's answer, which says the session has ended, comes after the user has left the tabs.
        Runnable answer = hold("findSameDayList",
                new MockResponse().setBody("{\"errorCode\":\"0\",\"msg\":\"请先登录\"}"));
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
        TwoFragment two = (TwoFragment) tabs.get().getSupportFragmentManager().findFragmentByTag("two");
        try {
            // The tabs' other answers are in first.
            waitFor(() -> "-2".equals(field(two, "isRealName")));
            // The short sleep and idle let any other in-flight answers arrive and be handled
            // before the tabs are destroyed.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            tabs.pause().stop().destroy();
        } finally {
            // The login-ended answer is released only after destroy, so it reaches a fragment
            // whose views are gone.
            answer.run();
        }
        // The test has no assertion of its own: it fails only if handling the late answer throws.
        Thread.sleep(300);
        runLateAnswers();
    }

    @Test
    public void payAndRouteDoNothingUntilTheDetailsHaveCome() throws Exception {
        offline(() -> {
            RecommendParticularsActivity details = start(RecommendParticularsActivity.class,
                    new Intent(App.getContext(), RecommendParticularsActivity.class).putExtra("INTENT_ID", 101));
            // Offline, the details request fails, so the page never gets the data that pay and
            // location need.
            waitForToast("请求失败");
            click(details, R.id.pay);
            click(details, R.id.location);
            // Neither tap starts a screen.
            assertNull(shadowOf(details).getNextStartedActivity());
        });
    }

    /** Opens the second tab of a newly started MainActivity and waits for its list and the gate flags. */
    private TwoFragment openList() {
        // main is assigned here, and later helpers read the started intents from it.
        main = start(MainActivity.class);
        click(main, R.id.tab_two);
        TwoFragment two = (TwoFragment) main.getSupportFragmentManager().findFragmentByTag("two");
        // While isMember is still the empty string, the user answer has not arrived and a tap
        // would do nothing; waiting for both rows and flags lets the gate decide.
        waitFor(() -> ids(two).size() > 0 && !"".equals(field(two, "isMember")));
        return two;
    }

    /**
     * Until the returned step runs, the stand-in keeps back its answers to the path ending with name; then it gives
     * them, or the given answer instead.
     */
    private static Runnable hold(String name, MockResponse instead) throws ReflectiveOperationException {
        // FreightServer keeps its MockWebServer in a private field, which is read here by
        // reflection.
        Field field = FreightServer.class.getDeclaredField("server");
        field.setAccessible(true);
        MockWebServer stand = (MockWebServer) field.get(server);
        // The current dispatcher is kept, both to answer every request and to be put back on
        // release.
        Dispatcher serve = stand.getDispatcher();
        // One latch holds every matching request; a single countDown releases all of them at once.
        CountDownLatch gate = new CountDownLatch(1);
        stand.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Matching is by path suffix, so any path ending with name is held and every other
                // request is answered at once.
                if (!request.getRequestUrl().encodedPath().endsWith(name)) {
                    return serve.dispatch(request);
                }
                // The wait blocks the server thread that serves this request, not the test thread.
                gate.await();
                // With instead null, the held request gets the real answer once released.
                return instead == null ? serve.dispatch(request) : instead;
            }
        });
        return () -> {
            // The latch is opened before the dispatcher is restored, so waiting requests go on,
            // and later ones skip the wrapper.
            gate.countDown();
            stand.setDispatcher(serve);
        };
    }

    /** Taps the card (the gate open) and opens the details it asks for, waiting for the answer. */
    private RecommendParticularsActivity openDetails(TwoFragment two, int position) {
        row(two, position).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The card's intent must carry the id of the source at that position in the adapter.
        assertEquals(ids(two).get(position).intValue(), next.getIntExtra("INTENT_ID", 0));
        RecommendParticularsActivity details = start(RecommendParticularsActivity.class, next);
        // The name field is filled only when the details answer arrives, so an empty name means it
        // is still pending.
        waitFor(() -> !text(details.getWindow().getDecorView(), R.id.name).isEmpty());
        return details;
    }

    private void assertGateOpens(TwoFragment two, String title, Class<? extends Activity> screen) {
        row(two, 0).performClick();
        // The tap is expected to open the gate dialog right away, so the latest dialog is the
        // gate's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.tv_title));
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The form a verification screen sends after uploading its photos. */
    private static Map<String, String> photos(String... keys) {
        Map<String, String> map = new HashMap<>();
        for (String key : keys) {
            // Each value is the key plus ".jpg", for example homeUrl maps to "homeUrl.jpg".
            map.put(key, key + ".jpg");
        }
        return map;
    }

    /** Comes back to the list as from a child screen (result 0) and waits for the new gate flag. */
    private static void reload(TwoFragment two, String flag, String value) {
        // Request code 0 and result code 0 are handed in as a child screen's cancel would be,
        // which makes the fragment refetch the user and the list.
        two.onActivityResult(0, 0, null);
        // The test also waits for rows, because the reload replaces the list as well as the flag.
        waitFor(() -> value.equals(field(two, flag)) && ids(two).size() > 0);
    }

    private static void sortBy(TwoFragment two, int option) {
        two.getView().findViewById(R.id.sort).performClick();
        PopupWindow popup = shadowOf(two.requireActivity().getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
        // Choosing an option must also close the popup.
        assertTrue(!popup.isShowing());
    }

    private static void choose(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A fresh view is built for each item from the adapter to read its label, so
            // off-screen items are found too.
            if (label.equals(text(grid.getAdapter().getView(i, null, grid), R.id.label))) {
                // getChildAt(i) matches position i only while the grid shows its first item at the
                // top.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        // A label that is not in the grid fails the test and names the label.
        throw new AssertionError(label);
    }

    /** The see-records the stand-in stored for a driver, as "sourceId:type". */
    private static List<String> recordsOf(String phone) {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> r : server.seeRecords()) {
            if (phone.equals(r.get("phone"))) {
                // For example, source 103 with type "2" gives "103:2", and an empty type gives
                // "102:".
                list.add(((Number) r.get("sourceId")).intValue() + ":" + r.get("type"));
            }
        }
        return list;
    }

    /** The pageNum of every list request TwoFragment made so far (it logs each one). */
    private static List<String> pagesAsked() {
        // Idling first lets any request still posted to the main looper start and log before the
        // logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> pages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("开始请求，参数：")) {
            // The regex keeps only the digits after pageNum=; a message without pageNum is kept
            // whole.
            pages.add(item.msg.replaceAll(".*pageNum=(\\d+).*", "$1"));
        }
        return pages;
    }

    private static List<Integer> ids(TwoFragment two) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list(two).getAdapter();
        List<Integer> ids = new ArrayList<>();
        // The loop stops at the first null item, so it relies on getItem returning null past the
        // end rather than throwing.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            ids.add(((FindListSourceBean.BodyBean.PageBean.ListBean) adapter.getItem(i)).getId());
        }
        return ids;
    }

    private static RecyclerView list(TwoFragment two) {
        return two.getView().findViewById(R.id.recycler_view);
    }

    /** The card at position, scrolled into view and laid out. */
    private static View row(TwoFragment two, int position) {
        RecyclerView rv = list(two);
        rv.scrollToPosition(position);
        // 100 ms of looper time lets the scroll's layout pass bind the holder at position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test with the reflection error as the cause.
            throw new AssertionError(e);
        }
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    /** Turns the latest picker's wheels to the named entries and confirms. */
    private static void pick(String... names) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < names.length; i++) {
            // The picker's wheels carry the tags options1, options2 and so on, in wheel order.
            NumberPicker wheel = root.findViewWithTag("options" + (i + 1));
            // The displayed index is used as the wheel value, which matches only while each wheel
            // starts at 0.
            int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(names[i]);
            assertTrue(names[i], index >= 0);
            wheel.setValue(index);
        }
        root.findViewWithTag("submit").performClick();
        // Idling runs the picker's callback, which starts the list request.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
