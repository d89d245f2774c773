/*
 * Handles the avatar uploader's result for the left bookshelf panel. On success it stores the new
 * image URL for the current user and queues a request to update the user's info. On failure it
 * shows a toast and puts the previous bitmap back on the photo view.
 */
package com.obdera.cnedu.ebook.shelf.ui;

import com.obdera.cnedu.ebook.app.entity.PageExtra;
import com.obdera.cnedu.ebook.app.settings.AppSettings;
import com.obdera.cnedu.ebook.shelf.upload.AvatarUploader;
import com.obdera.cnedu.ebook.shopping.request.TextRequest;
import com.obdera.lib.widget.ToastUtil;
import com.obdera.frame.activity.BaseApplication;

class AvatarUploadCallback implements AvatarUploader.UploadCallback {
    final BookShelfLeftFragment activity;

    AvatarUploadCallback(BookShelfLeftFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarUploaded(String avatarUrl) {
        // The URL is set on the fragment first because the save below reads it back from there.
        this.activity.avatarUrl = avatarUrl;
        AppSettings.getInstance().saveImageUrl(PageExtra.getUid(), this.activity.avatarUrl);
        BaseApplication.getInstance().getRequestQueue().add(new TextRequest(this.activity.buildUpdateUserInfoUrl(), this.activity.avatarUploadListener, this.activity.avatarUploadErrorListener));
    }

    @Override
    public void onAvatarUploadFailed() {
        ToastUtil.showToast(this.activity.context, "上传头像失败");
        this.activity.userPhoto.setImageBitmap(this.activity.avatarBitmap);
    }
}
