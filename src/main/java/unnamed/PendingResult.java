package unnamed;

import java.util.concurrent.CompletableFuture;

/** A result that completes later; listeners are added with whenComplete and the like. */
public class PendingResult<V> extends CompletableFuture<V> {
}
