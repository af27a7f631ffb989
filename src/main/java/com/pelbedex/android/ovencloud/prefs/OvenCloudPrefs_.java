/*
 * Typed access to one private SharedPreferences file. Each getter returns a field object bound to
 * a key and to the default used when that key is unset. edit() returns an editor whose same-named
 * methods write those keys. The file name comes from the Context's class, so contexts of different
 * classes read and write separate files. Key strings and defaults here match OvenCloudPrefs, and
 * values are looked up only by those key strings.
 */
package com.pelbedex.android.ovencloud.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class OvenCloudPrefs_
    extends SharedPreferencesHelper
{

    public OvenCloudPrefs_(Context context) {
        // Example: a Context of class com.pelbedex.android.ovencloud.ui.Home, in package
        // com.pelbedex.android.ovencloud, opens the file ui.Home_OvenCloudPrefs.
        super(context.getSharedPreferences(getLocalClassName(context)+"_OvenCloudPrefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call creates a new editor over the same SharedPreferences instance.
     */
    public OvenCloudPrefs_.OvenCloudPrefsEditor_ edit() {
        return new OvenCloudPrefs_.OvenCloudPrefsEditor_(getSharedPreferences());
    }

    /**
     * Strips the package prefix only when the class name continues with a dot right after it. With
     * package com.a, class com.ab.X matches startsWith but has 'b' at that index, so it keeps its
     * full name.
     */
    private static String getLocalClassName(Context context)
    {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        // The length check keeps charAt from running past the end when the class name equals the
        // package name.
        if (className.startsWith(packageName) && ((className.length() > packageLen) && (className.charAt(packageLen) == '.'))) {
            className = className.substring((packageLen + 1));
        }
        return className;
    }

    public BooleanPrefField didShowGuideScens() {
        return booleanField("didShowGuideScens", false);
    }

    public BooleanPrefField didRegisterGCM() {
        return booleanField("didRegisterGCM", false);
    }

    public StringPrefField gcmID() {
        // Keys with no declared default, like this one, fall back to an empty string.
        return stringField("gcmID", "");
    }

    public BooleanPrefField didFinishSignUp() {
        return booleanField("didFinishSignUp", false);
    }

    public StringPrefField accessToken() {
        return stringField("accessToken", "");
    }

    public StringPrefField mobileUploadPlayListName() {
        return stringField("mobileUploadPlayListName", "");
    }

    public StringPrefField userEmail() {
        return stringField("userEmail", "");
    }

    public StringPrefField userName() {
        return stringField("userName", "");
    }

    public BooleanPrefField turnOffAlarams() {
        return booleanField("turnOffAlarams", false);
    }

    public BooleanPrefField autoLogin() {
        return booleanField("autoLogin", true);
    }

    public IntPrefField videoQualityOn3G() {
        return intField("videoQualityOn3G", 1);
    }

    public IntPrefField videoQualityOnWiFi() {
        return intField("videoQualityOnWiFi", 1);
    }

    public StringPrefField signature() {
        return stringField("signature", "");
    }

    public StringPrefField receiptData() {
        return stringField("receiptData", "");
    }

    public LongPrefField keepAlaramIndex() {
        // -1 is what is read before any keepAlaramIndex is stored, distinct from lastAlaramIndex's
        // 0.
        return longField("keepAlaramIndex", -1L);
    }

    public LongPrefField lastAlaramIndex() {
        return longField("lastAlaramIndex", 0L);
    }

    public StringPrefField ignoreUpgradeVersion() {
        return stringField("ignoreUpgradeVersion", "");
    }

    public BooleanPrefField exceedStorage() {
        return booleanField("exceedStorage", false);
    }

    public StringPrefField uploadVideoRequestFromOtherApp() {
        // Reads "none" until another value is stored.
        return stringField("uploadVideoRequestFromOtherApp", "none");
    }

    /**
     * Editor over the same preferences. Each method returns a field editor keyed by the same
     * string as the matching getter, typed on this editor so writes can chain.
     */
    public static final class OvenCloudPrefsEditor_
        extends EditorHelper<OvenCloudPrefsEditor_>
    {

        /**
         * Package-private, so code outside this package obtains an editor only through edit().
         */
        OvenCloudPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<OvenCloudPrefsEditor_> didShowGuideScens() {
            return booleanField("didShowGuideScens");
        }

        public BooleanPrefEditorField<OvenCloudPrefsEditor_> didRegisterGCM() {
            return booleanField("didRegisterGCM");
        }

        public StringPrefEditorField<OvenCloudPrefsEditor_> gcmID() {
            return stringField("gcmID");
        }

        public BooleanPrefEditorField<OvenCloudPrefsEditor_> didFinishSignUp() {
            return booleanField("didFinishSignUp");
        }

        public StringPrefEditorField<OvenCloudPrefsEditor_> accessToken() {
            return stringField("accessToken");
        }

        public StringPrefEditorField<OvenCloudPrefsEditor_> mobileUploadPlayListName() {
            return stringField("mobileUploadPlayListName");
        }

        public StringPrefEditorField<OvenCloudPrefsEditor_> userEmail() {
            return stringField("userEmail");
        }

        public StringPrefEditorField<OvenCloudPrefsEditor_> userName() {
            return stringField("userName");
        }

        public BooleanPrefEditorField<OvenCloudPrefsEditor_> turnOffAlarams() {
            return booleanField("turnOffAlarams");
        }

        public BooleanPrefEditorField<OvenCloudPrefsEditor_> autoLogin() {
            return booleanField("autoLogin");
        }

        public IntPrefEditorField<OvenCloudPrefsEditor_> videoQualityOn3G() {
            return intField("videoQualityOn3G");
        }

        public IntPrefEditorField<OvenCloudPrefsEditor_> videoQualityOnWiFi() {
            return intField("videoQualityOnWiFi");
        }

        public StringPrefEditorField<OvenCloudPrefsEditor_> signature() {
            return stringField("signature");
        }

        public StringPrefEditorField<OvenCloudPrefsEditor_> receiptData() {
            return stringField("receiptData");
        }

        public LongPrefEditorField<OvenCloudPrefsEditor_> keepAlaramIndex() {
            // Write-side fields carry no defaults; those exist only in the getters above.
            return longField("keepAlaramIndex");
        }

        public LongPrefEditorField<OvenCloudPrefsEditor_> lastAlaramIndex() {
            return longField("lastAlaramIndex");
        }

        public StringPrefEditorField<OvenCloudPrefsEditor_> ignoreUpgradeVersion() {
            return stringField("ignoreUpgradeVersion");
        }

        public BooleanPrefEditorField<OvenCloudPrefsEditor_> exceedStorage() {
            return booleanField("exceedStorage");
        }

        public StringPrefEditorField<OvenCloudPrefsEditor_> uploadVideoRequestFromOtherApp() {
            // Writes the key whose getter defaults to "none".
            return stringField("uploadVideoRequestFromOtherApp");
        }

    }

}
