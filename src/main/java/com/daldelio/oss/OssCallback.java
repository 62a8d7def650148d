/*
 * The two outcomes of an OssManager upload; on failure the OssResult carries a null URL.
 */
package com.daldelio.oss;

/**
 * Result of one upload, delivered on the main thread. tag is the one given to upload.
 */
public interface OssCallback {

    void onSuccess(String tag, OssResult ossResult);

    void onFailure(String tag, OssResult ossResult);
}
