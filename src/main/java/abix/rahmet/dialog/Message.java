/*
 * Shows an HTML-formatted message in a dialog closed by an OK image, in two variants. create(int)
 * resolves a string resource and uses the plain message layout. create(String) takes the text
 * directly and uses the scrolling layout.
 */
package abix.rahmet.dialog;

import abix.rahmet.R;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Message extends Dialog {
    /**
     * Kept so that create(int) can resolve the string resource.
     */
    Context context;

    public Message(@NonNull Context context) {
        super(context, R.style.DialogMessage);
        this.context = context;
    }

    public void create(int textId) {
        View view = getLayoutInflater().inflate(R.layout.message_dialog, null);
        TextView agreement = view.findViewById(R.id.text);
        ImageView buttonOk = view.findViewById(R.id.button_ok);
        String text = context.getString(textId);
        agreement.setText(Html.fromHtml(text));
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(view);
        show();
    }

    public void create(String text) {
        // Both message layouts must define the text and button_ok ids, because the lookups are the
        // same in both overloads.
        View view = getLayoutInflater().inflate(R.layout.message_dialog_scroll, null);
        TextView agreement = view.findViewById(R.id.text);
        ImageView buttonOk = view.findViewById(R.id.button_ok);
        agreement.setText(Html.fromHtml(text));
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(view);
        show();
    }
}
