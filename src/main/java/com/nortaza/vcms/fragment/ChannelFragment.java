/*
 * Shows a grid of channel tiles. onCreateView inflates the layout, sets up the action bar, fills
 * two tables of string and drawable resource ids, and lays out each table as rows of four square
 * tiles. Each tile's tag holds its string id, and onClick maps that id to a TypeCode extra before
 * starting ChannelTopicActivity. The back area calls the host activity through
 * ChannelFragmentInteractionListener, which onAttach requires. Double-tap detection on the action
 * bar keeps its last tap time in a static CommonUtil field, which DiscoverFragment's identical
 * handler also reads and writes.
 */
package com.nortaza.vcms.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.activity.ChannelTopicActivity;
import com.nortaza.vcms.activity.HistoryActivity;
import com.nortaza.vcms.activity.SearchActivity;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;

public class ChannelFragment extends Fragment implements OnClickListener{
    /**
     * Set in onAttach and used only by the back area's click handler, so the host must be attached
     * before that area is tapped.
     */
    private ChannelFragmentInteractionListener mListener;
    private LinearLayout rectCommonChannel;
    private LinearLayout rectAllChannel;
    /**
     * Each row is a pair: index 0 is the string resource id shown as the label and used as the
     * click key, and index 1 is the drawable for the icon.
     */
    private int[][] arrayCommonChannel;
    private int[][] arrayAllChannel;
    /**
     * Root of the inflated layout. initActionBar, the touch handler and the tile lookups all
     * search it, so it must be assigned before they run.
     */
    private View view;
    public ChannelFragment() {
    }
	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time if the host does not implement the listener, so a
            // wrong host is caught before any tap.
            mListener = (ChannelFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_channel, container, false);
        initActionBar();
        rectCommonChannel=(LinearLayout)view.findViewById(R.id.rectCommonChannel);
        rectAllChannel   =(LinearLayout)view.findViewById(R.id.rectAllChannel);
        // initData must run before the two initView calls, because until then both arrays are null
        // and initView would fail on items.length.
        initData();
        initView(rectCommonChannel,arrayCommonChannel);
        initView(rectAllChannel,arrayAllChannel);
        return view;
    }
    private void initActionBar()
    {
        // The resizing only applies when CommonUtil says the status bar background is changed. In
        // that case the bar is drawn under the status bar and is grown by the status bar height.
        if(CommonUtil.isChangeStatusBarBackground())
        {
            final RelativeLayout layoutActionBar = (RelativeLayout)view.findViewById(R.id.viewActionBar);
            if (layoutActionBar != null)
            {
                ViewGroup.LayoutParams lp = layoutActionBar.getLayoutParams();
                int height = CommonUtil.getStatusBarHeight();
                // The bar height is the action bar dimension plus the status bar height, for
                // example 144 + 72 = 216 px. The top padding on the next line pushes the bar's
                // children below the status bar.
                lp.height = (int)getActivity().getResources().getDimension(R.dimen.action_bar_height)+height;
                layoutActionBar.setLayoutParams(lp);
                layoutActionBar.setPadding(0, height, 0, 0);
                // double tap on the action bar scrolls the content back to the top
                layoutActionBar.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// getDownTime is in uptime milliseconds. A press less than 500 ms
							// after the stored press counts as a double tap, and any other press
							// becomes the new stored time.
							if (event.getDownTime()-CommonUtil.doubleClickCheckTime<500) {
								// Resetting to 0 means a third quick tap starts a new pair and
								// does not count as another double tap.
								CommonUtil.doubleClickCheckTime = 0;
								final ScrollView scroll=(ScrollView)view.findViewById(R.id.vertScrollView);
								if (scroll!=null) {
									// The scroll is posted so that it runs on the UI thread after
									// the current touch dispatch has finished.
									scroll.post(new Runnable() {						
										@Override
										public void run() {
											scroll.scrollTo(0, 0);
										}
									});
								}
							}
							else
							{
								CommonUtil.doubleClickCheckTime = event.getDownTime();
							}
						}
						// Returning false leaves the event unconsumed, so the action bar's
						// children still get their own touches and clicks.
						return false;
					}
				});
            }
        }

        LinearLayout rectBack = (LinearLayout)view.findViewById(R.id.rectBack);
        if (rectBack != null)
        {
            rectBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the host activity, which decides what the home page is.
                    mListener.showHomePage();
                }
            });
        }

        TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        if (tvTitle != null)
        {
            tvTitle.setText(getText(R.string.ui_navi_bar_channel).toString());
            // Fake bold is applied to the paint, so the title looks bold whatever typeface the
            // layout sets.
            tvTitle.getPaint().setFakeBoldText(true);
        }

        LinearLayout rectExt = (LinearLayout)view.findViewById(R.id.rectExt);
        if (rectExt != null)
        {
            ImageView ivSearch = (ImageView)rectExt.findViewById(R.id.ivSearch);
            if (ivSearch != null)
            {
                ivSearch.setImageResource(R.drawable.magnifying_glass_white);
                ivSearch.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), SearchActivity.class);
                        startActivity(intent);
                    }
                });
            }

            ImageView ivHistory = (ImageView)rectExt.findViewById(R.id.ivHistory);
            if (ivHistory != null)
            {
                ivHistory.setImageResource(R.drawable.clock);
                ivHistory.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), HistoryActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }
    }
    private void initData()
    {
    	// The first eight entries match the first eight of arrayAllChannel, so those channels
    	// appear in both grids.
    	arrayCommonChannel=new int[][]{
    			{R.string.date, R.drawable.jiapianyouyue},
    			{R.string.exclusive_debut, R.drawable.dujiashoufa},
    			{R.string.vip_area, R.drawable.huiyuanzhuanxiang},
    			{R.string.eight_cinema, R.drawable.fenzhongyingyuan},
    			{R.string.comedy_crazy, R.drawable.xiju},
    			{R.string.my_love, R.drawable.aiqing},
    			{R.string.recording, R.drawable.jilu},
    			{R.string.action, R.drawable.dongzuo}
    	};
    	// Has 24 entries, which makes six rows of four. Every label here needs a matching branch
    	// in onClick to get a TypeCode.
    	arrayAllChannel=new int[][]{
    			{R.string.date, R.drawable.jiapianyouyue},
    			{R.string.exclusive_debut, R.drawable.dujiashoufa},
    			{R.string.vip_area,R.drawable.huiyuanzhuanxiang},
    	    	{R.string.eight_cinema, R.drawable.fenzhongyingyuan},
    			{R.string.comedy_crazy, R.drawable.xiju},
    			{R.string.my_love, R.drawable.aiqing},
    			{R.string.recording, R.drawable.jilu},
    	    	{R.string.action, R.drawable.dongzuo},
    	    	{R.string.recent_hit, R.drawable.jinqirebo},
    			{R.string.affection, R.drawable.qinqing},
    			{R.string.rural_story, R.drawable.xiangcunjiyi},
    			{R.string.animation, R.drawable.donghua},
    			{R.string.thriller, R.drawable.jingsong},
    	        {R.string.youth_campus, R.drawable.qingchun},
    			{R.string.ad, R.drawable.guanggao},
    			{R.string.commonweal_power, R.drawable.gongyishijie},
    	        {R.string.humor, R.drawable.youmokuangle},
    			{R.string.celebrity, R.drawable.mingxingyouyue},
    			{R.string.travel, R.drawable.weiyinglvxing},
    	        {R.string.organization, R.drawable.jigouzhuanqu},
    			{R.string.others, R.drawable.qita},
    			{R.string.silkroad_micro_movie, R.drawable.siluweiying},
    			{R.string.elite_defense, R.drawable.jingyingfangxian},
    	        {R.string.parent_chlid, R.drawable.qinziyingting},
    	};
    }
    /**
     * Lays out items in row-major order and adds each tile to the current row. Rows and separator
     * views are appended to parent in the order they are created.
     */
    private void initView(LinearLayout parent,int[][] items)
    {
    	LinearLayout row=null;
    	BaseActivity activity  = ((BaseActivity) getActivity());
    	// Tiles are square at a quarter of the screen width, for example 1080 / 4 = 270 px per
    	// side.
    	int width=activity.screenWidth/4;
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, width);
        // Thin separator: full width and 1 dp tall, converted to pixels.
        ViewGroup.LayoutParams lpline = new ViewGroup.LayoutParams(activity.screenWidth,CommonUtil.dip2px( activity, 1));
        // Wide gap: full width and a fixed 20 pixels tall, with no dp conversion.
        ViewGroup.LayoutParams lpgip = new ViewGroup.LayoutParams(activity.screenWidth,20);
        // four items per row, separated by thin lines and a wider gap every two rows
    	for(int i=0;i<items.length;i++)
    	{  	
    		// A fresh tile is inflated for every item, so no view is shared between grids.
    		View item = View.inflate(activity,R.layout.item_channel, null);
            item.setLayoutParams(lp);
            // The string id is stored as a boxed Integer. onClick turns it back into an int
            // through toString and parseInt.
            item.setTag(items[i][0]);
            item.setOnClickListener(this);
            item.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
    		// row starts as null and is only created when i % 4 == 0. Because i starts at 0, row
    		// is always set before the first row.addView.
    		if(i%4==0)
    		{
    			row=new LinearLayout(activity);
    			parent.addView(row);
    			// A thin line follows a row only when more than four items remain. For 8 items the
    			// result is row, line, row, with no line after the last row.
    			if(items.length-i>4)
    			{
                    View hline = new View(activity);
                    hline.setBackgroundColor(getResources().getColor(R.color.gray_background));
                    hline.setLayoutParams(lpline);
                    parent.addView(hline);   				
    			}
    		}
    		else if(i%4==3)
    		{
    		    // Column 3 is the last column of a row, so its vertical divider is hidden.
    		    View	vline=item.findViewById(R.id.vline);	    		    
                vline.setVisibility(View.GONE);
    		}
            ImageView ivChannel= (ImageView) item.findViewById(R.id.icon);
            ivChannel.setImageResource(items[i][1]);
            TextView tvChannel = (TextView) item.findViewById(R.id.text);
            tvChannel.setText(items[i][0]);
            row.addView(item);
            // Runs on the first tile of rows 2, 4 and so on, after that row's thin line, when more
            // than eight items remain. For 24 items it runs at i = 4 and i = 12, which gives r1 L
            // r2 L gap L r3 L r4 L gap L r5 L r6.
            if(i%8==4&&items.length-i>8)
    		{
    			View hline = new View(activity);
    			hline.setBackgroundColor(getResources().getColor(R.color.gray_background));
    			hline.setLayoutParams(lpgip);
    			parent.addView(hline);
    			
    			View hline1 = new View(activity);
    			hline1.setBackgroundColor(getResources().getColor(R.color.gray_background));
    			hline1.setLayoutParams(lpline);
    			parent.addView(hline1);
    		}
        }
    }

	/**
	 * Handles clicks on all grid tiles, since initView registers this fragment as each tile's
	 * listener.
	 */
	@Override
	public void onClick(View v) {	
		// Relies on every tile's tag being the Integer set in initView. A view without a tag would
		// throw here.
		int item=Integer.parseInt(v.getTag().toString());
		Intent intent = new Intent(getActivity(), ChannelTopicActivity.class);
		// A string id with no matching branch still starts ChannelTopicActivity, but without a
		// TypeCode extra.
		if(item==R.string.date)
		{
			intent.putExtra("TypeCode", "304");
		}
		else if(item==R.string.exclusive_debut)
		{
			intent.putExtra("TypeCode", "302");
		}
		else if(item==R.string.vip_area)
		{
			// This branch uses a CommonUtil constant where the others use string literals.
			intent.putExtra("TypeCode", CommonUtil.VIP_CHANNEL);
		}
		else if(item==R.string.eight_cinema)
		{
			intent.putExtra("TypeCode", "305");
		}
		else if(item==R.string.comedy_crazy)
		{
			intent.putExtra("TypeCode", "102");
		}
		else if(item==R.string.my_love)
		{
			intent.putExtra("TypeCode", "101");
		}
		else if(item==R.string.recording)
		{
			intent.putExtra("TypeCode", "107");
		}
		else if(item==R.string.action)
		{
			intent.putExtra("TypeCode", "104");
		}
		else if(item==R.string.recent_hit)
		{
			intent.putExtra("TypeCode", "301");
		}
		else if(item==R.string.affection)
		{
			intent.putExtra("TypeCode", "103");
		}
		else if(item==R.string.rural_story)
		{
			intent.putExtra("TypeCode", "206");
		}
		else if(item==R.string.animation)
		{
			intent.putExtra("TypeCode", "106");
		}
		else if(item==R.string.thriller)
		{
			intent.putExtra("TypeCode", "105");
		}
		else if(item==R.string.youth_campus)
		{
			intent.putExtra("TypeCode", "202");
		}
		else if(item==R.string.ad)
		{
			intent.putExtra("TypeCode", "108");
		}
		else if(item==R.string.commonweal_power)
		{
			intent.putExtra("TypeCode", "209");
		}
		else if(item==R.string.humor)
		{
			intent.putExtra("TypeCode", "201");
		}
		else if(item==R.string.celebrity)
		{
			intent.putExtra("TypeCode", "204");
		}
		else if(item==R.string.travel)
		{
			intent.putExtra("TypeCode", "203");
		}
		else if(item==R.string.organization)
		{
			intent.putExtra("TypeCode", "306");
		}
		else if(item==R.string.others)
		{
			intent.putExtra("TypeCode", "109");
		}
		else if(item==R.string.silkroad_micro_movie)
		{
			intent.putExtra("TypeCode", "205");
		}
		else if(item==R.string.elite_defense)
		{
			intent.putExtra("TypeCode", "208");
		}
		else if(item==R.string.parent_chlid)
		{
			intent.putExtra("TypeCode", "207");
		}
		if(intent!=null)
			startActivity(intent);
	}
	/**
	 * Must be implemented by the host activity, as checked in onAttach. Its single method is
	 * called when the back area is tapped.
	 */
	public interface ChannelFragmentInteractionListener {
        public void showHomePage();
    }
}
