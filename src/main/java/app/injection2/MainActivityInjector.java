/*
 * Static helpers that write a drawer repository and environment settings straight into a
 * MainActivity's fields; the caller decides when to run them.
 */
package app.injection2;

import app.environment.Environment;
import app.provider.DrawerRepository;
import com.dormeria.ui.screens.main.MainActivity;

public abstract class MainActivityInjector {
   public static void injectNavigator(MainActivity mainActivity, DrawerRepository navigator) {
      mainActivity.drawerRepository = navigator;
   }

   public static void injectAnalytics(MainActivity mainActivity, Environment analytics) {
      // The Environment argument goes into the activity's appSettings field.
      mainActivity.appSettings = analytics;
   }
}
