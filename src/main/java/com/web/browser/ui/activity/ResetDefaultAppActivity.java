/*
 * Declares no members; its behaviour is BaseActivity's, unchanged.
 */
package com.web.browser.ui.activity;

import app.ui.activity.BaseActivity;

public class ResetDefaultAppActivity extends BaseActivity {
}
