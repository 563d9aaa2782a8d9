/*
 * Packs many small deferred actions into one Runnable: the constructor stores a target, an
 * argument and an integer kind, and run() switches on kind, casts both objects to what that case
 * needs and performs one action. Callers hand instances to threads or handlers. For example,
 * JsChannel posts kind 0 to the main thread, and kinds 18 and 20 each start a new thread that runs
 * kind 19 or 21 on a StateHolder. The actions cover WebView channel messages, player video and
 * playback-info updates, job scheduling, network type detection, wake and Wi-Fi lock release, and
 * media metrics reporting. Besides the objects passed in, the only state written is the static
 * AudioServices.audioManager.
 */
package app.compat;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;

import analytics.AnalyticsCollector;
import analytics.EventAction;
import analytics.EventTime;
import analytics.MetricsReporter;
import audio.AudioServices;
import channel.MessageChannel;
import channel.StateHolder;
import collections.Lists;
import events.MainThreadSink;
import extractor.SeekMap;
import failure.Failures;
import fonts.FontCallback;
import jobs.Job;
import jobs.JobScheduler;
import jobs.JobStep;
import media.Period;
import media.Timeline;
import media.TrackFormat;
import media.VideoSize;
import messaging.MessageCodec;
import messaging.Messenger;
import player.DecoderCounters;
import player.PlaybackInfo;
import player.PlaybackInfoUpdate;
import player.PlayerImpl;
import player.PlayerListener;
import player.PlaylistTimeline;
import player.ReuseEvaluation;
import player.VideoReport;
import player.VideoSizeEvent;
import relay.Relay;
import reply.ReplyHandler;
import results.ResultDispatcher;
import source.PeriodId;
import source.ProgressivePeriod;
import util.BackgroundState;
import util.Consumer;
import util.DisplayInfoCallback;
import util.Latch;
import util.LockReleaseTask;
import util.LooperHandler;
import util.NetworkReceiver;
import util.NetworkTypeObserver;
import util.StateUpdate;
import video.VideoEventDispatcher;
import video.VideoFrameSink;

public final class ActionRunner implements Runnable {

    /**
     * Selects the branch run() takes. Values 0 to 28 have their own cases, and any other value,
     * negatives included, falls to the default branch.
     */
    public final int kind;
    /**
     * The object the action works on. Each branch casts it to the type it expects, so a mismatch
     * with kind shows up only when run() executes, as a ClassCastException.
     */
    public final Object target;
    /**
     * The second input, cast per branch like target. Several branches pass it straight on as the
     * event, value, stream or flag.
     */
    public final Object argument;

