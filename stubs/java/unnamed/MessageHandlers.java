// Stand-in for an internal type of the Google Mobile Ads SDK (not served): its shared message handlers; the "/result" one does nothing here.
package unnamed;

public final class MessageHandlers {
    public static final GmsgHandler<Object> resultHandler = (source, params) -> {
    };
}
