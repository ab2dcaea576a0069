/*
 * Performs blocking GET and POST requests with HttpURLConnection and packs the status code, body
 * bytes or caught IOException into a Response. Response.isSuccess demands both no exception and
 * status 200. The asynchronous GET wraps the blocking one in a new thread, and getConnectionInfo
 * reports the active network through ConnectivityManager.
 */
package com.zalralix.belglobus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Thin wrapper over HttpURLConnection. The requests report failures inside Response instead of
 * throwing.
 */
public class HttpSender {

    public static final String METHOD_GET = "GET";
    /**
     * Timeouts in milliseconds, applied only by sendGetRequest; sendPostRequest keeps the
     * connection defaults.
     */
    public static final int CONNECT_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 10000;

    public interface Callback {
        void onReceive(Response response);
    }

    /**
     * Returns a fresh instance on every call; the class keeps no state between requests.
     */
    public static HttpSender getInstance() {
        return new HttpSender();
    }

    /**
     * Returns null when no network is active, as ConnectivityManager does.
     */
    public static NetworkInfo getConnectionInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * The request is made only when a callback is given, and the callback runs on the new
     * background thread, so the caller must post any UI work back to the main thread.
     */
    public void sendGetRequest(final String url, final Callback callback) {
        Thread thread = new Thread() {
            public void run() {
                if (callback != null) {
                    callback.onReceive(sendGetRequest(url));
                }
            }
        };
        thread.start();
    }

    public Response sendGetRequest(String url) {
        HttpURLConnection urlConnection = null;
        Response response = new Response();
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it also ends up in
            // the Response.
            URL convertedUrl = new URL(url);
            urlConnection = (HttpURLConnection) convertedUrl.openConnection();
            urlConnection.setReadTimeout(READ_TIMEOUT);
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setRequestMethod(METHOD_GET);
            urlConnection.setDoInput(true);

            urlConnection.connect();

            // The code is read before the body, so an error status that makes getInputStream throw
            // still leaves the code in the Response, with data null.
            response.setResponseCode(urlConnection.getResponseCode());
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            response.setData(readData(inputStream));
            inputStream.close();
        } catch (IOException e) {
            response.setException(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return response;
    }

    public Response sendPostRequest(String url, byte[] data) {
        Response response = new Response();
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) (new URL(url)).openConnection();
            urlConnection.setDoOutput(true);

            // Chunk length 0 selects the default chunk size, so the body is streamed without a
            // Content-Length header.
            urlConnection.setChunkedStreamingMode(0);

            OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
            writeData(outputStream, data);
            outputStream.close();

            // As in sendGetRequest, the code is stored first, so an error status still carries it.
            response.setResponseCode(urlConnection.getResponseCode());
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            response.setData(readData(inputStream));

            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            response.setException(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * Copies the stream in 256-byte pieces until read reports end of stream; an empty body gives
     * an empty array, not null.
     */
    private byte[] readData(InputStream inputStream) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] b = new byte[256];
        int bytesRead;
        while ((bytesRead = inputStream.read(b)) > 0) {
            os.write(b, 0, bytesRead);
        }
        return os.toByteArray();
    }

    private void writeData(OutputStream outputStream, byte[] data) throws IOException {
        outputStream.write(data);
    }


    /**
     * responseCode stays 0 and data stays null when the request fails before those steps.
     * isSuccess treats any status other than 200, such as 201 or 204, as failure.
     */
    public static class Response {
        private int responseCode;
        private byte[] data;
        private Exception exception;

        public int getResponseCode() {
            return responseCode;
        }

        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public Exception getException() {
            return exception;
        }

        public void setException(Exception exception) {
            this.exception = exception;
        }

        public boolean isSuccess() {
            return exception == null && responseCode == HttpURLConnection.HTTP_OK;
        }
    }
}
