/*
 * Wraps common Android calls in Kotlin extension functions: typed system-service lookups, queuing
 * work on the main thread or a background thread, reading resources either at once or through
 * delegate objects, inflating layouts and changing visibility, toasts, dp/px conversion,
 * SharedPreferences writes and log calls. Overloads for the platform and support Fragment mostly
 * forward to the hosting activity or to their own getResources(), so they need the fragment to be
 * attached. The resource delegates receive a lambda that fetches Resources only when it is
 * invoked. The preference writers share one piece of state, a weak map from a SharedPreferences to
 * a pending bulk editor. After bulk(), each put, remove or clear collects in that editor until
 * applyBulk() writes it or discardBulk() drops it.
 */
package com.pelbedex.easyandroid.kotlin

import android.accounts.AccountManager
import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.AppOpsManager
import android.app.DownloadManager
import android.app.Fragment
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.Service
import android.app.UiModeManager
import android.app.WallpaperManager
import android.app.admin.DevicePolicyManager
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.RestrictionsManager
import android.content.SharedPreferences
import android.content.pm.LauncherApps
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.hardware.ConsumerIrManager
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import android.hardware.display.DisplayManager
import android.hardware.input.InputManager
import android.hardware.usb.UsbManager
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.media.projection.MediaProjectionManager
import android.media.session.MediaSessionManager
import android.media.tv.TvInputManager
import android.net.ConnectivityManager
import android.net.nsd.NsdManager
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pManager
import android.nfc.NfcManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.DropBoxManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.UserManager
import android.os.Vibrator
import android.os.storage.StorageManager
import android.preference.PreferenceManager
import android.print.PrintManager
import android.support.v4.app.FragmentActivity
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.CaptioningManager
import android.view.inputmethod.InputMethodManager
import android.view.textservice.TextServicesManager
import android.widget.Toast

import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

//-------------------------------------------------------------------------------------------------
// System services
//-------------------------------------------------------------------------------------------------

fun Context.getSystemService(serviceName: String): Any? =
        getSystemService(serviceName)

/**
 * K is reified, so its Class is taken at the call site and handed, with this context, to
 * SystemService; for example, systemService<AudioManager>() passes AudioManager::class.java.
 */
inline fun <reified K : Any> Context.systemService(): SystemService<K> =
        SystemService(this, K::class.java)

/**
 * Goes through getActivity(), so the lookup uses the hosting activity as the context rather than
 * the fragment.
 */
inline fun <reified K : Any> Fragment.systemService(): SystemService<K> =
        getActivity().systemService<K>()

inline fun <reified K : Any> android.support.v4.app.Fragment.systemService(): SystemService<K> =
        getActivity().systemService<K>()

/**
 * The non-null getters cast straight to the manager type, so a null from getSystemService makes
 * the cast throw instead of returning null.
 */
fun Context.appWidgetManager(): AppWidgetManager =
        getSystemService(Context.APPWIDGET_SERVICE) as AppWidgetManager

fun Context.accessibilityManager(): AccessibilityManager =
        getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

fun Context.accountManager(): AccountManager =
        getSystemService(Context.ACCOUNT_SERVICE) as AccountManager

fun Context.alarmManager(): AlarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

/**
 * The nullable getters cast to the nullable type, so a service that the device or API level does
 * not provide comes back as null for the caller to check.
 */
fun Context.appOpsManager(): AppOpsManager? =
        getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?

fun Context.activityManager(): ActivityManager =
        getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

fun Context.audioManager(): AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

fun Context.batteryManager(): BatteryManager =
        getSystemService(Context.BATTERY_SERVICE) as BatteryManager

/**
 * Does not use the receiving context; it asks BluetoothAdapter for the default adapter, which is
 * null on devices without Bluetooth.
 */
fun Context.bluetoothAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

fun Context.captioningManager(): CaptioningManager? =
        getSystemService(Context.CAPTIONING_SERVICE) as CaptioningManager?

fun Context.cameraManager(): CameraManager? =
        getSystemService(Context.CAMERA_SERVICE) as CameraManager?

fun Context.consumerIrManager(): ConsumerIrManager? =
        getSystemService(Context.CONSUMER_IR_SERVICE) as ConsumerIrManager?

fun Context.connectivityManager(): ConnectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

fun Context.clipboardManager(): ClipboardManager =
        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

fun Context.dropBoxManager(): DropBoxManager? =
        getSystemService(Context.DROPBOX_SERVICE) as DropBoxManager?

