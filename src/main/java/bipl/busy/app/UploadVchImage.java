/*
 * Lets the user pick one image, previews it and posts it as a Base64 string to
 * GlobalConst.URLForFileUpload through the shared Volley queue. The picker's result arrives in
 * onActivityResult, which stores the URI the upload button later reads. The upload reads the whole
 * file into memory, encodes it and sends company details and the file name as headers. Volley
 * parses the answer off the main thread, saving the "uploadlink" header into a field, then calls
 * the listener on the main thread, which shows that link when the body is "T".
 */
package bipl.busy.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Upload image screen: the user picks an image of a voucher, it is sent to the file service the
 * way uploadPDFfile sends a file (SC 8), and the link the service returns is shown.
 */
public class UploadVchImage extends Fragment {

    /**
     * Request code passed to the picker and checked in onActivityResult to recognise its result.
     */
    private static final int PICK_IMAGE = 1;
    Context context;
    Button btnSelectImage, btnUpload;
    ImageView imgVch;
    TextView txtUploadLink;
    Uri imageUri;
    /**
     * Written in parseNetworkResponse and read in onResponse of the same request; a later upload
     * overwrites it.
     */
    String UploadLink;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.uploadvchimage, container, false);
        btnSelectImage = (Button) v.findViewById(R.id.btnSelectImage);
        btnUpload = (Button) v.findViewById(R.id.btnUpload);
        imgVch = (ImageView) v.findViewById(R.id.imgVch);
        txtUploadLink = (TextView) v.findViewById(R.id.txtUploadLink);
        context = getActivity();
        btnSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping upload before any pick only shows a toast; the URI is set only by a
                // successful picker result.
                if (imageUri == null) {
                    Toast.makeText(context, "Please select an image", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    uploadImage(readImage());
                } catch (IOException e) {
                    Toast.makeText(context, "Unable to read the image", Toast.LENGTH_LONG).show();
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty result leaves the previous image and URI in place.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            imageUri = data.getData();
            imgVch.setImageURI(imageUri);
        }
    }

    private String readImage() throws IOException {
        InputStream in = context.getContentResolver().openInputStream(imageUri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which stops the loop; with a non-empty buffer
        // it never returns 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // NO_WRAP keeps the Base64 text on one line without line breaks, so the body is one
        // unbroken string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private void uploadImage(final String EncodedString) {
        // The last path segment of the picked URI is sent as the FileName header.
        final String fileName = imageUri.getLastPathSegment();
        StringRequest postRequest = new StringRequest(Request.Method.POST, GlobalConst.URLForFileUpload,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any body other than "T", case ignored, counts as a failed upload.
                        if (response.equalsIgnoreCase("T")) {
                            txtUploadLink.setText(UploadLink);
                        } else {
                            Toast.makeText(context, "Image not uploaded", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for network failures, HTTP error statuses and the ParseError
                        // returned from parseNetworkResponse.
                        Toast.makeText(context, "Unable to connect to remote server", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset the response headers name.
                    String utf8String = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    UploadLink = response.headers.get("uploadlink");
                    return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // getBytes uses the platform default charset; Base64 text is plain ASCII, so the
                // bytes are the same under UTF-8.
                return EncodedString.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SC", "8");
                params.put("FileName", fileName);
                params.put("CompGUID", GlobalConst.CompGUID);
                params.put("CompName", GlobalConst.CompName);
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/jpg;";
            }
        };
        // Keeps Volley from storing this response in its cache.
        postRequest.setShouldCache(false);
        GlobalConst.getInstance().getRequestQueue().add(postRequest);
    }
}
