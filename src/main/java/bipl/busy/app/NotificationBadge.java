package bipl.busy.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The count of unread notifications shown on the bell of the main screen.
 */
public class NotificationBadge extends TextView {

    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
