package com.dream.paylogin.interfaces;

import com.base.BaseActivity;

public abstract class ActerActivity extends BaseActivity {
    public abstract void createActer();
}
