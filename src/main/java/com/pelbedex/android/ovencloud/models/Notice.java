package com.pelbedex.android.ovencloud.models;

/**
 * User notification; data is an opaque payload whose meaning depends on type.
 */
public class Notice
{
    public Long user_notification_idx;
    public Integer type;
    public String data;
    public Boolean is_read;
    public Long reg_date;
}
