/*
 * Asks for storage and phone-state access as soon as the screen opens, and again on each press of
 * its button. After every answer it checks both grants itself. Only when both are held does it
 * scan the library into MusicLibrary's static lists, open ActivityHome and finish.
 */
package com.brarinix.wavemusicplayer.View.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brarinix.wavemusicplayer.R;
import com.brarinix.wavemusicplayer.Service.MusicLibrary;

/**
 * Shown when a permission is denied: asks for both again and, once granted, loads the library
 * and opens ActivityHome as ActivityPermission would have.
 */
public class PermissionRequireActivit extends Activity {

    String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_require);
        findViewById(R.id.btn_permission_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same request code 1 as onCreate; the result handler ignores the code.
                requestPermissions(requiredPermissions, 1);
            }
        });
        requestPermissions(requiredPermissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the live grants rather than grantResults, so results from either request path are
        // handled alike; any missing permission leaves the screen open for another try.
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // The instance is discarded; the constructor's scan fills the static lists that
        // ActivityHome reads.
        new MusicLibrary(getApplicationContext());
        startActivity(new Intent(this, ActivityHome.class));
        finish();
    }
}
