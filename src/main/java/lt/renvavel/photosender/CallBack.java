package lt.renvavel.photosender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the outcome of Server.Send: the parsed reply on success, or a failure that Server has
 * already shown to the user.
 */
public interface CallBack {
    void onSuccess(JSONObject json) throws JSONException;
    void onFail();
}
