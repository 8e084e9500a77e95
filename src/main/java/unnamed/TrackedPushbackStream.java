package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

// Releases the source's connection when the stream is closed.
public final class TrackedPushbackStream extends PushbackInputStream {
  public final StreamSource source;

  // The pushback buffer always holds one byte; the size argument is not used.
  public TrackedPushbackStream(StreamSource source, InputStream in, int size) {
    super(in, 1);
    this.source = source;
  }

  /**
   * The connection is released before the stream closes, so it is released even if super.close
   * throws.
   */
  @Override
  public final synchronized void close() throws IOException {
    StreamTracker.release(this.source.connection);
    super.close();
  }
}
