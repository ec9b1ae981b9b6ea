package com.cyterex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.cyterex.driver.app.App;
import com.cyterex.driver.bean.LoginBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.SPUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.server.FreightServer;

/**
 * Runs the app in Robolectric against the backend stand-in, started once on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static FreightServer server;
    private static final AtomicInteger PHONES = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per sandbox; port 0 lets the system pick a free port.
        if (server == null) {
            server = FreightServer.start("stubs/server/sample.json", 0);
        }
        // Each Robolectric sandbox has its own stand-in; the setting is the JVM's.
        System.setProperty("driver.server", server.url());
    }

    /**
     * Serves the image hosts the screens name from the files the stand-in stored, so no picture is fetched from
     * outside this machine.
     */
    static class ImageHost implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factory) {
            ModelLoader<File, InputStream> files = factory.build(File.class, InputStream.class);
            return new ModelLoader<GlideUrl, InputStream>() {
                @Override
                public LoadData<InputStream> buildLoadData(GlideUrl url, int width, int height, Options options) {
                    File file = server.uploadedFile(Uri.parse(url.toStringUrl()).getPath().substring(1));
                    return files.buildLoadData(file, width, height, options);
                }

                @Override
                public boolean handles(GlideUrl url) {
                    // Every GlideUrl is taken, so no image request leaves the machine.
                    return true;
                }
            };
        }

        @Override
        public void teardown() {
        }
    }

    @Before
    public void startGlide() {
        // Glide keeps one instance per process. Dropping it first makes this test's Application
        // and builder apply.
        Glide.tearDown();
        Glide.init(App.getContext(), glide());
        // replace, not append, so the default network loader for GlideUrl is gone.
        Glide.get(App.getContext()).getRegistry().replace(GlideUrl.class, InputStream.class, new ImageHost());
    }

    /** Glide's settings for a test; its single instance outlives each test's Application. */
    protected GlideBuilder glide() {
        return new GlideBuilder();
    }

    @After
    public void stopGlide() {
        Glide.tearDown();
    }

    /** Idles the main looper until the condition holds; network answers arrive on Rx's io threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds at most, then the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle before checking, so answers already posted to the main looper have run.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives the io threads time to deliver the next answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted, e.g. a started screen's intent or a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what onCreate/onResume posted before the test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(App.getContext(), type));
    }

    /** The intent of the screen the activity opened next, which must be of the given type. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        // Each call takes the next started intent off Robolectric's queue. A second call reads the
        // following one, and none at all throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the activity opened next, as the app would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, started(from, type));
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        // E.g. counter 3 and nanoTime ending in 457 give "13904570003". The counter keeps numbers
        // apart within a run, and nanoTime keeps runs apart.
        return String.format("139%08d", PHONES.incrementAndGet() + (int) (System.nanoTime() % 1000) * 10000);
    }

    /** Registers a new driver with the stand-in's SMS code and stores its session as login does. */
    protected static String signIn() throws Exception {
        return signIn(server, newPhone());
    }

    /** Registers the phone with the SMS code of the stand-in the app talks to and stores its session. */
    protected static String signIn(FreightServer at, String phone) throws Exception {
        NetWorkManager.getRequest().sendSms(phone).execute();
        String answer = NetWorkManager.getRequest().register(phone, at.lastCode(phone), "secret1", "", "android", "", "", "")
                .execute().body().string();
        assertTrue(answer, "1".equals(new JSONObject(answer).getString("errorCode")));
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", "secret1");
        LoginBean login = NetWorkManager.getRequest().login(map).blockingFirst();
        // The keys login writes; KEY_PHONE is not stored here.
        SPUtils.put(App.getContext(), "KEY_LOGIN", true);
        SPUtils.put(App.getContext(), "KEY_TOKEN", login.getBody().getToken());
        SPUtils.put(App.getContext(), "KEY_LOGINID", login.getBody().getId());
        return phone;
    }

    /** A fully verified member, as the operator would make one. */
    protected static String signInVerified() throws Exception {
        String phone = signIn();
        // The stand-in takes reviews only for submitted records.
        Map<String, String> map = new HashMap<>();
        map.put("cardJustUrl", "a.jpg");
        map.put("cardBackUrl", "b.jpg");
        NetWorkManager.getRequest1().saveRealName(map).blockingFirst();
        // Cleared here but not before the travel step, so that request also carries homeUrl and
        // auxiliaryUrl.
        map.clear();
        map.put("homeUrl", "c.jpg");
        map.put("auxiliaryUrl", "d.jpg");
        NetWorkManager.getRequest1().saveDrive(map).blockingFirst();
        map.put("homeTwoUrl", "e.jpg");
        map.put("auxiliaryTwoUrl", "f.jpg");
        NetWorkManager.getRequest1().saveTravel(map).blockingFirst();
        Map<String, String> fields = new HashMap<>();
        fields.put("cardName", "张三");
        fields.put("cardNumber", "110101199001011234");
        server.approve(phone, "realName", "通过", fields);
        server.approve(phone, "drive", "通过", new HashMap<>());
        fields.clear();
        fields.put("vehicleNumber", "粤A12345");
        fields.put("vehicleLength", "6.8");
        fields.put("vehicleModel", "厢式");
        server.approve(phone, "travel", "通过", fields);
        server.setMember(phone, true);
        return phone;
    }

    /** Runs the step with the app pointed at a local port where no server listens, then points it back. */
    protected static void offline(Runnable step) throws IOException {
        String closed;
        // The port was free when bound and is closed again at once, so connections to it are
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        System.setProperty("driver.server", closed);
        try {
            NetWorkManager.getInstance().init();
            step.run();
        } finally {
            System.setProperty("driver.server", server.url());
            NetWorkManager.getInstance().init();
        }
    }

    /**
     * Opens the screen and destroys it once an answer it asked for waits on the main looper, then lets the looper
     * run its answers, as late answers reach a screen the user has left.
     */
    protected static void leaveBeforeAnswer(ActivityController<?> screen) throws InterruptedException {
        // The same steps as setup(), but the looper is not idled, so no answer runs before
        // destroy.
        screen.create().start().postCreate(null).resume();
        waitForAnswer();
        screen.pause().stop().destroy();
        runLateAnswers();
    }

    /** Waits, without running it, until an answer waits on the main looper, and a moment more for the others. */
    protected static void waitForAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // isIdle is true while nothing is queued; the answer is not run here.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // Lets other requests of the screen queue their answers too.
        Thread.sleep(300);
    }

    /** Runs what waits on the main looper; a crash in an Rx callback fails the test (on a device, the process dies). */
    protected static void runLateAnswers() {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        RxJavaPlugins.setErrorHandler(crash::set);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored to the default even if idling throws, so later tests are not affected.
            RxJavaPlugins.setErrorHandler(null);
        }
        if (crash.get() != null) {
            throw new AssertionError("a late answer crashed the left screen", crash.get());
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
