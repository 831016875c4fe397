/*
 * Fragment helpers for toasts and for starting activities. Both use getActivity(), which is null
 * while the fragment is detached, so call them only while attached. Subclasses implement
 * onMessageResponse.
 */
package com.sydetia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.sydetia.app.common.BusinessResponse;

public abstract class BaseFragment extends Fragment implements BusinessResponse {

	protected void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null)
			intent.putExtras(extras);
		startActivity(intent);
	}
}
