/*
 * An empty AppCompatActivity subclass with no behavior of its own.
 */
package com.fennera.scanner.activity;

import android.support.v7.app.AppCompatActivity;

public class LandingActivity extends AppCompatActivity {
}
