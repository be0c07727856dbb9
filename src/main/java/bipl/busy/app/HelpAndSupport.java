/*
 * Shows the help screen: it inflates its layout, sets the activity title and attaches click
 * handlers to four views. Three rows open a help document and two videos by passing their web
 * links to whichever app handles ACTION_VIEW. The support-number text dials the number it displays
 * using ACTION_CALL, after a CALL_PHONE permission check.
 */
package bipl.busy.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpAndSupport extends Fragment {

    LinearLayout llHelpDoc,llHindiVideo,llEngVideo,backlayout;
    Context context;
    String supportnumber,tollfreenumber;
    TextView txtdownload,txttollfree,txtemailid,txtsuportnumber;
     @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to container
        // itself; attaching it here as well would add it twice.
        View v = inflater.inflate(R.layout.help_and_support, container, false);
        llHelpDoc = (LinearLayout) v.findViewById(R.id.llHelpDoc);
        llHindiVideo = (LinearLayout) v.findViewById(R.id.llHindiVideo);
        llEngVideo = (LinearLayout) v.findViewById(R.id.llEngVideo);
        txtdownload = (TextView) v.findViewById(R.id.downloaddoc);
        txttollfree = (TextView) v.findViewById(R.id.tollfreenumber);
        txtemailid = (TextView) v.findViewById(R.id.emailidtxt);
        txtsuportnumber = (TextView) v.findViewById(R.id.supportnum);
        context = getActivity();
        // The release text is a literal, not built from GlobalConst.MAJOR_VER and MINOR_VER, so it
        // has to be edited by hand when the version changes.
        getActivity().setTitle("BusyApp ( Rel. 5.0 )");
        llHelpDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment only passes the link on; loading and showing it is left to
                // whichever app answers the intent.
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.example/mobileapp/Help-MobileApp.pdf"));
                startActivity(intent);
            }
        });
        llHindiVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=0Cim_7oivxU&feature=youtu.be"));
                startActivity(intent);
            }
        });
        llEngVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=0dYEKBa9JCM&feature=youtu.be"));
                startActivity(intent);
            }
        });
        txtsuportnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read at click time, so the call goes to whatever number this view
                // shows; the "tel:" prefix turns it into a phone Uri.
                supportnumber = txtsuportnumber.getText().toString();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + supportnumber));
                // Without the call permission the click is ignored
                if (ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED)
                  return;
                else                     {
                    // ACTION_CALL places the call at once, without a dialer screen where the user
                    // could confirm.
                    startActivity(intent);
                }
            }
        });

        return v;
    }

}
