/*
 * Declares an activity subclass with no members beyond what AppCompatActivity provides.
 */
package com.fennera.scanner.activity;

import android.support.v7.app.AppCompatActivity;

public class PolygonCropActivity extends AppCompatActivity {
}
