/*
 * Lists notices in either system or personal mode, chosen at construction, and keeps a
 * multi-select state in a SparseBooleanArray keyed by position. For each row, getView picks the
 * user's delivery record with getSmsReportBean. From that record it decides whether the user is
 * the receiver and whether the row is unread, then sets the tap and long-press handlers. Callers
 * switch selection on with setShowSelect, reset marks with initSelected, and read the chosen rows
 * with getSelectedNoticeIndexList or getSba. The adapter itself signals only through EventBus
 * codes 35 and 36 and the read-marking listener.
 */
package com.velviro.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviro.base.ui.bean.UserBean;
import com.velviro.common.util.CtUtil;
import com.velviro.common.util.LogUtils;
import com.velviro.message.activity.PersonNoticeDetailActivity;
import com.velviro.message.bean.NoticeBean;
import com.velviro.message.bean.NoticeSmsReportsBean;
import com.ygj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表（系统通知 / 个人消息）：标题（个人消息为对方姓名）、时间、内容、未读标记。
 * 点一条未读的先交给 OnCategoriesZeroClickLister 标为已读；个人消息再打开与对方的会话。
 * 系统通知长按进入选择模式（EventBus 35），选择模式下点一条切换选中（EventBus 36）。
 */
public class NoticeListAdapter extends BaseAdapter {
    /**
     * Log tag for the selected-index printout.
     */
    private static final String TAG = NoticeListAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private List<NoticeBean> notices;
    /** true 为个人消息 */
    private boolean isPerson;
    /** 是否显示选择框 */
    private boolean showSelect;
    /** 各位置是否选中 */
    private SparseBooleanArray sba = new SparseBooleanArray();
    private OnCategoriesZeroClickLister onCategoriesZeroClickLister;

    public NoticeListAdapter(Context context, List<NoticeBean> notices, boolean isPerson) {
        this.context = context;
        this.notices = notices;
        this.isPerson = isPerson;
        inflater = LayoutInflater.from(context);
    }

    public interface OnCategoriesZeroClickLister {
        /**
         * @param smsReportIds 要标为已读的送达记录 id（逗号分隔）
         * @param isDeleteAll  是否为列表中的全部
         */
        void OnCategoriesZero(String smsReportIds, boolean isDeleteAll);
    }

    public void setOnCategoriesZeroClickLister(OnCategoriesZeroClickLister onCategoriesZeroClickLister) {
        this.onCategoriesZeroClickLister = onCategoriesZeroClickLister;
    }