fun Context.devicePolicyManager(): DevicePolicyManager? =
        getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager?

fun Context.displayManager(): DisplayManager? =
        getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?

fun Context.downloadManager(): DownloadManager? =
        getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?

fun Context.inputManager(): InputManager? = getSystemService(Context.INPUT_SERVICE) as InputManager?

fun Context.inputMethodManager(): InputMethodManager? =
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

fun Context.jobScheduler(): JobScheduler? =
        getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?

fun Context.keyguardManager(): KeyguardManager =
        getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

fun Context.layoutInflater(): LayoutInflater =
        getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

fun Context.launcherApps(): LauncherApps? =
        getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps?

fun Context.locationManager(): LocationManager =
        getSystemService(Context.LOCATION_SERVICE) as LocationManager

fun Context.mediaProjectionManager(): MediaProjectionManager? =
        getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?

fun Context.mediaRouter(): MediaRouter? =
        getSystemService(Context.MEDIA_ROUTER_SERVICE) as MediaRouter?

fun Context.mediaSessionManager(): MediaSessionManager? =
        getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager?

fun Context.nsdManager(): NsdManager? = getSystemService(Context.NSD_SERVICE) as NsdManager?

fun Context.nfcManager(): NfcManager? = getSystemService(Context.NFC_SERVICE) as NfcManager?

fun Context.notificationManager(): NotificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

fun Context.powerManager(): PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager

fun Context.printManager(): PrintManager = getSystemService(Context.PRINT_SERVICE) as PrintManager

fun Context.restrictionsManager(): RestrictionsManager =
        getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager

fun Context.searchManager(): SearchManager =
        getSystemService(Context.SEARCH_SERVICE) as SearchManager

fun Context.sensorManager(): SensorManager =
        getSystemService(Context.SENSOR_SERVICE) as SensorManager

fun Context.storageManager(): StorageManager? =
        getSystemService(Context.STORAGE_SERVICE) as StorageManager?

fun Context.telecomManager(): TelecomManager? =
        getSystemService(Context.TELECOM_SERVICE) as TelecomManager?

fun Context.telephonyManager(): TelephonyManager =
        getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

fun Context.textServicesManager(): TextServicesManager =
        getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE) as TextServicesManager

fun Context.tvInputManager(): TvInputManager? =
        getSystemService(Context.TV_INPUT_SERVICE) as TvInputManager?

fun Context.uiModeManager(): UiModeManager? =
        getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?

fun Context.usbManager(): UsbManager? = getSystemService(Context.USB_SERVICE) as UsbManager?

fun Context.userManager(): UserManager? = getSystemService(Context.USER_SERVICE) as UserManager?

fun Context.vibrator(): Vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

fun Context.wallpaperService(): WallpaperManager =
        getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager

fun Context.wifiManager(): WifiManager = getSystemService(Context.WIFI_SERVICE) as WifiManager

fun Context.wifiP2pManager(): WifiP2pManager? =
        getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager?

fun Context.windowService(): WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
//-------------------------------------------------------------------------------------------------

//-------------------------------------------------------------------------------------------------
// Threads
//-------------------------------------------------------------------------------------------------

fun Any?.mainThread(runnable: () -> Unit) {
    // A new Handler bound to the main looper is created on each call. The lambda is queued and
    // runs later on the main thread, even when this is called from the main thread.
    getUiHandler().post(Runnable { runnable() })
}

 /**
  * Starts a fresh, unpooled Thread on each call and returns no handle, so the caller cannot join
  * or cancel the work.
  */
 fun Any?.async(runnable: () -> Unit) {
    Thread(runnable).start()
}

/**
 * Work runs on the given executor. The returned Future yields null once the lambda finishes, and
 * get() rethrows anything the lambda threw, wrapped in an ExecutionException.
 */
fun Any?.async(executor: ExecutorService, runnable: () -> Unit): Future<out Any?> {
    return executor.submit(Runnable { runnable() })
}

//-------------------------------------------------------------------------------------------------

//-------------------------------------------------------------------------------------------------
// Resources, Delegate
//-------------------------------------------------------------------------------------------------

fun Context.futureResources(): () -> Resources = { getResources() }

/**
 * Each futureResources variant returns a lambda that calls getResources() only when the lambda
 * runs, so a delegate created early reads resources at use time, not at creation time.
 */
fun Fragment.futureResources(): () -> Resources = { getResources() }

