/*
 * Shows the user's favourite videos in a list, lets the user tick entries in an edit mode and
 * delete them, and opens playback for a tapped entry outside edit mode. onCreate picks the source:
 * a JSON array passed in the intent, the GetCustCollectVideoList web call when a customer id
 * exists and the network is up, or the local DBManager table otherwise. The field data is the one
 * list that MyAdapter also holds, so once the adapter exists each refresh clears and refills it
 * before notifyDataSetChanged. Selection is tracked as row positions in mSelectedBox, which
 * handleData turns into CollectInfo objects and a comma-joined code string before deletion. A
 * successful delete ends in deleteDataByLocal, which reloads the list from the database.
 */
package com.nortaza.vcms.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.common.LoadUserAvatar;
import com.nortaza.vcms.model.CollectInfo;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.service.WebServiceTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity {

    private ListView listview;

    private MyAdapter adapter;

    /**
     * True once every row is selected, either by tapping the last unselected row or by select-all;
     * the select-all button reads it to decide between selecting and clearing everything.
     */
    private boolean mAllSelectFlag;

    private TextView mBtnEdit;

    private LinearLayout rectBack;

    private TextView allCheckBox;

    private Button mBtnDelete;

    /**
     * Edit mode flag: when true, rows show checkboxes and taps toggle selection; when false, taps
     * open PlayVideoActivity. The adapter reads it on every getView.
     */
    private boolean isEdit = false;

    /**
     * Row positions of ticked items, stored as decimal strings in the order they were ticked, so
     * remove and contains compare by text; for example ticking rows 2 then 0 gives ["2", "0"]. The
     * positions index into data, so they are only meaningful until data is refilled.
     */
    public List<String> mSelectedBox = null;

    /**
     * Filled by handleData from mSelectedBox just before deletion, and passed to DBManager to
     * remove those rows.
     */
    public ArrayList<CollectInfo> mSelectedItem = null;

    /**
     * The same list instance is handed to MyAdapter at the end of onCreate, so later updates must
     * clear and addAll rather than assign a new list, or the adapter would keep showing the old
     * one.
     */
    private ArrayList<CollectInfo> data;

    private View line;

    /**
     * JSON array text passed in the intent extra "collectString"; when present it is shown instead
     * of fetching from the server or reading the database.
     */
    private String collectString;

    /**
     * Comma-joined video codes of the selection, built by handleData and sent to the server as
     * VideoString.
     */
    private String selectString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        data = new ArrayList<CollectInfo>();
        initActionBar(null, getText(R.string.my_favorites).toString(),
                getText(R.string.title_edit).toString());

        mSelectedItem = new ArrayList<CollectInfo>();
        mSelectedBox = new ArrayList<String>();
        mBtnEdit = (TextView) findViewById(R.id.tvExt);
        mBtnDelete = (Button) findViewById(R.id.deleteButton);
        allCheckBox = (TextView) findViewById(R.id.tvSelectAll);
        rectBack = (LinearLayout) findViewById(R.id.rectBack);
        listview = (ListView) findViewById(R.id.listview);
        line = findViewById(R.id.line);

        mBtnEdit.setOnClickListener(listener);
        allCheckBox.setOnClickListener(listener);
        mBtnDelete.setOnClickListener(listener);

        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle even when the favourites string itself is absent.
        collectString = getIntent().getExtras().getString("collectString");
        // 传入的为空
        if (CommonUtil.isNullOrEmpty(collectString)) {
            //如果登录了，并且网络可用，则从网络上获得数据
            if (!CommonUtil.isNullOrEmpty(vcmsApp.getCustomerId())
                    && CommonUtil.isConnectNet(this)) {
                // The list stays empty until the reply arrives; the reply handler then refills
                // data and calls notifyDataSetChanged on the adapter created at the end of this
                // method.
                getCustCollectVideoList();
            } else { //否则从数据库获得数据
                DBManager mgr = new DBManager(MyCollectionActivity.this);
                data.clear();
                // Assigning a new list here works only because the adapter has not been built yet;
                // it is constructed below from whatever data refers to by then.
                data = mgr.getCollectInfoList();
                mgr.closeDB();
                // An empty or null result hides the edit button and its divider; a null data still
                // reaches MyAdapter, whose getCount returns 0 for a null list.
                if (null == data || data.size() == 0) {
                    mBtnEdit.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            }
        } else { // 传入的不为空
            JSONArray collectJson;
            try {
                collectJson = new JSONArray(collectString);
                ArrayList<CollectInfo> collectInfoNetList = new ArrayList<CollectInfo>();

                // Each element must hold every key read below, because getString and getInt throw
                // JSONException on a missing key and that abandons the whole parse; for example
                // three entries whose second lacks "PlayTimes" leave data empty and only print the
                // stack trace.
                if (collectJson != null && collectJson.length() > 0) {
                    for (int i = 0; i < collectJson.length(); i++) {
                        JSONObject collectStr = (JSONObject) collectJson.get(i);
                        CollectInfo collectInfo = new CollectInfo();
                        collectInfo.setVideoCode(collectStr
                                .getString("VideoCode"));
                        collectInfo.setAddTime(collectStr
                                .getString("AddTime"));
                        collectInfo.setVideoName(collectStr
                                .getString("VideoName"));
                        collectInfo.setCustID(collectStr
                                .getString("CustID"));

                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setVideoName(collectStr
                                .getString("VideoName"));
                        videoInfo.setVideoURL(collectStr
                                .getString("VideoURL"));
                        videoInfo.setShortIntro(collectStr
                                .getString("ShortIntro"));
                        // The image path and file name go into the fields ending in 2, which
                        // MyAdapter joins with File.separator to load the thumbnail.
                        videoInfo.setImageFPath2(collectStr
                                .getString("ImageFPath"));
                        videoInfo.setImageFName2(collectStr
                                .getString("ImageFName"));
                        videoInfo.setDuration(collectStr
                                .getInt("duration"));
                        videoInfo.setPlayTimes(collectStr
                                .getInt("PlayTimes"));

                        collectInfo.setVideoInfo(videoInfo);
                        collectInfoNetList.add(collectInfo);
                    }
                }

                if (null == collectInfoNetList
                        || collectInfoNetList.size() == 0) {
                    mBtnEdit.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else {
                    data.clear();
                    data.addAll(collectInfoNetList);
                    // the adapter is only created below
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // data may already hold entries from the intent or the database at this point, so the
        // adapter starts with them; the network path fills it later.
        adapter = new MyAdapter(this, data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(listViewItemClickListener);
        listview.setDivider(null);
        listview.setItemsCanFocus(true);
    }

    /**
     * Requests the customer's favourites with pageIndex left empty and refills the list from the
     * "model" array of the reply. The Handler is created on the UI thread, so its handleMessage
     * runs there and can touch views. It reads the reply text from the "result" entry of the
     * message data, and a reply of exactly "{}" is ignored without any message.
     */
    private void getCustCollectVideoList() {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case DATA_READY:
                    try {
                        String result = msg.getData().getString("result");
                        if (!"{}".equals(result)) {
                            json = new JSONObject(result);
                            String error = "";
                            if (json.has("error")) {
                                error = json
                                        .getString("error");
                            }
                            // A non-empty "error" text is shown in a dialog and stops processing,
                            // leaving the list as it was.
                            if (!CommonUtil.isNullOrEmpty(error)) {
                                showMessageDialog(error);
                            } else {
                                // A "success" text is shown and hides the edit button, but parsing
                                // still continues, so a reply carrying both "success" and a
                                // non-empty "model" shows the rows while the edit button stays
                                // hidden.
                                if (json.has("success")) {
                                    showMessageDialog(json
                                            .getString("success"));
                                    mBtnEdit.setVisibility(View.GONE);
                                    line.setVisibility(View.GONE);
                                }
                                JSONArray collectJson = null;
                                if (json.has("model")) {
                                    collectJson = CommonUtil
                                            .getJsonArray(
                                                    json,
                                                    "model");
                                    // Parsing mirrors the intent path in onCreate, except that
                                    // VideoInfo here also receives the VideoCode. Any missing key
                                    // throws and is caught below, showing the generic msg000
                                    // dialog with nothing added.
                                    ArrayList<CollectInfo> collectInfoNetList = new ArrayList<CollectInfo>();
                                    if (collectJson != null
                                            && collectJson.length() > 0) {
                                        for (int i = 0; i < collectJson.length(); i++) {
                                            JSONObject collectStr = (JSONObject) collectJson
                                                    .get(i);
                                            CollectInfo collectInfo = new CollectInfo();
                                            collectInfo.setVideoCode(collectStr
                                                    .getString("VideoCode"));
                                            collectInfo.setAddTime(collectStr
                                                    .getString("AddTime"));
                                            collectInfo.setVideoName(collectStr
                                                    .getString("VideoName"));
                                            collectInfo.setCustID(collectStr
                                                    .getString("CustID"));

                                            VideoInfo videoInfo = new VideoInfo();
                                            videoInfo.setVideoCode(collectStr.getString("VideoCode"));
                                            videoInfo.setVideoName(collectStr
                                                    .getString("VideoName"));
                                            videoInfo
                                                    .setVideoURL(collectStr
                                                            .getString("VideoURL"));
                                            videoInfo
                                                    .setShortIntro(collectStr
                                                            .getString("ShortIntro"));
                                            videoInfo
                                                    .setImageFPath2(collectStr
                                                            .getString("ImageFPath"));
                                            videoInfo
                                                    .setImageFName2(collectStr
                                                            .getString("ImageFName"));
                                            videoInfo
                                                    .setDuration(collectStr
                                                            .getInt("duration"));
                                            videoInfo
                                                    .setPlayTimes(collectStr
                                                            .getInt("PlayTimes"));

                                            collectInfo.setVideoInfo(videoInfo);
                                            collectInfoNetList.add(collectInfo);
                                        }
                                    }

                                    // An empty "model" hides the edit button and leaves the
                                    // database table untouched; only a non-empty reply replaces
                                    // the list and is stored.
                                    if (null == collectInfoNetList
                                            || collectInfoNetList.size() == 0) {
                                        mBtnEdit.setVisibility(View.GONE);
                                        line.setVisibility(View.GONE);
                                    } else {
                                        data.clear();
                                        data.addAll(collectInfoNetList);
                                        adapter.notifyDataSetChanged();
                                        // The stored copy is what deleteDataByLocal reloads after
                                        // a delete and what onCreate shows when offline or logged
                                        // out.
                                        storeCollectInfoToDB(collectInfoNetList);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        CommonUtil.log(e);
                        showMessageDialog(getText(R.string.msg000).toString());
                    }
                    break;
                }
            }
        };

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("custID", vcmsApp.getCustomerId());
        params.put("fromway", "1");
        params.put("pageIndex", "");

        WebServiceTask task = new WebServiceTask(this, false);
        task.execute(handler, "GetCustCollectVideoList",
                params);
    }

    /**
     * Posts the database write to a Handler bound to the calling thread's looper, so it runs after
     * the current message finishes but still on that thread, which is the UI thread when called
     * from the reply handler. The list argument is the freshly parsed list, not data itself.
     */
    protected void storeCollectInfoToDB(
            final ArrayList<CollectInfo> collectInfoList) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DBManager mgr = new DBManager(MyCollectionActivity.this);
                mgr.saveCollectListByNet(collectInfoList);
                mgr.closeDB();
            }

        });
    }

    /**
     * Converts each stored position in mSelectedBox to its CollectInfo and builds selectString in
     * the same order. For example, mSelectedBox ["2","0"] over codes A, B, C gives mSelectedItem
     * [C, A] and selectString "C,A"; an empty selection leaves both empty. Every position must
     * still be a valid index into data, or get throws.
     */
    protected void handleData() {
        mSelectedItem.clear();
        selectString = "";
        for (int i = 0; i < mSelectedBox.size(); i++) {
            CollectInfo collectInfo = new CollectInfo();
            collectInfo = data.get(Integer.parseInt((mSelectedBox.get(i))));
            mSelectedItem.add(collectInfo);
            if (i == 0) {
                selectString = collectInfo.getVideoCode();
            } else {
                selectString = selectString + "," + collectInfo.getVideoCode();
            }

        }

    }

    /**
     * In edit mode a tap toggles the row's flag and its mSelectedBox entry and sets the clicked
     * row's checkbox directly, without a full adapter refresh; otherwise it opens
     * PlayVideoActivity with the row's video code.
     */
    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            if (isEdit) {
                CheckBox ckb_clear = (CheckBox) view
                        .findViewById(R.id.item_isCheakBox);
                if (data.get(position).isFlag()) {
                    // The all-selected state is cleared while the count still equals the list
                    // size, before the removal; for example with 3 rows all ticked, unticking one
                    // drops mAllSelectFlag to false.
                    if (mSelectedBox.size() == data.size()) {
                        mAllSelectFlag = false;
                    }
                    ckb_clear.setChecked(false);
                    data.get(position).setFlag(false);
                    // remove with a String argument removes by equality, not by index, so the text
                    // form of the position is what gets matched.
                    mSelectedBox.remove(position + "");
                } else {
                    ckb_clear.setChecked(true);
                    mSelectedBox.add(position + "");
                    data.get(position).setFlag(true);
                    // Checked after adding, so ticking the last of 3 rows brings the count to 3
                    // and marks everything selected.
                    if (mSelectedBox.size() == data.size()) {
                        mAllSelectFlag = true;
                    }
                }

            } else {
                // 播放点击的视频
                Intent intent = new Intent(MyCollectionActivity.this,
                        PlayVideoActivity.class);
                intent.putExtra("VideoCode", data
                        .get(position).getVideoCode());
                startActivity(intent);
            }
        }

    };

    /**
     * Handles the edit toggle, the select-all button and the delete button.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.tvExt:
                // Leaving edit mode hides the checkboxes and delete button, restores the back
                // area, and clears every flag and selection so the next edit session starts empty.
                // notifyDataSetChanged only schedules a redraw, so clearing the flags after it
                // still shows unticked rows. If no rows remain, the edit button and divider are
                // hidden.
                if (isEdit) {
                    mBtnDelete.setVisibility(View.GONE);
                    isEdit = false;
                    mBtnEdit.setText(getResources().getString(
                            R.string.title_edit));
                    allCheckBox.setVisibility(View.GONE);
                    rectBack.setVisibility(View.VISIBLE);
                    mBtnDelete.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    mAllSelectFlag = false;
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setFlag(false);
                    }
                    mSelectedBox.clear();
                    mSelectedItem.clear();
                    selectString = "";
                    if (null != data && data.size() != 0) {

                    } else {
                        mBtnEdit.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                } else {

                    // Entering edit mode shows the checkboxes through the adapter, which reads
                    // isEdit in getView, and relabels the edit button as cancel.
                    allCheckBox.setVisibility(View.VISIBLE);
                    rectBack.setVisibility(View.GONE);
                    mBtnDelete.setVisibility(View.VISIBLE);
                    isEdit = true;
                    mBtnEdit.setText(getResources().getString(
                            R.string.message_dialog_cancel));
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.tvSelectAll:
                // 进行全选 或者反选操作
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
                        if (!mSelectedBox.contains(i + "")) {
                            mSelectedBox.add(i + "");
                        }

                    }
                }
                // A full refresh is needed here because many rows change at once, unlike a single
                // tap.
                adapter.notifyDataSetChanged();

                break;
            case R.id.deleteButton:
                // handleData runs first so that the emptiness check and the later delete both see
                // the current selection.
                handleData();
                if (mSelectedItem.size() == 0) {
                    Toast.makeText(
                            MyCollectionActivity.this,
                            getResources().getString(R.string.no_detele),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Deletion waits for confirmation in CreateDialog.
                    CreateDialog();
                }

                break;

            default:
                break;
            }
        }
    };

    /**
     * Builds a single-button notice whose title comes from resources but whose message and button
     * text are fixed strings.
     */
    public void initDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.message_dialog_title))
                .setMessage("没有可删除的内容")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * The negative button only closes the dialog. The positive button runs deleteAll and then
     * closes it, so for a customer the dialog is gone before the server reply is handled.
     */
    public void CreateDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.detele))
                .setMessage(getResources().getString(R.string.msg014))
                .setNegativeButton(
                        getResources().getString(
                                R.string.message_dialog_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getResources().getString(R.string.crop),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                deleteAll();
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * A null or empty (logged-out) customer id takes the local-only path. Otherwise the server is
     * asked first, and local rows are removed only after it reports no error.
     */
    public void deleteAll() {
        if (CommonUtil.isNullOrEmpty(vcmsApp.getCustomerId())) {
            deleteDataByLocal();
        } else {
            deleteCollectVideos();
        }
    }

    /**
     * Removes mSelectedItem from the database, then reloads the full list from it instead of
     * editing data in place, so the screen shows exactly what the table holds. The selection state
     * is cleared, and data is refilled as the same list instance the adapter holds. Edit mode
     * itself stays on.
     */
    private void deleteDataByLocal() {
        DBManager mgr = new DBManager(this);
        mgr.deleteCollectInfoList(mSelectedItem);
        ArrayList<CollectInfo> collectInfoList = new ArrayList<CollectInfo>();
        collectInfoList = mgr.getCollectInfoList();
        mgr.closeDB();
        mSelectedBox.clear();
        mSelectedItem.clear();
        selectString = "";
        data.clear();
        data.addAll(collectInfoList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the selected codes as the comma-joined VideoString along with the customer id. Only a
     * reply without an error text triggers the local removal; an error is shown and leaves both
     * the database and the selection as they were, and a "{}" reply does nothing.
     */
    private void deleteCollectVideos() {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case DATA_READY:
                    try {
                        String result = msg.getData().getString("result");
                        if (!"{}".equals(result)) {
                            json = new JSONObject(result);
                            String error = "";
                            if (json.has("error")) {
                                error = json
                                        .getString("error");
                            }
                            if (!CommonUtil.isNullOrEmpty(error)) {
                                showMessageDialog(error);
                            } else {
                                collectString = "";
                                deleteDataByLocal();
                            }
                        }
                    } catch (Exception e) {
                        CommonUtil.log(e);
                        showMessageDialog(getText(R.string.msg000).toString());
                    }
                    break;
                }
            }
        };

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("custID", vcmsApp.getCustomerId());
        params.put("VideoString", selectString);

        WebServiceTask task = new WebServiceTask(this, false);
        task.execute(handler, "DeleteCollectVideos", params);
    }

    /**
     * Draws rows from the list it was given, which is the activity's data list, and reads the
     * outer isEdit on every bind.
     */
    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;
        public ArrayList<CollectInfo> list;

        private Context context;

        private LoadUserAvatar avatarLoader;

        public MyAdapter(Context context, ArrayList<CollectInfo> list) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            avatarLoader = new LoadUserAvatar(context,
                    CommonUtil.getCacheImagePath(context));
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which covers onCreate passing a null database result.
            return list == null ? 0 : list.size();
        }

        @Override
        public CollectInfo getItem(int loc) {
            return list.get(loc);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, matching how selections are stored by position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            CollectInfo collectInfo = list.get(position);
            // On first use it inflates the row and caches its child views in a ViewHolder;
            // recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_my_collection,
                        null);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.delete_name);
                holder.tvPlayTime = (TextView) convertView
                        .findViewById(R.id.delete_playtime);
                holder.tvInfo = (TextView) convertView
                        .findViewById(R.id.delete_info);
                holder.cBox = (CheckBox) convertView
                        .findViewById(R.id.item_isCheakBox);
                holder.ivImage = (ImageView) convertView
                        .findViewById(R.id.delete_image);
                holder.tvDuring = (TextView) convertView
                        .findViewById(R.id.delete_during);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // In edit mode the checkbox state is set on every bind, because a recycled view keeps
            // the previous row's checked state.
            if (isEdit) {
                if (collectInfo.isFlag()) {
                    holder.cBox.setChecked(true);
                } else {
                    holder.cBox.setChecked(false);
                }
                holder.cBox.setVisibility(View.VISIBLE);
            } else {
                holder.cBox.setVisibility(View.GONE);
            }

            // Text and image are filled only when the entry carries VideoInfo. Play count and
            // duration go through CommonUtil formatters, and the thumbnail is loaded through
            // avatarLoader from the joined path and file name.
            if (collectInfo.getVideoInfo() != null) {

                holder.tvName.setText(collectInfo.getVideoInfo().getVideoName());
                holder.tvPlayTime.setText(CommonUtil.getStandardUnits(
                        collectInfo.getVideoInfo().getPlayTimes()));
                holder.tvInfo.setText(collectInfo.getVideoInfo()
                        .getShortIntro());
                holder.tvDuring.setText(CommonUtil.formatDuration(collectInfo.getVideoInfo().getDuration(), true));
                CommonUtil.showUserAvatar(avatarLoader, holder.ivImage,
                        collectInfo.getVideoInfo().getImageFPath2() + File.separator
                                + collectInfo.getVideoInfo().getImageFName2(),
                        2);
            }

            return convertView;
        }

        /**
         * Holds the six child views of one row so that getView need not call findViewById again
         * for recycled rows.
         */
        public final class ViewHolder {
            public TextView tvName;

            public TextView tvPlayTime;

            public TextView tvInfo;

            public TextView tvDuring;

            public CheckBox cBox;

            public ImageView ivImage;
        }
    }

}
