/*
 * Wraps a single ProjectTaskListBean under the field name myTaskListVOIPage, with a getter and
 * setter and no other logic.
 */
package com.torleto.pt.allbean.bean;

public class ProjectTaskResultBean {

    private ProjectTaskListBean myTaskListVOIPage;

    public ProjectTaskListBean getMyTaskListVOIPage() {
        return myTaskListVOIPage;
    }

    public void setMyTaskListVOIPage(ProjectTaskListBean myTaskListVOIPage) {
        this.myTaskListVOIPage = myTaskListVOIPage;
    }
}
