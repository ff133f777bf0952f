/*
 * Lets the user crop an image, passed in as the intent's data Uri, to a square and make it the
 * customer's avatar. A tap on the action-bar crop button writes the crop to a temp JPEG, reads it
 * back, and uploads it Base64-encoded through UploadImageFile. The file name the server returns is
 * then sent with the customer id to SaveCustomerHeaderImage. When that succeeds, the customer held
 * by the application, the local database and CommonUtil.headImagePath are updated, and after the
 * confirmation dialog the activity finishes with RESULT_OK. Both calls run through WebServiceTask
 * and report back to a Handler as a JSON string under the "result" key.
 */
package com.nortaza.vcms.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.cropwindow.CropOverlayView;
import com.nortaza.vcms.R;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.service.WebServiceTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class EditAvatarActivity extends BaseActivity {
	
	/**
	 * Source image to crop, taken from the launching intent's data.
	 */
	public Uri mOriginImageUri = null;
	
	private CropOverlayView cropOverlayView;
	private CropImageView mCropImageView;
	private LinearLayout rectCrop;
	private String headImageName;//图片文件名：用于更新用户头像
	/**
	 * Directory part of the avatar location as returned by SaveCustomerHeaderImage; imagePath
	 * joins it with headImageName.
	 */
	private String headImagePath;
	private String imagePath;//头像路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_avatar);
		customer = vcmsApp.getCustomer();
		//得到被裁剪的图片Uri
		mOriginImageUri = getIntent().getData();
		rectCrop = initActionBar(null, getText(R.string.ui_title_modify_image).toString(), getText(R.string.crop).toString());
		// The listener reads mCropImageView only when tapped, so it can be registered before that
		// field is assigned below.
		rectCrop.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				//保存裁剪后的图片
				File file = saveCropImage(mCropImageView);
				// A null file means cropping or writing failed; the user gets the generic message
				// and nothing is uploaded.
				if (file == null) {
					showMessageDialog(getText(R.string.msg000).toString());
					return;
				}
				//将生成的图片URI转为Bitmap对象
				Uri imageUri = Uri.fromFile(file);
				ContentResolver cr = EditAvatarActivity.this.getContentResolver();
				Bitmap bitmap = null;
				try {
					InputStream is = cr.openInputStream(imageUri);
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					CommonUtil.log(e);
				}
				// If the saved file cannot be decoded, nothing is uploaded and no message is
				// shown.
				if(bitmap != null){
					ByteArrayOutputStream bos = new ByteArrayOutputStream();  
					// Re-encoded at quality 100 for upload; the bytes are Base64-encoded below,
					// which makes the sent text about a third larger than the JPEG.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
					
					Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							// Only what == DATA_READY is acted on; any other message is silently dropped.
							if (msg.what == DATA_READY) {
								try {
									json = new JSONObject(msg.getData().getString("result"));
						            String error = "";
									// A missing or empty "error" value counts as success; if there
									// is also no "model" object, the response is dropped without a
									// message.
									if(json.has("error"))
										error = json.getString("error");
									if(!CommonUtil.isNullOrEmpty(error)){
										showMessageDialog(error);
									}else{
										if(json.has("model")){
											JSONObject sub = json.getJSONObject("model");
											headImageName = sub.getString("FileName");// 获取文件名
 											   	saveCustomerHeaderImage(headImageName);
										}
									}
								} catch (Exception e) {
									CommonUtil.log(e);
									showMessageDialog(getText(R.string.msg000).toString());
								}
							}
						}
					};
					HashMap<String, Object> params = new HashMap<String, Object>();
					// A fresh random UUID plus CommonUtil.JPEG_SUFFIX is used as the name, so each
					// upload sends a different file name.
					params.put("fileName", UUID.randomUUID().toString() + CommonUtil.JPEG_SUFFIX);
					params.put("base64FileData", Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
					WebServiceTask task = new WebServiceTask(EditAvatarActivity.this);
					task.execute(handler, "UploadImageFile", params);
				}
			}
		});
		// Must be assigned before loadCropImageView below, which reads mCropImageView.
		mCropImageView = (CropImageView) findViewById(R.id.CropImageView);
		cropOverlayView = (CropOverlayView) findViewById(R.id.CropOverlayView);
		if (cropOverlayView != null) {
			cropOverlayView.setVisibility(View.VISIBLE);
			// A fixed 1:1 ratio keeps the crop window square, so the uploaded avatar is square.
			cropOverlayView.setAspectRatioX(1);
			cropOverlayView.setAspectRatioY(1);
			cropOverlayView.setFixedAspectRatio(true);
		}
		//加载需要裁剪的图片
		loadCropImageView(mOriginImageUri);
	}
	
	/**
	 * Decodes the whole image at full size into the crop view; an IOException, including a missing
	 * file, is only logged and leaves the view as it was.
	 */
	private void loadCropImageView(Uri uri){
		try {
			InputStream is = mCropImageView.getContext().getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			mCropImageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			CommonUtil.log(e);
		}
	}
	
	/**
	 * Returns the new JPEG file, or null if any step throws, e.g. when getCroppedImage gives no
	 * bitmap and compress fails on it.
	 */
	private File saveCropImage(CropImageView image) {
		Bitmap bitmap = image.getCroppedImage();
		
		String workFolderName = CommonUtil.TEMP_DIR_PREFIX + "/" + CommonUtil.CROP_DIR;
		File workFolder = new File(VCMSApplication.getTempStoragePath(), workFolderName);
		if(!workFolder.exists()){
			workFolder.mkdirs();
		}
		
		try {
			// Writes an empty file at the folder path followed by CommonUtil.DIR_NO_MEDIA; if that
			// fails it is only logged and the save goes on.
			FileWriter nomedia = new FileWriter(workFolder.getPath() + CommonUtil.DIR_NO_MEDIA);
			nomedia.flush();
			nomedia.close();
		} catch (IOException e) {
			CommonUtil.log(e);
		}
		
		File file = null;
		
		try {

			// Names come from the current time in milliseconds, so two saves in the same
			// millisecond would write to the same file.
			file = new File(workFolder.getPath(), System.currentTimeMillis()+CommonUtil.JPEG_SUFFIX);
			OutputStream os = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
			} finally {
				// Closing in finally releases the stream even if compress throws; the outer catch
				// then turns the failure into a null result.
				os.close();
			}
			
		} catch (Exception e) {
			CommonUtil.log(e);
			file = null;
		}
		return file;
	}
	
	/**
	 * Second step of the avatar change: tells the server which uploaded file, named as
	 * UploadImageFile returned, belongs to this customer.
	 */
	protected void saveCustomerHeaderImage(final String headImageName){
		// Because dispatchMessage is overridden, any message sent to this handler sets RESULT_OK
		// and finishes, whatever its what; it is handed to showMessageDialog below.
		final Handler closeHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			};
		};
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == DATA_READY) {
					try {
						json = new JSONObject(msg.getData().getString("result"));
			            String error = "";
						if(json.has("error"))
							error = json.getString("error");
						if(!CommonUtil.isNullOrEmpty(error)){
							showMessageDialog(error);
						}else{
							// Both "success" and "imagePath" must be present; otherwise, with no
							// error, the reply is dropped with no message and the activity stays
							// open.
							if(json.has("success") && json.has("imagePath")){
								headImagePath = CommonUtil.getJsonString(json, "imagePath");
								// For example, directory "d" and name "n.jpg" give "d" +
								// File.separator + "n.jpg"; the customer keeps the two parts
								// separately.
								imagePath = headImagePath + File.separator + headImageName;
								customer.setImagePath(headImagePath);
								customer.setImageFName(headImageName);
								vcmsApp.setCustomer(customer);
								//更新数据库
								Handler h = new Handler();
								h.post(new Runnable() {
									
									@Override
									public void run() {								
										DBManager dbManager = new DBManager(EditAvatarActivity.this);
										dbManager.updateCustomerInfo(customer);
										dbManager.closeDB();									
									}
								});
								CommonUtil.headImagePath = imagePath;
								showMessageDialog(getText(R.string.msg007).toString(), closeHandler);
							}
						}
					} catch (Exception e) {
						CommonUtil.log(e);
						showMessageDialog(getText(R.string.msg000).toString());
					}
				}
			}
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("custID", vcmsApp.getCustomerId());
		params.put("headImageName", headImageName);
		WebServiceTask task = new WebServiceTask(this);
		task.execute(handler, "SaveCustomerHeaderImage", params);
	}
}
