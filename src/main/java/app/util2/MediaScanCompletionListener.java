/*
 * Receives media scanner completion callbacks; neither the scanned path nor the URI is stored or
 * acted on.
 */
package app.util2;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.util.Objects;

public final class MediaScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Objects.toString(uri);
    }
}
