/*
 * Relays TwitterClient events to a TwitterShareFragment. An authorization URL is opened in a
 * browser, and once authorized the fragment's share text and photo file are posted. Start events
 * show the progress dialog; errors and success dismiss it and show the outcome.
 */
package app.ui.fragments;

import android.content.Intent;
import android.net.Uri;

import app.twitter.TwitterClient;

import java.io.File;

public class TwitterPostCallback implements TwitterClient.TwitterListener {

	public final TwitterShareFragment shareFragment;

	public TwitterPostCallback(TwitterShareFragment fragment) {
		this.shareFragment = fragment;
	}

	@Override
	public void onAuthorizationUrl(Uri authUrl) {
		authUrl.toString();
		Intent i = new Intent(Intent.ACTION_VIEW, authUrl);
		this.shareFragment.startActivity(i);
	}

	@Override
	public void onAuthorized() {
		// The File constructor throws a NullPointerException on a null path, so photoPath must be
		// set before authorization completes.
		this.shareFragment.twitterClient.postStatus(
				this.shareFragment.shareText,
				new File(this.shareFragment.photoPath));
	}

	@Override
	public void onAuthError(int code) {
		TwitterShareFragment.dismissProgress(this.shareFragment);
		TwitterShareFragment.showShareFailed(this.shareFragment);
	}

	@Override
	public void onStatusError(int code) {
		TwitterShareFragment.showShareFailed(this.shareFragment);
		TwitterShareFragment.dismissProgress(this.shareFragment);
	}

	@Override
	public void onAuthStart() {
		TwitterShareFragment.showProgressDialog(this.shareFragment);
	}

	@Override
	public void onUpdateStart() {
		TwitterShareFragment.showProgressDialog(this.shareFragment);
	}

	@Override
	public void onUpdateSuccess() {
		TwitterShareFragment.showShareSuccess(this.shareFragment);
		TwitterShareFragment.dismissProgress(this.shareFragment);
	}

}
