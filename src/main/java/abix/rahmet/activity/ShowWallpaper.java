/*
 * Shows one promotional wallpaper described by a Reclame passed as JSON in the reclame_object
 * extra. onCreate chooses button images from the Reclame's button number. A background thread then
 * downloads the file into a temp directory on external storage and returns to the UI thread to
 * show it, or, on a non-200 status, to show an error and close. The open button shares the file or
 * opens the decoded link, the left button keeps the wallpaper as a fixed background and stops
 * rotation, and the right button shares; each click is recorded in Statistics.
 */
package abix.rahmet.activity;

import abix.rahmet.R;
import abix.rahmet.data.Statistics;
import abix.rahmet.dialog.Message;
import abix.rahmet.rest.LoadRetrofit;
import abix.rahmet.rest.model.Reclame;
import abix.rahmet.screen.WallPaper;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Const;
import abix.rahmet.utils.Settings;
import abix.rahmet.utils.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ShowWallpaper extends AppCompatActivity {

    private FrameLayout progressFrame;
    private ImageView wallpaper;
    private Reclame reclame;
    private File file;

    private Settings settings;

    private static final String Tag = "LSS";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_wallpaper);

        settings = new Settings(this);

        Bundle b = getIntent().getExtras();
        if(b!= null) {

            String reclameJson = b.getString("reclame_object");
            Gson gson = new Gson();
            // The TypeToken gives Gson the Reclame type to build from the JSON string.
            reclame = gson.fromJson(reclameJson, new TypeToken<Reclame>(){}.getType());

        }

        progressFrame = findViewById(R.id.progress_frame);
        ImageView buttonOpen = findViewById(R.id.button_open);
        ImageView buttonLeft = findViewById(R.id.button_left);
        ImageView buttonRight = findViewById(R.id.button_right);
        wallpaper = findViewById(R.id.wallpaper);

        // A nonzero button number picks the drawable named button_open_ plus that number, so 3
        // gives button_open_3, and the layout's image stays if none exists; number 0 instead swaps
        // in fixed left and right images.
        final int idButton = reclame.getBtn();
        final String path;
        if(idButton != 0) {

            int id = MyApplication.myApplication.getResources()
                    .getIdentifier("button_open_"+idButton, "drawable", MyApplication.myApplication.getPackageName());
            if(id!=0) {
                buttonOpen.setImageResource(id);
            }

        } else{
            buttonLeft.setImageResource(R.drawable.button_open_6);
            buttonRight.setImageResource(R.drawable.button_open_5);
        }

        // The path is trimmed and its spaces become %20, so "a b.jpg" becomes "a%20b.jpg"; this
        // form is used for both the download and the log lines.
        path = reclame.getFile().trim().replaceAll(" ","%20");

        buttonOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button number hands the downloaded file's path to ShareActivity, and
                // any other number opens the Reclame link.
                if(idButton == Const.ID_BUTTON_SHARE){

                    Intent shareIntent = new Intent(ShowWallpaper.this, ShareActivity.class)
                            .putExtra("path_file", file.getPath());

                    startActivity(shareIntent);

                }else {

                    String www = reclame.getUrl();

                    // The link comes Base64-encoded
                    if(www.length() > 0){
                        try{
                             // A decoding failure leaves an empty link, which the next line
                             // replaces with a fixed fallback.
                             www = new String(Base64.decode(www.getBytes(), Base64.DEFAULT));
                        }catch (Exception e){
                             www = "";
                        }
                    }

                    if( www.equals("") ) www = "http://promo.example";

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(www));
                    // FLAG_ACTIVITY_NEW_TASK opens the link as its own task.
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // Popup - click
                new Statistics(ShowWallpaper.this).add(idButton);
            }
        });


        // Отключить обои
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Message(ShowWallpaper.this).create(R.string.you_disabled_automatic_wallpaper);

                // The downloaded image is copied to Config.backPath. WallPaper.setDefault runs
                // when settings report the current show is the default, and turning rotation off
                // keeps this image.
                Util.copyFile(file, new File(Config.backPath));

                if(settings.isCurrentShowIsDefault()) new WallPaper(ShowWallpaper.this).setDefault();

                settings.setRotateBack(false);
                Log.d(Tag,"Установлены постоянные обои file=" + path);
                Config.log("Установлены постоянные обои  file=" + path);

                new Statistics(MyApplication.mainActivity).add(6); // Disable wallpapers - click
            }
        });

        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent shareIntent = new Intent(ShowWallpaper.this, ShareActivity.class)
                        .putExtra("path_file", file.getPath());

                startActivity(shareIntent);

                new Statistics(MyApplication.mainActivity).add(Statistics.SHARE); // Share - click
            }
        });



        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Each download gets a millisecond-timestamp name; an existing temp directory
                    // is emptied of everything except this new file, so only the latest download
                    // remains.
                    String nameFile = String.valueOf(new Date().getTime()) + ".jpg";
                    File dir = new File(Environment.getExternalStorageDirectory(), "temp_infogram");
                    file = new File(dir, nameFile);

                    if( !dir.exists() )  dir.mkdirs();
                    else Util.clearDirectoryExcept(dir, file);

                    // Only status 200 counts as success; any other status shows the error and
                    // finishes, and an exception is only printed without either callback.
                    int status = new LoadRetrofit(ShowWallpaper.this).saveFile(path, file.getPath());
                    if(status == 200) runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadSuccess();
                        }
                    });
                    else runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadFailure();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    private void loadSuccess(){
        // Picasso decodes the image from the local file rather than from the network.
        Picasso.with(this).load(file).into(wallpaper);
        progressFrame.setVisibility(View.GONE);
    }

    private void loadFailure(){
        progressFrame.setVisibility(View.GONE);
        Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Finishing on pause means that leaving this screen, including starting ShareActivity or a
     * browser, closes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    public void close(View view){
        finish();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Matches the font library MyApplication set up for this API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        }else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
