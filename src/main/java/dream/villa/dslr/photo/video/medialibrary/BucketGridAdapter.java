/*
 * Fills the media chooser's grid with one cell per image bucket, each showing a thumbnail half the
 * screen wide and the bucket's name. Building the adapter sets two columns on the
 * NavigationActivity grid and picks AD_INDEX. Tapping a cell queries MediaStore for that bucket's
 * images, newest first, and keeps the cursor on the activity. It then copies the rows into
 * MediaModel entries, marks those whose path is in the activity's imageuri, and swaps the same
 * grid's adapter for a GridViewAdapter of that bucket. The activity's imagegrid, imagecursor,
 * currentPath and imageuri are state this adapter reads and replaces.
 */
package dream.villa.dslr.photo.video.medialibrary;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dream.villa.dslr.photo.video.R;
import dream.villa.dslr.photo.video.medialibrary.mediachooser.BucketEntry;
import dream.villa.dslr.photo.video.medialibrary.mediachooser.MediaModel;
import dream.villa.dslr.photo.video.medialibrary.mediachooser.async.ImageLoadAsync;
import dream.villa.dslr.photo.video.medialibrary.mediachooser.async.MediaAsync;
import dream.villa.dslr.photo.video.temp.MainActivity;

import java.util.ArrayList;
import java.util.Random;

public class BucketGridAdapter extends ArrayAdapter<BucketEntry> {
    public Context mContext;
    private boolean mIsFromVideo;
    private LayoutInflater viewInflater;
    //store bucket entries
    private ArrayList<BucketEntry> mBucketEntryList;
    /**
     * Id of the last tapped bucket, set after that bucket's images are queried.
     */
    int BucketId = 0;
    /**
     * Counts images found already in imageuri; each tap adds to it.
     */
    int numberofitems = 0;
    GridViewAdapter mImageAdapter;
    //cache the selected items
    boolean[] thumbnailsselectionimage;
    /**
     * Static, so each new adapter overwrites it for every reader; it stays 2 when the entry list
     * is empty.
     */
    public static int AD_INDEX = 2;
    /**
     * Screen width in pixels, read only when a cell is inflated; recycled tagged cells use the
     * last value read.
     */
    private int mWidth;
    public BucketGridAdapter(Context context, int textViewResourceId, ArrayList<BucketEntry> objects, boolean isFromVideo) {
        super(context, textViewResourceId, objects);

        NavigationActivity.isBucketload = 1;
        mBucketEntryList = objects;
        mContext = context;
        mIsFromVideo = isFromVideo;
        viewInflater = LayoutInflater.from(mContext);
        // The guard is needed because, with no entries, setIndex's loop could never exit.
        if (mBucketEntryList.size() >= 1) {
            AD_INDEX = setIndex();
        }
        if (mContext instanceof NavigationActivity) {
            ((NavigationActivity) mContext).imagegrid.setNumColumns(2);
        } else {
            ((NavigationActivity) mContext).imagegrid.setNumColumns(2);
        }
    }

    @Override
    public int getCount() {
        return mBucketEntryList.size();
    }

    @Override
    public BucketEntry getItem(int position) {
        return mBucketEntryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView only when it is a LinearLayout carrying a ViewHolder tag; otherwise it
     * inflates a new cell and tags it. frame is the image's parent layout, which receives the tap.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh=null;
        LinearLayout frame;
        if (convertView != null && convertView instanceof LinearLayout) {
            if(convertView.getTag()!=null) {
                vh = (ViewHolder) convertView.getTag();
                frame = (LinearLayout) vh.imageView.getParent();
            }else{
                mWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
                convertView = viewInflater.inflate(R.layout.view_grid_bucket_item_media_chooser, parent, false);
                vh = new ViewHolder();

                vh.imageView = convertView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
                vh.nameTextView = convertView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                frame = (LinearLayout) vh.imageView.getParent();
                convertView.setTag(vh);
            }
        }else {
            mWidth = this.mContext.getResources().getDisplayMetrics().widthPixels;
            convertView = viewInflater.inflate(R.layout.view_grid_bucket_item_media_chooser, parent, false);
            vh = new ViewHolder();

            vh.imageView = convertView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
            vh.nameTextView = convertView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
            frame = (LinearLayout) vh.imageView.getParent();
            convertView.setTag(vh);
        }
        // Example: on a 1080 px screen at density 3 the image is 540 px wide and 540 − 12 = 528 px
        // high.
        LinearLayout.LayoutParams I_Layoutparams = (LinearLayout.LayoutParams)vh.imageView.getLayoutParams();
        I_Layoutparams.width = mWidth/2;
        I_Layoutparams.height = (mWidth/2)-convertToDp(4);
        vh.imageView.setLayoutParams(I_Layoutparams);
        // The listener is set again on every bind so the captured position matches the entry this
        // cell now shows.
        frame.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                TextView t=v.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);

