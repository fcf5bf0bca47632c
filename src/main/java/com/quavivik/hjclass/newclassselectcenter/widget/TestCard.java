/*
 * Inflates a card layout with one TextView. When bound to a TestModel, it shows the class name on
 * a background colored from the model's text color string.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.model.TestModel;

import o.Bindable;
import o.ClassSelectListener;

public class TestCard extends LinearLayout implements Bindable{

    private TextView label;
    private ClassSelectListener listener;

    public void setOnClassSelectCenterListItemButtonClickListener(ClassSelectListener listener) {
        this.listener = listener;
    }

    public TestCard(Context context) {
        super(context);
        initView(context);
    }

    public TestCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TestCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_class_select_center_card_example,this);

        // label is looked up once here; every constructor runs initView, so label is set before
        // bindData.
        label = (TextView) findViewById(R.id.tv);
    }

    @Override
    public void bindData(Object data) {
        // Data of any other type, including null, is ignored and the previous text stays.
        if (data instanceof TestModel){
            TestModel model = (TestModel)data;
            label.setText(model.getClassName());
            // Color.parseColor throws on null or an unparseable string. The exception is caught
            // and printed, so the name still shows over the old background.
            try{
                label.setBackgroundColor(Color.parseColor(model.getTextColor()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
