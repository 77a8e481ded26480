/*
 * Describes a task group with its id, title, owning project id and name, parent group id, paging
 * position, and recycled and archived flags. It passes between components as a Parcelable. All
 * three Parcel paths keep one order: the ints and strings as declared, then the two booleans. Each
 * boolean is written as a single byte, 1 for true and 0 for false, and it reads back as true for
 * any nonzero byte.
 */
package com.torleto.pt.allbean.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务组 (文件夹)
 */
public class ProjectTaskGroupBean implements Parcelable {

    private int id;
    private String title;
    private int projectId;
    /**
     * An int defaulting to 0; this class gives no special meaning to any value.
     */
    private int taskGroupParentId;
    private String projectName;
    /**
     * currentPage and totalPage are stored independently; the setters do not check that one stays
     * within the other.
     */
    private int currentPage;
    private int totalPage;
    private boolean isRecycled;
    private boolean isArchive;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getTaskGroupParentId() {
        return taskGroupParentId;
    }

    public void setTaskGroupParentId(int taskGroupParentId) {
        this.taskGroupParentId = taskGroupParentId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public boolean isRecycled() {
        return isRecycled;
    }

    public void setRecycled(boolean recycled) {
        isRecycled = recycled;
    }

    public boolean isArchive() {
        return isArchive;
    }

    public void setArchive(boolean archive) {
        isArchive = archive;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.title);
        parcel.writeInt(this.projectId);
        parcel.writeInt(this.taskGroupParentId);
        parcel.writeString(this.projectName);
        parcel.writeInt(this.currentPage);
        parcel.writeInt(this.totalPage);
        // For example, a recycled but unarchived group ends its parcel with the byte 1 and then
        // the byte 0, after totalPage.
        parcel.writeByte(this.isRecycled ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isArchive ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites this object from the stream. Any change to the field list must be made here, in
     * writeToParcel and in the Parcel constructor alike, or every later field would be read from
     * the wrong position.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readInt();
        this.title = source.readString();
        this.projectId = source.readInt();
        this.taskGroupParentId = source.readInt();
        this.projectName = source.readString();
        this.currentPage = source.readInt();
        this.totalPage = source.readInt();
        this.isRecycled = source.readByte() != 0;
        this.isArchive = source.readByte() != 0;
    }

    /**
     * Kept explicitly, because declaring the Parcel constructor removes the implicit no-argument
     * constructor used for setter-based building.
     */
    public ProjectTaskGroupBean() {
    }

    /**
     * Same read sequence as readFromParcel, used by CREATOR to build new instances.
     */
    protected ProjectTaskGroupBean(Parcel parcel) {
        this.id = parcel.readInt();
        this.title = parcel.readString();
        this.projectId = parcel.readInt();
        this.taskGroupParentId = parcel.readInt();
        this.projectName = parcel.readString();
        this.currentPage = parcel.readInt();
        this.totalPage = parcel.readInt();
        this.isRecycled = parcel.readByte() != 0;
        this.isArchive = parcel.readByte() != 0;
    }

    /**
     * Looked up by name when unparcelling; newArray only allocates an empty array.
     */
    public static final Creator<ProjectTaskGroupBean> CREATOR = new Creator<ProjectTaskGroupBean>() {
        @Override
        public ProjectTaskGroupBean createFromParcel(Parcel source) {
            return new ProjectTaskGroupBean(source);
        }

        @Override
        public ProjectTaskGroupBean[] newArray(int size) {
            return new ProjectTaskGroupBean[size];
        }
    };

    /**
     * 0 flags no file descriptors among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
