/*
 * Binds Operator entries into rows showing id and name, inflating the given layout through the
 * application's main activity. The list passed in is shared with the superclass, so changes made
 * through the ArrayAdapter change what getView reads.
 */
package abix.rahmet.adapter;

import abix.rahmet.R;
import abix.rahmet.activity.MyApplication;
import abix.rahmet.data.Operator;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class OperatorAdapter extends ArrayAdapter {

    private ArrayList<Operator> operators;
    @SuppressWarnings("FieldCanBeLocal")
    private int resource;

    public OperatorAdapter(@LayoutRes int resource, @IdRes int textViewResourceId, ArrayList<Operator> objects) {
        // The context is MyApplication.mainActivity, so that field must be set before the adapter
        // is built.
        super(MyApplication.mainActivity, resource, textViewResourceId, objects);
        this.operators = objects;
        this.resource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) MyApplication.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(resource, null);
        }
        TextView id_operator = convertView.findViewById(R.id.id_operator);
        TextView name_operator = convertView.findViewById(R.id.name_operator);

        Operator operator = operators.get(position);

        // The id is turned into text first, since setText with a bare int would treat it as a
        // resource id.
        id_operator.setText(String.valueOf(operator.id));
        name_operator.setText(operator.name);

        return convertView;
    }
}
