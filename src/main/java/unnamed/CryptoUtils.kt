/*
 * Collects static helpers in the companion of an abstract class whose one abstract member resolves
 * a host against a list of entries. The largest group does twisted Edwards curve arithmetic on
 * ten-limb field elements. In it, scalarMultBase recodes a 32-byte scalar into signed digits,
 * selectPrecomputed picks table entries with bitsEqual, and addPoints and doublePoint build up the
 * sum before a final curve-equation check. The other helpers cover coroutine start-up and failure
 * unwrapping, a main-thread Handler, DNS status from ConnectivityManager, tracing, byte escaping,
 * file handling and JSON request building. Mutable companion fields cache the handler, the
 * permission answer and the reflection handles. The point routines write into an argument, so
 * callers must keep input and output objects apart.
 */
package unnamed

import dramerex.ga1
import dramerex.h2
import dramerex.su1
import dramerex.xz2

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.Trace
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.InetAddress
import java.security.MessageDigest
import java.util.Arrays

import javax.net.ssl.SSLPeerUnverifiedException

import org.chromium.net.DnsStatus

abstract class CryptoUtils {
    /**
     * Declared so Java callers of implementations can catch SSLPeerUnverifiedException.
     */
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun resolveHosts(host: String, entries: List<*>): List<*>

