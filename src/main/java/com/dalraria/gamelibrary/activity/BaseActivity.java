package com.dalraria.gamelibrary.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the game library's screens that host fragments. */
public abstract class BaseActivity extends AppCompatActivity {
}
