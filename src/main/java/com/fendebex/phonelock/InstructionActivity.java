/*
 * Shows a static instructions screen by setting its layout, with no further logic or state.
 */
package com.fendebex.phonelock;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InstructionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
    }
}
