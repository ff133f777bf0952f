/*
 * Shows the signed-in customer's seed counts, membership level progress and VIP emblem. onCreate
 * starts a GetCustPointDetail request for the customer id, passing a handler, then binds the views
 * and sets the emblem. The handler reads the first "Point" entry into the per-source counts, total
 * and remainder. It then pairs the "Conf" levels into list rows and works out the current level,
 * the next level and the target from the total. The view fields set in initViews and the level
 * fields are shared between the binding code and the handler.
 */
package com.nortaza.vcms.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.adapter.MyPomegranateSeedAdapter;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.model.Customer;
import com.nortaza.vcms.model.SeedInfo;
import com.nortaza.vcms.service.WebServiceTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的石榴籽
 * 
 */
@SuppressWarnings("deprecation")
public class MyPomegranateSeedActivity extends BaseActivity {

	private ImageView ivVip;
	private TextView total, share, comment, recharge, consume, remain, regist;
	private ListView lstPomegranate;
	protected TextView level, level2, progress;
	private ProgressBar progressBar;

	private MyPomegranateSeedAdapter adapter;
	private ArrayList<SeedInfo> mData;
	private int totalSeed;// 总的石榴子数量
	/**
	 * currLevel, nextLevel and levelNum are set while walking the Conf list. If the total is below
	 * the first level's distance they stay "" and 0, and the progress bar gets a maximum of 0.
	 */
	private String currLevel = "";
	private String nextLevel = "";
	private int levelNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pomegranate_seed);

		initActionBar(null, getText(R.string.ui_title_my_pomegranate_seed)
				.toString());

		// The request starts before initViews. The handler is bound to this thread's looper and
		// writes into views that initViews assigns, so those fields must be set by the time the
		// reply is handled.
		getWebServiceDataDetail();

		initViews();

		userIsVip();
	}

	private void initViews() {

		TextView account = (TextView) findViewById(R.id.txt_count);
		// The masked phone number appears in orange only when there is a customer id and a cached
		// customer; otherwise the view keeps its layout text.
		String strCustID = vcmsApp.getCustomerId();
		if (!CommonUtil.isNullOrEmpty(strCustID)) {
			customer = vcmsApp.getCustomer();
			if (customer != null) {
				account.setText(CommonUtil.maskMobileNo(customer.getTel()));
				account.setTextColor(getResources().getColor(
						R.color.orange_color));
			}
		}

		total = (TextView) findViewById(R.id.txt_toalt);
		level = (TextView) findViewById(R.id.txt_level);
		level2 = (TextView) findViewById(R.id.txt_level2);
		progress = (TextView) findViewById(R.id.txt_progress);

		share = (TextView) findViewById(R.id.txt_share2);
		comment = (TextView) findViewById(R.id.txt_comment2);
		recharge = (TextView) findViewById(R.id.txt_recharge2);
		consume = (TextView) findViewById(R.id.txt_consume2);
		remain = (TextView) findViewById(R.id.txt_remainning2);
		regist = (TextView) findViewById(R.id.txt_regist);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		lstPomegranate = (ListView) findViewById(R.id.lst_pomegranate);

		ivVip = (ImageView) findViewById(R.id.img_pomegranate_vip);

	}

	private void userIsVip() {

		Customer cust = vcmsApp.getCustomer();
		// A non-empty order number selects the dark emblem. No customer, or an empty order number,
		// selects the light one.
		if (cust != null && !CommonUtil.isNullOrEmpty(cust.getOrderNo())) {

			ivVip.setImageResource(R.drawable.vip_emblem_darken);
		} else {

			ivVip.setImageResource(R.drawable.vip_emblem_lighten);
		}
	}

	private void getWebServiceDataDetail() {

		// Only DATA_READY messages are handled, with the reply JSON taken from the "result"
		// string. Any parse or missing-key exception is logged and shown as the msg000 dialog, so
		// views filled before the failure keep their new values.
		Handler h = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int what = msg.what;
				try {

					if (what == DATA_READY) {

						String result = msg.getData().getString("result");
						json = new JSONObject(result);

						String error = "";
						if (json.has("error")) { // 判断JSON中是否有error
							error = json.getString("error");
						}

						// A non-empty "error" value is shown as-is and stops processing. A null
						// "model" object leaves the screen unchanged.
						if (!CommonUtil.isNullOrEmpty(error)) {

							showMessageDialog(error);

						} else {

							JSONObject mySeedJson = CommonUtil.getJsonObject(
									json, "model");// 将JSON数据封装成JSONObject

							if (mySeedJson != null) {

								if (mySeedJson.has("Point")) { // 判断JSON中是否有Point

									// Only the first Point element is read. getInt throws if any
									// of the six keys is missing, which skips all Point display.
									JSONObject confStr = (JSONObject) CommonUtil
											.getJsonArray(mySeedJson,
													"Point")
											.get(0);

									SeedInfo seedInfo = new SeedInfo();

									seedInfo.setCurrPointSum(confStr
											.getInt("CurrPointSum"));
									seedInfo.setCurrPoint00(confStr
											.getInt("CurrPoint00"));
									seedInfo.setCurrPoint01(confStr
											.getInt("CurrPoint01"));
									seedInfo.setCurrPoint1112(confStr
											.getInt("CurrPoint1112"));
									seedInfo.setSpendPoint(confStr
											.getInt("SpendPoint"));
									seedInfo.setCurrPoint14(confStr
											.getInt("CurrPoint14"));

									if (seedInfo != null) {

										totalSeed = seedInfo.getCurrPointSum();
										share.setText(seedInfo
												.getCurrPoint1112() + "");
										comment.setText(seedInfo
												.getCurrPoint01() + "");
										recharge.setText(seedInfo
												.getCurrPoint00() + "");
										consume.setText(seedInfo
												.getSpendPoint() + "");
										regist.setText(seedInfo
												.getCurrPoint14() + "");

										// Remaining seeds are the total minus spent; for example,
										// a total of 500 with SpendPoint 120 shows 380.
										remain.setText(totalSeed
												- seedInfo.getSpendPoint() + "");

										total.setText(totalSeed + "");
									}
								}

								// Level texts, progress text and the bar are set only inside this
								// branch, so a reply without Conf leaves them at their layout
								// values.
								if (mySeedJson.has("Conf")) {

									JSONArray array = CommonUtil.getJsonArray(
											mySeedJson, "Conf");
									mData = new ArrayList<SeedInfo>();

									JSONObject firstStr = null;
									JSONObject nextStr = null;
									JSONObject nextNextStr = null;

									// 每次循环处理两个等级
									for (int i = 0; i < array.length(); i++) {

										// Each pass puts entries i and i+1 into one row; the
										// loop's i++ plus the one below advance i by two. It also
										// looks ahead to i+2. Example: distances 0,100,300,600
										// with a total of 150. At i=0, 150 is not below 100 but is
										// below 300, so entry 1 is current, entry 2 is next and
										// the target is 300. At i=2, 150 is below 300 and nothing
										// changes. Result: two rows and "150/300".
										int nextNextIndex = i + 2;

										firstStr = (JSONObject) array.get(i);

										SeedInfo seedInfo = new SeedInfo();

										seedInfo.setPLevelName(firstStr
												.getString("PLevelName"));
										seedInfo.setDistance(firstStr
												.getInt("distance"));

										nextStr = null;
										nextNextStr = null;

										i++;
										if (i < array.length()) {

											nextStr = (JSONObject) array.get(i);
											seedInfo.setNextPLevelName(nextStr
													.getString("PLevelName"));
											seedInfo.setNextDistance(nextStr
													.getInt("distance"));
										}

										mData.add(seedInfo);

										if (nextNextIndex < array.length()) {

											nextNextStr = (JSONObject) array
													.get(nextNextIndex);
										}

										// With an odd number of levels, the last pass has no
										// partner. Reaching that level makes it both current and
										// next, with its own distance as the target, so the bar is
										// full.
										if (nextStr == null) {

											if (totalSeed >= firstStr
													.getInt("distance")) {

												currLevel = firstStr
														.getString("PLevelName");
												nextLevel = firstStr
														.getString("PLevelName");
												levelNum = firstStr
														.getInt("distance");

											}
										} else if (totalSeed >= firstStr
												.getInt("distance")
												&& totalSeed < nextStr
														.getInt("distance")) {

											// The total lies between the pair, so the first entry
											// is current and the second is the target.
											currLevel = firstStr
													.getString("PLevelName");
											nextLevel = nextStr
													.getString("PLevelName");
											levelNum = nextStr
													.getInt("distance");
										} else if (totalSeed >= nextStr
												.getInt("distance")) {

											// The total is past the second entry. If that entry is
											// the last one, it is both current and target.
											// Otherwise it becomes current only while the total is
											// below entry i+2; a larger total is left for a later
											// pass.
											if (nextNextStr == null) {

												currLevel = nextStr
														.getString("PLevelName");
												nextLevel = nextStr
														.getString("PLevelName");
												levelNum = nextStr
														.getInt("distance");
											} else if (totalSeed < nextNextStr
													.getInt("distance")) {

												currLevel = nextStr
														.getString("PLevelName");
												nextLevel = nextNextStr
														.getString("PLevelName");
												levelNum = nextNextStr
														.getInt("distance");
											}
										}

									}

									// The adapter is attached only when at least one row was read,
									// so an empty Conf array leaves the list without one.
									if (mData != null && mData.size() > 0) {

										adapter = new MyPomegranateSeedAdapter(
												mData,
												MyPomegranateSeedActivity.this);
										lstPomegranate.setAdapter(adapter);
									}

									Log.e("111", "totalSeed" + totalSeed);

									level.setText(currLevel);
									level2.setText(nextLevel);
									progress.setText(totalSeed + "/" + levelNum);

									progressBar.setMax(levelNum);
									progressBar.setProgress(totalSeed);

								}
							}
						}
					}

				} catch (Exception e) {

					CommonUtil.log(e);
					showMessageDialog(getText(R.string.msg000).toString());
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("custID", vcmsApp.getCustomerId());

		WebServiceTask webServiceTask = new WebServiceTask(this, false);
		webServiceTask.execute(h, "GetCustPointDetail",
				params);
	}

}
