/*
 * Gives the app's screens one object for reading and writing two SQLite databases. One is a
 * per-customer file that holds the Customer, CollectInfo and ViewHistory tables. The other is a
 * shared file that holds the DownLoadInfo, VideoInfo, PageShow, ChannelConf and SearchShowInfo
 * tables. Both constructors open both databases writable at once, and closeDB releases them, so an
 * instance is used between construction and closeDB. Collection, history and download rows store
 * only a video code; each read of them makes one extra query, through queryVideoInfoByVideoCode,
 * to attach the cached video details from the shared database. Several writers delete by video
 * code before inserting, so each table keeps at most one row per video code.
 */
package com.nortaza.vcms.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.model.ChannelConf;
import com.nortaza.vcms.model.CollectInfo;
import com.nortaza.vcms.model.Customer;
import com.nortaza.vcms.model.DownLoadInfo;
import com.nortaza.vcms.model.PageShow;
import com.nortaza.vcms.model.SearchShowInfo;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.model.ViewHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库访问类
 */

public class DBManager {

	/**
	 * Opens the per-customer database file whose name is chosen in the constructor; custDB is
	 * taken from it.
	 */
	private CustomerDBHelper custDbHelper;
	private CommonDBHelper comDbHelper;
	/**
	 * Handle used by every Customer, CollectInfo and ViewHistory method; some of them test it for
	 * null or isOpen before use and others call it directly.
	 */
	private SQLiteDatabase custDB;
	/**
	 * Handle to the customer-independent database used by every DownLoadInfo, VideoInfo, PageShow,
	 * ChannelConf and SearchShowInfo method.
	 */
	private SQLiteDatabase commonDB;

	/**
	 * Static, so it is shared by all DBManager instances; only the Activity-based constructor
	 * assigns it.
	 */
	private static VCMSApplication application = null;
	/**
	 * Static and rewritten by both constructors, so the instance built most recently decides the
	 * value every instance sees.
	 */
	private static String customerId = "";
	/**
	 * Built as "vcms_" + id + ".db"; for an id of "123" this is "vcms_123.db". Static like
	 * customerId, so a later constructor overwrites it.
	 */
	private static String customerDatabaseName = null;

	/**
	 * The context must be an Activity, because it is cast to one to reach the application; any
	 * other Context makes the cast throw ClassCastException before any database is opened.
	 */
	public DBManager(Context context) {
		application = (VCMSApplication) ((Activity) context).getApplication();
		customerId = application.getCustomerId();

		CommonUtil.log("DBManager-Application-customerId=" + customerId);

		// A null or empty id falls back to CommonUtil.anonymousCustId, so a user who is not logged
		// in still gets a customer file of their own rather than no custDB at all.
		if (!CommonUtil.isNullOrEmpty(customerId)) {
			customerDatabaseName = "vcms_" + customerId + ".db";
			this.custDbHelper = new CustomerDBHelper(context,
					customerDatabaseName);
			// getWritableDatabase opens the file, or creates it through the helper if it is
			// missing, so construction does disk work and belongs off time-critical paths.
			this.custDB = custDbHelper.getWritableDatabase();
		} else {
			customerDatabaseName = "vcms_" + CommonUtil.anonymousCustId
					+ ".db";
			this.custDbHelper = new CustomerDBHelper(context,
					customerDatabaseName);
			this.custDB = custDbHelper.getWritableDatabase();
		}

		// The shared database does not depend on the customer id, so it is opened the same way on
		// both branches.
		this.comDbHelper = new CommonDBHelper(context);
		this.commonDB = comDbHelper.getWritableDatabase();
	}

	/**
	 * Works with any Context because the id is passed in instead of read from the application; the
	 * static application field is left as it was.
	 */
	public DBManager(Context context,String custId) {
		customerId = custId;
		CommonUtil.log("DBManager-Application-customerId=" + customerId);

		// Same naming rule as the other constructor: a non-empty id gets "vcms_<id>.db", and
		// otherwise the anonymous id is used.
		if (!CommonUtil.isNullOrEmpty(customerId)) {
			customerDatabaseName = "vcms_" + customerId + ".db";
			this.custDbHelper = new CustomerDBHelper(context,
					customerDatabaseName);
			this.custDB = custDbHelper.getWritableDatabase();
		} else {
			customerDatabaseName = "vcms_" + CommonUtil.anonymousCustId
					+ ".db";
			this.custDbHelper = new CustomerDBHelper(context,
					customerDatabaseName);
			this.custDB = custDbHelper.getWritableDatabase();
		}

		this.comDbHelper = new CommonDBHelper(context);
		this.commonDB = comDbHelper.getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// Closes whichever handles exist. Afterwards, methods that check isOpen skip their work,
		// while the others reach a closed database.
		if (custDB != null) {
			custDB.close();
		}
		if (commonDB != null) {
			commonDB.close();
		}
	}

