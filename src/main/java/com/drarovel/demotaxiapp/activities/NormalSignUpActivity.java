/*
 * Collects a passenger's sign-up details on one screen, showing or hiding parts of the form from
 * flags in the stored app config, and validates them before submitting. A country lookup runs on
 * create and again on every picker change; its response sets country_id and the phone length
 * limits that isValidPhoneNumber checks. A register click either hands the built params map to
 * SecurityQuestion or posts it, with the compressed profile image when images are enabled, and
 * onFetchComplete then chains a USER_DETAILS request, stores the login session and routes to
 * documents or a home screen. Photo, OTP and email results come back through onActivityResult,
 * which fills phone_txt, email_edttt, country_id and imagePathCompressed, all read later by the
 * register click.
 */
package com.drarovel.demotaxiapp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drarovel.demotaxiapp.R;
import com.drarovel.demotaxiapp.activities.docpackage.DocumentActivity;
import com.drarovel.demotaxiapp.activities.securityques.SecurityQuestion;
import com.drarovel.demotaxiapp.delivery.MainScreenActivity;
import com.drarovel.demotaxiapp.models.ModelSignupLogin;
import com.drarovel.demotaxiapp.models.ModelUserDetails;
import com.drarovel.demotaxiapp.utils.ApiManagerNew;
import com.drarovel.demotaxiapp.utils.AppUtils;
import com.drarovel.demotaxiapp.utils.DrarovelLog;
import com.drarovel.demotaxiapp.utils.Cpf;
import com.drarovel.demotaxiapp.utils.ImageCompressMode;
import com.drarovel.demotaxiapp.utils.Mask;
import com.drarovel.demotaxiapp.utils.SessionManager;
import com.drarovel.demotaxiapp.utils.SingletonGson;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hbb20.CountryCodePicker;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements APIFETCHER so ApiManagerNew can report progress through onAPIRunningState and results
 * through onFetchComplete or onFetchResultZero. Each of those results is keyed by the urlType
 * string passed with the request: COUNTRY_LIST, REGISTER or USER_DETAILS.
 */
public class NormalSignUpActivity extends BaseInternetCheckActivity implements ApiManagerNew.APIFETCHER {

    /**
     * Request code for both phone OTP launches from phone_txt, whether Firebase or plain phone
     * mode; their results land in the KEY_REGISTER branch of onActivityResult.
     */
    private static final int KEY_REGISTER = 110;
    /**
     * Request code for the email OTP screen; its result fills email_edttt and then falls through
     * into the gallery branch.
     */
    private static final int KEY_EMAIL = 111;
    /**
     * Used only by callFirebaseOtpMethod, which starts the FirebaseUI phone sign-in; the phone_txt
     * launches use KEY_REGISTER instead.
     */
    private static final int FIREBASE_OTP_REQUEST_CODE = 1000;
    private static final int RC_CAMERA_PERM = 123;
    /**
     * Request code for the camera capture. The gallery pick uses the literal 101 instead, so the
     * two image sources are handled in separate branches.
     */
    private static final int CAMERA_PICKER = 122;
    @Bind(R.id.driver_image)
    ImageView driver_image;
    @Bind(R.id.your_first_name_edit)
    EditText your_first_name_edit;
    @Bind(R.id.your_last_name_edit)
    EditText your_last_name_edit;
    @Bind(R.id.root)
    LinearLayout root;
    @Bind(R.id.edtCpFNumber)
    EditText edtCpFNumber;
    @Bind(R.id.edt_conf_pass_signup)
    EditText edt_conf_pass_signup;
    @Bind(R.id.edt_pass_signup)
    EditText edt_pass_signup;
    @Bind(R.id.terms_and_conditions_arrow)
    FrameLayout terms_and_condition_arrow;
    @Bind(R.id.terms_and_conditions_txt)
    TextView terms_and_condition_txt;
    @Bind(R.id.terms_and_conditions_checkbox)
    CheckBox terms_and_condition_checkbox;
    @Bind(R.id.edt_referral_code)
    EditText edt_referral_code;
    @Bind(R.id.email_edttt)
    EditText email_edttt;
    @Bind(R.id.edt_enter_phone)
    EditText edt_enter_phone;
    @Bind(R.id.phone_txt)
    TextView phone_txt;

    @Bind(R.id.radio_group)
    RadioGroup radioGroup;

    @Bind(R.id.smoker_radio_group)
    RadioGroup smokerRadioGroup;

    @Bind(R.id.tvSelectPhone)
    TextView tvSelectPhone;

    @Bind(R.id.ll_register)
    CardView llRegister;
    @Bind(R.id.back)
    LinearLayout back;

    @Bind(R.id.frameDriverImage)
    FrameLayout frameDriverImage;

    @Bind(R.id.inputReferralCode)
    TextInputLayout inputReferralCode;

