/*
 * Shows a Card's items in a list; each row loads its image from the item's file path, shows its
 * position as text, and picks button drawables from the item's btn value. Card.get is called on
 * every row bind, so scrolling near the end lets Card fetch the next page. Card then hands the
 * page to addItems, which appends it and refreshes the list. Tapping an image opens ShowWallpaper
 * with the item serialized to JSON under the "reclame_object" extra.
 */
package abix.rahmet.adapter;

import abix.rahmet.R;
import abix.rahmet.activity.MyApplication;
import abix.rahmet.activity.ShowWallpaper;
import abix.rahmet.card.Card;
import abix.rahmet.rest.model.Reclames;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class CardAdapter extends BaseAdapter {

    private Card card;
    private LayoutInflater mInflater;
    private Context context;

    public CardAdapter(Context context, Card card) {
        this.card = card;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    /**
     * Appends the page's items to the Card, then asks the list to redraw so getCount picks up the
     * new size.
     */
    public void addItems(Reclames reclames) {
        card.add(reclames);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null Card gives an empty list instead of failing.
        return card == null ? 0 : card.size();
    }

    @Override
    public Object getItem(int i) {
        return card.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Rows passed back by the list are reused, so each view state below is set again on every
        // bind to avoid showing an earlier item's leftovers.
        if (view == null) view = mInflater.inflate(R.layout.publication_pictures, null);
        ImageView icon = view.findViewById(R.id.image);
        // After trimming, spaces become "%20", e.g. " a b.jpg " gives "a%20b.jpg", so the path
        // loads as a URL.
        final String path = card.get(position).getFile().trim().replaceAll(" ", "%20");
        Picasso.with(context).load(path).placeholder(R.color.white).into(icon);

        TextView text = view.findViewById(R.id.text);
        text.setText(String.valueOf(position));

        ImageView buttonLeft = view.findViewById(R.id.button_left);
        ImageView buttonRight = view.findViewById(R.id.button_right);
        int idButton = card.get(position).getBtn();
        // A nonzero btn selects the drawable named "button_open_" + btn. If none exists, the right
        // button is left empty, as on a new row.
        if (idButton != 0) {
            buttonLeft.setVisibility(View.GONE);
            Resources res = MyApplication.myApplication.getResources();
            int resButton = res.getIdentifier("button_open_" + idButton, "drawable", MyApplication.myApplication.getPackageName());
            if (resButton != 0) {
                buttonRight.setImageResource(resButton);
            } else {
                buttonRight.setImageDrawable(null);
            }
        } else {
            // With btn zero both buttons show, using the fixed drawables button_open_6 on the left
            // and button_open_5 on the right.
            buttonLeft.setVisibility(View.VISIBLE);
            buttonLeft.setImageResource(R.drawable.button_open_6);
            buttonRight.setImageResource(R.drawable.button_open_5);
        }

        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is looked up again by the captured position at tap time and sent as a
                // JSON string; this get may itself start a page load.
                Intent intent = new Intent(context, ShowWallpaper.class).putExtra("reclame_object", new Gson().toJson(card.get(position)));
                context.startActivity(intent);
            }
        });
        return view;
    }

}
