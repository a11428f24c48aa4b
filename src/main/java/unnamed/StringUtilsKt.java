package unnamed;

public abstract class StringUtilsKt extends StringsBase {

    /**
     * Null arguments throw a NullPointerException. If old is not found, str is returned as is.
     */
    public static String replace(String str, String old, String str2) {
        str.getClass();
        old.getClass();
        str2.getClass();
        int index = StringSearch.indexOf(str, old, 0, false);
        if (index >= 0) {
            int length = old.length();
            int length2 = str.length();
            int length3 = str2.length() + (length2 - length);
            // A negative capacity means the int length overflowed, so it is reported as out of
            // memory.
            if (length3 < 0) {
                throw new OutOfMemoryError();
            }
            StringBuilder sb = new StringBuilder(length3);
            int i = 0;
            while (true) {
                sb = sb.append(str, i, index).append(str2);
                i = index + length;
                if (index >= str.length()) {
                    break;
                }
                // The search restarts at least one character past the match start, so an empty old
                // still moves forward.
                int nextIndex = StringSearch.indexOf(str, old, index + Math.max(length, 1), false);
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
     * z selects a case-insensitive comparison.
     */
    public static boolean regionStartsWith(String str, int i, String str2, boolean z) {
        str.getClass();
        if (!z) {
            return str.startsWith(str2, i);
        }
        return regionMatches(i, 0, str2.length(), str, str2, z);
    }

    public static boolean startsWith(String str, String str2, boolean z) {
        str.getClass();
        str2.getClass();
        if (!z) {
            return str.startsWith(str2);
        }
        return regionMatches(0, 0, str2.length(), str, str2, z);
    }

    public static boolean endsWith(String str, String str2, boolean z) {
        str.getClass();
        str2.getClass();
        if (!z) {
            return str.endsWith(str2);
        }
        // When str2 is longer than str, the offset is negative and regionMatches returns false.
        return str.regionMatches(true, str.length() - str2.length(), str2, 0, str2.length());
    }

    /**
     * Two nulls are equal. A null compared with a non-null string is not.
     */
    public static boolean equalsWithCase(String str, String str2, boolean z) {
        if (str == null) {
            return str2 == null;
        } else if (!z) {
            return str.equals(str2);
        } else {
            return str.equalsIgnoreCase(str2);
        }
    }

    /**
     * Compares i3 characters of str starting at i with str2 starting at i2.
     */
    public static final boolean regionMatches(int i, int i2, int i3, String str, String str2, boolean z) {
        str.getClass();
        str2.getClass();
        if (!z) {
            return str.regionMatches(i, str2, i2, i3);
        }
        return str.regionMatches(z, i, str2, i2, i3);
    }

}
