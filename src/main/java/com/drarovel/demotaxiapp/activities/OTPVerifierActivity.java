/*
 * Verification screen opened for a result: it shows one field, hinted as e-mail or phone by the
 * VERIFIER_MODE extra, and on press returns the trimmed value with the session's country id, or
 * toasts and stays open while the field is blank.
 */
package com.drarovel.demotaxiapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.drarovel.demotaxiapp.R;
import com.drarovel.demotaxiapp.baseClass.BaseActivity;
import com.drarovel.demotaxiapp.utils.SessionManager;

/**
 * Stand-in for the one-time-code sign-in service (SMS, e-mail or Firebase phone codes cannot be
 * had here): it takes the phone number, with its country code, or the e-mail address as typed and
 * answers it as verified under "phone_number", with the session's country under "country_id".
 */
public class OTPVerifierActivity extends BaseActivity {

    public static final int SIGNUP_VERIFIER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verifier);
        // Only the exact extra "EMAIL" selects e-mail mode; a missing or other value gives phone
        // mode.
        boolean email = "EMAIL".equals(getIntent().getStringExtra("VERIFIER_MODE"));
        EditText value = findViewById(R.id.edt_verifier_value);
        value.setHint(email ? R.string.email : R.string.phone);
        findViewById(R.id.btn_verify).setOnClickListener(v -> {
            // Whitespace alone counts as blank, so no result is set and the screen stays open.
            if (value.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, email ? R.string.empty_email : R.string.empty_phone, Toast.LENGTH_SHORT).show();
                return;
            }
            // The country id is whatever the session last stored, or 0 if none was ever stored.
            setResult(RESULT_OK, new Intent().putExtra("phone_number", value.getText().toString().trim())
                    .putExtra("country_id", new SessionManager(this).getcountryid()));
            finish();
        });
    }
}
