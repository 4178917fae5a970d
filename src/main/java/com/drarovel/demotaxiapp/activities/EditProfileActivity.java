/*
 * Lets the signed-in user view and change their profile: name, email, phone, gender, smoking
 * preferences and photo. On creation it fills the form from the user details cached in
 * SessionManager and sends two requests, country info and fresh user details. Their replies come
 * back through onFetchComplete, keyed by tag string; each is stored in the session and the views
 * are refilled through setDataonView. The text watchers compare each edit with the cached session
 * values to show or hide the save button. Save posts the form, as multipart when a camera or
 * gallery photo has left a compressed file path. App-config flags from the session decide which
 * widgets show, which are editable and which phone value is sent.
 */
package com.drarovel.demotaxiapp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.drarovel.demotaxiapp.R;
import com.drarovel.demotaxiapp.baseClass.BaseActivity;
import com.drarovel.demotaxiapp.customviews.typefaces.TypeFaceGoogleBold;
import com.drarovel.demotaxiapp.models.ModelEditProfile;
import com.drarovel.demotaxiapp.models.ModelUserDetails;
import com.drarovel.demotaxiapp.utils.ApiManagerNew;
import com.drarovel.demotaxiapp.utils.AppUtils;
import com.drarovel.demotaxiapp.utils.DrarovelLog;
import com.drarovel.demotaxiapp.utils.ImageCompressMode;
import com.drarovel.demotaxiapp.utils.SessionManager;
import com.drarovel.demotaxiapp.utils.SingletonGson;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.hbb20.CountryCodePicker;
import com.onesignal.OneSignal;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * ApiManagerNew reports to this activity through the APIFETCHER callbacks, passing back the tag
 * given with each request so replies can be told apart.
 */
public class EditProfileActivity extends BaseActivity implements ApiManagerNew.APIFETCHER {

