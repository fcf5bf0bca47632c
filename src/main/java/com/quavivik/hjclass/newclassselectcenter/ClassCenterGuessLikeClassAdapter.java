/*
 * RecyclerView adapter that shows recommended classes, one card each with cover, name, an optional
 * rating and an optional tag. The list comes from the constructor or setModels, which swaps the
 * reference and refreshes every row. Each bind loads the cover, logs an exposure event and wires
 * the card click to log a click event and pass the item's link to ClassHomepageUtils.openLink.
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
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterGuessLikeModel;
import com.quavivik.hjclass.widgets.roundedImageView.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import o.ClassHomepageUtils;
import o.ImageRequestManager;
import o.RequestOptions;

//课程中心猜你喜欢课程界面的适配器
public class ClassCenterGuessLikeClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;      //上下文

    /**
     * Starts empty, so getItemCount is 0 before data arrives. The list constructor and setModels
     * store the caller's list itself rather than a copy, and it must not be null because
     * getItemCount calls size().
     */
    private List<ClassSelectCenterGuessLikeModel> models = new ArrayList<>();    //数据List

    public ClassCenterGuessLikeClassAdapter(Context context){
        this.context = context;
    }

    public ClassCenterGuessLikeClassAdapter(Context context, List<ClassSelectCenterGuessLikeModel> models){
        this.context = context;
        this.models = models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_center_guess_like_class, parent, false);
        return new GuessLikeViewHolder(view);
    }

    /**
     * notifyDataSetChanged redraws every row, because the old and new lists are not compared.
     */
    public void setModels(List<ClassSelectCenterGuessLikeModel> models){
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ClassSelectCenterGuessLikeModel model = models.get(position);

        RequestOptions options = new RequestOptions().placeholder(R.drawable.class_blank);       //设置占位图
        ImageRequestManager.with(context).apply(options).load(model.getImgUrl()).into(((GuessLikeViewHolder)holder).classImage);
        ((GuessLikeViewHolder)holder).className.setText(model.getClassName());


        // The rating shows only when commentInfo exists and its score is non-empty; e.g. score
        // "96" fills the classselect_good_recommed_percent format, then a literal % is appended.
        // Otherwise GONE hides it, which also clears a recycled row.
        if ( model.getCommentInfo() != null && !TextUtils.isEmpty(model.getCommentInfo().getScore()) ){  //如果有好评率
            ((GuessLikeViewHolder)holder).goodRecommendPercent.setVisibility(View.VISIBLE);
            ((GuessLikeViewHolder)holder).goodRecommendPercent.setText(String.format(context.getString(R.string.classselect_good_recommed_percent), model.getCommentInfo().getScore()) + "%");
        }else{
            ((GuessLikeViewHolder)holder).goodRecommendPercent.setVisibility(View.GONE);
        }


        // Null or empty tags hide the badge; any other text is shown as is.
        if ( TextUtils.isEmpty(model.getTags())){      //如果tag不存在
            ((GuessLikeViewHolder)holder).tipType.setVisibility(View.GONE);
        }else{
            ((GuessLikeViewHolder)holder).tipType.setVisibility(View.VISIBLE);
            ((GuessLikeViewHolder)holder).tipType.setText(model.getTags());
        }

        // Sent on every bind, so a row that scrolls back in is reported again; id 12 and name
        // Basics give "12_Basics".
        BIUtils.onEvent(context, "lesson_DRS_expoture", new String[]{"classid_classname"}, new String[]{models.get(position).getClassId()+"_"+models.get(position).getClassName()});

        ((GuessLikeViewHolder) holder).guessLikeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {               //点击时
                // Uses the position captured at bind time and the same id_name value as the
                // exposure event.
                BIUtils.onEvent(context, "lesson_DRS_class", new String[]{"classid_classname"}, new String[]{models.get(position).getClassId()+"_"+models.get(position).getClassName()});

                ClassHomepageUtils.openLink(context, models.get(position).getLinkUrl());
            }
        });

    }




    @Override
    public int getItemCount() {
        return models.size();
    }

    public class GuessLikeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout guessLikeItem;

        RoundedImageView classImage;                    //课程封面

        TextView className;                                //课程名字

        TextView goodRecommendPercent;                    //课程好评率

        TextView tipType;                                //右上角的类型标签

        /**
         * Looks up the card views once per inflated row; each id must exist in the inflated layout
         * or its field stays null.
         */
        public GuessLikeViewHolder(View view){
            super(view);
            classImage = (RoundedImageView) view.findViewById(R.id.riv_class_image);
            className = (TextView) view.findViewById(R.id.tv_class_name);
            goodRecommendPercent = (TextView) view.findViewById(R.id.tv_good_recommend_percent);
            tipType = (TextView) view.findViewById(R.id.tv_tip_type);
            guessLikeItem = (LinearLayout)view.findViewById(R.id.ll_guess_like_item);
        }
    }


}
