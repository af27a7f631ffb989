/*
 * Stand-in for the support library's android.support.v7.app.MediaRouteActionProvider
 * (mediarouter-v7, not served at a version that fits): the action-bar cast button. Tapping it
 * shows the routes that match its selector and selects the one picked; while a route is
 * selected it offers to stop casting, which unselects it.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteActionProvider extends ActionProvider {
    private final MediaRouter mRouter;
    private MediaRouteSelector mSelector = MediaRouteSelector.EMPTY;

    public MediaRouteActionProvider(Context context) {
        super(context);
        mRouter = MediaRouter.getInstance(context);
    }

    public MediaRouteSelector getRouteSelector() {
        return mSelector;
    }

    /**
     * This stub only stores the selector. The support-library class also moves its router callback
     * to a non-empty new selector and passes the selector on to its MediaRouteButton.
     */
    public void setRouteSelector(MediaRouteSelector selector) {
        if (selector == null) throw new IllegalArgumentException("selector must not be null");
        mSelector = selector;
    }

    @Override
    public View onCreateActionView() {
        // This stub uses a plain ImageButton with the framework share icon, where the support
        // library builds a MediaRouteButton whose icon follows route availability and connection.
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(android.R.drawable.ic_menu_share);
        button.setContentDescription("Cast");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(v.getContext());
            }
        });
        return button;
    }

    @Override
    public boolean onPerformDefaultAction() {
        showDialog(getContext());
        return true;
    }

    /** The chooser (no route selected) or the controller (a matching route is selected). */
    public AlertDialog showDialog(Context context) {
        final MediaRouter.RouteInfo selected = mRouter.getSelectedRoute();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!selected.isDefault() && selected.matchesSelector(mSelector)) {
            builder.setTitle(selected.getName())
                    .setPositiveButton("Stop casting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mRouter.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null);
        } else {
            final List<MediaRouter.RouteInfo> routes = new ArrayList<MediaRouter.RouteInfo>();
            for (MediaRouter.RouteInfo route : mRouter.getRoutes()) {
                if (!route.isDefault() && route.matchesSelector(mSelector)) routes.add(route);
            }
            builder.setTitle("Cast to");
            if (routes.isEmpty()) {
                builder.setMessage("No devices found");
            } else {
                String[] names = new String[routes.size()];
                for (int i = 0; i < names.length; i++) names[i] = routes.get(i).getName();
                builder.setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRouter.selectRoute(routes.get(which));
                    }
                });
            }
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        return builder.show();
    }
}
