/*
 * Holds thirteen separate suspendable bodies in one class, each chosen by caseIndex and written as
 * an explicit state machine. resumeLabel records which suspension point a body is waiting at, and
 * savedState carries the one value that must survive that suspension. create and invoke build a
 * fresh machine for each call, copying argument and, depending on the case, savedState or the
 * incoming value into it. invokeSuspend then routes to that case's body. On each resume a body
 * first rethrows any failure held in result, continues from its recorded label, and returns
 * COROUTINE_SUSPENDED whenever a callee suspends, so the same machine is later resumed with that
 * callee's result.
 */
package unnamed

import dramerex.AdWebViewClient
import dramerex.EventTracker
import dramerex.FailedOutcome
import dramerex.FlagParsers
import dramerex.FlagStore
import dramerex.LoadedOutcome
import dramerex.LocalStorageReporter
import dramerex.Logs
import dramerex.Marker
import dramerex.NativeAdSession
import dramerex.OmidSessionController
import dramerex.Payload
import dramerex.PayloadHandler
import dramerex.PayloadLoader
import dramerex.RefreshLoop
import dramerex.ResourceListener
import dramerex.SandboxEngine
import dramerex.ScriptEngine
import dramerex.SessionAction
import dramerex.SessionMutex
import dramerex.SnapshotEmitter
import dramerex.WebViewEngine
import dramerex.WebViewFactory
import dramerex.WebViewProvider

import android.net.Uri
import android.os.SystemClock
import android.webkit.WebResourceRequest

import java.util.concurrent.atomic.AtomicInteger

/**
 * Shared state machine for several suspend lambdas; [caseIndex] selects which body runs.
 */
class CoroutineStateMachine : SuspendLambdaBase, SuspendBiFunction {

    /**
     * Zero means the body has not started. Each body sets this just before a call that may
     * suspend, so the next invokeSuspend enters the matching branch. Any label a body does not
     * handle reaches the "resume before invoke" failure, which returns null.
     */
    @JvmField
    var resumeLabel: Byte = 0

    /**
     * Fixed at construction and read by create, invoke and invokeSuspend. Any value outside 0 to
     * 11 selects the case 12 body.
     */
    @JvmField
    val caseIndex: Byte

    /**
     * The per-lambda input, whose type depends on caseIndex, for example a SharedCollector in case
     * 0 or a PayloadLoader in case 12. Each body casts it without a type check, so a mismatched
     * type fails with ClassCastException when first used.
     */
    @JvmField
    val argument: Any?

    @JvmField
    var savedState: Any? = null

    // Constructor without saved state
    constructor(argument: Any?, completion: CoroutineContinuation?, caseIndex: Byte) : super(2, completion) {
        // savedState stays null here. Cases 2 and 7 set it afterwards from the incoming value, and
        // case 1 fills it itself while a receive is pending.
        this.caseIndex = caseIndex
        this.argument = argument
    }

    // Constructor with saved state
    constructor(savedState: Any?, argument: Any?, completion: CoroutineContinuation?, caseIndex: Byte) : super(2, completion) {
        // Used by the cases whose body reads a captured object from savedState at label 0, such as
        // the source flow in case 0 or the WebViewProvider in cases 4 and 8.
        this.caseIndex = caseIndex
        this.savedState = savedState
        this.argument = argument
    }

    // ---- create ----

    override fun create(completion: CoroutineContinuation?, value: Any?): CoroutineContinuation {
        // Returns a new machine with resumeLabel 0, so the continuation starts its body from the
        // beginning. Only cases 2 and 7 keep the incoming value; every other case drops it.
        return when (caseIndex.toInt()) {
            0 -> CoroutineStateMachine(savedState, argument, completion, 0)
            1 -> CoroutineStateMachine(argument, completion, 1)
            2 -> {
                val machine = CoroutineStateMachine(argument, completion, 2)
                // This value is the StoreMessage that invokeCase2 reads from savedState at label
                // 0.
                machine.savedState = value
                machine
            }
            3 -> CoroutineStateMachine(savedState, argument, completion, 3)
            4 -> CoroutineStateMachine(savedState, argument, completion, 4)
            5 -> CoroutineStateMachine(argument, completion, 5)
            6 -> CoroutineStateMachine(argument, completion, 6)
            7 -> {
                val machine = CoroutineStateMachine(argument, completion, 7)
                // This value is the TaskScope whose active state keeps the select loop of
                // invokeCase7 running.
                machine.savedState = value
                machine
            }
            8 -> CoroutineStateMachine(savedState, argument, completion, 8)
            9 -> CoroutineStateMachine(savedState, argument, completion, 9)
            10 -> CoroutineStateMachine(savedState, argument, completion, 10)
            11 -> CoroutineStateMachine(savedState, argument, completion, 11)
            else -> CoroutineStateMachine(argument, completion, 12)
        }
    }

