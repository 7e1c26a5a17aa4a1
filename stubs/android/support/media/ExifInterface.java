// A stand-in for the support library's android.support.media.ExifInterface (served only by Google's
// repository), which Picasso 2.71828 calls to read a file's rotation; it reads through the
// framework's ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
