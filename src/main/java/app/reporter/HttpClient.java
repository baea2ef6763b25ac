/*
 * Sends one JSON string by HTTP POST and reports the status code. post writes the UTF-8 body,
 * reads the whole response and records the code; error statuses of 400 or more are logged and
 * returned rather than thrown.
 */
package app.reporter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import app.util2.AppUtils;

public class HttpClient {

    public HttpResponse post(String message, String server) throws IOException {
        HttpURLConnection connection = null;

        DataOutputStream outputStream = null;
        InputStream in = null;
        HttpResponse response = new HttpResponse();

        try {
            connection = openConnection2(server);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);

            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(message.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();

            in = connection.getInputStream();
            // The body is read to the end and decoded, but only the status code goes into the
            // result.
            byte[] bytes = AppUtils.readBytes(in);
            String responseData = new String(bytes, Charset.forName("UTF-8"));
            response.statusCode = connection.getResponseCode();
            in.close();

        } catch (IOException e) {
            // getInputStream throws for error statuses; for a 500, say, the code is read here,
            // logged, and returned as statusCode 500. Below 400, or with no connection, the
            // original error is rethrown, and if getResponseCode itself fails here, that exception
            // propagates.
            if (connection != null && (response.statusCode = connection.getResponseCode()) >= 400) {
                ReporterLog.log("HttpClient", "Failed post to Reporter. StatusCode: " + response.statusCode, 4);
            } else {
                throw e;
            }
        } catch (Exception e) {
            // Any other exception is printed, and a result whose statusCode is still 0 is
            // returned.
            e.printStackTrace();
        } finally {

            if (connection != null) {
                connection.disconnect();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (in != null) {
                in.close();
            }
        }

        return response;
    }

    public HttpURLConnection openConnection2(String server) throws IOException {
        URL url = new URL(server);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Connecting times out after 10 s and each read after 15 s, and either timeout reaches
        // post as an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setDoInput(true);

        return connection;
    }

}
