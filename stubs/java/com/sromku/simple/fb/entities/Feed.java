/*
 * Stand-in for SimpleFacebook's com.sromku.simple.fb.entities.Feed (not served): a feed entry
 * built with its Builder; getBundle() holds the fields as the Graph API's feed parameters.
 */
package com.sromku.simple.fb.entities;

import android.os.Bundle;

public class Feed {

    public static final String NAME = "name";
    public static final String CAPTION = "caption";
    public static final String DESCRIPTION = "description";
    public static final String PICTURE = "picture";
    public static final String LINK = "link";

    private final Bundle mBundle;

    private Feed(Builder builder) {
        mBundle = builder.mBundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public static class Builder {
        private final Bundle mBundle = new Bundle();

        public Builder setName(String name) {
            mBundle.putString(NAME, name);
            return this;
        }

        public Builder setCaption(String caption) {
            mBundle.putString(CAPTION, caption);
            return this;
        }

        public Builder setDescription(String description) {
            mBundle.putString(DESCRIPTION, description);
            return this;
        }

        public Builder setPicture(String picture) {
            mBundle.putString(PICTURE, picture);
            return this;
        }

        public Builder setLink(String link) {
            mBundle.putString(LINK, link);
            return this;
        }

        public Feed build() {
            return new Feed(this);
        }
    }
}
