/*
 * Runs a full app start under Robolectric against the stub server and prints the title and each
 * home row as a text snapshot, without assertions.
 */
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.beckett.beckbasketball.R
import com.dorvavo.magclonerbase.ui.activities.home.pocketmags.HomePmBaseActivity
import com.dorvavo.rows
import com.dorvavo.startServer
import com.dorvavo.waitFor
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's start in its host: the stubs server with stubs/data.json, then the launcher activity; prints the home screen. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // Only the server half of the returned pair is kept, and it is stopped at the end.
        val (server) = startServer(File("stubs/data.json").readText())
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(HomePmBaseActivity::class.java, launch).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerview)!!
        // Waits until at least seven rows exist, so the printout is not taken while rows are still
        // loading.
        waitFor { rows(recycler).size >= 7 }
        println("== ${activity.supportActionBar?.title}")
        rows(recycler).forEach { println("-- $it") }
        server.stop()
    }
}
