/*
 * Checks the proxy list against real loopback sockets: one port has a listening socket, and one
 * was opened and closed again, so its ping must fail. listed serves both links and waits until
 * both rows exist; the tests then use the row buttons, the refresh and retry paths, the update
 * dialog, and missing or empty lists. Each test gets a fresh mock server and a fresh pair of
 * ports.
 */
package com.n.autoproxy.app

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.n.autoproxy.R
import com.n.autoproxy.app.activity.MainActivity
import com.n.autoproxy.app.adapter.AdapterProxies
import com.n.autoproxy.app.data.network.RetrofitClient
import com.n.autoproxy.app.storage.prefs.AppPreferences
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket
import com.google.android.material.R as MaterialR

class ProxyListTest : AppTest() {
    /**
     * Never accepted from, but the kernel still completes connects into its backlog, so the open
     * link's ping is expected to succeed.
     */
    private val listening = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    /**
     * The port is freed as soon as use closes the socket, so a connect to it is refused.
     */
    private val closedPort = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { it.localPort }
    private val open = "tg://proxy?server=127.0.0.1&port=${listening.localPort}&secret=aa"
    private val closed = "tg://proxy?server=127.0.0.1&port=$closedPort&secret=bb"

    @After
    fun closeSocket() = listening.close()

    private fun listed(): MainActivity {
        proxies(open, closed)
        val activity = launch()
        waitFor { activity.rows().findViewHolderForAdapterPosition(1) != null }
        return activity
    }

    private fun snackbarText(activity: MainActivity) =
        activity.findViewById<TextView?>(MaterialR.id.snackbar_text)?.text?.toString()

    @Test
    fun `each proxy is a row whose ping shows once measured`() {
        val activity = listed()
        val adapter = activity.rows().adapter as AdapterProxies
        // the ping job measures the rows in order, so the second one's -1 means both are measured
        waitFor { adapter.data[1].ping == -1L }
        assertEquals(listOf(open, closed), adapter.data.map { it.link })
        assertTrue(adapter.data[0].ping >= 0)
        // The row's text can lag behind the data, so the ping text is awaited on its own.
        waitFor { (activity.row(1, R.id.tv_proxy_ping) as TextView).text == activity.getString(R.string.ping_failed) }
        assertEquals(open, (activity.row(0, R.id.tv_proxy_link) as TextView).text)
        assertEquals("Telegram Proxies", activity.findViewById<Toolbar>(R.id.toolbar_main).title)
    }

    @Test
    fun `copy puts the link on the clipboard and shows the snackbar`() {
        val activity = listed()
        activity.row(1, R.id.iv_proxies_copy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        // Row 1 holds the closed link, so the clip proves that the pressed row's own link is
        // copied.
        assertEquals(closed, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(activity.getString(R.string.main_clipboard_saved), snackbarText(activity))
    }

    @Test
    fun `share starts a chooser with the proxy numbered from 1`() {
        val activity = listed()
        activity.row(1, R.id.iv_proxies_share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The text is also passed as the message, so a failure prints it.
        assertTrue(text, text.contains("شماره 2 "))
    }

    @Test
    fun `connect opens the link, or shows a toast when nothing opens it`() {
        val activity = listed()
        activity.row(0, R.id.buttonConnectProxyItem).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(open, view.dataString)

        // From here a link that nothing handles throws, which the app turns into a toast.
        shadowOf(activity.application).checkActivities(true)
        activity.row(0, R.id.buttonConnectProxyItem).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().contains("تلگرام"))
    }

    @Test
    fun `refresh loads again and shows the interstitial once per stop`() {
        proxies(open)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        waitFor { activity.findViewById<View>(R.id.fl_refreshList).visibility == View.VISIBLE }
        assertFalse(AppPreferences.INSTANCE.isFirstLogin)
        activity.findViewById<View>(R.id.fl_refreshList).performClick()
        // The launch load plus the refresh.
        waitFor { requests.count { it.startsWith("ntxy.php") } == 2 }
        // set only when the interstitial that this refresh showed has closed
        assertTrue(AppPreferences.INSTANCE.isFirstLogin)
        // Stopping clears the flag, so after a stop the next refresh may show the interstitial
        // again.
        controller.pause().stop()
        assertFalse(AppPreferences.INSTANCE.isFirstLogin)
    }

    @Test
    fun `a failed request shows the snackbar whose Retry loads again`() {
        // The connection drops before any answer, so the request fails in transport and not with a
        // status code.
        answers["ntxy.php?type=home"] = MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
        val activity = launch()
        waitFor { snackbarText(activity) == "There is a Problem." }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_proxies).visibility)
        // Set before Retry so that the second request succeeds.
        proxies(open)
        activity.findViewById<View>(MaterialR.id.snackbar_action).performClick()
        waitFor { activity.rows().adapter!!.itemCount == 1 }
    }

    @Test
    fun `a newer version shows the update dialog, whose OK opens the store page`() {
        // Newer than the version that the same-version test shows counts as current, which is 1.
        proxies(open, version = 2)
        val activity = launch()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_tv_dialogNotify_ok).performClick()
        assertEquals("market://details?id=com.n.autoproxy", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun `the same version shows no update dialog`() {
        proxies(open, version = 1)
        val activity = launch()
        waitFor { activity.rows().adapter!!.itemCount == 1 }
        // Null because no dialog of any kind was shown in this test.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun `a list that is missing or empty shows no rows and is asked for once more at most`() {
        // A body without data: the adapter must stay empty and the spinner hide.
        answer("ntxy.php?type=home", """{"lastVersion": 1}""")
        val missing = launch()
        waitFor { missing.findViewById<View>(R.id.loading_proxies).visibility == View.GONE }
        assertEquals(0, missing.rows().adapter!!.itemCount)
        proxies()
        val empty = launch()
        // Three requests across both launches; a further retry from either would raise the count.
        waitFor { requests.count { it.startsWith("ntxy.php") } >= 3 }
        // Runs the looper a while longer so that a late extra request would be counted before the
        // check.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        assertEquals(View.GONE, empty.findViewById<View>(R.id.loading_proxies).visibility)
        assertEquals(3, requests.count { it.startsWith("ntxy.php") })
    }

    @Test
    fun `the API is asked over https unless a setting points elsewhere`() {
        // The setup reset the Retrofit and no launch built one, so getRetrofit builds one now with
        // no api.url to read.
        System.clearProperty("api.url")
        assertTrue(RetrofitClient.getRetrofit().baseUrl().isHttps)
    }
}
