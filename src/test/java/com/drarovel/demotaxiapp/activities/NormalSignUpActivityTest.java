package com.drarovel.demotaxiapp.activities;

import static com.drarovel.demotaxiapp.activities.AppTestSupport.await;
import static com.drarovel.demotaxiapp.activities.AppTestSupport.fillSignUp;
import static com.drarovel.demotaxiapp.activities.AppTestSupport.register;
import static com.drarovel.demotaxiapp.activities.AppTestSupport.setConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drarovel.demotaxiapp.activities.docpackage.DocumentActivity;
import com.drarovel.demotaxiapp.activities.securityques.SecurityQuestion;
import com.drarovel.demotaxiapp.delivery.MainScreenActivity;
import com.drarovel.demotaxiapp.utils.SessionManager;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NormalSignUpActivityTest {

    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        session = setConfig();
    }

    @Test
    public void openShowsWhatTheConfigAsksAndLooksUpTheCountry() throws Exception {
        NormalSignUpActivity plain = fillSignUp("", "");
        assertEquals(View.GONE, plain.frameDriverImage.getVisibility());
        assertEquals(View.VISIBLE, plain.llShowGenderLayout.getVisibility());
        assertEquals(View.VISIBLE, plain.llPhoneVerifyLayout.getVisibility());
        assertEquals(View.GONE, plain.phone_txt.getVisibility());
        assertEquals(View.GONE, plain.llCpfNumber.getVisibility());
        assertEquals("Enter referral code (if any)", plain.edt_referral_code.getHint().toString());
        assertEquals(1, plain.country_id);
        plain.edt_enter_phone.setText("98765432101234");
        assertEquals("9876543210", plain.edt_enter_phone.getText().toString());

        setConfig("register.userImage_enable=true", "register.gender=false", "register.smoker=false",
                "register.user_phone_otp=true", "register.user_email_otp=true",
                "general_config.user_cpf_number_enable=true", "general_config.referral_code_mandatory_user_signup=true");
        NormalSignUpActivity verified = fillSignUp("", "");
        assertEquals(View.VISIBLE, verified.frameDriverImage.getVisibility());
        assertEquals(View.GONE, verified.llShowGenderLayout.getVisibility());
        assertEquals(View.GONE, verified.llShowSmokerLayout.getVisibility());
        assertEquals(View.GONE, verified.llPhoneVerifyLayout.getVisibility());
        assertEquals(View.VISIBLE, verified.phone_txt.getVisibility());
        assertEquals(View.VISIBLE, verified.llCpfNumber.getVisibility());
        assertFalse(verified.email_edttt.isFocusable());
        assertEquals("Enter referral code", verified.edt_referral_code.getHint().toString());
    }

    @Test
    public void registerSignsUpAndOpensHome() throws Exception {
        NormalSignUpActivity signUp = fillSignUp("ana@mail.example", "9876543210");
        signUp.radioGroup.check(signUp.radioGroup.getChildAt(1).getId());
        assertEquals(MainActivity.class.getName(), register(signUp).getComponent().getClassName());
        assertTrue(session.isLoggedIn());
        HashMap<String, String> user = session.getUserDetails();
        assertEquals("Ana", user.get("user_first_name"));
        assertEquals("ana@mail.example", user.get("user_email"));
        assertEquals("+91", user.get("user_phone_code"));
        assertEquals("9876543210", user.get("user_phone_number"));
        assertEquals("2", user.get("user_gender"));
    }

    @Test
    public void optionalPhoneMayStayEmptyAndEmailDomainsMayHoldDigitsAndHyphens() throws Exception {
        setConfig("register.phone=false");
        assertEquals(MainActivity.class.getName(), register(fillSignUp("Ana.Lee@Mail-2.co", "")).getComponent().getClassName());
    }

    @Test
    public void checksShowTheFirstFailingRule() throws Exception {
        setConfig("general_config.user_cpf_number_enable=true", "general_config.referral_code_mandatory_user_signup=true");
        NormalSignUpActivity signUp = Robolectric.setupActivity(NormalSignUpActivity.class);
        await(() -> signUp.edt_enter_phone.getFilters().length == 2);
        String[][] steps = {
                {"your_first_name_edit", "Ana", "Please enter your first name."},
                {"email_edttt", "ana.rules@mail.example", "Please enter a correct e-mail address."},
                {"edt_enter_phone", "987654321", "Please enter your phone number."},
                {"edt_enter_phone", "9876543219", "Please enter a valid phone number."},
                {"edt_pass_signup", "abcde", "Please enter a password."},
                {"edt_pass_signup", "secret1", "The password must have at least 6 characters."},
                {"edtCpFNumber", "12345678900", "Please enter a valid CPF number."},
                {"edtCpFNumber", "12345678909", "Please enter a valid CPF number."},
                {"terms_and_conditions_checkbox", "", "Please accept the terms and conditions."},
                {"edt_referral_code", "FRIEND", "Enter referral code"},
                {"edt_conf_pass_signup", "secret1", "The passwords do not match."},
        };
        for (String[] step : steps) {
            signUp.llRegister.performClick();
            assertEquals(step[0], step[2], ShadowToast.getTextOfLatestToast());
            View field = signUp.findViewById(signUp.getResources().getIdentifier(step[0], "id", signUp.getPackageName()));
            if (field instanceof android.widget.CheckBox) {
                ((android.widget.CheckBox) field).setChecked(true);
            } else {
                ((android.widget.TextView) field).setText(step[1]);
            }
        }
        assertEquals("123.456.789-09", signUp.edtCpFNumber.getText().toString());
        assertEquals(MainActivity.class.getName(), register(signUp).getComponent().getClassName());
    }

    @Test
    public void securityQuestionsGetTheParamsAndNothingIsSent() throws Exception {
        setConfig("general_config.security_question=true", "register.userImage_enable=true");
        NormalSignUpActivity signUp = fillSignUp("ana.questions@mail.example", "9876543211");
        AppTestSupport.pickFromGallery(signUp, signUp.driver_image, true);
        signUp.llRegister.performClick();
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(SecurityQuestion.class.getName(), next.getComponent().getClassName());
        HashMap<?, ?> params = (HashMap<?, ?>) next.getSerializableExtra("data");
        assertEquals("+919876543211", params.get("phone"));
        assertEquals("ana.questions@mail.example", params.get("email"));
        assertEquals(signUp.imagePathCompressed, next.getStringExtra("profile_image"));
        assertFalse(signUp.loading_dialog.isShowing());
        assertEquals("", session.getAccessToken());
    }

    @Test
    public void configRoutesTheNewUser() throws Exception {
        setConfig("general_config.user_document=true");
        assertEquals(DocumentActivity.class.getName(), register(fillSignUp("route@mail.example", "9876543200")).getComponent().getClassName());
        assertFalse(session.isLoggedIn());
        String[][] routes = {
                {"[]", MainActivity.class.getName()},
                {"[{\"slag\":\"delivery\"}]", MainScreenActivity.class.getName()},
                {"[{\"slag\":\"TAXI\"},{\"slag\":\"DELIVERY\"}]", ModuleSelectionScreen.class.getName()},
        };
        for (int i = 0; i < routes.length; i++) {
            setConfig("segments=" + routes[i][0]);
            Intent next = register(fillSignUp("route" + i + "@mail.example", "987654320" + (i + 1)));
            assertEquals(routes[i][1], next.getComponent().getClassName());
            assertEquals("7.1", next.getStringExtra("app_version"));
        }
    }

    @Test
    public void photoFromGalleryIsPreviewedAndUploaded() throws Exception {
        setConfig("register.userImage_enable=true");
        NormalSignUpActivity signUp = fillSignUp("ana.photo@mail.example", "9876543212");
        shadowOf(signUp).receiveResult(AppTestSupport.cameraAfterDenial(signUp, signUp.driver_image), Activity.RESULT_CANCELED, null);
        signUp.llRegister.performClick();
        assertEquals("Please upload a good quality photo of yourself.", ShadowToast.getTextOfLatestToast());
        AppTestSupport.pickFromGallery(signUp, signUp.driver_image, true);
        assertTrue(signUp.imagePathCompressed.startsWith(signUp.getFilesDir().getPath()));
        assertEquals(400, ((android.graphics.drawable.BitmapDrawable) signUp.driver_image.getDrawable()).getBitmap().getWidth());
        register(signUp);
        try (InputStream picture = new URL(session.getUserDetails().get("user_image")).openStream()) {
            assertEquals(0xFF, picture.read());
            assertEquals(0xD8, picture.read());
        }
    }

    @Test
    public void verifiedPhoneAndEmailFillTheForm() throws Exception {
        setConfig("register.user_phone_otp=true", "register.user_email_otp=true");
        NormalSignUpActivity signUp = fillSignUp("", "");
        session.setcountryid(2);
        AppTestSupport.verify(signUp, signUp.phone_txt, "PHONE", "+5511987654321");
        assertEquals("+5511987654321", signUp.phone_txt.getText().toString());
        assertEquals(2, signUp.country_id);
        AppTestSupport.verify(signUp, signUp.email_edttt, "EMAIL", "ana.otp@mail.example");
        assertEquals("ana.otp@mail.example", signUp.email_edttt.getText().toString());
    }

    @Test
    public void termsOpenWithTheCountryAndTheirCheckboxEnablesRegister() throws Exception {
        NormalSignUpActivity signUp = Robolectric.setupActivity(NormalSignUpActivity.class);
        signUp.terms_and_condition_arrow.performClick();
        Intent terms = shadowOf(signUp).getNextStartedActivity();
        assertEquals(TermsAndConditionActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(1, terms.getIntExtra("coutry_id", 0));
        signUp.terms_and_condition_checkbox.setChecked(true);
        assertTrue(signUp.llRegister.isEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());
        signUp.terms_and_condition_checkbox.setChecked(false);
        assertEquals("Please accept the terms and conditions.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesSignUpAndTheLoginScreen() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        session.makeUserLoggedIn();
        NormalSignUpActivity signUp = Robolectric.setupActivity(NormalSignUpActivity.class);
        signUp.back.performClick();
        assertTrue(signUp.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void countryReplySetsPhoneLimitsAndOnlyItsZeroReplyResetsPicker() throws Exception {
        register(fillSignUp("ana.taken@mail.example", "9876543213"));
        NormalSignUpActivity signUp = fillSignUp("ana.taken@mail.example", "");
        signUp.ccp.setCountryForPhoneCode(55);
        await(() -> signUp.country_id == 2);
        signUp.edt_enter_phone.setText("119876543210");
        assertEquals("11987654321", signUp.edt_enter_phone.getText().toString());
        signUp.llRegister.performClick();
        await(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("55", signUp.ccp.getSelectedCountryCode());
        assertEquals("11987654321", signUp.edt_enter_phone.getText().toString());
        assertFalse(signUp.isFinishing());
        signUp.ccp.setCountryForPhoneCode(44);
        await(() -> "91".equals(signUp.ccp.getSelectedCountryCode()) && signUp.country_id == 1);
    }
}
