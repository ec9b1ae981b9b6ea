/*
 * Robolectric tests of the Me tab, the profile screen and the ID card, driving licence and vehicle
 * licence screens, driven from sign-in through picking pictures, submitting, review by the server
 * and the viewers. A global Glide listener fills two pieces of shared state: the loaded map
 * records which model each view was given, and the bitmaps counter counts loads into non-view
 * targets. pick() uses that counter to know the screen received a picked picture, and shown() uses
 * the map to learn which stored file a viewer displays. stored() reads back the colour of a file
 * the server kept, so each assertion ties a picked colour to the slot it was saved under. cutOff()
 * runs a step online until a condition holds, then offline, to fail each request of an upload
 * chain in turn.
 */
package com.cyterex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.cyterex.driver.activity.CarActivity;
import com.cyterex.driver.activity.DrivingActivity;
import com.cyterex.driver.activity.HelpCenterListActivity;
import com.cyterex.driver.activity.IdeaFeedbackActivity;
import com.cyterex.driver.activity.IdentityInformationActivity;
import com.cyterex.driver.activity.IdentitycardActivity;
import com.cyterex.driver.activity.LicenseActivity;
import com.cyterex.driver.activity.MainActivity;
import com.cyterex.driver.activity.ModificationPhotoActivity;
import com.cyterex.driver.activity.MyAddressActivity;
import com.cyterex.driver.activity.MyGiftActivity;
import com.cyterex.driver.activity.OrderActivity;
import com.cyterex.driver.activity.SettingActivity;
import com.cyterex.driver.activity.UploadDrivingActivity;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The Me tab: profile, avatar, ID card, driving and vehicle licence. Glide really decodes
 * under Robolectric; the test only listens to it (the upload screens show no sign that a picked picture is
 * encoded) and serves the image hosts the viewers name from the files the stand-in stored.
 */
public class ProfileTest extends AppTestCase {

    /**
     * Counts resources Glide delivered to targets other than views; pick() takes a rise in this
     * count as the sign that the screen got the picked picture.
     */
    private int bitmaps;
    /** The model (path or URL) each ImageView was given by Glide. */
    private final Map<View, Object> loaded = new HashMap<>();

