/*
 * Abstract activity base whose subclasses each supply their own createLoader.
 */
package com.dream.paylogin.interfaces;

import com.base.BaseActivity;

public abstract class LoaderActivity extends BaseActivity {
    public abstract void createLoader();
}
