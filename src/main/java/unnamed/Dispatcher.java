/*
 * Declares one dispatch method over an action source, kind, flag and options.
 */
package unnamed;

public interface Dispatcher {

    public void dispatch(ActionSource callback, ActionType.Kind type, boolean area, ActionOptions options);
}
