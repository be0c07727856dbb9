/*
 * Shows one notification entry passed in through fragment arguments: a title, a text and an
 * optional link. The link's last path segment names a local copy in the public Downloads folder.
 * onCreateView reads the arguments, chooses which sections are visible from the link, and wires
 * three click listeners. The view and share listeners both look for that local copy and, when it
 * is absent, queue a DownloadManager request through downloadFile. downloadFile reads the file
 * name from a field, so onCreateView must set that field before any click can reach it.
 */
package bipl.busy.app;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class ListingPdfActivity extends Fragment {
    /**
     * returnValue holds the download file name; it is set once in onCreateView and read by both
     * listeners and by downloadFile.
     */
    String title,message,messageone,id,returnValue,titleph,statuschange,returnvalu1,newname;

    LinearLayout pdfviewna,viewpdf,imageviewlayout,backlayout;
    ImageView share;
    TextView txtmessage,titletxt;
    Button btnregister,btntoken,btnmessage;
    Context context;

    String name;
    File file;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.listpdfactivity,container,false);
        context=getActivity();
        share = (ImageView) view.findViewById(R.id.share);
        txtmessage = (TextView) view.findViewById(R.id.txtmessage);
        titletxt=(TextView)view.findViewById(R.id.titletxt);
        backlayout=(LinearLayout) view.findViewById(R.id.backlayout);

        imageviewlayout = (LinearLayout) view.findViewById(R.id.imagviewlayout);
        pdfviewna = (LinearLayout) view.findViewById(R.id.pdfviewna);
        viewpdf = (LinearLayout) view.findViewById(R.id.view);

        // The arguments must carry message, messageone and title, with message and messageone
        // non-null, because trim, split and equals are called on them.
        Bundle priceData = getArguments();

        // These locals shadow the same-named fields, and the listeners capture the locals, so the
        // fields message and messageone stay unset.
        final String messageone = priceData.getString("messageone").trim();
         final String message = priceData.getString("message");
         String title= priceData.getString("title");

         titletxt.setText(title);
        txtmessage.setText(messageone);

        // the file name is the last path segment of the link
        String[] splitedmessage = message.split("/");
        // A link a/b/report.pdf gives report.pdf; an empty link splits into one empty string, so
        // returnValue becomes empty; split drops trailing empty parts, so a/b/ gives b.
        returnValue =splitedmessage[splitedmessage.length-1];


        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back puts a fresh NotificationList into frammainlayout in place of this
                // fragment, with no back-stack entry.
                NotificationList notificationfragment = new NotificationList();
                FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
                fr.replace(R.id.frammainlayout, notificationfragment);
                fr.commit();
            }
        });

// An empty link hides both link sections, so only the title and text remain.
if (message.equals("")){
    viewpdf.setVisibility(View.GONE);
    pdfviewna.setVisibility(View.GONE);
}else {



    // contains matches "pdf" anywhere in the link, not just as an extension; any other link shows
    // the image section instead of the PDF button.
    if (message.contains("pdf")) {

        viewpdf.setVisibility(View.VISIBLE);

        pdfviewna.setVisibility(View.GONE);

    } else {

        viewpdf.setVisibility(View.GONE);

        pdfviewna.setVisibility(View.GONE);
        imageviewlayout.setVisibility(View.VISIBLE);
    }
}
        viewpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // The local copy is matched by name alone, so any file of that name in Downloads
              // counts as already fetched.
              File   downloadfile= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), returnValue);
                if(downloadfile.exists()){
                    // Even when the copy exists, the viewer receives the remote link, not the
                    // local file; NO_HISTORY drops the viewer once the user leaves it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);

                }
                else {

                    downloadFile(context, message);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no link there is nothing to attach, so only the text goes out as plain
                // text.
                if (message.equals("")){
                    Intent share=new Intent(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    share.putExtra(Intent.EXTRA_TEXT, messageone);
                    share.setType("text/plain");
                    startActivity(Intent.createChooser(share, "Share"));
                }
                else{
                File downloadedFile = (new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), returnValue));
                if (downloadedFile.exists()) {

                // The local copy is shared as a file Uri with type application/pdf, whatever the
                // downloaded content is.
                Uri uri = Uri.fromFile(downloadedFile);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("application/pdf");

                intent.putExtra(Intent.EXTRA_STREAM, uri);

                startActivity(Intent.createChooser(intent, "Share"));
            }else {


                    // enqueue returns at once, so the share below sends the link itself, as the
                    // file is not written yet.
                    downloadFile(context, message);




                    Intent sharedo = new Intent(android.content.Intent.ACTION_SEND);

                    sharedo.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    sharedo.setType("text/plain");

                    sharedo.putExtra(Intent.EXTRA_TEXT, message);

                    startActivity(Intent.createChooser(sharedo, "Share"));


                }
            }
            }
        });

        return view;
    }

    /**
     * Queues a background download of link over Wi-Fi or mobile data into public Downloads under
     * returnValue, titled with the same name. The id from enqueue is not kept, so the only sign of
     * completion is the system notification.
     */
    private void downloadFile(Context context, String link) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri Download_Uri = Uri.parse(link);

        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(returnValue);
        request.setDescription("PDF Downloading");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, returnValue);
        request.setMimeType("*/*");
        downloadManager.enqueue(request);
    }
}
