package com.n.autoproxy.app.fragment

import androidx.fragment.app.Fragment
import com.n.autoproxy.R

/** The app's name and what it does. */
class AboutFragment : Fragment(R.layout.fragment_about)
