/*
 * Wraps one generated form widget and converts between its state and a string value according to
 * its kind.
 */
package lt.renvavel.photosender.form;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.List;

public class Field {
    public  String      name;
    public  View        element;
    public  ElementType type;
    public  List<Integer> keys;
    public  List<String>  values;

    public String getValue () {
        String v = "";

        switch (type) {
            case Input:
                v = ((EditText) element).getText().toString();
                break;
            case Select:
                // The chosen label's position in values picks the key: with keys [3, 7] and values
                // [Red, Blue], choosing Blue yields "7".
                String sel = ((Spinner) element).getSelectedItem().toString();
                int select_id = values.indexOf(sel);
                v = keys.get(select_id).toString();
                break;
            case Checkbox:
                v =  ((Switch) element).isChecked() ? "1" : "0";
                break;
        }

        return v;
    }

    public void setValue (String v) {
        switch (type) {
            case Input:
                ((EditText) element).setText(v);
                break;
            case Select:
                // v "7" is parsed and found at index 1 of keys, which is also the spinner position
                // since the labels were added in the same order.
                int sel = Integer.parseInt(v);
                int select_id = keys.indexOf(sel);

                ((Spinner) element).setSelection(select_id);
                break;
            case Checkbox:
                ((Switch) element).setChecked("1".equals(v));
                break;
        }
    }

}
