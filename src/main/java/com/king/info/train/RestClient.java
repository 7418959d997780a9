package com.king.info.train;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one HTTP request to a URL and keeps the response body as text.
 */
public class RestClient {

    private String url;
    /**
     * Stays null when the request fails; callers then fail to parse it and show no data.
     */
    private String response;

    public RestClient(String url) {
        // Typed text such as a station name may hold spaces, which a URL path can't carry as is.
        this.url = url.replace(" ", "%20");
    }

    /**
     * Runs the request with the method code from Urls. Blocks, so call it off the main thread.
     */
    public void execute(int method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            switch (method) {
                case Urls.POST:
                    connection.setRequestMethod("POST");
                    break;
                case Urls.PUT:
                    connection.setRequestMethod("PUT");
                    break;
                default:
                    connection.setRequestMethod("GET");
                    break;
            }
            // An error status still has a body, which may tell what went wrong.
            InputStream stream = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
            reader.close();
            response = body.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public String getResponse() {
        return response;
    }
}
