// Stand-in for FileOperator's selector (ando.file.selector.FileType): tells the kind of a file from the extension
// of its name; kinds print as their names (IMAGE, PDF, ...), unknown extensions give UNKNOWN.
package ando.file.selector;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class FileType {

    public static final FileType INSTANCE = new FileType();

    enum Kind implements IFileType {
        UNKNOWN(),
        IMAGE("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"),
        VIDEO("mp4", "3gp", "avi", "mkv", "mov", "flv", "wmv", "webm", "rmvb", "mpeg", "mpg", "ts"),
        AUDIO("mp3", "wav", "aac", "m4a", "amr", "flac", "ogg", "wma", "mid"),
        TXT("txt", "log", "xml", "json", "ini", "conf", "prop", "c", "java", "h", "cpp", "html", "htm", "sh", "rc"),
        ZIP("zip", "rar", "7z", "tar", "gz", "tgz", "bz2"),
        EXCEL("xls", "xlsx", "csv"),
        PPT("ppt", "pptx", "pps"),
        WORD("doc", "docx", "wps", "rtf"),
        PDF("pdf"),
        APK("apk");

        private final List<String> extensions;

        Kind(String... extensions) {
            this.extensions = Arrays.asList(extensions);
        }
    }

    private FileType() {
    }

    public IFileType fromName(String fileName) {
        if (fileName == null) {
            return Kind.UNKNOWN;
        }
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
        for (Kind kind : Kind.values()) {
            if (kind.extensions.contains(ext)) {
                return kind;
            }
        }
        return Kind.UNKNOWN;
    }
}
