package com.velviro.attendance.bean;

import com.google.gson.reflect.TypeToken;
import com.velviro.common.parsejson.util.JsonResultList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小区某月一位员工的考勤（manageAttendanceRecord.action 的 result 元素）：
 * <pre>
 * {"employeeId": "101", "name": "张伟", "records": [
 *   {"signTime": "2018-05-02 08:55:00", "categories": "0", "type": "0", "address": "一号门岗", "description": ""}]}
 * </pre>
 * 一条考勤记录（Record）也是 queryAttendanceRecordByMonth.action 的 result 元素。
 */
public class AttendanceRecordsBean implements Serializable {

    private String employeeId;
    private String name;
    private List<Record> records;

    public String getName() {
        return name;
    }

    public List<Record> getRecords() {
        return records == null ? new ArrayList<Record>() : records;
    }

    /**
     * 一条考勤记录：categories 0 上班、1 下班；type 0 正常考勤、1 远程考勤（description 为原因）
     */
    public static class Record implements Serializable {

        private String signTime;
        private String categories;
        private String type;
        private String address;
        private String description;

        public String getSignTime() {
            return signTime;
        }

        public String getCategories() {
            return categories;
        }

        public String getType() {
            return type;
        }

        public String getAddress() {
            return address;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * 将考勤管理的回答 {"code": "1", "result": [...]} 解析为员工考勤列表
     *
     * @param json 回答的整个 json 字符串
     * @return 员工考勤列表，没有 result 时返回空列表
     */
    public static List<AttendanceRecordsBean> formatAttendanceRecordsData(String json) {
        return JsonResultList.parse(json, new TypeToken<JsonResultList<AttendanceRecordsBean>>() {}.getType());
    }

    /**
     * 将本人某月考勤的回答 {"code": "1", "result": [...]} 解析为考勤记录列表
     *
     * @param json 回答的整个 json 字符串
     * @return 考勤记录列表，没有 result 时返回空列表
     */
    public static List<Record> formatRecordData(String json) {
        return JsonResultList.parse(json, new TypeToken<JsonResultList<Record>>() {}.getType());
    }
}
