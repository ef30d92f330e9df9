/*
 * Builds the rows of one folder's image grid for NavigationActivity. Each time a row is drawn, its
 * mark is copied from the position-indexed boolean array of the BucketGridAdapter passed in, so
 * the array, not the MediaModel, decides what is shown. The tap handler writes the new state back
 * to that array and updates the activity's imageuri. Thumbnails are decoded on
 * MediaAsync.THREAD_POOL_EXECUTOR at half the screen width.
 */
package dream.villa.dslr.photo.video.medialibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import dream.villa.dslr.photo.video.R;
import dream.villa.dslr.photo.video.medialibrary.mediachooser.MediaModel;
import dream.villa.dslr.photo.video.medialibrary.mediachooser.async.ImageLoadAsync;
import dream.villa.dslr.photo.video.medialibrary.mediachooser.async.MediaAsync;

import java.util.ArrayList;

/**
 * Grid of one folder's images. The marks live in the bucket adapter's thumbnailsselectionimage;
 * a tap flips the mark and adds or removes the image's path in the activity's imageuri.
 */
public class GridViewAdapter extends ArrayAdapter<MediaModel> {
    private NavigationActivity mContext;
    private ArrayList<MediaModel> mGalleryModelList;
    private BucketGridAdapter mBucketGridAdapter;
    private LayoutInflater viewInflater;
    /**
     * Screen width in pixels, read once; half of it is the thumbnail target width, e.g. 1080 gives
     * 540.
     */
    private int mWidth;

    public GridViewAdapter(NavigationActivity context, int textViewResourceId, ArrayList<MediaModel> objects, boolean isFromVideo,
                           BucketGridAdapter bucketGridAdapter, String bucketName, int bucketId) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mGalleryModelList = objects;
        mBucketGridAdapter = bucketGridAdapter;
        viewInflater = LayoutInflater.from(mContext);
        mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = viewInflater.inflate(R.layout.view_grid_item_media_chooser, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
        final ImageView checkView = convertView.findViewById(R.id.checkImageViewFromMediaChooserGridItemRowView);
        final MediaModel mediaModel = mGalleryModelList.get(position);
        // Indexed by grid position, so the array must hold at least as many entries as
        // mGalleryModelList. The stored value overwrites the model's own status on every redraw.
        mediaModel.status = mBucketGridAdapter.thumbnailsselectionimage[position];
        checkView.setVisibility(mediaModel.status ? View.VISIBLE : View.GONE);

        // A new listener is built on each getView and captures this position and model, so a
        // recycled row acts on its current item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaModel.status = !mediaModel.status;
                mBucketGridAdapter.thumbnailsselectionimage[position] = mediaModel.status;
                // imageuri is a list, so adds keep tap order and remove drops one equal path.
                // Tapping the same image three times leaves it marked and listed once.
                if (mediaModel.status) {
                    mContext.imageuri.add(mediaModel.url);
                } else {
                    mContext.imageuri.remove(mediaModel.url);
                }
                checkView.setVisibility(mediaModel.status ? View.VISIBLE : View.GONE);
            }
        });
        // A decode task starts on every getView. The pool executor lets thumbnails load in
        // parallel instead of one at a time on AsyncTask's default serial executor.
        new ImageLoadAsync(mContext, imageView, mWidth / 2).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, new String[]{mediaModel.url});
        return convertView;
    }
}
