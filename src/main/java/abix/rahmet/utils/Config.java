/*
 * Holds the app's server URLs, on-device storage paths and screen values as static state. It also
 * has helpers that append timestamped lines to a log file and set the lock-screen wallpaper. The
 * paths derive from appDataPath under external storage. Both wallpaper setters get their context
 * from MyApplication.myApplication, which must be initialized before they run, act only on API 24
 * and up, and report success as a boolean.
 */
package abix.rahmet.utils;

import abix.rahmet.activity.MyApplication;

import android.app.WallpaperManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Config
{

	// URL TO SERVER DATA
    public static final String SERVER = "http://app-server.example";
    public static final String URL = "/a2.php";

    // URL TO BACKGROUND IMAGE
    public static final String URL_BACK_MAN = "http://app-server.example/bg/1/";
    public static final String URL_BACK_WOMAN = "http://app-server.example/bg/2/";

    public static final String NAME_MAX_NUMBER_FILE = "max.txt";
    
    /**
     * setBasePath can change this field, but the derived paths below are final and computed once
     * from the initial value when the class loads, so they do not follow a later change. log does
     * follow it, because it reads appDataPath on every call.
     */
    public static String appDataPath = Environment.getExternalStorageDirectory() + File.separator + "infogram" + File.separator;
    public static final String appArchPath = appDataPath + "arch" + File.separator;
    public static final String appPubPath = appDataPath + "pub" + File.separator;
    public static final String backPath = appDataPath + "back" + File.separator+"back.jpg";
    public static final boolean D = true;

    public static String screen = "";

    public static int w=0;
    public static int h=0;

    public static void setBasePath(String path)
    {
        // A separator is appended, so setBasePath("/data/x") makes appDataPath "/data/x/".
        appDataPath=path+ File.separator;
    }
    public static void log(String data)
    {
          try{
              String fname=appDataPath+"log.txt";
              File f = new File(fname);
              // Each call opens the file in append mode and writes one line of timestamp, tab,
              // data and newline. IO errors are printed and otherwise ignored, so logging never
              // fails the caller.
              if(!f.exists()) f.createNewFile();
              FileWriter fo=new FileWriter(f,true);
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
              String currentDateandTime = sdf.format(new Date());
              String dataWrite=currentDateandTime+"\t"+data+"\n";
              fo.append(dataWrite);
              fo.flush();
              fo.close();
          }catch (IOException e) {
              e.printStackTrace();
          }


    }

    public static boolean setWallpaperLockScreen(String filepath) {
        boolean result = false;
        Config.log("BG: "+filepath);
        // Below API 24 (N) nothing is tried and false is returned. FLAG_LOCK applies the bitmap to
        // the lock screen only, and the null crop hint means the whole image is used. Any
        // exception is logged and gives false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(MyApplication.myApplication.getApplicationContext());
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(filepath);
                wallpaperManager.setBitmap(bitmap,null,true, WallpaperManager.FLAG_LOCK);
                Config.log("BG:  installed successfully!");
                result = true;
            } catch (Exception ex) {
                Config.log("CANT SET BG: " + ex.toString());
            }
        }
        return result;
    }
    public static boolean setDefaultWallpaper() {
        boolean result = false;
        String file_path="img/fon.jpg";
        Config.log("BG default ");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(MyApplication.myApplication.getApplicationContext());
            AssetManager assetManager=MyApplication.myApplication.getAssets();
            try {
                // Loads the bundled asset instead of a file path, and closes the stream before the
                // bitmap is applied.
                InputStream istr= assetManager.open(file_path);
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                wallpaperManager.setBitmap(bitmap,null,true, WallpaperManager.FLAG_LOCK);
                Config.log("BG:  installed successfully!");
                result = true;
            } catch (Exception ex) {
                Config.log("CANT SET BG: " + ex.toString());
            }
        }
        return result;
    }
}
