/*
 * Sends JSON to the server's API under a method path, shows a spinner dialog while the request
 * runs, and on completion turns the response into an alert and a call to the stored CallBack. Send
 * starts a CallAPI with this object as listener, and onTaskCompleted parses the reply and hides
 * the dialog.
 */
package lt.renvavel.photosender.http;

import android.app.Activity;
import android.app.ProgressDialog;

import lt.renvavel.photosender.CallBack;
import lt.renvavel.photosender.R;
import lt.renvavel.photosender.utils.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class Server implements OnTaskCompleted {
    private Activity instance = null;
    /**
     * Method paths are appended directly, so "/upload" gives _base followed by "/upload".
     */
    public static String _base = "https://server.example/api";
    private ProgressDialog dialog = null;
    private CallBack callBack;
    private Message msg;

    public Server (Activity instance) {
        this.instance = instance;
        this.msg = new Message(instance);
    }

    private void showWait () {
        dialog = new ProgressDialog(this.instance);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(this.instance.getResources().getString(R.string.app_loading));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void hideWait () {
        if (dialog != null) {
            dialog.hide();
            dialog.dismiss();
        }
    }

	public void Send (String method, JSONObject data, CallBack callback) {
        // Only one callback is held; a second Send before the first reply arrives makes both
        // replies reach the newer callback.
        this.callBack = callback;

        showWait();

        try {
            new CallAPI(this, method).execute(Server._base + method, data.toString());
        } catch (Exception e) {
            msg.Alert(this.instance.getResources().getString(R.string.connection));
            callback.onFail();
            hideWait();
        }
	}

    @Override
    public void onTaskCompleted(String method, String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A success flag decides the outcome; without it, errorCode and message are each
            // reported, so a reply with both calls onFail twice and one with neither calls no
            // callback.
            if (json.has("success")) {
                if (json.getBoolean("success")) {
                    this.callBack.onSuccess(json);
                } else {
                    this.msg.Alert(json.getString("message"));
                    this.callBack.onFail();
                }
            } else {
                if (json.has("errorCode")) {
                    this.msg.Alert("Error code: " + json.getString("errorCode"));
                    this.callBack.onFail();
                }

                if (json.has("message")) {
                    this.msg.Alert("Error: " + json.getString("message"));
                    this.callBack.onFail();
                }
            }
        } catch (JSONException e) {
            this.msg.Alert("Wrong json!");
            this.callBack.onFail();
        }

        hideWait();
    }
}
