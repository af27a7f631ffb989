/*
 * Describes one subtitle language group by tag, name, lang and type, with a flag for the selected
 * group, and maps integer keys to styled subtitle text. Call build after the last addSubtitle so
 * that maxKey and the sorted keys match the map. Only the four strings and the flag are written to
 * a Parcel, so a group read back has an empty map and maxKey 0.
 */
package com.pelbedex.android.ovencloud.libs.smi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import java.util.Arrays;
import java.util.HashMap;

public class WebVttLanguageGroup implements Parcelable {

	public static final int NONE_MAX_KEY = -1;

	public String tag;
	public String name;
	public String lang;
	public String type;

	private boolean mIsCurrentLanguageGroup = false;

	public int maxKey;
	private Integer[] keys;

	public WebVttLanguageGroup() {
	}

	@Override
	public String toString() {

		// tag must be non-null or this throws. A NONE tag shows the name unchanged, a name of
		// Korean in any case is shown in Korean, and the last branch runs only when name is null.
		if(tag.equalsIgnoreCase("NONE")) {
			return name;
		} else if(name != null) {
			if(name.equalsIgnoreCase("Korean")) {
				return "한국어";
			} else {
				return name;
			}
		} else {
			return tag + " { " + name + " " + lang + " " + type + " } ";
		}

	}

	public void setCurrentLanguageGroup(boolean checked) {
		this.mIsCurrentLanguageGroup = checked;
	}

	public boolean isCurrentLanguageGroup() {
		return mIsCurrentLanguageGroup;
	}

	HashMap<Integer, Spanned> subtitleMap = new HashMap<Integer, Spanned>();

	public void addSubtitle(int key, Spanned spanned) {
		this.subtitleMap.put(key, spanned);
	}

	public Spanned getSubtitle(int key) {
		return this.subtitleMap.get(key);
	}

	public void build() {
		if (subtitleMap.keySet().size() == 0) {
			keys = null;
			maxKey = NONE_MAX_KEY;

		} else {
			// Keys are sorted ascending, so the last one is the largest: keys 3000, 1000, 2000
			// give maxKey 3000. An empty map gives NONE_MAX_KEY and null keys instead.
			keys = subtitleMap.keySet().toArray(new Integer[subtitleMap.keySet().size()]);
			Arrays.sort(keys);

			maxKey = keys[keys.length - 1];
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private WebVttLanguageGroup(Parcel in) {
		tag = in.readString();
		name = in.readString();
		lang = in.readString();
		type = in.readString();
		mIsCurrentLanguageGroup = in.readInt() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tag);
		dest.writeString(name);
		dest.writeString(lang);
		dest.writeString(type);

		if (mIsCurrentLanguageGroup)
			dest.writeInt(1);
		else
			dest.writeInt(0);
	}

	public static final Parcelable.Creator<WebVttLanguageGroup> CREATOR = new Parcelable.Creator<WebVttLanguageGroup>() {
		@Override
		public WebVttLanguageGroup createFromParcel(Parcel in) {
			return new WebVttLanguageGroup(in);
		}

		@Override
		public WebVttLanguageGroup[] newArray(int size) {
			return new WebVttLanguageGroup[size];
		}

	};

}
