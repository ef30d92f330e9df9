package dream.villa.dslr.photo.video.medialibrary.mediachooser;

/**
 * One image folder: its id, its name and the path of its cover image.
 */
public class BucketEntry {
    public int bucketId;
    public String bucketName;
    /**
     * A file path from the MediaStore DATA column, not a content URI.
     */
    public String bucketUrl;

    public BucketEntry(int bucketId, String bucketName, String bucketUrl) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.bucketUrl = bucketUrl;
    }
}
