/*
 * Holds downloaded items and pages through them from the server ten at a time. The constructor
 * requests page 0, and each page's callback hands the items to the attached CardAdapter, which
 * adds them back here. get serves items and starts the next page when fewer than five remain past
 * the requested index. IS_RUN_LOAD keeps one request in flight, and the static IS_CAN_LOAD stops
 * paging after a short or empty page. setAdapter must be called before the first response arrives.
 */
package abix.rahmet.card;

import abix.rahmet.adapter.CardAdapter;
import abix.rahmet.rest.RequestUtill;
import abix.rahmet.rest.model.Reclame;
import abix.rahmet.rest.model.Reclames;
import abix.rahmet.utils.Settings;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class Card {

    private static final String Tag = "LSS";

    private ArrayList<Reclame> reclames = new ArrayList<>();
    private Context context;
    private CardAdapter cardAdapter;

    /**
     * Page size; a response shorter than this marks the end of the data.
     */
    public static final int NUMBER_FROM_SERVER = 10;
    private Settings settings;
    /**
     * Static, so once set false it stays false for every Card in the process.
     */
    public static boolean IS_CAN_LOAD = true;
    public boolean IS_RUN_LOAD = false;

    public Card(Context context) {
        settings = new Settings(context);
        load(0);
    }

    public void setAdapter(CardAdapter cardAdapter) {
        this.cardAdapter = cardAdapter;
    }

    public void load(final int page) {
        Log.d(Tag, "load page=" + page);
        // Nothing is requested until an own id greater than zero is stored, and the page must not
        // be negative.
        if (settings.getMyId() > 0 && page >= 0) {
            Map<String, String> params = new HashMap<>();
            params.put("act", "arch");
            params.put("dev", settings.getCodeApp());
            params.put("p", String.valueOf(page));
            RequestUtill.getReclames(params, new RequestUtill.onReclamesCallback() {
                @Override
                public void onReclamesSuccess(Reclames newReclames) {
                    if (newReclames != null && newReclames.arch != null && newReclames.arch.size() > 0) {
                        Log.d(Tag, "BEFORE reclames.arch.size()=" + newReclames.arch.size());
                        if (newReclames.arch.size() < Card.NUMBER_FROM_SERVER) {
                            IS_CAN_LOAD = false;
                        }

                        // Не позводит загржать дубли из-за несинхронизации
                        int alreadyLoaded = size() % Card.NUMBER_FROM_SERVER;
                        // With 23 items held, get asks for page 2 (23 / 10); the first three
                        // entries of that response are already held, so only the other seven are
                        // added. If the remainder is not smaller than the response size, nothing
                        // is added.
                        if (alreadyLoaded > 0 && alreadyLoaded < newReclames.arch.size()) {
                            ArrayList<Reclame> tempReclames = new ArrayList<>();
                            for (int i = alreadyLoaded; i < newReclames.arch.size(); i++) tempReclames.add(newReclames.arch.get(i));
                            newReclames.arch.clear();
                            newReclames.arch.addAll(tempReclames);
                            if (newReclames.arch.size() > 0) {
                                cardAdapter.addItems(newReclames);
                                Log.d(Tag, "AFTER reclames.arch.size()=" + newReclames.arch.size());
                            }
                        } else if (alreadyLoaded == 0) {
                            cardAdapter.addItems(newReclames);
                        }
                    } else {
                        Card.IS_CAN_LOAD = false;
                        Log.d(Tag, "reclames.arch.size()= 0");
                    }
                    // Cleared in both callbacks so that get can start the next request.
                    IS_RUN_LOAD = false;
                }

                @Override
                public void onReclamesFailed(RetrofitError error) {
                    IS_RUN_LOAD = false;
                    Log.d(Tag, "onReclamesFailed");
                }
            });
        } else {
            Log.d(Tag, "MyId() <= 0  id=" + settings.getMyId());
        }

    }

    public Reclame get(int i) {
        // With 20 items held, asking for index 16 leaves 20 - 16 = 4, which is below 5, so page 20
        // / 10 = 2 is requested.
        if (Card.IS_CAN_LOAD && !this.IS_RUN_LOAD && size()-i < 5) {
            this.IS_RUN_LOAD = true;
            int page = size() / Card.NUMBER_FROM_SERVER;
            load(page);
        }
        return reclames.get(i);
    }

    public boolean add(Reclames newReclames) {
        // Appends the whole arch list; the load callback has already dropped overlapping entries.
        return reclames.addAll(newReclames.arch);
    }

    public int size() {
        return reclames.size();
    }

}
