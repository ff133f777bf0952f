/*
 * Hosts a two-page ViewPager with a ranking list page and a movie storage page, which the user
 * switches with two radio buttons or by swiping. onCreateView inflates the layout and sets up the
 * same action bar as ChannelFragment. onViewCreated then binds the tab views, builds both page
 * fragments for the child fragment manager and opens on the movie storage page. Tab clicks and
 * page selection apply the same selected and unselected styling. Page selection also calls
 * pauseVideo or resumeVideo, which call into the RankingListFragment at index 0.
 */
package com.nortaza.vcms.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.activity.HistoryActivity;
import com.nortaza.vcms.activity.SearchActivity;
import com.nortaza.vcms.adapter.OfflineCacheAdapter;
import com.nortaza.vcms.common.CommonUtil;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link DiscoverFragment.DiscoverFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class DiscoverFragment extends Fragment implements OnClickListener,OnPageChangeListener {

    /**
     * These page indexes must match the order in which initData adds fragments to mFragments.
     */
    private static final int RANKINGLIST_PAGE = 0;
    private static final int MOVIESTORAGE_PAGE = 1;

    private DiscoverFragmentInteractionListener mListener;
    private View view;

    private TextView mTxtPaihangbang;
    private TextView mTxtPianku;

    /**
     * Last page reported by onPageSelected. It starts at 0, which equals RANKINGLIST_PAGE, until
     * the first selection arrives.
     */
    private int position;
    private RelativeLayout mRLRankingList;
    private RelativeLayout mRLMovieStorage;
    private ImageView mImgRankingList;
    private ImageView mImgMovieStorage;

    private ViewPager mViewPager;
    private RadioButton mRtbRankinglist;
    private RadioButton mRtbMovieStorage;

    /**
     * Filled by initData with the ranking list at index 0 and movie storage at index 1. The
     * adapter and the pause and resume methods read it by index.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * Holds the child fragment manager, so the pages are nested inside this fragment rather than
     * added to the activity.
     */
    private FragmentManager mFragmentManager;

    public DiscoverFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (DiscoverFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Only inflates the layout and sets up the action bar here. The tab views and the pager are
     * bound later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_discover, container, false);
        initActionBar();
        return view;
    }

    private void initActionBar()
    {
        // The bar is resized only when the status bar background is changed. It is grown by the
        // status bar height and padded down so its contents clear the status bar.
        if(CommonUtil.isChangeStatusBarBackground())
        {
            final RelativeLayout layoutActionBar = (RelativeLayout)view.findViewById(R.id.viewActionBar);
            if (layoutActionBar != null)
            {
                ViewGroup.LayoutParams lp = layoutActionBar.getLayoutParams();
                int height = CommonUtil.getStatusBarHeight();
                lp.height = (int)getActivity().getResources().getDimension(R.dimen.action_bar_height)+height;
                layoutActionBar.setLayoutParams(lp);
                layoutActionBar.setPadding(0, height, 0, 0);
                // double tap on the action bar scrolls the content back to the top
                layoutActionBar.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Reads and writes the same static time as ChannelFragment's handler.
                            // A press less than 500 ms after the stored press scrolls to the top,
                            // and any other press is stored.
                            if (event.getDownTime()-CommonUtil.doubleClickCheckTime<500) {
                                CommonUtil.doubleClickCheckTime = 0;
                                final ScrollView scroll=(ScrollView)view.findViewById(R.id.vertScrollView);
                                if (scroll!=null) {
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
                        // children still receive it.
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
                    // Delegates to the host activity, which onAttach requires to implement the
                    // listener.
                    mListener.showHomePage();
                }
            });
        }

        TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
        if (tvTitle != null)
        {
            tvTitle.setText(getText(R.string.ui_navi_bar_discover).toString());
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

    /**
     * Runs after onCreateView, so view here is the freshly inflated root. Every findViewById below
     * depends on that layout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTxtPaihangbang = (TextView) view.findViewById(R.id.txt_paihangbang);
        mTxtPianku = (TextView) view.findViewById(R.id.txt_pianku);
        mRLRankingList = (RelativeLayout) view.findViewById(R.id.rl_rankinglist);
        mRLMovieStorage = (RelativeLayout) view.findViewById(R.id.rl_moviestorage);
        mImgRankingList = (ImageView) view.findViewById(R.id.img_rankinglist);
        mImgMovieStorage = (ImageView) view.findViewById(R.id.img_moviestorage);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mRtbRankinglist = (RadioButton) view.findViewById(R.id.rbtn_rankinglist);
        // Both radio buttons route to this fragment's onClick, which tells them apart by view id.
        mRtbRankinglist.setOnClickListener(this);
        mRtbMovieStorage = (RadioButton) view.findViewById(R.id.rbtn_moviestorage);
        mRtbMovieStorage.setOnClickListener(this);

        // initData must come before the adapter is created, because it sets both mFragmentManager
        // and mFragments.
        initData();
        OfflineCacheAdapter adapter = new OfflineCacheAdapter(mFragmentManager,mFragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);

        mRtbMovieStorage.setChecked(true);
        // The pager opens on movie storage, and the radio button checked just above matches that
        // page.
        mViewPager.setCurrentItem(MOVIESTORAGE_PAGE);
    }

    private void initData() {
        // Uses getChildFragmentManager, so the page fragments belong to this fragment and are
        // handled with its lifecycle.
        mFragmentManager = getChildFragmentManager();
        mFragments = new ArrayList<Fragment>();
        RankingListFragment rankingListFragment = new  RankingListFragment();
        MovieStorageFragment movieStorageFragment = new MovieStorageFragment();
        // The insertion order sets the page indexes: the ranking list must be added first so index
        // 0 matches RANKINGLIST_PAGE.
        mFragments.add(rankingListFragment);
        mFragments.add(movieStorageFragment);
    }

    /**
     * Handles the two tab radio buttons. It applies the tab styling and moves the pager to the
     * matching page.
     */
    @Override
    public void onClick(View v) {

        // The styling here duplicates onPageSelected, so both must be changed together.
        int id = v.getId();
        switch (id){
            case R.id.rbtn_rankinglist:
                mRLRankingList.setBackgroundColor(Color.WHITE);
                mRLMovieStorage.setBackgroundColor(getResources().getColor(R.color.deep_gray_background));
                mTxtPaihangbang.setTextColor(getResources().getColor(R.color.text_color_without_background));
                mTxtPianku.setTextColor(Color.WHITE);
                mImgRankingList.setImageResource(R.drawable.ranking_select);
                mImgMovieStorage.setImageResource(R.drawable.films_unselected);
                // Changing the page makes the pager call onPageSelected when the page differs.
                // That call re-applies the styling, checks the radio button and pauses or resumes
                // video.
                mViewPager.setCurrentItem(RANKINGLIST_PAGE);
                break;

            case R.id.rbtn_moviestorage:
                mRLMovieStorage.setBackgroundColor(Color.WHITE);
                mRLRankingList.setBackgroundColor(getResources().getColor(R.color.deep_gray_background));
                mTxtPianku.setTextColor(getResources().getColor(R.color.text_color_without_background));
                mTxtPaihangbang.setTextColor(Color.WHITE);
                mImgRankingList.setImageResource(R.drawable.ranking_unselected);
                mImgMovieStorage.setImageResource(R.drawable.films_select);
                mViewPager.setCurrentItem(MOVIESTORAGE_PAGE);
                break;

            default:
                break;
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface DiscoverFragmentInteractionListener {
        public void showHomePage();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called by the pager on swipes and after setCurrentItem. It keeps the tab styling and radio
     * buttons in step with the visible page.
     */
    @Override
    public void onPageSelected(int position) {
        // Stored before the switch, because resumeVideo checks this field to decide whether to
        // act.
        this.position = position;
        switch (position) {
            case RANKINGLIST_PAGE:
                mRLRankingList.setBackgroundColor(Color.WHITE);
                mRLMovieStorage.setBackgroundColor(getResources().getColor(R.color.deep_gray_background));
                mTxtPaihangbang.setTextColor(getResources().getColor(R.color.text_color_without_background));
                mTxtPianku.setTextColor(Color.WHITE);
                mImgRankingList.setImageResource(R.drawable.ranking_select);
                mImgMovieStorage.setImageResource(R.drawable.films_unselected);
                mRtbRankinglist.setChecked(true);

                // Selecting the ranking list lets its video resume.
                resumeVideo();
                break;
            case MOVIESTORAGE_PAGE:
                mRLMovieStorage.setBackgroundColor(Color.WHITE);
                mRLRankingList.setBackgroundColor(getResources().getColor(R.color.deep_gray_background));
                mTxtPianku.setTextColor(getResources().getColor(R.color.text_color_without_background));
                mTxtPaihangbang.setTextColor(Color.WHITE);
                mImgRankingList.setImageResource(R.drawable.ranking_unselected);
                mImgMovieStorage.setImageResource(R.drawable.films_select);
                mRtbMovieStorage.setChecked(true);

                // Leaving the ranking list pauses its video.
                pauseVideo();
                break;
            default:
                break;
        }
    }

    public void pauseVideo() {
        // The size check guards the get at index 0, and the cast holds because initData puts a
        // RankingListFragment there.
        if(mFragments!=null&&mFragments.size()>0){
            ((RankingListFragment)mFragments.get(RANKINGLIST_PAGE)).autoPauseVideo();
        }
    }

    public void resumeVideo() {
        // Acts only when the last selected page is the ranking list, so it does nothing while
        // movie storage is showing after a selection.
        if(position==RANKINGLIST_PAGE && mFragments!=null&&mFragments.size()>0){
            ((RankingListFragment)mFragments.get(RANKINGLIST_PAGE)).autoResumeVideo();
        }
    }

}