    @Bind(R.id.email_address_txt)
    EditText emailAddressTxt;
    @Bind(R.id.phone_txt)
    TextView phoneTxt;
    @Bind(R.id.save)
    TypeFaceGoogleBold save;
    @Bind(R.id.radio1)
    RadioButton radio1;
    @Bind(R.id.radio2)
    RadioButton radio2;
    @Bind(R.id.radio_group)
    RadioGroup radioGroup;
    @Bind(R.id.root)
    LinearLayout root;
    @Bind(R.id.back)
    LinearLayout back;
    @Bind(R.id.last_name_txt)
    EditText last_name_txt;
    @Bind(R.id.first_name_txt)
    EditText first_name_txt;
    @Bind(R.id.change_password_lout)
    LinearLayout changePasswordLout;
    @Bind(R.id.iv_profile_pic_upload)
    CircleImageView ivProfilePicUpload;
    @Bind(R.id.progress_bar)
    CardView progressBar;
    @Bind(R.id.chnage_phone)
    LinearLayout chnage_phone;
    @Bind(R.id.edt_enter_phone)
    EditText edt_enter_phone;
    @Bind(R.id.tvSelectPhone)
    TextView tvSelectPhone;
    @Bind(R.id.edt_layout)
    LinearLayout edtLayout;
    @Bind(R.id.edit_phone_btn)
    LinearLayout editPhoneBtn;
    @Bind(R.id.smoke_radio_group)
    RadioGroup smoke_radio_group;
    @Bind(R.id.radio_smoke)
    RadioButton radio_smoke;
    @Bind(R.id.radio_non_smoker)
    RadioButton radio_non_smoker;
    ApiManagerNew apiManagerNew;
    CountryCodePicker ccp;
    SessionManager sessionmanager;
    ProgressDialog progressDialog;
    ImageCompressMode imagePathCompressed;
    /**
     * Request codes that onActivityResult switches on. KEY_REGISTER and KEY_EMAIL return from
     * OTPVerifierActivity, and CAMERA_PICKER and GALLERY_PICKER return from the photo sources.
     */
    private static final int KEY_REGISTER = 110;
    private static final int KEY_EMAIL = 111;
    private static final int CAMERA_PICKER = 122;
    private static final int RC_CAMERA_PERM = 123;
    private static final int GALLERY_PICKER = 124;
    /**
     * Path of the compressed photo chosen in this session. Empty means no new photo, and
     * editProfile then sends a plain post instead of a multipart upload.
     */
    private String compressedImagePath = "";
    private final String TAG = "EditProfileActivity";
    private ContentValues values;
    /**
     * MediaStore row created in cameraTask where the camera writes its full image. It must still
     * be set when the CAMERA_PICKER result arrives, because that branch reads the picture back
     * from here.
     */
    private Uri imageUri;
    private Bitmap thumbnail;
    /**
     * Starts at 10 and is replaced by the country's maximum once the COUNTRY_LIST reply is
     * handled.
     */
    private int MAX_PHONE_LENGTH = 10;
    int country_id;
    @Bind(R.id.llPhoneVerifyLayout) LinearLayout llPhoneVerifyLayout;
    @Bind(R.id.smoker_ckbx) CheckBox smoker_ckbx;
    /**
     * Smoker code sent as smoker_type: 1 for the first radio, 2 for the second. setDataonView
     * replaces the -1 with 1 or 2 before any save.
     */
    int radioSmokerSelectedValue = -1;
    /**
     * Gender code sent as user_gender: 1 for the first radio, 2 for the second. It is set by
     * setDataonView and by the gender radio listener.
     */
    int radioSelectedValue;
    @Bind(R.id.llGenderLayout) LinearLayout llGenderLayout;
    @Bind(R.id.llSmokerLayout) LinearLayout llSmokerLayout;
    @Bind(R.id.llAllowSmokerLayout) LinearLayout llAllowSmokerLayout;
    /**
     * Assigned by the OneSignal callback registered in onCreate, and empty until that callback
     * runs.
     */
    private String PLAYER_ID = "";
    String imagePath = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionmanager = new SessionManager(this);
        // The layout must be inflated before ButterKnife.bind, because binding looks up each @Bind
        // id in the inflated views.
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        // This activity is both context and listener, so every request made through apiManagerNew
        // reports back to onAPIRunningState and onFetchComplete.
        apiManagerNew = new ApiManagerNew(EditProfileActivity.this, this);
        progressDialog = new ProgressDialog(EditProfileActivity.this);
        // onAPIRunningState shows and hides this dialog around each request.
        progressDialog.setMessage(getResources().getString(R.string.profile_updated));
        ccp = findViewById(R.id.ccp);
        // The picker shows neither a flag nor a name code; it supplies the selected country code
        // for the country-list request.
        ccp.showFlag(false);
        ccp.showNameCode(false);
        ivProfilePicUpload.setOnClickListener(v -> openPickerDialog());
        // The OneSignal callback runs when ids are available and stores the player id that
        // viewProfileApi sends when Firebase notifications are off.
        OneSignal.idsAvailable((userId, registrationId) -> {
            PLAYER_ID = userId ;
        });
        Log.e("***PlayerId", ""+PLAYER_ID);

        HashMap<String, String> hashMap = new HashMap<>();
        // The dial code with a leading plus is sent as iso_code. The reply is handled under the
        // COUNTRY_LIST tag, which sets the phone-code label and the length limit.
        hashMap.put("iso_code", "" + ccp.getSelectedCountryCodeWithPlus());

        try {
            apiManagerNew._post_with_secreteonly("COUNTRY_LIST", "https://api.ridehail.example/platform/public/api/country-list", hashMap, sessionmanager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The details request runs asynchronously. Meanwhile the two calls below fill the form
        // from the cached session, and the USER_DETAILS reply refills it later.
        viewProfileApi();
        setDefaultGender();
        setDataonView();

        // The radio and text listeners are attached only after the initial fill above.
        // Programmatic checks and setText calls made there therefore cannot reveal the save
        // button.
        back.setOnClickListener(v -> {
            finish();
        });

        changePasswordLout.setOnClickListener(v -> {
            startActivity(new Intent(EditProfileActivity.this, ChangePasswordActivity.class));
        });

        // The checked button's position in the group, not its view id, decides the code: the first
        // child gives 1 and the second gives 2. Any other position leaves the value as it was.
        smoke_radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            View radioButton = smoke_radio_group.findViewById(checkedId);
            int idx = smoke_radio_group.indexOfChild(radioButton);
            switch (idx) {
                case 0:
                    radioSmokerSelectedValue = 1;
                    save.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    radioSmokerSelectedValue = 2;
                    save.setVisibility(View.VISIBLE);
                    break;
            }
        });

