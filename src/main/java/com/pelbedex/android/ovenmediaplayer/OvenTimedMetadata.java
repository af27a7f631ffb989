package com.pelbedex.android.ovenmediaplayer;

/**
 * One timed metadata entry (key and value) handed from the native core to the player's handler.
 */
public class OvenTimedMetadata
{
	private String mKey = null;
	private String mValue = null;

	public String getKey()
	{
		return mKey;
	}

	public void setKey( String key )
	{
		mKey = key;
	}

	public String getValue()
	{
		return mValue;
	}

	public void setValue( String value )
	{
		mValue = value;
	}
}
