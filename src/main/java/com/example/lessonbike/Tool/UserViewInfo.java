/*
 * Holds one picture URL as the entry type that the previewer reads through getUrl.
 */
package com.example.lessonbike.Tool;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * One picture handed to the previewer.
 */
public class UserViewInfo implements IThumbViewInfo {

    private final String url;

    public UserViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