    // ---- invoke ----

    override fun invoke(value: Any?, completion: Any?): Any? {
        // Unit is passed as the first result, so throwOnFailure at label 0 has nothing to rethrow.
        val result = UnitValue.INSTANCE
        return when (caseIndex.toInt()) {
            // Each call runs on a new machine, so one lambda instance can be invoked many times
            // without sharing resumeLabel. Case 1 ignores value because its body reads nothing
            // from savedState at label 0.
            0, 1 -> (create(completion as CoroutineContinuation?, value) as CoroutineStateMachine).invokeSuspend(result)
            // The cast to StoreMessage happens here, so invoking case 2 with any other type fails
            // before its body runs.
            2 -> (create(completion as CoroutineContinuation?, value as StoreMessage) as CoroutineStateMachine).invokeSuspend(result)
            // Cases 3 to 12 build the machine directly instead of going through create, copying
            // the same fields that create copies for each of them.
            3 -> CoroutineStateMachine(savedState, argument, completion as CoroutineContinuation?, 3).invokeSuspend(result)
            4 -> CoroutineStateMachine(savedState, argument, completion as CoroutineContinuation?, 4).invokeSuspend(result)
            5 -> CoroutineStateMachine(argument, completion as CoroutineContinuation?, 5).invokeSuspend(result)
            6 -> CoroutineStateMachine(argument, completion as CoroutineContinuation?, 6).invokeSuspend(result)
            // The value is copied into savedState just as create does, because the case 7 body
            // reads the scope from there at label 0.
            7 -> {
                val machine = CoroutineStateMachine(argument, completion as CoroutineContinuation?, 7)
                machine.savedState = value
                machine.invokeSuspend(result)
            }
            8 -> CoroutineStateMachine(savedState, argument, completion as CoroutineContinuation?, 8).invokeSuspend(result)
            9 -> CoroutineStateMachine(savedState, argument, completion as CoroutineContinuation?, 9).invokeSuspend(result)
            10 -> CoroutineStateMachine(savedState, argument, completion as CoroutineContinuation?, 10).invokeSuspend(result)
            11 -> CoroutineStateMachine(savedState, argument, completion as CoroutineContinuation?, 11).invokeSuspend(result)
            else -> CoroutineStateMachine(argument, completion as CoroutineContinuation?, 12).invokeSuspend(result)
        }
    }

    // ---- invokeSuspend dispatcher ----

    override fun invokeSuspend(result: Any?): Any? {
        // Called both for the first run, from invoke, and for every resume after a callee
        // suspended. The chosen body then branches on resumeLabel.
        return when (caseIndex.toInt()) {
            0 -> invokeCase0(result)
            1 -> invokeCase1(result)
            2 -> invokeCase2(result)
            3 -> invokeCase3(result)
            4 -> invokeCase4(result)
            5 -> invokeCase5(result)
            6 -> invokeCase6(result)
            7 -> invokeCase7(result)
            8 -> invokeCase8(result)
            9 -> invokeCase9(result)
            10 -> invokeCase10(result)
            11 -> invokeCase11(result)
            else -> invokeCase12(result)
        }
    }

    // Collects the source flow, first waiting for a subscriber when counting is enabled
    private fun invokeCase0(result: Any?): Any? {
        val unit = UnitValue.INSTANCE
        // savedState holds the flow to collect and argument holds the collector. Both were copied
        // in by create or by the saved-state constructor.
        val source = savedState as SourceFlow
        val collector = argument as SharedCollector
        val suspended = SuspendState.COROUTINE_SUSPENDED
        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)

