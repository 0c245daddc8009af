package com.calmera.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the sign-in service's screen, which is not part of this app: a plain activity that
 * AccountActivity leaves for when no user is signed in.
 */
public class SignInActivity extends AppCompatActivity {
}
