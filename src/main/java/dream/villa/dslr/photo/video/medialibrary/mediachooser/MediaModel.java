package dream.villa.dslr.photo.video.medialibrary.mediachooser;

/**
 * One image of a folder: its file path, its media-store id and whether it is marked.
 */
public class MediaModel {
    public String url;
    public String id;
    /**
     * Rewritten from the bucket adapter's mark array on every bind.
     */
    public boolean status;

    public MediaModel(String url, String id, boolean status) {
        this.url = url;
        this.id = id;
        this.status = status;
    }
}
