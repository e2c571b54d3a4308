package app.prefs;

import android.service.notification.NotificationListenerService;

/**
 * Holds the notification listener it was made for.
 */
public class NotificationServiceHelper {

    private final NotificationListenerService service;

    /**
     * Holds one listener for its whole life, because the field is final.
     */
    public NotificationServiceHelper(NotificationListenerService service) {
        this.service = service;
    }
}
