// Stand-in for FileOperator's selector (ando.file.selector.IFileType): a kind of file (image, pdf, ...).
package ando.file.selector;

public interface IFileType {
}
