/*
 * Robolectric tests that drive the driver app's screens from the "me" tab through orders, the gift
 * campaign, gift claims, my gifts, delivery addresses, feedback and the help center, then check
 * both the text on screen and what the FreightServer stored. Tests that change the sample orders
 * call ordersDriver, which starts a private server and points the "driver.server" property and
 * NetWorkManager at it; the @After method points the property back to the shared server. The row
 * and frame helpers wait for an adapter count and then force a layout, so view holders exist
 * before rows are read. The opened field links addressForm to the next backTo call, so each form
 * has to be opened before its result is handed back.
 */
package com.cyterex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyterex.driver.activity.ActivityDetailsActivity;
import com.cyterex.driver.activity.AddAddressActivity;
import com.cyterex.driver.activity.DetailsActivity;
import com.cyterex.driver.activity.FillInTheAddressActivity;
import com.cyterex.driver.activity.GiftDetailsActivity;
import com.cyterex.driver.activity.HelpCenterActivity;
import com.cyterex.driver.activity.HelpCenterListActivity;
import com.cyterex.driver.activity.IdeaFeedbackActivity;
import com.cyterex.driver.activity.MainActivity;
import com.cyterex.driver.activity.MyAddressActivity;
import com.cyterex.driver.activity.MyGiftActivity;
import com.cyterex.driver.activity.OrderActivity;
import com.cyterex.driver.activity.ReceiveGiftsActivity;
import com.cyterex.driver.activity.RuleActivity;
import com.cyterex.driver.app.App;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.AppConstant;
import com.cyterex.driver.util.SPUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.FreightServer;

/** Orders, the gift campaign and claiming a gift, my gifts, delivery addresses, feedback, help center. */
public class OrdersGiftsTest extends AppTestCase {

    /**
     * Sample driver signed in by ordersDriver; stored() lookups on the private server use this
     * phone as their key.
     */
    private static final String ORDERS_PHONE = "13800000001";
    /**
     * Null unless ordersDriver ran in the current test; backToSharedServer uses it to tell whether
     * the property was changed.
     */
    private FreightServer own;
    /**
     * Written by addressForm and read by backTo, so the result goes back with the intent of the
     * same request.
     */
    private ShadowActivity.IntentForResult opened;

    /**
     * Signs in the sample orders' driver on a stand-in of this test's own: completing an order and
     * claiming its gift change the sample orders for good, so each job starts from the sample data.
     */
    private FreightServer ordersDriver() throws Exception {
        // A fresh server loaded from the sample file, so orders that an earlier test completed or
        // claimed start over in their sample state.
        own = FreightServer.start("stubs/server/sample.json", 0);
        // The property is set before init() so the clients that NetWorkManager rebuilds target the
        // new URL; calling init() first would keep the old server.
        System.setProperty("driver.server", own.url());
        NetWorkManager.getInstance().init();
        // Signing in comes after init() so the login request and its token go to the private
        // server.
        signIn(own, ORDERS_PHONE);
        return own;
    }

    /**
     * The own stand-in is left running: closing it would set off the open home tabs' one-shot WebSocket
     * reconnect.
     */
    @After
    public void backToSharedServer() {
        // Tests that never called ordersDriver left the property alone, so it is only restored
        // when one ran.
        if (own != null) {
            System.setProperty("driver.server", server.url());
        }
    }

    /** The app as it starts after login, on the "me" tab. */
    private static MainActivity meTab() {
        MainActivity main = start(MainActivity.class);
        // The third bottom tab holds the orders, gifts, address, feedback and help center entries
        // that the tests click.
        click(main, R.id.tab_three);
        return main;
    }

