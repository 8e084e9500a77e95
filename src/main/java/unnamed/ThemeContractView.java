/*
 * Declares a view contract that adds attaching, an activity check, title, message and error
 * display, teardown and router access.
 */
package unnamed;

public interface ThemeContractView extends BaseView {

    public abstract void attachView(MvpView mvpView);

    public abstract boolean isActive();

    public abstract void showTitle(String title);

    public abstract void showMessage(String message);

    public abstract void destroy();

    public abstract void showError(String error);

    public abstract Router getRouter();
}
