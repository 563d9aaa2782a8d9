/*
 * Drives ActionRunner with receivers and arguments of many kinds and asserts what each run leaves
 * behind. It covers job steps and scheduler queues, a latch-guarded audio manager, background
 * state posted to a looper, network type detection, lock release threads, process streams and
 * media metrics. Work posted to the main looper, including delivered broadcasts, is flushed with
 * the Robolectric looper shadow before assertions. The observer and ConnectivityManager are shared
 * by the network tests, so each case first sets the active network it needs.
 */
package app.compat

import android.content.Intent
import android.media.AudioManager
import android.media.metrics.IMediaMetricsManager
import android.media.metrics.MediaMetricsManager
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import analytics.MetricsReporter
import audio.AudioServices
import channel.StateHolder
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean
import jobs.Job
import jobs.JobScheduler
import jobs.JobState
import jobs.JobStep
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowTelephonyManager
import util.BackgroundState
import util.Consumer
import util.Latch
import util.LockReleaseTask
import util.LooperHandler
import util.NetworkReceiver
import util.NetworkTypeObserver

@RunWith(RobolectricTestRunner::class)
class PlatformTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The lambda runs each task it is given at once on the calling thread, so networkType can be
     * read right after a receiver runs.
     */
    private val observer = NetworkTypeObserver { it.run() }
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    private fun owner(state: JobState) = JobOwner().apply { this.state = state }

    private fun job(id: String, owner: JobOwner?) = Job().apply { currentStep = JobStep(id, {}, owner) }

    @Test
    fun stepRunsThenBecomesCurrentUnlessItThrows() {
        var changes = 0
        val job = Job().apply { onStepChanged = Runnable { changes++ } }
        val step = JobStep("s", {}, null)
        ActionRunner(job, step, 11).run()
        // error() throws IllegalStateException; the assertions below expect a throwing step to
        // leave the first step current and the change count at 1.
        assertThrows(IllegalStateException::class.java) { ActionRunner(job, JobStep("t", { error("no") }, null), 11).run() }
        assertSame(step, job.currentStep)
        assertEquals(1, changes)
    }

    @Test
    fun activationMovesJobAndKeepsIdsOfActiveOwnersOnly() {
        val scheduler = JobScheduler()
        val running = job("running", owner(JobState.ACTIVE))
        val inactive = job("inactive", owner(JobState.INACTIVE))
        val ownerless = job("ownerless", null)
        scheduler.activeJobs.add(running)
        scheduler.pendingJobs.addAll(listOf(inactive, ownerless))
        // Only the pending jobs get ids here; the expected map keeps just "running", so afterwards
        // only the job whose owner is ACTIVE has its id, and the inactive and ownerless ids are
        // gone.
        scheduler.jobsById.putAll(mapOf("inactive" to inactive, "ownerless" to ownerless))
        ActionRunner(scheduler, inactive, 12).run()
        ActionRunner(scheduler, ownerless, 12).run()
        assertEquals(setOf(running, inactive, ownerless), scheduler.activeJobs)
        assertEquals(setOf<Job>(), scheduler.pendingJobs)
        assertEquals(mapOf("running" to running), scheduler.jobsById)
    }

    @Test
    fun audioManagerIsSetBeforeLatchOpens() {
        val latch = Latch()
        var seen: AudioManager? = null
        // The waiter reads the audio manager only after the latch opens, so seeing the context's
        // AudioManager shows it was set first; join(5000) keeps a stuck latch from hanging the
        // test.
        val waiter = Thread { latch.block(); seen = AudioServices.audioManager }.apply { start() }
        ActionRunner(context, latch, 14).run()
        waiter.join(5000)
        assertSame(context.getSystemService(AudioManager::class.java), seen)
    }

    @Test
    fun backgroundStateIsStoredAndPostedOnlyToLiveLooper() {
        val received = ArrayList<Any?>()
        val state = BackgroundState().apply {
            state = 1
            handler = LooperHandler(Handler(Looper.getMainLooper()))
            receiver = Consumer { received.add(it) }
        }
        ActionRunner(state, StateModifier { it as Int + 1 }, 15).run()
        shadowOf(Looper.getMainLooper()).idle()
        // The modifier turns 1 into 2, and idling the main looper delivers that value to the
        // receiver.
        assertEquals(listOf(2), received)
        lateinit var ended: Looper
        // The thread prepares a looper and ends without looping, so ended belongs to a finished
        // thread.
        Thread { Looper.prepare(); ended = Looper.myLooper()!! }.apply { start(); join() }
        state.handler = LooperHandler(Handler(ended))
        ActionRunner(state, StateModifier { it as Int + 1 }, 15).run()
        assertEquals(3, state.state)
        // The state still moves from 2 to 3, but the finished thread's queue is expected to stay
        // empty.
        assertTrue(ended.queue.isIdle)
    }

    /**
     * Builds a connected, available NetworkInfo with the given type and subtype.
     */
    private fun network(type: Int, subtype: Int) = ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED)

    @Test
    fun connectivityBroadcastUpdatesNetworkType() {
        ActionRunner(observer, context, 16).run()
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0))
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The connectivity broadcast is delivered on the main looper, so it reaches the registered
        // observer only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, observer.networkType)
    }

    @Test
    fun networkTypeMapping() {
        val cases = listOf(
            network(ConnectivityManager.TYPE_WIFI, 0) to 2,
            network(ConnectivityManager.TYPE_ETHERNET, 0) to 7,
            network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE) to 3,
            null to 1,
        )
        // Each case uses a new receiver on the shared observer: Wi-Fi gives 2, Ethernet 7, EDGE
        // mobile 3, and no active network 1.
        for ((info, type) in cases) {
            shadowOf(connectivity).setActiveNetworkInfo(info)
            ActionRunner(NetworkReceiver(observer, 0), context, 17).run()
            assertEquals(type, observer.networkType)
        }
    }

    @Test
    fun fourGoesThroughDisplayInfoOnApi31() {
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE))
        val telephony = shadowOf(context.getSystemService(TelephonyManager::class.java))
        // With the same LTE network, the display info override alone changes the result: NR_NSA
        // gives 10, no override gives 5.
        for ((override, type) in listOf(TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA to 10, 0 to 5)) {
            telephony.setTelephonyDisplayInfo(
                ShadowTelephonyManager.createTelephonyDisplayInfo(TelephonyManager.NETWORK_TYPE_LTE, override))
            ActionRunner(NetworkReceiver(observer, 0), context, 17).run()
            assertEquals(type, observer.networkType)
        }
    }

    /** Runs a release kind while holding the lock, sets the flag, and waits for the named thread. */
    private fun release(lock: Any, kind: Int, name: String, keep: Boolean) {
        val holder = StateHolder().apply { value = lock }
        val flag = AtomicBoolean(true)
        // The run and the flag write both happen while holder's monitor is held. single() requires
        // exactly one live thread with that name at lookup, and the join waits only after the
        // monitor is let go.
        synchronized(holder) {
            ActionRunner(LockReleaseTask(holder), flag, kind).run()
            // keep = true stores false, which is expected to leave the lock held; keep = false
            // stores true and the lock is released.
            flag.set(!keep)
            Thread.getAllStackTraces().keys.single { it.name == name }
        }.join()
    }

    @Test
    fun lockReleaseThreadsReleaseOnlyWhileFlagIsSet() {
        val wake = context.getSystemService(PowerManager::class.java)!!.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t")
        val wifi = context.getSystemService(WifiManager::class.java)!!.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "t")
        // Both locks are acquired first so that a release shows up in isHeld.
        wake.acquire()
        wifi.acquire()
        release(wake, 18, "ExoPlayer:WakeLockManager", keep = true)
        release(wifi, 20, "ExoPlayer:WifiLockManager", keep = true)
        assertTrue(wake.isHeld && wifi.isHeld)
        release(wake, 18, "ExoPlayer:WakeLockManager", keep = false)
        release(wifi, 20, "ExoPlayer:WifiLockManager", keep = false)
        assertFalse(wake.isHeld || wifi.isHeld)
    }

    @Test
    fun streamsGoThroughExternalProcess() {
        val cat = ProcessBuilder("cat").start()
        ActionRunner(cat, "text".byteInputStream(), -1).run()
        val output = ByteArrayOutputStream()
        // cat copies its stdin to stdout, so "text" comes back only once the first run has written
        // it, and the read reaches end of stream only after cat's stdin is closed.
        ActionRunner(cat.inputStream, output, 22).run()
        assertEquals("text", output.toString())
    }

    @Test
    fun metricsReachPlaybackSession() {
        val calls = ArrayList<String>()
        // The proxy records each method name called on the service and returns null.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IMediaMetricsManager::class.java)) { _, method, _ ->
            calls.add(method.name)
            null
        } as IMediaMetricsManager
        val reporter = MetricsReporter(MediaMetricsManager(service, 0).createPlaybackSession())
        ActionRunner(reporter, TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_AUDIO).build(), 24).run()
        ActionRunner(reporter, NetworkEvent.Builder().build(), 25).run()
        ActionRunner(reporter, PlaybackErrorEvent.Builder().setException(Exception()).build(), 26).run()
        ActionRunner(reporter, PlaybackMetrics.Builder().build(), 27).run()
        ActionRunner(reporter, PlaybackStateEvent.Builder().build(), 28).run()
        val expected = listOf("TrackChangeEvent", "NetworkEvent", "PlaybackErrorEvent", "PlaybackMetrics", "PlaybackStateEvent")
        // Each event type is expected to reach its matching report method, in the same order the
        // events were sent.
        assertEquals(expected.map { "report$it" }, calls)
    }
}
