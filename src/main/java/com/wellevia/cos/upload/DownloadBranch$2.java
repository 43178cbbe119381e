package com.wellevia.cos.upload;

final class DownloadBranch$2 implements java.lang.Runnable {

    final DownloadBranch branch;

    DownloadBranch$2(DownloadBranch branch) {
        this.branch = branch;
    }

    @Override
    public final void run() {
        // File counterpart of the 7003 byte-decryption failure in decryptResponse.
        branch.callback.onFail(7003, String.format("WP_COS: %s is empty", "targetFile in decryptFile"));
    }

}
