/*
 * Builds a fixed table of 31 experience levels once, when the class loads, and shows it on a
 * screen with a list of the levels and a progress header for the current level. The static block
 * fills the shared levels list in order, because each entry's start is computed from the entry
 * added just before it. initView gives that list to a LevelAdapter and reads the entry at
 * currentLevel to size the progress bar and fill the exp label and the three level labels.
 * currentLevel and currentExp are static and read only once, inside initView, so values set after
 * the screen is built are not shown until it is created again.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.user.model.LevelItem;
import com.telrivel.peacantdoctor.user.widget.LevelAdapter;

import java.util.ArrayList;

public class UserLevelActivity extends BaseSlideActivity{

    /**
     * Index into levels of the level whose range drives the header; it must lie in 0..30, since
     * levels.get throws IndexOutOfBoundsException outside that range.
     */
    public static int currentLevel = 0;
    /**
     * Experience shown in the header; the bar's progress is this value minus the current level's
     * startExp.
     */
    public static int currentExp = 0;

    /**
     * Holds LevelItem objects as a raw list shared by all instances; after the static block, index
     * i holds the item for level i.
     */
    private static final ArrayList levels = new ArrayList();
    private final String experienceUrl = "http://appserver.example/experienceinfo";

    // Experience range of every level; each level starts one above the previous level's end
    static{
        levels.clear();


        // Runs for i from 0 to 30, giving 31 items; every case above 0 reads levels.get(i - 1),
        // which works only because the previous pass already added its item.
        for(int i = 0 ; i <= 30 ; i++){
            LevelItem item = new LevelItem();
            item.level = i;
            switch (i) {
                case 0:
                    // Level 0 takes every negative value, from Integer.MIN_VALUE through -1, so
                    // level 1 begins at exactly 0.
                    item.startExp = Integer.MIN_VALUE;
                    item.endExp = -1;
                    break;
                case 1:
                    // Each start is one past the previous end, so ranges neither overlap nor leave
                    // gaps: level 1 is -1 + 1 = 0 to 50, level 2 is 51 to 100, level 3 is 101 to
                    // 200.
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 50;
                    break;
                case 2:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 100;
                    break;
                case 3:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 200;
                    break;
                case 4:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 400;
                    break;
                case 5:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 600;
                    break;
                case 6:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 800;
                    break;
                case 7:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 1000;
                    break;
                case 8:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 2000;
                    break;
                case 9:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 4000;
                    break;
                case 10:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 6000;
                    break;
                case 11:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 8000;
                    break;
                case 12:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 10000;
                    break;
                case 13:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 12000;
                    break;
                case 14:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 14000;
                    break;
                case 15:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 16000;
                    break;
                case 16:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 18000;
                    break;
                case 17:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 20000;
                    break;
                case 18:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 22000;
                    break;
                case 19:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 24000;
                    break;
                case 20:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 26000;
                    break;
                case 21:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 28000;
                    break;
                case 22:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 30000;
                    break;
                case 23:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 32000;
                    break;
                case 24:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 34000;
                    break;
                case 25:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 36000;
                    break;
                case 26:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 38000;
                    break;
                case 27:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 40000;
                    break;
                case 28:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 42000;
                    break;
                case 29:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    item.endExp = 44000;
                    break;
                case 30:
                    item.startExp = ((LevelItem)levels.get(i - 1)).endExp + 1;
                    // The top level starts at 44000 + 1 = 44001 and ends at Integer.MAX_VALUE.
                    item.endExp = Integer.MAX_VALUE;
                    break;
                default:
                    break;
            }
            // Adding after the switch keeps the list index equal to item.level, which initView
            // relies on when it calls levels.get(currentLevel).
            levels.add(item);
        }
    }

    /**
     * Inflates activity_userlevel, binds the level list, sets up the title bar, then fills the
     * header from the static currentLevel and currentExp.
     */
    private void initView(Context context){
        setContentView(R.layout.activity_userlevel);

        BaseTitleBar titleBar = (BaseTitleBar)findViewById(R.id.titlebar);

        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progress);
        TextView expText = (TextView)findViewById(R.id.exp);

        ListView listView = (ListView)findViewById(R.id.pager_expertinfo);
        listView.setAdapter(new LevelAdapter(this, levels));

        titleBar.showBackButton();
        titleBar.setTitle("等级说明");

        if(listView.getAdapter() != null){
            LevelItem levelItem = (LevelItem)levels.get(currentLevel);
            // Bar length is the width of the level's range and progress is the offset into it: at
            // level 3 (101 to 200) with currentExp 150, max is 99, progress is 49 and the label
            // reads "(150/200)".
            progressBar.setMax(levelItem.endExp - levelItem.startExp);
            progressBar.setProgress(currentExp - levelItem.startExp);
            expText.setText(String.format("(%s/%s)", currentExp, levelItem.endExp));

            ((TextView)findViewById(R.id.lv1)).setText("lv"+(currentLevel - 1));
            ((TextView)findViewById(R.id.lv2)).setText("lv"+currentLevel);
            ((TextView)findViewById(R.id.lv3)).setText("lv"+(currentLevel + 1));

            findViewById(R.id.btn_expinfo).setOnClickListener(new LevelCloseListener(this));
            // postDelayed runs LevelScrollRunnable on the UI thread after a 10 ms delay, so it
            // runs after this setup and the rest of onCreate have returned rather than during
            // them.
            listView.postDelayed(new LevelScrollRunnable(this), 10);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        initView(this);
        super.onCreate(savedInstanceState);
    }
}
