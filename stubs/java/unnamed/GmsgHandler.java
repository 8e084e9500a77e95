// Stand-in for an internal type of the Google Mobile Ads SDK (not served): a handler of messages from an ad's web content.
package unnamed;

import java.util.Map;

public interface GmsgHandler<T> {
    void handleEvent(T source, Map<String, String> params);
}
