/*
 * Calls the Kotlin helpers from Java through their generated Kt classes, under Robolectric. The
 * flags helper ORs Intent flags with its receiver passed as the first argument. Bundle builds a
 * bundle through a lambda, optionally starting from another bundle. The SharedPreferences
 * extensions write at once unless bulk has been called; after that, edits wait until applyBulk
 * writes them or discardBulk drops them.
 */
package com.pelbedex.easyandroid.kotlin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 47, the Kotlin helpers as a Java caller reaches them. (Their intent builders have reified
 * type parameters, which only Kotlin code can call.)
 */
@RunWith(RobolectricTestRunner.class)
public class KotlinHelpersTest {

    @Test
    public void flagsOrsEveryFlagOnce() {
        // NEW_TASK is given twice; OR-ing makes the repeat harmless, so the result equals the
        // three distinct flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                IntentsKt.flags(null, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TOP,
                        Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent.FLAG_ACTIVITY_NEW_TASK));
        // Both a null and a string receiver give just the flags passed.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, IntentsKt.flags("any receiver", Intent.FLAG_ACTIVITY_NO_HISTORY));
    }

    @Test
    public void bundleBuiltFromAnotherCopiesItAndLeavesItAlone() {
        Bundle original = BundleKt.Bundle(b -> {
            b.putString("title", "clip");
            // A Java lambda for a Kotlin function type returning Unit has to return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        Bundle copy = BundleKt.Bundle(original, b -> {
            b.putInt("page", 2);
            b.putString("title", "renamed");
            return Unit.INSTANCE;
        });
        assertEquals("renamed", copy.getString("title"));
        assertEquals(2, copy.getInt("page"));
        // The original keeps its title and gains no page key, so the second builder wrote to a
        // copy.
        assertEquals("clip", original.getString("title"));
        assertFalse(original.containsKey("page"));
    }

    @Test
    public void bulkEditsWaitForApplyBulkAndDiscardBulkDropsThem() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("kotlin-helpers", Context.MODE_PRIVATE);

        // Outside bulk mode each put is written at once.
        KotlinPackageKt.putString(prefs, "name", "first");
        assertEquals("first", prefs.getString("name", null));

        KotlinPackageKt.bulk(prefs);
        KotlinPackageKt.putString(prefs, "name", "second");
        KotlinPackageKt.putInt(prefs, "count", 3);
        // A second bulk call while already in bulk mode keeps the edits queued so far, as the
        // checks after applyBulk show.
        KotlinPackageKt.bulk(prefs);
        KotlinPackageKt.putBoolean(prefs, "on", true);
        // Queued edits are not visible before applyBulk.
        assertEquals("first", prefs.getString("name", null));
        assertFalse(prefs.contains("count"));
        KotlinPackageKt.applyBulk(prefs);
        assertEquals("second", prefs.getString("name", null));
        assertEquals(3, prefs.getInt("count", 0));
        assertTrue(prefs.getBoolean("on", false));
        // applyBulk ends bulk mode, so no bulk editor is left.
        assertNull(KotlinPackageKt.getBulkEditor(prefs));

        KotlinPackageKt.bulk(prefs);
        KotlinPackageKt.remove(prefs, "name");
        KotlinPackageKt.clear(prefs);
        // Dropping the queued remove and clear leaves the stored name in place.
        KotlinPackageKt.discardBulk(prefs);
        assertEquals("second", prefs.getString("name", null));
        // Bulk mode ended with the discard, so this remove is written at once.
        KotlinPackageKt.remove(prefs, "name");
        assertFalse(prefs.contains("name"));
    }
}
