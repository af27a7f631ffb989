/*
 * Exercises the reified startActivity, startActivityForResult and startService extensions from
 * Kotlin, with Robolectric shadows recording each intent instead of launching it. Each check takes
 * the next recorded intent and compares its component class, flags, extras and request code with
 * what was passed. From an activity no flags are added beyond those given, while a service
 * starting an activity gets exactly FLAG_ACTIVITY_NEW_TASK.
 */
package com.pelbedex.easyandroid.kotlin

import android.content.Intent
import android.os.Bundle
import com.pelbedex.android.ovencloud.scenes.GuideActivity_
import com.pelbedex.android.ovencloud.scenes.MoreActivity_
import com.pelbedex.android.ovencloud.service.LogoutService_
import com.pelbedex.android.ovencloud.service.UpdateSeekTimeService_
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 47: the intents the reified starters build (Java cannot call them). */
@RunWith(RobolectricTestRunner::class)
class IntentHelpersTest {

    /**
     * Built and taken through setup so it can start activities and services, which its shadow then
     * records.
     */
    private val caller = Robolectric.buildActivity(GuideActivity_::class.java).setup().get()
    private val extras = Bundle().apply { putString("title", "clip") }
    private val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

    @Test
    fun activityStartersTargetTheTypeWithExactlyTheGivenFlagsExtrasAndRequestCode() {
        caller.startActivity<MoreActivity_>(flags)
        // nextStartedActivity removes the intent it returns, so each check sees only the start
        // just made.
        val withFlags = shadowOf(caller).nextStartedActivity
        assertEquals(MoreActivity_::class.java.name, withFlags.component!!.className)
        assertEquals(flags, withFlags.flags)

        caller.startActivity<MoreActivity_>(extras)
        val withExtras = shadowOf(caller).nextStartedActivity
        assertEquals("clip", withExtras.getStringExtra("title"))
        // Passing extras adds no flags, so the value stays 0.
        assertEquals(0, withExtras.flags)

        caller.startActivityForResult<MoreActivity_>(7, flags)
        val forResult = shadowOf(caller).nextStartedActivityForResult
        // The request code passed first comes back on the recorded intent-for-result.
        assertEquals(7, forResult.requestCode)
        assertEquals(MoreActivity_::class.java.name, forResult.intent.component!!.className)
        assertEquals(flags, forResult.intent.flags)
    }

    @Test
    fun aServiceStartsActivitiesInANewTaskAndServicesGetTheExtrasWithoutFlags() {
        val service = Robolectric.buildService(LogoutService_::class.java).create().get()
        service.startActivity<MoreActivity_>()
        val fromService = shadowOf(service).nextStartedActivity
        assertEquals(MoreActivity_::class.java.name, fromService.component!!.className)
        // Android requires NEW_TASK when an activity is started from a non-activity context such
        // as a service.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromService.flags)

        caller.startService<UpdateSeekTimeService_>(extras)
        val started = shadowOf(caller).nextStartedService
        assertEquals(UpdateSeekTimeService_::class.java.name, started.component!!.className)
        assertEquals("clip", started.getStringExtra("title"))
        assertEquals(0, started.flags)
    }
}
