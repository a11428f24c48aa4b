/*
 * Static helpers of several kinds. One group formats text leniently and formats durations. Another
 * starts and resumes coroutines: it merges the scope's context with the caller's context, adds a
 * default dispatcher when none is present, and picks a direct, dispatched or undispatched run
 * depending on how the new context differs from the old one. Another scans a big-endian table
 * directory in a memory-mapped file to find an embedded little-endian table. The rest start or
 * stop the app's sound, speech and battery services with intents and schedule a delayed alert.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.belrorio.batterynotifierlite.AlertActivity;
import com.belrorio.batterynotifierlite.MainActivity;
import com.belrorio.batterynotifierlite.service.BatteryService;
import com.belrorio.batterynotifierlite.service.SoundService;
import com.belrorio.batterynotifierlite.service.TTSService;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import sun.misc.Unsafe;

public abstract class CoroutineHelpers {
    public static final CompletionState resumeToken = new CompletionState("RESUME_TOKEN", (byte) 19);

    public static final byte[] typeTag0 = {48, 49, 53, 0};
    public static final byte[] typeTag1 = {48, 49, 48, 0};
    public static final byte[] typeTag2 = {48, 48, 57, 0};
    public static final byte[] typeTag3 = {48, 48, 53, 0};
    public static final byte[] typeTag4 = {48, 48, 49, 0};

    public static final byte[] typeTag5 = {48, 48, 49, 0};
    public static final byte[] typeTag6 = {48, 48, 50, 0};

    public static final ByteTag defaultMarker = new ByteTag((byte) 12);

    public static final ByteMarker sentinel = new ByteMarker((byte) 4);

    /**
     * Replaces each %s in the template with the next argument, in order, and appends any arguments
     * left over in square brackets. First, each argument is converted to a string in place, so the
     * caller's array is modified. A null argument becomes "null". If toString throws, a warning is
     * logged and the argument becomes a "<Class@hash threw ExceptionClass>" marker. Example:
     * template "a %s b" with args (1, 2) matches %s at index 2 and appends "a 1", finds no further
     * %s from index 4, appends " b", then appends " [2]", giving "a 1 b [2]".
     */
    public static String formatTemplate(String templateString, Object... args) {
        int length = args.length;
        for (int i = 0; i < length; i++) {
            Object obj = args[i];
            String str;
            if (obj == null) {
                str = "null";
            } else {
                try {
                    str = obj.toString();
                } catch (Exception e) {
                    String objectToString = obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for ".concat(objectToString), e);
                    str = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }
            args[i] = str;
        }
        // Starting capacity is the template length plus 16 characters per argument (args.length <<
        // 4).
        StringBuilder sb = new StringBuilder(templateString.length() + (args.length << 4));
        int templateStart = 0;
        int length2 = args.length;
        int i2 = 0;
        while (i2 < length2) {
            Object arg = args[i2];
            int indexOf = templateString.indexOf("%s", templateStart);
            if (indexOf == -1) {
                break;
            }
            i2++;
            sb.append(templateString, templateStart, indexOf).append(arg);
            templateStart = indexOf + 2;
        }
        // Appends the text after the last %s that was used. If there are more %s markers than
        // arguments, the unused markers stay in the output as literal text.
        sb.append(templateString, templateStart, templateString.length());
        if (i2 < args.length) {
            sb.append(" [");
            sb.append(args[i2]);
            for (int i3 = i2 + 1; i3 < args.length; i3++) {
                sb.append(", ");
                sb.append(args[i3]);
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Maps 0 to 1 and 2 to 3. Every other code, negatives included, maps to 2.
     */
    public static int mapCode(int code) {
        int mapped = 1;
        if (code != 0) {
            mapped = 2;
            if (code == 2) {
                return 3;
            }
        }
        return mapped;
    }

    public abstract void onFailure(Throwable th);

    public abstract void onResult(CallResult result);

    /**
     * Reads the integer members width and height and the optional boolean is_fluid_height, which
     * counts as false when absent. If any read throws, the message is added to the list from
     * StringHelper.forThrowable and null is returned instead of the exception.
     */
    public static dramerex.s2 parseAdSize(JsonObjectNode json) {
        try {
            int width = json.getMember("width").getAsInt();
            int height = json.getMember("height").getAsInt();
            JsonNode fluidHeight = json.getMember("is_fluid_height");
            boolean isFluidHeight = fluidHeight != null ? fluidHeight.getAsBoolean() : false;
            return new dramerex.s2(width, height, isFluidHeight);
        } catch (Exception e) {
            ArrayList messages = StringHelper.forThrowable(e).messages;
            String message = e.getMessage();
            // Uses the exception class name when there is no message, so a null is never added to
            // the list.
            messages.add(message == null ? e.getClass().getName() : message);
            return null;
        }
    }

    /**
     * Throws IllegalStateException when obj is null. The class is used only to name what was
     * missing in the message.
     */
    public static void requireSet(Object obj, Class<?> cls) {
        if (obj == null) {
            throw new IllegalStateException(cls.getCanonicalName() + " must be set");
        }
    }

    /**
     * Bit value 1 in flags replaces the given context with the empty context before it is merged
     * with the scope's context. The job is then started in DEFAULT mode and returned.
     */
    public static LaunchedJob launchCoroutine(ExecutionScope scope, LaunchContext context, SuspendBlock block, int flags) {
        ExecutionContext newContext = newCoroutineContext(scope, (flags & 1) != 0 ? EmptyExecutionContext.INSTANCE : context);
        LaunchedJob job = new LaunchedJob(newContext, true);
        job.start(StartMode.DEFAULT, job, block);
        return job;
    }

    public static void checkProvidesNotNull(Object obj) {
        if (obj == null) {
            CheckUtils.failNull("Cannot return null from a non- @Provides method");
        }
    }

    /**
     * Fast path: when FoldLambda type 3 flags no element in either context, the two are simply
     * joined with plus. Otherwise, first is folded through a MergeFold that shares the leftover
     * reference, which starts out holding second. If second had flagged elements, whatever
     * leftover holds afterwards is folded with FoldLambda type 2. The result is added after the
     * folded first context.
     */
    public static ExecutionContext mergeContexts(ExecutionContext first, ExecutionContext second, boolean isNewCoroutine) {
        Boolean initial = Boolean.FALSE;
        boolean firstHasCopyable = (Boolean) first.fold(initial, new FoldLambda((byte) 3));
        boolean secondHasCopyable = (Boolean) second.fold(initial, new FoldLambda((byte) 3));
        if (!firstHasCopyable && !secondHasCopyable) {
            return first.plus(second);
        }
        ValueRef leftover = new ValueRef();
        leftover.value = second;
        ExecutionContext folded = (ExecutionContext) first.fold(EmptyExecutionContext.INSTANCE, new MergeFold(leftover, isNewCoroutine));
        if (secondHasCopyable) {
            leftover.value = ((ExecutionContext) leftover.value).fold(EmptyExecutionContext.INSTANCE, new FoldLambda((byte) 2));
        }
        return folded.plus((ExecutionContext) leftover.value);
    }

    /**
     * Rounds to the nearest unit by adding half a unit before the integer division, or subtracting
     * it for negative values, then right-aligns the text in six characters. Each threshold sits
     * half a unit below the boundary, so a value that would round up to 1000 moves to the larger
     * unit: 999499 ns gives (999499+500)/1000 = "999 µs", while 999500 ns gives
     * (999500+500000)/1000000 = "1 ms". The "s" unit is padded with spaces so that every suffix is
     * three characters long.
     */
    public static final String formatDuration(long nanos) {
        String str;
        if (nanos <= -999500000) {
            str = ((nanos - 500000000) / 1000000000) + " s ";
        } else if (nanos <= -999500) {
            str = ((nanos - 500000) / 1000000) + " ms";
        } else if (nanos <= 0) {
            str = ((nanos - 500) / 1000) + " µs";
        } else if (nanos < 999500) {
            str = ((nanos + 500) / 1000) + " µs";
        } else if (nanos < 999500000) {
            str = ((nanos + 500000) / 1000000) + " ms";
        } else {
            str = ((nanos + 500000000) / 1000000000) + " s ";
        }
        return String.format("%6s", str);
    }

    public static final String identityHex(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * A LAZY start gets a LazyDeferredJob built with the block, and any other mode gets a plain
     * DeferredJob. Either job is then started with the requested mode.
     */
    public static DeferredJob startAsync(ExecutionScope scope, ExecutionContext context, StartMode start, SuspendBlock block) {
        ExecutionContext newContext = CoroutineHelpers.newCoroutineContext(scope, context);
        DeferredJob job = start == StartMode.LAZY ? new LazyDeferredJob(newContext, block) : new DeferredJob(newContext, true);
        job.start(start, job, block);
        return job;
    }

    /**
     * Bit value 1 replaces the context with the empty one. Bit value 2 selects DEFAULT start, and
     * without it the start is UNDISPATCHED. For example, flags 3 gives an empty context with
     * DEFAULT, and flags 0 keeps the context and starts UNDISPATCHED.
     */
    public static DeferredResult startAsyncDefault(ExecutionScope scope, ExecutionContext context, SuspendBlock block, int flags) {
        if ((flags & 1) != 0) {
            context = EmptyExecutionContext.INSTANCE;
        }
        return startAsync(scope, context, (flags & 2) != 0 ? StartMode.DEFAULT : StartMode.UNDISPATCHED, block);
    }

    /**
     * Logs at FINE a line made of the queue name, a space, the message padded to 22 characters, ":
     * " and the task name.
     */
    public static final void logFine(QueuedTask task, WorkQueue queue, String message) {
        QueueRunner.logger.fine(new StringBuilder(queue.name).append(' ').append(String.format("%-22s", message)).append(": ").append(task.name).toString());
    }

    /**
     * Merges the scope's context with the given one as a new coroutine. The default dispatcher is
     * added unless the result is that dispatcher itself or already has an entry under
     * InterceptorKey.
     */
    public static ExecutionContext newCoroutineContext(ExecutionScope scope, ExecutionContext context) {
        ExecutionContext merged = CoroutineHelpers.mergeContexts(scope.scopeContext(), context, true);
        return (merged == DispatcherHolder.defaultDispatcher || merged.get(InterceptorKey.INSTANCE) != null) ? merged : merged.plus(DispatcherHolder.defaultDispatcher);
    }

    /**
     * Does nothing unless AppUtils.isNonEmptyString accepts the path. Otherwise it puts path, type
     * and an ID of -1 into the intent extras and starts SoundService. Any exception is printed and
     * swallowed, so the caller never learns that the start failed.
     */
    public static void startSoundService(Context context, String path, String type) {
        try {
            if (AppUtils.isNonEmptyString(path)) {
                Bundle bundle = new Bundle();
                bundle.putString("PATH", path);
                bundle.putString("TYPE", type);
                bundle.putLong("ID", -1L);
                Intent intent = new Intent(context, SoundService.class);
                intent.putExtras(bundle);
                ServiceLauncher.startService(context, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as startSoundService, but for TTSService: only a non-empty text is sent, with
     * ID -1, and failures are printed rather than thrown.
     */
    public static void startTtsService(Context context, String text) {
        try {
            if (AppUtils.isNonEmptyString(text)) {
                Bundle bundle = new Bundle();
                bundle.putString("TEXT", text);
                bundle.putLong("ID", -1L);
                Intent intent = new Intent(context, TTSService.class);
                intent.putExtras(bundle);
                ServiceLauncher.startService(context, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the media, text and type values stored for the item. Only when a type exists and the
     * media or the text is non-empty does it open AlertActivity and then, one second later on the
     * main thread, run an AlertRunnable with those three values. Exceptions are printed and
     * swallowed.
     */
    public static void showAlertIfNeeded(Context context, String item) {
        try {
            String customActionMedia = MainActivity.getMediaValue(context, item);
            String customActionText = MainActivity.getTextValue(context, item);
            String customActionProp = MainActivity.getTypeValue(context, item);
            if (customActionProp != null && (AppUtils.isNonEmptyString(customActionMedia) || AppUtils.isNonEmptyString(customActionText))) {

                AppUtils.startActivityWithBundle(context, null, AlertActivity.class);

                (new Handler(Looper.getMainLooper())).postDelayed(new AlertRunnable(context, customActionProp, customActionMedia, customActionText), 1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on a duplicate so that the mapped buffer's own position is left unchanged. It skips 4
     * bytes, reads a table count, skips 6 more bytes, then reads 16-byte directory records (tag,
     * skipped field, offset, skipped field) until it reaches the meta tag. At the meta table it
     * skips 12 bytes, reads an entry count, and scans 12-byte entries for either of two tags. A
     * matching entry positions the buffer at that entry's data and reads a little-endian table
     * root from it.
     */
    public static MetadataTable parseMetadata(MappedByteBuffer mappedByteBuffer) {
        ByteBuffer buffer = mappedByteBuffer.duplicate();
        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(buffer.position() + 4);
        // Masking with 65535 reads the short as unsigned, so large counts are caught by the limit
        // of 100 instead of turning negative.
        int tableCount = buffer.getShort() & 65535;
        if (tableCount > 100) {
            ErrorReporter.report("Cannot read metadata.");
            return null;
        }
        ((Buffer) buffer).position(buffer.position() + 6);
        long metaOffset = -1;
        int index = 0;
        while (true) {
            // Running out of records resets metaOffset to -1, so the offset from the last record
            // read is not mistaken for the meta table.
            if (index >= tableCount) {
                metaOffset = -1;
                break;
            }
            int tag = buffer.getInt();
            ((Buffer) buffer).position(buffer.position() + 4);
            // The 32-bit mask keeps offsets of 2^31 and above positive in the long.
            metaOffset = buffer.getInt() & 4294967295L;
            ((Buffer) buffer).position(buffer.position() + 4);
            // "meta" table
            if (1835365473 == tag) {
                break;
            }
            index++;
        }
        if (metaOffset != -1) {
            ((Buffer) buffer).position(buffer.position() + (int) (metaOffset - buffer.position()));
            ((Buffer) buffer).position(buffer.position() + 12);
            long listCount = ((long) buffer.getInt()) & 4294967295L;
            long entry = 0;
            while (entry < listCount) {
                int entryTag = buffer.getInt();
                long entryOffset = ((long) buffer.getInt()) & 4294967295L;
                buffer.getInt();
                if (1164798569 == entryTag || 1701669481 == entryTag) {
                    ((Buffer) buffer).position((int) (metaOffset + entryOffset));
                    MetadataTable table = new MetadataTable();
                    // The byte order changes only here: the directory is read big-endian and the
                    // embedded table little-endian.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // The first int is the root table's offset from this position. The table then
                    // stores a signed distance back to its vtable, whose first short is read as
                    // the vtable size.
                    int rootOffset = buffer.getInt(buffer.position());
                    int tablePosition = buffer.position() + rootOffset;
                    table.buffer = buffer;
                    table.position = tablePosition;
                    table.vtableStart = tablePosition - buffer.getInt(tablePosition);
                    table.vtableSize = table.buffer.getShort(table.vtableStart);
                    return table;
                }
                entry++;
            }
        }
        // Reached both when there is no meta table and when none of its entries has a wanted tag.
        ErrorReporter.report("Cannot read metadata.");
        return null;
    }

    /**
     * Reads the int presence flag first. A flag of 0 yields null, and any other value makes the
     * creator read the object that follows.
     */
    public static Object readNullableParcelable(Parcel in, Parcelable.Creator creator) {
        if (in.readInt() != 0) {
            return creator.createFromParcel(in);
        }
        return null;
    }

    public static void startBatteryService(Context context) {
        if (!BatteryService.alarmScheduled) {
            Intent startIntent = new Intent(context, BatteryService.class);
            ServiceLauncher.startService(context, startIntent);
        }
    }

    public static void stopSoundService(Context context) {
        SoundService.playing = true;
        Intent stopIntent = new Intent(context, SoundService.class);
        context.stopService(stopIntent);
    }

    public static void stopTtsService(Context context) {
        TTSService.speaking = true;
        Intent stopIntent = new Intent(context, TTSService.class);
        context.stopService(stopIntent);
    }

    /**
     * A DispatchedResumable uses its own toString. For any other continuation, the concatenation
     * calls toString, which may throw. A throw is wrapped in a FailureResult so that
     * exceptionOrNull sees it, and the text then falls back to the class name plus the identity
     * hash.
     */
    public static final String safeToString(Resumable continuation) {
        Object obj;
        if (continuation instanceof DispatchedResumable) {
            return continuation.toString();
        }
        try {
            obj = continuation + "@" + CoroutineHelpers.identityHex(continuation);
        } catch (Throwable th) {
            obj = new FailureResult(th);
        }
        if (ResultUtils.exceptionOrNull(obj) != null) {
            obj = continuation.getClass().getName() + '@' + CoroutineHelpers.identityHex(continuation);
        }
        return (String) obj;
    }

    /**
     * Applies only to a StackFrame continuation whose context has the UndispatchedMarker key. It
     * walks the caller frames outward. A DispatchedJob or the end of the chain gives null, and the
     * first UndispatchedJob found receives context and oldValue through saveThreadContext and is
     * returned. The starting frame itself is tested only for DispatchedJob; the UndispatchedJob
     * test applies from its caller onward.
     */
    public static final UndispatchedJob tryUpdateCaller(Resumable continuation, ExecutionContext context, Object oldValue) {
        if ((continuation instanceof StackFrame) && context.get(UndispatchedMarker.KEY) != null) {
            StackFrame frame = (StackFrame) continuation;
            do {
                if (frame instanceof DispatchedJob) {
                    return null;
                }
                frame = frame.getCallerFrame();
                if (frame == null) {
                    return null;
                }
            } while (!(frame instanceof UndispatchedJob));
            UndispatchedJob undispatchedJob = (UndispatchedJob) frame;
            undispatchedJob.saveThreadContext(context, oldValue);
            return undispatchedJob;
        }
        return null;
    }

    /**
     * The new context is the old context plus the given one when FoldLambda type 3 flags nothing
     * in it, and the full merge otherwise; ensureActive is called on it before a case is chosen.
     * If the context is unchanged, the block runs directly under a ScopedJob. If the
     * InterceptorKey entry differs, the block is dispatched to the new interceptor. If the
     * interceptor is the same, the block runs in place under an UndispatchedJob with the thread
     * context updated, and that context is restored afterwards.
     */
    public static final Object undispatchedResult(ExecutionContext context, SuspendBlock block, Resumable continuation) {
        ExecutionContext newContext;
        UndispatchedJob undispatchedJob;
        ExecutionContext oldContext = continuation.getContext();
        if (!(Boolean) context.fold(Boolean.FALSE, new FoldLambda((byte) 3))) {
            newContext = oldContext.plus(context);
        } else {
            newContext = CoroutineHelpers.mergeContexts(oldContext, context, false);
        }
        TimeUtils.ensureActive(newContext);
        if (newContext == oldContext) {
            ScopedJob scopedJob = new ScopedJob(continuation, newContext);
            return UndispatchedStarter.startOrReturn(scopedJob, scopedJob, block);
        }
        InterceptorKey key = InterceptorKey.INSTANCE;
        if (!Objects.equals(newContext.get(key), oldContext.get(key))) {
            DispatchedJob dispatchedJob = new DispatchedJob(continuation, newContext);
            try {
                ContextSupport.resumeCancellable(Interception.intercepted(((BaseResumable) block).create(dispatchedJob, dispatchedJob)), UnitValue.INSTANCE);
            } catch (Throwable th) {
                dispatchedJob.resumeWith(new FailureResult(th));
                // The job is resumed with the failure before the throwable is rethrown, so the job
                // and the caller both see the failure.
                throw th;
            }
            Unsafe unsafe;
            long offset;
            // 0 = undecided, 1 = suspended, 2 = resumed
            do {
                unsafe = UnsafeAccess.UNSAFE;
                offset = DispatchedJob.decisionOffset;
                // A value of 2 means the block has already finished, so its result is returned at
                // once, and a FailedState cause is thrown instead. A value of 0 is swapped to 1 to
                // record that the caller suspends and will be resumed later. If the swap fails,
                // the state changed in between, so the loop reads it again.
                int decision = unsafe.getIntVolatile(dispatchedJob, offset);
                if (decision != 0) {
                    if (decision == 2) {
                        Object result = AppUtils.unboxState(dispatchedJob.stateValue());
                        if (result instanceof FailedState) {
                            throw sneakyThrow(((FailedState) result).cause);
                        }
                        return result;
                    }
                    StateChecks.fail("Already suspended");
                    return null;
                }
            } while (!unsafe.compareAndSwapInt(dispatchedJob, offset, 0, 1));
            return SuspendState.COROUTINE_SUSPENDED;
        } else {
            undispatchedJob = new UndispatchedJob(continuation, newContext);
            ExecutionContext jobContext = undispatchedJob.context;
            // Thread context elements are installed for the block's run and restored in finally,
            // even when the block throws.
            Object threadState = ContextSupport.updateThreadContext(jobContext, null);
            try {
                return UndispatchedStarter.startOrReturn(undispatchedJob, undispatchedJob, block);
            } finally {
                ContextSupport.restoreThreadContext(jobContext, threadState);
            }
        }
    }

    /**
     * Yields the current coroutine. After ensureActive, it redispatches the intercepted
     * continuation with Unit as its pending state and resume mode 1, then reports suspension. A
     * continuation that is not a DispatchedResumable has no dispatcher to use, so Unit is returned
     * without suspending.
     */
    public static final Object checkSuspend(ResumableFrame frame) {
        ExecutionContext context = frame.getContext();
        TimeUtils.ensureActive(context);
        Resumable continuation = Interception.intercepted(frame);
        DispatchedResumable dispatchedContinuation = continuation instanceof DispatchedResumable ? (DispatchedResumable) continuation : null;
        UnitValue unit = UnitValue.INSTANCE;
        if (dispatchedContinuation == null) {
            return unit;
        }
        Dispatcher continuationInterceptor = dispatchedContinuation.dispatcher;
        if (continuationInterceptor.isDispatchNeeded(context)) {
            dispatchedContinuation.pendingState = unit;
            dispatchedContinuation.resumeMode = 1;
            continuationInterceptor.dispatch(context, dispatchedContinuation);
        } else {
            // When the dispatcher reports that no dispatch is needed, a YieldMarker is added, but
            // only to the context passed to dispatch, not to the frame's own context.
            ExecutionContext yieldContext = context.plus(new YieldMarker(YieldMarker.KEY));
            dispatchedContinuation.pendingState = unit;
            dispatchedContinuation.resumeMode = 1;
            continuationInterceptor.dispatch(yieldContext, dispatchedContinuation);
        }
        return SuspendState.COROUTINE_SUSPENDED;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so any Throwable, such as a FailedState cause, can be thrown from a
        // method that declares no checked exceptions.
        throw (T) thrown;
    }
}
