/*
 * Provides the screen where the signed-in customer edits their profile. Fields are filled from the
 * app's customer object. Clicks open a camera/album chooser, a sex dialog, a date picker, or the
 * signature and mobile-number activities, and their results come back through onActivityResult and
 * onDateSet into fields and views. An avatar from the camera or the album first passes through
 * EditAvatarActivity, then the avatar is reloaded from the customer's stored image path. Saving
 * sends only the nickname, birthday and sex to SaveCustomerInfo; on success it updates the app's
 * customer and its local database row.
 */
package com.nortaza.vcms.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.AvatarFileUtils;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.service.WebServiceTask;
import com.nortaza.vcms.view.AvatarView;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改个人信息页面
 */
public class ModifyMyInfoActivity extends BaseActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener{
	
	private RelativeLayout rectAvatar;
	private AvatarView ivAvatar;
	private RelativeLayout rectSex;
	private RelativeLayout rectBirthDay;
	private LinearLayout rectSave;
	private RelativeLayout rectNickName;
	private RelativeLayout rectSignature;
	private EditText tvNickName;
	private TextView tvSex;
	private TextView tvBirthDay;
	private TextView tvSignature;
	private TextView tvMobile;
	private TextView tvEmail;
	/**
	 * The current sex label is taken from the customer, replaced by the sex dialog and sent on
	 * save.
	 */
	private String sex;
	/**
	 * The signature is passed into EditSignatureActivity and replaced by its result; the save
	 * request does not include it.
	 */
	private String signature;                                        
	private String headImagePath;
	private String headImageName;
    /**
     * Remains null until the camera option is chosen, and a camera result is ignored while it is
     * null.
     */
    private URI imageFile = null;
    private String imagePath;
    private TextView tvSave;
    
    private TextView replaceBtn;
    private  TextView addBtn;
    
    /**
     * Starts at today's date rather than the customer's stored birthday, so the picker opens on
     * today until a date is picked.
     */
    private Calendar calBirthday = Calendar.getInstance();
    
