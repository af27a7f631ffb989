/*
 * Stand-in for the support library's android.support.v7.media.MediaRouter (mediarouter-v7, not
 * served at a version that fits): one router per application with its routes, the selected route
 * and the registered callbacks. Its one route provider stands for the Cast SDK's: when a callback
 * asks for discovery with a Cast control category, the Cast stand-in's receiver device (see
 * com.google.android.gms.cast.CastReceiver) is published as one route, its CastDevice in the
 * route's extras. selectRoute also adds a route it does not know yet and selects it; unselect goes
 * back to the default (local) route. Callbacks get the events of the routes that match their
 * selector, on the calling (main) thread, as in the library.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1 << 0;
    public static final int CALLBACK_FLAG_UNFILTERED_EVENTS = 1 << 1;
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    public static final int UNSELECT_REASON_UNKNOWN = 0;
    public static final int UNSELECT_REASON_DISCONNECTED = 1;
    public static final int UNSELECT_REASON_STOPPED = 2;
    public static final int UNSELECT_REASON_ROUTE_CHANGED = 3;

    private static final Map<Context, MediaRouter> sRouters = new WeakHashMap<Context, MediaRouter>();

    private final List<RouteInfo> mRoutes = new ArrayList<RouteInfo>();
    private final List<CallbackRecord> mCallbacks = new ArrayList<CallbackRecord>();
    private final RouteInfo mDefaultRoute;
    private RouteInfo mSelectedRoute;

    private MediaRouter() {
        mDefaultRoute = new RouteInfo("DEFAULT_ROUTE", "Phone", null, Collections.<String>emptyList());
        mDefaultRoute.mRouter = this;
        mDefaultRoute.mDefault = true;
        mRoutes.add(mDefaultRoute);
        mSelectedRoute = mDefaultRoute;
    }

    public static MediaRouter getInstance(Context context) {
        if (context == null) throw new IllegalArgumentException("context must not be null");
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (sRouters) {
            MediaRouter router = sRouters.get(app);
            if (router == null) {
                router = new MediaRouter();
                sRouters.put(app, router);
            }
            return router;
        }
    }

    public void addCallback(MediaRouteSelector selector, Callback callback) {
        addCallback(selector, callback, 0);
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (selector == null || callback == null) throw new IllegalArgumentException("selector and callback must not be null");
        for (CallbackRecord record : mCallbacks) {
            if (record.mCallback == callback) {
                record.mSelector = selector;
                record.mFlags |= flags;
                discover(selector, flags);
                return;
            }
        }
        mCallbacks.add(new CallbackRecord(selector, callback, flags));
        discover(selector, flags);
    }

    /** The Cast provider: the receiver device answers a discovery for a Cast control category. */
    private void discover(MediaRouteSelector selector, int flags) {
        if ((flags & (CALLBACK_FLAG_PERFORM_ACTIVE_SCAN | CALLBACK_FLAG_REQUEST_DISCOVERY)) == 0) return;
        for (String category : selector.getControlCategories()) {
            if (!category.startsWith(CastMediaControlIntent.CATEGORY_CAST + "/")) continue;
            String id = "cast-receiver:" + category;
            boolean known = false;
            for (RouteInfo route : mRoutes) known |= route.getId().equals(id);
            if (known) continue;
            CastDevice device = new CastDevice("cast-receiver", "Living Room TV");
            Bundle extras = new Bundle();
            device.putInBundle(extras);
            addRoute(new RouteInfo(id, device.getFriendlyName(), extras, Collections.singletonList(category)));
        }
    }

    /** Publishes a route, as a provider does when it finds a device. */
    public void addRoute(RouteInfo route) {
        route.mRouter = this;
        mRoutes.add(route);
        for (CallbackRecord record : snapshot()) {
            if (record.filter(route)) record.mCallback.onRouteAdded(this, route);
        }
    }

    public void removeCallback(Callback callback) {
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            if (mCallbacks.get(i).mCallback == callback) mCallbacks.remove(i);
        }
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<RouteInfo>(mRoutes));
    }

    public RouteInfo getDefaultRoute() {
        return mDefaultRoute;
    }

    public RouteInfo getSelectedRoute() {
        return mSelectedRoute;
    }

    public boolean isRouteAvailable(MediaRouteSelector selector, int flags) {
        for (RouteInfo route : mRoutes) {
            if (!route.isDefault() && route.matchesSelector(selector)) return true;
        }
        return false;
    }

    /** Selects the route; a route this router does not know yet is added first. */
    public void selectRoute(RouteInfo route) {
        if (route == null) throw new IllegalArgumentException("route must not be null");
        if (!mRoutes.contains(route)) addRoute(route);
        if (route == mSelectedRoute) return;
        RouteInfo old = mSelectedRoute;
        mSelectedRoute = route;
        for (CallbackRecord record : snapshot()) {
            if (record.filter(old)) record.mCallback.onRouteUnselected(this, old);
        }
        for (CallbackRecord record : snapshot()) {
            if (record.filter(route)) record.mCallback.onRouteSelected(this, route);
        }
    }

    /** Unselects the selected route and goes back to the default route. */
    public void unselect(int reason) {
        if (mSelectedRoute != mDefaultRoute) selectRoute(mDefaultRoute);
    }

    /** Removes a route, as a provider does when its device goes away. */
    public void removeRoute(RouteInfo route) {
        if (!mRoutes.contains(route) || route.isDefault()) return;
        if (route == mSelectedRoute) selectRoute(mDefaultRoute);
        mRoutes.remove(route);
        for (CallbackRecord record : snapshot()) {
            if (record.filter(route)) record.mCallback.onRouteRemoved(this, route);
        }
    }

    private List<CallbackRecord> snapshot() {
        return new ArrayList<CallbackRecord>(mCallbacks);
    }

    private static final class CallbackRecord {
        MediaRouteSelector mSelector;
        final Callback mCallback;
        int mFlags;

        CallbackRecord(MediaRouteSelector selector, Callback callback, int flags) {
            mSelector = selector;
            mCallback = callback;
            mFlags = flags;
        }

        boolean filter(RouteInfo route) {
            return (mFlags & CALLBACK_FLAG_UNFILTERED_EVENTS) != 0 || route.matchesSelector(mSelector);
        }
    }

    public static class RouteInfo {
        private final String mId;
        private final String mName;
        private final Bundle mExtras;
        private final List<String> mControlCategories;
        MediaRouter mRouter;
        boolean mDefault;

        /** A route as a route provider publishes it: its id, name, extras and control categories. */
        public RouteInfo(String id, String name, Bundle extras, List<String> controlCategories) {
            mId = id;
            mName = name;
            mExtras = extras;
            mControlCategories = new ArrayList<String>(controlCategories);
        }

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public Bundle getExtras() {
            return mExtras;
        }

        public boolean isDefault() {
            return mDefault;
        }

        public boolean isSelected() {
            return mRouter != null && mRouter.getSelectedRoute() == this;
        }

        public boolean supportsControlCategory(String category) {
            return mControlCategories.contains(category);
        }

        public boolean matchesSelector(MediaRouteSelector selector) {
            for (String category : selector.getControlCategories()) {
                if (supportsControlCategory(category)) return true;
            }
            return false;
        }

        public void select() {
            if (mRouter != null) mRouter.selectRoute(this);
        }

        @Override
        public String toString() {
            return "MediaRouter.RouteInfo{ id=" + mId + ", name=" + mName + " }";
        }
    }

    public static final class ProviderInfo {
        private ProviderInfo() {
        }
    }

    public static abstract class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRoutePresentationDisplayChanged(MediaRouter router, RouteInfo route) {
        }

        public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderRemoved(MediaRouter router, ProviderInfo provider) {
        }

        public void onProviderChanged(MediaRouter router, ProviderInfo provider) {
        }
    }
}
