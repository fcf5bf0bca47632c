package common;

import com.quavivik.hjclass.model.LearningSystemLessonBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** A deep copy of a lesson list, so a filtered tab can drop units and sections of its own. */
public final class LessonBeanCopier {
    private LessonBeanCopier() {
    }

    public static LearningSystemLessonBean copy(LearningSystemLessonBean bean) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            out.close();
            return (LearningSystemLessonBean) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException("lesson list not copyable", e);
        }
    }
}
