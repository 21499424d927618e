package com.raldelor.shiyi;

import com.raldelor.shiyi.base.BaseApplication;

/**
 * The app's own Application under Robolectric, which calls onTerminate after every test: the app
 * ends its process there (System.exit), which would end the test run, so the host skips it.
 */
public class TestApplication extends BaseApplication {
    @Override
    public void onTerminate() {
    }
}
