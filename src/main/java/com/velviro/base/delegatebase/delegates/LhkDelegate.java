/*
 * Base fragment delegate that wires a shared top navigation bar and forwards IBaseView loading,
 * toast and error calls to the host activity. findViews binds the bar's views by id. The show and
 * hide helpers then change visibility, text or icon, and attach one of two shared click listeners.
 * Those listeners call HandleLeftNavBtn or HandleRightNavBtn, which subclasses override. Each
 * IBaseView method first checks that getLhkActivity() is non-null and throws
 * ActivityNotAttachedException otherwise, so these methods must only be called while the fragment
 * is attached.
 */
package com.velviro.base.delegatebase.delegates;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviro.base.ActivityCollector;
import com.velviro.retrofitrxjavalibrary.mvp.base.IBaseView;
import com.velviro.sssb.SheShiSheBeiActivity;
import com.ygj.R;

/**
 * LhkDelegate
 */
public abstract class LhkDelegate extends PermissionCheckerDelegate implements IBaseView {

    /**
     * Divider images beside the nav buttons. Only the show methods make them visible; the hide
     * methods leave them as they are.
     */
    private ImageView mRightLine;
    private ImageView mLeftLine;
    protected LinearLayout mBtnNavLeft;
    protected LinearLayout mBtnNavRight;
    protected TextView mTitleTextView;
    protected TextView mBtnNavLeftTv;
    protected TextView mBtnNavRightTv;
    protected RelativeLayout small_title;
    @Override
    public void findViews(View rootView) {
        // A subclass that overrides findViews must call super, or the nav bar fields stay null and
        // every helper below throws NullPointerException.
        initTitleNavBar(rootView);
    }

    /**
     * 初始化顶部导航栏
     */
    protected void initTitleNavBar(View rootView) {
        // Every view is looked up inside rootView, so the inflated layout must contain these ids;
        // an id absent from the layout leaves its field null.
        mTitleTextView = rootView.findViewById(R.id.sys_title_txt);
        mBtnNavLeft = rootView.findViewById(R.id.btn_nav_left);
        mBtnNavLeftTv = rootView.findViewById(R.id.btn_nav_left_tv);
        mBtnNavRight = rootView.findViewById(R.id.btn_nav_right);
        mBtnNavRightTv = rootView.findViewById(R.id.btn_nav_right_tv);
        mLeftLine = rootView.findViewById(R.id.title_line_left);
        mRightLine = rootView.findViewById(R.id.title_line_right);
        small_title = rootView.findViewById(R.id.small_title);
    }
    /**
     * INVISIBLE keeps the text view's layout space, while hideRightNavaBtnGone below frees it.
     * Only the text view is hidden; the click listener on mBtnNavRight stays attached.
     */
    protected void hideRightNavaBtn() {
        mBtnNavRightTv.setVisibility(View.INVISIBLE);
    }

    protected void hideRightNavaBtnGone() {
        mBtnNavRightTv.setVisibility(View.GONE);
    }

    protected void showLeftNavaBtn(int drawableId) {
         mBtnNavLeftTv.setVisibility(View.VISIBLE);
        // The bounds must be set explicitly because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws nothing for a drawable whose bounds are empty.
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
         mBtnNavLeftTv.setCompoundDrawables(drawable, null, null, null);
        mLeftLine.setVisibility(View.VISIBLE);
        // The listener goes on the container layout rather than the text view, so taps anywhere in
        // the button area reach HandleLeftNavBtn.
        mBtnNavLeft.setOnClickListener(leftNavBtnListener);
    }

    protected void showLeftTxtBtn(String str) {
        mBtnNavLeftTv.setVisibility(View.VISIBLE);
        mBtnNavLeftTv.setText(str);
        mLeftLine.setVisibility(View.VISIBLE);
        mBtnNavLeft.setOnClickListener(leftNavBtnListener);
    }

    protected void showRightNavaBtn(int drawableId) {
        mBtnNavRightTv.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes in the left compound slot of the right text view, the same slot the left
        // button uses.
        mBtnNavRightTv.setCompoundDrawables(drawable, null, null, null);
        mRightLine.setVisibility(View.VISIBLE);
        mBtnNavRight.setOnClickListener(rightNavBtnListener);
    }

    protected void showRightTxtBtn(String str) {
        mBtnNavRightTv.setVisibility(View.VISIBLE);
        mBtnNavRightTv.setText(str);
        mRightLine.setVisibility(View.VISIBLE);
        mBtnNavRight.setOnClickListener(rightNavBtnListener);
    }

    /**
     * This listener is created once per delegate and shared by both left-button helpers, so
     * calling either helper again only re-attaches the same instance.
     */
    private View.OnClickListener leftNavBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            HandleLeftNavBtn();
        }
    };

    private View.OnClickListener rightNavBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            HandleRightNavBtn();
        }
    };

    /**
     * 子类处理左边按钮监听事件
     */
    protected void HandleLeftNavBtn() {
        // Default back behaviour. When the child back stack holds exactly two entries and the host
        // is SheShiSheBeiActivity, that activity is finished through ActivityCollector first. In
        // every case the top delegate is then popped.
        if (getChildFragmentManager().getBackStackEntryCount() == 2 && getLhkActivity() instanceof SheShiSheBeiActivity) {
            ActivityCollector.newInStance().finishActivity(SheShiSheBeiActivity.class);
        }
        getSupportDelegate().pop();
    }

    /**
     * 子类处理右边按钮监听事件
     */
    protected void HandleRightNavBtn() {

    }

    @Override
    public void showLoading() {
        // The attachment check runs before forwarding, so a call after detach throws
        // ActivityNotAttachedException instead of failing on a null activity.
        checkActivityAttached();
        getLhkActivity()
                .showLoading();
    }

    @Override
    public void showLoading(String hint) {
        checkActivityAttached();
        getLhkActivity()
                .showLoading(hint);
    }

    @Override
    public void showLoading(int hintId) {
        checkActivityAttached();
        getLhkActivity()
                .showLoading(hintId);
    }

    @Override
    public void hideLoading() {
        checkActivityAttached();
        getLhkActivity()
                .hideLoading();
    }


    @Override
    public void showToast(String msg) {
        checkActivityAttached();
        getLhkActivity().showToast(msg);
    }

    @Override
    public void showToast(int resId) {
        checkActivityAttached();
        getLhkActivity().showToast(resId);
    }

    @Override
    public void showErr() {
        checkActivityAttached();
        getLhkActivity().showErr();
    }

    /**
     * 判断Fragment是否存在Activity
     *
     * @return
     */
    protected boolean isAttachedContext() {
        // Attachment is judged only by getLhkActivity() returning non-null.
        return (getLhkActivity() != null);
    }

    /**
     * 检测是否attachContext.
     */
    public void checkActivityAttached() {
        if (!isAttachedContext()) {
            throw new LhkDelegate.ActivityNotAttachedException();
        }
    }


    /**
     * 父Fragment异常
     */
    public static class ActivityNotAttachedException extends RuntimeException {
        /**
         * The constructor is package-private, so only code in this package can create this
         * exception.
         */
        ActivityNotAttachedException() {
            super("Fragment has disconnected from Activity ! - -.");
        }
    }

    /**
     * 获取父Fragment.
     */
    @SuppressWarnings("unchecked")
    public <T extends LhkDelegate> T getParentDelegate() {
        // The cast is unchecked. The parent must really be an LhkDelegate of the type the caller
        // expects, or a ClassCastException results. For a top-level fragment, getParentFragment
        // gives null.
        return (T) getParentFragment();
    }
}
