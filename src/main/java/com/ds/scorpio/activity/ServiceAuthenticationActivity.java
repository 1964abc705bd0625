/*
 * Collects a service provider's profile (avatar, name, gender, location, one-line intro and a
 * voice sample) and checks that every part is present before moving on to MainActivity. Name,
 * intro and location come back from editor activities through onActivityResult under request codes
 * 170, 171 and 172. The avatar and the voice sample are uploaded on background threads, and the
 * URLs the server returns are kept in imgurl and audiourl. Gender goes to the server as soon as it
 * is picked, through setInfo. Each popup field is created in onClick before its listener dismisses
 * it, so a listener must only run after its popup has been shown.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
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
import com.ds.scorpio.view.CircleImageView;
import com.ds.scorpio.view.GenderPopupWindow;
import com.ds.scorpio.view.MyPopupWindow;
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

/**
 * Rows register this activity as their click listener, so BaseActivity must supply
 * View.OnClickListener; onClick below extends that handler.
 */
public class ServiceAuthenticationActivity extends BaseActivity{

    private CircleImageView iv_set_img;
    private TextView tv_set_name;
    private TextView tv_set_sex;
    private TextView tv_set_mobile;
    private TextView tv_set_address;
    private TextView tv_set_intro;
    private RelativeLayout rl_set_img;
    private RelativeLayout rl_set_name;
    private RelativeLayout rl_set_sex;
    private RelativeLayout rl_set_mobile;
    private RelativeLayout rl_set_address;
    private RelativeLayout rl_set_intro;
    private RelativeLayout rl_set_audio;
    private TextView tv_set_confirm;
    /**
     * Chooses how a gallery result is turned into a file path in the CHOOSE_PICTURE branch.
     */
    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Sent to the server as the text "0" or "1" by setInfo, and shown as a label only after the
     * server accepts it.
     */
    private int sex = 0;  // 0 男  1 女
    /**
     * Holds the "data" field of a successful avatar upload; the confirm check requires it to be
     * non-empty.
     */
    private String imgurl;
    /**
     * Holds the "data" field of a successful audio upload; empty until UploadThread parses a
     * response.
     */
    private String audiourl;
    private String name;
    /**
     * A new popup is built on each click, and its listener dismisses whichever instance this field
     * holds at that moment.
     */
    private MyPopupWindow popupWindow;
    private GenderPopupWindow menuWindow;
    private GenderPopupWindow audioWindow;
    private String address;
    private String memo;
    /**
     * Kept so the upload success callback shows exactly the bitmap that was saved and sent.
     */
    private Bitmap bitmap;
    /**
     * Points at the scaled copy written by FileUtil, which is the file actually uploaded.
     */
    private Uri imageUri;

    /**
     * Request codes for the image flows; every code here must differ from 1, 2 and 170 to 172,
     * because onActivityResult dispatches all of them by value.
     */
    private final static int CAMERA = 2003;
    private final static int CHOOSE_PICTURE = 2004;

    @Override
    protected void initView() {
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_service_authentication);
        initToolBar(getString(R.string.service));

        iv_set_img = (CircleImageView) findViewById(R.id.iv_set_img);
        tv_set_name = (TextView) findViewById(R.id.tv_set_name);
        tv_set_sex = (TextView) findViewById(R.id.tv_set_sex);
        tv_set_mobile = (TextView) findViewById(R.id.tv_set_mobile);
        tv_set_address = (TextView) findViewById(R.id.tv_set_address);
        tv_set_intro = (TextView) findViewById(R.id.tv_set_intro);
        rl_set_img = (RelativeLayout) findViewById(R.id.rl_set_img);
        rl_set_name = (RelativeLayout) findViewById(R.id.rl_set_name);
        rl_set_sex = (RelativeLayout) findViewById(R.id.rl_set_sex);
        rl_set_mobile = (RelativeLayout) findViewById(R.id.rl_set_mobile);
        rl_set_address = (RelativeLayout) findViewById(R.id.rl_set_address);
        rl_set_intro = (RelativeLayout) findViewById(R.id.rl_set_intro);
        rl_set_audio = (RelativeLayout) findViewById(R.id.rl_set_audio);
        tv_set_confirm = (TextView) findViewById(R.id.tv_set_confirm);

        // All eight rows route to onClick below; rl_set_mobile has no case there, so it only
        // reaches the inherited handler.
        rl_set_img.setOnClickListener(this);
        rl_set_name.setOnClickListener(this);
        rl_set_sex.setOnClickListener(this);
        rl_set_mobile.setOnClickListener(this);
        rl_set_address.setOnClickListener(this);
        rl_set_intro.setOnClickListener(this);
        rl_set_audio.setOnClickListener(this);
        tv_set_confirm.setOnClickListener(this);

