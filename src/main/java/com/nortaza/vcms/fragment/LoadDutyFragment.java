/*
 * Shows the downloaded duty records stored in the local database in a grid, with a bar below it
 * that shows free and total storage, and lets the user select and delete records. onViewCreated
 * loads the current customer's records into mData. The adapter, item clicks, select-all and delete
 * logic all read and change that list. The host calls editOperation to toggle edit mode,
 * selectAllOperation to toggle selecting every record, and onPageChange to clear the selection.
 * Most of these rebuild the adapter so it sees the current edit flag. The delete button either
 * deletes every record or only the checked ones, after a confirm dialog, and then reloads or
 * clears mData.
 */
package com.nortaza.vcms.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.vcms.R;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.adapter.DutyAdapter;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.common.DataCleanManager;
import com.nortaza.vcms.model.DownLoadInfo;

import java.util.ArrayList;

public class LoadDutyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so it is shared by every instance; it is assigned in onCreateView and read by the
     * database and storage code that runs after it.
     */
    private static VCMSApplication vcmsApp = null;

    /**
     * True while the grid is in edit mode; it is passed to each new DutyAdapter and also gates
     * which checked records remove() collects.
     */
    private boolean mFlag; // 编辑标志符
    private GridView mGridView; // 加载值班信息的GridView
    private DutyAdapter mAdapter; // 值班信息的适配器
    private Button mBtnDelete; // 删除按钮
    private RelativeLayout mDutyLayout; // 值班信息底部布局

    private ProgressBar mDutyProgressBar; // 进度条
    private TextView mTxtAvailableMemory;
    private TextView mTxtTotalMemory;
    private TextView mTxtShengyukongjian;
    private ArrayList<DownLoadInfo> mData; // 适配器中显示的值班的信息列表
    /**
     * Set only by selectAllOperation and cleared by onPageChange or any single-item toggle; the
     * delete button uses it to choose delete-all over delete-selected.
     */
    private boolean mAllSelectFlag; // 全选标志符
    private ActivityManager mActivityManager;
    private LoadDutyFragmentInteractionListener mListener;

    /**
     * 209715200 is 200 * 1024 * 1024 and 1610612736 is 1.5 * 1024 * 1024 * 1024; free space is
     * compared against them to pick the bar colour.
     */
    private static final long PROGRESSBAR_SMALL_SIZE = 209715200; // 判断进度条小于
    // 200MB
    private static final long PROGRESSBAR_LARGE_SIZE = 1610612736; // 判断进度条超过
    // 1.5GB

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; any other activity fails here at
            // attach time with a ClassCastException.
            mListener = (LoadDutyFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load_duty, container, false);
        // Stores the application before onViewCreated needs the customer id and settings from it.
        vcmsApp = (VCMSApplication) getActivity().getApplication();
        mActivityManager = (ActivityManager) getActivity()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each DBManager is opened for a single query and closed right away; the same pattern is
        // used by both delete paths.
        DBManager dbManager = new DBManager(getActivity(), vcmsApp.getCustomerId());
        mData = dbManager.queryDIByDuty();
        dbManager.closeDB();
        mBtnDelete = (Button) view.findViewById(R.id.btn_delete);
        mBtnDelete.setOnClickListener(this);
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(this);
        // mFlag is still false here, so the grid starts outside edit mode.
        mAdapter = new DutyAdapter(getActivity(), mFlag, mData);
        mGridView.setAdapter(mAdapter);
        mDutyLayout = (RelativeLayout) view.findViewById(R.id.duty_layout);
        mDutyProgressBar = (ProgressBar) view.findViewById(R.id.duty_progressbar);
        mTxtAvailableMemory = (TextView) view.findViewById(R.id.txt_dutyavailablemem);
        mTxtTotalMemory = (TextView) view.findViewById(R.id.txt_dutytotalmem);
        mTxtShengyukongjian = (TextView) view.findViewById(R.id.txt_shengyukongjian);
        setProgressBar();
    }

    /**
     * 获取内存信息
     */
    private void setProgressBar() {
        // The user's storage setting decides whether internal or external storage is measured.
        // Only the colour of the top band and the label string differ between the two branches.
        if (vcmsApp.getSetInfo().isLoadToInner()) { // 设置保存的是手机自带内存
            // 计算内存
            long availableMem = CommonUtil.getAvailableInternalMemorySize();
            long totalMem = CommonUtil.getTotalInternalMemorySize();
            long usedMem = totalMem - availableMem;
            // Free space below 200 MB gives red and 200 MB to 1.5 GB gives orange; everything
            // else, including zero or exactly 200 MB, takes the last branch.
            if (availableMem > 0 && availableMem < PROGRESSBAR_SMALL_SIZE) {
                mDutyProgressBar
                        .setProgressDrawable(getResources()
                                .getDrawable(
                                        R.drawable.set_red_progressbar));
            } else if (availableMem > PROGRESSBAR_SMALL_SIZE
                    && availableMem < PROGRESSBAR_LARGE_SIZE) {
                mDutyProgressBar.setProgressDrawable(getResources()
                        .getDrawable(
                                R.drawable.set_orange_progressbar));
            } else {
                mDutyProgressBar.setProgressDrawable(getResources()
                        .getDrawable(R.drawable.set_green_progressbar));
            }
            // 赋值
            mTxtAvailableMemory.setText(DataCleanManager
                    .getFormatSize(availableMem));
            mTxtTotalMemory.setText(DataCleanManager.getFormatSize(totalMem));
            mTxtShengyukongjian.setText(getResources().getString(
                    R.string.duty_localsurplusmem));
            // Both values are divided by 1000 so they fit in an int. For example, 32,000,000,000
            // bytes becomes a max of 32,000,000, while the raw byte count would pass the int limit
            // of 2,147,483,647.
            mDutyProgressBar.setMax((int) (totalMem / 1000));
            mDutyProgressBar.setProgress((int) (usedMem / 1000));
        } else { // 设置保存的是SD卡内存
            // 计算内存
            long availableMem = CommonUtil.getAvailableExternalMemorySize();
            long totalMem = CommonUtil.getTotalExternalMemorySize();
            long usedMem = totalMem - availableMem;
            if (availableMem > 0 && availableMem < PROGRESSBAR_SMALL_SIZE) {
                mDutyProgressBar
                        .setProgressDrawable(getResources()
                                .getDrawable(
                                        R.drawable.set_red_progressbar));
            } else if (availableMem > PROGRESSBAR_SMALL_SIZE
                    && availableMem < PROGRESSBAR_LARGE_SIZE) {
                mDutyProgressBar.setProgressDrawable(getResources()
                        .getDrawable(
                                R.drawable.set_orange_progressbar));
            } else {
                mDutyProgressBar.setProgressDrawable(getResources()
                        .getDrawable(R.drawable.set_blue_progressbar));
            }
            // 赋值
            mTxtAvailableMemory.setText(DataCleanManager
                    .getFormatSize(availableMem));
            mTxtTotalMemory.setText(DataCleanManager.getFormatSize(totalMem));
            mTxtShengyukongjian.setText(getResources().getString(
                    R.string.duty_externalsurplusmem));
            mDutyProgressBar.setMax((int) (totalMem / 1000));
            mDutyProgressBar.setProgress((int) (usedMem / 1000));
        }

    }

    /**
     * 编辑方法
     */
    public void editOperation() {
        // Entering edit mode shows the delete button in place of the storage layout. Leaving it
        // goes through onPageChange so no record stays checked.
        mFlag = !mFlag;
        if (mFlag) {
            mBtnDelete.setVisibility(View.VISIBLE);
            mDutyLayout.setVisibility(View.GONE);
        } else {
            onPageChange();
        }
        // The adapter is rebuilt rather than notified because it takes the edit flag in its
        // constructor.
        setGridViewAdapter();
    }

    /**
     * 页面切换时修改布局显示
     */
    public void onPageChange() {
        mBtnDelete.setVisibility(View.GONE);
        mDutyLayout.setVisibility(View.VISIBLE);
        mAllSelectFlag = false;
        // Clears every record's selection so a later edit session starts with nothing checked.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setFlag(false);
        }
    }

    /**
     * 全选方法
     */
    public void selectAllOperation() {
        int i;
        // 判断全选状态的标志符
        boolean flag = true;
        // The loop finds whether every record is already checked. An empty list counts as fully
        // checked, so it ends with mAllSelectFlag false and nothing changed.
        for (i = 0; i < mData.size(); i++) {
            if (!mData.get(i).isFlag()) {
                flag = false;
                break;
            }
        }
        if (flag) {
            mAllSelectFlag = true;
        } else {
            mAllSelectFlag = false;
        }
        // Toggle step: if all records were checked they are all unchecked, otherwise all become
        // checked. For example, 3 of 5 checked makes all 5 checked and sets the flag true.
        if (mAllSelectFlag) {
            for (i = 0; i < mData.size(); i++) {
                mData.get(i).setFlag(false);
            }
            mAllSelectFlag = false;
        } else {
            for (i = 0; i < mData.size(); i++) {
                mData.get(i).setFlag(true);
            }
            mAllSelectFlag = true;
        }
        setGridViewAdapter();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // mAllSelectFlag stays true only while a select-all has not been undone by a
                // single click; otherwise only the checked records are deleted.
                if (mAllSelectFlag) {
                    deleteAllCreateDialog();
                } else {
                    remove();
                }
                break;
        }
    }

    private void setGridViewAdapter() {
        mAdapter = new DutyAdapter(getActivity().getApplicationContext(),
                mFlag, mData);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row's holder comes from the view tag set by DutyAdapter, so the tag must be a
        // DutyAdapter.ViewHolder.
        DutyAdapter.ViewHolder holder = (DutyAdapter.ViewHolder) view.getTag();
        if (mFlag) {
            // Toggling any single item leaves the all-selected state, so the delete button then
            // deletes only the checked records.
            if (mAllSelectFlag) {
                mAllSelectFlag = false;
            }
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        }
        // Outside edit mode the checkbox is not toggled, but the record's flag is still synced to
        // whatever the checkbox shows.
        boolean flag = holder.checkBox.isChecked();
        mData.get(position).setFlag(flag);
    }

    /**
     * 删除值班信息
     */
    private void remove() {

        ArrayList<DownLoadInfo> downLoadInfos = new ArrayList<DownLoadInfo>();

        for (int i = 0; i < mData.size(); i++) {
            // Records are collected only in edit mode. Outside it the list stays empty and the
            // user gets the nothing-to-delete toast.
            if (mData.get(i).isFlag() && mFlag) {
                DownLoadInfo downLoadInfo = mData.get(i);
                downLoadInfos.add(downLoadInfo);
            }
        }

        if (downLoadInfos.size() > 0) {

            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.detele))
                    .setMessage(getResources().getString(R.string.msg014))
                    .setNegativeButton(
                            getResources().getString(R.string.message_dialog_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(getResources().getString(R.string.crop),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 删除选中的记录
                                    removeSome(downLoadInfos);
                                    dialog.dismiss();
                                }
                            }).create().show();

        } else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.no_detele),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 删除List, 打开DB
     *
     * @param downLoadInfos 要删除的记录
     */
    private void removeSome(ArrayList<DownLoadInfo> downLoadInfos) {

        // 打开数据库
        DBManager dbManager = new DBManager(getActivity(),
                vcmsApp.getCustomerId());

        // 删除记录
        dbManager.deleteDownLoadInfoList(downLoadInfos);

        // 重新查询数据
        mData = dbManager.queryDIByDuty();

        // 关闭数据库
        dbManager.closeDB();

        // A new adapter is bound to the reloaded list with the current edit flag.
        setGridViewAdapter();
    }

    /**
     * 全部删除
     */
    public void deleteAllCreateDialog() {
        // An empty list skips the dialog and shows the same toast as an empty selection.
        if (mData.size() > 0) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getString(R.string.detele))
                    .setMessage(getResources().getString(R.string.msg014))
                    .setNegativeButton(
                            getResources().getString(R.string.message_dialog_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(
                            getResources().getString(R.string.crop),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    removeAll();
                                    dialog.dismiss();
                                }
                            }).create().show();
        } else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.no_detele),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 删除所有记录
     */
    private void removeAll() {
        // 打开数据库
        DBManager dbManager = new DBManager(getActivity(),
                vcmsApp.getCustomerId());
        // Deletes every duty record for this customer in the database, not only those loaded into
        // the grid.
        dbManager.deleteDIByDuty();
        // 关闭数据库
        dbManager.closeDB();
        // 清空值班信息
        mData.clear();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Lets the host read whether the fragment is in edit mode.
     */
    public boolean ismFlag() {
        return mFlag;
    }

    /**
     * Callback the host activity must implement; onAttach enforces it.
     */
    public interface LoadDutyFragmentInteractionListener {
        void changeEditState();
    }
}
