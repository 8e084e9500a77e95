// Stand-in for an internal type of the Google Mobile Ads SDK (not served): an ad's web view, as far as message handlers are registered on it.
package unnamed;

public interface MessageHandlerHost {
    void registerHandler(String path, GmsgHandler<Object> handler);
}
