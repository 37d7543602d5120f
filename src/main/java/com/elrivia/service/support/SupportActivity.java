package com.elrivia.service.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: each wires its views' listeners in ClickTabListener().
 */
public abstract class SupportActivity extends AppCompatActivity {

    public abstract void ClickTabListener();
}
