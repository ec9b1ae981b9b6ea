/*
 * Exercises the home tab, the line-sources screen (SupplyNewsActivity), adding and deleting lines,
 * and the certification gate, under Robolectric. Before the class runs, moreSources builds a
 * FreightServer from the sample data plus ten copied sources and swaps it in for the class-wide
 * server and the driver.server property; sharedServer puts both back afterwards. Tests add lines
 * through the API with twoLines or addLine before MainActivity starts. They then read the home
 * fragment, tagged "one", through two RecyclerViews: recycler_view_top for lines and recycler_view
 * for recommended sources. Helpers lay the lists out by hand (row, scrollTo) so that view holders
 * exist, and read source ids from the adapter.
 */
package com.cyterex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyterex.driver.activity.ActivityDetailsActivity;
import com.cyterex.driver.activity.AddCircuitActivity;
import com.cyterex.driver.activity.CarActivity;
import com.cyterex.driver.activity.CarLengthActivity;
import com.cyterex.driver.activity.CarModelActivity;
import com.cyterex.driver.activity.IdentitycardActivity;
import com.cyterex.driver.activity.MainActivity;
import com.cyterex.driver.activity.ScreenActivity;
import com.cyterex.driver.activity.SupplyNewsActivity;
import com.cyterex.driver.activity.UploadDrivingActivity;
import com.cyterex.driver.bean.CitysBean;
import com.cyterex.driver.bean.FindListSourceBean;
import com.cyterex.driver.app.App;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.AppConstant;
import com.cyterex.driver.util.CitySelectUtils;
import com.cyterex.driver.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stub.server.FreightServer;

/**
 * The home tab's freight jobs: my lines and their badges, recommended sources, adding and deleting
 * lines, a line's sources (paging, sort, filter), calling a shipper, and the certification gate.
 * Runs against a stand-in holding the sample data plus ten more 广州 → 上海 sources (ids 201..210,
 * 样品1..样品10, newer and lighter with the number), so that one line's sources fill two pages.
 */
public class HomeTest extends AppTestCase {

    /**
     * The server in place before this class, restored by sharedServer.
     */
    private static FreightServer shared;
    /**
     * The driver.server URL in place before this class, restored with it.
     */
    private static String sharedUrl;

