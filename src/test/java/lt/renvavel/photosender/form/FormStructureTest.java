/*
 * Checks FormStructure and FormBuilder on views built under Robolectric. build sets the static
 * definition before init lays the fields into a fresh LinearLayout, the same order MainActivity
 * uses, and most tests use the stubs/form.json definition that the stub API serves. The tests
 * cover view order and types, a setData and readForm round trip, keyboards chosen by masktype, and
 * density conversions.
 */
package lt.renvavel.photosender.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FormStructureTest {
    private static LinearLayout build (String definition) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        LinearLayout l = new LinearLayout(c);
        FormStructure.fields = new JSONArray(definition);
        FormStructure.init(l, c);
        return l;
    }

    private static LinearLayout buildStubForm () throws Exception {
        // The path is relative to the working directory, so these tests must run from the project
        // root, where ApiServer also reads the file.
        return build(new String(Files.readAllBytes(Paths.get("stubs/form.json")), StandardCharsets.UTF_8));
    }

    @Test
    public void buildsEachFieldTypeInDefinitionOrder () throws Exception {
        LinearLayout l = buildStubForm();

        // Four fields give seven views: text fields and the spinner each get a label before them,
        // while the switch carries its own text.
        assertEquals(7, l.getChildCount());
        assertEquals("Code", ((TextView) l.getChildAt(0)).getText().toString());
        EditText code = (EditText) l.getChildAt(1);
        assertEquals("12-34", code.getHint().toString());
        assertEquals("Comment", ((TextView) l.getChildAt(2)).getText().toString());
        assertTrue(l.getChildAt(3) instanceof EditText);
        assertEquals("Urgent", ((Switch) l.getChildAt(4)).getText().toString());
        assertEquals("Kind", ((TextView) l.getChildAt(5)).getText().toString());
        Spinner kind = (Spinner) l.getChildAt(6);
        assertEquals(3, kind.getAdapter().getCount());
        assertEquals("Receipt", kind.getAdapter().getItem(1));

        // The code field keeps only the pattern shown in its hint: the fifth digit is dropped and
        // the dash is added.
        code.setText("12345");
        assertEquals("12-34", code.getText().toString());
    }

    @Test
    public void readFormGivesBackWhatSetDataFilled () throws Exception {
        LinearLayout l = buildStubForm();
        String data = "{\"code\":\"56-78\",\"comment\":\"line\\nnext\",\"urgent\":\"1\",\"kind\":\"3\"}";

        FormStructure.setData(new JSONObject(data));

        assertEquals("Other", ((Spinner) l.getChildAt(6)).getSelectedItem());
        // The whole text must match, so readForm must keep the keys in the definition's order and
        // keep the escaped newline.
        assertEquals(data, FormStructure.readForm().toString());
    }

    @Test
    public void masktypeAndTextareaChooseTheirKeyboards () throws Exception {
        // The inputs sit at odd positions after their labels: 1 number, 3 email, 5 date, 7 an
        // unknown masktype, and 9 the textarea.
        LinearLayout l = build("["
            + "{\"type\":\"input\",\"value\":\"n\",\"label\":\"N\",\"masktype\":\"number\"},"
            + "{\"type\":\"input\",\"value\":\"e\",\"label\":\"E\",\"masktype\":\"email\"},"
            + "{\"type\":\"input\",\"value\":\"d\",\"label\":\"D\",\"masktype\":\"date\"},"
            + "{\"type\":\"input\",\"value\":\"u\",\"label\":\"U\",\"masktype\":\"other\"},"
            + "{\"type\":\"textarea\",\"value\":\"t\",\"label\":\"T\",\"name\":\"t\"}]");

        EditText number = (EditText) l.getChildAt(1);
        // The letter key is ignored and the digit kept, so number mode filters the typed text and
        // does not only change the keyboard.
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
        assertEquals("7", number.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            ((EditText) l.getChildAt(3)).getInputType());
        // A date input gets the phone keypad, and an unknown masktype falls back to text with
        // sentence capitals.
        assertEquals(InputType.TYPE_CLASS_PHONE, ((EditText) l.getChildAt(5)).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
            ((EditText) l.getChildAt(7)).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
            ((EditText) l.getChildAt(9)).getInputType());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void pxAndDpConvertAtTheDisplayDensityAndTruncate () {
        // hdpi is density 1.5: 100 / 1.5 = 66.7 truncates to 66, and 3 × 1.5 = 4.5 truncates to 4.
        assertEquals(66, FormBuilder.pxToDp(100));
        assertEquals(4, FormBuilder.dpToPx(3));
    }
}
