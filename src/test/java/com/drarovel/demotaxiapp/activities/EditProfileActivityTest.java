package com.drarovel.demotaxiapp.activities;

import static com.drarovel.demotaxiapp.activities.AppTestSupport.await;
import static com.drarovel.demotaxiapp.activities.AppTestSupport.fillSignUp;
import static com.drarovel.demotaxiapp.activities.AppTestSupport.register;
import static com.drarovel.demotaxiapp.activities.AppTestSupport.setConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.drarovel.demotaxiapp.utils.SessionManager;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        session = setConfig();
    }

    /**
     * Signs a new user up through sign-up and opens edit profile once its details are refreshed.
     */
    private EditProfileActivity open(String email, String phone) throws Exception {
        register(fillSignUp(email, phone));
        EditProfileActivity edit = Robolectric.setupActivity(EditProfileActivity.class);
        await(() -> edit.edt_enter_phone.getFilters().length == 2 && !edit.progressDialog.isShowing());
        return edit;
    }

    @Test
    public void openFillsTheViewsFromSessionAndServer() throws Exception {
        register(fillSignUp("bea@mail.example", "9876543220"));
        HashMap<String, String> user = session.getUserDetails();
        session.createLoginSession(user.get("user_id"), "Stale", "Lima", user.get("user_email"), "secret1",
                "9876543220", "+91", "null", "1", "2", "1", "1", "");
        EditProfileActivity edit = Robolectric.setupActivity(EditProfileActivity.class);
        assertTrue(edit.radio1.isChecked());
        assertTrue(edit.smoker_ckbx.isChecked());
        await(() -> edit.first_name_txt.getText().toString().equals("Ana"));
        assertEquals("Ana", session.getUserDetails().get("user_first_name"));
        assertEquals("+91", edit.tvSelectPhone.getText().toString());
        assertEquals("9876543220", edit.edt_enter_phone.getText().toString());
        assertEquals(View.GONE, edit.save.getVisibility());
        edit.edt_enter_phone.setText("98765432209");
        assertEquals("9876543220", edit.edt_enter_phone.getText().toString());
    }

    @Test
    public void saveSendsTheChangesAndRefreshes() throws Exception {
        EditProfileActivity edit = open("bea.save@mail.example", "9876543221");
        edit.first_name_txt.setText("Bea");
        edit.radio2.setChecked(true);
        edit.radio_smoke.setChecked(true);
        edit.smoker_ckbx.setChecked(true);
        edit.edt_enter_phone.setText("9876543231");
        assertEquals(View.VISIBLE, edit.save.getVisibility());
        edit.save.performClick();
        await(() -> "+91".equals(session.getUserDetails().get("user_phone_code")) && "Bea".equals(session.getUserDetails().get("user_first_name")));
        HashMap<String, String> user = session.getUserDetails();
        assertEquals("9876543231", user.get("user_phone_number"));
        assertEquals("2", user.get("user_gender"));
        assertEquals("1", user.get("user_smoker_type"));
        assertEquals("1", user.get("user_allow_smoker"));
        assertEquals("Profile updated", ((TextView) edit.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void photoFromGalleryIsUploadedOnSave() throws Exception {
        EditProfileActivity edit = open("bea.photo@mail.example", "9876543222");
        AppTestSupport.cameraAfterDenial(edit, edit.ivProfilePicUpload);
        AppTestSupport.pickFromGallery(edit, edit.ivProfilePicUpload, false);
        assertEquals(View.GONE, edit.save.getVisibility());
        await(() -> edit.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Please upload a good quality photo of yourself.", ((TextView) edit.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        AppTestSupport.pickFromGallery(edit, edit.ivProfilePicUpload, true);
        assertEquals(View.VISIBLE, edit.save.getVisibility());
        edit.save.performClick();
        await(() -> session.getUserDetails().get("user_image").endsWith(".jpg"));
    }

    @Test
    public void verifiedPhoneAndEmailAreSaved() throws Exception {
        EditProfileActivity edit = open("bea.otp@mail.example", "9876543223");
        setConfig("register.user_phone_otp=true", "register.user_email_otp=true");
        AppTestSupport.verify(edit, edit.editPhoneBtn, "PHONE", "+919876543233");
        AppTestSupport.verify(edit, edit.edtLayout, "EMAIL", "bea.new@mail.example");
        edit.save.performClick();
        await(() -> "bea.new@mail.example".equals(session.getUserDetails().get("user_email")));
        assertEquals("9876543233", session.getUserDetails().get("user_phone_number"));
    }

    @Test
    public void changePasswordOpensAndBackCloses() throws Exception {
        EditProfileActivity edit = open("bea.password@mail.example", "9876543224");
        edit.changePasswordLout.performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        edit.back.performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void zeroReplyShowsItsMessageAndResetsPicker() throws Exception {
        register(fillSignUp("bea.taken@mail.example", "9876543225"));
        EditProfileActivity edit = open("bea.other@mail.example", "9876543226");
        edit.ccp.setCountryForPhoneCode(55);
        edit.emailAddressTxt.setText("bea.taken@mail.example");
        edit.save.performClick();
        await(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("91", edit.ccp.getSelectedCountryCode());
        assertEquals("bea.other@mail.example", session.getUserDetails().get("user_email"));
    }
}
