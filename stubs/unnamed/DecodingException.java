// Stand-in for a library's checked decoding exception.
package unnamed;

public class DecodingException extends Exception {
    public DecodingException(String message) {
        super(message);
    }
}