fun android.support.v4.app.Fragment.futureResources(): () -> Resources = { getResources() }

fun Context.resources(): Resources =
        getResources()

fun android.support.v4.app.Fragment.resources(): Resources =
        getResources()

fun Fragment.resources(): Resources =
        getResources()

/**
 * The Resource-suffixed functions hand the deferred lookup and the id to a delegate, while the
 * Res-suffixed ones, such as colorRes, read the value immediately.
 */
fun Context.colorResource(id: Int): ColorResourceDelegate =
        ColorResourceDelegate(futureResources(), id)

fun Fragment.colorResource(id: Int): ColorResourceDelegate =
        ColorResourceDelegate(futureResources(), id)

fun android.support.v4.app.Fragment.colorResource(id: Int): ColorResourceDelegate =
        ColorResourceDelegate(futureResources(), id)

/**
 * Reads through getResources() at the moment of the call, using the getColor overload that takes
 * no theme.
 */
fun Fragment.colorRes(colorResId: Int) : Int =
        getResources().getColor(colorResId)

fun android.support.v4.app.Fragment.colorRes(colorResId: Int) : Int =
        getResources().getColor(colorResId)

fun Context.colorRes(colorResId: Int) : Int =
        getResources().getColor(colorResId)

fun Context.dimenResource(id: Int): DimenResourceDelegate =
        DimenResourceDelegate(futureResources(), id)

fun Fragment.dimenResource(id: Int): DimenResourceDelegate =
        DimenResourceDelegate(futureResources(), id)

fun android.support.v4.app.Fragment.dimenResource(id: Int): DimenResourceDelegate =
        DimenResourceDelegate(futureResources(), id)

/**
 * Converts the dimension to whole pixels with getDimensionPixelSize; for example, a 10dp dimension
 * at density 1.5 gives 15.
 */
fun android.support.v4.app.Fragment.dimenRes(dimenResId: Int)
        : Int = getResources().getDimensionPixelSize(dimenResId)

fun Fragment.dimenRes(dimenResId: Int)
        : Int = getResources().getDimensionPixelSize(dimenResId)

fun Context.dimenRes(dimenResId: Int)
        : Int = getResources().getDimensionPixelSize(dimenResId)


fun Context.drawableResource(id: Int): DrawableResourceDelegate =
        DrawableResourceDelegate(futureResources(), id)

fun Fragment.drawableResource(id: Int): DrawableResourceDelegate =
        DrawableResourceDelegate(futureResources(), id)

fun android.support.v4.app.Fragment.drawableResource(id: Int): DrawableResourceDelegate =
        DrawableResourceDelegate(futureResources(), id)

fun Context.drawableRes(drawableResId: Int):
        Drawable = getResources().getDrawable(drawableResId)

fun Fragment.drawableRes(drawableResId: Int):
        Drawable = getResources().getDrawable(drawableResId)

fun android.support.v4.app.Fragment.drawableRes(drawableResId: Int):
        Drawable = getResources().getDrawable(drawableResId)

fun Context.intResource(id: Int): IntResourceDelegate =
        IntResourceDelegate(futureResources(), id)

fun Fragment.intResource(id: Int): IntResourceDelegate =
        IntResourceDelegate(futureResources(), id)

fun android.support.v4.app.Fragment.intResource(id: Int): IntResourceDelegate =
        IntResourceDelegate(futureResources(), id)

fun Context.intRes(intResId: Int)
        : Int = getResources().getInteger(intResId)

fun Fragment.intRes(intResId: Int)
        : Int = getResources().getInteger(intResId)

fun android.support.v4.app.Fragment.intRes(intResId: Int)
        : Int = getResources().getInteger(intResId)

fun Context.intArrayResource(id: Int): IntArrayResourceDelegate =
        IntArrayResourceDelegate(futureResources(), id)

fun Fragment.intArrayResource(id: Int): IntArrayResourceDelegate =
        IntArrayResourceDelegate(futureResources(), id)

fun android.support.v4.app.Fragment.intArrayResource(id: Int): IntArrayResourceDelegate =
        IntArrayResourceDelegate(futureResources(), id)

fun Context.intArrayRes(arrayResId: Int)
        :IntArray = getResources().getIntArray(arrayResId)

fun Fragment.intArrayRes(arrayResId: Int)
        : IntArray = getResources().getIntArray(arrayResId)

