/*
 * Renders one node of a check-in streak row. Construction inflates the layout into this
 * FrameLayout and binds its children, then setNodes stores the node and restyles icon, texts,
 * colors and connector lines from it. The private helpers read that stored node. Signed state
 * drives the text colors and left line, the next node's signed state drives the right line, and
 * continuousNumber 1 or 5 hides an outer line.
 */
package com.quavivik.hjclass.checkin;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.CheckInBean;

import java.math.BigDecimal;


public class CheckInfoNodeView extends FrameLayout {

    @Bind(R.id.rl_node_bg)
    View mNodeBg;

    @Bind(R.id.tv_node_text)
    TextView mNodeText;

    @Bind(R.id.v_left_line)
    View mLeftLine;

    @Bind(R.id.v_right_line)
    View mRightLine;

    @Bind(R.id.iv_node_point)
    View mNodePoint;

    @Bind(R.id.tv_node_mark)
    TextView mNodeMark;

    private View contentView;

    /**
     * Used to hide a connector line at either end of the row.
     */
    private int transparentColor = Color.parseColor("#00FFFFFF");
    private int greyColor = Color.parseColor("#EEEEEE");
    private int greenColor = Color.parseColor("#CCEECC");

    /**
     * Assigned only by setNodes; the helpers fall back to defaults while it is null.
     */
    private CheckInBean.CheckInNode currentNode;

    public CheckInfoNodeView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CheckInfoNodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CheckInfoNodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CheckInfoNodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor calls this; inflating with this view as root attaches the layout to it, so
     * binding then finds the children inside.
     */
    private void initView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.check_in_link_node_view, this);
        ButterKnife.bind(this, contentView);
    }

    /**
     * 设置左右节点
     *
     * @param current 当前节点
     * @param next    下一个节点，决定右侧连线颜色
     * @return 当前视图
     */
    public CheckInfoNodeView setNodes(CheckInBean.CheckInNode current, CheckInBean.CheckInNode next) {
        // A null current leaves every view as it was but still returns this for chaining.
        if (current != null) {
            currentNode = current;
            // currentNode must be assigned first because getIconRes reads it.
            mNodeBg.setBackgroundResource(getIconRes());
            mNodeBg.setEnabled(currentNode.hasSigned);
            mNodeText.setText(getNodeText(currentNode.hasSigned));
            mNodeText.setTextColor(Color.parseColor(currentNode.hasSigned ? "#ff666666" : "#ffc4c4c4"));
            mNodeMark.setText(getNodeMarkText());
            mNodeMark.setTextColor(Color.parseColor(currentNode.hasSigned ? "#ff333333" : "#ffababab"));
            mNodePoint.setEnabled(currentNode.hasSigned);
            mLeftLine.setBackgroundColor(currentNode.hasSigned ? greenColor : greyColor);
            // Without a next node the right line keeps whatever color it had before.
            if (next != null)
                mRightLine.setBackgroundColor(next.hasSigned ? greenColor : greyColor);

            // Runs after the colors above so it overrides them: for node 1 the left line is first
            // set green or grey, then made transparent.
            if (current.continuousNumber == 1) {
                mLeftLine.setBackgroundColor(transparentColor);
            } else if (current.continuousNumber == 5) {
                mRightLine.setBackgroundColor(transparentColor);

            }
        }
        return this;
    }

    /**
     * 返回图标的Resid
     */
    private int getIconRes() {
        if (currentNode == null) {
            return R.drawable.check_in_gold_icon;
        } else if (currentNode.hasFreeClass) {
            return R.drawable.check_in_lesson_icon;
        } else if (currentNode.hasXuebiPacket) {
            return R.drawable.check_in_red_pack_icon;
        } else {
            return R.drawable.check_in_gold_icon;
        }
    }

    /**
     * clicked receives hasSigned, so a packet node shows its label only until signed, then its
     * quantity. For a quantity of 10.0, stripTrailingZeros yields 1E+1 and toPlainString renders
     * it as 10, giving +10.
     */
    private String getNodeText(boolean clicked) {
        if (currentNode == null) {
            return "";
        } else if (currentNode.hasFreeClass) {
            //免费课
            return getResources().getString(R.string.check_in_get_free_lesson);
        } else if (currentNode.hasXuebiPacket && !clicked) {
            //钢镚红包
            return getResources().getString(R.string.check_in_get_red_pack);
        } else {
            //钢镚
            return "+" + new BigDecimal(currentNode.xuebiQuantity).stripTrailingZeros().toPlainString();
        }
    }

    private String getNodeMarkText() {
        if (currentNode == null) {
            return "";
        } else {
            return String.format(getResources().getString(R.string.check_in_label), String.valueOf(currentNode.continuousNumber));
        }
    }
}
