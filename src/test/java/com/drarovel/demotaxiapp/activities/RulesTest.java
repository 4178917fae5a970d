package com.drarovel.demotaxiapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputFilter;
import android.widget.EditText;

import com.drarovel.demotaxiapp.utils.ApiManagerNew;
import com.drarovel.demotaxiapp.utils.AppUtils;
import com.drarovel.demotaxiapp.utils.Cpf;
import com.drarovel.demotaxiapp.utils.Mask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void cpfNeedsBothCheckDigits() {
        assertTrue(Cpf.isValid("123.456.789-09"));
        assertTrue(Cpf.isValid("52998224725"));
        assertFalse(Cpf.isValid("123.456.789-00"));
        assertFalse(Cpf.isValid("123.456.789-19"));
        assertFalse(Cpf.isValid("1234567890"));
        assertFalse(Cpf.isValid("111.111.111-11"));
    }

    @Test
    public void maskLaysDigitsIntoItsPattern() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(Mask.insert("###.###.###-##", field));
        field.setText("1234");
        assertEquals("123.4", field.getText().toString());
        field.setText("12a345678909777");
        assertEquals("123.456.789-09", field.getText().toString());
    }

    @Test
    public void phoneFilterKeepsOnlyDigits() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{AppUtils.filter, new InputFilter.LengthFilter(10)});
        field.setText("+91 98-76");
        assertEquals("919876", field.getText().toString());
    }

    @Test
    public void failedRequestEndsTheRunningStateAndAnswersNothing() throws Exception {
        System.setProperty("api.base", "http://127.0.0.1:1");
        List<String> calls = new ArrayList<>();
        new ApiManagerNew(Robolectric.setupActivity(LoginActivity.class), new ApiManagerNew.APIFETCHER() {
            public void onAPIRunningState(int state, String tag) {
                calls.add(tag + state);
            }

            public void onFetchComplete(Object response, String tag) {
                calls.add("complete");
            }

            public void onFetchResultZero(String message, String tag) {
                calls.add("zero");
            }
        })._post_with_secreteonly("COUNTRY_LIST", "https://api.ridebooking.example/public/api/country-list", new HashMap<>(), null);
        AppTestSupport.await(() -> calls.size() > 1);
        assertEquals("[COUNTRY_LIST0, COUNTRY_LIST1]", calls.toString());
    }
}
