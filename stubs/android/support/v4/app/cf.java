/*
 * Stand-in for the shrunk support-library notification builder, handing on to
 * android.app.Notification.Builder, on a default channel where the system needs one. Not the
 * support library itself.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class cf {
    private final Notification.Builder builder;
    private CharSequence text;
    private cv extension;

    public cf(Context context) {
        // On API 26 and up this builder creates and uses a channel named default, which the
        // support library's builder does not do itself.
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("default", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "default");
        } else {
            builder = new Notification.Builder(context);
        }
    }

    /** setSmallIcon */
    public cf a(int icon) { builder.setSmallIcon(icon); return this; }
    /** setContentTitle */
    public cf a(CharSequence title) { builder.setContentTitle(title); return this; }
    /** setContentText */
    public cf b(CharSequence text) { this.text = text; builder.setContentText(text); return this; }
    /** extend */
    public cf a(cv extension) { this.extension = extension; return this; }
    /** setAutoCancel */
    public cf a(boolean autoCancel) { builder.setAutoCancel(autoCancel); return this; }
    /** setPriority */
    public cf b(int priority) { builder.setPriority(priority); return this; }
    /** setContentIntent */
    public cf a(PendingIntent intent) { builder.setContentIntent(intent); return this; }

    /** build */
    public Notification b() {
        if (extension != null && extension.bigText) {
            builder.setStyle(new Notification.BigTextStyle().bigText(text));
        }
        return builder.build();
    }
}
