package common;

import com.quavivik.hjclass.adapter.model.ClassModel;

import o.AccountManager2;
import o.ClassDetailDao;

/** The account's stored class row (table tclass) as a ClassModel.ClassDetail (o.ClassDetailDao). */
public final class ClassDataHelper {
    private ClassDataHelper() {
    }

    /** Null when the user has no row for the class. */
    public static ClassModel.ClassDetail getClassDetail(AccountManager2 account, String classId) {
        return ClassDetailDao.getClassDetail(AccountManager2.getUserId(), classId);
    }
}
