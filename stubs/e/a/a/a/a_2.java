// Stand-in for the application base class the app's Application extends (obfuscated name kept).
package e.a.a.a;

import android.app.Application;

public class a_2 extends Application {
}
