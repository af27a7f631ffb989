/*
 * Wraps a native media player library behind a Java API in the style of the platform MediaPlayer,
 * with one native player per instance that is keyed by a generated uuid. Construction loads the
 * native library, pushes device details, initializes the native player for that uuid, creates
 * OvenAudio and authenticates. Playback and query calls then go through nativeCommand as a command
 * id plus one int and one string argument. Events coming back through cbEvent, cbLog, cbTimedMeta
 * and cbChangeSurfaceDimension are posted to a Handler and delivered to the registered listeners
 * on its Looper thread; PCM audio goes straight to its listener instead. The expected order is
 * setDataSource, prepare, wait for onPrepared, then start, and setSurface only takes effect after
 * the init-complete event.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

@SuppressLint({"HandlerLeak", "DefaultLocale"})
public class OvenMediaPlayer
{
    // define user command
    public final static int OVENPLAYER_LIB_PLAY_CMD_DATASOURCE                = 0x0001;
    // Command ids are sent as the aEvent argument of nativeCommand. Their values are not in
    // declaration order, for example SET_MAX_DURATION is 0x0019 between GET_BUFFERSIZE_MIN and
    // RESET, and they skip values, so look an id up by name rather than by position.
    public final static int OVENPLAYER_LIB_PLAY_CMD_START                    = 0x0002;
    public final static int OVENPLAYER_LIB_PLAY_CMD_PAUSE                    = 0x0003;
    public final static int OVENPLAYER_LIB_PLAY_CMD_STOP                    = 0x0004;
    public final static int OVENPLAYER_LIB_PLAY_CMD_SEEKTO                    = 0x0005;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_STREAMINFO            = 0x0006;
    public final static int OVENPLAYER_LIB_PLAY_CMD_SET_SCREENMODE            = 0x0008;
    public final static int OVENPLAYER_LIB_PLAY_CMD_SET_SPEED                = 0x0009;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_DURATION            = 0x000d;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_CURRENT_TIME        = 0x000e;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_PLAYSTATUS            = 0x000f;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_MEDIA_TYPES            = 0x0010;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_STREAM_TYPE            = 0x0011;
    public final static int OVENPLAYER_LIB_PLAY_CMD_SET_BUFFERSIZE            = 0x0012;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_BUFFERSIZE            = 0x0013;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_CURRENT_BUFFERSIZE            = 0x0014;
    public final static int OVENPLAYER_LIB_PLAY_CMD_RESET                    = 0x001a;
    public final static int OVENPLAYER_LIB_PLAY_CMD_PREPARE                    = 0x001b;
    public final static int OVENPLAYER_LIB_PLAY_CMD_SET_MAX_DURATION        = 0x0019;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_VIDEO_WIDTH            = 0x0017;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_VIDEO_HEIGHT        = 0x0018;
    public final static int OVENPLAYER_LIB_PLAY_CMD_SET_BUFFERSIZE_MIN        = 0x001c;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_BUFFERSIZE_MIN        = 0x001d;
    public final static int OVENPLAYER_LIB_PLAY_CMD_SET_VOLUME                = 0x001e;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_VOLUME                = 0x001f;

    // These two ids sit apart from the playback range; GET_STATUS is distinct from GET_PLAYSTATUS,
    // which backs isPlaying and getStatus.
    public final static int OVENPLAYER_LIB_PLAY_CMD_SET_SYSTEM_LOG            = 0x0063;
    public final static int OVENPLAYER_LIB_PLAY_CMD_GET_STATUS                = 0x0064;

    private static final String TAG = "OvenPlayerLib";

    // for multi instance.
    String classUuid = "";

    // media player state
    private static boolean initializeComplete = false;

    // context. get during constructions
    Context mContext = null;

    // spec for max/min bandwidth
    private int _limitBandwidthMin;
    // Both limits start at -1 in OvenMediaPlayerCreate until setLimitBandwidth stores a pair.
    private int _limitBandwidthMax;

    // display
    // surface holder
    private SurfaceHolder mSurfaceHolder = null;

    // ovenaudio
    private OvenAudio mAudio = null;

    // content cache domain
    private int _cacheDomain = 0;

    // content cache endble
    private boolean _cacheEnable = false;

    // content cache Dir
    private String _cacheCustomDir = "";

    // content cache size
    private long _cacheSizeMax = 10000 * 1000;

    // Created as a field initializer, so the Handler binds to the Looper of the thread that
    // constructs the player; that thread must have a Looper or construction throws.
    private final EventHander mHandler = new EventHander(this);

    // Listener
    public OvenLibInitComplete cbInitComplete = null;
    // The listener fields are public and read on the handler thread when a message is dispatched;
    // a null field means the matching event is silently dropped.
    public OvenLibError cbError = null;
    public OvenLibPrepared cbPrepared = null;
    public OvenLibCompletion cbCompletion = null;
    public OvenLibBuffering cbBuffering = null;
    public OvenLibSeekComplete cbSeekComplete = null;
    public OvenLibLog cbLog = null;
    public OvenLibAudioPcmCallback cbAudioPcmCallback = null;
    public OvenTimedMetadataUpdated cbTimedMetaUpdate = null;
    public OvenDisplayChange cbDisplayChange = null;

    // Cached speed as last sent by setSpeed; getSpeed reads it without asking the native side, and
    // prepare puts it back to 1.0.
    private float mPlaybackSpeed = 1.0f;

    //{ DATA Source
    private String mDataSourceUri = "";
    //}

    //{ Play
    private int mStartPosition = 0;
    //}

    //{ background mode
    private boolean mAudioServiceEnable = false;
    // Only stored and returned by the getter; onPause and onResume send their commands without
    // consulting it.
    private boolean mAllowBackgroundTask = false;
    //}

    //{ Screen on
    private boolean mScreenOnWhilePlaying = false;
    // The keep-screen-on value last written to the holder, which the non-forced screen-off path
    // uses to skip redundant writes; mScreenOnWhilePlaying holds the wanted value instead.
    private boolean mScreenOnWhilePlayingCurr = false;
    //}

    //{ Constructor & Destructor
    public OvenMediaPlayer(Context context){
        // All setup lives in OvenMediaPlayerCreate; if the native library fails to load, it
        // returns early and the object is still handed back, with mAudio null and no native player
        // for its uuid.
        OvenMediaPlayerCreate(context);
    }

    @Override
    protected void finalize() throws Throwable    {
        // Only logs the uuid; nativeUninit is reached through release or onDestroy, not through
        // finalization.
        Log.e(TAG, String.format("%s:%s", classUuid, "finalize"));
        super.finalize();
    }


    // Steps run in a fixed order: the library is loaded before any native method is called,
    // nativeInit registers this uuid before OvenAudio is created and before nativeAuth runs, and
    // mUserAgent is computed first so nativeSetSystemInfo can pass it along.
    private void OvenMediaPlayerCreate(Context context){

        mContext = context;

        // make uniq uid for this instance
        classUuid = OvenUtil.getUuid();

        // init value
        initializeComplete = false;

        _limitBandwidthMin = -1;
        _limitBandwidthMax = -1;

        // get application name
        Resources appRes = mContext.getResources();
        // The app must define a string resource named app_name: getIdentifier returns 0 when it is
        // missing, and getText then throws Resources.NotFoundException before the native library
        // is loaded.
        String appName = (String) appRes.getText(appRes.getIdentifier("app_name", "string", mContext.getPackageName()));
        String pkgName = mContext.getPackageName();

        // set default user agent
        mUserAgent = getDefaultUserAgent();

        // some information to logcat
        Log.i(TAG, String.format(""));
        Log.i(TAG, String.format("===[OvenPlayer for Android SDK 3.0] ========================================"));

        Log.i(TAG, String.format(        "Guid : %s", classUuid));
        Log.i(TAG, String.format(        "Application : %s", appName));
        Log.i(TAG, String.format(        "Package : %s",pkgName));
        Log.i(TAG, String.format(        "OS Version : SDK %d/%s/%s", Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.VERSION.CODENAME));
        Log.i(TAG, String.format(        "Board : %s", Build.BOARD.toLowerCase()));
        Log.i(TAG, String.format(        "Manufacturer : %s", Build.MANUFACTURER));
        Log.i(TAG, String.format(        "Model: %s",Build.MODEL));
        Log.i(TAG, String.format(        "Product : %s", Build.PRODUCT));
        Log.i(TAG, String.format(        "LibDir : %s",context.getApplicationInfo().nativeLibraryDir));
        Log.i(TAG, String.format(        "UserAgent: %s", mUserAgent));
        Log.i(TAG, String.format(        "Processor Count : %d",Runtime.getRuntime().availableProcessors()));

        Log.i(TAG, String.format("==========================================================================="));

        {
            //load library
            try {
                // A failure here is caught and logged rather than thrown, ending setup before
                // nativeSetSystemInfo, nativeInit, OvenAudio and nativeAuth.
                OvenLibLoadLibrary libLoader = new OvenLibLoadLibrary(context);
                libLoader.loadLib();
            } catch (Exception e) {
                Log.e(TAG,"failed load library");
                return;
            }

            // set library system information
            nativeSetSystemInfo(
                    Build.VERSION.SDK_INT, Build.VERSION.RELEASE,
                    Build.MANUFACTURER, Build.MODEL, Build.PRODUCT,
                    Build.BOARD.toLowerCase(),
                    context.getApplicationInfo().nativeLibraryDir,
                    Environment.getExternalStorageDirectory().getAbsolutePath(),
                    mUserAgent, pkgName,
                    Runtime.getRuntime().availableProcessors());

            // init library
            nativeInit(getClassUuid());

            // create OvenAudio
            mAudio = new OvenAudio(this);

            // authentication
            nativeAuth(appName, pkgName);
        }
    }
    //}

    //{ Message handler
    private static class EventHander extends Handler {

        /**
         * Holding the player weakly keeps queued messages from keeping it reachable; once it is
         * collected, handleMessage ignores whatever is still queued.
         */
        private final WeakReference<OvenMediaPlayer> mRefCore;

        public EventHander(OvenMediaPlayer refClass) {
            mRefCore = new WeakReference<OvenMediaPlayer>(refClass);
        }
        @Override
        public void handleMessage(Message msg) {
            OvenMediaPlayer objClass = mRefCore.get();
            if (objClass != null){

                // Codes: 100 and 101 are prepare success and failure, 105 is seek done, 110 is
                // buffering with arg1, 200 is completion, 1000 and 1001 are errors with code in
                // arg1, extra in arg2 and text in obj, 2000 is log, 2001 is display size, 2002 is
                // timed metadata and 10000 is init complete; any other code is ignored.
                switch (msg.what){
                    //{ Basic Message Type
                    case  100: {
                        Log.i(TAG, String.format("[JNI Callbackk ID: %d, onPrepared success", msg.what));
                        objClass.onPrepared(true);
                    }
                    break;
                    case  101: {
                        Log.i(TAG, String.format("[JNI Callback] ID: %d, onPrepared failed", msg.what));
                        objClass.onPrepared(false);
                    }
                    break;
                    case 200: {
                        Log.i(TAG, String.format("[JNI Callback] ID: %d, onCompletion", msg.what));
                        objClass.onCompletion();
                    }
                    break;
                    case 105: {
                        Log.i(TAG, String.format("[JNI Callback] ID: %d, onSeekComplete", msg.what));
                        objClass.onSeekComplete();
                    }
                    break;
                    case 110: {

                        Log.i(TAG, String.format("[JNI Callback] ID: %d, onBuffering(%d)", msg.what, msg.arg1));
                        objClass.onBuffering(msg.arg1);
                    }
                    break;
                    //}

                    //{ Log Message Type
                    case 2000: {
                        Log.i(TAG, String.format("[JNI Callback] ID: %d, onLog(%d)", msg.what, msg.arg1));
                        // The level handed to onLog comes from arg2, while arg1 is only logged;
                        // messages built by cbLog set both to 0, so listeners see level 0 for
                        // them.
                        objClass.onLog(msg.arg2, (String) msg.obj);
                    }
                    break;

                    case 2001: {
                        Log.i(TAG, String.format("[JNI Callback] ID: %d, onDisplayChange(%d/%d)", msg.what, msg.arg1, msg.arg2));
                        objClass.onDisplayChange(msg.arg1, msg.arg2);
                    }
                    break;
                    case 2002: {
                        // obj must be the OvenTimedMetadata that cbTimedMeta builds, because a
                        // Message carries only one object for the key and value pair.
                        OvenTimedMetadata objMeta = (OvenTimedMetadata)msg.obj;
                        objClass.onTimedMetadateUpdate(objMeta.getKey(), objMeta.getValue());
                    }
                    break;
                    //}

                    //{ Error Message Type
                    case 1000:
                    case 1001: {
                        Log.i(TAG, String.format("[JNI Callback] ID: %d, error(%d), error_extra(%d), msg(%s)", msg.what, msg.arg1, msg.arg2, msg.obj));
                        objClass.onError(msg.arg1, msg.arg2, (String) msg.obj);
                    }
                    break;

                    // onInitComplete sets the init flag that setSurface checks, so surfaces passed
                    // in before this message are not forwarded.
                    case 10000: {
                        Log.i(TAG, String.format("[JNI Callback] ID: %d, onInitComplete", msg.what));
                        objClass.onInitComplete();
                    }
                    break;

                    //}

                    default:
                        break;
                }
            }
        }
    };

    // Events whose uuid is not this instance's are logged and dropped, which keeps players that
    // share the native layer apart. Code 300 is discarded, and any other code is posted unchanged
    // with msg as obj, so dispatch happens later on the handler thread and not in the caller. For
    // example, what 110 with arg1 40 ends in onBuffering(40).
    public void cbEvent(String uuid, int what, int arg1, int arg2, String msg) throws InterruptedException {
        if(!getClassUuid().equals(uuid)){
            Log.e(TAG, String.format("callback dismiss. invalid uuid %s / %s", getClassUuid(), uuid));
            return;
        }

        switch (what){
            // event 300 is dropped
            case 300:
                break;
            default:
                Message msg0 = this.getMessageHandler().obtainMessage(what, arg1, arg2, msg);
                this.getMessageHandler().sendMessage(msg0);
                break;

        }
    }

    // Posts as code 2000 with both args 0 and no uuid check, unlike cbEvent.
    public void cbLog(String message) {
        Message msg = this.getMessageHandler().obtainMessage();
        msg.what = 2000;
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.obj = message;
        this.getMessageHandler().sendMessage(msg);
    }

    // The key and value are packed into one OvenTimedMetadata because a Message carries a single
    // obj; handleMessage unpacks it for code 2002.
    public void cbTimedMeta(String key, String val) {
        OvenTimedMetadata objMeta = new OvenTimedMetadata();
        objMeta.setKey(key);
        objMeta.setValue(val);

        Message msg = this.getMessageHandler().obtainMessage();
        msg.what = 2002;
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.obj = objMeta;
        this.getMessageHandler().sendMessage(msg);
    }


    // Last size reported through cbChangeSurfaceDimension, written on the calling thread before
    // the 2001 message reaches the listener.
    public int _dimsW;
    public int _dimsH;

    // The fields change at once, while the listener hears later through code 2001 with width in
    // arg1 and height in arg2.
    public void cbChangeSurfaceDimension(int w, int h)
    {
        Log.e(TAG, String.format("callback %s", classUuid));

        _dimsW = w;
        _dimsH = h;

        Message msg = this.getMessageHandler().obtainMessage();
        msg.what = 2001;
        msg.arg1 = _dimsW;
        msg.arg2 = _dimsH;
        msg.obj = null;
        this.getMessageHandler().sendMessage(msg);
    }

    // Unlike the other callbacks, this calls the listener on the calling thread with no Handler
    // hop and no uuid check; with no listener set, the PCM buffer is discarded.
    public void cbAudioCallback(byte[] pcm_data, int channels, int samplereate, int samplefmt) {

        if (cbAudioPcmCallback != null) {
            cbAudioPcmCallback.onPcm(this, pcm_data, channels, samplereate, samplefmt);
        }
    }



    //}

    //{ User Interface
    //{ Initialize, Unintialize, Playback speed
    public boolean isInitalized() {
        // The flag is static and shared by all instances: constructing any player clears it, and
        // the init-complete event of any player sets it.
        return initializeComplete;
    }

    public String getClassUuid() {
        return classUuid;
    }

    @SuppressLint("DefaultLocale")
    public boolean setDataSource(String uri) {
        boolean bres = false;
        Log.i(TAG, "uri:" + uri);
        if (uri == null || uri.length() == 0) {
            return false;
        }

        try {
            final URI aUrl = new URI(uri);
            String url_prot = aUrl.getScheme();
            Log.i(TAG, "scheme : "+url_prot);
            if(url_prot != null) {
                if(url_prot.contains("file") || url_prot.toLowerCase().contains("file")) {
                    String real_uri = URLDecoder.decode(uri, "UTF-8");
                    mDataSourceUri = real_uri;
                }
                else {
                    mDataSourceUri = uri;
                }
            }else{
                    mDataSourceUri = uri;
            }
        } catch (URISyntaxException e) {
            // A string that does not parse as a URI, for example one with a raw space, is still
            // stored and sent verbatim rather than rejected.
            Log.e(TAG, "URISyntaxException:" + e.toString());
            mDataSourceUri = uri;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException:" + e.toString());
            bres = false;
            return bres;
        }

        // Returns true only when the native command returns 0; mDataSourceUri keeps the new value
        // even when it returns non-zero.
        int retCode = nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_DATASOURCE, mStartPosition, mDataSourceUri);
        bres = (retCode == 0);
        return bres;
    }

    public String getDataSource() {
        return mDataSourceUri;
    }


    public void setStartPosition(int pos){
        mStartPosition = pos;
    }

    public int getStartPosition(){
        return mStartPosition;
    }

    // Returns true whenever a source is set, whatever the native side answers; the real outcome
    // arrives later as onPrepared(true or false) from codes 100 and 101. The start position and
    // cached speed are reset after sending, so the next prepare starts from 0 unless
    // setStartPosition is called again.
    public boolean prepare(){
        boolean bres = false;
        if(mDataSourceUri != null && !mDataSourceUri.equals("")) {

            nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_PREPARE, mStartPosition, mDataSourceUri);
            mStartPosition = 0;
            mPlaybackSpeed = 1.0f;

            bres = true;
        }
        return bres;
    }

    // Only the native reset is sent; mDataSourceUri, the start position and the cached speed keep
    // their Java-side values.
    public void reset(){
        nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_RESET, 0, null);
    }

    // The keep-screen-on preference is applied to the holder before the start command, and the
    // method returns true without checking the native result.
    public boolean start(){
        updateSurfaceScreenOn(true);

        nativeCommand(getClassUuid(),OVENPLAYER_LIB_PLAY_CMD_START, 0, null);
        return true;
    }

    // pause and stop force keep-screen-on off on the holder before sending their commands,
    // whatever the preference is.
    public void pause(){
        updateSurfaceScreenOff(true);
        nativeCommand(getClassUuid(),OVENPLAYER_LIB_PLAY_CMD_PAUSE, 0, null);
    }

    public void stop(){
        updateSurfaceScreenOff(true);
        nativeCommand(getClassUuid(),OVENPLAYER_LIB_PLAY_CMD_STOP, 0, null);
    }
    //}

    //{ Setting functions
    public int getDuration(){
        return nativeCommand(getClassUuid(),OVENPLAYER_LIB_PLAY_CMD_GET_DURATION, 0, null);
    }

    // The value is passed through unchanged as the int argument of the command.
    public void SetMaxDuration(int maxDuration){
        nativeCommand(getClassUuid(),OVENPLAYER_LIB_PLAY_CMD_SET_MAX_DURATION, maxDuration, null);
    }

    public int getCurrentPosition(){
        return nativeCommand(getClassUuid(),OVENPLAYER_LIB_PLAY_CMD_GET_CURRENT_TIME, 0, null);

    }

    // Completion comes back as code 105 through onSeekComplete, which reapplies the keep-screen-on
    // preference.
    public void seekTo(int pos){
        nativeCommand(getClassUuid(),OVENPLAYER_LIB_PLAY_CMD_SEEKTO, pos, null);
    }

    // The volume is scaled to an int percent by truncation and not clamped here. For example,
    // 0.755 gives 75.4999 and is sent as 75, and getVolume then returns 75 / 100 = 0.75.
    public void setVolume(float volume){
        int tmpVolume = (int)(volume * 100);
        nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_SET_VOLUME, tmpVolume, null);
    }

    public float getVolume()
    {
        int tmpVolume = nativeCommand(getClassUuid(),OVENPLAYER_LIB_PLAY_CMD_GET_VOLUME, 0, null);
        return tmpVolume/100.0f;
    }

    // The type is passed through, and the raw native int comes back uninterpreted.
    public int getStreamInfo(int type) /* get stream information, library stream type */{

        return nativeCommand(getClassUuid(),OVENPLAYER_LIB_PLAY_CMD_GET_STREAMINFO, type, null);
    }

    // Uses an id from OvenCommandId rather than the local constants, with the index as the int
    // argument.
    public int switchStreamByIndex(int index){
        return nativeCommand(getClassUuid(), OvenCommandId.AM_SET_STREAM_NO, index, null);
    }
    //}

    //{ Start & Stop & Change background mode

    public void setAllowBackgroundTask(boolean enable){
        mAllowBackgroundTask = enable;
    }

    public boolean getAllowBackgoundTask(){ return mAllowBackgroundTask; }

    // Returns -1 when OvenAudio was never created, as after a failed library load, or after
    // onDestroy has cleared it.
    public int getAudioSessionId(){
        return (mAudio != null) ? mAudio.getAudioSessionId() : -1;
    }

    // Same as onDestroy: clears the display, uninitializes the native player for this uuid and
    // drops OvenAudio.
    public void release(){
        onDestroy();
    }
    //}


    //{ Get informations
    public int getMediaType() {
        return nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_GET_MEDIA_TYPES, 0, null);
    }

    public int getStreamType() {
        return nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_GET_STREAM_TYPE, 0, null);
    }

    public int getVideoWidth() {
        return nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_GET_VIDEO_WIDTH, 0, null);
    }

    public int getVideoHeight() {
        return nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_GET_VIDEO_HEIGHT, 0, null);
    }

    // Queries GET_STATUS (0x64), a different command from the GET_PLAYSTATUS used by getStatus and
    // isPlaying.
    public int getCoreStatus() {
        return nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_GET_STATUS, 0, null);
    }
    //}


    //{ Set screenmode, playback speed
    public void setScreenMode(int mode) {
        nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_SET_SCREENMODE, mode, null);
    }


    // Clamps to 0.5 to 1.9, then keeps whole thousandths so that the cached value and the int sent
    // to the native side agree.
    public void setSpeed(float speed) {

        if (speed > 1.9f)
            speed = 1.9f;
        else if (speed < 0.50f)
            speed = 0.50f;

        // For example, 1.2345 gives 1234.5, which floors to 1234; 1234 is sent and getSpeed
        // returns 1.234. An input of 0.3 is first raised to 0.5 and sent as 500.
        float nSpeed = (float) Math.floor(speed * 1000);
        mPlaybackSpeed = nSpeed / 1000.0f;
        nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_SET_SPEED, (int) nSpeed, null);
    }

    public float getSpeed() {
        return mPlaybackSpeed;
    }
    //}

    //{ Get playback status
    public boolean isPlaying() {
        boolean isPlaying = false;
        // Only raw status 4 or 6 counts as playing; 0, 1, 2, 5, 7 and any unlisted value give
        // false.
        int pbstatus = nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_GET_PLAYSTATUS, 0, null);
        switch (pbstatus) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 7:
                isPlaying = false;
                break;

            case 4:
            case 6:
                isPlaying = true;
                break;
        }
        return isPlaying;
    }

    public int getStatus() {
        // Returns the raw play status code that isPlaying maps to a boolean.
        return nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_GET_PLAYSTATUS, 0, null);
    }
    //}

    //{ Set & get Min/Max Buffer Size
    public void setBufferSizeMin(int sizeByDur) {
        nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_SET_BUFFERSIZE_MIN, sizeByDur, null);
    }
    public int getBufferSizeMin() {
        return nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_GET_BUFFERSIZE_MIN, 0, null);
    }

    // The max setter and getter map to the plain SET_BUFFERSIZE and GET_BUFFERSIZE commands, while
    // the min pair uses the _MIN commands.
    public void setBufferSizeMax(int sizeByDur) {
        nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_SET_BUFFERSIZE, sizeByDur, null);
    }
    public int getBufferSizeMax() {
        return nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_GET_BUFFERSIZE, 0, null);
    }

    // Returns the native side's current buffer figure, as opposed to the configured min and max.
    public int getBufferSizeCurr() {
        return nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_GET_CURRENT_BUFFERSIZE, 0, null);
    }
    //}

    //{ Get system informations
    public float getCpuUsage(){
        // Delegates to a static utility, so the figure is not specific to this player.
        return OvenUtil.getCpuUsage();
    }
    //}

    //{ remote set log
    public void setSystemLogDisable(boolean flag){
        // true is sent as 1 and false as 0.
        int disable = 0;
        if(flag==true){
            disable = 1;
        }else{
            disable = 0;
        }
        nativeCommand(getClassUuid(), OVENPLAYER_LIB_PLAY_CMD_SET_SYSTEM_LOG, disable, null);
    }
    //}

    //{ Wakelock Setting

    // power manager
    PowerManager.WakeLock mWakeLock = null;

    // Only records the preference; it reaches the holder at the next start, seek completion or
    // setDisplay, not immediately.
    public void setScreenOnWhilePlaying(boolean screenOn) {
        Log.i(TAG, String.format("[SURFACE] setScreenonWhilePlaying : %s", (screenOn == true) ? "true" : "flase"));

        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
        }
    }

    // Forced calls copy the preference onto the holder and record it in mScreenOnWhilePlayingCurr.
    // Non-forced calls write only when the preference is false, so that path can switch
    // keep-screen-on off but never on. With no holder set, nothing happens.
    private void updateSurfaceScreenOn(boolean bForce) {
        try {
            if (mSurfaceHolder != null) {
                if (bForce == true) {
                    Log.i(TAG, String.format("ScreenOnWhilePlaying %s[Force]", (mScreenOnWhilePlaying == true) ? "On" : "Off"));
                    mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
                    mScreenOnWhilePlayingCurr = mScreenOnWhilePlaying;
                } else {
                    if (mScreenOnWhilePlaying == false) {
                        Log.i(TAG, String.format("ScreenOnWhilePlaying %s", (mScreenOnWhilePlaying == true) ? "On" : "Off"));
                        mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
                        mScreenOnWhilePlayingCurr = mScreenOnWhilePlaying;
                    }
                }
            }
        }catch(Exception e){
            // Exceptions from the holder are logged and swallowed, so playback commands after this
            // call still run.
            Log.e("OvenPlayerApp", "Acquire Waunlock Exeception");
        }
    }


    // Forced calls always write false. Non-forced calls write only when mScreenOnWhilePlayingCurr
    // says the screen is being kept on, which avoids repeated writes.
    private void updateSurfaceScreenOff(boolean bForce) {
        try {
            if (mSurfaceHolder != null) {
                if (bForce == true) {
                    Log.i(TAG, String.format("ScreenOnWhilePlaying Off[Force]"));
                    mSurfaceHolder.setKeepScreenOn(false);
                    mScreenOnWhilePlayingCurr = false;
                } else {
                    if (mScreenOnWhilePlayingCurr == true) {
                        Log.i(TAG, String.format("ScreenOnWhilePlaying Off"));
                        mSurfaceHolder.setKeepScreenOn(false);
                        mScreenOnWhilePlayingCurr = false;
                    }
                }
            }
        }catch(Exception e){
            Log.e("OvenPlayerApp", "Acquire Wakeunlock Exeception");
        }
    }
    //}

    //{ Hardware codec
    public void setUseHardwareCodecAudio(boolean bEnable) {
        // Codec id 1 selects audio and 0 selects video in nativeSetUseHardwareCodec.
        nativeSetUseHardwareCodec(getClassUuid(), 1, bEnable);
    }

    public void setUseHardwareCodecVideo(boolean bEnable) {
        nativeSetUseHardwareCodec(getClassUuid(), 0, bEnable);
    }
    //}

    //{ FFmpeg Log Enable
    public void setNatvieLogEnable(boolean bEnable) {
        // nativeSetFFmpegLogEnable takes no uuid, so the setting is not tied to this instance.
        nativeSetFFmpegLogEnable(bEnable);
    }

    //}

    //{ Cache Manager
    public void setCacheDomain(int domain) {
        // Domain 0 is the app's internal cache folder, 1 is the external cache folder and 2 is the
        // folder given to setCacheDir.
        _cacheDomain = domain;
    }

    public int getCacheDomain() {
        return _cacheDomain;
    }

    public void setCacheDir(String customDir) {
        _cacheCustomDir = customDir;
    }

    // Domain 0 yields "<context cache dir>/_oven_cache_", domain 1 the same under the external
    // cache dir, domain 2 the custom string as stored, and any other value null.
    public String getCacheDir() {
        if (_cacheDomain == 0)
            return String.format("%s/%s", mContext.getCacheDir().toString(), "_oven_cache_");
        else if (_cacheDomain == 1)
            return String.format("%s/%s", mContext.getExternalCacheDir().toString(), "_oven_cache_");
        else if (_cacheDomain == 2)
            return _cacheCustomDir;

        return null;
    }

    // For domains 0 and 1 the folder measured is the context cache folder itself, the parent of
    // the _oven_cache_ path that getCacheDir returns; an unknown domain reports 0.
    public long getCacheUsage() {
        long cacheSize = 0;

        if (_cacheDomain == 0) {
            cacheSize = OvenUtil.getFolderSize(mContext.getCacheDir());
            Log.d(TAG, String.format("Internal Cache Dir : %s,  size : %d", mContext.getCacheDir(), cacheSize));
        } else if (_cacheDomain == 1) {
            cacheSize = OvenUtil.getFolderSize(mContext.getExternalCacheDir());
            Log.d(TAG, String.format("Get External Cache Dir : %s, size : %d", mContext.getExternalCacheDir(), cacheSize));
        } else if (_cacheDomain == 2) {
            File customDir = new File(_cacheCustomDir);
            cacheSize = OvenUtil.getFolderSize(customDir);
            Log.d(TAG, String.format("Get Custom Cache Dir : %s, size : %d", _cacheCustomDir, cacheSize));
        }
        return cacheSize;
    }

    // Only stored; the default set at the field is 10,000,000.
    public void setCacheSizeMax(long max) {
        _cacheSizeMax = max;
    }

    public long getCacheSizeMax() {
        return _cacheSizeMax;
    }

    // the cache always stays disabled, whatever flag is passed
    public void setCacheEnable(boolean flag) {
        _cacheEnable = flag;
        _cacheEnable = false;
    }

    // Given setCacheEnable, this reads false.
    public boolean getCacheEnable() {
        return _cacheEnable;
    }
    //}

    //}

    // {Callback functions
    public void setLimitBandwidth(int min, int max) {
        // Only stores the pair in the two fields; setLimitBandwidthJNI is the separate static
        // native entry that takes the same pair.
        _limitBandwidthMin = min;
        _limitBandwidthMax = max;
    }

    //{ Set listener functions
    public void setInitCompleteListener(OvenLibInitComplete l) {
        cbInitComplete = l;
    }

    // Runs on the handler thread for code 10000. The flag is set before the listener is called, so
    // the listener may call setSurface.
    public void onInitComplete() {
         initializeComplete = true;
        if (cbInitComplete != null) {
            cbInitComplete.onInitComplete(this);
        }
    }

    // The OvenErrorListener is stored in the OvenLibError field and invoked from onError for codes
    // 1000 and 1001.
    public void setOnErrorListener(OvenErrorListener l) {
        cbError = l;
    }

    public void onError(int code, int extra, String semantic) {
        if (cbError != null) {
            cbError.onError(this, code, extra, semantic);
        }
    }

    public void setOnPreparedListener(OvenLibPrepared l) {
        cbPrepared = l;
    }

    // success is true for code 100 and false for 101.
    public void onPrepared(boolean success) {
        if (cbPrepared != null) {
            cbPrepared.onPrepared(this, success);
        }
    }

    public void setOnCompletionListener(OvenLibCompletion l) {
        cbCompletion = l;
    }

    // Keep-screen-on is forced off only when a completion listener is registered, since the call
    // sits inside the null check.
    public void onCompletion() {
        if (cbCompletion != null) {
            updateSurfaceScreenOff(true);
            cbCompletion.onCompletion(this);
        }
    }

    public void setOnBufferingUpdateListener(OvenLibBuffering l) {
        cbBuffering = l;
    }

    public void onBuffering(int percent) {
        if (cbBuffering != null) {
            cbBuffering.onBuffering(this, percent);
        }
    }

    public void setOnSeekCompleteListener(OvenLibSeekComplete l) {
        cbSeekComplete = l;
    }

    // The keep-screen-on preference is reapplied only when a seek listener is registered, since
    // the call sits inside the null check.
    public void onSeekComplete() {

        if (cbSeekComplete != null) {
            updateSurfaceScreenOn(true);
            cbSeekComplete.onSeekComplete(this);
        }
    }

    public void setOnLogListener(OvenLibLog l) {
        cbLog = l;
    }

    public void onLog(int level, String message) {
        if (cbLog != null) {
            cbLog.onLog(this, level, message);
        }
    }

    public void setOnTimedMetadataUpdateListener(OvenTimedMetadataUpdated l) {
        cbTimedMetaUpdate = l;
    }

    public void onTimedMetadateUpdate(String key, String val) {
        if (cbTimedMetaUpdate != null) {
            cbTimedMetaUpdate.onTimedMetadataUpdate(this, key, val);
        }
    }

    // The listener is called on the handler thread with the size posted by
    // cbChangeSurfaceDimension.
    public void setDisplayChangeListener(OvenDisplayChange l) {
        cbDisplayChange = l;
    }

    public void onDisplayChange(int width, int height) {

        if (cbDisplayChange != null) {
            cbDisplayChange.onDisplayChange(this, width, height);
        }
    }

    public void setAudioPcmCallbackListener(OvenLibAudioPcmCallback l) {
        cbAudioPcmCallback = l;
    }
    //}
    //}

    EventHander getMessageHandler(){
        return mHandler;
    }

    //{ Surface function
    public void setSurface(Surface surface) {

        // Requires the init-complete event first; a surface passed earlier, or a null one, is
        // logged and dropped rather than kept for later, so the caller must call again after
        // onInitComplete.
        if (surface != null )   {
            if(isInitalized())  {
                Log.d(TAG, "[SURFACE] setSurface(Surface): " + surface);
                setDisplaySurface(getClassUuid(), surface);
            }
            else {
                Log.e(TAG, "[SURFACE] setSurface failed. not initalized ");
            }
        }
        else    {
            Log.e(TAG, "[SURFACE] invalid parameters. setSurface is null.");
        }
    }

    public void setDisplay(SurfaceHolder sh) {
        // When the holder is replaced, keep-screen-on is switched off on the old one so that view
        // does not stay lit.
        if (mSurfaceHolder != null && mSurfaceHolder != sh) {
            // turn off keep screen on while setting display
            mSurfaceHolder.setKeepScreenOn(false);
        }
        // A null holder is only logged; the previous holder stays assigned.
        if (sh == null) {
            Log.e(TAG, "[SURFACE] invalid parameters. setDisplay(Holder) is null.");
        } else {
            mSurfaceHolder = sh;
            // Unlike setSurface, this forwards the surface without checking the init flag.
            if (sh.getSurface() != null) {
                Log.d(TAG, "[SURFACE] setDisplay(SurfaceHolder): " + mSurfaceHolder + ", " + sh.getSurface());

                setDisplaySurface(getClassUuid(), sh.getSurface());
            } else {
                Log.e(TAG, "[SURFACE] invalid parameters. setDisplay(Surface) is null.");
            }

            // update screen on setting
            if (mScreenOnWhilePlaying) {
                updateSurfaceScreenOn(true);
            } else {
                updateSurfaceScreenOff(true);
            }
        }
    }


    public SurfaceHolder getDisplayHolder(){
        return mSurfaceHolder;
    }

    // Has no body, so the call has no effect.
    public void setSurfaceFixedSize(int width, int height) {
    }


    // Keep-screen-on is switched off while the holder is still assigned, then the holder is
    // dropped and the native surface cleared, in that order.
    public void clearDisplay() {
        if (mSurfaceHolder != null) {
            updateSurfaceScreenOff(true);
        }

        mSurfaceHolder = null;
        clearDisplaySurface(getClassUuid());
    }
    //}

    //}

    //{ Player instance state callback
    public void onDestroy() {

        // clearDisplay runs first, so the holder is already null and the native surface cleared
        // before nativeUninit tears down this uuid's player.
        clearDisplay();
        nativeUninit(classUuid);

        if (mSurfaceHolder != null)
        {
            // turn off keep screen on while stop player
            Log.i(TAG, String.format("[SURFACE] turn off keep screen"));
            mSurfaceHolder.setKeepScreenOn(false);
        }

        if (mSurfaceHolder != null) {
            mSurfaceHolder = null;
        }

        // Dropping OvenAudio makes getAudioSessionId return -1 from now on.
        if (mAudio != null) {
            mAudio = null;
        }

    }

    // Meant to be driven from the host's lifecycle: pausing sends the background command and
    // resuming sends the foreground one, both through OvenCommandId ids.
    public void onPause() {
        nativeCommand(getClassUuid(), OvenCommandId.AM_SET_BGTASK, 0, null);
    }

    public void onResume() {
        nativeCommand(getClassUuid(), OvenCommandId.AM_SET_TOPTASK, 0, null);
    }

    //}

    //{ set UserAgent
    String mUserAgent = getDefaultUserAgent();
    // Updates the field and the native side; nativeSetUserAgent takes no uuid, so it is not tied
    // to this instance.
    public void setUserAgent(String userAgent){
        mUserAgent = userAgent;
        nativeSetUserAgent(mUserAgent);
    }
    //}

    //{ get UserAgent
    public String getUserAgent(){
        return mUserAgent;
    }
    //}

    //{ Set Default UserAgent
    public static String getDefaultUserAgent(){
        StringBuilder result = new StringBuilder(64);
        result.append("OvenPlayer/");
        result.append("3.0.2");
        result.append(" (Linux; U; Android ");

        // Add version
        String version = Build.VERSION.RELEASE;
        // An empty release string is replaced by "1.0" so the version slot is never blank.
        if (version.length() > 0) {
            result.append(version);
        } else {
            result.append("1.0");
        }

        // Add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            // The model is appended only when the codename is "REL" and the model is non-empty.
            String model = Build.MODEL;
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }
        // The Build/ part is left out entirely when the build id is empty.
        String id = Build.ID;
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");

        return result.toString();
    }
    //}


    //}

    //{ JNI
    private native void clearDisplaySurface(String uuid);
    private native void setDisplaySurface(String uuid, Surface surface);
    // Single gateway for the command ids: the uuid picks the native player, one int and one string
    // go in, and one int comes back; callers pass null when the command has no string.
    private native int nativeCommand(String uuid, int aEvent, int aLongVal, String aStrVal);
    private native int nativeAuth(String appName, String packageName);
    private native void nativeInit(String uuid);
    private native void nativeUninit(String uuid);

    private native void nativeSetUseHardwareCodec(String uuid, int codecId, boolean bEnable);

    // Static and without a uuid, so the device details go to the library as a whole; the
    // constructor sends them before nativeInit.
    private static native void nativeSetSystemInfo(int sdkVersion, String release, String manufacturer, String model, String product, String board, String libDir, String storageDir, String userAgent, String pkgName, int processorCount);

    public native void nativeSetFFmpegLogEnable(boolean enable);

    private native void nativeSetUserAgent(String userAgent);

    // Static and without a uuid, unlike the per-instance setLimitBandwidth.
    public static native void setLimitBandwidthJNI(int min, int max);

    //{DRM
    private native int nativeDRMSetCARM(String uuid, String SrvID, String AuthInfo, String LiUrl, String UEMMUrl, String MEMMUrl, String CertPath, String LogPath);
    private native int nativeDRMOpenCARM(String uuid, String SrvID, String ConID, int ConType);
    private native void nativeDRMCloseCARM(String uuid);
    private native int nativeDRMIsCARM(String uuid, String ConID);
    private native int nativeDRMAgentCommand(String uuid, int Cmd, boolean Param);

    // Each DRM wrapper adds this instance's uuid and returns the native result unchanged.
    public int DRMSetCARM(String SrvID, String AuthInfo, String LiUrl, String UEMMUrl, String MEMMUrl, String CertPath, String LogPath){
        return nativeDRMSetCARM(getClassUuid(), SrvID, AuthInfo, LiUrl, UEMMUrl, MEMMUrl, CertPath, LogPath);
    }

    public int DRMOpenCARM(String SrvID, String ConID, int ConType){
        return  nativeDRMOpenCARM(getClassUuid(), SrvID, ConID, ConType);
    }

    public int DRMAgentCommand(int Cmd, boolean Param){
        return  nativeDRMAgentCommand(getClassUuid(), Cmd, Param);
    }

    public int DRMIsCARM(String ConID){
        return  nativeDRMIsCARM(getClassUuid(), ConID);
    }

    public void DRMCloseCARM(){
        nativeDRMCloseCARM(getClassUuid());
    }
    //}

    //}
}
