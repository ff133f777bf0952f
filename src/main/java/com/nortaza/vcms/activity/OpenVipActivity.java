/*
 * Shows a VIP membership purchase screen. onCreate sets the layout, then initViews finds every
 * widget, fills in the signed-in customer's display name and the four plan labels, and registers
 * the activity as the click listener for every interactive view; userIsVip then picks the emblem
 * image. onClick dispatches on the view id: the payment rows toggle two checkbox images, the plan
 * buttons highlight one button and rewrite the pay button's amount, the benefit labels swap in
 * longer text, and the activation row opens ActiveActivity. The chosen plan and payment method are
 * held only in widget text, backgrounds and images, not in fields.
 */
package com.nortaza.vcms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.model.Customer;

/**
 * One listener serves every clickable view, so each id registered in initViews needs a case in
 * onClick; an id with no matching case does nothing when tapped.
 */
public class OpenVipActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Plan text views, set as groups of three in initViews: 7/11/10 hold the quarterly plan, 5/0/6
	 * the half-year, 4/1/3 the yearly and 8/2/9 the monthly one (continuation label, price,
	 * message).
	 */
	private TextView textView0, textView1, textView2, textView3, textView4,
			textView5, textView6, textView7, textView8, textView9, textView10,
			textView11;
	/**
	 * Field numbers do not follow the ids: money1 is button1_vip (monthly, 20), money2 is
	 * button2_vip (yearly, 200), money3 is button5_vip (half-year, 120) and money4 is button4_vip
	 * (quarterly, 60).
	 */
	private Button money1, money2, money3, money4, btnPay;
	/**
	 * Benefit labels whose text is replaced when tapped; vip_load is bound to the vip_jiasu id,
	 * and tuijian is shown only while the monthly plan is selected.
	 */
	private TextView vip_ad, vip_1080, vip_quick, vip_load, vip_data,
			vip_activity, vip_biaoshi, vip_free, name,tuijian;
	/**
	 * img1 to img4 are per-plan markers, and a plan click leaves exactly one of them visible;
	 * ivVip shows the membership emblem.
	 */
	private ImageView img1, img2, img3, img4,ivVip;
	private ImageView imgWeixin, imgZhifubao,xieyi;
	private LinearLayout layoutWeixin, layoutZhifubao;
	/**
	 * Package-private rows: the first opens ActiveActivity and the second is registered for
	 * clicks.
	 */
	RelativeLayout mRalActiveVip,mRalVipAgrement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, or every findViewById there returns null.
		setContentView(R.layout.activity_open_vip);
		initActionBar(null, getText(R.string.ui_title_open_vip).toString());

		initViews();
		// Must run after initViews, because ivVip is assigned there and is null until then.
		userIsVip();
	}

	void initViews() {
		tuijian=(TextView) findViewById(R.id.textView1_vip);
		name = (TextView) findViewById(R.id.vip_name);
		mRalActiveVip = (RelativeLayout) findViewById(R.id.ral_active_vip);
		mRalVipAgrement = (RelativeLayout) findViewById(R.id.ral_vip_xieyi);
		vip_ad = (TextView) findViewById(R.id.vip_ad);
		vip_1080 = (TextView) findViewById(R.id.vip_1080);
		vip_quick = (TextView) findViewById(R.id.vip_quick);
		vip_load = (TextView) findViewById(R.id.vip_jiasu);
		vip_data = (TextView) findViewById(R.id.vip_data);
		vip_activity = (TextView) findViewById(R.id.vip_activity);
		vip_biaoshi = (TextView) findViewById(R.id.vip_biaoshi);
		vip_free = (TextView) findViewById(R.id.vip_free);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView0 = (TextView) findViewById(R.id.textView0);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView11 = (TextView) findViewById(R.id.textView11);
		money1 = (Button) findViewById(R.id.button1_vip);
		money2 = (Button) findViewById(R.id.button2_vip);
		money3 = (Button) findViewById(R.id.button5_vip);
		money4 = (Button) findViewById(R.id.button4_vip);
		btnPay = (Button) findViewById(R.id.btn_pay_vip);
		// The default amount matches the monthly plan, the same text the button1_vip case sets.
		btnPay.setText("立即付款：20元");
		img1 = (ImageView) findViewById(R.id.img_vip);
		img2 = (ImageView) findViewById(R.id.img_vip2);
		img3 = (ImageView) findViewById(R.id.img_vip3);
		img4 = (ImageView) findViewById(R.id.img_vip4);
		xieyi=(ImageView) findViewById(R.id.xieyi);
		layoutWeixin = (LinearLayout) findViewById(R.id.lay_weixin);
		layoutZhifubao = (LinearLayout) findViewById(R.id.lay_zhifubao);
		imgWeixin = (ImageView) findViewById(R.id.img_weixin);
		imgZhifubao = (ImageView) findViewById(R.id.img_zhifubao);
		ivVip = (ImageView) findViewById(R.id.img_open_vip);

		// customer and vcmsApp are inherited fields; customer is refreshed from the application
		// object each time the screen is created.
		customer = vcmsApp.getCustomer();

		String strCustID = vcmsApp.getCustomerId();
		// The name is filled only when both a customer id and a Customer object exist; otherwise
		// the layout's own text stays. With an empty nickname, the phone number is shown through
		// maskMobileNo.
		if (!CommonUtil.isNullOrEmpty(strCustID) && customer != null) {
			if (CommonUtil.isNullOrEmpty(customer.getNickName())) {
				name.setText(CommonUtil.maskMobileNo(customer.getTel()));
			} else {
				name.setText(customer.getNickName());
			}
		}
		// Prices are fixed strings: quarter 60, half-year 120, year 200, month 20. The pay-button
		// amounts in onClick repeat them, so a price change must be made in both places.
		textView7.setText(getResources().getString(R.string.vip_continue4));
		textView11.setText("60元/季");
		textView10.setText(getResources().getString(R.string.vip_message4));
		textView5.setText(getResources().getString(R.string.vip_continue3));
		textView0.setText("120元/半年");
		textView6.setText(getResources().getString(R.string.vip_message3));
		textView4.setText(getResources().getString(R.string.vip_continue2));
		textView1.setText("200元/年");
		textView3.setText(getResources().getString(R.string.vip_message2));
		textView8.setText(getResources().getString(R.string.vip_continue));
		textView2.setText("20元/月");
		textView9.setText(getResources().getString(R.string.vip_message));
		money1.setOnClickListener(this);
		money2.setOnClickListener(this);
		money3.setOnClickListener(this);
		money4.setOnClickListener(this);
		vip_ad.setOnClickListener(this);
		vip_1080.setOnClickListener(this);
		vip_quick.setOnClickListener(this);
		vip_load.setOnClickListener(this);
		vip_data.setOnClickListener(this);
		vip_activity.setOnClickListener(this);
		vip_biaoshi.setOnClickListener(this);
		vip_free.setOnClickListener(this);
		btnPay.setOnClickListener(this);
		layoutWeixin.setOnClickListener(this);
		layoutZhifubao.setOnClickListener(this);
		mRalActiveVip.setOnClickListener(this);
		mRalVipAgrement.setOnClickListener(this);

	}

	// 判断用户是否VIP
	private void userIsVip() {
		// A non-empty order number counts as membership and shows the darkened emblem; a missing
		// customer or an empty order number shows the lightened one.
		Customer cust = vcmsApp.getCustomer();
		if (null != cust) {
			if (!CommonUtil.isNullOrEmpty(cust.getOrderNo())) {
				ivVip.setImageResource(R.drawable.vip_emblem_darken);
			} else {
				ivVip.setImageResource(R.drawable.vip_emblem_lighten);
			}
		} else {
			ivVip.setImageResource(R.drawable.vip_emblem_lighten);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two payment rows act like radio buttons: the tapped row gets the multiple_choice
		// image and the other row the empty box. The choice is held only in these images.
		case R.id.lay_weixin:
			imgWeixin.setImageDrawable(getResources().getDrawable(R.drawable.multiple_choice));
			imgZhifubao.setImageDrawable(getResources().getDrawable(R.drawable.multiple_choice_box));
			break;
		case R.id.lay_zhifubao:
			imgZhifubao.setImageDrawable(getResources().getDrawable(R.drawable.multiple_choice));
			imgWeixin.setImageDrawable(getResources().getDrawable(R.drawable.multiple_choice_box));
			break;
		
		case R.id.ral_active_vip:
			// Starts ActiveActivity with no extras, and this screen stays on the back stack.
			Intent intent=new Intent(this,ActiveActivity.class);
			startActivity(intent);
			break;
		// Each plan case gives its own button the selected drawable, resets the other three to a
		// gray color, shows only its marker and sets the pay text. For example, tapping
		// button5_vip selects money3, shows img3 and sets "120元".
		case R.id.button1_vip:
			money1.setBackground(getResources().getDrawable(R.drawable.golden_select_button_selected));
			money2.setBackgroundColor(getResources().getColor(R.color.gray_background));
			money3.setBackgroundColor(getResources().getColor(R.color.gray_background));
			money4.setBackgroundColor(getResources().getColor(R.color.gray_background));
			tuijian.setVisibility(View.VISIBLE);
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);
			btnPay.setText("立即付款：20元");
			break;
		case R.id.button2_vip:
			money2.setBackground(getResources().getDrawable(R.drawable.golden_select_button_selected));
			money1.setBackgroundColor(getResources().getColor(R.color.gray_background));
			money3.setBackgroundColor(getResources().getColor(R.color.gray_background));
			money4.setBackgroundColor(getResources().getColor(R.color.gray_background));
			tuijian.setVisibility(View.GONE);
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);
			btnPay.setText("立即付款：200元");
			break;
		case R.id.button5_vip:
			money3.setBackground(getResources().getDrawable(R.drawable.golden_select_button_selected));
			money1.setBackgroundColor(getResources().getColor(R.color.gray_background));
			money2.setBackgroundColor(getResources().getColor(R.color.gray_background));
			money4.setBackgroundColor(getResources().getColor(R.color.gray_background));
			tuijian.setVisibility(View.GONE);
			img1.setVisibility(View.GONE);
			img3.setVisibility(View.VISIBLE);
			img2.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);
			btnPay.setText("立即付款：120元");
			break;
		case R.id.button4_vip:
			money4.setBackground(getResources().getDrawable(R.drawable.golden_select_button_selected));
			money1.setBackgroundColor(getResources().getColor(R.color.gray_background));
			money2.setBackgroundColor(getResources().getColor(R.color.gray_background));
			money3.setBackgroundColor(getResources().getColor(R.color.gray_background));
			tuijian.setVisibility(View.GONE);
			img1.setVisibility(View.GONE);
			img4.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			btnPay.setText("立即付款：60元");
			break;
		// Each benefit label replaces its own short text with a longer string resource; later taps
		// set the same text again, so nothing toggles back.
		case R.id.vip_ad:
			vip_ad.setText(getResources().getString(R.string.vip_remove_ad));
			break;
		case R.id.vip_1080:

			vip_1080.setText(getResources().getString(R.string.vip_1080));
			break;
		case R.id.vip_jiasu:
			vip_load.setText(getResources().getString(R.string.vip_load));
			break;
		case R.id.vip_quick:
			vip_quick.setText(getResources().getString(R.string.vip_quick));
			break;
		case R.id.vip_data:
			vip_data.setText(getResources().getString(R.string.vip_data));
			break;
		case R.id.vip_activity:
			vip_activity.setText(getResources().getString(R.string.vip_activity));
			break;
		case R.id.vip_biaoshi:
			vip_biaoshi.setText(getResources().getString(R.string.vip_biaoshi));
			break;
		case R.id.vip_free:
			vip_free.setText(getResources().getString(R.string.vip_free));
			break;
		}

	}
}
