/*
 * Stand-in for the support library's android.support.v7.media.MediaRouteSelector (mediarouter-v7,
 * not served at a version that fits): which routes a caller is interested in, by control
 * category.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This stub has no equals or hashCode, so two selectors with the same categories compare unequal;
 * the support-library class compares them by control categories.
 */
public final class MediaRouteSelector {
    public static final MediaRouteSelector EMPTY = new MediaRouteSelector(new ArrayList<String>());

    private final List<String> mControlCategories;

    private MediaRouteSelector(List<String> controlCategories) {
        mControlCategories = Collections.unmodifiableList(controlCategories);
    }

    public List<String> getControlCategories() {
        return mControlCategories;
    }

    public boolean hasControlCategory(String category) {
        return mControlCategories.contains(category);
    }

    public boolean isEmpty() {
        return mControlCategories.isEmpty();
    }

    public static final class Builder {
        private final List<String> mControlCategories = new ArrayList<String>();

        public Builder() {
        }

        public Builder addControlCategory(String category) {
            if (category == null) throw new IllegalArgumentException("category must not be null");
            if (!mControlCategories.contains(category)) mControlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<String>(mControlCategories));
        }
    }
}
