/*
 * Presents a male or female choice. Tapping an option highlights it, resets the other to white and
 * remembers it in selectedView. OK copies the chosen option's displayed text into the given
 * TextView and saves that same text as the gender in Settings, so the stored value is whatever
 * label the layout shows.
 */
package abix.rahmet.dialog;

import abix.rahmet.R;
import abix.rahmet.utils.Settings;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

public class Gender extends Dialog {
    /**
     * This stays null until either option is tapped, and only the last tap counts.
     */
    private TextView selectedView;
    private Context context;

    public Gender(@NonNull Context context) {
        super(context, R.style.Dialog);
        this.context = context;
    }

    public void create(final TextView textGender) {
        View view = getLayoutInflater().inflate(R.layout.gender, null);
        final TextView male = view.findViewById(R.id.male);
        final TextView female = view.findViewById(R.id.female);

        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                male.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item));
                female.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                selectedView = male;
            }
        });
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                female.setBackgroundColor(ContextCompat.getColor(context, R.color.selected_item));
                male.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                selectedView = female;
            }
        });
        TextView buttonCancel = view.findViewById(R.id.button_cancel);
        buttonCancel.setText(android.R.string.cancel);
        // Unlike the cancel button, OK keeps the text it has in the layout.
        TextView buttonOk = view.findViewById(R.id.button_ok);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If nothing is selected, OK does nothing and the dialog stays open.
                if (selectedView != null) {
                    textGender.setText(selectedView.getText());
                    new Settings(context).setGender(selectedView.getText().toString());
                    dismiss();
                }
            }
        });
        setContentView(view);
        show();
    }
}
