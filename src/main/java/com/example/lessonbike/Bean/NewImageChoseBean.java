/*
 * Wraps one path string, which the constructor stores under url and getUrl returns unchanged.
 */
package com.example.lessonbike.Bean;

public class NewImageChoseBean {

    private String url;

    public NewImageChoseBean(String path) {
        this.url = path;
    }

    public String getUrl() {
        return url;
    }
}