    companion object {

        // Volatile so that the unlocked null check in getMainHandler sees a handler that another
        // thread published inside the lock.
        @Volatile
        @JvmField
        var mainHandler: Handler? = null

        // Null until getDnsStatus first checks ACCESS_NETWORK_STATE; after that it holds the
        // answer for the life of the process.
        @JvmField
        var cachedPermissionGranted: Boolean? = null

        // Tag passed by reflection to Trace.isTagEnabled below API 29; it is read once, together
        // with isTagEnabledMethod.
        @JvmField
        var traceTag: Long = 0

        // Cached reflection handle; null means the lookup in isTraceEnabled has not yet succeeded.
        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmField
        val fieldOne =
            PrecomputedPoint(
                longArrayOf(1, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                longArrayOf(1, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                longArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
            )

        @JvmField
        val basePoint =
            ExtendedPoint(
                ProjectivePoint(
                    longArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                    longArrayOf(1, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                    longArrayOf(1, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                    10,
                ),
                longArrayOf(1, 0, 0, 0, 0, 0, 0, 0, 0, 0),
            )

        @JvmField
        val recipAHash: ByteArray =
            byteArrayOf(
                -19,
                -45,
                -11,
                92,
                26,
                99,
                18,
                88,
                -42,
                -100,
                -9,
                -94,
                -34,
                -7,
                -34,
                20,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                16,
            )

        // Monitor taken only while mainHandler is being created.
        @JvmField
        val lock = Any()

        @JvmField
        val constantTwenty: FieldNumber = FieldNumber(20.toByte())

        @JvmField
        val constantZero: FieldNumber = FieldNumber(0.toByte())

        // Wraps completion so that block gets a continuation matching its context, then calls
        // block directly with receiver and that wrapper. EmptySuspendContext selects
        // RestrictedContinuationWrapper; any other context selects ContextContinuationWrapper.
        // FunctionTypes.checkArity runs before the call, so a block of the wrong arity fails there
        // rather than inside invoke. Whatever block returns is passed back unchanged.
        @JvmStatic
        fun startCoroutine(
            block: BinaryFunction,
            receiver: Any?,
            completion: SuspendContinuation,
        ): Any? {
            val context = completion.context
            val wrapped: WrappedContinuation
            if (context === EmptySuspendContext.INSTANCE) {
                wrapped = RestrictedContinuationWrapper(completion)
                if (completion.context !== EmptySuspendContext.INSTANCE) {
                    ArgumentErrors.raise("Coroutines with restricted suspension must have EmptyCoroutineContext")
                }
            } else {
                wrapped = ContextContinuationWrapper(completion, context)
            }

            FunctionTypes.checkArity(2, block)
            return block.invoke(receiver, wrapped)
        }

        // Lazily creates a Handler on the main looper with double-checked locking. The outer null
        // test skips the lock once the handler exists; the inner one stops two threads from each
        // creating one. A handler already bound to another looper causes a RuntimeException rather
        // than being replaced.
        @JvmStatic
        fun getMainHandler(): Handler? {
            if (this.mainHandler == null) {
                val looper = Looper.getMainLooper()

                synchronized(this.lock) {
                    if (this.mainHandler == null) {
                        this.mainHandler = Handler(looper)
                    } else if (this.mainHandler!!.looper !== looper) {
                        throw RuntimeException(
                            "UI thread looper is already set to " +
                                this.mainHandler!!.looper +
                                " (Main thread looper is " +
                                Looper.getMainLooper() +
                                "), cannot set to new looper " +
                                looper,
                        )
                    }
                }
            }

            return this.mainHandler
        }

        // Renders bytes as C-style text. Bell through carriage return, both quote kinds and
        // backslash get named escapes, printable ASCII 32..126 is kept as is, and every other byte
        // becomes a three-digit octal escape. The builder is sized to the input length, which is
        // exact only when no byte needs escaping.
        @JvmStatic
        fun escapeBytes(byteString: ByteSequence): String {
            val builder = StringBuilder(byteString.size())
            var i = 0
            val size: Int = byteString.size()

            while (i < size) {
                // byteAt yields a signed byte, so bytes above 127 arrive here negative and fall
                // through to the octal branch.
                val b: Int = byteString.byteAt(i).toInt()

                when (b) {
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    else -> if (b >= 32 && b <= 126) {
                        builder.append(b.toChar())
                    } else {
                        // Octal escape of the byte
                        builder.append('\\')
                        // Masking after ushr keeps the sign bits out. Byte 200 arrives as -56 and
                        // yields the digits 3, 1 and 0, giving \310, which is octal for 200; byte
                        // 0 gives \000.
                        builder.append((((b ushr 6) and 3) + 48).toChar())
                        builder.append((((b ushr 3) and 7) + 48).toChar())
                        builder.append(((b and 7) + 48).toChar())
                    }
                }

                i++
            }

            return builder.toString()
        }

        // Returns the DNS servers and search domains for network, plus private-DNS state on API 28
        // and above. It returns null when the permission is denied, when no ConnectivityManager is
        // available, or when getLinkProperties returns null or throws a RuntimeException.
        @JvmStatic
        fun getDnsStatus(network: Network?): DnsStatus? {
            // The permission result is computed once and reused. A RuntimeException from the check
            // counts as not granted.
            if (this.cachedPermissionGranted == null) {
                val context: Context = NotificationHelper.applicationContext
                val pid: Int = Process.myPid()
                val uid: Int = Process.myUid()
                val permission = "android.permission.ACCESS_NETWORK_STATE"
                var granted: Boolean
                try {
                    granted = context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_GRANTED
                } catch (e: RuntimeException) {
                    granted = false
                }

                this.cachedPermissionGranted = granted
            }

            val permissionGranted: Boolean = this.cachedPermissionGranted!!
            var status: DnsStatus? = null
            if (permissionGranted) {
                val manager: ConnectivityManager? =
                    NotificationHelper.applicationContext.getSystemService("connectivity") as ConnectivityManager?

                if (manager != null) {
                    val linkProperties: LinkProperties
                    try {
                        // A null network is passed straight to getLinkProperties; a null result
                        // ends the call early with null.
                        linkProperties = manager.getLinkProperties(network) ?: return null
                    } catch (e: RuntimeException) {
                        return null
                    }

                    val dnsServers: List<InetAddress> = linkProperties.getDnsServers()
                    val domains: String? = linkProperties.getDomains()
                    // isPrivateDnsActive and getPrivateDnsServerName exist only from API 28, so
                    // older releases report private DNS as inactive with an empty server name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        status = DnsStatus(
                            dnsServers,
                            linkProperties.isPrivateDnsActive(),
                            linkProperties.getPrivateDnsServerName(),
                            domains,
                        )
                    } else {
                        status = DnsStatus(dnsServers, false, "", domains)
                    }
                }
            }

            return status
        }

        // Trace.beginSection rejects names longer than 127 characters, so longer names are cut to
        // their first 127. Each call must still be balanced by Trace.endSection on the same
        // thread.
        @JvmStatic
        fun showTraceName(name: String) {
            Trace.beginSection(
                if (name.length > 127) name.substring(0, 127) else name,
            )
        }

        // Pairs with throwIfFailed: the FailureResult carries the throwable until that method
        // rethrows it.
        @JvmStatic
        fun wrapThrowable(throwable: Throwable): FailureResult {
            return FailureResult(throwable)
        }

        // Reads the list stored at offset inside obj and, if it is not mutable, swaps in a mutable
        // copy so the caller can add to it. The new capacity is twice the current size, or 10 for
        // an empty list, so size 4 gives capacity 8. An already mutable list comes back as is,
        // with no copy. The stored list must be both an AbstractProtoList and a CopyableProtoList,
        // or the casts throw.
        @JvmStatic
        fun ensureListCapacity(offset: Long, obj: Any?): ProtoList<*> {
            var list = UnsafeAccess.getObject(offset, obj) as ProtoList<*>
            if (!(list as AbstractProtoList<*>).mutable) {
                val size: Int = list.size
                val newCapacity: Int = if (size == 0) 10 else size shl 1
                list = (list as CopyableProtoList<*>).mutableCopyWithCapacity(newCapacity)
                // Writing the copy back into obj means later reads of the field get the mutable
                // list instead of copying again.
                UnsafeAccess.putObject(offset, obj, list)
            }

            return list
        }

        // Builds a JSON object holding a firstline with uri, the string form of ga.a, and verb,
        // ga.b. It adds a headers array of name/value objects from ga.c and a Base64 body from
        // ga.d. Headers are left out entirely when the map is empty, and the body when ga.d is
        // null.
        @JvmStatic
        fun toJsonRequest(ga: ga1): JsonObjectNode {
            val request = JsonObjectNode()

            val firstline = JsonObjectNode()

            firstline.addProperty("uri", ga.a.toString())
            firstline.addProperty("verb", ga.b)

            request.add("firstline", firstline)
            val headers: Map<*, *> = ga.c

            if (!headers.isEmpty()) {
                val headerArray = JsonArrayNode()
                for ((key, value) in headers) {
                    val header = JsonObjectNode()
                    // Keys and values are cast to String, so a map holding any other type throws
                    // ClassCastException.
                    header.addProperty("name", key as String)
                    header.addProperty("value", value as String)
                    headerArray.add(header)
                }

                request.add("headers", headerArray)
            }

            val body = ga.d
            if (body != null) {
                // Base64.DEFAULT inserts line breaks in long output.
                request.addProperty("body", Base64.encodeToString(body, Base64.DEFAULT))
            }

            return request
        }

        // Looks value up in h2.c and returns the match; a value with no entry throws an Exception
        // that names CryptoUtils and the value.
        @JvmStatic
        fun enumFromValue(value: Int): h2 {
            val result: h2? = h2.c.get(value) as h2?
            if (result == null) {
                throw Exception(
                    "Invalid value for enum " +
                        CryptoUtils::class.java.getName() +
                        ": " +
                        value,
                )
            } else {
                return result
            }
        }

        // Deletes a file or a directory tree depth first and reports whether all of it went; a
        // path that does not exist counts as success. Every child is tried even after one fails,
        // because the recursive call comes before the allDeleted test in the condition. A null
        // entry simply marks failure. The directory itself is deleted last, since File.delete
        // fails on a non-empty directory.
        @JvmStatic
        fun deleteRecursively(file: File): Boolean {
            if (file.exists()) {
                // listFiles returns null for a plain file or a directory that cannot be listed;
                // then only the path itself is deleted.
                val files: Array<out File?>? = file.listFiles()
                var allDeleted = true
                if (files != null) {
                    for (child in files) {
                        if (child == null || !deleteRecursively(child) || !allDeleted) {
                            allDeleted = false
                        }
                    }
                }

                if (!file.delete() || !allDeleted) {
                    return false
                }
            }

            return true
        }

        // Returns subFileRelativeName inside subFileDirectory under file, creating that directory
        // first, or null when either name is null or empty. Only the directory is created, so the
        // returned file need not exist. A null file gives a directory relative to the working
        // directory, as File(null, name) does.
        @JvmStatic
        fun resolveSubFile(file: File?, subFileDirectory: String?, subFileRelativeName: String?): File? {
            if (!TextUtils.isEmpty(subFileDirectory) &&
                !TextUtils.isEmpty(
                    subFileRelativeName,
                )
            ) {
                var directory: File? = null
                if (!TextUtils.isEmpty(subFileDirectory)) {
                    directory = File(file, subFileDirectory)
                    ensureDirectory(directory, false)
                }

                return File(directory, subFileRelativeName)
            } else {
                return null
            }
        }

        // Passes json and key to su1.a_3 and, if that yields an object, packs its r, g and b
        // members into an opaque color with Color.rgb. It returns null when there is no object or
        // when any member lookup or conversion throws, such as when a channel is missing.
        @JvmStatic
        fun parseRgbColor(json: JsonObjectNode, key: String): Int? {
            try {
                val colorJsonObject = su1.a_3(json, key)
                if (colorJsonObject != null) {
                    return Color.rgb(
                        colorJsonObject.get("r").getAsInt(),
                        colorJsonObject.get("g").getAsInt(),
                        colorJsonObject.get("b").getAsInt(),
                    )
                }
            } catch (e: Exception) {
                // Malformed colors are treated as absent.
            }

            return null
        }

        // Makes sure a directory exists at file. With allowDelete, a plain file in the way is
        // deleted first; without it, an existing file stays and nothing is created. The results of
        // delete and mkdirs are not checked, so failures go unreported.
        @JvmStatic
        fun ensureDirectory(file: File, allowDelete: Boolean) {
            if (allowDelete && file.exists() && !file.isDirectory()) {
                file.delete()
            }

            if (!file.exists()) {
                file.mkdirs()
            }
        }

        // Null-safe equality: two nulls or the same reference are equal; otherwise equals on obj1
        // decides.
        @JvmStatic
        fun objectsEqual(obj1: Any?, obj2: Any?): Boolean {
            return obj1 === obj2 || obj1 != null && obj1 == obj2
        }

        // Overwrites file with bytes and returns false on any IOException, true otherwise; the
        // stream is closed in finally on both paths. On API 34 and above, the file is marked
        // read-only only after the stream has opened it.
        @JvmStatic
        fun writeBytesToFile(file: File, bytes: ByteArray): Boolean {
            var stream: FileOutputStream? = null

            try {
                stream = FileOutputStream(file)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    file.setReadOnly()
                }

                stream.write(bytes)
                stream.flush()
            } catch (e: IOException) {
                return false
            } finally {
                IoUtils.closeQuietly(stream)
            }

            return true
        }

        // From API 29 this asks TraceApi29. Below that, it reads TRACE_TAG_APP and looks up
        // Trace.isTagEnabled by reflection once, caches both, and calls the method. Lookup
        // failures are logged at verbose level and reported as false. An exception thrown by
        // isTagEnabled itself is rethrown as is when it is a RuntimeException, and otherwise
        // wrapped in one.
        @JvmStatic
        fun isTraceEnabled(): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return TraceApi29.isEnabled()
            } else {
                try {
                    var method = isTagEnabledMethod
                    if (method == null) {
                        // traceTag is set before isTagEnabledMethod, so once the method is cached,
                        // the tag is already valid for every later call.
                        traceTag = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                        method =
                            Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
                        isTagEnabledMethod = method
                    }

                    return method.invoke(null, traceTag) as Boolean
                } catch (e: Exception) {
                    if (e is InvocationTargetException) {
                        val cause: Throwable? = e.cause
                        if (cause is RuntimeException) {
                            throw cause
                        } else {
                            throw RuntimeException(cause)
                        }
                    } else {
                        Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
                        return false
                    }
                }
            }
        }

