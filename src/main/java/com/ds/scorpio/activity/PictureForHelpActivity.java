/*
 * Lets the user pick up to three album images or take one camera photo, shows them as 100x100
 * thumbnails in a grid, uploads them on a background thread, and then sends a help request to the
 * staff member passed in the launching intent, with the user's text and the server's picture ids.
 * Picking runs through the popup menu and onActivityResult, which rebuilds mSelectImage and
 * mSelectPath and starts SaveThread. The upload callback stores the returned ids in arr. Both send
 * buttons check arr and the text before confirmforhelp builds a HelpBean, signs its JSON and sends
 * it as a GET request. arr is the only link between upload and send, so it must hold at least one
 * id before a request can go out.
 */
package com.ds.scorpio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ds.scorpio.Constant;
import com.ds.scorpio.R;
import com.ds.scorpio.adapter.HelpGridViewAdapter;
import com.ds.scorpio.bean.ServiceDetailsBean;
import com.ds.scorpio.net.GETParams;
import com.ds.scorpio.net.NetworkRequester;
import com.ds.scorpio.net.ServerApi;
import com.ds.scorpio.utils.DialogHelper;
import com.ds.scorpio.utils.FileUtil;
import com.ds.scorpio.utils.GsonUtils;
import com.ds.scorpio.utils.ImageTools;
import com.ds.scorpio.utils.SignUtil;
import com.ds.scorpio.utils.StringUtils;
import com.ds.scorpio.utils.ToastUtils;
import com.ds.scorpio.view.CircleImageView;
import com.ds.scorpio.view.GenderPopupWindow;
import com.ds.scorpio.view.MyScrollView;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片求助页面
 */
public class PictureForHelpActivity extends BaseActivity {

    /**
     * REQUEST_IMAGE tags the album selector result and CAMERA tags the system camera result;
     * onActivityResult branches on these codes, so the two must stay distinct.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int CAMERA = 2003;
    private CircleImageView iv_service_avatar;
    private TextView tv_service_name;
    private TextView tv_service_sex;
    private TextView tv_service_score;
    private TextView tv_service_address;
    private TextView tv_service_totaltime;
    private TextView tv_picture_for_help_save;
    private TextView tv_btn_select;
    private TextView tv_title_right;
    private EditText et_word_help;
    private GridView gv_gridview;

    private MyScrollView my_scroll_view;

    //选择图片方式的弹出框
    private GenderPopupWindow menuWindow;

    private Dialog dialog;

    private String content;

    /**
     * 展示图片用
     */
    private List<Bitmap> mSelectImage;

    /**
     * 保存路径用
     */
    private ArrayList<String> mSelectPath;

    //封装的适配器
    private HelpGridViewAdapter helpGridViewAdapter;
    /**
     * 服务详情bean请求后
     */
    private ServiceDetailsBean serviceDetailsBean;

    /**
     * Picture ids from the last upload. SaveThread's callback writes it, and onClick and
     * confirmforhelp read it; null or empty means nothing has been uploaded, and sending is
     * refused.
     */
    private JSONArray arr;


