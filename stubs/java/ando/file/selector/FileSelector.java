// Stand-in for FileOperator's selector (ando.file.selector.FileSelector): choose() opens the system document picker
// (ACTION_OPEN_DOCUMENT with the given MIME types); obtainResult() checks each picked Uri against the options (kind
// by file name, the option's condition, the single-file size limit) and reports to the callback.
package ando.file.selector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.util.ArrayList;
import java.util.List;

public class FileSelector {

    public static final Companion Companion = new Companion();

    private final Builder builder;

    private FileSelector(Builder builder) {
        this.builder = builder;
    }

    public static final class Companion {
        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public void obtainResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != builder.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        FileSelectCallBack callBack = builder.callBack;
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<FileSelectResult> results = new ArrayList<>();
        ContentResolver resolver = builder.activity.getContentResolver();
        for (Uri uri : uris) {
            String name = uri.getLastPathSegment();
            long size = -1;
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                        name = cursor.getString(nameIndex);
                    }
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                        size = cursor.getLong(sizeIndex);
                    }
                }
            } catch (Exception ignored) {
                // fall back to the Uri's last segment
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            IFileType fileType = FileType.INSTANCE.fromName(name);
            FileSelectOptions option = null;
            if (builder.options.isEmpty()) {
                option = new FileSelectOptions();
                option.setFileType(fileType);
            }
            for (FileSelectOptions o : builder.options) {
                if (o.getFileType() == fileType) {
                    option = o;
                    break;
                }
            }
            if (option == null) {
                if (callBack != null) {
                    callBack.onError(new Throwable("不支持的文件类型: " + name));
                }
                return;
            }
            if (option.getFileCondition() != null && !option.getFileCondition().accept(fileType, uri)) {
                continue;
            }
            if (builder.singleFileMaxSize > 0 && size > builder.singleFileMaxSize) {
                if (callBack != null) {
                    callBack.onError(new Throwable(builder.singleFileMaxSizeTip));
                }
                return;
            }
            results.add(new FileSelectResult(uri, fileType, resolver.getType(uri), size));
        }
        if (callBack != null) {
            callBack.onSuccess(results);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private int requestCode;
        private long singleFileMaxSize = -1;
        private String singleFileMaxSizeTip;
        private String[] mimeTypes;
        private final List<FileSelectOptions> options = new ArrayList<>();
        private FileSelectCallBack callBack;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setSingleFileMaxSize(long fileSize, String fileSizeTip) {
            this.singleFileMaxSize = fileSize;
            this.singleFileMaxSizeTip = fileSizeTip;
            return this;
        }

        public Builder setMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        public Builder applyOptions(FileSelectOptions... options) {
            for (FileSelectOptions o : options) {
                this.options.add(o);
            }
            return this;
        }

        public Builder callback(FileSelectCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public FileSelector choose() {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            List<String> types = new ArrayList<>();
            if (mimeTypes != null) {
                for (String type : mimeTypes) {
                    if (type != null && !type.isEmpty() && !types.contains(type)) {
                        types.add(type);
                    }
                }
            }
            if (types.size() == 1) {
                intent.setType(types.get(0));
            } else {
                intent.setType("*/*");
                if (!types.isEmpty()) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
                }
            }
            activity.startActivityForResult(intent, requestCode);
            return new FileSelector(this);
        }
    }
}
