/*
 * Drives the main screen of a proxy-list app. onCreate inflates the layout, initializes
 * preferences, then starts independent Retrofit requests for help content, an optional
 * promoted-app fragment, banners and the proxy list, and sets up banner and interstitial ads.
 * Proxy results fill a RecyclerView through AdapterProxies, after which a coroutine opens a TCP
 * socket to each proxy in turn and writes the measured time back into its row. Most activity view
 * lookups go through findCachedView, so setContentView must run first. The list, adapter and ping
 * job are shared state that loadProxies replaces on each refresh, and preference flags decide when
 * the share dialog, information panel and interstitial appear.
 */
package com.n.autoproxy.app.activity

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.android.material.progressindicator.LinearProgressIndicator as ProgressIndicator
import com.google.android.material.snackbar.Snackbar
import com.n.autoproxy.R
import com.n.autoproxy.app.adapter.AdapterBanner
import com.n.autoproxy.app.adapter.AdapterProxies
import com.n.autoproxy.app.data.model.Banner
import com.n.autoproxy.app.data.model.CheckAppResult
import com.n.autoproxy.app.data.model.ItemProxy
import com.n.autoproxy.app.data.model.ProxyList
import com.n.autoproxy.app.data.model.RemoteHost
import com.n.autoproxy.app.data.network.ProxyApi
import com.n.autoproxy.app.data.network.RetrofitClient
import com.n.autoproxy.app.fragment.AboutFragment
import com.n.autoproxy.app.fragment.NextAppFragment
import com.n.autoproxy.app.storage.prefs.AppPreferences.INSTANCE as AppPreferences
import com.pushpole.sdk.PushPole
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Suppresses warnings for names that hide outer ones, such as the adapter lambda parameter in
 * loadProxies, which hides the adapter field, and the local application value in the share intent.
 */
