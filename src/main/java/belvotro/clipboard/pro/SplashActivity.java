/*
 * Runs AppInitializer.init and then starts MainActivity. It finishes itself so Back from the main
 * screen does not return here.
 */
package belvotro.clipboard.pro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import belvotro.clipboard.pro.library.AppInitializer;

/**
 * Splash activity
 */

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
        openMain();
    }

    private void initialize() {
        AppInitializer.init();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
