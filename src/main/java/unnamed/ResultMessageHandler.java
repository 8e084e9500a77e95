package unnamed;

public final class ResultMessageHandler implements ObjectHandler {
    @Override
    public final void handle(Object obj) {
        TransactionParams transactionParams = (TransactionParams) obj;
        transactionParams.navigate("/result", MessageHandlers.resultHandler);
    }
}
