/*
 * A shared harness for the app tests: each test puts canned JSON into answers per API path,
 * launches MainActivity and polls until the screen or the recorded requests show what it expects.
 * Before each test a MockWebServer starts, its address goes to the app through the api.url system
 * property, and RetrofitClient.retrofit is reset to null. browserOnly sets up a package manager
 * where only http and https views resolve.
 */
package com.n.autoproxy.app

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.n.autoproxy.R
import com.n.autoproxy.app.activity.MainActivity
import com.n.autoproxy.app.data.network.RetrofitClient
import com.squareup.picasso.PicassoProvider
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/** MainActivity as the program starts it, against a MockWebServer that answers what each test sets. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = MockWebServer()
    val answers = HashMap<String, MockResponse>()
    /**
     * Copy-on-write, because the server's threads add to it while the test thread reads it.
     */
    val requests = CopyOnWriteArrayList<String>()

    @Before
    fun startServer() {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Keys in answers and entries in requests use this shortened path with its query,
                // so ntxy.php?type=home must be written in full; a path with no entry gets a 404.
                val path = request.path.removePrefix("/app/")
                requests += path
                return answers[path] ?: MockResponse().setResponseCode(404)
            }
        })
        server.start()
        System.setProperty("api.url", server.url("/app/").toString())
        RetrofitClient.retrofit = null
        // Registers Picasso's provider, which gives Picasso.get() in AdapterBanner its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun stopServer() = server.shutdown()

    fun answer(path: String, json: String) {
        answers[path] = MockResponse().setBody(json)
    }

    fun proxies(vararg links: String, version: Int = 1) =
        answer("ntxy.php?type=home", """{"lastVersion": $version, "data": [${links.joinToString { "\"$it\"" }}]}""")

    /**
     * setup() runs create, start, post-create, resume and visible, so the screen is fully up when
     * the activity is returned.
     */
    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun waitFor(condition: () -> Boolean) {
        // Runs queued main-looper work between checks so that posted network callbacks are
        // delivered; the final assert fails the test if the ten seconds ran out first.
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (!condition() && System.currentTimeMillis() < deadline)
        assertTrue(condition())
    }

    fun MainActivity.rows() = findViewById<RecyclerView>(R.id.rv_proxies)

    fun MainActivity.row(position: Int, id: Int): View =
        rows().findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)
}

/** A device with a web browser and nothing else: an intent that no app opens throws, as on a device. */
fun browserOnly(app: Application) {
    val browser = ComponentName("com.example.browser", "Browser")
    shadowOf(app.packageManager).addActivityIfNotPresent(browser)
    shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataScheme("http")
        addDataScheme("https")
    })
    // Makes startActivity throw ActivityNotFoundException for intents that nothing resolves, which
    // sends the app into its fallback paths.
    shadowOf(app).checkActivities(true)
}