        editPhoneBtn.setOnClickListener(v -> {
            // Tapping opens the verifier only when the config requires phone OTP. Otherwise the
            // number is typed straight into edt_enter_phone and the tap does nothing.
            if (sessionmanager.getAppConfig().getData().getRegister().isUser_phone_otp()) {
                save.setVisibility(View.VISIBLE);
                // Both verifier modes use the same request code, so either result lands in the
                // KEY_REGISTER branch, which writes the verified number into phoneTxt.
                if (sessionmanager.getAppConfig().getData().getGeneral_config().isOtp_from_firebase()) {
                    Intent registerIntent = new Intent(EditProfileActivity.this, OTPVerifierActivity.class);
                    registerIntent.putExtra("VERIFIER_MODE", "FIREBASE");
                    registerIntent.putExtra("VERIFIER_TYPE", "" + OTPVerifierActivity.SIGNUP_VERIFIER);
                    startActivityForResult(registerIntent, KEY_REGISTER);
                } else {
                    Intent registerIntent = new Intent(EditProfileActivity.this, OTPVerifierActivity.class);
                    registerIntent.putExtra("VERIFIER_MODE", "PHONE");
                    registerIntent.putExtra("VERIFIER_TYPE", "" + OTPVerifierActivity.SIGNUP_VERIFIER);
                    startActivityForResult(registerIntent, KEY_REGISTER);
                }
            }
        });


        edtLayout.setOnClickListener(v -> {
            // When email OTP is required, setDataonView makes the email field non-focusable, so
            // this verifier is the way to change the address.
            if (sessionmanager.getAppConfig().getData().getRegister().isUser_email_otp()) {
                save.setVisibility(View.VISIBLE);
                Intent registerIntent = new Intent(EditProfileActivity.this, OTPVerifierActivity.class);
                registerIntent.putExtra("VERIFIER_MODE", "EMAIL");
                registerIntent.putExtra("VERIFIER_TYPE", "" + OTPVerifierActivity.SIGNUP_VERIFIER);
                startActivityForResult(registerIntent, KEY_EMAIL);
            }
        });

