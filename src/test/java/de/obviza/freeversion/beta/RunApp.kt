package de.obviza.freeversion.beta

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.startup.InitializationProvider
import com.google.mlkit.common.internal.MlKitInitProvider
import de.obviza.standin.backend.BackendStandIn
import de.obviza.sync2.db.content.DataProvider_
import de.obviza.test.AppTest
import de.obviza.ui.node.practice.PenPracticeTest
import org.junit.Assume.assumeTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/**
 * Starts the app like a launcher would: the manifest's MAIN/LAUNCHER activity, under Robolectric.
 *   mvn -o test -Dtest=RunApp -Drun.app=true [-Drun.seconds=10] [-Drun.deeplink=URL] -Dsurefire.failIfNoSpecifiedTests=false
 * Keeps the main looper running for run.seconds and writes target/screens/frame-N.png every second.
 * A deeplink goes in as the launcher's DEEPLINK_ARG extra. Skipped in a normal test run.
 * The backend stand-in starts on a loopback port before the app, which reaches it through backend.url.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            if (System.getProperty("run.app") == "true") println("RunApp: backend at ${BackendStandIn.start().baseUrl}")
        }
    }

    @Test
    fun run() {
        assumeTrue(System.getProperty("run.app") == "true")
        val app = RuntimeEnvironment.getApplication()
        PenPracticeTest.startPenStandIns(app)
        AppTest.reportFreeSpace()
        // as at process start: androidx.startup brings up WorkManager (Robolectric creates providers only on demand)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // and ML Kit's init provider gives the barcode scanner its context
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "${app.packageName}.mlkitinitprovider")
        // and the older app's content provider, which its login re-points at the user's database
        Robolectric.setupContentProvider(DataProvider_::class.java, "de.obviza.content")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        println("RunApp: launching ${info.name}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(info.name) as Class<android.app.Activity>
        val intent = Intent(launch).setClassName(app, info.name)
        System.getProperty("run.deeplink")?.let { intent.putExtra("DEEPLINK_ARG", it) }
        val controller = Robolectric.buildActivity(cls, intent).setup().visible()
        val seconds = (System.getProperty("run.seconds") ?: "5").toInt()
        System.setProperty("screenshots.dir", "target/screens")
        for (i in 0 until seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            reportWifi(app)
            val f = ScreenshotUtil.save(controller.get(), "frame-$i")
            println("RunApp: wrote $f")
        }
        controller.pause().stop().destroy()
    }

    private val told = mutableSetOf<ConnectivityManager.NetworkCallback>()

    /** Robolectric calls no network callback: tell those the app registered of Wi-Fi, as a phone does. */
    private fun reportWifi(app: Application) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork ?: return
        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(cm).setNetworkCapabilities(network, wifi)
        shadowOf(cm).networkCallbacks.filter { told.add(it) }.forEach { it.onAvailable(network) }
    }
}
