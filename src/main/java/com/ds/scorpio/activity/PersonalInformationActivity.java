/*
 * Shows and edits the signed-in user's profile: name, gender, phone, address and avatar. initView
 * binds the views and routes clicks to onClick, and initData loads the profile from the server
 * into the labels. Name edits come back through onActivityResult. Gender choices go through a
 * popup to savaInfo. Avatar choices go from the camera or gallery, through onActivityResult, to a
 * SaveThread that shrinks, saves and uploads the picture. Every request sends the same three query
 * values: a JSON data string, a sign computed from it by dataDealWith, and the partner constant.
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.bean.MyHomePageList;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.MultipartJsonRequest;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.FileUtil;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ImageTools;
import com.ds.scorpio.utils.ToastUtils;
import com.ds.scorpio.view.GenderPopupWindow;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity {
    private RelativeLayout rl_personal_information_userName;
    private RelativeLayout rl_personal_information_sex;
    private RelativeLayout rl_personal_information_phone;
    private RelativeLayout rl_personal_information_address;
    private RelativeLayout rl_personal_information_avater;

    private TextView tv_my_personal_information_userName;
    private TextView tv_my_personal_information_sex;
    private TextView tv_my_personal_information_phone;
    private TextView tv_my_personal_information_address;
    private ImageView user_picture_set;
    private TextView tv_titlebar;
    private Button btn_titlebar;
    private TextView tv_titlebar_back;
    private ImageView iv_titlebar_back;
    private Intent intent;
    /**
     * Holds the name last returned by ChangeUserNameActivity; it is only written in
     * onActivityResult.
     */
    private String name; //修改的用户名
    /**
     * One popup field serves both the avatar menu and the gender menu; each click replaces it, and
     * both listeners dismiss whichever instance is current.
     */
    private GenderPopupWindow menuWindow; //弹出的性别框
    /**
     * 0 means male and 1 means female, matching how initData maps the server's "0"/"1" and how
     * savaInfo's success callback picks the label.
     */
    private int gender;
    private String avatar;  //图像
    private String mobile ; //电话号码
    private String sex;
    private String address;
    private int city_id;
    private int province_id;
    private int county_id;
    private Uri imageUri;
    /**
     * Written by SaveThread before the upload starts and read by the upload's success callback,
     * which shows this bitmap once the server accepts the file.
     */
    private Bitmap bitmap;
    private MyHomePageList dataBean;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera and gallery
     * results apart by them, alongside the literal 200 used for the name editor.
     */
    private static final int CAMERA = 2003;
    private static final int CHOOSE_PICTURE = 2004;

    /**
     * Evaluated once per instance; onActivityResult uses it to decide whether a gallery URI may be
     * a DocumentsContract URI.
     */
    final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    @Override
    protected void initView() {
        setContentView(R.layout.my_personal_information);
        tv_titlebar = (TextView) findViewById(R.id.tv_titlebar);
        btn_titlebar = (Button) findViewById(R.id.btn_titlebar);
        iv_titlebar_back = (ImageView) findViewById(R.id.iv_titlebar_back);
        tv_titlebar_back = (TextView) findViewById(R.id.tv_titlebar_back);
        // The title bar's action button has no role on this screen, so it is hidden.
        btn_titlebar.setVisibility(View.GONE);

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

        // All row and back-button clicks go to this activity's onClick, which dispatches on the
        // view id.
        rl_personal_information_userName.setOnClickListener(this);
        rl_personal_information_sex.setOnClickListener(this);
        rl_personal_information_phone.setOnClickListener(this);
        rl_personal_information_address.setOnClickListener(this);
        rl_personal_information_avater.setOnClickListener(this);
        iv_titlebar_back.setOnClickListener(this);
        tv_titlebar_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        tv_titlebar.setText("个人信息编辑");
        // The profile lookup sends userId and userType as JSON; the same string is signed and sent
        // as data, so it must not change between the two uses.
        Map map = new HashMap();
        //传递参数userId
        map.put("userId", ServerApi.USER_ID);
        map.put("userType",ServerApi.USER_TYPE);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);  //调用加密算法返回sign值
        String url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE, new GETParams().
                put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // The raw gender code is first written as text and then replaced with 男 for "0" or
                // 女 for "1"; any other code stays as the server sent it.
                dataBean = GsonUtils.fromJson(json.toString(), MyHomePageList.class);
                if (dataBean != null) {
                    tv_my_personal_information_userName.setText("" + dataBean.getUserName());
                    tv_my_personal_information_sex.setText("" + dataBean.getGender());
                    tv_my_personal_information_phone.setText("" + dataBean.getMobile());
                    tv_my_personal_information_address.setText("" + dataBean.getAddress());
                    // The avatar is only loaded when the server returns a non-empty URL, so a user
                    // without one keeps the layout's default image.
                    if (!TextUtils.isEmpty(dataBean.getAvatar())) {
                        mNetworkRequester.setNetworkImage(dataBean.getAvatar(), user_picture_set);
                    }
                    if ("0".equals(dataBean.getGender())) {
                        tv_my_personal_information_sex.setText("男");
                    } else if ("1".equals(dataBean.getGender())) {
                        tv_my_personal_information_sex.setText("女");
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(PersonalInformationActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //返回信息
            case R.id.iv_titlebar_back:
            case R.id.rl_personal_information_address:
                finish();
                break;
            //从本地获取图像
            case R.id.rl_personal_information_avater:
                // The gender popup is reused as a picture-source menu: MyOnClickListener treats
                // the male row as the camera and the female row as the gallery, so the labels set
                // below must keep that pairing.
                menuWindow = new GenderPopupWindow(PersonalInformationActivity.this, new MyOnClickListener());
                menuWindow.showAtLocation(findViewById(R.id.edit_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setTitleName(getString(R.string.select_picture));
                menuWindow.setFemaleName(getString(R.string.photo_album));
                menuWindow.setMaleName(getString(R.string.take_photo));
                break;
            case R.id.rl_personal_information_sex:
                // MyPopupOnClickListener maps the male row to gender 0 and the female row to
                // gender 1 before calling savaInfo.
                menuWindow = new GenderPopupWindow(PersonalInformationActivity.this, new MyPopupOnClickListener());
                menuWindow.showAtLocation(findViewById(R.id.edit_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setFemaleName("女");
                menuWindow.setMaleName("男");
                break;
            case R.id.rl_personal_information_userName:
                // The current label text is passed in as the starting value; request code 200 is
                // the one onActivityResult reads the edited name back from.
                intent = new Intent(PersonalInformationActivity.this, ChangeUserNameActivity.class);
                intent.putExtra("userName", tv_my_personal_information_userName.getText().toString());
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_titlebar_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends only userId and the chosen gender to the profile-change endpoint, using the same
     * signing pattern as initData.
     */
    private void savaInfo() {

        Map map = new HashMap();
        //传递参数userId
        map.put("userId", ServerApi.USER_ID);
        map.put("gender", "" + gender);
        String data = GsonUtils.toJson(map);
        String sign = dataDealWith(data);  //调用加密算法返回sign值
        String url = ServerApi.returnUrl(ServerApi.Api.MY_HOME_PAGE_USER_CHANGE, new GETParams().
                put("partner", Constant.PARTNER).put("sign", sign).put("data", data));
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                // The label only changes after the server accepts the change; on failure a toast
                // shows and the old label stays.
                tv_my_personal_information_sex.setText(gender == 1 ? "女" : "男");
            }

            @Override
            public void onFailed(String msg) {
                ToastUtils.showToast(PersonalInformationActivity.this, msg);
            }
        });

    }


    /**
     * Takes an image file path and runs off the main thread. It shrinks the image, saves the
     * result through FileUtil, and uploads it as the user's avatar.
     */
    private class SaveThread implements Runnable {
        private String path;

        public SaveThread(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            // An empty or null path, for example a gallery row with no data column, makes the
            // thread do nothing.
            if (!TextUtils.isEmpty(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode reads only the image's size, so the sampling factor can be
                // chosen without loading the full pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options); // 此时返回bm为空
                options.inJustDecodeBounds = false;
                int targetHeight = 200;
                // The factor scales the image toward a height of 200: an 1000-pixel-high photo
                // gives 5, so it is decoded at about a fifth of its size. A photo under 200 pixels
                // gives 0, and the next line raises that to 1. BitmapFactory may round the factor
                // down to a power of two.
                int be = (int) (options.outHeight / (float) targetHeight);
                if (be <= 0) be = 1;
                options.inSampleSize = be;
                //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
                Bitmap b = BitmapFactory.decodeFile(path, options);
                if (b != null) {
                    try {
                        bitmap = b;
                        // The shrunk bitmap is written to a file and turned back into a File, so
                        // the upload sends the small copy rather than the original.
                        imageUri = Uri.fromFile(FileUtil.saveBitmap(b));
                        File file = new File(ImageTools.uri2File(imageUri, PersonalInformationActivity.this));
                        Map<String, String>
                                param =
                                new HashMap<String, String>();
                        param.put("userId", ServerApi.USER_ID);
                        String data = GsonUtils.toJson(param);
                        String sign = dataDealWith(data);
                        String
                                url =
                                ServerApi.returnUrl(ServerApi.Api.CUSTOMER_USER_AVATER, new GETParams().
                                        put("data", data).put("partner", Constant.PARTNER).put("sign", sign));
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                        // The file goes out as the multipart field userAvatar. The URL carries the
                        // signed userId JSON, built the same way as the other requests.
                        mNetworkRequester.multipartRequest(
                                new MultipartJsonRequest(url,
                                        "userAvatar", file,

                                        new NetworkRequester.ResponseListener() {

                                            @Override
                                            public void onSuccessful(JSONObject json) {
                                                // The preview is only updated once the upload
                                                // succeeds, and the server's message field is shown
                                                // as the toast.
                                                user_picture_set.setImageBitmap(bitmap);
                                                ToastUtils.showToast(PersonalInformationActivity.
                                                        this, json.optString("message"));
                                            }

                                            @Override
                                            public void onFailed(String msg) {
                                                ToastUtils.showToast(PersonalInformationActivity.this, msg);

                                            }
                                        }));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(PersonalInformationActivity.this, "图片处理异常！");
                    }
                }
            }
        }
    }


    private class MyPopupOnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_male:
                    gender = 0;
                    savaInfo();
                    break;

                case R.id.tv_female:
                    gender = 1;
                    savaInfo();
                    break;
                default:
                    break;
            }

            // Dismissal happens after the switch, so the popup closes whichever row was tapped.
            menuWindow.dismiss();
        }
    }

    private class MyOnClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_male:
                    // The camera is told to write the full-size photo to userLogo.jpg in external
                    // storage, and onActivityResult reads back the same path. The two file names
                    // must stay in step.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // This local imageUri shadows the field of the same name, so the field is left
                    // unchanged here.
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "userLogo.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, CAMERA);
                    break;

                case R.id.tv_female:
                    // The gallery picker returns a content URI in the result Intent, which
                    // onActivityResult turns into a file path.
                    Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(picture, CHOOSE_PICTURE);
                    break;
                default:
                    break;
            }
            menuWindow.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //接受修改的用户名字信息
            case 200:
                // A null Intent means the name editor was left without returning a result, so the
                // label keeps its value.
                if (data == null) {
                    break;
                }
                // The edited name comes back under the extra key back and is only shown locally
                // here.
                name = data.getStringExtra("back");
                tv_my_personal_information_userName.setText(name);
                break;
            //拍照获取图像
            case CAMERA:
                File f = new File(Environment.getExternalStorageDirectory(), "userLogo.jpg");
                String path = f.getPath();
                // path is declared in this case. All cases of a switch share one scope, so
                // CHOOSE_PICTURE reuses the variable and assigns it before use. A cancelled camera
                // wrote nothing.
                if (resultCode == RESULT_OK) {
                    new Thread(new SaveThread(path)).start();
                }
                break;
            //本地图像
            case CHOOSE_PICTURE:
                if (data == null) {
                    break;
                }
                String photo_path = null;
                //判断系统版本号
                if (isKitKat && DocumentsContract.isDocumentUri(this, data.getData())) {
                    String wholeID = DocumentsContract.getDocumentId(data.getData());
                    // An id without a colon yields an empty selection argument, so the query finds
                    // no row and photo_path stays null.
                    String id = wholeID.contains(":") ? wholeID.split(":")[1] : "";
                    String[] column = {MediaStore.Images.Media.DATA};
                    String sel = MediaStore.Images.Media._ID + "=?";
                    Cursor cursor = this.getContentResolver().
                            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    // photo_path is only set when a matching row exists; otherwise SaveThread gets
                    // null and does nothing.
                    if (cursor.moveToFirst()) {
                        photo_path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                } else {
                    // Older pickers return a MediaStore URI directly, so its DATA column holds the
                    // file path without any id lookup.
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(data.getData(), projection, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    photo_path = cursor.getString(column_index);
                    cursor.close();
                }
                path = photo_path;
                // The gallery file is handled by the same SaveThread as a camera photo, so both
                // sources are shrunk and uploaded the same way.
                new Thread(new SaveThread(path)).start();
                break;
            default:
                break;
        }
    }
}
