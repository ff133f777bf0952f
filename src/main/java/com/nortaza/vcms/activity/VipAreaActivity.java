/*
 * VIP area screen that sets its layout and title bar, then sizes the top banner image to the full
 * screen width at a 640:250 aspect ratio; initData has an empty body, so the grid and video list
 * stay empty.
 */
package com.nortaza.vcms.activity;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.model.VideoInfo;

import java.util.ArrayList;

public class VipAreaActivity extends BaseActivity
{
    private GridView mGridView;
    private ImageView topImage;
    private ArrayList<Integer> mImages;
    private ArrayList<VideoInfo> videoInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_area);
        initActionBar(null, getText(R.string.vip_area).toString(), true, true);
        videoInfoList = new ArrayList<VideoInfo>();
        initData();
        initView();

    }

    private void initData()
    {

    }

    private void initView()
    {
        topImage = (ImageView) findViewById(R.id.topImage);
        // Integer division sets the height, e.g. a screenWidth of 1080 gives 1080 * 250 / 640 =
        // 421.
        topImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * 250 / 640));
    }
}