fun android.support.v4.app.Fragment.intArrayRes(arrayResId: Int)
        : IntArray = getResources().getIntArray(arrayResId)

fun Context.stringResource(id: Int): StringResourceDelegate =
        StringResourceDelegate(futureResources(), id)

fun Fragment.stringResource(id: Int): StringResourceDelegate =
        StringResourceDelegate(futureResources(), id)

fun android.support.v4.app.Fragment.stringResource(id: Int): StringResourceDelegate =
        StringResourceDelegate(futureResources(), id)

fun Context.stringArrayResource(id: Int): StringArrayResourceDelegate
        = StringArrayResourceDelegate(futureResources(), id)

fun Context.stringArrayRes(arrayResId: Int)
        : Array<String> = getResources().getStringArray(arrayResId)

fun Fragment.stringArrayResource(id: Int): StringArrayResourceDelegate
        = StringArrayResourceDelegate(futureResources(), id)

fun Fragment.stringArrayRes(arrayResId: Int)
        : Array<String> = getResources().getStringArray(arrayResId)

fun android.support.v4.app.Fragment.stringArrayResource(id: Int): StringArrayResourceDelegate
        = StringArrayResourceDelegate(futureResources(), id)

fun android.support.v4.app.Fragment.stringArrayRes(arrayResId: Int)
        : Array<String> = getResources().getStringArray(arrayResId)

/**
 * The resource id names a string that holds the asset path. That string is fetched with getString
 * and then loaded from the app's assets.
 */
fun Context.typefaceFromAssets(assetsPathResId: Int): Typeface {
    val assetsPath = getString(assetsPathResId)
    val typeface = Typeface.createFromAsset(getAssets(), assetsPath)

    return typeface
}

/**
 * Takes the path directly, relative to the assets folder, with no string lookup.
 */
fun Context.typefaceFromAssets(assetPath: String): Typeface {
    val typeface = Typeface.createFromAsset(getAssets(), assetPath)

    return typeface
}

/**
 * Fragment overloads load through the hosting activity's assets.
 */
fun Fragment.typefaceFromAssets(assetsPathResId: Int): Typeface {
    return getActivity().typefaceFromAssets(assetsPathResId)
}

fun Fragment.typefaceFromAssets(assetPath: String): Typeface {
    return getActivity().typefaceFromAssets(assetPath)
}

fun android.support.v4.app.Fragment.typefaceFromAssets(assetsPathResId: Int): Typeface {
    return getActivity().typefaceFromAssets(assetsPathResId)
}

fun android.support.v4.app.Fragment.typefaceFromAssets(assetPath: String): Typeface {
    return getActivity().typefaceFromAssets(assetPath)
}

//-------------------------------------------------------------------------------------------------

//-------------------------------------------------------------------------------------------------
// Views
//-------------------------------------------------------------------------------------------------

fun inflateView
        (context: Context
        , layoutResId: Int
        , parent: ViewGroup?
        , attachRoot: Boolean
) : View {
    // When attachRoot is true and parent is non-null, LayoutInflater returns the parent rather
    // than the inflated view. Otherwise it returns the root of the new layout, and parent, when
    // given, only supplies the layout params.
    var layoutInflater = LayoutInflater.from(context).inflate(layoutResId, parent, attachRoot)

    return layoutInflater
}

/**
 * Inflates with no parent, so layout_ attributes on the root element are not turned into layout
 * params.
 */
fun Context.inflateLayout(layoutResId: Int) : View {
    var layoutInflater = inflateView(this, layoutResId, null, false)

    return layoutInflater
}

/**
 * Attaches the layout to parent, so the View returned is parent itself, not the inflated layout.
 */
fun Context.inflateLayout(layoutResId: Int, parent: ViewGroup) : View {
    var layoutInflater = inflateView(this, layoutResId, parent, true)

    return layoutInflater
}

fun Context.inflateLayout(layoutResId: Int, parent: ViewGroup, attatchToRoot: Boolean) : View {
    var layoutInflater = inflateView(this, layoutResId, parent, attatchToRoot)

    return layoutInflater
}

/**
 * GONE removes the view from layout, while hide() below keeps the view's space by using INVISIBLE.
 */
fun View.gone() {
    setVisibility(View.GONE)
}

fun View.hide() {
    setVisibility(View.INVISIBLE)
}

// Switches between visible and invisible.
fun View.toggleVisibility() {
    // Any state other than VISIBLE, GONE included, becomes VISIBLE, and a visible view becomes
    // INVISIBLE.
    setVisibility(if (getVisibility() == View.VISIBLE) View.INVISIBLE else View.VISIBLE)
}

