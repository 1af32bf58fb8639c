package lt.renvavel.photosender.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows texts to the user in dialogs on one activity.
 */
public class Message {
    private Activity instance;

    public Message (Activity instance) {
        this.instance = instance;
    }

    public void Alert (String text) {
        new AlertDialog.Builder(this.instance)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }
}
