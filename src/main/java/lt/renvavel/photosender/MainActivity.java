/*
 * Builds a form from the definition the API returns and posts its values back. On create it
 * requests "/form", stores the returned field list in FormStructure's static state, builds the
 * views into the form layout and fills them when the reply has "data". The send button reads that
 * same static form back and posts it to "/save".
 */
package lt.renvavel.photosender;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import lt.renvavel.photosender.form.FormStructure;
import lt.renvavel.photosender.http.Server;
import lt.renvavel.photosender.utils.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the form definition and the saved record from the API, builds the form, and sends it back
 * on the send button.
 */
public class MainActivity extends Activity {
    private Server server;
    private Message msg;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        server = new Server(this);
        msg = new Message(this);
        final LinearLayout form = findViewById(R.id.form);

        // The empty object is the request body; the reply comes later through the callback, so the
        // views are only built once it arrives.
        server.Send("/form", new JSONObject(), new CallBack() {
            @Override
            public void onSuccess (JSONObject json) throws JSONException {
                // The definition is stored first because init builds the views from it.
                FormStructure.fields = json.getJSONArray("fields");
                FormStructure.init(form, MainActivity.this);

                if (json.has("data")) {
                    FormStructure.setData(json.getJSONObject("data"));
                }
            }

            // Nothing to do here: Server has already shown the failure.
            @Override
            public void onFail () {}
        });

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                try {
                    server.Send("/save", FormStructure.readForm(), new CallBack() {
                        @Override
                        public void onSuccess (JSONObject json) {
                            msg.Alert(getString(R.string.saved));
                        }

                        @Override
                        public void onFail () {}
                    });
                } catch (JSONException e) {
                    // A JSONException from readForm stops the send, and its message is shown
                    // instead.
                    msg.Alert(e.getMessage());
                }
            }
        });
    }
}
