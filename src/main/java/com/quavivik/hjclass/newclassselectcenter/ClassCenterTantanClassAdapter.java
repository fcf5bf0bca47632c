/*
 * RecyclerView adapter for tantan cards showing cover, title, view count and an optional tag. Data
 * comes from the constructor or setModels. An optional ClassSelectListener, set through
 * setClickListener, is told about each card click. Bind logs an exposure event chosen by type. A
 * click notifies the listener, passes the link to ClassHomepageUtils.openLink, then logs a
 * matching click event.
 */
package com.quavivik.hjclass.newclassselectcenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTantanClassModel;
import com.quavivik.hjclass.widgets.roundedImageView.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import o.ClassHomepageUtils;
import o.ClassSelectListener;
import o.ImageRequestManager;
import o.RequestOptions;

//课程中心探探课程界面的适配器
public class ClassCenterTantanClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;                        //上下文

    /**
     * Starts empty, so getItemCount is 0 before data arrives; it is then replaced by the caller's
     * list reference, which must not be null.
     */
    private List<ClassSelectCenterTantanClassModel> models = new ArrayList<>();   //数据List

    /**
     * Optional; when null, a click only opens the link and logs its event.
     */
    ClassSelectListener clickListener;

    public ClassCenterTantanClassAdapter(Context context){
        this.context = context;
    }

    public ClassCenterTantanClassAdapter(Context context, List<ClassSelectCenterTantanClassModel> models){
        this.context = context;
        this.models = models;
    }

    public void setClickListener(ClassSelectListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_center_tantan_class, parent, false);
        return new TantanViewHolder(view);
    }

    public void setModels(List<ClassSelectCenterTantanClassModel> models){
        this.models = models;
        // Refreshes every row, since the lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ClassSelectCenterTantanClassModel model = models.get(position);

        // The view count below is turned into text by concatenation, e.g. 1200 becomes "1200",
        // before it fills classselect_tantan_view_count.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.tantan_default_img);
        ImageRequestManager.with(context).apply(options).load(model.getImgUrl()).into(((TantanViewHolder)holder).classImage);
        ((TantanViewHolder)holder).className.setText(model.getTitle());
        ((TantanViewHolder)holder).peopleCount.setText(context.getString(R.string.classselect_tantan_view_count, ""+model.getViewCount()));
        // Null or empty tags hide the badge with GONE, which also clears a recycled row that
        // showed one.
        if ( TextUtils.isEmpty( model.getTags())){
            ((TantanViewHolder)holder).tipType.setVisibility(View.GONE);
        }else{
            ((TantanViewHolder) holder).tipType.setVisibility(View.VISIBLE);
            ((TantanViewHolder) holder).tipType.setText(model.getTags());
        }

        // Type "1" logs the testreport exposure, any other non-null type logs the advertorial one,
        // and a null type logs nothing. The event fires on every bind and carries the title and
        // url.
        if (null != models.get(position).getType()) {
            if (models.get(position).getType().equals("1")) {
                BIUtils.onEvent(context, "lesson_tantan_testreport_expoture", new String[]{"title", "url"}, new String[]{models.get(position).getTitle(), models.get(position).getLinkUrl()});
            } else {
                BIUtils.onEvent(context, "lesson_tantan_advertorial_expoture",new String[]{"title", "url"}, new String[]{models.get(position).getTitle(), models.get(position).getLinkUrl()});
            }
        }

        ((TantanViewHolder)holder).tantanItem.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // When set, the listener gets the id and type first; the link opens and the
                  // event logs either way.
                  if (null != clickListener) {
                      clickListener.onSelect(models.get(position).getId(), models.get(position).getType());
                  }
                  ClassHomepageUtils.openLink(context, models.get(position).getLinkUrl());

                  // Same rule as at bind time: "1" logs testreport, other non-null types log
                  // advertorial, and null logs nothing.
                  if (null != models.get(position).getType()) {
                      if (models.get(position).getType().equals("1")) {
                          BIUtils.onEvent(context, "lesson_tantan_testreport", new String[]{"title", "url"}, new String[]{models.get(position).getTitle(), models.get(position).getLinkUrl()});
                      } else {
                          BIUtils.onEvent(context, "lesson_tantan_advertorial", new String[]{"title", "url"}, new String[]{models.get(position).getTitle(), models.get(position).getLinkUrl()});
                      }
                  }

              }
        });


    }




    @Override
    public int getItemCount() {
        return models.size();
    }

    public class TantanViewHolder extends RecyclerView.ViewHolder {

        LinearLayout tantanItem;

        RoundedImageView classImage;                    //课程封面

        TextView className;                             //课程名字

        TextView peopleCount;                           //有多少人阅读

        TextView tipType;                               //右上角的类型标签


        /**
         * Looks up the card views once per inflated row; each id must exist in the inflated layout
         * or its field stays null.
         */
        public TantanViewHolder(View view){
            super(view);
            classImage = (RoundedImageView) view.findViewById(R.id.riv_class_image);
            className = (TextView) view.findViewById(R.id.tv_class_name);
            peopleCount = (TextView) view.findViewById(R.id.tv_people_count);
            tipType = (TextView) view.findViewById(R.id.tv_tip_type);
            tantanItem = (LinearLayout)view.findViewById(R.id.ll_tantan_item);
        }
    }

}
