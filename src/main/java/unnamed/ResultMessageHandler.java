/*
 * Given a MessageHandlerHost, registers MessageHandlers.resultHandler under "/result"; any other
 * object fails the cast.
 */
package unnamed;

public final class ResultMessageHandler implements ObjectHandler {
    @Override
    public final void handle(Object obj) {
        MessageHandlerHost host = (MessageHandlerHost) obj;
        host.registerHandler("/result", MessageHandlers.resultHandler);
    }
}
