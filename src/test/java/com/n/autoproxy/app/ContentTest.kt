/*
 * Checks the main screen's content panels, each driven by one API answer: the help-video and
 * information panels by remote/remote, the next-app offer by index/checkApp and the banner list by
 * banner/getbanner. Each test sets only the answer it needs, so the other paths get 404s, and then
 * waits on the view or the recorded request it expects.
 */
package com.n.autoproxy.app

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.n.autoproxy.R
import com.n.autoproxy.app.activity.VideoHelpActivity
import com.n.autoproxy.app.fragment.NextAppFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

class ContentTest : AppTest() {
    @Test
    fun `help video panel shows the cover and opens the video, which plays`() {
        // With isHelpVideo 2 the video panel shows. The cover address points back at the mock
        // server so that its request can be seen.
        answer("remote/remote", """{"isHelpVideo": 2, "helpVideoUrl": "http://127.0.0.1/help.mp4", "coverHelp": "${server.url("/app/cover.png")}"}""")
        val activity = launch()
        waitFor { activity.findViewById<View>(R.id.ll_helpVideo).visibility == View.VISIBLE }
        // The cover has no answer and gets a 404; the test only needs to see that it was
        // requested.
        waitFor { requests.contains("cover.png") }
        activity.findViewById<View>(R.id.btnVideoShow).performClick()
        // Robolectric records the started intent instead of launching it, so the test builds
        // VideoHelpActivity from that intent itself.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoHelpActivity::class.java.name, intent.component!!.className)

        val video = Robolectric.buildActivity(VideoHelpActivity::class.java, intent).setup().get()
        val player = shadowOf(video.findViewById<VideoView>(R.id.video_help))
        assertEquals("http://127.0.0.1/help.mp4", player.videoURIString)
        // The shadow records calls: START means start() was called, not that frames played.
        assertEquals(ShadowVideoView.START, player.currentVideoState)
    }

    @Test
    fun `information panel swaps its texts, and its close is remembered`() {
        // With isHelpVideo 1 the information panel shows instead of the video panel.
        answer("remote/remote", """{"isHelpVideo": 1}""")
        val activity = launch()
        val panel = activity.findViewById<View>(R.id.ll_information)
        waitFor { panel.visibility == View.VISIBLE }
        val text = activity.findViewById<TextView>(R.id.tv_mainActivity_information)
        activity.findViewById<View>(R.id.tv_information_ok).performClick()
        assertEquals(activity.getString(R.string.main_information2), text.text)
        // A second press brings back the first text, so OK toggles between the two rather than
        // stepping forward.
        activity.findViewById<View>(R.id.tv_information_ok).performClick()
        assertEquals(activity.getString(R.string.main_information1), text.text)
        activity.findViewById<View>(R.id.mainCloseInformation).performClick()
        assertEquals(View.GONE, panel.visibility)

        val again = launch()
        // Waiting for the second remote/remote request ensures that the new activity has handled
        // its answer; the close made in the first activity must still hold.
        waitFor { requests.count { it == "remote/remote" } == 2 }
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_information).visibility)
    }

    @Test
    fun `status 1 opens the next-app offer, whose button opens the store page`() {
        // Status 1 opens the offer; pack becomes the store id and button_name the label.
        answer("index/checkApp", """{"body": "Try it", "pack": "com.example.next", "button_name": "Get it", "status": 1}""")
        val activity = launch()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is NextAppFragment }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView()
        assertEquals("Try it", fragment.findViewById<TextView>(R.id.tv_nextApp_body).text)
        val button = fragment.findViewById<TextView>(R.id.btn_nextApp)
        assertEquals("Get it", button.text)
        button.performClick()
        // Robolectric resolves every intent by default, so the market address is taken and the web
        // fallback is not reached.
        assertEquals("market://details?id=com.example.next", shadowOf(activity).nextStartedActivity.dataString)

        activity.onBackPressed()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) == null }
    }

    @Test
    fun `another status opens nothing`() {
        // Same answer as above except for status, so only the status value decides.
        answer("index/checkApp", """{"body": "Try it", "pack": "com.example.next", "button_name": "Get it", "status": 0}""")
        val activity = launch()
        waitFor { requests.contains("index/checkApp") }
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.fragment_container))
    }

    @Test
    fun `banners show their texts and a button that opens their url`() {
        answer("banner/getbanner", """[{"title": "One", "description": "First", "itemName": "Join", "url": "https://example.com/1"},
            {"title": "Two", "description": "Second", "itemName": "Open", "url": "https://example.com/2"}]""")
        val activity = launch()
        val banners = activity.findViewById<RecyclerView>(R.id.rv_banner)
        // Position 1 exists only once both banners are bound and laid out.
        waitFor { banners.findViewHolderForAdapterPosition(1) != null }
        val second = banners.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Two", second.findViewById<TextView>(R.id.tv_banner_title).text)
        assertEquals("Second", second.findViewById<TextView>(R.id.tv_banner_description).text)
        val button = second.findViewById<TextView>(R.id.btn_banner)
        assertEquals("Open", button.text)
        button.performClick()
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/2", intent.dataString)
    }
}
