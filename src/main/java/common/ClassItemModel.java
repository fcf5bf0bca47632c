package common;

import java.util.ArrayList;
import java.util.List;

/** One row of a class list: its view type and the object the row shows. */
public class ClassItemModel {
    public int type;
    public Object data;

    public ClassItemModel(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /** One row of the given type per element; null for a null list. */
    public static List<ClassItemModel> fromList(int type, List<?> list) {
        if (list == null) {
            return null;
        }
        List<ClassItemModel> items = new ArrayList<>();
        for (Object o : list) {
            items.add(new ClassItemModel(type, o));
        }
        return items;
    }
}
