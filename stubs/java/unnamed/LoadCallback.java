// Stand-in for Picasso's load callback (not served).
package unnamed;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
