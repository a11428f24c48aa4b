/*
 * Gathers unrelated helpers behind one class whose mode byte selects behaviour: a(number) maps an
 * integer to a constant of the enum chosen by mode, and toString names a sharing strategy for
 * modes 4 and 5. The companion holds utilities for regex group extraction, permission checks, MD5
 * hex hashing, inserting an ms query parameter and merging yw1 builders. getAndroidIdHash keeps
 * its result in the shared holder p31.g, so only the first call computes it. The a(action,
 * message) overload handles "attest" messages by handing the mechanism name and JSON arguments to
 * xd.c with the application context. Most remaining overrides are no-ops or return null.
 */
package unnamed

import dramerex.a31
import dramerex.bk1
import dramerex.cu
import dramerex.cy3
import dramerex.eh2
import dramerex.lr2
import dramerex.mx3
import dramerex.n10
import dramerex.p31
import dramerex.ps
import dramerex.q11
import dramerex.r11
import dramerex.ra
import dramerex.y80
import dramerex.yw1
import dramerex.zs0

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import org.json.JSONObject

/**
 * Tag for the error logs in createAttestationMechanism and the attest handler.
 */
private const val TAG = "OMIDLIB"

/**
 * mode is fixed at construction and read only by a(number) and toString; every other member shown
 * here ignores it.
 */
