/*
 * Extends the casually-photo progress list so internal complaints show the same status rows, and
 * replaces only the evaluation part of the current finish row. The constructor hands the record's
 * receive and finish times to the parent and keeps the record. The record's ticketScore then
 * decides what bindEvaluation shows. A tap on the evaluate button sends the ticket id and a
 * whole-star rating to the listener set with setOnEvaluationListener; the adapter does not store
 * the score itself.
 */
package com.velviro.internalcomplaints.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velviro.casuallyphoto.adapter.CasuallyPhotoProgressListAdapter;
import com.velviro.common.util.StringUtils;
import com.velviro.internalcomplaints.bean.ComplaintsTicketLogBean;
import com.ygj.R;

import java.util.List;

/**
 * 内部投诉的处理进度：状态各行与随手拍相同（见 CasuallyPhotoProgressListAdapter）。
 * 投诉已完成时，完成一行可评价（星级，默认 5 星）：未评价时给出星级和评价按钮，点按钮交给 OnEvaluationListener；已评价时显示评分。
 */
public class ComplaintsProgressListAdapter extends CasuallyPhotoProgressListAdapter {

    public interface OnEvaluationListener {
        void OnEvaluationClick(String ticketId, String score);
    }

    private ComplaintsTicketLogBean ticketLog;
    private OnEvaluationListener onEvaluationListener;

    public ComplaintsProgressListAdapter(Context context, List<String> statusList, String currentStatus,
                                         ComplaintsTicketLogBean ticketLog) {
        // ticketLog is dereferenced here, before the field is set, so a null record fails at
        // construction.
        super(context, statusList, currentStatus, ticketLog.getGetTime(), ticketLog.getFinishTime());
        this.ticketLog = ticketLog;
    }

    public void setOnEvaluationListener(OnEvaluationListener onEvaluationListener) {
        this.onEvaluationListener = onEvaluationListener;
    }

    @Override
    protected void bindEvaluation(View convertView, boolean currentFinishRow) {
        // Rows other than the current finish row keep the parent's evaluation behaviour.
        if (!currentFinishRow) {
            super.bindEvaluation(convertView, currentFinishRow);
            return;
        }
        View evaluateLayout = convertView.findViewById(R.id.progress_evaluate_ll);
        final RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.progress_rating);
        Button evaluateButton = (Button) convertView.findViewById(R.id.progress_evaluate_btn);
        TextView scoreText = (TextView) convertView.findViewById(R.id.progress_score_tv);
        evaluateLayout.setVisibility(View.VISIBLE);
        // The score decides the mode: blank means not yet rated, so the stars and button show and
        // the score text is hidden. Each branch sets all three visibilities so nothing is left
        // over from an earlier bind.
        if (StringUtils.isBlank(ticketLog.getTicketScore())) {
            ratingBar.setVisibility(View.VISIBLE);
            evaluateButton.setVisibility(View.VISIBLE);
            scoreText.setVisibility(View.GONE);
            evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap does nothing.
                    if (onEvaluationListener != null) {
                        // The rating is cut to an int before it is sent, so 4.5 stars becomes "4".
                        onEvaluationListener.OnEvaluationClick(ticketLog.getId(), String.valueOf((int) ratingBar.getRating()));
                    }
                }
            });
        } else {
            ratingBar.setVisibility(View.GONE);
            evaluateButton.setVisibility(View.GONE);
            scoreText.setVisibility(View.VISIBLE);
            scoreText.setText(context.getString(R.string.ct_complaints_score_text, ticketLog.getTicketScore()));
        }
    }
}
