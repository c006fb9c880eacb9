package de.obviza.vtrainer.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base activity of the View-based screens.
 */
public class BaseActivity extends AppCompatActivity {
}
