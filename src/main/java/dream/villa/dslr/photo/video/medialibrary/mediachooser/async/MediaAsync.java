package dream.villa.dslr.photo.video.medialibrary.mediachooser.async;

import android.os.AsyncTask;

/**
 * Base of the gallery's background tasks; they run on THREAD_POOL_EXECUTOR.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
