/*
 * Builds the help-video screen: the layout's VideoView gets playback controls, is pointed at the
 * address from the video_url extra, and starts at once without waiting for the user.
 */
package com.n.autoproxy.app.activity

import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.n.autoproxy.R

/** Plays the help video whose address comes in the video_url extra. */
class VideoHelpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_help)
        val videoView = findViewById<VideoView>(R.id.video_help)
        // The anchor view decides where the controller's bar is placed.
        videoView.setMediaController(MediaController(this).also { it.setAnchorView(videoView) })
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("video_url")))
        videoView.start()
    }
}
