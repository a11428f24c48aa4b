/*
 * Kotlin-style string helpers: a replace-all built on StringSearch.indexOf, and prefix, suffix,
 * equality and region tests. Each test takes an ignoreCase flag that picks between the plain
 * String method and its case-insensitive regionMatches or equalsIgnoreCase form. The getClass
 * calls throw NullPointerException early for null arguments.
 */
package unnamed;

public abstract class StringUtilsKt extends StringsBase {

    /**
     * Returns str itself when old is not found. Otherwise it copies the text between matches and
     * adds the replacement each time, so replace("a.b.c", ".", "/") gives "a/b/c".
     */
    public static String replace(String str, String old, String replacement) {
        str.getClass();
        old.getClass();
        replacement.getClass();
        int index = StringSearch.indexOf(str, old, 0, false);
        if (index >= 0) {
            int oldLength = old.length();
            // This capacity allows for one replacement; the builder grows if there are more, and a
            // negative sum means the int overflowed.
            int capacity = replacement.length() + (str.length() - oldLength);
            if (capacity < 0) {
                throw new OutOfMemoryError();
            }
            StringBuilder sb = new StringBuilder(capacity);
            int i = 0;
            while (true) {
                sb.append(str, i, index).append(replacement);
                i = index + oldLength;
                if (index >= str.length()) {
                    break;
                }
                // The next search starts at least one character further on, so an empty old still
                // moves forward; the loop ends when no later match is reported.
                int nextIndex = StringSearch.indexOf(str, old, index + Math.max(oldLength, 1), false);
                if (nextIndex <= 0) {
                    break;
                }
                index = nextIndex;
            }
            return sb.append(str, i, str.length()).toString();
        }
        return str;
    }

    /**
     * Case-sensitive checks use String.startsWith at startIndex; otherwise prefix.length()
     * characters are compared there.
     */
    public static boolean regionStartsWith(String str, int startIndex, String prefix, boolean ignoreCase) {
        str.getClass();
        if (!ignoreCase) {
            return str.startsWith(prefix, startIndex);
        }
        return regionMatches(startIndex, 0, prefix.length(), str, prefix, ignoreCase);
    }

    public static boolean startsWith(String str, String prefix, boolean ignoreCase) {
        str.getClass();
        prefix.getClass();
        if (!ignoreCase) {
            return str.startsWith(prefix);
        }
        return regionMatches(0, 0, prefix.length(), str, prefix, ignoreCase);
    }

    public static boolean endsWith(String str, String suffix, boolean ignoreCase) {
        str.getClass();
        suffix.getClass();
        if (!ignoreCase) {
            return str.endsWith(suffix);
        }
        // When suffix is longer than str, the offset is negative and regionMatches returns false.
        return str.regionMatches(true, str.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /**
     * A null str equals only a null other; a non-null str against a null other is false in both
     * branches.
     */
    public static boolean equalsWithCase(String str, String other, boolean ignoreCase) {
        if (str == null) {
            return other == null;
        } else if (!ignoreCase) {
            return str.equals(other);
        } else {
            return str.equalsIgnoreCase(other);
        }
    }

    /**
     * Compares length characters of str starting at thisOffset with other starting at otherOffset.
     */
    public static final boolean regionMatches(int thisOffset, int otherOffset, int length, String str, String other, boolean ignoreCase) {
        // Offsets or lengths outside either string give false from String.regionMatches instead of
        // an exception.
        str.getClass();
        other.getClass();
        if (!ignoreCase) {
            return str.regionMatches(thisOffset, other, otherOffset, length);
        }
        return str.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

}
