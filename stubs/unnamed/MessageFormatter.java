// Stand-in for a library message helper; appends the value to the prefix.
package unnamed;

public final class MessageFormatter {
    public static String format(int value, String prefix) {
        return prefix + value;
    }
}