    @Bind(R.id.llShowGenderLayout)
    LinearLayout llShowGenderLayout;

    @Bind(R.id.llShowSmokerLayout)
    LinearLayout llShowSmokerLayout;

    @Bind(R.id.llCpfNumber)
    LinearLayout llCpfNumber;

    @Bind(R.id.terms_and_conditions_layout)
    LinearLayout terms_and_condition_layout;

    @Bind(R.id.llPhoneVerifyLayout)
    LinearLayout llPhoneVerifyLayout;

    String appVersionName;
    /**
     * MediaStore row created by cameraTask before the camera starts. The CAMERA_PICKER result
     * reads the captured photo back from this URI, so it must still hold the value from the latest
     * cameraTask call.
     */
    private Uri imageUri;
    private ContentValues values;


    Uri selectedImage;
    Bitmap bitmap1;
    SessionManager sessionmanager;
    private Bitmap thumbnail;
    CountryCodePicker ccp;
    ProgressDialog loading_dialog;
    /**
     * Starts at 0 and is set from the first configured country when phone OTP is off, from each
     * successful COUNTRY_LIST response, and from the KEY_REGISTER result. It is sent as the
     * country_id param and passed to the terms screen.
     */
    int country_id;

    private TextWatcher cpfMask;


    /**
     * Stays -1 until a gender button is chosen. The register click does not check it, so -1 is
     * sent as user_gender when the gender layout is shown but left untouched.
     */
    int radioSelectedValue = -1;
    int radioSmokerSelectedValue = -1;

    /**
     * Empty means no photo has been picked. The register click tests imagePathCompressed against
     * "" to block sign-up when a profile image is required.
     */
    String imagePath = "";
    String imagePathCompressed = "";

    /**
     * These limits are static and mutable: they start at 6 and 10, setCountryCodeWithValidation
     * overwrites them from each successful country lookup, and isValidPhoneNumber reads them.
     */
    private static int MIN_PHONE_LENGTH = 6;
    private static int MAX_PHONE_LENGTH = 10;


