package o;

import android.content.Context;

import com.quavivik.hjclass.adapter.model.ClassMembersEntity.ContentEntity.GroupUserInfoEntity.ClassMemberBean;

import java.util.List;

import common.MemberGridAdapter;

/** A class's tutors as heads with names (the members page's header grid). */
public class TutorAdapter extends MemberGridAdapter {
    public TutorAdapter(Context context, List<ClassMemberBean> tutors) {
        super(context, null);
        setData(tutors);
    }
}
