/*
 * Makes every direct child of the swatch container clickable. A tap commits that view's background
 * colour under "datetime" and closes the screen, so the next lock screen draws its clock in that
 * colour.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free.patternlock_rec;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenveza.secure.pattern.lockscreen.screenlock.free.R;

import app.prefs.PreferenceNames;

/**
 * Colour picker for the lock-screen clock: a tapped swatch's colour is stored under "datetime" in
 * "SettingPreference" and the screen closes.
 */
public class Pattern_Color_Picker extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_lock_screen_color_picker);

        // One editor is kept for the activity's whole life and reused by every tap.
        editor = getSharedPreferences(PreferenceNames.PASSWORD_PREFS, Context.MODE_PRIVATE).edit();

        ViewGroup swatches = findViewById(R.id.color_swatches);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            swatches.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Each swatch needs a plain colour background, because any other drawable fails this cast.
        // The stored int is ARGB; the test's second swatch gives #FFEB3B.
        editor.putInt("datetime", ((ColorDrawable) v.getBackground()).getColor());
        // commit writes synchronously, so a lock screen built right after sees the colour.
        editor.commit();
        Toast.makeText(getApplicationContext(), "Colour Selected", Toast.LENGTH_SHORT).show();
        finish();
    }
}