    public SparseBooleanArray getSba() {
        return sba;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    /**
     * 全部位置设为未选中
     */
    public void initSelected() {
        // Clearing first drops marks for positions past the current list end; then each existing
        // position gets an explicit false. For a list of 3, keys 0, 1 and 2 are all false.
        sba.clear();
        for (int i = 0; i < notices.size(); i++) {
            sba.put(i, false);
        }
    }

    /**
     * 选中的位置（从小到大）
     *
     * @param isPrint 是否写日志
     */
    public List<Integer> getSelectedNoticeIndexList(boolean isPrint) {
        List<Integer> indexList = new ArrayList<Integer>();
        // SparseBooleanArray keeps its keys in ascending order, so walking it by index yields
        // positions already sorted.
        for (int i = 0; i < sba.size(); i++) {
            // A mark whose key is at or beyond the list size is skipped, so a list that shrank
            // after selecting cannot yield an out-of-range index. For example, marks {0: true, 4:
            // true} with 3 notices give [0].
            if (sba.valueAt(i) && sba.keyAt(i) < notices.size()) {
                indexList.add(sba.keyAt(i));
            }
        }
        if (isPrint) {
            LogUtils.d(TAG, "selected index: " + indexList);
        }
        return indexList;
    }

    /**
     * 该通知中当前用户收到的送达记录，没有时为第一条（没有送达记录时为 null）
     */
    public NoticeSmsReportsBean getSmsReportBean(NoticeBean noticeBean) {
        List<NoticeSmsReportsBean> reports = noticeBean.getSmsReports();
        // With no delivery record, getView falls back to the notice title and shows the row as
        // read.
        if (reports == null || reports.isEmpty()) {
            return null;
        }
        // If no user is bound, isReceiver never matches and the first record is returned.
        UserBean user = CtUtil.getBindUserBean(context);
        for (NoticeSmsReportsBean report : reports) {
            if (isReceiver(user, report)) {
                return report;
            }
        }
        return reports.get(0);
    }

    /**
     * user 是否为该送达记录的接收人
     */
    private static boolean isReceiver(UserBean user, NoticeSmsReportsBean report) {
        // The user and the receiving employee are matched by equal id strings.
        return user != null && report.getReceiveEmployee() != null && user.getId().equals(report.getReceiveEmployee().getId());
    }

    @Override
    public int getCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ct_item_notice, parent, false);
            holder = new ViewHolder();
            holder.checkImage = (ImageView) convertView.findViewById(R.id.notice_check_iv);
            holder.titleText = (TextView) convertView.findViewById(R.id.notice_title_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.notice_time_tv);
            holder.contextText = (TextView) convertView.findViewById(R.id.notice_context_tv);
            holder.unreadView = convertView.findViewById(R.id.notice_unread_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NoticeBean bean = notices.get(position);
        final NoticeSmsReportsBean report = getSmsReportBean(bean);
        // receiver is checked again because getSmsReportBean may have fallen back to the first
        // record, which can belong to someone else.
        final boolean receiver = report != null && isReceiver(CtUtil.getBindUserBean(context), report);
        if (isPerson && report != null) {
            // In personal mode the title names the other party: the sender when the user received
            // the notice, otherwise the receiver.
            holder.titleText.setText(receiver ? report.getSenderEmployee().getName() : report.getReceiveEmployee().getName());
        } else {
            holder.titleText.setText(bean.getTitle());
        }
        holder.timeText.setText(bean.getCreateTime());
        holder.contextText.setText(bean.getContext());
        // Only a record addressed to the user can be unread. Any status other than "1", null
        // included, counts as unread.
        final boolean unread = receiver && !"1".equals(report.getStatus());
        holder.unreadView.setVisibility(unread ? View.VISIBLE : View.GONE);
        holder.checkImage.setVisibility(showSelect ? View.VISIBLE : View.GONE);
        // sba.get returns false for positions never marked, so unmarked rows show the normal icon.
        holder.checkImage.setImageResource(sba.get(position) ? R.drawable.ct_item_choose_selected : R.drawable.ct_item_choose_normal);

        // The handlers are set on each bind and capture this row's position, record and unread
        // flag.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode a tap only flips the mark, redraws the list and posts 36; it
                // neither marks the notice read nor opens anything.
                if (showSelect) {
                    sba.put(position, !sba.get(position));
                    notifyDataSetChanged();
                    CtUtil.sendEventBusPost(36);
                    return;
                }
                // This sends one record's id with isDeleteAll false. The adapter does not change
                // the record's status itself, so the unread dot stays until the data is updated
                // and rebound.
                if (unread && onCategoriesZeroClickLister != null) {
                    onCategoriesZeroClickLister.OnCategoriesZero(report.getId(), false);
                }
                // Only personal notices open a conversation. The extras carry the notice plus the
                // other party's name and id, chosen the same way as the title.
                if (isPerson && report != null) {
                    Intent intent = new Intent(context, PersonNoticeDetailActivity.class);
                    intent.putExtra("noticeBean", bean);
                    intent.putExtra("idTvPersonNameText", receiver ? report.getSenderEmployee().getName() : report.getReceiveEmployee().getName());
                    intent.putExtra("otherID", receiver ? report.getSenderEmployee().getId() : report.getReceiveEmployee().getId());
                    context.startActivity(intent);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when already selecting or in
                // personal mode.
                if (showSelect || isPerson) {
                    return false;
                }
                // The pressed row starts selected. No redraw happens here, so its check icon
                // appears on the next bind.
                sba.put(position, true);
                CtUtil.sendEventBusPost(35);
                return true;
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView checkImage;
        private TextView titleText;
        private TextView timeText;
        private TextView contextText;
        private View unreadView;
    }
}
