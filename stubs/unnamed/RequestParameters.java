// Stand-in for the consent SDK's ConsentRequestParameters.
package unnamed;

public final class RequestParameters {
    public final byte type;

    public RequestParameters(byte type) {
        this.type = type;
    }
}