    /**
     * Stores the three values unchanged. Note that kind comes last, after target and argument.
     */
    public ActionRunner(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Fixes kind at 7, so run() records the format as the player's video format and sends the
     * analytics event for it. The evaluation parameter is not stored.
     */
    public ActionRunner(VideoEventDispatcher dispatcher, TrackFormat format, ReuseEvaluation evaluation) {
        this.kind = 7;
        this.target = dispatcher;
        this.argument = format;
    }

    @Override
    public final void run() {
        // Every case, the default included, ends in break, so exactly one action runs per call.
        switch (this.kind) {
            case 0: {
                JsChannel jsChannel = (JsChannel) this.target;
                final String message = (String) this.argument;
                PlatformHandler handler = jsChannel.manager;
                ReplyCallback callback = new ReplyCallback(0);
                ProxyRegistrar registrar = handler.registrar;
                // Sends nothing if the channel object is no longer registered with the instance
                // manager. In that case it only builds a missing-instance failure and leaves the
                // switch.
                if (!registrar.instanceManager.containsInstance(jsChannel)) {
                    Failures.create("missing-instance-error", "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.", "");
                    break;
                }
                Messenger messenger = registrar.messenger;
                MessageCodec codec = registrar.getCodec();
                // The channel object and the message travel as a two-element list, in that order,
                // and replies go to a ReplyHandler wrapping the fresh ReplyCallback.
                new MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec, null).send(Lists.of(
                        jsChannel, message), new ReplyHandler(callback, 6));
                break;
            }
            case 1:
                ((FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                break;
            case 2:
                ((Consumer) this.target).accept(this.argument);
                break;
            case 3:
                ((ProgressivePeriod) this.target).setSeekMap((SeekMap) this.argument);
                break;
            case 4: {
                StateHolder holder = (StateHolder) this.target;
                VideoSize videoSize = (VideoSize) this.argument;
                ((VideoFrameSink) holder.value).listener.onVideoSizeChanged(videoSize);
                break;
            }
            case 5: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) this.target;
                VideoReport report = (VideoReport) this.argument;
                PlayerListener listener = dispatcher.listener;
                // Passes the report to the player's videoReportTarget through Relay, without
                // touching other player state.
                Relay.deliver(listener.player.videoReportTarget, report);
                break;
            }
            case 6: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) this.target;
                VideoSize videoSize = (VideoSize) this.argument;
                PlayerListener listener = dispatcher.listener;
                PlayerImpl player = listener.player;
                // The size is stored on the player before listeners are notified, so a listener
                // that reads player.videoSize during event 25 already sees the new value.
                player.videoSize = videoSize;
                player.listeners.sendEvent(25, new VideoSizeEvent(videoSize));
                break;
            }
            case 7: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) this.target;
                TrackFormat format = (TrackFormat) this.argument;
                PlayerListener listener = dispatcher.listener;
                PlayerImpl player = listener.player;
                // The format is stored first, then the analytics event is stamped with the reading
                // period's event time.
                player.videoFormat = format;
                AnalyticsCollector collector = player.analyticsCollector;
                collector.sendEvent(collector.readingPeriodEventTime(), 1017, new EventAction(6));
                break;
            }
            case 8: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) this.target;
                DecoderCounters counters = (DecoderCounters) this.argument;
                // Takes the counters' lock so their latest values are visible here.
                synchronized(counters) {}
                PlayerListener listener = dispatcher.listener;
                PlayerImpl player = listener.player;
                AnalyticsCollector collector = player.analyticsCollector;
                // Unlike case 7, this event is stamped with the time of the currently playing
                // period from the period tracker.
                EventTime eventTime = collector.eventTimeFor(collector.periodTracker.playingPeriodId);
                collector.sendEvent(eventTime, 1020, new EventCallback(eventTime, counters, 22));
                // The format is cleared only after the event is queued, so the event goes out
                // before the player stops reporting a video format.
                player.videoFormat = null;
                break;
            }
            case 9: {
                MainThreadSink sink = (MainThreadSink) this.target;
                Object event = this.argument;
                // Cases 9 and 10 do the same thing: they forward the event object unchanged to the
                // sink's delegate.
                sink.delegate.send(event);
                break;
            }
            case 10: {
                MainThreadSink sink = (MainThreadSink) this.target;
                Object event = this.argument;
                sink.delegate.send(event);
                break;
            }
            case 11: {
                Job job = (Job) this.target;
                JobStep step = (JobStep) this.argument;
                // The step's action runs before the step is recorded as current. If it throws,
                // currentStep keeps the old step and onStepChanged is not called.
                step.action.run();
                job.currentStep = step;
                job.onStepChanged.run();
                break;
            }
            case 12: {
                JobScheduler scheduler = (JobScheduler) this.target;
                Job job = (Job) this.argument;
                // Everything below runs under the scheduler's lock, so the move from pending to
                // active and the follow-up updates happen as one unit for other code that syncs on
                // the scheduler.
                synchronized(scheduler) {
                    // The copy is taken before this job is added. The loop below therefore
                    // revisits only jobs that were already active, plus this job again if it was
                    // one of them.
                    HashSet<Job> snapshot = new HashSet<>(scheduler.activeJobs);
                    scheduler.pendingJobs.remove(job);
                    scheduler.activeJobs.add(job);
                    JobStep step = job.currentStep;
                    JobOwner owner;
                    // The id mapping is dropped only when the job has no current step, the step
                    // has no owner, or the owner's state is inactive, and then only if the step's
                    // id is non-null.
                    if (step == null || (owner = step.owner) == null || !owner.state.isActive()) {
                        JobStep current = job.currentStep;
                        if ((current != null ? current.id() : null) != null) {
                            JobStep latest = job.currentStep;
                            scheduler.jobsById.remove(latest != null ? latest.id() : null);
                        }
                    }
                    // This job is updated first, then each previously active job from the
                    // snapshot.
                    scheduler.update(job);
                    for (Job other : snapshot) {
                        scheduler.update(other);
                    }
                }
                break;
            }
            case 13:
                ((ResultDispatcher) this.target).listener.onResults((ArrayList) this.argument);
                break;
            case 14: {
                Context context = (Context) this.target;
                Latch latch = (Latch) this.argument;
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Stores the manager in a static field shared by every user of AudioServices. This
                // runs before the latch opens, so the field is set by the time the latch opens.
                AudioServices.audioManager = audioManager;
                latch.open();
                break;
            }
            case 15: {
                BackgroundState backgroundState = (BackgroundState) this.target;
                StateModifier modifier = (StateModifier) this.argument;
                // The new state is computed from the current one and stored right away. A later
                // modifier on this object then builds on this result even if the update below is
                // never posted.
                Object newState = modifier.apply(backgroundState.state);
                backgroundState.state = newState;
                StateUpdate update = new StateUpdate(backgroundState, newState, 1);
                LooperHandler handler = backgroundState.handler;
                // Posts the update only while the handler's looper thread is still alive; after
                // that thread ends, the state change is kept but nobody is notified.
                if (handler.handler.getLooper().getThread().isAlive()) {
                    handler.post(update);
                }
                break;
            }
            case 16: {
                NetworkTypeObserver observer = (NetworkTypeObserver) this.target;
                Context context = (Context) this.argument;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Registers a new NetworkReceiver (kind 0) for connectivity changes, so each
                // change reaches this observer through that receiver.
                context.registerReceiver(new NetworkReceiver(observer, 0), intentFilter);
                break;
            }
            case 17: {
                NetworkReceiver receiver = (NetworkReceiver) this.target;
                Context context = (Context) this.argument;
                NetworkTypeObserver observer = receiver.owner;
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // Reduces the active network to one int. No manager or a SecurityException gives
                // 0, no connected network gives 1, Wi-Fi gives 2, WiMAX gives 5, Ethernet gives 7
                // and other types give 8. Mobile networks go by subtype; for example, a mobile
                // network with subtype EDGE gives 3 and one with HSPA gives 4.
                int networkType;
                if (connectivityManager != null) {
                    try {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if (networkInfo != null && networkInfo.isConnected()) {
                            switch (networkInfo.getType()) {
                                case ConnectivityManager.TYPE_WIFI:
                                    networkType = 2;
                                    break;
                                case ConnectivityManager.TYPE_WIMAX:
                                    networkType = 5;
                                    break;
                                case ConnectivityManager.TYPE_MOBILE:
                                case ConnectivityManager.TYPE_MOBILE_DUN:
                                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                                    // For cellular networks the subtype decides. GPRS and EDGE
                                    // give 3, the listed 3G-era subtypes give 4, LTE gives 5,
                                    // IWLAN gives 2 like Wi-Fi, NR is handled below, and any
                                    // unlisted subtype gives 6.
                                    switch (networkInfo.getSubtype()) {
                                        case TelephonyManager.NETWORK_TYPE_GPRS:
                                        case TelephonyManager.NETWORK_TYPE_EDGE:
                                            networkType = 3;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_UMTS:
                                        case TelephonyManager.NETWORK_TYPE_CDMA:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        case TelephonyManager.NETWORK_TYPE_HSPA:
                                        case TelephonyManager.NETWORK_TYPE_IDEN:
                                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                            networkType = 4;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_LTE:
                                            networkType = 5;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                                            networkType = 2;
                                            break;
                                        case TelephonyManager.NETWORK_TYPE_NR:
                                            // NR maps to 9 only on API 29 and above. Below that it
                                            // gives 0, the same value as when the type cannot be
                                            // determined.
                                            if (Build.VERSION.SDK_INT >= 29) {
                                                networkType = 9;
                                            } else {
                                                networkType = 0;
                                            }
                                            break;
                                        default:
                                            networkType = 6;
                                            break;
                                    }
                                    break;
                                case ConnectivityManager.TYPE_ETHERNET:
                                    networkType = 7;
                                    break;
                                default:
                                    networkType = 8;
                                    break;
                            }
                        } else {
                            networkType = 1;
                        }
                    } catch (SecurityException e) {
                        // Unknown because we don't have the ACCESS_NETWORK_STATE permission.
                        networkType = 0;
                    }
                } else {
                    // no connectivity manager
                    networkType = 0;
                }
                // On API 31 and above, a result of 5 is not reported here. A DisplayInfoCallback
                // for the observer is registered on the observer's executor and then unregistered,
                // so any update comes from that callback. Other results, or older APIs, go
                // straight to updateNetworkType.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager =
                                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        DisplayInfoCallback displayInfoCallback = new DisplayInfoCallback(observer);
                        telephonyManager.registerTelephonyCallback(observer.executor, displayInfoCallback);
                        telephonyManager.unregisterTelephonyCallback(displayInfoCallback);
                    } catch (RuntimeException e) {
                        // If the telephony calls throw, for example when telephonyManager is null
                        // or the callback cannot be registered, the observer still receives 5.
                        observer.updateNetworkType(5);
                    }
                } else {
                    observer.updateNetworkType(networkType);
                }
                break;
            }
            case 18: {
                LockReleaseTask releaseTask = (LockReleaseTask) this.target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
                StateHolder holder = releaseTask.holder;
                // The flag is checked before a thread is started. If it is false when this runs,
                // no thread is created.
                if (atomicBoolean.get()) {
                    // Releasing happens on a new thread named for the wake lock manager, so the
                    // calling thread does not do the release itself.
                    new Thread(new ActionRunner(holder, atomicBoolean, 19), "ExoPlayer:WakeLockManager").start();
                }
                break;
            }
            case 19: {
                StateHolder holder = (StateHolder) this.target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
                synchronized(holder) {
                    // The flag is checked again under the holder's lock, because it may have been
                    // cleared between the spawn and this point. A null lock in the holder is
                    // skipped.
                    if (atomicBoolean.get()) {
                        PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) holder.value;
                        if (wakeLock != null) {
                            wakeLock.release();
                        }
                    }
                }
                break;
            }
            case 20: {
                LockReleaseTask releaseTask = (LockReleaseTask) this.target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
                StateHolder holder = releaseTask.holder;
                // Same pattern as case 18, for the Wi-Fi lock: it spawns kind 21 only while the
                // flag is set.
                if (atomicBoolean.get()) {
                    new Thread(new ActionRunner(holder, atomicBoolean, 21), "ExoPlayer:WifiLockManager").start();
                }
                break;
            }
            case 21: {
                StateHolder holder = (StateHolder) this.target;
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.argument;
                synchronized(holder) {
                    // Mirrors case 19. The flag is rechecked under the holder's lock, and the
                    // holder's value is released only if it is a non-null WifiLock.
                    if (atomicBoolean.get()) {
                        WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) holder.value;
                        if (wifiLock != null) {
                            wifiLock.release();
                        }
                    }
                }
                break;
            }
            case 22: {
                // The target must be an InputStream and the argument an OutputStream; both are
                // passed to ExternalEmbedder.a in that order.
                InputStream inputStream = (InputStream) this.target;
                OutputStream outputStream = (OutputStream) this.argument;
                ExternalEmbedder.a(inputStream, outputStream);
                break;
            }
            case 23: {
                PlayerImpl player = (PlayerImpl) this.target;
                PlaybackInfoUpdate update = (PlaybackInfoUpdate) this.argument;
                // The compound assignment both updates the player's count and yields the new
                // value. For example, with 3 pending acks and an update carrying 2, the count
                // becomes 1 and the info is not applied yet.
                int pendingAcks = player.pendingOperationAcks -= update.operationAcks;
                // Discontinuity flags are recorded even while acks remain outstanding, so the
                // update that finally brings the count to 0 sees them.
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                // The playback info is applied only when no operation acks remain outstanding;
                // earlier updates contribute only their ack counts and discontinuity flags.
                if (pendingAcks == 0) {
                    Timeline newTimeline = update.playbackInfo.timeline;
                    // Moving from a non-empty to an empty timeline resets the masking window index
                    // to -1 and its position to 0.
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingWindowPositionMs = 0L;
                    }
                    if (!newTimeline.isEmpty()) {
                        // A non-empty timeline is cast to PlaylistTimeline, and its child
                        // timelines are assigned to mediaSourceHolders by index. The loop
                        // therefore relies on both lists having the same length and order.
                        List timelines = Arrays.asList(((PlaylistTimeline) newTimeline).timelines);
                        android.support.v4.media.session.b_2.p(timelines.size() == player.mediaSourceHolders.size());
                        for (int j = 0; j < timelines.size(); j++) {
                            player.mediaSourceHolders.get(j).timeline = (Timeline) timelines.get(j);
                        }
                    }
                    // Stays at this initial value, with previousIndex at -1, unless a
                    // discontinuity is found below.
                    long windowPositionUs = -9223372036854775807L;
                    int previousIndex = -1;
                    boolean discontinuity = false;
                    if (player.pendingDiscontinuity) {
                        PlaybackInfo newInfo = update.playbackInfo;
                        boolean bothEmpty = newInfo.timeline.isEmpty() && player.playbackInfo.timeline.isEmpty();
                        boolean samePeriod = newInfo.periodId.equals(player.playbackInfo.periodId);
                        boolean samePosition = newInfo.positionUs == player.playbackInfo.discontinuityPositionUs;
                        // No discontinuity is reported when both timelines are empty, or when the
                        // period is unchanged and the new position equals the old discontinuity
                        // position. Anything else counts, including the same period at a different
                        // position.
                        discontinuity = !(bothEmpty || samePeriod && samePosition);
                        if (discontinuity) {
                            // The item index is read before updatePlaybackInfo runs, so it still
                            // reflects the old playback info.
                            previousIndex = player.currentItemIndex();
                            if (!newTimeline.isEmpty() && !newInfo.periodId.isAd()) {
                                PeriodId periodId = newInfo.periodId;
                                long positionUs = newInfo.positionUs;
                                Object periodUid = periodId.periodUid;
                                Period period = player.period;
                                newTimeline.getPeriodByUid(periodUid, period);
                                // Converts a period position to a window position. For example,
                                // positionUs 2,000,000 with positionInWindowUs 500,000 gives
                                // 2,500,000. Ads and empty timelines use positionUs unchanged.
                                windowPositionUs = positionUs + period.positionInWindowUs;
                            } else {
                                windowPositionUs = newInfo.positionUs;
                            }
                        }
                    }
                    // The pending flag is cleared before the update is applied, but
                    // pendingDiscontinuityReason keeps its last value and is passed on as is.
                    player.pendingDiscontinuity = false;
                    player.updatePlaybackInfo(update.playbackInfo, 1, discontinuity, player.pendingDiscontinuityReason, windowPositionUs, previousIndex, false);
                }
                break;
            }
            case 24: {
                // Cases 24 to 28 forward one android.media.metrics event or metrics object
                // unchanged to the matching report method of the reporter's session.
                MetricsReporter reporter = (MetricsReporter) this.target;
                TrackChangeEvent event = (TrackChangeEvent) this.argument;
                reporter.session.reportTrackChangeEvent(event);
                break;
            }
            case 25: {
                MetricsReporter reporter = (MetricsReporter) this.target;
                NetworkEvent event = (NetworkEvent) this.argument;
                reporter.session.reportNetworkEvent(event);
                break;
            }
            case 26: {
                MetricsReporter reporter = (MetricsReporter) this.target;
                PlaybackErrorEvent event = (PlaybackErrorEvent) this.argument;
                reporter.session.reportPlaybackErrorEvent(event);
                break;
            }
            case 27: {
                MetricsReporter reporter = (MetricsReporter) this.target;
                PlaybackMetrics metrics = (PlaybackMetrics) this.argument;
                reporter.session.reportPlaybackMetrics(metrics);
                break;
            }
            case 28: {
                MetricsReporter reporter = (MetricsReporter) this.target;
                PlaybackStateEvent event = (PlaybackStateEvent) this.argument;
                reporter.session.reportPlaybackStateEvent(event);
                break;
            }
            default:
                // Any unhandled kind treats the target as a Process and the argument as an
                // InputStream and passes both to ExternalParser.b; other types fail with
                // ClassCastException.
                ExternalParser.b((Process) this.target, (InputStream) this.argument);
                break;
        }
    }
}
