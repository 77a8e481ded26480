/*
 * Holds one dictionary as a numeric type and a list of options, each a DataDTO with an id and a
 * name. The type field says which dictionary the list belongs to.
 */
package com.torleto.pt.allbean.bean;

import java.util.List;

/**
 * One dictionary of project options; type 1 currency, 3 attribute, 4 state.
 */
public class ProjectDictionaryBean {
    private int type;
    /**
     * Null when never set, so check it before iterating.
     */
    private List<DataDTO> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * One option.
     */
    public static class DataDTO {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