        // Adds the point held in precomputed to point2 and writes the sum into point1. Using the
        // cached y+x, y−x and t2d forms keeps the number of multiplications low. point1 must be a
        // different object from point2, because x is overwritten at the first step while other.x
        // and other.y are still read afterwards. scalarMultBase meets this by copying r into s
        // with fromPartial before each call.
        @JvmStatic
        fun addPoints(point1: ExtendedPoint, point2: ExtendedPoint, precomputed: PrecomputedPoint) {
            val temp = LongArray(10)
            val xyz: ProjectivePoint = point1.xyz
            val x = xyz.x as LongArray
            val other: ProjectivePoint = point2.xyz
            FieldMath.sum(x, other.y as LongArray, other.x as LongArray)
            val y = xyz.y as LongArray
            FieldMath.sub(y, other.y as LongArray, other.x as LongArray)
            FieldMath.mult(y, y, precomputed.yMinusX)
            val z = xyz.z as LongArray
            FieldMath.mult(z, x, precomputed.yPlusX)
            val partialT: LongArray = point1.t
            FieldMath.mult(partialT, point2.t, precomputed.t2d)
            // x is reused as scratch here; its y+x value was already consumed by the z product
            // above.
            precomputed.multByZ(x, other.z as LongArray)
            // temp takes twice the multByZ result before x is overwritten with z − y.
            FieldMath.sum(temp, x, x)
            FieldMath.sub(x, z, y)
            FieldMath.sum(y, z, y)
            FieldMath.sum(z, temp, partialT)
            FieldMath.sub(partialT, temp, partialT)
        }

