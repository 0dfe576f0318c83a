/*
 * Holds the ID card recognition response that CertificationTakePhotoActivity receives, split into
 * an OCR result part and an image result part, each with a plain getter and setter.
 */
package com.synero.module.livedetection.model;

public class IDCardBean {
    private OcrResultBean ocr_result;
    private ImageResultBean image_result;

    public OcrResultBean getOcr_result() {
        return ocr_result;
    }

    public void setOcr_result(OcrResultBean ocr_result) {
        this.ocr_result = ocr_result;
    }

    public ImageResultBean getImage_result() {
        return image_result;
    }

    public void setImage_result(ImageResultBean image_result) {
        this.image_result = image_result;
    }
}
