/*
 * One-time setup of an ErrorReporter: under the shared getInitialized() lock it reads the shield
 * flag, tries to create the static ShieldLogger, records success in enabled and calls open() on
 * the lock.
 */
package unnamed;

public final class AdShieldInitTask implements Runnable {
  
  public final ErrorReporter initializer;

  public AdShieldInitTask(ErrorReporter initializer) {
    this.initializer = initializer;
  }

  @Override
  public final void run() {
    boolean gateEnabled = false;
    boolean clientCreated = false;
    
    // A non-null enabled means setup has already finished.
    if (initializer.enabled != null) {
      return;
    }
    
    synchronized (ErrorReporter.getInitialized()) {
      // Checked again so that a run which waited for the lock skips the setup.
      if (initializer.enabled != null) {
        return;
      }
      
      try {
        // An IllegalStateException leaves the flag false.
        gateEnabled = FlagReader.getInstance().read(Flags.SHIELD_ENABLED).booleanValue();
      } catch (IllegalStateException e) {
      }
      
      if (gateEnabled) {
        try {
          ErrorReporter.logClient = new ShieldLogger(initializer.appContext, "ADSHIELD", null);
          clientCreated = true;
        } catch (Throwable th) {}
      }
      
      // Stays disabled when the flag is off or the client could not be created
      initializer.enabled = Boolean.valueOf(clientCreated);
      ErrorReporter.getInitialized().open();

    }
  }
}
