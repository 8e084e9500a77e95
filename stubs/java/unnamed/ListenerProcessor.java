// Stand-in for an internal type of the Google Mobile Ads SDK (not served): the object that receives every kind of ad event.
package unnamed;

public class ListenerProcessor implements ClickListener, ImpressionListener, LoadListener, OpenListener, CloseListener,
        ErrorListener, VisibilityListener, RewardListener, EventListener {
}
