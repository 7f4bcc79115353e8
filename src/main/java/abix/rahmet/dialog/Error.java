/*
 * Shows a dialog with a caller-supplied title and error message, closed by its close button;
 * create inflates, fills and displays it in a single call.
 */
package abix.rahmet.dialog;

import abix.rahmet.R;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Error extends Dialog {
    public Error(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    public void create(String titleText, String text) {
        View view = getLayoutInflater().inflate(R.layout.error, null);
        // The error layout must contain views with ids error, title_text and button_close.
        TextView errorView = view.findViewById(R.id.error);
        TextView titleView = view.findViewById(R.id.title_text);
        errorView.setText(text);
        titleView.setText(titleText);
        Button buttonClose = view.findViewById(R.id.button_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(view);
        show();
    }
}
