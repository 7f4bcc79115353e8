/*
 * Shows a full-screen, centered dialog that displays a caller-supplied version or info string and
 * closes from its close button; create does all the setup and then displays it.
 */
package abix.rahmet.dialog;

import abix.rahmet.R;
import abix.rahmet.activity.MainActivity;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class About extends Dialog {
    private MainActivity activity;

    public About(@NonNull MainActivity activity) {
        super(activity, R.style.Dialog);
        this.activity = activity;
    }

    /**
     * Window sizing happens before the content view is set. The about layout must contain views
     * with ids version and button_close, otherwise findViewById returns null and the calls on them
     * fail.
     */
    public void create(String text) {
        LayoutInflater inflater = getLayoutInflater();
        // The size and gravity are applied to this dialog's own window.
        Window window = getWindow();
        if (null != window) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
        }
        View view = inflater.inflate(R.layout.about, null);
        TextView version = view.findViewById(R.id.version);
        Button buttonClose = view.findViewById(R.id.button_close);
        version.setText(text);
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
