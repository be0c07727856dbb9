/*
 * Holds five strings for one notification, set only in the constructor; only the id and the title
 * can be read back.
 */
package bipl.busy.app;

/**
 * One stored notification picked in the notification lists.
 */
public class NotificationModel {

    private String id, title, message, status, titlename;

    public NotificationModel(String id, String title, String message, String status, String titlename) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.status = status;
        this.titlename = titlename;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
