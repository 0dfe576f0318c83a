// Stand-in for BigImageViewPager (cc.shinichi.library.ImagePreview): collects the settings of the chain and
// start() opens the plain viewer cc.shinichi.library.view.ImagePreviewActivity (must be declared in the manifest).
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;

public class ImagePreview {

    /**
     * Only Default exists in this stub, while the library's LoadStrategy offers further choices
     * for how images are loaded.
     */
    public enum LoadStrategy {
        Default
    }

    private static final ImagePreview INSTANCE = new ImagePreview();

    private WeakReference<Context> contextWeakReference;
    private List<String> imageList = new ArrayList<>();
    private int index;
    private LoadStrategy loadStrategy = LoadStrategy.Default;
    private String folderName = "";
    private boolean enableClickClose = true;
    private boolean enableDragCloseIgnoreScale;
    private boolean showCloseButton;
    private int closeIconResId;
    private int downIconResId;
    private int indicatorShapeResId;
    private int errorPlaceHolder;

    private ImagePreview() {
    }

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        contextWeakReference = new WeakReference<>(context);
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        this.imageList = new ArrayList<>(imageList);
        return this;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The strategy is stored here but nothing in the stub reads it, unlike the library, whose
     * viewer uses it to decide how each image is loaded.
     */
    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    public String getFolderName() {
        return folderName;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    public boolean isEnableClickClose() {
        return enableClickClose;
    }

    /**
     * The flag is stored but never read, since the stub's viewer has no drag-to-close gesture,
     * unlike the library's viewer, which offers one.
     */
    public ImagePreview setEnableDragCloseIgnoreScale(boolean enableDragCloseIgnoreScale) {
        this.enableDragCloseIgnoreScale = enableDragCloseIgnoreScale;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public ImagePreview setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
        return this;
    }

    public int getCloseIconResId() {
        return closeIconResId;
    }

    public ImagePreview setDownIconResId(int downIconResId) {
        this.downIconResId = downIconResId;
        return this;
    }

    public int getDownIconResId() {
        return downIconResId;
    }

    public ImagePreview setIndicatorShapeResId(int indicatorShapeResId) {
        this.indicatorShapeResId = indicatorShapeResId;
        return this;
    }

    public int getIndicatorShapeResId() {
        return indicatorShapeResId;
    }

    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        this.errorPlaceHolder = errorPlaceHolder;
        return this;
    }

    public int getErrorPlaceHolder() {
        return errorPlaceHolder;
    }

    public void start() {
        Context context = contextWeakReference == null ? null : contextWeakReference.get();
        if (context == null) {
            throw new IllegalArgumentException("You must call 'setContext(Context context)' first!");
        }
        if (imageList == null || imageList.isEmpty()) {
            throw new IllegalArgumentException("Do you forget to call 'setImageList(List<String> imageList)' ?");
        }
        if (index < 0 || index >= imageList.size()) {
            throw new IllegalArgumentException("index out of range!");
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
