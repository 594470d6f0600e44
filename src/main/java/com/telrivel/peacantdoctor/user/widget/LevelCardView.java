/*
 * One row of the level table: level 0 becomes the header row, and any other level shows its number
 * and the upper bound of the level before it.
 */
package com.telrivel.peacantdoctor.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.user.model.LevelItem;

public class LevelCardView extends BaseCardView{

    private TextView levelView;
    private TextView expView;

    public LevelCardView(Context context){
        super(context);
    }
    public LevelCardView(Context context, AttributeSet attrs){
        super(context, attrs, 0);
    }
    public LevelCardView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.itemcard_level, this);

        expView = (TextView)findViewById(R.id.item_exp);
        levelView = (TextView)findViewById(R.id.level);
    }

    @Override
    public void setInfo(Object info){
        // Anything other than a LevelItem, null included, is ignored and the row keeps its earlier
        // text.
        if(!(info instanceof LevelItem))
            return;
        if(info == null)
            return;
        LevelItem level = (LevelItem)info;
        // Level 0 is the header row of the table
        if(level.level == 0){
            levelView.setText("等级");
            expView.setText("经验");
        }else{
            // startExp - 1 equals the previous level's endExp: level 2 starts at 51 and shows 50,
            // level 3 starts at 101 and shows 100.
            int exp = level.startExp - 1;
            // Level 1 starts at 0, so startExp - 1 is -1, which is shown as 0.
            if(exp <= 0){
                exp = 0;
            }
            // Concatenating with an empty string passes text, since TextView.setText(int) would
            // look the number up as a string resource id.
            levelView.setText(level.level + "");
            expView.setText(exp + "");
        }

    }
}
