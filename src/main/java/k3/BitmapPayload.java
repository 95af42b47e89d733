package k3;

import android.graphics.Bitmap;

/** The image that holds the server key, and the word that goes with it. */
public class BitmapPayload {
    /**
     * Both are handed to BitmapDecodeTask as its one payload.
     */
    public String word;
    public Bitmap bitmap;

    public BitmapPayload(String word, Bitmap bitmap) {
        this.word = word;
        this.bitmap = bitmap;
    }
}
