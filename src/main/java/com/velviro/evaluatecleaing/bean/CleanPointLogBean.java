/*
 * Holds the evaluation log of one point: three totals, one per rating level, and a list of
 * individual ratings, each with its label, background-colour string, time and employee name. The
 * class has only getters and no parsing or parcel code, so its fields are always filled from
 * outside.
 */
package com.velviro.evaluatecleaing.bean;

import java.util.List;

/**
 * 评价点的评价日志（ApiService.queryEvaPonitsLog 的 result）：
 * <pre>
 * {"totalPerfectNum": 3, "totalGreatNum": 1, "totalGoodNum": 0,
 *  "details": [{"evaluattion": "满意", "evaluattionBgColor": "#4CAF50",
 *               "timeOfevaluation": "2018-05-02T09:30:00", "employeeName": "张伟"}]}
 * </pre>
 */
public class CleanPointLogBean {

    /**
     * The three totals are independent counts; nothing here checks that they add up to
     * details.size().
     */
    private int totalPerfectNum;//满意
    private int totalGreatNum;//一般
    private int totalGoodNum;//不满意
    private List<DetailsBean> details;

    public int getTotalPerfectNum() {
        return totalPerfectNum;
    }

    public int getTotalGreatNum() {
        return totalGreatNum;
    }

    public int getTotalGoodNum() {
        return totalGoodNum;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    /**
     * Being a static nested class, it can be created on its own for each list element, without an
     * enclosing CleanPointLogBean.
     */
    public static class DetailsBean {

        private String evaluattion;
        /** 背景色，如 "#4CAF50" */
        private String evaluattionBgColor;
        /**
         * Kept as the raw text from the response; no time parsing happens here.
         */
        private String timeOfevaluation;
        private String employeeName;

        public String getEvaluattion() {
            return evaluattion;
        }

        public String getEvaluattionBgColor() {
            return evaluattionBgColor;
        }

        public String getTimeOfevaluation() {
            return timeOfevaluation;
        }

        public String getEmployeeName() {
            return employeeName;
        }
    }
}
