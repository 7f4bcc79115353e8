/*
 * Lets the user choose a mobile operator from those that belong to the country stored in Settings,
 * then saves the choice. create filters the full operator list by country id and shows it.
 * onItemClick records the tapped row's name and id, and the OK handler writes them to the given
 * TextView and to Settings. The dialog and its Settings use the static MyApplication.mainActivity
 * as context, so that field must be set before construction.
 */
package abix.rahmet.dialog;

import abix.rahmet.R;
import abix.rahmet.activity.MyApplication;
import abix.rahmet.adapter.OperatorAdapter;
import abix.rahmet.data.Operator;
import abix.rahmet.utils.Settings;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CellOperator extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * Both fields hold the last tapped row's values and stay null until a row is tapped; a later
     * tap overwrites them.
     */
    private String nameOperatorString;
    private String idOperatorString;

    public CellOperator() {
        super(MyApplication.mainActivity, R.style.Dialog);
    }

    public void create(final TextView textOperator) {
        final Settings settings = new Settings(MyApplication.mainActivity);
        View view = getLayoutInflater().inflate(R.layout.operator, null);
        ListView listView = view.findViewById(R.id.list_view);
        // The stored country id must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException before the dialog is shown.
        int idCountry = Integer.parseInt(settings.getCountryId());
        ArrayList<Operator> allOperator = Operator.getAllOperator(MyApplication.mainActivity);
        ArrayList<Operator> operators = new ArrayList<>();
        for (Operator operator : allOperator) {
            if (operator.idCountry == idCountry) operators.add(operator);
        }
        OperatorAdapter adapter = new OperatorAdapter(R.layout.operator_layout, R.id.id_operator, operators);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        Button buttonCancel = view.findViewById(R.id.button_cancel);
        buttonCancel.setText(android.R.string.cancel);
        Button buttonOk = view.findViewById(R.id.button_ok);
        buttonOk.setText(android.R.string.ok);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the id is checked, since onItemClick always sets both fields together.
                if (idOperatorString == null) {
                    Toast.makeText(MyApplication.mainActivity, R.string.operator_not_chosen, Toast.LENGTH_LONG).show();
                } else {
                    textOperator.setText(nameOperatorString);
                    settings.setOperatorId(idOperatorString);
                    settings.setOperatorName(nameOperatorString);
                    dismiss();
                }
            }
        });
        setContentView(view);
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView nameOperator = view.findViewById(R.id.name_operator);
        TextView idOperator = view.findViewById(R.id.id_operator);
        // The values are read back from the tapped row's own text views, and the casts need that
        // text to be a String.
        nameOperatorString = (String) nameOperator.getText();
        idOperatorString = (String) idOperator.getText();
    }
}
