/*
 * Shows the class-select centre as a vertical list with one row per module. Each row's view type
 * is its module's itemType; onCreateViewHolder builds a custom view for that type, and
 * onBindViewHolder hands the module's data to it through the Bindable interface. The page owns the
 * list and sorts the modules by the rank that indexOf gives. Views that report taps get the
 * listener that is held when they are built.
 */
package common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassSelectCenterListItemBean;
import com.quavivik.hjclass.newclassselectcenter.ClassCenterGuessLikeClassAdapter;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterGuessLikeModel;
import com.quavivik.hjclass.newclassselectcenter.widget.ChooseGoodClassView;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectCenterTeacherLiveView;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectCenterTopMarketingView;
import com.quavivik.hjclass.newclassselectcenter.widget.ClassSelectClassActivityView;
import com.quavivik.hjclass.newclassselectcenter.widget.TantanGoodClassView;

import java.util.ArrayList;
import java.util.List;

import o.Bindable;
import o.ClassSelectListener;

/**
 * The modules of the class-select centre, one row each, in the order of ITEM_TYPES: 1001 top
 * marketing (banners and categories), 1017 activities and popular guide, 1016 teachers' live
 * lessons, 1018 explored classes, 1019 guess what you like; 1015, the chosen classes, comes with
 * its data and goes last. A module without data shows its placeholder; a module of another type
 * takes no room.
 */
public class ClassSelectCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sets the sort order of the modules. 1015 is absent, so indexOf(1015) returns 5 and the
     * chosen classes sort after all of these; for example, indexOf(1016) is 2.
     */
    public static final int[] ITEM_TYPES = {1001, 1017, 1016, 1018, 1019};

    private final Context context;
    private List<ClassSelectCenterListItemBean> data;
    private ClassSelectListener listener;

    public ClassSelectCenterAdapter(Context context, List<ClassSelectCenterListItemBean> data) {
        this.context = context;
        // A null list from the constructor becomes an empty one, so getItemViewType and
        // onBindViewHolder can call get on it.
        this.data = data == null ? new ArrayList<ClassSelectCenterListItemBean>() : data;
    }

    /** The place of a module type in ITEM_TYPES; unknown types go last. */
    public static int indexOf(int itemType) {
        for (int i = 0; i < ITEM_TYPES.length; i++) {
            if (ITEM_TYPES[i] == itemType) {
                return i;
            }
        }
        return ITEM_TYPES.length;
    }

    /** Keeps the caller's list (the page adds, removes and sorts it, then notifies). */
    public void setData(List<ClassSelectCenterListItemBean> data) {
        // The list is kept, not copied, so later changes by the page show only after it calls a
        // notify method.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Read only in onCreateViewHolder, so rows created before this call do not get the new
     * listener.
     */
    public void setListener(ClassSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The module's itemType becomes the view type, so RecyclerView recycles a row only into a
        // slot of the same module.
        return data.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Types with no case, such as a module this list has no view for, get an UnknownModuleView
        // that hides itself.
        switch (viewType) {
            case 1001:
                view = new ClassSelectCenterTopMarketingView(context);
                break;
            case 1016:
                ClassSelectCenterTeacherLiveView live = new ClassSelectCenterTeacherLiveView(context);
                live.setItemOnClickListener(listener);
                view = live;
                break;
            case 1018:
                TantanGoodClassView tantan = new TantanGoodClassView(context);
                tantan.setListener(listener);
                view = tantan;
                break;
            case 1019:
                view = new GuessLikeView(context, parent);
                break;
            case 1017:
                view = new ClassSelectClassActivityView(context);
                break;
            case 1015:
                ChooseGoodClassView chosen = new ChooseGoodClassView(context);
                chosen.setListener(listener);
                view = chosen;
                break;
            default:
                view = new UnknownModuleView(context);
                break;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Every view from onCreateViewHolder is cast to Bindable here, so a view type added to the
     * switch must implement it or binding throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Bindable) holder.itemView).bindData(data.get(position).data);
    }

    /** A module this list has no view for: it takes no room. */
    private static class UnknownModuleView extends View implements Bindable {
        UnknownModuleView(Context context) {
            super(context);
        }

        @Override
        public void bindData(Object data) {
            // GONE leaves the row with no height in the list.
            setVisibility(GONE);
        }
    }

    /** "猜你喜欢": a title over the list of recommended classes. */
    private static class GuessLikeView extends android.widget.LinearLayout implements Bindable {
        private final ClassCenterGuessLikeClassAdapter adapter;

        /**
         * The parent argument is not used; the layout is inflated into this LinearLayout itself.
         */
        GuessLikeView(Context context, ViewGroup parent) {
            super(context);
            setOrientation(VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.layout_class_select_center_guess_like, this);
            RecyclerView list = (RecyclerView) findViewById(R.id.rv_guess_like_class_select_center);
            list.setLayoutManager(new LinearLayoutManager(context));
            // The inner list does not scroll on its own, so the outer list scrolls the whole
            // module.
            list.setNestedScrollingEnabled(false);
            adapter = new ClassCenterGuessLikeClassAdapter(context);
            list.setAdapter(adapter);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void bindData(Object data) {
            // Data that is not a List, null included, shows an empty list; the cast of the
            // elements is unchecked.
            adapter.setModels(data instanceof List ? (List<ClassSelectCenterGuessLikeModel>) data
                    : new ArrayList<ClassSelectCenterGuessLikeModel>());
        }
    }
}
