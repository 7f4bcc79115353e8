/*
 * Displays HTML-formatted agreement text in a dialog using either a scrolling or a non-scrolling
 * layout, and closes on either the cross icon or the OK image.
 */
package abix.rahmet.dialog;

import abix.rahmet.R;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Agreement extends Dialog {

    public Agreement(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    public void create(String text, boolean withScroll) {
        View view;
        LayoutInflater inflater = getLayoutInflater();
        // Both layouts must provide the ids agreement, cross and button_ok, because the lookups
        // below are shared by both branches.
        if (withScroll) {
            view = inflater.inflate(R.layout.agreement_scroll, null);
        } else {
            view = inflater.inflate(R.layout.agreement, null);
        }
        TextView agreement = view.findViewById(R.id.agreement);
        // The text is parsed as HTML, so markup such as bold tags is rendered rather than shown
        // literally.
        agreement.setText(Html.fromHtml(text));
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
                dismiss();
            }
        });
        setContentView(view);
        show();
    }
}
