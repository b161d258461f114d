// Stand-in for an unidentified relocated JSON array (nc), parsed from JSON text; toString is the
// JSON text.
package nc;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 extends JSONArray {

    public a_2(String json) throws JSONException {
        super(json);
    }
}
