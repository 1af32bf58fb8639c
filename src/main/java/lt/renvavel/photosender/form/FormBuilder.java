/*
 * Static helpers that each create one Android widget from a JSON field description, size it to the
 * full width of a LinearLayout, append it there and return it so the caller can keep a handle for
 * reading or setting values later. Because every helper appends at the end of the layout, the
 * order of calls is the on-screen order. Two more helpers convert between pixels and
 * density-independent pixels using the system display density.
 */
package lt.renvavel.photosender.form;

import android.content.Context;
import android.content.res.Resources;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class FormBuilder {
    public static EditText setEditText (LinearLayout l, Context c, JSONObject params) throws JSONException {
        EditText myEditText = new EditText(c);
        FormatWatcher mFormatWatcher;

        // A mask such as "###-##" becomes "___-__", which the underscore parser reads as five
        // digit slots around a fixed hyphen; a terminated mask accepts no input past its last
        // slot.
        if (params.has("mask")) {
            UnderscoreDigitSlotsParser parser = new UnderscoreDigitSlotsParser();
            Slot[] slots = parser.parseSlots(params.getString("mask").replace('#', '_'));
            MaskImpl mask = MaskImpl.createTerminated(slots);
            mFormatWatcher = new MaskFormatWatcher(mask);
            mFormatWatcher.installOn(myEditText);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        myEditText.setLayoutParams(lp);

        if (params.has("hint")) {
            myEditText.setHint(params.getString("hint"));
        }

        // Without a masktype the default EditText input type is kept; an unrecognised value falls
        // to plain text with capitalised sentences.
        if (params.has("masktype")) {
            switch (params.getString("masktype")) {
                case "email": myEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); break;
                case "number": myEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED); break;
                // Dates also get the phone keypad, which offers digits plus a few punctuation
                // keys.
                case "date": myEditText.setInputType(InputType.TYPE_CLASS_PHONE); break;
                case "phone": myEditText.setInputType(InputType.TYPE_CLASS_PHONE); break;
                case "number_unsigned": myEditText.setInputType(InputType.TYPE_CLASS_NUMBER); break;
                default:
                    myEditText.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    );
            }
        }


        l.addView(myEditText);

        return myEditText;
    }

    /**
     * The switch shows its label beside the toggle itself; without a "label" key it has no text.
     */
    public static Switch setCheckBox (LinearLayout l, Context c, JSONObject params) throws JSONException {
        Switch mySwitch = new Switch(c);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mySwitch.setLayoutParams(lp);

        if (params.has("label")) {
            mySwitch.setText(params.getString("label"));
        }

        l.addView(mySwitch);

        return mySwitch;
    }

    public static EditText setTextArea (
        LinearLayout l, Context c, JSONObject params
    ) throws JSONException {
        EditText myTextArea = new EditText(c);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        myTextArea.setLayoutParams(lp);

        if (params.has("hint")) {
            myTextArea.setHint(params.getString("hint"));
        }

        // A numeric "id" in the description becomes the view id; getInt throws JSONException if
        // the value cannot be read as an int.
        if (params.has("id")) {
            myTextArea.setId(params.getInt("id"));
        }

        myTextArea.setInputType(
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
        );
        // Keeps the field wrapping over several lines, and the IME flag below makes Enter insert a
        // newline rather than trigger an editor action.
        myTextArea.setSingleLine(false);

        myTextArea.setImeOptions(
            EditorInfo.IME_FLAG_NO_ENTER_ACTION
        );

        l.addView(myTextArea);

        return myTextArea;
    }

    public static Spinner setSpinner (
        LinearLayout l, Context c, List<String> data, JSONObject params
    ) throws JSONException {
        Spinner mySpinner = new Spinner(c);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mySpinner.setLayoutParams(lp);

        // Spinner position i shows data.get(i); Field.setValue relies on this when it passes a
        // keys index as the selection.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
            c, android.R.layout.simple_spinner_item, data
        );

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mySpinner.setAdapter(dataAdapter);

        l.addView(mySpinner);

        return mySpinner;
    }

    public static TextView setTextView (LinearLayout l, Context c, String in) {
        TextView myTextView = new TextView(c);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        myTextView.setLayoutParams(lp);

        myTextView.setText(in);
        l.addView(myTextView);

        return myTextView;
    }

    public static int pxToDp(int px) {
        // The result is truncated: at density 2.75, 10 px gives 3 dp, not 3.6.
        return (int)(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        // At density 2.75, 10 dp gives 27 px, since 27.5 is truncated.
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