// Switches between visible and gone.
fun View.toggleShowGone () {
    // INVISIBLE also counts as not visible and turns VISIBLE, and a visible view becomes GONE.
    setVisibility(if (getVisibility() == View.VISIBLE) View.GONE else View.VISIBLE)
}

fun View.show() {
    setVisibility(View.VISIBLE)
}

/**
 * Yields null when the fragment has no view yet or the id is absent. The cast to k is unchecked,
 * so a mismatched View subtype only fails where the result is used.
 */
fun <k:View>Fragment.optionalViewById(id : Int) : k? {
    return getView()?.findViewById(id) as k?
}

fun <k:View>android.support.v4.app.Fragment.optionalViewById(id : Int) : k? {
    return getView()?.findViewById(id) as k?
}

fun <k:View>Activity.optionalViewById(id : Int) : k? {
    return findViewById(id) as k?
}

/**
 * getView()!! throws NullPointerException when called before the fragment's view exists or after
 * it is destroyed.
 */
fun <k:View>Fragment.viewById(id : Int) : k {
    return getView()!!.findViewById<View>(id) as k
}

fun <k:View>android.support.v4.app.Fragment.viewById(id : Int) : k {
    return getView()!!.findViewById<View>(id) as k
}

fun <k:View>Activity.viewById(id : Int) : k {
    return findViewById<View>(id) as k
}

/**
 * Searches this view and its descendants, returning null when no view has the id.
 */
fun <T: View> View.findView(id: Int): T? {
    return findViewById(id) as T?
}

//-------------------------------------------------------------------------------------------------

//-------------------------------------------------------------------------------------------------
// Toasts
//-------------------------------------------------------------------------------------------------
 fun Context.toast(messageResId: Int) {
    // Shows the toast on the receiving context for LENGTH_SHORT; the Fragment overloads below
    // forward to getActivity().
    Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show()
}

 fun Fragment.toast(messageResId: Int) {
    getActivity().toast(messageResId)
}

 fun android.support.v4.app.Fragment.toast(messageResId: Int) {
    getActivity().toast(messageResId)
}

 /**
  * Same as toast but uses LENGTH_LONG.
  */
 fun Context.longToast(messageResId: Int) {
    Toast.makeText(this, messageResId, Toast.LENGTH_LONG).show()
}

 fun Fragment.longToast(messageResId: Int) {
    getActivity().longToast(messageResId)
}

 fun android.support.v4.app.Fragment.longToast(messageResId: Int) {
    getActivity().longToast(messageResId)
}

 fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

 fun Fragment.toast(message: String) {
    getActivity().toast(message)
}

 fun android.support.v4.app.Fragment.toast(message: String) {
    getActivity().toast(message)
}

 fun Context.longToast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

 fun Fragment.longToast(message: String) {
    getActivity().longToast(message)
}

 fun android.support.v4.app.Fragment.longToast(message: String) {
    getActivity().longToast(message)
}
//-------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------
// Units
//-------------------------------------------------------------------------------------------------
fun Float.toDp(activity: Activity) : Float { return this / activity.getResources().getDisplayMetrics().density }

/**
 * Truncates toward zero: 45 px at density 2.0 gives 22.5, which is returned as 22.
 */
fun Int.toDp(activity: Activity) : Int { return toFloat().toDp(activity).toInt() }

/**
 * Multiplies by the display density; for example, 10f at density 1.5 gives 15f.
 */
fun Float.toPx(context: Context) : Float { return this * context.getResources().getDisplayMetrics().density }

/**
 * Truncates after scaling: 5 at density 1.5 gives 7.5, which becomes 7.
 */
fun Int.toPx(context: Context) : Int { return toFloat().toPx(context).toInt() }

//-------------------------------------------------------------------------------------------------
// SharedPreferences
//-------------------------------------------------------------------------------------------------

// Editors of preferences in bulk mode; their changes are kept until applyBulk or discardBulk.
private val bulkEditors = WeakHashMap<SharedPreferences, SharedPreferences.Editor>()

/**
 * Returns the pending bulk editor when bulk() is active, otherwise a new editor that serves a
 * single write.
 */
fun SharedPreferences.getEditor(): SharedPreferences.Editor = getBulkEditor() ?: edit()

