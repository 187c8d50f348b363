/*
 * Hosts a web page in a child web delegate and adds controls based on the type argument: type 2
 * fetches article detail to show and toggle a collect state, and type 3 fetches question detail.
 * If sharing is enabled through setisHasShare before binding, a popup menu offers picking a photo
 * or opening a share dialog. A picked or captured photo is uploaded, and the value returned by the
 * server builds a new page URL that is reloaded in the same delegate. That URL and picUrl both
 * feed the QR code drawn in the share dialog, so the share dialog reflects the last successful
 * upload.
 */
package com.solridex.mint.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.solvorio.rainbow.net.RestClient;
import com.solvorio.rainbow.net.callback.IFailure;
import com.solvorio.rainbow.net.callback.ISuccess;
import com.solvorio.rainbow.utils.file.FileUtil;
import com.solvorio.rainbow.utils.gson.GSONUtil;
import com.solvorio.rainbow.utils.toast.ToastUtil;
import com.solridex.mint.MainApplication;
import com.solridex.mint.R;
import com.solridex.mint.base.RainBowDelagate;
import com.solridex.mint.cst.CONFIG_COW;
import com.solridex.mint.model.ArticleDetailBean;
import com.solridex.mint.model.BaseBean;
import com.solridex.mint.model.CouserCommentItem;
import com.solridex.mint.model.DataStringBean;
import com.solridex.mint.model.QuestionBean;
import com.solridex.mint.utils.BitmapUtils;
import com.solridex.mint.utils.CommonUtils;
import com.solridex.mint.utils.DensityUtil;
import com.solridex.mint.utils.QRCodeUtils;
import com.solridex.mint.utils.SPUtils;
import com.solridex.mint.utils.TakePhotoUtil;
import com.solridex.mint.web.WebDelegateImpl;
import com.solridex.mint.web.WebViewHandler;
import com.solridex.mint.wechat.RainbowWeChat;
import com.solridex.mint.widget.ModelDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 表白、启动 页面的webView
 */
public class WebViewFragment extends RainBowDelagate {

    /**
     * Sent as "id" in every detail, collect and cancel request.
     */
    private String id;
    private TakePhotoUtil photoUtil;
    /**
     * Camera output target, created by initTempFileData at the end of onBindView and handed to
     * TakePhotoUtil when the picker is first built.
     */
    private File tempFile;
    private ImageView img_share;

    private ImageView img_comment;
    private ImageView img_collect;

    /**
     * Only grows: each successful article detail response appends its comments without clearing.
     */
    private List<CouserCommentItem> courseItemBeans = new ArrayList<>();
    /**
     * Read only once, in onBindView, so setisHasShare has an effect only when called before the
     * view is bound.
     */
    private boolean isShare = false;
    private WebDelegateImpl webViewDelegate;
    /**
     * Starts as the "webUrl" argument and is replaced after an upload; the QR code and both share
     * actions use whatever value it holds when they run.
     */
    private String confession_url = "";
    private Bitmap myBitmap = null;
    /**
     * Handler() binds to the Looper of the thread that first initializes this class, and the
     * instance is shared by all fragments of this type.
     */
    private static Handler handler = new Handler();
    /**
     * Empty until a photo path is set in onActivityResult; the share dialog uses it to choose
     * between the fixed QR image and a generated QR code.
     */
    private String picUrl = "";
    private Bitmap decodeBitmap = null;
    private int webViewType;
    /**
     * 1 means collected. It is set from the detail response and updated by the collect and cancel
     * callbacks; it stays 0 until detail arrives.
     */
    private int isCollect;

