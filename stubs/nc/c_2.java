// Stand-in for an unidentified relocated JSON object (nc): put under a short name; toString is
// the JSON text.
package nc;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 extends JSONObject {

    /** put */
    public c_2 D(String name, Object value) {
        try {
            put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
