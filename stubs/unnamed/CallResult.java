// Stand-in for a library call's result type; plain type.
package unnamed;

public class CallResult {
}
