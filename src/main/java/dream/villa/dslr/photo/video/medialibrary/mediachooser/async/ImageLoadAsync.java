/*
 * Background task that first reads only the image bounds, then picks a power-of-two sample size
 * and decodes the file on a worker thread. It sets the bitmap on the view in onPostExecute, on the
 * main thread.
 */
package dream.villa.dslr.photo.video.medialibrary.mediachooser.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes the image file at the given path, scaled down to about the given width, and sets it on
 * the view.
 */
public class ImageLoadAsync extends MediaAsync<String, Void, Bitmap> {
    private ImageView mImageView;
    private int mWidth;

    public ImageLoadAsync(Context context, ImageView imageView, int width) {
        mImageView = imageView;
        mWidth = width;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(params[0], options);
        int sampleSize = 1;
        // Doubles while halving once more still leaves the width at or above mWidth. For outWidth
        // 4000 and mWidth 540: 2000 and 1000 pass, 500 stops, so sampleSize is 4 and the bitmap is
        // 1000 wide. A mWidth of 0, or an unreadable file whose outWidth is -1, keeps 1.
        while (mWidth > 0 && options.outWidth / (sampleSize * 2) >= mWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(params[0], options);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A failed decode gives null, and the view keeps its old image.
        if (result != null) {
            mImageView.setImageBitmap(result);
        }
    }
}
