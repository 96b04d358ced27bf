/*
 * Holds a helper that treats a null list the same as an empty one.
 */
package zenlaRen.util;

import java.util.List;

public class Utils {
    public static <D> boolean isEmpty(List<D> list) {
        if (list == null) return true;
        return list.isEmpty();
    }

}
