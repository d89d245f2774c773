/*
 * Handles the server's reply to uploading the activity's pendingFaq. Code "1" means accepted: the
 * entry takes the server's creation time, ids and status "0", is stored in the local database, and
 * the success task is posted to the UI thread. Code "2" removes the entry's mark and local FAQ,
 * redraws the marks and closes the panel. Any other code, or none, logs msg and posts the failure
 * task. pendingFaq is cleared on both paths except code "2", which returns first.
 */
package com.obdera.cnedu.ebook.read.ui;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.faq.db.FaqDao;
import com.obdera.frame.log.Logger;
import com.obdera.lib.widget.ToastUtil;

import java.util.Map;

class FaqUploadSuccessListener implements Response.Listener<Map<String, Object>> {

    final ReadActivity activity;

    FaqUploadSuccessListener(ReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        // The value is cast to String, and a missing code is treated like any code other than "1".
        String code = (String) response.get("code");
        if (code == null || !code.equals("1")) {
            String msg = (String) response.get("msg");
            // equalsIgnoreCase accepts a null code, so a missing code falls to the generic failure
            // path.
            if ("2".equalsIgnoreCase(code)) {
                ToastUtil.showTextRes(this.activity, R.string.not_support);
                this.activity.markManager.removeMark(this.activity.pendingFaq.getMarkId());
                this.activity.faqManager.removeFaq(this.activity.pendingFaq.getLocalId());
                this.activity.readView.reloadMarks();
                this.activity.readView.invalidate();
                this.activity.dismissProgress();
                this.activity.closeFaqPanel();
                return;
            }
            Logger.error(ReadActivity.TAG, "upload faq fail. the reponse msg is " + msg);
            this.activity.runOnUiThread(new FaqUploadFailTask(this));
        } else {
            String uploadTime = (String) response.get("createTime");
            String topicID = (String) response.get("topicID");
            String faqId = (String) response.get("faqID");
            this.activity.pendingFaq.setCreateTime(uploadTime);
            // The update time starts out equal to the creation time that was just set.
            this.activity.pendingFaq.setUpdateTime(this.activity.pendingFaq.getCreateTime());
            this.activity.pendingFaq.setFaqId(faqId);
            this.activity.pendingFaq.setTopicId(topicID);
            this.activity.pendingFaq.setStatus("0");
            // Inserted only after all server fields are copied, so the stored row carries the
            // server's ids.
            new FaqDao(this.activity).insert(this.activity.pendingFaq);
            this.activity.runOnUiThread(new FaqUploadSuccessTask(this));
        }
        this.activity.pendingFaq = null;
    }
}
