package com.melnetro.activty;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity that the app's secondary screens extend.
 */
public class BaseActivity extends AppCompatActivity {
}
