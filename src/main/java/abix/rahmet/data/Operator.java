/*
 * Reads operator records from the "opsos_js.txt" asset by cutting out each brace-delimited chunk
 * and parsing it as a JSON object with id, country and name. The static operators field holds the
 * unread rest of the text; getAllOperator fills it and getPart shrinks it as chunks are taken, so
 * all calls share that one field.
 */
package abix.rahmet.data;

import abix.rahmet.utils.Util;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Operator {
    public int id;
    public int idCountry;
    public String name;

    private static String operators;

    public Operator(int id, int idCountry, String name) {
        this.id = id;
        this.idCountry = idCountry;
        this.name = name;
    }

    /**
     * A missing or mistyped key only prints a trace, leaving the fields not yet read at 0 or null.
     */
    public Operator(JSONObject jsonOperator) {
        try {
            this.id = jsonOperator.getInt("id");
            this.idCountry = jsonOperator.getInt("country");
            this.name = jsonOperator.getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<Operator> getAllOperator(Context context) {
        operators = Util.fromAsset(context, "opsos_js.txt");
        ArrayList<Operator> operatorArrayList = new ArrayList<>();
        boolean go = true;
        while (go) {
            // A chunk ends at the first "}", so records cannot hold nested objects; a chunk that
            // fails to parse is skipped and the loop goes on.
            int i = operators.indexOf("{");
            int j = operators.indexOf("}");
            String s = getPart(i, j);
            if (s == null) {
                go = false;
            } else {
                try {
                    JSONObject jsonOperator = new JSONObject(s);
                    operatorArrayList.add(new Operator(jsonOperator));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return operatorArrayList;
    }

    private static String getPart(int begin, int end) {
        String subString = null;
        // Returns null when either brace is missing, which ends the loop; otherwise the remainder
        // keeps only the text after the closing brace.
        if ((begin >= 0) && (end >= 0)) {
            subString = operators.substring(begin, end + 1);
            operators = operators.substring( end + 1);
        }
        return subString;
    }
}
