// Stand-in for FileOperator's selector (ando.file.selector.FileSelectOptions): one accepted file kind and its
// acceptance test.
package ando.file.selector;

public class FileSelectOptions {

    private IFileType fileType;
    private FileSelectCondition fileCondition;

    public IFileType getFileType() {
        return fileType;
    }

    public void setFileType(IFileType fileType) {
        this.fileType = fileType;
    }

    FileSelectCondition getFileCondition() {
        return fileCondition;
    }

    public void setFileCondition(FileSelectCondition fileCondition) {
        this.fileCondition = fileCondition;
    }
}
