/*
 * Shows an expandable country list whose rows open to reveal their cities, and saves the chosen
 * location into the activity's settings. The constructor parses the location JSON into Country
 * objects, and each City inside carries its country's id, name and code. Tapping a country row
 * toggles it. Expanding builds the city rows on a worker thread and attaches them on the UI
 * thread, while collapsing removes them. The selection lives in MainActivity's public
 * nameCountryString, nameCityString and id and code fields, which this dialog reads on OK but
 * never sets.
 */
package abix.rahmet.dialog;

import abix.rahmet.R;
import abix.rahmet.activity.MainActivity;
import abix.rahmet.adapter.LocationAdapter;
import abix.rahmet.location.City;
import abix.rahmet.location.Country;
import abix.rahmet.utils.Util;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Locate extends Dialog implements AdapterView.OnItemClickListener {
    private MainActivity activity;
    private ArrayList<Country> countries;
    /**
     * This is true while a country's cities are being built. onItemClick ignores every tap until
     * the UI-thread callback clears it.
     */
    private boolean isProgress = false;

    public Locate(@NonNull MainActivity activity) {
        super(activity, R.style.Dialog);
        this.activity = activity;
        // countries is null when the JSON is null, empty or malformed, and that null is passed on
        // to the adapter.
        countries = getCountry(Util.getLocationJson(activity));
    }

    public void create(final TextView textLocation) {
        View view = getLayoutInflater().inflate(R.layout.locate, null);
        ListView listView = view.findViewById(R.id.list_view);
        LocationAdapter adapter = new LocationAdapter(activity, R.layout.locate_layout, R.id.id_country, countries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        Button buttonCancel = view.findViewById(R.id.button_cancel);
        buttonCancel.setText(android.R.string.cancel);
        Button buttonOk = view.findViewById(R.id.button_ok);
        buttonOk.setText(android.R.string.ok);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the country name is checked. The city name, ids and code are stored as they
                // are, and the label is the country name, a comma and space, then the city name.
                if (activity.nameCountryString == null) {
                    Toast.makeText(activity, R.string.location_not_chosen, Toast.LENGTH_LONG).show();
                } else {
                    textLocation.setText(activity.nameCountryString + ", " + activity.nameCityString);
                    activity.settings.setIdCity(activity.idCityString);
                    activity.settings.setCity(activity.nameCityString);
                    activity.settings.setCodeCountry(activity.codeCountryString);
                    activity.settings.setCountryId(activity.idCountryString);
                    activity.settings.setCountry(activity.nameCountryString);
                    dismiss();
                }
            }
        });
        setContentView(view);
        show();
    }

    /**
     * Each array element must hold id, code, str and a kids array whose elements hold id and str.
     * Any missing key or wrong type aborts the whole parse and returns null, which discards the
     * countries already read.
     */
    private ArrayList<Country> getCountry(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) return null;
        ArrayList<Country> countries = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                String id = json.getString("id");
                String codeCountry = json.getString("code");
                String country = json.getString("str");
                JSONArray jsonKids = json.getJSONArray("kids");
                ArrayList<City> cities = new ArrayList<>();
                for (int j = 0; j < jsonKids.length(); j++) {
                    JSONObject kid = jsonKids.getJSONObject(j);
                    // City takes the country fields in the order id, name, code, while Country
                    // below takes them as id, code, name.
                    cities.add(new City(id, country, codeCountry, kid.getString("id"), kid.getString("str")));
                }
                countries.add(new Country(id, codeCountry, country, cities));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return countries;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isProgress) {
            final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
            final LinearLayout container = view.findViewById(R.id.container);
            final LinearLayout linearCountry = view.findViewById(R.id.linear_country);
            final ImageView arrowHorizontal = view.findViewById(R.id.arrow_horizontal);
            final ImageView arrowVertical = view.findViewById(R.id.arrow_vertical);
            // Rows map to countries by position, so the adapter must list the countries in this
            // same order.
            final Country country = countries.get(position);

            // An empty container means the row is collapsed, so this tap expands it; otherwise the
            // tap collapses it.
            if (container.getChildCount() == 0) {
                linearCountry.setBackgroundColor(ContextCompat.getColor(activity, R.color.selected_item));
                // This is set before the thread starts so that taps made during the build are
                // ignored.
                isProgress = true;
                progressBar.setVisibility(View.VISIBLE);
                arrowHorizontal.setVisibility(View.GONE);
                arrowVertical.setVisibility(View.VISIBLE);
                // City rows are built into a detached accumulator on a worker thread. Only
                // attaching it to the container runs on the UI thread, while the row still shows
                // this country.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final LinearLayout accumulator = (LinearLayout)
                                    activity.getLayoutInflater().inflate(R.layout.accumulator, null);
                            for (City city : country.cities) {
                                // Each city row carries its own id and name plus its country's id,
                                // name and code, so the row alone identifies the full location.
                                LinearLayout child = (LinearLayout) activity.getLayoutInflater()
                                        .inflate(R.layout.locate_layout_inner, null);
                                TextView idCity = child.findViewById(R.id.id_city);
                                TextView nameCity = child.findViewById(R.id.name_city);
                                TextView idCountry = child.findViewById(R.id.id_country);
                                TextView nameCountry = child.findViewById(R.id.name_country);
                                TextView codeCountry = child.findViewById(R.id.code_country);
                                idCity.setText(city.idCity);
                                nameCity.setText(city.city);
                                idCountry.setText(city.idCountry);
                                nameCountry.setText(city.nameCountry);
                                codeCountry.setText(city.codeCountry);
                                accumulator.addView(child);
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    country.visibility = true;
                                    progressBar.setVisibility(View.GONE);
                                    // The tag is compared by identity. If it no longer refers to
                                    // this country, the built rows are dropped, but the flags
                                    // around this line are still updated.
                                    if (container.getTag() == country) container.addView(accumulator);
                                    isProgress = false;
                                }
                            });
                        } catch (Exception e) {
                            // If building throws, the UI callback never runs, so isProgress stays
                            // true and the progress bar stays visible.
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            } else {
                // Collapsing runs at once on the UI thread and undoes the highlight, arrow and
                // visibility changes that expanding made.
                linearCountry.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                container.removeAllViews();
                arrowHorizontal.setVisibility(View.VISIBLE);
                arrowVertical.setVisibility(View.GONE);
                country.visibility = false;
            }
        }
    }


}