    @BeforeClass
    public static void moreSources() throws Exception {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/sample.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray sources = data.getAsJsonArray("sources");
        // Copy i gets id 200 + i, so the copies are 201 to 210.
        for (int i = 1; i <= 10; i++) {
            // deepCopy leaves source 0 unchanged while each copy is edited.
            JsonObject s = sources.get(0).getAsJsonObject().deepCopy();
            s.addProperty("id", 200 + i);
            s.addProperty("title", "样品" + i);
            // weightEnd falls as i rises: i = 1 gives 28, i = 10 gives 10, so 201 is the heaviest
            // copy.
            s.addProperty("weightEnd", String.valueOf(30 - 2 * i));
            // The creation day rises with i, so 210 is the newest.
            s.addProperty("createDate", "2024-06-" + (10 + i) + " 08:00:00");
            sources.add(s);
        }
        File file = File.createTempFile("home", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        shared = server;
        sharedUrl = System.getProperty("driver.server");
        // Port 0 is passed, and the URL is read back from the started server.
        server = FreightServer.start(file.getPath(), 0);
        System.setProperty("driver.server", server.url());
    }

    @AfterClass
    public static void sharedServer() {
        server = shared;
        System.setProperty("driver.server", sharedUrl);
    }

    /** Lines 广州 → 全国 (sources 101, 107, 201..210) and 杭州 → 江苏 (103), added as AddCircuitActivity sends them. */
    private static List<String> twoLines(String phone) {
        // Each address field is a JSON array in text; the empty string in the first line's end is
        // the whole country.
        addLine("[\"广东省/广州市\"]", "[\"\"]");
        addLine("[\"浙江省/杭州市\"]", "[\"江苏省\"]");
        List<String> ids = new ArrayList<>();
        // The server stores lines in the order they were added, so index 0 is the Guangzhou line
        // and index 1 the Hangzhou line.
        for (Object line : (List<?>) server.driver(phone).get("lines")) {
            ids.add((String) ((Map<?, ?>) line).get("id"));
        }
        return ids;
    }

    private static void addLine(String starts, String ends) {
        Map<String, Object> map = new HashMap<>();
        map.put("startAddress", starts);
        map.put("endAddress", ends);
        map.put("vehicleType", "");
        map.put("conductor", "");
        // errorCode "1" is the success answer; anything else fails here, before any screen starts.
        assertEquals("1", NetWorkManager.getRequest1().addLine(map).blockingFirst().getErrorCode());
    }

    private static View home(MainActivity main) {
        // The home fragment is added under the tag "one".
        return main.getSupportFragmentManager().findFragmentByTag("one").getView();
    }

    /** The row at position, laid out on a tall screen (until the next layout pass). */
    private static View row(RecyclerView list, int position) {
        // Idling first lets pending adapter updates land before the manual layout.
        shadowOf(Looper.getMainLooper()).idle();
        // A 4000-pixel-tall layout binds many rows without scrolling, so the holder at position
        // exists for the lists used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        // This counts the adapter's items, not the laid-out children.
        return list.getAdapter().getItemCount();
    }

    /** Opens the app at home and waits for its sources and certification state (findUser stores KEY_VEHICLELENGTH). */
    private static MainActivity openHome() {
        // A marker value is stored first; findUser overwrites it, so a changed value shows that
        // the user answer has arrived.
        SPUtils.put(App.getContext(), "KEY_VEHICLELENGTH", "?");
        MainActivity main = start(MainActivity.class);
        RecyclerView sources = home(main).findViewById(R.id.recycler_view);
        // 18 is the 8 sample sources plus the 10 copies.
        waitFor(() -> !"?".equals(SPUtils.get(App.getContext(), "KEY_VEHICLELENGTH", "")) && count(sources) == 18);
        return main;
    }

    /** Submits a verification (realName/drive/travel) as its upload screen does. */
    private static void submit(String kind) {
        // One map holds all six photo keys, so it serves every kind of verification.
        Map<String, String> map = new HashMap<>();
        map.put("cardJustUrl", "a.jpg");
        map.put("cardBackUrl", "b.jpg");
        map.put("homeUrl", "c.jpg");
        map.put("auxiliaryUrl", "d.jpg");
        map.put("homeTwoUrl", "e.jpg");
        map.put("auxiliaryTwoUrl", "f.jpg");
        // realName and drive pick their calls by name; any other kind is sent as travel.
        String code = kind.equals("realName") ? NetWorkManager.getRequest1().saveRealName(map).blockingFirst().getErrorCode()
                : kind.equals("drive") ? NetWorkManager.getRequest1().saveDrive(map).blockingFirst().getErrorCode()
                : NetWorkManager.getRequest1().saveTravel(map).blockingFirst().getErrorCode();
        assertEquals("1", code);
    }

    /** Add and a card's tel both answer with the gate dialog titled title, whose confirm opens screen. */
    private static void gate(String title, Class<?> screen) {
        // Each call starts a new MainActivity, so the gate sees the user state as it is now.
        MainActivity main = openHome();
        RecyclerView sources = home(main).findViewById(R.id.recycler_view);
        // The add button and the first card's tel button must both be gated the same way.
        for (View view : new View[]{home(main).findViewById(R.id.add), row(sources, 0).findViewById(R.id.tel)}) {
            view.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.tv_title));
            dialog.findViewById(R.id.tv_confirm).performClick();
            // The gate's target is started for a result.
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        }
    }

    /** Picks indices on the three wheels of the city picker and submits. */
    private static void pick(Activity activity, int id, int... wheels) {
        click(activity, id);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < wheels.length; i++) {
            ((NumberPicker) picker.findViewWithTag("options" + (i + 1))).setValue(wheels[i]);
        }
        picker.findViewWithTag("submit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a label screen from id, checks label index and hands its result back. */
    private static void choose(Activity activity, int id, Class<? extends Activity> screen, int grid, int index) {
        click(activity, id);
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        Activity labels = start(screen, next.intent);
        ((GridView) labels.findViewById(grid)).performItemClick(null, index, index);
        click(labels, R.id.comfirm);
        // The result intent is handed back with the code, because these label screens return their
        // choice in it.
        shadowOf(activity).receiveResult(next.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
    }

    /** The source id shown at position, or -1. */
    private static int id(RecyclerView list, int position) {
        Object item = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
        // -1 marks a position the adapter has no item for, so waitFor checks on it simply stay
        // false until rows arrive.
        return item == null ? -1 : ((FindListSourceBean.BodyBean.PageBean.ListBean) item).getId();
    }

    private static String shipperPhone(int source) {
        // The shipper's phone is nested in the source's provideUserId map.
        return (String) ((Map<?, ?>) server.source(source).get("provideUserId")).get("phone");
    }

    @Test
    public void homeShowsMyLinesWithBadgesRecommendationsAndThePromo() throws Exception {
        String phone = signIn();
        List<String> lines = twoLines(phone);
        MainActivity main = start(MainActivity.class);
        View home = home(main);
        // The header counts the driver's lines; waiting on it means the lines answer has arrived.
        waitFor(() -> "我的线路    (2/10)".equals(text(home, R.id.my_line)));
        RecyclerView top = home.findViewById(R.id.recycler_view_top);
        assertEquals("广州市/ → /", text(row(top, 0), R.id.address));
        // The Guangzhou line matches 101, 107 and the ten copies: 12 sources; the Hangzhou line
        // matches only 103.
        assertEquals("12", text(row(top, 0), R.id.num));
        assertEquals("杭州市/ → 江苏省/", text(row(top, 1), R.id.address));
        assertEquals("1", text(row(top, 1), R.id.num));
        // the WebSocket reached the stand-in, which sent each line's count
        waitFor(() -> ShadowLog.getLogsForTag(AppConstant.TAG).stream()
                .anyMatch(l -> l.msg.equals("收到消息回调{\"" + lines.get(1) + "\":1}")));

        RecyclerView sources = home.findViewById(R.id.recycler_view);
        waitFor(() -> count(sources) == 18);
        // 换一批 replaces the batch: the same 18 sources, not 36
        click(main, R.id.huanyipi);
        SwipeRefreshLayout refresh = home.findViewById(R.id.refresh);
        // The count is checked only after refreshing stops, so that a late append would have
        // shown.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(18, count(sources));

        // The promo dialog is the shown dialog that has a view-now button.
        Dialog promo = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(R.id.tv_view_now) != null).findFirst().get();
        promo.findViewById(R.id.tv_view_now).performClick();
        assertEquals(ActivityDetailsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addLineFromHome() throws Exception {
        String phone = signInVerified();
        MainActivity main = openHome();
        home(main).findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        AddCircuitActivity add = start(AddCircuitActivity.class, next.intent);
        click(add, R.id.comfirm);
        // Confirming an empty form is refused with a toast and sends nothing.
        assertEquals("请检查信息！", ShadowToast.getTextOfLatestToast());

        // Indices 3, 1, 1 give 广东省/广州市/天河区, and 2, 0, 0 gives 上海市, as the stored line below shows.
        pick(add, R.id.select, 3, 1, 1);
        pick(add, R.id.select2, 2, 0, 0);
        // Model index 3 is 箱式 and length index 7 is 6.8米.
        choose(add, R.id.enter, CarModelActivity.class, R.id.grid_view_model, 3);
        choose(add, R.id.enter2, CarLengthActivity.class, R.id.grid_view_length, 7);
        click(add, R.id.comfirm);
        waitForToast("添加成功");
        // A successful add finishes the screen.
        assertTrue(add.isFinishing());
        Map<?, ?> line = (Map<?, ?>) ((List<?>) server.driver(phone).get("lines")).get(0);
        assertEquals("广东省/广州市/天河区", line.get("startAddress"));
        assertEquals("上海市", line.get("endAddress"));
        assertEquals("箱式", line.get("vehicleType"));
        assertEquals("6.8米", line.get("conductor"));

        // Even a cancelled result makes home reload its lines, which now include the new one.
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        View home = home(main);
        waitFor(() -> "我的线路    (1/10)".equals(text(home, R.id.my_line)));
        View row = row(home.findViewById(R.id.recycler_view_top), 0);
        assertEquals("广州市  天河区/ → 上海市/", text(row, R.id.address));
        // The line row shows the chosen length in its distance field.
        assertEquals("6.8米", text(row, R.id.distance));
        assertEquals("11", text(row, R.id.num));
    }

    @Test
    public void deleteLineInEditMode() throws Exception {
        String phone = signIn();
        List<String> lines = twoLines(phone);
        MainActivity main = start(MainActivity.class);
        View home = home(main);
        waitFor(() -> "我的线路    (2/10)".equals(text(home, R.id.my_line)));
        RecyclerView top = home.findViewById(R.id.recycler_view_top);
        // Delete buttons stay hidden until edit mode.
        assertEquals(View.GONE, row(top, 0).findViewById(R.id.del).getVisibility());
        click(main, R.id.write);
        // In edit mode the same button reads 取消编辑.
        assertEquals("取消编辑", text(home, R.id.write));
        assertEquals(View.VISIBLE, row(top, 0).findViewById(R.id.del).getVisibility());
        row(top, 0).findViewById(R.id.del).performClick();
        waitForToast("删除成功");
        // The row is removed locally as well as on the server.
        assertEquals(1, count(top));
        assertEquals("杭州市/ → 江苏省/", text(row(top, 0), R.id.address));
        List<?> left = (List<?>) server.driver(phone).get("lines");
        assertEquals(1, left.size());
        assertEquals(lines.get(1), ((Map<?, ?>) left.get(0)).get("id"));
    }

    @Test
    public void lineRowOpensItsSourcesPageByPage() throws Exception {
        String phone = signIn();
        List<String> lines = twoLines(phone);
        MainActivity main = start(MainActivity.class);
        View home = home(main);
        waitFor(() -> "我的线路    (2/10)".equals(text(home, R.id.my_line)));
        row(home.findViewById(R.id.recycler_view_top), 0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The line row opens its sources with the line's id in INTENT_HOMEID.
        assertEquals(lines.get(0), next.getStringExtra("INTENT_HOMEID"));

        SupplyNewsActivity news = start(SupplyNewsActivity.class, next);
        RecyclerView list = news.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) >= 10);
        // Source 210 is the newest copy, so it heads the first page.
        assertEquals(210, id(list, 0));
        row(list, 9); // the last row shows: load-more asks for page 2, which ends the list
        waitFor(() -> count(list) == 12);
        Set<Integer> ids = IntStream.range(0, 12).map(i -> id(list, i)).boxed().collect(Collectors.toSet());
        // The ids are compared as a set, because the two pages are filled by separate answers.
        assertEquals(new HashSet<>(Arrays.asList(101, 107, 201, 202, 203, 204, 205, 206, 207, 208, 209, 210)), ids);
    }

    @Test
    public void lineSourcesSortAndFilter() throws Exception {
        String phone = signIn();
        List<String> lines = twoLines(phone);
        SupplyNewsActivity news = start(SupplyNewsActivity.class,
                new Intent(App.getContext(), SupplyNewsActivity.class).putExtra("INTENT_HOMEID", lines.get(0)));
        RecyclerView list = news.findViewById(R.id.recyclerView);
        waitFor(() -> id(list, 0) == 210);
        // by capacity the heaviest (样品1, 28吨) comes first; by time again the newest
        int[][] sorts = {{R.id.capacitysort, 201}, {R.id.timesort, 210}};
        for (int[] sort : sorts) {
            click(news, R.id.sort);
            shadowOf(news.getApplication()).getLatestPopupWindow().getContentView().findViewById(sort[0]).performClick();
            waitFor(() -> id(list, 0) == sort[1]);
        }

        click(news, R.id.screen);
        ShadowActivity.IntentForResult next = shadowOf(news).getNextStartedActivityForResult();
        // The filter screen is started with request code 0.
        assertEquals(0, next.requestCode);
        ScreenActivity screen = start(ScreenActivity.class, next.intent);
        ((GridView) screen.findViewById(R.id.grid_view_length)).performItemClick(null, 4, 4);
        click(screen, R.id.comfirm);
        assertEquals("4.2米", ((App) screen.getApplication()).getShaiXuanMap().get("vehicleLength"));
        shadowOf(news).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Of the Guangzhou line's 12 sources, only 107 is 4.2 metres.
        waitFor(() -> count(list) == 1 && id(list, 0) == 107);
    }

    @Test
    public void callShipperFromHomeCardAndLineSources() throws Exception {
        String phone = signInVerified();
        List<String> lines = twoLines(phone);
        MainActivity main = openHome();
        RecyclerView sources = home(main).findViewById(R.id.recycler_view);
        // The id is read from the adapter, because the recommended order comes from the server.
        int tapped = id(sources, 2);
        row(sources, 2).findViewById(R.id.tel).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + shipperPhone(tapped), dial.getDataString());
        waitFor(() -> server.seeRecords().stream().anyMatch(r -> phone.equals(r.get("phone"))));
        List<Map<String, Object>> records = server.seeRecords().stream()
                .filter(r -> phone.equals(r.get("phone"))).collect(Collectors.toList());
        assertEquals(1, records.size());
        assertEquals(tapped, records.get(0).get("sourceId"));
        // A call from the home card is stored with type "2".
        assertEquals("2", records.get(0).get("type"));

        SupplyNewsActivity news = start(SupplyNewsActivity.class,
                new Intent(App.getContext(), SupplyNewsActivity.class).putExtra("INTENT_HOMEID", lines.get(1)));
        RecyclerView list = news.findViewById(R.id.recyclerView);
        // The Hangzhou line holds only source 103.
        waitFor(() -> id(list, 0) == 103);
        row(list, 0).findViewById(R.id.tel).performClick();
        dial = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + shipperPhone(103), dial.getDataString());
    }

    @Test
    public void gateSendsAnUnverifiedDriverToTheMissingVerification() throws Exception {
        String phone = signIn();
        // Each gate call starts a new home, so the flags reflect every submit and approval before
        // it.
        gate("该功能需要实名认证", IdentitycardActivity.class);
        submit("realName");
        MainActivity main = openHome();
        click(main, R.id.add);
        // After submitting, the add button shows the pending toast instead of the dialog.
        assertEquals("实名认证信息正在审核中...", ShadowToast.getTextOfLatestToast());
        server.approve(phone, "realName", "通过", null);
        gate("该功能需要驾驶证认证", UploadDrivingActivity.class);
        submit("drive");
        server.approve(phone, "drive", "通过", null);
        gate("该功能需要行驶证认证", CarActivity.class);
        submit("travel");
        server.approve(phone, "travel", "通过", null);
        // verified but no member: nothing at all
        main = openHome();
        Dialog before = ShadowDialog.getLatestDialog();
        // This drains the intents started by the earlier gate calls, so the assertNull below sees
        // only what these taps start.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens the gate opened before
        }
        click(main, R.id.add);
        row(home(main).findViewById(R.id.recycler_view), 0).findViewById(R.id.tel).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // An unchanged latest dialog means no gate dialog opened.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /** Lays the list out on a short screen, scrolled to position, as a user's scroll does. */
    private static void scrollTo(RecyclerView list, int position) {
        // The 800-pixel height binds only some rows, so scrolling to 9 is what brings the last
        // row, and load-more, into view.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 800);
    }

    @Test
    public void lineSourcesAskAgainForAFailedPageAndDropTheirRowsOnRefresh() throws Exception {
        String phone = signIn();
        List<String> lines = twoLines(phone);
        SupplyNewsActivity news = start(SupplyNewsActivity.class,
                new Intent(App.getContext(), SupplyNewsActivity.class).putExtra("INTENT_HOMEID", lines.get(0)));
        RecyclerView list = news.findViewById(R.id.recyclerView);
        waitFor(() -> count(list) == 10);
        // Scrolling back to the top first means the scroll to 9 below is a fresh reach of the end.
        scrollTo(list, 0);
        offline(() -> {
            scrollTo(list, 9); // load-more asks for page 2, which fails
            waitForToast("请求失败");
        });
        // A second pass to the end asks for page 2 again, after the failed one.
        scrollTo(list, 0);
        scrollTo(list, 9); // back at the end, the user gets page 2
        waitFor(() -> count(list) == 12);

        // a sort reloads page 1: the rows go at once, so a scroll before the answer binds no missing row
        click(news, R.id.sort);
        shadowOf(news.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.timesort).performClick();
        // The scroll runs while the rows are cleared and before the new page arrives.
        list.scrollBy(0, -2000);
        waitFor(() -> count(list) == 10 && id(list, 0) == 210);
    }

    @Test
    public void deleteTwoLinesBeforeTheFirstAnswer() throws Exception {
        String phone = signIn();
        twoLines(phone);
        addLine("[\"上海市\"]", "[\"北京市\"]");
        MainActivity main = start(MainActivity.class);
        View home = home(main);
        waitFor(() -> "我的线路    (3/10)".equals(text(home, R.id.my_line)));
        click(main, R.id.write);
        RecyclerView top = home.findViewById(R.id.recycler_view_top);
        View first = row(top, 0).findViewById(R.id.del), second = row(top, 1).findViewById(R.id.del);
        first.performClick();
        // the first answer waits on the main looper when the second delete is tapped
        for (int i = 0; i < 500 && ((List<?>) server.driver(phone).get("lines")).size() == 3; i++) {
            Thread.sleep(20);
        }
        // The extra 300 ms lets the first answer arrive and queue on the main looper before the
        // second tap.
        Thread.sleep(300);
        second.performClick();
        waitFor(() -> ((List<?>) server.driver(phone).get("lines")).size() == 1 && count(top) == 1);
        // Of the three lines, only the one added third is left.
        assertEquals("上海市/ → 北京市/", text(row(top, 0), R.id.address));
    }

    @Test
    public void homeCardTapsBeforeTheCertificationStateIsKnownDoNothing() throws Exception {
        signIn();
        MainActivity[] main = new MainActivity[1];
        offline(() -> {
            // Offline, both the sources and the user requests fail at start.
            main[0] = start(MainActivity.class);
            waitForToast("请求失败");
        });
        // the network is back: 换一批 shows sources, while the user info is still missing
        click(main[0], R.id.huanyipi);
        RecyclerView sources = home(main[0]).findViewById(R.id.recycler_view);
        waitFor(() -> count(sources) == 18);
        row(sources, 0).performClick();
        row(sources, 0).findViewById(R.id.tel).performClick();
        // With the flags unknown, neither the card nor its tel button starts anything.
        assertNull(shadowOf(main[0]).getNextStartedActivity());
    }

    @Test
    public void addLineFromTheWholeCountryAndAProvinceAfterAFailedSubmit() throws Exception {
        String phone = signIn();
        AddCircuitActivity add = start(AddCircuitActivity.class);
        // Index 0 on the first wheel is 全国; picking again adds a second start rather than
        // replacing the first.
        pick(add, R.id.select, 0, 0, 0);
        pick(add, R.id.select, 3, 0, 0);
        pick(add, R.id.select2, 2, 0, 0);
        choose(add, R.id.enter, CarModelActivity.class, R.id.grid_view_model, 3);
        choose(add, R.id.enter2, CarLengthActivity.class, R.id.grid_view_length, 7);
        RecyclerView starts = add.findViewById(R.id.start_recycler_view);
        assertEquals("全国", text(row(starts, 0), R.id.startoff));
        // The start rows follow the picking order: 全国, then 广东省.
        assertEquals("广东省", text(row(starts, 1), R.id.startoff));
        offline(() -> {
            click(add, R.id.comfirm);
            waitForToast("请求失败");
        });
        // A failed submit keeps the screen open with the form filled in.
        assertFalse(add.isFinishing());
        click(add, R.id.comfirm);
        waitForToast("添加成功");
        // 全国 contributes an empty string before the comma, giving ",广东省".
        assertEquals(",广东省", ((Map<?, ?>) ((List<?>) server.driver(phone).get("lines")).get(0)).get("startAddress"));
    }

    @Test
    public void cityPickerGivesACityWithoutDistrictsAsTheWholeCity() throws Exception {
        AddCircuitActivity add = start(AddCircuitActivity.class);
        // One province with one city that has no districts.
        CitysBean data = JSON.parseObject("{\"city\":[{\"address\":\"广东省\",\"city\":[{\"address\":\"东莞市\"}]}]}",
                CitysBean.class);
        List<String> chosen = new ArrayList<>();
        new CitySelectUtils(add, data).setCityCallBack(new CitySelectUtils.CityCallBack() {
            @Override
            public void city(String province, String city, String district) {
                chosen.addAll(Arrays.asList(province, city, district));
            }

            @Override
            public void cancle() {
            }
        });
        // Submitting without moving any wheel takes the first entry of each.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        // A city without districts gives 全部 as its district.
        assertEquals(Arrays.asList("广东省", "东莞市", "全部"), chosen);
    }

    private static long logged(String prefix) {
        // Counts the messages logged under AppConstant.TAG that start with prefix.
        return ShadowLog.getLogsForTag(AppConstant.TAG).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void homeSocketClosesWithTheViewAndOutlivesAServerThatGoesAway() throws Exception {
        // A separate server, so that shutting it down leaves the class's server running.
        FreightServer away = FreightServer.start("stubs/server/sample.json", 0);
        System.setProperty("driver.server", away.url());
        NetWorkManager.getInstance().init();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are caught here, so that a crash on the socket's
        // thread fails the assert below instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            signIn(away, newPhone());
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            // One connection opens for the first home.
            waitFor(() -> logged("开始连接") == 1);
            left.pause().stop().destroy();
            // Destroying the first home closes its socket with code 1000.
            waitFor(() -> logged("连接关闭1000") == 1);
            start(MainActivity.class);
            // A second home opens a second connection.
            waitFor(() -> logged("开始连接") == 2);
            away.shutdown(); // the socket closes; its reconnect finds no server
            // The wait ends on either a crash or a close logged with -1.
            waitFor(() -> crash.get() != null || logged("连接关闭-1") == 1);
            assertNull(crash.get());
        } finally {
            // The previous handler, the server URL and the client are all put back, whatever the
            // outcome.
            Thread.setDefaultUncaughtExceptionHandler(handler);
            System.setProperty("driver.server", server.url());
            NetWorkManager.getInstance().init();
        }
    }
}