                // In PLAIN mode collection starts immediately under label 1, without waiting for
                // any subscriber.
                if (SharingMode.current === SharingMode.PLAIN) {
                    resumeLabel = 1
                    if (source.collect(collector, this) === suspended) return suspended
                    return unit
                }
                // Lazily create the subscriber-count flow
                val counts: BufferedFlow = synchronized(collector) {
                    // Locking on the collector means two concurrent starts create only one count
                    // buffer. The first caller seeds that buffer with initialCount.
                    var buffer = collector.subscriptionCount
                    if (buffer == null) {
                        buffer = BufferedFlow(1, Int.MAX_VALUE, OverflowPolicy.DROP_OLDEST)
                        // tryEmit is used because code inside a synchronized block cannot suspend.
                        buffer.tryEmit(collector.initialCount)
                        collector.subscriptionCount = buffer
                    }
                    buffer
                }

                val predicate = SubscriberPredicate(2, null)
                resumeLabel = 2
                // awaitMatching suspends until counts yields a value accepted by the predicate.
                // Collection then starts under label 3 below.
                if (CoroutineHelpers.awaitMatching(counts, predicate, this) === suspended) return suspended
            }
            1 -> {
                Results.throwOnFailure(result)
                return unit
            }
            // Label 2 means the subscriber wait has finished, so control falls through to start
            // collection.
            2 -> Results.throwOnFailure(result)
            3, 4 -> {
                Results.throwOnFailure(result)
                return unit
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Reached either when awaitMatching returns without suspending or on a resume at label 2.
        resumeLabel = 3
        if (source.collect(collector, this) === suspended) return suspended
        return unit
    }

    // Receives from the channel and hands each element to the handler while work is pending
    private fun invokeCase1(result: Any?): Any? {
        val worker = argument as ChannelWorker
        // pendingCount is the number of elements still to handle. The body refuses to start unless
        // it is positive, and it stops when a decrement reaches zero.
        val counter = worker.pendingCount as AtomicInteger
        val suspended = SuspendState.COROUTINE_SUSPENDED
        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                // Example: with a count of 3, the loop receives and handles three elements, and it
                // returns when the third decrement yields 0.
                if (counter.get() <= 0) {
                    Preconditions.fail("Check failed.")
                    return null
                }
            }
            1 -> {
                // At label 1 the body was suspended inside receive, so result is the received
                // element and savedState holds the handler captured just before that suspension.
                val pendingHandler: SuspendBiFunction = savedState as CoroutineStateMachine
                Results.throwOnFailure(result)
                // Cleared before the handler call, as on the loop path, so the handler is not kept
                // across the second suspension point.
                savedState = null
                resumeLabel = 2
                if (pendingHandler.invoke(result, this) === suspended) return suspended
                // While the count is still positive, control falls into the loop to receive the
                // next element.
                if (counter.decrementAndGet() == 0) return UnitValue.INSTANCE
            }
            2 -> {
                Results.throwOnFailure(result)
                // Label 2 resumes after the handler has finished. A nonzero count continues the
                // loop.
                if (counter.decrementAndGet() == 0) return UnitValue.INSTANCE
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        do {
            // Called at the top of each pass with the scope's context, before anything is
            // received.
            CoroutineHelpers.ensureActive((worker.scope as TaskScope).scopeContext())

            val handler: SuspendBiFunction = worker.handler as CoroutineStateMachine
            val channel = worker.channel as MessageChannel

            // The handler is stored before receive so that, if receive suspends, the label 1
            // branch can recover it.
            savedState = handler
            resumeLabel = 1
            val received = channel.receive(this)
            if (received === suspended) return suspended
            savedState = null
            resumeLabel = 2
            if (handler.invoke(received, this) === suspended) return suspended
        } while (counter.decrementAndGet() != 0)
        return UnitValue.INSTANCE
    }

    // Handles a read or update message sent to the state store
    private fun invokeCase2(result: Any?): Any? {
        val unit = UnitValue.INSTANCE
        val store = argument as StateStore
        val suspended = SuspendState.COROUTINE_SUSPENDED
        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                // The message comes from create or invoke. A message that is neither a ReadMessage
                // nor an UpdateMessage does nothing, and the body returns Unit.
                val message = savedState as StoreMessage
                if (message is ReadMessage) {
                    resumeLabel = 1
                    // The label is set to 1 before the state is inspected, because readState may
                    // suspend inside the branches below.
                    val current = store.state.current() as StoreState
                    val outcome: Any? = when {
                        // The state is already loaded, so no read is needed.
                        current is LoadedState -> unit
                        current is ReadFailedState -> {
                            // Only retry the read if the failure is the one the reader saw
                            if (current === message.lastState && store.readState(this) === suspended) suspended else unit
                        }
                        // An uninitialized store always starts a read.
                        Checks.areEqual(current, UninitializedState.INSTANCE) -> {
                            if (store.readState(this) === suspended) suspended else unit
                        }
                        // Reading in a final state fails through Preconditions.fail, and the body
                        // returns null.
                        current is FinalState -> {
                            Preconditions.fail("Can't read in final state.")
                            return null
                        }
                        else -> unit
                    }
                    // outcome is either the suspension marker or Unit, and it is checked only for
                    // suspension.
                    if (outcome === suspended) return suspended
                } else if (message is UpdateMessage) {
                    // Label 2 covers the update path. Its resume, like the read path's resume,
                    // just finishes with Unit.
                    resumeLabel = 2
                    if (store.applyUpdate(message, this) === suspended) return suspended
                }
            }
            1, 2 -> Results.throwOnFailure(result)
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        return unit
    }

    // Reports a loaded request URL, then completes the pending timeout
    private fun invokeCase3(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                // savedState is the AdWebViewClient and argument is the WebResourceRequest. With
                // no listener the notification is skipped and the body goes straight to the
                // timeout.
                val listener = (savedState as AdWebViewClient).resourceListener
                if (listener != null) {
                    val urlStr = (argument as WebResourceRequest).url.toString()
                    resumeLabel = 1
                    if (ResourceListener.notifyUrl(listener, urlStr, this) === suspended) return suspended
                }
            }
            1 -> Results.throwOnFailure(result)
            2 -> {
                Results.throwOnFailure(result)
                return UnitValue.INSTANCE
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Reached either from label 0 without suspending or on a resume at label 1.
        val client = savedState as AdWebViewClient
        // The pending timeout is read through the delegated property at index 4. Null means
        // nothing is pending, and the body ends with Unit.
        val timeout = client.timeoutDelegate.getValue(client, AdWebViewClient.delegatedProperties[4]) as PendingTimeout?
        if (timeout != null) {
            resumeLabel = 2
            // A resume at label 2 only returns Unit.
            if (timeout.complete(this) === suspended) return suspended
        }
        return UnitValue.INSTANCE
    }

    // Waits for the provider to be ready, then runs the action
    private fun invokeCase4(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                // savedState is the WebViewProvider, whose readyGate must open before the action
                // held in argument runs.
                val gate = (savedState as WebViewProvider).readyGate
                resumeLabel = 1
                if (gate.await(this) === suspended) return suspended
            }
            1 -> Results.throwOnFailure(result)
            2 -> {
                Results.throwOnFailure(result)
                return UnitValue.INSTANCE
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        val action = argument as SuspendAction
        resumeLabel = 2
        // The action's own result is discarded, and the body completes with Unit on both the
        // direct path and the resumed path.
        if (action.invoke(this) === suspended) return suspended
        return UnitValue.INSTANCE
    }

    // Logs the request event and makes sure a view-load marker exists
    private fun invokeCase5(result: Any?): Any? {
        val unit = UnitValue.INSTANCE
        // session is a var because, on a resume at label 2, it is taken from savedState instead of
        // argument.
        var session = argument as NativeAdSession
        val tracker = session.tracker
        val suspended = SuspendState.COROUTINE_SUSPENDED

        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                val requestMarker = session.requestMarker
                // Without a request marker no event is logged, and the body goes straight to the
                // view-load marker check.
                if (requestMarker != null) {
                    resumeLabel = 1
                    // The timestamp is SystemClock.elapsedRealtime, which counts milliseconds
                    // since boot, including time spent asleep.
                    val timestamp = TimeSpans.ofLong(SystemClock.elapsedRealtime(), TimeUnitKind.MILLISECONDS)
                    // The first string is passed through unchanged as the event name. Label 1
                    // resumes after the logging finishes.
                    if (tracker.logEvent("awfllc", requestMarker.name, timestamp, this) === suspended) return suspended
                }
            }
            1 -> {
                Results.throwOnFailure(result)
            }
            2 -> {
                // startMarker suspended, so result is the new marker, and the session comes back
                // through savedState.
                session = savedState as NativeAdSession
                Results.throwOnFailure(result)
                session.viewLoadMarker = result as Marker?
                return unit
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        var marker = session.viewLoadMarker
        // An existing marker is kept. Only a missing one leads to startMarker, so a repeated run
        // does not start a second marker.
        if (marker == null) {
            savedState = session
            resumeLabel = 2
            val started = EventTracker.startMarker(tracker, "native:view_load", this)
            if (started === suspended) return suspended
            marker = started as Marker?
        }
        // When the marker already existed, this assignment writes back the same value.
        session.viewLoadMarker = marker
        return unit
    }

    // Finishes the OMID session, waits the configured delay, then finishes the loader
    private fun invokeCase6(result: Any?): Any? {
        var controller = argument as OmidSessionController
        val mutex = controller.mutex
        val suspended = SuspendState.COROUTINE_SUSPENDED
        // label is copied before the when, so the code after it can tell a resume at label 3 apart
        // from every other path.
        val label = resumeLabel.toInt()
        // Holds the Boolean from isBusy, either returned directly or delivered as result on a
        // resume at label 1.
        var busy: Any? = null
        when (label) {
            0 -> {
                Results.throwOnFailure(result)
                resumeLabel = 1
                busy = SessionMutex.isBusy(mutex, this)
                if (busy === suspended) return suspended
            }
            1 -> {
                Results.throwOnFailure(result)
                busy = result
            }
            // Labels 2, 4 and 5 each follow the last call of one path: runExclusive, the loader
            // finish after the delay, and the loader finish when there is no session.
            2, 4, 5 -> {
                Results.throwOnFailure(result)
                return UnitValue.INSTANCE
            }
            3 -> {
                // On a resume after the delay, the controller comes back from savedState.
                controller = savedState as OmidSessionController
                Results.throwOnFailure(result)
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // After the destroy delay (label 3) only the loader still has to be finished
        if (label != 3) {
            // When the mutex reports busy, the work goes to runExclusive with a SessionFinisher.
            // The body then ends without the delay or the loader step here.
            if (busy as Boolean) {
                resumeLabel = 2
                if (SessionMutex.runExclusive(mutex, SessionFinisher(controller), this) === suspended) return suspended
                return UnitValue.INSTANCE
            }
            val session = controller.session
            // Without a session there is nothing to finish or wait for, so the loader is finished
            // immediately under label 5.
            if (session == null) {
                val loader = controller.loaderHolder.loader
                resumeLabel = 5
                if (loader.finish(this) === suspended) return suspended
                return UnitValue.INSTANCE
            }
            val reporter = controller.helper.errorReporter
            val finishAction = SessionAction(session, 0)
            try {
                // SessionAction(session, 0) runs synchronously. An exception is reported under
                // "FinishOmidSession" and does not stop the teardown.
                finishAction.invoke()
            } catch (exception: Exception) {
                reporter.report("FinishOmidSession", exception)
            }
            // The session is cleared even if finishing threw, so a later run takes the no-session
            // path.
            controller.session = null

            val flags: FlagReader = controller.flagStore as FlagStore
            val defaultDelay = TimeSpans.ofInt(2, TimeUnitKind.SECONDS)
            // The flag is read with a default of 2 seconds, and its rawValue goes to Delays.delay
            // unchanged.
            val delay = (flags.read("gads:omid:destroy_webview_delay", TimeSpan(defaultDelay), FlagParsers.DESTROY_DELAY) as TimeSpan).rawValue
            // The controller is saved so that the label 3 branch can recover it after the delay.
            savedState = controller
            resumeLabel = 3
            if (Delays.delay(delay, this) === suspended) return suspended
        }
        val loader = controller.loaderHolder.loader
        // savedState is cleared before the final call, because nothing is needed after it returns.
        savedState = null
        resumeLabel = 4
        if (loader.finish(this) === suspended) return suspended
        return UnitValue.INSTANCE
    }

    // Repeatedly selects over the clause source with a timeout while the scope is active
    private fun invokeCase7(result: Any?): Any? {
        // argument is the RefreshLoop. savedState holds the TaskScope given at creation, and it is
        // stored again before each suspension so every resume can restore it.
        val scheduler = argument as RefreshLoop
        val suspended = SuspendState.COROUTINE_SUSPENDED

        val scope: TaskScope
        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                scope = savedState as TaskScope
            }
            // Label 1 resumes after a select has completed. The body waits for the next cycle
            // before checking the scope again.
            1 -> {
                scope = savedState as TaskScope
                Results.throwOnFailure(result)
                savedState = scope
                resumeLabel = 2
                if (scheduler.awaitNext(this) === suspended) return suspended
            }
            2 -> {
                scope = savedState as TaskScope
                Results.throwOnFailure(result)
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Each pass builds a new select with two clauses: a timeout after the scheduler's
        // interval, and a receive on the current clause source's channel.
        while (Checks.isActive(scope)) {
            val select = SelectBuilder(getContext())
            // The scheduler's interval is converted to milliseconds for the timeout clause.
            SelectTimeouts.onTimeout(select, TimeSpan.toMillis(scheduler.interval()), TimeoutLambda(1, null, 1))

            // The clause source is read again on each pass, so a replaced source is picked up on
            // the next cycle.
            val source = scheduler.clauseProvider.current()
            val clauseBlock = ClauseLambda(2, null, 2)
            val channel = source.channel as MessageChannel
            val register = RegisterFunction.INSTANCE
            val processResult = ProcessResultFunction.INSTANCE
            val cancellation = source.cancellation as CancellationFactory
            select.register(SelectClause(select, channel, register, processResult, null, clauseBlock, cancellation), false)

            savedState = scope
            resumeLabel = 1
            // A clause still stored in the select state means it has to be awaited
            val selected = if (UnsafeAccess.UNSAFE.getObjectVolatile(select, SelectBuilder.STATE_OFFSET) is SelectClause)
                select.awaitRegistered(this) else select.awaitFast(this)
            // The chosen clause's value is not used. The loop only needs the select to finish.
            if (selected === suspended) return suspended

            savedState = scope
            resumeLabel = 2
            // A suspension here resumes at label 2, which re-enters the loop and checks the scope
            // again.
            if (scheduler.awaitNext(this) === suspended) return suspended
        }
        return UnitValue.INSTANCE
    }

    // Waits for the pool, records the use and loads the request
    private fun invokeCase8(result: Any?): Any? {
        // savedState is the WebViewProvider. argument is the LoadRequest, which is read only after
        // the pool gate has opened.
        val provider = savedState as WebViewProvider
        val suspended = SuspendState.COROUTINE_SUSPENDED
        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                resumeLabel = 1
                if (provider.poolGate.await(this) === suspended) return suspended
            }
            1 -> Results.throwOnFailure(result)
            2 -> {
                Results.throwOnFailure(result)
                return UnitValue.INSTANCE
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }

        val factory = provider.factory
        // The use is recorded before the load starts, so it is counted even if the load suspends
        // or fails.
        provider.tracker.record()
        val request = argument as LoadRequest
        resumeLabel = 2
        // The load's result is discarded, and the body returns Unit.
        if (WebViewFactory.load(factory, request, this) === suspended) return suspended
        return UnitValue.INSTANCE
    }

    // Warms up the WebView engine, then shuts down the sandbox engine; failures are only logged
    private fun invokeCase9(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                try {
                    // savedState is the WebViewEngine, used here as a ScriptEngine. argument is
                    // the SandboxEngine that is shut down afterwards.
                    val engine: ScriptEngine = savedState as WebViewEngine
                    resumeLabel = 1
                    if (engine.warmUp(this) === suspended) return suspended
                } catch (exception: Exception) {
                    // A warm-up failure thrown directly is logged, and the shutdown below still
                    // runs.
                    Logs.error(
                        "Failed to warm up the WebView engine after falling back from JavaScriptSandbox engine.",
                        exception
                    )
                }
            }
            // On a resume, a failed warm-up arrives in result. throwOnFailure rethrows it here, so
            // the same message is logged and the shutdown still follows.
            1 -> try {
                Results.throwOnFailure(result)
            } catch (exception: Exception) {
                Logs.error(
                    "Failed to warm up the WebView engine after falling back from JavaScriptSandbox engine.",
                    exception
                )
            }
            2 -> {
                try {
                    // A shutdown failure delivered on resume is logged, and the body still returns
                    // Unit.
                    Results.throwOnFailure(result)
                } catch (exception: Exception) {
                    Logs.error("Failed to shut down the JavaScriptSandbox engine.", exception)
                }
                return UnitValue.INSTANCE
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        try {
            val sandbox = argument as SandboxEngine
            resumeLabel = 2
            if (SandboxEngine.shutDown(sandbox, this) === suspended) return suspended
        } catch (exception: Exception) {
            Logs.error("Failed to shut down the JavaScriptSandbox engine.", exception)
        }
        return UnitValue.INSTANCE
    }

    // Waits the configured snapshot delay, then emits the local storage snapshot
    private fun invokeCase10(result: Any?): Any? {
        // savedState is the LocalStorageReporter. argument is the StorageCallback that is handed
        // to emit after the wait.
        val reporter = savedState as LocalStorageReporter
        val suspended = SuspendState.COROUTINE_SUSPENDED
        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                val flags = reporter.config.flags
                val defaultDelay = TimeSpans.ofInt(60, TimeUnitKind.SECONDS)
                // The flag is read with a default of 60 seconds, and its rawValue is passed to
                // Delays.delay.
                val delay = (flags.read("gads:h5_local_storage_snapshot_delay_sec", TimeSpan(defaultDelay),
                        FlagParsers.SNAPSHOT_DELAY) as TimeSpan).rawValue
                resumeLabel = 1
                if (Delays.delay(delay, this) === suspended) return suspended
            }
            1 -> Results.throwOnFailure(result)
            2 -> {
                Results.throwOnFailure(result)
                return UnitValue.INSTANCE
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Reached either after a delay that did not suspend or on a resume at label 1.
        val snapshotter = reporter.snapshotter
        val callback = argument as StorageCallback
        resumeLabel = 2
        // The emit result is discarded. A resume at label 2 just returns Unit.
        if (SnapshotEmitter.emit(snapshotter, callback, this) === suspended) return suspended
        return UnitValue.INSTANCE
    }

    // Reports a loaded resource URI, then completes the pending timeout
    private fun invokeCase11(result: Any?): Any? {
        // Follows the same steps as invokeCase3, except that the URL string comes from a Uri
        // argument instead of a WebResourceRequest.
        val suspended = SuspendState.COROUTINE_SUSPENDED
        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                val listener = (savedState as AdWebViewClient).resourceListener
                if (listener != null) {
                    val urlStr = (argument as Uri).toString()
                    resumeLabel = 1
                    if (ResourceListener.notifyUrl(listener, urlStr, this) === suspended) return suspended
                }
            }
            1 -> Results.throwOnFailure(result)
            2 -> {
                Results.throwOnFailure(result)
                return UnitValue.INSTANCE
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        val client = savedState as AdWebViewClient
        // The timeout is read through the same delegated property at index 4 as in invokeCase3.
        // Null skips completion.
        val timeout = client.timeoutDelegate.getValue(client, AdWebViewClient.delegatedProperties[4]) as PendingTimeout?
        if (timeout != null) {
            resumeLabel = 2
            if (timeout.complete(this) === suspended) return suspended
        }
        return UnitValue.INSTANCE
    }

    // Fetches a payload and passes it to the handler; a failed outcome is returned as is
    private fun invokeCase12(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        val handler: PayloadHandler
        val fetched: Any?

        when (resumeLabel.toInt()) {
            0 -> {
                Results.throwOnFailure(result)
                val loader = argument as PayloadLoader
                // The handler is kept in savedState across the fetch, so that the label 1 branch
                // can recover it.
                handler = loader.handler
                val fetcher = loader.fetcher
                savedState = handler
                resumeLabel = 1
                fetched = fetcher.fetch(this)
                if (fetched === suspended) return suspended
            }
            1 -> {
                handler = savedState as PayloadHandler
                Results.throwOnFailure(result)
                // On a resume, the fetch outcome arrives as result.
                fetched = result
            }
            2 -> {
                Results.throwOnFailure(result)
                // The handler's value is the body's result here, just as on the direct path below.
                return result
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Any outcome other than a FailedOutcome is treated as a LoadedOutcome, and its payload is
        // cast to Payload.
        val outcome = fetched as FetchOutcome
        if (outcome !is FailedOutcome) {
            val payload = (outcome as LoadedOutcome).payload as Payload
            savedState = null
            resumeLabel = 2
            val handled = handler.handle(payload, this)
            if (handled === suspended) return suspended
            // Unlike the other cases, which return Unit, this body returns the handler's value as
            // the lambda's result.
            return handled
        }
        // A failed outcome is returned unchanged, and the handler is never called.
        return outcome
    }
}
