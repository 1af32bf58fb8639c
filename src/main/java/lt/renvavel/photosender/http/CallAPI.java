/*
 * Performs one HTTP POST off the main thread and hands the response text, or a small JSON-like
 * error string, to a listener on the main thread together with the method path it was created
 * with. The first execute argument is the URL and the second the payload.
 */
package lt.renvavel.photosender.http;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CallAPI extends AsyncTask<String, String, String> {
    private OnTaskCompleted listener;
    private String method;

    public CallAPI (OnTaskCompleted listener, String method) {
        this.listener = listener;
        this.method = method;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread, so the listener may touch views.
        listener.onTaskCompleted(this.method, result);
    }

    @Override
    protected String doInBackground(String... params) {
        String l;

        try {
            URL u = new URL(params[0]);

            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setDoInput(true);
            c.setDoOutput(true);
            c.setRequestMethod("POST");

            OutputStream os = c.getOutputStream();

            String key = URLEncoder.encode("data", "UTF-8");
            // The payload is sent URL-encoded as a single form field named data, for example
            // data=%7B%7D for "{}".
            String value = URLEncoder.encode(params[1], "UTF-8");

            BufferedWriter w = new BufferedWriter(new OutputStreamWriter(os));
            w.write(key + "=" + value);
            w.flush();

            int ch = c.getResponseCode();
            if (ch == HttpURLConnection.HTTP_OK) {
                BufferedInputStream in = new BufferedInputStream(c.getInputStream());
                l = getStringFromInputStream(in);
            } else {
                // Non-200 statuses become text such as "{errorCode:404}", whose unquoted key
                // org.json's lenient parser still accepts.
                l = "{errorCode:" + ch + "}";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a bad URL or an I/O error, becomes a message object for the
            // listener instead of an exception.
            l = "{message: '" + e.getMessage() + "'}";
        }

        return l;
    }

    private static String getStringFromInputStream (BufferedInputStream is) throws IOException {
        int n;
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] contents = new byte[1024];

        // Chunks of up to 1024 bytes are gathered and decoded once as UTF-8, so a character split
        // between two chunks stays whole.
        while ((n = is.read(contents)) != -1) {
            reply.write(contents, 0, n);
        }

        return reply.toString("UTF-8");
    }
}