        // Hashes the first 32 bytes with SHA-512 and clamps the scalar half.
        @JvmStatic
        fun hashAndClampScalar(s: ByteArray): ByteArray {
            // Only s[0..31] is hashed, and a shorter array throws. The full 64-byte digest is
            // returned, with only bytes 0 and 31 changed.
            val digest: MessageDigest = CryptoEngines.MESSAGE_DIGEST.provider.getInstance("SHA-512") as MessageDigest
            digest.update(s, 0, 32)
            val hash: ByteArray = digest.digest()
            // Clears the low three bits, so 0xFF becomes 0xF8 and the scalar becomes a multiple of
            // 8.
            hash[0] = (hash[0].toInt() and 0xf8).toByte()
            // Clears bit 255 and sets bit 254 of the little-endian first half, so 0xFF becomes
            // 0x7F and 0x00 becomes 0x40.
            hash[31] = ((hash[31].toInt() and 0x7f) or 0x40).toByte()
            return hash
        }

        // Returns 1 if the low bytes of both values are equal, else 0, without branching.
        @JvmStatic
        fun bitsEqual(first: Int, second: Int): Int {
            // equalBits has a 1 in each of the low eight positions where the inputs agree, and the
            // three shift-and-AND folds leave bit 7 as the AND of all eight. Equal bytes go 255 →
            // 240 → 192 → 128, and 128 shr 7 is 1. Inputs 1 and 0 go 254 → 224 → 128, and 128 and
            // 256 is 0.
            val equalBits: Int = (first xor second).inv() and 255
            val folded4: Int = equalBits and (equalBits shl 4)
            val folded2: Int = folded4 and (folded4 shl 2)
            return ((folded2 and (folded2 shl 1)) shr 7) and 1
        }

