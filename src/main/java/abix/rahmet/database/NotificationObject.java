/*
 * Holds one stored notification as three strings, the posting package, its text and its time, with
 * a getter and setter for each. Nothing is checked, so any field stays null until it is set.
 */
package abix.rahmet.database;

/**
 * One stored notification: the posting package, its text and its time.
 */
public class NotificationObject {

    private String notificationPackage;
    private String notificationText;
    /**
     * The time is kept as text in whatever format the caller stores.
     */
    private String notificationDTM;

    public String getNotificationPackage() {
        return notificationPackage;
    }

    public void setNotificationPackage(String notificationPackage) {
        this.notificationPackage = notificationPackage;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationDTM() {
        return notificationDTM;
    }

    public void setNotificationDTM(String notificationDTM) {
        this.notificationDTM = notificationDTM;
    }
}
