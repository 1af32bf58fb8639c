/*
 * Builds a form inside a LinearLayout from a JSON array of field descriptions and keeps one Field
 * per built widget, so values can later be filled from a JSON object or read back into one keyed
 * by field name. State is static and shared: fields must be assigned before init, and init must
 * run before setData or readForm.
 */
package lt.renvavel.photosender.form;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormStructure {
    public static JSONArray fields;
    public static List<Field> formFields;

    public static void init(LinearLayout l, Context c) throws JSONException {
        formFields = new ArrayList<Field>();

        for (int i = 0; i < fields.length(); ++i) {
            JSONObject tmp = fields.getJSONObject(i);
            Field field = new Field();
            // The "value" key holds the field's name, the JSON key used by setData and readForm.
            field.name = tmp.getString("value");

            switch (tmp.getString("type")) {
                case "input":
                    // The label TextView is added before the widget so it appears above it;
                    // checkboxes skip this because the switch shows its own label.
                    FormBuilder.setTextView(l, c, tmp.getString("label"));
                    field.element = FormBuilder.setEditText(l, c, tmp);
                    field.type = ElementType.Input;
                    break;
                case "checkbox":
                    field.element = FormBuilder.setCheckBox(l, c, tmp);
                    field.type = ElementType.Checkbox;
                    break;
                case "textarea":
                    FormBuilder.setTextView(l, c, tmp.getString("label"));
                    field.element = FormBuilder.setTextArea(l, c, tmp);
                    // A textarea is also an EditText, so it reads and writes as Input.
                    field.type = ElementType.Input;
                    break;
                case "select":
                    FormBuilder.setTextView(l, c, tmp.getString("label"));

                    List<String> sData = new ArrayList<String>();
                    JSONArray tmpOptions = tmp.getJSONArray("options");

                    field.keys = new ArrayList<Integer>();
                    field.values = new ArrayList<String>();

                    // Labels go to both the spinner data and values, so all three lists share one
                    // index per option.
                    for (int j = 0; j < tmpOptions.length(); ++j) {
                        JSONObject tmpOption = tmpOptions.getJSONObject(j);
                        sData.add(tmpOption.getString("label"));
                        field.keys.add(tmpOption.getInt("value"));
                        field.values.add(tmpOption.getString("label"));
                    }

                    field.element = FormBuilder.setSpinner(l, c, sData, tmp);
                    field.type = ElementType.Select;
                    break;
                default:
                    // An unknown type adds no Field, as it has no element or type to read or set.
                    continue;
            }

            formFields.add(field);
        }
    }

    public static void setData (JSONObject data) throws JSONException {
        for (int i = 0; i < formFields.size(); ++i) {
            // getString throws JSONException when data lacks a field's name, stopping at that
            // field with the earlier fields already set.
            String v = data.getString(formFields.get(i).name);

            formFields.get(i).setValue(v);
        }
    }

    public static JSONObject readForm () throws JSONException {
        JSONObject res = new JSONObject();

        for (int i = 0; i < formFields.size(); ++i) {
            // Fields sharing a name overwrite each other, the later one winning.
            res.put(formFields.get(i).name, formFields.get(i).getValue());
        }

        return res;
    }
}
