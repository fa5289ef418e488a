package pt.zennenix.balbinofaustino

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its host does, against the replacement ERP server (stubs/erp):
 *   mvn -B -q -o test -Dtest=RunApp
 * (its name matches no surefire pattern, so a plain `mvn test` leaves it out). It launches the
 * manifest's launcher activity from the launcher intent and prints the screen that activity opens.
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {

    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()

    @Test
    fun run() {
        TestErp.reset()
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("ERP replacement server: " + TestErp.server.url())
        println("launcher activity:      " + launcher.component!!.className)
        val first = launch(launcher)
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(first).peekNextStartedActivity() == null) {
            check(System.currentTimeMillis() < end) { "the launcher activity opened no screen within 10 s" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val screen = launch(shadowOf(first).nextStartedActivity)
        println("screen opened:          " + screen.javaClass.name + " (\"" + screen.title + "\")")
    }
}
