// Stand-in for androidx's ActivityResultCallback.
package unnamed;

public interface ResultCallback {
    void onActivityResult(ActivityResult result);
}