open class OmidAttestationHelper(@JvmField val mode: Byte) : iv0,
    vr0,
    v41,
    yl1,
    x91,
    ll {

    // Resolves an enum constant by its number; the enum type depends on mode.
    final override fun a(number: Int): Any {
        // Modes 11, 16, 19 and 23 each pick one enum; any other mode falls through to the y80
        // mapping. For example, mode 11 with number 7 matches nothing, so the elvis returns
        // cu.UNKNOWN.
        when (mode.toInt()) {
            11 -> {
                val fallback = cu.UNKNOWN
                val value = when (number) {
                    0 -> fallback
                    1 -> cu.COLLECTED_BIDDING_SIGNAL
                    else -> null
                }
                return value ?: fallback
            }
            16 -> return n10.a(number) ?: n10.UNRECOGNIZED
            // Mode 19 recognises only 0; every other number, negative ones included, yields
            // UNRECOGNIZED rather than a default.
            19 -> return if (number == 0) a31.TAG_UNKNOWN else a31.UNRECOGNIZED
            // A null from lr2.a becomes the unspecified value here, whereas in mode 16 a null from
            // n10.a becomes UNRECOGNIZED.
            23 -> return lr2.a(number) ?: lr2.USER_POPULATION_UNSPECIFIED
            else -> {
                val fallback = y80.UNSPECIFIED
                val value = when (number) {
                    0 -> fallback
                    1 -> y80.TAILORED_WARNING_CT_BASE
                    2 -> y80.TAILORED_WARNING_CT
                    3 -> y80.TAILORED_WARNING_CT_ACCOUNT_INFO
                    4 -> y80.TAILORED_WARNING_SUSPICIOUS_BASE
                    5 -> y80.TAILORED_WARNING_SUSPICIOUS
                    else -> null
                }
                return value ?: fallback
            }
        }
    }

    companion object {
        @JvmField
        var instance: OmidAttestationHelper? = null

        @JvmStatic
        fun createAttestationMechanism(context: Context?, name: String?): zs0? {
            return try {
                // Only one exact, case-sensitive name yields a zs0; a null context or name, or any
                // other name, returns null without logging.
                if (name != null && context != null && "FireTVFOSDAT" == name) {
                    zs0(context)
                } else null
            } catch (e: Exception) {
                // Any exception from the zs0 constructor is logged and turned into null, so
                // callers only need a null check.
                Log.e(TAG, "Error creating attestation mechanism: " + name, e)
                null
            }
        }

        @JvmStatic
        fun firstNonEmptyGroup(pattern: String, input: String): String? {
            // Only the first match is scanned, and group 0 is skipped. Example: pattern (a)?(b) on
            // "b" gives groups ["b", "", "b"], so "b" from group 2 is returned. No match, no
            // groups or all-empty groups give null; an invalid pattern throws from the Regex
            // constructor.
            val matchResult = Regex(pattern).find(input)
            if (matchResult != null) {
                val groups = matchResult.groupValues
                if (groups.size >= 2) {
                    val size = groups.size
                    for (index in 1 until size) {
                        if (!groups[index].isEmpty()) {
                            return groups[index]
                        }
                    }
                }
            }
            return null
        }

        /**
         * Null when p31.i finds no match or group 1 took no part in the match.
         */
        @JvmStatic
        fun extractFirstGroup(value: String): String? = p31.i.find(value)?.groups?.get(1)?.value

        @JvmStatic
        fun hasPermission(context: Context, permission: String) =
            context.checkSelfPermission(permission) ==
                    PackageManager.PERMISSION_GRANTED

        /**
         * Returns the value already held in p31.g when there is one; otherwise computes it and
         * stores it there.
         */
        @JvmStatic
        fun getAndroidIdHash(context: Context): String? {
            val cache = p31.g
            val cached = cache.get() as String?
            if (cached != null) {
                return cached
            }
            // When x30.b() is true, ANDROID_ID is never read and the constant below is cached; the
            // constant also stays when the ID is null or empty.
            val checkSigns = x30.b()
            var hash: String? = "B3EEABB8EE11C2BE770B684D95219ECB"
            if (!checkSigns) {
                val androidId =
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (!androidId.isNullOrEmpty()) {
                    hash = md5Hex(androidId)
                }
            }

            // Cache the result and return it
            cache.set(hash)
            // Returns what the holder contains after the set, not the local hash.
            return cache.get() as String?
        }

        @JvmStatic
        fun appendMsParam(path: Uri, value: String): Uri {
            val pathString = path.toString()

            // Find the index of the first occurrence of '&adurl', or else of '?adurl='
            var adurlIndex = pathString.indexOf("&adurl")
            // "&adurl" is searched first, so when both forms occur the "&" one wins and "?adurl="
            // serves only as a fallback.
            if (adurlIndex == -1) {
                adurlIndex = pathString.indexOf("?adurl=")
            }
            if (adurlIndex == -1) {
                // With no adurl marker, ms is added through Uri.Builder, which encodes the value.
                return path.buildUpon().appendQueryParameter("ms", value).build()
            }

            // If '&adurl' or '?adurl=' is found, insert the parameter
            val updatedPathString = StringBuilder(pathString.length + 2 + value.length + 2).apply {
                // Keeps everything up to and including the "&" or "?", then inserts "ms=value&"
                // unencoded. Example: "x?a=1&adurl=y" has index 5 and becomes
                // "x?a=1&ms=V&adurl=y".
                append(pathString.substring(0, adurlIndex + 1))
                append("ms=")
                append(value)
                append("&")
                append(pathString.substring(adurlIndex + 1))
            }.toString()

            return Uri.parse(updatedPathString)
        }

        @JvmStatic
        fun md5Hex(input: String): String? {
            for (i in 0..1) {
                try {
                    val digest = MessageDigest.getInstance("MD5")
                    digest.update(input.toByteArray(Charsets.UTF_8))
                    // %032X left-pads the unsigned digest with zeros to 32 uppercase hex digits,
                    // so digests with leading zero bytes keep their full width.
                    return String.format(Locale.US, "%032X", BigInteger(1, digest.digest()))
                } catch (e: NoSuchAlgorithmException) {
                    // tried once more before giving up
                }
            }
            // Reached only if MD5 is unavailable on both attempts.
            return null
        }

        @JvmStatic
        fun mergeInto(value: Any?, other: Any?): yw1 {
            // Both arguments must be yw1, or the casts throw. An empty addition returns value
            // unchanged; otherwise, when builder.d() is false, builder.f() replaces it before
            // a(addition) is applied, so the returned object may differ from value.
            var builder = value as yw1
            val addition = other as yw1
            if (!addition.isEmpty()) {
                if (!builder.d()) {
                    builder = builder.f()
                }
                builder.a(addition)
            }
            return builder
        }
    }

    // no-op
    final override fun b() {}

    final override fun c(splitter: jl0, sequence: CharSequence): Iterator<*> = gv0(splitter, sequence)

    final override fun d(): List<*>? = null

    final override fun e(): List<*>? = null

    final override fun getMaxTimePerTaskInUiThreadMillis(): Long? = null

    final override fun getTotalTimeInUiThreadMillis(): Long? = null

    suspend fun runWithTimeout(
        timeoutValue: Long,
        unit: ny
    ): Any = try {
        // On success the result of ej0.z is wrapped in q11. An sy0 is instead wrapped in r11,
        // reported through cy3.a() after its e().m flag is set to false, and returned, not
        // rethrown.
        q11(ej0.z(timeoutValue, ps(unit, null, 1.toByte())))
    } catch (th: sy0) {
        val failure = r11(th, 1)
        val reporter: mx3 = cy3.a()
        reporter.e().m = false
        reporter.a(th)
        failure
    }

    open fun matches(sequence: CharSequence?): Boolean = false

    final override fun onScrollLimit(inputDeviceId: Int, source: Int, axis: Int, isStart: Boolean) {}

    final override fun onScrollProgress(inputDeviceId: Int, source: Int, axis: Int, deltaInPixels: Int) {}

    /**
     * Modes 4 and 5 print fixed strategy names; every other mode uses the inherited toString.
     */
    final override fun toString(): String = when (mode.toInt()) {
        4 -> "SharingStarted.Eagerly"
        5 -> "SharingStarted.Lazily"
        else -> super.toString()
    }

    final override fun a(action: String?, message: JSONObject?) {
        // Any other action is ignored without logging.
        if ("attest" == action) {
            try {
                // Retrieve mechanism name and version from the message
                val mechanismName = message!!.getString("mechanism")
                val version = message.getString("version")

                // Extract attestation arguments from the message
                val args = eh2.a(message.getJSONObject("attestationArgs"))
                // Any version key already inside attestationArgs is overwritten by the top-level
                // version.
                args["version"] = version

                // Uses the application context from bk1.b.a, not one supplied by a caller.
                xd.c(bk1.b.a.applicationContext, mechanismName, ra(args))
                return
            } catch (error: Exception) {
                Log.e(TAG, "Error processing attestation request", error)
                return
            }
        }
    }

    final override fun a(): String = "omidJsAttestationListener"
}
