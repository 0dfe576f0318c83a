// Stand-in for FileOperator's selector (ando.file.selector.FileSelectCallBack): outcome of a selection.
package ando.file.selector;

import java.util.List;

public interface FileSelectCallBack {
    void onSuccess(List<FileSelectResult> results);

    void onError(Throwable e);
}
