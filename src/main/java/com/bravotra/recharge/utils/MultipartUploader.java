/*
 * Builds a multipart/form-data body by hand over one connection. The constructor opens the
 * connection and its request stream at once, each addFilePart writes one boundary-delimited part
 * with headers and then the raw file bytes, and finish writes the closing boundary, reads the
 * reply and disconnects. Calls go constructor, any number of addFilePart, then finish once. The
 * text writer and the raw byte stream share one output, so each side flushes before the other
 * writes.
 */
package com.bravotra.recharge.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts files as multipart/form-data over a blocking HTTP connection; finish() returns the reply
 * lines and throws on a status other than 200.
 */
public final class MultipartUploader {
    private static final String LINE = "\r\n";
    /**
     * The same boundary string separates every part and ends the body.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final HttpURLConnection connection;
    private final OutputStream out;
    private final PrintWriter writer;

    public MultipartUploader(String requestUrl, String charset) throws IOException {
        connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Getting the output stream connects, so every request property has to be set before this
        // line.
        out = connection.getOutputStream();
        writer = new PrintWriter(new OutputStreamWriter(out, charset), true);
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        writer.append("--").append(boundary).append(LINE);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; filename=\"").append(file.getName()).append("\"").append(LINE);
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        writer.append("Content-Type: ").append(contentType != null ? contentType : "application/octet-stream").append(LINE);
        // The blank line ends the part headers; the flush pushes the buffered text out ahead of
        // the bytes written straight to out.
        writer.append(LINE).flush();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            out.flush();
        } finally {
            in.close();
        }
        // CRLF after the file bytes, before the next boundary or the closing one.
        writer.append(LINE).flush();
    }

    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<String>();
        // Closing the writer also closes the request body; only after that is the response code
        // read.
        writer.append("--").append(boundary).append("--").append(LINE).close();
        try {
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an IOException, and
            // the finally still disconnects.
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("Server returned status: " + status);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null)
                    response.add(line);
            } finally {
                reader.close();
            }
        } finally {
            connection.disconnect();
        }
        return response;
    }
}
