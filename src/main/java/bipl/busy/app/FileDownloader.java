package bipl.busy.app;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Copies the body of an HTTP response into a local file.
 */
public class FileDownloader {
    private static final int  MEGABYTE = 1024 * 1024;

    /**
     * The File passed as directory is opened as the output file itself. Errors are printed, not
     * thrown, and the result is false: the file may then be missing or cut short.
     */
    public static boolean downloadFile(String fileURL, File directory) {
        try {
            URL url = new URL(fileURL);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            try {
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            try {

            FileOutputStream fileOutputStream = new FileOutputStream(directory);
            try {

            int totalSize = urlConnection.getContentLength();

            // A one-megabyte buffer holds 1,048,576 bytes per read.
            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0; //used to store the number of bytes read into the buffer


            //now, read through the input buffer and write the contents to the file
            while ( (bufferLength = inputStream.read(buffer)) > 0 ) {

                fileOutputStream.write(buffer, 0, bufferLength);

            }


            //close the output stream when done
            } finally {
            fileOutputStream.close();
            }
            } finally {
                inputStream.close();
            }
            } finally {
                urlConnection.disconnect();
            }
            return true;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
