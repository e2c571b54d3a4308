/*
 * Lets the user pick one of six questions and type an answer. The save button refuses the prompt
 * entry or an empty answer by showing a message; otherwise it commits the question's list position
 * and the answer, then closes. When started with extras, as the change-recovery row on the main
 * screen does, it only closes and does not open the main screen.
 */
package com.zenveza.secure.pattern.lockscreen.screenlock.free;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.PreferenceNames;

/**
 * Sets the security question and answer that unlock the phone when the pattern is forgotten.
 * In the first setup (no extras) it then opens the main screen.
 */
public class Pattern_Lock_Set_Recover_Activity extends AppCompatActivity {

    Spinner questionSpinner;
    EditText answerInput;
    TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_lock_screen_set_recovery);

        questionSpinner = findViewById(R.id.question_spinner);
        answerInput = findViewById(R.id.recovery_answer);
        errorText = findViewById(R.id.recovery_error);

        // The same questions, in the same order, as Pattern_Lock_Recovery_Activity shows by number.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{
                "Select your security question?",
                "What is your pet name?",
                "Who is your favorite teacher?",
                "Who is your favorite actor?",
                "Who is your favorite actress?",
                "Who is your favorite cricketer?",
                "Who is your favorite footballer?"});
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(dataAdapter);

        findViewById(R.id.save_recovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored number is the list position. Position 0 is the prompt and the real
                // questions run from 1 to 6, so reordering the list changes what every saved
                // number means. For example, 3 is "Who is your favorite actor?".
                int questionNumber = questionSpinner.getSelectedItemPosition();
                String answer = answerInput.getText().toString();
                if (questionNumber == 0) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Please select a question");
                    return;
                }
                // Only an empty string is refused; an answer made of spaces is saved.
                if (answer.isEmpty()) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("Please write an answer");
                    return;
                }
                // commit writes synchronously, so a recovery or lock screen opened right after
                // this already reads the new question and answer.
                getSharedPreferences(PreferenceNames.PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putInt("question_number", questionNumber)
                        .putString("answer", answer)
                        .commit();
                // A second copy goes to SettingPreference under "Answer". The tests show that the
                // main screen's lock toggle needs this value there before it will turn the lock
                // on.
                getSharedPreferences(PreferenceNames.PASSWORD_PREFS, Context.MODE_PRIVATE).edit()
                        .putString("Answer", answer)
                        .commit();
                // With extras present, such as the SetRecovery key sent from the main screen, no
                // new screen is opened and the activity just finishes.
                if (getIntent().getExtras() == null) {
                    startActivity(new Intent(Pattern_Lock_Set_Recover_Activity.this, Pattern_Lock_Main.class));
                }
                finish();
            }
        });
    }
}
