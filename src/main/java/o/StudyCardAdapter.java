/*
 * Turns a list of StudyInfoBaseBean into three kinds of row, chosen by each bean's cardType
 * string: the ad carousel, a bare header holder, and a generic card whose title TextView and
 * content LinearLayout are filled at bind time. Bind chooses a card's contents from the runtime
 * class of bean.data, clearing old content views first, and passes article and operation taps to
 * the Listener. After binding, the adapter keeps the last bound carousel, header layout and
 * my-courses adapter so the study home can reach them. updateItems decides whether the shown list
 * is the caller's own list or a copy.
 */
package o;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ArticleBean;
import com.quavivik.hjclass.adapter.model.ConfigModel;
import com.quavivik.hjclass.adapter.model.StudyDataBean;
import com.quavivik.hjclass.adapter.model.StudyMyCoursesBean;
import com.quavivik.hjclass.adapter.model.TaskBean;
import com.quavivik.hjclass.adapter.model.TaskCardEntity;
import com.quavivik.hjclass.adapter.model.VPADBean;
import com.quavivik.hjclass.model.LearningForeignLanguageEveryDayBean;
import com.quavivik.hjclass.model.OperationBean;
import com.quavivik.hjclass.model.ReciteWordsBean;
import com.quavivik.hjclass.model.StudyInfoBaseBean;
import com.quavivik.hjclass.widgets.learningcard.VPADCard;

import java.util.ArrayList;
import java.util.List;

/**
 * The study home's cards, one row per StudyInfoBaseBean, drawn by card type: the DSP ad carousel
 * (18), my courses (16), study data (15), recite words (14), learn every day (13), live courses
 * (17), and the info flow's operation blocks (101), titles (102) and articles (103). A card
 * whose data has not arrived shows its placeholder text. The old study tab's list starts with a
 * row of type 0, an empty layout that holds its header, and adds the task (5, 8) and small-block
 * (10, 11) cards.
 */
public class StudyCardAdapter extends RecyclerView.Adapter<StudyCardAdapter.CardHolder> {

    /**
     * Positions passed here differ by card: for articles it is the adapter position captured at
     * bind time, and for operations it is the index inside the block's operationItems.
     */
    public interface Listener {
        void onArticleItemClick(ArticleBean articleBean, int position);

        void onOperationItemClick(OperationBean.OperationItemBean cardItem, int position);
    }

    /** The views of cards that the study home reaches into. */
    public static class CardCache {
        /**
         * A new adapter replaces this one each time a my-courses card is bound, so it holds the
         * most recently bound one, or null before any.
         */
        private CourseRecommendAdapter courseAdapter;

        public CourseRecommendAdapter getCourseAdapter() {
            return courseAdapter;
        }
    }

    /**
     * These are view types, not card types: cardType "18" maps to TYPE_VPAD, "0" to TYPE_HEADER,
     * and every other value to TYPE_CARD.
     */
    private static final int TYPE_CARD = 0;
    private static final int TYPE_VPAD = 1;
    private static final int TYPE_HEADER = 2;

    private final Context context;
    private List<StudyInfoBaseBean> items;
    private Listener listener;
    /**
     * The carousel of the last bound type-18 row; it is null until one is bound.
     */
    private VPADCard vpadCard;
    private final CardCache cardCache = new CardCache();
    private LinearLayout headerLayout;

