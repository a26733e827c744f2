package com.dream.paylogin.interfaces;

import com.dream.paylogin.acts.BaseActivity;

public abstract class ActerActivity extends BaseActivity {
    public abstract void createActer();
}
