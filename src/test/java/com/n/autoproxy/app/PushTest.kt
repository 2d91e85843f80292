/*
 * Checks the push path in two steps: CheshmakPushService forwards a message's me.cheshmak.data to
 * CheshmakService as an extra, and CheshmakService parses that JSON and starts a view intent
 * chosen by its type field. handle runs only the second step, with a built intent and start id 1,
 * and returns the activity it started.
 */
package com.n.autoproxy.app

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.n.autoproxy.app.service.CheshmakPushService
import com.n.autoproxy.app.service.CheshmakService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Type 1 carries a package, 2 an Instagram id and 3 a Telegram id; the expected addresses
     * below are built from these.
     */
    private val store = """{"type": 1, "package_name": "com.example.app"}"""
    private val instagram = """{"type": 2, "instagram_id": "someone"}"""
    private val telegram = """{"type": 3, "telegram_id": "channel"}"""

    private fun handle(data: String): Intent? {
        val intent = Intent(app, CheshmakService::class.java).putExtra("me.cheshmak.data", data)
        Robolectric.buildService(CheshmakService::class.java, intent).create().startCommand(0, 1)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun `a Cheshmak message reaches CheshmakService with its data, and no other message does`() {
        val service = Robolectric.setupService(CheshmakPushService::class.java)
        service.onMessageReceived(RemoteMessage.Builder("to").addData("me.cheshmak.data", store).build())
        val started = shadowOf(app).nextStartedService
        assertEquals(CheshmakService::class.java.name, started.component!!.className)
        assertEquals(store, started.getStringExtra("me.cheshmak.data"))

        service.onMessageReceived(RemoteMessage.Builder("to").addData("other", "x").build())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun `each type opens its page in its app, as a new task`() {
        assertEquals("market://details?id=com.example.app", handle(store)!!.dataString)
        val profile = handle(instagram)!!
        assertEquals("http://instagram.com/_u/someone", profile.dataString)
        // Pinned to the Instagram app's package; without that app the web profile address is used
        // instead.
        assertEquals("com.instagram.android", profile.`package`)
        val channel = handle(telegram)!!
        assertEquals("tg://resolve?domain=channel", channel.dataString)
        // An activity started from a service needs NEW_TASK, because there is no calling task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, channel.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    @Test
    fun `without the app each type opens the web page`() {
        // Only http and https resolve now, so each app address throws and the service's fallback
        // address is started.
        browserOnly(app)
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app", handle(store)!!.dataString)
        assertEquals("http://instagram.com/someone", handle(instagram)!!.dataString)
        assertEquals("https://t.me/channel", handle(telegram)!!.dataString)
    }

    @Test
    fun `bad or missing data is logged, not a crash`() {
        assertNull(handle("not json"))
        // A null intent, which a restarted service can receive, raises a NullPointerException that
        // is logged and not thrown.
        Robolectric.setupService(CheshmakService::class.java).onStartCommand(null, 0, 2)
        assertNull(shadowOf(app).nextStartedActivity)
        // Both failures go to the LOG_F tag with the exception's class name in the message.
        val logged = ShadowLog.getLogsForTag("LOG_F").map { it.msg }
        assertTrue(logged.toString(), logged.any { it.contains("JSONException") })
        assertTrue(logged.toString(), logged.any { it.contains("NullPointerException") })
    }
}
