/*
 * Fills a sign-in grid of task-card days: each cell shows a face icon and a bottom label whose
 * style depends on whether the day is done, is today, or is still open. setTaskCardInfo stores the
 * card and also queues every detail that is not yet done into pendingDetails. startRandomAnimation
 * then runs a background timer that, on each tick, marks one random pending detail with isShowAnim
 * and posts to the handler. The handler's notifyDataSetChanged rebuilds the views, so that cell
 * plays the jump animation. release stops the timer and empties the queue, and pendingDetails is
 * locked on itself because both the caller's thread and the timer thread use it.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.MainPunchEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import common.AppLogger;

public class PunchGridAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private final Context context;
    /**
     * Source of both getCount and getView; while it is null the grid is empty.
     */
    private MainPunchEntity.TaskCardInfo taskCardInfo;
    /**
     * At most one timer is kept here; each startRandomAnimation call replaces it.
     */
    private ScheduledExecutorService scheduler = null;
    /**
     * Nine face drawables, indexed directly by grid position in getView, so positions 0 to 8 each
     * get their own face.
     */
    private int[] faceIcons = {R.drawable.signin_face1, R.drawable.signin_face2,
            R.drawable.signin_face3, R.drawable.signin_face4, R.drawable.signin_face5,
            R.drawable.signin_face6, R.drawable.signin_face7, R.drawable.signin_face8, R.drawable.signin_face9
    };

    /**
     * Details not yet done, shared with the timer thread and guarded by synchronizing on the list
     * itself.
     */
    private List<MainPunchEntity.TaskCardDetail> pendingDetails = new ArrayList<>();

    public PunchGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not refresh the grid by itself. Only details with is_task false are queued, and entries
     * from any earlier call stay queued until release clears them.
     */
    public void setTaskCardInfo(MainPunchEntity.TaskCardInfo cardInfo) {
        taskCardInfo = cardInfo;
        if (cardInfo != null && cardInfo.task_card_details != null && cardInfo.task_card_details.size() > 0) {
            synchronized (pendingDetails) {
                for (int i = 0; i < cardInfo.task_card_details.size(); i++) {
                    MainPunchEntity.TaskCardDetail detail = cardInfo.task_card_details.get(i);
                    if (!detail.is_task) {
                        pendingDetails.add(detail);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return taskCardInfo != null && taskCardInfo.task_card_details != null ? taskCardInfo.task_card_details.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.debug("getView" + position);
        if (taskCardInfo != null && taskCardInfo.task_card_details != null) {
            MainPunchEntity.TaskCardDetail detail = taskCardInfo.task_card_details.get(position);
            // A fresh view is inflated on every call, so animations are started anew whenever the
            // data set is refreshed.
            View view = inflater.inflate(R.layout.layout_grid_punch_item, parent, false);
            TextView tvBottomViewPunch = (TextView) view.findViewById(R.id.tv_bottom_view_punched);
            TextView tvBottomViewUnPunched = (TextView) view.findViewById(R.id.tv_bottom_view_unpunched);
            View rlPunchBottomView = view.findViewById(R.id.rl_punch_bottom_view);
            ImageView ivFace = (ImageView) view.findViewById(R.id.iv_face);
            ivFace.setBackgroundResource(faceIcons[position]);
            // Three cases: a done day other than today gets the punched label "+N学币"; today,
            // whether done or not, gets "今日" and the rotating light; any other day gets the
            // unpunched "+N" label and may jump. For example, is_task true with is_today true
            // takes the second branch.
            if (detail.is_task && !detail.is_today) {
                tvBottomViewPunch.setVisibility(View.VISIBLE);
                tvBottomViewUnPunched.setVisibility(View.GONE);
                tvBottomViewPunch.setText("+" + detail.award_xb + "学币");

                tvBottomViewPunch.setTextColor(Color.parseColor("#ffcf9e"));
                rlPunchBottomView.setBackgroundResource(R.drawable.signin_padcheck);
                setPunchMargin(ivFace, true);
            } else if (detail.is_today) {
                tvBottomViewPunch.setVisibility(View.VISIBLE);
                tvBottomViewUnPunched.setVisibility(View.GONE);

                tvBottomViewPunch.setText("今日");
                tvBottomViewPunch.setTextColor(Color.parseColor("#ffffff"));

                rlPunchBottomView.setBackgroundResource(R.drawable.signin_padcheck);
                setPunchMargin(ivFace, true);
                startLightAnimation(view);
            } else {
                tvBottomViewPunch.setVisibility(View.GONE);
                tvBottomViewUnPunched.setVisibility(View.VISIBLE);

                tvBottomViewUnPunched.setText("+" + detail.award_xb);

                rlPunchBottomView.setBackgroundResource(R.drawable.signin_paduncheck);
                setPunchMargin(ivFace, false);
                // isShowAnim is set by the timer in startRandomAnimation, which clears it on every
                // other pending detail.
                if (detail.isShowAnim) {
                    startJumpAnimation(ivFace);
                }
            }
            return view;
        }
        return null;
    }

    /**
     * Spins the light background using the rotate_360 animation; the linear interpolator keeps the
     * turning speed constant instead of easing in and out.
     */
    private void startLightAnimation(View view) {
        View ivLight = view.findViewById(R.id.iv_background);
        ivLight.setBackgroundResource(R.drawable.signin_light);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_360);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        ivLight.startAnimation(operatingAnim);
    }

    // 上跳、停留、落下
    private void startJumpAnimation(final ImageView imageView) {
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0,
                -context.getResources().getDimension(R.dimen.padding_17_normal));
        translate.setDuration(250);
        // fillAfter keeps the icon at the raised offset until translate2 takes over, so it does
        // not snap back between stages.
        translate.setFillAfter(true);
        final TranslateAnimation translate1 = new TranslateAnimation(0, 0, -context.getResources()
                .getDimension(R.dimen.padding_17_normal), 0);
        translate1.setDuration(250);
        translate1.setFillAfter(true);
        // Starts and ends at the same raised offset, so it only holds the icon up for its
        // duration.
        final TranslateAnimation translate2 = new TranslateAnimation(0, 0, -context.getResources().getDimension(R.dimen.padding_17_normal), -context.getResources().getDimension(R.dimen.padding_17_normal));
        translate2.setDuration(1000);
        imageView.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.startAnimation(translate2);
            }
        });
        translate2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.startAnimation(translate1);
            }
        });
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so iv_face must sit in a RelativeLayout. Cells that
     * are done or today get the padding_6 top margin, and open cells get padding_23.
     */
    private void setPunchMargin(ImageView imageView, boolean isPunched) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (isPunched) {
            layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.padding_6_normal), 0, 0);
        } else {
            layoutParams.setMargins(0, (int) context.getResources().getDimension(R.dimen.padding_23_normal), 0, 0);
        }
        imageView.setLayoutParams(layoutParams);
    }

    public void startRandomAnimation() {
        final Random rand = new Random();
        // Stopping the previous timer keeps repeated calls from stacking several timers on the
        // same list.
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first tick runs 1 second after scheduling, then one runs every 7 seconds.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (pendingDetails) {
                        if (pendingDetails.size() > 0) {
                            // All flags are cleared before one is picked, so at most one pending
                            // cell jumps per tick.
                            for (MainPunchEntity.TaskCardDetail detail : pendingDetails) {
                                detail.isShowAnim = false;
                            }
                            handler.sendEmptyMessage(0);

                            // 随机挑选一个未打卡的项显示跳动动画
                            MainPunchEntity.TaskCardDetail pendingDetail = pendingDetails.get(rand.nextInt(pendingDetails.size()));
                            pendingDetail.isShowAnim = true;
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    AppLogger.debug(e.toString());
                }
            }
        }, 1, 7, TimeUnit.SECONDS);
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the adapter, and notifyDataSetChanged runs there rather than on the timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    public void release() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdownNow();
        }
        // Takes the same lock as the timer task, so clearing waits for any tick that is iterating
        // the list.
        synchronized (pendingDetails) {
            pendingDetails.clear();
        }
    }
}
