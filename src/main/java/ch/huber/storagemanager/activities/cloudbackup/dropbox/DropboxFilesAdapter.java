/*
 * Shows a Dropbox folder listing in a RecyclerView, with one row per Metadata entry giving its
 * name and an icon loaded through Picasso. setFiles replaces the whole list and redraws it. Each
 * row's holder remembers the entry it shows, so a tap on the row goes to the Callback as either a
 * folder or a file. Image files get a thumbnail URI from DropboxThumbnailHandler, while other
 * files and folders get fixed drawables.
 */
package ch.huber.storagemanager.activities.cloudbackup.dropbox;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ch.huber.storagemanager.R;
import app.storage.DropboxThumbnailHandler;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DropboxFilesAdapter extends RecyclerView.Adapter<DropboxFilesAdapter.MetadataViewHolder> {

    public void setFiles(List<Metadata> files) {
        // Copies the given list into an unmodifiable one, so later changes the caller makes to its
        // list do not reach the adapter; notifyDataSetChanged then rebinds every row.
        this.mFiles = Collections.unmodifiableList(new ArrayList<>(files));
        this.notifyDataSetChanged();
    }

    /**
     * Receives row taps; which method runs depends on the runtime type of the tapped entry.
     */
    public interface Callback {
        void onFolderClicked(FolderMetadata folder);
        void onFileClicked(FileMetadata file);
    }

    private List<Metadata> mFiles;

    private final Picasso mPicasso;
    private final Callback mCallback;

    public DropboxFilesAdapter(Picasso picasso, Callback callback) {
        mPicasso = picasso;
        mCallback = callback;
    }

    @Override
    public MetadataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dropbox_files_item, parent, false);
        return new MetadataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MetadataViewHolder holder, int position) {
        Metadata file = mFiles.get(position);
        holder.bind(file);
    }

    @Override
    public long getItemId(int position) {
        Metadata file = mFiles.get(position);
        // The id is the hash of the lower-case path, so an entry with the same path gets the same
        // id after another call to setFiles.
        String path = file.getPathLower();
        return path.hashCode();
    }

    @Override
    public int getItemCount() {
        // mFiles stays null until setFiles is first called, so the list shows as empty instead of
        // failing.
        return mFiles == null ? 0 : mFiles.size();
    }

    public class MetadataViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImageView;
        private final TextView mTextView;
        /**
         * Entry last bound to this holder; bind replaces it when the holder is recycled, so
         * onClick reports the row currently shown.
         */
        private Metadata mItem;

        public MetadataViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            mTextView = (TextView) itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
        }

        @Override public void onClick(View view) {
            // Entries that are neither folders nor files are not reported.
            if (mItem instanceof FolderMetadata) {
                mCallback.onFolderClicked((FolderMetadata) mItem);
            } else if (mItem instanceof FileMetadata) {
                mCallback.onFileClicked((FileMetadata) mItem);
            }
        }

        public void bind(Metadata item) {
            mItem = item;
            mTextView.setText(item.getName());

            if (item instanceof FileMetadata) {
                // The extension is taken after the last dot. "photo.v2.jpg" yields "jpg". With no
                // dot, lastIndexOf gives -1, so "README" is looked up
                // whole.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.getName().substring(item.getName().lastIndexOf(".") +1));

                // Only extensions that the platform maps to an image/ MIME type get a thumbnail;
                // an unknown extension yields null and falls through to the generic file icon.
                if (mimeType != null && mimeType.startsWith("image/")) {
                    FileMetadata imageFile = (FileMetadata) item;
                    Uri uri = DropboxThumbnailHandler.Companion.thumbnailUri(imageFile);

                    // The same photo icon shows while the thumbnail loads and if loading fails.
                    mPicasso.load(uri)
                            .placeholder(R.drawable.ic_photo_grey_600_36dp)
                            .error(R.drawable.ic_photo_grey_600_36dp)
                            .into(mImageView);
                } else {
                    mPicasso.load(R.drawable.ic_insert_drive_file_blue_36dp)
                            .noFade()
                            .into(mImageView);
                }
            } else if (item instanceof FolderMetadata) {
                mPicasso.load(R.drawable.ic_folder_blue)
                        .noFade()
                        .into(mImageView);
            }
        }
    }

}
