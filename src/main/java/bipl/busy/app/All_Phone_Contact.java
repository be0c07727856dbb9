package bipl.busy.app;

/**
 * A contact of the phone, as NotificationList keeps them.
 */
public class All_Phone_Contact {
}
