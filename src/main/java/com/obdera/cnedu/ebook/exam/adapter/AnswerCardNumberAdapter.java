/*
 * Binds each ExamItem in the answer card to a round numbered button inside a FrameLayout, and
 * recycles row views through a tagged ViewHolder. The label comes from formatIndex on score + 1.
 * The background comes from the item's select state or answer status, chosen by the static
 * AnswerCardActivity.cardMode. Clicks on the button or its container call jumpToQuestion on the
 * context, so the context passed in must be an AnswerCardActivity or the click throws
 * ClassCastException.
 */
package com.obdera.cnedu.ebook.exam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;
import com.obdera.cnedu.ebook.exam.ui.AnswerCardActivity;

import java.util.List;

/**
 * 答题卡题号列表的适配器
 * 条目 score 除以 1000 为大题序号,显示的题号由对 1000 取余的整数部分和小数部分组成
 */
public class AnswerCardNumberAdapter extends BaseAdapter {

    private Context context;
    private List<ExamItem> masterObjective;

    public AnswerCardNumberAdapter(Context context, List<ExamItem> masterObjective) {
        this.context = context;
        this.masterObjective = masterObjective;
    }

    @Override
    public int getCount() {
        return masterObjective.size();
    }

    @Override
    public Object getItem(int position) {
        return this.masterObjective.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Views are inflated and looked up only when no recycled view is given; the holder is kept
        // as the view's tag so later binds skip findViewById.
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_exam_index, null);
            holder = new ViewHolder();
            holder.button = (Button) convertView.findViewById(R.id.btn_circle);
            holder.container = (FrameLayout) convertView.findViewById(R.id.fl_exam_index);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExamItem obj = (ExamItem) masterObjective.get(position);

        holder.button.setText(formatIndex(obj.score + 1));
        // State stays 1 when cardMode is neither 1 nor 2. Only states 2, 3 and 4 set a background,
        // so any other state leaves the button's current background as it is.
        int state = 1;
        if (AnswerCardActivity.cardMode == 1) {
            state = obj.getSelectState();
        } else if (AnswerCardActivity.cardMode == 2) {
            state = obj.getAnswerStatus();
        }
        switch (state){
            case 2:
                holder.button.setBackgroundResource(R.drawable.exam_btn_done);
                break;
            case 3:
                holder.button.setBackgroundResource(R.drawable.exam_answercard_btn_currect_selector);
                break;
            case 4:
                holder.button.setBackgroundResource(R.drawable.exam_answercard_btn_error_selector);
                break;
            default:
                break;
        }

        // A new listener is made on every bind so a recycled view always jumps to the item now
        // shown at this position.
        IndexClickListener clickListener = new IndexClickListener(obj);
        holder.button.setOnClickListener(clickListener);
        holder.container.setOnClickListener(clickListener);

        return convertView;
    }



    static class ViewHolder{
        Button button;
        FrameLayout container;
    }

    class IndexClickListener implements View.OnClickListener{

        private ExamItem exam;

        public IndexClickListener(ExamItem exam){
            this.exam = exam;
        }

        @Override
        public void onClick(View v) {
            // The thousands part of score, minus one, is the zero-based question index: score 2004
            // gives 2, so jumpToQuestion(1).
            int i = (int) (exam.score / 1000);

            ((AnswerCardActivity)AnswerCardNumberAdapter.this.context).jumpToQuestion(i - 1);
        }

    }

    /**
     * Builds the label from the last three integer digits, plus the digits after the decimal point
     * in angle brackets: 2005.0 gives "5" and 2005.5 gives "5<5>". The fraction is parsed from the
     * text after the dot in String.valueOf(index), so a whole number yields 0 and no brackets.
     */
    private CharSequence formatIndex(double index){

        int integer = (int) index % 1000;
        int mentissa = Integer.parseInt(String.valueOf(index).substring(String.valueOf(index).indexOf(".") + 1));
        if(integer > 82)
            System.out.println(String.valueOf(mentissa));
        if(mentissa != 0)
            return new StringBuilder().append(integer).append("<").append(mentissa).append(">").toString();
        else
            return new StringBuilder().append(integer).toString();
    }


}
