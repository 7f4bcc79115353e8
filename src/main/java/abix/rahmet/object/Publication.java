/*
 * Keeps ten rotating publication slots: image files 20_0.jpg to 20_9.jpg plus two parallel JSON
 * arrays stored in Settings. move shifts each existing slot one place down, dropping slot 9. It
 * then fills slot 0 from the current media file and the stored address and button id.
 */
package abix.rahmet.object;

import abix.rahmet.activity.MyApplication;
import abix.rahmet.utils.BrowsePicture;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Const;
import abix.rahmet.utils.Settings;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Publication {

    String nameFile;
    int idButton;
    String www;

    Settings settings;

    public Publication () {
        settings = new Settings(MyApplication.myApplication);
    }

    public Publication (String nameFile, int idButton, String www) {
        this.nameFile = nameFile;
        this.idButton = idButton;
        this.www = www;

        settings = new Settings(MyApplication.mainActivity);
    }

    /**
     * Both stored arrays must hold at least ten objects, or getJSONObject(9) throws JSONException
     * before any file is copied.
     */
    public void move () throws JSONException {
        JSONArray pubWwwArray = new JSONArray(settings.getPubWww());
        JSONArray allIdButtonArray = new JSONArray(settings.getAllIdButton());

        // папка для публикаций
        File pubDir = new File(Config.appPubPath);
        if (!pubDir.exists()) pubDir.mkdirs();

        // The slot 9 objects are taken before the shift overwrites slot 9. They are then rewritten
        // and reused as the new slot 0 entries.
        JSONObject pubJsonObject = pubWwwArray.getJSONObject(9);
        JSONObject idJsonObject = allIdButtonArray.getJSONObject(9);

        // Counting down copies each file before its own source is overwritten: 20_8 goes to 20_9
        // first and 20_0 to 20_1 last. A missing file also leaves that slot's array entries
        // unshifted.
        for (int i = 9; i > 0; i--) {
            File oldPubFile = new File(Config.appPubPath + "20_" + String.valueOf(i - 1) + ".jpg");

            // Файла в каталоге может не быть
            if (!oldPubFile.exists()) continue;

            // сдвигаем файл на порядковый номер вниз
            BrowsePicture.copyFile(Config.appPubPath, "20_" + String.valueOf(i - 1) + ".jpg", Config.appPubPath, "20_" + String.valueOf(i) + ".jpg");

            pubWwwArray.put(i, pubWwwArray.getJSONObject(i - 1));
            allIdButtonArray.put(i, allIdButtonArray.getJSONObject(i - 1));
        }

        // Копируем новую публикацию на 0 место
        BrowsePicture.copyFile("", Const.PATH_MEDIA_FILE, Config.appPubPath, "20_0.jpg");

        pubJsonObject.put("pub_www", settings.getWww().equals("") ? "http://publisher.example" : settings.getWww());
        pubWwwArray.put(0, pubJsonObject);

        idJsonObject.put("id_button", String.valueOf(settings.getIdButton()));
        allIdButtonArray.put(0, idJsonObject);

        settings.setPubWww(pubWwwArray.toString());
        settings.setAllIdButton(allIdButtonArray.toString());
    }

} // конец public class Publication
