/*
 * Handles the server's map reply for the question held by the shared FaqUploader, reading its
 * faqItem, faqStore and activity. On code "1" it copies the server's time and ids into the item,
 * marks it non-draft, saves it and posts message 10. Any other code posts message 11 carrying a
 * string resource, and code "2" also deletes the stored question.
 */
package com.obdera.cnedu.ebook.exam.storage;

import android.os.Message;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.R;
import com.obdera.frame.log.Logger;
import com.obdera.lib.util.StringUtil;

import java.util.Map;

class FaqResponseListener implements Response.Listener<Map<String, Object>> {

    final FaqUploader faqUploader;

    FaqResponseListener(FaqUploader paper) {
        faqUploader = paper;
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        // The cast assumes the code is a String; a missing code falls through to the failure
        // branch.
        String code = (String) response.get("code");
        if (code != null && code.equals("1")) {
            String submitDate = (String) response.get("createTime");
            String topicId = (String) response.get("topicID");
            String faqId = (String) response.get("faqID");
            faqUploader.faqItem.setSubmitDate(submitDate);
            faqUploader.faqItem.setFaqId(faqId);
            faqUploader.faqItem.setTopicId(topicId);

            // The server accepted the question, so it is saved as sent rather than as a draft.
            faqUploader.faqItem.setIsDraft("0");

            // upload success
            Logger.log("successListener", "updateFaqFromId faqToString = " + faqUploader.faqItem.toString());
            // 更新数据库的修改
            // 添加
            // 或者修改
            faqUploader.faqStore.saveFaq(faqUploader.faqItem);
            faqUploader.activity.handler.obtainMessage(10).sendToTarget();
        } else {
            String msg = (String) response.get("msg");
            Message message = faqUploader.activity.handler.obtainMessage(11);

            if ("2".equals(code)) {
                message.obj = faqUploader.activity.getString(R.string.not_support);
                // With no row id on the item, the row to delete is taken from the stored question
                // that has the same question id.
                if (StringUtil.isEmpty(faqUploader.faqItem.getRowId())) {
                    String rowId = faqUploader.faqStore.getFaqByQuestionId(faqUploader.faqItem.getQuestionId()).getRowId();
                    faqUploader.faqStore.deleteFaq(rowId);
                } else {
                    faqUploader.faqStore.deleteFaq(faqUploader.faqItem.getRowId());
                }
            } else {
                Logger.log("ExamAskService", "upload faq fail. the reponse msg is " + msg);
                message.obj = faqUploader.activity.getString(R.string.upload_fail);
            }

            message.sendToTarget();
        }
    }
}