        // The phone number is display-only and comes from the logged-in user held in ServerApi.
        tv_set_mobile.setText(ServerApi.USER_PHONE);
    }

    @Override
    public void onClick(View v) {
        // The inherited handler runs for every click before this switch.
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_set_address:
                // The 172 result carries provinceName and cityName, which are joined into address.
                startActivityForResult(EditAddressActivity.class,172);
                break;
            case R.id.rl_set_audio:
                audioWindow = new GenderPopupWindow(ServiceAuthenticationActivity.this, new AudioOnClickListener());
                // The popup is anchored to the bottom of edit_service, and its labels are set
                // after it is shown.
                audioWindow.showAtLocation(findViewById(R.id.edit_service), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                audioWindow.setTitleName(getString(R.string.audio));
                audioWindow.setFemaleName(getString(R.string.selectaudio));
                // AudioOnClickListener sends tv_male to recordAudio and tv_female to pickAudio, so
                // these labels must stay paired the same way.
                audioWindow.setMaleName(getString(R.string.record));
                break;
            case R.id.rl_set_img:
                menuWindow = new GenderPopupWindow(ServiceAuthenticationActivity.this, new MyOnClickListener());
                menuWindow.showAtLocation(findViewById(R.id.edit_service), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setTitleName(getString(R.string.select_picture));
                menuWindow.setFemaleName(getString(R.string.photo_album));
                // MyOnClickListener maps tv_male to the camera and tv_female to the album,
                // matching these labels.
                menuWindow.setMaleName(getString(R.string.take_photo));
                break;
            case R.id.rl_set_intro:
                // The 171 result supplies the "memo" extra.
                startActivityForResult(EditServiceIntroActivity.class,171);
                break;
            case R.id.rl_set_name:
                // The 170 result supplies the "name" extra.
                startActivityForResult(EditServiceNameActivity.class,170);
                break;
            case R.id.rl_set_sex:
                // The choices arrive as tv_male2 or tv_female2 in MyPopupOnClickListener.
                popupWindow = new MyPopupWindow(ServiceAuthenticationActivity.this, new MyPopupOnClickListener());
                popupWindow.showAtLocation(findViewById(R.id.edit_service), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupWindow.setFemaleName(getString(R.string.women));
                popupWindow.setMaleName(getString(R.string.man));
                break;
            case R.id.tv_set_confirm:
                // Checks run in a fixed order (avatar, name, location, intro, audio); only the
                // first missing item is reported before returning.
                if (imgurl == null || TextUtils.isEmpty(imgurl)){
                    ToastUtils.showToast(this,"请上传头像");
                    return;
                } else if (name == null || TextUtils.isEmpty(name)){
                    ToastUtils.showToast(this,"请填写您的姓名");
                    return;
                } else if (address == null || TextUtils.isEmpty(address)){
                    ToastUtils.showToast(this,"请选择您的所在地");
                    return;
                } else if (memo == null || TextUtils.isEmpty(memo)){
                    ToastUtils.showToast(this,"请用一句话介绍自己");
                    return;
                } else if (audiourl == null || TextUtils.isEmpty(audiourl)){
                    ToastUtils.showToast(this,"请上传一段自己说话的声音");
                    return;
                }
                // No request is sent at this step; it only moves on once all five values are set
                // locally.
                startActivity(MainActivity.class);
                break;
        }
    }

    /**
     * Builds data as JSON with customerServiceId and gender, signs it, and sends partner, sign and
     * data as GET parameters to AUTH. Picking female gives gender "1".
     */
    private void setInfo(){
        Map<String,String> map = new HashMap<>();
        map.put("customerServiceId",ServerApi.USER_ID);
        map.put("gender",sex + "");
        String data = GsonUtils.toJson(map);
        // The signature covers this exact data string, so data must not change between signing and
        // sending.
        String sign = dataDealWith(data);
        String url =ServerApi.returnUrl(ServerApi.Api.AUTH,
                new GETParams().put("partner", Constant.PARTNER).
                        put("sign", sign).
                        put("data", data));

        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // The label follows sex only on success; after a failure the field has changed but
                // the label has not.
                tv_set_sex.setText(sex == 0 ? "男" : "女");

            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(ServiceAuthenticationActivity.this,msg);

            }
        });

    }

    /**
     * 处理上传头像时使用的类
     * */

    private class MyOnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 拍照
                case R.id.tv_male:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // This local shadows the imageUri field; the CAMERA branch of onActivityResult
                    // reads the same userLogo.jpg path, so the two names must match.
                    Uri imageUri = Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "userLogo.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // With EXTRA_OUTPUT set, the picture is read from the file rather than from
                    // the returned intent.
                    startActivityForResult(intent, CAMERA);
                    break;
                // 相册选取图片
                case R.id.tv_female:
                    Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(picture, CHOOSE_PICTURE);
                    break;
                default:
                    break;
            }
            // The popup closes whatever option was tapped.
            menuWindow.dismiss();
        }
    }

    /**
     * Decodes a down-scaled copy of the image, saves it through FileUtil, then posts it as
     * multipart field staffAvatar to UP_SERVICE_IMG with signed query parameters.
     */
    private class SaveThread implements Runnable {
        private String path;
        public SaveThread(String path){
            this.path = path;
        }
        @Override
        public void run() {
            if (!TextUtils.isEmpty(path)) {
                //获取图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only fills in outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false;
                // The sample size aims for about 200 px of height: a 1000 px tall image gives 5; a
                // 150 px one gives 0, which is raised to 1.
                int be = (int)(options.outHeight / (float)200);
                if (be <= 0)
                    be = 1;
                options.inSampleSize = be;
                scanBitmap = BitmapFactory.decodeFile(path, options);
                try {
                    //解码失败时scanBitmap为null，此处会抛出异常
                    scanBitmap.getByteCount();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(ServiceAuthenticationActivity.this,"图片处理异常！");
                }
                if (scanBitmap != null){
                    try {
                        // Stored before upload so the success callback can display it.
                        bitmap = scanBitmap;
                        // The saved copy is turned back into a path, so the request sends the
                        // scaled file, not the picked original.
                        imageUri = Uri.fromFile(FileUtil.saveBitmap(bitmap));
                        File file = new File(ImageTools.uri2File(imageUri, ServiceAuthenticationActivity.this));
                        Map<String,String> map = new HashMap<>();
                        map.put("userId",ServerApi.USER_ID);
                        String data = GsonUtils.toJson(map);
                        String sign = dataDealWith(data);
                        // Unlike setInfo, the parameters go in data, partner, sign order, but all
                        // three still travel in the URL.
                        String url = ServerApi.returnUrl(ServerApi.Api.UP_SERVICE_IMG,
                                new GETParams().put("data", data)
                                        .put("partner",Constant.PARTNER)
                                        .put("sign",sign));
                        BitmapFactory.Options options2=new BitmapFactory.Options();
                        options2.inJustDecodeBounds=true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(),options2); // 此时返回的bitmap为null

                        // The server must expect the file under the part name staffAvatar.
                        mNetworkRequester.multipartRequest(new MultipartJsonRequest(url, "staffAvatar", file, new NetworkRequester.ResponseListener() {

                            @Override
                            public void onSuccessful(JSONObject json) {
                                iv_set_img.setImageBitmap(bitmap);
                                // imgurl is set only here, so a failed upload leaves the confirm
                                // check blocking.
                                imgurl = json.optString("data");
                                ToastUtils.showToast(ServiceAuthenticationActivity.this, json.optString("message"));
                            }

                            @Override
                            public void onFailed(String msg) {
                                ToastUtils.showToast(ServiceAuthenticationActivity.this, msg);
                            }
                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(ServiceAuthenticationActivity.this,"图片处理异常！");
                    }
                }
            }

        }

    }

    /**
     * Opens the system sound recorder, but only when external storage is mounted. The result comes
     * back as SELECT_AUDIO_BY_RECORD.
     */
    private void recordAudio() {
        String status= Environment.getExternalStorageState();
        //判断是否存在sd card；并判断其状态
        if(status.equals(Environment.MEDIA_MOUNTED)){
            //打开系统录音
            Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            // The outcome is handled in the second switch of onActivityResult, which also runs
            // when no intent comes back.
            startActivityForResult(intent, SELECT_AUDIO_BY_RECORD);
        }else{
            Toast.makeText(ServiceAuthenticationActivity.this,"内存卡不存在",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set by doAudio from the picker result; audioFilePath is the resolved file path that gets
     * uploaded.
     */
    private Uri audioUri;
    private String audioFilePath;
    /**
     * These small codes share the onActivityResult switch with 170 to 172, 2003 and 2004, and must
     * not collide with them.
     */
    public final static int SELECT_AUDIO_BY_PICK = 2;
    public final static int SELECT_AUDIO_BY_RECORD = 1;

    /**
     * Offers only audio/amr files. The result comes back as SELECT_AUDIO_BY_PICK and is
     * handled in doAudio.
     */
    private void pickAudio() {
        Intent intent = new Intent();
        //调用系统音频播放器选择音频文件
        intent.setType("audio/amr");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_AUDIO_BY_PICK);
    }
    private class AudioOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // 录音
                case R.id.tv_male:
                    recordAudio();
                    break;
                // 选择音频文件
                case R.id.tv_female:
                    pickAudio();
                    break;
                default:
                    break;
            }
            // The popup closes after any tap, including taps outside both options.
            audioWindow.dismiss();
        }
    }

    private class MyPopupOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 男
                case R.id.tv_male2:
                    // sex is assigned before setInfo because setInfo reads the field when building
                    // its request.
                    sex = 0;
                    setInfo();
                    break;
                // 女
                case R.id.tv_female2:
                    sex = 1;
                    setInfo();
                    break;
                default:
                    break;
            }
            // Dismissed after the request is started; the request itself completes asynchronously.
            popupWindow.dismiss();
        }
    }

    /**
     * 上传音频文件到服务器
     *
     */
    private class UploadThread implements Runnable {
        private String path;
        public UploadThread(String path){
            this.path = path;
        }
        @Override
        public void run() {
            Map<String,String> map = new HashMap<>();
            map.put("userId",ServerApi.USER_ID);
            String data = GsonUtils.toJson(map);
            // Signs with SignUtil's static dataDealWith rather than the activity's helper used by
            // setInfo and SaveThread.
            String sign = SignUtil.dataDealWith(data);
            String url = ServerApi.returnUrl(ServerApi.Api.UPLOAD_AUDIO);
            File file=new File(path);

            // data was serialized before this point, so clearing and reusing the map does not
            // affect the signed string.
            map.clear();
            map.put("partner",Constant.PARTNER);
            map.put("sign",sign);
            map.put("data",data);
            Map<String,String> headers=new HashMap<>();
            headers.put("APP-Key","YOUR_APP_KEY");
            headers.put("APP-Secret","YOUR_APP_SECRET");
            // The client comes from OkHttpClientManager's shared instance, and the timeouts are
            // set on that instance.
            OkHttpClient client = OkHttpClientManager.getInstance().getOkHttpClient();
            client.setConnectTimeout(1000000, TimeUnit.MILLISECONDS);
            client.setReadTimeout(100000, TimeUnit.SECONDS);
            new OkHttpRequest.Builder().url(url)
                    .params( map).headers(headers).files(new Pair<String,File>("videoFile",file)).
                            upload(new ResultCallback<String>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    Log.e("error",e.getMessage()+"xxx"+request.toString());
                                    // The progress dialog opened by the caller is closed on both
                                    // the error and the response paths.
                                    DialogHelper.getInstance().dismiss();
                                }
                                @Override
                                public void onResponse(String response) {
                                    Log.e("json",response+"xxx");

                                    try {
                                        JSONObject myJsonObject = new JSONObject(response);
                                        // getString throws when message is missing, which skips
                                        // setting audiourl. A missing data field makes optString
                                        // return an empty string, which still fails the confirm
                                        // check.
                                        String msg = myJsonObject.getString("message");
                                        audiourl = myJsonObject.optString("data");
                                        ToastUtils.showToast(ServiceAuthenticationActivity.this, msg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    DialogHelper.getInstance().dismiss();

                                }
                            });

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first switch covers results that must carry an intent; results that may lack one are
        // handled further down.
        if (data != null){
            switch (requestCode) {
                case SELECT_AUDIO_BY_PICK:
                    // Only SELECT_AUDIO_BY_PICK reaches doAudio, so its other path is never taken
                    // from here.
                    doAudio(requestCode,data);
                    break;
                case 170:
                    name = data.getStringExtra("name");
                    tv_set_name.setText(name);
                    break;
                case 171:

                    memo = data.getStringExtra("memo");
                    tv_set_intro.setText(memo);
                    break;
                case 172:
                    String proviceName = data.getStringExtra("provinceName");
                    String cityName = data.getStringExtra("cityName");
                    // Province and city are joined with one space, so "A" and "B" give "A B".
                    address = proviceName+ " " + cityName;
                    tv_set_address.setText(address);
                    break;
                case CHOOSE_PICTURE:
                    String photo_path = null;
                    // Document URIs carry ids such as "image:42"; the part after the colon, "42",
                    // is matched against _ID in the external images table. Without a colon the id
                    // is empty and photo_path stays null.
                    if (isKitKat && DocumentsContract.isDocumentUri(ServiceAuthenticationActivity.this, data.getData())) {
                        String wholeID = DocumentsContract.getDocumentId(data.getData());
                        String id = wholeID.contains(":") ? wholeID.split(":")[1] : "";
                        String[] column = { MediaStore.Images.Media.DATA };
                        String sel = MediaStore.Images.Media._ID + "=?";
                        Cursor cursor = ServiceAuthenticationActivity.this.getContentResolver().
                                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        column, sel, new String[]{ id }, null);
                        int columnIndex = cursor.getColumnIndex(column[0]);
                        if (cursor.moveToFirst()) {
                            photo_path = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    } else {
                        // Plain content URIs are queried directly for their DATA column.
                        String[] projection = { MediaStore.Images.Media.DATA };

                        Cursor cursor = getContentResolver().query(data.getData(), projection,
                                null, null, null);

                        try {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            photo_path = cursor.getString(column_index);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(ServiceAuthenticationActivity.this, "选取的图片异常！");
                        } finally {
                            if (cursor != null) cursor.close();
                        }

                    }
                    // A null path, from either branch, ends with a prompt to pick again.
                    if (photo_path != null) {
                        // Decoding and uploading run off the main thread.
                        new Thread(new SaveThread(photo_path)).start();
                    } else {
                        ToastUtils.showToast(ServiceAuthenticationActivity.this, "请重新选取图片！");
                    }
                    break;

            }
        }
        // This switch runs even when data is null. The camera writes to EXTRA_OUTPUT and may
        // return no Intent, and the recorder branch needs to react to a missing result. CAMERA
        // decodes userLogo.jpg only when the camera reports a picture taken.
        switch (requestCode) {
            case SELECT_AUDIO_BY_RECORD:
                Uri audioPath = null;
                if (data != null){
                    // The recorder may return no intent, so the URI is only read when one exists.
                    audioPath = data.getData();
                }
                if(audioPath!=null) {
                    // The recorded URI is resolved to a file path before UploadThread opens it.
                    String recordPath=ImageTools.uri2File(audioPath, this);
                    //开启上传
                    DialogHelper.getInstance().showProgressDialog(this, getString(R.string.uploadfile), true);
                    new Thread(new UploadThread(recordPath)).start();
                }else{
                    // When the recorder gives no URI, the flow falls back to picking an existing
                    // AMR file.
                    pickAudio();
                }
                break;
            case CAMERA:
                // userLogo.jpg is read only when the camera reports success, so a cancelled
                // capture does not upload an old file.
                if (resultCode == RESULT_OK) {
                    String path= new File(Environment.getExternalStorageDirectory(),
                            "userLogo.jpg").getPath();

                    new Thread(new SaveThread(path)).start();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Resolves the picked audio URI to a file path and starts an upload. A null intent or a null
     * URI ends in a toast.
     */
    private    void doAudio(int requestCode,Intent data)
    {
        // The intent and URI are checked only for the pick code; any other code would reuse
        // whatever audioUri already holds.
        if(requestCode==SELECT_AUDIO_BY_PICK )  	//选择音频文件
        {
            if(data==null)
            {
                Toast.makeText(ServiceAuthenticationActivity.this,"选择音频文件出错",Toast.LENGTH_LONG).show();
                return;
            }
            audioUri = data.getData();
            if(audioUri == null )
            {
                Toast.makeText(ServiceAuthenticationActivity.this,"选择音频文件出错",Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Images.Media.DATA is the shared media DATA column name, so it also reads the path of an
        // audio item.
        String[] projection = {MediaStore.Images.Media.DATA};
        // audioUri and audioFilePath are fields. audioFilePath is cleared first, so a query that
        // returns null uploads nothing rather than an earlier pick.
        audioFilePath = null;
        // managedQuery ties the cursor to this activity; it is closed by hand only below
        // ICE_CREAM_SANDWICH.
        Cursor cursor = managedQuery(audioUri, projection, null, null, null);
        if(cursor!=null)
        {
            int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
            cursor.moveToFirst();
            audioFilePath = cursor.getString(columnIndex);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                cursor.close();
            }

        }
        // Only a resolved path starts an upload; otherwise the user is told the selection is
        // unusable.
        if(audioFilePath!=null)
        {
            //开启上传
            DialogHelper.getInstance().showProgressDialog(ServiceAuthenticationActivity.this, getString(R.string.uploadfile), true);
            new Thread(new UploadThread(audioFilePath)).start();
        }
        else
        {
            Toast.makeText(ServiceAuthenticationActivity.this,"选择音频文件不正确",Toast.LENGTH_LONG).show();
        }
    }

}
