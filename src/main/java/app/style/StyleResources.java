/*
 * Holds integer identifiers for notification text appearances and widget styles. One blank final
 * is set in the static block, and every other field is an inline compile-time constant.
 */
package app.style;

public final class StyleResources {
    public static final int TextAppearance_Compat_Notification = 2131755358;
    public static final int TextAppearance_Compat_Notification_Info = 2131755359;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755361;
    public static final int TextAppearance_Compat_Notification_Time = 2131755364;
    public static final int TextAppearance_Compat_Notification_Title = 2131755366;
    public static final int Widget_Compat_NotificationActionContainer = 2131755597;
    public static final int Widget_Compat_NotificationActionText = 2131755598;
    /**
     * Being a blank final, this field is read at run time and is set to 2131755706 by the static
     * block below.
     */
    public static final int Widget_Support_CoordinatorLayout;

    static {
        Widget_Support_CoordinatorLayout = 2131755706;
    }
}