    /** The row at position, once the list holds count rows. */
    private static View row(RecyclerView list, int count, int position) {
        // Waits for an exact count, not for a minimum; row(list, 2, 0) blocks until both sample
        // orders have arrived.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // A new adapter count does not create child views until a layout pass, and
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        frame(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the window out again as the next frame does: only views that asked for a layout change. */
    private static void frame(View view) {
        View root = view.getRootView();
        // EXACTLY specs at the root's current size keep the window the same size while still
        // running measure and layout, as a real traversal would.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Picker, confirm and campaign dialogs are all reached through the most recently shown
     * dialog's view tree.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Picks province, city and district indexes on the region picker and confirms. */
    private static void pickRegion(Activity form, int province, int city, int district) {
        // The picker has to be opened first so that dialog() returns it rather than an earlier
        // dialog.
        click(form, R.id.ed_select_region);
        View picker = dialog();
        ((NumberPicker) picker.findViewWithTag("options1")).setValue(province);
        ((NumberPicker) picker.findViewWithTag("options2")).setValue(city);
        ((NumberPicker) picker.findViewWithTag("options3")).setValue(district);
        // Indexes are column positions; for example 3, 1, 0 in the claim test leads to the region
        // stored and checked there.
        picker.findViewWithTag("submit").performClick();
    }

    private static void fill(Activity form, String name, String phone, String location) {
        type(form, R.id.ed_consignee_name, name);
        type(form, R.id.ed_contact_number, phone);
        type(form, R.id.ed_tv_address, location);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> stored(FreightServer stand, String phone, String what) {
        // driver(phone) holds values of mixed type, so the named entry is cast to the list of
        // records it holds.
        return (List<Map<String, Object>>) stand.driver(phone).get(what);
    }

    @Test
    public void ordersByTabCompleteOneAndOpenDetails() throws Exception {
        FreightServer stand = ordersDriver();
        MainActivity main = meTab();
        click(main, R.id.order);
        OrderActivity orders = next(main, OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // Position 0 is the first row the list shows; the second row has no visible commit button.
        View newest = row(list, 2, 0);
        assertEquals("广州市  天河区", text(newest, R.id.start));
        assertEquals("300", text(newest, R.id.money));
        assertEquals("确认完成", text(newest, R.id.commit));
        assertFalse(row(list, 2, 1).findViewById(R.id.commit).isShown());

        TabLayout tabs = orders.findViewById(R.id.tablayout);
        // Tab 1 shows one order; completing it removes it from that tab, which is why the count
        // then drops to 0.
        tabs.getTabAt(1).select();
        row(list, 1, 0).findViewById(R.id.commit).performClick();
        // Idling the main looper lets the confirm dialog show before dialog() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        dialog().findViewById(R.id.tv_confirm).performClick();
        waitForToast("订单已完成");
        assertEquals(0, list.getAdapter().getItemCount());
        // The completed order's status on the server is "3", the same value the my-gifts test
        // sends to complete an order.
        assertEquals("3", stored(stand, ORDERS_PHONE, "orders").get(0).get("status"));

        // Tab 2 now lists two orders; the second row opens the details checked below.
        tabs.getTabAt(2).select();
        row(list, 2, 1).performClick();
        DetailsActivity details = next(orders, DetailsActivity.class);
        waitFor(() -> "HY20240502002".equals(text(details, R.id.number)));
        assertEquals("深圳市  南山区", text(details, R.id.start));
        assertEquals("800", text(details, R.id.money));
        assertEquals("2024-05-03 15:30:00", text(details, R.id.order_time));
        assertTrue(details.findViewById(R.id.tv_receive_gifts).isShown());
        assertEquals("可领取", text(details, R.id.tv_receive_gifts));
        click(details, R.id.tel);
        // The phone button starts an activity whose data is a tel: URI carrying the order's
        // contact number.
        assertEquals("tel:13900000011", shadowOf(details).getNextStartedActivity().getDataString());
        // The call also sends a record to the server asynchronously, so the test waits for it
        // before reading its type.
        waitFor(() -> stand.seeRecords().size() == 1);
        assertEquals("2", stand.seeRecords().get(0).get("type"));
    }

    @Test
    public void giftCampaignShowsRangesRulesAndCountdown() throws Exception {
        // Uses the shared server, since this test changes no order data.
        String phone = signIn();
        MainActivity main = start(MainActivity.class);
        // After login the home screen shows a campaign dialog whose view-now button opens the
        // campaign page.
        dialog().findViewById(R.id.tv_view_now).performClick();
        ActivityDetailsActivity page = next(main, ActivityDetailsActivity.class);
        RecyclerView ranges = page.findViewById(R.id.rv_show);
        View second = row(ranges, 2, 1);
        assertEquals("支付500-2000元定金可领取以下礼品", text(second, R.id.tv_gift_display_list_title));
        // Each price-range row has its own nested gift list, which row() waits on separately.
        RecyclerView gifts = second.findViewById(R.id.rv_show_gift);
        assertEquals("行车记录仪", text(row(gifts, 2, 1), R.id.tv_gift_name));

        click(page, R.id.tv_rule);
        RuleActivity rule = next(page, RuleActivity.class);
        assertTrue(text(rule, R.id.rule_content).contains("12小时"));

        // Taking part closes the page and makes the server store a countdown start for this
        // driver.
        click(page, R.id.tv_participate_now);
        assertTrue(page.isFinishing());
        waitFor(() -> server.driver(phone).get("countdownStart") != null);
        ActivityDetailsActivity again = start(ActivityDetailsActivity.class);
        // The countdown begins at the rule's 12 hours, so once a second has passed 12:00:00 reads
        // 11:59:59; the pattern accepts both 11 and 12 for the hour.
        waitFor(() -> text(again, R.id.tv_participate_now).matches("1[12]:\\d\\d:\\d\\d"));
    }

    @Test
    public void claimGiftForCompletedOrder() throws Exception {
        FreightServer stand = ordersDriver();
        MainActivity main = meTab();
        click(main, R.id.order);
        OrderActivity orders = next(main, OrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // Waits for the first tab's load so that the two tab switches below race only against each
        // other.
        row(list, 2, 0);
        TabLayout tabs = orders.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        // another tab picked before the first one's answer: only the last tab's orders are listed
        tabs.getTabAt(2).select();
        // The sleep gives both tab requests time to answer, and idle() runs their callbacks before
        // the count is read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 1, 0).performClick();
        // Peek leaves the intent in place for next(), and the same intent later reopens the
        // details screen.
        Intent toDetails = shadowOf(orders).peekNextStartedActivity();
        DetailsActivity details = next(orders, DetailsActivity.class);
        // the label is hidden, with its layout text, until the answer shows it
        waitFor(() -> details.findViewById(R.id.tv_receive_gifts).isShown());
        assertEquals("可领取", text(details, R.id.tv_receive_gifts));
        click(details, R.id.tv_receive_gifts);
        ReceiveGiftsActivity choice = next(details, ReceiveGiftsActivity.class);
        RecyclerView gifts = choice.findViewById(R.id.rv_gifts);
        assertEquals("汽车坐垫", text(row(gifts, 2, 0), R.id.tv_gift_name));
        View recorder = row(gifts, 2, 1);
        assertEquals("行车记录仪", text(recorder, R.id.tv_gift_name));
        // Taps the second gift, whose name was just checked.
        recorder.findViewById(R.id.content).performClick();

        FillInTheAddressActivity form = next(choice, FillInTheAddressActivity.class);
        waitFor(() -> "行车记录仪".equals(text(form, R.id.tv_gift_name)));
        fill(form, "李四", "13700000000", "天河路1号");
        pickRegion(form, 3, 1, 0);
        click(form, R.id.save);
        waitForToast("领取成功");
        assertTrue(form.findViewById(R.id.ll_back_to_homepage).isShown());
        // The claim is stored with the chosen gift's id, the order it came from, and a region
        // joined from the picked province and city.
        Map<String, Object> gift = stored(stand, ORDERS_PHONE, "gifts").get(0);
        assertEquals("G4", gift.get("giftId"));
        assertEquals("O2", gift.get("ordersId"));
        assertEquals("广东省广州市", gift.get("region"));
        assertEquals("李四", gift.get("consignee"));

        // A new details screen with the same intent loads again and now shows the gift as claimed.
        DetailsActivity after = start(DetailsActivity.class, toDetails);
        waitFor(() -> "已领取".equals(text(after, R.id.tv_receive_gifts)));
    }

    /**
     * The small window keeps the list short, so scrolling by 2000 pixels goes past its end and
     * asks for the next page.
     */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void myGiftsRefreshLoadMoreAndDetails() throws Exception {
        // The setup runs through the app's own request methods; blockingFirst waits for each
        // answer before the screens are opened.
        FreightServer stand = ordersDriver();
        // Both sample orders completed and their gifts claimed, as the order and claim jobs leave them.
        Map<String, String> map = new HashMap<>();
        map.put("sourceId", "101");
        map.put("status", "3");
        NetWorkManager.getRequest1().saveSourceStatus(map).blockingFirst();
        for (String gift : new String[]{"G1", "G3"}) {
            map.clear();
            map.put("consignee", "李四");
            map.put("phone", "13700000000");
            map.put("region", "广东省广州市天河区");
            map.put("location", "天河路1号");
            map.put("giftId", gift);
            // Each claim must answer error code "1" before the my-gifts list is opened.
            assertEquals("1", NetWorkManager.getRequest1().driverPicksUpGifts(map).blockingFirst().getErrorCode());
        }
        MainActivity main = meTab();
        click(main, R.id.my_gift);
        MyGiftActivity mine = next(main, MyGiftActivity.class);
        RecyclerView list = mine.findViewById(R.id.rvl__gift);
        View newest = row(list, 2, 0);
        assertEquals("汽车坐垫", text(newest, R.id.tv_gift_name));
        assertEquals("未发货", text(newest, R.id.tv_gift_product_status));
        assertEquals("关联订单：广东省/深圳市/南山区-浙江省/杭州市/西湖区", text(newest, R.id.tv_associated_order_location));

        SwipeRefreshLayout refresh = mine.findViewById(R.id.refresh);
        // The listener is read by reflection and called directly, the same way a pull-down gesture
        // would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Reset comes before the wait, so an identical toast from the first load cannot satisfy
        // waitForToast.
        ShadowToast.reset();
        waitForToast("获取成功");
        assertEquals(2, list.getAdapter().getItemCount());
        // a pull up past the end asks for page 2, which is empty
        ShadowToast.reset();
        list.scrollBy(0, 2000);
        waitForToast("获取成功");
        // An empty second page leaves the two rows in place.
        assertEquals(2, list.getAdapter().getItemCount());

        row(list, 2, 1).findViewById(R.id.content).performClick();
        // started() returns the intent without building the screen; start() then builds it from
        // that intent.
        Intent toDetails = started(mine, GiftDetailsActivity.class);
        GiftDetailsActivity details = start(GiftDetailsActivity.class, toDetails);
        waitFor(() -> "保温杯".equals(text(details, R.id.tv_gift_name)));
        assertEquals("订单编号：O1", text(details, R.id.tv_order_number));
        assertEquals("出发地：广东省/广州市/天河区", text(details, R.id.tv_departure));
        // Another details screen from the same intent goes to leaveBeforeAnswer, which gets an
        // activity controller that has not been created yet.
        leaveBeforeAnswer(Robolectric.buildActivity(GiftDetailsActivity.class, toDetails));

        // a refresh the server refuses empties the list, and the rows shown go with it
        SPUtils.put(App.getContext(), "KEY_TOKEN", "expired");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitForToast("请先登录");
        // Rows of the emptied adapter are removed only on the next layout pass, so the frame comes
        // before the child count.
        frame(list);
        assertEquals(0, list.getChildCount());
    }

    /** Opens AddAddressActivity as the address list does. */
    private AddAddressActivity addressForm(MyAddressActivity book, View opener) {
        // The opener calls startActivityForResult; the shadow records that request without
        // starting the form.
        opener.performClick();
        opened = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(AddAddressActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The form is built from the recorded intent, so it gets the same extras the list passed.
        return start(AddAddressActivity.class, opened.intent);
    }

    /** The finished form's result reaches the address list. */
    private void backTo(MyAddressActivity book, AddAddressActivity form) {
        // The form has to have finished itself; otherwise no result would have been set for the
        // list.
        assertTrue(form.isFinishing());
        // Passing the recorded intent lets the shadow match the request and call the list's
        // onActivityResult with the form's code and data.
        shadowOf(book).receiveResult(opened.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void addressesAddEditDefaultAndDelete() throws Exception {
        String phone = signIn();
        MainActivity main = meTab();
        click(main, R.id.my_address);
        MyAddressActivity book = next(main, MyAddressActivity.class);
        RecyclerView list = book.findViewById(R.id.rv_status_list);

        AddAddressActivity form = addressForm(book, book.findViewById(R.id.btn_save_commit));
        fill(form, "张三", "13712345678", "天河路1号");
        pickRegion(form, 3, 1, 1);
        click(form, R.id.save);
        waitForToast("保存成功");
        click(form, R.id.tv_back_to_homepage);
        backTo(book, form);
        form = addressForm(book, book.findViewById(R.id.btn_save_commit));
        fill(form, "王五", "13787654321", "文三路2号");
        pickRegion(form, 4, 1, 0);
        // The switch marks this second address as default, which shows on the server as yesNo "1".
        click(form, R.id.switchButton);
        click(form, R.id.save);
        waitForToast("保存成功");
        click(form, R.id.tv_back_to_homepage);
        backTo(book, form);
        assertEquals("浙江省杭州市", text(row(list, 2, 1), R.id.actv_address_recipient_province_city_district));
        assertEquals("1", stored(server, phone, "addresses").get(1).get("yesNo"));

        form = addressForm(book, row(list, 2, 0).findViewById(R.id.aiv_change_address));
        AddAddressActivity edit = form;
        waitFor(() -> "张三".equals(text(edit, R.id.ed_consignee_name)));
        type(form, R.id.ed_tv_address, "体育西路3号");
        // Turning default on for the first address clears it from the second, as the next two
        // asserts show.
        click(form, R.id.switchButton);
        click(form, R.id.save);
        waitForToast("保存成功");
        // Leaving by the back button instead of the homepage link still finishes the form, as
        // backTo requires.
        click(form, R.id.back);
        backTo(book, form);
        assertEquals("体育西路3号", text(row(list, 2, 0), R.id.actv_address_recipient_address));
        List<Map<String, Object>> saved = stored(server, phone, "addresses");
        assertEquals("1", saved.get(0).get("yesNo"));
        assertEquals("0", saved.get(1).get("yesNo"));

        form = addressForm(book, row(list, 2, 1).findViewById(R.id.aiv_change_address));
        click(form, R.id.delete_addres);
        // With the network off the delete fails and both addresses stay on the server.
        offline(() -> dialog().findViewById(R.id.tv_confirm).performClick());
        waitForToast("请求失败");
        assertEquals(2, stored(server, phone, "addresses").size());
        // A new form is opened for the retry; the failed one is never passed to backTo.
        form = addressForm(book, row(list, 2, 1).findViewById(R.id.aiv_change_address));
        click(form, R.id.delete_addres);
        dialog().findViewById(R.id.tv_confirm).performClick();
        // The server's list shrinks asynchronously, so the test waits before the result is handed
        // back.
        waitFor(() -> stored(server, phone, "addresses").size() == 1);
        backTo(book, form);
        assertEquals("张三", text(row(list, 1, 0), R.id.actv_address_recipient_name));
    }

    @Test
    public void feedbackWithLabelTextAndPictures() throws Exception {
        String phone = signIn();
        MainActivity main = meTab();
        click(main, R.id.idea);
        IdeaFeedbackActivity idea = next(main, IdeaFeedbackActivity.class);
        AdapterView<?> labels = idea.findViewById(R.id.grid_view);
        // Selects the second label, which is stored later as the feedback's opinion type.
        labels.performItemClick(labels.getChildAt(1), 1, 0);
        type(idea, R.id.id_editor_detail, "接单后地图不刷新");
        // The typed text is 8 characters, so the counter reads 8 out of a 300 limit.
        assertEquals("8/300", text(idea, R.id.id_editor_detail_font_count));

        File uploads = server.uploadedFile("upload/backimg");
        // Other tests may already have uploaded into this folder, so only the growth is counted.
        int before = uploads.exists() ? uploads.list().length : 0;
        RecyclerView pictures = idea.findViewById(R.id.recycler);
        // The only cell at first is the add cell; two picked pictures plus that cell make 3.
        pick(idea, row(pictures, 1, 0), "a.jpg", "b.jpg");
        assertEquals(3, pictures.getAdapter().getItemCount());
        waitFor(() -> uploads.exists() && uploads.list().length == before + 2);
        // The screen keeps each URL when the stand-in's answer reaches it, after the file is stored.
        waitFor(() -> ShadowLog.getLogsForTag(AppConstant.TAG).stream().filter(l -> l.msg.equals("上传成功")).count() == 2);

        // picked again: the new pictures replace the first ones, and a commit waits for their uploads
        pick(idea, row(pictures, 3, 2), "c.jpg", "d.jpg");
        click(idea, R.id.commit);
        // A commit while uploads are still running does not send the form or close it.
        assertFalse(idea.isFinishing());
        // The total of 4 log lines counts the two earlier uploads plus these two.
        waitFor(() -> ShadowLog.getLogsForTag(AppConstant.TAG).stream().filter(l -> l.msg.equals("上传成功")).count() == 4);

        click(idea, R.id.commit);
        waitForToast("提交成功");
        assertTrue(idea.isFinishing());
        Map<String, Object> sent = stored(server, phone, "feedback").get(0);
        assertEquals("体验建议", sent.get("opinionType"));
        assertEquals("接单后地图不刷新", sent.get("text"));
        List<?> urls = (List<?>) sent.get("urls");
        // Only the second pick's two URLs are sent, because they replaced the first pair.
        assertEquals(2, urls.size());
        assertTrue(server.uploadedFile((String) urls.get(0)).length() > 0);
    }

    @Test
    public void formsRefuseEmptyFieldsAndPhonesNotElevenDigits() throws Exception {
        String phone = signIn();
        // The extra gives the form an id to save under; no region has been picked yet.
        AddAddressActivity add = start(AddAddressActivity.class,
                new Intent(App.getContext(), AddAddressActivity.class).putExtra("ADDRESS_CENTER_ID", "1000000"));
        fill(add, "张三", "13712345678", "天河路1号");
        click(add, R.id.save);
        // Without a region the form refuses to save, even though the other fields are filled in.
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());
        pickRegion(add, 3, 1, 1);
        // Ten digits, one short of a valid phone number.
        type(add, R.id.ed_contact_number, "1371234567");
        click(add, R.id.save);
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(stored(server, phone, "addresses").isEmpty());

        Intent toClaim = new Intent(App.getContext(), FillInTheAddressActivity.class).putExtra("GIFT_DETAILS_ID", "G1");
        FillInTheAddressActivity claim = start(FillInTheAddressActivity.class, toClaim);
        // both answers at its start toast: no default address yet, and the gift
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        click(claim, R.id.save);
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());
        fill(claim, "张三", "1371234567", "天河路1号");
        pickRegion(claim, 3, 1, 0);
        click(claim, R.id.save);
        assertEquals("手机号码有误", ShadowToast.getTextOfLatestToast());
        // a driver with no completed order is refused by the server
        type(claim, R.id.ed_contact_number, "13712345678");
        click(claim, R.id.save);
        waitForToast("暂无可领取该礼品的订单");
        assertTrue(stored(server, phone, "gifts").isEmpty());
        // refused or unsent, the form stays to be corrected and sent again
        assertTrue(claim.findViewById(R.id.save).isShown());
        // Offline, the same valid form fails in the network layer, and the form stays open for
        // another try.
        offline(() -> click(claim, R.id.save));
        waitForToast("请求失败");
        assertTrue(claim.findViewById(R.id.save).isShown());
        assertFalse(claim.findViewById(R.id.ll_back_to_homepage).isShown());
        // A second claim screen from the same intent goes to leaveBeforeAnswer before it has been
        // created.
        leaveBeforeAnswer(Robolectric.buildActivity(FillInTheAddressActivity.class, toClaim));

        IdeaFeedbackActivity idea = start(IdeaFeedbackActivity.class);
        // An empty feedback form fails validation and stays open.
        click(idea, R.id.commit);
        assertEquals("请检查选择内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(idea.isFinishing());
    }

    /** Taps the picture cell and hands the picker's answer back with the named new pictures. */
    private static void pick(IdeaFeedbackActivity idea, View cell, String... names) throws IOException {
        cell.findViewById(R.id.fiv).performClick();
        // The picture cell starts a picker for a result; the recorded request is used to answer
        // it.
        ShadowActivity.IntentForResult pick = shadowOf(idea).getNextStartedActivityForResult();
        // The first file creates the ClipData and each further name is added as an item, so the
        // screen receives all the pictures as one multiple choice.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(jpeg(names[0])));
        for (int i = 1; i < names.length; i++) {
            picked.addItem(new ClipData.Item(Uri.fromFile(jpeg(names[i]))));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // RESULT_OK with the clip data mimics the gallery returning the chosen files.
        shadowOf(idea).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }

    private static File jpeg(String name) throws IOException {
        File file = new File(App.getContext().getCacheDir(), name);
        // An 8 by 8 bitmap compressed as JPEG gives a small real file, so each upload stores a
        // non-empty file.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void helpCenterOpensTheArticlePage() throws Exception {
        signIn();
        MainActivity main = meTab();
        click(main, R.id.help_center);
        HelpCenterListActivity topics = next(main, HelpCenterListActivity.class);
        RecyclerView list = topics.findViewById(R.id.recyclerView2);
        assertEquals("如何添加常跑线路？", text(row(list, 2, 0), R.id.tv_help_center_list));
        // The second topic's title area is what opens the article.
        row(list, 2, 1).findViewById(R.id.rl_title).performClick();
        HelpCenterActivity article = next(topics, HelpCenterActivity.class);
        WebView page = article.findViewById(R.id.web_view);
        // Robolectric renders no page, so the shadow's last loaded URL shows which article the
        // chosen topic requested.
        assertEquals("http://www.cargo-portal.example/webpage/api/helpCenter.html?2", shadowOf(page).getLastLoadedUrl());
    }
}
