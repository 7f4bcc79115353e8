/*
 * Builds a paged welcome screen by reusing the about layout. It hides the close button, header,
 * version and support views, shows the welcome string centered through HTML, and fills a list from
 * a Card. The Card sits in a static field so that the static update() can reach the card of the
 * most recently built view. update() does nothing until onCreateView has run at least once.
 */
package abix.rahmet.fragment;

import abix.rahmet.R;
import abix.rahmet.adapter.CardAdapter;
import abix.rahmet.card.Card;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class CenterConsole extends Fragment {
    public static final String ARG_PAGE = "page";
    private int mPageNumber;
    private static Card card;
    /**
     * Stores the page number in the argument Bundle, which the system keeps when it recreates the
     * fragment. onCreate reads it back, so an instance made only with the constructor has no
     * arguments to read.
     */
    public static CenterConsole create(int pageNumber) {
        CenterConsole fragment = new CenterConsole();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }
    public CenterConsole() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.about, container, false);
        Button buttonClose = rootView.findViewById(R.id.button_close);
        buttonClose.setVisibility(View.GONE);

        TextView textTop = rootView.findViewById(R.id.text_top);
        textTop.setVisibility(View.INVISIBLE);
        TextView version = rootView.findViewById(R.id.version);
        version.setVisibility(View.INVISIBLE);


        TextView phoneSupport = rootView.findViewById(R.id.phone_support);
        phoneSupport.setVisibility(View.GONE);
        TextView support = rootView.findViewById(R.id.support);
        support.setVisibility(View.GONE);

        TextView introText = rootView.findViewById(R.id.intro_text);
        introText.setText(R.string.welcome);

        // The welcome text is read back from the view and wrapped in center tags before parsing.
        // API 24 and later take the compact mode flag, while older releases only have the
        // one-argument form.
        String html ="<center>"+ introText.getText().toString()+"</center>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            introText.setText(Html.fromHtml(html,Html.FROM_HTML_MODE_COMPACT));

        } else {

            introText.setText(Html.fromHtml(html));
        }

        card = new Card(getActivity());
        CardAdapter cardAdapter = new CardAdapter(getActivity(), card);
        card.setAdapter(cardAdapter);
        ((ListView) rootView.findViewById(R.id.list_card)).setAdapter(cardAdapter);
        return rootView;
    }
    /**
     * With an empty card the first load starts at 0. Otherwise only the shared Card.IS_CAN_LOAD
     * flag is raised.
     */
    public static void update(){
       if (card!=null) {
           int size=card.size();
           if(size==0)
               card.load(0);
           else {
               Card.IS_CAN_LOAD = true;
           }
       }
    }
    public int getPageNumber() {
        return mPageNumber;
    }
}