        // Returns the intercepted form when the continuation offers one, and the continuation
        // itself otherwise.
        @JvmStatic
        fun getIntercepted(continuation: SuspendContinuation): SuspendContinuation {
            val interceptable: InterceptableContinuation? =
                if (continuation is InterceptableContinuation) continuation else null

            return if (interceptable != null) interceptable.intercepted() else continuation
        }

        // Runs action with collector and cause. If action throws something other than cause, cause
        // is attached to that new throwable as suppressed before it is rethrown. When action
        // rethrows cause itself, nothing is attached, so no exception is suppressed into itself; a
        // null cause also leaves nothing to attach.
        @JvmStatic
        suspend fun runSuspendSafely(
            collector: ValueCollector,
            action: xz2,
            cause: Throwable?,
        ) {
            try {
                action.invoke(collector, cause)
            } catch (e: Throwable) {
                if (cause != null && cause !== e) {
                    ExceptionUtils.addSuppressed(e, cause)
                }

                throw e
            }
        }

        // Reads four bytes at i as an unsigned little-endian value; bs must reach index i + 3.
        // Bytes 01 02 03 04 give 0x04030201.
        @JvmStatic
        fun load4(i: Int, bs: ByteArray): Long {
            var result = load3(i, bs)
            result = result or ((bs[i + 3].toLong() and 255L) shl 24)
            return result
        }

