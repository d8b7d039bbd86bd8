/*
 * Loads the stored account on a worker thread and hands it to a listener on the main thread.
 * doInBackground reads the user record from the account database and adds the last username and
 * password from the saved account file, then onPostExecute passes the result through notifyResult.
 * Any exception during loading is logged and delivered as a null result.
 */
package com.game.sdk.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.db.AccountDbHelper;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;

public class LoadAccountTask extends AsyncTask<Void, Void, UserInfo> {
	@SuppressLint("StaticFieldLeak")
	private Context context;

	private LoginResultListener listener;

	public LoadAccountTask(Context context, LoginResultListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected UserInfo doInBackground(Void... params) {
		try {
			UserInfo info = AccountDbHelper.getInstance(context).queryUserInfo(context);
			fillSavedAccount(info);
			return info;
		} catch (Exception e) {
			Logger.msg(e.getMessage() + "");
			Log.e("catch", "err: ", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(UserInfo result) {
		notifyResult(result);
	}

	protected void notifyResult(UserInfo result) {
		super.onPostExecute(result);
		if (listener!=null){
			listener.onResult(result);
		}
	}

	private void fillSavedAccount(UserInfo info) {
		String saved = "";

		// Copy 1 is read only with write-storage permission, and copy 0 is used when that is
		// empty. This matches LoginUtils.saveLastAccount, which writes copy 1 only under the same
		// permission and copy 0 always.
		if (PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			saved = FilesUtil.readAccountFile(context, 1);
		}
		if (TextUtils.isEmpty(saved))
			saved = FilesUtil.readAccountFile(context, 0);
		// then, parse accounts
		if (!TextUtils.isEmpty(saved)) {
			// The file holds "name,password": "alice,pw1234" gives last username alice and last
			// password pw1234. Text with no comma sets only the username.
			String[] user_pass = saved.split(",");
			if (user_pass.length > 0)
				info.setLastusername(user_pass[0]);
			if (user_pass.length > 1)
				info.setLastpassword(user_pass[1]);
		}
	}

}