        // Same position-to-code mapping as the smoker group: the first child gives 1 and the
        // second gives 2.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            View radioButton = radioGroup.findViewById(checkedId);
            switch (radioGroup.indexOfChild(radioButton)) {
                case 0:
                    save.setVisibility(View.VISIBLE);
                    radioSelectedValue = 1;
                    break;
                case 1:
                    radioSelectedValue = 2;
                    save.setVisibility(View.VISIBLE);
                    break;
            }
        });

        first_name_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The "" + prefix turns a missing session value into the text "null". Typing that
                // matches the stored first name hides save, and any other text shows it.
                if (!s.toString().equals("" + sessionmanager.getUserDetails().get("user_first_name"))) {
                    save.setVisibility(View.VISIBLE);
                } else {
                    save.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_enter_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares against the stored number without its phone code, which is what
                // setDataonView puts into edt_enter_phone.
                if (!s.toString().equals("" + sessionmanager.getUserDetails().get("user_phone_number"))) {
                    save.setVisibility(View.VISIBLE);
                } else {
                    save.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        last_name_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows save whenever the last name differs from the session copy and hides it
                // when the text matches again.
                if (!s.toString().equals("" + sessionmanager.getUserDetails().get("user_last_name"))) {
                    save.setVisibility(View.VISIBLE);
                } else {
                    save.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailAddressTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows save whenever the email text differs from the stored address and hides it
                // on a match.
                if (!s.toString().equals("" + sessionmanager.getUserDetails().get("user_email"))) {
                    save.setVisibility(View.VISIBLE);
                } else {
                    save.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // An empty compressedImagePath makes editProfile choose the plain post, and any other
        // value uploads that file.
        save.setOnClickListener(v -> {
            if (!compressedImagePath.equals("")) {
                editProfile(compressedImagePath);
            } else {
                editProfile("");
            }
        });
    }

    private void viewProfileApi() {
        HashMap<String, String> hashMap = new HashMap<>();
        Log.e("**PlayerId*****","" + PLAYER_ID);
        // The push-registration id sent depends on the session flag. The Firebase token is sent
        // when Firebase notifications are on, and the OneSignal player id otherwise.
        if(sessionmanager.getFirebaseNotification()) {
            hashMap.put("player_id","" + FirebaseInstanceId.getInstance().getToken());
        }
        else {
            hashMap.put("player_id","" + PLAYER_ID);
        }
        hashMap.put("apk_version","7.1");
        hashMap.put("device","1");
        hashMap.put("operating_system","" + Build.VERSION.SDK_INT);
        hashMap.put("manufacture",""+ Build.MANUFACTURER);
        hashMap.put("model",""+ Build.MODEL);
        // Device details go with the request, with the Android secure id sent as unique_no.
        hashMap.put("unique_no",""+ Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        hashMap.put("package_name","com.drarovel.demotaxiapp");
        Log.e("**PlayerId2","" + PLAYER_ID);
        Log.e("**HashMap","" + hashMap.toString());
        try {
            // The reply arrives in onFetchComplete under USER_DETAILS, which rewrites the session
            // and refills the form.
            apiManagerNew._post("USER_DETAILS", "https://api.ridehail.example/platform/public/api/user/UserDetail", hashMap, sessionmanager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDefaultGender() {
        // Session codes "1" and "2" select the matching radio; any other stored value leaves both
        // buttons unchecked.
        radio1.setChecked((sessionmanager.getUserDetails().get("user_gender")).equals("1"));
        radio2.setChecked((sessionmanager.getUserDetails().get("user_gender")).equals("2"));
        radio_smoke.setChecked((sessionmanager.getUserDetails().get("user_smoker_type")).equals("1"));
        radio_non_smoker.setChecked((sessionmanager.getUserDetails().get("user_smoker_type")).equals("2"));
        // The allow-smoker box is checked only when the stored value is exactly "1".
        if ((sessionmanager.getUserDetails().get("user_allow_smoker")).equals("1")) {
            smoker_ckbx.setChecked(true);
        } else {
            smoker_ckbx.setChecked(false);
        }
    }

    private void editProfile(String path) {
        try {
            HashMap<String, File> imageList = new HashMap<>();
            // The image map is built even for an empty path, but only the multipart branch below
            // uses it.
            imageList.put("profile_image", new File(path));
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("first_name", "" + first_name_txt.getText().toString());
            hashMap.put("last_name", "" + last_name_txt.getText().toString());
            hashMap.put("user_gender", "" + radioSelectedValue);
            hashMap.put("email", "" + emailAddressTxt.getText().toString());

            // With phone OTP on, phoneTxt already holds code plus number from setDataonView or the
            // verifier. Otherwise the code label and the typed digits are joined, so a label of
            // "+1" and "5551234" become "+15551234".
            if (sessionmanager.getAppConfig().getData().getRegister().isUser_phone_otp()) {
                hashMap.put("phone", phoneTxt.getText().toString());
            } else {
                hashMap.put("phone", tvSelectPhone.getText().toString() + edt_enter_phone.getText().toString());
            }

            // Smoker fields are sent only when the config enables smoker options: smoker_type as 1
            // or 2 and allow_other_smoker as "1" or "0".
            if (sessionmanager.getAppConfig().getData().getRegister().isSmoker()) {
                hashMap.put("smoker_type", String.valueOf(radioSmokerSelectedValue));
                hashMap.put("allow_other_smoker", getPreferenceSmoker());
            }

            // The EDIT_PROFILE tag on both calls routes either reply to the same branch in
            // onFetchComplete.
            if (path.equals("")) {
                apiManagerNew._post("EDIT_PROFILE", "https://api.ridehail.example/platform/public/api/user/edit-profile", hashMap, sessionmanager);
            } else {
                apiManagerNew._post_image("EDIT_PROFILE", "https://api.ridehail.example/platform/public/api/user/edit-profile", hashMap, imageList, sessionmanager);
            }
        } catch (Exception e) {
            // A failure while building or sending the request is shown as a toast and logged
            // rather than thrown.
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            DrarovelLog.logE(TAG, "Exception caught while calling API " + e.getMessage());
        }
    }

    private void openPickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.upload_photo);
        // The order in which items are added fixes their positions: camera is position 0 and
        // gallery is position 1, as checked in the click handler.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(EditProfileActivity.this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add(getString(R.string.camera));
        arrayAdapter.add(getString(R.string.Gallery));
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    try {
                        // cameraTask either launches the camera or asks for permission, and
                        // EasyPermissions calls it again once permission is granted.
                        cameraTask();
                    } catch (Exception e) {
                    }
                } else if (which == 1) {
                    // The gallery result returns under GALLERY_PICKER, carrying the chosen image's
                    // content URI in the result data.
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    galleryIntent.setType("image/*");
                    startActivityForResult(galleryIntent, GALLERY_PICKER);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }



    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        // With the permission held, the camera starts at once. Without it, only the request is
        // made here, and the annotation brings control back after a grant.
        if (EasyPermissions.hasPermissions(EditProfileActivity.this, Manifest.permission.CAMERA)) {
            try {
                values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "New Picture");
                values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
                // An empty MediaStore row is created first to get a URI for the camera to write
                // the full-size picture. Because EXTRA_OUTPUT is set, the CAMERA_PICKER branch
                // reads the image from imageUri instead of from the result data.
                imageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, CAMERA_PICKER);
            } catch (Exception e) {
                Snackbar.make(root, "" + e.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // The rationale string is shown if the user has refused before, and RC_CAMERA_PERM
            // identifies the request when the result comes back.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }


    /**
     * Hands the result to EasyPermissions, which calls cameraTask again only once the camera
     * permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed only by request code; resultCode is not checked. A cancelled picker
        // returns null data, and each branch's try block absorbs the resulting exception.
        switch (requestCode) {
            case KEY_REGISTER:
                try {
                    // The verifier's "phone_number" extra becomes the phone text that editProfile
                    // sends when phone OTP is on.
                    phoneTxt.setText("" + data.getExtras().getString("phone_number"));
                    save.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
                break;
            case KEY_EMAIL:
                try {
                    // The verifier's result, read from its "phone_number" extra, is written into
                    // the email field and revealed for saving.
                    emailAddressTxt.setText("" + data.getExtras().getString("phone_number"));
                    save.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
                break;
            case CAMERA_PICKER:
                try {
                    // Loads the full-size capture from the MediaStore row that cameraTask passed
                    // to the camera.
                    thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    imagePath = getRealPathFromURI(imageUri);
                    // ExifInterface is given a file path here, so the content URI is first
                    // resolved through getRealPathFromURI.
                    ExifInterface ei = new ExifInterface(imagePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    Bitmap rotatedBitmap = null;
                    // The EXIF tag picks the rotation. ORIENTATION_ROTATE_90 turns the bitmap 90
                    // degrees, while normal or unknown tags keep it unchanged.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotatedBitmap = rotateImage(thumbnail, 90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotatedBitmap = rotateImage(thumbnail, 180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotatedBitmap = rotateImage(thumbnail, 270);
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        default:
                            rotatedBitmap = thumbnail;
                    }
                    // The rotation affects only this preview. The file compressed next is made
                    // from the path on disk.
                    ivProfilePicUpload.setImageBitmap(rotatedBitmap);
                    // The returned path is stored for the save button, which then uploads it as
                    // profile_image.
                    compressedImagePath = new ImageCompressMode(this).compressImage(getRealPathFromURI(imageUri));
                    save.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
                break;
            case GALLERY_PICKER:
                try {
                    // Compression needs a file path resolved through MediaStore, and the preview,
                    // which Glide loads straight from the URI, follows only once it has succeeded.
                    compressedImagePath = new ImageCompressMode(this).compressImage(getRealPathFromURI(data.getData()));
                    Glide.with(this).load(data.getData()).into(ivProfilePicUpload);
                    save.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    if (data != null) Snackbar.make(root, R.string.please_upload_gogd_quality_2, Snackbar.LENGTH_SHORT).show();
                }
                break;
        }

    }

    public String getRealPathFromURI(Uri contentUri) {
        // The whole row is queried and only its first entry's MediaStore DATA column is read,
        // giving the file-system path behind a content URI.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // With filtering on, createBitmap returns a new bitmap turned by the given angle. A
        // 4000x3000 source rotated 90 degrees comes out 3000x4000.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    /**
     * If the country reports a maximum of 10, input is capped at 10 characters on top of
     * AppUtils.filter. A non-numeric maximum makes the reply's parsing throw, which onFetchComplete
     * reports.
     */
    private void setCountryCodeWithValidation(ModelCountryList model) {
        tvSelectPhone.setText("" + model.getData().getPhonecode());
        MAX_PHONE_LENGTH = model.getData().getMaxNumPhone();
        edt_enter_phone.setFilters(new InputFilter[]{AppUtils.filter, new InputFilter.LengthFilter(MAX_PHONE_LENGTH)});
    }

    private void setDataonView() {
        // When email OTP is required, the field cannot take focus, so the address can change only
        // through the verifier opened from edtLayout.
        if (sessionmanager.getAppConfig().getData().getRegister().isUser_email_otp()) {
            emailAddressTxt.setFocusable(false);
        } else {
            emailAddressTxt.setFocusable(true);
        }

        // With phone OTP on, a read-only text shows code plus number. Otherwise only the number
        // goes into the editable field, and the code sits in tvSelectPhone.
        if (sessionmanager.getAppConfig().getData().getRegister().isUser_phone_otp()) {
            llPhoneVerifyLayout.setVisibility(View.GONE);
            phoneTxt.setVisibility(View.VISIBLE);
            phoneTxt.setText(sessionmanager.getUserDetails().get("user_phone_code") + sessionmanager.getUserDetails().get("user_phone_number"));
        } else {
            edt_enter_phone.setText("" + sessionmanager.getUserDetails().get("user_phone_number"));
            llPhoneVerifyLayout.setVisibility(View.VISIBLE);
            phoneTxt.setVisibility(View.GONE);
            edt_enter_phone.setVisibility(View.VISIBLE);
        }

        // Any stored smoker type other than "1" is treated as 2, so the value sent on save is
        // always 1 or 2 after this runs.
        if ((sessionmanager.getUserDetails().get("user_smoker_type")).equals("1")) {
            radioSmokerSelectedValue = 1;
        } else {
            radioSmokerSelectedValue = 2;
        }

        // Gender follows the same rule: "1" gives 1 and anything else gives 2.
        if ((sessionmanager.getUserDetails().get("user_gender")).equals("1")) {
            radioSelectedValue = 1;
        } else {
            radioSelectedValue = 2;
        }

        try {
            // Gender and smoker sections appear only when the registration config enables them.
            // Both smoker sections share the smoker flag.
            llGenderLayout.setVisibility(sessionmanager.getAppConfig().getData().getRegister().isGender() ? View.VISIBLE : View.GONE);
            llSmokerLayout.setVisibility(sessionmanager.getAppConfig().getData().getRegister().isSmoker() ? View.VISIBLE : View.GONE);
            llAllowSmokerLayout.setVisibility(sessionmanager.getAppConfig().getData().getRegister().isSmoker() ? View.VISIBLE : View.GONE);
            // The change-password entry is hidden when the stored password is an empty string.
            changePasswordLout.setVisibility(sessionmanager.getUserDetails().get("user_password").equals("") ? View.GONE : View.VISIBLE);
            tvSelectPhone.setText("" + sessionmanager.getUserDetails().get("user_phone_code"));
        } catch (Exception e) {
        }

        try {
            first_name_txt.setText(""+ sessionmanager.getUserDetails().get("user_first_name"));
            last_name_txt.setText("" + sessionmanager.getUserDetails().get("user_last_name"));
            emailAddressTxt.setText("" + sessionmanager.getUserDetails().get("user_email"));
            Log.d("**ImageUrl", "https://api.ridehail.example/platform/public/" + sessionmanager.getUserDetails().get("user_image") + "-ph=" + sessionmanager.getUserDetails().get("user_phone_number"));
            // The photo is loaded only when the stored image value is not the text "null".
            if (!(sessionmanager.getUserDetails().get("user_image")).equals("null")) {
                Glide.with(EditProfileActivity.this).load("" + sessionmanager.getUserDetails().get("user_image"))
                        .into(ivProfilePicUpload);
            }
        } catch (Exception e) {
            Snackbar.make(root, "" + e.getMessage(), Snackbar.LENGTH_SHORT).show();
            DrarovelLog.logE(TAG, "Exception caught while calling API " + e.getMessage());
        }
    }

    @Override
    public void onAPIRunningState(int state, String TAG) {
        // State 0 marks a request starting, and any other state hides the dialog.
        if (state == 0) {
            progressDialog.show();
        } else {
            progressDialog.hide();
        }
    }

    @Override
    public void onFetchComplete(Object response, String TAG) {

        try {
            // Replies are routed by the tag given when each request was made, and unknown tags are
            // ignored.
            switch (TAG) {
                case "COUNTRY_LIST":
                    ModelCountryList countryListModel = SingletonGson.getInstance().fromJson("" + response, ModelCountryList.class);
                    // Only result "1" is acted on. The country id is saved in the session, and the
                    // phone-code label and length filter are applied.
                    if (countryListModel.getResult().equals("1")) {
                        country_id = countryListModel.getData().getId();
                        sessionmanager.setcountryid(country_id);
                        setCountryCodeWithValidation(countryListModel);
                    }
                    break;
                case "EDIT_PROFILE":
                    ModelEditProfile editProfileModel = SingletonGson.getInstance().fromJson("" + response, ModelEditProfile.class);
                    Snackbar.make(root, "" + editProfileModel.getMessage(), Snackbar.LENGTH_SHORT).show();
                    // The returned profile replaces the session copy with an empty phone code. The
                    // details request that follows brings back the full record, including the
                    // code.
                    sessionmanager.createLoginSession("" + editProfileModel.getData().getId(), ""
                            + editProfileModel.getData().getFirst_name(),
                            editProfileModel.getData().getLast_name(),
                            "" + editProfileModel.getData().getEmail(),
                            "" + editProfileModel.getData().getPassword(), "" + editProfileModel.getData().getUserPhone(), "",
                            "" + editProfileModel.getData().getUserProfileImage(), "" + editProfileModel.getData().getUser_gender(),
                            editProfileModel.getData().getSmoker_type(),
                            editProfileModel.getData().getAllow_other_smoker(),
                            "" + sessionmanager.getUserDetails().get("logintype"), "");
                    viewProfileApi();
                    // Refilling after the session update makes each watcher compare equal text, so
                    // the save button is hidden again.
                    setDataonView();
                    break;
                case "USER_DETAILS":
                    ModelUserDetails userDetails = SingletonGson.getInstance().fromJson("" + response, ModelUserDetails.class);
                    // The server's user record replaces the cached session values, including phone
                    // code and signup type, before the form is refilled from them.
                    sessionmanager.createLoginSession("" + userDetails.getData().getId(),
                            userDetails.getData().getFirst_name(), userDetails.getData().getLast_name(),
                            userDetails.getData().getEmail(), userDetails.getData().getPassword(),
                            userDetails.getData().getUserPhone(), "" + userDetails.getData().getPhone_code(),
                            "" + userDetails.getData().getUserProfileImage(), "" + userDetails.getData().getUser_gender(),
                            "" + userDetails.getData().getSmoker_type(),
                            "" + userDetails.getData().getAllow_other_smoker(),
                            "" + userDetails.getData().getUserSignupType(), "");
                    setDataonView();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A parse or field error from any branch is shown in a snackbar and logged.
            Snackbar.make(root, "" + e.getMessage(), Snackbar.LENGTH_SHORT).show();
            DrarovelLog.logE(this.TAG, "Exception caught while parsing " + e.getMessage());
        }
    }

    @Override
    public void onFetchResultZero(String result, String TAG) {
        // When a request reports a zero result, the picker is set to phone code 91 and the
        // server's message is shown.
        ccp.setCountryForPhoneCode(91);
        Toast.makeText(EditProfileActivity.this, "" + result, Toast.LENGTH_SHORT).show();
    }

    private void showPlayerIdNullDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
        // The dialog cannot be dismissed without pressing retry, which restarts SplashActivity and
        // closes this screen.
        builder.setCancelable(false);
        builder.setMessage(R.string.it_seems_you_are_out_of_internet_connection)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(EditProfileActivity.this, SplashActivity.class));
                        finish();
                    }
                });
        builder.create().show();
    }

    protected String getPreferenceSmoker() {
        // Looks up the same checkbox as smoker_ckbx by id and turns its state into "1" when
        // checked or "0" otherwise, for allow_other_smoker.
        CheckBox smokerCheckBox = findViewById(R.id.smoker_ckbx);
        if (smokerCheckBox.isChecked()) {
            return "1";
        } else {
            return "0";
        }
    }
}
