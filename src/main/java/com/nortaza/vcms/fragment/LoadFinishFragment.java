/*
 * Shows the finished downloads read from the local database, along with a bar of used versus free
 * space on the storage chosen in settings. The host activity switches edit mode through
 * editOperation and selectAllOperation. In edit mode rows show checkboxes, and each tap flips a
 * row's flag and its position string in mSelectedBox. The delete button turns those positions into
 * DownLoadInfo items in mSelectedItem, and a confirm dialog then removes them. Outside edit mode a
 * tap opens the row's video in PlayVideoActivity. The fragment and its adapter share one list
 * object, data, so it is changed in place and the adapter is told to redraw.
 */
package com.nortaza.vcms.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.vcms.R;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.activity.PlayVideoActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.common.DataCleanManager;
import com.nortaza.vcms.common.LoadUserAvatar;
import com.nortaza.vcms.model.DownLoadInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LoadFinishFragment extends Fragment implements View.OnClickListener{
    private LoadFinishFragmentInteractionListener mListener;
    private MyLoadAdapter adapter;
    /**
     * Finished downloads from the database; the adapter holds this same list object, so it must be
     * refilled in place and never reassigned.
     */
    private ArrayList<DownLoadInfo> data;
    private ListView lstLoad;
    private Button mBtnDelete;
    private boolean  isEdit = false;
    /**
     * Positions into data, stored as strings so that remove(i + "") calls List.remove(Object) and
     * removes that value, not the element at index i.
     */
    public List<String> mSelectedBox = null;
    /**
     * Rebuilt from mSelectedBox by handleData just before a delete, and cleared again after
     * deleteAll or when edit mode ends.
     */
    public ArrayList<DownLoadInfo> mSelectedItem = null;
    /**
     * True when every row is selected; it decides whether selectAllOperation selects or clears all
     * rows, and row taps keep it in step.
     */
    private boolean mAllSelectFlag;
    private View view;
    /**
     * Static, so every instance shares it; it is assigned in onCreateView before onViewCreated
     * runs initView, which reads settings and the customer id from it.
     */
    private static VCMSApplication vcmsApp = null;
    StorageManager storageManager;
    Method method;
    private FrameLayout fmlProgress;
    private TextView txtFree;
    private TextView txtTotal;
    private TextView txtLoadFreeSize;
    private long sdFreeMemory;// SD card空闲内存
    private long sdTotalMemory;// SD card总内存
    private long innerFreeMemory;// 内存卡内空余内存
    private long innerTotalMemory;// 内存卡内总内存
    private ProgressBar barLoad;
    /**
     * 1048576 is 1024*1024 bytes (1 MiB) and 1073741824 is 1024*1024*1024 bytes (1 GiB), so
     * bytesPerMB*200 is 200 MiB and bytesPerGB*1.5 is 1.5 GiB.
     */
    long bytesPerMB=1048576;
    long bytesPerGB=1073741824;
    private ActivityManager mActivityManager;

    public LoadFinishFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host to the listener; a host that does not implement it fails here with a
        // ClassCastException naming the activity.
        try{
            mListener = (LoadFinishFragmentInteractionListener) activity;
        }catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_load_finish, container, false);
        vcmsApp = (VCMSApplication) getActivity().getApplication();
        // The selection lists are created here, before initView and before any click can touch
        // them.
        mSelectedBox = new ArrayList<String>();
        mSelectedItem = new ArrayList<DownLoadInfo>();
        mActivityManager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
    /**
     * Looks views up through the activity rather than the inflated view. It then fills the storage
     * bar and loads finished downloads for the current customer id, closing the DBManager right
     * after the query.
     */
    void initView(){
        mBtnDelete=(Button)getActivity().findViewById(R.id.fragment_deleteButton);
        barLoad=(ProgressBar) getActivity().findViewById(R.id.progressbar_load_finish);
        fmlProgress=(FrameLayout) getActivity().findViewById(R.id.fml_progress_load_finish);
        txtFree=(TextView) getActivity().findViewById(R.id.txt_load_size_free_value);
        txtTotal=(TextView) getActivity().findViewById(R.id.txt_load_size_total);
        txtLoadFreeSize=(TextView) getActivity().findViewById(R.id.load_size_free);
        setProgressBar();
        fmlProgress.setVisibility(View.VISIBLE);
        mBtnDelete.setOnClickListener(this);
        lstLoad=(ListView)getActivity().findViewById(R.id.lst_load);
        lstLoad.setItemsCanFocus(true);
        DBManager mgr = new DBManager(getActivity(), vcmsApp.getCustomerId());
        data = mgr.queryDIForFinish();
        mgr.closeDB();
        adapter = new MyLoadAdapter(getActivity(), data);
        lstLoad.setAdapter(adapter);
        lstLoad.setOnItemClickListener(listViewItemClickListener);
        lstLoad.setItemsCanFocus(true);
    }

    /**
     * Picks internal or external storage from the load-to-inner setting, then shows free space,
     * total space and a colour-coded usage bar.
     */
    private void setProgressBar() {
        if (vcmsApp.getSetInfo().isLoadToInner()){
            innerFreeMemory = CommonUtil.getAvailableInternalMemorySize();
            innerTotalMemory = CommonUtil.getTotalInternalMemorySize();
            txtLoadFreeSize.setText(getResources().getString(R.string.duty_localsurplusmem));
            txtFree.setText(DataCleanManager.getFormatSize(innerFreeMemory));// 可用存储空间
            txtTotal.setText(DataCleanManager.getFormatSize(innerTotalMemory));// 总存储空间
            // Byte counts are divided by 1000 to fit the int range of ProgressBar; a
            // 64,000,000,000-byte volume gives a max of 64,000,000.
            barLoad.setMax((int) (innerTotalMemory/1000));
            barLoad.setProgress((int) ((innerTotalMemory-innerFreeMemory)/1000));
            // Free space below 200 MiB but above zero is red, and free space between 200 MiB and
            // 1.5 GiB is orange; anything else, including exactly 200 MiB or zero, falls to the
            // default colour. For example, 524,288,000 bytes free (500 MiB) is orange.
            if( innerFreeMemory<bytesPerMB*200  && innerFreeMemory > 0)
                barLoad.setProgressDrawable(getResources().getDrawable(R.drawable.set_red_progressbar));
            else if(innerFreeMemory<bytesPerGB*1.5 && innerFreeMemory>bytesPerMB*200)
                barLoad.setProgressDrawable(getResources().getDrawable(R.drawable.set_orange_progressbar));
            else
                barLoad.setProgressDrawable(getResources().getDrawable(R.drawable.set_green_progressbar));
        }else{
            // Same steps for external storage, except the default colour is blue instead of green.
            sdFreeMemory = CommonUtil.getAvailableExternalMemorySize();
            sdTotalMemory = CommonUtil.getTotalExternalMemorySize();
            txtLoadFreeSize.setText(getResources().getString(R.string.duty_externalsurplusmem));
            txtFree.setText(DataCleanManager.getFormatSize(sdFreeMemory));// 可用存储空间
            txtTotal.setText(DataCleanManager.getFormatSize(sdTotalMemory));// 总存储空间
            barLoad.setMax((int) (sdTotalMemory/1000));
            barLoad.setProgress((int) ((sdTotalMemory-sdFreeMemory)/1000));
            if( sdFreeMemory<bytesPerMB*200  && sdFreeMemory > 0)
                barLoad.setProgressDrawable(getResources().getDrawable(R.drawable.set_red_progressbar));
            else if(sdFreeMemory<bytesPerGB*1.5 && sdFreeMemory>bytesPerMB*200)
                barLoad.setProgressDrawable(getResources().getDrawable(R.drawable.set_orange_progressbar));
            else
                barLoad.setProgressDrawable(getResources().getDrawable(R.drawable.set_blue_progressbar));
        }
    }


    private String[] getVolumePaths() {
        String[] paths = null;
        try {
            paths = (String[]) method.invoke(storageManager);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return paths;
    }

    public boolean isEdit(){
        return isEdit;
    }

    /**
     * Works as a toggle: a second call leaves edit mode through onPageChange. Entering shows the
     * delete button and hides the storage bar, and the redraw makes getView show the checkboxes.
     */
    public void editOperation(){
        if (isEdit){
            onPageChange();
        }else{
            mBtnDelete.setVisibility(View.VISIBLE);
            fmlProgress.setVisibility(View.GONE);
            isEdit = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaves edit mode and drops the whole selection: every row flag, both selection lists and the
     * select-all flag, so the next edit session starts empty.
     */
    public void onPageChange() {
        isEdit = false;
        mBtnDelete.setVisibility(View.GONE);
        fmlProgress.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        mAllSelectFlag = false;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setFlag(false);
        }
        mSelectedBox.clear();
        mSelectedItem.clear();
    }

    /**
     * Switches between selecting and clearing every row, based on mAllSelectFlag. When selecting,
     * the contains check keeps duplicates out of mSelectedBox: with rows 0 and 2 of 4 already
     * picked, only "1" and "3" are added.
     */
    public void selectAllOperation(){
        if (mAllSelectFlag) {
            mAllSelectFlag = false;
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setFlag(false);
                mSelectedBox.remove(i + "");
            }

        } else {
            mAllSelectFlag = true;
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setFlag(true);
                if (!mSelectedBox.contains(i + ""))
                    mSelectedBox.add(i + "");
            }

        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Host activities must implement this; onAttach enforces it.
     */
    public interface LoadFinishFragmentInteractionListener {
        public void changeEditState();
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.fragment_deleteButton:
                // handleData must run first so the empty check sees the current selection; with
                // nothing picked, only a toast is shown.
                handleData();
                if(mSelectedItem.size()==0){
                    Toast.makeText(getActivity(),getResources().getString(R.string.no_detele), Toast.LENGTH_SHORT).show();
                }else{
                    CreateDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps each stored position back to its row in data, in the order the rows were picked.
     * Positions are only valid while data is unchanged, which is why deleteAll clears them after
     * reloading.
     */
    protected void handleData() {
        mSelectedItem.clear();
        for (int i = 0; i < mSelectedBox.size(); i++) {
            DownLoadInfo downLoadInfo = data.get(Integer.parseInt(mSelectedBox.get(i)));
            mSelectedItem.add(downLoadInfo);
        }
    }

    /**
     * Deletes the picked rows from the database, then reloads the finished list instead of
     * removing rows locally, so the screen matches what the database holds.
     */
    public void deleteAll() {

        DBManager mgr = new DBManager(getActivity());

        //删除所有被选中的下载数据
        mgr.deleteDownLoadInfoList(mSelectedItem);

        //重新查一遍数据库，并显示
        ArrayList<DownLoadInfo> downLoadInfos = mgr.queryDIForFinish();
        mgr.closeDB();

        // Both selection lists are cleared because their positions point into the old list.
        mSelectedBox.clear();
        mSelectedItem.clear();

        // Refilled in place because the adapter keeps a reference to this same list; assigning a
        // new list to data would leave the adapter showing the old rows.
        data.clear();
        data.addAll(downLoadInfos);
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for confirmation; only the positive button calls deleteAll, and the negative one just
     * closes the dialog.
     */
    public void CreateDialog(){
        new AlertDialog.Builder(this.getActivity())
                .setTitle(getResources().getString(R.string.detele))
                .setMessage(getResources().getString(R.string.msg014))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAll();
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * In edit mode a tap flips the row's flag, the checkbox in the tapped view and its position
     * string in mSelectedBox, without redrawing the whole list.
     */
    private AdapterView.OnItemClickListener listViewItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Outside edit mode a tap plays the row's video.
            if(!isEdit){
                startActivity(new Intent(getActivity(), PlayVideoActivity.class).putExtra("VideoCode", data.get(position).getVideoCode()));
            }else{
                CheckBox ckb_clear= (CheckBox) view.findViewById(R.id.item_isCheakBox);

                if (data.get(position).isFlag()) {
                    // Deselecting from a full selection clears the select-all flag, so the next
                    // select-all call selects rather than clears.
                    if (mSelectedBox.size() == data.size())
                        mAllSelectFlag = false;
                    ckb_clear.setChecked(false);
                    data.get(position).setFlag(false);
                    // The argument is a String, so the value is removed rather than the element at
                    // that index.
                    mSelectedBox.remove(position+"");

                } else {
                    ckb_clear.setChecked(true);
                    data.get(position).setFlag(true);
                    mSelectedBox.add(position + "");
                    // Picking the last unpicked row makes the selection full; for example, 3 rows
                    // with 2 picked becomes 3 of 3 and sets the flag.
                    if (mSelectedBox.size() == data.size())
                        mAllSelectFlag = true;
                }
            }

        }
    };


    /**
     * Adapter over the same list object as data, so refilling data and calling
     * notifyDataSetChanged is enough to update it.
     */
    class MyLoadAdapter extends BaseAdapter {

        public ArrayList<DownLoadInfo> list;
        private Context context;
        LayoutInflater inflater;
        private LoadUserAvatar avatarLoader;
        public MyLoadAdapter(Context context, ArrayList<DownLoadInfo> list) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            avatarLoader = new LoadUserAvatar(context, CommonUtil.getCacheImagePath(context));
        }

        public int getCount() {
            // A null list counts as empty, so the list shows no rows.
            return list == null ? 0 : list.size();
        }

        public DownLoadInfo getItem(int location) {
            return list.get(location);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, final ViewGroup parent) {
            // The modulo leaves any position below the list size unchanged.
            final DownLoadInfo downLoadInfo = list.get(position % list.size());

            // 初始化Item对象
            if (convertView == null) {
                // A reused row view is filled again below instead of inflating a new one.
                convertView = inflater.inflate(R.layout.item_load_finish, null);// 下载video item
            }
            TextView tvLoadName = (TextView) convertView
                    .findViewById(R.id.videoName);
            TextView tvLoadPlayTime = (TextView) convertView
                    .findViewById(R.id.playTime);
            TextView tvLoadDuring = (TextView) convertView
                    .findViewById(R.id.during);
            final CheckBox checkBox=(CheckBox) convertView
                    .findViewById(R.id.item_isCheakBox);
            ImageView ivLoadImage = (ImageView) convertView.findViewById(R.id.initImg);
            // The checkbox state is set both ways because a reused row view keeps the state of the
            // row it showed before.
            if(isEdit){
                if(downLoadInfo.isFlag())
                    checkBox.setChecked(true);
                else
                    checkBox.setChecked(false);
                checkBox.setVisibility(View.VISIBLE);
            }else{
                checkBox.setVisibility(View.GONE);
            }

            // Name, play count, duration and thumbnail are only filled when the download has video
            // info.
            if (downLoadInfo.getVideoInfo() != null) {
                tvLoadName.setText(downLoadInfo.getVideoInfo().getVideoName());
                tvLoadPlayTime.setText(CommonUtil.getStandardUnits(downLoadInfo.getVideoInfo().getPlayTimes()));
                tvLoadDuring.setText(CommonUtil.formatDuration(downLoadInfo.getVideoInfo().getDuration(), true));
                // The thumbnail path is the image directory, a file separator and the file name
                // joined together.
                CommonUtil.showUserAvatar(avatarLoader, ivLoadImage,  downLoadInfo.getVideoInfo().getImageFPath2() + File.separator
                        + downLoadInfo.getVideoInfo().getImageFName2() , 2);//缓存目录+/+文件名
            }

            return convertView;
        }

    }

}