        // Reads three bytes at i, little-endian, into the low 24 bits. Each byte is masked with
        // 255 after widening, so byte -1 adds 0xFF rather than sign-extending: bytes FF 00 00 give
        // 255.
        @JvmStatic
        fun load3(i: Int, bs: ByteArray): Long {
            val third = bs[i + 2]
            return ((bs[i + 1].toLong() and 255L) shl 8) or (bs[i].toLong() and 255L) or (
                (
                    (
                        third.toLong()
                    ) and 255L
                ) shl 16
            )
        }

        // Multiplies the point behind CurveConstants.baseTable by a 32-byte little-endian scalar
        // and returns it in projective form. The scalar becomes 64 signed base-16 digits.
        // Odd-position digits are summed from the table first, the total is doubled four times,
        // and then even-position digits are added, so one table row serves each pair of digits.
        @JvmStatic
        fun scalarMultBase(scalar: ByteArray): ProjectivePoint? {
            val e = ByteArray(64)
            var i = 0

            var index: Int
            while (i < 32) {
                index = i shl 1
                // Splits byte i into its low nibble at 2i and its high nibble at 2i + 1, so
                // e[0..63] are the scalar's base-16 digits, least significant first.
                e[index] = (scalar[i].toInt() and 15).toByte()
                e[index + 1] = (((scalar[i].toInt() and 255) shr 4) and 15).toByte()
                ++i
            }

            // Recode the nibbles into signed digits in [-8, 8).
            var carry = 0
            // Each step sends digits of 8 or more up as a carry. Digit 9 with carry 0 gives carry
            // (9 + 8) shr 4 = 1 and digit 9 − 16 = −7, while digit 7 gives carry 0 and stays 7.
            for (position in 0 until 63) {
                val digit = (e[position] + carry).toByte()
                e[position] = digit
                carry = (digit + 8) shr 4
                e[position] = (digit - (carry shl 4)).toByte()
            }

            // The top digit takes the last carry unreduced. With byte 31 at most 0x7F, e[63] is at
            // most 7 + 1 = 8, which selectPrecomputed still covers.
            e[63] = (e[63] + carry).toByte()

            val r = ExtendedPoint(0.toByte())
            val s = ExtendedPoint(1.toByte())

            // Odd digits come first, with digit e[2k+1] using table row k. Each addition goes
            // through s because addPoints must not read and write the same point.
            for (odd in 1 until 64 step 2) {
                val cached = PrecomputedPoint()
                selectPrecomputed(cached, odd / 2, e[odd])
                ExtendedPoint.fromPartial(s, r)
                addPoints(r, s, cached)
            }

            // Four doublings multiply the odd-digit sum by 16, lifting each odd digit one nibble
            // above the even digit that shares its table row.
            val doubled = ProjectivePoint()
            ProjectivePoint.fromPartial(doubled, r)
            doublePoint(doubled, r)
            ProjectivePoint.fromPartial(doubled, r)
            doublePoint(doubled, r)
            ProjectivePoint.fromPartial(doubled, r)
            doublePoint(doubled, r)
            ProjectivePoint.fromPartial(doubled, r)
            doublePoint(doubled, r)

            // Even digits are added after the doublings, so they keep their unscaled weight.
            for (even in 0 until 64 step 2) {
                val cached = PrecomputedPoint()
                selectPrecomputed(cached, even / 2, e[even])
                ExtendedPoint.fromPartial(s, r)
                addPoints(r, s, cached)
            }

            // Checks that the result lies on the curve.
            val result = ProjectivePoint(r)
            val xSquared = LongArray(10)
            FieldMath.square(xSquared, result.x as LongArray)
            val ySquared = LongArray(10)
            FieldMath.square(ySquared, result.y as LongArray)
            val zSquared = LongArray(10)
            FieldMath.square(zSquared, result.z as LongArray)
            val zFourth = LongArray(10)
            FieldMath.square(zFourth, zSquared)
            val lhs = LongArray(10)
            // Tests (y² − x²)·z² = z⁴ + d·x²·y², which is the curve −x² + y² = 1 + d·x²·y² scaled
            // by z⁴.
            FieldMath.sub(lhs, ySquared, xSquared)
            FieldMath.mult(lhs, lhs, zSquared)
            val rhs = LongArray(10)
            FieldMath.mult(rhs, xSquared, ySquared)
            FieldMath.mult(rhs, rhs, CurveConstants.edwardsD)
            FieldMath.sum(rhs, rhs, zFourth)
            FieldMath.reduce(rhs, rhs)
            // The two sides are compared as the byte arrays that FieldMath.contract produces, not
            // limb by limb.
            if (MessageDigest.isEqual(FieldMath.contract(lhs), FieldMath.contract(rhs))) {
                return result
            }

            StateErrors.raise("arithmetic error in scalar multiplication")
            return null
        }

