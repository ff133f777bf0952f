/*
 * Builds an account top-up screen that shows the signed-in customer's masked phone number, a
 * balance of 0.00, a VIP emblem and six preset amounts. Tapping an amount highlights that button,
 * shows its matching marker image and copies the amount into the pay label. Tapping a payment row
 * checks it and unchecks the other one. Tapping the agreement icon flips agreeFlag and enables or
 * disables the pay button to match. Views are looked up once in onContentChanged, and every click
 * is then routed through the single onClick switch.
 */
package com.nortaza.vcms.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.model.Customer;

/**
 * The activity registers itself as the one click listener for every interactive view, so all taps
 * arrive in onClick and are told apart by view id.
 */
public class MyAccountActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * img1 to img6 pair in order with money1 to money6. After any amount tap, onClick leaves only
	 * the pair's marker visible.
	 */
	private ImageView img1,img2,img3,img4,img5,img6;
	// 选择价格  
	private Button money1,money2,money3,money4,money5,money6, btnPay;
	// 注册账号,剩余,支付
	private TextView account, remain, pay;
	// 支付方式
	private LinearLayout layoutWeixin, layoutZhifubao;
	
	// 同意
	private ImageView iv_agreement;
	
	/**
	 * Starts true. Each agreement tap flips it and sets btnPay enabled to the new value, so the
	 * first tap disables paying and the second enables it again.
	 */
	private boolean agreeFlag = true;
	
	// 支付方式图标
	private ImageView imgWeixin, imgZhifubao,ivVip;

	/**
	 * setContentView makes Android call onContentChanged, so all views are bound before
	 * initActionBar runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		initActionBar(null, getText(R.string.individual_account).toString());

	}

	/**
	 * All view lookups and listener wiring happen here and depend on activity_my_account already
	 * being set as the content view.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();

		account = (TextView) findViewById(R.id.txt_account);
		remain = (TextView) findViewById(R.id.txt_remain);
		pay = (TextView) findViewById(R.id.txt_pay);

		money1 = (Button) findViewById(R.id.button1);
		money2 = (Button) findViewById(R.id.button2);
		money3 = (Button) findViewById(R.id.button3);
		money4 = (Button) findViewById(R.id.button4);
		money5 = (Button) findViewById(R.id.button5);
		money6 = (Button) findViewById(R.id.button6);

		btnPay = (Button) findViewById(R.id.btn_pay);
		
		img1 = (ImageView) findViewById(R.id.img_6);
		img2 = (ImageView) findViewById(R.id.img_12);
		img3 = (ImageView) findViewById(R.id.img_18);
		img4 = (ImageView) findViewById(R.id.img_25);
		img5 = (ImageView) findViewById(R.id.img_50);
		img6 = (ImageView) findViewById(R.id.img_98);
		
		layoutWeixin = (LinearLayout) findViewById(R.id.lay_weixin);
		layoutZhifubao = (LinearLayout) findViewById(R.id.lay_zhifubao);

		imgWeixin = (ImageView) findViewById(R.id.img_weixin);
		imgZhifubao = (ImageView) findViewById(R.id.img_zhifubao);
	
		// 同意
		iv_agreement = (ImageView) findViewById(R.id.iv_agreement);
		
		// vip标识
		ivVip = (ImageView) findViewById(R.id.img_account_vip);
		
		
		// The account label is filled only when a customer id exists and the app also holds a
		// Customer object. Otherwise the label keeps its layout text. The result goes into the
		// inherited customer field.
		String strCustID = vcmsApp.getCustomerId();
		if (!CommonUtil.isNullOrEmpty(strCustID)) {
			customer = vcmsApp.getCustomer();
			if (customer != null) {
				account.setText(CommonUtil.maskMobileNo(customer
						.getTel()));
				account.setTextColor(getResources().getColor(
						R.color.orange_color));
			}
		}
		
		// The pay label starts at the first preset, ￥10.00元, matching money1, even though no
		// button has been highlighted yet.
		remain.setText("0.00");
		pay.setText("￥10.00元");

		//money初始化
		money1.setText("￥10.00元");
		money2.setText("￥14.00元");
		money3.setText("￥20.00元");
		money4.setText("￥26.00元");
		money5.setText("￥52.00元");
		money6.setText("￥102.00元");
		
		// All six amount buttons share this listener and are separated by id in onClick.
		money1.setOnClickListener(this);
		money2.setOnClickListener(this);
		money3.setOnClickListener(this);
		money4.setOnClickListener(this);
		money5.setOnClickListener(this);
		money6.setOnClickListener(this);		
		
		btnPay.setOnClickListener(this);

		layoutWeixin.setOnClickListener(this);
		layoutZhifubao.setOnClickListener(this);
		iv_agreement.setOnClickListener(this);
		// 声明
		TextView txtDeclare = (TextView) findViewById(R.id.txt_declare);
		// Html.fromHtml renders any markup in the string resource. setFlags then replaces every
		// paint flag with underline alone, which is why anti-aliasing has to be switched back on
		// in the next line.
		txtDeclare.setText(Html.fromHtml(getResources().getString(
				R.string.declare)));
		txtDeclare.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线 
		txtDeclare.getPaint().setAntiAlias(true);
		
		// 协议
		TextView txtAgrement = (TextView) findViewById(R.id.txt_agreement);
		txtAgrement.setText(Html.fromHtml(getResources().getString(
				R.string.argement2)));
		txtAgrement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线 
		txtAgrement.getPaint().setAntiAlias(true);
		
		// Runs last because it needs ivVip, which is looked up above.
		userIsVip();
	}

	/**
	 * A customer counts as VIP when the cached Customer has a non-empty order number. A null
	 * customer or an empty order number shows the lighter emblem.
	 */
	private void userIsVip(){		
		Customer cust = vcmsApp.getCustomer();
		if(cust != null && !CommonUtil.isNullOrEmpty(cust.getOrderNo())){
			ivVip.setImageResource(R.drawable.vip_emblem_darken);			
		}else{
			ivVip.setImageResource(R.drawable.vip_emblem_lighten);		
		}
		
	}
	
	@Override
	public void onClick(View arg0) {
		// Ids with no case here are ignored.
		switch (arg0.getId()) {
		// Each amount case follows the same steps: reset the button's text, copy the amount to the
		// pay label, give the tapped button the selected drawable, paint the other five plain
		// white and show only the matching marker. For example, tapping button3 sets pay to
		// ￥20.00元 and leaves img3 as the only visible marker.
		case R.id.button1:
			money1.setText("￥10.00元");
			pay.setText("￥10.00元");
		
			money1.setBackground(getResources().getDrawable(R.drawable.orange_select_button_selected));
			// A solid white colour replaces whatever background the other buttons had, including
			// their original layout drawable.
			money2.setBackgroundColor((getResources().getColor(R.color.white)));
			money3.setBackgroundColor((getResources().getColor(R.color.white)));
			money4.setBackgroundColor((getResources().getColor(R.color.white))); 
			money5.setBackgroundColor((getResources().getColor(R.color.white)));
			money6.setBackgroundColor((getResources().getColor(R.color.white))); 
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);
			img5.setVisibility(View.GONE);
			img6.setVisibility(View.GONE);
			break;
		case R.id.button2:
			money2.setText("￥14.00元");
			pay.setText("￥14.00元");
			money1.setBackgroundColor((getResources().getColor(R.color.white)));
			money2.setBackground(getResources().getDrawable(R.drawable.orange_select_button_selected));
			money3.setBackgroundColor((getResources().getColor(R.color.white)));
			money4.setBackgroundColor((getResources().getColor(R.color.white))); 
			money5.setBackgroundColor((getResources().getColor(R.color.white)));
			money6.setBackgroundColor((getResources().getColor(R.color.white))); 
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);
			img5.setVisibility(View.GONE);
			img6.setVisibility(View.GONE);
			break;
		case R.id.button3:
			money3.setText("￥20.00元");
			pay.setText("￥20.00元");
			money1.setBackgroundColor((getResources().getColor(R.color.white)));
			money2.setBackgroundColor((getResources().getColor(R.color.white)));
			money3.setBackground(getResources().getDrawable(R.drawable.orange_select_button_selected));
			money4.setBackgroundColor((getResources().getColor(R.color.white))); 
			money5.setBackgroundColor((getResources().getColor(R.color.white)));
			money6.setBackgroundColor((getResources().getColor(R.color.white))); 
			img1.setVisibility(View.GONE);
			img3.setVisibility(View.VISIBLE);
			img2.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);
			img5.setVisibility(View.GONE);
			img6.setVisibility(View.GONE);
			break;
		case R.id.button4:
			money4.setText("￥26.00元");
			pay.setText("￥26.00元");
			money1.setBackgroundColor((getResources().getColor(R.color.white)));
			money2.setBackgroundColor((getResources().getColor(R.color.white)));
			money3.setBackgroundColor((getResources().getColor(R.color.white)));
			money4.setBackground(getResources().getDrawable(R.drawable.orange_select_button_selected)); 
			money5.setBackgroundColor((getResources().getColor(R.color.white)));
			money6.setBackgroundColor((getResources().getColor(R.color.white))); 
			img1.setVisibility(View.GONE);
			img4.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			img5.setVisibility(View.GONE);
			img6.setVisibility(View.GONE);
			break;
		case R.id.button5:
			money5.setText("￥52.00元");
			pay.setText("￥52.00元");
			money1.setBackgroundColor((getResources().getColor(R.color.white)));
			money2.setBackgroundColor((getResources().getColor(R.color.white)));
			money3.setBackgroundColor((getResources().getColor(R.color.white)));
			money4.setBackgroundColor((getResources().getColor(R.color.white))); 
			money5.setBackground(getResources().getDrawable(R.drawable.orange_select_button_selected));
			money6.setBackgroundColor((getResources().getColor(R.color.white))); 
			img1.setVisibility(View.GONE);
			img5.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			img6.setVisibility(View.GONE);
			break;
		case R.id.button6:
			money6.setText("￥102.00元");
			pay.setText("￥102.00元");
			money1.setBackgroundColor((getResources().getColor(R.color.white)));
			money2.setBackgroundColor((getResources().getColor(R.color.white)));
			money3.setBackgroundColor((getResources().getColor(R.color.white)));
			money4.setBackgroundColor((getResources().getColor(R.color.white))); 
			money5.setBackgroundColor((getResources().getColor(R.color.white)));
			money6.setBackground(getResources().getDrawable(R.drawable.orange_select_button_selected));
			img1.setVisibility(View.GONE);
			img6.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
			img4.setVisibility(View.GONE);
			img5.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			break;
		// The chosen method lives only in these two icons, the checked one on the tapped row and
		// the empty box on the other; no field records it.
		case R.id.lay_weixin:
			imgWeixin.setImageDrawable(getResources().getDrawable(
					R.drawable.multiple_choice));
			imgZhifubao.setImageDrawable(getResources().getDrawable(
					R.drawable.multiple_choice_box));
			break;

		// Mirror of the case above: Zhifubao gets the checked icon and Weixin the empty box.
		case R.id.lay_zhifubao:
			imgZhifubao.setImageDrawable(getResources().getDrawable(
					R.drawable.multiple_choice));
			imgWeixin.setImageDrawable(getResources().getDrawable(
					R.drawable.multiple_choice_box));
			break;
		case R.id.iv_agreement:
			
			// The icon, the flag and the pay button's enabled state change together, so they stay
			// in step for as long as this is the only place that changes them.
			if(agreeFlag){
				agreeFlag = false;
				iv_agreement.setImageDrawable(getResources().getDrawable(R.drawable.multiple_choice_box));
				btnPay.setEnabled(false);
				
			}else{
				agreeFlag = true;
				iv_agreement.setImageDrawable(getResources().getDrawable(R.drawable.multiple_choice));
				btnPay.setEnabled(true);
			}
			
			break;
		}

	}

}
