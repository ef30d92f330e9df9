package dream.villa.dslr.photo.video.temp;

import android.app.Activity;
import android.database.Cursor;

/**
 * Base of the gallery screen: holds the cursor of the folder that is open.
 */
public class MainActivity extends Activity {
    /**
     * This class neither opens nor closes it; whoever assigns it must close it.
     */
    public Cursor imagecursor;
}
