/*
 * Hosts the two-page pager screen and decides at launch whether app data must be rebuilt. onCreate
 * reads stored settings and checks whether personal data is complete. It runs Init when the stored
 * app version differs from the installed one or when isNeedInit reports missing data. Otherwise it
 * may queue a one-time welcome message, shown after a two-second splash. It registers itself in
 * MyApplication.mainActivity, starts an address lookup on a background thread and asks for
 * exemption from battery optimisation, while selectedCity records a chosen city row in public
 * fields.
 */
package abix.rahmet.activity;

import abix.rahmet.R;
import abix.rahmet.adapter.ViewPagerAdapter;
import abix.rahmet.dialog.Message;
import abix.rahmet.fragment.CenterConsole;
import abix.rahmet.init.Init;
import abix.rahmet.location.Address;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Settings;
import abix.rahmet.utils.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainAct";
    public static final String LINK_TO_PLAY = "https://play.google.com/store/apps/details?id=abix.rahmet";

    private ViewPager viewPager;

    public ViewPagerAdapter viewPagerAdapter;

    public Settings settings;

    public static int PAGER_COUNT = 2;

    private TextView cityView;

    /**
     * These stay null until selectedCity has run once, and then hold the text of the most recently
     * selected row.
     */
    public String idCountryString, nameCountryString, codeCountryString;
    public String idCityString, nameCityString;


    /**
     * Set only on launches that skip Init while settings ask for instructions; the delayed task in
     * onCreate consumes it once.
     */
    private boolean showInstructions = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        String path = getExternalFilesDir(null).getAbsolutePath();
        Config.setBasePath(path);

        setContentView(R.layout.main);

        settings = new Settings(this);

        // Complete means country, birth date and gender are non-empty, the checkbox setting is on
        // and a positive user id is stored; it must be computed before isNeedInit, which reads it.
        isPersonalDataComplete = !settings.getCountry().equals("")
                && !settings.getBirth().equals("")
                && !settings.getGender().equals("")
                && settings.isCheckBox()
                && settings.getMyId() > 0;

        ImageView menu = findViewById(R.id.menu);
        ImageView share = findViewById(R.id.share);
        final FrameLayout frameHand = findViewById(R.id.frame_hand);

        // Init runs after an update (stored version differs from the installed one) or when
        // isNeedInit finds missing data; the current version is saved right away so the next
        // launch compares against it.
        boolean needInit = !Util.getAppVersion(this).equals(settings.getVersionApp()) || isNeedInit();
        settings.setVersionApp(Util.getAppVersion(this));

        if (needInit) {
            new Init(this).init();
            settings.setFirstRun(false);
        } else {
            if (settings.isShowInstructions()) showInstructions = true;
        }

        viewPager = findViewById(R.id.pager);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(1);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, LINK_TO_PLAY);
                startActivity(Intent.createChooser(emailIntent, getString(R.string.share_through)));
            }
        });

        // With incomplete personal data the user lands on page 1 instead of page 0.
        if (!isPersonalDataComplete) showPage(1);

        // After 2000 ms the frame_hand overlay is hidden; a pending welcome message is shown
        // through the registered activity, and clearing both the setting and the flag keeps it
        // from repeating. The null check skips the message once onDestroy has cleared the
        // registration.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frameHand.setVisibility(View.GONE);
                if(showInstructions && MyApplication.mainActivity != null) {
                    new Message(MyApplication.mainActivity).create(R.string.welcome);
                    settings.setShowInstructions(false);
                    showInstructions = false;
                }


            }
        }, 2000);


        // The address lookup runs off the main thread, and any exception is only printed, so a
        // failed lookup does not stop the screen.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Address(MainActivity.this).getAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();
        // Resetting isResumeRun makes the first onResume after creation skip the CenterConsole
        // refresh.
        MyApplication.mainActivity = this;
        isResumeRun = false;

        // From API 23, if the package is not exempt from battery optimisation or no PowerManager
        // is available, the system exemption request opens; this repeats on every onCreate until
        // the exemption is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm == null || !pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Clearing the static reference lets the delayed welcome task and other users of
        // MyApplication.mainActivity see that this activity is gone.
        MyApplication.mainActivity = null;
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    private boolean isResumeRun;
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        // Every resume asks MyApplication to check the service and the alarms.
        MyApplication.restartService();

        // CenterConsole is refreshed on every resume except the one that directly follows
        // onCreate.
        if (isResumeRun) CenterConsole.update();
        isResumeRun = true;

    }

    public void showPage(int i){
        viewPager.setCurrentItem(i);
    }

    /**
     * Un-highlights the previously selected name cell, reads the city and country values from
     * sibling views in the clicked view's parent LinearLayout, highlights the new name cell and
     * keeps it for the next call.
     */
    public void selectedCity(View view){

        if(cityView!=null){
            cityView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }

        LinearLayout parent = (LinearLayout)view.getParent();

        TextView idCity = parent.findViewById(R.id.id_city);
        TextView nameCity = parent.findViewById(R.id.name_city);
        nameCity.setBackgroundColor(ContextCompat.getColor(this, R.color.selected_item));
        TextView idCountry = parent.findViewById(R.id.id_country);
        TextView nameCountry = parent.findViewById(R.id.name_country);
        TextView codeCountry = parent.findViewById(R.id.code_country);

        idCountryString = (String)idCountry.getText();
        nameCountryString = (String)nameCountry.getText();
        codeCountryString = (String)codeCountry.getText();

        idCityString = (String)idCity.getText();
        nameCityString = (String)nameCity.getText();

        Log.d(TAG, idCity.getText() + "   " + nameCity.getText() + "   " + idCountry.getText() + "  " + nameCountry.getText());

        cityView = nameCity;

    }

    public boolean isPersonalDataComplete;

    public TextView textLocationPersonalData;

    /**
     * Init is needed on first run, when the data directory is missing or empty, or when personal
     * data is incomplete.
     */
    private boolean isNeedInit(){
        File fileData = new File(MyApplication.appDataPath);
        return settings.isFirstRun() ||
                !fileData.exists() ||
                fileData.list().length == 0 ||
                !isPersonalDataComplete;
    }

    @Override
    public void onBackPressed() {
        // Back on page 1 returns to page 0 instead of leaving the activity.
        if (viewPager.getCurrentItem() == 1) showPage(0); else super.onBackPressed();
    }

    /**
     * The font wrapper must match the library set up in MyApplication: ViewPump from API 29,
     * Calligraphy below it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
