package helpers;

/**
 * Names the log of the notification pictures.
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }
}
