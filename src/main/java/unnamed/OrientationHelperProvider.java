/*
 * Factory adapter that returns the OrientationProvider it was built with, checking it on each get
 * so that a null provider fails with the non-@Nullable @Provides message instead of being
 * returned.
 */
package unnamed;

public final class OrientationHelperProvider implements FactoryContract {
    public final OrientationProvider helper;

    public OrientationHelperProvider(OrientationProvider orientationProvider) {
        this.helper = orientationProvider;
    }

    public static OrientationHelperProvider create(OrientationProvider orientationProvider) {
        return new OrientationHelperProvider(orientationProvider);
    }

    @Override
    public final Object get() {
        OrientationProvider orientationProvider = this.helper;
        NullChecks.checkNotNull(orientationProvider, "Cannot return null from a non-@Nullable @Provides method");
        return orientationProvider;
    }
}