        // Selects the table entry for the signed digit b in constant time.
        @JvmStatic
        fun selectPrecomputed(point: PrecomputedPoint, i: Int, b: Byte) {
            // negative is 1 when b's sign bit is set; absolute is then b − 2b = −b, found with no
            // branch. For b = −3, (−1 and −3) shl 1 = −6 and −3 − (−6) = 3. For b ≥ 0, −negative
            // is 0 and absolute is b.
            val negative: Int = (b.toInt() and 255) shr 7
            val absolute: Int = b - ((-negative and b.toInt()) shl 1)
            val table = CurveConstants.baseTable
            val row = table[i]
            // Each of the eight entries in row i is read and copied only where absolute equals its
            // position, so the same entries are read for every b. For absolute 0 nothing is
            // copied, and point keeps what it held on entry.
            point.copyConditional(row[0], bitsEqual(absolute, 1))
            point.copyConditional(table[i][1], bitsEqual(absolute, 2))
            point.copyConditional(table[i][2], bitsEqual(absolute, 3))
            point.copyConditional(table[i][3], bitsEqual(absolute, 4))
            point.copyConditional(table[i][4], bitsEqual(absolute, 5))
            point.copyConditional(table[i][5], bitsEqual(absolute, 6))
            point.copyConditional(table[i][6], bitsEqual(absolute, 7))
            point.copyConditional(table[i][7], bitsEqual(absolute, 8))
            // Negating x in these coordinates swaps y+x with y−x and negates t2d. The copies are
            // taken first because yPlusX is overwritten before yMinusX takes its old value.
            val yMinusX = point.yMinusX
            val minusCopy = Arrays.copyOf(yMinusX, 10)
            val yPlusX = point.yPlusX
            val plusCopy = Arrays.copyOf(yPlusX, 10)
            val t2d = point.t2d
            val negatedT2d = Arrays.copyOf(t2d, 10)

            for (index in 0 until negatedT2d.size) {
                negatedT2d[index] = -negatedT2d[index]
            }

            FieldSelect.copyConditional(yPlusX, minusCopy, negative)
            FieldSelect.copyConditional(yMinusX, plusCopy, negative)
            FieldSelect.copyConditional(t2d, negatedT2d, negative)
        }

        // Recodes the scalar bits into signed digits in [-15, 15] for sliding-window multiplication.
        @JvmStatic
        fun computeNaf(value: ByteArray): ByteArray {
            // Starts with one bit per position, least significant first, taking bit i and 7 of
            // byte i shr 3.
            val result = ByteArray(256)

            for (i in 0 until 256) {
                result[i] = (((value[i shr 3].toInt() and 255) shr (i and 7)) and 1).toByte()
            }

            // For each nonzero digit, up to six following positions are scanned, and set bits
            // there are folded into it while the digit stays within ±15.
            for (i in 0 until 256) {
                if (result[i].toInt() != 0) {
                    // With bits 0 and 1 set, i = 0 and shift 1 find a 1, and (1 shl 1) + 1 = 3 is
                    // at most 15, so result[0] becomes 3 and result[1] is cleared.
                    for (shift in 1..6) {
                        var j = i + shift
                        if (j >= 256) {
                            break
                        }

                        val next: Byte = result[j]
                        if (next.toInt() != 0) {
                            val current: Byte = result[i]
                            if ((next.toInt() shl shift) + current > 15) {
                                // When adding would pass 15, the digit subtracts instead and a
                                // carry of 1 runs upward. With current 9 and next at shift 3, 9 +
                                // 8 = 17 is too big. result[i] becomes 9 − 8 = 1, ones from j
                                // upward are cleared, and the first zero above becomes 1, so the
                                // value stays 1 + 16 = 17.
                                if (current - (next.toInt() shl shift) >= -15) {
                                    result[i] = (current - (next.toInt() shl shift)).toByte()
                                    while (j < 256) {
                                        if (result[j].toInt() == 0) {
                                            result[j] = 1
                                            break
                                        }

                                        result[j] = 0
                                        j++
                                    }

                                    // After a carry, the scan moves on to the next shift against
                                    // the new digit.
                                    continue
                                }

                                // A digit that can neither add nor subtract within ±15 ends the
                                // scan for position i.
                                break
                            }

                            result[i] = (current + (next.toInt() shl shift)).toByte()
                            result[j] = 0
                        }
                    }
                }
            }

            return result
        }

