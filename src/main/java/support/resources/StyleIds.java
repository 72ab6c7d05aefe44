/*
 * Names fixed integer identifiers for notification text appearances and widget styles as
 * compile-time constants; being static final ints, they are inlined wherever they are read.
 */
package support.resources;

public final class StyleIds {
    public static final int TextAppearance_Compat_Notification = 2131886500;
    public static final int TextAppearance_Compat_Notification_Info = 2131886501;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886502;
    public static final int TextAppearance_Compat_Notification_Time = 2131886503;
    public static final int TextAppearance_Compat_Notification_Title = 2131886504;
    public static final int Widget_Compat_NotificationActionContainer = 2131886743;
    public static final int Widget_Compat_NotificationActionText = 2131886744;
    public static final int Widget_Support_CoordinatorLayout = 2131886875;
}
