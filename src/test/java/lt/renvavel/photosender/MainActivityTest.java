/*
 * Runs MainActivity and Server against the local stub API under Robolectric. Each test gets a
 * fresh ApiServer, and the helpers fill the form's views by position, press send, wait for the
 * request's progress dialog to close, then read the latest alert.
 */
package lt.renvavel.photosender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import lt.renvavel.photosender.http.Server;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ApiServer api;

    @Before
    public void startApi () throws Exception {
        // Port 0 lets the system pick a free port, read back on the next line; _base is static, so
        // it must be set before the activity sends its first request.
        api = new ApiServer(0);
        Server._base = "http://localhost:" + api.http.getAddress().getPort() + "/api";
    }

    @After
    public void stopApi () {
        api.http.stop(0);
    }

    // Waits, bounded, until the reply has closed the wait dialog of the request just sent.
    private static void awaitReply () throws InterruptedException {
        Dialog wait = ShadowDialog.getLatestDialog();
        // The wait is capped at 500 rounds of 20 ms, about 10 s. Idling the main looper each round
        // runs what the reply posted to the main thread, which is what closes the dialog.
        for (int i = 0; i < 500 && wait.isShowing(); ++i) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(wait.isShowing());
    }

    private static String alert () {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static MainActivity start () throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitReply();
        return a;
    }

    private static void send (MainActivity a, String comment) throws InterruptedException {
        // Child positions follow stubs/form.json: 1 is the code input, 3 the comment, 4 the switch
        // and 6 the kind spinner; 0, 2 and 5 are labels.
        LinearLayout form = a.findViewById(R.id.form);
        ((EditText) form.getChildAt(1)).setText("1234");
        ((EditText) form.getChildAt(3)).setText(comment);
        ((Switch) form.getChildAt(4)).setChecked(true);
        ((Spinner) form.getChildAt(6)).setSelection(1);
        a.findViewById(R.id.send).performClick();
        awaitReply();
    }

    @Test
    public void savesTheFilledFormAndShowsItOnTheNextStart () throws Exception {
        // Long enough in multi-byte letters that the reply to /form splits one across 1024 bytes.
        String comment = "Kvitas: " + new String(new char[300]).replace('\0', '\u0105');
        send(start(), comment);

        // The code mask turns "1234" into "12-34", the checked switch is sent as "1", and spinner
        // position 1 as "2".
        assertEquals("{\"code\":\"12-34\",\"comment\":\"" + comment + "\",\"urgent\":\"1\",\"kind\":\"2\"}", api.saved);
        assertEquals("Saved", alert());

        // The second start gets the saved record back as "data", so the views must show the same
        // values.
        LinearLayout form = start().findViewById(R.id.form);
        assertEquals("12-34", ((EditText) form.getChildAt(1)).getText().toString());
        assertEquals(comment, ((EditText) form.getChildAt(3)).getText().toString());
        assertTrue(((Switch) form.getChildAt(4)).isChecked());
        assertEquals(1, ((Spinner) form.getChildAt(6)).getSelectedItemPosition());
    }

    @Test
    public void anEmptyFieldIsRefusedWithTheServersMessage () throws Exception {
        // With an empty comment the stub answers success false with "comment is empty", Server
        // shows that as the alert, and nothing is stored.
        send(start(), "");

        assertEquals("comment is empty", alert());
        assertNull(api.saved);
    }

    @Test
    public void failedRepliesAlertAndCallOnFail () throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Server server = new Server(a);
        final List<String> calls = new ArrayList<String>();
        CallBack callBack = new CallBack() {
            @Override
            public void onSuccess (JSONObject json) {
                calls.add("success");
            }

            @Override
            public void onFail () {
                calls.add("fail");
            }
        };

        server.Send("/unknown", new JSONObject(), callBack);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals(a.getString(R.string.app_loading), shadowOf(wait).getMessage().toString());
        awaitReply();
        assertEquals("Error code: 404", alert());

        // With the stub stopped the connection fails, so the alert carries the exception text
        // after "Error: ".
        api.http.stop(0);
        server.Send("/form", new JSONObject(), callBack);
        awaitReply();
        assertTrue(alert().startsWith("Error: "));

        // Feeding a non-JSON reply straight to onTaskCompleted checks the parse failure without
        // the network; all three failures must reach onFail.
        server.onTaskCompleted("/form", "<html>");
        assertEquals("Wrong json!", alert());
        assertEquals(3, calls.size());
        assertFalse(calls.contains("success"));
    }
}
