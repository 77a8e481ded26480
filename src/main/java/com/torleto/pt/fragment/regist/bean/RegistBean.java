/*
 * Holds a single integer result value with a plain getter and setter.
 */
package com.torleto.pt.fragment.regist.bean;

public class RegistBean {
    int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
