/*
 * Bottom tab bar view that inflates its own layout into itself and binds the child views with
 * ButterKnife. A tab click first turns every label back to gray with its normal icon, then paints
 * the chosen label blue with its pressed icon, and finally reports that same index to the
 * registered OnIndicateListener. clearAndSetTabSelection is public, so a caller can set the
 * highlight directly without a click and without notifying the listener. The two setters let
 * outside code write the unread-message and to-do count labels.
 */
package com.velviro.base.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velviro.common.util.GlobalVariables;
import com.ygj.R;

public class MainFragmentIndicator extends LinearLayout implements View.OnClickListener {


    /**
     * Kept from the constructor and used for inflation and for every ContextCompat color and
     * drawable lookup below.
     */
    private Context context;

    @Bind(R.id.id_rl_index)
    RelativeLayout idRlIndex;
    @Bind(R.id.id_rl_myself)
    RelativeLayout idRlMyself;
    @Bind(R.id.id_rl_task)
    RelativeLayout idRlTask;
    @Bind(R.id.id_tv_unread_msg_number)
    TextView idTvUnreadMsgNumber;
    @Bind(R.id.id_tv_wait_deal_num)
    TextView idTvWaitDealNum;

    @Bind(R.id.id_tv_conversation)
    TextView idTvConversation;
    @Bind(R.id.id_tv_myself)
    TextView idTvMyself;

    @Bind(R.id.id_tv_task)
    TextView idTvTask;
    @Bind(R.id.id_tv_index)
    TextView idTvIndex;

    @Bind(R.id.id_rl_conversation)
    RelativeLayout idRlConversation;
    @Bind(R.id.id_new_mgs_index)
    TextView idNewMgsIndex;
    @Bind(R.id.id_new_mgs_myself)
    TextView idNewMgsMyself;

    public MainFragmentIndicator(Context context) {
        super(context);
        this.context = context;
        // In edit mode inflation and binding are skipped, so the editor shows an empty
        // LinearLayout instead of loading bound views; the other two constructors follow the same
        // rule.
        if (!isInEditMode()) {
            initView();
        }
    }

    public MainFragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (!isInEditMode()) {
            initView();
        }
    }

    public MainFragmentIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (!isInEditMode()) {
            initView();
        }
    }

    /**
     * 未读信息数View
     */
    public TextView getIdTvUnreadMsgNumber() {
        return idTvUnreadMsgNumber;
    }

    /**
     * 设置未读消息数
     */
    public void setUnreadMsgNumberText(String text) {
        // Sets the text exactly as given; no formatting or visibility change happens here.
        idTvUnreadMsgNumber.setText(text);
    }


    /**
     * 待办事项数View
     */
    public TextView getIdTvWaitDealNum() {
        return idTvWaitDealNum;
    }

    /**
     * 设置待办事项数
     */
    public void setIdTvWaitDealNumText(String text) {
        idTvWaitDealNum.setText(text);
    }


    private void initView() {
        // attachToRoot is true, so the layout's children become children of this view, and binding
        // must come after the inflate because ButterKnife looks the ids up among the views that
        // now exist.
        LayoutInflater.from(context).inflate(R.layout.ct_linearlayout_main_bottom_control_new, this, true);
        ButterKnife.bind(this);
    }


    @Override
    @OnClick({R.id.id_rl_index, R.id.id_rl_myself, R.id.id_rl_task, R.id.id_rl_conversation})
    public void onClick(View v) {
        // Home, conversation, task and myself each map to one fixed index that is both highlighted
        // and reported to the listener.
        switch (v.getId()) {
            case R.id.id_rl_index:
                clearAndSetTabSelection(0);
                // A null listener is allowed; the tab is still recolored and nothing is reported.
                if (listener != null) {
                    listener.onIndicate(v, 0);
                }
                break;
            case R.id.id_rl_task:
                // The task tab does nothing while GlobalVariables.curIndicator is 4 or 1, the two
                // indices that clearAndSetTabSelection paints as the task label, so a repeat tap
                // neither redraws nor notifies.
                if (GlobalVariables.curIndicator != 4 && GlobalVariables.curIndicator != 1) {
                    clearAndSetTabSelection(4);
                    if (listener != null) {
                        listener.onIndicate(v, 4);
                    }
                }
                break;
            case R.id.id_rl_conversation:
                clearAndSetTabSelection(2);
                if (listener != null) {
                    listener.onIndicate(v, 2);
                }
                break;
            case R.id.id_rl_myself:
                clearAndSetTabSelection(3);
                if (listener != null) {
                    listener.onIndicate(v, 3);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Index 0 highlights the home label, 1 and 4 both the task label, 2 the conversation label and
     * 3 the myself label; any other value leaves all four gray after the reset.
     */
    public void clearAndSetTabSelection(int index) {
        // The reset runs first so exactly one label stays highlighted; for example, going from 3
        // to 0 grays the myself label before the home label turns blue.
        resetTabColors();
        switch (index) {
            case 0:
                idTvIndex.setTextColor(ContextCompat.getColor(context, R.color.blue_title_bar_color));
                idTvIndex.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.gj_index_press), null, null);//首页图标
                break;
            case 4:
                idTvTask.setTextColor(ContextCompat.getColor(context, R.color.blue_title_bar_color));
                idTvTask.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.gj_task_press), null, null);//任务图标
                break;
            case 1:
                idTvTask.setTextColor(ContextCompat.getColor(context, R.color.blue_title_bar_color));
                idTvTask.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.gj_task_press), null, null);//任务图标
                break;
            case 2:
                idTvConversation.setTextColor(ContextCompat.getColor(context, R.color.blue_title_bar_color));
                idTvConversation.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ct_tab_conversation_press), null, null);//消息图标
                break;
            case 3:
                idTvMyself.setTextColor(ContextCompat.getColor(context, R.color.blue_title_bar_color));
                idTvMyself.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.gj_myself_press), null, null);///设置个人图标
                break;
            default:
                break;
        }

    }


    /**
     * 重置颜色
     */
    private void resetTabColors() {

        // Restores all four labels to deep gray with their normal top icons, covering every label
        // that the switch below can highlight.
        idTvIndex.setTextColor(ContextCompat.getColor(context, R.color.ct_gray_deep));
        idTvIndex.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.gj_index_normal), null, null);//首页图标

        idTvTask.setTextColor(ContextCompat.getColor(context, R.color.ct_gray_deep));
        idTvTask.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.gj_task_normal), null, null);//任务图标


        idTvConversation.setTextColor(ContextCompat.getColor(context, R.color.ct_gray_deep));
        idTvConversation.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.ct_tab_conversation_normal), null, null);//消息图标

        idTvMyself.setTextColor(ContextCompat.getColor(context, R.color.ct_gray_deep));
        idTvMyself.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.gj_myself_normal), null, null);///设置个人图标
    }


    /**
     * Single listener; a later setOnIndicateListener call replaces it, and passing null stops
     * notifications.
     */
    private OnIndicateListener listener;

    public void setOnIndicateListener(OnIndicateListener listener) {
        this.listener = listener;
    }

    public interface OnIndicateListener {
        /**
         * which is the index passed to clearAndSetTabSelection: 0, 2, 3 or 4 when it comes from
         * a click.
         */
        public void onIndicate(View v, int which);
    }
}
