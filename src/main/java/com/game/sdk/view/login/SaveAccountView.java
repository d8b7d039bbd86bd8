/*
 * Shows a newly registered account's name and password and offers to save them as an image in the
 * gallery. The save button asks for storage-write permission; once it is granted, a worker thread
 * renders an off-screen layout holding the credentials, captures it to a bitmap, writes a JPEG
 * under an external directory and registers it with the media store. Whether saving succeeds or
 * fails, and also when close is pressed, the screen moves on by fetching user info through a new
 * LoginCallback tagged "register".
 */
package com.game.sdk.view.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.LoginMessage;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.login.LoginEventListener;
import com.game.sdk.login.LoginUtils;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveAccountView implements View.OnClickListener, LoginEventListener {

    private Activity activity;
    private TextView usernameText;
    private TextView passwordText;
    private LinearLayout closeLayout;
    private Button saveButton;
    private View rootView;
    private LoginView host;
    private LoginEventListener listener;
    private UserInfo userInfo;

    SaveAccountView(final Activity activity, View rootView, LoginView host, LoginEventListener listener) {
        this.rootView = rootView;
        this.activity = activity;
        this.host = host;
        this.listener = listener;
        initViews();
    }

    /**
     * A null argument leaves the labels unchanged. The save flow reads its text back from these
     * labels, so with username "abc" the image shows the prefixed label text rather than just
     * "abc".
     */
    void fillAccount(UserInfo userInfo) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            String username = String.format("账号:%s", userInfo.getUsername());
            String password = String.format("密码:%s", userInfo.getPassword());
            usernameText.setText(username);
            passwordText.setText(password);
        }
    }

    private void initViews() {
        usernameText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "fast_sucess_tv_username"));
        passwordText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "fast_sucess_tv_password"));
        closeLayout  = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "ll_close_save"));
        saveButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "save_account_img"));

        saveButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeLayout.getId()) {
            LoginCallback callback = new LoginCallback(activity, host);
            LoginUtils.fetchUserInfo(activity, callback, "register");
        }

        if (v.getId() == saveButton.getId()) {
            // Only hasPermission is overridden, so nothing here runs if the permission is refused.
            PermissionUtils.requestPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void hasPermission() {
                    onStoragePermission(true);
                }
            });
        }
    }

    /**
     * When false, no image is attempted and the flow goes straight to the user-info fetch without
     * a toast.
     */
    public void onStoragePermission(boolean granted) {
        if(granted){
            saveAccountImage(usernameText.getText().toString().trim(),
                    passwordText.getText().toString().trim(), activity);
        } else {
            showSaveResult("");
        }
    }

    @Override
    public void onEvent(LoginMessage msg) {

    }

    /**
     * 显示保存到相册结果
     * @param path 保存路径，为空时不提示
     */
    private void showSaveResult(final String path) {
        if (activity == null) {
            Logger.msg("一键注册完成，aActivity上下文路径为null");
            return;
        }
        // This is called from the worker thread, so the toast and the fetch are posted to the UI
        // thread. The fetch runs even when the path is empty, which makes this the single exit of
        // the save flow.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)){
                    Toast.makeText(activity, "保存到:" + path, Toast.LENGTH_SHORT).show();
                }
                LoginCallback callback = new LoginCallback(activity, host);
                LoginUtils.fetchUserInfo(activity, callback, "register");
            }
        });

    }

    private void saveAccountImage(final String username, final String password, final Context context) {
        // The dialog is shown on the calling thread before the worker starts.
        LoadingDialog.show(context, "加载中...");

        // Inflation and drawing run on a background thread. Each failure branch, including any
        // exception, ends in showSaveResult(""), so the screen moves on even when nothing is
        // saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater == null) {
                        showSaveResult("");
                        return;
                    }
                    View layout = inflater.inflate(MResource.getIdByName(context, "layout", "sdk_user_save_to_album"), null);
                    if (layout == null) {
                        showSaveResult("");
                        return;
                    } else {

                        ImageView loginAlbum = layout.findViewById(MResource.getIdByName(context, "id", "login_album_img"));
                        // When the noElement flag is set, the image background is swapped for an
                        // alternative drawable.
                        if (YTAppService.noElement) {
                            loginAlbum.setImageResource(MResource.getIdByName(context, "drawable", "bg_dj_no_element"));
                        }
                        TextView usernameView = layout.findViewById(MResource.getIdByName(context, "id", "tv_username"));
                        TextView passwordView = layout.findViewById(MResource.getIdByName(context, "id", "tv_password"));

                        usernameView.setText(username);
                        passwordView.setText(password);

                        Bitmap bitmap = captureView(layout);
                        if (bitmap == null) {
                            showSaveResult("");
                            return;
                        }
                        String path = saveBitmapToAlbum(context, bitmap);
                        showSaveResult(path);
                    }
                } catch (Exception e) {
                    Log.e("err", "catch", e);
                    showSaveResult("");
                }
            }
        }).start();
    }

    /**
     * Measuring with UNSPECIFIED lets the detached view take its natural size, and the layout
     * places it at the origin before the drawing cache is built. Any exception is swallowed, and
     * the resulting null is treated as a failure by the caller.
     */
    private static Bitmap captureView(View v) {
        Bitmap screenshot = null;
        try {
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(measureSpec, measureSpec);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.buildDrawingCache();
            screenshot = v.getDrawingCache();
        } catch (Exception e) {
        }
        return screenshot;
    }

    private static String saveBitmapToAlbum(Context context, Bitmap bmp) {
        String savePath = "";
        // An empty return means the directory could not be created; the caller shows no toast for
        // it.
        File appDir = FilesUtil.getExternalRoot("星游");
        if (!appDir.exists() && !appDir.mkdir()) {
            Logger.msg("创建文件目录失败");
            return savePath;
        }
        // 首先保存图片
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            //通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
            return savePath;
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
            return savePath;
        }  finally {
            // Requests a garbage collection after the write, whether it succeeded or not.
            System.gc();
        }
        // Adding the image to the media store and sending a scan broadcast is best effort.
        // Exceptions are only logged, and the path is still returned because the file was already
        // written.
        try {
            if (file.exists()) {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
                Uri uri = FilesUtil.getFileUri(context, file, "RegisterSuccess");
                if ( uri != null ) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The directory path is returned, not the file path, so the toast names the folder.
        savePath = appDir.getAbsolutePath();
        return savePath;
    }

}
