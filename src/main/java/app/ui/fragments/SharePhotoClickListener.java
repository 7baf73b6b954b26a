/*
 * Shares the photo of a TwitterShareFragment when clicked. First it closes the fragment's open
 * share dialog. Next it copies the share text to the clipboard and shows a toast, because the
 * caption has to be pasted by hand. Then it posts the file at the fragment's photoPath through the
 * Facebook share dialog, or uses the helper's fallbackShare when that dialog cannot show photo
 * content.
 */
package app.ui.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.pelvivio.aps.trackandfield.R;

import app.twitter.FacebookShareHelper;

public class SharePhotoClickListener implements View.OnClickListener {

    public final TwitterShareFragment fragment;

    public SharePhotoClickListener(final TwitterShareFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {

        if (fragment.shareDialog != null && fragment.shareDialog.isShowing()) {
            fragment.shareDialog.dismiss();
        }

        // The clipboard is set only when the share text is non-null and non-empty.
        if (fragment.shareText != null && !fragment.shareText.isEmpty()) {
            final ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            final ClipData clip = ClipData.newPlainText("Copied Text", fragment.shareText);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(fragment.getActivity(), "Caption copied. You may paste the caption in facebook.", Toast.LENGTH_LONG).show();
        }

        // Creates the shared helper instance lazily on first use.
        if (FacebookShareHelper.instance == null) {
            FacebookShareHelper.instance = new FacebookShareHelper();
        }
        final FacebookShareHelper helper = FacebookShareHelper.instance;
        final String photoPath = fragment.photoPath;

        // A null or empty path throws before any share is attempted.
        if (TextUtils.isEmpty(photoPath)) {
            throw new RuntimeException("webPostPhoto null bitmap path");
        }

        if (ShareDialog.canShow(SharePhotoContent.class)) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The file is decoded as ARGB_8888; if decoding returns null, a failure toast is shown
            // and nothing is shared.
            final Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
            if (bitmap == null) {
                Toast.makeText(fragment.getActivity(), R.string.share_failed_msg, Toast.LENGTH_LONG).show();
                return;
            }
            final SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            ShareDialog.show(fragment, new SharePhotoContent.Builder().addPhoto(photo).build());
        } else {
            helper.fallbackShare(fragment.getActivity());
            Log.e("a", "a" + " web share photo doesn't supported yet.");
        }
    }
}
