/*
 * Activity that reuses the configurenewprofile layout and replaces the text of its txtheading view
 * with a fixed modify heading.
 */
package bipl.busy.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

public class Modifyprofile extends Activity{
    TextView txtmodifyheading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configurenewprofile);
        txtmodifyheading = (TextView)findViewById(R.id.txtheading);
        txtmodifyheading.setText("Modify Current profile");
    }
}