                // The bucket name is read back from the cell's text and the id from the list entry
                // at this position; both go into the query.
                initPhoneImages(t.getText().toString(),mBucketEntryList.get(position).bucketId);

                if (mContext instanceof NavigationActivity) {
                    ((NavigationActivity) mContext).currentPath.setText(t.getText().toString());

                    ((NavigationActivity) mContext).flag_isshowallbucekets = 0;
                }
                BucketId = mBucketEntryList.get(position).bucketId;
            }
        });
        // Thumbnails load on MediaAsync's thread pool, sized for half the screen width.
        new ImageLoadAsync(mContext, vh.imageView, mWidth / 2).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, new String[]{mBucketEntryList.get(position).bucketUrl});

        vh.nameTextView.setText(mBucketEntryList.get(position).bucketName);



        return convertView;
    }

    /**
     * Exceptions are printed and not rethrown, so a failed query leaves the current image grid
     * adapter in place.
     */
    private void initPhoneImages(String bucketName,int bucketid) {

        try {


            // The name is bound as a ? argument, while the numeric id is written into the text.
            // Example: name Camera and id 42 give "bucket_display_name = ? And bucket_id = 42"
            // with argument Camera.
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?" + " And "+MediaStore.Images.Media.BUCKET_ID +" = "+bucketid;
            String[] selectionArgs = new String[]{bucketName};

            // Only each image's file path and row id are read.
            String[] projection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
            };

            // The previous bucket's cursor was read into its adapter; close it before replacing it.
            if (((NavigationActivity) mContext).imagecursor != null) {
                ((NavigationActivity) mContext).imagecursor.close();
            }
            // Rows are sorted newest first by DATE_TAKEN; the cursor stays on the activity until
            // the next tap closes it.
            if (mContext instanceof NavigationActivity) {
                ((NavigationActivity) mContext).imagecursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                setAdapter(((NavigationActivity) mContext).imagecursor,bucketName,bucketid);

            }
            else {
                ((NavigationActivity) mContext).imagecursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                setAdapter(((NavigationActivity) mContext).imagecursor,bucketName,bucketid);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an empty cursor. Otherwise it copies each row's path and id into a
     * MediaModel that starts unselected.
     */
    private void setAdapter(Cursor imagecursor,String bucketname, int bucketid) {
        if (imagecursor.getCount() > 0) {
            ArrayList<MediaModel> mGalleryModelList = new ArrayList<>();
            for (int i = 0; i < imagecursor.getCount(); i++) {

                imagecursor.moveToPosition(i);
                mGalleryModelList.add(new MediaModel(imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA)), "" + imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.Images.Media._ID)), false));
            }

            thumbnailsselectionimage = new boolean[imagecursor.getCount()];
            if (mContext instanceof NavigationActivity) {
                for (int i2 = 0; i2 < ((NavigationActivity) mContext).imagecursor.getCount(); i2++) {
                    // Marks index i2 when that row's path is among the activity's selected uris.
                    if (((NavigationActivity) mContext).imageuri.contains(mGalleryModelList.get(i2).url)) {
                        thumbnailsselectionimage[i2] = true;
                        numberofitems++;
                    }
                }
                // The new adapter gets this adapter plus the bucket name and id, and it replaces
                // the bucket cells on the same imagegrid.
                mImageAdapter = new GridViewAdapter((NavigationActivity) mContext, 0, mGalleryModelList, false,this,bucketname,bucketid);
                ((NavigationActivity) mContext).imagegrid.setAdapter(mImageAdapter);
            }
            for (int i2 = 0; i2 < ((MainActivity) mContext).imagecursor.getCount(); i2++) {
                if (((NavigationActivity) mContext).imageuri.contains(mGalleryModelList.get(i2).url)) {
                    thumbnailsselectionimage[i2] = true;
                    numberofitems++;
                }

            }
        }
    }

    /**
     * Scales the input by screen density and rounds to the nearest pixel. Example: 4 at density
     * 2.75 gives 11 + 0.5 = 11.5, cast to 11.
     */
    public int convertToDp(int input) {
        return ((int) (input * (this.mContext.getResources().getDisplayMetrics().density) + 0.5f));
    }
    /**
     * Draws from 1 to 3 until the draw is at most the list size, so the result is at most the
     * smaller of 3 and the size. Example: with 2 buckets a draw of 3 is rejected, and 1 or 2 is
     * returned.
     */
    public int setIndex()
    {
       int i;
        do {
            Random random = new Random();
            i = random.nextInt(3)+1;
        }while(mBucketEntryList.size()<i);
           return i;
    }
    /**
     * The views of one cell, stored as the cell's tag so a recycled cell skips findViewById.
     */
    class ViewHolder {
        ImageView imageView;
        TextView nameTextView;
    }
}
