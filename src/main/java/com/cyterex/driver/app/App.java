/*
 * Sets up process-wide services when the app process starts and holds a few values shared across
 * screens. attachBaseContext installs MultiDex first; onCreate then stores the application context
 * in a static field, configures CrashReport, initializes NetWorkManager and the WeChat API, and
 * starts an asynchronous OAID lookup that writes to SPUtils. It then initializes JPushInterface
 * and SpeechUtility. The user bean and the shaiXuan map are kept only in memory, so they are lost
 * when the process ends.
 */
package com.cyterex.driver.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.cyterex.driver.bean.FindUserBean;
import com.cyterex.driver.net.NetWorkManager;
import com.cyterex.driver.util.SPUtils;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    private FindUserBean findUserBean;
    private static Context context;
    private Map<String, Object> shaiXuanMap;

    //极光推送
    public static String registrationId = "1";

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context must be set before init(), because init() and getCurProcessName()
        // read it.
        context = getApplicationContext();
        init();
        // 初始化网络框架
        NetWorkManager.getInstance().init();

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");


        getDeviceOAID();
        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // registrationId keeps its default of "1" unless the push SDK already returns an ID longer
        // than one character.
        if (JPushInterface.getRegistrationID(this).length() > 1) {
            registrationId = JPushInterface.getRegistrationID(this);
        }


        SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
    }

    public void init() {
        String packageName = context.getPackageName();
        String processName = getCurProcessName(context);

        // 只在主进程上报
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Upload is allowed in the main process, whose name equals the package name, and also when
        // the process name could not be found (null).
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * Scans the running app processes for the one whose pid matches this process and returns its
     * name, or null when none matches.
     */
    String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load during
        // startup.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Kept only in memory; ThreeFragment stores each successful lookup here so other screens can
     * read it.
     */
    public void saveFindUserBean(FindUserBean bean) {
        this.findUserBean = bean;
    }

    public FindUserBean getFindUserBean() {
        return this.findUserBean;
    }

    public Map<String, Object> getShaiXuanMap() {
        // Created lazily, so the getter never returns null, even after setShaiXUanMap(null).
        if (shaiXuanMap == null) {
            shaiXuanMap = new HashMap<String, Object>();
        }
        return shaiXuanMap;
    }

    public void setShaiXUanMap(Map<String, Object> map) {
        this.shaiXuanMap = map;
    }

    private void getDeviceOAID() {
        // The listener may run after onCreate returns; the OAID is saved under "KEY_OAID" only
        // when the device supports it and a supplier is given.
        MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupported, IdSupplier _supplier) {
                if (!isSupported) {
                    return;
                }
                if (_supplier != null) {
                    SPUtils.put(App.this, "KEY_OAID", _supplier.getOAID());
                }
            }
        });
    }


}
