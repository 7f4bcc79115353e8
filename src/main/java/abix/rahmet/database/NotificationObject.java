package abix.rahmet.database;

/**
 * One stored notification: the posting package, its text and its time.
 */
public class NotificationObject {

    private String noficationPackage;
    private String notificationText;
    private String notificationDTM;

    public String getNoficationPackage() {
        return noficationPackage;
    }

    public void setNoficationPackage(String noficationPackage) {
        this.noficationPackage = noficationPackage;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationDTM2() {
        return notificationDTM;
    }

    public void setNotificationDTM(String notificationDTM) {
        this.notificationDTM = notificationDTM;
    }
}