@Suppress("NAME_SHADOWING")

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    private lateinit var adapterBanner: AdapterBanner
    /**
     * Banner ad view assigned in setupAds; onPause, onResume and onDestroy dereference it, so
     * setupAds must run in onCreate before any of those callbacks.
     */
    lateinit var mAdView: AdView
    /**
     * Interstitial shown on copy and on refresh clicks; its listener reloads it after each close
     * so one is usually ready for the next show.
     */
    private lateinit var mInterstitialAd: InterstitialAd

    // =========================================================================================
    private lateinit var adapter: AdapterProxies
    /**
     * Rows for the proxy RecyclerView. loadProxies replaces it with a new empty list before each
     * request, and click handlers index it by adapter position, so it must keep the same order as
     * the adapter's data.
     */
    private lateinit var list: MutableList<ItemProxy>
    /**
     * Starts empty and is replaced only when the banners request returns a non-null body.
     */
    private lateinit var listBanner: List<Banner>
    /**
     * The ping coroutine from startPingJob, kept so a refresh or onDestroy can cancel pings still
     * running against the previous list.
     */
    private var coroutineJob: Job? = null

    // =========================================================================================
    private fun showNotifyDialog(title: String, desc: String, ok: String) {
        val context = this@MainActivity
        val buildDialog = AlertDialog.Builder(context)
        buildDialog.setView(R.layout.dialog_notify)
        val dialog = buildDialog.create()
        // The transparent window lets the custom layout's own background and shape show instead of
        // the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Views from setView(layoutRes) are inflated only when the dialog is shown, so show() must
        // come before the findViewById calls; before it they return null and the safe calls below
        // would do nothing.
        dialog.show()
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_dialogNotify_title)?.text = title
        dialog.findViewById<TextView>(R.id.tv_dialogNotify_desc)?.text = desc
        dialog.findViewById<TextView>(R.id.tv_tv_dialogNotify_ok)?.text = ok
        // Only the ok button is used, so the dialog offers a single action.
        dialog.findViewById<TextView>(R.id.tv_tv_dialogNotify_cancel)?.visibility = View.GONE
        dialog.findViewById<TextView>(R.id.tv_tv_dialogNotify_ok)?.background = ContextCompat.getDrawable(
            context,
            R.drawable.button_style
        )
        dialog.findViewById<TextView>(R.id.tv_tv_dialogNotify_ok)?.setPadding(60, 14, 60, 12)
        dialog.findViewById<TextView>(R.id.tv_tv_dialogNotify_ok)?.setTextColor(Color.parseColor("#ffffff"))
        dialog.findViewById<TextView>(R.id.tv_tv_dialogNotify_ok)?.setOnClickListener {
            // The market scheme opens the store app directly; if no activity handles it,
            // ActivityNotFoundException falls back to the web store URL for the same package.
            val uri = Uri.parse("market://details?id=" + context.applicationContext.packageName)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NO_HISTORY keeps the store page out of the back stack once the user leaves it, and
            // MULTIPLE_TASK with NEW_DOCUMENT opens it as a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.applicationContext.packageName)))
            }
        }
    }

    /**
     * Offers the share dialog through showShareDialogIfNeeded, so only to non-golden users.
     * Resources.getSystem() reads the device's locale setting rather than any app-level override.
     */
    private fun checkLocale() {
        Log.i("tag", ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0].toString())

        // The first locale's toString gives the language_COUNTRY form, so "fa_IR" matches while a
        // bare "fa" locale does not.
        if (ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0].toString() == "fa_IR")
            showShareDialogIfNeeded()

        // This test uses the whole locale list's string, so fa_IR and en_US anywhere in the list
        // qualify, in either order.
        // The else keeps a primary fa_IR locale from opening a second dialog.
        else if (ConfigurationCompat.getLocales(Resources.getSystem().configuration).toString().contains("fa_IR"))
            if (ConfigurationCompat.getLocales(Resources.getSystem().configuration).toString().contains("en_US"))
                showShareDialogIfNeeded()
    }


    /**
     * Called only when the remote host reports isHelpVideo 1. Visibility comes from a persisted
     * flag, so once closed the panel stays hidden on later launches.
     */
    private fun setupInformationPanel() {
        val informationPanel = findCachedView(R.id.ll_information) as LinearLayout
        if (AppPreferences.isInformationClosed())
            informationPanel.visibility = View.GONE
        else
            informationPanel.visibility = View.VISIBLE

        (findCachedView(R.id.tv_information_ok) as TextView).setOnClickListener {
            // The ok button toggles between two string resources: when main_information1 is shown
            // it switches to main_information2, and any other text, including the second, switches
            // back to the first.
            if ((findCachedView(R.id.tv_mainActivity_information) as TextView).text == getString(R.string.main_information1))
                (findCachedView(R.id.tv_mainActivity_information) as TextView).text = getString(R.string.main_information2)
            else
                (findCachedView(R.id.tv_mainActivity_information) as TextView).text = getString(R.string.main_information1)
        }

        (findCachedView(R.id.mainCloseInformation) as AppCompatImageButton).setOnClickListener {
            // Persisting the flag is what keeps later setupInformationPanel calls from showing the
            // panel again.
            AppPreferences.setInformationClosed(true)
            (findCachedView(R.id.ll_information) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Picks a help UI from the remote-host settings by isHelpVideo: 2 shows the video panel with a
     * cover image and a play button, 1 shows the text information panel, and any other value, an
     * unsuccessful response or a network failure leaves both as they are.
     */
    private fun fetchHelpVideo() {
        val service = RetrofitClient.getRetrofit().create(ProxyApi::class.java)

        service.getRemoteHost().enqueue(object : Callback<RemoteHost> {
            override fun onResponse(call: Call<RemoteHost>, response: Response<RemoteHost>) {
                if (response.isSuccessful) {
                    if (response.body()?.isHelpVideo == 2) {
                        (findCachedView(R.id.ll_helpVideo) as LinearLayout).visibility = View.VISIBLE

                        Picasso.get()
                            .load(response.body()?.coverHelp)
                            .into(findCachedView(R.id.coverVideo) as ImageView)

                        (findCachedView(R.id.btnVideoShow) as Button).setOnClickListener {
                            // The URL is read from the captured response when the button is tapped
                            // and passed under the "video_url" extra, the key VideoHelpActivity
                            // has to read.
                            val intent = Intent(this@MainActivity, VideoHelpActivity::class.java)
                            intent.putExtra("video_url", response.body()?.helpVideoUrl)
                            startActivity(intent)
                        }
                    } else {
                        if (response.body()?.isHelpVideo == 1) {
                            setupInformationPanel()
                        }
                    }
                }
            }

            // Failures are ignored, so a start without network shows neither help panel.
            override fun onFailure(call: Call<RemoteHost>, t: Throwable) {

            }
        })
    }

    /**
     * Initializes the Mobile Ads SDK, loads the banner in adView and prepares one interstitial. A
     * single AdRequest instance is reused for the banner and for both interstitial load paths.
     */
    private fun setupAds() {
        val context = this@MainActivity
        MobileAds.initialize(context) {}

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder()
            .build()

        mAdView.loadAd(adRequest)

        mInterstitialAd = InterstitialAd(context).apply {
            adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
            adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    // The guard avoids a second load while one is pending or an ad is already
                    // waiting to be shown.
                    if (!mInterstitialAd.isLoading && !mInterstitialAd.isLoaded) {
                        mInterstitialAd.loadAd(adRequest)
                    }
                }
            }
        }
        // First load, so an interstitial may be ready by the first copy or refresh click.
        if (!mInterstitialAd.isLoading && !mInterstitialAd.isLoaded) {
            mInterstitialAd.loadAd(adRequest)
        }

    }

    /**
     * Golden users never see the share dialog; showShareDialog sets that flag after enough shares.
     */
    private fun showShareDialogIfNeeded() {
        if (!AppPreferences.isGolden()) {
            showShareDialog()
        }
    }

    /**
     * Attaches an empty adapter first so the RecyclerView is ready at once, then replaces its data
     * when the banners request returns a non-null body; failures leave the list empty.
     */
    private fun setupBannerList() {
        adapterBanner = AdapterBanner()
        listBanner = arrayListOf()
        (findCachedView(R.id.rv_banner) as RecyclerView).layoutManager = LinearLayoutManager(this)
        (findCachedView(R.id.rv_banner) as RecyclerView).adapter = adapterBanner

        RetrofitClient.getRetrofit().create(ProxyApi::class.java).getBanners().enqueue(object : Callback<List<Banner>> {
            override fun onResponse(call: Call<List<Banner>>, response: Response<List<Banner>>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        listBanner = response.body()!!


                        adapterBanner.setList(listBanner)
                    }
                }
            }

            override fun onFailure(call: Call<List<Banner>>, t: Throwable) {

            }

        })
    }

    /**
     * When the check-app call returns status 1, puts a NextAppFragment built from the body's
     * button name, text and package into fragment_container and adds it to the back stack, so Back
     * removes it. Other statuses, null bodies and failures change nothing.
     */
    private fun fetchInfoFragment() {
        val service = RetrofitClient.getRetrofit().create(ProxyApi::class.java)
        service.checkApp().enqueue(object : Callback<CheckAppResult> {
            override fun onResponse(call: Call<CheckAppResult>, response: Response<CheckAppResult>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        if (response.body()?.status != null && response.body()?.status == 1) {
                            val fragmentManager = supportFragmentManager.beginTransaction()
                            fragmentManager.replace(
                                R.id.fragment_container,
                                NextAppFragment(response.body()!!.buttonName, response.body()!!.body, response.body()!!.pack)
                            ).addToBackStack(null).commit()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<CheckAppResult>, t: Throwable) {

            }

        })
    }

    /**
     * Rebuilds the proxy list from scratch: cancels the running ping job, creates a new adapter
     * and empty list, then requests proxies of type "home". Success fills the list, starts pinging
     * and may show the update dialog; a network failure shows a retry snackbar. retryEmpty limits
     * the automatic retry after an empty result to one.
     */
    private fun loadProxies(retryEmpty: Boolean = true) {
        // Cancelling first stops the old ping loop from writing into the adapter that is about to
        // be replaced.
        coroutineJob?.cancel()
        coroutineJob?.cancelChildren()

        (findCachedView(R.id.loading_proxies) as LinearLayout).visibility = View.VISIBLE
        // A new adapter on every call means animation and click listeners are set up again each
        // time; the RecyclerView below is pointed at it.
        adapter = AdapterProxies()
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        adapter.addChildClickViewIds(R.id.iv_proxies_copy, R.id.iv_proxies_share, R.id.buttonConnectProxyItem)
        // i is the clicked row's position and indexes list directly, which holds because list is
        // handed to the adapter in the same order.
        adapter.setOnItemChildClickListener { adapter, view, i ->
            when(view.id) {
                R.id.iv_proxies_copy -> {
                    // An interstitial is shown first when one is ready; the copy happens either
                    // way.
                    if (mInterstitialAd.isLoaded)
                        mInterstitialAd.show()
                    else
                        Log.d("ADS", "No Ads Available")

                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Puts the proxy link on the clipboard; the snackbar then confirms it and
                    // stays until its Ok action dismisses it.
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", list[i].link))

                    val snackbar = Snackbar.make(
                        findCachedView(R.id.drawer_layout) as DrawerLayout, getString(
                            R.string.main_clipboard_saved
                        ),
                        Snackbar.LENGTH_INDEFINITE
                    )

                    snackbar.setAction("Ok", object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            snackbar.dismiss()
                        }
                    })
                    snackbar.setActionTextColor(Color.WHITE)
                    val snackbarView = snackbar.view
                    // Same styling as the retry snackbar in onFailure: teal background, white 16sp
                    // message and white action text.
                    snackbarView.setBackgroundColor(Color.parseColor("#00BFA5"))
                    val textView = snackbarView.findViewById<View>(R.id.snackbar_text) as TextView
                    textView.setTextColor(Color.WHITE)
                    textView.textSize = 16f
                    snackbar.show()
                }

                // Shares a fixed message carrying the 1-based proxy number (position 0 shows as 1)
                // and this app's store link, through a chooser titled with the app name.
                R.id.iv_proxies_share -> {
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        val application = application
                        putExtra(
                            Intent.EXTRA_TEXT,
                            " من از پروکسی شماره ${i + 1 } در اپلیکیشن اتوپروکسی استفاده میکنم. برای استفاده از این پروکسی اپلیکیشن اتوپروکسی را رایگان از گوگل پلی دانلود کنید " +
                                    "\n https://play.google.com/store/apps/details?id=${application.packageName}&hl=fa "
                        )
                    }

                    val shareIntent = Intent.createChooser(sendIntent, getString(R.string.app_name))
                    startActivity(shareIntent)
                }

                // Opens the proxy link with ACTION_VIEW so an installed app registered for its
                // scheme can take it; any exception, such as no handler, shows a long toast
                // instead.
                R.id.buttonConnectProxyItem -> {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(list[i].link)))
                    } catch (e: Exception) {
                        Toast.makeText(
                            this@MainActivity,
                            "خطایی رخ داده است! احتمالا تلگرام روی گوشی شما نصب نمی باشد یا نسخه گوشی شما پشتیبانی نمی شود. لطفا روی آیکون کپی بزنید و لینک پروکسی را کپی کنید و در تلگرام استفاده کنید",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }

        // Until the response arrives the RecyclerView shows this empty list while loading_proxies
        // is visible.
        list = arrayListOf()
        (findCachedView(R.id.rv_proxies) as RecyclerView).layoutManager = LinearLayoutManager(this@MainActivity)
        (findCachedView(R.id.rv_proxies) as RecyclerView).adapter = adapter

        Log.d("console.test", "1")
        RetrofitClient.getRetrofit().create(ProxyApi::class.java)
            .getProxiesByType("home")
            .enqueue(object : Callback<ProxyList> {
                // Any HTTP response hides the loader and shows the refresh button, whatever its
                // status.
                override fun onResponse(call: Call<ProxyList>, response: Response<ProxyList>) {
                    (findCachedView(R.id.loading_proxies) as LinearLayout).visibility = View.GONE
                    (findCachedView(R.id.fl_refreshList) as FrameLayout).visibility = View.VISIBLE


                    // An unsuccessful status stops here, skipping the list, the pings and the
                    // version check.
                    if (response.isSuccessful) {
                        (findCachedView(R.id.rv_proxies) as RecyclerView).visibility = View.VISIBLE
                        // An empty list starts a fresh request at once. That call replaces list
                        // and adapter, so the loop below adds nothing and the ping job gets the
                        // new empty list.
                        // That request passes false, so an empty list again starts no further one.
                        if (response.body()?.data?.isEmpty() == true && retryEmpty)
                            loadProxies(false)

                        if (response.body()?.data != null) {
                            // Each entry starts with ping 0, meaning not yet measured;
                            // startPingJob replaces it with milliseconds or -1.
                            for (item in response.body()?.data!!) {
                                list.add(ItemProxy(item, 0))
                            }

                            adapter.setList(list)

                            Log.d("console.list", list.toString())

                            // Pings start only after the adapter holds the rows, because the job
                            // updates rows by index.
                            startPingJob()
                        }

                        if (response.body()?.lastVersion != null) {
                            // Compares against the version_code string resource, which must parse
                            // as an integer. Only a newer server version shows the dialog:
                            // server 12 against local "12" does not.
                            if (response.body()!!.lastVersion > Integer.parseInt(getString(R.string.version_code))) {
                                showNotifyDialog(
                                    getString(R.string.dialog_notify_title),
                                    getString(R.string.dialog_notify_desc),
                                    getString(R.string.dialog_notify_ok)
                                )
                            }
                        }
                    }
                }

                // Only network-level failures land here; the indefinite snackbar's Retry calls
                // loadProxies with retryEmpty true, starting the whole cycle again.
                override fun onFailure(call: Call<ProxyList>, t: Throwable) {
                    Log.d("console.error", t.toString())
                    (findCachedView(R.id.loading_proxies) as LinearLayout).visibility = View.GONE

                    val snackbar = Snackbar.make(
                        findCachedView(R.id.drawer_layout) as DrawerLayout,
                        "There is a Problem.",
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .setAction("Retry") { loadProxies() }

                    snackbar.setActionTextColor(Color.WHITE)
                    val snackbarView = snackbar.view
                    snackbarView.setBackgroundColor(Color.parseColor("#00BFA5"))
                    val textView: TextView = snackbarView.findViewById<View>(R.id.snackbar_text) as TextView
                    textView.setTextColor(Color.WHITE)
                    textView.textSize = 16f
                    snackbar.show()
                }
            })
    }

    /**
     * Shows the non-cancelable share dialog with the stored share count as both text and progress
     * value. Each button click launches the share intent and schedules the count update, then
     * checks the golden threshold at once.
     */
    private fun showShareDialog() {
        val buildDialog = AlertDialog.Builder(this@MainActivity)

        buildDialog.setView(R.layout.share_to_golden_dialog)

        val dialog = buildDialog.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        dialog.setCancelable(false)

        // The !! lookups depend on show() having inflated the layout; an id missing from
        // share_to_golden_dialog would throw here.
        dialog.findViewById<TextView>(R.id.tv_dialogShareTime_cancel)!!.setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.tv_dialogShareTime_count)!!.text = AppPreferences.getTimeToShare().toString()
        dialog.findViewById<ProgressIndicator>(R.id.progress_dialogShareTime)!!.setProgress(AppPreferences.getTimeToShare())
        dialog.findViewById<Button>(R.id.btn_dialogShareTime)!!.setOnClickListener {
            shareToWhatsApp()

            // Count the share after a short delay and refresh the dialog's progress
            GlobalScope.launch(Dispatchers.Main) {
                delay(3000)
                AppPreferences.saveTimeToShare(AppPreferences.getTimeToShare() + 1)
                dialog.findViewById<TextView>(R.id.tv_dialogShareTime_count)!!.text = AppPreferences.getTimeToShare().toString()
                dialog.findViewById<ProgressIndicator>(R.id.progress_dialogShareTime)!!.setProgress(AppPreferences.getTimeToShare())
            }

            // This check reads the count before this click's delayed increment: starting from 0,
            // with taps at least three seconds apart, the first tap reads 0, the second 1, and the
            // third reads 2, sets golden and closes the dialog.
            if (AppPreferences.getTimeToShare() >= 2) {
                Toast.makeText(this@MainActivity, "شما با موفقیت کاربر طلایی شدید.", Toast.LENGTH_LONG).show()
                AppPreferences.setGolden(true)
                dialog.dismiss()
            }
        }
    }

    /**
     * Pings each proxy one at a time on the main dispatcher, handing each blocking connect to
     * GlobalScope.async and awaiting it before the next, so rows fill in from top to bottom.
     */
    private fun startPingJob() {
        Log.i("MY_LOG", "size: " + list.size)
        coroutineJob = CoroutineScope(Dispatchers.Main).launch {
            list.forEach { x ->
                val server = x.link.substringAfter("server=").substringBefore("&")
                val port = x.link.substringAfter("port=").substringBefore("&")
                logMessage("checked for: " + list.indexOf(x))
                val pingTask = GlobalScope.async { getPing(server, port.toInt()) }
                x.ping = pingTask.await()
                // Writes the updated item back at its position so that row redraws with the new
                // ping.
                adapter.setData(list.indexOf(x), x)
            }
        }
    }

    /**
     * Measures the time to open a TCP connection to the proxy; -1 on failure.
     */
    fun getPing(ip: String, port: Int): Long {
        logMessage("check $ip:$port")
        // The initial 0 is always overwritten by the try expression: milliseconds on a connect, or
        // -1 on any exception.
        var result = 0L
        // The call blocks its caller's thread for the whole connect, which is why startPingJob
        // runs it inside GlobalScope.async rather than directly on the main thread.
        runBlocking {
            result = try {
                val currentTimeMillis = System.currentTimeMillis()
                // The Socket constructor resolves the host and connects before returning, so the
                // difference covers the name lookup plus the TCP handshake; use closes the socket
                // right after. No timeout is set, so an unreachable host waits for the system
                // connect timeout.
                Socket(ip, port).use { System.currentTimeMillis() - currentTimeMillis }
            } catch (e: Exception) {
                e.printStackTrace()
                -1L
            }
        }
        return result
    }

    /**
     * Ping progress is logged under the "MY_LOG" tag.
     */
    fun logMessage(msg: String) {
        Log.i("MY_LOG", msg)
    }


    /**
     * Handles drawer items, then always closes the drawer and returns true so the item counts as
     * handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Starts another MainActivity on top of this one rather than reusing the current
            // instance.
            R.id.navigation_home -> {
                Intent(this@MainActivity, MainActivity::class.java).also {
                    startActivity(it)
                }
            }

            R.id.navigation_share -> {
                val intent  = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(
                        Intent.EXTRA_TEXT,
                        "Connect to Infinite Telegram Proxy\n" +
                                "https://play.google.com/store/apps/details?id=" + application.packageName + "&hl=en"
                    )
                }

                val shareIntent = Intent.createChooser(intent, getString(R.string.app_name))
                startActivity(shareIntent)
            }

            R.id.navigation_about -> {
                val fragmentManager = supportFragmentManager.beginTransaction()
                fragmentManager.replace(R.id.fragment_container, AboutFragment()).addToBackStack(null).commit()
            }

            // Same store link with web fallback as the update dialog, but NEW_TASK is added
            // because ContextCompat.startActivity is used, and the flag set is picked by SDK
            // level.
            R.id.navigation_star -> {
                val packageName = application.packageName
                val uri = Uri.parse("market://details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or ( Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                    else Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                )

                try {
                    ContextCompat.startActivity(this@MainActivity, intent, null)
                } catch (e: ActivityNotFoundException) {
                    ContextCompat.startActivity(this@MainActivity, Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")), null)
                }
            }

            R.id.navigation_exit -> {
                finish()
            }
        }

        (findCachedView(R.id.drawer_layout) as DrawerLayout).closeDrawer(Gravity.START)
        return true
    }


    /* =============================================================================================
            FIND CACHED VIEWS
       ============================================================================================= */
    private var viewCache = hashMapOf<Int, View>()
    /**
     * Returns the view for an id from viewCache, calling findViewById only on the first request
     * for that id. Cached views stay valid because setContentView runs once in onCreate; calling
     * this before setContentView would fail.
     */
    fun findCachedView(int: Int) =
        viewCache[int] ?: findViewById<View>(int).run {
            viewCache[int] = this
            this
        }

    /**
     * Toolbar Setup
     * ***/
    fun setupToolbar() {
        // Makes the main toolbar the action bar and links an ActionBarDrawerToggle to the drawer
        // so the home button shows the drawer icon and opens it. The two 0 arguments are the open
        // and close accessibility description resources.
        setSupportActionBar(findCachedView(R.id.toolbar_main) as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setTitle(getString(R.string.toolbar_main))
        (findCachedView(R.id.toolbar_main) as Toolbar?)?.setTitleTextColor(Color.parseColor("#929292"))
        supportActionBar?.elevation = 0f
        val drawerToggle = ActionBarDrawerToggle(
            this,
            findCachedView(R.id.drawer_layout) as DrawerLayout,
            findCachedView(R.id.toolbar_main) as Toolbar,
            0,
            0
        )
        (findCachedView(R.id.drawer_layout) as DrawerLayout).addDrawerListener(drawerToggle)
        drawerToggle.isDrawerIndicatorEnabled = true
        // syncState aligns the icon with the drawer's current state; drawer item clicks then go to
        // onNavigationItemSelected.
        drawerToggle.syncState()
        (findCachedView(R.id.navigation_view) as NavigationView).setNavigationItemSelectedListener(this)
    }


    /**
     * Targets the share intent at the single package "com.whatsapp". resolveActivity returns null
     * when no activity in that package can take it, so a toast is shown and the method returns
     * instead of throwing ActivityNotFoundException.
     */
    fun shareToWhatsApp() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.setPackage("com.whatsapp")
        val shareBody = "من با این اپلیکیشن اتوپروکسی بدون فیلترشکن به تلگرام اصلی وصل میشم. همین الان از گوگل پلی دانلود کن. خودش کلی پروکسی سالم تلگرام رو واست پیدا میکنه" +
                "\n" +
                "http://play.google.com/store/apps/details?id=${packageName}"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)

        if (sharingIntent.resolveActivity(packageManager) == null) {
            Toast.makeText(this, "Please install whatsapp first.", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(sharingIntent)
    }

    /**
     * Back closes an open drawer first; only with the drawer closed does default handling pop
     * fragments or finish.
     */
    override fun onBackPressed() {
        if ((findCachedView(R.id.drawer_layout) as DrawerLayout).isDrawerOpen(Gravity.START)) {
            (findCachedView(R.id.drawer_layout) as DrawerLayout).closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Activity LifeCycle
     * ***/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Preferences must be initialized before checkLocale, which reads the golden flag, and
        // before any other preference read below.
        AppPreferences.init(this)
        checkLocale()
        fetchHelpVideo()
        fetchInfoFragment()
        // setupAds must precede the refresh listener and the proxy click handlers, which read
        // mInterstitialAd, and the lifecycle callbacks, which use mAdView.
        setupAds()
        setupToolbar()
        loadProxies()
        setupBannerList()



        PushPole.initialize(this, true)

        (findCachedView(R.id.fl_refreshList) as FrameLayout).setOnClickListener {
            // The ad on refresh depends on the firstLogin flag: while it is false, each click
            // shows a ready interstitial and installs the closing listener; once an ad has been
            // closed, later refreshes skip the ad until onStop clears the flag.
            if (!AppPreferences.isFirstLogin()) {
                if (mInterstitialAd.isLoaded)
                    mInterstitialAd.show()
                else
                    Log.d("ADS", "No Ads Available")

                // This replaces the listener set in setupAds, and reloads on close like it. The
                // flag becomes true only when an ad is actually closed.
                mInterstitialAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        AppPreferences.setFirstLogin(true)
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                    }
                }
            }

            // Every click reloads the list, whether or not an ad was shown.
            loadProxies()
        }
    }

    override fun onDestroy() {
        // Destroys the banner and cancels the ping loop so it stops updating this activity's
        // adapter.
        mAdView.destroy()
        coroutineJob?.cancel()
        super.onDestroy()
    }

    override fun onPause() {
        // Pauses banner activity while the screen is not in the foreground; onResume resumes it.
        mAdView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        mAdView.resume()
    }

    override fun onStop() {
        super.onStop()

        // Runs each time the activity leaves the foreground, so the first refresh after returning
        // shows an interstitial again.
        AppPreferences.setFirstLogin(false)
    }
}
