/*
 * Takes its three texts through the constructor and binds them once the view exists. Its only
 * behaviour is the button's click, which builds the store address from link and falls back from
 * the store app to the web page.
 */
package com.n.autoproxy.app.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.n.autoproxy.R

/** Offers another app: shows description and a button labelled title that opens the store page of package link. */
class NextAppFragment(private val title: String?, private val description: String?, private val link: String?) :
    Fragment(R.layout.fragment_next_app) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_nextApp_body).text = description
        val button = view.findViewById<Button>(R.id.btn_nextApp)
        button.text = title
        button.setOnClickListener {
            // startActivity throws ActivityNotFoundException when no app handles the market:
            // address, which leads to the play.google.com page for the same id.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$link")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$link")))
            }
        }
    }
}