    public StudyCardAdapter(Context context, List<StudyInfoBaseBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public List<StudyInfoBaseBean> getItems() {
        return items;
    }

    /** Shows this list; the study home keeps editing the same list and calls this again. */
    public void updateItems(List<StudyInfoBaseBean> newItems) {
        // Passing the list already held keeps that reference, so in-place edits show after the
        // notify. Any other list is copied, so later edits to it are not seen until it is passed
        // again.
        if (newItems != items) {
            items = new ArrayList<>(newItems);
        }
        notifyDataSetChanged();
    }

    public VPADCard getVpadCard() {
        return vpadCard;
    }

    public CardCache getCardCache() {
        return cardCache;
    }

    /** The layout of the type-0 row that holds the old study tab's header, once it is bound. */
    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).cardType;
        return "18".equals(type) ? TYPE_VPAD : "0".equals(type) ? TYPE_HEADER : TYPE_CARD;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header row is a bare LinearLayout with no children, so its holder's title and
            // content are null; this is why bind returns before using them for cardType "0".
            LinearLayout header = new LinearLayout(context);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new CardHolder(header);
        }
        int layout = viewType == TYPE_VPAD ? R.layout.layout_vp_ad_card : R.layout.item_study_card;
        return new CardHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(CardHolder holder, int position) {
        StudyInfoBaseBean bean = items.get(position);
        // This branch is chosen by the inflated view's class, not by cardType. The cast checks
        // only that data is a List; the element type is not checked here.
        if (holder.itemView instanceof VPADCard) {
            vpadCard = (VPADCard) holder.itemView;
            vpadCard.setData((List<VPADBean>) bean.data);
            return;
        }
        if ("0".equals(bean.cardType)) {
            headerLayout = (LinearLayout) holder.itemView;
            return;
        }
        // Holders are recycled, so the rows a previous bind added are removed before this card's
        // rows are added.
        holder.content.removeAllViews();
        // The title comes from cardTitle first; article, operation and String data overwrite it
        // below.
        holder.title.setText(cardTitle(bean));
        Object data = bean.data;
        if (data instanceof ArticleBean) {
            final ArticleBean article = (ArticleBean) data;
            final int pos = position;
            holder.title.setText(article.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onArticleItemClick(article, pos);
                    }
                }
            });
            // Article cards add no content rows.
            return;
        }
        // Clears a click listener a recycled holder may still carry from an article card.
        holder.itemView.setOnClickListener(null);
        if (data instanceof OperationBean) {
            OperationBean block = (OperationBean) data;
            holder.title.setText(block.blockName);
            if (block.operationItems != null) {
                for (int i = 0; i < block.operationItems.size(); i++) {
                    final OperationBean.OperationItemBean item = block.operationItems.get(i);
                    // The reported position is the item's index within this block, not the adapter
                    // position.
                    final int pos = i;
                    TextView row = addRow(holder, item.title);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onOperationItemClick(item, pos);
                            }
                        }
                    });
                }
            }
        } else if (data instanceof StudyMyCoursesBean) {
            // Each bind of this card builds a new nested list and a new adapter, and the adapter
            // is also published through cardCache.
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            cardCache.courseAdapter = new CourseRecommendAdapter(((StudyMyCoursesBean) data).getClassRecommendList());
            list.setAdapter(cardCache.courseAdapter);
            holder.content.addView(list);
        } else if (data instanceof StudyDataBean) {
            StudyDataBean studyData = (StudyDataBean) data;
            addRow(holder, context.getString(R.string.study_card_lessons_done, studyData.studyLessonTotal, studyData.lessonTotal));
        } else if (data instanceof ReciteWordsBean) {
            ReciteWordsBean words = (ReciteWordsBean) data;
            for (ReciteWordsBean.ListBean book : words.list) {
                addRow(holder, book.name);
            }
        } else if (data instanceof LearningForeignLanguageEveryDayBean) {
            for (LearningForeignLanguageEveryDayBean.Item item : ((LearningForeignLanguageEveryDayBean) data).getList()) {
                addRow(holder, item.title);
            }
        } else if (data instanceof TaskCardEntity && ((TaskCardEntity) data).getData() != null) {
            for (TaskBean task : ((TaskCardEntity) data).getData().getItems()) {
                addRow(holder, task.getClass_name());
            }
        } else if (data instanceof ConfigModel) {
            for (ConfigModel.SubConfigItem block : ((ConfigModel) data).getShowData()) {
                addRow(holder, block.getTitle());
            }
        } else if (data instanceof Integer) {
            // Integer data is the live-course count, formatted into the study_card_live_count
            // string.
            addRow(holder, context.getString(R.string.study_card_live_count, (Integer) data));
        } else if (data instanceof String) {
            holder.title.setText((String) data);
        } else if (bean.isInit || data == null) {
            addRow(holder, context.getString(R.string.study_card_loading));
        }
    }

    /**
     * The title is chosen in this order: the recite-words title when non-null, then the
     * learn-every-day title as given, else the string resource named study_card_title_ plus the
     * cardType. For example, type "15" looks up study_card_title_15; getIdentifier returns 0 for a
     * missing name, which gives an empty title.
     */
    private String cardTitle(StudyInfoBaseBean bean) {
        if (bean.data instanceof ReciteWordsBean && ((ReciteWordsBean) bean.data).title != null) {
            return ((ReciteWordsBean) bean.data).title;
        }
        if (bean.data instanceof LearningForeignLanguageEveryDayBean) {
            return ((LearningForeignLanguageEveryDayBean) bean.data).getTitle();
        }
        int res = context.getResources().getIdentifier("study_card_title_" + bean.cardType, "string", context.getPackageName());
        return res != 0 ? context.getString(res) : "";
    }

    /**
     * Appends one full-width, wrap-height TextView to the card's content and returns it, so
     * callers can attach a click.
     */
    private TextView addRow(CardHolder holder, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        holder.content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout content;

        CardHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_study_card_title);
            content = (LinearLayout) itemView.findViewById(R.id.ll_study_card_content);
        }
    }
}