    /**
     * Each key written here is read back in onBindView; webViewType selects which controls and
     * requests are set up.
     */
    public static WebViewFragment newInstance(String id,String url,String title,int webViewType) {
        Bundle bundle = new Bundle();
        bundle.putString("webUrl",url);
        bundle.putString("id",id);
        bundle.putString("title",title);
        bundle.putInt("webViewType",webViewType);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        //{0:启动,1:表白,2:文章,3:有问必答}
        confession_url = getArguments().getString("webUrl");
        id = getArguments().getString("id");
        String title = getArguments().getString("title");
        webViewType = getArguments().getInt("webViewType");
        setTopbar(rootView,title);
        img_share = rootView.findViewById(R.id.img_share);
        // img_collect and img_comment are assigned only for type 2, and only type 2 attaches the
        // click that leads to the collect and cancel requests.
        if (webViewType == 2){
            img_collect = rootView.findViewById(R.id.img_collect);
            img_comment = rootView.findViewById(R.id.img_comment);
            img_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A value of 1 sends a cancel; any other value, including 0 before detail has
                    // loaded, sends a collect.
                    if (isCollect == 1){
                        cancelCollectArticle(id);
                    }else{
                        collectArticle(id);
                    }
                }
            });
            // The comment icon is hidden and its click handler does nothing.
            img_comment.setVisibility(View.INVISIBLE);
            img_collect.setVisibility(View.VISIBLE);
            img_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            getDetailInfo();
        }else if (webViewType == 3){
            getQuestionDetailInfo();
        }
        // Share visibility is decided from isShare at bind time only.
        isHasShare(isShare);
        // The delegate starts with the argument URL and is loaded into flt_content; later uploads
        // reload this same delegate instead of creating a new one.
        webViewDelegate = WebDelegateImpl.create(confession_url);
        loadRootFragment(R.id.flt_content,webViewDelegate);
        // Runs after the view is set up; tempFile stays null until then, and showTakePhoto passes
        // it on when it first builds TakePhotoUtil.
        initTempFileData();
    }
    private void isHasShare(boolean flag){
        if (flag == true){
            img_share.setVisibility(View.VISIBLE);
            img_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupMenu(v);
                }
            });
        }else{
            img_share.setVisibility(View.GONE);
        }
    }


    /**
     * 取消收藏文章
     * @param id
     */
    private void cancelCollectArticle(String id) {
        // An empty token means no login: a toast is shown and no request is sent.
        String token = (String)SPUtils.get(_mActivity, CONFIG_COW.TOKEN,"");
        if (!TextUtils.isEmpty(token)){
            RestClient.builder().setUrl("case/collect/cancel").setParams("token",token).setParams("id",id).success(new ISuccess() {
                @Override
                public void onSuccess(String response) {
                    GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                    BaseBean base = gsonUtil.JsonStrToObject(response,BaseBean.class);
                    if (base != null){
                        // On 200 the state becomes uncollected. Any other code leaves the like
                        // icon in place, since the cancel did not take effect. A response that
                        // fails to parse changes nothing.
                        if (base.code == 200){
                            isCollect = 0;
                            img_collect.setImageResource(R.drawable.ic_unlike);
                            ToastUtil.showShort(_mActivity,base.message);
                        }else{
                            img_collect.setImageResource(R.drawable.ic_like);
                            ToastUtil.showShort(_mActivity,base.message);
                        }
                    }
                }
            }).build().post();
        }else{
            ToastUtil.showShort(_mActivity,"未登录");
        }
    }

    private void getDetailInfo() {
        String token = (String)SPUtils.get(_mActivity, CONFIG_COW.TOKEN,"");
        // The token is optional here, unlike in the collect actions; id is always sent.
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        if (!TextUtils.isEmpty(token)){
            params.put("token", token);
        }
        params.put("id", id);
        RestClient.builder()
                .setUrl("case/detail").setParams(params).setLoadingView(_mActivity).
                success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<ArticleDetailBean> gsonUtil = new GSONUtil<>();
                        ArticleDetailBean bean = gsonUtil.JsonStrToObject(response,ArticleDetailBean.class);

                        if (bean != null){
                            if (bean.code == 200){
                                // The icon follows the server's collect flag: 1 shows like,
                                // anything else shows unlike.
                                isCollect = bean.collect;
                                if (isCollect==1){
                                    img_collect.setImageResource(R.drawable.ic_like);
                                }else {
                                    img_collect.setImageResource(R.drawable.ic_unlike);
                                }
                                if (bean.comments != null && bean.comments.size() > 0){
                                    courseItemBeans.addAll(bean.comments);
                                }

                            }
                        }
                    }
                }).build().post();
    }

    private void getQuestionDetailInfo() {
        String token = (String)SPUtils.get(_mActivity, CONFIG_COW.TOKEN,"");
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        if (!TextUtils.isEmpty(token)){
            params.put("token", token);
        }
        params.put("id", id);
        RestClient.builder()
                .setUrl("youaskianswer/detail").setParams(params).setLoadingView(_mActivity).
                success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        QuestionBean bean = new GSONUtil<QuestionBean>().JsonStrToObject(response,QuestionBean.class);
                        // A 200 response is accepted without changing the view; only a non-200
                        // code with a parsed body shows the server message.
                        if (bean != null && bean.code == 200){

                        }else if (bean != null){
                            ToastUtil.showShort(_mActivity,bean.message);
                        }
                    }
                }).build().post();
    }

    /**
     * 收藏文章
     * @param id
     */
    private void collectArticle(String id) {
        String token = (String)SPUtils.get(_mActivity, CONFIG_COW.TOKEN,"");
        if (!TextUtils.isEmpty(token)){
            RestClient.builder().setUrl("case/collect").setParams("token",token).setParams("id",id).success(new ISuccess() {
                @Override
                public void onSuccess(String response) {
                    GSONUtil<BaseBean> gsonUtil = new GSONUtil<>();
                    BaseBean base = gsonUtil.JsonStrToObject(response,BaseBean.class);
                    if (base != null){
                        // Mirror of the cancel callback: 200 marks the article collected, and any
                        // other code shows the unlike icon with the server message.
                        if (base.code == 200){
                            img_collect.setImageResource(R.drawable.ic_like);
                            isCollect = 1;
                            ToastUtil.showShort(_mActivity,"点赞成功");
                        }else{
                            img_collect.setImageResource(R.drawable.ic_unlike);
                            ToastUtil.showShort(_mActivity,base.message);
                        }
                    }
                }
            }).build().post();
        }else{
            ToastUtil.showShort(_mActivity,"未登录");
        }
    }

    /**
     * Must be called before onBindView, which reads isShare once to decide whether the share
     * button appears.
     */
    public void setisHasShare(boolean flag){
        isShare = flag;
    }

    /**
     * 弹出share dialog
     */
    private void setWechatShareDialog(){
        // The share dialog spans the screen width and is anchored to the bottom.
        final ModelDialog modelDialog = new ModelDialog(_mActivity, R.layout.layout_share,R.style.normal_theme_dialog_bottom, DensityUtil.getScreenWidth(_mActivity), 0, 0, Gravity.BOTTOM);
        LinearLayout ll_pyq = modelDialog.findViewById(R.id.lt_wechat_share);
        LinearLayout ll_py = modelDialog.findViewById(R.id.lt_wechat_friends);
        LinearLayout ll_save = modelDialog.findViewById(R.id.lt_qr_code_save);
        final ImageView img_qr_code = modelDialog.findViewById(R.id.img_qr_code);
        // No uploaded photo yet, so the fixed QR image is loaded with Glide. Otherwise the photo
        // is loaded as a bitmap and drawn into a generated QR code. If loading throws, myBitmap
        // keeps its previous value (null at first) and the QR code is still built.
        if (TextUtils.isEmpty(picUrl)){
            Glide.with(_mActivity).load(CONFIG_COW.QRCODE_URL).into(img_qr_code);
        }else{
            try {
               myBitmap = BitmapUtils.loadBitmap(picUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The generated QR code encodes the current confession_url at 250 by 250 and is kept
            // in decodeBitmap for the save action.
            handler.post(new Runnable() {
                public void run() {
                    decodeBitmap = QRCodeUtils.createQRCodeBitmap(confession_url, 250, 250, "utf-8", "M",
                            "3", Color.BLACK, Color.WHITE,myBitmap,30);
                    img_qr_code.setImageBitmap(decodeBitmap);
                }
            });
        }
        // Both share rows send the current confession_url, one with 0 and the other with 1, then
        // close the dialog.
        ll_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RainbowWeChat.getInstance().ShareStringWx(confession_url, 0);
                modelDialog.dismiss();
            }
        });
        ll_py.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RainbowWeChat.getInstance().ShareStringWx(confession_url, 1);
                modelDialog.dismiss();
            }
        });
        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ISVIP defaults to -1, so an unset value counts as non-VIP; only 1 allows saving.
                // Without a generated bitmap the fixed QR image is downloaded; otherwise the
                // bitmap is written as a JPEG named by the current millisecond time. The success
                // toast does not depend on the result of either call.
                int isVp = (int)SPUtils.get(_mActivity,CONFIG_COW.ISVIP,-1);
                if (isVp == 1){
                    if (null == decodeBitmap )
                    {
                        CommonUtils.downLoadImg(CONFIG_COW.QRCODE_URL);
                    }else{
                        BitmapUtils.saveBitmap(Environment.getExternalStorageDirectory() + "/LoveHelpImage/" + System.currentTimeMillis() + ".jpg",decodeBitmap );
                    }
                    ToastUtil.showShort(_mActivity,"保存成功");
                }else{
                    ToastUtil.showShort(_mActivity,"仅VIP可保存");
                }

            }
        });
        modelDialog.show();
    }

    /**
     * 拍照或选择图片
     */
    private void showTakePhoto() {
        // Built once and reused; tempFile is captured on first creation, so initTempFileData must
        // already have run.
        if (photoUtil ==null) {
            photoUtil = new TakePhotoUtil(getActivity(), R.style.normal_theme_dialog,this);
            photoUtil.setTempFile(tempFile);
        }
        photoUtil.showPop(img_share);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Only the first grant result is checked. The camera and gallery calls use photoUtil,
        // which showTakePhoto creates.
        if (requestCode == TakePhotoUtil.REQUEST_CAMERA){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                photoUtil.takePhoto();
            }else{
                ToastUtil.showShort(getActivity(),"Permission Denied");
            }
        }
        if (requestCode == TakePhotoUtil.REQUEST_GALLERY){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                photoUtil.choosePhoto();
            }else{
                ToastUtil.showShort(getActivity(),"Permission Denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        Log.e("onFragmentResult","onFragmentResult");
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String imagePath = null;

        // On "zte" devices the camera returns only a thumbnail in the extras, which is written to
        // tempFile first so the path below is valid.
        if (requestCode == TakePhotoUtil.REQUEST_CAMERA  &&  resultCode == Activity.RESULT_OK){
            if ("zte".equals(MainApplication.mobileName)){
                Bundle bundle = data.getExtras();
                Bitmap bitmap = (Bitmap) bundle.get("data");
                BitmapUtils.saveBitmap(tempFile.getAbsolutePath(),bitmap);
            }
            // For the camera, the image path is always the temp file's path.
            imagePath = tempFile.getPath();
        }else if (requestCode == TakePhotoUtil.REQUEST_GALLERY){
            if (data == null || "".equals(data)) return;
            Uri uri = data.getData();
            // Content URIs are resolved to a file path through BitmapUtils; any other URI uses its
            // path directly.
            if(uri.toString().contains("content://")){
                imagePath = BitmapUtils.getRealPathFromURI(uri,getActivity());
            }else{
                imagePath = uri.getPath();
            }
        }
        // An empty path, from a failed camera result or an unrelated request code, skips the
        // upload, but super still receives the result.
        if (!TextUtils.isEmpty(imagePath)){
            // The path returned by decodePath is kept as picUrl, so the share dialog can use it as
            // the QR logo, and is also the file that gets uploaded.
            String path = BitmapUtils.decodePath(imagePath,1000,1000,100);
            Log.e("path = ",path);
            picUrl = path;
            String token = (String)SPUtils.get(getActivity(), CONFIG_COW.TOKEN,"");
            RestClient.builder().setUrl("confession/upload").setParams("headSculpture","lovehead.jpg").setParams("token",token).file(path)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            GSONUtil<DataStringBean> gsonUtil = new GSONUtil<>();
                            DataStringBean dto = gsonUtil.JsonStrToObject(response,DataStringBean.class);
                            ToastUtil.showShort(getActivity(),"上传成功");
                            // The new URL appends the returned data to a fixed detail page path
                            // and reloads the existing delegate. History is cleared 2000 ms later
                            // so Back does not return to the previous page.
                            confession_url = CONFIG_COW.BASE_URL+"api/confession/detailPage?headSculpture="+dto.data;
                            WebViewHandler.getInstance().loadPage(webViewDelegate,confession_url);
                            webViewDelegate.getWebView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webViewDelegate.getWebView().clearHistory();
                                }
                            },2000);
                        }
                    }).failure(new IFailure() {
                @Override
                public void onFailure() {

                }
            }).build().uploadAndParams();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void popupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.love_tool_more, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // "change_jpg" opens the photo picker and "share" opens the share dialog;
                // returning false leaves the click unconsumed.
                switch (item.getItemId()){
                    case R.id.change_jpg:{
                        showTakePhoto();
                    }
                    break;
                    case R.id.share:{
                        setWechatShareDialog();
                    }
                    break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    private void initTempFileData() {
        // The camera target is take.jpg in the image folder under the app cache path, so each
        // capture writes over the previous one.
        tempFile = FileUtil.getExpectFile("take.jpg",MainApplication.CACHE_PATH+"/image/");
    }
}