	/* -----------------------Customer表相关的操作--------------------------------- */
	/**
	 * Customer表插入数据
	 */
	public void insertCustomerInfo(Customer ci) {
		// The INSERT names no columns, so the 18 bound values must follow the Customer table's
		// column order exactly, from CustID through APPSetting; adding or reordering a column
		// means changing both lists together.
		if (custDB != null) {
			custDB.beginTransaction(); // 开始事务
			try {
				custDB.execSQL("INSERT INTO Customer VALUES(?, ?, ?, ?,?, ?, ?, ?,?, ?, ?, ?,?, ?, ?, ?, ?,?)",
								new Object[] { ci.getCustID(),ci.getCustName(), ci.getNickName(),
										ci.getSex(),ci.getRegType(), ci.getTel(), ci.getEmail(),ci.getPwd(),
										ci.getPosition(),ci.getAddress(),ci.getBirthday(),ci.getNativePlace(),
										ci.getLocationCity(),ci.getIndividualSignature(),ci.getRemark(),ci.getImagePath(),ci.getImageFName(),
										ci.getAPPSetting() });
				// Reached only if execSQL did not throw, so only a clean insert is committed.
				custDB.setTransactionSuccessful(); // 设置事务完成
			} catch (Exception e) {
				// Any failure, such as a constraint violation on an existing row, is logged and
				// swallowed, so callers get no signal that nothing was written.
				CommonUtil.log(e);
			} finally {
				// endTransaction commits when setTransactionSuccessful was called and otherwise
				// rolls back, so a failed insert leaves the table untouched.
				custDB.endTransaction(); // 结束事务
			}
		}
	}
	/**
	 * Customer表修改数据
	 */
	public void updateCustomerInfo(Customer ci) {
		// Builds a partial update: only non-null, non-empty fields go into the ContentValues, so
		// an empty field keeps the stored value and this method cannot clear a column.
		if (custDB != null) {
			ContentValues cv = new ContentValues();
			if (!CommonUtil.isNullOrEmpty(ci.getCustName())) {
				cv.put("CustName", ci.getCustName());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getNickName())) {
				cv.put("NickName", ci.getNickName());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getSex())) {
				cv.put("Sex", ci.getSex());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getRegType())) {
				cv.put("RegType", ci.getRegType());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getTel())) {
				cv.put("Tel", ci.getTel());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getEmail())) {
				cv.put("Email", ci.getEmail());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getPwd())) {
				cv.put("Pwd", ci.getPwd());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getPosition())) {
				cv.put("Position", ci.getPosition());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getAddress())) {
				cv.put("Address", ci.getAddress());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getBirthday())) {
				cv.put("Birthday", ci.getBirthday());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getNativePlace())) {
				cv.put("NativePlace", ci.getNativePlace());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getLocationCity())) {
				cv.put("LocationCity", ci.getLocationCity());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getIndividualSignature())) {
				cv.put("IndividualSignature", ci.getIndividualSignature());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getRemark())) {
				cv.put("Remark", ci.getRemark());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getImagePath())) {
				cv.put("ImagePath", ci.getImagePath());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getImageFName())) {
				cv.put("ImageFName", ci.getImageFName());
			}
			if (!CommonUtil.isNullOrEmpty(ci.getAPPSetting())) {
				cv.put("APPSetting", ci.getAPPSetting());
			}

			// Matches on CustID only; when no row has that id nothing changes and nothing is
			// reported, which is why updateCustomerInfoByNet checks for the row first.
			custDB.update("Customer", cv, "CustID = ?",
					new String[] { ci.getCustID() });
		}
	}

	/**
	 * Customer表修改数据(根据服务端数据)
	 * @param ci
	 */
	public void updateCustomerInfoByNet(Customer ci) {
		// Upsert keyed on CustID. An existing row gets the partial update, so empty fields from
		// the server keep local values; a missing row gets a full insert of all 18 fields.
		if (custDB != null) {
			Customer customerInfo = queryCustomerInfo(ci.getCustID());
			if (customerInfo != null) {
				updateCustomerInfo(ci);
			} else {
				insertCustomerInfo(ci);
			}
		}
	}

	/**
	 * 根据CustID查询Customer表信息
	 */
	public Customer queryCustomerInfo(String customerId) {
		// Returns null both when custDB is null and when no row matches; when rows match, only the
		// first one is read.
		Customer customerInfo = null;
		if (custDB == null) {
			customerInfo = null;
		}else{ 
			// The id is passed as a bind argument rather than concatenated into the SQL, so quotes
			// in it need no escaping.
			Cursor c = custDB.rawQuery("SELECT * FROM Customer Where CustID=?", new String[] { customerId });
			if (c.moveToNext()) {
				customerInfo = new Customer();
				customerInfo.setCustID(c.getString(c.getColumnIndex("CustID")));
				customerInfo.setNickName(c.getString(c.getColumnIndex("NickName")));
				customerInfo.setCustName(c.getString(c.getColumnIndex("CustName")));
				customerInfo.setSex(c.getString(c.getColumnIndex("Sex")));
				customerInfo.setRegType(c.getString(c.getColumnIndex("RegType")));
				customerInfo.setTel(c.getString(c.getColumnIndex("Tel")));
				customerInfo.setEmail(c.getString(c.getColumnIndex("Email")));
				customerInfo.setPwd(c.getString(c.getColumnIndex("Pwd")));
				customerInfo.setPosition(c.getString(c.getColumnIndex("Position")));
				customerInfo.setAddress(c.getString(c.getColumnIndex("Address")));
				customerInfo.setBirthday(c.getString(c.getColumnIndex("Birthday")));
				customerInfo.setNativePlace(c.getString(c.getColumnIndex("NativePlace")));
				customerInfo.setLocationCity(c.getString(c.getColumnIndex("LocationCity")));
				customerInfo.setIndividualSignature(c.getString(c.getColumnIndex("IndividualSignature")));
				customerInfo.setRemark(c.getString(c.getColumnIndex("Remark")));
				customerInfo.setImagePath(c.getString(c.getColumnIndex("ImagePath")));
				customerInfo.setImageFName(c.getString(c.getColumnIndex("ImageFName")));
				customerInfo.setAPPSetting(c.getString(c.getColumnIndex("APPSetting")));
			}
			c.close();
		}
		return customerInfo;
	}

	/* -----------------------CollectInfo表相关的操作--------------------------------- */
	/**
	 * CollectInfo表插入数据
	 */
	public void insertCollectInfo(CollectInfo collectInfo) {
		// Deleting any row with the same VideoCode first, whatever its CustID, turns this into a
		// replace: the table keeps one row per video and re-collecting a video refreshes its
		// AddTime.
		custDB.delete("CollectInfo", "VideoCode=?", 
				new String[] {collectInfo.getVideoCode()});

		ContentValues values = new ContentValues();
		values.put("VideoCode", collectInfo.getVideoCode());
		values.put("CustID", collectInfo.getCustID());
		values.put("AddTime", collectInfo.getAddTime());
		values.put("VideoName", collectInfo.getVideoName());

		custDB.insert("CollectInfo", null, values);
	}
	
	/**
	 * CollectInfo批量插入数据
	 */
	public void saveCollectList(List<CollectInfo> collectList) {
		// Replaces the whole table with the list: all rows are deleted, then each entry is
		// inserted. An empty list leaves the table empty. No transaction wraps the loop, so each
		// statement commits on its own.
		if (custDB != null && custDB.isOpen()) {
			custDB.delete("CollectInfo", null, null);
			for (CollectInfo collectInfo : collectList) {
				insertCollectInfo(collectInfo);
			}
		}
	}
	/**
	 * CollectInfo表插入数据(获取服务器缓存使用)
	 * 需要检测VideoInfo表是否已经存在该收藏视频信息。不存在则保存该视频信息
	 */
	public void saveCollectListByNet(List<CollectInfo> collectList) {
		// Like saveCollectList, but also caches each collected video in the shared VideoInfo table
		// when it is not there yet. This lets getCollectInfoList attach details later; a VideoInfo
		// row that already exists is not refreshed.
		if (custDB != null && custDB.isOpen()) {
			custDB.delete("CollectInfo", null, null);
			for (CollectInfo collectInfo : collectList) {
				insertCollectInfo(collectInfo);
				
				VideoInfo videoInfo = queryVideoInfoByVideoCode(collectInfo.getVideoCode());
				if(videoInfo == null){
					// Requires getVideoInfo() to be non-null whenever the video is not cached,
					// because insertVideoInfo reads its fields straight away.
					insertVideoInfo(collectInfo.getVideoInfo());
				}
			}
		}
	}

	/**
	 * 删除CollectInfo表数据
	 */
	public void deleteCollectInfo(CollectInfo collect) {
		// Deletes by video code alone, matching the one-row-per-video rule kept by
		// insertCollectInfo.
		custDB.delete("CollectInfo", "VideoCode=?", new String[] {collect.getVideoCode()});
	}
	/**
	 * 批量删除CollectInfo表数据
	 */
	public void deleteCollectInfoList(ArrayList<CollectInfo> collectInfoList) {
		// Skips the whole batch when the customer database is missing or closed; each entry then
		// costs one DELETE statement.
		if (custDB != null && custDB.isOpen()) {
			for (CollectInfo collectInfo : collectInfoList) {
				deleteCollectInfo(collectInfo);
			}
		}
	}
	/**
	 * The no-argument overload empties the CollectInfo table completely.
	 */
	public void deleteCollectInfo() {
		custDB.delete("CollectInfo", null, null);
	}

	/**
	 * Query CollectInfo 全部数据
	 */
	public ArrayList<CollectInfo> getCollectInfoList() {
		// Newest first by AddTime, so the stored format of AddTime decides the order. Each row
		// also queries the shared database, and its VideoInfo is null when the video is not cached
		// there.
		ArrayList<CollectInfo> collectInfoList = new ArrayList<CollectInfo>();
		Cursor cursor = custDB.rawQuery("SELECT * FROM CollectInfo ORDER BY AddTime DESC", null);
		if (cursor.moveToFirst()) {
			do {
				CollectInfo collectInfo = new CollectInfo();
				collectInfo.setVideoCode(cursor.getString(cursor.getColumnIndex("VideoCode")));
				collectInfo.setCustID(cursor.getString(cursor.getColumnIndex("CustID")));
				collectInfo.setAddTime(cursor.getString(cursor.getColumnIndex("AddTime")));
				collectInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
				
				VideoInfo videoInfo = queryVideoInfoByVideoCode(collectInfo.getVideoCode());
				collectInfo.setVideoInfo(videoInfo);

				collectInfoList.add(collectInfo);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return collectInfoList;
	}

	/**
	 * Query CollectInfo 联合主键指定一条数据
	 */
	public CollectInfo getCollectInfoByKey(String videoCode,String custId) {
		// Looks up by both video code and customer id; returns null when no row matches both, even
		// if the video is collected under another CustID.
		CollectInfo collectInfo = null;
		
		Cursor cursor = custDB.rawQuery("SELECT * FROM CollectInfo Where VideoCode=? and CustID=?", 
				new String[] { videoCode, custId });
		if (cursor.moveToFirst()) {
			collectInfo = new CollectInfo();
			collectInfo.setVideoCode(cursor.getString(cursor.getColumnIndex("VideoCode")));
			collectInfo.setCustID(cursor.getString(cursor.getColumnIndex("CustID")));
			collectInfo.setAddTime(cursor.getString(cursor.getColumnIndex("AddTime")));
			collectInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
			
			VideoInfo videoInfo = queryVideoInfoByVideoCode(collectInfo.getVideoCode());
			collectInfo.setVideoInfo(videoInfo);
		}
		cursor.close();
		return collectInfo;
	}

	/* -----------------------ViewHistory表相关的操作--------------------------------- */
	/**
	 * ViewHistory表插入数据
	 */
	public void insertViewHistory(ViewHistory viewHistory) {
		
		// Same delete-then-insert pattern keyed on VideoCode: watching a video again replaces its
		// old entry, so the list keeps one entry per video with the latest ViewDate and position.
		custDB.delete("ViewHistory", "VideoCode=?", 
				new String[] {viewHistory.getVideoCode()});
		
		ContentValues values = new ContentValues();
		values.put("CustID", viewHistory.getCustID());
		values.put("VideoCode", viewHistory.getVideoCode());
		values.put("ViewPosition", viewHistory.getViewPosition());
		values.put("ClientIP", viewHistory.getClientIP());
		values.put("ViewDate", viewHistory.getViewDate());
		values.put("VideoFrom", viewHistory.getVideoFrom());
		
		custDB.insert("ViewHistory", null, values);
	}
	
	/**
	 * ViewHistory批量插入数据
	 */
	public void saveViewHistoryList(List<ViewHistory> viewHistoryList) {
		// Replaces the whole history with the list, with one delete followed by one insert per
		// entry and no surrounding transaction.
		if (custDB != null && custDB.isOpen()) {
			custDB.delete("ViewHistory", null, null);
			for (ViewHistory viewHistory : viewHistoryList) {
				insertViewHistory(viewHistory);
			}
		}
	}
	
	/**
	 * 查询ViewHistory全部数据
	 */
	public ArrayList<ViewHistory> queryViewHistoryList() {
		ArrayList<ViewHistory> viewHistoryList = new ArrayList<ViewHistory>();
		// Ordered by ViewDate descending so the latest views come first; an empty table gives an
		// empty list, never null.
		Cursor cursor = custDB.rawQuery("SELECT * FROM ViewHistory ORDER BY ViewDate DESC", null);
		while (cursor.moveToNext()) {
			ViewHistory viewHistory = new ViewHistory();
			viewHistory.setCustID(cursor.getString(cursor.getColumnIndex("CustID")));
			viewHistory.setVideoCode(cursor.getString(cursor.getColumnIndex("VideoCode")));
			viewHistory.setViewPosition(cursor.getInt(cursor.getColumnIndex("ViewPosition")));
			viewHistory.setClientIP(cursor.getString(cursor.getColumnIndex("ClientIP")));
			viewHistory.setViewDate(cursor.getString(cursor.getColumnIndex("ViewDate")));
			viewHistory.setVideoFrom(cursor.getString(cursor.getColumnIndex("VideoFrom")));
			
			VideoInfo videoInfo = queryVideoInfoByVideoCode(viewHistory.getVideoCode());
			viewHistory.setVideoInfo(videoInfo);
			
			viewHistoryList.add(viewHistory);
		}
		cursor.close();
		return viewHistoryList;
	}
	
	/**
	 * Query ViewHistory 指定主键一条数据
	 */
	public ViewHistory getViewHistoryByKey(String videoCode) {
		// Fills in only VideoCode and ViewPosition; callers get default values for every other
		// field, and null when the video has no history row.
		ViewHistory history = null;
		Cursor cursor = custDB.rawQuery("SELECT * FROM ViewHistory Where VideoCode=?", 
				new String[] { videoCode});
		if (cursor.moveToFirst()) {
			history = new ViewHistory();
			history.setVideoCode(cursor.getString(cursor.getColumnIndex("VideoCode")));
			history.setViewPosition(cursor.getInt(cursor.getColumnIndex("ViewPosition")));
		}
		cursor.close();
		return history;
	}
	
	/**
	 * ViewHistory修改数据
	 */
	public void UpdateViewHistory(ViewHistory viewHistory) {
		// A ViewPosition of 0 counts as not set, so this method can never reset a stored position
		// to 0; string fields are written only when non-empty. A row with no matching VideoCode is
		// left as is and nothing is inserted.
		if (custDB != null) {
			ContentValues cv = new ContentValues();
			if (viewHistory.getViewPosition() != 0) {
				cv.put("ViewPosition", viewHistory.getViewPosition());
			}
			if (!CommonUtil.isNullOrEmpty(viewHistory.getClientIP())) {
				cv.put("ClientIP", viewHistory.getClientIP());
			}
			if (!CommonUtil.isNullOrEmpty(viewHistory.getViewDate())) {
				cv.put("ViewDate", viewHistory.getViewDate());
			}
			if (!CommonUtil.isNullOrEmpty(viewHistory.getVideoFrom())) {
				cv.put("VideoFrom", viewHistory.getVideoFrom());
			}

			custDB.update("ViewHistory", cv, "VideoCode = ?", 
					new String[] { viewHistory.getVideoCode() });
		}
	}
	
	/**
	 * 删除ViewHistory表数据
	 */
	public void deleteViewHistory(String videoCode) {
		// Removes the history row for one video code; an unknown code deletes nothing.
		custDB.delete("ViewHistory", "VideoCode=?", 
				new String[] {videoCode});
	}
	/**
	 * 批量删除ViewHistory表数据
	 */
	public void deleteViewHistoryList(ArrayList<ViewHistory> viewHistoryList) {
		// Skips the batch when the customer database is missing or closed; otherwise issues one
		// DELETE per entry.
		if (custDB != null && custDB.isOpen()) {
			for (ViewHistory viewHistory : viewHistoryList) {
				deleteViewHistory(viewHistory.getVideoCode());
			}
		}
	}
	/**
	 * The no-argument overload empties the ViewHistory table.
	 */
	public void deleteViewHistory() {
		custDB.delete("ViewHistory", null, null);
	}

	/* -----------------------DownLoadInfo表相关的操作--------------------------------- */
	/**
	 * DownLoadInfo表插入数据
	 */
	public void insertDownLoadInfo(DownLoadInfo dli) {
		// Positional insert of 7 values in column order: VideoCode, AddTime, VideoFileSize,
		// CurrFilePos, DStatus, FileLocation, UpdateTime. A failing insert is logged and rolled
		// back instead of thrown.
		if (commonDB != null) {
			commonDB.beginTransaction(); // 开始事务
			try {
				commonDB.execSQL("INSERT INTO DownLoadInfo VALUES(?, ?, ?,?, ?, ?, ?)",
								new Object[] { dli.getVideoCode(),dli.getAddTime(), dli.getVideoFileSize(),
									dli.getCurrFilePos(), dli.getDStatus(),dli.getFileLocation(),dli.getUpdateTime()});
				commonDB.setTransactionSuccessful(); // 设置事务完成
			} catch (Exception e) {
				CommonUtil.log(e);
			} finally {
				commonDB.endTransaction(); // 结束事务
			}
		}
	}
	/**
	 * DownLoadInfo表更新数据
	 */
	public void UpdateDownLoadInfo(DownLoadInfo dli) {
		// Partial update keyed on VideoCode: CurrFilePos is written only when above 0, so a stored
		// position of 0 or below is never written back here. DStatus and UpdateTime are written
		// only when non-empty.
		if (commonDB != null) {
			ContentValues cv = new ContentValues();
			if (dli.getCurrFilePos() > 0) {
				cv.put("CurrFilePos", dli.getCurrFilePos());
			}
			if (!CommonUtil.isNullOrEmpty(dli.getDStatus())) {
				cv.put("DStatus", dli.getDStatus());
			}
			if (!CommonUtil.isNullOrEmpty(dli.getUpdateTime())) {
				cv.put("UpdateTime", dli.getUpdateTime());
			}

			// No matching VideoCode means nothing is updated and nothing is reported.
			commonDB.update("DownLoadInfo", cv, "VideoCode = ?", 
					new String[] { dli.getVideoCode() });
		}
	}
	/**
	 * 删除DownLoadInfo表数据
	 */
	public void deleteDownLoadInfo(String videoCode) {
		// Deletes the download row for one video code; the cached VideoInfo row for it stays.
		commonDB.delete("DownLoadInfo", "VideoCode=?", 
				new String[] {videoCode});
	}
	/**
	 * 批量删除DownLoadInfo表数据
	 */
	public void deleteDownLoadInfoList(ArrayList<DownLoadInfo> downLoadInfoList) {
		// Skips the batch when the shared database is missing or closed.
		if (commonDB != null && commonDB.isOpen()) {
			for (DownLoadInfo downLoadInfo : downLoadInfoList) {
				deleteDownLoadInfo(downLoadInfo.getVideoCode());
			}
		}
	}
	/**
	 * 删除DownLoadInfo状态=0或1的下载任务
	 */
	public void deleteDIByDuty() {
		// Removes every row whose DStatus is "0" or "1" in one statement, leaving status 2 rows,
		// the ones queryDIForFinish reads.
		commonDB.delete("DownLoadInfo", "DStatus=? OR DStatus=?", 
				new String[] {"0", "1"});
	}

	/**
	 * 查询DownLoadInfo全部数据
	 */
	public ArrayList<DownLoadInfo> queryDownLoadInfo() {
		// Returns every download in ascending UpdateTime order, each with its cached VideoInfo
		// attached, or with null when that video is not cached.
		ArrayList<DownLoadInfo> downLoadInfoList = new ArrayList<DownLoadInfo>();
		Cursor cursor = commonDB.query("DownLoadInfo", null, 
				null, null, null, null, "UpdateTime");
		while (cursor.moveToNext()) {
			DownLoadInfo downLoadInfo = new DownLoadInfo();
			downLoadInfo.setVideoCode(cursor.getString(cursor.getColumnIndex("VideoCode")));
			downLoadInfo.setAddTime(cursor.getString(cursor.getColumnIndex("AddTime")));
			downLoadInfo.setVideoFileSize(cursor.getLong(cursor.getColumnIndex("VideoFileSize")));
			downLoadInfo.setCurrFilePos(cursor.getLong(cursor.getColumnIndex("CurrFilePos")));
			downLoadInfo.setDStatus(cursor.getString(cursor.getColumnIndex("DStatus")));
			downLoadInfo.setFileLocation(cursor.getString(cursor.getColumnIndex("FileLocation")));
			downLoadInfo.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
			
			VideoInfo videoInfo = queryVideoInfoByVideoCode(downLoadInfo.getVideoCode());
			downLoadInfo.setVideoInfo(videoInfo);
			
			downLoadInfoList.add(downLoadInfo);
		}
		cursor.close();
		return downLoadInfoList;
	}
	/**
	 * 查询DownLoadInfo状态=0或1的下载数据
	 */
	public ArrayList<DownLoadInfo> queryDIByDuty() {
		ArrayList<DownLoadInfo> downLoadInfoList = new ArrayList<DownLoadInfo>();
		// Only status 0 and 1 rows, oldest AddTime first, so entries come back in the order they
		// were added.
		Cursor cursor = commonDB.query("DownLoadInfo", null, "DStatus=? OR DStatus=?", 
				new String[] {"0", "1"},null, null, "AddTime");
		while (cursor.moveToNext()) {
			DownLoadInfo downLoadInfo = new DownLoadInfo();
			downLoadInfo.setVideoCode(cursor.getString(cursor.getColumnIndex("VideoCode")));
			downLoadInfo.setAddTime(cursor.getString(cursor.getColumnIndex("AddTime")));
			downLoadInfo.setVideoFileSize(cursor.getLong(cursor.getColumnIndex("VideoFileSize")));
			downLoadInfo.setCurrFilePos(cursor.getLong(cursor.getColumnIndex("CurrFilePos")));
			downLoadInfo.setDStatus(cursor.getString(cursor.getColumnIndex("DStatus")));
			downLoadInfo.setFileLocation(cursor.getString(cursor.getColumnIndex("FileLocation")));
			downLoadInfo.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
			
			VideoInfo videoInfo = queryVideoInfoByVideoCode(downLoadInfo.getVideoCode());
			downLoadInfo.setVideoInfo(videoInfo);
			
			downLoadInfoList.add(downLoadInfo);
		}
		cursor.close();
		return downLoadInfoList;
	}
	/**
	 * 查询DownLoadInfo状态=2的下载完成数据
	 */
	public ArrayList<DownLoadInfo> queryDIForFinish() {
		ArrayList<DownLoadInfo> downLoadInfoList = new ArrayList<DownLoadInfo>();
		// Status 2 is written literally into the SQL here, while the other status filters bind "0"
		// and "1" as arguments; rows are in ascending UpdateTime order.
		Cursor cursor = commonDB.rawQuery("SELECT * FROM DownLoadInfo WHERE DStatus=2 ORDER BY UpdateTime", null);
		while (cursor.moveToNext()) {
			DownLoadInfo downLoadInfo = new DownLoadInfo();
			downLoadInfo.setVideoCode(cursor.getString(cursor.getColumnIndex("VideoCode")));
			downLoadInfo.setAddTime(cursor.getString(cursor.getColumnIndex("AddTime")));
			downLoadInfo.setVideoFileSize(cursor.getLong(cursor.getColumnIndex("VideoFileSize")));
			downLoadInfo.setCurrFilePos(cursor.getLong(cursor.getColumnIndex("CurrFilePos")));
			downLoadInfo.setDStatus(cursor.getString(cursor.getColumnIndex("DStatus")));
			downLoadInfo.setFileLocation(cursor.getString(cursor.getColumnIndex("FileLocation")));
			downLoadInfo.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
			
			VideoInfo videoInfo = queryVideoInfoByVideoCode(downLoadInfo.getVideoCode());
			downLoadInfo.setVideoInfo(videoInfo);
			
			downLoadInfoList.add(downLoadInfo);
		}
		cursor.close();
		return downLoadInfoList;
	}

	/**
	 * Query DownLoadInfo 指定主键一条数据
	 */
	public DownLoadInfo getDownloadInfoByKey(String videoCode) {
		// Returns the download row for one video code with its VideoInfo attached, or null when
		// there is none.
		DownLoadInfo downLoadInfo = null;
		Cursor cursor = commonDB.rawQuery("SELECT * FROM DownLoadInfo Where VideoCode=?", 
				new String[] { videoCode});
		if (cursor.moveToFirst()) {
			downLoadInfo = new DownLoadInfo();
			downLoadInfo.setVideoCode(cursor.getString(cursor.getColumnIndex("VideoCode")));
			downLoadInfo.setAddTime(cursor.getString(cursor.getColumnIndex("AddTime")));
			downLoadInfo.setVideoFileSize(cursor.getLong(cursor.getColumnIndex("VideoFileSize")));
			downLoadInfo.setCurrFilePos(cursor.getLong(cursor.getColumnIndex("CurrFilePos")));
			downLoadInfo.setDStatus(cursor.getString(cursor.getColumnIndex("DStatus")));
			downLoadInfo.setFileLocation(cursor.getString(cursor.getColumnIndex("FileLocation")));
			downLoadInfo.setUpdateTime(cursor.getString(cursor.getColumnIndex("UpdateTime")));
			
			VideoInfo videoInfo = queryVideoInfoByVideoCode(downLoadInfo.getVideoCode());
			downLoadInfo.setVideoInfo(videoInfo);
		}
		cursor.close();
		return downLoadInfo;
	}
	
	/* -----------------------VideoInfo表相关的操作--------------------------------- */
	/**
	 * VideoInfo表根据视频编号查询
	 */
	public VideoInfo queryVideoInfoByVideoCode(String videoCode) {
		// Light read used by every list join in this class: it fills only VideoCode, VideoName,
		// duration, ShortIntro, PlayTimes, ImageFPath2 and ImageFName2, leaving other fields at
		// their defaults. It returns null when the video is not cached. The column is spelled
		// "duration" in lower case.
		Cursor c = commonDB.rawQuery("SELECT * FROM VideoInfo Where VideoCode=?", 
				new String[] { videoCode });
		VideoInfo videoInfo = null;
		if (c.moveToFirst()) {
			videoInfo = new VideoInfo();
			videoInfo.setVideoCode(c.getString(c.getColumnIndex("VideoCode")));
			videoInfo.setVideoName(c.getString(c.getColumnIndex("VideoName")));
			videoInfo.setDuration(c.getInt(c.getColumnIndex("duration")));
			videoInfo.setShortIntro(c.getString(c.getColumnIndex("ShortIntro")));
			videoInfo.setPlayTimes(c.getInt(c.getColumnIndex("PlayTimes")));
			videoInfo.setImageFPath2(c.getString(c.getColumnIndex("ImageFPath2")));
			videoInfo.setImageFName2(c.getString(c.getColumnIndex("ImageFName2")));
		}
		c.close();
		return videoInfo;
	}
	
	/**
	 * VideoInfo表根据视频编号查询
	 */
	public VideoInfo queryVideoInfo(String videoCode) {
		// Full read that maps every column insertVideoInfo writes, for callers that need price,
		// URL, types and all four image pairs; returns null when the code is not cached.
		Cursor c = commonDB.rawQuery("SELECT * FROM VideoInfo Where VideoCode=?", 
				new String[] { videoCode });
		VideoInfo videoInfo = null;
		if (c.moveToFirst()) {
			videoInfo = new VideoInfo();
			videoInfo.setVideoCode(c.getString(c.getColumnIndex("VideoCode")));
			videoInfo.setVideoName(c.getString(c.getColumnIndex("VideoName")));
			videoInfo.setDuration(c.getInt(c.getColumnIndex("duration")));
			videoInfo.setShortIntro(c.getString(c.getColumnIndex("ShortIntro")));
			videoInfo.setDescription(c.getString(c.getColumnIndex("Description")));
			videoInfo.setMediaUnit(c.getString(c.getColumnIndex("MediaUnit")));
			videoInfo.setShotTime(c.getString(c.getColumnIndex("ShotTime")));
			videoInfo.setDirector(c.getString(c.getColumnIndex("Director")));
			videoInfo.setScenarist(c.getString(c.getColumnIndex("Scenarist")));
			videoInfo.setType1_1(c.getString(c.getColumnIndex("Type1_1")));
			videoInfo.setType1_2(c.getString(c.getColumnIndex("Type1_2")));
			videoInfo.setType2(c.getString(c.getColumnIndex("Type2")));
			videoInfo.setType3(c.getString(c.getColumnIndex("Type3")));

			videoInfo.setVideoURL(c.getString(c.getColumnIndex("VideoURL")));
			videoInfo.setActiveFlag(c.getString(c.getColumnIndex("ActiveFlag")));
			videoInfo.setTradeType(c.getString(c.getColumnIndex("TradeType")));
			videoInfo.setRratio(c.getString(c.getColumnIndex("Rratio")));
			videoInfo.setChargePrice(c.getDouble(c.getColumnIndex("ChargePrice")));
			videoInfo.setChargeStartDate(c.getString(c.getColumnIndex("ChargeStartDate")));
			videoInfo.setChargeEndDate(c.getString(c.getColumnIndex("ChargeEndDate")));
			videoInfo.setTrialDuration(c.getInt(c.getColumnIndex("TrialDuration")));
			videoInfo.setPlayTimes(c.getInt(c.getColumnIndex("PlayTimes")));
			videoInfo.setFavorTimes(c.getInt(c.getColumnIndex("FavorTimes")));
			videoInfo.setCollectTimes(c.getInt(c.getColumnIndex("CollectTimes")));
			videoInfo.setRecommand(c.getDouble(c.getColumnIndex("Recommand")));

			videoInfo.setImageFPath1(c.getString(c.getColumnIndex("ImageFPath1")));
			videoInfo.setImageFName1(c.getString(c.getColumnIndex("ImageFName1")));
			videoInfo.setImageFPath2(c.getString(c.getColumnIndex("ImageFPath2")));
			videoInfo.setImageFName2(c.getString(c.getColumnIndex("ImageFName2")));
			videoInfo.setImageFPath3(c.getString(c.getColumnIndex("ImageFPath3")));
			videoInfo.setImageFName3(c.getString(c.getColumnIndex("ImageFName3")));
			videoInfo.setImageFPath4(c.getString(c.getColumnIndex("ImageFPath4")));
			videoInfo.setImageFName4(c.getString(c.getColumnIndex("ImageFName4")));
		}
		c.close();
		return videoInfo;
	}

	/**
	 * Replaces any cached row for this code by deleting then inserting, so the latest server data
	 * wins. The column list mirrors queryVideoInfo, so a new column must be added in both places.
	 * videoInfo must be non-null.
	 */
	public void insertVideoInfo(VideoInfo videoInfo) {
		
		commonDB.delete("VideoInfo", "VideoCode=?", new String[] {videoInfo.getVideoCode()});
		
		ContentValues values = new ContentValues();
		values.put("VideoCode", videoInfo.getVideoCode());
		values.put("VideoName", videoInfo.getVideoName());
		values.put("duration", videoInfo.getDuration());
		values.put("ShortIntro", videoInfo.getShortIntro());
		values.put("Description", videoInfo.getDescription());
		values.put("MediaUnit", videoInfo.getMediaUnit());
		values.put("ShotTime", videoInfo.getShotTime());
		values.put("Director", videoInfo.getDirector());
		values.put("Scenarist", videoInfo.getScenarist());
		values.put("Type1_1", videoInfo.getType1_1());
		values.put("Type1_2", videoInfo.getType1_2());
		values.put("Type2", videoInfo.getType2());
		values.put("Type3", videoInfo.getType3());
		values.put("VideoURL",videoInfo.getVideoURL());
		values.put("ActiveFlag", videoInfo.getActiveFlag());
		values.put("TradeType", videoInfo.getTradeType());
		values.put("Rratio", videoInfo.getRratio());
		values.put("ChargePrice", videoInfo.getChargePrice());
		values.put("ChargeStartDate",videoInfo.getChargeStartDate());
		values.put("ChargeEndDate", videoInfo.getChargeEndDate());
		values.put("TrialDuration", videoInfo.getTrialDuration());
		values.put("PlayTimes",videoInfo.getPlayTimes());
		values.put("FavorTimes", videoInfo.getFavorTimes());
		values.put("CollectTimes", videoInfo.getCollectTimes());
		values.put("Recommand", videoInfo.getRecommand());
		values.put("ImageFPath1", videoInfo.getImageFPath1());
		values.put("ImageFName1", videoInfo.getImageFName1());
		values.put("ImageFPath2", videoInfo.getImageFPath2());
		values.put("ImageFName2", videoInfo.getImageFName2());
		values.put("ImageFPath3", videoInfo.getImageFPath3());
		values.put("ImageFName3", videoInfo.getImageFName3());
		values.put("ImageFPath4", videoInfo.getImageFPath4());
		values.put("ImageFName4", videoInfo.getImageFName4());
			
		commonDB.insert("VideoInfo", null, values);
	}
	
	/* -----------------------PageShow表相关的操作--------------------------------- */
	/**
	 * PageShow表插入数据
	 */
	public void insertPageShow(PageShow pageShow) {
		// Positional insert of TypeCode, PageName and Content in table column order; a failure is
		// logged and rolled back.
		if (commonDB != null) {
			commonDB.beginTransaction(); // 开始事务
			try {
				commonDB.execSQL("INSERT INTO PageShow VALUES(?, ?, ?)",
								new Object[] { pageShow.getTypeCode(),pageShow.getPageName(), pageShow.getContent()});
				commonDB.setTransactionSuccessful(); // 设置事务完成
			} catch (Exception e) {
				CommonUtil.log(e);
			} finally {
				commonDB.endTransaction(); // 结束事务
			}
		}
	}
	/**
	 * PageShow表更新数据
	 */
	public void UpdatePageShow(PageShow pageShow) {
		// Only Content is updated, and only when non-empty, so PageName never changes after the
		// first insert. String.valueOf turns a null TypeCode into the text "null", which matches
		// no real key.
		if (commonDB != null) {
			ContentValues cv = new ContentValues();
			if (!CommonUtil.isNullOrEmpty(pageShow.getContent())) {
				cv.put("Content", pageShow.getContent());
			}
			commonDB.update("PageShow", cv, "TypeCode = ?", 
					new String[] { String.valueOf(pageShow.getTypeCode()) });
		}
	}
	/**
	 * 更新PageShow表数据(根据服务端数据)
	 * @param ps
	 */
	public void updatePageShowByNet(PageShow ps) {
		// Upsert keyed on TypeCode: an existing page gets its Content refreshed, and a missing one
		// is inserted whole.
		if (commonDB != null) {
			PageShow pageShow = queryPageShow(ps.getTypeCode());
			if (pageShow != null) {
				UpdatePageShow(ps);
			} else {
				insertPageShow(ps);
			}
		}
	}
	/**
	 * 根据Key查询PageShow表信息
	 */
	public PageShow queryPageShow(String typeCode) {
		// Returns null when the shared database is missing or no row has this TypeCode; when rows
		// match, only the first is read.
		PageShow pageShow = null;
		if (commonDB == null) {
			pageShow = null;
		} else {
			Cursor c = commonDB.rawQuery("SELECT * FROM PageShow Where TypeCode=?", new String[] { typeCode });
			if (c.moveToNext()) {
				pageShow = new PageShow();
				pageShow.setTypeCode(c.getString(c.getColumnIndex("TypeCode")));
				pageShow.setPageName(c.getString(c.getColumnIndex("PageName")));
				pageShow.setContent(c.getString(c.getColumnIndex("Content")));
			}
			c.close();
		}
		return pageShow;
	}
	
	/* -----------------------ChannelConf表相关的操作--------------------------------- */
	/**
	 * ChannelConf批量插入数据
	 */
	public void saveChannelList(List<ChannelConf> channelList) {
		// Rebuilds the channel table from the list: all rows are deleted, then each entry is
		// written with replace, which acts as insert-or-replace. The getters map onto differently
		// named columns: getShowHomeFlag goes to ShowFlag and getShowCommonFlag goes to
		// CommonFlag.
		if (commonDB != null && commonDB.isOpen()) {
			commonDB.delete("ChannelConf", null, null);
			for (ChannelConf channelConf : channelList) {
				ContentValues values = new ContentValues();
				values.put("TypeCode", channelConf.getTypeCode());
				values.put("TypeName", channelConf.getTypeName());
				values.put("SortIndex", channelConf.getSortIndex());
				values.put("ShowFlag", channelConf.getShowHomeFlag());
				values.put("CommonFlag", channelConf.getShowCommonFlag());
				values.put("ImageFPath", channelConf.getImageFPath());
				values.put("ImageFName", channelConf.getImageFName());
				commonDB.replace("ChannelConf", null, values);
			}
		}
	}
	
	/**
	 * 获取ChannelConf数据表的所有行
	 * 
	 * @return List<ChannelConf>
	 */
	public ArrayList<ChannelConf> getChannelList() {
		ArrayList<ChannelConf> channelList = new ArrayList<ChannelConf>();
		// No ORDER BY, so rows are not sorted by SortIndex here. The column mapping mirrors
		// saveChannelList, with ShowFlag going to ShowHomeFlag and CommonFlag going to
		// ShowCommonFlag.
		Cursor cursor = commonDB.rawQuery("select * from ChannelConf", null);
		while (cursor.moveToNext()) {
			ChannelConf channelConf = new ChannelConf();
			
			channelConf.setTypeCode(cursor.getString(cursor.getColumnIndex("TypeCode")));
			channelConf.setTypeName(cursor.getString(cursor.getColumnIndex("TypeName")));
			channelConf.setSortIndex(cursor.getInt(cursor.getColumnIndex("SortIndex")));
			channelConf.setShowHomeFlag(cursor.getString(cursor.getColumnIndex("ShowFlag")));
			channelConf.setShowCommonFlag(cursor.getString(cursor.getColumnIndex("CommonFlag")));
			channelConf.setImageFPath(cursor.getString(cursor.getColumnIndex("ImageFPath")));
			channelConf.setImageFName(cursor.getString(cursor.getColumnIndex("ImageFName")));
			
			channelList.add(channelConf);
		}
		cursor.close();
		return channelList;
	}
	
	/* -----------------------SearchShowInfo表相关的操作--------------------------------- */
	/**
	 * SearchShowInfo表插入数据
	 */
	public void insertSearchShowInfo(SearchShowInfo searchShowInfo) {
		// Only VideoName is written and ID is not set here; no duplicate check is made, so callers
		// can use querySearchShowInfoByVideoName first to avoid repeated names.
		if (commonDB != null) {
			commonDB.beginTransaction(); // 开始事务
			try {
				ContentValues values = new ContentValues();
				values.put("VideoName", searchShowInfo.getVideoName());
				commonDB.insert("SearchShowInfo", null, values);
				commonDB.setTransactionSuccessful(); // 设置事务完成
			} catch (Exception e) {
				CommonUtil.log(e);
			} finally {
				commonDB.endTransaction(); // 结束事务
			}
		}
	}
	
	/**
	 * 删除SearchShowInfo全部数据
	 */
	public void deleteSearchShowInfoAll() {
		// Empties the SearchShowInfo table in one statement.
		commonDB.delete("SearchShowInfo", null, null);
	}
	
	/**
	 * SearchShowInfo表全部信息
	 */
	public ArrayList<SearchShowInfo> querySearchShowInfo() {
		ArrayList<SearchShowInfo> searchShowInfoList = new ArrayList<SearchShowInfo>();
		// No ORDER BY, so rows come back in SQLite's default order; an empty table gives an empty
		// list.
		Cursor cursor = commonDB.rawQuery("SELECT * FROM SearchShowInfo", null);
		while (cursor.moveToNext()) {
			SearchShowInfo searchShowInfo = new SearchShowInfo();
			searchShowInfo.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			searchShowInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
			searchShowInfoList.add(searchShowInfo);
		}
		cursor.close();
		return searchShowInfoList;
	}
	/**
	 * SearchShowInfo表Name信息
	 */
	public SearchShowInfo querySearchShowInfoByVideoName(String videoName) {
		// Each matching row overwrites the previous result, so with duplicate names the last row
		// read is returned; null when none match.
		SearchShowInfo searchShowInfo = null;
		Cursor cursor = commonDB.rawQuery("SELECT * FROM SearchShowInfo WHERE VideoName = ?", new String[]{videoName});
		while (cursor.moveToNext()) {
			searchShowInfo = new SearchShowInfo();
			searchShowInfo.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			searchShowInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
		}
		cursor.close();
		return searchShowInfo;
	}
	/**
	 * SearchShowInfo表vagueName的模糊查询信息
	 */
	public ArrayList<SearchShowInfo> querySearchShowInfoOfVague(String vagueWord) {
		ArrayList<SearchShowInfo> searchShowInfoList = new ArrayList<SearchShowInfo>();
		// Wraps the word in % for a substring match, so "abc" becomes "%abc%". Any % or _ inside
		// vagueWord also acts as a wildcard because nothing escapes them.
		Cursor cursor = commonDB.rawQuery("SELECT * FROM SearchShowInfo WHERE VideoName LIKE ?", new String[]{"%"+vagueWord+"%"});
		while (cursor.moveToNext()) {
			SearchShowInfo searchShowInfo = new SearchShowInfo();
			searchShowInfo.setID(cursor.getInt(cursor.getColumnIndex("ID")));
			searchShowInfo.setVideoName(cursor.getString(cursor.getColumnIndex("VideoName")));
			searchShowInfoList.add(searchShowInfo);
		}
		cursor.close();
		return searchShowInfoList;
	}
}
