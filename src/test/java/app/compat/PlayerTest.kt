/*
 * Checks how PlayerImpl reacts to video events and playback info updates, recording listener
 * callbacks in one shared events list. Video events enter through a VideoEventDispatcher tied to
 * the player, and the test checks the player's fields at each callback. Playback info updates go
 * through ActionRunner and are applied only when pending operation acks reach zero. They copy
 * child timelines into media source holders and report position discontinuities with the window
 * position and previous index.
 */
package app.compat

import analytics.AnalyticsCollector
import analytics.EventTime
import media.Period
import media.Timeline
import media.TrackFormat
import media.VideoSize
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import player.DecoderCounters
import player.MediaSourceHolder
import player.PlaybackInfo
import player.PlaybackInfoUpdate
import player.PlayerImpl
import player.PlayerListener
import player.PlaylistTimeline
import player.ReuseEvaluation
import player.VideoReport
import source.PeriodId
import util.Consumer
import video.VideoEventDispatcher

class PlayerTest {
    private val player = PlayerImpl()
    private val events = ArrayList<Any?>()

    init {
        // The size callback records player.videoSize rather than its argument, so it checks the
        // player's field is set before listeners hear about the change.
        player.listeners.add(object : PlayerImpl.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                events.add(player.videoSize)
            }

            override fun onPositionDiscontinuity(reason: Int, windowPositionUs: Long, previousIndex: Int) {
                events.add(listOf(reason, windowPositionUs, previousIndex))
            }
        })
    }

    private fun id(uid: String) = PeriodId(uid, -1)

    /**
     * Every period gets the same 0 and 2_000_000 values, so window position sums in these tests
     * are multiples of 2_000_000.
     */
    private fun timeline(vararg uids: String) = Timeline(*uids.map { Period(it, 0, 2_000_000) }.toTypedArray())

    @Test
    fun videoEventsReachPlayerAndListeners() {
        val dispatcher = VideoEventDispatcher().apply { listener = PlayerListener().apply { player = this@PlayerTest.player } }
        player.videoReportTarget = Consumer { events.add(it) }
        player.analyticsCollector.listeners.add(object : AnalyticsCollector.Listener {
            override fun onVideoInputFormatChanged() {
                events.add(player.videoFormat)
            }

            override fun onVideoDisabled(eventTime: EventTime, counters: DecoderCounters) {
                events.add(listOf(eventTime.periodId, counters, player.videoFormat))
            }
        })
        // Makes "a" the current period, so the disabled event below carries id("a").
        player.updatePlaybackInfo(PlaybackInfo(timeline("a"), id("a"), 0, 0), 0, false, 0, 0, -1, false)
        val report = VideoReport()
        val size = VideoSize()
        val format = TrackFormat()
        val counters = DecoderCounters()
        ActionRunner(dispatcher, report, 5).run()
        ActionRunner(dispatcher, size, 6).run()
        ActionRunner(dispatcher, format, ReuseEvaluation()).run()
        ActionRunner(dispatcher, counters, 8).run()
        // The format stays on the player while the disabled callback runs (the last entry still
        // holds it) and is cleared only afterwards.
        assertEquals(listOf(report, size, format, listOf(id("a"), counters, format)), events)
        assertNull(player.videoFormat)
    }

    @Test
    fun playbackInfoUpdateGivesWindowPositionAndPreviousIndex() {
        player.playbackInfo = PlaybackInfo(PlaylistTimeline(timeline("x"), timeline("a")), id("a"), 0, 0)
        player.mediaSourceHolders.addAll(listOf(MediaSourceHolder(), MediaSourceHolder()))
        // One pending ack, and the update carries one, so the count reaches zero and the update is
        // applied.
        player.pendingOperationAcks = 1
        val children = arrayOf(timeline("a"), timeline("b"))
        val info = PlaybackInfo(PlaylistTimeline(*children), id("b"), 5_000_000, 0)
        ActionRunner(player, PlaybackInfoUpdate(info, 1, true, 3), 23).run()
        // Reason 3 comes from the update. 7_000_000 is b's 5_000_000 plus the 2_000_000 of a,
        // which precedes b, and 1 is a's index in the old playlist.
        assertEquals(listOf(listOf<Any>(3, 7_000_000L, 1)), events)
        assertSame(info, player.playbackInfo)
        assertArrayEquals(children, player.mediaSourceHolders.map { it.timeline }.toTypedArray())
        assertEquals(id("b"), player.analyticsCollector.readingPeriodEventTime().periodId)
    }

    @Test
    fun pendingAcksHoldBackAllButTheDiscontinuity() {
        val before = player.playbackInfo
        player.pendingOperationAcks = 3
        // Three pending acks minus the update's two leaves one, so the info is held back while the
        // discontinuity and its reason are kept.
        ActionRunner(player, PlaybackInfoUpdate(PlaybackInfo(timeline(), id("b"), 0, 0), 2, true, 4), 23).run()
        assertSame(before, player.playbackInfo)
        assertEquals(listOf(true, 4), listOf(player.pendingDiscontinuity, player.pendingDiscontinuityReason))
        assertEquals(listOf<Any?>(), events)
    }

    @Test
    fun emptiedTimelineClearsMaskingAndBothEmptyIsNoDiscontinuity() {
        player.playbackInfo = PlaybackInfo(PlaylistTimeline(timeline("a")), id("a"), 0, 0)
        player.maskingWindowIndex = 2
        player.maskingWindowPositionMs = 5
        ActionRunner(player, PlaybackInfoUpdate(PlaybackInfo(timeline(), id("b"), 1, 0), 0, false, 0), 23).run()
        // Going from a non-empty timeline to an empty one resets the masking index to -1 and the
        // position to 0.
        assertEquals(listOf<Any>(-1, 0L), listOf(player.maskingWindowIndex, player.maskingWindowPositionMs))
        ActionRunner(player, PlaybackInfoUpdate(PlaybackInfo(timeline(), id("c"), 2, 0), 0, true, 1), 23).run()
        // The second update flags a discontinuity, but with both timelines empty no event is
        // expected.
        assertEquals(listOf<Any?>(), events)
    }

    @Test
    fun fewerHoldersThanChildTimelinesThrows() {
        val update = PlaybackInfoUpdate(PlaybackInfo(PlaylistTimeline(timeline("a")), id("a"), 0, 0), 0, false, 0)
        // The player has no media source holders and the playlist has one child timeline, so the
        // update throws.
        assertThrows(IllegalArgumentException::class.java) { ActionRunner(player, update, 23).run() }
    }
}
