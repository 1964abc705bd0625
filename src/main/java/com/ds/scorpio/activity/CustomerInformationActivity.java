/*
 * Shows and edits the signed-in account's profile. On start it fetches the profile from the server
 * and fills the name, gender, phone, address, memo and avatar views. Tapping a row opens a child
 * screen or a bottom popup, and onActivityResult dispatches each result by request code. A result
 * either updates a text view directly or hands a file path to a background Runnable: SaveThread
 * downsamples and uploads an avatar image, and UploadThread posts an audio file.
 * ServerApi.USER_TYPE ("0" or "1") decides which rows are visible, which id key is sent and which
 * endpoint each change goes to.
 */
package com.ds.scorpio.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.bean.MyHomePageList;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.MultipartJsonRequest;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.DialogHelper;
import com.ds.scorpio.utils.FileUtil;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ImageTools;
import com.ds.scorpio.utils.SignUtil;
import com.ds.scorpio.utils.ToastUtils;
import com.ds.scorpio.view.GenderPopupWindow;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInformationActivity extends BaseActivity {

    /**
     * Evaluated once per instance. The CHOOSE_PICTURE branch uses it to decide whether the
     * returned Uri may be a documents-provider Uri, whose API only exists from KitKat on.
     */
    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * The request codes 2004 and 2003 are matched in onActivityResult. They must stay distinct
     * from the other codes handled there: 1, 2, 171, 200 and 260.
     */
    private static final int CHOOSE_PICTURE = 2004;
    private static final int CAMERA = 2003;
    private ImageView user_picture_set;
    private RelativeLayout rl_personal_information_userName, rl_personal_information_sex, rl_personal_information_phone,
            rl_personal_information_address,rl_personal_information_avater,rl_edit_memo,rl_edit_audio;
    private TextView tv_my_personal_information_userName, tv_my_personal_information_sex, tv_my_personal_information_phone, tv_my_personal_information_address,
            tv_my_info_memo;
    /**
     * menuWindow is reassigned on every gender or avatar tap. The listener therefore dismisses the
     * popup created last. audioWindow is kept apart so the audio listener closes its own popup.
     */
    private GenderPopupWindow menuWindow,audioWindow;
    /**
     * Set to 0 (male) or 1 (female) by MyPopupOnClickListener just before savaInfo reads it to
     * build the request.
     */
    private int gender;
    private String name;
    private View line_audio, line_memo;
    /**
     * Holds the parsed profile from initData. It stays null until that request succeeds with a
     * parseable body.
     */
    private MyHomePageList dataBean;
    private Intent intent;
    /**
     * Used both as a request code and as doAudio's signal that the result came from the file
     * picker.
     */
    public static final int SELECT_AUDIO_BY_PICK = 2;//选择音频文件
    private Uri audioUri;//音频文件路径
    private String audioFilePath;
    /**
     * Request code for the system recorder. It is handled in the second switch of
     * onActivityResult, which runs even when the result carries no data.
     */
    public static final int SELECT_AUDIO_BY_RECORD = 1;//录音

    @Override
    protected void initView() {
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.my_personal_information);
        initToolBar(getString(R.string.edit_user_info));
        rl_personal_information_userName = (RelativeLayout) findViewById(R.id.rl_personal_information_userName);
        rl_personal_information_sex = (RelativeLayout) findViewById(R.id.rl_personal_information_sex);
        rl_personal_information_phone = (RelativeLayout) findViewById(R.id.rl_personal_information_phone);
        rl_personal_information_address = (RelativeLayout) findViewById(R.id.rl_personal_information_address);
        rl_personal_information_avater = (RelativeLayout) findViewById(R.id.rl_personal_information_avater);
        user_picture_set = (ImageView) findViewById(R.id.user_picture_set);
        tv_my_personal_information_userName = (TextView) findViewById(R.id.tv_my_personal_information_userName);
        tv_my_personal_information_sex = (TextView) findViewById(R.id.tv_my_personal_information_sex);
        tv_my_personal_information_phone = (TextView) findViewById(R.id.tv_my_personal_information_phone);
        tv_my_personal_information_address = (TextView) findViewById(R.id.tv_my_personal_information_address);
        rl_edit_memo = (RelativeLayout)findViewById(R.id.rl_edit_memo);
        rl_edit_audio = (RelativeLayout)findViewById(R.id.rl_edit_audio);
        tv_my_info_memo = (TextView)findViewById(R.id.tv_my_info_memo);
        line_audio = findViewById(R.id.line_audio);
        line_memo = findViewById(R.id.line_memo);
        // Every row reports clicks to this activity's onClick, which tells them apart by view id.
        rl_edit_memo.setOnClickListener(this);
        rl_edit_audio.setOnClickListener(this);
        rl_personal_information_userName.setOnClickListener(this);
        rl_personal_information_sex.setOnClickListener(this);
        rl_personal_information_phone.setOnClickListener(this);
        rl_personal_information_address.setOnClickListener(this);
        rl_personal_information_avater.setOnClickListener(this);

        // For type "0", the memo and audio rows and their dividers are hidden. Type "1" shows
        // them. Any other value leaves the visibility set by the layout.
        if (ServerApi.USER_TYPE.equals("0")) {
            line_audio.setVisibility(View.GONE);
            line_memo.setVisibility(View.GONE);
            rl_edit_memo.setVisibility(View.GONE);
            rl_edit_audio.setVisibility(View.GONE);
        } else if (ServerApi.USER_TYPE.equals("1")) {
            line_audio.setVisibility(View.VISIBLE);
            line_memo.setVisibility(View.VISIBLE);
            rl_edit_memo.setVisibility(View.VISIBLE);
            rl_edit_audio.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The parameters go through the same steps as every request here: the map is serialized to
        // JSON, signed with dataDealWith, and the JSON and signature are sent as GET parameters
        // together with the partner code.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", ServerApi.USER_ID);
        map.put("userType", ServerApi.USER_TYPE);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // The whole response body is mapped onto MyHomePageList. If mapping yields null,
                // the views keep their layout text.
                dataBean = GsonUtils.fromJson(json.toString(), MyHomePageList.class);
                if (dataBean != null) {
                    tv_my_personal_information_userName.setText(dataBean.getUserName());
                    tv_my_personal_information_sex.setText(dataBean.getGender());
                    tv_my_personal_information_phone.setText(dataBean.getMobile());
                    tv_my_personal_information_address.setText(dataBean.getAddress());
                    tv_my_info_memo.setText(dataBean.getMemo());
                    // An avatar is only loaded when the response carries a non-empty URL, so the
                    // placeholder image stays otherwise.
                    if (!TextUtils.isEmpty(dataBean.getAvatar())) {
                        mNetworkRequester.setNetworkImage(dataBean.getAvatar(), user_picture_set);
                    }
                }
            }
            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(CustomerInformationActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The superclass gets the click first. The switch below only reacts to this screen's own
        // row ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_personal_information_userName://点击姓名
                intent = new Intent(CustomerInformationActivity.this, ChangeUserNameActivity.class);
                // The name currently shown is passed in so the edit screen starts from it. The
                // edited name comes back under request code 200 in the extra "back".
                intent.putExtra("userName", tv_my_personal_information_userName.getText().toString());
                startActivityForResult(intent, 200);
                break;
            case R.id.rl_personal_information_sex://点击性别
                // GenderPopupWindow serves as a generic two-choice sheet. Its tv_male and
                // tv_female views are relabelled, and MyPopupOnClickListener maps them to gender 0
                // and 1.
                menuWindow = new GenderPopupWindow(CustomerInformationActivity.this, new MyPopupOnClickListener());
                // Anchored to the edit_info view and shown at the bottom, centred horizontally,
                // with no offset.
                menuWindow.showAtLocation(findViewById(R.id.edit_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setFemaleName("女");
                menuWindow.setMaleName("男");
                break;
            case R.id.rl_personal_information_address://点击地址
                // Result 260 supplies provinceName and cityName.
                startActivityForResult(EditAddressActivity.class, 260);
                break;
            case R.id.rl_personal_information_avater://点击更换头像
                // The same popup class is reused for the avatar. The "female" slot opens the album
                // and the "male" slot opens the camera, as handled in MyOnClickListener.
                menuWindow = new GenderPopupWindow(CustomerInformationActivity.this, new MyOnClickListener());
                menuWindow.showAtLocation(findViewById(R.id.edit_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setTitleName(getString(R.string.select_picture));
                menuWindow.setFemaleName(getString(R.string.photo_album));
                menuWindow.setMaleName(getString(R.string.take_photo));
                break;
            case R.id.rl_edit_memo://备注
                // The request code is matched as "case 171" in onActivityResult. Both must change
                // together.
                startActivityForResult(EditServiceIntroActivity.class, 171);
                break;
            case R.id.rl_edit_audio:
                // The audio sheet puts the file picker in the "female" slot and recording in the
                // "male" slot, matching AudioOnClickListener.
                audioWindow = new GenderPopupWindow(CustomerInformationActivity.this, new AudioOnClickListener());
                audioWindow.showAtLocation(findViewById(R.id.edit_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                audioWindow.setTitleName(getString(R.string.audio));
                audioWindow.setFemaleName(getString(R.string.selectaudio));
                audioWindow.setMaleName(getString(R.string.record));
                break;
            default:
                break;
        }
    }

    /**
     * 1.录音
     */
    private void recordAudio() {

        // Recording is only started while external storage is mounted. Otherwise a toast is shown
        // and nothing is launched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The recorder's result returns under SELECT_AUDIO_BY_RECORD (1). There its Uri is
            // turned into a path and uploaded.
            Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            startActivityForResult(intent, SELECT_AUDIO_BY_RECORD);
        } else {
            Toast.makeText(CustomerInformationActivity.this, "内存卡不存在",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 2.选择 amr 音频文件
     */
    private void pickAudio() {
        Intent intent = new Intent();
        // Restricting the MIME type to audio/amr limits what the content picker offers. The chosen
        // file comes back under SELECT_AUDIO_BY_PICK.
        intent.setType("audio/amr");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_AUDIO_BY_PICK);
    }

    /**
     * 3.处理选择的音频文件并上传
     */
    private void doAudio(int requestCode, Intent data) {
        // Null checks only apply to the pick request. For any other request code, the audioUri
        // from an earlier pick is reused.
        if (requestCode == SELECT_AUDIO_BY_PICK) {  //选择音频文件，有些手机有异常情况，请注意
            if (data == null) {
                Toast.makeText(CustomerInformationActivity.this, "选择音频文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            audioUri = data.getData();
            if (audioUri == null) {
                Toast.makeText(CustomerInformationActivity.this, "选择音频文件出错", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The MediaStore DATA column holds the file's filesystem path. The Images constant names
        // the same "_data" column that audio rows use.
        String[] projection = {MediaStore.Images.Media.DATA};

        // managedQuery ties the cursor to the activity's lifecycle. On API 14 and later the
        // activity still manages the cursor, so it is only closed explicitly on older versions.
        Cursor cursor = managedQuery(audioUri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
            cursor.moveToFirst();

            audioFilePath = cursor.getString(columnIndex);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        }
        if (audioFilePath != null) {
            // The progress dialog is opened here on the UI thread. Both callbacks in UploadThread
            // dismiss it when the upload finishes or fails.
            DialogHelper.getInstance().showProgressDialog(CustomerInformationActivity.this, getString(R.string.uploadfile), true);
            new Thread(new UploadThread(audioFilePath)).start();
        } else {
            Toast.makeText(CustomerInformationActivity.this, "选择音频文件不正确", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 3.保存性别
     */
    private void savaInfo() {
        // The id is sent under "userId" for type "0" and under "customerServiceId" for type "1".
        // Any other type sends only the gender.
        Map<String, Object> map = new HashMap<>();
        if (ServerApi.USER_TYPE.equals("0")) {
            map.put("userId", ServerApi.USER_ID);
        } else if (ServerApi.USER_TYPE.equals("1")) {
            map.put("customerServiceId", ServerApi.USER_ID);
        }
        // Concatenating with an empty string sends the gender as the string "0" or "1".
        map.put("gender", "" + gender);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);
        // The URL stays empty when USER_TYPE is neither "0" nor "1".
        String url = "";
        if (ServerApi.USER_TYPE.equals("0")) {
            url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE_USER_CHANGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        } else if (ServerApi.USER_TYPE.equals("1")) {
            url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE_CUSTOMER_CHANGE, new GETParams().put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        }

        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // The label changes only after the server accepts the change: gender 1 shows 女 and
                // any other value shows 男.
                tv_my_personal_information_sex.setText(gender == 1 ? "女" : "男");
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(CustomerInformationActivity.this, msg);
            }
        });
    }

    private class MyPopupOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the two option views change the gender and save it. Any other click in the
            // popup just dismisses it without a request.
            switch (v.getId()) {
                case R.id.tv_male:
                    gender = 0;
                    savaInfo();
                    break;
                case R.id.tv_female:
                    gender = 1;
                    savaInfo();
                    break;
            }
            menuWindow.dismiss();
        }

    }

    /**
     * 音频的 click listener
     */
    private class AudioOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The male slot starts recording and the female slot opens the amr picker. The popup
            // is closed after either choice.
            switch (v.getId()) {
                case R.id.tv_male://录音
                    recordAudio();
                    break;
                case R.id.tv_female://选择音频文件
                    pickAudio();
                    break;
            }
            audioWindow.dismiss();
        }

    }

    /**
     * 照相的 click listener
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The male slot launches the camera and the female slot opens the gallery. Each result
            // returns under its own request code.
            switch (v.getId()) {
                case R.id.tv_male://拍照
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full-size photo to userLogo.jpg in the root of
                    // external storage, replacing any earlier file with that name.
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "userLogo.jpg"));
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(openCameraIntent, CAMERA);
                    break;
                case R.id.tv_female://相册取照片
                    // ACTION_PICK on the external images collection returns a content Uri for the
                    // chosen picture under CHOOSE_PICTURE.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, CHOOSE_PICTURE);
                    break;
            }
            menuWindow.dismiss();
        }

    }

    /**
     * SaveThread writes these two fields on its worker thread. The upload's success callback later
     * shows the same bitmap in user_picture_set.
     */
    private Bitmap bitmap;
    private Uri imageUri;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String photo_path;
        // The first switch handles only results that carry an Intent: the audio pick, the gallery
        // pick and the three text screens. A result with no data skips it entirely.
        if (data != null) {
            switch (requestCode) {
                case SELECT_AUDIO_BY_PICK://选择的音频文件
                    // doAudio reads the picked Uri from data, since requestCode here is always
                    // SELECT_AUDIO_BY_PICK.
                    doAudio(requestCode, data);
                    break;
                case CHOOSE_PICTURE: // 调用Gallery返回的
                    photo_path = null;
                    //根据不同版本对于是否有路径返回的处理
                    if (isKitKat && DocumentsContract.isDocumentUri(this, data.getData())) {
                        String wholeID = DocumentsContract.getDocumentId(data.getData());
                        // The document id has the form "type:id", for example "image:42", and only
                        // the part after the colon is the MediaStore _ID. An id without a colon has
                        // none, so no row matches.
                        String id = wholeID.contains(":") ? wholeID.split(":")[1] : "";
                        String[] column = {MediaStore.Images.Media.DATA};
                        String sel = MediaStore.Images.Media._ID + "=?";
                        // The DATA path is looked up by matching the extracted id against the _ID
                        // column of external images. If no row matches, photo_path stays null.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
                        int columnIndex = cursor.getColumnIndex(column[0]);
                        if (cursor.moveToFirst()) {
                            photo_path = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    } else {
                        String[] projection = new String[]{MediaStore.Images.Media.DATA};
                        // A plain content Uri is queried directly for its DATA column. Any
                        // exception on the way shows a toast and leaves photo_path null.
                        Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                        try {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            photo_path = cursor.getString(column_index);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(this, "选取的图片异常！");
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    }
                    //上传头像
                    if (photo_path != null) {
                        // Decoding and uploading run off the UI thread. A null path only produces
                        // the "pick again" toast.
                        new Thread(new SaveThread(photo_path)).start();
                    } else {
                        ToastUtils.showToast(this, "请重新选取图片！");
                    }
                    break;
                case 171://服务介绍
                    // The memo screen returns the new text under "memo", and only the label is
                    // updated here.
                    String memo = data.getStringExtra("memo");
                    tv_my_info_memo.setText(memo);
                    break;
                case 200://用户名
                    // The name screen returns the edited name under "back". It is kept in name as
                    // well as shown.
                    name = data.getStringExtra("back");
                    tv_my_personal_information_userName.setText(name);
                    break;
                case 260://住址
                    String provinName = data.getStringExtra("provinceName");
                    String cityName = data.getStringExtra("cityName");
                    // Province and city are joined with one space, so "A" and "B" display as "A
                    // B".
                    tv_my_personal_information_address.setText(provinName + " " + cityName);
                    break;
                default:
                    break;
            }
        }
        // The second switch runs whether or not data is null, because the recorder and camera
        // results are handled even without an Intent.
        switch (requestCode) {
            case SELECT_AUDIO_BY_RECORD://音频
                String recordPath = null;
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }

                // With a recorder Uri, the audio is converted to a path and uploaded. Without one,
                // the flow falls back to opening the amr picker.
                if (uri != null) {
                    // ImageTools.uri2File resolves the content Uri to a file path, which
                    // UploadThread opens as a File.
                    recordPath = ImageTools.uri2File(uri, this);
                    DialogHelper.getInstance().showProgressDialog(CustomerInformationActivity.this, getString(R.string.uploadfile), true);
                    new Thread(new UploadThread(recordPath)).start();
                } else {
                    pickAudio();
                }
                break;
            case CAMERA:// 调用照相机返回的
                // This must name the same file as the EXTRA_OUTPUT URI in MyOnClickListener, since
                // the upload reads whatever the camera wrote there. A cancelled camera wrote nothing.
                if (resultCode == RESULT_OK) {
                    String path = new File(Environment.getExternalStorageDirectory(), "userLogo.jpg").getPath();
                    new Thread(new SaveThread(path)).start();
                }
                break;
        }
    }

    /**
     * Decodes a downsampled copy of the image at path, saves it with FileUtil.saveBitmap, and
     * posts the saved file as a multipart avatar upload. An empty path does nothing.
     */
    private class SaveThread implements Runnable {

        private String path;

        public SaveThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(path)) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the dimensions into options. It lets the sample size
                // be chosen without allocating the full image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false;
                // The sample size aims for about 200 pixels of height. A 1000-pixel-high image
                // gives 1000/200 = 5, and a 150-pixel one gives 0, which is raised to 1 so the
                // image is decoded at full size.
                int be = (int) (options.outHeight / (float) 200);
                if (be <= 0)
                    be = 1;
                options.inSampleSize = be;
                Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
                // A failed decode leaves scanBitmap null. The call here then throws, the toast is
                // shown, and the null check below skips the upload.
                try {
                    scanBitmap.getByteCount();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(CustomerInformationActivity.this, "图片处理异常！");
                }

                if (scanBitmap != null) {
                    try {
                        bitmap = scanBitmap;
                        // The saved copy, not the original file, is what gets uploaded. Its Uri is
                        // turned back into a path for the multipart body.
                        imageUri = Uri.fromFile(FileUtil.saveBitmap(bitmap));
                        String Path = ImageTools.uri2File(imageUri, CustomerInformationActivity.this);
                        File file = new File(Path);

                        Map<String, Object> map = new HashMap<>();
                        // Only userId is signed, for both user types. The type instead picks the
                        // part name and the endpoint below.
                        map.put("userId", ServerApi.USER_ID);
                        String data = GsonUtils.toJson(map);
                        String sign = dataDealWith(data);
                        // The file part is named "userAvatar" for type "0" and "staffAvatar" for
                        // type "1". Otherwise it stays empty.
                        String fileName = "";
                        if (ServerApi.USER_TYPE.equals("0")) {
                            fileName = "userAvatar";
                        } else if (ServerApi.USER_TYPE.equals("1")) {
                            fileName = "staffAvatar";
                        }
                        String url = "";
                        if (ServerApi.USER_TYPE.equals("0")) {
                            url = ServerApi.returnUrl(ServerApi.Api.CUSTOMER_USER_AVATER, new GETParams().put("data", data).put("partner", Constant.PARTNER).put("sign", sign));
                        } else if (ServerApi.USER_TYPE.equals("1")) {
                            url = ServerApi.returnUrl(ServerApi.Api.CUSTOMER_CUSTOMER_AVATER, new GETParams().put("data", data).put("partner", Constant.PARTNER).put("sign", sign));
                        }
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
                        // On success, the in-memory bitmap is put into the avatar view and the
                        // server's "message" field is shown. On failure, only the message is
                        // shown.
                        MultipartJsonRequest request = new MultipartJsonRequest(url, fileName, file, new NetworkRequester.ResponseListener() {
                            @Override
                            public void onSuccessful(JSONObject json) {
                                user_picture_set.setImageBitmap(bitmap);
                                ToastUtils.showToast(CustomerInformationActivity.this, json.optString("message"));
                            }

                            @Override
                            public void onFailed(String msg) {
                                ToastUtils.showToast(CustomerInformationActivity.this, msg);
                            }
                        });
                        // The request is handed to mNetworkRequester, which carries it out and
                        // calls the listener above.
                        mNetworkRequester.multipartRequest(request);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(CustomerInformationActivity.this, "图片处理异常！");
                    }
                }
            }
        }
    }

    /**
     * Posts the audio file at path as a multipart upload. The partner, signature and signed JSON
     * go as form fields, and the file goes in the part "videoFile".
     */
    private class UploadThread implements Runnable {
        private String path;

        public UploadThread(String path) {
            this.path = path;
        }


        @Override
        public void run() {
            Map<String, String> map = new HashMap<>();
            map.put("userId", ServerApi.USER_ID);
            String data = GsonUtils.toJson(map);
            // The signature here comes from SignUtil.dataDealWith over the same JSON string that
            // is sent as "data".
            String sign = SignUtil.dataDealWith(data);
            // The URL carries no query parameters. The signed values travel in the form body
            // instead.
            String url = ServerApi.returnUrl(ServerApi.Api.UPLOAD_AUDIO);
            File file = new File(path);
            // The map is emptied after its JSON is taken, so it now holds only the form fields and
            // no longer the userId.
            map.clear();
            map.put("partner", Constant.PARTNER);
            map.put("sign", sign);
            map.put("data", data);
            Map<String, String> headers = new HashMap<>();
            headers.put("APP-Key", "<APP_KEY>");
            headers.put("APP-Secret", "<APP_SECRET>");
            OkHttpClient client = OkHttpClientManager.getInstance().getOkHttpClient();
            // The connect timeout is 1,000,000 ms, about 16.7 minutes. The read timeout is 100,000
            // seconds, about 27.8 hours. Both are set on the client returned by
            // OkHttpClientManager.
            client.setConnectTimeout(1000000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(100000, TimeUnit.SECONDS);
            new OkHttpRequest.Builder()
                    .url(url).params(map)
                    .headers(headers)
                    .files(new Pair<String, File>("videoFile", file))
                    .upload(new ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.e("error", e.getMessage() + "xxx" + request.toString());
                            DialogHelper.getInstance().dismiss();
                            ToastUtils.showToast(CustomerInformationActivity.this, "上传失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.e("json", response + "xxx");
                            try {
                                String msg = new JSONObject(response).getString("message");
                                ToastUtils.showToast(CustomerInformationActivity.this, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DialogHelper.getInstance().dismiss();
                        }

                    });

        }
    }
}
