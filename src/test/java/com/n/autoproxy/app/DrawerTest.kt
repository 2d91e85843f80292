/*
 * Checks MainActivity's navigation drawer and its share-count dialog. select opens the drawer
 * without animation, fires a menu item as a tap would, lets the drawer close and returns whatever
 * activity the item started. The dialog tests depend on the locale qualifier: under fa-rIR the
 * dialog shows at launch, and under the default locale it does not.
 */
package com.n.autoproxy.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.n.autoproxy.R
import com.n.autoproxy.app.activity.MainActivity
import com.n.autoproxy.app.fragment.AboutFragment
import com.n.autoproxy.app.storage.prefs.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class DrawerTest : AppTest() {
    private fun select(activity: MainActivity, item: Int): Intent? {
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Without animation the drawer is fully open at once, so the item acts on an open drawer.
        drawer.openDrawer(GravityCompat.START, false)
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(item, 0)
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Null when the item started nothing, as with about.
        return shadowOf(activity).nextStartedActivity
    }

    /** Lets the drawer's slide end, as the frames that a device draws would. */
    private fun settle(drawer: DrawerLayout) {
        // idleFor moves the fake clock so that the slide's scheduled steps fall due; computeScroll
        // lets the drawer finish settling, and the last idle runs what that posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `drawer items open home, share, about, rate and exit, and close the drawer`() {
        val activity = launch()
        assertEquals(MainActivity::class.java.name, select(activity, R.id.navigation_home)!!.component!!.className)
        // Share wraps its send intent in a chooser, so the text is read from EXTRA_INTENT.
        val share = select(activity, R.id.navigation_share)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=com.n.autoproxy"))
        assertNull(select(activity, R.id.navigation_about))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is AboutFragment)
        // By default every intent resolves and the market address is used; after browserOnly only
        // http and https resolve, so the web address is used.
        assertEquals("market://details?id=com.n.autoproxy", select(activity, R.id.navigation_star)!!.dataString)

        // with no store app, the web page
        browserOnly(activity.application)
        assertEquals("http://play.google.com/store/apps/details?id=com.n.autoproxy",
            select(activity, R.id.navigation_star)!!.dataString)

        select(activity, R.id.navigation_exit)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `back closes an open drawer first`() {
        val activity = launch()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "fa-rIR")
    fun `on fa_IR the third share makes the user golden`() {
        launch()
        // The last dialog shown in this test, here the one that launch opened.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val count = dialog.findViewById<TextView>(R.id.tv_dialogShareTime_count)
        assertEquals("0", count.text)
        // The three-second idle lets work that the press posts with a delay run before the next
        // press.
        repeat(2) {
            dialog.findViewById<View>(R.id.btn_dialogShareTime).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        // The share target is not installed under Robolectric, so a toast reports that, yet the
        // count still rises.
        assertEquals("Please install whatsapp first.", ShadowToast.getTextOfLatestToast())
        assertEquals("2", count.text)
        assertEquals(2, dialog.findViewById<LinearProgressIndicator>(R.id.progress_dialogShareTime).progress)
        assertFalse(AppPreferences.INSTANCE.isGolden)
        // No idle follows the third press: golden is set and the dialog closed within the click
        // itself.
        dialog.findViewById<View>(R.id.btn_dialogShareTime).performClick()
        assertTrue(AppPreferences.INSTANCE.isGolden)
        assertFalse(dialog.isShowing)
    }

    @Test
    @Config(qualifiers = "fa-rIR")
    fun `cancel closes the share dialog, and a golden user never gets it`() {
        launch()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_dialogShareTime_cancel).performClick()
        assertFalse(dialog.isShowing)

        // Clears the dialog record so that a dialog from the second launch cannot be confused with
        // the first.
        ShadowDialog.reset()
        // commit writes synchronously, so the flag is stored before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("saveData", 0).edit().putBoolean("is_golden", true).commit()
        launch()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun `other locales never get the share dialog`() {
        launch()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
