/*
 * Process-wide application object that sets up shared services at startup and hands them out.
 * onCreate gives the REST client the application context and initialises Joda-Time and the
 * Facebook configuration. It also opens the greenDAO database whose session later backs
 * getVideoSeekTimeDao. Static fields hold refresh flags, a playlist id and a private EventBus, so
 * screens can share them without a reference to this object. The media player manager is created
 * lazily on first request.
 */
package com.pelbedex.android.ovencloud.app;

import android.app.DialogFragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDexApplication;

import com.pelbedex.android.ovencloud.R;
import com.pelbedex.android.ovencloud.api.OvenCloudRestClient;
import com.pelbedex.android.ovencloud.manager.OvenMediaPlayerManager;
import com.pelbedex.android.ovencloud.models.DaoMaster;
import com.pelbedex.android.ovencloud.models.DaoSession;
import com.pelbedex.android.ovencloud.models.VideoSeekTimeDao;
import com.pelbedex.android.ovencloud.prefs.OvenCloudPrefs_;
import com.pelbedex.android.ovencloud.utils.InternetUtil;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

import de.greenrobot.event.EventBus;

import net.danlew.android.joda.JodaTimeAndroid;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class OvenCloudApp extends MultiDexApplication {

    public static final boolean USE_DEV_SERVER = false;
    private static String CAST_APP_ID = "YOUR_CAST_APP_ID";

    @Pref
    OvenCloudPrefs_ mPrefs;
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = null;

    /**
     * Set by one screen and read by another to decide whether the video list must be reloaded; as
     * a static it starts as false again in a new process.
     */
    private static boolean mRefreshVideoList = false;
    private static boolean mRefreshPlayList = false;
    /**
     * 0 until setPlayListId is called.
     */
    private static long mPlayListId = 0;

    public static EventBus mSystemEventBus = null;

    public static DialogFragment mUpgradeDialogFragment = null;

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private SQLiteDatabase mDB;

    OvenMediaPlayerManager mOvenMediaPlayerManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        OvenCloudRestClient.setApplicationContext(this);

        JodaTimeAndroid.init(this);

        // configure Facebook SDK
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId(getString(R.string.app_id))
                .setNamespace("ovencloud")
                .setPermissions(permissions)
                .build();

        // The builder above reads the permissions field, which is already filled because instance
        // fields are initialised when the object is constructed, before onCreate runs.
        SimpleFacebook.setConfiguration(configuration);

        //create or open database
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "ovencloud-db", null);
        // Opens or creates the database file; the session made from it must exist before
        // getVideoSeekTimeDao is called.
        mDB = helper.getWritableDatabase();
        mDaoMaster = new DaoMaster(mDB);
        mDaoSession = mDaoMaster.newSession();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public String getAppVersion() {
        // Stays empty if the package manager cannot find this package.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public OvenCloudPrefs_ getPrefs() {
        return mPrefs;
    }

    Permission[] permissions = new Permission[] {
            Permission.EMAIL,
            Permission.PUBLISH_ACTION,
            Permission.PUBLIC_PROFILE
    };

    public String getDeviceType() {
        return "ANDROID";
    }

    public VideoSeekTimeDao getVideoSeekTimeDao() {
        return mDaoSession.getVideoSeekTimeDao();
    }

    public static EventBus getSystemEventBus() {
        // A separate instance from EventBus.getDefault(), so both publishers and subscribers must
        // get the bus through this method to reach each other.
        if(mSystemEventBus==null) {
            mSystemEventBus = new EventBus();
        }
        return mSystemEventBus;
    }

    public static boolean needsToRefreshVideoList() {
        return mRefreshVideoList;
    }

    public static void setNeedstoRefreshVideoList(boolean refresh) {
        mRefreshVideoList = refresh;
    }

    public static boolean needsToRefreshPlayList() {
        return mRefreshPlayList;
    }

    public static void setNeedsToRefreshPlayList(boolean refresh) {
        mRefreshPlayList = refresh;
    }

    public static long getPlayListId() {
        return mPlayListId;
    }

    public static void setPlayListId(long videoPlayListId) {
        mPlayListId = videoPlayListId;
    }

    public int getVideoQuality() {
        // Uses the quality saved for Wi-Fi when InternetUtil reports Wi-Fi, and otherwise the one
        // saved for mobile data.
        if(InternetUtil.isWiFiAvailable(this)) {
            return getPrefs().videoQualityOnWiFi().get();
        } else {
            return getPrefs().videoQualityOn3G().get();
        }
    }

    public OvenMediaPlayerManager getOvenMediaPlayerManager() {
        // Chromecast setup runs only once, when the manager is first created.
        if(mOvenMediaPlayerManager==null) {
            mOvenMediaPlayerManager = new OvenMediaPlayerManager();
            mOvenMediaPlayerManager.initChromeCast(getApplicationContext(),CAST_APP_ID);
        }
        // Runs on every call, not only on the first.
        mOvenMediaPlayerManager.init(this);
        return mOvenMediaPlayerManager;
    }
}
