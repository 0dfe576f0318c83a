// Stand-in for FileOperator's selector (ando.file.selector.FileSelectCondition): per-option acceptance test.
package ando.file.selector;

import android.net.Uri;

public interface FileSelectCondition {
    boolean accept(IFileType fileType, Uri uri);
}
