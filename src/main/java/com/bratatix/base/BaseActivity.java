package com.bratatix.base;

/**
 * Base of the screens: the request, callback and status-bar handling of BaseVideoActivity under
 * the name the screens use.
 */
public abstract class BaseActivity extends BaseVideoActivity {
}
