/*
 * Application subclass whose startup only runs the framework's default onCreate.
 */
package app;

import android.app.Application;

public class app_2 extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
