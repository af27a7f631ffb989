/*
 * Field bag for a service notice: id, registration date, title and content.
 */
package com.pelbedex.android.ovencloud.models;

public class ServiceNotice
{
    public Number notice_idx;
    public Number reg_date;
    public String title;
    public String content;
}
