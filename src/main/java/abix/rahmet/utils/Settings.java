/*
 * Typed wrapper over the app's default SharedPreferences. Each getter reads one Const key with a
 * fixed default, and each setter writes that key through one shared Editor and then calls apply().
 * apply() updates the in-memory values at once and writes to disk in the background, so a getter
 * called right after a setter sees the new value, but a process crash can lose it. The static
 * block builds three JSON default strings once per process, for PUB_WWW, RECLAME_WWW and
 * ALL_ID_BUTTON before they are first stored.
 */
package abix.rahmet.utils;

import abix.rahmet.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings
{
    private SharedPreferences preferences;
	/**
	 * Public and reused by every setter, so any puts other code makes directly on it are also
	 * committed by the next setter's apply().
	 */
	public SharedPreferences.Editor editor;
	
	/**
	 * Used only by isMan, to resolve a string resource.
	 */
	private Context context;
	
	public static String defoultPubWww;
	public static String defoultReclameWww;
	public static String defoultIdShare;
	
	/**
	 * Each default is a JSON array holding ten references to one single-key object. For example,
	 * defoultIdShare serializes as ten copies of {"id_button":"0"}, and defoultPubWww as ten
	 * copies of an object that maps "pub_www" to Const.URL_RAHMET.
	 */
	static
	{
		JSONObject pubWwwObject = new JSONObject();
		JSONObject reclameWwwObject = new JSONObject();
		JSONObject idButtonObject = new JSONObject();
		try
		{
			pubWwwObject.put(Const.PUB_WWW, Const.URL_RAHMET);
			reclameWwwObject.put(Const.RECLAME_WWW, Const.URL_RAHMET);
			idButtonObject.put(Const.ID_BUTTON, Const.ID_BUTTON_HIDE);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		JSONArray pubWwwArray = new JSONArray();
		JSONArray reclameWwwArray = new JSONArray();
		JSONArray idButtonArray = new JSONArray();
		
		for(int k = 0; k < 10; k++)
		{
			pubWwwArray.put(pubWwwObject);
			reclameWwwArray.put(reclameWwwObject);
			idButtonArray.put(idButtonObject);
		}
		defoultPubWww = pubWwwArray.toString();
		defoultReclameWww = reclameWwwArray.toString();
		defoultIdShare = idButtonArray.toString();
	}
    
    public Settings(Context con)
    {
        // Both fields come from the same default preferences file for this context's package, so
        // writes made through editor are visible through preferences.
        editor = PreferenceManager.getDefaultSharedPreferences(con).edit();
        preferences = PreferenceManager.getDefaultSharedPreferences(con);
    	context = con;
    }
    
    public boolean isShow()
    {
    	return preferences.getBoolean(Const.IS_SHOW, false);
    }
    public void setShow(boolean isShow)
    {
    	editor.putBoolean(Const.IS_SHOW,isShow).apply();
    }
    
    public boolean isCurrentShowIsDefault()
    {
    	// Defaults to true until a value is stored, unlike isShow, which defaults to false.
    	return preferences.getBoolean(Const.CURRENT_SHOW_IS_DEFAULT, true);
    }
    public void setCurrentShowIsDefault(boolean isDefault)
    {
    	editor.putBoolean(Const.CURRENT_SHOW_IS_DEFAULT, isDefault).apply();
    }
    
    public int getMaxNumberShow()
    {
    	return preferences.getInt(Const.MAXIMUM_NUMBER_SHOW, 0);
    }
    public void setMaxNumberShow(int maxNumberShow)
    {
    	editor.putInt(Const.MAXIMUM_NUMBER_SHOW,maxNumberShow).apply();
    }
    
    public int getNumberBack()
    {
    	// Returns -1 when nothing was ever stored, which keeps it distinct from a stored count of
    	// 0.
    	return preferences.getInt(Const.NUMBER_BACKGROUNDS, -1);
    }
    public void setNumberBack(int numberBack)
    {
    	editor.putInt(Const.NUMBER_BACKGROUNDS,numberBack).apply();
    }
    public int getUnlock()
    {
    	return preferences.getInt(Const.UNLOCK, 0);
    }
    public void setUnlock(int unlock)
    {
    	editor.putInt(Const.UNLOCK,unlock).apply();
    }
    
    public int getAwakening()
    {
    	return preferences.getInt(Const.AWAKENING, 0);
    }
    public void setAwakening(int awakening)
    {
    	editor.putInt(Const.AWAKENING,awakening).apply();
    }
    
    public int getCurrentNumberShow()
    {
    	return preferences.getInt(Const.CURRENT_NUMBER_SHOW, 0);
    }
    public void setCurrentNumberShow(int currentNumberShow)
    {
    	editor.putInt(Const.CURRENT_NUMBER_SHOW, currentNumberShow).apply();
    }
    
    public String getBalance()
    {
    	// The balance is stored as text with default "0". Reading this key with getInt would throw
    	// ClassCastException, as SharedPreferences does whenever a key is read with a type other
    	// than the one stored.
    	return preferences.getString(Const.SUM_ACCUMULATED, "0");
    }
    public void setBalance(String balance)
    {
    	editor.putString(Const.SUM_ACCUMULATED, balance).apply();
    }
    
    public int getIdImage()
    {
    	return preferences.getInt(Const.ID_IMAGE, 0);
    }
    public void setIdImage(int id)
    {
    	editor.putInt(Const.ID_IMAGE, id).apply();
    }
    
    public String getNotes()
    {
    	return preferences.getString(Const.NOTES, "");
    }
    public void setNotes(String notes)
    {
    	editor.putString(Const.NOTES, notes).apply();
    }
    
    public boolean isCheckBox()
    {
    	return preferences.getBoolean(Const.CHECK_BOX, false);
    }
    public void setCheckBox(boolean isCheck)
    {
    	editor.putBoolean(Const.CHECK_BOX, isCheck).apply();
    }
    
    public int getScreenWidth()
    {
    	return preferences.getInt(Const.SCREEN_WIDTH, 0);
    }
    public void setScreenWidth(int currentScreenWidth)
    {
    	editor.putInt(Const.SCREEN_WIDTH, currentScreenWidth).apply();
    }
    
    public int getScreenHeight()
    {
    	return preferences.getInt(Const.SCREEN_HEIGHT, 0);
    }
    public void setScreenHeight(int currentScreenHeight)
    {
    	editor.putInt(Const.SCREEN_HEIGHT, currentScreenHeight).apply();
    }
    
    public int getMyId()
    {
    	return preferences.getInt(Const.MY_ID, 0);
    }
    public void setMyId(int myId)
    {
    	editor.putInt(Const.MY_ID, myId).apply();
    }
    
    public int getIdButton()
    {
    	// Reads Const.ID_BUTTON as an int. The same key name also appears inside the JSON objects
    	// of defoultIdShare, but those are stored under ALL_ID_BUTTON, not here.
    	return preferences.getInt(Const.ID_BUTTON, 0);
    }
    public void setIdButton(int idButton)
    {
    	editor.putInt(Const.ID_BUTTON, idButton).apply();
    }
    
    public long getLiveTime()
    {
    	return preferences.getLong(Const.LIVE_TIME, 0L);
    }
    public void setLiveTime(long liveTime)
    {
    	editor.putLong(Const.LIVE_TIME, liveTime).apply();
    }
    
    public String getWww()
    {
    	return preferences.getString(Const.WWW, "");
    }
    public void setWww(String www)
    {
    	editor.putString(Const.WWW, www).apply();
    }
    
    public String getPubWww()
    {
    	// Falls back to the ten-entry array from the static block. The value comes back as raw
    	// JSON text for the caller to parse.
    	return preferences.getString(Const.PUB_WWW, defoultPubWww);
    }
    public void setPubWww(String www)
    {
    	editor.putString(Const.PUB_WWW, www).apply();
    }
    
    public String getAllIdButton()
    {
    	return preferences.getString(Const.ALL_ID_BUTTON, defoultIdShare);
    }
    public void setAllIdButton(String allIdButton)
    {
    	editor.putString(Const.ALL_ID_BUTTON, allIdButton).apply();
    }
    
    public String getReclameWww()
    {
    	return preferences.getString(Const.RECLAME_WWW, defoultReclameWww);
    }
    public void setReclameWww(String www)
    {
    	editor.putString(Const.RECLAME_WWW, www).apply();
    }
    
    public String getCountry()
    {
    	// Returns the constant "1" and does not read Const.COUNTRY, the key that setCountry
    	// writes.
    	return "1";
    }
    public void setCountry(String country)
    {
    	editor.putString(Const.COUNTRY, country).apply();
    }
    
    public String getCountryId()
    {
    	return preferences.getString(Const.ID_COUNTRY, "");
    }
    public void setCountryId(String countryId)
    {
    	editor.putString(Const.ID_COUNTRY,countryId).apply();
    }
    
	public void setFirstRun(boolean isFirstRun)
	{
		editor.putBoolean(Const.FIRST_RUN, isFirstRun).apply();
	}
	public boolean isFirstRun()
	{
		// Defaults to true, so on a fresh install this reports a first run until
		// setFirstRun(false) is stored.
		return preferences.getBoolean(Const.FIRST_RUN,true);
	}


    
	public void setShowInstructions(boolean isShowInstructions)
	{
		editor.putBoolean(Const.SHOW_INSTRUCTIONS, isShowInstructions).apply();
	}
	public boolean isShowInstructions()
	{
		// Defaults to true when unset, as isRotateBack below does; isMode defaults to false
		// instead.
		return preferences.getBoolean(Const.SHOW_INSTRUCTIONS,true);
	}
	
	public void setRotateBack(boolean isRotateBack)
	{
		editor.putBoolean(Const.ROTATE_BACK, isRotateBack).apply();
	}
	public boolean isRotateBack()
	{
		return preferences.getBoolean(Const.ROTATE_BACK,true);
	}
	public void setMode(boolean isMode)
	{
		editor.putBoolean(Const.IS_AUTO_MODE, isMode).apply();
	}
	public boolean isMode()
	{
		return preferences.getBoolean(Const.IS_AUTO_MODE,false);
	}
	public void setIdCity(String idCity)
	{
		editor.putString(Const.ID_CITY,idCity).apply();
	}
	public String getIdCity()
	{
		// The string getters from here on return an empty string when their key was never written.
		return preferences.getString(Const.ID_CITY,"");
	}
	public void setCity(String city)
	{
		editor.putString(Const.CITY,city).apply();
	}
	public String getCity()
	{
		return preferences.getString(Const.CITY,"");
	}
	public void setGender(String gender)
	{
		editor.putString(Const.GENDER,gender).apply();
	}
	public String getGender()
	{
		return preferences.getString(Const.GENDER,"");
	}
	public void setBirth(String birth)
	{
		editor.putString(Const.BIRTH,birth).apply();
	}
	public String getBirth()
	{
		return preferences.getString(Const.BIRTH,"");
	}
	public void setCodeCountry(String countryCode)
	{
		editor.putString(Const.CODE_COUNTRY,countryCode).apply();
	}
	public String getCodeCountry()
	{
		return preferences.getString(Const.CODE_COUNTRY,"");
	}
	public void setCodeApp(String codeApp)
	{
		editor.putString(Const.CODE_APP,codeApp).apply();
	}
	public String getCodeApp()
	{
		return preferences.getString(Const.CODE_APP,"");
	}
	public void setPhone(String phone)
	{
		editor.putString(Const.PHONE,phone).apply();
	}
	public String getPhone()
	{
		return preferences.getString(Const.PHONE,"");
	}
	public void setUrlFile(String urlFile)
	{
		editor.putString(Const.URL_FILE,urlFile).apply();
	}
	public String getUrlFile()
	{
		return preferences.getString(Const.URL_FILE, "");
	}
	
	public void setOperatorName(String operatorName)
	{
		editor.putString(Const.OPERATOR_NAME, operatorName).apply();
	}
	public String getOperatorName()
	{
		return preferences.getString(Const.OPERATOR_NAME, "");
	}
	public void setVersionApp(String versionApp)
	{
		editor.putString(Const.VERSION_APP, versionApp).apply();
	}
	public String getVersionApp()
	{
		return preferences.getString(Const.VERSION_APP, "");
	}

	public void setStatistics(String statistics)
	{
		editor.putString(Const.STATISTICS, statistics).apply();
	}
	public String getStatistics()
	{
		return preferences.getString(Const.STATISTICS, "");
	}
	
	public void setOperatorId(String operatorId)
	{
		editor.putString(Const.OPERATOR_ID, operatorId).apply();
	}
	public String getOperatorId()
	{
		return preferences.getString(Const.OPERATOR_ID, "");
	}
	
	public void setTimeZone(String timeZone)
	{
		editor.putString(Const.TIME_ZONE, timeZone).apply();
	}
	public String getTimeZone()
	{
		return preferences.getString(Const.TIME_ZONE, "");
	}
	public void setLocation(String location)
	{
		editor.putString(Const.LOCATION, location).apply();
	}
	public String getLocation()
	{
		return preferences.getString(Const.LOCATION, "");
	}
	
	  public void setStatButton(String stat)
	  {
	    editor.putString(Const.STAT_BUTTON, stat).apply();
	  }
	  public String getStatButton()
	  {
	    // Falls back to Const.defoultStatButton until setStatButton stores text. The JSON is
	    // returned as text without being parsed.
	    return preferences.getString(Const.STAT_BUTTON, Const.defoultStatButton);
	  }
	  
	  public boolean isMan()
	  {
	    // Compares exactly with the current resource text, so the stored gender must match
	    // R.string.male character for character.
	    return getGender().equals(context.getString(R.string.male));
	  }
}
