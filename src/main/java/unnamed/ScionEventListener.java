package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Handles gmsg requests that log an event with Scion.
 */
public final class ScionEventListener implements GmsgHandler<Object> {
  public final Context context;

  public ScionEventListener(Context context) {
    this.context = context;
  }

  /**
   * params must contain eventName, because a switch on a null String throws NullPointerException.
   */
  @Override
  public final void handleEvent(Object source, Map<String, String> params) {
    // nothing is logged unless Scion logging is enabled for this context
    if (!AdServices.getScionLogger().isEnabled(this.context)) {
      return;
    }

    String eventName = params.get("eventName");
    String eventId = params.get("eventId");

    switch (eventName) {
      // eventId is passed through unchecked and may be null.
      case "_aa":
        AdServices.getScionLogger().logAaEvent(this.context, eventId);
        break;
      case "_ac":
        AdServices.getScionLogger().logAcEvent(this.context, eventId);
        break;
      case "_ai":
        AdServices.getScionLogger().logAiEvent(this.context, eventId);
        break;
      // Unknown event names are only warned about and never logged.
      default:
        AdLogger.warn("logScionEvent gmsg contained unsupported eventName");
    }
  }
}
