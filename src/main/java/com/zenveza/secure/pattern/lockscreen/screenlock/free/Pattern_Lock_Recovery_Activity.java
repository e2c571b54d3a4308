/*
 * Shows the security-question recovery screen as a full-screen overlay window added through
 * WindowManager; the activity itself never calls setContentView. The stored question number
 * chooses the prompt. A matching answer clears "is_password_set", opens the main screen and
 * finishes both the pattern lock activity and this one. Cancel returns to the pattern lock
 * activity instead. While the screen is up, pause, resume and back all pull the task to the front,
 * and MyApplication.recoveryLockShowing is kept true until onDestroy decides its final value from
 * the "index" key.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zenveza.secure.pattern.lockscreen.screenlock.free.Custom.FlatButton_screen;

import helpers.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

import compat.WindowFlags;

public class Pattern_Lock_Recovery_Activity extends AppCompatActivity {
    /**
     * Static and reassigned in onCreate: first to an editor for "SettingPreference", then to one
     * for "MyPreferences". The confirm handler and onDestroy therefore commit to "MyPreferences".
     */
    static SharedPreferences.Editor prefsEditor;
    /**
     * Set to the newest instance in onCreate.
     */
    static Pattern_Lock_Recovery_Activity instance;
    Context appContext;
    EditText answerInput;
    FlatButton_screen cancelButton;
    TextView questionText;
    FlatButton_screen confirmButton;

    int counter = 0;
    TextView errorText;
    RelativeLayout rootLayout;
    SharedPreferences settingPrefs;
    WindowManager windowManager;
    SharedPreferences myPreferences;
    private AdView adView;

    /**
     * Read from "question_number" in "MyPreferences": values 1 to 6 select a question and any
     * other value, including the default 0, shows the generic prompt.
     */
    int questionNumber;

    /**
     * Returns the full display size including system bars, normalised to portrait. For example, a
     * 2400x1080 landscape reading becomes x=1080, y=2400, so the overlay covers the screen
     * whatever the current orientation.
     */
    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getRealSize(point);
        int width = Math.min(point.x, point.y);
        int height = Math.max(point.x, point.y);
        point.x = width;
        point.y = height;
        return point;
    }

    /**
     * toggleSoftInput flips the keyboard's visibility, so it is called only while the input method
     * is accepting text, which makes the toggle close an open keyboard.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * moveTaskToFront needs the reorder-tasks permission; any failure is printed and ignored so
     * callers such as onPause never crash.
     */
    public final void bringTaskToFront() {
        try {
            ((ActivityManager) Pattern_Lock_Recovery_Activity.this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(Pattern_Lock_Recovery_Activity.this.getTaskId(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // Back never leaves this screen; it only pulls the task forward again.
        Pattern_Lock_Recovery_Activity.this.bringTaskToFront();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = getApplicationContext();
        instance = this;

        settingPrefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        prefsEditor = settingPrefs.edit();

        WindowManager.LayoutParams params;
        // Picks the overlay window type by API level: TYPE_TOAST for M through N,
        // TYPE_APPLICATION_OVERLAY from O, and TYPE_SYSTEM_ERROR for every other level.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        }
        this.windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.rootLayout = new RelativeLayout(getBaseContext());
        // Width and height come from the portrait-normalised real size rather than from
        // MATCH_PARENT.
        Point point = getRealScreenSize(this);
        params.width = point.x;
        params.height = point.y;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowFlags.setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        // Plain assignment replaces the flags given to the constructor above, so only these three
        // flags are set on the overlay.
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // The layout is inflated into rootLayout, so every view lookup below goes through
        // rootLayout rather than the activity.
        View.inflate(this, R.layout.screen_lock_screen_recovery_password, this.rootLayout);
        try {
            // If the overlay cannot be added, for example without overlay permission, the whole
            // process exits.
            this.windowManager.addView(this.rootLayout, params);
        } catch (Exception e) {
            System.exit(0);
        }
        // Hides the navigation bar in sticky immersive mode; onResume applies this again each
        // time.
        this.rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
            window.setNavigationBarColor(Color.BLACK);
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        adView = rootLayout.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        ScreenHelper.attach(this);
        this.confirmButton = this.rootLayout.findViewById(R.id.confirmButton);
        this.cancelButton = this.rootLayout.findViewById(R.id.cancel);
        this.questionText = this.rootLayout.findViewById(R.id.questionsSpinner);
        this.answerInput = this.rootLayout.findViewById(R.id.answer);
        this.errorText = this.rootLayout.findViewById(R.id.error_sms);


        myPreferences = getSharedPreferences("MyPreferences", MODE_PRIVATE);
        prefsEditor = myPreferences.edit();
        questionNumber = myPreferences.getInt("question_number", 0);
        // The question strings here must stay in the same order as the list below, where index 0
        // is the generic prompt.
        switch (questionNumber) {
            case 1:
                this.questionText.setText("What is your pet name?");
                break;
            case 2:
                this.questionText.setText("Who is your favorite teacher?");
                break;
            case 3:
                this.questionText.setText("Who is your favorite actor?");
                break;
            case 4:
                this.questionText.setText("Who is your favorite actress?");
                break;
            case 5:
                this.questionText.setText("Who is your favorite cricketer?");
                break;
            case 6:
                this.questionText.setText("Who is your favorite footballer?");
                break;
            default:
                this.questionText.setText("Select your security question?");
                break;
        }


        // The list index equals the stored question number: 0 is the prompt and 1 to 6 are the
        // questions.
        List<String> questions = new ArrayList<>();
        questions.add("Select your security question?");
        questions.add("What is your pet name?");
        questions.add("Who is your favorite teacher?");
        questions.add("Who is your favorite actor?");
        questions.add("Who is your favorite actress?");
        questions.add("Who is your favorite cricketer?");
        questions.add("Who is your favorite footballer?");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, questions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        this.confirmButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Empty input is rejected first, so an empty stored answer (the default) can never
                // match.
                if (!Pattern_Lock_Recovery_Activity.this.answerInput.getText().toString().isEmpty()) {
                    // Exact, case-sensitive comparison against "answer" in "MyPreferences".
                    if (myPreferences.getString("answer", "").equals(Pattern_Lock_Recovery_Activity.this.answerInput.getText().toString())) {
                        Pattern_Lock_Recovery_Activity.this.hideKeyboard();
                        prefsEditor.putBoolean("is_password_set", false);
                        // commit writes synchronously, so the cleared flag is on disk before the
                        // main screen starts.
                        prefsEditor.commit();
                        Intent performAction = new Intent(Pattern_Lock_Recovery_Activity.this, Pattern_Lock_Main.class);
                        Pattern_Lock_Recovery_Activity.this.startActivity(performAction);
                        // Finishes the pattern lock screen through its static instance.
                        Pattern_Lock_Activity.instance.finish();
                        Pattern_Lock_Recovery_Activity.this.finish();
                        ScreenHelper.onDone(Pattern_Lock_Recovery_Activity.this);
                        return;
                    } else {
                        Pattern_Lock_Recovery_Activity.this.errorText.setVisibility(View.VISIBLE);
                        Pattern_Lock_Recovery_Activity.this.errorText.setText("Your answer didn't matched");
                        return;
                    }
                }
                Pattern_Lock_Recovery_Activity.this.errorText.setVisibility(View.VISIBLE);
                Pattern_Lock_Recovery_Activity.this.errorText.setText("Please write an answer");
            }
        });
        this.cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Pattern_Lock_Recovery_Activity.this.hideKeyboard();
                Intent intent = new Intent(Pattern_Lock_Recovery_Activity.this.appContext, Pattern_Lock_Activity.class);
                // NEW_TASK is needed because the application context starts the activity;
                // CLEAR_TOP reuses an existing pattern lock activity in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Pattern_Lock_Recovery_Activity.this.startActivity(intent);
                Pattern_Lock_Recovery_Activity.this.finish();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // An "index" of 0 means the lock is no longer showing: the flag is cleared and the pending
        // editor is committed. Any other value is reset to 0 and the flag stays true.
        if (settingPrefs.getInt("index", 0) == 0) {
            MyApplication.recoveryLockShowing = false;
            prefsEditor.commit();
        } else {
            settingPrefs.edit().putInt("index", 0).commit();
            MyApplication.recoveryLockShowing = true;
        }
        // The overlay belongs to WindowManager, not to the activity, so it must be removed here or
        // it would stay on screen after the activity is gone.
        windowManager.removeView(this.rootLayout);
        this.rootLayout.removeAllViews();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, this returns false without calling super; every other key goes to default
        // handling.
        return (keyCode != KeyEvent.KEYCODE_BACK) && (super.onKeyDown(keyCode, event));
    }

    protected void onPause() {
        // Marks the recovery screen as showing and pulls the task forward, so leaving it, for
        // example with Home, brings it back.
        MyApplication.recoveryLockShowing = true;
        bringTaskToFront();
        super.onPause();
    }

    protected void onResume() {
        // Set before super.onResume so the flag is already true while the resume runs.
        MyApplication.recoveryLockShowing = true;
        super.onResume();
        this.rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        bringTaskToFront();
    }
}