    /**
     * Binds the views and routes the two send buttons and the picker trigger to this activity's
     * onClick. It also gives the adapter the mSelectImage list, which onActivityResult and the
     * upload callback later clear and refill.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_picture_for_help);
        initToolBar("图片求助");
        mSelectImage = new ArrayList<Bitmap>();
        iv_service_avatar = (CircleImageView) findViewById(R.id.iv_service_avatar);
        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_service_sex = (TextView) findViewById(R.id.tv_service_sex);
        tv_service_score = (TextView) findViewById(R.id.tv_service_score);
        tv_service_address = (TextView) findViewById(R.id.tv_service_address);
        tv_service_totaltime = (TextView) findViewById(R.id.tv_service_totaltime);
        tv_picture_for_help_save = (TextView) findViewById(R.id.tv_picture_for_help_save);
        tv_btn_select = (TextView) findViewById(R.id.tv_btn_select);
        et_word_help = (EditText) findViewById(R.id.et_word_help);
        gv_gridview = (GridView) findViewById(R.id.gv_gridview);
        my_scroll_view = (MyScrollView) findViewById(R.id.my_scroll_view);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        tv_picture_for_help_save.setOnClickListener(this);

        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setOnClickListener(this);

        tv_btn_select.setOnClickListener(this);
        et_word_help.setFocusable(true);

        // Posting defers the scroll until after the layout pass, so fullScroll works on measured
        // content instead of a ScrollView that has not been laid out yet.
        my_scroll_view.post(new Runnable() {
            @Override
            public void run() {
                /** 让ScrollView滚动到顶部 */
                my_scroll_view.fullScroll(View.FOCUS_UP);
            }
        });

        //内容监听
        et_word_help.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //初始化适配器，先平放图数据，再把适配器给平放图
        helpGridViewAdapter = new HelpGridViewAdapter(this);
        //适配器的添加
        helpGridViewAdapter.setListData(mSelectImage);
        //平放图添加适配器
        gv_gridview.setAdapter(helpGridViewAdapter);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Fills the staff card from the ServiceDetailsBean stored under the "serviceDetailsBean"
     * extra; confirmforhelp later reads the staff id from this same bean. If the bean is null, the
     * card keeps its layout defaults.
     */
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        serviceDetailsBean = (ServiceDetailsBean) bundle.getSerializable("serviceDetailsBean");
        if (serviceDetailsBean != null) {
            mNetworkRequester.setNetworkImage(serviceDetailsBean.getStaff().getAvatar(), iv_service_avatar);
            tv_service_name.setText(serviceDetailsBean.getStaff().getStaffName());
            tv_service_sex.setText("性别：" + serviceDetailsBean.getStaff().getGender());
            // Appending "" makes the score a String, so setText uses its text overload whatever
            // type getScore returns.
            tv_service_score.setText(serviceDetailsBean.getStaff().getScore() + "");
            tv_service_address.setText(serviceDetailsBean.getStaff().getAddress());
            tv_service_totaltime.setText("服务时长：" + serviceDetailsBean.getStaff().getTalkDuration());
        }
    }

    /**
     * The bottom save button and the toolbar's right title run the same checks and the same send,
     * so a change to one case must be copied to the other.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn_select:
                //弹出选择图片方式（相册/拍照）
                menuWindow = new GenderPopupWindow(this, new MyOnClickListener());
                // The popup is anchored at the bottom of the picture_help root. The female slot is
                // labelled as the album and the male slot as the camera, which matches the
                // tv_female and tv_male cases in MyOnClickListener.
                menuWindow.showAtLocation(findViewById(R.id.picture_help), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                menuWindow.setTitleName(getString(R.string.select_picture));
                menuWindow.setFemaleName(getString(R.string.photo_album));
                menuWindow.setMaleName(getString(R.string.take_photo));
                break;
            case R.id.tv_picture_for_help_save:        //图片求助发送
                // Both send buttons are disabled before validation so a double tap cannot send
                // twice. Each failed check turns them back on, and confirmforhelp's callbacks do
                // the same once the request ends.
                tv_title_right.setClickable(false);
                tv_picture_for_help_save.setClickable(false);
                // A null arr (no upload yet, or it failed) and an empty arr both give the
                // choose-picture toast. The text is checked only after the images and without
                // trimming, so spaces alone pass here even though confirmforhelp trims them.
                if (arr != null) {
                    if (arr.length() > 0) {
                        if (!TextUtils.isEmpty(et_word_help.getText().toString())) {
                            confirmforhelp();
                        } else {
                            ToastUtils.showToast(this, "请填写您要求助的文字");
                            tv_title_right.setClickable(true);
                            tv_picture_for_help_save.setClickable(true);
                            return;
                        }
                    } else {
                        ToastUtils.showToast(this, "请选择图片");
                        tv_title_right.setClickable(true);
                        tv_picture_for_help_save.setClickable(true);
                        return;
                    }
                } else {
                    ToastUtils.showToast(this, "请选择图片");
                    tv_title_right.setClickable(true);
                    tv_picture_for_help_save.setClickable(true);
                    return;
                }
                break;

            // Same validation as the save button above.
            case R.id.tv_title_right:        //图片求助发送
                tv_title_right.setClickable(false);
                tv_picture_for_help_save.setClickable(false);
                if (arr != null) {
                    if (arr.length() > 0) {
                        if (!TextUtils.isEmpty(et_word_help.getText().toString())) {
                            confirmforhelp();
                        } else {
                            ToastUtils.showToast(this, "请填写您要求助的文字");
                            tv_title_right.setClickable(true);
                            tv_picture_for_help_save.setClickable(true);
                            return;
                        }
                    } else {
                        ToastUtils.showToast(this, "请选择图片");
                        tv_title_right.setClickable(true);
                        tv_picture_for_help_save.setClickable(true);
                        return;
                    }
                } else {
                    ToastUtils.showToast(this, "请选择图片");
                    tv_title_right.setClickable(true);
                    tv_picture_for_help_save.setClickable(true);
                    return;
                }
                break;
        }
    }


    /**
     * Handles the popup's two choices. Each choice starts an activity for a result that
     * onActivityResult picks up, and the popup is dismissed after any click, including unknown
     * ids.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 拍照
                case R.id.tv_male:
                    // 调用系统相机拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //意图指定拍照保存文件名和地址
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "userLogo.jpg"));
                    // The camera writes to a fixed file, userLogo.jpg, at the external storage
                    // root, and the CAMERA branch reads that same path back. The two names must
                    // match, and each new photo overwrites the last one.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, CAMERA);
                    break;
                // 相册
                case R.id.tv_female:
                    // 多选模式
                    int selectedMode = 1;
                    // 是否显示拍摄图片
                    boolean showCamera = false;
                    // 最大图片选择数量
                    int maxNum = 3;
                    // MultiImageSelectorActivity reads the show_camera, max_select_count and
                    // select_count_mode extras, and onActivityResult reads its picks from
                    // "select_result".
                    Intent selectorIntent = new Intent(PictureForHelpActivity.this, MultiImageSelectorActivity.class);
                    // 是否显示调用相机拍照
                    selectorIntent.putExtra("show_camera", showCamera);
                    // 最大图片选择数量
                    selectorIntent.putExtra("max_select_count", maxNum);
                    // 设置模式 (单选/多选)
                    selectorIntent.putExtra("select_count_mode", selectedMode);

                    // 已选过的图片默认选中
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        // Passing the previous paths preselects them, so reopening the album edits
                        // the current set instead of starting empty. After a camera shot, this
                        // list holds the photo's path.
                        selectorIntent.putExtra("default_list", mSelectPath);
                    }
                    startActivityForResult(selectorIntent, REQUEST_IMAGE);
                    break;
                default:
                    break;
            }
            // 销毁弹出框
            menuWindow.dismiss();
        }

    }


    /**
     * 确认图片求助
     */
    private void confirmforhelp() {
        /** 求助文字 */
        String helpText = et_word_help.getText().toString().trim();
        // The memo sent is whatever removeEmoji returns for the trimmed text.
        String memo = StringUtils.removeEmoji(helpText);
        // The HelpBean becomes the JSON "data" parameter: userId comes from ServerApi.USER_ID,
        // staffId from the bean loaded in initData, and memo from the cleaned text.
        HelpBean helpBean = new HelpBean();
        helpBean.setUserId(ServerApi.USER_ID);
        helpBean.setStaffId(serviceDetailsBean.getStaff().getStaffId() + "");
        helpBean.setMemo(memo);

        // Copies the uploaded ids out of arr. An element that cannot be read as a string is logged
        // and skipped, so the list can be shorter than arr.
        List<String> list = new ArrayList<String>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                try {
                    list.add(arr.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        helpBean.setPictureIds(list);
        // The JSON is signed with dataDealWith, and partner, sign and data go as query parameters
        // of a GET request to CONFIRM_HELP.
        String data = GsonUtils.toJson(helpBean);
        String sign = dataDealWith(data);
        String url = ServerApi.returnUrl(ServerApi.Api.CONFIRM_HELP,
                new GETParams()
                        .put("partner", Constant.PARTNER)
                        .put("sign", sign)
                        .put("data", data));
        // On success the server's message is shown and the screen closes. On failure the buttons
        // come back on while the images, arr and text are kept, so the user can simply send again.
        mNetworkRequester.getRequest(url, new NetworkRequester.ResponseListener() {
            @Override
            public void onSuccessful(JSONObject json) {
                ToastUtils.showToast(PictureForHelpActivity.this, json.optString("message"));
                tv_title_right.setClickable(true);
                tv_picture_for_help_save.setClickable(true);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                tv_title_right.setClickable(true);
                tv_picture_for_help_save.setClickable(true);
                ToastUtils.showToast(PictureForHelpActivity.this, msg);
            }
        });
    }

    /**
     * 图片求助用的bean类
     */

    class HelpBean {
        //问题内容
        private String memo;

        //图片ID
        private List<String> pictureIds;

        //员工id
        private String staffId;

        //用户id
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getStaffId() {
            return staffId;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public List<String> getPictureIds() {
            return pictureIds;
        }

        public void setPictureIds(List<String> pictureIds) {
            this.pictureIds = pictureIds;
        }
    }


    /**
     * Both branches clear the thumbnails, rebuild mSelectPath, make a thumbnail for each path,
     * show the progress dialog and start SaveThread. arr keeps the previous upload's ids until the
     * new upload's callback replaces or clears them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 处理多图选择
            case REQUEST_IMAGE:
                // A cancelled or failed pick changes nothing: the old thumbnails, paths and ids
                // stay.
                if (resultCode == RESULT_OK) {
                    // 获取返回的图片列表
                    gv_gridview.setVisibility(View.VISIBLE);
                    mSelectImage.clear();
                    helpGridViewAdapter.setListData(mSelectImage);
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        //生成单张图片的缩略图
                        mSelectImage.add(getImageThumbnail(mSelectPath.get(i), 100, 100));
                    }
                    //把这些数据放进适配器重新展示
                    helpGridViewAdapter.setListData(mSelectImage);
                    // 显示进度框
                    DialogHelper.getInstance().showProgressDialog(this, getString(R.string.strupload), true);
                    // The upload runs off the main thread. The progress dialog shown above is
                    // dismissed only in SaveThread's upload callbacks.
                    new Thread(new SaveThread(mSelectPath)).start();
                }
                break;
            case CAMERA:
                if (resultCode == RESULT_OK) {
                    //遍历将图片放入数据，显示在平放图上
                    File f = new File(Environment.getExternalStorageDirectory(), "userLogo.jpg");
                    String path = f.getPath();
                    gv_gridview.setVisibility(View.VISIBLE);
                    //先清空数据
                    mSelectImage.clear();
                    //适配器再次赋值，加载信息
                    helpGridViewAdapter.setListData(mSelectImage);
                    // A new one-element list replaces any album selection, so camera and album
                    // picks never combine into one upload.
                    mSelectPath = new ArrayList<>();
                    mSelectPath.add(path);
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        //生成GridView所需的单张图片缩略图
                        mSelectImage.add(getImageThumbnail(mSelectPath.get(i), 100, 100));
                    }
                    //把这些数据放进适配器重新展示
                    helpGridViewAdapter.setListData(mSelectImage);

                    // 显示进度框
                    DialogHelper.getInstance().showProgressDialog(this, getString(R.string.strupload), true);
                    new Thread(new SaveThread(mSelectPath)).start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 这个对图片源文件进行处理，控制图片大小，返回可以保存的缩略图
     *
     * @param imagePath
     * @param width
     * @param height
     * @return
     */
    private Bitmap getImageThumbnail(String imagePath, int width, int height) {
        //使用本地工具产生缩略图
        Bitmap bitmap = null;
        //使用选项控制产生的缩略图的质量

        //使用BitmapFactory decode这个资源的时候有2个参数
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode only fills outWidth and outHeight and
        // allocates no pixels.
        options.inJustDecodeBounds = true;
        //获取bitmap信息，但是不分配内存空间
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        //关闭只读取尺寸的标志
        options.inJustDecodeBounds = false;
        //计算缩放比例
        int h = options.outHeight;
        int w = options.outWidth;

        // The smaller of the two ratios is used, so neither side of the decoded image falls below
        // the target. For example, 4000x3000 to 100x100 gives ratios 40 and 30, so be is 30 and
        // the image decodes to about 133x100 before cropping.
        int beWidth = w / width;
        int beHeight = h / height;
        int be = 0;
        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }
        // An image smaller than the target, such as 80x60, gives ratios of 0; a sample size of 1
        // means no downsampling.
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        // The real decode uses the computed sample size. extractThumbnail then centre-crops and
        // scales to exactly width x height, and OPTIONS_RECYCLE_INPUT recycles the intermediate
        // bitmap.
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        //将bitmap提取成width,height的
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bitmap;
    }


    /**
     * 压缩并上传图片
     */
    private class SaveThread implements Runnable {
        //保存图片的路径
        private ArrayList<String> mSelectPath;

        /**
         * Keeps the list it was given. A later pick assigns a new list to the activity's
         * mSelectPath, so that pick does not change the paths of an upload already running.
         */
        public SaveThread(ArrayList<String> mSelectPath) {
            this.mSelectPath = mSelectPath;
        }

        @Override
        public void run() {
            //上传图片
            Map<String, String> map = new HashMap<>();
            // The signed data is the JSON of {"imgs":"imgs"}. It and its signature are computed
            // before the map is reused for the form parameters.
            map.put("imgs", "imgs");
            String data = GsonUtils.toJson(map);
            String sign = SignUtil.dataDealWith(data);
            String url = ServerApi.returnUrl(ServerApi.Api.UPLOAD_PICTURE);
            List<File> files = new ArrayList<>();
            // One slot per path; slot i is filled only when that image decodes to a bitmap.
            Pair[] pair = new Pair[mSelectPath.size()];

            for (int i = 0; i < mSelectPath.size(); i++) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mSelectPath.get(i), options);
                //关闭只读取尺寸的标志
                options.inJustDecodeBounds = false;
                // The sample size is the height divided by 400, truncated. A 3000-pixel-high image
                // gives 7, about 428 pixels high; anything under 400 high gives 0, raised to 1
                // (full size).
                int inSampleSize = (int) ((float) options.outHeight / 400);
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }
                options.inSampleSize = inSampleSize;
                Bitmap scanBitmap = BitmapFactory.decodeFile(mSelectPath.get(i), options);

                try {
                    scanBitmap.getByteCount();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(PictureForHelpActivity.this, "图片处理异常！");
                }
                if (scanBitmap != null) {
                    // Each bitmap is saved through FileUtil under the name "write" plus its index,
                    // so every upload reuses the same names. The path resolved by
                    // ImageTools.uri2File is the file that gets uploaded.
                    Uri uri = Uri.fromFile(FileUtil.saveBitmap(scanBitmap, "write" + i));
                    String result = ImageTools.uri2File(uri, PictureForHelpActivity.this);
                    // 得到图片文件
                    File file = new File(result);
                    files.add(file);

                    // Every file goes under the same multipart name, "imgs".
                    pair[i] = new Pair<>("imgs", file);
                }
            }

            // The same map is reused as the form parameters; data and sign already hold the values
            // computed from its earlier contents.
            map.clear();
            map.put("partner", Constant.PARTNER);
            map.put("sign", sign);
            map.put("data", data);
            Map<String, String> headers = new HashMap();
            headers.put("APP-Key", "YOUR_APP_KEY");
            headers.put("APP-Secret", "YOUR_APP_SECRET");
            // 设置时间
            OkHttpClient okHttpClient = OkHttpClientManager.getInstance().getOkHttpClient();
            okHttpClient.setConnectTimeout(100000L, TimeUnit.MILLISECONDS);// 连接超时
            okHttpClient.setReadTimeout(100000L, TimeUnit.SECONDS); // 读取超时
            // Sends a multipart upload to UPLOAD_PICTURE with the form parameters, headers and
            // image files. Both callbacks dismiss the progress dialog.
            new OkHttpRequest.Builder().url(url)
                    .params(map)
                    .headers(headers)
                    .files(pair)
                    .upload(new ResultCallback<String>() {

                        // A failed upload keeps mSelectPath, so reopening the album preselects the
                        // same images for another try.
                        @Override
                        public void onError(Request request, Exception t) {
                            Log.e("error", t.getMessage() + "xxx" + request.toString());
                            // The thumbnails and the ids of an earlier upload are cleared alike.
                            mSelectImage.clear();
                            arr = null;
                            //适配器再次赋值，加载信息
                            helpGridViewAdapter.setListData(mSelectImage);
                            DialogHelper.getInstance().dismiss();

                        }

                        @Override
                        public void onResponse(String s) {
                            //取出上传后返回的图片ID
                            try {
                                // Expects {"data":{"picId":[...]}}. If the JSON does not parse,
                                // arr is cleared and the upload reported failed. A missing picId
                                // sets arr to null, which blocks sending.
                                JSONObject myJsonObject = new JSONObject(s).getJSONObject("data");

                                // An empty picId array is stored as it is, and onClick still
                                // rejects it with the choose-picture toast.
                                arr = myJsonObject.optJSONArray("picId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                arr = null;
                                ToastUtils.showToast(PictureForHelpActivity.this, "图片上传失败");
                                DialogHelper.getInstance().dismiss();
                                return;
                            }
                            Log.e("json", s + "xxx");
                            ToastUtils.showToast(PictureForHelpActivity.this, "图片上传成功");
                            DialogHelper.getInstance().dismiss();
                        }
                    });
        }
    }

}
