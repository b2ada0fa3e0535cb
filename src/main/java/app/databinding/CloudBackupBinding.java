/*
 * Binds the cloud backup screen under a ScrollView root: upload and download images, last-upload
 * and last-download labels with separate value text views, a path input field and an AppCompat
 * toolbar. The one-argument inflate delegates to the three-argument one, which inflates the layout
 * and then calls bind. bind looks up the eight children in a fixed order and either builds the
 * binding or throws naming the first missing id, so every public field of a built instance is
 * non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.huber.storagemanager.R;

import com.google.android.material.textfield.TextInputEditText;

public final class CloudBackupBinding implements ViewBinding {
    public final ImageView download;
    public final TextView lastDownload;
    public final TextView lastDownloadValue;
    public final TextView lastUpload;
    public final TextView lastUploadValue;
    public final TextInputEditText path;
    public final Toolbar toolbar;
    public final ImageView upload;
    private final ScrollView rootView;

    private CloudBackupBinding(ScrollView scrollView, ImageView imageView, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextInputEditText textInputEditText, Toolbar toolbar, ImageView imageView2) {
        this.rootView = scrollView;
        this.download = imageView;
        this.lastDownload = textView;
        this.lastDownloadValue = textView2;
        this.lastUpload = textView3;
        this.lastUploadValue = textView4;
        this.path = textInputEditText;
        this.toolbar = toolbar;
        this.upload = imageView2;
    }

    public static CloudBackupBinding inflate(LayoutInflater layoutInflater) {
        // A null parent with false returns an unattached view that has no parent layout params,
        // and the caller has to place it, for example as an activity's content view.
        return inflate(layoutInflater, null, false);
    }

    public static CloudBackupBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_cloud_backup, viewGroup, false);
        // attachToRoot is false in the inflate call, so this is the only attach step, and
        // viewGroup must be non-null when z is true.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static CloudBackupBinding bind(View view) {
        int i = R.id.download;
        // Lookups run download, last_download, last_download_value, last_upload,
        // last_upload_value, path, toolbar, upload. Because i is updated before each one, a layout
        // missing both path and upload reports only path.
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.download);
        if (imageView != null) {
            i = R.id.last_download;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.last_download);
            if (textView != null) {
                i = R.id.last_download_value;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.last_download_value);
                if (textView2 != null) {
                    i = R.id.last_upload;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.last_upload);
                    if (textView3 != null) {
                        i = R.id.last_upload_value;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.last_upload_value);
                        if (textView4 != null) {
                            i = R.id.path;
                            TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.path);
                            if (textInputEditText != null) {
                                i = R.id.toolbar;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                if (toolbar != null) {
                                    i = R.id.upload;
                                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.upload);
                                    if (imageView2 != null) {
                                        // The arguments follow the lookup order, which matches the
                                        // constructor's parameters, and the root cast requires the
                                        // bound view itself to be a ScrollView.
                                        return new CloudBackupBinding((ScrollView) view, imageView, textView, textView2, textView3, textView4, textInputEditText, toolbar, imageView2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public ScrollView getRoot() {
        return this.rootView;
    }
}
