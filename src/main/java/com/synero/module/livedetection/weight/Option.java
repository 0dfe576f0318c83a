/*
 * A generic hook that applies one typed value to a CameraView, with each subclass deciding how.
 */
package com.synero.module.livedetection.weight;

import com.otaliastudios.cameraview.CameraView;

/**
 * 一项相机设置，把选中的值应用到 CameraView
 */
public abstract class Option<T> {

    public abstract void set(CameraView view, T value);
}
