/*
 * Builds a view intent for a file path, guessing the MIME type from the extension and exposing the
 * file through a content URI.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Builds the intent that opens a local file in another app, typed by its extension and shared
 * through the app's FileProvider.
 */
public class FileOpener {

    public static Intent createOpenIntent(Context context, String path) {
        File file = new File(path);
        // Lowercased so that extensions such as JPG match the MIME table.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The authority must match the provider declared for this package; a file outside its
        // configured paths makes this call throw.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
