/*
 * Lists apps that can share the file named in the path_file extra by passing SelectedApp.getApps
 * results and that path to AppsAdapter. When getApps returns null, a no-apps message and a close
 * button appear instead. The screen finishes whenever it is paused.
 */
package abix.rahmet.activity;

import abix.rahmet.R;
import abix.rahmet.adapter.AppsAdapter;
import abix.rahmet.object.SelectedApp;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ShareActivity extends Activity {

    private String path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share);

        Bundle b = getIntent().getExtras();
        if(b!= null) {
            // path stays null when the intent carries no extras.
            path = b.getString("path_file");
        }

        TextView textNoApp = findViewById(R.id.text_no_app);
        Button buttonEnd = findViewById(R.id.button_end);

        ListView listApps = findViewById(R.id.list_apps);

        ArrayList<SelectedApp> selectedApps = SelectedApp.getApps(this);

        if( selectedApps == null ){
            textNoApp.setVisibility(View.VISIBLE);
            buttonEnd.setVisibility(View.VISIBLE);
        }else {
            AppsAdapter appsAdapter = new AppsAdapter(this, R.layout.apps, selectedApps, path);
            listApps.setAdapter(appsAdapter);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    public void end(View view){
        finish();
    }
}
