// Stand-in for an unidentified relocated helper (c2, after AndroidUtilCode's ColorUtils): a colour
// resource of the running application.
package c2;

import android.app.Application;

public final class d_2 {

    /** getColor */
    public static int a(int colorRes) {
        return app().getColor(colorRes);
    }

    /** The running application, as the framework holds it. */
    static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
