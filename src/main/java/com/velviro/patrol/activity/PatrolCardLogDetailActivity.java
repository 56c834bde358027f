/*
 * Shows one patrol check-in. init reads a PatrolLogBean and a PatrolCardLogBean from the starting
 * Intent, then shows the point name from the first and the time and coordinates from the second.
 * It then inflates one row per project into a container, each row holding the project name and a
 * qualified or unqualified label.
 */
package com.velviro.patrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviro.base.BaseActivity;
import com.velviro.patrol.bean.PatrolCardLogBean;
import com.velviro.patrol.bean.PatrolLogBean;
import com.ygj.R;

/**
 * 巡查打卡记录详情：巡查点、打卡时间、位置，以及每个巡查项目的结果（由 PatrolCardLogListActivity 传入）
 */
public class PatrolCardLogDetailActivity extends BaseActivity {

    /**
     * Holds this instance so init can use it as the Context for LayoutInflater.
     */
    private PatrolCardLogDetailActivity activity;
    private TextView pointText;
    private TextView timeText;
    private TextView coordinatesText;
    private LinearLayout projectsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_activity_patrol_card_log_detail);
        activity = this;
        initTitleNavBar();
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        pointText = (TextView) findViewById(R.id.id_tv_detail_point);
        timeText = (TextView) findViewById(R.id.id_tv_detail_time);
        coordinatesText = (TextView) findViewById(R.id.id_tv_detail_coordinates);
        projectsLayout = (LinearLayout) findViewById(R.id.id_ll_detail_projects);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        mTitleTextView.setText(R.string.ct_patrol_card_log_detail_title_text);
        showLeftNavaBtn(R.drawable.ct_img_white_back_page_selector);

        Intent intent = getIntent();
        // The extra keys "PatrolLogBean" and "PatrolCardLogBean" must match the keys used by the
        // activity that starts this screen.
        PatrolLogBean patrolLogBean = intent.getParcelableExtra("PatrolLogBean");
        PatrolCardLogBean cardLogBean = intent.getParcelableExtra("PatrolCardLogBean");
        pointText.setText(patrolLogBean.getName());
        timeText.setText(cardLogBean.getCreateTime());
        coordinatesText.setText(cardLogBean.getCoordinates());

        LayoutInflater inflater = LayoutInflater.from(activity);
        // A check-in with no projects list adds no rows, leaving only the three text fields
        // filled.
        if (cardLogBean.getProjects() != null) {
            for (PatrolCardLogBean.ProjectsBean project : cardLogBean.getProjects()) {
                // Inflating with the container as parent, but without attaching, gives the row the
                // container's layout params; addView attaches it afterwards. Status 1 shows the
                // qualified text, and any other value, such as 0, shows unqualified.
                View row = inflater.inflate(R.layout.ct_item_patrol_card_project, projectsLayout, false);
                ((TextView) row.findViewById(R.id.id_tv_project_name)).setText(project.getName());
                ((TextView) row.findViewById(R.id.id_tv_project_status)).setText(project.getStatus() == 1
                        ? R.string.ct_patrol_qualified_text : R.string.ct_patrol_unqualified_text);
                projectsLayout.addView(row);
            }
        }
    }
}
