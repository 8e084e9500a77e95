/*
 * Holds fixed integer style resource identifiers for compat notification text appearances,
 * notification action widgets and the coordinator layout style, as compile-time constants.
 */
package unnamed;

public final class StyleResources {
    public static final int TextAppearance_Compat_Notification = 2131886373;

    public static final int TextAppearance_Compat_Notification_Info = 2131886374;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131886376;

    public static final int TextAppearance_Compat_Notification_Time = 2131886379;

    public static final int TextAppearance_Compat_Notification_Title = 2131886381;

    public static final int Widget_Compat_NotificationActionContainer = 2131886549;

    public static final int Widget_Compat_NotificationActionText = 2131886550;

    public static final int Widget_Support_CoordinatorLayout = 2131886597;
}