    /**
     * The returned builder carries one global listener, so each request made through a Glide built
     * from it reports to the callbacks below.
     */
    @Override
    protected GlideBuilder glide() {
        return new GlideBuilder().addGlobalRequestListener(new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> target, boolean first) {
                // Returning false leaves the failure to Glide's normal handling, so the target
                // still gets its error callback.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource source,
                                           boolean first) {
                // Called on the main thread just before the target gets the resource.
                if (target instanceof ViewTarget) {
                    // Keyed by view, so a later load into the same view replaces the earlier
                    // model; shown() waits for the key to appear.
                    loaded.put(((ViewTarget<?, ?>) target).getView(), model);
                } else {
                    // Loads into custom targets land here; this is the only place bitmaps rises.
                    bitmaps++;
                }
                // False lets the target still receive the resource, so the screens behave as they
                // would without the listener.
                return false;
            }
        });
    }

    /** Taps a picture slot and answers the picker with a solid-colour JPEG; waits until Glide hands the bitmap over. */
    private void pick(Activity a, int id, int colour) throws Exception {
        // The click must start an activity for result; getNextStartedActivityForResult consumes
        // that request and keeps its intent for receiveResult, which routes the answer back to it.
        click(a, id);
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // A single flat colour survives JPEG compression well enough for stored() to read it back
        // from the centre pixel.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        File f = File.createTempFile("pick", ".jpg");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Snapshot taken before the result is delivered, so only loads caused by this pick can
        // satisfy the wait.
        int before = bitmaps;
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Stepping one task at a time stops the main looper as soon as the bitmap arrives, so any
        // upload the screen queues next is still unanswered when pick returns; cutOff() relies on
        // that.
        stepUntil(() -> bitmaps > before);
    }

    /** The centre colour of a file the stand-in stored, each channel rounded (JPEG is lossy). */
    private static int stored(String url) {
        // The URL is mapped to the server's local copy of the uploaded file before decoding.
        Bitmap b = BitmapFactory.decodeFile(server.uploadedFile(url).getPath());
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Each channel is snapped to 0 or 255: a centre pixel decoded as (254, 2, 0) becomes
        // exactly Color.RED, so lossy decoding still equals the colour that was picked.
        return Color.rgb(Color.red(p) > 127 ? 255 : 0, Color.green(p) > 127 ? 255 : 0, Color.blue(p) > 127 ? 255 : 0);
    }

    /** The stored file a viewer's picture was loaded from. */
    private String shown(View root, int id) {
        // Waits until the listener has recorded a model for this view, because viewers load
        // asynchronously.
        View v = root.findViewById(id);
        waitFor(() -> loaded.containsKey(v));
        return Uri.parse((String) loaded.get(v)).getPath().substring(1);
    }

    private static View root(Activity a) {
        // The decor view covers the whole window, so findViewById reaches every view of the
        // screen.
        return a.getWindow().getDecorView();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> check(String phone, String kind) {
        // The driver record holds one string map per verification kind (realName, drive, travel);
        // the cast is unchecked, so a record of another shape fails only when a value is read.
        return (Map<String, String>) server.driver(phone).get(kind);
    }

    private static View meTab(MainActivity main) {
        click(main, R.id.tab_three);
        // The Me tab's views are taken from the fragment tagged "three", which the tab click
        // brings up.
        return main.getSupportFragmentManager().findFragmentByTag("three").getView();
    }

    /** From the app's start: the Me tab, then its profile row. */
    private static ModificationPhotoActivity profile() {
        MainActivity main = start(MainActivity.class);
        meTab(main).findViewById(R.id.modification).performClick();
        ModificationPhotoActivity p = next(main, ModificationPhotoActivity.class);
        // A non-empty state label means the profile's verification states have loaded, so callers
        // can click at once.
        waitFor(() -> text(root(p), R.id.name).length() > 0);
        return p;
    }

    private static void commit(Activity a) {
        // Clears earlier toasts, so the toast read after a commit comes from that commit; two
        // identical refusals in a row would otherwise pass on the first one alone.
        ShadowToast.reset();
        click(a, R.id.commit);
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Arguments are read as key-value pairs: map("a", "1", "b", "2") gives {a=1, b=2}; an odd
        // count runs past the end of the array.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void meTabShowsTheDriverAndOpensEachEntry() throws Exception {
        // An unverified driver is checked first for the default nickname and the unverified label.
        signIn();
        View me = meTab(start(MainActivity.class));
        waitFor(() -> text(me, R.id.yirenzheng).equals("未认证"));
        assertEquals("车运宝司机用户", text(me, R.id.nickName));

        String phone = signInVerified();
        // The approved vehicle data feeds the summary line: number, length with the metre suffix,
        // and model, joined by two spaces, a bar and two spaces.
        server.approve(phone, "travel", "通过", map("vehicleNumber", "粤B54321", "vehicleLength", "9.6", "vehicleModel", "平板"));
        MainActivity main = start(MainActivity.class);
        View tab = meTab(main);
        waitFor(() -> text(tab, R.id.nickName).equals("张三") && text(tab, R.id.yirenzheng).equals("已认证"));
        assertEquals("粤B54321  |  9.6米  |  平板", text(tab, R.id.news));

        Object[][] entries = {{R.id.modification, ModificationPhotoActivity.class}, {R.id.yirenzheng, ModificationPhotoActivity.class},
                {R.id.news, ModificationPhotoActivity.class}, {R.id.img, ModificationPhotoActivity.class},
                {R.id.nickName, ModificationPhotoActivity.class}, {R.id.order, OrderActivity.class},
                {R.id.idea, IdeaFeedbackActivity.class}, {R.id.setting, SettingActivity.class},
                {R.id.my_address, MyAddressActivity.class}, {R.id.help_center, HelpCenterListActivity.class},
                {R.id.my_gift, MyGiftActivity.class}};
        for (Object[] entry : entries) {
            // getNextStartedActivity consumes each start, so every assertion sees only the
            // activity its own click opened.
            tab.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        tab.findViewById(R.id.call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400—0000000", dial.getDataString());
    }

    @Test
    public void profileShowsTheStatesAndTakesANewAvatar() throws Exception {
        String phone = signIn();
        // The three submissions are made straight through the API, so each kind can be put into a
        // different review state without the upload screens.
        NetWorkManager.getRequest1().saveRealName(map("cardJustUrl", "a.jpg", "cardBackUrl", "b.jpg")).blockingFirst();
        NetWorkManager.getRequest1().saveDrive(map("homeUrl", "c.jpg", "auxiliaryUrl", "d.jpg")).blockingFirst();
        NetWorkManager.getRequest1().saveTravel(map("homeUrl", "c.jpg", "auxiliaryUrl", "d.jpg",
                "homeTwoUrl", "e.jpg", "auxiliaryTwoUrl", "f.jpg")).blockingFirst();
        // Realname approved, drive rejected with a reason, travel left submitted: one state per
        // label.
        server.approve(phone, "realName", "通过", map("cardName", "王五"));
        server.reject(phone, "drive", "驾驶证照片模糊");
        MainActivity main = start(MainActivity.class);
        View me = meTab(main);
        me.findViewById(R.id.img).performClick();
        // The intent is kept so that a result can later be delivered to the main screen as if the
        // profile had closed.
        Intent toProfile = shadowOf(main).getNextStartedActivity();
        ModificationPhotoActivity p = start(ModificationPhotoActivity.class, toProfile);
        waitFor(() -> text(root(p), R.id.name).equals("已认证"));
        // Each row pairs a state label with its expected colour: approved in black, rejected in
        // red1, under review in yellow.
        int[][] states = {{R.id.name, R.color.black}, {R.id.jiashi, R.color.red1}, {R.id.xingshi, R.color.yellow}};
        for (int[] s : states) {
            assertEquals(p.getResources().getColor(s[1]), ((TextView) p.findViewById(s[0])).getCurrentTextColor());
        }
        assertEquals("未通过", text(root(p), R.id.jiashi));
        assertEquals("审核中", text(root(p), R.id.xingshi));
        // The phone is masked as its first three digits, four asterisks and the rest from index 7;
        // an 11-digit 13812345678 shows as 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(root(p), R.id.phone));

        // A rejected licence shows the server's reason and still opens the upload screen for a new
        // submission.
        click(p, R.id.driving);
        assertEquals("驾驶证照片模糊", ShadowToast.getTextOfLatestToast());
        assertEquals(UploadDrivingActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // A licence under review only shows a toast and starts nothing.
        click(p, R.id.license);
        assertEquals("正在审核中，请勿重复提交！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());

        pick(p, R.id.headprotrait, Color.BLUE);
        waitForToast("修改成功");
        String url = (String) server.driver(phone).get("url");
        assertEquals(Color.BLUE, stored(url));
        // Even a cancelled result makes the Me tab show the new avatar, and the same URL is kept
        // in preferences under KEY_IMG.
        shadowOf(main).receiveResult(toProfile, Activity.RESULT_CANCELED, null);
        assertEquals(url, shown(me, R.id.img));
        assertEquals(url, SPUtils.get(main, "KEY_IMG", ""));
    }

    @Test
    public void idCardIsSubmittedReviewedAndShown() throws Exception {
        String phone = signIn();
        ModificationPhotoActivity p = profile();
        click(p, R.id.identitycard);
        // Peeking keeps the start queued for next() while saving its intent for the result sent
        // back later.
        Intent asked = shadowOf(p).peekNextStartedActivity();
        IdentitycardActivity card = next(p, IdentitycardActivity.class);
        pick(card, R.id.uploading, Color.RED);
        pick(card, R.id.uploading1, Color.GREEN);
        commit(card);
        waitFor(card::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = check(phone, "realName");
        // Status "0" marks a submission awaiting review; untouched kinds read "-2" in the tests
        // below.
        assertEquals("0", saved.get("status"));
        assertEquals(Color.RED, stored(saved.get("cardJustUrl")));
        assertEquals(Color.GREEN, stored(saved.get("cardBackUrl")));
        // Returning to the profile refreshes it, and the ID card row then reads as under review
        // and refuses a second submission.
        shadowOf(p).receiveResult(asked, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(root(p), R.id.name).equals("审核中"));
        click(p, R.id.identitycard);
        assertEquals("正在审核中，请勿重复提交！", ShadowToast.getTextOfLatestToast());

        server.approve(phone, "realName", "通过", map("cardName", "李四", "cardNumber", "110101199001011234"));
        // A fresh profile is opened after approval, so the ID card row now leads to the
        // information viewer.
        ModificationPhotoActivity again = profile();
        click(again, R.id.identitycard);
        IdentityInformationActivity info = next(again, IdentityInformationActivity.class);
        waitFor(() -> text(root(info), R.id.name).equals("李四"));
        assertEquals("110101199001011234", text(root(info), R.id.number));
        // The viewer's pictures must come from exactly the files submitted above.
        assertEquals(saved.get("cardJustUrl"), shown(root(info), R.id.frist));
        assertEquals(saved.get("cardBackUrl"), shown(root(info), R.id.second));
        assertEquals("李四", SPUtils.get(info, "KEY_NAME", ""));
    }

    @Test
    public void drivingLicenceIsSubmittedReviewedAndShown() throws Exception {
        String phone = signIn();
        ModificationPhotoActivity p = profile();
        click(p, R.id.driving);
        UploadDrivingActivity upload = next(p, UploadDrivingActivity.class);
        pick(upload, R.id.homepage, Color.RED);
        pick(upload, R.id.secondsheet, Color.GREEN);
        commit(upload);
        waitFor(upload::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = check(phone, "drive");
        assertEquals("0", saved.get("status"));
        assertEquals(Color.RED, stored(saved.get("homeUrl")));
        assertEquals(Color.GREEN, stored(saved.get("auxiliaryUrl")));

        // Approval with no extra fields; the viewer only needs the stored picture URLs.
        server.approve(phone, "drive", "通过", null);
        ModificationPhotoActivity again = profile();
        click(again, R.id.driving);
        DrivingActivity viewer = next(again, DrivingActivity.class);
        assertEquals(saved.get("homeUrl"), shown(root(viewer), R.id.home_url));
        assertEquals(saved.get("auxiliaryUrl"), shown(root(viewer), R.id.auxiliary_url));
        // The viewer loads absolute https URLs, which shown() reduces to their stored path.
        assertTrue(loaded.get(viewer.findViewById(R.id.home_url)).toString().startsWith("https://"));
    }

    @Test
    public void vehicleLicenceIsSubmittedReviewedAndShown() throws Exception {
        String phone = signIn();
        ModificationPhotoActivity p = profile();
        click(p, R.id.license);
        CarActivity car = next(p, CarActivity.class);
        int[] slots = {R.id.homepage, R.id.secondsheet, R.id.homepage1, R.id.secondsheet1};
        // Distinct colours per slot, so pictures saved under swapped keys would fail the colour
        // check.
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            pick(car, slots[i], colours[i]);
        }
        commit(car);
        waitFor(car::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = check(phone, "travel");
        assertEquals("0", saved.get("status"));
        String[] keys = {"homeUrl", "auxiliaryUrl", "homeTwoUrl", "auxiliaryTwoUrl"};
        for (int i = 0; i < 4; i++) {
            assertEquals(colours[i], stored(saved.get(keys[i])));
        }

        // The approved owner, number, model and brand are what the licence viewer is expected to
        // show as text.
        server.approve(phone, "travel", "通过", map("ascriptionName", "赵六", "vehicleNumber", "粤A12345",
                "vehicleModel", "厢式", "brand", "解放"));
        ModificationPhotoActivity again = profile();
        click(again, R.id.license);
        LicenseActivity viewer = next(again, LicenseActivity.class);
        int[] views = {R.id.homeUrl, R.id.auxiliaryUrl, R.id.homeUrlTwo, R.id.auxiliaryUrlTwo};
        for (int i = 0; i < 4; i++) {
            assertEquals(saved.get(keys[i]), shown(root(viewer), views[i]));
        }
        assertEquals("赵六", text(root(viewer), R.id.ascriptionName));
        assertEquals("粤A12345", text(root(viewer), R.id.vehicleNumber));
        assertEquals("厢式", text(root(viewer), R.id.vehicleModel));
        assertEquals("解放", text(root(viewer), R.id.brand));
    }

    @Test
    public void missingPhotosAreRefusedAndCanBeAddedLater() throws Exception {
        String phone = signIn();
        ModificationPhotoActivity p = profile();
        click(p, R.id.driving);
        UploadDrivingActivity driving = next(p, UploadDrivingActivity.class);
        // The driving screen refuses a submit with no pictures and again with only one.
        commit(driving);
        assertEquals("请上传图片！", ShadowToast.getTextOfLatestToast());
        pick(driving, R.id.homepage, Color.RED);
        commit(driving);
        assertEquals("请上传图片！", ShadowToast.getTextOfLatestToast());

        click(p, R.id.license);
        CarActivity car = next(p, CarActivity.class);
        // The vehicle screen refuses with none and with three of its four pictures.
        commit(car);
        assertEquals("请上传完整资料信息!", ShadowToast.getTextOfLatestToast());
        pick(car, R.id.homepage, Color.RED);
        pick(car, R.id.secondsheet, Color.GREEN);
        pick(car, R.id.homepage1, Color.BLUE);
        commit(car);
        assertEquals("请上传完整资料信息!", ShadowToast.getTextOfLatestToast());
        // Status still "-2": the refused submissions never reached the server.
        assertEquals("-2", check(phone, "drive").get("status"));
        assertEquals("-2", check(phone, "travel").get("status"));

        // The ID card screen has no check of its own: the missing picture fails the request.
        click(p, R.id.identitycard);
        IdentitycardActivity card = next(p, IdentitycardActivity.class);
        pick(card, R.id.uploading, Color.RED);
        commit(card);
        // A closed loading dialog means the request finished, here with an error, as the screen
        // stays open and nothing is saved.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(card.isFinishing());
        assertEquals("-2", check(phone, "realName").get("status"));
        // Adding the missing back picture on the same screen is enough for the next commit to
        // succeed.
        pick(card, R.id.uploading1, Color.GREEN);
        commit(card);
        waitFor(card::isFinishing);
        assertEquals(Color.RED, stored(check(phone, "realName").get("cardJustUrl")));
        assertEquals(Color.GREEN, stored(check(phone, "realName").get("cardBackUrl")));
    }

    @Test
    public void failedUploadsSaveNothingAndCanBeRetried() throws Exception {
        String phone = signIn();
        ModificationPhotoActivity p = profile();
        click(p, R.id.driving);
        UploadDrivingActivity driving = next(p, UploadDrivingActivity.class);
        pick(driving, R.id.homepage, Color.RED);
        pick(driving, R.id.secondsheet, Color.GREEN);
        click(p, R.id.license);
        CarActivity car = next(p, CarActivity.class);
        int[] slots = {R.id.homepage, R.id.secondsheet, R.id.homepage1, R.id.secondsheet1};
        for (int slot : slots) {
            pick(car, slot, Color.BLUE);
        }
        // The stand-in refuses a stale session.
        String token = (String) SPUtils.get(p, "KEY_TOKEN", "");
        // The server refuses the replaced token, so every request in this section fails as from a
        // stale session.
        SPUtils.put(p, "KEY_TOKEN", "expired");
        commit(driving);
        waitForToast("请先登录");
        commit(car);
        waitForToast("请先登录");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears the toasts of the two commits, which carry the same text as the one awaited next.
        ShadowToast.reset();
        pick(p, R.id.headprotrait, Color.BLUE);
        waitForToast("请先登录");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(driving.isFinishing() || car.isFinishing());
        assertEquals("-2", check(phone, "drive").get("status"));
        assertEquals("-2", check(phone, "travel").get("status"));
        // An empty url shows the avatar was never updated.
        assertEquals("", server.driver(phone).get("url"));
        SPUtils.put(p, "KEY_TOKEN", token);
        // After the token is restored, the pictures picked earlier are still on the screen, so a
        // plain commit succeeds.
        commit(driving);
        waitFor(driving::isFinishing);
        assertEquals("0", check(phone, "drive").get("status"));

        // The server cannot be reached.
        click(p, R.id.identitycard);
        IdentitycardActivity card = next(p, IdentitycardActivity.class);
        pick(card, R.id.uploading, Color.RED);
        pick(card, R.id.uploading1, Color.GREEN);
        // Offline only for the commit, so the retry below runs against a reachable server.
        offline(() -> {
            commit(card);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertFalse(card.isFinishing());
        assertEquals("-2", check(phone, "realName").get("status"));
        commit(card);
        waitFor(card::isFinishing);
        assertEquals("0", check(phone, "realName").get("status"));
    }

    /**
     * Lets the steps given to cutOff() throw checked exceptions, since pick() declares Exception.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Runs the main looper's tasks one at a time until the condition holds, so no answer is taken past it. */
    private static void stepUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline; the assertion below fails the test once it passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // When the looper is idle, a short sleep lets background work post its answers;
            // otherwise exactly one task runs before the condition is checked again.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /**
     * Runs the step and takes its answers until the requests sent so far hold the condition, then cuts the server
     * off (with no condition, before the step): the next request fails, the loading dialog closes and the screen
     * says the request failed.
     */
    private static void cutOff(Step step, BooleanSupplier sent) throws Exception {
        // Clears earlier failure toasts, so the one awaited below must come from this cut.
        ShadowToast.reset();
        if (sent != null) {
            step.run();
            // With a condition, the step runs online and the main looper is stepped until it
            // holds; the cut then falls on the next request.
            stepUntil(sent);
        }
        offline(() -> {
            try {
                if (sent == null) {
                    // With no condition, the whole step runs offline, so its first request fails.
                    step.run();
                }
            } catch (Exception e) {
                // Rethrown unchecked so a failing step still fails the test from inside the
                // lambda.
                throw new RuntimeException(e);
            }
            waitForToast("请求失败");
        });
        // Each cut must leave the loading dialog closed, not stuck open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadsCutOffAtAnyRequestCloseTheDialogAndSayTheRequestFailed() throws Exception {
        signIn();
        ModificationPhotoActivity p = profile();
        // The picture's upload, then the avatar's update.
        Step avatar = () -> pick(p, R.id.headprotrait, Color.BLUE);
        // Offline from the start: the picture's upload fails.
        cutOff(avatar, null);
        // The condition already holds when pick() returns, so the cut falls on the avatar's update
        // instead.
        cutOff(avatar, () -> true);
        click(p, R.id.license);
        CarActivity car = next(p, CarActivity.class);
        for (int slot : new int[]{R.id.homepage, R.id.secondsheet, R.id.homepage1, R.id.secondsheet1}) {
            pick(car, slot, Color.BLUE);
        }
        // Each of the four uploads, counted by the URLs the screen has taken.
        Step commit = () -> car.findViewById(R.id.commit).performClick();
        // Read by reference, so the condition rereads the screen's current number of uploaded URLs
        // on every step.
        List<?> urls = ReflectionHelpers.getField(car, "imgUrlList");
        cutOff(commit, null);
        for (int upload = 1; upload < 4; upload++) {
            // taken runs 0, 1 and 2: each pass lets the commit run until the screen holds that
            // many URLs before cutting off, which with the cut before the commit covers all four
            // uploads.
            int taken = upload - 1;
            cutOff(commit, () -> urls.size() == taken);
        }
        // No cut may let the vehicle screen finish as if it had submitted.
        assertFalse(car.isFinishing());
    }

    @Test
    public void verificationViewersAndMeTabLeftBeforeTheirAnswerIgnoreIt() throws Exception {
        signInVerified();
        for (Class<? extends Activity> screen : Arrays.asList(IdentityInformationActivity.class, DrivingActivity.class,
                LicenseActivity.class, MainActivity.class)) {
            // Each viewer and the main screen are built fresh and left before the server answers
            // them.
            leaveBeforeAnswer(Robolectric.buildActivity(screen));
        }
    }
}
