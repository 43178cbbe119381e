/*
 * Main-thread runnable that reports a failed file decryption as error 7003 to the branch's
 * callback.
 */
package com.wellevia.cos.upload;

final class DecryptFileFailure implements java.lang.Runnable {

    final DownloadBranch branch;

    DecryptFileFailure(DownloadBranch branch) {
        this.branch = branch;
    }

    @Override
    public final void run() {
        // File counterpart of the 7003 byte-decryption failure in decryptResponse.
        branch.callback.onFail(7003, String.format("WP_COS: %s is empty", "targetFile in decryptFile"));
    }

}
