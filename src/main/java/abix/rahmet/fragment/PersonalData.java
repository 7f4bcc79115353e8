/*
 * Collects the user's gender and birth year into Settings through dialogs, records that the
 * agreement was accepted, and registers the device with the server. Confirming runs a fixed chain:
 * local checks, an online check, an "act=dev" request for a device code, and then an "act=reg"
 * request built in registration() from saved settings. Both requests answer through callbacks that
 * hide the progress frame and send failures to showError. A successful registration stores the
 * returned id, refreshes CenterConsole, swaps the intro text for the wallpaper switch and returns
 * the main activity to page 0.
 */
package abix.rahmet.fragment;

import abix.rahmet.R;
import abix.rahmet.activity.MyApplication;
import abix.rahmet.dialog.Birth;
import abix.rahmet.dialog.Error;
import abix.rahmet.dialog.Gender;
import abix.rahmet.dialog.Locate;
import abix.rahmet.dialog.Message;
import abix.rahmet.rest.RequestUtill;
import abix.rahmet.rest.model.DeviceId;
import abix.rahmet.rest.model.Registration;
import abix.rahmet.utils.Config;
import abix.rahmet.utils.Settings;
import abix.rahmet.utils.Util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

public class PersonalData extends Fragment {
    public static final String ARG_PAGE = "page";
    private static String Tag = "pData";
    private int mPageNumber;
    private LinearLayout linearSwitch;
    private TextView textPersonalDetails;
    public boolean isChecked = false;
    private TextView textSwitch;
    private Settings settings;
    private FrameLayout progressFrame;
    public static PersonalData create(int pageNumber) {
        PersonalData fragment = new PersonalData();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Settings is built here on MyApplication.mainActivity, and every listener below reads and
        // writes through this one instance.
        settings=new Settings(MyApplication.mainActivity);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.personal_data_fragment, container, false);
        this.textPersonalDetails = rootView.findViewById(R.id.text_personal_details);
        RelativeLayout relativeLocation =  rootView.findViewById(R.id.relative_location);
        final TextView textLocation = rootView.findViewById(R.id.text_location);
        RelativeLayout relativeGender =  rootView.findViewById(R.id.relative_gender);
        final TextView textGender = rootView.findViewById(R.id.text_gender);
        RelativeLayout relativeBirth =  rootView.findViewById(R.id.relative_birth);
        final TextView textBirth = rootView.findViewById(R.id.text_birth);
        this.linearSwitch = rootView.findViewById(R.id.linear_switch);
        SwitchCompat switchMode = rootView.findViewById(R.id.switch_mode);
        switchMode.setChecked(settings.isRotateBack());
        switchMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setRotateBack(isChecked);
                if (!isChecked)
                    new Message(MyApplication.mainActivity).create(R.string.you_disabled_automatic_wallpaper);
            }
        });
        this.textSwitch = rootView.findViewById(R.id.text_switch);
        final ImageView checkbox =  rootView.findViewById(R.id.checkbox);
        TextView agreeText = rootView.findViewById(R.id.agree);
        TextView confirmText = rootView.findViewById(R.id.confirm);
        this.progressFrame = rootView.findViewById(R.id.progress_frame);
        // Saved values fill the rows only when they are non-empty, so on a first run the layout's
        // own texts stay.
        if(!settings.getCountryId().equals(""))
            textLocation.setText(settings.getCountry() + ", " + settings.getCity());
        if(!settings.getGender().equals(""))
            textGender.setText(settings.getGender());
        if(!settings.getBirth().equals(""))
            textBirth.setText(settings.getBirth());
        // A previously accepted agreement starts the checkbox ticked; otherwise the field keeps
        // its initial false.
        if (settings.isCheckBox()){
            checkbox.setImageResource(R.drawable.chekbox_green_01);
            this.isChecked = true;
        }

        // Each row opens a dialog and hands it the TextView that shows the choice; only the birth
        // dialog is also given this Settings instance.
        relativeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Locate locate = new Locate(MyApplication.mainActivity);
                locate.create(textLocation);
            }
        });
        relativeGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gender gender = new Gender(MyApplication.mainActivity);
                gender.create(textGender);
            }
        });
        relativeBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Birth birth = new Birth(MyApplication.mainActivity);
                birth.create(textBirth,settings);
            }
        });
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the field together with the drawable. This field, not Settings, is what
                // the confirm handler checks, and it is saved to Settings only after the form
                // passes validation.
                if(isChecked){
                    checkbox.setImageResource(R.drawable.chekbox_empty_01);
                    isChecked = false;
                }else {
                    checkbox.setImageResource(R.drawable.chekbox_green_01);
                    isChecked = true;
                }
            }
        });
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement text is read from the asset named by Util.getAgreementLocal and
                // shown in a message dialog.
                new Message(MyApplication.mainActivity).create(Util.fromAsset(getContext(),Util.getAgreementLocal()));
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Error error=new Error(getActivity());

                // Checks run in order and stop at the first failure: first an unticked agreement,
                // then an empty country, gender or birth. The country is tested by its name,
                // whereas the row display above tests the country id.
                if(!isChecked){
                    error.create(getActivity().getString(R.string.error),getActivity().getString(R.string.your_need_accept_agreement));
                }else if(settings.getCountry().equals("") || settings.getGender().equals("") || settings.getBirth().equals("")){

                    error.create(getActivity().getString(R.string.error),getActivity().getString(R.string.please_fill_form));
                }
                else {
                    // Acceptance is saved before the network check, so an offline attempt still
                    // leaves the checkbox ticked on the next visit.
                    settings.setCheckBox(true);
                    if (!Util.isOnline(MyApplication.myApplication))
                        error.create(getActivity().getString(R.string.error), getActivity().getString(R.string.no_internet));
                    else {
                        // The first request sends only act=dev. The progress frame stays visible
                        // until a callback hides it or registration() shows it again.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("act", "dev");
                        progressFrame.setVisibility(View.VISIBLE);
                        Config.log(" Start Registration  Params=" + params.toString());
                        RequestUtill.getDevId(params,new RequestUtill.onGetDevIdCallback() {
                            @Override
                            public void onGetDevIdSuccess(DeviceId deviceId) {
                                if(deviceId.isOk()) {
                                String codeApp = deviceId.getDevid();
                                // A missing or empty devid hides progress and reports an error,
                                // and showError strips the "fail:" prefix again.
                                if(codeApp==null ||codeApp.equals("") ) {
                                    progressFrame.setVisibility(View.GONE);
                                    showError("fail:"+getString(R.string.error_has_occurred));
                                    Log.d(Tag, "Start Registration onSuccess deviceId=null ");
                                    Config.log("Start Registration onSuccess deviceId=null ");
                                } else {
                                    // The first devid received is kept in Settings and reused.
                                    // Once a code is saved, later devids from the server are
                                    // ignored, so repeated registrations send the same code.
                                    if(settings.getCodeApp().equals("")){
                                        settings.setCodeApp(codeApp);
                                    }
                                    else codeApp = settings.getCodeApp();
                                    Config.log("codeApp=" + codeApp);
                                    registration(codeApp);
                                }
                                }else {
                                    // When the server marks the response as not ok, its restext is
                                    // shown as it is.
                                    progressFrame.setVisibility(View.GONE);
                                    showError(deviceId.getRestext());
                                }
                            }

                            @Override
                            public void onGetDevIdFailed(RetrofitError error) {
                                // A transport failure ends the chain here, and registration() is
                                // not reached.
                                progressFrame.setVisibility(View.GONE);
                                showError(error.getMessage());
                                Log.d(Tag, "act=dev onFailure error.getMessage()= " + error.getMessage());
                            }
                        });

                    }
                }
            }
        });
        // Exposes the location TextView to the main activity through its field.
        MyApplication.mainActivity.textLocationPersonalData=textLocation;
        // The activity's isPersonalDataComplete flag sets the starting state: when complete, the
        // wallpaper switch and its text are shown; otherwise only the intro text is. A successful
        // registration makes the same swap.
        if(MyApplication.mainActivity.isPersonalDataComplete){
            this.textPersonalDetails.setVisibility(View.GONE);
            this.linearSwitch.setVisibility(View.VISIBLE);
            this.textSwitch.setVisibility(View.VISIBLE);
        }else {
            this.textPersonalDetails.setVisibility(View.VISIBLE);
            this.linearSwitch.setVisibility(View.GONE);
            this.textSwitch.setVisibility(View.GONE);
        }
        // The location row is hidden after its listener is attached, whether or not a location is
        // saved.
        relativeLocation.setVisibility(View.GONE);

        return rootView;
    }
    private void registration(String codeApp){
        Map<String, String> params = new HashMap<String, String>();
        params.put("act", "reg");
        params.put("dev", codeApp);
        // Screen size is formatted with spaces around the x, so a width of 1080 and a height of
        // 1920 give "1080 x 1920".
        params.put("screen",settings.getScreenWidth()+" x "+settings.getScreenHeight());
        params.put("year",settings.getBirth());
        // Gender is compared with the localized male string, so the code is "1" only for that
        // exact text and "2" for any other text.
        params.put("gender",settings.getGender().equals(MyApplication.myApplication.getString(R.string.male))?"1":"2");
        params.put("place",settings.getIdCity());
        params.put("inter","");
        params.put("ver",settings.getVersionApp());
        params.put("tzone",settings.getTimeZone());
        params.put("latlng",settings.getLocation());
        progressFrame.setVisibility(View.VISIBLE);
        Log.d(Tag, "registration2 params=" + new Gson().toJson(params));
        Config.log("registration2 params=" + new Gson().toJson(params));
        RequestUtill.registration(params, new RequestUtill.onRegistrationCallback() {

            @Override
            public void onRegistrationSuccess(Registration registration) {
                progressFrame.setVisibility(View.GONE);
                if(registration.isOk()) {
                    int id=registration.getId();
                    // An ok response with id 0 counts as failure. "fail:" plus the message reaches
                    // the user as just the message followed by a period.
                    if (id==0) {
                        showError("fail:"+ getString(R.string.error_has_occurred) + ".");
                        Log.d(Tag, "id=null onSuccess statusCode= ");
                        Config.log("id=null onSuccess statusCode= ");
                        return;
                    }
                    settings.setMyId(id);
                    // Balance is stored only when curr_summ is non-null and non-empty; otherwise
                    // the saved balance stays.
                    if(registration.getCurr_summ()!=null && registration.getCurr_summ().length()>0) {
                        settings.setBalance(registration.getBalance());
                    }
                    Config.log("Registration2 onSuccess  id=" + id);

                    // The success steps run in this order: refresh the center console's card
                    // (loading from 0 if it is empty), reveal the switch, restart the service,
                    // then show page 0 of the main activity.
                    CenterConsole.update();
                    textPersonalDetails.setVisibility(View.GONE);
                    linearSwitch.setVisibility(View.VISIBLE);
                    textSwitch.setVisibility(View.VISIBLE);
                    MyApplication.restartService();
                    MyApplication.mainActivity.showPage(0);
                    }else {
                    // A null restext becomes empty. Because showError removes only "fail:" from
                    // "fail: ", the message the user sees starts with a space.
                    String message= (registration.getRestext()==null)?"":registration.getRestext();
                    showError("fail: "+message);
                    Log.d(Tag, "Registration2 id=null onSuccess "+message);
                    Config.log("Registration2 id=null onSuccess "+message);
                }
            }

            @Override
            public void onRegistrationFailed(RetrofitError error) {
                progressFrame.setVisibility(View.GONE);
                String errorString;
                // A null error or a null message becomes "fail: Null ", which showError displays
                // as " Null ".
                if(error!=null && error.getMessage()!=null) {
                    errorString =error.getMessage();
                }else errorString ="fail: Null ";
                showError(errorString);
                Log.d(Tag, "onFailure error.getMessage()= " + errorString);
                Config.log("onFailure error.getMessage()= " + errorString);
            }
        });
    }
    /**
     * Does nothing while the main activity is null. A "fail:" prefix is dropped, so
     * "fail:Timeout" is shown as "Timeout"; other texts are shown as they are, and no text as empty.
     */
    private void showError(String text){
        if(MyApplication.mainActivity!=null) {
            // Drops the "fail:" prefix
            if(text!=null && text.startsWith("fail:")) text=text.substring(5);
            Error error = new Error(MyApplication.mainActivity);
            error.create(MyApplication.myApplication.getString(R.string.error), text);
            }

    }
    public int getPageNumber() {
        return mPageNumber;
    }
}