/**
 * The map holds its keys weakly, so if this SharedPreferences object is collected, its pending
 * bulk edits disappear without being applied.
 */
fun SharedPreferences.getBulkEditor(): SharedPreferences.Editor? = bulkEditors.get(this)

fun Context.getDefaultSharedPreferences(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(this)

/**
 * Each writer resolves its apply call to the Editor-taking extension below, not to the Kotlin
 * scope function. The change is therefore applied at once, unless a bulk editor is collecting it.
 */
fun SharedPreferences.putStringSet(key: String, values: Set<String>?) =
        apply(getEditor().putStringSet(key, values))

/**
 * For example, prefs.bulk(); prefs.putInt("a", 1); prefs.putString("b", "x"); prefs.applyBulk()
 * writes both keys with one editor apply. Without bulk(), each call applies its own editor.
 */
fun SharedPreferences.putString(key: String, value: String) =
        apply(getEditor().putString(key, value))

fun SharedPreferences.putLong(key: String, value: Long) =
        apply(getEditor().putLong(key, value))

fun SharedPreferences.putInt(key: String, value: Int) =
        apply(getEditor().putInt(key, value))

fun SharedPreferences.putFloat(key: String, value: Float) =
        apply(getEditor().putFloat(key, value))

fun SharedPreferences.putBoolean(key: String, value: Boolean) =
        apply(getEditor().putBoolean(key, value))

/**
 * Editor semantics perform clear() before an editor's other edits, so in bulk mode a clear does
 * not undo puts made earlier in the same batch.
 */
fun SharedPreferences.clear() = apply(getEditor().clear())

fun SharedPreferences.remove(key: String) = apply(getEditor().remove(key))

// The bulk editor is only applied by applyBulk.
fun SharedPreferences.apply(editor: SharedPreferences.Editor) {
    // Compares by identity: the bulk editor is held back, and any other editor is applied
    // asynchronously with Editor.apply().
    if (editor !== getBulkEditor()) editor.apply()
}

fun SharedPreferences.bulk(): SharedPreferences {
    // Calling bulk twice keeps the first editor and its pending edits rather than replacing them.
    if (getBulkEditor() == null) setBulkEditor(edit())
    return this
}

fun SharedPreferences.setBulkEditor(editor: SharedPreferences.Editor?) {
    // Passing null ends bulk mode for this object by removing its entry.
    if (editor == null) bulkEditors.remove(this) else bulkEditors.put(this, editor)
}

fun SharedPreferences.discardBulk(): SharedPreferences {
    // Drops the pending editor without applying it, so every edit made since bulk() is lost.
    setBulkEditor(null)
    return this
}

fun SharedPreferences.applyBulk(): SharedPreferences {
    // Applies the pending edits first and then clears the entry. When bulk mode is not active, it
    // only returns this.
    getBulkEditor()?.apply()
    setBulkEditor(null)
    return this
}
//-------------------------------------------------------------------------------------------------
// Logs
//-------------------------------------------------------------------------------------------------
fun Any.v(message: String) {
    // The tag is the receiver's simple class name, so log lines are grouped by the calling
    // object's class.
    Log.v(javaClass.getSimpleName(), message)
}

fun Any.d(message: String) {
    Log.d(javaClass.getSimpleName(), message)
}

fun Any.i(message: String) {
    Log.i(javaClass.getSimpleName(), message)
}

fun Any.w(message: String) {
    Log.w(javaClass.getSimpleName(), message)
}

fun Any.e(message: String) {
    Log.e(javaClass.getSimpleName(), message)
}

fun Any.wtf(message: String) {
    Log.wtf(javaClass.getSimpleName(), message)
}

/**
 * These overloads ignore the receiver, which may be null, and log with the explicit tag, so they
 * can be called from anywhere.
 */
fun Any?.v (tag: String, message: String) {
    Log.v (tag, message)
}

fun Any?.d (tag: String, message: String) {
    Log.d (tag, message)
}

fun Any?.i (tag: String, message: String) {
    Log.i (tag, message)
}

fun Any?.w (tag: String, message: String) {
    Log.w (tag, message)
}

fun Any?.e (tag: String, message: String) {
    Log.e (tag, message)
}

fun Any?.wtf (tag: String, message: String) {
    Log.wtf (tag, message)
}
//-------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------
// Handler
//-------------------------------------------------------------------------------------------------
fun getUiHandler(): Handler = Handler(Looper.getMainLooper())

//-------------------------------------------------------------------------------------------------
