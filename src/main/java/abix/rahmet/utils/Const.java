/*
 * Central list of the SharedPreferences keys read and written by Settings, with a few default
 * values and a media file path. The key strings are what is actually written to storage, so
 * changing one leaves values saved under the old text unreachable.
 */
package abix.rahmet.utils;

import abix.rahmet.activity.MyApplication;

public class Const
{
	public static final String URL_RAHMET = "http://app-server.example";
	
	public static final String COUNTRY = "country";
	public static final String CODE_APP = "code_app";

	
	public static final String VERSION_APP = "version_app";
    public static final String TIME_ZONE = "time_zone";
    public static final String LOCATION = "location";

	public static final String MAXIMUM_NUMBER_SHOW = "maximum_number_show";
    public static final String BACKGROUND = "background";
    public static final String NUMBER_BACKGROUNDS = "number_backgrounds";
	
	public static final String SUM_ACCUMULATED = "sum_accumulated";
    public static final String UNLOCK = "unlock";
    public static final String AWAKENING = "awakening";
    public static final String CURRENT_NUMBER_SHOW = "current_number_show";
    /**
     * The key text is spelled differently from the constant name. It must stay unchanged so that
     * values already stored under it are still found.
     */
    public static final String CURRENT_SHOW_IS_DEFAULT = "current_show_is_defoult";
	public static final String ID_CITY = "id_city";
	public static final String CITY = "city";
	
	public static final String ID_COUNTRY = "id_country";
	public static final String CODE_COUNTRY = "code_country";

	
	public static final String ID_IMAGE = "id_image";

	public static final String NOTES = "notes";
	public static final String CHECK_BOX = "check_box";
	
	public static final String SCREEN_WIDTH = "screen_width";
	public static final String SCREEN_HEIGHT = "screen_height";

	public static final String MY_ID = "my_id";
	
	public static final String LIVE_TIME = "live_time";
	
	public static final String WWW = "www";
	
	public static final String PUB_WWW = "pub_www";
	public static final String ALL_ID_BUTTON = "all_id_button";
	public static final String RECLAME_WWW = "reclame_www";
	public static final String IS_SHOW = "is_show";
	public static final String FIRST_RUN = "first_run";
	public static final String SHOW_INSTRUCTIONS = "show_instructions";

    public static final String RECLAME_OBJECT = "reclame_object";

	public static final String ROTATE_BACK = "rotate_back";
	
	public static final String ADVERTISING = "advertising";
    public static final String IS_AUTO_MODE = "is_auto_mode";
	public static final String GENDER = "gender";
	public static final String BIRTH = "birth";
	public static final String TYPE = "type";
	public static final String ACT = "act";
	
	public static final String PHONE = "phone";
	public static final String URL_FILE = "url_file";
	public static final String PATH_FILE = "path_file";
	public static final String OPERATOR_NAME = "operator_name";
	public static final String STATISTICS = "statistics";
	public static final String OPERATOR_ID = "operator_id";

	public static final String HIDE_BUTTON = "hide_button";
	
    public static final String TEMP_DIR =  "temp_infogram";
	/**
	 * Built once when Const is first loaded, from MyApplication.appDataPath rather than
	 * Config.appDataPath, so later changes to either path are not reflected here. Reading any
	 * field of Const therefore also triggers static initialization of MyApplication.
	 */
	public static final String PATH_MEDIA_FILE =MyApplication.appDataPath +"bglock.jpg";

    public static final String ID_BUTTON = "id_button";
    /**
     * This string is placed as the ID_BUTTON entry of every object in Settings.defoultIdShare,
     * while Settings.getIdButton reads the same ID_BUTTON key as an int.
     */
    public static final String ID_BUTTON_HIDE = "0";
    /**
     * Key under which Settings stores the per-button counter JSON; until something is written,
     * Settings falls back to defoultStatButton.
     */
    public static final String STAT_BUTTON = "stat_button";
    /**
     * JSON object with a counter of zero for each key "1" to "9".
     */
    public static final String defoultStatButton = "{\"1\":0,\"2\":0,\"3\":0,\"4\":0,\"5\":0,\"6\":0,\"7\":0,\"8\":0,\"9\":0}";

    public static final int ID_BUTTON_SHARE = 5;
}
