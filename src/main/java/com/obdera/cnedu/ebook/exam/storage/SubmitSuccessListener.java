/*
 * Success callback for an upload of local records. When the code is 1, it marks every uploaded
 * record with isUpload 1, saves them back through the owner's dao under the upload type, and then
 * posts 234 to owner.handler as it stands at response time. Any other code changes nothing and
 * posts nothing.
 */
package com.obdera.cnedu.ebook.exam.storage;

import com.android.volley.Response;
import com.obdera.cnedu.ebook.exam.bean.MyQuestionBean;

import java.util.List;
import java.util.Map;

class SubmitSuccessListener implements Response.Listener<Map<String, Object>> {
    final ExerciseSyncManager owner;
    private final List mRecordList;
    private final int type;

    SubmitSuccessListener(ExerciseSyncManager owner, List<MyQuestionBean> mRecordList, int type) {
        this.owner = owner;
        this.mRecordList = mRecordList;
        this.type = type;
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        if ("1".equals((String) response.get("code"))) {
            for (MyQuestionBean question : (List<MyQuestionBean>) mRecordList) {
                question.setIsUpload(1);
            }
            try {
                // If the save fails, the trace is printed, but 234 is still posted below.
                owner.dao.saveUserRecords(mRecordList, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            owner.handler.sendEmptyMessage(234);

        }
    }
}
