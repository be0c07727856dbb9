/*
 * Receives a link and a caption through the launching Intent and shows the caption. It then opens
 * the link right away in whatever app handles ACTION_VIEW. The share button lets the user send the
 * same link as plain text through a chooser.
 */
package bipl.busy.app;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class PdfActivity extends AppCompatActivity {
    String text;
    String title;
    String message,messageone;
    String newname;
    TextView txtmessage,txtmessageone;
    Context context;
    File file;
    String returnValue;

    ImageView share,pdfdownload;
    Button btnmessage;
    Button btnregister;
    Button btntoken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdfactivity);
        context=this;


        share = (ImageView) findViewById(R.id.share);
        // The caption goes into the view with id txtmessage, while the field named txtmessage
        // holds the view with id message, which is not written here.
        txtmessageone = (TextView) findViewById(R.id.txtmessage);
        txtmessage = (TextView) findViewById(R.id.message);

        Intent intent = getIntent();
        // Both extras come from the caller; a null message makes Uri.parse below throw.
        message = intent.getStringExtra("message");
        messageone=intent.getStringExtra("messageone");

        txtmessageone.setText(messageone);
        // The viewer is launched as soon as this screen is created, so the user lands in the
        // external app before seeing this screen's share button.
        Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
        startActivity(j);






        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares the raw link string rather than a downloaded file, in a chooser titled
                // from the share_using string resource.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_using)));
            }
        });

    }


    private void downloadFile(Context context,String message) {
        DownloadManager mgr1 = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri downloadUri1 = Uri.parse(message);

        DownloadManager.Request request1 = new DownloadManager.Request(downloadUri1);

        request1.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)

                .setTitle("Data Download")
                .setDescription("PDF Downloading");
        request1.allowScanningByMediaScanner();
        request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request1.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "downloadfileName");

        request1.setMimeType("*/*");
        // enqueue this request
        mgr1.enqueue(request1);

    }


}
