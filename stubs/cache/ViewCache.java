// Stand-in for the layout library's view cache: only the members this project calls.
package cache;

import java.util.HashMap;
import java.util.Map;

public final class ViewCache {
    public final Map<Object, Object> items = new HashMap<>();
}
