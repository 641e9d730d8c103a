/*
 * Sends a multipart/form-data POST. postMultipart first builds the whole body in memory: one part
 * per non-null string field, then one part per existing regular file with its bytes, then the
 * closing boundary. It then opens the connection, writes the body with an exact Content-Length and
 * requires HTTP 200. postForm is the same call with no files. I/O failures surface as
 * UploadException, and a thread interrupt seen before connecting or after the response surfaces as
 * InterruptedException. On success the still-open connection is returned for the caller to read
 * and disconnect.
 */
package com.lanrelia.geoobjectmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MultipartUploader {

    /**
     * Computed once when the class loads, as the hex hash code of a new Random, and shared by
     * every request from every instance.
     */
    private static final String BOUNDARY = String.format("%x", new Random().hashCode());

    public HttpURLConnection postForm(final String url, final Map data) throws IOException, InterruptedException
    {
        return postMultipart(url, data, null);
    }

    @SuppressWarnings("unchecked")
    public HttpURLConnection postMultipart(final String url, final Map fields, final Map files) throws IOException, InterruptedException
    {
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        if (fields != null){
            Set<String> keys = fields.keySet();
            for (final String name : keys) {
                // Field values are cast to String, so any other value type makes the call throw
                // ClassCastException; null values add no part.
                String value = (String)fields.get(name);

                if (value == null)
                    continue; // ignore the field

                form.write(String.format(
                        "%s%s%s",
                        "--", BOUNDARY, "\r\n").getBytes("UTF-8"));

                form.write(String.format(
                        "Content-Disposition: form-data; name=\"%s\"%s",
                        name, "\r\n").getBytes("UTF-8"));

                form.write("\r\n".getBytes("UTF-8"));

                form.write(value.getBytes("UTF-8"));

                form.write("\r\n".getBytes("UTF-8"));
            }
        }

        if (files != null){
            Set<String> keys = files.keySet();
            for (final String name : keys) {
                File file = (File)files.get(name);

                // Null entries, directories and missing paths add no part, so a request can carry
                // fewer files than the map holds.
                if (file == null || !file.isFile() || !file.exists())
                    continue; // ignore the file

                form.write(String.format(
                        "%s%s%s",
                        "--", BOUNDARY, "\r\n").getBytes("UTF-8"));

                form.write(String.format(
                        "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"%s",
                        name, file.getName(), "\r\n").getBytes("UTF-8"));

                // Every file is sent as generic binary whatever its extension.
                form.write(String.format(
                        "Content-Type: application/octet-stream%s", "\r\n").getBytes("UTF-8"));

                form.write("\r\n".getBytes("UTF-8"));

                // read bytes from filesystem
                FileInputStream stream = null;
                try
                {
                    stream = new FileInputStream(file);
                    int len;
                    byte buffer[] = new byte[1024];
                    // Copies the file 1024 bytes at a time into the in-memory body, so memory use
                    // grows with the total size of all files.
                    while ((len = stream.read(buffer)) != -1) {
                        form.write(buffer, 0, len);
                    }
                }
                finally
                {
                    if (stream != null)
                        try{stream.close();}catch(Exception error){}
                }

                form.write("\r\n".getBytes("UTF-8"));
            }
        }

        // The closing delimiter is the boundary followed by two dashes; it is written even when no
        // part was added.
        form.write(String.format(
                "%s%s%s%s",
                "--", BOUNDARY, "--", "\r\n").getBytes("UTF-8"));

        byte data[] = form.toByteArray();
        int length = data.length;

        HttpURLConnection conn = null;
        BufferedOutputStream stream = null;
        boolean succeeded = false;

        try {
            // Checked before any network work, so an interrupted caller does not open a
            // connection.
            if (Thread.interrupted())
                throw new InterruptedException();

            conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Both timeouts are 180000 ms, which is three minutes.
            conn.setReadTimeout(180000);
            conn.setConnectTimeout(180000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", String.format("multipart/form-data; boundary=%s", BOUNDARY));
            // The length is known in advance because the body was fully built before connecting.
            conn.setRequestProperty("Content-Length", String.valueOf(length));
            conn.setRequestProperty("Accept-Language", Locale.getDefault().getLanguage());

            stream = new BufferedOutputStream(conn.getOutputStream());
            stream.write(data);
            stream.flush();
            stream.close();

            // getResponseCode waits for the server reply; any status other than 200, including
            // other 2xx codes, is treated as an error.
            int rc = conn.getResponseCode();
            if (rc != HttpURLConnection.HTTP_OK)
                throw new UploadException("HTTP " + rc + " ERROR");

            if (Thread.interrupted())
                throw new InterruptedException();

            succeeded = true;
        }
        catch (IOException e){
            // Every IOException, including the UploadException thrown for a non-200 status, is
            // rethrown as a new UploadException carrying only the message; InterruptedException is
            // not an IOException and passes through unchanged.
            throw new UploadException(e.getMessage());
        }
        finally {
            if (stream != null)
                try{stream.close();}catch(Exception error){}
            // the connection stays open for the caller on success
            if (!succeeded && conn != null)
                try{conn.disconnect();}catch(Exception error){}
        }

        return conn;
    }



    /**
     * A non-static inner class, so each instance is tied to an enclosing MultipartUploader.
     */
    public class UploadException extends IOException
    {
        public UploadException(String message){
            super(message);
        }
    }
}
