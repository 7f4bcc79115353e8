/*
 * Lists countries and expands the selected one into its cities. For a country flagged visible, the
 * row is highlighted, a progress bar shows, and a background thread inflates one inner row per
 * city into a holder layout that is then attached on the UI thread. The container's tag records
 * which country the row currently shows, so a recycled row rebound to another country before the
 * thread finishes drops the stale result. Countries not flagged visible collapse: the container is
 * emptied and the horizontal arrow shows.
 */
package abix.rahmet.adapter;

import abix.rahmet.R;
import abix.rahmet.location.City;
import abix.rahmet.location.Country;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class LocationAdapter extends ArrayAdapter {

    /**
     * The same list handed to the superclass, read here by position to bind each row.
     */
    private ArrayList<Country> countries;
    @SuppressWarnings("FieldCanBeLocal")
    private int resource;
    private Activity activity;

    public LocationAdapter(@NonNull Activity activity, @LayoutRes int resource, @IdRes int textViewResourceId, ArrayList<Country> objects) {
        super(activity, resource, textViewResourceId, objects);
        this.activity = activity;
        this.countries = objects;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated without a parent and reused afterwards, so both branches below reset
        // every view they touch.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(resource, null);
        }
        ImageView arrow_horizontal = convertView.findViewById(R.id.arrow_horizontal);
        final ImageView arrow_vertical = convertView.findViewById(R.id.arrow_vertical);
        final ProgressBar progressBar = convertView.findViewById(R.id.progress_bar);
        final LinearLayout linearContainer = convertView.findViewById(R.id.container);
        TextView nameCountryTop = convertView.findViewById(R.id.name_country_top);
        final LinearLayout linearCountry = convertView.findViewById(R.id.linear_country);

        final Country country = countries.get(position);
        // The tag is set before any thread starts, so the UI-thread step can compare it by
        // identity with the country it was built for.
        linearContainer.setTag(country);

        // A country with code 7 is shown as its name followed by "(+7)".
        nameCountryTop.setText(country.country + "(+" + country.codeCountry + ")");
        if (country.visibility) {
            linearCountry.setBackgroundColor(ContextCompat.getColor(activity, R.color.selected_item));
            progressBar.setVisibility(View.VISIBLE);
            arrow_horizontal.setVisibility(View.GONE);
            arrow_vertical.setVisibility(View.VISIBLE);
            // A new thread starts on every bind of an expanded row, so each redraw of the list
            // rebuilds its city rows.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The holder is built on the worker thread and stays detached until the
                        // UI-thread step, so only views not yet on screen are touched here.
                        final LinearLayout accumulator = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.accumulator, null);

                        for (City city : country.cities) {
                            LinearLayout linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.locate_layout_inner, null);

                            TextView id_city = linearLayout.findViewById(R.id.id_city);
                            TextView name_city = linearLayout.findViewById(R.id.name_city);
                            TextView id_country = linearLayout.findViewById(R.id.id_country);
                            TextView name_country = linearLayout.findViewById(R.id.name_country);
                            TextView code_country = linearLayout.findViewById(R.id.code_country);

                            id_city.setText(city.idCity);
                            name_city.setText(city.city);
                            id_country.setText(city.idCountry);
                            name_country.setText(city.nameCountry);
                            code_country.setText(city.codeCountry);

                            // Cities appear in list order, one inner row each; an empty city list
                            // yields an empty holder.
                            accumulator.addView(linearLayout);
                        }

                        // transfer UI Control
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Attaching to the visible hierarchy must happen here, on the UI
                                // thread, not in the worker, and only while the row still shows
                                // this country.
                                if (linearContainer.getTag() != country) return;
                                country.visibility = true;
                                progressBar.setVisibility(View.GONE);
                                // Earlier content is cleared first so repeated binds do not stack
                                // several city lists.
                                linearContainer.removeAllViews();
                                linearContainer.addView(accumulator);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();

        } else {
            // The collapsed state undoes everything the expanded branch may have set on a recycled
            // row.
            linearCountry.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            progressBar.setVisibility(View.GONE);
            linearContainer.removeAllViews();
            arrow_horizontal.setVisibility(View.VISIBLE);
            arrow_vertical.setVisibility(View.GONE);
        }

        return convertView;
    }
}
