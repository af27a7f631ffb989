/*
 * Stand-in for SimpleFacebook's com.sromku.simple.fb.Permission (the Facebook SDK wrapper is not
 * served): the permissions the app asks for and their read/publish type.
 */
package com.sromku.simple.fb;

public enum Permission {
    EMAIL("email", Type.READ),
    PUBLIC_PROFILE("public_profile", Type.READ),
    PUBLISH_ACTION("publish_actions", Type.PUBLISH);

    public enum Type {
        READ,
        PUBLISH
    }

    private final String mValue;
    private final Type mType;

    Permission(String value, Type type) {
        mValue = value;
        mType = type;
    }

    public String getValue() {
        return mValue;
    }

    public Type getType() {
        return mType;
    }
}