        // Reports whether a field element is nonzero after reduction, judging by the first 32
        // contracted bytes. It works on a copy one limb longer, so limbs itself is left unchanged.
        @JvmStatic
        fun hasNonZeroBytes(limbs: LongArray): Boolean {
            val copy = LongArray(limbs.size + 1)
            System.arraycopy(limbs, 0, copy, 0, limbs.size)
            FieldMath.reduceCoefficients(copy)
            val bytes: ByteArray = FieldMath.contract(copy)
            var nonZero = false

            for (i in 0 until 32) {
                if (bytes[i].toInt() != 0) {
                    nonZero = true
                    break
                }
            }

            return nonZero
        }

        // Follows the same steps as addPoints, but exchanges yPlusX with yMinusX and swaps the
        // last sum and difference. That adds the negation of the precomputed point, so point2
        // minus it lands in point1. point1 and point2 must again be different objects.
        @JvmStatic
        fun subPoints(point1: ExtendedPoint, point2: ExtendedPoint, precomputed: PrecomputedPoint) {
            val temp = LongArray(10)
            val xyz: ProjectivePoint = point1.xyz
            val x = xyz.x as LongArray
            val other: ProjectivePoint = point2.xyz
            FieldMath.sum(x, other.y as LongArray, other.x as LongArray)
            val y = xyz.y as LongArray
            FieldMath.sub(y, other.y as LongArray, other.x as LongArray)
            FieldMath.mult(y, y, precomputed.yPlusX)
            val z = xyz.z as LongArray
            FieldMath.mult(z, x, precomputed.yMinusX)
            val partialT: LongArray = point1.t
            FieldMath.mult(partialT, point2.t, precomputed.t2d)
            precomputed.multByZ(x, other.z as LongArray)
            FieldMath.sum(temp, x, x)
            FieldMath.sub(x, z, y)
            FieldMath.sum(y, z, y)
            FieldMath.sub(z, temp, partialT)
            FieldMath.sum(partialT, temp, partialT)
        }

        // Doubles point into result using x², y², 2·z² and (x + y)². result's arrays are
        // overwritten while point.x and point.y are still being read, so result must not share
        // arrays with point; scalarMultBase keeps a separate projective point for this.
        @JvmStatic
        fun doublePoint(point: ProjectivePoint, result: ExtendedPoint) {
            val temp = LongArray(10)
            val xyz: ProjectivePoint = result.xyz
            FieldMath.square(xyz.x as LongArray, point.x as LongArray)
            val z = xyz.z as LongArray
            val sourceY = point.y as LongArray
            FieldMath.square(z, sourceY)
            val partialT: LongArray = result.t
            FieldMath.square(partialT, point.z as LongArray)
            // partialT now holds 2·z² for the final subtraction.
            FieldMath.sum(partialT, partialT, partialT)
            val y = xyz.y as LongArray
            FieldMath.sum(y, point.x as LongArray, sourceY)
            FieldMath.square(temp, y)
            val x = xyz.x as LongArray
            FieldMath.sum(y, z, x)
            FieldMath.sub(z, z, x)
            FieldMath.sub(x, temp, y)
            FieldMath.sub(partialT, partialT, z)
        }

        // Rethrows the exception held by a FailureResult and returns normally for any other value,
        // null included.
        @JvmStatic
        fun throwIfFailed(result: Any?) {
            if (result is FailureResult) {
                throw result.exception
            }
        }
    }
}
