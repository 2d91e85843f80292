/* The start, the host's part of running the app on this machine (Robolectric stands in for the device): starts the
 * API stand-in on 127.0.0.1 with the example data, launches MainActivity pointed at it, waits until the rows have
 * their pings, prints what the screen shows, saves target/screen.png and stops the server.
 * Run: mvn -q test -Dtest=AppStart   (not one of the tests) */
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.n.autoproxy.R
import com.n.autoproxy.app.activity.MainActivity
import com.n.autoproxy.app.adapter.AdapterProxies
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    @Test
    fun start() {
        val server = ApiServer.start(8089, Paths.get("stubs/server/data"))
        try {
            System.setProperty("api.url", "http://127.0.0.1:8089/app/")
            Robolectric.setupContentProvider(PicassoProvider::class.java)
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val adapter = activity.findViewById<RecyclerView>(R.id.rv_proxies).adapter as AdapterProxies
            val deadline = System.currentTimeMillis() + 30_000
            while (System.currentTimeMillis() < deadline && (adapter.data.isEmpty() || adapter.data.any { it.ping == 0L })) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()

            println("toolbar: " + activity.findViewById<Toolbar>(R.id.toolbar_main).title)
            println("proxies: " + adapter.data.joinToString { "${it.link} ping ${it.ping}" })
            println("screen:\n" + texts(activity.window.decorView).joinToString("\n") { "  $it" })
            for (panel in listOf(R.id.ll_helpVideo, R.id.ll_information, R.id.loading_proxies, R.id.fl_refreshList)) {
                val shown = activity.findViewById<View>(panel).visibility == View.VISIBLE
                println(activity.resources.getResourceEntryName(panel) + (if (shown) ": shown" else ": hidden"))
            }
            println("fragments: " + activity.supportFragmentManager.fragments.map { it.javaClass.simpleName })
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing) println("dialog:\n" + texts(dialog.window!!.decorView).joinToString("\n") { "  $it" })

            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved target/screen.png")
        } finally {
            server.stop(0)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> if (view.text.isEmpty()) emptyList() else listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
