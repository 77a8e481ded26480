/*
 * Wraps one page of contact or friend-request records in a records list. Each RecordsDTO carries
 * the other user's id, name, phone, icon and position, plus applyId and status for a request. The
 * outer class holds only the list and no paging numbers.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * 外部联系人 / 好友申请分页结果
 */
public class ExternalAddressBookBean {

    /**
     * Null when never set, so callers have to check it before iterating.
     */
    private List<RecordsDTO> records;

    public List<RecordsDTO> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsDTO> records) {
        this.records = records;
    }

    /**
     * 一个外部联系人或好友申请：status 1 为待处理
     */
    public static class RecordsDTO {

        private int userId;
        private String userName;
        private String phone;
        private String icon;
        private String position;
        /**
         * applyId and status sit beside the user fields, so one record type serves both contacts
         * and requests. Both stay 0 when never set.
         */
        private int applyId;
        private int status;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public int getApplyId() {
            return applyId;
        }

        public void setApplyId(int applyId) {
            this.applyId = applyId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