    /**
     * Filled by the OneSignal callback, which may arrive after onCreate. While it is still empty
     * or null, the register click sends the Firebase token as player_id instead.
     */
    private String PLAYER_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_sign_up);
        ButterKnife.bind(this);
        root = findViewById(R.id.root);


        // Failures from the push SDK are swallowed so the form still works; PLAYER_ID then stays
        // empty and the Firebase token fallback applies.
        try {
            OneSignal.idsAvailable((userId, registrationId) -> {
                PLAYER_ID = userId;

            });
        } catch (Exception e) {

        }

        ccp = findViewById(R.id.ccp);
        ccp.showFlag(false);
        ccp.showNameCode(false);
        // Must be created before the initial COUNTRY_LIST post below and before any click handler,
        // since they all send through apimanager.
        apimanager = new ApiManagerNew(this, this);
        loading_dialog = new ProgressDialog(this);
        sessionmanager = new SessionManager(NormalSignUpActivity.this);
        loading_dialog.setTitle("" + getResources().getString(R.string.loading));
        // Fills appVersionName, which later goes as the app_version extra to whichever home screen
        // onFetchComplete opens.
        getAppVersionName();
        // With email OTP on, the field cannot be typed into. A tap opens the email verifier
        // instead, and the verified address comes back under KEY_EMAIL.
        if (sessionmanager.getAppConfig().getData().getRegister().isUser_email_otp()) {
            email_edttt.setFocusable(false);
        } else {
            email_edttt.setFocusable(true);
        }


        if (sessionmanager.getAppConfig().getData().getGeneral_config().isUser_cpf_number_enable()) {
            llCpfNumber.setVisibility(View.VISIBLE);
        } else {
            llCpfNumber.setVisibility(View.GONE);
        }

        // The mask listener formats the CPF as it is typed using this pattern. The formatted text,
        // separators included, is what Cpf.isValid checks and what is sent as user_cpf_number.
        cpfMask = Mask.insert("###.###.###-##", edtCpFNumber);
        edtCpFNumber.addTextChangedListener(cpfMask);

        if (sessionmanager.getAppConfig().getData().getRegister().isUserImage_enable()) {
            frameDriverImage.setVisibility(View.VISIBLE);
        } else {
            frameDriverImage.setVisibility(View.GONE);
        }

        if (sessionmanager.getAppConfig().getData().getGeneral_config().isReferral_code_mandatory_user_signup()) {
            edt_referral_code.setHint(getResources().getString(R.string.enter_referral_code));
        } else {
            edt_referral_code.setHint(getResources().getString(R.string.enter_referral_code_if_any));
        }

        // Wraps the gender and phone-mode setup. If the countries list is empty, get(0) throws and
        // is swallowed, so country_id stays 0 until a COUNTRY_LIST response sets it.
        try {

            if (sessionmanager.getAppConfig().getData().getRegister().isGender()) {
                llShowGenderLayout.setVisibility(View.VISIBLE);
            } else {
                llShowGenderLayout.setVisibility(View.GONE);
            }

            // With phone OTP on, the typed-phone row is hidden and phone_txt becomes a tap target
            // that fills in only after verification.
            if (sessionmanager.getAppConfig().getData().getRegister().isUser_phone_otp()) {
                llPhoneVerifyLayout.setVisibility(View.GONE);
                phone_txt.setVisibility(View.VISIBLE);
            } else {
                llPhoneVerifyLayout.setVisibility(View.VISIBLE);
                phone_txt.setVisibility(View.GONE);
                // Without phone OTP, the first configured country is the default until the country
                // lookup answers, and it is also saved to the session.
                country_id = sessionmanager.getAppConfig().getData().getCountries().get(0).getId();
                sessionmanager.setcountryid(country_id);
            }

        } catch (Exception e) {

        }


        // First country lookup, sent with a fixed dialing code. The answer arrives in
        // onFetchComplete under COUNTRY_LIST, or in onFetchResultZero on failure.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("iso_code", "+91");
        try {
            apimanager._post_with_secreteonly("COUNTRY_LIST", "https://api.ridebooking.example/public/api/country-list", hashMap, sessionmanager);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Tapping the photo opens a chooser. Its choices are matched by their literal labels, so
        // any change to the "Camera" or "Gallery" strings must be made in both places.
        driver_image.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(NormalSignUpActivity.this);
            builder.setTitle(R.string.upload_photo_1);
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(NormalSignUpActivity.this, android.R.layout.select_dialog_singlechoice);
            arrayAdapter.add("Camera");
            arrayAdapter.add("Gallery");

            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });

            builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String strName = arrayAdapter.getItem(which);
                    // The gallery result comes back under request code 101, which onActivityResult
                    // handles together with the KEY_EMAIL fall-through.
                    if (strName.equals("Gallery")) {
                        new Thread(new Runnable() {
                            public void run() {
                                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(i, 101);
                            }
                        }).start();

                    } else if (strName.equals("Camera")) {
                        // cameraTask either starts the camera or asks for the permission first.
                        // Any exception is ignored, and the dialog closes either way.
                        try {
                            cameraTask();
                        } catch (Exception e) {

                        }
                        dialog.dismiss();


                    }
                }
            });
            builder.show();
        });

        // Each country change looks up the new dialing code. A success replaces country_id and the
        // phone limits and clears the typed number; a failure resets the picker in
        // onFetchResultZero.
        ccp.setOnCountryChangeListener(() -> {
            HashMap<String, String> hashMap1 = new HashMap<>();
            hashMap1.put("iso_code", "" + ccp.getSelectedCountryCodeWithPlus());
            try {
                apimanager._post_with_secreteonly("COUNTRY_LIST", "https://api.ridebooking.example/public/api/country-list", hashMap1, sessionmanager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        tvSelectPhone.setOnClickListener(v -> {

        });

        // Maps the button's position to the value the server receives. For example, checking the
        // second button gives index 1, so radioSelectedValue becomes 2. Any other index leaves the
        // previous value unchanged.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            View radioButton = radioGroup.findViewById(checkedId);
            int index = radioGroup.indexOfChild(radioButton);

            switch (index) {
                case 0:
                    radioSelectedValue = 1;
                    break;

                case 1:
                    radioSelectedValue = 2;
                    break;
            }

        });

        // Same position-to-value mapping as the gender group: the first button sends 1 and the
        // second sends 2 as smoker_type.
        smokerRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            View radioButton = smokerRadioGroup.findViewById(checkedId);
            int index = smokerRadioGroup.indexOfChild(radioButton);
            switch (index) {
                case 0:
                    radioSmokerSelectedValue = 1;
                    break;

                case 1:
                    radioSmokerSelectedValue = 2;
                    break;
            }

        });


        back.setOnClickListener(v -> {
            finalizeActivity();
        });

        // The Firebase flag takes precedence over the phone OTP flag. With neither set, a tap does
        // nothing. Both launches return under KEY_REGISTER, where phone_txt and country_id are
        // read back.
        phone_txt.setOnClickListener(v -> {
            if (sessionmanager.getAppConfig().getData().getGeneral_config().isOtp_from_firebase()) {
                startActivityForResult(new Intent(NormalSignUpActivity.this, OTPVerifierActivity.class).putExtra("VERIFIER_MODE", "FIREBASE").putExtra("VERIFIER_TYPE", "" + OTPVerifierActivity.SIGNUP_VERIFIER), KEY_REGISTER);
            } else {
                if (sessionmanager.getAppConfig().getData().getRegister().isUser_phone_otp()) {
                    startActivityForResult(new Intent(NormalSignUpActivity.this, OTPVerifierActivity.class).putExtra("VERIFIER_MODE", "PHONE").putExtra("VERIFIER_TYPE", "" + OTPVerifierActivity.SIGNUP_VERIFIER), KEY_REGISTER);
                }
            }
        });

        if (sessionmanager.getAppConfig().getData().getRegister().isSmoker()) {
            llShowSmokerLayout.setVisibility(View.VISIBLE);
        } else {
            llShowSmokerLayout.setVisibility(View.GONE);
        }

        terms_and_condition_arrow.setOnClickListener(v -> {
            // Passes country_id under the key "coutry_id" exactly as spelled. The value is still 0
            // if no country has been resolved yet.
            startActivity(new Intent(NormalSignUpActivity.this, TermsAndConditionActivity.class).putExtra("coutry_id", country_id).putExtra("from", "1"));
        });
        // Checking the box enables llRegister, but unchecking only shows a toast and leaves it
        // enabled. The register click checks the box again on its own.
        terms_and_condition_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (terms_and_condition_checkbox.isChecked()) {
                llRegister.setEnabled(true);
            } else {
                Toast.makeText(NormalSignUpActivity.this, "" + getResources().getString(R.string.please_check), Toast.LENGTH_SHORT).show();
            }
        });


        email_edttt.setOnClickListener(view -> {
            if (sessionmanager.getAppConfig().getData().getRegister().isUser_email_otp()) {
                startActivityForResult(new Intent(NormalSignUpActivity.this, OTPVerifierActivity.class).putExtra("VERIFIER_MODE", "EMAIL").putExtra("VERIFIER_TYPE", "" + OTPVerifierActivity.SIGNUP_VERIFIER), KEY_EMAIL);
            }

        });

        // Checks run top to bottom, and only the first failing one shows its toast. The image
        // check returns early, before any of the field checks.
        llRegister.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                if (sessionmanager.getAppConfig().getData().getRegister().isUserImage_enable()) {
                    if (imagePathCompressed.equals("")) {
                        Toast.makeText(NormalSignUpActivity.this, R.string.please_upload_gogd_quality_2, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Only the first name is required here; the last name is sent as typed, even when
                // empty.
                if (your_first_name_edit.getText().toString().equals("")) {
                    Toast.makeText(NormalSignUpActivity.this, R.string.first_name_signup, Toast.LENGTH_SHORT).show();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email_edttt.getText().toString().trim()).matches()
                        && sessionmanager.getAppConfig().getData().getRegister().isEmail()) {
                    Toast.makeText(NormalSignUpActivity.this, R.string.correct_email, Toast.LENGTH_SHORT).show();
                } else if (email_edttt.getText().toString().isEmpty() && sessionmanager.getAppConfig().getData().getRegister().isEmail()) {
                    Toast.makeText(NormalSignUpActivity.this, R.string.empty_email, Toast.LENGTH_SHORT).show();
                } else if (phone_txt.getText().toString().isEmpty() && sessionmanager.getAppConfig().getData().getRegister().isPhone() && sessionmanager.getAppConfig().getData().getRegister().isUser_phone_otp()) {
                    // With phone OTP on, the verified phone_txt must be filled. The next two
                    // checks cover the typed number when OTP is off.
                    Toast.makeText(NormalSignUpActivity.this, R.string.empty_phone, Toast.LENGTH_SHORT).show();
                } else if (edt_enter_phone.getText().toString().isEmpty() && sessionmanager.getAppConfig().getData().getRegister().isPhone() && !sessionmanager.getAppConfig().getData().getRegister().isUser_phone_otp()) {
                    Toast.makeText(NormalSignUpActivity.this, R.string.empty_phone, Toast.LENGTH_SHORT).show();
                } else if (!edt_enter_phone.getText().toString().isEmpty() && !isValidPhoneNumber(edt_enter_phone.getText().toString()) && !sessionmanager.getAppConfig().getData().getRegister().isUser_phone_otp()) {
                    Toast.makeText(NormalSignUpActivity.this, getResources().getString(R.string.valid_phone), Toast.LENGTH_SHORT).show();
                } else if (edt_pass_signup.getText().toString().equals("")) {
                    Toast.makeText(NormalSignUpActivity.this, R.string.enter_password, Toast.LENGTH_SHORT).show();
                } else if (edt_pass_signup.getText().toString().length() < 6) {
                    Toast.makeText(mContext, getResources().getString(R.string.correct_password), Toast.LENGTH_SHORT).show();
                } else if (edtCpFNumber.getText().toString().equals("") && sessionmanager.getAppConfig().getData().getGeneral_config().isUser_cpf_number_enable()) {
                    Toast.makeText(NormalSignUpActivity.this, "" + getString(R.string.enter_cpf_number_toast), Toast.LENGTH_SHORT).show();
                } else if (!Cpf.isValid(edtCpFNumber.getText().toString()) && sessionmanager.getAppConfig().getData().getGeneral_config().isUser_cpf_number_enable()) {
                    Toast.makeText(NormalSignUpActivity.this, "" + getString(R.string.enter_cpf_number_toast), Toast.LENGTH_SHORT).show();
                } else if (!terms_and_condition_checkbox.isChecked()) {
                    Toast.makeText(NormalSignUpActivity.this, "" + getResources().getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                } else if (edt_referral_code.getText().toString().equals("") && sessionmanager.getAppConfig().getData().getGeneral_config().isReferral_code_mandatory_user_signup()) {
                    Toast.makeText(NormalSignUpActivity.this, "" + getResources().getString(R.string.enter_referral_code), Toast.LENGTH_SHORT).show();
                } else if (!edt_conf_pass_signup.getText().toString().equals(edt_pass_signup.getText().toString())) {
                    Toast.makeText(NormalSignUpActivity.this, R.string.password_not_match, Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when every check passes. The "" + prefixes turn the field text
                    // into plain String values for the map.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("first_name", "" + your_first_name_edit.getText().toString());
                    params.put("last_name", "" + your_last_name_edit.getText().toString());
                    params.put("password", "" + edt_pass_signup.getText().toString());

                    // A verified number is sent as returned. Otherwise the picker's code is
                    // prepended, so "+91" and "12345678" become "+9112345678".
                    if (sessionmanager.getAppConfig().getData().getRegister().isUser_phone_otp()) {
                        params.put("phone", phone_txt.getText().toString());
                    } else {
                        params.put("phone", ccp.getSelectedCountryCodeWithPlus() + edt_enter_phone.getText().toString());
                    }

                    // Falls back to the Firebase token while the OneSignal id has not arrived or
                    // is empty.
                    if (PLAYER_ID == null || PLAYER_ID.equals("")) {
                        params.put("player_id", "" + FirebaseInstanceId.getInstance().getToken());
                    } else {
                        params.put("player_id", "" + PLAYER_ID);
                    }


                    // Always sent, even when email is not required, in which case it may be empty.
                    params.put("email", email_edttt.getText().toString());
                    params.put("country_id", String.valueOf(country_id));
                    // Gender is sent only when the gender layout is enabled; the value is -1 if no
                    // button was chosen.
                    if (sessionmanager.getAppConfig().getData().getRegister().isGender())
                        params.put("user_gender", String.valueOf(radioSelectedValue));

                    // Smoker fields are sent only when the smoker layout is enabled.
                    // allow_other_smoker comes from a separate checkbox read by
                    // getPreferenceSmoker.
                    if (sessionmanager.getAppConfig().getData().getRegister().isSmoker()) {
                        params.put("smoker_type", String.valueOf(radioSmokerSelectedValue));
                        params.put("allow_other_smoker", getPreferenceSmoker());
                    }

                    if (sessionmanager.getAppConfig().getData().getGeneral_config().isUser_cpf_number_enable()) {
                        params.put("user_cpf_number", "" + edtCpFNumber.getText().toString());
                    }

                    // Device details are sent with the sign-up. apk_version is a fixed string here
                    // and does not use appVersionName.
                    params.put("unique_no", "" + Settings.Secure.getString(NormalSignUpActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                    params.put("package_name", "com.drarovel.demotaxiapp");
                    params.put("apk_version", "7.1");
                    params.put("device", "1");
                    params.put("operating_system", "" + Build.VERSION.SDK_INT);
                    params.put("manufacture", "" + Build.MANUFACTURER);
                    params.put("model", "" + Build.MODEL);
                    params.put("referral_code", "" + edt_referral_code.getText().toString());
                    // With security questions enabled, this screen sends nothing. The params map
                    // and the compressed image path go to SecurityQuestion as extras.
                    if (sessionmanager.getAppConfig().getData().getGeneral_config().isSecurity_question()) {
                        startActivity(new Intent(NormalSignUpActivity.this, SecurityQuestion.class).putExtra("data", params).putExtra("profile_image", imagePathCompressed));

                    } else {

                        // The multipart post attaches the compressed file under profile_image. The
                        // earlier image check guarantees that imagePathCompressed is non-empty on
                        // this path.
                        if (sessionmanager.getAppConfig().getData().getRegister().isUserImage_enable()) {
                            HashMap<String, File> files = new HashMap<>();
                            files.put("profile_image", new File(imagePathCompressed));
                            try {
                                apimanager._post_image_with_secreteonly("REGISTER", "https://api.ridebooking.example/public/api/user/signup", params, files);
                            } catch (Exception e) {
                                // A failure to send is only logged. No toast appears, and the
                                // loading dialog state depends on what ApiManagerNew reported
                                // before the throw.
                                DrarovelLog.logE("Exception Caught while calling API " + e.getMessage(), "");
                            }
                        } else {
                            try {
                                // Without images the params go as a plain post. Both posts use the
                                // REGISTER urlType, which onFetchComplete handles the same way.
                                apimanager._post_with_secreteonly("REGISTER", "https://api.ridebooking.example/public/api/user/signup", params, sessionmanager);
                            } catch (Exception e) {
                                DrarovelLog.logE("Exception Caught while calling API " + e.getMessage(), "");
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Declared here but assigned in onCreate. It is used by every request on this screen.
     */
    ApiManagerNew apimanager;

    /**
     * Code 0 means a request has started, so the dialog is shown. Any other code dismisses it, but
     * only if it is currently showing.
     */
    @Override
    public void onAPIRunningState(int code, String message) {
        if (code == 0) {
            loading_dialog.show();
        } else {
            if (loading_dialog.isShowing()) {
                loading_dialog.dismiss();
            }
        }
    }

    /**
     * The length bounds are checked before the regex. For example, with MIN 6 and MAX 10,
     * "123456789012" has length 12 and returns false without running Patterns.PHONE.
     */
    public static final boolean isValidPhoneNumber(CharSequence target) {
        if (target == null || target.length() < MIN_PHONE_LENGTH || target.length() > MAX_PHONE_LENGTH) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * The limits must be set before the filter is built, because the LengthFilter reads
     * MAX_PHONE_LENGTH. The typed number is cleared since it may not fit the new country's limits.
     */
    private void setCountryCodeWithValidation(ModelCountryList data) {

        MAX_PHONE_LENGTH = data.getData().getMaxNumPhone();
        MIN_PHONE_LENGTH = data.getData().getMinNumPhone();

        edt_enter_phone.setText("");
        // Replaces any earlier filters with AppUtils.filter and the new maximum, so typing stops
        // at MAX_PHONE_LENGTH characters.
        edt_enter_phone.setFilters(new InputFilter[]{AppUtils.filter, new InputFilter.LengthFilter(MAX_PHONE_LENGTH)});
    }


    @Override
    public void onFetchComplete(Object response, String urlType) {
        ModelUserDetails userDetails = null;
        try {
            switch (urlType) {
                case "REGISTER":
                    // The access token is stored before USER_DETAILS is requested. That request is
                    // sent right after with the same sessionmanager.
                    ModelSignupLogin responseModel = SingletonGson.getInstance().fromJson("" + response, ModelSignupLogin.class);
                    sessionmanager.setAccessToken("" + responseModel.getData().getAccess_token());
                    Toast.makeText(mContext, "" + responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    HashMap<String, String> params = new HashMap<>();

                    try {
                        // player_id follows the response's push flag. If the push data is missing,
                        // the call throws and the catch falls back to PLAYER_ID.
                        if (responseModel.getData().getPush_notification().isFire_base()) {
                            sessionmanager.setFirebaseNotification(responseModel.getData().getPush_notification().isFire_base());
                            params.put("player_id", "" + FirebaseInstanceId.getInstance().getToken());
                        } else {
                            params.put("player_id", "" + PLAYER_ID);
                        }
                    } catch (Exception e) {
                        params.put("player_id", "" + PLAYER_ID);
                    }

                    params.put("apk_version", "7.1");
                    params.put("device", "1");
                    params.put("operating_system", "" + Build.VERSION.SDK_INT);
                    params.put("manufacture", "" + Build.MANUFACTURER);
                    params.put("model", "" + Build.MODEL);
                    params.put("unique_no", "" + Settings.Secure.getString(NormalSignUpActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID));
                    params.put("package_name", "com.drarovel.demotaxiapp");
                    // Chains the second request. Its response comes back to this method under
                    // USER_DETAILS.
                    apimanager._post("USER_DETAILS", "https://api.ridebooking.example/public/api/user/UserDetail", params, sessionmanager);
                    break;
                case "USER_DETAILS":
                    // Builds the login session from the fetched profile. The "" + prefixes turn
                    // the numeric and possibly null fields into strings, and the last argument is
                    // always empty.
                    userDetails = SingletonGson.getInstance().fromJson("" + response, ModelUserDetails.class);
                    sessionmanager.createLoginSession("" + userDetails.getData().getId(), userDetails.getData().getFirst_name(), userDetails.getData().getLast_name(),
                            userDetails.getData().getEmail(), userDetails.getData().getPassword(), userDetails.getData().getUserPhone(), "" + userDetails.getData().getPhone_code(),
                            "" + userDetails.getData().getUserProfileImage(),
                            "" + userDetails.getData().getUser_gender(), "" + userDetails.getData().getSmoker_type(),
                            "" + userDetails.getData().getAllow_other_smoker(),
                            "" + userDetails.getData().getUserSignupType(), "");

                    // With user documents enabled, the user goes to DocumentActivity without being
                    // marked logged in. Otherwise the session is marked logged in before routing.
                    if (sessionmanager.getAppConfig().getData().getGeneral_config().isUser_document()) {

                        startActivity(new Intent(NormalSignUpActivity.this, DocumentActivity.class));

                    } else {

                        sessionmanager.makeUserLoggedIn();
                        try {
                            // Routing by segment count: more than one opens module selection, and
                            // none opens MainActivity. Exactly one opens the TAXI or DELIVERY
                            // home, matched without regard to case, and any other slag opens
                            // nothing. A failure here shows its message as a toast.
                            if (sessionmanager.getAppConfig().getData().getSegments().size() > 1) {
                                startActivity(new Intent(NormalSignUpActivity.this, ModuleSelectionScreen.class).putExtra("app_version",appVersionName));
                            } else {


                                if (sessionmanager.getAppConfig().getData().getSegments().size() == 1) {
                                    if (sessionmanager.getAppConfig().getData().getSegments().get(0).getSlag().equalsIgnoreCase("TAXI")) {
                                        startActivity(new Intent(NormalSignUpActivity.this, MainActivity.class).putExtra("app_version",appVersionName));
                                    } else if (sessionmanager.getAppConfig().getData().getSegments().get(0).getSlag().equalsIgnoreCase("DELIVERY")) {
                                        startActivity(new Intent(NormalSignUpActivity.this, MainScreenActivity.class).putExtra("app_version",appVersionName));
                                    }
                                } else {
                                    startActivity(new Intent(NormalSignUpActivity.this, MainActivity.class).putExtra("app_version",appVersionName));
                                }

                            }

                        } catch (Exception e) {
                            Toast.makeText(NormalSignUpActivity.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    // Runs on both branches above. A country_id that is not an integer throws into
                    // the outer catch, which skips finalizeActivity and leaves this screen open.
                    sessionmanager.setcountryid(Integer.parseInt(userDetails.getData().getCountry_id()));


                    // Runs after the country id is saved, so a parse failure above leaves this
                    // screen open.
                    finalizeActivity();
                    break;
                case "COUNTRY_LIST":
                    // Changes state only when result is "1". Any other result leaves country_id,
                    // the limits and the typed phone as they were.
                    ModelCountryList modelCountryList = SingletonGson.getInstance().fromJson("" + response, ModelCountryList.class);
                    if (modelCountryList.getResult().equals("1")) {
                        country_id = modelCountryList.getData().getId();
                        sessionmanager.setcountryid(country_id);
                        setCountryCodeWithValidation(modelCountryList);
                    }
                    break;

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFetchResultZero(String message, String urlType) {
        // A failed country lookup resets the picker to the dialing code used for the first lookup.
        // Other urlTypes keep the picker, and so the typed phone number.
        if (urlType.equals("COUNTRY_LIST")) ccp.setCountryForPhoneCode(91);
        Toast.makeText(NormalSignUpActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the keyboard using the focused view's window token, and if the session is logged in,
     * also finishes the activity held in LoginActivity.activity. A failure there is caught, so
     * finish() still runs.
     */
    private void finalizeActivity() {

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        try {
            if (sessionmanager.isLoggedIn()) {
                LoginActivity.activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        finish();
    }

    /**
     * Reads this app's versionName from the package manager. The value is used only for the
     * app_version extras passed to the home screens.
     */
    private void getAppVersionName() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersionName = pInfo.versionName;
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case CAMERA_PICKER:
                // Only a successful capture is handled. The camera app wrote the full photo to
                // imageUri, which is loaded here and then rotated for display according to its
                // EXIF orientation.
                if (resultCode != RESULT_OK) break;
                try {
                    thumbnail = Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                imagePath = getRealPathFromURI(imageUri);
                ExifInterface ei = null;
                try {
                    ei = new ExifInterface(imagePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Undefined or normal orientations use the default branch and are shown unrotated.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                Bitmap bitmap = null;

                switch (orientation) {


                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotateImage(thumbnail, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateImage(thumbnail, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotateImage(thumbnail, 270);
                        break;

                    default:
                        bitmap = thumbnail;
                }

                driver_image.setImageBitmap(bitmap);
                // Compresses from the original file path, not the rotated bitmap. The compressed
                // path is what the multipart sign-up uploads.
                imagePathCompressed = new ImageCompressMode(NormalSignUpActivity.this).compressImage(imagePath);


                break;

            case FIREBASE_OTP_REQUEST_CODE:

                // The error branches are checked only inside RESULT_OK. A non-empty Firebase phone
                // number fills phone_txt, and the error codes show their toasts and return.
                IdpResponse response = IdpResponse.fromResultIntent(data);
                if (resultCode == RESULT_OK) {

                    if (!FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber().isEmpty()) {
                        String phone = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
                        phone_txt.setText(phone);

                    } else if (response == null) {
                        Toast.makeText(this, getResources().getString(R.string.signinfailed_string), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (response.getErrorCode() == 10) {
                        // no network
                        Toast.makeText(this, getResources().getString(R.string.nonetwork_string), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (response.getErrorCode() == 20) {
                        // unknown error
                        Toast.makeText(this, getResources().getString(R.string.unkown_error_string), Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

                break;

            // Reads the verified number and its country. If data is null, for example on a cancel,
            // the exception is ignored and both fields stay unchanged. A missing country_id extra
            // makes getInt return 0.
            case KEY_REGISTER:
                try {
                    phone_txt.setText("" + data.getExtras().getString("phone_number"));
                    country_id = data.getExtras().getInt("country_id");
                } catch (Exception e) {

                }
                break;

            // The verified email is read from the extra named "phone_number". A failure is only
            // printed, and execution then falls through to the gallery branch.
            case KEY_EMAIL:
                try {
                    email_edttt.setText("" + data.getExtras().getString("phone_number"));
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // no break: continues into the gallery result handling
            case 101:
                // Runs only when images are enabled. A null result intent throws, and the catch
                // leaves the current photo and paths untouched.
                try {
                    if (sessionmanager.getAppConfig().getData().getRegister().isUserImage_enable()) {
                        selectedImage = data.getData();
                        imagePath = getPath(selectedImage);
                        // The upload path comes from getPath and compression. The query below
                        // fetches the same file's path again, this time to build the on-screen
                        // preview.
                        imagePathCompressed = new ImageCompressMode(NormalSignUpActivity.this).compressImage(imagePath);

                        String[] filePath = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                        cursor.moveToFirst();

                        String picturePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
                        cursor.close();

                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // With inJustDecodeBounds set, only outWidth and outHeight are filled; no
                        // pixels are decoded here.
                        BitmapFactory.decodeFile(picturePath, options);

                        // halve the sample size until the image is close to 300px
                        int i = 1;
                        // Worked case: a 4000x3000 image gives 2000x1500 at i=1, 1000x750 at i=2
                        // and 500x375 at i=4, which are all at least 300, so i becomes 8. At i=8
                        // the width gives 250 and the loop stops, so the preview decodes at
                        // 500x375.
                        while (options.outWidth / i / 2 >= 300 && options.outHeight / i / 2 >= 300)
                            i *= 2;
                        options.inSampleSize = i;
                        options.inJustDecodeBounds = false;

                        bitmap1 = BitmapFactory.decodeFile(picturePath, options);
                        driver_image.setImageBitmap(bitmap1);
                    }
                } catch (Exception e) {

                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns a new bitmap rotated by the given angle with filtering on. A 90 or 270 degree turn
     * swaps the width and height.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    /**
     * Reads the smoker_ckbx checkbox directly and returns "1" if it is checked, otherwise "0". The
     * result is sent as allow_other_smoker.
     */
    protected String getPreferenceSmoker() {
        if (((CheckBox) findViewById(R.id.smoker_ckbx)).isChecked()) {
            return "1";
        } else {
            return "0";
        }

    }


    /**
     * Creates a MediaStore row first and passes its URI as EXTRA_OUTPUT, so the camera writes the
     * full photo there. Without the permission, EasyPermissions asks for it, and a grant calls
     * this method again through the annotation.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() throws Exception {

        if (EasyPermissions.hasPermissions(NormalSignUpActivity.this, Manifest.permission.CAMERA)) {
            // You can use the API that requires the permission.
            try {
                values = new ContentValues();
                values.put(Images.Media.TITLE, "New Picture");
                values.put(Images.Media.DESCRIPTION, "From your Camera");
                imageUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CAMERA_PICKER);
            } catch (Exception e) {

            }

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(NormalSignUpActivity.this, NormalSignUpActivity.this.getString(R.string.rationale_camera),
                    RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {

        }

    }

    /**
     * Reads the DATA column of the first row for the captured image's URI. The cursor is closed
     * before the path is returned.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        res = cursor.getString(column_index);
        cursor.close();
        return res;
    }

    /**
     * Uses managedQuery, which leaves the cursor's lifecycle to the activity, so the cursor is not
     * closed here. It returns the DATA column of the first row.
     */
    public String getPath(Uri uri) {
        Cursor cursor = null;
        String selectedImagePath = "";
        String[] projectUri = {MediaStore.Images.Media.DATA};
        cursor = managedQuery(uri, projectUri, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        selectedImagePath = cursor.getString(column_index);
        return selectedImagePath;
    }

    /**
     * Starts FirebaseUI sign-in limited to the phone provider. The result arrives under
     * FIREBASE_OTP_REQUEST_CODE, where the verified number is copied into phone_txt.
     */
    private void callFirebaseOtpMethod() {
        startActivityForResult(
                AuthUI.getInstance().createSignInIntentBuilder()
                        .setAvailableProviders(Arrays.asList(
                                new AuthUI.IdpConfig.Builder("phone").build()))
                        .build(),
                FIREBASE_OTP_REQUEST_CODE);
    }

}
