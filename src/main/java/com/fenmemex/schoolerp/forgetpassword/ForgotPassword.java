/*
 * Activity that only inflates the actvity_forgotpassword layout as its content and attaches no
 * listeners or other behavior to it.
 */
package com.fenmemex.schoolerp.forgetpassword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.fenmemex.schoolerp.R;

public class ForgotPassword extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_forgotpassword);
    }
}
