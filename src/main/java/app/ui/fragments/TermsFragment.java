/*
 * Shows a bundled HTML page in a WebView, with the page name, title resource and navigation id
 * passed in arguments from newInstance. The page is read from the app's assets, and its
 * placeholders are filled in before loading: one with the third-party licenses asset, the other
 * with an empty string. On resume it sets the title, clears the navigation state and registers
 * itself as the main activity's current fragment.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvivio.aps.trackandfield.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class TermsFragment extends BaseMainFragment {

	public static final String TAG = TermsFragment.class.getSimpleName();

	private static final String ARGS_TITLE_RES_ID = "ARGS_TITLE_RES_ID";
	private static final String ARGS_PAGE = "ARGS_PAGE";
	private static final String ARGS_FRAGMENT_TAG = "ARGS_FRAGMENT_TAG";

	public String page;
	public int titleResId;

	/**
	 * Arguments are stored in a bundle so they survive fragment recreation; onCreateView reads
	 * them back.
	 */
	public static TermsFragment newInstance(int titleResId, String page, int fragmentTag) {
		TermsFragment f = new TermsFragment();
		Bundle args = new Bundle();
		args.putInt(ARGS_TITLE_RES_ID, titleResId);
		args.putString(ARGS_PAGE, page);
		args.putInt(ARGS_FRAGMENT_TAG, fragmentTag);
		f.setArguments(args);
		return f;
	}

	///////////////////////////////////////////////////////////////////////////
	// Lifecycle

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_webview, container, false);
		titleResId = getArguments().getInt(ARGS_TITLE_RES_ID);
		page = getArguments().getString(ARGS_PAGE);
		navId = getArguments().getInt(ARGS_FRAGMENT_TAG);
		
		// With no page name the WebView is left empty.
		if (page != null) {
			String html = readAsset(page);
			String thirdParty = "";
			String googleLicenses = "";
			// The third-party placeholder is replaced only when that asset was read and is
			// non-empty; otherwise it stays in the page.
			if (html.contains("$THIRD_PARTY$")) {
				thirdParty = readAsset("third_party_licenses.html");
				if (!TextUtils.isEmpty(thirdParty)) {
					html = html.replace("$THIRD_PARTY$", thirdParty);
				}
			}
			if (html.contains("$GOOGLE_LICENSES$")){
				html = html.replace("$GOOGLE_LICENSES$", googleLicenses);
			}
			
			WebView webView = (WebView) v.findViewById(R.id.htmlView);
			webView.setHorizontalScrollBarEnabled(false);
			// A null base URL means the page is loaded from the string alone.
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
			
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshMenuIfAttached();
		resetActionBar();
		setTitleResId(titleResId);
		clearNavigationState();
		getMainActivity().currentFragment = this;
		getMainActivity().updateCurrentFragment(TermsFragment.this);
	}

	@Override
	public void onDrawerStateChanged(boolean isOpen) {
		// The title is restored when the drawer closes.
		if (!isOpen) {
			setTitleResId(titleResId);
		}
	}

	@Override
	public void onStop() {
		clearNavCallback();
		super.onStop();
	}

	///////////////////////////////////////////////////////////////////////////
	// Helpers

	public final String readAsset(String asset) {
		Writer writer = new StringWriter();
		InputStream is = null;
		Reader reader = null;
		char[] buff = new char[1024];

		try {
			is = getActivity().getAssets().open(asset);
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			int n;
			while ((n = reader.read(buff)) != -1) {
				writer.write(buff, 0, n);
			}
			return writer.toString();
		} catch (IOException e) {
			Log.e(TAG, "readAsset(\"" + asset + "\")", e);
			return "";
		} finally {
			// The stream, the reader and the writer are closed in that order; a close failure is
			// only logged and does not change the returned value.
			try {
				if (is != null) {
					is.close();
				}
				if (reader != null) {
					reader.close();
				}
				writer.close();
			} catch (IOException e) {
				Log.e(TAG, "failure in finally block", e);
			}
		}
	}

}
