/*
 * Test helpers shared by the screen tests. They run a separate server process once per JVM, steer
 * ApiManagerNew to it, seed the session's app config, and drive sign-up, photo picking, camera
 * permission and verification through Robolectric, pumping the main looper until worker-thread
 * replies arrive.
 */
package com.drarovel.demotaxiapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.drarovel.demotaxiapp.R;
import com.drarovel.demotaxiapp.utils.SessionManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the server stand-in of stubs/ once, points api.base at it, and sets the session's app
 * config as the start would.
 */
public class AppTestSupport {

    /**
     * Stays 0 until the server is started; it is static so that later calls in the same JVM reuse
     * the running server.
     */
    private static int port;

    public static void startServer() throws Exception {
        if (port == 0) {
            // Binding port 0 lets the system pick a free port, which is read and then released so
            // the server can bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // Runs stubs/ApiServer.java with the same Java install in source-file mode, resolved
            // from the working directory, and merges its error output into the stream read below.
            Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/ApiServer.java", "" + port).redirectErrorStream(true).start();
            // The server process is killed when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Blocks until the server's first line; because error output is merged, a startup
            // failure shows up here and fails the assert.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            assertEquals("listening on " + port, line);
        }
        // Set on every call, since request reads the property afresh for each request.
        System.setProperty("api.base", "http://127.0.0.1:" + port);
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make the ten seconds; idling the paused main looper runs the
        // runOnUiThread posts that deliver the replies.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Stores stubs/app-config.json with the given "section.key=json value" changes as the app config.
     */
    public static SessionManager setConfig(String... changes) throws Exception {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/app-config.json")))).getAsJsonObject();
        for (String change : changes) {
            // Example: "register.phone=false" gives the path register, phone and sets
            // data.register.phone to false, while a change without a dot, such as "segments=[]",
            // replaces a top-level data key. The limit of 2 keeps any '=' inside the value.
            String[] path = change.split("=", 2)[0].split("\\.");
            JsonElement value = JsonParser.parseString(change.split("=", 2)[1]);
            (path.length == 1 ? data : data.getAsJsonObject(path[0])).add(path[path.length - 1], value);
        }
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Wrapped as a result-1 reply because the session stores the whole reply, as the splash
        // does.
        session.setAppConfig("{\"result\":\"1\",\"data\":" + data + "}");
        return session;
    }

    /**
     * Opens sign-up, waits for its country lookup and fills a form that passes every check.
     */
    public static NormalSignUpActivity fillSignUp(String email, String phone) throws Exception {
        NormalSignUpActivity signUp = Robolectric.setupActivity(NormalSignUpActivity.class);
        // Waits until the phone field carries two input filters, the sign that the screen's
        // country lookup has finished.
        await(() -> signUp.edt_enter_phone.getFilters().length == 2);
        signUp.your_first_name_edit.setText("Ana");
        signUp.your_last_name_edit.setText("Lima");
        signUp.email_edttt.setText(email);
        signUp.edt_enter_phone.setText(phone);
        signUp.edt_pass_signup.setText("secret1");
        signUp.edt_conf_pass_signup.setText("secret1");
        signUp.terms_and_condition_checkbox.setChecked(true);
        return signUp;
    }

    /**
     * Presses register and returns the screen that sign-up opened before closing.
     */
    public static Intent register(NormalSignUpActivity signUp) throws Exception {
        signUp.llRegister.performClick();
        // Sign-up finishes itself once registration succeeds; the intent it started is then read
        // from the shadow.
        await(signUp::isFinishing);
        return shadowOf(signUp).getNextStartedActivity();
    }

    /**
     * Chooses Gallery in the screen's photo dialog and answers the pick as the phone would: with
     * a media row whose file is a real 1600x1200 JPEG, or with none when it is not readable.
     */
    public static void pickFromGallery(Activity screen, View photo, boolean readable) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // A blank 1600x1200 image, which ImageCompressMode keeps at a sample of 1, since halving
        // its longer side falls below 1024.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // Static so that the provider instance Robolectric creates can read it; null makes queries
        // return an empty cursor.
        MediaRows.path = readable ? file.getPath() : null;
        // Registering under the media authority routes the screen's media-store query to
        // MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // Item 1 of the list dialog that opens is Gallery, and item 0 is Camera, as used below.
        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Waits because the picker may be started after the tap returns.
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // The result carries a content URI ending in row 1, which MediaRows answers with the path
        // set above.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    /**
     * Chooses Camera in the screen's photo dialog, denies the permission that it asks for, then
     * grants it, and returns the capture that the screen starts once granted.
     */
    public static Intent cameraAfterDenial(Activity screen, View photo) {
        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Choosing the camera must ask for a permission before capturing.
        Object asked = shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);
        String[] camera = {Manifest.permission.CAMERA};
        screen.onRequestPermissionsResult(123, camera, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial must not trigger a new request; the same object means nothing else was asked.
        assertSame("asked again after a denial", asked, shadowOf(screen).getLastRequestedPermission());
        // Granting in the shadow application makes later permission checks succeed before the
        // granted result is delivered.
        shadowOf(screen.getApplication()).grantPermissions(camera);
        screen.onRequestPermissionsResult(123, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(screen).getNextStartedActivityForResult(); // the permission request, answered above
        return capture;
    }

    /**
     * Taps the field, answers the verifier the screen opened with the value, and hands its result back.
     */
    public static void verify(Activity screen, View field, String mode, String value) {
        field.performClick();
        // The field's click must start the verifier for a result with the expected mode.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(mode, started.getStringExtra("VERIFIER_MODE"));
        // A real verifier is built from the started intent, so its mode extra applies.
        OTPVerifierActivity verifier = Robolectric.buildActivity(OTPVerifierActivity.class, started).setup().get();
        ((EditText) verifier.findViewById(R.id.edt_verifier_value)).setText(value);
        verifier.findViewById(R.id.btn_verify).performClick();
        // The verifier's result code and intent go back to the screen; a blank value leaves the
        // code at Activity's default RESULT_CANCELED with no intent.
        shadowOf(screen).receiveResult(started, shadowOf(verifier).getResultCode(), shadowOf(verifier).getResultIntent());
    }

    /**
     * Content provider that answers every query with one DATA column holding path, or with no rows
     * when path is null; its write methods do nothing.
     */
    public static class MediaRows extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (path != null) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