    /**
     * Formats the picked birthday into the text that is shown and later sent on save.
     */
    private SimpleDateFormat sf = new SimpleDateFormat(CommonUtil.DATE_FORMAT);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_myinfo);
		//初始化顶部菜单
		initActionBar(null, this.getText(R.string.ui_title_modify_info).toString(), this.getText(R.string.save).toString());
		initView();
		initData();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		// tvExt is the action bar's extra button, labelled with the save text by initActionBar,
		// and it serves as the save trigger.
		tvSave = (TextView) findViewById(R.id.tvExt);
		tvSave.setOnClickListener(this);
		//头像
		ivAvatar = (AvatarView) findViewById(R.id.ivAvatar);
		rectAvatar = (RelativeLayout) findViewById(R.id.rectAvatar);
		rectAvatar.setOnClickListener(this);
		//性别
		rectSex = (RelativeLayout) findViewById(R.id.rectSex);
		rectSex.setOnClickListener(this);
		//生日
		rectBirthDay = (RelativeLayout) findViewById(R.id.rectBirthDay);
		rectBirthDay.setOnClickListener(this);
		//个人签名
		rectSignature=(RelativeLayout) findViewById(R.id.rectSignature);
		rectSignature.setOnClickListener(this);

		tvNickName = (EditText) findViewById(R.id.tvNickName);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvBirthDay = (TextView) findViewById(R.id.tvBirthDay);
		tvSignature = (TextView) findViewById(R.id.tvSignature);
		
		replaceBtn = (TextView) findViewById(R.id.replaceBtn);
		replaceBtn.setOnClickListener(this);
		
		addBtn = (TextView) findViewById(R.id.addBtn);
		addBtn.setOnClickListener(this);
		
		tvMobile = (TextView) findViewById(R.id.tvMobile);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
	}

	/**
	 * 初始化
	 */
	private void initData(){
		// With no customer in the app object, every field is left at its layout default.
		customer = vcmsApp.getCustomer();
		if(customer!=null){
			tvNickName.setText(CommonUtil.nvl(customer.getNickName()));
			// Puts the cursor after the existing nickname so typing appends to it.
			tvNickName.setSelection(tvNickName.getText().length());
			sex = customer.getSex();
			tvSex.setText(sex);
			tvBirthDay.setText(customer.getBirthday());
			signature = customer.getIndividualSignature();//个性签名字段
			if(!CommonUtil.isNullOrEmpty(signature)){
				tvSignature.setText(signature);
			}
			
			tvMobile.setText(CommonUtil.maskMobileNo(customer.getTel()));
			tvEmail.setText(customer.getEmail());
			//加载客户头像
			imagePath = customer.getImagePath() + File.separator + customer.getImageFName();
			// If the path or the file name is empty, a placeholder is chosen by sex; a sex that is
			// neither MALE nor FEMALE leaves the avatar view unchanged.
			if(CommonUtil.isNullOrEmpty(customer.getImagePath()) || CommonUtil.isNullOrEmpty(customer.getImageFName())){
				if( CommonUtil.FEMALE.equals(customer.getSex()) ){
					ivAvatar.setImageDrawable( getResources().getDrawable(R.drawable.login_female) );
				}else if( CommonUtil.MALE.equals(customer.getSex()) ){
					ivAvatar.setImageDrawable( getResources().getDrawable(R.drawable.login_male) );
				}
			}else{
				showUserAvatar(ivAvatar, imagePath, 0);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		//选择头像
		if(v.equals(rectAvatar)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.select_image);
            // Item 0 launches the camera and item 1 the album picker; any other index only
            // dismisses the dialog.
            builder.setItems(itemsPopupSelectImage, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // imageFile must be set before the camera starts, because the REQUEST_CODE_CAMERA
                        // result reads this field rather than the returned intent.
                        imageFile = AvatarFileUtils.CallCamera(intent);
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    }
                    if (which == 1) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, getText(R.string.select_image)), REQUEST_CODE_ALBUM);
                    }
                    dialog.dismiss();
                }
            });
            // The dialog is shown first so its window exists, then it is stretched full width and
            // anchored to the bottom. Any exception is logged and the dialog stays as shown.
            try {
                AlertDialog dialog = builder.create();
                dialog.show();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(lp);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            } catch (Exception e) {
                CommonUtil.log(e);
            }
        }
		//选择性别
		if(v.equals(rectSex)){
			final String[] items = {getText(R.string.male).toString(),getText(R.string.female).toString()};
			Handler handler = new Handler(){
				public void dispatchMessage(Message msg){
					// The dialog reports the chosen position under "index"; for example index 1
					// sets sex to the female label, and an index of 2 or more is ignored.
					int index = msg.getData().getInt("index");
					if(index<items.length){
						sex = items[index];
						tvSex.setText(sex);
					}
				}
			};
			// Preselects the item matching the displayed sex; idx stays -1 when the text matches
			// neither label, for example when it is empty.
			int idx = -1;
			for(int i=0;i<items.length;i++){
				if(items[i].equals(tvSex.getText().toString())){
					idx = i;
				}
			}
			CommonUtil.showSingleSelectDialog(this, String.format(getText(R.string.msg002).toString(),getText(R.string.sex2).toString()), items, idx, handler);
		}
		//选择生日
		if(v.equals(rectBirthDay)){
			// Calendar months are zero-based, which is the same convention DatePickerDialog uses,
			// so no adjustment is needed.
			new DatePickerDialog(this,this,
					calBirthday.get(Calendar.YEAR),
					calBirthday.get(Calendar.MONTH),
					calBirthday.get(Calendar.DATE)).show();
		}
		//个人签名
		if(v.equals(rectSignature)){
			Intent intent2=new Intent(this,EditSignatureActivity.class);
			intent2.putExtra("signature", signature);
			startActivityForResult(intent2, REQUEST_CODE_SIGNATURE);
		}
		//更换手机号码
		if(v.equals(replaceBtn)){
			Intent it = new Intent(this, ChangeMobileActivity.class);
			startActivityForResult(it, CHANGE_MOBILE_NO);
		}
		//添加邮箱
		if(v.equals(addBtn)){
			
		}
		//保存修改
		if(v.equals(tvSave)){
			// Only an empty "error" value counts as success; any parse failure is logged and shown
			// as msg000.
			Handler handler = new Handler(){
				public void handleMessage(Message msg){
					super.handleMessage(msg);
					// Only DATA_READY is handled; other codes are ignored.
					if(msg.what==DATA_READY){
						try{
							String result = msg.getData().getString("result");
							json = new JSONObject(result);
							String error="";
							if(json.has("error")){
								error = json.getString("error");
							}
							if(!CommonUtil.isNullOrEmpty(error)){
								showMessageDialog(error);
								return;
							}else{
								showMessageDialog( getText(R.string.msg007).toString());
								// The in-memory customer takes the values as they are displayed,
								// so it matches what was sent in the request.
								customer = vcmsApp.getCustomer();
								customer.setNickName(tvNickName.getText().toString());
								customer.setBirthday(tvBirthDay.getText().toString());
								customer.setSex(sex);
								vcmsApp.setCustomer(customer);
								//更新到客户表
								new Handler().post(new Runnable(){
									@Override
									public void run(){
										DBManager db = new DBManager(ModifyMyInfoActivity.this);
										db.updateCustomerInfo(customer);
										db.closeDB();
									}
								});
							}
						}catch(Exception e){
							CommonUtil.log(e);
							showMessageDialog(getText(R.string.msg000).toString());
						}
					}
				}
			};
			// The birthday is sent as the displayed text, in the DATE_FORMAT pattern once a date
			// has been picked.
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("custID", vcmsApp.getCustomerId());
			params.put("nickName", tvNickName.getText().toString());
			params.put("birthday", tvBirthDay.getText().toString());
			params.put("sex", sex);
			
			WebServiceTask task = new WebServiceTask(this);
			task.execute(handler, "SaveCustomerInfo",params);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results, including cancelled camera shots, fall through with nothing
		// changed.
		if(resultCode==RESULT_OK){
			if (requestCode == REQUEST_CODE_CAMERA) {
                //通知Media　Scanner把图片扫描进MediaStore
                if (imageFile != null) {
                    // Asks the media scanner to index the new photo, then hands the same URI to
                    // EditAvatarActivity (REQUEST_CODE_AVATAR).
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri localUri = Uri.parse(imageFile.toString());
                    intent.setData(localUri);
                    this.sendBroadcast(intent);
                    Intent intent2 = new Intent(this, EditAvatarActivity.class);
                    intent2.setData(localUri);
                    this.startActivityForResult(intent2, REQUEST_CODE_AVATAR);
                }
            } else if (requestCode == REQUEST_CODE_ALBUM) {
                // The album result carries the chosen image's content URI in the intent data, and
                // a null URI is skipped.
                Uri localUri = data.getData();
                if (localUri != null) {
                    Intent intent = new Intent(this, EditAvatarActivity.class);
                    intent.setData(localUri);
                    this.startActivityForResult(intent, REQUEST_CODE_AVATAR);
                }
                
            } else if (requestCode == REQUEST_CODE_AVATAR) {
            	// The avatar is reloaded from the customer's image path and name rather than from
            	// the returned intent.
            	CommonUtil.showUserAvatar(avatarLoader,ivAvatar, customer.getImagePath() + File.separator + customer.getImageFName(), 0);
            } else if (requestCode == REQUEST_CODE_SIGNATURE) {
			    //个人签名
				signature = data.getStringExtra("signature");
			    tvSignature.setText(signature);
    		}else if(requestCode==CHANGE_MOBILE_NO && resultCode==RESULT_OK){
    			// ChangeMobileActivity returns the new number inside a "result" bundle, and only
    			// its masked form is displayed.
    			Bundle bundle = data.getBundleExtra("result");
    			String mobileNo = bundle.getString("mobileNo");
    			tvMobile.setText(CommonUtil.maskMobileNo(mobileNo));
    		}
		}
    }

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Storing the picked date makes the next picker open on it. For example, year 1990,
		// monthOfYear 4 and day 9 give 9 May 1990, formatted by sf.
		calBirthday.set(Calendar.YEAR, year);
		calBirthday.set(Calendar.MONTH, monthOfYear);
		calBirthday.set(Calendar.DATE,dayOfMonth);
		tvBirthDay.setText( sf.format( calBirthday.getTime() ) );
	}
}
