/*
 * Lets the user pick a birth date from a custom DatePicker and, on OK, writes it as yyyy-MM-dd
 * into both the given TextView and Settings. The picker reports each change to onDateChanged,
 * which keeps the latest Calendar for the OK handler to format.
 */
package abix.rahmet.dialog;

import abix.rahmet.R;
import abix.rahmet.picker.DatePicker;
import abix.rahmet.utils.Settings;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Birth extends Dialog implements DatePicker.DateWatcher {
    private static final String Tag = "Birth";
    /**
     * This is null until the picker first calls onDateChanged, and the OK handler reads it without
     * a null check.
     */
    private Calendar calendar;

    public Birth(@NonNull Context context) {
        super(context, R.style.Birth);
    }

    public void create(final TextView textBirth, final Settings settings) {
        View view = getLayoutInflater().inflate(R.layout.birth, null);
        DatePicker datePicker = view.findViewById(R.id.datePicker);
        datePicker.setDateChangedListener(this);
        ImageView cross = view.findViewById(R.id.cross);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ImageView buttonOk = view.findViewById(R.id.button_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // Example: a calendar at 5 March 1990 formats as "1990-03-05", using the default
                // time zone.
                String birthDate = df.format(new Date(calendar.getTimeInMillis()));
                textBirth.setText(birthDate);
                settings.setBirth(birthDate);
                dismiss();
            }
        });
        setContentView(view);
        show();
    }

    @Override
    public void onDateChanged(Calendar c) {
        calendar = c;
    }


}
